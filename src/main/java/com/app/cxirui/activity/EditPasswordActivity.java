/*
 * Lets a logged-in user change their password. onCreate starts the activity's message queue, then
 * builds the spinner dialog, the Handler and the views in that order, because the Handler
 * dismisses the dialog and the click listener uses both. A submit click checks the three fields
 * locally, shows the dialog and passes the strings, the task ID and the Handler to
 * LoginHttpLogic.editPassword. The reply comes back as a Message, which is checked with
 * onHttpResponse and then checkGetResult. On success any saved password is cleared and the
 * activity closes; onDestroy stops the queue started in onCreate.
 */
package com.app.cxirui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.cxirui.R;
import com.app.cxirui.logic.LoginHttpLogic;
import com.app.cxirui.utils.LogUtils;

import org.json.JSONObject;

import sccp.fecore.base.FEJson;
import sccp.fecore.base.FEString;
import sccp.fecore.http.FEHttpContent;
import sccp.fecore.http.FEHttpRequest;
import sccp.fecore.notify.FEMessageQueue;

/**
 * 修改密码
 *
 */
public class EditPasswordActivity extends BaseActivity implements View.OnClickListener {
    //编辑密码taskID号
    private final static String editPasswordTaskID = "edit_password";

    //返回按钮
    private ImageView returnImageView;
    //原密码
    private EditText oldPasswordEditText;
    //新密码
    private EditText newPasswordEditText;
    //再次输入新密码
    private EditText againNewPasswordEditText;
    //提交按钮
    private Button submitButton;
    //取消按钮
    private Button cancelButton;

    /**
     * Receives the reply to the edit request; it is passed to LoginHttpLogic.editPassword in
     * onClick.
     */
    private Handler handler;
    //进度加载对话框
    private ProgressDialog progressDialog;

    //资源消息队列销毁
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Wrapped in try/catch so a failure while stopping the queue is only printed and does
            // not escape onDestroy after super.onDestroy() has already run.
            FEMessageQueue.stopMessageQueue(queueName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_password);

        // The queue is started before any request uses queueName; the matching stop is in
        // onDestroy.
        FEMessageQueue.startMessageQueue(queueName);
        // mContext must be set before initProgressDialog, which builds the ProgressDialog from it.
        mContext = this;
        initProgressDialog();
        initHandler();
        initView();
    }

    /**
     * 初始化UI控件对象
     */
    private void initView() {
        returnImageView = (ImageView) findViewById(R.id.title_bar_return_ImageView);
        oldPasswordEditText = (EditText) findViewById(R.id.edit_old_pw_EditText);
        newPasswordEditText = (EditText) findViewById(R.id.new_pw_EditText);
        againNewPasswordEditText = (EditText) findViewById(R.id.again_new_pw_EditText);
        submitButton = (Button) findViewById(R.id.edit_pw_submit_Button);
        cancelButton = (Button) findViewById(R.id.edit_pw_cancel_Button);

        // One listener serves all three views; onClick tells them apart by view ID.
        returnImageView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * 初始化handler
     */
    private void initHandler() {
        // The no-argument Handler constructor binds to the Looper of the calling thread, here the
        // main thread from onCreate, so handleMessage may touch toasts, the dialog and finish().
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The dialog is dismissed for every message, before msg.what is checked, so even
                // an unmatched message hides the spinner shown in onClick.
                super.handleMessage(msg);

                //关闭加载对话框
                progressDialog.dismiss();
                //接收http请求返回信息
                if (FEHttpRequest.RequestHandlerMessageId == msg.what) {
                    FEHttpContent httpContent = (FEHttpContent) msg.obj;//获取消息传送的对象
                    LogUtils.showDividerLine(queueName, "edit password", String.format("url = %s", httpContent.url));//记录日志
                    //检测http请求返回是否合法、正确
                    if (onHttpResponse(httpContent.jsonObject)) {
                        // checkGetResult runs only after onHttpResponse accepts the reply, and
                        // only code "0" reaches the success branch.
                        if (checkGetResult(httpContent.jsonObject)) {
                            //如果存储了用户密码，需要删除
                            if (appContext.getUserDataSharedPreference().getBoolean("save_password", false)) {
                                // The stored string and the flag are reset together, so afterwards
                                // the value is empty and the flag false; nothing changes when
                                // save_password was already false.
                                appContext.getUserDataSharedPreference().putString("password", "");
                                appContext.getUserDataSharedPreference().putBoolean("save_password", false);
                            }
                            //提示修改密码成功
                            Toast.makeText(mContext, "修改成功~", Toast.LENGTH_SHORT).show();
                            // finish() runs only on success; on any failure the activity stays
                            // open with the fields as typed.
                            finish();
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
        // Cancelable, so the user can hide the spinner with back; nothing here cancels the
        // request, and a late reply is still handled.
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
        // A null reply or one without a "code" key goes to the else branch and returns false.
        if (jsonObject != null && jsonObject.has("code")) {
            String code = FEJson.GetString(jsonObject, "code");
            // Java matches switch cases by value, so the default placed first only catches codes
            // not listed below. Example: "0" returns true; "-9998" shows 登录失效, calls
            // exitAllActivity and breakToLogin and returns false; an unlisted code such as "5"
            // shows the server's msg, breaks out and returns false.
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
        // Return and cancel fall through to the same finish().
        switch (v.getId()) {
            case R.id.title_bar_return_ImageView: //返回按钮
            case R.id.edit_pw_cancel_Button: //取消按钮
                finish(); //退出该页面
                break;

            case R.id.edit_pw_submit_Button: { //提交按钮
                //用户输入的原密码
                String oldPasswordString = oldPasswordEditText.getText().toString();
                // Checks run in field order and each failure breaks out after one toast, so the
                // user sees only the first problem.
                if (!FEString.isFine(oldPasswordString)) {
                    Toast.makeText(mContext, "请输入原密码", Toast.LENGTH_SHORT).show();
                    break;
                }
                //用户输入的新密码
                String newPasswordString = newPasswordEditText.getText().toString();
                if (!FEString.isFine(newPasswordString)) {
                    Toast.makeText(mContext, "请输入新密码", Toast.LENGTH_SHORT).show();
                    break;
                }
                //用户再次输入的新密码
                String againNewPasswordString = againNewPasswordEditText.getText().toString();
                if (!FEString.isFine(againNewPasswordString)) {
                    Toast.makeText(mContext, "请再次输入新密码", Toast.LENGTH_SHORT).show();
                    break;
                }
                //判断两次输入的新密码是否相同
                if (!newPasswordString.equals(againNewPasswordString)) {
                    Toast.makeText(mContext, "两次输入的新密码不相同", Toast.LENGTH_SHORT).show();
                    break;
                }

                // The Handler dismisses this dialog when the reply arrives.
                progressDialog.show(); //显示用户等待对话框
                //提交修改密码请求
                LoginHttpLogic.editPassword(queueName, editPasswordTaskID, handler,
                        oldPasswordString, newPasswordString, againNewPasswordString);
            }
            break;
        }
    }
}
