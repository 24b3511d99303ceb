/*
 * Umeng counterpart of the XG receiver. It parses the intent's "body" JSON into a UMessage and
 * reads "function", "notification", "data" and "sound" from msg.extra. The notification text comes
 * from the "content" key of the custom JSON. It then posts a notification and/or sends the
 * "update_host_status" local broadcast with the same bundle and extras that CustomPushReceiver
 * uses. Any exception, from a null body, malformed JSON or a missing extra map, is caught and
 * logged, and the message is dropped.
 */
package com.app.cxirui.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.app.cxirui.R;
import com.app.cxirui.app.AppContext;
import com.app.cxirui.utils.LogUtils;
import com.umeng.message.UmengMessageService;
import com.umeng.message.common.UmLog;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class MessagePushService extends UmengMessageService {

    /**
     * Log tag shared with the "kc" logging in the other push classes.
     */
    private static final String TAG = "kc";

    private AppContext appContext;

    private final String RECEIVER_UPDATE = "update_host_status";

    @Override
    public void onMessage(Context context, Intent intent) {
        try {

            String message = intent.getStringExtra("body");
            // A null or non-JSON body throws here; the outer catch logs it and nothing is shown or
            // broadcast.
            UMessage msg = new UMessage(new JSONObject(message));
            UmLog.d(TAG, "message=" + message);    //消息体
            UmLog.d(TAG, "custom=" + msg.custom);    //自定义消息的内容
            UmLog.d(TAG, "title=" + msg.title);    //通知标题
            UmLog.d(TAG, "text=" + msg.text);    //通知内容
            UmLog.d(TAG, "extra = " + msg.extra);

            LogUtils.showDividerLine(TAG, "Umeng", String.format("Umeng: %s", message));

            // msg.custom must itself be a JSON object string, or the message is dropped before any
            // notification.
            JSONObject custom = new JSONObject(msg.custom);

            // Unlike optString, a missing key gives null, which the uses below take as absent.
            String type = msg.extra.get("function");
            String isNotify = msg.extra.get("notification");
            String data = msg.extra.get("data");
            String isSound = msg.extra.get("sound");

            Log.d(TAG, "type = " + type);
            Log.d(TAG, "isNotify = " + isNotify);
            Log.d(TAG, "data = " + data);
            Log.d(TAG, "isSound = " + isSound);

            Intent notificationIntent = new Intent(context, NotificationReceiver.class);

            Bundle bundle = new Bundle();
            bundle.putString("key", type);
            bundle.putString("id", data);
            notificationIntent.putExtra("notification", bundle);

            // A missing "data" value uses request code 0; otherwise hashCode, so equal data values
            // share and overwrite one PendingIntent.
            PendingIntent pIntent = PendingIntent.getBroadcast(context,
                    data == null ? 0 : data.hashCode(), notificationIntent,  PendingIntent.FLAG_UPDATE_CURRENT);

            // 安防管家通知
            if ("1".equals(isNotify)) {

                // Title and big-text style match the XG path, but the text is
                // custom.optString("content"), which becomes "" when that key is absent.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                builder.setContentTitle("安防管家通知")//设置通知栏标题
                        .setContentText(custom.optString("content"))
                        .setContentIntent(pIntent)
                        .setWhen(System.currentTimeMillis()) //设置通知时间
                        .setAutoCancel(true) //设置之后通知点击之后消失
                        .setSmallIcon(R.mipmap.app_logo) //小图标
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(custom.optString("content")));

                // A null or non-"1" sound value takes the else branch.
                if ("1".equals(isSound)) {
                    builder.setDefaults(NotificationCompat.DEFAULT_ALL);
                } else {
                    builder.build().sound = null;
                    builder.build().vibrate = null;
                }

                LogUtils.showDividerLine(TAG, "repeat showNotification");

                NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The id is the low 32 bits of the current millisecond time, so notifications
                // normally stack instead of replacing one another.
                manager.notify((int)System.currentTimeMillis(), builder.build());
            }

            // 推送透传消息的广播
            if ("set_protection".equals(type) || "remove_protection".equals(type) || "force_protection".equals(type) || "read_status".equals(type) || "announcement".equals(type) || "advertisement".equals(type) || "alarm".equals(type)){
                // Same seven function values and extras as the XG receiver, so in-app listeners
                // handle both push channels identically.
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
                Intent localIntent =new Intent();
                localIntent.putExtra("content", custom.optString("content"));
                localIntent.putExtra("key", type);
                localIntent.putExtra("id", data);
                localIntent.setAction(RECEIVER_UPDATE);
                localBroadcastManager.sendBroadcast(localIntent);
            }

        } catch (Exception e) {
            UmLog.e(TAG, e.getMessage());
        }
    }

}
