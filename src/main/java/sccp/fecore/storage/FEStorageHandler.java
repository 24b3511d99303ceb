/*
 * Defines the operations a storage backend implements, each taking a request FEPayload and
 * returning a response FEPayload; FEStorage.syncRequest calls init before and release after the
 * operation.
 */
package sccp.fecore.storage;

public interface FEStorageHandler {
    public int init(Object in);
    public int release(Object in);
    public FEPayload realDelete(FEPayload request);
    public FEPayload getData(FEPayload request);
    public FEPayload getDataList(FEPayload request);
    public FEPayload getDataListByValues(FEPayload request);
    public FEPayload setData(FEPayload request);
    public FEPayload docIntotable(FEPayload request);
    public FEPayload dbQuery(FEPayload request);
    public FEPayload dbExecSql(FEPayload request);
    public FEPayload dbQueryMerge(FEPayload request);
    public FEPayload dbExecSqlMerge(FEPayload request);

}
