// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush): only the members the app calls.
package com.tencent.android.tpush;

/** A notification the SDK has shown. */
public class XGPushShowedResult {

    long msgId;
    String title;
    String content;
    int notificationActionType;
    String activity;
    String customContent;

    public long getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getNotificationActionType() {
        return notificationActionType;
    }

    public String getActivity() {
        return activity;
    }

    public String getCustomContent() {
        return customContent;
    }
}
