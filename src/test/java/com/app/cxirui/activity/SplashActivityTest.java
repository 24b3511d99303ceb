/*
 * Tests the splash countdown and where it leads. The splash helper either taps skip or lets four
 * seconds run, checking that the count reads 4, 3, 2, 1, 0 with nothing started early, then
 * returns the LoginActivity intent that is finally started. Until a first login succeeds, every
 * splash passes type first_login; after a full login with an area code, the next splash passes
 * login. A back press during the countdown must cancel it, so nothing starts even after six
 * seconds.
 */
package com.app.cxirui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.app.cxirui.R;
import com.app.cxirui.TestServer;

import apiserver.ApiServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static Intent splash(boolean skip) {
        ActivityController<SplashActivity> screen = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = screen.get();
        if (skip) {
            splash.findViewById(R.id.splash_time_LinearLayout).performClick();
        } else {
            TextView time = (TextView) splash.findViewById(R.id.splash_time_TextView);
            // Runs the tasks already due so the first count is shown before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            StringBuilder seen = new StringBuilder(time.getText());
            // Each pass checks that nothing has started, then moves the looper clock one second;
            // five readings make "43210".
            for (int i = 0; i < 4; i++) {
                assertNull(shadowOf(splash).peekNextStartedActivity());
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                seen.append(time.getText());
            }
            assertEquals("43210", seen.toString());
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        screen.destroy();
        return next;
    }

    @Test
    public void splashOpensLoginAsFirstLoginUntilALoginSucceeds() throws Exception {
        // Animation frames wait for the clock, so the splash fade-in takes no countdown second.
        ShadowChoreographer.setPaused(true);
        ApiServer server = TestServer.start();
        try {
            Intent first = splash(false);
            assertEquals("first_login", first.getStringExtra("type"));
            assertEquals("first_login", splash(true).getStringExtra("type"));

            // The first splash's intent is reused, so the login screen starts as a first login,
            // where all six controls must be shown.
            ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, first).setup();
            final LoginActivity login = screen.get();
            for (int id : new int[]{R.id.login_account_EditText, R.id.login_password_EditText, R.id.save_password_CheckBox,
                    R.id.find_password_TextView, R.id.login_Button, R.id.exit_Button}) {
                assertTrue(login.findViewById(id).isShown());
            }
            TestServer.typeAndLogin(screen, "admin01", "123456");
            AlertDialog areaCode = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) areaCode.findViewById(R.id.area_code_EditText)).setText("0571");
            areaCode.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The sleep gives work outside the main looper real time to finish, while idleFor runs
            // what it posts; up to 400 rounds of 50 ms, about 20 seconds, before the check.
            for (int i = 0; i < 400 && shadowOf(login).peekNextStartedActivity() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
            // After a successful login, the splash passes type login.
            assertEquals("login", splash(true).getStringExtra("type"));
        } finally {
            // Stopped in finally, because this class has no @After to do it.
            TestServer.stop(server);
        }
    }

    @Test
    public void backDuringTheCountdownOpensNothing() {
        ActivityController<SplashActivity> screen = Robolectric.buildActivity(SplashActivity.class).setup();
        screen.get().onBackPressed();
        // The six seconds idled after destroy outlast the countdown, so a timer left running would
        // have started a screen.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(screen.get()).peekNextStartedActivity());
    }
}
