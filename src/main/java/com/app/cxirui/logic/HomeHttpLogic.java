/*
 * Sends home-page and host-control requests to the "api" endpoint using BaseLogic's shared signing
 * fields. Every method calls setApi("api", true) first and logs and returns without a request when
 * the url is empty. Otherwise it posts app_id, app_sign, app_ts and token with a "module" ("home"
 * or "host"), an "action", and usually the host id as "id". Responses go to callBackHandler under
 * the queue name and task id. Only getHostStatusList uses PostJsonRefresh with cacheTime; every
 * other call passes 0L.
 */
package com.app.cxirui.logic;

import android.os.Handler;

import sccp.fecore.base.FELog;
import sccp.fecore.http.FEHttpRequest;

/** 首页与主机HTTP请求
 *
 */
public class HomeHttpLogic extends BaseLogic {

    /**
     * Joined with the method name to form each log tag, for example "HomeHttpLogic:getHostState".
     */
    private static String LOG_TAG = "HomeHttpLogic:";

    /**
     * 30*24*60*60 = 2,592,000, the number of seconds in 30 days. The product is computed in int,
     * where it fits, and then widened to long.
     */
    private static long cacheTime = 30*24*60*60;

    /**
     * 首页信息（消息、主机、广告）；hostID 为空时取默认主机。
     */
    public static void getHomeInfo(final String queueName,
                                   final String taskID,
                                   final Handler callBackHandler,
                                   final String hostID){
        if(!setApi("api", true)){

            FELog.i(LOG_TAG+"getHomeInfo", "url is empty");
            return;
        }

        // The "id" pair is always included, so a caller wanting the default host passes an empty
        // id rather than leaving it out.
        FEHttpRequest.PostJson(queueName, taskID, callBackHandler, 0L,
                url,
                "app_id", appID,
                "app_sign", appSign,
                "app_ts", appTimes,
                "token", appTokenID,
                "module", "home",
                "action", "get",
                "id", hostID);
    }

    /**
     * 用户可操作的主机列表。
     */
    public static void getHostList(final String queueName,
                                   final String taskID,
                                   final Handler callBackHandler){
        if(!setApi("api", true)){

            FELog.i(LOG_TAG+"getHostList", "url is empty");
            return;
        }

        // The only host call without an "id"; the module also changes here from "home" to "host".
        FEHttpRequest.PostJson(queueName, taskID, callBackHandler, 0L,
                url,
                "app_id", appID,
                "app_sign", appSign,
                "app_ts", appTimes,
                "token", appTokenID,
                "module", "host",
                "action", "list");
    }

    /**
     * 主机状态与防区状态。
     */
    public static void getHostState(final String queueName,
                                    final String taskID,
                                    final Handler callBackHandler,
                                    final String hostID){
        if(!setApi("api", true)){

            FELog.i(LOG_TAG+"getHostState", "url is empty");
            return;
        }

        // get_state and updateHostStatus's refresh_state send the same fields and differ only in
        // the action name.
        FEHttpRequest.PostJson(queueName, taskID, callBackHandler, 0L,
                url,
                "app_id", appID,
                "app_sign", appSign,
                "app_ts", appTimes,
                "token", appTokenID,
                "module", "host",
                "action", "get_state",
                "id", hostID);
    }

    /**
     * 收到推送后重新读取主机状态。
     */
    public static void updateHostStatus(final String queueName,
                                        final String taskID,
                                        final Handler callBackHandler,
                                        final String hostID){
        if(!setApi("api", true)){

            FELog.i(LOG_TAG+"updateHostStatus", "url is empty");
            return;
        }

        FEHttpRequest.PostJson(queueName, taskID, callBackHandler, 0L,
                url,
                "app_id", appID,
                "app_sign", appSign,
                "app_ts", appTimes,
                "token", appTokenID,
                "module", "host",
                "action", "refresh_state",
                "id", hostID);
    }

    /**
     * 布防。
     */
    public static void openDefense(final String queueName,
                                   final String taskID,
                                   final Handler callBackHandler,
                                   final String hostID){
        if(!setApi("api", true)){

            FELog.i(LOG_TAG+"openDefense", "url is empty");
            return;
        }

        // open_defense, close_defense and force_defense requests all have one shape: the common
        // fields, module "host", the action, and the host id.
        FEHttpRequest.PostJson(queueName, taskID, callBackHandler, 0L,
                url,
                "app_id", appID,
                "app_sign", appSign,
                "app_ts", appTimes,
                "token", appTokenID,
                "module", "host",
                "action", "open_defense",
                "id", hostID);
    }

