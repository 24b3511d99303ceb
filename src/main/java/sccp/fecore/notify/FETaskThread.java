/*
 * Wraps one pool thread that repeatedly takes an argument from its FETaskHelper and passes it to
 * its own FETask. It calls setTaskArg, startTaskCallBack and endTaskCallBack, in that order.
 */
package sccp.fecore.notify;

import sccp.fecore.base.Doc;

class FETaskThread implements Runnable {
	FETaskHelper fetaskhelper = null;
	Thread thread = null;
	String name = "none";
	boolean actThead = true;
	FETask fetask =null;
	public FETaskThread(FETaskHelper fetaskhelper,FETask fetask) {
		this.fetaskhelper = fetaskhelper;
		this.fetask = fetask;
		thread = new Thread(this);
	}
	
	int startTask(){
		thread.setUncaughtExceptionHandler(new SimpleUncaughtExceptionHandler());
		thread.start();
		return 0;
	}
	void setName(String threadName){
		name = threadName;
		thread.setName(threadName);
	}
	
	@Override
	public void run() {
		while(actThead){
			try {
				Doc taskarg = fetaskhelper.getTask();
				
				fetask.setTaskArg(taskarg);
				fetask.startTaskCallBack(thread);
				fetask.endTaskCallBack();
				
				
			} catch (Exception e) {				
				e.printStackTrace();
			}
		}
	}

}
