/*
 * Application subclass that starts the app's libraries and serves as the process-wide access point
 * for preferences, the logged-in user and badge ("red dot") counters. onCreate stores the instance
 * in a static field. init then builds the shared-preference cache, loads config and the user from
 * stored preferences, and sets up crash reporting, push registration, the FE logging/storage/http
 * layer and the image loader. Login methods write session fields into the app-config preferences,
 * rebind the per-user data and cache preferences to the uid, and rebuild the in-memory User
 * through initUser; logout clears session values the same way. Red dot counts live as one JSON
 * object string in the per-user data preferences, and parent keys from
 * AppConstants.redDotRelationMap gain 1 when a child goes from zero to nonzero and lose 1 when it
 * is cleared.
 */
package com.app.cxirui.app;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.app.cxirui.entity.User;
import com.app.cxirui.service.MessagePushService;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import sccp.fecore.base.FEAndroidFile;
import sccp.fecore.base.FELog;
import sccp.fecore.base.FEString;
import sccp.fecore.http.FEHttpRequest;
import sccp.fecore.storage.FEStdData;
import sccp.utils.AppUtil;
import sccp.utils.ChannelUtil;
import sccp.utils.SharedPreferenceCache;
import sccp.utils.SharedPreferenceUtil;
import sccp.utils.StringUtil;

public class AppContext extends Application {

	//登录状态：参数错误
	public static final int LOGIN_REFERENCE_AUTH_FAILED = 0;

	/**
	 * Static handle set first thing in onCreate; getAppContext returns null before that.
	 */
	private static AppContext appContext;

	private AppConfig appConfig = null;

	/**
	 * Created eagerly and reused by initUser, so fields that are not in preferences, such as the
	 * push token set by the registration callback, survive later initUser calls.
	 */
	private User user = new User();

	/**
	 * Key in the per-user data preferences that holds every red dot count as one JSON object, e.g.
	 * {"msg":2,"tab":1}.
	 */
	private static final String RED_DOT_DATA_KEY = "red_dot";


	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex.install runs in attachBaseContext, before onCreate, so that classes in
		// secondary dex files can load.
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before init so that code reached from init or from library callbacks can already
		// call getAppContext.
		appContext = this;

		AppStatusTracker.init(this);

