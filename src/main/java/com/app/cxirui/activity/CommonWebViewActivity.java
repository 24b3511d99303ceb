/*
 * Shows the page named by the "url" intent extra in a WebView with JavaScript enabled, keeping the
 * title bar text and a progress bar in step with loading. Link navigations pass through the
 * WebViewClient: listenUrl turns "xirui" scheme URLs into a toast or a return to login, and every
 * other URL is loaded again in the same WebView. The back key steps through WebView history before
 * it reaches the activity, and the title bar's return icon closes the activity at once.
 */
package com.app.cxirui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.cxirui.R;
import com.app.cxirui.utils.LogUtils;

public class CommonWebViewActivity extends BaseActivity implements View.OnClickListener {

	private ImageView titleBarReturnImageView;
	private TextView titleBarTitleTextView;

	private ProgressBar webViewProgressBar;
	private WebView activityWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_webview);
		initView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		this.titleBarTitleTextView = (TextView) this.findViewById(R.id.title_bar_title_TextView);
		this.titleBarReturnImageView = (ImageView) this.findViewById(R.id.title_bar_return_ImageView);
		this.titleBarReturnImageView.setOnClickListener(this);

		String url = getIntent().getStringExtra("url");
		this.activityWebView = (WebView) this.findViewById(R.id.activity_WebView);
		this.webViewProgressBar = (ProgressBar) this.findViewById(R.id.webview_ProgressBar);

		WebSettings webSettings = this.activityWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		this.activityWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The title bar follows each page's title as the WebView reports it.
				titleBarTitleTextView.setText(title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden; below that it is made visible again if hidden, so a
				// navigation after a finished load shows progress once more.
				if (newProgress == 100) {
					webViewProgressBar.setVisibility(View.GONE);
				} else {
					if (webViewProgressBar.getVisibility() == View.GONE) {
						webViewProgressBar.setVisibility(View.VISIBLE);
					}
					webViewProgressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		this.activityWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtils.showDividerLine(queueName, String.format("web url = %s", url));
				if (!listenUrl(url)) {
					view.loadUrl(url);
				}
				return true;
			}
		});

		LogUtils.showDividerLine(queueName, String.format("web url = %s", url));
		this.activityWebView.loadUrl(url);
	}

	// Reacts to "xirui://<error>" URLs sent by the page
	private boolean listenUrl(String url) {
		String[] keys = url.split("://");
		if ("xirui".equals(keys[0])) {
			// Codes not listed, including ones with extra text such as a query string, show
			// nothing, yet the URL is still consumed by the return true below.
			switch (keys[1]) {
			case "illegal_appid":// 无效appID
				Toast.makeText(mContext, "无效appID", Toast.LENGTH_SHORT).show();
				break;
			case "forbidden_appid":// appID被禁用
				Toast.makeText(mContext, "appID被禁用", Toast.LENGTH_SHORT).show();
				break;
			case "illegal_appsign":// 签名错误
				Toast.makeText(mContext, "签名错误", Toast.LENGTH_SHORT).show();
				break;
			case "illegal_token":// 登录失效
				breakToLogin();
				break;
			case "module_not_exist":
				Toast.makeText(mContext, "模块不存在", Toast.LENGTH_SHORT).show();
				break;
			case "action_not_exist":// 方法名未定义
				Toast.makeText(mContext, "方法名未定义", Toast.LENGTH_SHORT).show();
				break;
			case "advertisement_not_exist":// 广告不存在
				Toast.makeText(mContext, "广告不存在", Toast.LENGTH_SHORT).show();
				break;
			case "unknown_error":// 未知错误
				Toast.makeText(mContext, "未知错误", Toast.LENGTH_SHORT).show();
				break;
			}
			return true;
		}
		// Only "xirui" URLs are handled here; any other URL is loaded in the WebView.
		return false;
	}

	private String getData(String url, String key) {
		String array[] = url.split("&");
		String data = "";
		for (String str : array) {
			if (str.indexOf(key) >= 0) {
				data = str.substring(key.length(), str.length());
				break;
			}
		}
		return data;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_return_ImageView:
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through WebView history; only when there is none does the key reach the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && this.activityWebView.canGoBack()) {
			this.activityWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
