/*
 * Abstract base for table-backed data access that turns each operation into an FEPayload request
 * and sends it through the shared FEStorage instance. Each call returns either the response code
 * or a list of Docs. Subclasses supply getTable, which maps a key value to a table name so that
 * data can be split across tables. delete sets the flag column rather than removing rows, while
 * realDelete sends a delete operation. Flag filters apply only when haveFlag is set.
 */
package sccp.fecore.storage;

import java.util.ArrayList;
import java.util.List;

import sccp.fecore.base.Doc;
import sccp.fecore.base.FECode;
import sccp.fecore.base.FEString;

public abstract class DB {
	public final static int Async = 1;
	public final static int Sync = 0;
	public final static int FlagNormal = 0;
	public final static int FlagPrepare = 1;//待审核
	public final static int FlagAudit = 2;//审核中
	public final static int FlagLock = 3;//审核
	public final static int FlagDelete = 4;//删除
	/**
	 * Sent instead of the caller's flag whenever haveFlag is false.
	 */
	public final static int FlagNone = -1;
	
	/**
	 * docIntotable copies these storage modes into the payload.
	 */
	public final static int StorageModeInit = 0;
	public final static int StorageModeInsert = 1;
	public final static int StorageModeUpdate = 2;
	public final static int StorageModeClear = 3;
	

    public String TablePrefix = null;
    public String Key = null;
    
    public String DefaultTable = null;
    public boolean haveFlag = false;


    

	/**
	 * Deletes the rows for kValue in the table chosen by getTable, optionally narrowed by field
	 * equal to value. The response is not inspected, and 0 is returned.
	 */
	int realDelete(int async,String key,Object kValue,String field,Object value){
    	String table = getTable(kValue);
    	FEPayload storpayload = null;
    	storpayload = new FEPayload(table,key,FEPayload.RequestPayload);
    	storpayload.cmd = "realDelete";
    	storpayload.tableprefix = TablePrefix;
    	storpayload.operationType = FEPayload.OperationDelete;
    	storpayload.kValue = kValue;
    	
       // The extra condition is added only when both field and value are non-null.
       if(field != null && value != null){
    	   storpayload.eqDoc = new Doc();
    	   storpayload.eqDoc.put(field, value);
       }
    	
    	storpayload = FEStorage.getFEStorage().request(storpayload);
    	return 0;    	
    }
	
	/**
	 * Marks matching rows by setting flag to FlagDelete through setData, and returns setData's
	 * code.
	 */
	int delete(int async,String key,Object kValue,String field,Object value){
		Doc eqDoc = null;
		if(field != null && value != null){
			eqDoc =new Doc();
			eqDoc.put(field, value);
		}
		return setData(async,key, kValue, eqDoc, null,"flag",FlagDelete);
    }
	
	/**
	 * Checks for one matching row, fetching only the key column. When haveFlag is set, the flag
	 * filter sent is 0, which is FlagNormal.
	 */
	boolean exist(String key,Object kValue,String field,Object value){
		Doc eqDoc =new Doc();
		eqDoc.put(field, value);		
		Doc ret = getData(key,kValue,eqDoc,null,0,key);		
		if(null != ret){
			return true;
		}
		return false;
	}
	
	Doc getData(String key,Object kValue,Doc eqDoc,Doc neDoc,int flag,String fieldnames){
		List<Doc> retdl = getDataList(key,kValue,eqDoc,neDoc,flag,0,1,fieldnames);
		// Asks for block 0 with limit 1, and returns the first Doc, or null when the storage
		// returns no list.
		return ((retdl == null)?null:retdl.get(0));
	}
	
