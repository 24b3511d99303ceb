/*
 * Maps database names to .db files under FEAndroidFile.DataPath and creates or removes those
 * files; InitDatabase also records which database a table belongs to.
 */
package sccp.fecore.storage;

import android.database.sqlite.SQLiteDatabase;

import sccp.fecore.base.FEAndroidFile;
import sccp.fecore.base.FEFile;
import sccp.fecore.base.FELog;

public class FESqlite {
     public static String GetDataBaseFile(String dbname){
          return String.format("%s/%s.db",FEAndroidFile.DataPath,dbname);
     }

     public static void InitDatabase(String dbname,String table,String createTableSql){
          FEStorageConfig.setDbTable(dbname,table);
          // Registration must come first, because the path is resolved through the
          // table-to-database mapping just written, so here it yields the same dbname.
          String s_dbPath = GetDataBaseFile(FEStorageConfig.getDBNameByTable(table));
          FELog.Debug("dbPath[%s]",s_dbPath);
          SQLiteDatabase db;
          //打开或创建数据库
          db = SQLiteDatabase.openOrCreateDatabase(s_dbPath, null);
          db.execSQL(createTableSql);
          db.close();
     }

     public static void DeleteDatabase(String dbname){
          String s_dbPath = GetDataBaseFile(dbname);
          FEFile.unlink(s_dbPath);
     }
}
