/*
 * Robolectric tests that drive the test-log screens: a day list built from the log files, a
 * per-day file list, a text viewer, and upload of one day's files to the local API server. Each
 * test writes files straight into FELog.LogPath with put, opens screens through
 * ActivityController, and follows a tap by reading the next Intent the screen started. Only the
 * upload test starts a server and logs in before opening the list, and stop tears that server down
 * after the test.
 */
package com.app.cxirui.activity;

import static com.app.cxirui.TestServer.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.app.cxirui.R;
import com.app.cxirui.TestServer;
import com.app.cxirui.app.AppContext;

import apiserver.ApiServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sccp.fecore.base.FEDate;
import sccp.fecore.base.FEFile;
import sccp.fecore.base.FELog;
import sccp.fecore.base.FEUUID;

@RunWith(RobolectricTestRunner.class)
public class TestLogScreensTest {

    /**
     * Stays null in the tests that need no server, so stop checks it before stopping.
     */
    private ApiServer server;

    @After
    public void stop() {
        if (server != null) {
            TestServer.stop(server);
        }
    }

    /** A log file named as FELog names them: TYPE_uuid_yy_MM_dd.log. */
    private static File put(String type, String day, String text) throws Exception {
        // The random uuid keeps two files of the same type and day apart; day is given as
        // yy_MM_dd, e.g. "24_05_01".
        File f = new File(String.format("%s/%s_%s_%s.log", FELog.LogPath, type, FEUUID.GetUUIDString(), day));
        // Empty text gives a zero-byte file, which the upload test uses to check that empty files
        // are skipped.
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    private static ActivityController<TestLogListActivity> list(String day) {
        // The list screen takes its day from the "date" extra, the same extra the day screen puts
        // on the Intent a tap starts.
        Intent intent = new Intent(AppContext.getAppContext(), TestLogListActivity.class).putExtra("date", day);
        // setup() runs the whole start-up (create, start, resume, visible), so the list is filled
        // before the test reads it.
        return Robolectric.buildActivity(TestLogListActivity.class, intent).setup();
    }

    private static Intent tap(Activity screen, int listId, int row) {
        // The click goes through the list's item-click listener; getNextStartedActivity then gives
        // the Intent it started, or null if none.
        shadowOf((ListView) screen.findViewById(listId)).performItemClick(row);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void daysOfTheLogFilesEachOnceNewestFirstAndATapOpensTheDay() throws Exception {
        put("STD", "24_05_01", "a");
        put("ERROR", "24_05_01", "");
        put("DEBUG", "24_04_30", "b");
        // A .txt file with a day in its name; the expected list below has no 24_03_01, so only
        // .log files give days.
        Files.write(new File(FELog.LogPath, "notes_24_03_01.txt").toPath(), new byte[1]);
        ActivityController<TestLogDateActivity> screen = Robolectric.buildActivity(TestLogDateActivity.class).setup();
        ListView days = (ListView) screen.get().findViewById(R.id.test_log_date_ListView);
        String[] shown = new String[days.getCount()];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = (String) days.getItemAtPosition(i);
        }
        // Today's day comes first though the test writes no file for it. 24_05_01 appears once for
        // its two files, then the older 24_04_30.
        assertArrayEquals(new String[]{FEDate.nowtime("yy_MM_dd"), "24_05_01", "24_04_30"}, shown);
        // Row 1 is 24_05_01, by the order asserted above.
        Intent intent = tap(screen.get(), R.id.test_log_date_ListView, 1);
        assertEquals(TestLogListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("24_05_01", intent.getStringExtra("date"));
        screen.destroy();
    }

    @Test
    public void listShowsTheDaysLogFilesAndOpensOneAsText() throws Exception {
        File std = put("STD", "24_05_01", "第一行\nsecond line");
        put("STD", "24_05_02", "other day");
        // Same name with .txt instead of .log; the count of 1 shows that neither it nor the
        // 24_05_02 file is listed.
        new File(FELog.LogPath, std.getName().replace(".log", ".txt")).createNewFile();
        ActivityController<TestLogListActivity> screen = list("24_05_01");
        ListView files = (ListView) screen.get().findViewById(R.id.test_log_ListView);
        assertEquals(1, files.getCount());
        // getView builds the row from the adapter, so its name can be read without laying out the
        // list.
        TextView name = (TextView) files.getAdapter().getView(0, null, files).findViewById(R.id.item_name_TextView);
        assertEquals(std.getName(), name.getText().toString());

        Intent intent = tap(screen.get(), R.id.test_log_ListView, 0);
        assertEquals(TestLogActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<TestLogActivity> log = Robolectric.buildActivity(TestLogActivity.class, intent).setup();
        TextView text = (TextView) log.get().findViewById(R.id.test_log_content_TextView);
        text.performClick();
        // The expected text keeps the newline and the non-ASCII first line, so the file is shown
        // as the UTF-8 that put wrote.
        assertEquals("第一行\nsecond line", text.getText().toString());
        log.destroy();

        // The cancel icon finishes the list screen.
        screen.get().findViewById(R.id.icon_cancel).performClick();
        assertTrue(screen.get().isFinishing());
        screen.destroy();
    }

    @Test
    public void uploadSendsEachNonEmptyFileInTurnAndToastsEachResult() throws Exception {
        server = TestServer.start();
        TestServer.login("XR001", "admin01", "123456");
        File std = put("STD", "24_05_01", "std text"), debug = put("DEBUG", "24_05_01", "debug text");
        put("ERROR", "24_05_01", "");
        put("STD", "24_05_02", "other day");
        ActivityController<TestLogListActivity> controller = list("24_05_01");
        TestLogListActivity screen = controller.get();
        // Requests made so far, login included, so the difference below counts only the upload's.
        int sent = server.requests;
        screen.findViewById(R.id.test_log_upload_TextView).performClick();
        // The final toast marks the end of the run, so the test waits for it instead of a fixed
        // time.
        await(() -> ShadowToast.showedToast("上传完成"));
        assertTrue(ShadowToast.showedToast("第1个文件上传成功") && ShadowToast.showedToast("第2个文件上传成功"));
        // Two requests for the three files of that day: the empty ERROR file is not sent, and the
        // 24_05_02 file is another day's.
        assertEquals(2, server.requests - sent);
        assertEquals(2, server.uploads.list().length);
        for (File f : Arrays.asList(std, debug)) {
            // The server stores each upload under the file's own name, so each one's content can
            // be compared with its source.
            assertEquals(FEFile.read(f.getPath()), FEFile.read(new File(server.uploads, f.getName()).getPath()));
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // An error answer: its code and msg for each file, then the end; a new upload starts at the first file.
        server.db.put("app_secret", "other");
        // Clears the first run's toasts, so showedToast sees only this run's.
        ShadowToast.reset();
        screen.findViewById(R.id.test_log_upload_TextView).performClick();
        await(() -> ShadowToast.showedToast("上传完成"));
        assertTrue(ShadowToast.showedToast("第1个文件上传失败,Code:-9998,msg:illegal_appsign")
                && ShadowToast.showedToast("第2个文件上传失败,Code:-9998,msg:illegal_appsign"));

        controller.destroy();

        // A day of empty files only: nothing is sent and the dialog closes.
        put("RAW", "24_05_03", "");
        sent = server.requests;
        controller = list("24_05_03");
        controller.get().findViewById(R.id.test_log_upload_TextView).performClick();
        // No wait is needed: the dialog is already closed when the click returns.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // An unchanged count shows that no request went out.
        assertEquals(sent, server.requests);
        controller.destroy();
    }
}
