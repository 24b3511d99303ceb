/*
 * Queries user rows for one id through DemoUserDB and logs each row's fields plus a cache path for
 * a fixed URL; the constructor, initDB and testInsert do nothing.
 */
package sccp.logic;

import java.util.List;

import sccp.db.DemoUserDB;
import sccp.fecore.base.Doc;
import sccp.fecore.base.FEAndroidFile;
import sccp.fecore.base.FELog;

public class DemoUserLogic {

	public DemoUserLogic() {
	}

	public void initDB() {
	}

	public void testQuery() {
		List<Doc> lst = new DemoUserDB().getLst("id1", "id,key,value,expire_time");
		if (lst != null) {
			for (int i = 0; i < lst.size(); i++) {
				Doc doc = lst.get(i);
				FELog.Std("id[%s] key[%s] value[%s] expire_time[%d]", doc.get("id"), doc.get("key"),
						doc.get("value"), doc.getl("expire_time"));
			}
			// Runs only for a non-null list, even an empty one.
			FELog.Std("path[%s]", FEAndroidFile.getHttpCacheFilePath("http://www.abc.com/aa/bb/cc/a.jpg?"));
		}
	}

	public void testInsert() {
	}
}