		init();
	}

	/**
	 * Every preference getter below goes through this static, which stays null until init assigns
	 * it.
	 */
	private static SharedPreferenceCache SP_CACHE;

	private void init() {

		SP_CACHE = SharedPreferenceCache.getInstance(getApplicationContext());

		// initConfig and initUser both read app-config preferences through SP_CACHE, which is why
		// it is built first.
		initConfig();

		// 初始化用户缓存目录。
		initUserCache();

		// 初始化用户状态
		initUser();

		// 初始化 BUGLY
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
		// Crash reports are tagged with the version name and the channel.
		strategy.setAppVersion(AppUtil.getVerName(this));
		strategy.setAppChannel(ChannelUtil.getChannel(this,"default"));


		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true, strategy);

		//友盟初始化开始
		PushAgent mPushAgent = PushAgent.getInstance(this);

		// The callback writes the device token onto the in-memory user only; nothing in this class
		// stores it in preferences, so it comes from registration on each launch.
		mPushAgent.register(new IUmengRegisterCallback() {
			@Override
			public void onSuccess(String deviceToken) {
				// 注册成功会返回device token
				user.setmUmengPushToken(deviceToken);

			}

			@Override
			public void onFailure(String s, String s1) {
				Log.d("kc", "Umeng error s = " + s);
				Log.d("kc", "Umeng error s1 = " + s1);
			}
		});

		// Incoming push messages are routed to MessagePushService.
		mPushAgent.setPushIntentServiceClass(MessagePushService.class);
		//友盟初始化结束

		initFrame();

		//UniversalImageLoader 初始化
		File cacheDir = StorageUtils.getCacheDirectory(this);
		// Memory-cached images are capped at 720x480, with 3 load threads at NORM_PRIORITY - 2 (5
		// - 2 = 3) and one size per image kept in memory. The memory cache holds 5 * 1024 * 1024 =
		// 5,242,880 bytes, and the disk cache in the app cache directory has no size limit.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.memoryCacheExtraOptions(720, 480)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCacheSize(5 * 1024 * 1024)
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.build();

		ImageLoader.getInstance().init(config);
	}

	private void initFrame() {

		FEAndroidFile.init(this);

		FELog.initOnLaunch();

		FEStdData.initOnLaunch();

		FELog.setLogLevelConfig(FELog.ID_APP, "APP", FELog.Level3, FELog.Level3);
		FELog.setLogLevelConfig(FELog.ID_FILE, "FILE", FELog.Level3, FELog.Level3);
		FELog.setLogLevelConfig(FELog.ID_HTTP_REQUST, "HTTP_REQUST", FELog.Level3, FELog.Level3);

		// Restores the "uid,loginKey" header saved by the five-argument userLogin, so requests
		// after a restart still carry it.
		String strHeader = FEStdData.getString("login", "header");
		FEHttpRequest.SetGlobalHttpRequestHeader("loginkey", strHeader);
	}

	private void initConfig() {
		// Binds the AppConfig singleton to the app-config preferences; the switch-config methods
		// below delegate to it.
		this.appConfig = AppConfig.getInstance(this.getAppConfigSharedPreference());
	}

	private void initUserCache() {
		// The uid kept in app-config preferences, which logout does not remove, selects the
		// per-user data and cache sets at launch; with no uid nothing is rebound here.
		String strCacheId = getAppConfigSharedPreference().getString("uid", "");
		if (!StringUtil.isEmpty(strCacheId)) {
			setUserData(strCacheId);
			setUserCache(strCacheId);
		}
	}

	public static AppContext getAppContext() {
		return appContext;
	}

	public SharedPreferenceCache getSPCache() {
		return SP_CACHE;
	}

	public SharedPreferenceUtil getDefaultSharedPreference() {
		return SP_CACHE.getDefaultSharedPreference();
	}

	public SharedPreferenceUtil getAppConfigSharedPreference() {
		return SP_CACHE.getAppConfigSharedPreference();
	}

	public SharedPreferenceUtil getAppCacheSharedPreference() {
		return SP_CACHE.getAppCacheSharedPreference();
	}

	public SharedPreferenceUtil getUserDataSharedPreference() {
		return SP_CACHE.getUserDataSharedPreference();
	}

	public SharedPreferenceUtil getUserCacheSharedPreference() {
		return SP_CACHE.getUserCacheSharedPreference();
	}

	public SharedPreferenceUtil setUserData(String newId) {
		return SP_CACHE.setUserData(getApplicationContext(), newId);
	}

	public SharedPreferenceUtil setUserCache(String newId) {
		return SP_CACHE.setUserCache(getApplicationContext(), newId);

	}

	public void initSwitchConfig() {
		appConfig.initSwitchConfig();
	}

	public void setSwitchConfig(String configName) {
		appConfig.setSwitchConfig(configName);
	}

	public boolean getSwitchConfig(String configName) {
		return appConfig.getSwitchConfig(configName);
	}

	public void resetConfig() {
		// Zeroes the three stored refresh timestamps in the app cache preferences.
		getAppCacheSharedPreference().putLong("discovery_refresh_time", 0L);
		getAppCacheSharedPreference().putLong("forum_refresh_time", 0L);
		getAppCacheSharedPreference().putLong("user_center_refresh_time", 0L);
	}

	/**
	 * 根据用户是否登录来初始化user
	 */
	public void initUser() {
		if (this.user == null) {
			this.user = new User();
		}

		// Every field is re-read from app-config preferences. Missing keys become "", except
		// token_id and token_secret, which default to the text "null", the same text userLogout
		// writes.
		this.user.setUid(getAppConfigSharedPreference().getString("uid", ""));
		this.user.setGid(getAppConfigSharedPreference().getString("gid", ""));
		this.user.setStatus(getAppConfigSharedPreference().getString("status", ""));
		this.user.setUserName(getAppConfigSharedPreference().getString("userName", ""));
		this.user.setIsVideo(getAppConfigSharedPreference().getString("is_video", ""));
		this.user.setIsOpenDefense(getAppConfigSharedPreference().getString("is_open_defense", ""));
		this.user.setIsCreateAccount(getAppConfigSharedPreference().getString("is_create_account", ""));
		this.user.setIsCloseDefense(getAppConfigSharedPreference().getString("is_close_defense", ""));
		this.user.setTokenID(getAppConfigSharedPreference().getString("token_id", "null"));
		this.user.setTokenSecret(getAppConfigSharedPreference().getString("token_secret", "null"));
		this.user.setCode(getAppConfigSharedPreference().getString("code", ""));
		this.user.setAppStatus(getAppConfigSharedPreference().getString("app_status", ""));

		if(FEString.isFine(getAppConfigSharedPreference().getString("ip", ""))){
			AppConfig.getInstance().apiHost = String.format("https://%s/",getAppConfigSharedPreference().getString("ip", ""));
		}

		Log.i("kc", "InitUser user data uid = " + this.user.getUid());
		Log.i("kc", "InitUser user data gid = " + this.user.getGid());
		Log.i("kc", "InitUser user data status = " + this.user.getStatus());
		Log.i("kc", "InitUser user data userName = " + this.user.getUserName());
		Log.i("kc", "InitUser user data is_video = " + this.user.getIsVideo());
		Log.i("kc", "InitUser user data is_open_defense = " + this.user.getIsOpenDefense());
		Log.i("kc", "InitUser user data is_create_account = " + this.user.getIsCreateAccount());
		Log.i("kc", "InitUser user data is_close_defense = " + this.user.getIsCloseDefense());
		Log.i("kc", "InitUser user data code = " + this.user.getCode());
		Log.i("kc", "InitUser user data host = " + AppConfig.getInstance().apiHost);
	}

	/**
	 * Lazily recreates the user if it is null, so callers always get a non-null User.
	 */
	public User getCurrentUser() {
		if (user == null)
			user = new User();
		return user;
	}

	/**
	 * 保存服务器地址、编码和应用状态
	 */
	public void appConfig(String ip, String code, String status) {
		// These values reach the user's code, app status and AppConfig.apiHost only on the next
		// initUser call.
		getAppConfigSharedPreference().putString("ip", ip);
		getAppConfigSharedPreference().putString("code", code);
		getAppConfigSharedPreference().putString("app_status", status);
	}
	/**
	 * 用户登录验证
	 */
	public void userLogin(String uid, String gid, String status, String userName, String is_video, String is_open_defense ,String is_create_account, String is_close_defense, String token_id, String token_secret) {
		// Writes every session field, then rebinds the per-user preferences to uid before initUser
		// rebuilds the User from what was just stored. Unlike the five-argument overload, this one
		// sets no login request header.
		getAppConfigSharedPreference().putString("uid", uid);
		getAppConfigSharedPreference().putString("gid", gid);
		getAppConfigSharedPreference().putString("status", status);
		getAppConfigSharedPreference().putString("userName", userName);
		getAppConfigSharedPreference().putString("is_video", is_video);
		getAppConfigSharedPreference().putString("is_open_defense", is_open_defense);
		getAppConfigSharedPreference().putString("is_create_account", is_create_account);
		getAppConfigSharedPreference().putString("is_close_defense", is_close_defense);
		getAppConfigSharedPreference().putString("token_id", token_id);
		getAppConfigSharedPreference().putString("token_secret", token_secret);
		setUserData(uid);
		setUserCache(uid);


		initUser();
	}
	/**
	 * 用户登录验证
	 */
	public void userLogin(String uid, String loginKey, String group, String status ,String token) {
		// loginKey, role_type and token are keys that initUser does not read, so User fields such
		// as gid keep whatever was stored before.
		getAppConfigSharedPreference().putString("uid", uid);
		getAppConfigSharedPreference().putString("loginKey", loginKey);
		getAppConfigSharedPreference().putString("role_type", group);
		getAppConfigSharedPreference().putString("status", status);
		getAppConfigSharedPreference().putString("token", token);
		// The header is uid and loginKey joined by a comma, e.g. uid "42" and loginKey "k9" give
		// "42,k9". It is applied to current requests and saved under ("login","header") so that
		// initFrame restores it.
		String strHeader = String.format("%s,%s", uid, loginKey);
		FEHttpRequest.SetGlobalHttpRequestHeader("loginkey", strHeader);
		FEStdData.setString("login", "header", strHeader, 2592000L);
		setUserData(uid);
		setUserCache(uid);
		initUser();
	}

	/**
	 * 用户注销
	 */
	public void userLogout() {
		// Drops everything in the per-user cache preferences and the "FEHTTP" store; the per-user
		// data preferences, and with them the red dots, are kept.
		this.appContext.getUserCacheSharedPreference().removeAll();
		FEStdData.cleanById("FEHTTP");
		// The session's tokens and login header go; uid stays, as it names the user data file
		// that keeps the saved account and password.
		getAppConfigSharedPreference().putString("token_id", "null");
		getAppConfigSharedPreference().putString("token_secret", "null");
		FEStdData.cleanById("login");
		// Clears both the saved header and the live one, so neither current requests nor the next
		// launch send the old login key.
		FEHttpRequest.SetGlobalHttpRequestHeader("loginkey", null);
		// Rebuilds the User from preferences; its token fields now read "null".
		initUser();
	}

	public int getRedDotCount(String redDotKey) {



		// Missing data reads as "{}", which gives 0 for every key; text that does not parse also
		// leaves an empty object.
		String strRedDotData = getUserDataSharedPreference().getString(RED_DOT_DATA_KEY, "{}");

		JSONObject redDotJSONObject = new JSONObject();
		try {
			redDotJSONObject = new JSONObject(strRedDotData);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (redDotJSONObject.has(redDotKey)) {
			// optInt returns the default 0 for a value that is not numeric.
			return redDotJSONObject.optInt(redDotKey, 0);
		} else {
			return 0;
		}
	}

	public boolean getRedDot(String redDotKey) {

		// The result is true only for a stored count above zero; a missing key, zero, a negative
		// or a non-numeric value gives false.
		boolean isNeedReDot = false;

		String strRedDotData = getUserDataSharedPreference().getString(RED_DOT_DATA_KEY, "{}");

		JSONObject redDotJSONObject = new JSONObject();
		try {
			redDotJSONObject = new JSONObject(strRedDotData);
			Log.d("getRedDot", "redDotDataStr = " + strRedDotData);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (redDotJSONObject.has(redDotKey)) {
			int nCount = redDotJSONObject.optInt(redDotKey, 0);
			if (nCount > 0) {
				isNeedReDot = true;
			}
		} else {
			isNeedReDot = false;
		}
		return isNeedReDot;
	}

	public boolean setRedDot(String redDotKey) {

		boolean isAdd = false;

		Log.i("setRedDot", "setRedDot, redDotKey = " + redDotKey);

		// Keys that appear as parents in redDotRelationMap are refused with false; their counts
		// change only through mergeRedDot from their children.
		if (AppConstants.redDotRelationMap.containsValue(redDotKey)) {
			Log.i("setRedDot", "containsValue, redDotKey = " + redDotKey);

			return false;
		}

		String strRedDotData = getUserDataSharedPreference().getString(RED_DOT_DATA_KEY, "{}");

		// If the stored text does not parse, the object stays empty and the write below replaces
		// the stored data with just this key.
		JSONObject redDotJSONObject = new JSONObject();

		try {
			redDotJSONObject = new JSONObject(strRedDotData);
		} catch (JSONException e) {
			e.printStackTrace();
		}


		try {
			// The dot is forced to 1 whatever the old count was, and only the step from 0 adds 1
			// to the parent. Example: with child a under parent p, the first call stores a=1 and
			// p=1, and a second call leaves both unchanged.
			int oldCount = redDotJSONObject.optInt(redDotKey, 0);
			redDotJSONObject.put(redDotKey, 1);

			getUserDataSharedPreference().putString(RED_DOT_DATA_KEY, redDotJSONObject.toString());

			if (oldCount == 0 && AppConstants.redDotRelationMap.containsKey(redDotKey)) {
				String parentRedDotKey = AppConstants.redDotRelationMap.get(redDotKey);
				mergeRedDot(parentRedDotKey, 1);

			}

			isAdd = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return isAdd;
	}

	/**
	 * @param addCount 增量
	 */
	public boolean setCountRedDot(String redDotKey, int addCount) {

		boolean isAdd = false;

		Log.i("setRedDot", "setRedDot, redDotKey = " + redDotKey);

		// Parent keys are refused here in the same way as in setRedDot.
		if (AppConstants.redDotRelationMap.containsValue(redDotKey)) {
			Log.i("setRedDot", "containsValue, redDotKey = " + redDotKey);

			return false;
		}

		String strRedDotData = getUserDataSharedPreference().getString(RED_DOT_DATA_KEY, "{}");

		JSONObject redDotJSONObject = new JSONObject();

		try {
			redDotJSONObject = new JSONObject(strRedDotData);
		} catch (JSONException e) {
			e.printStackTrace();
		}


		try {
			// Adds addCount to the current value, e.g. 2 + 3 = 5; the parent gains 1 only when the
			// old count was 0.
			int oldCount = redDotJSONObject.optInt(redDotKey, 0);
			redDotJSONObject.put(redDotKey, oldCount + addCount);

			getUserDataSharedPreference().putString(RED_DOT_DATA_KEY, redDotJSONObject.toString());

			if (oldCount == 0 && AppConstants.redDotRelationMap.containsKey(redDotKey)) {
				String parentRedDotKey = AppConstants.redDotRelationMap.get(redDotKey);
				mergeRedDot(parentRedDotKey, 1);

			}

			isAdd = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return isAdd;
	}


	/**
	 * @param addCount 增量，为负且不够扣减时不做修改；计数在0与非0之间变化时同步更新上级红点。
	 */
	public void mergeRedDot(String redDotKey, int addCount) {

		// Unlike the other red dot methods, a parse failure here goes straight to the outer catch,
		// so nothing is written.
		String strRedDotData = getUserDataSharedPreference().getString(RED_DOT_DATA_KEY, "{}");

		JSONObject redDotJSONObject = new JSONObject();

		try {
			redDotJSONObject = new JSONObject(strRedDotData);

			int oldCount = redDotJSONObject.optInt(redDotKey, 0);

			// A decrease larger than the stored count is ignored entirely: with old 1 and addCount
			// -2, the method returns without any change.
			if (addCount < 0&& oldCount - Math.abs(addCount) < 0){
				return;
			}

			try {
				redDotJSONObject.put(redDotKey, redDotJSONObject.optInt(redDotKey, 0) + addCount);

				getUserDataSharedPreference().putString(RED_DOT_DATA_KEY, redDotJSONObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Changes recurse up redDotRelationMap. A rise from 0 adds 1 to the parent, and a
			// decrease that lands exactly on 0 subtracts 1, which can cascade further. Example:
			// p=1 under g=1; mergeRedDot(p,-1) sets p=0 and then g=0.
			if (AppConstants.redDotRelationMap.containsKey(redDotKey)) {
				String parentRedDotKey = AppConstants.redDotRelationMap.get(redDotKey);
				if (addCount > 0&& oldCount == 0){
					mergeRedDot(parentRedDotKey, 1);
				}else if(addCount < 0 && oldCount - Math.abs(addCount) == 0){
					mergeRedDot(parentRedDotKey, -1);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void clearRedDot(String redDotKey) {

		// Parent keys are not cleared directly.
		if (AppConstants.redDotRelationMap.containsValue(redDotKey)) {
			return;
		}

		boolean hasChanged = false;

		String strRedDotData = getUserDataSharedPreference().getString(RED_DOT_DATA_KEY, "{}");

		JSONObject redDotJSONObject = new JSONObject();

		try {
			redDotJSONObject = new JSONObject(strRedDotData);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Only a positive count counts as a change. The key is removed rather than set to 0, and a
		// missing key reads as 0 in the getters above.
		if (redDotJSONObject.optInt(redDotKey, 0) > 0){
			hasChanged = true;
			redDotJSONObject.remove(redDotKey);
			getUserDataSharedPreference().putString(RED_DOT_DATA_KEY, redDotJSONObject.toString());
		}

		// The parent loses the 1 it gained when this child rose from 0.
		if (hasChanged == true && AppConstants.redDotRelationMap.containsKey(redDotKey)) {
			String parentRedDotKey = AppConstants.redDotRelationMap.get(redDotKey);
			mergeRedDot(parentRedDotKey, -1);
		}

	}

}
