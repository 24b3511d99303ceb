/*
 * Stores named values in a string-keyed hash map and reads them back as strings, numbers,
 * characters, flags or formatted dates. Writes go through put, which turns a null value into a
 * removal, or through putt, which wraps epoch milliseconds in a Timestamp. Most typed getters call
 * get, which renders a stored value as text, and then parse that text. They fall back to 0, false
 * or "zero" instead of throwing.
 */
package sccp.fecore.base;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class Doc extends HashMap<String, Object>{
	boolean cursor_lock = false; 
	int rcursor = 0;
	int wcursor = 0;
	int length = 0;

	public Doc(){
		super();
	}
	public Doc(int size){ 
		super(size);		
	}
	
	@Override
	public Object put(String sKey, Object sValue) {
		Object o = null; 
		if(sKey != null){
			if(sKey != null && sValue == null){
				super.remove(sKey);
			}else{
				o = super.put(String.valueOf(sKey), sValue);
			}
		}
		return o;
	}
	
	/**
	 * Stores the milliseconds as a Timestamp. gettl reads only Timestamps, and getd reads
	 * Timestamps or text, so a value stored through put(String, long) gives 0 and "zero" there.
	 */
	public Object putt(String sKey, long sValue) {
		return super.put(sKey, new Timestamp(sValue));
	}
	
	public Object put(String sKey, long sValue){
		return super.put(sKey, sValue );
	}
	public Object put(String sKey, int sValue){
		return super.put(sKey, sValue );
	}
	
	/**
	 * 得到一个以该值得到的String值
	 * @param key String
	 * @return String
	 */
	public String get(String key) {
		try{
			Object value = super.get(key);
			
			// A missing key or null value yields an empty string, and any exception is logged and
			// also yields an empty string.
			return ((value instanceof Short) ? String.valueOf(((Short)value).shortValue()) :
				(value instanceof Integer) ? String.valueOf(((Integer)value).intValue()) :
				(value instanceof Long) ? String.valueOf(((Long)value).longValue()) :
				(value instanceof Float) ? String.valueOf(((Float)value).floatValue()) :
				(value instanceof Boolean) ? String.valueOf(value) :
				(value instanceof Timestamp) ? String.valueOf(value) :
				(value == null) ? "" :
				value.toString() );
		}catch(Exception ex){ 
			System.err.println("key="+key);
			ex.printStackTrace();
			return ""; 
		}
	}
	
	/**
	 * 直接取值, 找不到时，以默认值代替 
	 * @param key
	 * @param defaultvalue
	 * @return
	 */
	public String get(String key, String defaultvalue){
		String value = get(key);
		// Because get turns a missing key into "", the default also replaces a key that is stored
		// with empty text.
		if(value == null || value.length() == 0){
			return defaultvalue;
		}else{
			return value;
		}
	}
	
	/**
	 * 得到一个以该值得到的Object值
	 * @param key Object
	 * @return Object
	 */
	public Object geto(Object key) {
		return super.get(key);
	}

	public Object geto(String key) {
		return super.get(key);
	}

	public int geti(String key) {
		int i=0;
		
		try{
			if(get(key) != null){
				String str = get(key);
				// Text that is not an integer, such as "" for a missing key or "1.5", leaves the
				// result at 0.
				i = Integer.parseInt(str);
			}
		}catch(Exception e){}
		
		return i;
	}
	
	public long getl(String key) {
		long l=0;
		if(get(key) != null){
			String str = get(key);
			try{ l = Long.parseLong(str); }catch(Exception e){}
		}
		return l;
	}
	
	public long gettl(String key) {
		long l=0;
		Object o = this.geto(key);
		if(o != null && o instanceof Timestamp){
			Timestamp t = (Timestamp)o;
			l = t.getTime();
		}
		return l;
	}
	
	/**
	 * 取得所有的Key键值
	 * @return String[]
	 */	
	public String[] getKeys() {
		Set<String> set = this.keySet(); 
		if(set == null){
			return null;
		}else{
			Object[] obj = set.toArray();
			String[] strs = new String[ obj.length ];
			for(int i=0; i<obj.length; i++){
				strs[i] = String.valueOf( obj[i] );
			}
			return strs;
		}
	}
	
	/**
	 * 返回所有的Key的迭代器
	 * @return
	 */
	public Iterator iterator() {
		Set<String> set = this.keySet(); 
		Iterator iterator = set.iterator();
		return iterator;
	}
	
	public int getSize() {
	    int i = 0;
	    try {
	    	i = size();
	    } catch (Exception exception) {
	    }
	    return i;
	}
	
	public char getc(String key) {
		char c = 0;
		// Returns the first character of the text form, or the zero char when that text is empty.
		if(get(key).length() > 0){
			String strkey = get(key);
			c = strkey.charAt(0);
		}
		return c;
	}
	
	public boolean getb(String key) {
		boolean b = false;
		if(get(key) != null){
			String strkey = get(key);
			
			// Only these exact lowercase words count as true, so "TRUE" or "Yes" give false.
			if(strkey != null && (strkey.equals("1") || strkey.equals("y") || strkey.equals("yes") || strkey.equals("on") || strkey.equals("true"))){
				b = true;
			}
		}
		return b;
	}
	
	public String getd(String key, String pattern) {
		String str = "zero";
		if(pattern == null){
			str = "zero";
		}else if(geto(key) == null){
			str = "zero";
		}else{
			try{
				Timestamp day = null;
				Object o = geto(key);
				// Text is parsed with the pattern yyyy-MM-dd HH:mm:ss and other values are cast to
				// Timestamp; a failed parse or cast leaves the result "zero".
				if(o instanceof String){
					long l = FEDate.timestampf( (String)o, "yyyy-MM-dd HH:mm:ss"); 
					day = new Timestamp( l );
				}else{
					day=(Timestamp)geto(key);
				}
				SimpleDateFormat formatter = new SimpleDateFormat(pattern);
			    str = formatter.format(day.getTime());
			}catch(Exception e){}
		}
		
		return str;
	}
}
