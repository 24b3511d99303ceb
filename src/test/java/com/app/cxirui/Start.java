/*
 * Test that launches the real app and reports the first screen after the splash. It runs the
 * launcher activity and advances its looper in one-second steps. It then opens at most one
 * activity that the first one started and prints that activity's class and visible texts.
 */
package com.app.cxirui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric: builds the manifest's launcher activity, lets the splash
 * countdown run, and prints the screen it reached with its visible texts. Run it with
 * mvn -B -ntp -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = launch(intent);
        // Advances simulated time for up to 10 seconds and stops early once the activity finishes,
        // for example when the splash closes itself.
        for (int i = 0; i < 10 && !activity.isFinishing(); i++) {
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Only the first started activity is followed; any later hop is not launched.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            activity = launch(next);
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static Activity launch(Intent intent) throws Exception {
        // asSubclass throws if the component class is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start, resume and visible, so its views are
        // laid out before printing.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void print(View view) {
        // isShown is false for a view inside a hidden parent, so returning here skips the whole
        // hidden subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Falls back to the hint, so empty input fields still print their placeholder.
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
