/*
 * Exercises, with Robolectric, the per-id key/value store that expires entries: typed set and get,
 * overwrite, expiry after 0 seconds, defaults for absent keys, and cleaning of one id only. It
 * also checks that the FEStdDB table class returns 104 for writes that fail.
 */
package sccp.fecore.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sccp.fecore.base.Doc;
import sccp.fecore.base.FEAndroidFile;
import sccp.fecore.base.FELog;
import sccp.fecore.db.FEStdDB;

@RunWith(RobolectricTestRunner.class)
public class FEStdDataTest {
	/**
	 * Runs before each test, initialising the file helper, then the log, then the store.
	 */
	@Before
	public void init() {
		FEAndroidFile.init(RuntimeEnvironment.getApplication());
		FELog.initOnLaunch();
		FEStdData.initOnLaunch();
	}

	@Test
	public void setGetExpireAndClean() throws Exception {
		FEStdData.setString("u", "name", "alice", 60);
		// Overwrites the same (id, key); the apostrophe checks that the value is stored and read
		// back unchanged.
		FEStdData.setString("u", "name", "bob's", 60);
		FEStdData.setInt("u", "age", 42, 60);
		// 5000000000 is above Integer.MAX_VALUE, so a value cut down to int would not read back
		// equal.
		FEStdData.setLong("u", "ts", 5000000000L, 60);
		FEStdData.setJson("u", "obj", new JSONObject("{\"a\":[1,2]}"), 60);
		// An expire of 0 seconds, so the row must already read as null below.
		FEStdData.setString("u", "old", "x", 0);
		FEStdData.setString("v", "k", "kept", 60);

		assertEquals("bob's", FEStdData.getString("u", "name"));
		assertEquals(42, FEStdData.getInt("u", "age", -1));
		assertEquals(5000000000L, FEStdData.getLong("u", "ts", -1));
		assertEquals(2, FEStdData.getJson("u", "obj").getJSONArray("a").getInt(1));
		// A key never set gives back the default that was passed in.
		assertEquals(-1, FEStdData.getInt("u", "none", -1));
		assertNull(FEStdData.getString("u", "old"));

		FEStdData.cleanById("u");
		assertNull(FEStdData.getString("u", "name"));
		assertEquals(-1, FEStdData.getLong("u", "ts", -1));
		assertEquals("kept", FEStdData.getString("v", "k"));
	}

	@Test
	public void failedWritesReportDbError() {
		// Writes go straight through the table class, not through FEStdData, so its return codes
		// can be seen.
		FEStdDB db = new FEStdDB();
		Doc doc = new Doc();
		doc.put("id", "w");
		doc.put("key", "k");
		doc.put("value", "v");
		// A first insert of this (id, key) returns 0.
		assertEquals(0, db.doc2tab(0, DB.StorageModeInsert, doc, FEStdDB.Fields));
		// the same (id,key) again breaks the table's unique
		assertEquals(104, db.doc2tab(0, DB.StorageModeInsert, doc, FEStdDB.Fields));
		// fe_std_data has no flag column
		doc.put("flag", DB.FlagNormal);
		assertEquals(104, db.doc2tab(0, DB.StorageModeUpdate, doc, FEStdDB.Fields + ",flag"));
		// a null value is skipped, leaving nothing to set
		assertEquals(104, db.set("w", "value", null));
	}
}
