/*
 * Queues multipart file uploads on a shared FETaskHelper that runs FEHttpUploadTask, and routes
 * each result to an Android Handler. Upload registers an FEHttpUploadNotifyCallBack for the task
 * id on the named queue's notify thread before queuing the task, so the finish message has a
 * receiver.
 */
package sccp.fecore.http;

import android.os.Handler;

import sccp.fecore.base.Doc;
import sccp.fecore.base.FECode;
import sccp.fecore.base.FEString;
import sccp.fecore.notify.FEMessageQueue;
import sccp.fecore.notify.FENotifyHandlThread;
import sccp.fecore.notify.FETaskHelper;

public class FEHttpUpload {
    public static final int UploadHandlerMessageId = 513;
    static FETaskHelper feTaskHelper = null;
    public static int FEHttpUploadTimeOutSec = 60;
    static {
        feTaskHelper = new FETaskHelper();
        feTaskHelper.init("sccp.fecore.http.FEHttpUploadTask", 2, null);
    }

    /**
     * Zero and negative values are ignored, keeping the previous timeout.
     */
    public static void SetHttpUploadTimeOutSec(int timeOutSec) {
        if (timeOutSec > 0) {
            FEHttpUploadTimeOutSec = timeOutSec;
        }
    }

    /**
     * Returns UrlError for an empty url, ObjectNUll when queueName has no notify thread, and
     * otherwise 0 once the task is queued. params are alternating form field names and values.
     */
    public static int Upload(String queueName, String taskid, Handler handler, String url, FEHttpfileParam[] fileParams,  String... params) {
        int ret = 0;
        FENotifyHandlThread feNotifyHandlThread = null;
        if (!FEString.isFine(url))
            return FECode.UrlError;
        feNotifyHandlThread = FEMessageQueue.GetFENotifyHandlThreadByQueueName(queueName);
        if (feNotifyHandlThread == null)
            return FECode.ObjectNUll;

        FEHttpUploadNotifyCallBack feHttpUploadNotifyCallBack = new FEHttpUploadNotifyCallBack();
        feHttpUploadNotifyCallBack.setHandler(handler);
        feNotifyHandlThread.addtNotifyHandler(feHttpUploadNotifyCallBack, taskid);

        Doc doc = new Doc();
        doc.put("taskid", taskid);
        doc.put("url", url);
        doc.put("params", params);
        doc.put("fileParams", fileParams);
        feTaskHelper.addTask(doc);
        return ret;
    }
}
