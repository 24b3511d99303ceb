/*
 * Carries one HTTP result between tasks and UI callbacks: FEHttpFetchTask fills textContent,
 * FEHttpImageTask fills buffer with buffer_rlen valid bytes, and HttpMode holds one of the three
 * constants.
 */
package sccp.fecore.http;

import org.json.JSONObject;

public class FEHttpContent {
	public static final int HttpGET = 0;
	public static final int HttpPOST = 1;
	public static final int HttpFetch = 2;
	
	public int HttpMode = HttpGET;
	public int responseCode = 0;
	public String cacheFile = null;
	public String downloadFile = null;
	public String url = null;
	public String textContent = null;
	public String taskid = null;
	public boolean cacheHit = false;
	public JSONObject httpJsonObject = null;
	public JSONObject jsonObject = null;
   public  byte[] buffer = null;
    public int buffer_rlen;
	
}
