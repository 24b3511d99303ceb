// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush): only the members the app calls.
package com.tencent.android.tpush;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.util.UUID;

/**
 * Registration binds the account to a device token derived from the package name and the
 * device's ANDROID_ID; no server is contacted.
 */
public class XGPushManager {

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
}
