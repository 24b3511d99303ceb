package sccp.fecore.base;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-safe path readers: each path item is an object key (String) or an array index (int), walked
 * left to right, e.g. GetString(o, "data", "lst_host", 0, "id") reads o.data.lst_host[0].id.
 */
public class FEJson {
	static Object walk(JSONObject o, Object... path){
		Object cur = o;
		// The walk stops at the first missing step or step of the wrong kind. A bad path, or a
		// null o, gives null instead of throwing.
		for(int i = 0; cur != null && i < path.length; i++){
			// Only an Integer selects an array index. A Long or numeric string is used as an
			// object key.
			if(path[i] instanceof Integer){
				cur = (cur instanceof JSONArray) ? ((JSONArray)cur).opt((Integer)path[i]) : null;
			}else{
				cur = (cur instanceof JSONObject) ? ((JSONObject)cur).opt(String.valueOf(path[i])) : null;
			}
		}
		// JSON null is reported as missing, so the getters treat it like an absent key.
		return (cur == JSONObject.NULL) ? null : cur;
	}

	/**
	 * "" when the path is missing or null, never null.
	 */
	public static String GetString(JSONObject o, Object... path){
		Object v = walk(o, path);
		// Numbers and booleans come back as text, for example 8080 gives "8080".
		return (v == null) ? "" : String.valueOf(v);
	}

	/**
	 * The default comes before the path, e.g. GetStringDefault(data, "0", "obj_host", "video_port").
	 */
	public static String GetStringDefault(JSONObject o, String defaultValue, Object... path){
		String v = GetString(o, path);
		// Blank text counts as missing, so "  " also yields defaultValue.
		return FEString.isFine(v) ? v : defaultValue;
	}

	public static JSONObject GetJSONObject(JSONObject o, Object... path){
		Object v = walk(o, path);
		return (v instanceof JSONObject) ? (JSONObject)v : null;
	}

	public static JSONArray GetJSONArray(JSONObject o, Object... path){
		Object v = walk(o, path);
		return (v instanceof JSONArray) ? (JSONArray)v : null;
	}

	/**
	 * 0 when the array is missing.
	 */
	public static int GetJSONArrayLength(JSONObject o, Object... path){
		JSONArray a = GetJSONArray(o, path);
		return (a == null) ? 0 : a.length();
	}
}
