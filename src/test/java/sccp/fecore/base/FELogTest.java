package sccp.fecore.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
		FELog.setLogLevelConfig(FELog.ID_APP, "APP", FELog.Level0, FELog.Level1);
		FELog.i("T", "info %d", 1);
		FELog.d("T", "debug %s", "x");
		FELog.e("T", "error 100%%");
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
		assertTrue(FEFile.read(FECrashHandler.crashTextFile).contains("FELogTest"));
	}
}
