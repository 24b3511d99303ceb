/*
 * Sends the two user-setting requests, fetch and update, to the "api" endpoint through
 * FEHttpRequest.PostJson, each signed with the app id, signature, timestamp and token fields
 * inherited from BaseLogic. Each method first calls setApi("api", true) to prepare the url. When
 * that fails, it logs and returns, so the caller's Handler never gets a reply. Replies arrive
 * asynchronously on the given Handler under the given queue name and task id.
 */
package com.app.cxirui.logic;

import android.os.Handler;

import sccp.fecore.base.FELog;
import sccp.fecore.http.FEHttpRequest;

/** 用户设置HTTP请求
 *
 */
public class SettingHttpLogic extends BaseLogic {

    private static String LOG_TAG = "SettingHttpLogic:";

    /**
     * Thirty days in seconds: 30*24*60*60 = 2,592,000.
     */
    private static long cacheTime = 30*24*60*60;

    public static void getUserSetting(final String queueName, final String taskID,
                                              final Handler callBackHandler){
        // A false result means no url is available, so nothing is queued and callBackHandler gets
        // no reply for this taskID.
        if(!setApi("api", true)){

            FELog.i(LOG_TAG+"getUserSetting", "url is empty");
            return;
        }

        // Arguments after the url are alternating key/value pairs; "module" = "setting" with
        // "action" = "get" picks the fetch operation.
        FEHttpRequest.PostJson(queueName, taskID, callBackHandler, 0L,
                url,
                "app_id", appID,
                "app_sign", appSign,
                "app_ts", appTimes,
                "token", appTokenID,
                "module", "setting",
                "action", "get");
    }

    public static void updateUserSetting(final String queueName, final String taskID,
                                         final Handler callBackHandler,
                                         final String id,
                                         final String is_receive_alarm,
                                         final String is_receive_voice){
        if(!setApi("api", true)){

            FELog.i(LOG_TAG+"updateUserSetting", "url is empty");
            return;
        }

        // Same signed fields as the fetch, with action "update" plus the record id and the two
        // flag strings passed through unchanged.
        FEHttpRequest.PostJson(queueName, taskID, callBackHandler, 0L,
                url,
                "app_id", appID,
                "app_sign", appSign,
                "app_ts", appTimes,
                "token", appTokenID,
                "module", "setting",
                "action", "update",
                "id", id,
                "is_receive_alarm", is_receive_alarm,
                "is_receive_voice", is_receive_voice);
    }
}
