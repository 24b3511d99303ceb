package sccp.fecore.base;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FEDate {
	public static int getMDay(){
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	public static String nowtime(){
		return nowtime("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * Now in a SimpleDateFormat pattern, e.g. "yy_MM_dd" for the log file names.
	 */
	public static String nowtime(String pattern){
		// A new formatter is made on each call, so no SimpleDateFormat is shared between threads.
		// The default locale and time zone apply.
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * Epoch milliseconds of dateText read with pattern; 0 when it can't be read.
	 */
	public static long timestampf(String dateText, String pattern){
		try {
			return new SimpleDateFormat(pattern).parse(dateText).getTime();
		} catch (Exception e) {
			// Null text or a bad pattern also lands here. A returned 0 can't be told apart from
			// the epoch itself.
			return 0;
		}
	}
}
