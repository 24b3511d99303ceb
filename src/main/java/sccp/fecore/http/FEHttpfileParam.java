/*
 * Pairs a multipart form field name with the local file path whose bytes FEHttpUploadTask sends.
 */
package sccp.fecore.http;

public class FEHttpfileParam {
    String formid = null;
    String filePath = null;
    public FEHttpfileParam(String formid, String filePath) {
        this.formid = formid;
        this.filePath = filePath;
    }
}
