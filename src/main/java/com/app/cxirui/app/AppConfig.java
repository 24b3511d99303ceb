/*
 * Holds app-wide settings: the app id and secret used to sign requests, a name-to-URL table built
 * from apiHost, and on/off switches stored in shared preferences. A caller first creates the
 * instance with getInstance(preferences), sets apiHost, and calls initApi. After that, the
 * no-argument getInstance serves everyone, and getApiUrl looks names up in the table, except
 * "config", which is read from preferences on each call.
 */
package com.app.cxirui.app;

import java.util.HashMap;
import java.util.Map;

import sccp.fecore.base.FEString;
import sccp.utils.SharedPreferenceUtil;

/**
 * 应用配置：应用ID/密钥、接口地址表、功能开关
 */
public class AppConfig {

	private static final String APP_ID = "YOUR_APP_ID";

	private static final String APP_SECRET = "YOUR_APP_SECRET";

	/**
	 * 配置服务器地址（取区域/公司配置，回复中给出接口服务器ip），保存在应用配置文件的 "config_server" 项中
	 */
	public static final String CONFIG_SERVER_KEY = "config_server";

	private static final String DEFAULT_CONFIG_SERVER = "http://127.0.0.1:8765/config";

	private static final String SWITCH_CONFIG_KEY = "switch_config";

	private static AppConfig appConfig;

	private final SharedPreferenceUtil preferences;

	private Map<String, String> apiUrlMap = new HashMap<>();

	/**
	 * 接口服务器地址，形如 https://ip/
	 */
	public String apiHost = "";

	private AppConfig(SharedPreferenceUtil preferences) {
		this.preferences = preferences;
	}

	/**
	 * Replaces any earlier instance on every call, so the no-argument getInstance returns null
	 * until this has run once.
	 */
	public static AppConfig getInstance(SharedPreferenceUtil preferences) {
		appConfig = new AppConfig(preferences);
		return appConfig;
	}

	public static AppConfig getInstance() {
		return appConfig;
	}

	/**
	 * 根据 apiHost 重建接口地址表
	 */
	public void initApi() {
		apiUrlMap.clear();
		// With an empty apiHost the table stays empty, so every name other than "config" resolves
		// to "", which BaseLogic.setApi reports as false.
		if (FEString.isFine(apiHost)) {
			// apiHost is joined directly to the path, so it needs its trailing slash.
			apiUrlMap.put("api", apiHost + "api");
			apiUrlMap.put("contact", apiHost + "contact");
			apiUrlMap.put("advertisement", apiHost + "advertisement");
		}
	}

	/**
	 * "config" 为配置服务器地址，其余为接口服务器上的地址；未知时返回空串
	 */
	public String getApiUrl(String name) {
		if ("config".equals(name)) {
			return preferences.getString(CONFIG_SERVER_KEY, DEFAULT_CONFIG_SERVER);
		}
		String url = apiUrlMap.get(name);
		return url == null ? "" : url;
	}

	public String getAppID() {
		return APP_ID;
	}

	public String getAppSecret() {
		return APP_SECRET;
	}

	/**
	 * 关闭全部开关
	 */
	public void initSwitchConfig() {
		preferences.putString(SWITCH_CONFIG_KEY, "");
	}

	public void setSwitchConfig(String name) {
		if (!getSwitchConfig(name)) {
			// The switches are stored as a comma-terminated list: turning on "a" and then "b"
			// stores "a,b,". The check above keeps a name from being added twice.
			preferences.putString(SWITCH_CONFIG_KEY, preferences.getString(SWITCH_CONFIG_KEY, "") + name + ",");
		}
	}

	public boolean getSwitchConfig(String name) {
		// The leading comma lets the first entry match as well: "a" is found as ",a," in ",a,b,".
		// A stored "ab," does not turn on "a".
		return ("," + preferences.getString(SWITCH_CONFIG_KEY, "")).contains("," + name + ",");
	}
}
