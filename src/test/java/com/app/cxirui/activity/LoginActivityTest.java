/*
 * Drives LoginActivity under Robolectric against a test API server that is started fresh for each
 * test and stopped afterwards. Results are read from dialogs, toasts, started intents, the shared
 * preferences and the current user held by AppContext. Each test sets the stored state first,
 * either the first_login flag or a stored company code followed by initUser, and only then builds
 * the screen, since the screen reads that state when it is created. Helpers fill the area-code
 * dialog, read the latest showing dialog's message, and wait for the screen to start another
 * activity, because server replies arrive asynchronously.
 */
package com.app.cxirui.activity;

import static com.app.cxirui.TestServer.await;
import static com.app.cxirui.TestServer.loginScreen;
import static com.app.cxirui.TestServer.typeAndLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.app.cxirui.R;
import com.app.cxirui.TestServer;
import com.app.cxirui.app.AppContext;
import com.app.cxirui.entity.User;

import apiserver.ApiServer;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private ApiServer server;
    private AppContext app;

    @Before
    public void start() throws Exception {
        server = TestServer.start();
        app = AppContext.getAppContext();
    }

    @After
    public void stop() {
        TestServer.stop(server);
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A missing or dismissed dialog yields null, so a message left in an earlier, closed
        // dialog is never taken for the current one, and await keeps polling until the expected
        // text shows.
        TextView message = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Answers the first-login area-code dialog. */
    private static void areaCode(String code) {
        // Assumes the latest dialog is the area-code AlertDialog; a ClassCastException here means
        // the login never reached that step.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.area_code_EditText)).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks the positive click posted, so the validation message or the login call
        // has begun before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    private static Intent started(final LoginActivity login) throws Exception {
        // Polls with peek so the intent stays queued while waiting, then takes it with get so a
        // later check on this screen starts from an empty queue.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void firstLoginAsksAreaCodeThenStoresCompanyAndUser() throws Exception {
        // Set before the screen is built; with the flag the login asks for an area code instead of
        // using a stored company code.
        app.getUserDataSharedPreference().putBoolean("first_login", true);
        ActivityController<LoginActivity> screen = loginScreen("first_login");
        LoginActivity login = typeAndLogin(screen, "guard02", "654321");
        // A three-digit code fails the minimum-length rule, and the zero request count shows the
        // check runs before anything is sent.
        areaCode("057");
        assertEquals("注意：区域代码为最少四位数值以上且为纯数字组合！", dialogText());
        assertEquals(0, server.requests);
        // After the refusal the login button is pressed again to get another area-code prompt.
        login.findViewById(R.id.login_Button).performClick();
        areaCode("0571");
        assertEquals(HomeActivity.class.getName(), started(login).getComponent().getClassName());
        assertEquals(server.apiAddress, app.getAppConfigSharedPreference().getString("ip", ""));
        User user = app.getCurrentUser();
        // Code, app status and uid are joined into one string so a single assertion shows every
        // wrong field; the four flags likewise must read "0100".
        assertEquals("XR001/1/2", user.getCode() + "/" + user.getAppStatus() + "/" + user.getUid());
        assertEquals("0100", user.getIsVideo() + user.getIsOpenDefense() + user.getIsCloseDefense() + user.getIsCreateAccount());
        // Only the 32-character lengths of the token pair are fixed, not their values.
        assertEquals(32, user.getTokenID().length());
        assertEquals(32, user.getTokenSecret().length());
        // The default of true means this passes only if the flag was really written as false.
        assertFalse(app.getUserDataSharedPreference().getBoolean("first_login", true));
        screen.destroy();
    }

    @Test
    public void laterLoginUsesStoredCodeAndSavedPasswordFillsTheNextStart() throws Exception {
        // A stored code plus initUser sets up the state of an earlier successful first login, so
        // no area-code dialog appears.
        app.getAppConfigSharedPreference().putString("code", "XR002");
        app.initUser();
        ActivityController<LoginActivity> screen = loginScreen("login");
        ((CheckBox) screen.get().findViewById(R.id.save_password_CheckBox)).setChecked(true);
        started(typeAndLogin(screen, "shop03", "333333"));
        assertEquals(2, server.requests);
        assertEquals("0", app.getCurrentUser().getAppStatus());
        screen.destroy();
        // Each start type gets a new screen: login and exit refill the saved account and password
        // with the box ticked, while first_login leaves both empty and unticked, giving "false"
        // and two spaces.
        for (String type : new String[]{"login", "exit", "first_login"}) {
            screen = loginScreen(type);
            LoginActivity login = screen.get();
            String filled = ((CheckBox) login.findViewById(R.id.save_password_CheckBox)).isChecked() + " "
                    + ((EditText) login.findViewById(R.id.login_account_EditText)).getText() + " "
                    + ((EditText) login.findViewById(R.id.login_password_EditText)).getText();
            // The type is the assertion message, so a failure names the start type that filled
            // wrongly.
            assertEquals(type, type.equals("first_login") ? "false  " : "true shop03 333333", filled);
            screen.destroy();
        }
    }

    @Test
    public void loginErrors() throws Exception {
        app.getAppConfigSharedPreference().putString("code", "XR001");
        app.initUser();
        ActivityController<LoginActivity> screen = loginScreen("login");
        typeAndLogin(screen, "", "123456");
        assertEquals("账号为空", ShadowToast.getTextOfLatestToast());
        typeAndLogin(screen, "admin01", "");
        assertEquals("密码为空", ShadowToast.getTextOfLatestToast());
        // Both empty-field toasts came without a single request to the server.
        assertEquals(0, server.requests);
        // A wrong password and an unknown account are answered by the server, so their dialogs are
        // awaited rather than checked at once.
        typeAndLogin(screen, "admin01", "654321");
        await(() -> "账号或密码输入错误！请重新输入".equals(dialogText()));
        typeAndLogin(screen, "nobody", "654321");
        await(() -> "用户不存在".equals(dialogText()));
        screen.destroy();
        app.getUserDataSharedPreference().putBoolean("first_login", true);
        screen = loginScreen("first_login");
        typeAndLogin(screen, "admin01", "123456");
        areaCode("9999");
        await(() -> "公司信息不存在/区域代码无效".equals(ShadowToast.getTextOfLatestToast()));
        // An unknown area code must end in a toast with no screen started.
        assertNull(shadowOf(screen.get()).peekNextStartedActivity());
        screen.destroy();
    }

    @Test
    public void forgottenPasswordShowsTheAccountsContactWay() throws Exception {
        // Only the side effects of this login are needed; the intent it returns is not used.
        TestServer.login("XR001", "admin01", "123456");
        ActivityController<LoginActivity> screen = loginScreen("login");
        LoginActivity login = screen.get();
        login.findViewById(R.id.find_password_TextView).performClick();
        // Without an account the link shows the empty-account toast and starts nothing.
        assertEquals("账号为空", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.login_account_EditText)).setText("shop03");
        login.findViewById(R.id.find_password_TextView).performClick();
        ActivityController<FindPassWordActivity> find = Robolectric.buildActivity(FindPassWordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup();
        final TextView phone = (TextView) find.get().findViewById(R.id.service_phone_TextView);
        // The service phone is filled in asynchronously, so it is awaited.
        await(() -> "0755-66660002".equals(phone.getText().toString()));
        find.destroy();
        screen.destroy();
        app.getUserDataSharedPreference().putBoolean("first_login", true);
        screen = loginScreen("first_login");
        screen.get().findViewById(R.id.find_password_TextView).performClick();
        // On a first_login start the link shows a dialog about filling in the area code instead of
        // opening a screen.
        assertEquals("需填写区域号码\n（登录->填写区域号码）", dialogText());
        screen.destroy();
    }

    @Test
    public void missingPermissionsAreAskedForInOneRequest() {
        // Both permissions are denied before the screen is built, and one request must name both,
        // in this order.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ActivityController<LoginActivity> screen = loginScreen("login");
        assertEquals("[android.permission.WRITE_EXTERNAL_STORAGE, android.permission.READ_PHONE_STATE]",
                Arrays.toString(shadowOf(screen.get()).getLastRequestedPermission().requestedPermissions));
        screen.destroy();
    }

    @Test
    public void logLinkOpensTheLogDays() {
        ActivityController<LoginActivity> screen = loginScreen("login");
        screen.get().findViewById(R.id.log_TextView).performClick();
        // Checked without waiting, so the start must happen synchronously on the click.
        assertEquals(TestLogDateActivity.class.getName(),
                shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
        screen.destroy();
    }
}
