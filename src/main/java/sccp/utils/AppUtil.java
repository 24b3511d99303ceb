package sccp.utils;

import android.content.Context;

public class AppUtil {
	/**
	 * versionName of this package; "" when it can't be read.
	 */
	public static String getVerName(Context ctx){
		try {
			// versionName itself can be null when the manifest does not set it.
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
