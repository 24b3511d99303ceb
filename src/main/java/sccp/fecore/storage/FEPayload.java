/*
 * Carries one storage request or response between callers and a storage handler. payLoadType marks
 * the direction and cmd names the operation. The other fields hold either its arguments (key
 * value, equality and inequality filters, column list, paging, SQL with values) or its result
 * (doc, doclist, code, message). Most fields are package-private, so classes in this package such
 * as FEStorage read them directly.
 */
package sccp.fecore.storage;

import java.util.List;

import sccp.fecore.base.Doc;

public class FEPayload {
    int code;
    String message;
    String cmd;

    /**
     * Values for payLoadType; the Operation constants below are values for operationType.
     */
    public static final int RequestPayload = 0;
    public static final int RespondPayload = 1;
    public static final int OperationInit = 0;
    public static final int OperationInsert = 1;
    public static final int OperationUpdate = 2;
    public static final int OperationDelete = 3;
    public static final int OperationQuery = 4;
    public static final int OperationSql = 5;



    int operationType;
    int syncFlag;
    int storageMode;
    int payLoadType;
    int block;
    int limit;
    int flag;
    public int canBeCache;
    String payload;

    Doc doc;
    Doc eqDoc;
    Doc neDoc;
    List<Doc> doclist;
    List<Object> valuelist;
    String tableprefix;
    Object kValue;
    String fieldnames;
    String table;
    String key;
    public String sqlfmt;


    /**
     * Builds an empty payload with every reference field cleared, paging at block 0 with limit 50,
     * and syncFlag 0.
     */
    public FEPayload(int payLoadType){
        this.code =0;
        this.message  = null;
        this.cmd   =null;
        this.doc   =null;
        this.eqDoc   =null;
        this.neDoc   =null;
        this.doclist   =null;
        this.valuelist   =null;
        this.tableprefix   =null;
        this.kValue   =null;
        this.fieldnames   =null;
        this.table = null;
        this.sqlfmt = null;

        this.payLoadType = payLoadType;
        this.operationType = OperationInit;
        this.storageMode = 0;

        this.doclist   =null;
        this.valuelist   =null;
        syncFlag = 0;
        this.block = 0;
        this.limit = 50;
    }

    /**
     * Fields it does not set keep Java defaults: null references and code 0.
     */
    public FEPayload(String table, String key ,int payLoadType){
        this.table = table;
        this.key = key;
        this.storageMode = 0;
        this.payLoadType = payLoadType;
        this.operationType = OperationInit;
        syncFlag = 0;
        this.block = 0;
        this.limit = 50;
    }
    /**
     * Response form: always marked RespondPayload, carrying only a message and a result code.
     */
    public FEPayload(String message,int code){
        this.storageMode = 0;
        this.payLoadType = RespondPayload;
        this.operationType = OperationInit;
        this.doclist   =null;
        this.valuelist   =null;
        syncFlag = 0;
        this.message = message;
        this.code = code;
    }


    public Doc getDoc(){
        return doc;
    }

    public List<Doc> getListDoc(){
        return doclist;
    }









}
