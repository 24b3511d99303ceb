// Stand-in for the Tencent Bugly SDK (com.tencent.bugly.crashreport.CrashReport): only the members
// the app calls. Crashes are not reported anywhere; initialisation is only logged.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    public static class UserStrategy {

        String appVersion;
        String appChannel;

        public UserStrategy(Context context) {
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        Log.i("CrashReport", "init appId = " + appId + ", version = " + strategy.appVersion
                + ", channel = " + strategy.appChannel + ", debug = " + isDebug);
    }
}
