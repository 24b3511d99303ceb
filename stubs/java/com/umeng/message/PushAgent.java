// Stand-in for the Umeng push SDK (com.umeng.message): only the members the app calls.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Registration gives a device token derived from the package name and the device's ANDROID_ID;
 * aliases are kept in memory. No server is contacted. A message body handed to deliverMessage
 * reaches the service set with setPushIntentServiceClass, as the Umeng client hands it over.
 */
public class PushAgent {

    private static PushAgent pushAgent;

    private final Context context;

    Class<?> pushIntentServiceClass;

    final Map<String, String> aliases = new HashMap<>();

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (pushAgent == null || pushAgent.context != context.getApplicationContext()) {
            pushAgent = new PushAgent(context.getApplicationContext());
        }
        return pushAgent;
    }

    public void register(IUmengRegisterCallback callback) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        callback.onSuccess(UUID.nameUUIDFromBytes(("umeng" + context.getPackageName() + androidId).getBytes()).toString());
    }

    public void setPushIntentServiceClass(Class<?> serviceClass) {
        pushIntentServiceClass = serviceClass;
    }

    public void addAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        aliases.put(aliasType, alias);
        callBack.onMessage(true, "alias " + aliasType + " = " + alias);
    }

    /** Starts the push intent service with the message JSON as the Intent extra "body". */
    public void deliverMessage(String body) {
        context.startService(new Intent(context, pushIntentServiceClass).putExtra("body", body));
    }
}
