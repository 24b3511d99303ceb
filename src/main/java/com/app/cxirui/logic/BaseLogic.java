package com.app.cxirui.logic;

import com.app.cxirui.app.AppConfig;
import com.app.cxirui.app.AppContext;
import com.app.cxirui.entity.User;

import sccp.fecore.base.FEString;

/** HTTP请求公共参数
 *
 */
public class BaseLogic {

    /**
     * These are shared by every request class and are overwritten by each setApi call.
     */
    protected static String url;
    protected static String appID;
    protected static String appSign;
    protected static String appTimes;
    protected static String appTokenID;

    /**
     * Fills url (AppConfig.getApiUrl(apiName)), app_id, app_ts and the signature
     * MD5(token secret + app secret + app_ts). Without the user's token (hasToken false, calls
     * made before login) the token is empty and the signature is MD5(app secret + app_ts).
     * Returns false when the url is empty.
     */
    protected static boolean setApi(String apiName, boolean hasToken) {
        AppConfig appConfig = AppConfig.getInstance();
        // user is used only when hasToken is true, so calls made before login do not touch its
        // fields.
        User user = AppContext.getAppContext().getCurrentUser();
        url = appConfig.getApiUrl(apiName);
        appID = appConfig.getAppID();
        // Whole seconds, e.g. 1700000000123 ms becomes "1700000000". The same string is signed and
        // sent as app_ts, so the two always match.
        appTimes = String.valueOf((int) (System.currentTimeMillis() / 1000));
        appTokenID = hasToken ? user.getTokenID() : "";
        // The parts are joined with no separators, and the order must match what the server
        // rebuilds.
        appSign = FEString.stringMD5(String.format("%s%s%s",
                hasToken ? user.getTokenSecret() : "", appConfig.getAppSecret(), appTimes));
        return FEString.isFine(url);
    }
}
