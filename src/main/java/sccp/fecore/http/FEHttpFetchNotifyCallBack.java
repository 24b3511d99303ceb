package sccp.fecore.http;

import android.os.Handler;
import android.os.Message;

import sccp.fecore.notify.FENotifyCallBack;

/**
 * Forwards a finished FEHttpContent to a Handler as message what=1.
 */
public class FEHttpFetchNotifyCallBack implements FENotifyCallBack {

	Handler handler = null;

	public int prepareCallBack(Object ctx) {

		return 0;
	}

	public int processCallBack(Object ctx) {
		
		return 0;
	}

	/**
	 * handler is never assigned in this class, so it must be set before this runs.
	 */
	public int finishCallBack(Object ctx) {

		Message mesg = handler.obtainMessage();
		mesg.what = 1;

		FEHttpContent feHttpContent = (FEHttpContent) ctx;

		mesg.obj = feHttpContent;

		handler.sendMessage(mesg);

		return 0;
	}

}
