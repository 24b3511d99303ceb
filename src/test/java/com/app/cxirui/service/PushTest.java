/*
 * Robolectric tests of push handling: XG text messages and Umeng messages must post notifications
 * and update Home's host status, message bar and ads. Shown XG notifications must be saved to a
 * SQLite table, and tapping a notification must open Home, a web page or the splash screen,
 * depending on the function and on whether the app's task is running. OnLineService's timer must
 * report online time only while Home is in the foreground. start brings up the TestServer for each
 * test, and most tests open Home through home(), which waits until Home's first state reply has
 * come back, so that no late reply overwrites a pushed status.
 */
package com.app.cxirui.service;

import static com.app.cxirui.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.app.cxirui.R;
import com.app.cxirui.TestServer;
import com.app.cxirui.activity.CommonWebViewActivity;
import com.app.cxirui.activity.HomeActivity;
import com.app.cxirui.activity.SplashActivity;
import com.app.cxirui.app.AppContext;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.message.PushAgent;

import apiserver.ApiServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Push messages through the XG and Umeng stand-ins, notification taps and the online heartbeat. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private ApiServer server;
    private AppContext app;
    private NotificationManager notifications;
    /**
     * Set by home() or by the heartbeat test; stop destroys it when set.
     */
    private ActivityController<HomeActivity> screen;

    @Before
    public void start() throws Exception {
        server = TestServer.start();
        app = AppContext.getAppContext();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void stop() {
        if (screen != null) {
            screen.destroy();
        }
        TestServer.stop(server);
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static int ads(HomeActivity home) {
        return ((ViewPager) home.findViewById(R.id.home_news_ViewPager)).getAdapter().getCount();
    }

    /**
     * Builds the push payload as a JSON string. notification and sound are "1"/"0" flags, and data
     * is passed as a string, e.g. a host number "2".
     */
    private static String push(String function, String notification, String data, String sound) throws Exception {
        return new JSONObject().put("function", function).put("notification", notification).put("data", data)
                .put("sound", sound).toString();
    }

    /** Home of admin01 with its first host, its state and the two ads loaded (a later state reply would undo a push's). */
    private HomeActivity home() throws Exception {
        // One more get_hosts_state reply than so far, so the wait below ends only after Home's own
        // state request has been answered.
        int states = TestServer.replies("get_hosts_state") + 1;
        screen = Robolectric.buildActivity(HomeActivity.class, TestServer.login("XR001", "admin01", "123456")).setup();
        HomeActivity home = screen.get();
        await(() -> "仓库".equals(text(home, R.id.home_select_merchant_TextView)) && ads(home) == 2
                && TestServer.replies("get_hosts_state") == states);
        return home;
    }

    /** What getRunningTasks reports: the app's task with Home on top, or none. */
    private void running(boolean running) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = task.baseActivity = new ComponentName(app, HomeActivity.class);
        // false gives an empty task list, which makes a notification tap open the splash screen
        // instead of Home.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(running ? Collections.singletonList(task) : Collections.emptyList());
    }

    private void hostStatus(String status) throws Exception {
        // Edits to the server's db in this file are made under a lock on the server object, and so
        // is the ads edit below.
        synchronized (server) {
            server.db.getJSONArray("hosts").getJSONObject(0).put("defense_status", status);
        }
    }

    private static String statusText(String status) {
        // Maps status "0".."3" by index to the text Home shows, e.g. "3" gives 报警; any other value
        // throws.
        return new String[]{"未知", "布防", "撤防", "报警"}[Integer.parseInt(status)];
    }

    @Test
    public void xgTextMessageNotifiesAndUpdatesHome() throws Exception {
        HomeActivity home = home();
        // function, notification, sound, host status on the server before the push, message bar after it
        String[][] rows = {
                {"set_protection", "1", "1", "1", "set_protection"},
                {"remove_protection", "1", "0", "2", "remove_protection"},
                {"force_protection", "0", "1", "1", "force_protection"},
                {"read_status", "1", "0", "3", "force_protection"},
                {"alarm", "1", "1", "2", "alarm"},
                {"announcement", "0", "0", "0", "announcement"},
                {"advertisement", "1", "0", "0", "announcement"}};
        for (String[] row : rows) {
            // Clears earlier rows' notifications, so the count below is this row's alone.
            notifications.cancelAll();
            // The status is set on the server before the push, so the Home text that appears
            // afterwards must come from a reload.
            hostStatus(row[3]);
            if (row[0].equals("advertisement")) {
                synchronized (server) {
                    // Copies the first ad under id "9", giving the server a third ad for Home to
                    // load.
                    server.db.getJSONArray("ads").put(new JSONObject(server.db.getJSONArray("ads").getJSONObject(0).toString()).put("id", "9"));
                }
            }
            XGPushManager.deliverTextMessage(app, "", row[0], push(row[0], row[1], "1", row[2]));
            // For advertisement, Home is done once it shows 3 ads. For the others it is done once
            // its status text matches the row's server status.
            await(() -> row[0].equals("advertisement") ? ads(home) == 3 : statusText(row[3]).equals(text(home, R.id.home_monitor_info_TextView)));
            // read_status leaves the message bar on the previous row's force_protection and
            // advertisement leaves it on announcement; every other function shows its own name.
            assertEquals(row[0], row[4], text(home, R.id.home_message_content_TextView));
            List<Notification> posted = shadowOf(notifications).getAllNotifications();
            // The notification flag "1" posts exactly one notification and "0" posts none.
            assertEquals(row[0], row[1].equals("1") ? 1 : 0, posted.size());
            if (!posted.isEmpty()) {
                // sound "1" gives DEFAULT_ALL defaults; "0" gives no defaults.
                assertEquals(row[0], row[2].equals("1") ? Notification.DEFAULT_ALL : 0, posted.get(0).defaults);
                // The notification's content text is the function name.
                assertEquals(row[0], shadowOf(posted.get(0)).getContentText());
            }
        }
    }

    @Test
    public void umengMessageNotifiesAndUpdatesHome() throws Exception {
        HomeActivity home = home();
        hostStatus("3");
        // Clears earlier service starts, so getNextStartedService gives the one the Umeng delivery
        // started.
        shadowOf(app).clearStartedServices();
        PushAgent.getInstance(app).deliverMessage(new JSONObject()
                .put("body", new JSONObject().put("custom", new JSONObject().put("content", "仓库报警").toString()))
                .put("extra", new JSONObject(push("alarm", "1", "1", "1"))).toString());
        // Robolectric records the start but does not run the service, so it is created and given
        // its start command here.
        Robolectric.buildService(MessagePushService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        await(() -> "报警".equals(text(home, R.id.home_monitor_info_TextView)));
        assertEquals("仓库报警", text(home, R.id.home_message_content_TextView));
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        // The Umeng notification shows the custom content, and its defaults are -1, which is
        // Notification.DEFAULT_ALL.
        assertEquals("仓库报警/-1", shadowOf(posted).getContentText() + "/" + posted.defaults);
    }

    @Test
    public void shownXgNotificationIsSaved() throws Exception {
        XGPushManager.deliverNotification(app, 42, "安防管家通知", "仓库已布防", SplashActivity.class.getName(), "{}");
        // Runs the work queued on the main looper before the database is read.
        ShadowLooper.idleMainLooper();
        try (SQLiteDatabase db = app.openOrCreateDatabase("xg_notification.db", 0, null); Cursor c = db.rawQuery(
                "SELECT msg_id, title, content, notificationActionType, activity, update_time FROM notification", null)) {
            c.moveToFirst();
            assertEquals(1, c.getCount());
            assertEquals("42 安防管家通知 仓库已布防 1 " + SplashActivity.class.getName(), c.getLong(0) + " " + c.getString(1)
                    + " " + c.getString(2) + " " + c.getInt(3) + " " + c.getString(4));
            // update_time is stored as yyyy-MM-dd HH:mm:ss text; only the format is checked, since
            // the time differs on each run.
            assertEquals(true, c.getString(5).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        }
    }

    /** Delivers an XG message with a notification, waits until Home has handled it and taps the notification. */
    private void tap(String function, String data) throws Exception {
        notifications.cancelAll();
        XGPushManager.deliverTextMessage(app, "", function, push(function, "1", data, "0"));
        ShadowLooper.idleMainLooper();
        // The dialog closing is the sign that Home has handled the push, so the notification is
        // already posted.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Sending the content PendingIntent acts as a tap on the notification.
        shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void tappingTheNotification() throws Exception {
        HomeActivity home = home();
        running(true);
        // data "2" selects the second host, and the tap switches Home to it (门店).
        tap("set_protection", "2");
        await(() -> "门店".equals(text(home, R.id.home_select_merchant_TextView)));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
        // Masking checks that NEW_TASK is set whatever other flags come with it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        tap("advertisement", "1");
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The advertisement tap starts the web page first and then Home.
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        HttpURLConnection connection = (HttpURLConnection) new URL(page.getStringExtra("url")).openConnection();
        // With redirects not followed, 200 means the page url itself answers.
        connection.setInstanceFollowRedirects(false);
        assertEquals(200, connection.getResponseCode());
        running(false);
        // With no task running, the same kind of tap starts the splash screen.
        tap("alarm", "1");
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeStartsTheHeartbeatWhichGoesOutInTheForeground() throws Exception {
        home();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(OnLineService.class.getName(), start.getComponent().getClassName());
        ServiceController<OnLineService> service = Robolectric.buildService(OnLineService.class, start).create().startCommand(0, 1);
        running(true);
        // what the service's timer runs every 5 minutes
        TimerTask tick = ReflectionHelpers.getField(service.get(), "timerTask");
        JSONObject user = server.db.getJSONArray("users").getJSONObject(0);
        // Home is paused and stopped, so this tick must not report online time.
        screen.pause().stop();
        tick.run();
        ShadowLooper.idleMainLooper();
        // A request that must not happen gives nothing to await, so a fixed sleep gives it time to
        // show up.
        Thread.sleep(500);
        assertFalse(user.has("online_time"));
        // restart brings Home back to the foreground, so the next tick must report.
        screen.restart();
        tick.run();
        await(() -> user.has("online_time"));
        // a destroyed service's timer stops
        service.destroy();
        Timer timer = ReflectionHelpers.getField(service.get(), "timer");
        // Timer.schedule throws IllegalStateException once the timer is cancelled, which shows
        // that destroy cancelled it.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
        // a Home created while the service runs starts none
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = start.getComponent();
        // Makes ActivityManager report OnLineService as running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        screen.destroy();
        // Only create() runs, so the check covers what Home does in onCreate.
        screen = Robolectric.buildActivity(HomeActivity.class).create();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
