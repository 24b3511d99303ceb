// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush): only the members the app calls.
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import java.util.UUID;

/**
 * Registration binds the account to a device token derived from the package name and the
 * device's ANDROID_ID; no server is contacted. A message handed to deliverTextMessage or
 * deliverNotification reaches the app's XGPushBaseReceiver as a broadcast, as the XG service
 * sends it.
 */
public class XGPushManager {

    static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";

    static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

    static String account;

    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        XGPushManager.account = account;
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String token = UUID.nameUUIDFromBytes((context.getPackageName() + androidId).getBytes()).toString();
        if (XGPushConfig.debug) {
            Log.d("XGPush", "registerPush account = " + account + ", token = " + token);
        }
        callback.onSuccess(token, 0);
    }

    /** A pass-through message: handed to the receiver's onTextMessage. */
    public static void deliverTextMessage(Context context, String title, String content, String customContent) {
        context.sendBroadcast(new Intent(ACTION_PUSH_MESSAGE).setPackage(context.getPackageName())
                .putExtra("title", title).putExtra("content", content).putExtra("custom_content", customContent));
    }

    /**
     * A notification message: shown by the SDK (a tap opens the activity named), then reported to the
     * receiver's onNotifactionShowedResult with action type 1 (open an activity).
     */
    public static void deliverNotification(Context context, long msgId, String title, String content, String activity,
            String customContent) {
        PendingIntent open = PendingIntent.getActivity(context, (int) msgId,
                new Intent().setClassName(context, activity), PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(context).setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title).setContentText(content).setContentIntent(open).setAutoCancel(true).build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify((int) msgId, notification);
        context.sendBroadcast(new Intent(ACTION_FEEDBACK).setPackage(context.getPackageName()).putExtra("msg_id", msgId)
                .putExtra("title", title).putExtra("content", content).putExtra("action_type", 1)
                .putExtra("activity", activity).putExtra("custom_content", customContent));
    }
}
