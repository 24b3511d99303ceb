/*
 * Handles taps on push notifications, expecting a "notification" bundle carrying "key" and "id".
 * If a running task belongs to com.app.cxirui, it makes sure the shared ImageLoader is configured,
 * starts HomeActivity, and rebroadcasts the bundle locally under "notify_update". For key
 * "advertisement", it also opens the mapped activity with a signed url. Otherwise it starts the
 * package's launch intent with the bundle attached, leaving handling to the starting app.
 */
package com.app.cxirui.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.app.cxirui.activity.HomeActivity;
import com.app.cxirui.app.AppConfig;
import com.app.cxirui.app.AppConstants;
import com.app.cxirui.app.AppContext;
import com.app.cxirui.utils.LogUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.List;

import sccp.fecore.base.FELog;
import sccp.fecore.base.FEString;

public class NotificationReceiver extends BroadcastReceiver {

    /**
     * Action for the in-app rebroadcast of the tapped bundle; listeners must register for this
     * exact string.
     */
    private final String RECEIVER_NOTIFY = "notify_update";

    public NotificationReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        LogUtils.showDividerLine(getClass().getName(), "NotificationReceiver onReceive run");

        if (intent == null) {
            LogUtils.showDividerLine(getClass().getName(), "NotificationReceiver intent is null");
            return;
        }

        Bundle bundle = intent.getBundleExtra("notification");

        if (bundle == null) {
            LogUtils.showDividerLine(getClass().getName(), "NotificationReceiver notificationData == null");
            return;
        }

        // Liveness is judged only from the running-task list, using a hard-coded package name.
        boolean alive = checkAppRunning(context, "com.app.cxirui");
        if (alive) {

            // Configures the shared loader only if nothing has initialised it. Settings: 3
            // threads, a 5 * 1024 * 1024 = 5,242,880-byte memory cache, and an unlimited disk
            // cache in the app cache directory.
            if (!ImageLoader.getInstance().isInited()) {

                File cacheDir = StorageUtils.getCacheDirectory(context);
                ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                        .memoryCacheExtraOptions(720, 480)
                        .threadPoolSize(3)
                        .threadPriority(Thread.NORM_PRIORITY - 2)
                        .denyCacheImageMultipleSizesInMemory()
                        .memoryCacheSize(5 * 1024 * 1024)
                        .diskCache(new UnlimitedDiskCache(cacheDir))
                        .build();
                ImageLoader.getInstance().init(config);
                
                LogUtils.showDividerLine(getClass().getName(), "isInited is false");
            }

            LogUtils.showDividerLine(getClass().getName(), "NotificationReceiver the app process is alive");

            // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an Activity.
            Intent mainIntent = new Intent(context, HomeActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mainIntent);

            // Sends the whole bundle so already-running screens can react to the tap.
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
            Intent localIntent =new Intent();
            localIntent.putExtra("notification", bundle);
            localIntent.setAction(RECEIVER_NOTIFY);
            localBroadcastManager.sendBroadcast(localIntent);

            String key = bundle.getString("key");
            if ("advertisement".equals(key)) {
                // The target activity class is looked up in AppConstants.notificationClassMap by
                // the key.
                Intent advertisementIntent = new Intent(context, AppConstants.notificationClassMap.get(key));
                // Seconds since the epoch truncated to int; for example, 90,500 ms gives "90".
                String appTimes = String.valueOf((int) (System.currentTimeMillis() / 1000));
                // The signature is the MD5 of token secret, app secret and timestamp concatenated
                // in that order. A current user must be set, since its token secret and id are
                // read.
                String sign = FEString.stringMD5(String.format("%s%s%s", AppContext.getAppContext().getCurrentUser().getTokenSecret(), AppConfig.getInstance().getAppSecret(), appTimes));
                String url = String.format("%s?app_id=%s&app_sign=%s&app_ts=%s&aid=%s&token=%s", AppConfig.getInstance().getApiUrl("advertisement"), AppConfig.getInstance().getAppID(), sign, appTimes, bundle.getString("id"), AppContext.getAppContext().getCurrentUser().getTokenID());
                advertisementIntent.putExtra("url", url);
                // startActivities puts HomeActivity below the advertisement screen, so Back from
                // the advertisement returns home.
                Intent[] intents = { mainIntent, advertisementIntent };
                context.startActivities(intents);
            } else {
                // Keys other than "advertisement" get only the local broadcast above.
                LogUtils.showDividerLine(getClass().getName(), "notificationClassMap do not has key");
            }
        } else {
            LogUtils.showDividerLine(getClass().getName(), "NotificationReceiver the app process is dead");

            PackageManager packageManager = context.getPackageManager();
            Intent mainIntent = packageManager.getLaunchIntentForPackage("com.app.cxirui");
            // Together with NEW_TASK, RESET_TASK_IF_NEEDED brings the app's task to the front in
            // its launch state, and the bundle rides along as an extra.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            mainIntent.putExtra("notification", bundle);
            context.startActivity(mainIntent);
        }
    }

    /**
     * Scans up to 100 running tasks and returns true on the first whose top or base activity is in
     * the given package. Since API 21, getRunningTasks reports only the caller's own tasks.
     */
    private boolean checkAppRunning(Context mContext, String MY_PKG_NAME) {
//        检查当前app
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
        boolean isAppRunning = false;
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals(MY_PKG_NAME) || info.baseActivity.getPackageName().equals(MY_PKG_NAME)) {
                isAppRunning = true;
                break;
            }
        }
        return isAppRunning;
    }

    /**
     * Returns the short class name of the top activity in the most recent task; get(0) throws if
     * the list is empty.
     */
    private String getTopActivity(Context mContext) {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
        String currentActivity = runningTaskInfo.topActivity.getShortClassName();
        FELog.i("kc", "getTopActivity "+currentActivity);
        return currentActivity;
    }
}