    /**
     * 撤防。
     */
    public static void closeDefense(final String queueName,
                                    final String taskID,
                                    final Handler callBackHandler,
                                    final String hostID){
        if(!setApi("api", true)){

            FELog.i(LOG_TAG+"closeDefense", "url is empty");
            return;
        }

        FEHttpRequest.PostJson(queueName, taskID, callBackHandler, 0L,
                url,
                "app_id", appID,
                "app_sign", appSign,
                "app_ts", appTimes,
                "token", appTokenID,
                "module", "host",
                "action", "close_defense",
                "id", hostID);
    }

    /**
     * 强制布防。
     */
    public static void forceDefense(final String queueName,
                                    final String taskID,
                                    final Handler callBackHandler,
                                    final String hostID){
        if(!setApi("api", true)){

            FELog.i(LOG_TAG+"forceDefense", "url is empty");
            return;
        }

        // force_defense is its own action, separate from open_defense. The caller chooses which to
        // send, and this layer never retries one as the other.
        FEHttpRequest.PostJson(queueName, taskID, callBackHandler, 0L,
                url,
                "app_id", appID,
                "app_sign", appSign,
                "app_ts", appTimes,
                "token", appTokenID,
                "module", "host",
                "action", "force_defense",
                "id", hostID);
    }

    /**
     * 操作后结束轮询。
     */
    public static void finishAction(final String queueName,
                                    final String taskID,
                                    final Handler callBackHandler,
                                    final String hostID){
        if(!setApi("api", true)){

            FELog.i(LOG_TAG+"finishAction", "url is empty");
            return;
        }

        // finish_action carries only the host id. Nothing in this class ties it to an earlier
        // defense request; the caller decides when to send it.
        FEHttpRequest.PostJson(queueName, taskID, callBackHandler, 0L,
                url,
                "app_id", appID,
                "app_sign", appSign,
                "app_ts", appTimes,
                "token", appTokenID,
                "module", "host",
                "action", "finish_action",
                "id", hostID);
    }

    /**
     * 主机操作记录（分页，page 从1开始）；按 taskID 缓存，先给缓存再给网络结果。
     */
    public static void getHostStatusList(final String queueName,
                                         final String taskID,
                                         final Handler callBackHandler,
                                         final String hostID,
                                         final int page,
                                         final int pageSize){
        if(!setApi("api", true)){

            FELog.i(LOG_TAG+"getHostStatusList", "url is empty");
            return;
        }

        // PostJsonRefresh gets cacheTime where the other calls pass 0L. page and pageSize are sent
        // as decimal strings: page 2 with pageSize 20 sends "2" and "20", and the first page is 1.
        FEHttpRequest.PostJsonRefresh(queueName, taskID, callBackHandler, cacheTime,
                url,
                "app_id", appID,
                "app_sign", appSign,
                "app_ts", appTimes,
                "token", appTokenID,
                "module", "host",
                "action", "status_list",
                "id", hostID,
                "page", String.valueOf(page),
                "page_size", String.valueOf(pageSize));
    }

    /**
     * 主机操作记录（分页），不缓存。
     */
    public static void getHostStatusListNoCache(final String queueName,
                                                final String taskID,
                                                final Handler callBackHandler,
                                                final String hostID,
                                                final int page,
                                                final int pageSize){
        if(!setApi("api", true)){

            FELog.i(LOG_TAG+"getHostStatusListNoCache", "url is empty");
            return;
        }

        // Sends exactly the fields of getHostStatusList. The only differences are plain PostJson
        // and 0L in place of cacheTime.
        FEHttpRequest.PostJson(queueName, taskID, callBackHandler, 0L,
                url,
                "app_id", appID,
                "app_sign", appSign,
                "app_ts", appTimes,
                "token", appTokenID,
                "module", "host",
                "action", "status_list",
                "id", hostID,
                "page", String.valueOf(page),
                "page_size", String.valueOf(pageSize));
    }
}
