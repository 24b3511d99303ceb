/*
 * Keeps a process-wide registry of named message queues and their handler threads in two static
 * maps. startMessageQueue registers a queue and runs an FENotifyHandlThread on it, and handlers
 * subscribe notification names through addNotify. pushMessage appends a message to each registered
 * queue subscribed to its name and wakes the waiting thread, while popMessage blocks the handler
 * thread until something arrives. Queue contents and subscriptions are guarded by the
 * MessageQueueMap lock, and the thread map by the class lock.
 */
package sccp.fecore.notify;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import sccp.fecore.base.FEConf;

public class FEMessageQueue {

	public static HashMap<String, MessageQueue> MessageQueueMap = new HashMap<String, MessageQueue>();
	public static HashMap<String, FENotifyHandlThread> FENotifyHandlThreadMap = new HashMap<String, FENotifyHandlThread>();
	
	static public void addNotify(String messageQueueName,String notify){
		synchronized(MessageQueueMap){
			MessageQueue mq = MessageQueueMap.get(messageQueueName);
			if(null != mq){
				// The stored value is only a marker, because pushMessage tests for the key alone.
				// A name sent to an unregistered queue is dropped.
				mq.notifyMap.put(notify, messageQueueName);
			}
		}
	}
	
	static public void removeNotify(String messageQueueName,String nofiy){
		synchronized(MessageQueueMap){
			MessageQueue mq = MessageQueueMap.get(messageQueueName);
			if(null != mq){
				mq.notifyMap.remove(nofiy);
			}
		}
	}
	
	static public void registerMessageQueue(String messageQueueName){
		synchronized(MessageQueueMap){
			MessageQueue mq = MessageQueueMap.get(messageQueueName);
			// Registering twice keeps the existing queue, along with its pending messages and
			// subscriptions.
			if(null == mq){
				mq = new MessageQueue();
				MessageQueueMap.put(messageQueueName, mq);
			}
		}
	}
	
	static public void unRegisterMessageQueue(String messageQueueName){
		synchronized(MessageQueueMap){
			MessageQueueMap.remove(messageQueueName);
		}
	}
	
	static synchronized public FENotifyHandlThread GetFENotifyHandlThreadByQueueName(String messageQueueName){		
		return FENotifyHandlThreadMap.get(messageQueueName);
	}
	
	static synchronized void PutFENotifyHandlThreadByQueueName(String messageQueueName,FENotifyHandlThread ht){
		// Passing null removes the entry, which is how stopMessageQueue clears it.
		if(null == ht)
			FENotifyHandlThreadMap.remove(messageQueueName);
		else
			FENotifyHandlThreadMap.put(messageQueueName, ht);
	}
	
	static public void startMessageQueue(String messageQueueName){
		// The queue must exist before the thread runs, since popMessage returns null at once for
		// an unknown name.
		registerMessageQueue(messageQueueName);
		FENotifyHandlThread msgqueuehandler = new FENotifyHandlThread(messageQueueName);
		PutFENotifyHandlThreadByQueueName(messageQueueName,msgqueuehandler);
		Thread thread = new Thread(msgqueuehandler);
		thread.start();
	}
	
	static public void stopMessageQueue(String messageQueueName){
		FENotifyHandlThread mqthread =GetFENotifyHandlThreadByQueueName(messageQueueName);
		// The handler loop checks the flag only between pops. Unregistering next makes the pending
		// pop return null within about a second, and the thread then leaves its loop.
		mqthread.setCancleFlag();
		unRegisterMessageQueue(messageQueueName);
		PutFENotifyHandlThreadByQueueName(messageQueueName,null);
	}
	
	
	
	/**
	 * Blocks until a message arrives; returns null when the queue is not registered, or was stopped
	 * and registered again while waiting.
	 */
	static public FEMessage popMessage(String messageQueueName){

		MessageQueue mq = null;
		while(true){
			FEMessage ret = null;
			synchronized(MessageQueueMap){
				MessageQueue waited = mq;
				mq = MessageQueueMap.get(messageQueueName);
				// A queue stopped and registered again under this name belongs to the new thread.
				if(null == mq || (null != waited && waited != mq)){
					return null;
				}else if(mq.queue.isEmpty()){
					
				}else{
					ret = (FEMessage)mq.queue.firstElement();
					mq.queue.remove(0);
				}
				if(null != ret){
					return ret;
				}
			}//synchronized(MessageQueueMap)
			//如果没有消息在掉等待
			try{
				// The map lock is released before this wait, so a push can land in between. The
				// timeout bounds how long such a missed wakeup delays the pop.
				synchronized(mq){
					mq.wait(1000);//一秒防止丢失通知
					if(FEConf.GCInEvent){
						System.gc();
					}
				}
			}catch(InterruptedException e){
				e.printStackTrace();
			}
			
		}//while(true)
		
	}
	
	static public int pushMessage(FEMessage fmsg){
		synchronized(MessageQueueMap){
			Set<String> mkset = MessageQueueMap.keySet();
			if(null == mkset){return -1;}
			
			Iterator<String> i = mkset.iterator();
			
			while(i.hasNext()){
				String messageQueueName = i.next();
				MessageQueue msq = MessageQueueMap.get(messageQueueName);
				if(null != msq){
					// Each subscribed queue gets the same FEMessage object, not a copy.
					String notify = msq.notifyMap.get(fmsg.notify);
					if(notify != null){
						msq.queue.add(fmsg);
						// notify must be called while holding msq's monitor, and it wakes one
						// thread waiting on that queue in popMessage.
						synchronized (msq) {
							msq.notify();
						}
					}
				}
			}//while(...
		}
		// Returns 0 whether or not any queue received the message.
		return 0;
	}
	
	
}
