/*
 * Delivers a finished HTTP result to an Android Handler. The prepare and process steps do nothing.
 * finishCallBack casts the context object to FEHttpContent and runs the optional processor on the
 * calling thread. It then sends the content to the Handler as a RequestHandlerMessageId message.
 */
package sccp.fecore.http;

import android.os.Handler;
import android.os.Message;

import sccp.fecore.notify.FENotifyCallBack;

public class FEHttpRequestNotifyCallBack implements FENotifyCallBack {

	
	FEHttpContentProcessor feHttpContentProcessor = null;
	android.os.Handler handler = null;
	
	Object context = null ;
	
	public int setContext(Object contextObject) {
		this.context = contextObject ;
		return 0 ;
	}

	public Object getContext() {
		return context;
	}

	
	
	public void setHandler(android.os.Handler contextObject) {
		this.handler = contextObject;
	}

	public void setContentProcess(FEHttpContentProcessor feHttpContentProcessor) {
		this.feHttpContentProcessor = feHttpContentProcessor;
	}

	@Override
	public int prepareCallBack(Object contextObject) {
		return 0; // 无需准备
	}

	@Override
	public int processCallBack(Object contextObject) {
		return 0;// 无需处理
	}

	@Override
	public int finishCallBack(Object contextObject) {
		// 注意：如果有处理拼装数据工作，会在本线程中完成，
		// 之后利用handler异步处理消息

		android.os.Message m = handler.obtainMessage();
		m.what = FEHttpRequest.RequestHandlerMessageId;

		FEHttpContent feHttpContent = (FEHttpContent) contextObject ;
		m.obj = feHttpContent;
		// The processor runs before sendMessage, so the Handler receives the content after
		// processing.
		if (feHttpContentProcessor != null) {
			feHttpContentProcessor.process(feHttpContent);
		}

		handler.sendMessage(m);

		return 0;
	}

}
