/*
 * Keeps string values under an (id, key) pair with an expiry time in the fe_std_data table, and
 * layers int, long and JSON accessors on top that convert to and from strings. Every table access
 * goes through the shared feStdDB inside a block synchronized on it, so a lookup followed by an
 * insert or delete runs as one step against other callers of this class. Expiry is checked lazily,
 * when a read finds that a row's time has passed.
 */
package sccp.fecore.storage;

import org.json.JSONObject;

import sccp.fecore.base.Doc;
import sccp.fecore.base.FECode;
import sccp.fecore.base.FEString;
import sccp.fecore.base.FEType;
import sccp.fecore.db.FEStdDB;

public class FEStdData {
    static  FEStdDB feStdDB;
    static{
        feStdDB =new FEStdDB();
    }
    public static void initOnLaunch(){
        // Registers fe_std_data under FEDATABASE and creates the table if absent; unique(id,key)
        // refuses a second insert for the same pair, which is why setString looks the row up
        // first.
        FESqlite.InitDatabase(
            "FEDATABASE",
            "fe_std_data",
        "CREATE TABLE IF NOT EXISTS fe_std_data (id varchar(128), key varchar(4096), value text, expire_time  big int, unique(id,key) );"
        );
    }


    public static int getInt(String id,String pkey,int defaultInt){
        if(FEString.isFine(id)==false || FEString.isFine(pkey)==false) {
            return defaultInt;
        }
        String str = getString(id,pkey);
        if(str!=null){
            // Only a rejected id or key, or a missing or expired entry, falls back to defaultInt;
            // any stored string is passed to s2i.
            return FEType.s2i(str);
        }else{
            return defaultInt;
        }
    }
    public static long getLong(String id,String key,long defaultLong){
        if(FEString.isFine(id)==false || FEString.isFine(key)==false) {
            return defaultLong;
        }

        String str = getString(id,key);
        if(str!=null){
            return FEType.s2l(str);
        }else {
            return defaultLong;
        }
    }

    public static String getString(String id,String pkey) {
        if(FEString.isFine(id)==false || FEString.isFine(pkey)==false) {
            return null;
        }

        synchronized (feStdDB) {
            Doc indoc = feStdDB.getByField(id, "key", pkey, "id,key,value,expire_time");
            if(indoc!=null) {
                long expire_time = indoc.getl("expire_time");
                // expire_time holds absolute seconds since the epoch; e.g. a value set at second
                // 1000 with a lifetime of 60 stores 1060 and is deleted by the first read at or
                // after 1060.
                long now_time_sec = System.currentTimeMillis() / 1000;
                // expired entries are removed on read
                if (now_time_sec >= expire_time) {
                    feStdDB.realDelete(id, "key", pkey);
                } else {
                    return indoc.get("value");
                }
            }
        }
        return null;
    }

    public static int setString(String id,String pkey,String stringValue,long expire_time_sec){
        if(FEString.isFine(id)==false || FEString.isFine(pkey)==false) {
            return FECode.ObjectNUll;
        }

        // An invalid or null value acts as removal: the row is deleted and 0 is returned.
        if(FEString.isFine(stringValue)==false ){
            synchronized(feStdDB) {
                feStdDB.realDelete(id, "key", pkey);
            }
            return 0;
        }

        synchronized(feStdDB) {
            Doc indoc = feStdDB.getByField(id,"key",pkey,"id,key,value,expire_time");
            long now_time_sec = System.currentTimeMillis()/1000;
            if(indoc==null){
                Doc doc = new Doc();
                doc.put("id",id);
                doc.put("key",pkey);
                doc.put("value",stringValue);
                // The lifetime argument is relative; passing 0 stores the current second, so the
                // next read at or after it removes the entry.
                doc.put("expire_time",now_time_sec+expire_time_sec);
                return feStdDB.doc2tab(0,DB.StorageModeInsert,doc,"id,key,value,expire_time");
            }else {
                // This update path returns 0 whatever setByField reports, while the insert path
                // returns doc2tab's code.
                feStdDB.setByField(id, "key", pkey, "value", stringValue, "expire_time", now_time_sec + expire_time_sec);
                return 0;
            }

        }
    }
    public static int setInt(String id,String pkey,int intValue,long expire_time_sec){
        if(FEString.isFine(id)==false || FEString.isFine(pkey)==false) {
            return FECode.ObjectNUll;
        }
        String stringValue = String.format("%d",intValue);
        // setString's result is not passed on; 0 is returned once id and key pass the check.
        setString(id,pkey,stringValue,expire_time_sec);
        return 0;
    }
    public static int setLong(String id,String pkey,long longValue,long expire_time_sec){
        if(FEString.isFine(id)==false || FEString.isFine(pkey)==false) {
            return FECode.ObjectNUll;
        }

        String stringValue = String.format("%d",longValue);
        setString(id,pkey,stringValue,expire_time_sec);
        return 0;
    }

    public static int cleanById(String id){
        if(FEString.isFine(id)==false) {
            return FECode.ObjectNUll;
        }

        synchronized (feStdDB) {
            // Deletes by the id alone, with no key filter.
            feStdDB.realDelete(id);
        }
        return 0;
    }


    public static int setJson(String id,String pkey, JSONObject jsonObject,long expire_time_sec){
        if(jsonObject==null){
            return FECode.ObjectNUll;
        }
        return setString(id,pkey,jsonObject.toString(),expire_time_sec);
    }


    public static JSONObject getJson(String id,String pkey) {
        String str = getString(id,pkey);
        if(str==null){
            return null;
        }
        try {
            return new JSONObject(str);
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }

    }



}
