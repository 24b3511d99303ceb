// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush): only the members the app calls.
package com.tencent.android.tpush;

/** A tap on a notification shown by the SDK. */
public class XGPushClickedResult {

    String customContent;

    public String getCustomContent() {
        return customContent;
    }
}
