/*
 * Runs on its own thread, popping messages from one named queue and handing each payload to the
 * callback registered for the message's notification name. addtNotifyHandler both records the
 * callback and subscribes the queue to that name, so messages with other names never reach this
 * queue. The loop runs until the cancel flag is set and the current pop returns.
 */
package sccp.fecore.notify;

import java.util.HashMap;

import sccp.fecore.base.FELog;

public class FENotifyHandlThread implements Runnable {
	HashMap<String,FENotifyCallBack> fehandlerMap = new HashMap<String,FENotifyCallBack>();
	boolean cancleFlag =false;
	String messageQueueName = null;
	
	public interface FENotifyHandler{
		int prepareCallBack(Object payload);
		int processCallBack(Object payload);
		int finishCallBack(Object payload);
		
		int setContext(Object ctx);
		Object getContext();
	}
	
	public FENotifyHandlThread(String messageQueueName){
		this.messageQueueName = messageQueueName;
	}
	
	public void addtNotifyHandler(FENotifyCallBack fenotifyhandler,String notify){
		synchronized(fehandlerMap){
			FENotifyCallBack nhandler = fehandlerMap.get(notify);
			// The first callback registered for a name wins, and later registrations for the same
			// name are ignored.
			if(nhandler == null){
				fehandlerMap.put(notify, fenotifyhandler);
				FEMessageQueue.addNotify(this.messageQueueName,notify);
			}
		}
	}
	
	public void setCancleFlag(){
		this.cancleFlag = true;	
	}
	
	@Override
	public void run() {
		while(true != cancleFlag){
			
			FEMessage msg = FEMessageQueue.popMessage(this.messageQueueName);
			if(msg != null){
				FENotifyCallBack nhandler;
				synchronized(fehandlerMap){
					nhandler = fehandlerMap.get(msg.notify);
					if(nhandler == null){					
						continue;//find next;
					}
				}
				// Only finishCallBack is invoked. It runs outside the map lock, so a handler may
				// register further handlers.
				nhandler.finishCallBack(msg.payLoad);
			}
		}
		FELog.Debug("FENotifyHandlThread cancle...");
	}
	
	
}