	/**
	 * Builds a query payload against getTable(kValue), passing the condition Docs, block, limit
	 * and field list through unchanged.
	 */
	List<Doc> getDataList(String key,Object kValue,Doc eqDoc,Doc neDoc,int flag,int block,int limit,String fieldnames){
		FEPayload storpayload = new FEPayload(getTable(kValue),key,FEPayload.RequestPayload);		
		storpayload.cmd = "getData";
		storpayload.tableprefix = TablePrefix;
		storpayload.operationType = FEPayload.OperationQuery;
		storpayload.doc = new Doc();		
		storpayload.kValue = kValue;
				
		storpayload.eqDoc = eqDoc;
		storpayload.neDoc = neDoc;	
	
		storpayload.block = block;
		storpayload.limit = limit;
		
		//enum payload fieldnames
    	storpayload.fieldnames = fieldnames;
		
		if(haveFlag){
			storpayload.flag = flag;
		}else{
			storpayload.flag = FlagNone;
		}
		
		storpayload = FEStorage.getFEStorage().request(storpayload);
		
		return storpayload.getListDoc();
	}
	
	/**
	 * Unlike getDataList, the caller names the table directly, and tableprefix is not assigned
	 * here. The values are copied into valuelist in order.
	 */
	List<Doc> getDataListByValues(String table,int flag,String fieldnames,String key,Object... values){
		
		FEPayload storpayload = new FEPayload(table,key,FEPayload.RequestPayload);		
		storpayload.cmd = "getDataListByValues";
		storpayload.operationType = FEPayload.OperationQuery;
		storpayload.fieldnames = fieldnames;
		
		if(haveFlag){
			storpayload.flag = flag;
		}else{
			storpayload.flag = FlagNone;
		}
		storpayload.valuelist = new ArrayList<Object>();
		for(int i = 0 ; i < values.length ; i++){
			storpayload.valuelist.add(values[i]);
		}
		storpayload = FEStorage.getFEStorage().request(storpayload);
		return storpayload.getListDoc();
	}
	
    /**
     * keyvalues alternates field name and value. For example, ("flag", 4) sets flag to 4. An empty
     * array returns DataLengthErr without a request.
     */
    int setData(int async,String key,Object kValue,Doc eqDoc,Doc neDoc,Object... keyvalues){
   	    	
    if(keyvalues.length == 0)return FECode.DataLengthErr;
    FEPayload storpayload = new FEPayload(getTable(kValue),key,FEPayload.RequestPayload);
    storpayload.tableprefix = TablePrefix;
    storpayload.kValue = kValue;
    storpayload.eqDoc = eqDoc;
    storpayload.neDoc = neDoc;
    storpayload.cmd = "setData";
    storpayload.operationType = FEPayload.OperationUpdate;
    storpayload.doc = new Doc();
   
    // With an odd count, the guard drops the trailing name, so ("a", 1, "b") sets only a.
    for(int i = 0 ; i < keyvalues.length;i += 2){
    	if(i+1 >= keyvalues.length){
    		break;
    	}
    	// A non-String name returns DataLengthErr before any request is sent, even if earlier
    	// pairs were already put into the payload doc.
    	if(((keyvalues[i] instanceof String)) == false){
    		return FECode.DataLengthErr;		
    	}
    	String pairkey = (String)keyvalues[i];
    	Object pairvalue = keyvalues[i+1];    
    	storpayload.doc.put(pairkey, pairvalue);    	
    }
    
    storpayload = FEStorage.getFEStorage().request(storpayload);   
    
    return storpayload.code;   
    }
     
	int docIntotable(int async,String key,int storageMode,Doc doc,String fieldnames){
	    	// The table is chosen from the doc's own key field, so the doc should contain key.
	    	Object kValue = doc.geto(key);
	    	FEPayload storpayload = new FEPayload(getTable(kValue),key,FEPayload.RequestPayload);
		    storpayload.cmd = "docIntotable";
		    storpayload.tableprefix = TablePrefix;
		    //store mode INIT INSERT UPDATE ....
		    storpayload.storageMode = storageMode;
		    storpayload.operationType = FEPayload.OperationUpdate;
		    storpayload.doc = doc;
		    //list all fields split by comma
		    storpayload.fieldnames = fieldnames;
		    
		    storpayload = FEStorage.getFEStorage().request(storpayload);
		    return storpayload.code;
	}
	
