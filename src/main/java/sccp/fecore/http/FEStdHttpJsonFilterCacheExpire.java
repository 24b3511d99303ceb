/*
 * Caches a response only when its text passes FEString.isFine and it has a parsed JSON object. It
 * never asks to issue the request, yet it always asks for a network refresh.
 */
package sccp.fecore.http;

import sccp.fecore.base.FEString;

public class FEStdHttpJsonFilterCacheExpire extends FEHttpContentFilter {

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
        return true;
    }

    @Override
    public boolean needToRequest() {
        return false;
    }
}
