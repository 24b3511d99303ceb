package com.app.cxirui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.app.cxirui.activity.HomeActivity;
import com.app.cxirui.activity.LoginActivity;
import com.app.cxirui.app.AppConfig;
import com.app.cxirui.app.AppContext;

import apiserver.ApiServer;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import sccp.fecore.notify.FEMessageQueue;

/**
 * Test helpers: the API server stand-in started in-process on a free loopback port, waiting for
 * replies, and a login through LoginActivity.
 */
public class TestServer {

    /**
     * Starts the stand-in on its data file, points the app's config server setting at it and grants
     * the permissions LoginActivity asks for (else it starts the permission request screen).
     */
    public static ApiServer start() throws Exception {
        // Port 0 leaves the port to the server, so the config URL below has to be built from
        // server.address after construction rather than from a fixed port.
        ApiServer server = new ApiServer(new File("stubs/server/data.json"), 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        // This must be written before any screen is built, because the login flow reads its server
        // config from this key.
        AppContext.getAppContext().getAppConfigSharedPreference()
                .putString(AppConfig.CONFIG_SERVER_KEY, "http://" + server.address + "/config");
        return server;
    }

    /** Stops the stand-in and every message queue a screen left running (a failed test skips its destroy). */
    public static void stop(ApiServer server) {
        server.stop();
        // The loop walks a copy of the keys, so it stays valid if stopping a queue removes that
        // queue's entry from the map.
        for (String queue : new ArrayList<>(FEMessageQueue.FENotifyHandlThreadMap.keySet())) {
            FEMessageQueue.stopMessageQueue(queue);
        }
    }

    /** Runs the main looper until done holds (replies arrive from other threads), at most 20 s. */
    public static void await(Callable<Boolean> done) throws Exception {
        // The condition is checked before each idle, so one that already holds returns without
        // running the looper; the 10 ms sleep gives other threads time to deliver.
        for (long end = System.currentTimeMillis() + 20000; !done.call(); Thread.sleep(10)) {
            // The deadline is checked before idling, so a reply that never comes fails with "timed
            // out" instead of hanging.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Replies a screen has handled for this task (each handler logs its task between two divider lines). */
    public static int replies(String task) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("kc")) {
            n += item.msg.endsWith(" _ " + task + "########") ? 1 : 0;
        }
        // Each handled reply logs two matching lines, one before and one after, so 6 lines mean 3
        // replies; a lone line from a handler still running is rounded down.
        return n / 2;
    }

    /** Starts LoginActivity with the intent's extra "type". */
    public static ActivityController<LoginActivity> loginScreen(String type) {
        Intent intent = new Intent(AppContext.getAppContext(), LoginActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup();
    }

    /** Types account and password into the login screen and taps login. */
    public static LoginActivity typeAndLogin(ActivityController<LoginActivity> screen, String account, String password) {
        LoginActivity login = screen.get();
        ((EditText) login.findViewById(R.id.login_account_EditText)).setText(account);
        ((EditText) login.findViewById(R.id.login_password_EditText)).setText(password);
        login.findViewById(R.id.login_Button).performClick();
        return login;
    }

    /** Logs in as a user of the company with this code (stored as by an earlier login); returns Home's intent. */
    public static Intent login(String code, String account, String password) throws Exception {
        // The code is stored before initUser and before the screen is built, as an earlier login
        // would have left it.
        AppContext.getAppContext().getAppConfigSharedPreference().putString("code", code);
        AppContext.getAppContext().initUser();
        ActivityController<LoginActivity> screen = loginScreen("login");
        final LoginActivity login = typeAndLogin(screen, account, password);
        // peek leaves the intent queued so getNextStartedActivity below can still take it.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Only Home's intent outlives the call; callers build Home from it.
        screen.pause().stop().destroy();
        return home;
    }
}
