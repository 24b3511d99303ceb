/*
 * Asks the server for the customer-service contact and shows it, with a spinner dialog while the
 * request runs. onCreate starts the message queue named by queueName, then initView shows the
 * dialog and passes the queue, taskID and handler to LoginHttpLogic.getContactService. The reply
 * arrives as a message on the handler, which dismisses the dialog, checks the JSON through
 * onHttpResponse and checkGetResult, and writes data.obj_contact_way into the phone text view.
 * onDestroy stops the queue.
 */
package com.app.cxirui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.cxirui.R;
import com.app.cxirui.logic.LoginHttpLogic;
import com.app.cxirui.utils.LogUtils;

import org.json.JSONObject;

import sccp.fecore.base.FEJson;
import sccp.fecore.http.FEHttpContent;
import sccp.fecore.http.FEHttpRequest;
import sccp.fecore.notify.FEMessageQueue;

public class ContactServiceActivity extends BaseActivity implements View.OnClickListener {

	private static final String taskID = "contact_service";

	private ProgressDialog progressDialog;

	private ImageView returnImageView;
	private TextView servicePhoneTextView;

	private Handler handler;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A failure while stopping the queue is only printed, so it cannot interrupt the
		// activity's teardown.
		try {
			FEMessageQueue.stopMessageQueue(queueName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_service);
		// The queue must be running before initView sends the request; mContext is set before
		// initProgressDialog because the dialog is built with it.
		FEMessageQueue.startMessageQueue(queueName);
		mContext = this;
		initProgressDialog();
		initHandler();
		initView();
	}

	private void initView() {
		this.returnImageView = (ImageView) this.findViewById(R.id.title_bar_return_ImageView);
		this.servicePhoneTextView = (TextView) this.findViewById(R.id.service_phone_TextView);

		this.returnImageView.setOnClickListener(this);

		this.progressDialog.show();
		LoginHttpLogic.getContactService(queueName, taskID, handler);
	}

	private void initHandler() {
		// Created without a Looper, the Handler runs on the thread that builds it, here the UI
		// thread, so it can touch views and the dialog. The dialog is dismissed for any message,
		// not just HTTP replies.
		this.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				progressDialog.dismiss();
				switch (msg.what) {
				case FEHttpRequest.RequestHandlerMessageId:
					FEHttpContent feHttpContent = (FEHttpContent) msg.obj;
					LogUtils.showDividerLine(queueName, "service phone", String.format("url = %s", feHttpContent.url));
					if (onHttpResponse(feHttpContent.jsonObject) && checkGetResult(feHttpContent.jsonObject)) {
						servicePhoneTextView.setText(FEJson.GetString(feHttpContent.jsonObject, "data", "obj_contact_way"));
					}
				}
			}
		};
	}

	private void initProgressDialog() {
		this.progressDialog = new ProgressDialog(mContext);
		this.progressDialog.setIndeterminate(false);
		this.progressDialog.setCancelable(true);
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("数据加载中...");
	}

	/**
	 * Returns true only for code "0". Null JSON or a missing "code" gives a generic toast; the
	 * session and account codes listed below close every activity and open login; any other code
	 * shows the server's "msg" text.
	 */
	protected boolean checkGetResult(final JSONObject jsonObject) {
		if (jsonObject == null || !jsonObject.has("code")) {
			Toast.makeText(context, "数据返回异常", Toast.LENGTH_SHORT).show();
			return false;
		}
		String code = FEJson.GetString(jsonObject, "code");

		switch (code) {
		case "0":
			return true;
		case "-9999":
		case "-9998":
			Toast.makeText(mContext, "登录失效", Toast.LENGTH_SHORT).show();
			exitAllActivity();
			breakToLogin();
			return false;
		case "-100":
		case "-101":
			Toast.makeText(mContext, "app功能受限", Toast.LENGTH_SHORT).show();
			exitAllActivity();
			breakToLogin();
			return false;
		case "10000": // 用户不存在
			Toast.makeText(mContext, "用户不存在", Toast.LENGTH_SHORT).show();
			exitAllActivity();
			breakToLogin();
			return false;
		case "10300": // 用户被锁定
			Toast.makeText(mContext, "用户被锁定", Toast.LENGTH_SHORT).show();
			exitAllActivity();
			breakToLogin();
			return false;
		default:
			Toast.makeText(context, FEJson.GetString(jsonObject, "msg"), Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_return_ImageView:
			finish();
			break;
		}
	}
}
