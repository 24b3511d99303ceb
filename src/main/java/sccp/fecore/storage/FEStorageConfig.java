package sccp.fecore.storage;

import sccp.fecore.base.Doc;

/**
 * Maps table name to database name, filled by FESqlite.InitDatabase.
 */
public class FEStorageConfig {
    static Doc dbTableDoc;

    static {
        dbTableDoc = null;
        dbTableDoc = new Doc();
    }
    public static void setDbTable(String dbname,String table){
        dbTableDoc.put(table,dbname);
    }
    /**
     * Returns "" for a table that was never registered, as Doc.get does for a missing key.
     */
    public static String getDBNameByTable(String table){
        return dbTableDoc.get(table);
    }
}
