/*
 * Holds the app-wide string keys for broadcasts, red-dot badge counts and push message types, plus
 * three static lookup maps filled once when the class loads. notificationClassMap gives the
 * activity a notification opens for a message key, notificationRedDotMap gives the badge key for a
 * message key, and redDotRelationMap gives the badge level a key is shown under. All seven message
 * keys appear in all three maps, while the shop cart and user center keys are keys in none of
 * them.
 */
package com.app.cxirui.app;

import com.app.cxirui.activity.CommonWebViewActivity;
import com.app.cxirui.activity.HomeActivity;

import java.util.HashMap;
import java.util.Map;

public class AppConstants {
	public static final String GLOBAL_EXIT_BROADCAST_RECEIVER_ACTION = "global.receiver.exit";
	
	// 角标显示相关
	public static final String RED_DOT_BROADCAST_RECEIVER_ACTION = "global.receiver.red_dot";
	public static final String RED_DOT_BROADCAST_KEY_NAME = "red_dot_key";
	public static final String RED_DOT_BROADCAST_COUNT_NAME = "red_dot_count";
	public static final String RED_DOT_KEY_SHOP_CART = "home_shop_cart";
	public static final String RED_DOT_KEY_USER_CENTER = "user_center";
	public static final String RED_DOT_KEY_MY_ADVERTISEMENT = "advertisement";// 广告
	public static final String RED_DOT_KEY_MY_ANNOUNCEMENT = "announcement";// 公告
	
	
	// 消息推送
	public static final String RED_DOT_KEY_ALARM = "alarm";// 处理报警消息
	public static final String RED_DOT_KEY_SET_PROTECTION = "set_protection";// 设防消息
	public static final String RED_DOT_KEY_REMOVE_PROTECTION = "remove_protection";// 撤防消息
	public static final String RED_DOT_KEY_FORCE_PROTECTION = "force_protection";// 强制布防消息
	public static final String RED_DOT_KEY_READ_STATUS = "read_status";// 已读消息
	
	/**
	 * Notification和界面关联Map，可以根据key值设置需要跳转的界面
	 */
	public static Map<String, Class> notificationClassMap = new HashMap<String, Class>();
	static {
		// Every message key opens HomeActivity except the advertisement key, which opens
		// CommonWebViewActivity; a key absent from the map yields null from get.
		notificationClassMap.put(AppConstants.RED_DOT_KEY_ALARM, HomeActivity.class);
		notificationClassMap.put(AppConstants.RED_DOT_KEY_SET_PROTECTION, HomeActivity.class);
		notificationClassMap.put(AppConstants.RED_DOT_KEY_REMOVE_PROTECTION, HomeActivity.class);
		notificationClassMap.put(AppConstants.RED_DOT_KEY_FORCE_PROTECTION, HomeActivity.class);
		notificationClassMap.put(AppConstants.RED_DOT_KEY_READ_STATUS, HomeActivity.class);
		notificationClassMap.put(AppConstants.RED_DOT_KEY_MY_ADVERTISEMENT, CommonWebViewActivity.class);
		notificationClassMap.put(AppConstants.RED_DOT_KEY_MY_ANNOUNCEMENT, HomeActivity.class);
	}
	
	/**
	 * Each of the seven keys maps to itself, so a lookup returns the string it was given, and any
	 * other key returns null.
	 */
	public static Map<String, String> notificationRedDotMap = new HashMap<String, String>();
	static {
		notificationRedDotMap.put(AppConstants.RED_DOT_KEY_ALARM, AppConstants.RED_DOT_KEY_ALARM);
		notificationRedDotMap.put(AppConstants.RED_DOT_KEY_SET_PROTECTION, AppConstants.RED_DOT_KEY_SET_PROTECTION);
		notificationRedDotMap.put(AppConstants.RED_DOT_KEY_REMOVE_PROTECTION, AppConstants.RED_DOT_KEY_REMOVE_PROTECTION);
		notificationRedDotMap.put(AppConstants.RED_DOT_KEY_FORCE_PROTECTION, AppConstants.RED_DOT_KEY_FORCE_PROTECTION);
		notificationRedDotMap.put(AppConstants.RED_DOT_KEY_READ_STATUS, AppConstants.RED_DOT_KEY_READ_STATUS);
		notificationRedDotMap.put(AppConstants.RED_DOT_KEY_MY_ADVERTISEMENT, AppConstants.RED_DOT_KEY_MY_ADVERTISEMENT);
		notificationRedDotMap.put(AppConstants.RED_DOT_KEY_MY_ANNOUNCEMENT, AppConstants.RED_DOT_KEY_MY_ANNOUNCEMENT);
	}
	
	// 角标Key和需要关联到显示到那个层级关系
	public static Map<String, String> redDotRelationMap = new HashMap<String, String>();
	static {
		// All seven message keys map to the user center key, the only level used.
		redDotRelationMap.put(AppConstants.RED_DOT_KEY_SET_PROTECTION, RED_DOT_KEY_USER_CENTER);
		redDotRelationMap.put(AppConstants.RED_DOT_KEY_REMOVE_PROTECTION, RED_DOT_KEY_USER_CENTER);
		redDotRelationMap.put(AppConstants.RED_DOT_KEY_FORCE_PROTECTION, RED_DOT_KEY_USER_CENTER);
		redDotRelationMap.put(AppConstants.RED_DOT_KEY_READ_STATUS, RED_DOT_KEY_USER_CENTER);
		redDotRelationMap.put(AppConstants.RED_DOT_KEY_MY_ADVERTISEMENT, RED_DOT_KEY_USER_CENTER);
		redDotRelationMap.put(AppConstants.RED_DOT_KEY_MY_ANNOUNCEMENT, RED_DOT_KEY_USER_CENTER);
		redDotRelationMap.put(AppConstants.RED_DOT_KEY_ALARM, RED_DOT_KEY_USER_CENTER);
	}
	
	
	// 拓展参数
	public static final String EXTRA_BUNDLE = "launchBundle";// Bundle对象参数(子Activity显示所需参数)
}
