/*
 * Stores two rows for id1, then runs DemoUserLogic.testQuery with APP logging turned on. It reads
 * the standard log file back to check that each row was logged with its id, key, value and expire
 * time, and that a path under the cache directory was logged.
 */
package sccp.logic;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sccp.fecore.base.FEAndroidFile;
import sccp.fecore.base.FEFile;
import sccp.fecore.base.FELog;
import sccp.fecore.storage.FEStdData;

@RunWith(RobolectricTestRunner.class)
public class DemoUserLogicTest {
	@Test
	public void testQueryLogsTheStoredRows() {
		FEAndroidFile.init(RuntimeEnvironment.getApplication());
		FELog.initOnLaunch();
		FEStdData.initOnLaunch();
		FELog.setLogLevelConfig(FELog.ID_APP, "APP", FELog.Level0, FELog.Level1);
		FEStdData.setString("id1", "k1", "v1", 60);
		FEStdData.setString("id1", "k2", "v2", 60);

		new DemoUserLogic().testQuery();

		String log = FEFile.read(FELog.StdLogPath);
		assertTrue(log, log.contains("id[id1] key[k1] value[v1] expire_time["));
		assertTrue(log, log.contains("id[id1] key[k2] value[v2]"));
		assertTrue(log, log.contains("path[" + FEAndroidFile.CachePath + "/"));
	}
}
