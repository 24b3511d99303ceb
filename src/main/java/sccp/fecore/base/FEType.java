package sccp.fecore.base;

/**
 * String to number; text that is not a number gives 0.
 */
public class FEType {
	public static int s2i(String s){
		try {
			// The text is trimmed, so " 12 " gives 12. Null, decimals and out-of-range text give
			// 0.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static long s2l(String s){
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
