/*
 * Wraps one SharedPreferences file with typed reads and single-key writes. Each put opens its own
 * editor.
 */
package sccp.utils;

import android.content.SharedPreferences;

/**
 * One SharedPreferences file; every put is applied at once, so a read right after sees it.
 */
public class SharedPreferenceUtil {
	SharedPreferences sp = null;

	SharedPreferenceUtil(SharedPreferences sp){
		this.sp = sp;
	}

	public String getString(String key, String defValue){
		return sp.getString(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue){
		return sp.getBoolean(key, defValue);
	}

	public void putString(String key, String value){
		// apply() updates memory at once and writes to disk in the background without blocking the
		// caller.
		sp.edit().putString(key, value).apply();
	}

	public void putBoolean(String key, boolean value){
		sp.edit().putBoolean(key, value).apply();
	}

	public void putInt(String key, int value){
		sp.edit().putInt(key, value).apply();
	}

	public void putLong(String key, long value){
		sp.edit().putLong(key, value).apply();
	}

	public void removeAll(){
		// Clears every key in this file only.
		sp.edit().clear().apply();
	}
}
