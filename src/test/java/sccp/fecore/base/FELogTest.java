/*
 * Checks FELog's file output and level filtering, the crash handler's files, UDP output sent from
 * the log queue's worker, and stopping that queue. It also checks two small helpers in Doc and
 * FEFile. Each test initialises FEAndroidFile with the application and calls FELog.initOnLaunch
 * before logging.
 */
package sccp.fecore.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FELogTest {
	@Test
	public void writesDayFilesHonoursLevelsAndLogsCrash() throws Exception {
		FEAndroidFile.init(RuntimeEnvironment.getApplication());
		FELog.initOnLaunch();
		// With this last level at Level1, i, d, e and Std lines all reach the STD file. Once it is
		// set to Level0 below, the hidden lines are dropped.
		FELog.setLogLevelConfig(FELog.ID_APP, "APP", FELog.Level0, FELog.Level1);
		FELog.i("T", "info %d", 1);
		FELog.d("T", "debug %s", "x");
		// The message is a format string even without arguments, so %% is written as a single %.
		FELog.e("T", "error 100%%");
		// The newline is written as backslash-n, which keeps the entry on one line.
		FELog.Std("std\nline");
		FELog.Error("bad %d", 2);
		FELog.setLogLevelConfig(FELog.ID_APP, "APP", FELog.Level0, FELog.Level0);
		FELog.i("T", "hidden");
		FELog.Std("hidden");

		String day = FEDate.nowtime("yy_MM_dd");
		assertTrue(FELog.StdLogPath.startsWith(FELog.LogPath + "/STD_") && FELog.StdLogPath.endsWith(day + ".log"));
		String std = FEFile.read(FELog.StdLogPath);
		assertTrue(std, std.contains("[APP]") && std.contains("info 1") && std.contains("debug x")
				&& std.contains("error 100%") && std.contains("std\\nline"));
		assertFalse(std, std.contains("hidden"));
		assertTrue(FEFile.read(FELog.ErrorLogPath).contains("bad 2"));

		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		// A no-op default handler is installed first and the previous one is restored in finally,
		// so the thread's exception never reaches the runner. The crash files show that creating
		// FECrashHandler alone is enough for it to catch that exception.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
		try {
			new FECrashHandler();
			Thread t = new Thread(() -> { throw new IllegalStateException("boom"); });
			t.start();
			t.join();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
		assertTrue(FEFile.exists(FECrashHandler.crashFlagFile));
		// The crash text holds the stack trace, which names this test class.
		assertTrue(FEFile.read(FECrashHandler.crashTextFile).contains("FELogTest"));
	}

	@Test
	public void udpLineFromMainThreadGoesOutOnTheQueueThatStops() throws Exception {
		FEAndroidFile.init(RuntimeEnvironment.getApplication());
		FELog.initOnLaunch();
		try (DatagramSocket node = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			// Without a timeout, a line that was never sent would hang the test in receive.
			node.setSoTimeout(3000);
			FELog.InitUdpNode("127.0.0.1", node.getLocalPort());
			FELog.setUdpLog(FELog.ID_APP, FELog.Level1);
			FELog.i("T", "udp %d", 1);
			DatagramPacket p = new DatagramPacket(new byte[512], 512);
			node.receive(p);
			String line = new String(p.getData(), 0, p.getLength());
			// Sent by the queue's worker, not on the main (test) thread.
			assertTrue(line, line.contains("udp 1") && !line.startsWith("[" + Thread.currentThread().getId() + "]"));
		} finally {
			// UDP logging is turned off even on failure, so later tests send nothing.
			FELog.setUdpLog(FELog.ID_APP, FELog.Level0);
		}
		FELog.StopLogQueue();
		FELog.logQueue.thread.join(3000);
		// StopLogQueue must end the worker within 3 s.
		assertFalse(FELog.logQueue.thread.isAlive());
	}

	@Test
	public void emptyCharAndTypeBeforeQuery() {
		Doc doc = new Doc();
		doc.put("e", "");
		assertEquals(0, doc.getc("e"));
		assertEquals(0, doc.getc("none"));
		// The query is ignored, so 1.2 isn't taken as a type. A path without an extension gives
		// bin.
		assertEquals(".png", FEFile.getFileType("http://h/a.png?v=1.2"));
		assertEquals("bin", FEFile.getFileType("http://h/img?v=1.2"));
	}
}
