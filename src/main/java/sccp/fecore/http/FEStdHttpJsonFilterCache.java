/*
 * Caches a response only when its text passes FEString.isFine and it has a parsed JSON object. It
 * always asks to issue the request, and asks for a network refresh according to netWorkRefresh.
 */
package sccp.fecore.http;

import sccp.fecore.base.FEString;

public class FEStdHttpJsonFilterCache extends FEHttpContentFilter {
    public FEStdHttpJsonFilterCache() {

        // Starts with no network refresh. needToNetWorkRefresh returns this inherited field as it
        // stands.
        netWorkRefresh = false;
    }

    @Override
    public boolean canCache(FEHttpContent httpContent) {
        if(FEString.isFine(httpContent.textContent) && httpContent.jsonObject != null){
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean needToNetWorkRefresh(FEHttpContent httpContent) {
        return netWorkRefresh;
    }

    @Override
    public boolean needToRequest() {
        return true;
    }
}
