/*
 * Runs a fixed pool of worker threads that share one first-in, first-out queue of task arguments.
 * init builds one FETask instance per thread by reflection from a class name, then starts the
 * threads. addTask queues an argument and wakes a worker, which takes it through getTask. init
 * must run before addTask, because init creates the queue.
 */
package sccp.fecore.notify;

import java.util.Vector;

import sccp.fecore.base.Doc;

public class FETaskHelper {

	
	Vector queue  = null;
	public final int MaxThread = 200;
	
	int actThreadNum = 0;
	FETaskThread[] fetaskthreads =  new FETaskThread[MaxThread];

	
	
	public synchronized void handleIdle() {
		
	}
	
	public int init(String classname,int threadnum,Object ctx){
		queue = new Vector<Object>();
		FETask fetask = null;
		// A request for more than 200 threads is capped at 200, matching the array size.
		if(threadnum > MaxThread){threadnum = MaxThread;};

		for(int i = 0 ; i < threadnum;i++){
			try {
				fetask = (FETask)Class.forName(classname).newInstance();
				fetask.initTask(ctx);
			} catch (Exception e) {				
				e.printStackTrace();
				// A failure returns -1 before any thread has been started.
				return -1;
			}
			fetaskthreads[i] = new FETaskThread(this,fetask);
			fetaskthreads[i].setName(String.format("thread_%s_%d", classname,i));
		}
		
		for(int i=0;i<threadnum;i++){
			fetaskthreads[i].startTask();
		}

		return 0;
	}
	
	public int addTask(Object arg){
		synchronized(this){
			queue.add(arg);
			this.notify();
		}
		return 0;
	}
	
	Doc getTask(){
		while(true){
			synchronized(this){
				if(!queue.isEmpty()){
					// Queued arguments must be Doc instances, or this cast throws in the worker.
					Doc ret = (Doc)queue.firstElement();
					queue.remove(0);
					return ret;
				}
				try {
					// The five-second timeout makes the worker recheck the queue even if a notify
					// was missed.
					this.wait(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
}
