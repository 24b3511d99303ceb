/*
 * Forwards a finished upload's FEHttpContent to an Android Handler as a message whose what is
 * FEHttpUpload.UploadHandlerMessageId. The prepare and process stages do nothing.
 */
package sccp.fecore.http;

import android.os.Handler;
import android.os.Message;

import sccp.fecore.notify.FENotifyCallBack;

public class FEHttpUploadNotifyCallBack implements FENotifyCallBack {
    Handler handler = null;
    Object context = null;

    public int setContext(Object o) {
        context = o;
        return 0;
    }

    public Object getContext() {
        return context;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public int prepareCallBack(Object o){
        return 0;
    }

    @Override
    public int processCallBack(Object o) {
        return 0;
    }

    /**
     * setHandler must have been called first, as FEHttpUpload.Upload does, and the payload must be
     * an FEHttpContent.
     */
    @Override
    public int finishCallBack(Object o) {
        Message message = handler.obtainMessage();
        message.what = FEHttpUpload.UploadHandlerMessageId;
        FEHttpContent feHttpContent = (FEHttpContent) o;
        message.obj = feHttpContent;
        handler.sendMessage(message);
        return 0;
    }
}
