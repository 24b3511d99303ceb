package sccp.fecore.base;

import java.util.Vector;

/**
 * Single worker thread that runs log tasks in FIFO order; the thread is created here and started
 * by startQueue or by the first task added.
 */
public class FELogQueue implements Runnable {
    public volatile boolean actThread = true;
    Vector queue = null;
    Thread thread = null;

    public FELogQueue(){
        this.queue = new Vector();
        this.thread = new Thread(this);
    }

    /**
     * Blocks until a task arrives, or returns null once stopQueue has run; an interrupt only
     * prints and waits again.
     */
    FELogTask getTask(){
        for (;;){
            synchronized (this){
                if (!queue.isEmpty()){
                    FELogTask task = (FELogTask)queue.firstElement();
                    queue.remove(0);
                    return task;
                }
                if (!actThread){
                    return null;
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
            // A UDP line queued from the main thread before startQueue starts the worker.
            if (thread.getState() == Thread.State.NEW){
                thread.start();
            }
        }
    }

    /**
     * Starts the worker unless addTask already has; a stopped queue does not start again.
     */
    synchronized void startQueue(){
        actThread = true;
        if (thread.getState() == Thread.State.NEW){
            thread.start();
        }
    }

    synchronized void stopQueue(){
        actThread = false;
        notify();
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
