/*
 * Configures a DBEX table keyed by id with flags off; getTable ignores its key argument and
 * returns the same fixed table name for every value.
 */
package sccp.fecore.db;

import sccp.fecore.storage.DBEX;

public class FEStdDB extends DBEX {

	public static final String DefaultTable="fe_std_data";
	public static final String Fields = "id,key,value,expire_time";
	public FEStdDB(){
		super();
		this.TablePrefix="fe_std_data";
		this.Key="id";
		this.haveFlag = false;
	}
	public String getTable(Object kValue){
		return FEStdDB.DefaultTable;
	}
	
}
