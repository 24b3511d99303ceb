/*
 * Splash screen that fades in a layout with a countdown and then opens LoginActivity, passing a
 * "type" extra. init compares the version name stored under visited_version with the current one.
 * On a first launch or after an upgrade, it initializes the switch config, stores the version,
 * sets the first_login preference and clears the stored "FEHTTP" data. The countdown runnable
 * ticks once a second. When it runs out, or when the user taps the time area, redirectToHome logs
 * the current user, initializes the API config, removes the pending tick, starts LoginActivity and
 * finishes.
 */
package com.app.cxirui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.cxirui.R;
import com.app.cxirui.app.AppConfig;
import com.app.cxirui.app.AppContext;

import sccp.fecore.base.FELog;
import sccp.fecore.notify.FEMessageQueue;
import sccp.fecore.storage.FEStdData;
import sccp.utils.AppUtil;
import sccp.utils.StringUtil;

public class SplashActivity extends BaseActivity {

    private static final String LOG_TAG = "SplashActivity";
    private final String versionTaskID = "get_version_info";
    private final String advertisementTaskID = "get_advertisement_info";
    /**
     * Set by getVisitedFlag: true when no version is stored or the stored one differs from the
     * running version.
     */
    private boolean isVisited = true;// 是否是第一次登录这个app
    protected Context mContext = null;
    private Context context = null;
    private LinearLayout linearTipLinearLayout;// 点点显示层
    private AppContext appContext = null;
    private ImageView advertisementImageView;
    private TextView timeTextView;
    private LinearLayout timeLinearLayout;
    /**
     * Either "first_login" or "login"; redirectToHome passes it to LoginActivity as the "type"
     * extra.
     */
    private String type; // 用于区分应用首次启动、版本升级（打包新版本后第一次启动）

    private int currentPagePosition = 0;// 当前欢迎页面位置
    private int sliderCurrentPosition = 0;
    private ImageView[] tipsImageView;// 点点

    private int oldTemp;

    @Override protected void onDestroy() {
        super.onDestroy();
        // Removes any queued tick so the runnable doesn't update the destroyed view or redirect a
        // second time.
        timeCountdownHandler.removeCallbacks(timeCountdownRunnable);
        FEMessageQueue.stopMessageQueue(queueName);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        appContext = (AppContext) getApplication();
        mContext = this;
        setLogTag(LOG_TAG);
        FEMessageQueue.startMessageQueue(queueName);
        // initThread must run before init, because welcomeView posts timeCountdownRunnable through
        // timeCountdownHandler.
        initThread();
        init();
    }

    private void init() {
        // First launch or version change: records the new version and marks the user data as
        // first_login.
        if (getVisitedFlag()) {
            appContext.initSwitchConfig();
            setVisitedFlag();
            appContext.getUserDataSharedPreference().putBoolean("first_login", true);
            type = "first_login";
            // 清除历史数据
            FEStdData.cleanById("FEHTTP");
            welcomeView();
        } else {
            welcomeView();
            // This class only ever sets first_login to true, in the branch above; here it is just
            // read to choose the type.
            if (appContext.getUserDataSharedPreference().getBoolean("first_login", false)) {
                type = "first_login";
            } else {
                type = "login";
            }
        }
    }

    /**
     * 倒计时
     */
    private int timeCountdownSeconds = 4;
    private Runnable timeCountdownRunnable;
    private Handler timeCountdownHandler;

    private void initThread() {
        timeCountdownHandler = new Handler();
        timeCountdownRunnable = new Runnable() {
            @Override public void run() {
                // Post-decrement shows the current value first, then lowers it for the next tick.
                timeTextView.setText(String.format("%s", String.valueOf(timeCountdownSeconds--)));
                // The next tick is posted even when the redirect follows, so redirectToHome and
                // onDestroy must remove the callback or the countdown keeps running.
                timeCountdownHandler.postDelayed(timeCountdownRunnable, 1000);
                if (timeCountdownSeconds < 0) {
                    redirectToHome();
                }
            }
        };
    }

    /**
     * 引导页
     */
    private void guideView() {

    }

