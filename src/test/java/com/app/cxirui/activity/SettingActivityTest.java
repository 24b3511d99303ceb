/*
 * Tests the settings screen's alarm and voice toggles against the first user's setting object in
 * the test server's data, which a @Before step sets to voice off. The state helper joins both
 * toggles with the two stored values, so "true false 10" means alarm on and voice off, both on
 * screen and on the server.
 */
package com.app.cxirui.activity;

import static com.app.cxirui.TestServer.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ToggleButton;

import com.app.cxirui.R;
import com.app.cxirui.TestServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends HomeMenu {

    private JSONObject setting;

    @Before
    public void voiceOff() throws Exception {
        // put returns the same JSONObject, so setting stays a handle on the server's data, and
        // changes made by the server or by this test show through it.
        setting = server.db.getJSONArray("users").getJSONObject(0).getJSONObject("setting").put("is_receive_voice", "0");
    }

    /** The alarm and voice switches as shown and the stand-in's values. */
    private String state(SettingActivity screen) throws Exception {
        return ((ToggleButton) screen.findViewById(R.id.user_alarm_state_ToggleButton)).isChecked() + " "
                + ((ToggleButton) screen.findViewById(R.id.user_notify_state_ToggleButton)).isChecked() + " "
                + setting.getString("is_receive_alarm") + setting.getString("is_receive_voice");
    }

    @Test
    public void switchesLoadAndAToggleUpdatesTheServer() throws Exception {
        final SettingActivity screen = HomeMenu.item(HomeMenu.open(), R.id.item_setting_LinearLayout, SettingActivity.class).get();
        await(() -> state(screen).equals("true false 10"));
        screen.findViewById(R.id.user_alarm_state_ToggleButton).performClick();
        // One tap must turn the alarm off both on screen and in the stored setting.
        await(() -> state(screen).equals("false false 00"));
    }

    @Test
    public void aFailedUpdatePutsTheToggleBack() throws Exception {
        TestServer.login("XR001", "admin01", "123456");
        final SettingActivity screen = HomeMenu.build(SettingActivity.class, new Intent()).get();
        await(() -> state(screen).equals("true false 10"));
        // With the setting's id changed to 9, the update is expected to be refused with a
        // not-found toast, and the voice toggle must switch back so the state string stays the
        // same.
        setting.put("id", "9");
        screen.findViewById(R.id.user_notify_state_ToggleButton).performClick();
        await(() -> "设置不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("true false 10", state(screen));
    }
}
