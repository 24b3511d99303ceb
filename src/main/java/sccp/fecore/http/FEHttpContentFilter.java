/*
 * Base for response filters whose subclasses supply the three abstract decisions. contentFilter
 * parses textContent as JSON into httpJsonObject and copies the same object to jsonObject.
 * FEHttpImageTask can create a subclass by class name.
 */
package sccp.fecore.http;

import org.json.JSONObject;

import sccp.fecore.base.FECode;
import sccp.fecore.base.FEString;

public abstract class FEHttpContentFilter {

	boolean netWorkRefresh = true;
	
	
	public  abstract  boolean needToRequest();
	public  abstract boolean needToNetWorkRefresh(FEHttpContent feHttpContent);
	public abstract boolean canCache(FEHttpContent feHttpContent);
	

	public int contentFilter(FEHttpContent feHttpContent)
	{
		// Missing content or text that fails FEString.isFine returns ObjectNUll before either JSON
		// field is touched.
		if(feHttpContent==null || FEString.isFine(feHttpContent.textContent)==false)
			return FECode.ObjectNUll;
		
		feHttpContent.httpJsonObject = null;
		int ret = 0;
		try {
			feHttpContent.httpJsonObject = new JSONObject(feHttpContent.textContent);
		} catch (Exception ex) {
			// A parse failure leaves both JSON fields null and returns ObjectNUll.
			ret = FECode.ObjectNUll;
			ex.printStackTrace();
		}
	    feHttpContent.jsonObject =   feHttpContent.httpJsonObject;
	    

		return ret;
	}
	
	void setNetWorkRefresh(boolean nwr)
	{
		
		netWorkRefresh = nwr;
		
	}
	
	
}
