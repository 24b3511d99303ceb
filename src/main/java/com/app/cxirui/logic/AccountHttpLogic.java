/*
 * Sends the child-account requests to the "api" endpoint. Each method first calls setApi("api",
 * true), which fills BaseLogic's shared static url, app id, timestamp, token and signature. If the
 * url comes back empty, the method logs and returns without sending. Otherwise it passes PostJson
 * the common fields, "module" "account", an "action", and the call's own fields. Because those
 * static fields are overwritten by every setApi, the PostJson call must directly follow setApi in
 * the same method.
 */
package com.app.cxirui.logic;

import android.os.Handler;

import sccp.fecore.base.FELog;
import sccp.fecore.http.FEHttpRequest;

/** 子账号管理HTTP请求
 *
 */
public class AccountHttpLogic extends BaseLogic {

    /**
     * Joined with the method name to form each log tag, for example
     * "AccountHttpLogic:getChildAccountList".
     */
    private static String LOG_TAG = "AccountHttpLogic:";

    /**
     * 子账号列表。
     */
    public static void getChildAccountList(final String queueName,
                                           final String taskID,
                                           final Handler callBackHandler){
        // true makes setApi send the logged-in user's token and mix the token secret into the
        // signature, so these calls need a signed-in user.
        if(!setApi("api", true)){

            FELog.i(LOG_TAG+"getChildAccountList", "url is empty");
            return;
        }

        // Arguments after the URL are name, value pairs in order: "app_id" pairs with appID,
        // "module" with "account", and so on. Their values are the statics set one line above.
        FEHttpRequest.PostJson(queueName, taskID, callBackHandler, 0L,
                url,
                "app_id", appID,
                "app_sign", appSign,
                "app_ts", appTimes,
                "token", appTokenID,
                "module", "account",
                "action", "list");
    }

    /**
     * 新建子账号时可授权的主机列表。
     */
    public static void getChildAccountHostDefenceList(final String queueName,
                                                      final String taskID,
                                                      final Handler callBackHandler){
        if(!setApi("api", true)){

            FELog.i(LOG_TAG+"getChildAccountHostDefenceList", "url is empty");
            return;
        }

        // Same common fields as the list call; only the action differs.
        FEHttpRequest.PostJson(queueName, taskID, callBackHandler, 0L,
                url,
                "app_id", appID,
                "app_sign", appSign,
                "app_ts", appTimes,
                "token", appTokenID,
                "module", "account",
                "action", "host_list");
    }

    /**
     * 读取一个子账号的权限与主机授权（编辑前）。
     */
    public static void editChildAccount(final String queueName,
                                        final String taskID,
                                        final Handler callBackHandler,
                                        final String uid){
        if(!setApi("api", true)){

            FELog.i(LOG_TAG+"editChildAccount", "url is empty");
            return;
        }

        // The uid identifies the child account; the same key is sent by deleteChildAccount and
        // saveChildAccount.
        FEHttpRequest.PostJson(queueName, taskID, callBackHandler, 0L,
                url,
                "app_id", appID,
                "app_sign", appSign,
                "app_ts", appTimes,
                "token", appTokenID,
                "module", "account",
                "action", "get",
                "uid", uid);
    }

    /**
     * 删除子账号。
     */
    public static void deleteChildAccount(final String queueName,
                                          final String taskID,
                                          final Handler callBackHandler,
                                          final String uid){
        if(!setApi("api", true)){

            FELog.i(LOG_TAG+"deleteChildAccount", "url is empty");
            return;
        }

        // action "delete" with the uid of the account to remove. This layer has no confirmation
        // step: the request is sent as soon as the url is set.
        FEHttpRequest.PostJson(queueName, taskID, callBackHandler, 0L,
                url,
                "app_id", appID,
                "app_sign", appSign,
                "app_ts", appTimes,
                "token", appTokenID,
                "module", "account",
                "action", "delete",
                "uid", uid);
    }

    /**
     * 新建子账号；hosts 为授权主机id以"-"连接。
     */
    public static void addChildAccount(final String queueName,
                                       final String taskID,
                                       final Handler callBackHandler,
                                       final String account,
                                       final String password,
                                       final String contact,
                                       final String phone,
                                       final String isOpenDefense,
                                       final String isCloseDefense,
                                       final String isVideo,
                                       final String isCreateAccount,
                                       final String hosts){
        if(!setApi("api", true)){

            FELog.i(LOG_TAG+"addChildAccount", "url is empty");
            return;
        }

        // Some field names differ from the parameter names: contact is sent as "username" and
        // account as "user_account", the same keys AccountManageAdapter reads from list rows. The
        // four permission flags are sent as the strings given. hosts joins host ids with "-": ids
        // 3, 7 and 12 become "3-7-12".
        FEHttpRequest.PostJson(queueName, taskID, callBackHandler, 0L,
                url,
                "app_id", appID,
                "app_sign", appSign,
                "app_ts", appTimes,
                "token", appTokenID,
                "module", "account",
                "action", "add",
                "user_account", account,
                "password", password,
                "username", contact,
                "user_phone", phone,
                "is_open_defense", isOpenDefense,
                "is_close_defense", isCloseDefense,
                "is_video", isVideo,
                "is_create_account", isCreateAccount,
                "hosts", hosts);
    }

    /**
     * 保存子账号的权限与主机授权。
     */
    public static void saveChildAccount(final String queueName,
                                        final String taskID,
                                        final Handler callBackHandler,
                                        final String uid,
                                        final String isOpenDefense,
                                        final String isCloseDefense,
                                        final String isVideo,
                                        final String isCreateAccount,
                                        final String hosts){
        if(!setApi("api", true)){

            FELog.i(LOG_TAG+"saveChildAccount", "url is empty");
            return;
        }

        // action "update" sends the same permission and host keys as addChildAccount but names the
        // account by uid. It carries no account, password, contact or phone, so this call cannot
        // change them.
        FEHttpRequest.PostJson(queueName, taskID, callBackHandler, 0L,
                url,
                "app_id", appID,
                "app_sign", appSign,
                "app_ts", appTimes,
                "token", appTokenID,
                "module", "account",
                "action", "update",
                "uid", uid,
                "is_open_defense", isOpenDefense,
                "is_close_defense", isCloseDefense,
                "is_video", isVideo,
                "is_create_account", isCreateAccount,
                "hosts", hosts);
    }
}
