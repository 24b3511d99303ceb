package sccp.fecore.base;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class FEString {
	/**
	 * False for null, "" and blank text, so callers can use the value right after this check.
	 */
	public static boolean isFine(String s){
		return s != null && s.trim().length() > 0;
	}

	public static boolean isFine(String[] a){
		// An empty array is not fine, but an array of blank strings is.
		return a != null && a.length > 0;
	}

	/**
	 * 32 lowercase hex digits of the UTF-8 bytes; "" on failure.
	 */
	public static String stringMD5(String s){
		try {
			// A null s throws here and is caught, so it also gives "".
			byte[] md5 = MessageDigest.getInstance("MD5").digest(s.getBytes(FEConf.Encoding));
			StringBuffer sb = new StringBuffer();
			for(int i = 0; i < md5.length; i++){
				sb.append(String.format("%02x", md5[i] & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Literal replace of every target, e.g. "$table" is not read as a regex.
	 */
	public static String replace(String src, String target, String replacement){
		if(src == null || target == null || replacement == null){
			// A null argument returns src unchanged instead of throwing.
			return src;
		}
		// An empty target inserts replacement between every character, as String.replace does.
		return src.replace(target, replacement);
	}

	/**
	 * Splits src on the literal separator and trims each item; empty items are dropped and a null
	 * src gives null.
	 */
	public static String[] StringToArray(String separator, String src){
		if(src == null){
			return null;
		}
		ArrayList<String> lst = new ArrayList<String>();
		// Pattern.quote makes "." or "|" literal. A null separator throws. For example, (",", " a,
		// ,b ") gives ["a","b"].
		String[] items = src.split(Pattern.quote(separator));
		for(int i = 0; i < items.length; i++){
			if(isFine(items[i])){
				lst.add(items[i].trim());
			}
		}
		return lst.toArray(new String[lst.size()]);
	}
}
