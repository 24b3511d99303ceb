/*
 * Tracks whether the app has any started activity by counting lifecycle start and stop callbacks
 * on one app-wide instance. init must run once with the Application before getInstance returns
 * non-null.
 */
package com.app.cxirui.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 应用前后台状态：有已启动（onStart 之后、onStop 之前）的页面即为前台
 */
public class AppStatusTracker implements Application.ActivityLifecycleCallbacks {

	private static AppStatusTracker tracker;

	/**
	 * Each start adds one and each stop subtracts one. When one activity starts before another
	 * stops, the count briefly reaches 2 and stays above zero; 0 means no started activity
	 * remains.
	 */
	private int startedCount = 0;

	public static void init(Application application) {
		tracker = new AppStatusTracker();
		application.registerActivityLifecycleCallbacks(tracker);
	}

	public static AppStatusTracker getInstance() {
		return tracker;
	}

	public boolean isForeground() {
		return startedCount > 0;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
		startedCount++;
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
		startedCount--;
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
