/*
 * Tests HomeActivity against the in-process API server, which is started before each test and
 * stopped after it. home() logs in, builds Home from the returned intent, and waits until the log
 * shows one more host-state reply and one more host-list reply and no progress dialog is showing.
 * The other helpers tap views and read texts, drawables, radio buttons and ad pixels. Results are
 * compared with server.db, the JSON data the server updates as it answers requests.
 */
package com.app.cxirui.activity;

import static com.app.cxirui.TestServer.await;
import static com.app.cxirui.TestServer.replies;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.cxirui.R;
import com.app.cxirui.TestServer;
import com.app.cxirui.app.AppContext;

import apiserver.ApiServer;

import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private ApiServer server;
    /**
     * Set by home(); it stays null when a test never opens Home.
     */
    private ActivityController<HomeActivity> screen;
    private HomeActivity home;

    @Before
    public void start() throws Exception {
        server = TestServer.start();
    }

    /** Destroying Home also stops its ad carousel. */
    @After
    public void stop() {
        // Skipped when the test already destroyed its last Home, as the polling check does.
        if (screen != null && !home.isDestroyed()) {
            screen.pause().stop().destroy();
        }
        TestServer.stop(server);
    }

    /** Logs in and opens Home; waits until it has shown the home info, the host list and the host state. */
    private void home(String code, String account, String password) throws Exception {
        // replies() counts log lines for the whole test, so a second home() in one test must wait
        // for one more of each reply than it has already seen.
        final int states = replies("get_hosts_state") + 1, lists = replies("hosts_list") + 1;
        screen = Robolectric.buildActivity(HomeActivity.class,
                TestServer.login(code, account, password)).setup();
        home = screen.get();
        await(() -> replies("get_hosts_state") == states && replies("hosts_list") == lists && !busy());
    }

    private static boolean busy() {
        // Any ProgressDialog still showing means a request is still running; dialogs already
        // dismissed do not count.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Taps the view and waits for the replies it asked for. */
    private void tap(int id) throws Exception {
        home.findViewById(id).performClick();
        // A tap that sends no request shows no dialog, so this wait returns at once.
        await(() -> !busy());
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static int icon(View root, int id) {
        // getCreatedFromResId gives the resource the drawable was made from, so it can be compared
        // with R.mipmap ids.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * For example "仓库 撤防 <green icon id>": the host's name, its defense text and the resource of
     * its status icon.
     */
    private String state() {
        return text(R.id.home_select_merchant_TextView) + " " + text(R.id.home_monitor_info_TextView) + " "
                + icon(home.getWindow().getDecorView(), R.id.home_host_status_ImageView);
    }

    private boolean checked(int id) {
        return ((RadioButton) home.findViewById(id)).isChecked();
    }

    private static int pixel(ViewPager pager, int page) {
        Drawable image = ((ImageView) pager.getChildAt(page).findViewById(R.id.item_cover_ImageView)).getDrawable();
        // Reads the top-left pixel, and gives 0 when the image is not yet a bitmap.
        return image instanceof BitmapDrawable ? ((BitmapDrawable) image).getBitmap().getPixel(0, 0) : 0;
    }

    private static void assertLogin(Intent started) {
        // A login screen whose "type" extra is "exit" is what logout and forced closing start.
        assertEquals(LoginActivity.class.getName() + " exit", started.getComponent().getClassName() + " " + started.getStringExtra("type"));
    }

    @Test
    public void overviewShowsMessageHostStatusZonesAndAds() throws Exception {
        home("XR001", "admin01", "123456");
        assertEquals("仓库烟感故障，请尽快检修 2024-05-02 09:30:00",
                text(R.id.home_message_content_TextView) + " " + text(R.id.home_message_date_TextView));
        // The first host, 仓库, starts disarmed and shows the green icon.
        assertEquals("仓库 撤防 " + R.mipmap.host_status_green, state());
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.home_monitor_state_RecyclerView);
        assertEquals(8, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(6, grid.getChildCount());
        View cell = grid.getChildAt(4);
        assertEquals("烟感", ((TextView) cell.findViewById(R.id.item_id_TextView)).getText().toString());
        assertEquals(R.mipmap.circle_fault, icon(cell, R.id.item_hosts_state_ImageView));
        final ViewPager pager = (ViewPager) home.findViewById(R.id.home_news_ViewPager);
        // The second child of the pager's parent is the cover image, hidden while there are ads.
        assertEquals(View.GONE, ((ViewGroup) pager.getParent()).getChildAt(1).getVisibility());
        // the ads' images are fetched from the stand-in on the image loader's own threads
        await(() -> pager.getChildCount() == 2 && pixel(pager, 0) == 0xff2e7d32 && pixel(pager, 1) == 0xff1565c0);
        // The ad text starts with two full-width spaces.
        assertEquals("　　春季安防检修", ((TextView) pager.getChildAt(0).findViewById(R.id.item_content_TextView)).getText().toString());
        // the unread-push query marked the user's three messages read
        assertEquals(3, server.db.getJSONArray("users").getJSONObject(0).getInt("read_message"));
    }

    @Test
    public void radioButtonsArmDisarmAndForceArmTheCurrentHost() throws Exception {
        home("XR001", "admin01", "123456");
        JSONObject host = server.db.getJSONArray("hosts").getJSONObject(0);
        JSONArray records = server.db.getJSONArray("records");
        int count = records.length();
        String done = "";
        // Force arm, disarm and arm each succeed, and each adds one record. After each tap, the
        // host's defense_status and the newest record are read.
        for (int id : new int[]{R.id.nav_force_RadioButton, R.id.nav_setoff_RadioButton, R.id.nav_setup_RadioButton}) {
            tap(id);
            JSONObject record = records.getJSONObject(records.length() - 1);
            done += host.getString("defense_status") + record.getString("content") + record.getString("host") + record.getString("user_code") + " ";
        }
        // Each part is the status, the record content, the host id and the user, for example 1,
        // 强制布防, 1, admin01.
        assertEquals("1强制布防1admin01 2撤防1admin01 1布防1admin01 ", done);
        // arming an armed host: 20400, the radio goes back and the status is read again
        tap(R.id.nav_force_RadioButton);
        assertEquals("该主机已布防", ShadowToast.getTextOfLatestToast());
        assertTrue(checked(R.id.nav_setup_RadioButton));
        assertEquals("仓库 布防 " + R.mipmap.host_stasus_set, state());
        // The first disarm succeeds and the second one is refused.
        tap(R.id.nav_setoff_RadioButton);
        tap(R.id.nav_setoff_RadioButton);
        assertEquals("该主机已撤防", ShadowToast.getTextOfLatestToast());
        assertEquals("仓库 撤防 " + R.mipmap.host_status_green, state());
        // Refused attempts add no record: three successes plus the one disarm above gives four.
        assertEquals(count + 4, records.length());
        // the refresh box reads the status again
        host.put("defense_status", "3");
        // The server data now says status 3, which the screen shows as 报警 with the warning icon
        // once it re-reads the status.
        tap(R.id.nav_redstatus_CheckBox);
        assertEquals("仓库 报警 " + R.mipmap.host_status_warning, state());
        // leaving Home ends the polling of the current host
        assertEquals("1", host.getString("polling"));
        screen.pause().stop().destroy();
        // The request that ends polling is answered after destroy returns, so the flag is awaited.
        await(() -> "0".equals(host.getString("polling")));
    }

    @Test
    public void usersWithoutRightsOrOfARestrictedCompanyAreRefusedInTheApp() throws Exception {
        // User index 1, guard02, loses the arm right.
        server.db.getJSONArray("users").getJSONObject(1).put("is_open_defense", "0");
        home("XR001", "guard02", "654321");
        // Force arm also needs the arm right, so its refusal gives the arm message.
        String[] toasts = {"该用户没有布防权限", "该用户没有撤防权限", "该用户没有布防权限"};
        int[] radios = {R.id.nav_setup_RadioButton, R.id.nav_setoff_RadioButton, R.id.nav_force_RadioButton};
        // Passes 0 to 2 try guard02's three radios. Pass 3 switches to shop03 of company XR002 and
        // retries the arm radio, which gives APP功能受限.
        for (int i = 0; i < 4; i++) {
            if (i == 3) {
                // The old Home is destroyed before home() replaces the screen and home fields.
                screen.pause().stop().destroy();
                home("XR002", "shop03", "333333");
                // no ads for this company: the cover image shows
                ViewPager pager = (ViewPager) home.findViewById(R.id.home_news_ViewPager);
                assertEquals(0, pager.getAdapter().getCount());
                assertEquals(View.VISIBLE, ((ViewGroup) pager.getParent()).getChildAt(1).getVisibility());
            }
            int requests = server.requests;
            home.findViewById(radios[i % 3]).performClick();
            assertEquals(i == 3 ? "APP功能受限" : toasts[i], ShadowToast.getTextOfLatestToast());
            // The disarm radio stays checked after every refusal.
            assertTrue(checked(R.id.nav_setoff_RadioButton));
            assertFalse(busy());
            // Each refusal is made without sending any request.
            assertEquals(requests, server.requests);
        }
    }

    @Test
    public void hostPickerLoadsThePickedHost() throws Exception {
        // Host index 1, 门店, gets its own video address.
        server.db.getJSONArray("hosts").getJSONObject(1).put("video_ip", "127.0.0.2").put("video_port", "9002");
        home("XR001", "admin01", "123456");
        // Each expected entry is the host's name, its defense text, its icon and the number of
        // zone cells.
        String[] shown = {"门店 布防 " + R.mipmap.host_stasus_set + " 3", "办公室 未知 " + R.mipmap.host_status_grey + " 2"};
        for (int row = 1; row <= 2; row++) {
            home.findViewById(R.id.home_select_merchant_TextView).performClick();
            // Runs the main looper so the bottom sheet gets shown.
            shadowOf(Looper.getMainLooper()).idle();
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
            RecyclerView rows = (RecyclerView) sheet.findViewById(R.id.item_hosts_ListView);
            assertEquals(3, rows.getAdapter().getItemCount());
            rows.getChildAt(row).performClick();
            await(() -> !busy());
            RecyclerView grid = (RecyclerView) home.findViewById(R.id.home_monitor_state_RecyclerView);
            assertEquals(shown[row - 1], state() + " " + grid.getAdapter().getItemCount());
            assertFalse(sheet.isShowing());
            if (row == 1) {
                // its video is on its own platform server
                home.findViewById(R.id.nav_video_RadioButton).performClick();
                // nodeIDList is a private field of Home read by reflection; once it has one entry,
                // the video node reply has been handled.
                await(() -> ReflectionHelpers.<List<?>>getField(home, "nodeIDList").size() == 1);
                // The video screen starts only after a delay, so the clock is moved on 2.5 s.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
                Intent video = shadowOf(home).getNextStartedActivity();
                // The extras videoHost and videoPost carry the picked host's own address rather
                // than the default one.
                assertEquals("127.0.0.2:9002", video.getStringExtra("videoHost") + ":" + video.getStringExtra("videoPost"));
            }
        }
        assertTrue(checked(R.id.nav_setup_RadioButton));
    }

    @Test
    public void messageBarHintAndMenuOpenTheirScreens() throws Exception {
        home("XR001", "admin01", "123456");
        home.findViewById(R.id.home_message_content_TextView).performClick();
        // Started activities are not launched automatically, so the message screen is built from
        // Home's intent.
        ActivityController<MessageDetailsActivity> details = Robolectric.buildActivity(MessageDetailsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        assertEquals("仓库烟感故障，请尽快检修", ((TextView) details.get().findViewById(R.id.message_content_TextView)).getText().toString());
        details.destroy();
        home.findViewById(R.id.home_hint_ImageView).performClick();
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing() && shadowOf(hint.getWindow().getDecorView()).innerText().contains("防区状态"));
        home.findViewById(R.id.title_bar_user_ImageView).performClick();
        PopupWindow menu = shadowOf(home.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // Items and screens are paired by index, and each tap also closes the menu.
        int[] items = {R.id.item_edit_password_LinearLayout, R.id.item_repair_LinearLayout, R.id.item_account_LinearLayout,
                R.id.item_setting_LinearLayout, R.id.item_connect_service, R.id.item_about_us};
        Class<?>[] screens = {EditPasswordActivity.class, RepairInfoActivity.class, AccountManageActivity.class,
                SettingActivity.class, ContactServiceActivity.class, CommonWebViewActivity.class};
        Intent started = null;
        for (int i = 0; i < items.length; i++) {
            menu.getContentView().findViewById(items[i]).performClick();
            started = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertFalse(menu.isShowing());
        }
        // The last intent is the about-us one, whose url carries the signed query.
        assertTrue(started.getStringExtra("url").startsWith("https://" + server.apiAddress + "/contact?app_id=YOUR_APP_ID&"));
    }

    @Test
    public void logoutEndsTheTokenSoAnyScreenThenClosesEveryScreen() throws Exception {
        home("XR001", "admin01", "123456");
        // A second screen is left open so the end of the test can show that it gets closed too.
        final MessageDetailsActivity open = Robolectric.buildActivity(MessageDetailsActivity.class).setup().get();
        // The return text on the title bar logs out.
        home.findViewById(R.id.title_bar_return_TextView).performClick();
        await(() -> home.isFinishing());
        assertLogin(shadowOf(home).getNextStartedActivity());
        // the next launch finds no session
        AppContext.getAppContext().initUser();
        assertEquals("null null", AppContext.getAppContext().getCurrentUser().getTokenID() + " " + AppContext.getAppContext().getCurrentUser().getTokenSecret());
        // the logged-out token answers -9999 on another screen: every open screen closes, login opens
        final ActivityController<ContactServiceActivity> contact = Robolectric.buildActivity(ContactServiceActivity.class).setup();
        await(() -> contact.get().isFinishing());
        assertEquals("登录失效", ShadowToast.getTextOfLatestToast());
        assertLogin(shadowOf(contact.get()).getNextStartedActivity());
        assertTrue(open.isFinishing());
    }

    @Test
    public void badSignAndSecondBackCloseEveryScreen() throws Exception {
        home("XR001", "admin01", "123456");
        final MessageDetailsActivity open = Robolectric.buildActivity(MessageDetailsActivity.class).setup().get();
        // A wrong token secret makes the next request's signature fail. The refresh box then sends
        // such a request, and its reply is handled as a lost login.
        AppContext.getAppContext().getCurrentUser().setTokenSecret("0");
        home.findViewById(R.id.nav_redstatus_CheckBox).performClick();
        await(() -> open.isFinishing());
        assertEquals("登录失效", ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());
        assertLogin(shadowOf(home).getNextStartedActivity());
        // The closed Home is destroyed before a new one is opened; home() waits for one more of
        // each reply than before.
        screen.pause().stop().destroy();
        // a second back press within 2 s on Home closes the app's screens
        home("XR001", "admin01", "123456");
        final MessageDetailsActivity other = Robolectric.buildActivity(MessageDetailsActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows a toast.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // Sent straight after the first press, so it falls inside the 2 s window.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        await(() -> other.isFinishing());
        assertTrue(home.isFinishing());
    }
}
