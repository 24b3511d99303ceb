package sccp.fecore.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sccp.fecore.base.FEAndroidFile;
import sccp.fecore.base.FELog;

@RunWith(RobolectricTestRunner.class)
public class FEStdDataTest {
	@Before
	public void init() {
		FEAndroidFile.init(RuntimeEnvironment.getApplication());
		FELog.initOnLaunch();
		FEStdData.initOnLaunch();
	}

	@Test
	public void setGetExpireAndClean() throws Exception {
		FEStdData.setString("u", "name", "alice", 60);
		FEStdData.setString("u", "name", "bob's", 60);
		FEStdData.setInt("u", "age", 42, 60);
		FEStdData.setLong("u", "ts", 5000000000L, 60);
		FEStdData.setJson("u", "obj", new JSONObject("{\"a\":[1,2]}"), 60);
		FEStdData.setString("u", "old", "x", 0);
		FEStdData.setString("v", "k", "kept", 60);

		assertEquals("bob's", FEStdData.getString("u", "name"));
		assertEquals(42, FEStdData.getInt("u", "age", -1));
		assertEquals(5000000000L, FEStdData.getLong("u", "ts", -1));
		assertEquals(2, FEStdData.getJson("u", "obj").getJSONArray("a").getInt(1));
		assertEquals(-1, FEStdData.getInt("u", "none", -1));
		assertNull(FEStdData.getString("u", "old"));

		FEStdData.cleanById("u");
		assertNull(FEStdData.getString("u", "name"));
		assertEquals(-1, FEStdData.getLong("u", "ts", -1));
		assertEquals("kept", FEStdData.getString("v", "k"));
	}
}
