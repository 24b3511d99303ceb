/*
 * Uploads one log file with a multipart request, sending the app signing fields plus module "log",
 * action "upload" and the caller's flag. Nothing is sent unless setApi("api", false) succeeds;
 * url, appID, appSign and appTimes are read only after that check.
 */
package com.app.cxirui.logic;

import android.os.Handler;

import sccp.fecore.base.FELog;
import sccp.fecore.http.FEHttpRequest;
import sccp.fecore.http.FEHttpfileParam;

/** 日志上传HTTP请求
 *
 */
public class LogHttpLogic extends BaseLogic {

    private static String LOG_TAG = "LogHttpLogic:";

    /**
     * Fixed task ID, so every log upload is queued under the same ID, whatever the caller.
     */
    private static final String uploadTaskID = "upload_log";

    /**
     * 上传一个日志文件（表单字段 "file"），在登录页进入，不带token；回复以 513 消息送到 callBackHandler。
     */
    public static void uploadLog(final String queueName,
                                 final Handler callBackHandler,
                                 final String filePath,
                                 final int flag){
        if(!setApi("api", false)){

            FELog.i(LOG_TAG+"uploadLog", "url is empty");
            // Returning here means no request and no message to callBackHandler.
            return;
        }

        FEHttpRequest.Upload(queueName, uploadTaskID, callBackHandler,
                url,
                new FEHttpfileParam[]{new FEHttpfileParam("file", filePath)},
                "app_id", appID,
                "app_sign", appSign,
                "app_ts", appTimes,
                "module", "log",
                "action", "upload",
                "flag", String.valueOf(flag));
    }
}
