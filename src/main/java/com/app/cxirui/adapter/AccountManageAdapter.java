/*
 * Adapts a list of child-account maps to ListView rows showing the "user_account", "username" and
 * "user_phone" values. getView inflates a row only when the ListView offers no recycled view. It
 * keeps the row's three TextViews in a HolderView stored as the view's tag and reuses that holder
 * when the row is recycled.
 */
package com.app.cxirui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.cxirui.R;

import java.util.List;
import java.util.Map;

/**
 * Child account rows: account, contact name and phone.
 */
public class AccountManageAdapter extends BaseAdapter{

	private class HolderView{
		private TextView itemAccountTextView;
		private TextView itemNameTextView;
		private TextView itemPhoneTextView;
	}

	/**
	 * Kept by reference, not copied, so changes the caller makes to this list appear after
	 * notifyDataSetChanged.
	 */
	private List<Map<String,String>> list;
	private LayoutInflater inflater;

	public AccountManageAdapter(Context context,List<Map<String,String>> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		HolderView holder;
		if (view==null) {
			holder = new HolderView();
			view = inflater.inflate(R.layout.listview_account_item, parent,false);
			holder.itemAccountTextView = (TextView)view.findViewById(R.id.item_account_TextView);
			holder.itemNameTextView = (TextView)view.findViewById(R.id.item_name_TextView);
			holder.itemPhoneTextView = (TextView)view.findViewById(R.id.item_phone_TextView);
			view.setTag(holder);
		}else{
			holder = (HolderView)view.getTag();
		}
		// A map missing one of these keys yields null, which the TextView shows as empty text.
		holder.itemAccountTextView.setText(list.get(position).get("user_account"));
		holder.itemNameTextView.setText(list.get(position).get("username"));
		holder.itemPhoneTextView.setText(list.get(position).get("user_phone"));
		return view;
	}

}