	abstract public String getTable(Object keyValue);
	
	
	List<Doc> dbQuery(String table,String sqlfmt,Object... valuelist){
		FEPayload storpayload = new FEPayload(FEPayload.RequestPayload);
		storpayload.cmd = "dbQuery";
		storpayload.tableprefix = TablePrefix;	
		storpayload.table = table;
		// $table in sqlfmt is replaced by the table name. For example, "select * from $table" with
		// table t1 becomes "select * from t1".
		storpayload.sqlfmt  = FEString.replace(sqlfmt, "$table", storpayload.table);
		storpayload.operationType = FEPayload.OperationSql;
		storpayload.valuelist = new ArrayList<Object>();
		for(int i = 0 ; i < valuelist.length; i++){
			storpayload.valuelist.add(valuelist[i]);
		}
		storpayload = FEStorage.getFEStorage().request(storpayload);  
		return storpayload.getListDoc();        		
	}

	/**
	 * Picks the table for kValue through getTable, then runs dbQuery on it.
	 */
	List<Doc> dbQuerySplit(Object kValue,String sqlfmt,Object... valuelist){
		return dbQuery(
				getTable(kValue),
				sqlfmt,
				valuelist);
		}
	
	int dbExecSql(int async,String table,String sqlfmt,Object... valuelist){
		FEPayload storpayload = new FEPayload(FEPayload.RequestPayload);
		storpayload.cmd = "dbExecSql";
		storpayload.tableprefix = TablePrefix;	
		storpayload.table = table;
		storpayload.sqlfmt  = FEString.replace(sqlfmt, "$table", storpayload.table);
		storpayload.operationType = FEPayload.OperationSql;
		storpayload.valuelist = new ArrayList<Object>();
		for(int i = 0 ; i < valuelist.length; i++){
			storpayload.valuelist.add(valuelist[i]);
		}
		storpayload = FEStorage.getFEStorage().request(storpayload);  
		return storpayload.code;        		
	}
	/**
	 * Picks the table for kValue through getTable, then runs dbExecSql on it and returns its code.
	 */
	int dbExecSqlSplit(int async ,Object kValue,String sqlfmt,Object... valuelist){
		return dbExecSql(
				async,
				getTable(kValue),
				sqlfmt,
				valuelist);
	}
	
	List<Doc> dbQueryMerge(String sqlfmt,Object... valuelist){
		FEPayload storpayload = new FEPayload(FEPayload.RequestPayload);
		storpayload.cmd = "dbQueryMerge";
		storpayload.tableprefix = TablePrefix;	
		// No table is set and $table is not substituted here, so sqlfmt reaches the storage
		// unchanged.
		storpayload.sqlfmt  = sqlfmt;
		storpayload.operationType = FEPayload.OperationSql;
		storpayload.valuelist = new ArrayList<Object>();
		for(int i = 0 ; i < valuelist.length; i++){
			storpayload.valuelist.add(valuelist[i]);
		}
		storpayload = FEStorage.getFEStorage().request(storpayload);  
		return storpayload.getListDoc();        		
	}
	
	int dbExecSqlMerge(int async,String sqlfmt,Object... valuelist){
		FEPayload storpayload = new FEPayload(FEPayload.RequestPayload);
		storpayload.cmd = "dbExecSqlMerge";
		storpayload.tableprefix = TablePrefix;
		// As in dbQueryMerge, sqlfmt is passed as given, with no table, and the response code is
		// returned.
		storpayload.sqlfmt = sqlfmt;
		storpayload.operationType = FEPayload.OperationSql;
		storpayload.valuelist = new ArrayList<Object>();
		for(int i = 0 ; i < valuelist.length; i++){
			storpayload.valuelist.add(valuelist[i]);
		}
		storpayload = FEStorage.getFEStorage().request(storpayload);
		return storpayload.code;
	}
	
	
}
