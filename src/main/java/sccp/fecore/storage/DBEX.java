/*
 * Gives subclasses a shorter API over DB: each method forwards to a DB method, filling in the
 * inherited Key as the key column and, for most calls, 0 as the leading flag argument.
 * Single-field variants wrap the field and value into a one-entry Doc used as the equality filter.
 * The Terms variants take caller-built equality and inequality Docs directly, so callers only
 * supply the key value, optional filters and the column list.
 */
package sccp.fecore.storage;

import java.util.List;

import sccp.fecore.base.Doc;
import sccp.fecore.base.FECode;

public abstract class DBEX extends DB {

    public  int realDelete(Object kVaule){
        return super.realDelete(0,Key,kVaule,null,null);
    }
    /**
     * Unlike the filtered delete below, a null field or value is not rejected here and is passed
     * straight to DB.
     */
    public  int realDelete(Object kVaule,String field,Object value){
        return super.realDelete(0,Key,kVaule,field,value);
    }

    public  int delete(Object kVaule){
        return super.delete(0,Key,kVaule,null,null);
    }

    public  int delete(Object kVaule,String field,Object value){
        // Rejects a null field or value with FECode.ParamError instead of calling DB, so the
        // filtered form never reaches DB without its filter.
        return (field==null || value==null)?FECode.ParamError:super.delete(0,Key,kVaule,field,value);
    }

    public  boolean exist(Object kVaule){
        return super.exist(Key,kVaule,null,null);
    }

    public  boolean exist(Object kVaule,String field,Object value){
        return super.exist(Key,kVaule,field,value);
    }

    public  int set(Object kVaule, Object... pairs){
        return super.setData(0,Key,kVaule,null,null,pairs);
    }

    /**
     * Builds the equality Doc {field: value} and passes the remaining pairs through unchanged as
     * the data to set, e.g. setByField(id, "key", k, "value", v, "expire_time", t) filters on
     * key=k and sets value and expire_time.
     */
    public  int setByField(Object kVaule, String field, Object value, Object ... pairs){
        if(field==null || value==null)
            return FECode.ParamError;

        Doc eqDoc = new Doc();
        eqDoc.put(field,value);
        return super.setData(0,Key,kVaule,eqDoc,null,pairs);
    }

    public  int setByTerms(Object kVaule,Doc eqdoc,Doc nedoc,Object ... pairs){
        return super.setData(0,Key,kVaule,eqdoc,nedoc,pairs);
    }

    public  Doc get(Object kValue, String fieldnames){
        return super.getData(Key,kValue,null,null,0,fieldnames);
    }

    public  Doc getByField(Object kValue, String field,Object value, String fieldnames){
        // Returns null, not an empty Doc, when the filter field or value is null.
        if(field==null || value==null)
            return null;
        Doc eqDoc = new Doc();
        eqDoc.put(field,value);
        return super.getData(Key,kValue,eqDoc,null,0,fieldnames);
    }

    public  Doc getByTerms(Object kValue,Doc eqdoc,Doc nedoc, String fieldnames){
        return super.getData(Key,kValue,eqdoc,nedoc,0,fieldnames);
    }

    public  Doc get(int flag,Object kValue,String fieldnames){
        return super.getData(Key,kValue,null,null,flag,fieldnames);
    }

    public  List<Doc> getLst(Object kValue, String fieldnames){
        // Defaults to block 0 and a limit of 50, the same limit FEPayload uses by default.
        return super.getDataList(Key,kValue,null,null,0,0,50,fieldnames);
    }

    public  List<Doc> getLst(Object kValue, String field, Object value, int block,int limit,String fieldnames){
        // Same null rule as getByField: without a filter the result is a null list rather than an
        // unfiltered query.
        if(field==null || value==null)
            return null;
        Doc eqDoc = new Doc();
        eqDoc.put(field,value);
        return super.getDataList(Key,kValue,eqDoc,null,0,block,limit,fieldnames);
    }

    public  List<Doc> getLst(Object kValue,Doc eqDoc,Doc neDoc,int flag,int block,int limit,String fieldnames){
        return super.getDataList(Key,kValue,eqDoc,neDoc,flag,block,limit,fieldnames);
    }

    public  int doc2tab(int syncFlag,int storageMode,Doc doc,String fieldnames){
        return super.docIntotable(syncFlag,Key,storageMode,doc,fieldnames);
    }

    public List<Doc> dbGet(String table,String sqlfmt,Object ... values){
        return super.dbQuery(table,sqlfmt,values);
    }

    public List<Doc> dbGetSplit(Object kValue,String sqlfmt,Object ... values){
        return super.dbQuerySplit(kValue,sqlfmt,values);
    }

    public  int dbExecSplit(int syncFlag,Object kValue,  String sqlfmt,Object ... values){
        return super.dbExecSqlSplit(syncFlag,kValue,sqlfmt,values);
    }

    public List<Doc> dbGetMerge(String sqlfmt,Object ... values){
        // Only the merge query passes the inherited TablePrefix; dbExecMerge below forwards just
        // the SQL and its values.
        return super.dbQueryMerge(TablePrefix,sqlfmt,values);
    }

    public  int dbExecMerge(int syncFlag, String sqlfmt,Object ... values){
        return super.dbExecSqlMerge(syncFlag,sqlfmt,values);
    }


}
