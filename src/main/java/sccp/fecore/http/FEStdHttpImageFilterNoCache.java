/*
 * Filter for FEHttpRequestTask that accepts any content, always asks for a network request, never
 * caches, and never lets handleHttpFinish push a message after a fetch.
 */
package sccp.fecore.http;

public class FEStdHttpImageFilterNoCache extends FEHttpContentFilter {
    @Override
    public int contentFilter(FEHttpContent feHttpContent) {
        return 0;
    }

    @Override
    public boolean canCache(FEHttpContent feHttpContent) {
        return false;
    }

    @Override
    public boolean needToNetWorkRefresh(FEHttpContent feHttpContent) {
        return false;
    }

    @Override
    public boolean needToRequest() {
        return true;
    }
}
