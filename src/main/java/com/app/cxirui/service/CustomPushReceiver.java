/*
 * Handles Tencent XG push callbacks. Pass-through text messages carry JSON custom content with
 * "function", "notification", "data" and "sound" keys. When "notification" is "1", a system
 * notification is posted whose tap broadcasts a key/id bundle to NotificationReceiver. For seven
 * listed "function" values, the message is also rebroadcast in-process under "update_host_status".
 * Notifications the XG SDK shows itself are stored through NotificationService with a local
 * timestamp, while the registration, tag and click callbacks do nothing beyond null checks or
 * logging.
 */
package com.app.cxirui.service;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.app.cxirui.R;
import com.app.cxirui.app.AppContext;
import com.app.cxirui.common.NotificationService;
import com.app.cxirui.common.XGNotification;
import com.app.cxirui.utils.LogUtils;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import sccp.fecore.base.FELog;
import sccp.utils.StringUtil;

/** 腾讯推送自定义消息接受器
 *
 */
@SuppressLint("LongLogTag")
public class CustomPushReceiver extends XGPushBaseReceiver {

    /**
     * Reassigned from the application context on each text message or shown notification; the cast
     * requires the application class to be AppContext.
     */
    private AppContext appContext;

    /**
     * Action that in-app listeners register for to receive pushed updates; MessagePushService
     * broadcasts under the same string.
     */
    private final String RECEIVER_UPDATE = "update_host_status";

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        // Registration results are otherwise ignored; errorCode is not examined.
        if (context == null || message == null) {
            return;
        }
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
    }
    
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {

        // 获取自定义key-value
        if (context == null || message == null) {
            return;
        }

        appContext = (AppContext) context.getApplicationContext();

        LogUtils.showDividerLine(getClass().getName(), "XG", String.format("XG: %s", message.toString()));

        String customContent = message.getCustomContent();
        // Null or empty custom content means no notification and no local broadcast, only the log
        // line above.
        if (!StringUtil.isEmpty(customContent)) {
            try {
                // Malformed JSON throws JSONException, which the catch below prints, so that
                // message is dropped entirely.
                JSONObject jsonObject = new JSONObject(customContent);
                // optString returns "" for a missing key, so the equals calls below never see
                // null.
                String type = jsonObject.optString("function");
                String isNotify = jsonObject.optString("notification");
                String data = jsonObject.optString("data");
                String isSound = jsonObject.optString("sound");

                Intent notificationIntent = new Intent(context, NotificationReceiver.class);

                Bundle bundle = new Bundle();
                bundle.putString("key", type);
                bundle.putString("id", data);
                // NotificationReceiver reads this bundle with getBundleExtra("notification"), so
                // the extra name must match there.
                notificationIntent.putExtra("notification", bundle);

                // The request code is data.hashCode(), so pushes with the same data share one
                // PendingIntent, and FLAG_UPDATE_CURRENT overwrites its extras. For example, two
                // pushes both with data "5" leave both notifications delivering the later bundle.
                PendingIntent pIntent = PendingIntent.getBroadcast(context,
                        data.hashCode(), notificationIntent,  PendingIntent.FLAG_UPDATE_CURRENT);

                // 安防管家通知
                if (isNotify.equals("1")) {

                    // Only a "notification" value of exactly "1" posts a notification; a missing
                    // key yields "" and skips it.
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                    builder.setContentTitle("安防管家通知")//设置通知栏标题
                            .setContentText(message.getContent())
                            .setContentIntent(pIntent)
                            .setWhen(System.currentTimeMillis()) //设置通知时间
                            .setAutoCancel(true) //设置之后通知点击之后消失
                            .setSmallIcon(R.mipmap.app_logo) //小图标
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(message.getContent()));

                    // With "sound" equal to "1", the notification uses the default sound,
                    // vibration and lights.
                    if ("1".equals(isSound)) {
                        // All defaults: sound, vibration and lights.
                        builder.setDefaults(NotificationCompat.DEFAULT_ALL);
                    } else {
                        builder.build().sound = null;
                        builder.build().vibrate = null;
                    }

                    LogUtils.showDividerLine(getClass().getName(), "repeat showNotification");

                    NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // The id is the low 32 bits of the millisecond clock, so successive
                    // notifications normally get different ids and stack rather than replace each
                    // other.
                    manager.notify((int)System.currentTimeMillis(), builder.build());
                }


//            腾讯推送透传消息的广播
                if ("set_protection".equals(type) || "remove_protection".equals(type) || "force_protection".equals(type) || "read_status".equals(type) || "announcement".equals(type) || "advertisement".equals(type) || "alarm".equals(type)){
                    // Only these seven function values are rebroadcast. Other values can still
                    // post a notification but reach no in-app listener, and LocalBroadcastManager
                    // keeps the broadcast inside this process.
                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
                    Intent localIntent =new Intent();
                    // Listeners get the push text plus the same key/id pair used in the tap
                    // bundle.
                    localIntent.putExtra("content", message.getContent());
                    localIntent.putExtra("key", type);
                    localIntent.putExtra("id", data);
                    localIntent.setAction(RECEIVER_UPDATE);
                    localBroadcastManager.sendBroadcast(localIntent);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNotifactionClickedResult(Context context,
                                           XGPushClickedResult message) {
        // Clicks on notifications the XG SDK displays are only logged; taps on notifications built
        // above go through the PendingIntent instead.
        String customContent = null;
        
        if (context == null || message == null) {
            return;
        }
        // 获取自定义key-value
        customContent = message.getCustomContent();
        FELog.i("kc", "onNotifactionClickedResult--customContent: %s", customContent);

    }

    @Override
    public void onNotifactionShowedResult(Context context,
                                          XGPushShowedResult message) {
        if (context == null || message == null) {
            return;
        }
        
        // Copies the shown notification's id, title, content, action type and activity into a
        // record for NotificationService to save.
        XGNotification notific = new XGNotification();
        notific.setMsg_id(message.getMsgId());
        notific.setTitle(message.getTitle());
        notific.setContent(message.getContent());
        notific.setNotificationActionType(message.getNotificationActionType());
        notific.setActivity(message.getActivity());
        // Local-time timestamp in "yyyy-MM-dd HH:mm:ss" form, stored as the record's update time.
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.getDefault());
        
        Calendar calendar = Calendar.getInstance();
        String curDate = sdfDate.format(calendar.getTime());
        
        notific.setUpdate_time(curDate);
        
        NotificationService service = NotificationService.getInstance(context);
        service.save(notific);
        String customContent = message.getCustomContent();

        FELog.i("kc", "-----customContent: %s", customContent);

        appContext = (AppContext) context.getApplicationContext();

    }
}
