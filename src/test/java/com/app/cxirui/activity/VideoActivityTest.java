package com.app.cxirui.activity;

import static com.app.cxirui.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.cxirui.R;
import com.app.cxirui.TestServer;
import com.beldevo.network.CFrameData;
import com.beldevo.network.VideoPlayer;
import com.beldevo.sdk.network.PlatClientCallback;
import com.beldevo.sdk.network.PlatClientSDK;

import apiserver.ApiServer;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Drives Home's video button and VideoActivity against the test server and the platform SDK,
 * recording every frame the SDK delivers.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    private ApiServer server;
    private ActivityController<HomeActivity> home;
    private ActivityController<VideoActivity> screen;
    private VideoActivity video;
    /** The frames the platform sent VideoActivity, as "node PTZ" (the stand-in's frames show their camera's PTZ). */
    private final List<String> frames = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void start() throws Exception {
        server = TestServer.start();
    }

    @After
    public void stop() throws Exception {
        if (screen != null) {
            release();
            // Releases the waiting decode threads first so they can end. A test may already have
            // destroyed the screen itself.
            if (!video.isDestroyed()) screen.destroy();
            endDecodeThreads();
        }
        closeHome();
        TestServer.stop(server);
        // The decode threads' SystemClock.sleep ran Robolectric's clock far on. Animations keep
        // their last reading in a thread local of the main thread, which outlives the test and would
        // stall later tests' scrolls: sets both back.
        ShadowPausedSystemClock.reset();
        AnimationUtils.currentAnimationTimeMillis();
    }

    /** Closes the last Home (its ad carousel stops on pause; a new Home's replies go to the first one of the queue). */
    private void closeHome() {
        // Follows the lifecycle order pause, stop, destroy, so the ad carousel stops before the
        // activity goes.
        if (home != null) home.pause().stop().destroy();
    }

    /** Logs in, opens Home on the user's first host (仓库) and taps the video button. */
    private HomeActivity tapVideo(String account) throws Exception {
        closeHome();
        // admin01 logs in with 123456, and every other account with 654321.
        Intent intent = TestServer.login("XR001", account, account.equals("admin01") ? "123456" : "654321");
        home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        TextView host = home.get().findViewById(R.id.home_select_merchant_TextView);
        // The host list loads asynchronously, and the video tap needs a selected host.
        await(() -> host.getText().toString().equals("仓库"));
        home.get().findViewById(R.id.nav_video_RadioButton).performClick();
        return home.get();
    }

    /** Waits for the channels of Home's platform login, then for its 2.5 s delay; gives the Intent it started. */
    private static Intent videoIntent(HomeActivity home) throws Exception {
        // The platform login of the first host yields three channels: 101, 102 and 201.
        await(() -> ReflectionHelpers.<List<?>>getField(home, "nodeIDList").size() == 3);
        // Advances the paused main looper past Home's 2.5 s delay so the delayed start runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        return shadowOf(home).getNextStartedActivity();
    }

    /** Opens VideoActivity and records the frames the platform sends it. */
    private void open(Intent intent) {
        screen = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        VideoActivity v = video = screen.get();
        // The proxy records each onVideoData call and then forwards every call to the activity, so
        // the screen behaves as it would with its own callback.
        PlatClientSDK.getInstance(v).SetCallback((PlatClientCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {PlatClientCallback.class}, (proxy, method, args) -> {
                    // Records byte 5 of the frame data, which carries the PTZ value.
                    if (method.getName().equals("onVideoData")) frames.add(args[0] + " " + ((byte[]) args[1])[5]);
                    return method.invoke(v, args);
                }));
    }

    private LinearLayout cell(int i) {
        // Maps cell i to row i/4+1 and column i%4+1. For example, i=5 gives
        // video_2_2_LinearLayout. Valid cells are 0 to 15.
        return video.findViewById(video.getResources().getIdentifier(
                String.format("video_%d_%d_LinearLayout", i / 4 + 1, i % 4 + 1), "id", video.getPackageName()));
    }

    private VideoPlayer player(int i) {
        return (VideoPlayer) cell(i).getChildAt(0);
    }

    private int shown() {
        int n = 0;
        for (int i = 0; i < 16; i++) n += cell(i).isShown() ? 1 : 0;
        return n;
    }

    private void click(int id) {
        video.findViewById(id).performClick();
        // Runs the work the click posted to the main looper before any checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the player is started on the channel and the channel's frames queue for its decode thread. */
    private void plays(int i, int node) throws Exception {
        VideoPlayer p = player(i);
        List<CFrameData> queue = ReflectionHelpers.getField(p, "mFrameQueue");
        // Requiring more than one queued frame, with the last one from this node, rules out stale
        // frames from the previous channel.
        await(() -> p.getDecodeState() && p.GetChannelID() == node && queue.size() > 1
                && queue.get(queue.size() - 1).iNodeID == node);
    }

    /** Gives the platform's next frames (skipping some in flight): the set of "node PTZ" they show. */
    private HashSet<String> nextFrames() throws Exception {
        frames.clear();
        // Skips the first 10 frames, which may still come from a stream being replaced. The copy
        // is made under the list's lock because copying iterates the list.
        await(() -> frames.size() > 30);
        synchronized (frames) {
            return new HashSet<>(frames.subList(10, 30));
        }
    }

    /** Picks a channel in single view's channel picker. */
    private void pick(int position) {
        click(R.id.video_channel_1_Button);
        PopupWindow picker = ReflectionHelpers.getField(video, "popupWindowChannel");
        assertTrue(picker.isShowing());
        GridView grid = picker.getContentView().findViewById(R.id.popup_video_channel_GridView);
        // Passes no view and uses the position as the id.
        grid.performItemClick(null, position, position);
    }

    /**
     * The GL surface never comes up here, so a decode thread that took a key frame waits for it, and
     * Robolectric's SystemClock.sleep in that wait runs the clock on: lets them go.
     */
    private void release() {
        // The surface flag sits on the player's first child.
        for (int i = 0; i < 16; i++) ReflectionHelpers.setField(player(i).getChildAt(0), "surfaceReady", true);
    }

    /** Waits for the decode threads to end: stop() lets them go, also one that was dropping frames. */
    private static void endDecodeThreads() throws Exception {
        // Polls every 10 ms against the wall clock, for at most 5 s.
        for (long end = System.currentTimeMillis() + 5000; decoding() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        assertFalse(decoding());
    }

    private static boolean decoding() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Decode Thread")) return true;
        }
        return false;
    }

    @Test
    public void videoButtonLogsInToTheHostsPlatformAccountAndOpensItsChannels() throws Exception {
        JSONObject host = server.db.getJSONArray("hosts").getJSONObject(0);
        // An empty video account must give the no-video toast.
        host.put("video_account", "");
        tapVideo("admin01");
        assertEquals("无视频信息~", ShadowToast.getTextOfLatestToast());
        host.put("video_account", "demo").put("video_password", "wrong");
        tapVideo("admin01");
        await(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        HomeActivity guard = tapVideo("guard02");
        assertEquals("该用户没有视频监控权限", ShadowToast.getTextOfLatestToast());
        // Three seconds is past Home's 2.5 s delay, and the guard account must still start
        // nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(guard).getNextStartedActivity());

        host.put("video_password", "123456");
        Intent intent = videoIntent(tapVideo("admin01"));
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        // Expected list: 101, 102, 201, then "-999" for each of the remaining 13 cells. Inserting
        // at index 0 makes 19 entries, and subList trims the list back to 16.
        List<String> nodes = new ArrayList<>(Collections.nCopies(16, "-999"));
        nodes.addAll(0, Arrays.asList("101", "102", "201"));
        assertEquals(nodes.subList(0, 16), intent.getStringArrayListExtra("nodeIDList"));
        open(intent);
        assertEquals("仓库", ((TextView) video.findViewById(R.id.video_select_host_TextView)).getText().toString());
    }

    @Test
    public void layoutButtonsShowTheirCellsAndStreamsAndThePickerSwitchesChannel() throws Exception {
        open(videoIntent(tapVideo("admin01")));
        for (int i = 0; i < 16; i++) assertTrue(cell(i).getChildAt(0) instanceof VideoPlayer);
        assertEquals(1, shown());
        plays(0, 101);
        click(R.id.video_channel_4_Button);
        assertEquals(4, shown());
        // The 4-window view uses cells 0, 1, 4 and 5 of the 4×4 grid, so cell 4 holds the third
        // channel.
        plays(1, 102);
        plays(4, 201);
        click(R.id.video_channel_9_Button);
        assertEquals(9, shown());
        // The 9-window view uses cells 0, 1, 2, 4, 5, 6, 8, 9 and 10, so cell 2 holds the third
        // channel.
        plays(2, 201);
        click(R.id.video_channel_16_Button);
        assertEquals(16, shown());
        plays(2, 201);
        click(R.id.video_channel_1_Button);
        assertEquals(1, shown());
        // Only 101 sends frames, with PTZ 0, and every other player is stopped.
        assertEquals(Collections.singleton("101 0"), nextFrames());
        for (int i = 1; i < 16; i++) assertFalse(player(i).getDecodeState());
        // Position 2 is the third channel, 201.
        pick(2);
        plays(0, 201);
        assertEquals(Collections.singleton("201 0"), nextFrames());
        // after a switch, 4 then 9 windows: the 4 windows' streams are stopped before the 9 start
        click(R.id.video_channel_4_Button);
        plays(4, 201);
        click(R.id.video_channel_9_Button);
        plays(2, 201);
        click(R.id.video_channel_1_Button);
        // Going back from the multi-window view, single view plays 101 again, not the 201 picked
        // earlier.
        assertEquals(Collections.singleton("101 0"), nextFrames());
    }

    /** Opens the screen on 仓库, taps the host name and picks 门店 from the loaded list; waits for its channels. */
    private void switchHost() throws Exception {
        Intent intent = videoIntent(tapVideo("admin01"));
        // Without the extra, the host list has to come from the server.
        intent.removeExtra("hostsList");
        open(intent);
        plays(0, 101);
        // Else the waiting decode threads would run the clock past the 3 s the new channels have to come.
        release();
        click(R.id.video_select_host_TextView);
        await(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        RecyclerView hosts = ShadowDialog.getLatestDialog().findViewById(R.id.item_hosts_ListView);
        // Until the list is measured and laid out, it has no view holders and
        // findViewHolderForAdapterPosition returns null.
        hosts.measure(0, 0);
        hosts.layout(0, 0, 1000, 1000);
        assertEquals(3, hosts.getAdapter().getItemCount());
        // Position 1 is the second host, and 301 is one of its channels.
        hosts.findViewHolderForAdapterPosition(1).itemView.performClick();
        await(() -> ReflectionHelpers.<List<?>>getField(video, "nodeIDList").contains("301"));
    }

    @Test
    public void hostNameOpensTheHostListAndAPickLogsInToItsPlatformAccount() throws Exception {
        switchHost();
        // Runs the clock over the 3 s the new channels have to come.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("门店", ((TextView) video.findViewById(R.id.video_select_host_TextView)).getText().toString());
        await(() -> player(0).getDecodeState() && player(0).GetChannelID() == 301);
        assertEquals(Collections.singleton("301 0"), nextFrames());
    }

    /** Presses the button until the channel's frames show the command, then releases it: stop (100). */
    private void steer(int button, int node, int command) throws Exception {
        View b = video.findViewById(button);
        // Arguments are down time, event time, action, x, y and meta state.
        b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        await(() -> frames.contains(node + " " + command));
        b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Releasing the button sends 100 to the same channel.
        await(() -> frames.contains(node + " 100"));
        // Clears the frames so the next steer cannot match commands left over from this one.
        frames.clear();
    }

    @Test
    public void ptzButtonsSteerThePlayingChannelAndStopOnRelease() throws Exception {
        open(videoIntent(tapVideo("admin01")));
        plays(0, 101);
        steer(R.id.up_Button, 101, 1);
        steer(R.id.add_zoom_Button, 101, 12);
        steer(R.id.minus_focus_Button, 101, 9);
        steer(R.id.add_iris_Button, 101, 13);
        pick(2);
        plays(0, 201);
        // After the pick, commands go to 201, the channel now playing.
        steer(R.id.left_Button, 201, 3);
    }

    @Test
    public void leavingRightAfterAHostSwitchStartsNoStream() throws Exception {
        switchHost();
        // Leaves before the new host's 3 s are up.
        click(R.id.finish_Button);
        int toasts = ShadowToast.shownToastCount();
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // The late channels must bring no toast and start no player.
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertFalse(player(0).getDecodeState());
    }

    @Test
    public void leavingStopsEveryStreamAndLogsOut() throws Exception {
        Intent intent = videoIntent(tapVideo("admin01"));
        open(intent);
        click(R.id.video_channel_4_Button);
        plays(4, 201);
        click(R.id.finish_Button);
        assertTrue(video.isFinishing());
        for (int i = 0; i < 16; i++) assertFalse(player(i).getDecodeState());
        PlatClientSDK sdk = PlatClientSDK.getInstance(video);
        // After leaving, a live play with the screen's login id returns 0 and sets last error 3.
        assertEquals(0, sdk.LivePlay(intent.getIntExtra("m_iLoginID", 0), 101, 2));
        assertEquals(3, sdk.GetLastError());
    }
}
