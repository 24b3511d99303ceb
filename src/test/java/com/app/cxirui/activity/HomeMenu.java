package com.app.cxirui.activity;

import static com.app.cxirui.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.app.cxirui.R;
import com.app.cxirui.TestServer;

import apiserver.ApiServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Base of the tests of screens Home's menu starts: the API server stand-in for each test, Home after
 * admin01's login, its menu, and the screens it starts.
 */
public abstract class HomeMenu {

    protected ApiServer server;

    @Before
    public void start() throws Exception {
        server = TestServer.start();
    }

    /** Destroys the screens the test built and stops the stand-in. */
    @After
    public void stop() {
        // Screens go first, so Home's receivers leave the static LocalBroadcastManager before the
        // next test sends its broadcasts.
        destroyAll();
        TestServer.stop(server);
    }

    /** Screens built here; Home's receivers sit in the static LocalBroadcastManager until destroyed. */
    private static final List<ActivityController<?>> built = new ArrayList<>();

    /**
     * Every controller is recorded before any assertion can fail, so stop() still destroys it when
     * a test breaks midway.
     */
    static <T extends Activity> ActivityController<T> build(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        built.add(controller);
        return controller;
    }

    /** Destroys the screens the test built, last first. */
    static void destroyAll() {
        while (!built.isEmpty()) {
            // Last first, so screens started from Home are torn down before Home itself, and each
            // one passes through pause and stop on the way.
            built.remove(built.size() - 1).pause().stop().destroy();
        }
    }

    /** Logs admin01 in and opens Home once it shows its first host. */
    static HomeActivity open() throws Exception {
        final HomeActivity home = build(HomeActivity.class, TestServer.login("XR001", "admin01", "123456")).get();
        // The first host's name appearing means Home has finished loading its hosts. Menu items
        // that need a host depend on this wait.
        await(() -> "仓库".equals(((TextView) home.findViewById(R.id.home_select_merchant_TextView)).getText().toString()));
        return home;
    }

    /** Opens Home's menu, taps the item and starts the screen it asks for. */
    static <T extends Activity> ActivityController<T> item(HomeActivity home, int item, Class<T> screen) {
        home.findViewById(R.id.title_bar_user_ImageView).performClick();
        // The menu is a PopupWindow, so its item is found in the latest popup's content rather
        // than in Home's own views.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        return started(home, screen);
    }

    /** Starts the screen the activity asked for last (checking its class). */
    static <T extends Activity> ActivityController<T> started(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class is checked before anything is built, so a wrong target fails and names both
        // classes instead of building the wrong screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return build(screen, intent);
    }

    /** Checks that the screen went back to login (type "exit") and closes. */
    static void wentToLogin(Activity screen) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // Joining class and type into one string lets a single failure show both.
        assertEquals(LoginActivity.class.getName() + " exit", intent.getComponent().getClassName() + " " + intent.getStringExtra("type"));
        assertTrue(screen.isFinishing());
    }
}
