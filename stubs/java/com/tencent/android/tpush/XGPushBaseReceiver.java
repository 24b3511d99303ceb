// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush): only the members the app calls.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The callbacks a push receiver implements. onReceive hands on the broadcasts XGPushManager sends
 * for a delivered message: a pass-through message, or a notification the SDK showed.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (XGPushManager.ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            XGPushTextMessage message = new XGPushTextMessage();
            message.title = intent.getStringExtra("title");
            message.content = intent.getStringExtra("content");
            message.customContent = intent.getStringExtra("custom_content");
            onTextMessage(context, message);
        } else if (XGPushManager.ACTION_FEEDBACK.equals(intent.getAction())) {
            XGPushShowedResult result = new XGPushShowedResult();
            result.msgId = intent.getLongExtra("msg_id", 0);
            result.title = intent.getStringExtra("title");
            result.content = intent.getStringExtra("content");
            result.notificationActionType = intent.getIntExtra("action_type", 0);
            result.activity = intent.getStringExtra("activity");
            result.customContent = intent.getStringExtra("custom_content");
            onNotifactionShowedResult(context, result);
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
