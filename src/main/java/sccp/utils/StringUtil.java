package sccp.utils;

public class StringUtil {
	/**
	 * True for null or "".
	 */
	public static boolean isEmpty(String s){
		// Unlike FEString.isFine, blank text such as " " is not empty here.
		return s == null || s.length() == 0;
	}
}
