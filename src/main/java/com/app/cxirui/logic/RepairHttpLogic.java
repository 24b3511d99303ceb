/*
 * Sends a fault report for one host. It posts module "repair", action "add" with the host ID and
 * the text, plus the signing fields and token. Nothing is sent if setApi("api", true) fails.
 */
package com.app.cxirui.logic;

import android.os.Handler;

import sccp.fecore.base.FELog;
import sccp.fecore.http.FEHttpRequest;

/** 主机报修HTTP请求
 *
 */
public class RepairHttpLogic extends BaseLogic {

    private static String LOG_TAG = "RepairHttpLogic:";

    /**
     * 主机故障报修。
     */
    public static void hostRepair(final String queueName,
                                  final String taskID,
                                  final Handler callBackHandler,
                                  final String hostID,
                                  final String content){
        if(!setApi("api", true)){

            FELog.i(LOG_TAG+"hostRepair", "url is empty");
            return;
        }

        // The host goes in the field "id" and the report text in "content".
        FEHttpRequest.PostJson(queueName, taskID, callBackHandler, 0L,
                url,
                "app_id", appID,
                "app_sign", appSign,
                "app_ts", appTimes,
                "token", appTokenID,
                "module", "repair",
                "action", "add",
                "id", hostID,
                "content", content);
    }
}
