package sccp.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelUtil {
	/**
	 * Market channel from the manifest meta-data UMENG_CHANNEL; defaultChannel when it is not set.
	 */
	public static String getChannel(Context ctx, String defaultChannel){
		try {
			ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares no meta-data at all.
			String channel = (info.metaData == null) ? null : info.metaData.getString("UMENG_CHANNEL");
			// An empty value counts as unset. A non-string value reads as null through getString.
			if(!StringUtil.isEmpty(channel)){
				return channel;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultChannel;
	}
}
