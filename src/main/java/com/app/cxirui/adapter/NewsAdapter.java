/*
 * Pages a caller-owned list of news maps through a ViewPager, each page showing a square cover
 * image and the title, and opens a signed web page for that item on tap. Pages are built and
 * attached in instantiateItem and removed in destroyItem, and the inflated view is itself the page
 * key, which isViewFromObject checks by identity.
 */
package com.app.cxirui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.cxirui.R;
import com.app.cxirui.activity.CommonWebViewActivity;
import com.app.cxirui.app.AppConfig;
import com.app.cxirui.app.AppContext;
import com.app.cxirui.utils.ImageLoaderUtils;

import java.util.List;
import java.util.Map;

import sccp.fecore.base.FEString;

public class NewsAdapter extends PagerAdapter{
	
	
	
	private Context context;
	private List<Map<String,String>> list;
	private LayoutInflater inflater;
	private ImageLoaderUtils coverImageLoaderUtils = new ImageLoaderUtils(ImageLoaderUtils.SQUARE);// 设置图片类型:封面图（正方形）
	
	public NewsAdapter(Context context,List<Map<String,String>> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = inflater.inflate(R.layout.viewpager_news_item, null);
		
		ImageView coverImageView = (ImageView)view.findViewById(R.id.item_cover_ImageView);
		TextView contentTextView = (TextView)view.findViewById(R.id.item_content_TextView);
		LinearLayout parentLinearLayout = (LinearLayout)view.findViewById(R.id.item_parent_LinearLayout);
		
		coverImageLoaderUtils.displayImage(this.list.get(position).get("image"), coverImageView);
		// The two full-width spaces indent the first line of the title.
		contentTextView.setText(String.format("　　%s", this.list.get(position).get("title")));
		parentLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CommonWebViewActivity.class);
				// The signature is built at tap time so the seconds timestamp is current; appAuth
				// is the MD5 of the user's token secret, the app secret and that timestamp joined
				// with no separator, and the same timestamp is sent as app_ts.
				String appTimes = String.valueOf((int)(System.currentTimeMillis()/1000));
				String appAuth = FEString.stringMD5(String.format("%s%s%s", AppContext.getAppContext().getCurrentUser().getTokenSecret(), AppConfig.getInstance().getAppSecret(), appTimes));
				// The item's id goes in aid and the user's token ID in token; the finished URL
				// reaches CommonWebViewActivity under the "url" extra.
				String url = String.format("%s?app_id=%s&app_sign=%s&app_ts=%s&aid=%s&token=%s", AppConfig.getInstance().getApiUrl("advertisement"), AppConfig.getInstance().getAppID(), appAuth, appTimes, list.get(position).get("id"), AppContext.getAppContext().getCurrentUser().getTokenID());
				intent.putExtra("url", url);
				context.startActivity(intent);
			}
		});
		
		container.addView(view);
		return view;
	}

}
