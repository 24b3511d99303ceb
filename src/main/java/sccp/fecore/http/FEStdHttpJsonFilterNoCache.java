/*
 * Never caches any response, and always asks both to issue the request and to refresh from the
 * network.
 */
package sccp.fecore.http;

public class FEStdHttpJsonFilterNoCache extends FEHttpContentFilter {

    @Override
    public boolean canCache(FEHttpContent httpContent) {
        return false;
    }

    @Override
    public boolean needToNetWorkRefresh(FEHttpContent httpContent) {
        return true;
    }

    @Override
    public boolean needToRequest() {
        return true;
    }
}
