/*
 * Dispatches each task to one of three subtasks created once in initTask, chosen in setTaskArg by
 * the Doc's TaskClassName. initTask must run before setTaskArg. The start, end and getTaskName
 * calls forward to the chosen subtask, and the first two return ObjectNUll when no name matched.
 */
package sccp.fecore.http;

import sccp.fecore.base.Doc;
import sccp.fecore.base.FECode;
import sccp.fecore.notify.FETask;

public class FEHttpMainTask implements FETask {

	FETask feHttpRequestTask = null;
	FETask feHttpUploadTask = null;
	FETask feHttpImageTask = null;
	FETask feTask = null;
	Object ctx = null;

	public void initTask(Object ctx_) {
		ctx = ctx_;

		feHttpRequestTask = new FEHttpRequestTask();
		feHttpRequestTask.initTask(ctx);

		feHttpUploadTask = new FEHttpUploadTask();
		feHttpUploadTask.initTask(ctx);
		
		//fe image task
	
		feHttpImageTask = new FEHttpImageTask();
		feHttpImageTask.initTask(ctx);

	}

	public void setTaskArg(Object doc_) {
		
		// A null or non-Doc argument leaves the previous selection in place.
		if (doc_ != null && doc_ instanceof Doc) {
			Doc argDoc = (Doc) doc_;
			if (argDoc.get("TaskClassName", "none").equals("FEHttpRequestTask"))
				feTask = feHttpRequestTask;
			else if (argDoc.get("TaskClassName", "none").equals("FEHttpUploadTask"))
				feTask = feHttpUploadTask;
			
			else if (argDoc.get("TaskClassName", "none").equals("FEHttpImageTask"))
				feTask = feHttpImageTask;
			
			else
				feTask = null;

			if (feTask != null)
				feTask.setTaskArg(doc_);
		}
	}

	public int startTaskCallBack(Object t_) {

		if (feTask == null)
			return FECode.ObjectNUll;

		// The subtask's return code is not passed on; 0 means only that a subtask was selected.
		feTask.startTaskCallBack(t_);

		return 0;
	}

	public int endTaskCallBack() {
		if (feTask == null)
			return FECode.ObjectNUll;

		feTask.endTaskCallBack();

		return 0;
	}

	public String getTaskName() {

		if (feTask == null)
			return "FEHttpMainTask";
		else
			return feTask.getTaskName();
	}

}
