/*
 * Tests the operation-record list opened from Home's info tab against the test server's records
 * table. Rows are read by binding them through the list's own adapter, so date, text and
 * background colour compare as one string. Records arrive twenty to a page, newest first;
 * scrolling to the last row fetches more, and a pull reloads the first page. A second test builds
 * the screen directly for a host the user does not own, then with a broken token, expecting a
 * refusal toast and a return to login.
 */
package com.app.cxirui.activity;

import static com.app.cxirui.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.app.cxirui.R;
import com.app.cxirui.TestServer;
import com.app.cxirui.app.AppContext;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OperationInfoActivityTest extends HomeMenu {

    /** Row text (date, content) and background colour as the list binds it. */
    private static String row(RecyclerView list, int position) {
        // A fresh holder of view type 0 is bound instead of a laid-out child, so positions off
        // screen can be read too; it assumes every row uses that one type.
        RecyclerView.ViewHolder row = list.getAdapter().onCreateViewHolder(list, 0);
        list.getAdapter().onBindViewHolder(row, position);
        // The background must be a ColorDrawable; its ARGB colour prints as eight hex digits, such
        // as ff00ff2a.
        return ((TextView) row.itemView.findViewById(R.id.item_date_TextView)).getText() + " "
                + ((TextView) row.itemView.findViewById(R.id.item_content_TextView)).getText() + " "
                + Integer.toHexString(((ColorDrawable) row.itemView.getBackground()).getColor());
    }

    private static int rows(RecyclerView list) {
        // -1 tells the state before any adapter is set apart from an adapter with no rows.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** A pull ends in the layout calling its listener (its spinner animation does not run here). */
    private static void pullDown(OperationInfoActivity screen) {
        // Relies on the support library's private field being named mListener; if it is renamed,
        // this fails with a reflection error.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(screen.findViewById(R.id.refresh_SwipeRefreshLayout), "mListener").onRefresh();
    }

    @Test
    public void recordsComePagedNewestFirstInTheirColoursWithHomesArmAndDisarm() throws Exception {
        HomeActivity home = HomeMenu.open();
        home.findViewById(R.id.nav_setup_RadioButton).performClick();
        // Waiting for 23 records makes sure the arm is recorded before the list opens.
        await(() -> server.db.getJSONArray("records").length() == 23);
        home.findViewById(R.id.nav_info_RadioButton).performClick();
        OperationInfoActivity screen = HomeMenu.started(home, OperationInfoActivity.class).get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.operation_RecyclerView);
        await(() -> rows(list) == 20);
        // substring(20) cuts the 10-character date, the newline, the 8-character time and a space,
        // so only the arm's text and colour are compared.
        assertEquals("布防 ffff00dd", row(list, 0).substring(20));
        assertEquals("2024-04-29\n08:00:00 撤防 ff00ff2a", row(list, 1));
        assertEquals("2024-04-23\n12:00:00 主机电池低压 fff5f5f5", row(list, 13));
        assertEquals("2024-04-22\n03:10:00 防区4 库房 报警 fffe6672", row(list, 17));
        // Scrolling to the last of the 20 rows and running three seconds of looper time lets the
        // smooth scroll reach the end, which loads the next page and brings the list to 22 rows.
        list.smoothScrollToPosition(19);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        await(() -> rows(list) == 22);
        assertEquals("2024-04-20\n08:00:00 撤防 ff00ff2a", row(list, 21));
        home.findViewById(R.id.nav_setoff_RadioButton).performClick();
        // The disarm adds a 24th record; after the pull, page one holds 20 rows again, with the
        // disarm first and the earlier arm second.
        await(() -> server.db.getJSONArray("records").length() == 24);
        pullDown(screen);
        await(() -> rows(list) == 20 && row(list, 0).endsWith("撤防 ff00ff2a"));
        assertEquals("布防 ffff00dd", row(list, 1).substring(20));
    }

    @Test
    public void foreignHostAndLapsedLoginAreRefused() throws Exception {
        TestServer.login("XR001", "admin01", "123456");
        OperationInfoActivity screen = HomeMenu.build(OperationInfoActivity.class, new Intent().putExtra("host_id", "4")).get();
        await(() -> "该主机不属于该用户".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal no adapter is ever set on the list.
        assertNull(((RecyclerView) screen.findViewById(R.id.operation_RecyclerView)).getAdapter());
        // Replacing the token in memory makes the next request fail its login check, after which
        // the screen must return to login with type exit and finish.
        AppContext.getAppContext().getCurrentUser().setTokenID("lapsed");
        pullDown(screen);
        await(() -> "登录失效".equals(ShadowToast.getTextOfLatestToast()));
        HomeMenu.wentToLogin(screen);
    }
}
