package sccp.fecore.base;

import java.util.Vector;

/**
 * Single worker thread that runs log tasks in FIFO order; the thread is created here and started
 * only by startQueue.
 */
public class FELogQueue implements Runnable {
    public boolean actThread = true;
    Vector queue = null;
    Thread thread = null;

    public FELogQueue(){
        this.queue = new Vector();
        this.thread = new Thread(this);
    }

    /**
     * Blocks until a task arrives and never returns null; an interrupt only prints and waits
     * again.
     */
    FELogTask getTask(){
        for (;;){
            synchronized (this){
                if (!queue.isEmpty()){
                    FELogTask task = (FELogTask)queue.firstElement();
                    queue.remove(0);
                    return task;
                }
                try {
                    wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void addTask(FELogTask task){
        synchronized (this) {
            queue.add(task);
            notify();
        }
    }

    /**
     * Thread.start throws if called twice, so the queue can be started only once.
     */
    void startQueue(){
        actThread = true;
        thread.start();
    }

    void stopQueue(){
        actThread = false;
    }

    //consume task ....
    public void run(){
        while ( actThread ){
            FELogTask task = getTask();
            if(task!=null){
                task.taskFunc();
            }
        }
    }
}
