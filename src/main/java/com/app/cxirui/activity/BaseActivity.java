/*
 * Base for the activities shown here: onCreate fills the shared context fields and registers a
 * local broadcast receiver so that exitAllActivity can close every live screen at once. Subclasses
 * use its helpers to turn HTTP replies into pass or fail with a toast for each transport failure,
 * read cached replies and send the user back to login. Other helpers hash a fixed token, check
 * phone numbers, running services and an installed map client, and switch a translucent status
 * bar. queueName is the runtime class name, so each subclass gets its own message queue name.
 */
package com.app.cxirui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.app.cxirui.app.AppConstants;
import com.app.cxirui.app.AppContext;
import com.app.cxirui.utils.LogUtils;

import java.io.File;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import sccp.fecore.base.FEJson;
import sccp.fecore.base.FELog;
import sccp.fecore.base.FEString;
import sccp.fecore.storage.FEStdData;

/**
 * 基类
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Prefix for the log line in the Map form of onHttpResponse; subclasses can replace it through
     * setLogTag.
     */
    private String logTag = "BaseActivity:";
    protected LocalBroadcastManager localBroadcastManager;

    /**
     * getClass() gives the runtime class even in a field initializer, so in AccountManageActivity
     * this is that class's fully qualified name, not BaseActivity's.
     */
    protected String queueName = this.getClass().getName();
    /**
     * Same id as the "FEHTTP" literal that getFromCache and breakToLogin use for the FEStdData
     * cache.
     */
    protected String cacheID = "FEHTTP";
    protected Context mContext = null;//当前activity
    protected Context context = null;//application
    protected AppContext appContext = null;

    /**
     * Handles the global exit action by unregistering itself and finishing this screen; errors are
     * only printed.
     */
    protected BroadcastReceiver exitBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                localBroadcastManager.unregisterReceiver(this);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        context = getApplicationContext();
        appContext = (AppContext)getApplication();
        // Local broadcasts stay inside this app's process.
        localBroadcastManager = LocalBroadcastManager.getInstance(context);

        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.GLOBAL_EXIT_BROADCAST_RECEIVER_ACTION);
        // Registered here and unregistered in onDestroy, so only screens between those two calls
        // receive the exit broadcast.
        localBroadcastManager.registerReceiver(exitBroadcastReceiver, filter);

        Log.i("ClassName", String.format("%s : (%s.java:1)", getClass().getName(), getClass().getSimpleName()));
        Log.e("kc", String.format("queueName = %s", queueName));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The exit receiver may already have unregistered itself; LocalBroadcastManager returns
        // quietly for a receiver it no longer holds.
        localBroadcastManager.unregisterReceiver(exitBroadcastReceiver);
    }

    @TargetApi(19)
    protected static void setTranslucentStatus(Activity activity, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    protected void setLogTag(String logTag) {
        this.logTag = logTag;
    }

    /**
     * LocalBroadcastManager.sendBroadcast delivers later on the main thread, so code after this
     * call in the same method, such as breakToLogin, still runs; the sending screen receives it
     * too, since it is registered as well.
     */
    protected void exitAllActivity() {
        Intent exitIntent = new Intent();
        exitIntent.setAction(AppConstants.GLOBAL_EXIT_BROADCAST_RECEIVER_ACTION);
        localBroadcastManager.sendBroadcast(exitIntent);
    }

    /**
     * Three nested MD5 rounds over one constant: hash it and keep the first 16 hex characters,
     * append the constant and hash again, keep characters 16 to 32 of that, append the constant
     * and hash a final time. substring(16, 32) needs stringMD5 to return 32 characters. The result
     * depends only on the constant, so every call returns the same value.
     */
    public String getMD5Token() {
        return FEString.stringMD5(
                String.format("%s%s",
                        FEString.stringMD5(String.format("%s%s", FEString.stringMD5("YOUR_MD5_KEY").substring(0, 16), "YOUR_MD5_KEY")).substring(16, 32),
                        "YOUR_MD5_KEY"
                )
        );
    }

    //////////////////////////////////////////////////////////

    /**
     * 退出应用到登录页面
     */
    protected void breakToLogin() {
        // Logs out, deletes the cached HTTP replies so getFromCache finds nothing afterwards,
        // opens the login screen with type "exit" and finishes this screen.
        appContext.userLogout();
        FEStdData.cleanById("FEHTTP");
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("type", "exit");
        startActivity(intent);
        finish();
    }

    /**
     * 判断服务是否开启
     */
    public boolean isServiceRunning(String serviceName) {
        // Matches the fully qualified class name against every listed running service; from API 26
        // the platform lists only this app's own services.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceName.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;

    }

    /**
     * @param lon       经度
     * @param lat       纬度
     * @param title     目的地
     * @param describle
     */
    public void openBaiduMap(String lon, String lat, String title, String describle) {
        Intent intent = null;
        try {
            // The URI string is parsed into an intent for the map package; a malformed URI or a
            // missing target activity throws an exception, which is only printed.
            intent = Intent.getIntent("intent://map/direction?"
                    + "origin=latlng:" + lat + "," + lon + "|name:我的位置"
                    + "&destination=latlng:" + lat + "," + lon + "|name:" + describle + "" +
                    "&mode=driving" +
                    "&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            // Launches only when isInstallPackage finds the package; otherwise a toast tells the
            // user.
            if (isInstallPackage("com.baidu.BaiduMap")) {  //安装了百度地图客户端
                startActivity(intent); //启动调用
                Log.e("MerchantListAdapter", "百度地图客户端已经安装");
            } else { //没有安装百度地图的客户端
                Log.e("MerchantListAdapter", "没有安装百度地图客户端");
                Toast.makeText(context, "没有安装百度地图客户端", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查该包名所对应的应用是否存在
     *
     * @param packageName 包名
     * @return 存在则返回true，否则返回false
     */

    private boolean isInstallPackage(String packageName) {
        // Checks for the package's data directory by path instead of asking the package manager.
        return new File("/data/data/" + packageName).exists();
    }

    /**
     * 方法功能：验证手机号
     */
    public boolean checkPhone(String account) {
        Pattern p = null;
        Matcher m = null;
        boolean b = false;
        // Matches exactly 11 digits: a 1, a second and third digit from the listed sets, then 8
        // more. "13812345678" passes (1, 38, eight digits); "14612345678" fails because after 14
        // only 5 or 7 may follow; a 10-digit "1381234567" fails on length.
        p = Pattern.compile("^1(3[0-9]|4[57]|5[0-35-9]|7[5-8]|8[0-9])\\d{8}$");//正则表达式，来判断电话号码是否是13、14、15、17及18开头的
        m = p.matcher(account);
        b = m.matches();
        return b;
    }

    /**
     * Reads the reply cached under cacheKey in the "FEHTTP" store: with isObject the whole "data"
     * object, otherwise the array under key inside "data". Returns null when nothing is cached,
     * the entry is empty or the field is missing.
     */
    protected Object getFromCache(String key, boolean isObject, String cacheKey) {
        Object result = null;
        JSONObject cacheDataJSONObject = FEStdData.getJson("FEHTTP", cacheKey);
        if ((cacheDataJSONObject == null) || (cacheDataJSONObject.length() == 0)) {
            // 无缓存数据
        } else {
            if (isObject) {
                if (cacheDataJSONObject.has("data")) {
                    result = FEJson.GetJSONObject(cacheDataJSONObject, "data");
                }
            } else {
                // An entry without a "data" object gives null, as a missing one does.
                if (cacheDataJSONObject.optJSONObject("data") != null
                        && cacheDataJSONObject.optJSONObject("data").has(key)) {
                    result = FEJson.GetJSONArray(cacheDataJSONObject, "data", key);
                }
            }
        }

        return result;
    }

    /**
     * Returns false, with a toast, for a null map or one that carries HTTP_SIGNAL; any other map
     * returns true whether or not it has a code, so subclasses still check the server code
     * themselves.
     */
    protected boolean onHttpResponse(Map<String, String> responseMap) {
        boolean result = false;
        if (null == responseMap) {
            LogUtils.showDividerLine(queueName, "http data responseMap = null");

            Toast.makeText(context, "抱歉，数据解析异常，请重试 ", Toast.LENGTH_SHORT).show();
        } else {
            //判断是否请求失败
            if (responseMap.containsKey("HTTP_SIGNAL")) {

                int tmpIndex = -1;
                String tmpSignal = responseMap.get("HTTP_SIGNAL");
                // Maps the signal to a message index: "502" gives 6 and a server-error toast
                // ending in [502]. An unlisted signal keeps -1 and falls to the unknown-error
                // toast, which shows the signal.
                switch (tmpSignal) {
                    case "Socket_Timeout":
                        tmpIndex = 1;
                        break;
                    case "Connect_Timeout":
                        tmpIndex = 0;
                        break;
                    case "4xx":
                        tmpIndex = 4;
                        break;
                    case "5xx":
                        tmpIndex = 8;
                        break;
                    case "500":
                        tmpIndex = 5;
                        break;
                    case "502":
                        tmpIndex = 6;
                        break;
                    case "504":
                        tmpIndex = 7;
                        break;
                    case "404":
                        tmpIndex = 3;
                        break;
                    case "400":
                        tmpIndex = 2;
                        break;
                    case "null":
                        tmpIndex = 9;
                        break;
                    case "empty":
                        tmpIndex = 10;
                        break;
                }
                switch (tmpIndex) {
                    case 0:
                        Toast.makeText(context, "连接超时，请检查网络", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(context, "获取数据超时，请重试", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(context, "API错误[" + tmpSignal + "]", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(context, "API不存在[" + tmpSignal + "]", Toast.LENGTH_SHORT).show();
                        break;
                    case 4:
                        Toast.makeText(context, "API错误[" + tmpSignal + "]", Toast.LENGTH_SHORT).show();
                        break;
                    case 5:
                        Toast.makeText(context, "服务器错误[" + tmpSignal + "]", Toast.LENGTH_SHORT).show();
                        break;
                    case 6:
                        Toast.makeText(context, "服务器错误[" + tmpSignal + "]", Toast.LENGTH_SHORT).show();
                        break;
                    case 7:
                        Toast.makeText(context, "服务器响应超时[" + tmpSignal + "]", Toast.LENGTH_SHORT).show();
                        break;
                    case 8:
                        Toast.makeText(context, "服务器错误[" + tmpSignal + "]", Toast.LENGTH_SHORT).show();
                        break;
                    case 9:
                        Toast.makeText(context, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
                        break;
                    case 10:
                        Toast.makeText(context, "空数据响应", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(context, "获取数据失败，未知错误[" + tmpSignal + "]", Toast.LENGTH_SHORT).show();
                        break;
                }
            } else {//跳过http错误
                if (responseMap.containsKey("code")) {
                    result = true;
                } else {
                    FELog.i(logTag + "onHttpResponse", "JSON = " + responseMap.toString());

                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Applies the same rules as the Map form, but logs every non-null reply first and reads the
     * signal with optString.
     */
    protected boolean onHttpResponse(JSONObject responseJsonObject) {
        boolean result = false;
        if (null == responseJsonObject) {
            LogUtils.showDividerLine(queueName, "http data responseMap = null");

            Toast.makeText(context, "抱歉，数据解析异常，请重试 ", Toast.LENGTH_SHORT).show();
        } else {
            LogUtils.showDividerLine(queueName, "http data", responseJsonObject.toString());

            //判断是否请求失败
            if (responseJsonObject.has("HTTP_SIGNAL")) {

                int tmpIndex = -1;
                String tmpSignal = responseJsonObject.optString("HTTP_SIGNAL");
                switch (tmpSignal) {
                    case "Socket_Timeout":
                        tmpIndex = 1;
                        break;
                    case "Connect_Timeout":
                        tmpIndex = 0;
                        break;
                    case "4xx":
                        tmpIndex = 4;
                        break;
                    case "5xx":
                        tmpIndex = 8;
                        break;
                    case "500":
                        tmpIndex = 5;
                        break;
                    case "502":
                        tmpIndex = 6;
                        break;
                    case "504":
                        tmpIndex = 7;
                        break;
                    case "404":
                        tmpIndex = 3;
                        break;
                    case "400":
                        tmpIndex = 2;
                        break;
                    case "null":
                        tmpIndex = 9;
                        break;
                    case "empty":
                        tmpIndex = 10;
                        break;
                }
                switch (tmpIndex) {
                    case 0:
                        Toast.makeText(context, "连接超时，请检查网络", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(context, "获取数据超时，请重试", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(context, "API错误[" + tmpSignal + "]", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(context, "API不存在[" + tmpSignal + "]", Toast.LENGTH_SHORT).show();
                        break;
                    case 4:
                        Toast.makeText(context, "API错误[" + tmpSignal + "]", Toast.LENGTH_SHORT).show();
                        break;
                    case 5:
                        Toast.makeText(context, "服务器错误[" + tmpSignal + "]", Toast.LENGTH_SHORT).show();
                        break;
                    case 6:
                        Toast.makeText(context, "服务器错误[" + tmpSignal + "]", Toast.LENGTH_SHORT).show();
                        break;
                    case 7:
                        Toast.makeText(context, "服务器响应超时[" + tmpSignal + "]", Toast.LENGTH_SHORT).show();
                        break;
                    case 8:
                        Toast.makeText(context, "服务器错误[" + tmpSignal + "]", Toast.LENGTH_SHORT).show();
                        break;
                    case 9:
                        Toast.makeText(context, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
                        break;
                    case 10:
                        Toast.makeText(context, "空数据响应", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(context, "获取数据失败，未知错误[" + tmpSignal + "]", Toast.LENGTH_SHORT).show();
                        break;
                }
            } else {//跳过http错误
                // Both branches return true; a reply without a code is only logged, and the code
                // check is left to the caller.
                if (responseJsonObject.has("code")) {
                    result = true;
                } else {
                    LogUtils.showDividerLine(queueName, "JSON", responseJsonObject.toString());

                    result = true;
                }
            }
        }

        return result;
    }
}
