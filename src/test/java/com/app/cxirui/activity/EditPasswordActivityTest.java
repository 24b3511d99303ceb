/*
 * Drives EditPasswordActivity's form through submit(), which fills the three fields, taps submit
 * and returns the latest toast. One test changes the password, checks that the stored password is
 * forgotten, then logs in with the new one. The other walks through each refusal, counting
 * requests to show that the local checks send none.
 */
package com.app.cxirui.activity;

import static com.app.cxirui.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.app.cxirui.R;
import com.app.cxirui.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sccp.utils.SharedPreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class EditPasswordActivityTest extends HomeMenu {

    /** Types the old, new and repeated password and taps submit; returns the toast. */
    private static String submit(EditPasswordActivity screen, String old, String password, String again) {
        ((EditText) screen.findViewById(R.id.edit_old_pw_EditText)).setText(old);
        ((EditText) screen.findViewById(R.id.new_pw_EditText)).setText(password);
        ((EditText) screen.findViewById(R.id.again_new_pw_EditText)).setText(again);
        screen.findViewById(R.id.edit_pw_submit_Button).performClick();
        // Local checks have shown their toast by the time the click returns. Server answers arrive
        // later, so callers await those toasts instead of using this return value.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void newPasswordIsNeededNextAndTheSavedOneIsCleared() throws Exception {
        HomeActivity home = HomeMenu.open();
        SharedPreferenceUtil saved = home.appContext.getUserDataSharedPreference();
        saved.putBoolean("save_password", true);
        saved.putString("password", "123456");
        EditPasswordActivity screen = HomeMenu.item(home, R.id.item_edit_password_LinearLayout, EditPasswordActivity.class).get();
        submit(screen, "123456", "abc789", "abc789");
        await(() -> "修改成功~".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.isFinishing());
        // The saved-password flag is off and the stored password is now empty; a removed key would
        // print null here.
        assertEquals("false ", saved.getBoolean("save_password", true) + " " + saved.getString("password", null));
        // Logging in with abc789 shows that the server took the new password.
        TestServer.login("XR001", "admin01", "abc789");
    }

    @Test
    public void emptyMismatchedAndWrongOldPasswordsAreRefused() throws Exception {
        TestServer.login("XR001", "admin01", "123456");
        EditPasswordActivity screen = HomeMenu.build(EditPasswordActivity.class, new Intent()).get();
        int sent = server.requests;
        // The checks run in a fixed order: old password, new password, repeated password, then
        // whether the two new passwords match.
        assertEquals("请输入原密码", submit(screen, "", "abc789", "abc789"));
        assertEquals("请输入新密码", submit(screen, "123456", "", "abc789"));
        assertEquals("请再次输入新密码", submit(screen, "123456", "abc789", ""));
        assertEquals("两次输入的新密码不相同", submit(screen, "123456", "abc789", "abc788"));
        assertEquals(sent, server.requests);
        // A wrong old password passes the local checks and is refused only by the server, so the
        // screen stays open.
        submit(screen, "654321", "abc789", "abc789");
        await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }
}
