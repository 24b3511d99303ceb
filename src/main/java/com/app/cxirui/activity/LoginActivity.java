/*
 * Runs the login screen: onCreate starts a message queue named queueName, builds a shared progress
 * dialog and two Handlers, binds the views, asks for runtime permissions on API 23 and up, and
 * pre-fills saved credentials. Tapping login checks the account and password, then either asks for
 * an area code (first login) or requests the app config with the current user's code.
 * getConfigHandler points the API at the returned ip and then sends the login request.
 * loginHandler stores the user and token data, updates the saved-password preferences and opens
 * HomeActivity. Both handlers pass every response through checkGetResult, which turns server
 * result codes into dialogs or toasts, and both read the account and password fields captured at
 * click time.
 */
package com.app.cxirui.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.cxirui.R;
import com.app.cxirui.app.AppConfig;
import com.app.cxirui.logic.LoginHttpLogic;
import com.app.cxirui.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import sccp.fecore.base.FEJson;
import sccp.fecore.base.FELog;
import sccp.fecore.base.FEString;
import sccp.fecore.http.FEHttpContent;
import sccp.fecore.http.FEHttpRequest;
import sccp.fecore.notify.FEMessageQueue;
import sccp.fecore.storage.FEStdData;
import sccp.utils.AppUtil;
import sccp.utils.StringUtil;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText loginAccountEditText;
    private EditText loginPasswordEditText;
    private CheckBox savePasswordCheckBox;
    private TextView findPasswordTextView;
    private Button loginButton;
    private Button exitButton;
    private TextView logTextView;

    /**
     * Filled either from saved preferences in initView or from the edit texts on each login click;
     * getConfigHandler sends them to LoginHttpLogic.login and loginHandler saves them when the
     * checkbox is ticked.
     */
    private String account;
    private String password;

    /**
     * Each task ID is passed with its Handler to LoginHttpLogic, so the config response and the
     * login response reach separate handlers on the same queue.
     */
    private Handler getConfigHandler;
    private static final String getConfigTaskID = "get_config";
    private Handler loginHandler;
    private static final String loginTaskID = "login";

    /**
     * One dialog is reused for both requests; each handler dismisses it as soon as any message
     * arrives, even one whose what is not RequestHandlerMessageId.
     */
    private ProgressDialog progressDialog;

    private static final int REQUEST_CODE = 1;
    private String type;
    /**
     * Counts retry prompts: at 0 a denial shows the retry dialog, and after that every denial
     * shows the settings dialog.
     */
    private int permissionCount = 0;
    private boolean isVisited = true;
    /**
     * Read once from the "first_login" preference in initView; it decides between the area-code
     * dialog and the stored user code when login is tapped.
     */
    private boolean isFirstLogin = false;
    /**
     * Set to false when the user cancels the retry dialog; after that, denials are ignored.
     */
    private boolean isPermissionState = true;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    if (isPermissionState) {
                        againPermission();
                    }
                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                break;
            default:
                // Request codes other than REQUEST_CODE are handed to the superclass unchanged.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Stops the queue that onCreate started under the same name; any exception is printed
            // and swallowed so teardown still completes.
            FEMessageQueue.stopMessageQueue(queueName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The queue started here is the one named in every LoginHttpLogic call below and stopped
        // in onDestroy.
        FEMessageQueue.startMessageQueue(queueName);
        // mContext must be set before initProgressDialog, which builds the dialog from it.
        mContext = this;
        initProgressDialog();
        initHandler();
        initView();
    }

    /**
     * When getVisitedFlag reports a first install or a version change, this resets the switch
     * config, records the current version and sets first_login to true, so the next login asks for
     * an area code. It also clears the data stored under the id "FEHTTP".
     */
    private void init() {
        if (getVisitedFlag()) {//判断是否为更新或第一次安装此版本
            appContext.initSwitchConfig();
            setVisitedFlag();
            appContext.getUserDataSharedPreference().putBoolean("first_login", true);
            //清空缓存全部数据
            FEStdData.cleanById("FEHTTP");
        } else if (appContext.getUserDataSharedPreference().getBoolean("first_login", false)) {
        }
    }

    private void initView() {
        Intent intent = getIntent();
        if (null != intent && null != intent.getExtras()) {
            // type stays null when the extra is missing; the comparisons below call equals on the
            // literals, so a null type simply skips the pre-fill.
            type = intent.getExtras().getString("type");
        }
        // Read once here; loginHandler later sets the preference to false, but the activity
        // finishes right after, so this field is not updated.
        isFirstLogin = appContext.getUserDataSharedPreference().getBoolean("first_login", false);
        loginAccountEditText = (EditText) findViewById(R.id.login_account_EditText);
        loginPasswordEditText = (EditText) findViewById(R.id.login_password_EditText);
        savePasswordCheckBox = (CheckBox) findViewById(R.id.save_password_CheckBox);
        findPasswordTextView = (TextView) findViewById(R.id.find_password_TextView);
        loginButton = (Button) findViewById(R.id.login_Button);
        exitButton = (Button) findViewById(R.id.exit_Button);
        logTextView = (TextView) findViewById(R.id.log_TextView);

        loginButton.setOnClickListener(this);
        findPasswordTextView.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        logTextView.setOnClickListener(this);

        // requestMultiplePermissions repeats this version check itself because againPermission
        // also calls it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestMultiplePermissions();
        }

        //判断是否为 更新后 或 退出 后 的 登陆 ，且 保存密码 为 true
        if (("exit".equals(type) &&
                appContext.getUserDataSharedPreference().getBoolean("save_password", false))
                || ("login".equals(type) &&
                appContext.getUserDataSharedPreference().getBoolean("save_password", false))) {
            //复选框赋值
            savePasswordCheckBox.setChecked(true);
            //账号和密码赋值
            account = appContext.getUserDataSharedPreference().getString("account", "");
            // Both lookups fall back to an empty string, so the fields may be filled with blanks
            // if nothing was stored.
            password = appContext.getUserDataSharedPreference().getString("password", "");
            loginAccountEditText.setText(account);
            loginPasswordEditText.setText(password);
        }
    }

    private void initHandler() {
        getConfigHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                progressDialog.dismiss();
                if (FEHttpRequest.RequestHandlerMessageId == msg.what) {
                    FEHttpContent feHttpContent = (FEHttpContent) msg.obj;
                    LogUtils.showDividerLine(queueName, "getConfig", String.format("url = %s", feHttpContent.url));
                    // Short-circuit evaluation runs checkGetResult only after onHttpResponse
                    // accepts the JSON; checkGetResult shows its own message when it returns
                    // false.
                    if (onHttpResponse(feHttpContent.jsonObject) && checkGetResult(feHttpContent.jsonObject)) {
                        String ip = FEJson.GetString(feHttpContent.jsonObject, "data", "obj_config", "ip");
                        String code = FEJson.GetString(feHttpContent.jsonObject, "data", "obj_config", "code");
                        String status = FEJson.GetString(feHttpContent.jsonObject, "data", "obj_config", "status");
                        // The host, the stored config and initApi are all updated before the login
                        // request below is sent.
                        AppConfig.getInstance().apiHost = String.format("https://%s/", ip);
                        appContext.appConfig(ip, code, status);
                        AppConfig.getInstance().initApi();
                        progressDialog.setMessage("登录中...");
                        progressDialog.show();
                        // Sends the account and password captured at the last login click, not the
                        // current contents of the edit texts.
                        LoginHttpLogic.login(queueName, loginTaskID, loginHandler, account, password);
                    }
                }
            }
        };
        // On success, this pulls the token from data.obj_token and the user fields from
        // data.obj_user, hands all ten values to appContext.userLogin, and then moves on to
        // HomeActivity.
        loginHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                progressDialog.dismiss();
                if (FEHttpRequest.RequestHandlerMessageId == msg.what) {
                    FEHttpContent feHttpContent = (FEHttpContent) msg.obj;
                    LogUtils.showDividerLine(queueName, "login", String.format("url = %s", feHttpContent.url));
                    if (onHttpResponse(feHttpContent.jsonObject) && checkGetResult(feHttpContent.jsonObject)) {
                        String tokenID = FEJson.GetString(feHttpContent.jsonObject, "data", "obj_token", "id");
                        String tokenSecret = FEJson.GetString(feHttpContent.jsonObject, "data", "obj_token", "secret");
                        String uid = FEJson.GetString(feHttpContent.jsonObject, "data", "obj_user", "id");
                        String gid = FEJson.GetString(feHttpContent.jsonObject, "data", "obj_user", "gid");
                        String status = FEJson.GetString(feHttpContent.jsonObject, "data", "obj_user", "status");
                        String userName = FEJson.GetString(feHttpContent.jsonObject, "data", "obj_user", "username");
                        String isVideo = FEJson.GetString(feHttpContent.jsonObject, "data", "obj_user", "is_video");
                        String isOpenDefense = FEJson.GetString(feHttpContent.jsonObject, "data", "obj_user", "is_open_defense");
                        String isCreateAccount = FEJson.GetString(feHttpContent.jsonObject, "data", "obj_user", "is_create_account");
                        String isCloseDefense = FEJson.GetString(feHttpContent.jsonObject, "data", "obj_user", "is_close_defense");
                        appContext.userLogin(uid, gid, status, userName, isVideo, isOpenDefense, isCreateAccount, isCloseDefense, tokenID, tokenSecret);
                        // Clearing first_login means the next launch skips the area-code dialog
                        // and uses the stored user code.
                        appContext.getUserDataSharedPreference().putBoolean("first_login", false);
                        // The checkbox is read when the response arrives, not at click time. When
                        // it is unticked, only save_password becomes false; the stored account and
                        // password strings are left as they are.
                        if (savePasswordCheckBox.isChecked()) {
                            appContext.getUserDataSharedPreference().putBoolean("save_password", true);
                            appContext.getUserDataSharedPreference().putString("account", account);
                            appContext.getUserDataSharedPreference().putString("password", password);
                        } else {
                            appContext.getUserDataSharedPreference().putBoolean("save_password", false);
                        }

                        Intent intent = new Intent(mContext, HomeActivity.class);
                        startActivity(intent);
                        // Finishing removes the login screen, so back from HomeActivity does not
                        // return here.
                        finish();
                    }
                }
            }
        };
    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setIndeterminate(false);
        // The user can dismiss the spinner with back, but the request keeps running and its
        // handler still processes the response.
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("数据加载中...");
    }

    /**
     * 请求Android6.0多个权限
     */
    private void requestMultiplePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both missing permissions go in one request: a second request would be refused while
            // the first is pending.
            List<String> missing = new ArrayList<>();
            // checkSelfPermission returns PERMISSION_GRANTED or PERMISSION_DENIED; anything but
            // granted is queued for the request.
            int writeStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            FELog.i("LoginPermission", "writeStoragePermission = " + writeStoragePermission);
            if (writeStoragePermission != PackageManager.PERMISSION_GRANTED) {
                FELog.i("LoginPermission", "WRITE_EXTERNAL_STORAGE");
                missing.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            int readPhoneStatePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            FELog.i("LoginPermission", "readPhoneStatePermission = " + readPhoneStatePermission);
            if (readPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
                FELog.i("LoginPermission", "READ_PHONE_STATE");
                missing.add(Manifest.permission.READ_PHONE_STATE);
            }
            // When both permissions are already granted, no request is made and
            // onRequestPermissionsResult is not called.
            if (!missing.isEmpty()) {
                // Storage is added first, so when both are missing it is the one grantResults[0]
                // reports.
                ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_CODE);
            }
        }
    }

    /**
     * 再次申请权限
     */
    private void againPermission() {
        // The counter is raised before the dialog appears, so whatever the user answers, the next
        // denial goes to the settings dialog.
        if (0 == permissionCount) {
            permissionCount++;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示")
                    .setMessage("权限申请失败，部分功能将不能正常使用，是否重新申请？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Re-requesting sends the result back through
                            // onRequestPermissionsResult, where a second denial now reaches
                            // showPermissionSettingsDialog.
                            requestMultiplePermissions();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling turns off the denial handling, so no further permission
                            // dialogs appear from this screen.
                            isPermissionState = false;
                        }
                    }).create();
            builder.show();
        } else {
            showPermissionSettingsDialog();
        }
    }

    /**
     * 显示打开权限设置的提示
     */
    private void showPermissionSettingsDialog() {
        // The dialog cannot be dismissed with back; the negative button only closes it, and the
        // positive button opens the system settings.
        new AlertDialog.Builder(mContext)
                .setCancelable(false)
                .setTitle("温馨提示")
                .setMessage("缺少必要的“读写权限”\n" +
                        "不然将导致部分功能无法正常使用")
                .setNegativeButton("下次吧", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jump2PermissionSettings();// 打开权限设置页面
                    }
                })
                .show();
    }

    /**
     * 跳转到权限设置页面
     */
    private void jump2PermissionSettings() {
        // ACTION_APPLICATION_DETAILS_SETTINGS with a "package:" URI for this app opens its details
        // page, where permissions can be turned on.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Shown when the entered area code is too short; Html.fromHtml renders the warning in red.
     */
    private void errorAreaCodeShow() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示")
                .setMessage(Html.fromHtml("<font color=\"#EA3933\">注意：区域代码为最少四位数值以上且为纯数字组合！</font>"))
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        builder.show();
    }

    /**
     * Plain message dialog whose OK button only closes it; checkGetResult and the forgot-password
     * branch use it for login-related messages.
     */
    private void errorLoginShow(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        builder.show();
    }

    /**
     * Same layout as errorLoginShow; checkGetResult uses it for result codes 10300 and 10301,
     * showing the server's msg text.
     */
    private void errorAccountShow(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        builder.show();
    }

    /**
     * Asks for the area code on first login; the dialog cannot be dismissed with back, and Cancel
     * closes it without sending anything.
     */
    private void editAreaCodeShow() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View areaCodeView = getLayoutInflater().inflate(R.layout.dialog_area_code, null);
        final EditText areaCodeEditText = (EditText) areaCodeView.findViewById(R.id.area_code_EditText);
        builder.setTitle("第一次登录，请先输入区域代码！")
                .setView(areaCodeView)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the character count is tested: "1234" passes, while "123" shows
                        // errorAreaCodeShow, and the user must tap login again to retry.
                        if (areaCodeEditText.getText().length() < 4) {
                            errorAreaCodeShow();
                        } else {
                            progressDialog.setMessage("数据加载中...");
                            progressDialog.show();
                            // newGetConfig sends the typed code but reports to the same
                            // getConfigHandler as getAppConfig, so the config-then-login chain is
                            // identical.
                            LoginHttpLogic.newGetConfig(queueName, getConfigTaskID, getConfigHandler, areaCodeEditText.getText().toString());
                        }
                    }
                }).create();
        builder.setCancelable(false);
        builder.show();
    }

    private String getVersion() {
        // Uses the app's version name as the marker for first run after an install or update.
        return AppUtil.getVerName(context);
    }

    private void setVisitedFlag() {
        // Stored in the app-config preferences, separate from the user-data preferences that hold
        // first_login and the credentials.
        appContext.getAppConfigSharedPreference().putString("visited_version", getVersion());
    }

    /**
     * Returns true when no version is stored or the stored one differs from the current one, and
     * false when they match. For example, stored "1.0" with current "1.1" gives true. The result
     * is also kept in isVisited.
     */
    private boolean getVisitedFlag() {
        String flag = appContext.getAppConfigSharedPreference().getString("visited_version", "");
        if (StringUtil.isEmpty(flag)) {
            isVisited = true;
        } else {
            if (flag.equals(getVersion())) {
                isVisited = false;
            } else {
                isVisited = true;
            }
        }
        return isVisited;
    }

    /**
     * Returns true only when the JSON is non-null, has a "code" key and that code is "0". Every
     * other case shows a dialog or toast and returns false, so the callers stop.
     */
    protected boolean checkGetResult(JSONObject jsonObject) {
        boolean result = true;
        //数据不为空，且数据中code不为空
        if (null != jsonObject && jsonObject.has("code")) {
            String code = FEJson.GetString(jsonObject, "code");
            switch (code) {
                case "0"://成功
                    break;
                case "10000"://用户不存在
                    result = false;
                    errorLoginShow("用户不存在");
                    break;
                // Both codes show the server's own msg text, not a fixed string.
                case "10300":
                case "10301":
                    result = false;
                    errorAccountShow(FEJson.GetString(jsonObject, "msg"));
                    break;
                case "10400"://账号或密码输入错误
                    result = false;
                    errorLoginShow("账号或密码输入错误！请重新输入");
                    break;
                case "20000":
                    result = false;
                    Toast.makeText(mContext, "公司信息不存在/区域代码无效", Toast.LENGTH_SHORT).show();
                    break;
                // Unlisted codes also fail and show the server's msg as a toast.
                default:
                    result = false;
                    Toast.makeText(context, FEJson.GetString(jsonObject, "msg"), Toast.LENGTH_SHORT).show();
                    break;
            }
        } else {
            // Reached for a null response or one without "code".
            Toast.makeText(context, "数据返回异常", Toast.LENGTH_SHORT).show();
            result = false;
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the view tapped; all four listeners were attached to this
        // activity in initView.
        switch (view.getId()) {
            case R.id.find_password_TextView:
                //登录页面【忘记密码】
                if (isFirstLogin) {
                    errorLoginShow("需填写区域号码\n（登录->填写区域号码）");
                } else {
                    // The typed account is passed to FindPassWordActivity; when FEString.isFine
                    // rejects it, a toast is shown and nothing opens.
                    if (!FEString.isFine(loginAccountEditText.getText().toString())) {
                        Toast.makeText(mContext, "账号为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent findPWIntent = new Intent(mContext, FindPassWordActivity.class);
                    findPWIntent.putExtra("account", loginAccountEditText.getText().toString());
                    startActivity(findPWIntent);
                }
                break;
            case R.id.login_Button:
                //登录页面【登录】
                account = loginAccountEditText.getText().toString();
                if (!FEString.isFine(account)) {
                    Toast.makeText(mContext, "账号为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                password = loginPasswordEditText.getText().toString();
                if (!FEString.isFine(password)) {
                    Toast.makeText(mContext, "密码为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                //判断是否为第一次登录
                if (isFirstLogin) {
                    editAreaCodeShow();
                } else {
                    progressDialog.setMessage("数据加载中...");
                    progressDialog.show();
                    LoginHttpLogic.getAppConfig(queueName, getConfigTaskID, getConfigHandler, appContext.getCurrentUser().getCode());
                }
                break;
            case R.id.exit_Button:
                //登录页面【退出】
                finish();
                break;
            case R.id.log_TextView:
                // Opens TestLogDateActivity with no extras.
                Intent logIntent = new Intent(mContext, TestLogDateActivity.class);
                startActivity(logIntent);
                break;
            default:
                break;
        }
    }
}
