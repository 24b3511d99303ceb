/*
 * Queues background GET fetches. A static FETaskHelper is initialized with the FEHttpFetchTask
 * class name. FetchUrl registers a callback bound to the caller's Handler on the named queue's
 * notify thread, keyed by the URL, then queues a Doc describing the request. FEHttpFetchTask
 * pushes its result under that same URL string.
 */
package sccp.fecore.http;

import android.os.Handler;

import sccp.fecore.base.Doc;
import sccp.fecore.base.FECode;
import sccp.fecore.base.FEString;
import sccp.fecore.notify.FEMessageQueue;
import sccp.fecore.notify.FENotifyHandlThread;
import sccp.fecore.notify.FETaskHelper;

public class FEHttpFetch {

	static FETaskHelper feTaskHelper = null;

	static {

		feTaskHelper = new FETaskHelper();

		feTaskHelper.init("sccp.fecore.http.FEHttpFetchTask", 10, null);
	}

	/**
	 * Returns 601 for an empty URL, 602 when no notify thread exists for queueName, and 0 once the
	 * task is queued.
	 */
	public static int FetchUrl(Handler handler, String queueName, String taskid, String urlStr, String... params) {
		
		if (FEString.isFine(urlStr) == false) {
			return FECode.UrlError;
		}

		FENotifyHandlThread feNotifyHandlThread = FEMessageQueue.GetFENotifyHandlThreadByQueueName(queueName);

		if (feNotifyHandlThread == null) {
			return FECode.ObjectNUll;
		}

		// The callback is registered before the task is queued, so it is already in place when the
		// task pushes its URL-keyed message.
		FEHttpFetchNotifyCallBack feHttpFetchNotifyCallBack = new FEHttpFetchNotifyCallBack();
		feHttpFetchNotifyCallBack.handler = handler;
		feNotifyHandlThread.addtNotifyHandler(feHttpFetchNotifyCallBack, urlStr);

		Doc taskDoc = new Doc();
		taskDoc.put("url", urlStr);
		taskDoc.put("params", params);
		taskDoc.put("method", "GET");
		taskDoc.put("taskid", taskid);

		feTaskHelper.addTask(taskDoc);

		return 0;
	}

}
