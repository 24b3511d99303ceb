/*
 * Tests the child-account screens against the in-process API server. Home's menu leads to
 * AccountManageActivity, whose rows and add footer open EditAccountInfoActivity to edit or add an
 * account. Helpers open the list, run a step and wait for a new adapter, and read rows, switches
 * and host rows as short strings to compare. Results are checked both on screen and in the
 * inherited server's JSON data, looked up through user(). Replies are handled on other threads, so
 * every wait goes through TestServer.await.
 */
package com.app.cxirui.activity;

import static com.app.cxirui.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.app.cxirui.R;
import com.app.cxirui.TestServer;
import com.app.cxirui.app.AppContext;
import com.app.cxirui.entity.User;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AccountManageActivityTest extends HomeMenu {

    /** Logs in, opens Home and taps its menu's account item; returns the started screen's intent. */
    private static Intent menu(String account, String password) throws Exception {
        // TestServer.login asserts that Home was started, so an account that can log in but lacks
        // the account right still gets this far.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                TestServer.login("XR001", account, password)).setup();
        home.get().findViewById(R.id.title_bar_user_ImageView).performClick();
        // The menu is a popup window, so it is reached through the application's shadow rather
        // than Home's own views.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_account_LinearLayout).performClick();
        // This is null when the tap started nothing, which is what happens for guard02.
        // getNextStartedActivity also removes the intent it returns.
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        home.destroy();
        return next;
    }

    /** Opens the account list (as admin01 when no intent is given) and waits for the rows. */
    private static ActivityController<AccountManageActivity> open(Intent intent) throws Exception {
        // A null intent means no menu path was taken, so log in as admin01 here to give the screen
        // a user with the account right.
        if (intent == null) {
            TestServer.login("XR001", "admin01", "123456");
        }
        ActivityController<AccountManageActivity> screen = Robolectric.buildActivity(AccountManageActivity.class, intent).setup();
        final ListView list = (ListView) screen.get().findViewById(R.id.account_ListView);
        // The adapter is set only once the account list reply has been handled, so its presence
        // marks the end of the first load.
        await(() -> list.getAdapter() != null);
        return screen;
    }

    /** Runs the screen's step and waits for the list the reply brings. */
    private static ListView reload(ActivityController<AccountManageActivity> screen, Runnable step) throws Exception {
        final ListView list = (ListView) screen.get().findViewById(R.id.account_ListView);
        // The wait below ends only when the screen installs a different adapter object, which is
        // how a finished reload shows. Unchanged data would still end the wait.
        final ListAdapter old = list.getAdapter();
        step.run();
        await(() -> list.getAdapter() != old);
        return list;
    }

    /** The rows' texts: account name phone, one row each. */
    private static String rows(ListView list) {
        String s = "";
        // The last adapter item is the add-account footer, hence count - 1. For example, admin01's
        // one child account gives a count of 2 and one row. A list holding only the footer yields
        // "", which the delete test expects.
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            View row = list.getAdapter().getView(i, null, list);
            s += text(row, R.id.item_account_TextView) + " " + text(row, R.id.item_name_TextView) + " "
                    + text(row, R.id.item_phone_TextView) + ";";
        }
        return s;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Opens the form from the list (row, or -1 for the footer) and waits for its hosts. */
    private static ActivityController<EditAccountInfoActivity> form(ListView list, int row) throws Exception {
        // A row of -1 taps the add button on the footer, which is the last adapter item. Any other
        // value is an item click at that position, with the position also passed as the id.
        if (row < 0) {
            list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
                    .findViewById(R.id.item_add_account_Button).performClick();
        } else {
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        }
        // The list's context is the AccountManageActivity, whose shadow holds the intent the tap
        // started. The form is built from that intent here, since Robolectric does not launch
        // started activities itself.
        Intent intent = shadowOf((AccountManageActivity) list.getContext()).getNextStartedActivity();
        ActivityController<EditAccountInfoActivity> form = Robolectric.buildActivity(EditAccountInfoActivity.class, intent).setup();
        final ListView hosts = (ListView) form.get().findViewById(R.id.permission_MultiLineListView);
        // Host rows appear only after the host list reply, so the form is not returned before its
        // switches can be read.
        await(() -> hosts.getChildCount() > 0);
        return form;
    }

    /** The four switches (1/0: arm, disarm, video, accounts), then each host row shown and its switch. */
    private static String state(EditAccountInfoActivity form) {
        // For example, "1011" means arm on, disarm off, video on and accounts on.
        String s = "";
        for (int id : new int[]{R.id.setup_state_ToggleButton, R.id.setoff_state_ToggleButton,
                R.id.video_state_ToggleButton, R.id.account_manage_state_ToggleButton}) {
            s += ((ToggleButton) form.findViewById(id)).isChecked() ? "1" : "0";
        }
        ListView hosts = (ListView) form.findViewById(R.id.permission_MultiLineListView);
        // Each host row adds ";<row text> <0 or 1>", for example ";H1001 仓库 1".
        for (int i = 0; i < hosts.getChildCount(); i++) {
            View row = hosts.getChildAt(i);
            s += ";" + text(row, R.id.item_info_TextView) + " "
                    + (((ToggleButton) row.findViewById(R.id.item_permission_state_ToggleButton)).isChecked() ? 1 : 0);
        }
        return s;
    }

    /** Taps the form's views (ids), or host rows (numbers in hostRows). */
    private static void tap(EditAccountInfoActivity form, int[] ids, int... hostRows) {
        // The ids are tapped first, then the host rows by child index. Tapping a row's layout
        // flips its switch, as the add test shows going from 0 to 1.
        for (int id : ids) {
            form.findViewById(id).performClick();
        }
        ListView hosts = (ListView) form.findViewById(R.id.permission_MultiLineListView);
        for (int i : hostRows) {
            hosts.getChildAt(i).findViewById(R.id.item_permission_RelativeLayout).performClick();
        }
    }

    private static void fill(EditAccountInfoActivity form, String... texts) {
        // The texts go in this order: account, password, repeated password, contact, phone. At
        // least five texts are needed; any extra ones are ignored.
        int[] ids = {R.id.account_id_EditText, R.id.account_password_EditText, R.id.again_password_EditText,
                R.id.contact_EditText, R.id.phone_EditText};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) form.findViewById(ids[i])).setText(texts[i]);
        }
    }

    /**
     * Searches the server's live users array by account and returns null when no entry matches.
     * The object returned belongs to the server, so put() on it changes what later replies carry.
     */
    private JSONObject user(String account) throws Exception {
        JSONArray users = server.db.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("account").equals(account)) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void menuOpensTheChildAccountsWhichReloadOnPullAndReturn() throws Exception {
        // guard02 lacks the account-management right, so no screen starts and a toast gives the
        // reason.
        assertNull(menu("guard02", "654321"));
        assertEquals("该用户没有子账号管理权限", ShadowToast.getTextOfLatestToast());
        final ActivityController<AccountManageActivity> screen = open(menu("admin01", "123456"));
        ListView list = (ListView) screen.get().findViewById(R.id.account_ListView);
        assertEquals("guard02 李四 13800000002;", rows(list));
        user("guard02").put("username", "李四四");
        // The pull gesture is not simulated. Instead, SwipeRefreshLayout's private mListener is
        // read by reflection and called, after the server data has been changed directly.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(screen.get().findViewById(R.id.refresh_SwipeRefreshLayout), "mListener");
        reload(screen, pull::onRefresh);
        assertEquals("guard02 李四四 13800000002;", rows(list));
        user("guard02").put("phone", "13900000002");
        // Stopping and then restarting through resume imitates coming back to the screen. The
        // changed phone shows that the return reloads the list.
        screen.pause().stop();
        reload(screen, () -> screen.restart().start().resume());
        assertEquals("guard02 李四四 13900000002;", rows(list));
        screen.destroy();
    }

    @Test
    public void addSavesTheAccountWithItsRightsAndHosts() throws Exception {
        final ActivityController<AccountManageActivity> screen = open(null);
        ListView list = (ListView) screen.get().findViewById(R.id.account_ListView);
        final ActivityController<EditAccountInfoActivity> form = form(list, -1);
        // A new account starts with every switch off and with admin01's three hosts all unchecked.
        assertEquals("0000;H1001 仓库 0;H1002 门店 0;H1003 办公室 0", state(form.get()));
        fill(form.get(), "cashier05", "pw2024", "pw2024", "钱七", "13800000005");
        // Taps the arm row, the video toggle, the accounts row and host rows 0 and 2, giving
        // "1011" with H1001 and H1003 on.
        tap(form.get(), new int[]{R.id.setup_RelativeLayout, R.id.video_state_ToggleButton, R.id.account_manage_RelativeLayout}, 0, 2);
        assertEquals("1011;H1001 仓库 1;H1002 门店 0;H1003 办公室 1", state(form.get()));
        // The list is stopped while the form is in front, so its restart below reloads the list as
        // a real return would.
        screen.pause().stop();
        form.get().findViewById(R.id.save_Button).performClick();
        await(() -> form.get().isFinishing());
        reload(screen, () -> screen.restart().start().resume());
        assertEquals("guard02 李四 13800000002;cashier05 钱七 13800000005;", rows(list));
        form.destroy();
        screen.destroy();
        TestServer.login("XR001", "cashier05", "pw2024");
        User u = AppContext.getAppContext().getCurrentUser();
        // The getters are joined in the order video, arm, disarm, accounts. The form's 1011 (arm,
        // disarm, video, accounts) therefore reads 1101 here.
        assertEquals("1101", u.getIsVideo() + u.getIsOpenDefense() + u.getIsCloseDefense() + u.getIsCreateAccount());
        // Hosts are saved by id: rows 0 and 2 are hosts "1" and "3".
        assertEquals("[\"1\",\"3\"]", user("cashier05").getJSONArray("hosts").toString());
    }

    @Test
    public void saveBeforeTheHostsArriveAddsTheAccountWithNone() throws Exception {
        final ActivityController<AccountManageActivity> screen = open(null);
        ListView list = (ListView) screen.get().findViewById(R.id.account_ListView);
        // The footer is tapped directly rather than through form(), because form() waits for host
        // rows that cannot arrive while the lock below is held.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.item_add_account_Button).performClick();
        final ActivityController<EditAccountInfoActivity> form;
        // the stand-in answers one request at a time: the host list waits until the save is sent
        synchronized (server) {
            form = Robolectric.buildActivity(EditAccountInfoActivity.class, shadowOf(screen.get()).getNextStartedActivity()).setup();
            fill(form.get(), "cashier05", "pw2024", "pw2024", "钱七", "13800000005");
            form.get().findViewById(R.id.save_Button).performClick();
        }
        await(() -> form.get().isFinishing());
        // The form was saved without any host rows to check, so the account is stored with an
        // empty host list.
        assertEquals("[]", user("cashier05").getJSONArray("hosts").toString());
        form.destroy();
        screen.destroy();
    }

    @Test
    public void editShowsTheAccountsRightsAndSavesChanges() throws Exception {
        final ActivityController<AccountManageActivity> screen = open(null);
        ListView list = (ListView) screen.get().findViewById(R.id.account_ListView);
        ActivityController<EditAccountInfoActivity> form = form(list, 0);
        assertEquals("guard02", ((EditText) form.get().findViewById(R.id.account_id_EditText)).getText().toString());
        // guard02 starts with only the arm right and only host H1001.
        assertEquals("1000;H1001 仓库 1;H1002 门店 0;H1003 办公室 0", state(form.get()));
        // Tapping the disarm row and the video toggle gives 1110, and host rows 0 and 1 flip to 0
        // and 1.
        tap(form.get(), new int[]{R.id.setoff_RelativeLayout, R.id.video_state_ToggleButton}, 0, 1);
        // An existing account is saved with submit_Button; a new one is saved with save_Button.
        form.get().findViewById(R.id.submit_Button).performClick();
        final EditAccountInfoActivity edit = form.get();
        await(edit::isFinishing);
        form.destroy();
        // Reopening the same row reads the rights back from the server, showing the change was
        // stored.
        form = form(list, 0);
        assertEquals("1110;H1001 仓库 0;H1002 门店 1;H1003 办公室 0", state(form.get()));
        form.destroy();
        screen.destroy();
    }

    @Test
    public void confirmedDeleteRemovesTheAccount() throws Exception {
        final ActivityController<AccountManageActivity> screen = open(null);
        ListView list = (ListView) screen.get().findViewById(R.id.account_ListView);
        final ActivityController<EditAccountInfoActivity> form = form(list, 0);
        // Delete asks for confirmation first; the dialog's positive button gives it.
        form.get().findViewById(R.id.delete_Button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> form.get().isFinishing());
        reload(screen, () -> screen.pause().stop().restart().start().resume());
        // An empty string means that only the footer is left.
        assertEquals("", rows(list));
        form.destroy();
        screen.destroy();
        // The login pieces are used here instead of TestServer.login, which would fail because it
        // asserts that Home opens. The server's refusal shows as a dialog reading 用户不存在.
        ActivityController<LoginActivity> login = TestServer.loginScreen("login");
        TestServer.typeAndLogin(login, "guard02", "654321");
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && "用户不存在".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        assertNull(shadowOf(login.get()).peekNextStartedActivity());
        login.destroy();
    }

    @Test
    public void formRefusesWhatCheckAccountInfoRefuses() throws Exception {
        final ActivityController<AccountManageActivity> screen = open(null);
        ListView list = (ListView) screen.get().findViewById(R.id.account_ListView);
        final ActivityController<EditAccountInfoActivity> form = form(list, -1);
        // The request count is noted so the end of the loop can show that none of the local checks
        // contacted the server.
        int requests = server.requests;
        // Each case is five field values followed by the expected toast. split with limit -1 keeps
        // trailing empty strings, so ",,,,,子账号为空" gives five empty fields plus the message. An
        // account shorter than six characters, such as "abcde", is refused.
        for (String c : new String[]{",,,,,子账号为空", "abcde,,,,,子账号长度小于6位", "abcdef,,,,,密码为空",
                "abcdef,1,,,,再次输入密码为空", "abcdef,1,2,,,两次输入密码不一致", "abcdef,1,1,,,联系人为空", "abcdef,1,1,a,,联系电话为空"}) {
            String[] f = c.split(",", -1);
            fill(form.get(), f);
            form.get().findViewById(R.id.save_Button).performClick();
            assertEquals(c, f[5], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(requests, server.requests);
        // These values pass every local check, but guard02 already exists, so the server refuses
        // and the form stays open.
        fill(form.get(), "guard02", "1", "1", "a", "1");
        form.get().findViewById(R.id.save_Button).performClick();
        await(() -> "账号已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.get().isFinishing());
        form.destroy();
        screen.destroy();
    }
}
