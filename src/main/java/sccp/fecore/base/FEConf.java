/*
 * Holds shared settings, including the text encoding that FEFile uses, and reads environment
 * variables with a fallback default.
 */
package sccp.fecore.base;

public class FEConf {
	public static String Encoding = "UTF-8";
	public static boolean GCInEvent = true;
	
	public static String getenv(String name, String def){
		String s = System.getenv().get(name);
		return FEString.isFine(s) ? s : def;
	}
}
