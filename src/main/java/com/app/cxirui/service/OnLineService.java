/*
 * Background service that reports the user as online. After a five-minute delay and then every
 * five minutes, a timer thread posts TIMER_TASK so the check runs on the handler's thread. The
 * request is sent through LoginHttpLogic.onLine only when a running task belongs to the app and
 * AppStatusTracker reports it in the foreground. The reply comes back on onLineHandler and is only
 * logged. onCreate starts the FEMessageQueue named after this class, which the request uses as its
 * queue, and onDestroy cancels the timer and stops that queue.
 */
package com.app.cxirui.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.app.cxirui.app.AppStatusTracker;
import com.app.cxirui.logic.LoginHttpLogic;
import com.app.cxirui.utils.LogUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import sccp.fecore.base.FELog;
import sccp.fecore.http.FEHttpContent;
import sccp.fecore.http.FEHttpRequest;
import sccp.fecore.notify.FEMessageQueue;

public class OnLineService extends Service{

    private final String onLineTaskID = "online";

    /**
     * Code that marks timer ticks; compared only inside this class.
     */
    private final int TIMER_TASK = 1025;

    /**
     * Created in a field initialiser on the thread constructing the service, so ticks are handled
     * on that thread's looper.
     */
    private final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){
                case TIMER_TASK:
                    String MY_PKG_NAME = "com.app.cxirui";
                    //获取ActivityManager
                    ActivityManager mAm = (ActivityManager) getApplication().getSystemService(ACTIVITY_SERVICE);
                    // Same running-task scan as NotificationReceiver.checkAppRunning, up to 100
                    // tasks matched by top or base activity package.
                    List<ActivityManager.RunningTaskInfo> list = mAm.getRunningTasks(100);

                    boolean isAppRunning = false;
                    for (ActivityManager.RunningTaskInfo info : list) {
                        if (info.topActivity.getPackageName().equals(MY_PKG_NAME) || info.baseActivity.getPackageName().equals(MY_PKG_NAME)) {
                            isAppRunning = true;
                            break;
                        }
                    }
                    if (!isAppRunning) {
                        FELog.i("kc", "app no running");
                    } else {
                        // The online request goes out only when the app both has a running task
                        // and AppStatusTracker reports it in the foreground.
                        if (!AppStatusTracker.getInstance().isForeground()) {
                            FELog.i("kc", "app isForGround");
                        } else {
                            onLine();
                        }
                    }
                    break;
            }
        }
    };

    private Timer timer;

    /**
     * Runs on the Timer's thread and only posts a message, leaving the activity-manager query and
     * the request to the handler.
     */
    private TimerTask timerTask = new TimerTask() {

        @Override
        public void run() {
            Message message = new Message();
            message.what = TIMER_TASK;
            handler.sendMessage(message);
            FELog.i("kc", "update user onLine");
        }
    };

    private final Handler onLineHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only HTTP replies tagged with FEHttpRequest.RequestHandlerMessageId are logged; any
            // other message is ignored.
            if(FEHttpRequest.RequestHandlerMessageId == msg.what){
                try {
                    // A wrong obj type or null jsonObject throws inside the try and is only
                    // printed.
                    FEHttpContent feHttpContent = (FEHttpContent) msg.obj;

                    LogUtils.showDividerLine(getClass().getName(), "onLine", String.format("url = %s", feHttpContent.url));
                    LogUtils.showDividerLine(getClass().getName(), "JSON", feHttpContent.jsonObject.toString());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; clients cannot bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FEMessageQueue.startMessageQueue(getClass().getName());
        // Timer(true) runs its thread as a daemon.
        timer=new Timer(true);
        // 延时5分钟后执行，每5分钟执行一次
        timer.schedule(timerTask, 5*60*1000, 5*60*1000);
        FELog.i("kc", "OnLineService onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        FELog.i("kc", "OnLineService onStartCommand");
        // Keeps Service's default return value, which for current targets is START_STICKY, letting
        // the system recreate the service after killing it.
        return super.onStartCommand(intent, flags, startId);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks before the message queue is torn down.
        timer.cancel();

        try {
            // Stopping the queue is wrapped so a failure there does not interrupt destruction.
            FEMessageQueue.stopMessageQueue(getClass().getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        FELog.i("kc", "OnLineService onDestroy");
    }

    private void onLine(){
        // Uses this class name as the queue name, matching the queue started in onCreate, with
        // task id "online".
        LoginHttpLogic.onLine(getClass().getName(), onLineTaskID, onLineHandler);
    }
}
