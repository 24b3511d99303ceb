/*
 * Routes FEPayload requests to a storage handler: request picks the synchronous or asynchronous
 * path by syncFlag. syncRequest loads FEStorageHandlerSqliteImpl by class name and creates a fresh
 * instance for every call. It calls init, dispatches on cmd, then calls release before returning
 * the handler's response.
 */
package sccp.fecore.storage;

public class FEStorage {

    static FEStorage feStorage;

    static {
        feStorage = null;
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static FEStorage getFEStorage(){
        if(feStorage!=null) {
            return feStorage;
        }else{
            feStorage = new FEStorage();
            return feStorage;
        }
    }


    public FEPayload request(FEPayload request){
        // Only syncFlag 0 takes the synchronous path; any other value goes to asyncRequest.
        if(request.syncFlag==0){
            return syncRequest(request);
        }else{
            return asyncRequest(request);
        }
    }
    public FEPayload asyncRequest(FEPayload request){
        return null;
    }
    public FEPayload syncRequest(FEPayload request){
            FEStorageHandler storageHandler = null;
           try {
               Class<?> cls = Class.forName("sccp.fecore.storage.FEStorageHandlerSqliteImpl");
               storageHandler  = (FEStorageHandler) cls.newInstance();
           }catch (Exception ex){
               ex.printStackTrace();
               return null;
           }
           storageHandler.init(request);


           FEPayload ret = null;

            // cmd must be non-null or equals throws NullPointerException; the command names are
            // distinct, so at most one branch sets ret, and an unknown cmd leaves it null.
            if(request.cmd.equals("realDelete")){
                ret = storageHandler.realDelete(request);
            }

            if(request.cmd.equals("getData")){
               ret = storageHandler.getData(request);
            }


            if(request.cmd.equals("getDataList")){
                ret = storageHandler.getDataList(request);
            }

            if(request.cmd.equals("setData")){
                ret = storageHandler.setData(request);
            }

            if(request.cmd.equals("docIntotable")){
                ret = storageHandler.docIntotable(request);
            }

            if(request.cmd.equals("dbQuery")){
                ret = storageHandler.dbQuery(request);
            }

            if(request.cmd.equals("dbExecSql")){
                ret = storageHandler.dbExecSql(request);
            }

            if(request.cmd.equals("dbQueryMerge")){
                ret = storageHandler.dbQueryMerge(request);
            }

            if(request.cmd.equals("dbExecSqlMerge")){
                ret = storageHandler.dbExecSqlMerge(request);
            }

             storageHandler.release(request);



            return ret;
    }


}
