/*
 * Runs table reads and writes against an Android SQLite database chosen by table name, turning
 * each request payload into a parameterized SQL statement and answering with a payload that
 * carries a result code. Most operations first write the shared fields sql and argList, then
 * either execute them directly or hand them to query(), which opens the shared cursor and captures
 * its column names for rs2List() to copy rows into Doc objects. Placeholders are appended in the
 * same order as their values are added to argList, which is what keeps each ? bound to the right
 * value. init() must run first so db is open, and release() closes cursor and db afterwards.
 */
package sccp.fecore.storage;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import sccp.fecore.base.Doc;
import sccp.fecore.base.FECode;
import sccp.fecore.base.FELog;
import sccp.fecore.base.FEString;

public class FEStorageHandlerSqliteImpl implements FEStorageHandler
{
	String dbname = null; 
	SQLiteDatabase db = null;
	
	/**
	 * argList and sql hold the statement currently being built or run; each call replaces them, so
	 * they are only meaningful until the next operation on this instance.
	 */
	SqlArgList argList = null;
	public String sql = null;
	/**
	 * Cursor left open by query() for rs2List() to read; it is closed when the next query() starts
	 * or in release(), and ColumnName holds its column names.
	 */
	Cursor cursor = null;
	String [] ColumnName = null;

	/**
	 * Rows copied by the most recent rs2List() call, reset to 0 at its start.
	 */
	public int count = 0;
	/**
	 * Upper bound on the initial list capacity in rs2List(); it does not limit how many rows are
	 * read.
	 */
	private int maxrow = 100000;
	
	@Override
	public int init(Object obj)
	{
		FEPayload payload = (FEPayload)obj;
		// The database file is resolved per table, so one instance works only on the database that
		// holds payload.table.
		dbname = FEStorageConfig.getDBNameByTable(payload.table);
		db = SQLiteDatabase.openDatabase(FESqlite.GetDataBaseFile(dbname), null,SQLiteDatabase.OPEN_READWRITE);
		return 0;
	}

