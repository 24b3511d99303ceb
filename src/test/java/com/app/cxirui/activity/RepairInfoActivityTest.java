/*
 * Tests the fault-report screen opened from Home's menu. A submit is refused locally until a host
 * is picked from a bottom sheet and fault text is typed, and the accepted report is read back from
 * the test server's repairs table. The pick helper returns the sheet's row names on every opening,
 * so the test can see the list stays the same.
 */
package com.app.cxirui.activity;

import static com.app.cxirui.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.app.cxirui.R;
import com.app.cxirui.TestServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RepairInfoActivityTest extends HomeMenu {

    /** Taps the host row, waits for the bottom sheet, returns its rows' names and taps the row at position. */
    private static String pick(RepairInfoActivity screen, int position) throws Exception {
        screen.findViewById(R.id.item_select_host_RelativeLayout).performClick();
        // Waits for a showing BottomSheetDialog, then idles the looper so its RecyclerView lays
        // out rows before they are read.
        await(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper();
        RecyclerView hosts = (RecyclerView) sheet.findViewById(R.id.item_hosts_ListView);
        StringBuilder names = new StringBuilder();
        // Only laid-out children are read; the trailing "||" comes from a fourth row with empty
        // text.
        for (int i = 0; i < hosts.getChildCount(); i++) {
            names.append(((TextView) hosts.getChildAt(i)).getText()).append('|');
        }
        // Tapping any row, even the blank one, must close the sheet.
        hosts.getChildAt(position).performClick();
        assertFalse(sheet.isShowing());
        return names.toString();
    }

    private static String submit(RepairInfoActivity screen) {
        screen.findViewById(R.id.repair_submit_Button).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void hostFromTheSheetAndFaultTextAreReported() throws Exception {
        RepairInfoActivity screen = HomeMenu.item(HomeMenu.open(), R.id.item_repair_LinearLayout, RepairInfoActivity.class).get();
        // Requests are counted from here, so only this screen's requests matter.
        int sent = server.requests;
        assertEquals("请选择报修设备", submit(screen));
        assertEquals("仓库|门店|办公室||", pick(screen, 1));
        // Row 3 is the blank row and leaves the earlier choice of row 1 in place, as the shown
        // name confirms; across both openings only one request is made.
        assertEquals("仓库|门店|办公室||", pick(screen, 3));
        assertEquals(sent + 1, server.requests);
        assertEquals("门店", ((TextView) screen.findViewById(R.id.item_name_TextView)).getText().toString());
        // Empty fault text is refused without a request.
        assertEquals("请填写主机故障信息", submit(screen));
        assertEquals(sent + 1, server.requests);
        ((EditText) screen.findViewById(R.id.repair_content_EditText)).setText("防区3 探头不灵");
        submit(screen);
        await(() -> "故障报修信息提交成功~".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.isFinishing());
        JSONObject report = server.db.getJSONArray("repairs").getJSONObject(0);
        // The report must hold host 2, the id behind the chosen row, with uid 1 and the typed
        // text.
        assertEquals("2 1 防区3 探头不灵", report.getString("host") + " " + report.getString("uid") + " " + report.getString("content"));
    }
}
