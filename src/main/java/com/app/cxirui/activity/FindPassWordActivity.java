/*
 * Fetches and shows a customer service phone number for the account named in the launching Intent.
 * onCreate starts the message queue and builds the dialog and the Handler before initView, because
 * initView at once shows the dialog and sends LoginHttpLogic.findPassword with that Handler. The
 * reply arrives in handleMessage, must pass onHttpResponse and checkGetResult, and on success the
 * number is written to the TextView. The only click handled is the return button; onDestroy stops
 * the queue.
 */
package com.app.cxirui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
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

/**
 * 找回密码/联系客服
 *
 */
public class FindPassWordActivity extends BaseActivity implements View.OnClickListener {
    //联系客服taskID号
    private final static String taskID = "contact_service";

    //返回按钮
    private ImageView returnImageView;
    //客服电话
    private TextView servicePhoneTextView;

    //用户账号
    private String account;

    /**
     * Built in initHandler on the main thread, so replies are handled on the UI thread; it must
     * exist before initView sends the request.
     */
    private Handler handler;
    private ProgressDialog progressDialog; //进度加载对话框

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Caught so a failure while stopping the queue is only printed after super.onDestroy()
            // has run.
            FEMessageQueue.stopMessageQueue(queueName);//资源消息队列销毁
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_service);

        FEMessageQueue.startMessageQueue(queueName);
        // Set before initProgressDialog, which constructs the dialog from mContext.
        mContext = this;
        initProgressDialog();
        initHandler();
        // Must come last: it shows the dialog and sends the request, and both rely on the two
        // calls above.
        initView();
    }

    /**
     * 初始化UI控件对象
     */
    private void initView() {
        Intent intent = getIntent();//获取Intent
        // The Intent must carry extras with "account"; getExtras() returns null when no extras
        // were added, and that would throw here. A missing key gives null, which is sent as is.
        account = intent.getExtras().getString("account");//取出其中的用户账号

        returnImageView = (ImageView) findViewById(R.id.title_bar_return_ImageView);
        servicePhoneTextView = (TextView) findViewById(R.id.service_phone_TextView);

        returnImageView.setOnClickListener(this);

        // Shown before the request goes out; handleMessage dismisses it.
        progressDialog.show();//显示用户等待对话框，等待后台发回客服电话

        //获取客服电话请求
        LoginHttpLogic.findPassword(queueName, taskID, handler, account);
    }

    /**
     * 初始化handler
     */
    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Runs for any message, before msg.what is checked, so the spinner also closes on
                // a failed or unrelated reply.
                progressDialog.dismiss();//关闭加载对话框

                //接收http请求返回信息
                if (FEHttpRequest.RequestHandlerMessageId == msg.what) {
                    FEHttpContent httpContent = (FEHttpContent) msg.obj;//获取消息传送的对象
                    LogUtils.showDividerLine(queueName, "service phone",
                            String.format("url = %s", httpContent.url));//记录日志
                    //检测http请求返回是否合法、正确
                    if (onHttpResponse(httpContent.jsonObject)) {
                        // Text is set only when code is "0", read from obj_contact_way nested
                        // under data; otherwise the TextView keeps what it showed before.
                        if (checkGetResult(httpContent.jsonObject)) {
                            //获取客服电话信息成功，显示
                            servicePhoneTextView.setText(FEJson.GetString(httpContent.jsonObject, "data", "obj_contact_way"));
                        }
                    }
                }
            }
        };
    }

    /**
     * 初始化用户等待进度对话框
     */
    private void initProgressDialog() {
        // Cancelable, so back can hide the spinner; nothing here cancels the request, and a late
        // reply still updates the TextView.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("数据加载中...");
    }

    /**
     * 检测请求结果
     *
     * @param jsonObject 请求结果
     * @return 是否成功
     */
    protected boolean checkGetResult(JSONObject jsonObject) {
        if (jsonObject != null && jsonObject.has("code")) {
            String code = FEJson.GetString(jsonObject, "code");
            // Cases match by value, so default gets only unlisted codes. For example "7" toasts
            // the server msg and returns false, while "-101" shows app功能受限, calls exitAllActivity
            // and breakToLogin and returns false.
            switch (code) {
                case "0":
                    return true;
                default:
                    Toast.makeText(context, FEJson.GetString(jsonObject, "msg"),
                            Toast.LENGTH_SHORT).show();
                    break;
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
                case "10000":
                    Toast.makeText(mContext, "用户不存在", Toast.LENGTH_SHORT).show();
                    exitAllActivity();
                    breakToLogin();
                    return false;
                case "10300":
                    Toast.makeText(mContext, "用户被锁定", Toast.LENGTH_SHORT).show();
                    exitAllActivity();
                    breakToLogin();
                    return false;
            }
        } else {
            Toast.makeText(context, "数据返回异常", Toast.LENGTH_SHORT).show();
        }

        return false;
    }


    @Override
    public void onClick(View v) {
        // Only the return button has this listener, so it is the only ID handled.
        switch (v.getId()) {
            case R.id.title_bar_return_ImageView: //返回按钮
                finish();
                break;
        }
    }
}
