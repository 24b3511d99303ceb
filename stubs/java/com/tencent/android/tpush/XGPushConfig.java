// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush): only the members the app calls.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

    static boolean debug;

    public static void enableDebug(Context context, boolean debug) {
        XGPushConfig.debug = debug;
    }
}
