package sccp.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's preference files: default, app config and app cache, plus the user data and user cache
 * files, which setUserData / setUserCache switch to the given uid's own files. Before any user is
 * set these two are shared default files, never null.
 */
public class SharedPreferenceCache {
	static SharedPreferenceCache instance = null;

	Context context = null;
	SharedPreferenceUtil defaultSP = null;
	SharedPreferenceUtil appConfigSP = null;
	SharedPreferenceUtil appCacheSP = null;
	SharedPreferenceUtil userDataSP = null;
	SharedPreferenceUtil userCacheSP = null;

	SharedPreferenceCache(Context ctx){
		context = ctx;
		defaultSP = new SharedPreferenceUtil(PreferenceManager.getDefaultSharedPreferences(ctx));
		appConfigSP = open(ctx, "app_config");
		appCacheSP = open(ctx, "app_cache");
		userDataSP = open(ctx, "user_data");
		userCacheSP = open(ctx, "user_cache");
	}

	static SharedPreferenceUtil open(Context ctx, String name){
		return new SharedPreferenceUtil(ctx.getSharedPreferences(name, Context.MODE_PRIVATE));
	}

	/**
	 * One instance per application context.
	 */
	public static synchronized SharedPreferenceCache getInstance(Context ctx){
		// Holding the application context keeps the singleton from keeping an Activity alive.
		Context app = ctx.getApplicationContext();
		// A different application context builds a new instance. This drops any uid files set on
		// the old one.
		if(instance == null || instance.context != app){
			instance = new SharedPreferenceCache(app);
		}
		return instance;
	}

	public SharedPreferenceUtil getDefaultSharedPreference(){
		return defaultSP;
	}

	public SharedPreferenceUtil getAppConfigSharedPreference(){
		return appConfigSP;
	}

	public SharedPreferenceUtil getAppCacheSharedPreference(){
		return appCacheSP;
	}

	public SharedPreferenceUtil getUserDataSharedPreference(){
		return userDataSP;
	}

	public SharedPreferenceUtil getUserCacheSharedPreference(){
		return userCacheSP;
	}

	public SharedPreferenceUtil setUserData(Context ctx, String uid){
		// This only swaps the reference, and nothing is copied from "user_data". A null uid opens
		// "user_data_null".
		userDataSP = open(ctx, "user_data_" + uid);
		return userDataSP;
	}

	public SharedPreferenceUtil setUserCache(Context ctx, String uid){
		// Same rule as setUserData: later getUserCacheSharedPreference calls see the uid file.
		userCacheSP = open(ctx, "user_cache_" + uid);
		return userCacheSP;
	}
}