	@Override
	public int release(Object obj) 
	{
		// The cursor and database are closed in separate try blocks so a failure closing the
		// cursor still lets the database close.
		try
		{
			if(cursor != null)
			{
				cursor.close();
				cursor = null;				
			}			
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}	
		try
		{
			if(db != null)
			{
				db.close();
				db = null;
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return 0;
	}

	@Override
	public FEPayload realDelete(FEPayload payload)
	{
		FEPayload respondPayload;
        // Statement text and arguments share one order: key value first, then eqDoc values, then
        // neDoc values. For key id, eqDoc {type} and neDoc {state} this gives "delete from t
        // where id=?  and type=? and state!=?" bound to kValue, type, state.
        String sqltmp = String.format("delete from %s  where %s=?" , payload.table ,payload.key );
        StringBuffer sb = new StringBuffer();
        String []eqkeys = null;
        String []nekeys = null;            
        
        if(payload.eqDoc != null)
        {
        	eqkeys = payload.eqDoc.getKeys();        	            	
        }
        
        if( payload.neDoc != null)
        {
        	nekeys = payload.neDoc.getKeys();
        }
                
        if( eqkeys != null)
        {
            sb.append(" and ");
            for(int i = 0 ; i < eqkeys.length ; i++)
            {
                sb.append(eqkeys[i]);
                sb.append('=');
                sb.append('?');
                if( i < eqkeys.length-1)
                {
                    sb.append(" and ");
                }
            }
        }
        
        if(nekeys != null )
        {
            sb.append(" and ");
            for( int i = 0 ; i < nekeys.length ; i++)
            {
                sb.append(nekeys[i]);
                sb.append("!=");
                sb.append('?');
                if( i < nekeys.length - 1)
                {
                    sb.append(" and ");
                }
            }        
        }
        sql = String.format("%s %s" , sqltmp , sb.toString() );        		
		int idx = 0;
        argList = new SqlArgList();                    
        argList.setObject(idx, payload.kValue);
        idx++;
        if( eqkeys != null )
        {
        	for(int i = 0 ; i < eqkeys.length ; i++)
        	{                    
        		argList.setObject(idx, payload.eqDoc.geto(eqkeys[i]));
        		idx++;
        	}
        }        
        if( nekeys != null )
        {
        	for(int i = 0 ; i < nekeys.length ; i++)
        	{                    
        		argList.setObject(idx, payload.neDoc.geto(nekeys[i]));
        		idx++;
        	}
        }                       
        try
        {
        	// execSQL binds the raw objects rather than their text; any SQLException becomes a
        	// DbError payload, and the number of deleted rows is not reported.
        	db.execSQL(sql , argList.getObjects() );        	    		                     
        }catch(SQLException e)
        {
        	respondPayload = new FEPayload( "DbError" , FECode.DbError );
        	return respondPayload;           	       	
        }    		
		respondPayload = new FEPayload( "Succeed" , FECode.Succeed );		
		return respondPayload;
	}

	@Override
	public FEPayload getData(FEPayload payload)
	{
		// Delegates entirely, so a single-record read still returns its result in doclist and
		// obeys limit and block.
		return getDataList(payload);
	}
	
	@Override
	public FEPayload getDataList(FEPayload payload)
	{
		FEPayload respondPayload;
		// fieldnames is a comma-separated column list; when it yields no names the query selects
		// *.
		String []Columns = FEString.StringToArray( "," , payload.fieldnames );
		
        StringBuffer keysb = new StringBuffer();
        if( Columns == null || Columns.length == 0 )
        {
            keysb.append('*');
        }else
        {
            keysb.append(Columns[0]);
            for( int i = 1 ; i < Columns.length ; i++ ){
                keysb.append(',');
                keysb.append(Columns[i]);
            }
        }    
        
        StringBuffer valuesb = new StringBuffer();

        String []eqkeys = null;
        String []nekeys = null;
        
        if(payload.eqDoc != null)
        {
        	eqkeys = payload.eqDoc.getKeys();        	            	
        }
        if( payload.neDoc != null)
        {
        	nekeys = payload.neDoc.getKeys();
        }
                    
        valuesb.append( payload.key );
        valuesb.append('=');
        valuesb.append('?');
        valuesb.append(' ');
        // The flag column is filtered only when a flag is set, and its argument is added under the
        // same condition further down so argument positions stay aligned.
        if( payload.flag != DB.FlagNone )
        {        	
            valuesb.append("and ");
            valuesb.append( "flag" );
            valuesb.append('=');
            valuesb.append('?');
            valuesb.append(' ');
        }    	
        
        if( eqkeys != null)
        {
            for(int i = 0 ; i < eqkeys.length ; i++)
            {
                valuesb.append("and ");
                valuesb.append(eqkeys[i]);
                valuesb.append('=');
                valuesb.append('?');
                valuesb.append(' ');
            }
        }
        if(nekeys != null )
        {
            for( int i = 0 ; i < nekeys.length ; i++)
            {
                valuesb.append("and ");
                valuesb.append(nekeys[i]);
                valuesb.append("!=");
                valuesb.append('?');
                valuesb.append(' ');
            }        
        }
        // Example: fieldnames "id,name", key id, flag unset and no eqDoc or neDoc give "select
        // id,name from t where id=?  limit ? offset ?".
        sql = String.format("select %s from %s where %s limit ? offset ?", keysb.toString() , payload.table , valuesb.toString());
      
        FELog.Debug("getDataList sql[%s]", sql);
		
		int idx = 0;
        argList = new SqlArgList();                    
        argList.setObject(idx, payload.kValue);
        idx++;
        if( payload.flag != DB.FlagNone)
        {
        	argList.setObject(idx, payload.flag);
        	idx++;
        }
        if( eqkeys != null )
        {
        	for(int i = 0 ; i < eqkeys.length ; i++)
        	{                    
        		argList.setObject(idx, payload.eqDoc.geto(eqkeys[i]));
        		idx++;
        	}
        }        
        if( nekeys != null )
        {
        	for(int i = 0 ; i < nekeys.length ; i++)
        	{                    
        		argList.setObject(idx, payload.neDoc.geto(nekeys[i]));
        		idx++;
        	}
        }
        argList.setObject(idx, payload.limit);
        idx++;
        // Offset counts whole pages: limit 20 and block 2 skip 40 rows and return rows 41 to 60.
        argList.setObject(idx, payload.block * payload.limit);
        
        // query() runs sql with argList as strings and leaves the rows in cursor for rs2List().
        if( query() != 0)
        {
        	respondPayload = new FEPayload( "DbError" , FECode.DbError );
        	return respondPayload;  
        }
        
        List<Doc> doclist = rs2List( payload.limit );
        if( doclist == null )
        {
        	respondPayload = new FEPayload( "DbError" , FECode.DbError );
        	return respondPayload;         	
        }
        
        // An empty result is reported as DbDataEmpty rather than Succeed with an empty list.
        if( doclist.size() == 0 ) 
        {
        	respondPayload = new FEPayload( "DbDataEmpty" , FECode.DbDataEmpty );
        	return respondPayload;         	        	
        }
    	respondPayload = new FEPayload( "Succeed" , FECode.Succeed );		
    	respondPayload.doclist = doclist;
		return respondPayload;		
	}
	
	@Override
	public FEPayload setData(FEPayload payload)
	{
		FEPayload respondPayload;
		// A missing doc gets the DbParamError code even though the message text reads DbError.
		if(payload.doc == null)
		{
        	respondPayload = new FEPayload( "DbError" , FECode.DbParamError );
        	return respondPayload;   
		}
		
		String[] dockeys = payload.doc.getKeys();
        
        StringBuffer datasb = new StringBuffer();
        
        // Only doc fields with a non-null value become SET targets; a comma follows each kept
        // field except the one at the last index, so when that last field is null the leftover
        // comma is stripped below. Example: doc {a=1, b=null} builds "a=?," and ends as "a=?".
        for(int i = 0 ; i < dockeys.length ; i++)
        {
            if(payload.doc.geto(dockeys[i]) != null)
            {            	
                datasb.append(dockeys[i]);
                datasb.append('=');
                datasb.append('?');
                if (i != dockeys.length - 1) 
                {
                    datasb.append(',');
                }
            }        
        }
        if (datasb.length() > 0 && datasb.charAt(datasb.length() - 1) == ',')
        {
            datasb.deleteCharAt(datasb.length() - 1);
        }
        
        StringBuffer valuesb = new StringBuffer();
        String []eqkeys = null;
        String []nekeys = null;
        
        if(payload.eqDoc != null)
        {
        	eqkeys = payload.eqDoc.getKeys();        	            	
        }
        
        if( payload.neDoc != null)
        {
        	nekeys = payload.neDoc.getKeys();
        }

        valuesb.append( payload.key );
        valuesb.append('=');
        valuesb.append('?');
        valuesb.append(' ');    	
        
        if( eqkeys != null)
        {
            for(int i = 0 ; i < eqkeys.length ; i++)
            {
                valuesb.append("and ");
                valuesb.append(eqkeys[i]);
                valuesb.append('=');
                valuesb.append('?');
                valuesb.append(' ');
            }
        }
        if(nekeys != null )
        {
            for( int i = 0 ; i < nekeys.length ; i++)
            {
                valuesb.append("and ");
                valuesb.append(nekeys[i]);
                valuesb.append("!=");
                valuesb.append('?');
                valuesb.append(' ');
            }        
        }
        
        // This local sql shadows the field, so the shared sql field keeps whatever the previous
        // operation stored.
        String sql = String.format("update %s set %s where %s;" , payload.table , datasb.toString() , valuesb.toString());    		

        FELog.Debug("setData sql[%s]", sql);

        int idx = 0;            
        argList = new SqlArgList();

        // Arguments follow the placeholder order: non-null doc values in key order, then kValue,
        // then eqDoc and neDoc values.
        for( int i = 0 ; i < dockeys.length ; i++)
        {
            if (payload.doc.geto(dockeys[i]) != null)
            {
            	argList.setObject(idx, payload.doc.geto(dockeys[i]));
            	idx++;            	
            }
        }	
        argList.setObject(idx, payload.kValue);
        idx++;

        if( eqkeys != null)
        {
            for(int i = 0 ; i < eqkeys.length ; i++)
            {       
            	argList.setObject(idx, payload.eqDoc.geto(eqkeys[i]));
            	idx++;            	
            } 
        }
        if( nekeys != null)
        {       
            for(int i = 0 ; i < nekeys.length ; i++)
            {             
            	argList.setObject(idx, payload.neDoc.geto(nekeys[i]));
            	idx++;
            }
        }
        
        int r = -1;
        
		SQLiteStatement statement = null;
		try 
		{
			statement = db.compileStatement(sql);
			// Every argument is bound as its String.valueOf text.
			statement.bindAllArgsAsStrings(argList.getStrings() );
			// executeUpdateDelete returns the number of changed rows; only an SQLException makes r
			// negative, so an update that matches no row still answers Succeed.
			r = statement.executeUpdateDelete();
		} catch (SQLException e) 
		{
			r = -1;
			e.printStackTrace();
		}finally{
			if (statement != null)
			{
				statement.close();
			}
		}

		if( r < 0 )
		{
        	respondPayload = new FEPayload( "DbError" , FECode.DbError );
        	return respondPayload;   

		}
		respondPayload = new FEPayload( "Succeed" , FECode.Succeed );		
		return respondPayload;		
	}

	@Override
	public FEPayload docIntotable(FEPayload payload)
	{
		FEPayload respondPayload ;
		String cmd = "";
		
		// storageMode picks the action passed to the helper: insert, update falling back to
		// insert, or delete followed by insert; any other mode is a ParamError.
		switch(payload.storageMode)
		{
		case DB.StorageModeInsert:
			cmd = "in";
			break;
		case DB.StorageModeUpdate:
			cmd = "up";
			break;
		case DB.StorageModeClear:
			cmd = "de";
			break;					
		default:
			respondPayload = new FEPayload( "ParamError" , FECode.ParamError );
			return respondPayload;
		}
		if( !FEString.isFine( payload.fieldnames ) )
		{
			respondPayload = new FEPayload( "ParamError" , FECode.ParamError );
			return respondPayload;
		}
		
		// The helper uses the first field name as the key column for update and delete.
		String []fieldnameArry = FEString.StringToArray( "," , payload.fieldnames ) ;
		if( fieldnameArry == null )
		{
			respondPayload = new FEPayload( "ParamError" , FECode.ParamError );
			return respondPayload;			
		}		
		
		int ret = docIntotable( payload.table, payload.doc, cmd , fieldnameArry );
		if( ret < 0)
		{
        	respondPayload = new FEPayload( "DbError" , FECode.DbError );
        	return respondPayload;   
		}
		
		respondPayload = new FEPayload( "Succeed" , FECode.Succeed );		
		return respondPayload;
	}

	@Override
	public FEPayload getDataListByValues(FEPayload payload)
	{
		FEPayload respondPayload;
		// The code, not the message text, signals that this operation is unsupported here.
		respondPayload = new FEPayload( "Succeed" , FECode.ImplementsIsUnSupport );		
		return respondPayload;					
	}

	@Override
	public FEPayload dbQuery(FEPayload payload) 
	{
		FEPayload respondPayload;
		
        // sqlfmt must be a query that accepts a trailing limit clause; limit and offset are
        // formatted into the text, so limit 10 and block 3 append "limit 10 offset 30", while
        // valuelist fills only the ? placeholders inside sqlfmt.
        sql = String.format("%s limit %d offset %d", payload.sqlfmt, payload.limit, payload.limit * payload.block);
        		
    	FELog.Debug("dbQuery sql[%s]", sql);
    	int idx = 0;
        argList = new SqlArgList();
        // valuelist entries are added in list order, so they must match the order of the ?
        // placeholders in sqlfmt.
        if( payload.valuelist != null )
        {
        	Object value = null;
        	for(int i = 0 ; i < payload.valuelist.size() ; i++)
        	{
        		value = payload.valuelist.get(i); 
        		argList.setObject(idx, value);
        		idx++;
        	}
        }
        // null means the query failed; otherwise the list holds every row the cursor returned.
        List<Doc> doclist = query2List( payload.limit );
        if( doclist == null )
        {
        	respondPayload = new FEPayload( "DbError" , FECode.DbError );
        	return respondPayload;         	
        }
        
        if( doclist.size() == 0 ) 
        {
        	respondPayload = new FEPayload( "DbDataEmpty" , FECode.DbDataEmpty );
        	return respondPayload;         	        	
        }
    	respondPayload = new FEPayload( "Succeed" , FECode.Succeed );		
    	respondPayload.doclist = doclist;
		return respondPayload;		
	}

	@Override
	public FEPayload dbExecSql(FEPayload payload)
	{
		FEPayload respondPayload;
		// The statement runs as given, with no limit clause added; valuelist supplies its ?
		// arguments in order.
		sql = payload.sqlfmt;		
		int idx = 0 ;
		Object value = null;
        argList = new SqlArgList();        
        if( payload.valuelist != null )
        {
        	for(int i = 0 ; i < payload.valuelist.size() ; i++)
        	{
        		value = payload.valuelist.get(i); 
        		argList.setObject(idx, value);
        		idx++;
        	}
        }
        FELog.Debug("sql[%s]", sql);
    	try
        {
    		db.execSQL(sql , argList.getObjects());        	    		     		     		    
        }catch(SQLException e)
        {
        	respondPayload = new FEPayload( "DbError" , FECode.DbError );			
    		return respondPayload;        	
        }    	        
		respondPayload = new FEPayload( "Succeed" , FECode.Succeed );
		return respondPayload;				
	}

	@Override
	public FEPayload dbQueryMerge( FEPayload payload)
	{
		FEPayload respondPayload;
		// Like getDataListByValues, this answers only with the unsupported code.
		respondPayload = new FEPayload( "Succeed" , FECode.ImplementsIsUnSupport );
		return respondPayload;		
	}

	@Override
	public FEPayload dbExecSqlMerge( FEPayload payload)
	{
		FEPayload respondPayload;
		respondPayload = new FEPayload( "Succeed" , FECode.ImplementsIsUnSupport );
		return respondPayload;				
	}
	
	protected List<Doc> rs2List(int rows)
	{
		int i = 0;
		count = 0;
		// Returns null when rows is negative or no query() has opened a cursor; callers treat null
		// as a database error.
		if( rows < 0 || cursor == null)
		{
			return null;
		}
		// rows only sizes the list; the loop below still reads every remaining cursor row, so the
		// row count is bounded by the limit in the SQL.
		if( rows > maxrow ) rows = maxrow;
		List<Doc> list = new ArrayList<Doc>(rows);
    	Doc doc = null;
    	while (cursor.moveToNext()) 
    	{
    		doc = new Doc( ColumnName.length);
    		for( i = 0 ; i < ColumnName.length ; i++)
    		{
    			// Each column is read as text through getString and stored under its column name,
    			// so numeric columns arrive as strings.
    			doc.put( ColumnName[i], cursor.getString( cursor.getColumnIndex( ColumnName[i])));
    		}
    		list.add(doc);
    		count++;
		}
    	return list; 
	}
	
	protected int query()
	{
    	int ret = FECode.DbError;
		try
		{
        	// The previous cursor is closed first so repeated queries on one instance do not leave
        	// cursors open.
        	if( cursor != null ) cursor.close();
        	// rawQuery takes only string arguments, so every value is bound as its String.valueOf
        	// text.
        	cursor = db.rawQuery(sql, argList.getStrings());            	
        	if( cursor != null )
        	{
        		ColumnName = cursor.getColumnNames();
        		// A result with no columns is treated as a failure, which also makes query2List
        		// return null.
        		if(ColumnName == null || ColumnName.length == 0 )
        		{
        			ret = FECode.DbError;
        		}else{
        			ret = 0;
        		}
        	}else{
        		ret = FECode.DbError;
        	}
        			
        }catch(SQLException e)
        {
        	// An SQLException returns the DbError value set at the start.
        	return ret;
        }
		return ret;
	}
	
	protected List<Doc> query2List(int rows)
	{
		if( query() != 0 ) return null;
		return rs2List(rows);
	}
	
	//物理删除
	int trueDelByKey(String tab, String Key, Object Vaule)
	{
		// Removes every row whose Key column equals Vaule, not just one; returns 0 on success or
		// -1 after any exception.
		sql = String.format("delete from %s  where %s=?", tab, Key);
		        
		int idx = 0;
        argList = new SqlArgList();                    
        argList.setObject(idx, Vaule);
		
        FELog.Debug("sql[%s]", sql);
        
		try
        {
        	db.execSQL(sql, argList.getObjects());
        }catch(Exception e)
        {        	
        	e.printStackTrace();
        	return -1;
        }
        return 0;
	}
	
	protected int docIntotable(String tab, Doc doc, String cmd, String []keys)
	{	
		int ret = 0;
	
		// "de" deletes rows matching the first key and then falls through to the insert below, so
		// it replaces the record; if the delete fails nothing is inserted.
		if (cmd.equals("de"))
		{
			String pkey = keys[0];
			if (trueDelByKey(tab, pkey, doc.geto(pkey)) < 0) return -1;
		}
		
		// "up" updates the row matched by the first key and returns the changed count when it is
		// positive.
		if(cmd.equals("up") ) //do update
		{
			String pkey = keys[0];
			StringBuffer sb = new StringBuffer();
			// Every non-null field is set, including the key column itself. Example: keys
			// {id,name,age} with age null give "update t set id=?,name=? where id=?;" bound to id,
			// name, id.
			for( int i = 0 ; i < keys.length ; i++){
				if( doc.geto(keys[i]) == null )
				{
					continue;
				}
				sb.append(keys[i]);
				sb.append('=');
				sb.append('?');
				sb.append(',');
			}
			// At least one field must be non-null, since charAt on an empty buffer throws
			// StringIndexOutOfBoundsException.
			if (sb.charAt(sb.length() - 1) == ',') 
				sb.deleteCharAt(sb.length() - 1);
			
			sql = String.format("update %s set %s where %s=?;",tab,sb.toString() ,pkey);
			FELog.Debug("sql[%s]", sql);
			
			int idx = 0;
            argList = new SqlArgList();				
			for( int i = 0 ; i < keys.length ; i++){					
				if (doc.geto(keys[i]) == null)
				{
				 	continue;
				}
				argList.setObject(idx, doc.geto(keys[i]));
				idx++;            	
			}
			// The key value is bound last to match the placeholder in the where clause.
			argList.setObject(idx, doc.get(pkey));
			
			SQLiteStatement statement = null;
			try 
			{
				statement = db.compileStatement(sql);
				statement.bindAllArgsAsStrings(argList.getStrings());
				int r = statement.executeUpdateDelete();
				if(r > 0 )
				{
					return r;
				}
			} catch (SQLException e) 
			{
				e.printStackTrace();
				return -1;
			}finally{
				if (statement != null)
				{
					statement.close();
				}
			}
			// no row was updated: insert the doc instead
		}
		
		StringBuffer ColumnsSb = new StringBuffer();
		StringBuffer ValuesSb = new StringBuffer();	
		// The insert uses the same non-null field set; the example above gives "insert into
		// t(id,name) values(?,?);".
		for(int i = 0 ; i < keys.length ; i++){
			if( doc.geto(keys[i]) == null)
			{
				continue;
			}			
			ColumnsSb.append(keys[i]);
			ValuesSb.append('?');
			ColumnsSb.append(',');
			ValuesSb.append(',');
		}
		if( ValuesSb.charAt(ValuesSb.length() - 1 ) == ',' ) ValuesSb.deleteCharAt(ValuesSb.length() - 1);
		if( ColumnsSb.charAt( ColumnsSb.length()  - 1 ) == ',' ) ColumnsSb.deleteCharAt(ColumnsSb.length() - 1);

		sql = String.format("insert into %s(%s) values(%s);", tab,ColumnsSb.toString() ,ValuesSb.toString());
		
		FELog.Debug("######## doc2tab[%s] ###########" , sql);		
      		
		int idx = 0;
        argList = new SqlArgList();                    		
		for( int i = 0 ; i < keys.length ; i++){
			if( doc.geto(keys[i]) == null )
			{
				continue;
			}
			argList.setObject(idx, doc.geto(keys[i]));
			idx++;
		}
		
		SQLiteStatement statement = null;
		try 
		{
			statement = db.compileStatement(sql);
			statement.bindAllArgsAsStrings(argList.getStrings());
			// ret becomes the executeUpdateDelete result, or -1 on SQLException, and the payload
			// method turns any negative value into DbError.
			ret = statement.executeUpdateDelete();
		} catch (SQLException e) 
		{
			e.printStackTrace();
			ret = -1;
		}finally{
			if (statement != null)
			{
				statement.close();
			}
		}
		return ret;
	}
}