    /**
     * 欢迎页
     */
    private void welcomeView() {
        // post only queues the first tick, which runs after onCreate returns; by then timeTextView
        // has been assigned below.
        timeCountdownHandler.post(timeCountdownRunnable);
        View view = View.inflate(this, R.layout.activity_splash, null);
        setContentView(view);
        timeTextView = (TextView) view.findViewById(R.id.splash_time_TextView);
        advertisementImageView =
                (ImageView) view.findViewById(R.id.splash_advertisement_ImageView);
        timeLinearLayout = (LinearLayout) view.findViewById(R.id.splash_time_LinearLayout);
        // Tapping the time area skips the rest of the countdown.
        timeLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                redirectToHome();
            }
        });


        // 渐变展示启动屏
        AlphaAnimation startAnimation = new AlphaAnimation(0.5f, 1.0f);
        startAnimation.setDuration(1000);
        startAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override public void onAnimationStart(Animation animation) {

            }

            @Override public void onAnimationRepeat(Animation animation) {

            }

            @Override public void onAnimationEnd(Animation animation) {

            }
        });
        view.startAnimation(startAnimation);

    }

    //开始页面的动画
    private void welcomeViewAnimation() {
        View view = View.inflate(this, R.layout.activity_splash, null);
        setContentView(view);
        // 渐变展示启动屏
        AlphaAnimation startAnimation = new AlphaAnimation(0.5f, 1.0f);
        startAnimation.setDuration(500);
        startAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override public void onAnimationStart(Animation animation) {

            }

            @Override public void onAnimationRepeat(Animation animation) {

            }

            @Override public void onAnimationEnd(Animation animation) {
                redirectToHome();
            }
        });
        view.startAnimation(startAnimation);

    }

    /**
     * 跳转到登录页面
     */
    public void redirectToHome() {
        // Logs the stored user fields before leaving, with the token secret masked.
        FELog.i("Splash redirectToHome",
                "user data uid = " + appContext.getCurrentUser().getUid());
        FELog.i("Splash redirectToHome",
                "user data gid = " + appContext.getCurrentUser().getGid());
        FELog.i("Splash redirectToHome",
                "user data status = " + appContext.getCurrentUser().getStatus());
        FELog.i("Splash redirectToHome",
                "user data userName = " + appContext.getCurrentUser().getUserName());
        FELog.i("Splash redirectToHome",
                "user data is_video = " + appContext.getCurrentUser().getIsVideo());
        FELog.i("Splash redirectToHome",
                "user data is_open_defense = " + appContext.getCurrentUser().getIsOpenDefense());
        FELog.i("Splash redirectToHome", "user data is_create_account = "
                + appContext.getCurrentUser().getIsCreateAccount());
        FELog.i("Splash redirectToHome", "user data is_close_defense = "
                + appContext.getCurrentUser().getIsCloseDefense());
        FELog.i("Splash redirectToHome",
                "user data token_id = " + appContext.getCurrentUser().getTokenID());
        FELog.i("Splash redirectToHome", "user data token_secret = ***");
        FELog.i("Splash redirectToHome", "user data code = " + appContext.getCurrentUser().getCode());
        FELog.i("Splash redirectToHome", "user data host = " + AppConfig.getInstance().apiHost);
        // The API config is initialized here, before LoginActivity starts.
        AppConfig.getInstance().initApi();
        // The countdown and the tap both lead here, so removing the callback stops any further
        // ticks.
        timeCountdownHandler.removeCallbacks(timeCountdownRunnable);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
        // Finishing keeps the splash screen out of the back stack behind LoginActivity.
        finish();
    }

    /**
     * 获取当前本地apk的版本
     */
    private String getVersion() {
        return AppUtil.getVerName(context);
    }

    /**
     * 把当前版本号写入SharedPreferences
     */
    private void setVisitedFlag() {
        appContext.getAppConfigSharedPreference().putString("visited_version", getVersion());
    }

    /**
     * 判断SharedPreferences里面是否有版本号 如果没有则说明是第一次登录 如果有但是和当前版本号不同
     * 则说明是版本更新，也算是第一次登录，反之则不是第一次登录。
     */
    private boolean getVisitedFlag() {
        // The empty default makes a missing key count as a first launch. A stored value that
        // differs from the current version name also counts as one.
        String flag = appContext.getAppConfigSharedPreference().getString("visited_version", "");
        if (StringUtil.isEmpty(flag)) {
            isVisited = true;
        } else {
            if (flag.equals(getVersion())) {
                isVisited = false;
            } else {
                isVisited = true;
            }
        }
        return isVisited;
    }
}
