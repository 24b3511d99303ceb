/*
 * Builds the login, config and account requests. Each method first calls setApi and stops with a
 * log line if it fails. Otherwise it posts one JSON request with the shared app_id, app_sign and
 * app_ts fields, a module/action pair and its own fields. The reply goes to callBackHandler under
 * the caller's queueName and taskID. The two config lookups use setApi("config", false) and the
 * rest use "api". Every method that passes true to setApi also sends token = appTokenID, and every
 * one that passes false sends no token field.
 */
package com.app.cxirui.logic;

import android.os.Handler;

import sccp.fecore.base.FELog;
import sccp.fecore.http.FEHttpRequest;

/** 登录、配置与用户HTTP请求
 *
 */
public class LoginHttpLogic extends BaseLogic {

    private static String LOG_TAG = "LoginHttpLogic:";

    /**
     * 取公司配置（按已保存的公司代码），发往配置服务器，不带token。
     */
    public static void getAppConfig(final String queueName,
                                    final String taskID,
                                    final Handler callBackHandler,
                                    final String code){
        // When setApi fails, the method only logs and returns, so callBackHandler never gets a
        // message for this taskID.
        if(!setApi("config", false)){

            FELog.i(LOG_TAG+"getAppConfig", "url is empty");
            return;
        }

        // The arguments after url are read as name/value pairs, so a new field needs both its name
        // and its value, in that order.
        FEHttpRequest.PostJson(queueName, taskID, callBackHandler, 0L,
                url,
                "app_id", appID,
                "app_sign", appSign,
                "app_ts", appTimes,
                "module", "config",
                "action", "get",
                "code", code);
    }

    /**
     * 取公司配置（按首次登录输入的区域代码），发往配置服务器，不带token。
     */
    public static void newGetConfig(final String queueName,
                                    final String taskID,
                                    final Handler callBackHandler,
                                    final String areaCode){
        // Uses the same config endpoint as getAppConfig but looks the company up by area code
        // (action get_by_area_code) instead of by the saved code.
        if(!setApi("config", false)){

            FELog.i(LOG_TAG+"newGetConfig", "url is empty");
            return;
        }

        FEHttpRequest.PostJson(queueName, taskID, callBackHandler, 0L,
                url,
                "app_id", appID,
                "app_sign", appSign,
                "app_ts", appTimes,
                "module", "config",
                "action", "get_by_area_code",
                "area_code", areaCode);
    }

    /**
     * 登录，不带token；回复给出 obj_token 与 obj_user。
     */
    public static void login(final String queueName,
                             final String taskID,
                             final Handler callBackHandler,
                             final String account,
                             final String password){
        // Passes false, matching the absence of a token field in the request below.
        if(!setApi("api", false)){

            FELog.i(LOG_TAG+"login", "url is empty");
            return;
        }

        // Account and password are forwarded exactly as the caller gives them, so any hashing or
        // trimming must happen before this call.
        FEHttpRequest.PostJson(queueName, taskID, callBackHandler, 0L,
                url,
                "app_id", appID,
                "app_sign", appSign,
                "app_ts", appTimes,
                "module", "user",
                "action", "login",
                "account", account,
                "password", password);
    }

    /**
     * 退出登录。
     */
    public static void logout(final String queueName,
                              final String taskID,
                              final Handler callBackHandler){
        if(!setApi("api", true)){

            FELog.i(LOG_TAG+"logout", "url is empty");
            return;
        }

        // appTokenID is read when this line runs, so logout must be called before anything clears
        // the stored token, or the request carries the cleared value.
        FEHttpRequest.PostJson(queueName, taskID, callBackHandler, 0L,
                url,
                "app_id", appID,
                "app_sign", appSign,
                "app_ts", appTimes,
                "token", appTokenID,
                "module", "user",
                "action", "logout");
    }

    /**
     * 获取自己是否有未读推送消息。
     */
    public static void getUnReadPush(final String queueName,
                                     final String taskID,
                                     final Handler callBackHandler){
        if(!setApi("api", true)){

            FELog.i(LOG_TAG+"getUnReadPush", "url is empty");
            return;
        }

        // Sends only the signing fields and the token; the unread state comes back in the reply.
        FEHttpRequest.PostJson(queueName, taskID, callBackHandler, 0L,
                url,
                "app_id", appID,
                "app_sign", appSign,
                "app_ts", appTimes,
                "token", appTokenID,
                "module", "push",
                "action", "get_unread");
    }

    /**
     * 忘记密码：按账号取客服联系方式（obj_contact_way），不带token。
     */
    public static void findPassword(final String queueName,
                                    final String taskID,
                                    final Handler callBackHandler,
                                    final String account){
        // Needs only the account and no token, so it can run from the login screen.
        if(!setApi("api", false)){

            FELog.i(LOG_TAG+"findPassword", "url is empty");
            return;
        }

        // Same kind of contact reply as getContactService, but chosen by the account typed in
        // rather than by the current token.
        FEHttpRequest.PostJson(queueName, taskID, callBackHandler, 0L,
                url,
                "app_id", appID,
                "app_sign", appSign,
                "app_ts", appTimes,
                "module", "user",
                "action", "find_password",
                "account", account);
    }

    /**
     * 联系客服：取当前用户的客服联系方式（obj_contact_way）。
     */
    public static void getContactService(final String queueName,
                                         final String taskID,
                                         final Handler callBackHandler){
        if(!setApi("api", true)){

            FELog.i(LOG_TAG+"getContactService", "url is empty");
            return;
        }

        // Has no account field; the server can only tell the user apart by the token.
        FEHttpRequest.PostJson(queueName, taskID, callBackHandler, 0L,
                url,
                "app_id", appID,
                "app_sign", appSign,
                "app_ts", appTimes,
                "token", appTokenID,
                "module", "user",
                "action", "get_contact_service");
    }

    /**
     * 修改密码。
     */
    public static void editPassword(final String queueName,
                                    final String taskID,
                                    final Handler callBackHandler,
                                    final String oldPassword,
                                    final String newPassword,
                                    final String newPasswordAgain){
        if(!setApi("api", true)){

            FELog.i(LOG_TAG+"editPassword", "url is empty");
            return;
        }

        // The three password fields are forwarded unchecked; nothing here compares newPassword
        // with newPasswordAgain.
        FEHttpRequest.PostJson(queueName, taskID, callBackHandler, 0L,
                url,
                "app_id", appID,
                "app_sign", appSign,
                "app_ts", appTimes,
                "token", appTokenID,
                "module", "user",
                "action", "edit_password",
                "old_password", oldPassword,
                "new_password", newPassword,
                "new_password_again", newPasswordAgain);
    }

    /**
     * 在线心跳。
     */
    public static void onLine(final String queueName,
                              final String taskID,
                              final Handler callBackHandler){
        if(!setApi("api", true)){

            FELog.i(LOG_TAG+"onLine", "url is empty");
            return;
        }

        // Each call sends a single heartbeat request; repeating it on a schedule is left to the
        // caller.
        FEHttpRequest.PostJson(queueName, taskID, callBackHandler, 0L,
                url,
                "app_id", appID,
                "app_sign", appSign,
                "app_ts", appTimes,
                "token", appTokenID,
                "module", "user",
                "action", "online");
    }
}
