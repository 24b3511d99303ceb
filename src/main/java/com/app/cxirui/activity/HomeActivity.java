/*
 * Runs the home screen: it shows the selected alarm host's defense state and its grid of defense
 * areas, a rotating ad pager, the latest message, and bottom buttons that arm, disarm, force-arm,
 * open video or open the operation log. onCreate must call initProgressDialog and initHandler
 * before initView, because initView shows the shared progress dialog and starts three HTTP
 * requests on the queue named queueName, each naming one of the Handlers built in initHandler.
 * Each reply comes back on the main thread to its own Handler. The Handler checks it with
 * onHttpResponse and then checkGetResult, and writes shared fields such as hostID, defenseStatus,
 * the video credentials, selectRadioButton, hostsList and newsList, which click handling and later
 * requests then read. Local broadcasts from push events start new refreshes. The video button logs
 * into PlatClientSDK, whose callbacks collect channel node IDs and post a delayed message that
 * opens VideoActivity.
 */
package com.app.cxirui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.cxirui.R;
import com.app.cxirui.adapter.BaseRecycleViewHolderView;
import com.app.cxirui.adapter.HomeHostsAdapter;
import com.app.cxirui.adapter.HostsStateAdapter;
import com.app.cxirui.adapter.NewsAdapter;
import com.app.cxirui.app.AppConfig;
import com.app.cxirui.app.AppConstants;
import com.app.cxirui.app.AppContext;
import com.app.cxirui.entity.HostList;
import com.app.cxirui.logic.HomeHttpLogic;
import com.app.cxirui.logic.LoginHttpLogic;
import com.app.cxirui.service.OnLineService;
import com.app.cxirui.utils.LogUtils;
import com.app.cxirui.utils.SimpleDividerItemDecoration;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.beldevo.sdk.network.ConfigMsgResult;
import com.beldevo.sdk.network.ListMsgInfo;
import com.beldevo.sdk.network.PlatClientCallback;
import com.beldevo.sdk.network.PlatClientSDK;
import com.beldevo.sdk.network.PlatCruiseInfo;
import com.beldevo.sdk.network.PresetInfo;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import sccp.fecore.base.FEDate;
import sccp.fecore.base.FEJson;
import sccp.fecore.base.FELog;
import sccp.fecore.base.FEString;
import sccp.fecore.http.FEHttpContent;
import sccp.fecore.http.FEHttpRequest;
import sccp.fecore.notify.FEMessageQueue;

/**
 * Home界面
 */

public class HomeActivity extends BaseActivity implements View.OnClickListener, PlatClientCallback {
    // 获取首页信息 task key
    private final static String homeInfoTaskID = "get_home_info";
    // 获取主机列表 task key
    private final static String homeHostListTaskID = "get_host_list";
    // 获取主机状态 task key
    private final static String homeHostStateTaskID = "get_host_state";
    // 退出登录 task key
    private final static String logoutTaskID = "logout";
    // 开启主机布防 task key
    private final static String hostOpenDefenseTaskID = "host_open_defense";
    //关闭主机布防 task key
    private final static String hostCloseDefenseTaskID = "host_close_defense";
    //强制主机布防 task key
    private final static String hostForceDefenseTaskID = "host_force_defense";
    //// 更新主机状态信息 task key
    private final static String updateHostStatusTaskID = "update_host_status";
    //// 更新广播更新头条广告 task key
    private final static String updateHomeADTaskID = "update_advertisement";
    //// 操作后结束轮询 task key
    private final static String finishActionTaskID = "finish_action";
    //// 获取自己是否有未读推送消息 task key
    private final static String getUnReadPushTaskID = "get_unread_push";
    // 更新主机状态信息广播
    private final static String RECEIVER_UPDATE = "update_host_status";
    // notification广播接收器
    private final static String RECEIVER_NOTIFY = "notify_update";
    // 视频监控账号退出登录
    private static final String VIDEO_LOGOUT = "video_logout";
    // 防区状态显示项信息
    private List<Map<String, String>> list;
    // RecyclerView适配器
    private HostsStateAdapter adapter;
    // 首页消息、公告、广告适配器
    private NewsAdapter newsAdapter;
    // 首页广告列表
    private List<Map<String, String>> newsList;
    // 商户列表适配器
    private HomeHostsAdapter homeHostsAdapter;
    // ViewPager
    private ViewPager newsViewPager;
    // 首页Notification、Text
    private TextView contentTextView;
    // 日期Text
    private TextView dateTextView;
    // 封面ImageView
    private ImageView coverImageView;
    // 左上角Return
    private TextView returnTextView;
    // 用户菜单ImageView
    private ImageView userImageView;
    // 监控状态显示列表
    private RecyclerView monitorStateRecyclerView;
    // 主机状态ImageView
    private ImageView hostStatusImageView;
    // 当前主机布防状态
    private TextView monitorInfoTextView;
    // 选择商户Text
    private TextView selectMerchantTextView;
    // 布防状态RadioButton
    private RadioButton setUpRadioButton;
    // 撤防状态RadioButton
    private RadioButton setOffRadioButton;
    // 强制布防RadioButton
    private RadioButton forceRadioButton;
    // 布防状态CheckBox
    private CheckBox redstatusCheckBox;
    // 视频监控RadioButton
    private RadioButton videoRadioButton;
    // 操作信息RadioButton
    private RadioButton infoRadioButton;
    // 点击消息框显示提醒View
    private ImageView hintImageView;
    // 显示提醒View
    private View hintView;
    // BottomSheet
    private BottomSheetBehavior behavior;
    // 弹出窗口
    private PopupWindow popupWindowHint;
    // 弹出窗口
    private PopupWindow popupWindowMenu;
    // 弹出筐层layout
    private RelativeLayout popupParentMenuRelativeLayout;
    // 主页面
    private View homeView;
    // 弹出菜单view
    private View menuView;
    // 主机修改密码功能
    private LinearLayout itemEditPasswordLinearLayout;
    // 报修功能
    private LinearLayout itemRepairLinearLayout;
    // 子账号管理功能
    private LinearLayout itemAccountLinearLayout;
    // 设置功能
    private LinearLayout itemSettingLinearLayout;
    // 联系客服
    private LinearLayout itemConnectServiceLinearLayout;
    // 关于我们
    private LinearLayout itemAboutUsLinearLayout;

    // 等待进度框
    private ProgressDialog progressDialog;
    // 获取首页信息协议处理对象
    private Handler handler;
    // 获取主机列表协议处理对象
    private Handler getHostListHandler;
    // 获取主机状态协议处理对象
    private Handler getHostStateHandler;
    // 退出登录协议处理对象
    private Handler logoutHandler;
    // 开启主机布防协议处理对象
    private Handler hostOpenDefenceHandler;
    //关闭主机布防协议处理对象
    private Handler hostCloseDefenceHandler;
    //强制主机布防协议处理对象
    private Handler hostForceDefenceHandler;
    //更新主机状态信息协议处理对象
    private Handler updateHostStatusHandler;
    //操作后结束轮询协议处理对象
    private Handler finishActionHandler;
    //更新广告协议处理对象
    private Handler updateHomeADHandler;
    //获取是否有未读推送消息
    private Handler getUnReadPushHandler;
    // 视频回掉接口句柄
    private Handler videoHandler;
    // 视频监控SDK句柄
    private PlatClientSDK m_iPlatClientSDK = null;
    // 登陆标示
    private int m_iLoginID = 0;
    // 视频远程端口号
    private String videoPort = "0";
    //  子账号对应视频监控节点ID
    private String nodeID = "214";
    //  子账号数据流ID（返回值 直接点播不用）
    private int m_ulStreamID = -1;
    // 直播通道节点ID
    private int m_iLiveChannelNodeID =-1;
    // 视频监控通道节点ID列表
    private ArrayList<String> nodeIDList = new ArrayList<>();
    // 是否登陆视频监控
    private boolean isVideoLogin = false;
    // 是否视频登录成功
    private boolean isLoginSuccess = false;
    // 当前点击APP退回到首页的时间戳
    private long clickBackButtonTime = 0L;
    // 等侍轮巡线程句柄
    private ScheduledExecutorService scheduled;
    // 轮巡任务句柄
    private ViewPagerTask pagerTask;
    // 轮播当前位置
    private int scrollPosition = 0;
    // 是否是第一次开始数据轮巡
    private boolean isFirstStart = true;
    //主机ID
    private String hostID;
    //  主机布防状态
    private String defenseStatus;
    // 主机用户编号
    private String userNum;
    // 主机视频监控账号
    private String videoAccount;
    // 主机账号密码
    private String videoPassword;
    // 主机视频服务器IP
    private String videoHost;
    // 主机名称
    private String hostName;
    // 选择布防状态RadioButton
    private int selectRadioButton;
    // 选择要访问的主机信息列表
    private int selectHostVideoInfoIndex = -1;
    /**
     * Hosts parsed from the host-list reply. It stays null until the first successful reply.
     * selectHostVideoInfoIndex is a position in this list, and bottomSheetDialog and
     * getHostStateHandler read entries from it by that position.
     */
    private List<HostList> hostsList;
    // 开启布防常量
    private static final int SELECT_OPEN_DEFENCE = 1;
    // 关闭布防常量
    private static final int SELECT_CLOSE_DEFENCE = 2;
    // 强制布防常量
    private static final int SELECT_FORCE_DEFENCE = 3;
    // 是否首次获取主机列表，决定是否自动弹出选择框
    private boolean isFirstGetHostList = true;
    // 退出时间间隔刻度
    private static int clickToExitInterval = 2000;
    // 是否首次显示公告
    private boolean isAnnouncement = true;


    /**
     * 广播接收，用于更新主机状态信息
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the three actions added to the filter in initView reach this receiver, so
            // action is one of RECEIVER_UPDATE, RECEIVER_NOTIFY or VIDEO_LOGOUT.
            String action = intent.getAction();
            if (action.equals(RECEIVER_UPDATE)) {
                // 由主机推送接口状态发生变更出发此广播
                String type = intent.getExtras().getString("key");
                // An "advertisement" push reloads only the ad pager, through updateHomeADHandler
                // and the current hostID. Any other key refreshes the current host's status
                // instead.
                if ("advertisement".equals(type)) {
                    // The message is set again because getHostStatus and updateHostStatus leave
                    // the shared dialog showing their own text.
                    progressDialog.setMessage("数据加载中...");
                    progressDialog.show();
                    HomeHttpLogic.getHomeInfo(queueName, updateHomeADTaskID, updateHomeADHandler, hostID);
                } else {
                    LogUtils.showDividerLine(queueName, action, "更新主机信息");
                    updateHostStatus(hostID);
                    // A "read_status" push only refreshes the status. Any other key also puts the
                    // pushed content in the message bar and stamps it with the local time.
                    if (!"read_status".equals(type)) {
                        contentTextView.setText(intent.getExtras().getString("content"));
                        dateTextView.setText(FEDate.nowtime());
                    }
                }
            } else if (action.equals(RECEIVER_NOTIFY)) {
                // notification发送的event会通过此广播方式下发，处理后重新初始化数据
                Bundle notificationData = intent.getBundleExtra("notification");
                // A notify broadcast without the "notification" bundle is only logged.
                if (notificationData == null) {
                    LogUtils.showDividerLine(queueName, "home notificationData == null");
                } else {
                    String type = notificationData.getString("key");
                    // Only these four keys trigger a reload. The request carries the
                    // notification's own id rather than hostID, and its reply goes to the main
                    // handler, which calls refreshView and then chains getHostStatus.
                    if ("set_protection".equals(type) || "remove_protection".equals(type) || "force_protection".equals(type) || "read_status".equals(type)) {
                        String id = notificationData.getString("id");
                        progressDialog.show();
                        HomeHttpLogic.getHomeInfo(queueName, homeInfoTaskID, handler, id);
                    }
                }
            } else if (action.equals(VIDEO_LOGOUT)) {
                FELog.d("kc", "视频监控账号" + " 退出登录" + " 初始化参数，重新登录账号");
                // 视频监控账号退出登录时清空上一个账号的登录状态
                isVideoLogin = false;
                isLoginSuccess = false;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A failure in any step is printed and is not rethrown, and the steps after it in the
        // block are skipped.
        try {
            FEMessageQueue.stopMessageQueue(queueName);
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
            if (m_iPlatClientSDK != null) {
                Log.d("kc", "注销");
                m_iPlatClientSDK.LogOut();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Restarts the ad carousel and logs the video SDK out each time the screen returns to the
        // front, for example after VideoActivity.
        super.onResume();
        // 当用户退出其他页面后首页继续滚动
        if (scheduled != null) {
            // Any earlier executor is stopped first so that only one ticker runs. With two tickers
            // the pager would move forward twice every 5 seconds.
            scheduled.shutdownNow();
        }
        // newsList is null until the first home-info reply. In that case refreshView starts the
        // carousel itself, using isFirstStart.
        if (newsList != null) {
            scheduled = Executors.newSingleThreadScheduledExecutor();
            pagerTask = new ViewPagerTask();
            // The first tick comes 5 seconds after resume, and then every 5 seconds.
            scheduled.scheduleAtFixedRate(pagerTask, 5, 5, TimeUnit.SECONDS);
        }
        // 退出视频监控登录
        if (m_iPlatClientSDK != null) {
            Log.d("kc", "注销");
            m_iPlatClientSDK.LogOut();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 当页面跳转其他页面首页动画结束
        if (scheduled != null) {
            // A ScheduledExecutorService cannot be restarted after shutdownNow, so onResume always
            // builds a new one.
            scheduled.shutdownNow();
            // The position resets, but the pager keeps showing its page until the next tick. With
            // 3 ads shown at page 2, the first tick after resume moves to page 1, because 0 + 1 =
            // 1.
            scrollPosition = 0;
        }
        FELog.i("kc", "finish action");
        // Sent on every pause with the current hostID. finishActionHandler only logs the reply.
        HomeHttpLogic.finishAction(queueName, finishActionTaskID, finishActionHandler, hostID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept in homeView because the popup menu uses it as its anchor.
        homeView = getLayoutInflater().inflate(R.layout.activity_home, null);
        setContentView(homeView);
        // The queue must be running before initView sends requests on it, and onDestroy stops it.
        FEMessageQueue.startMessageQueue(queueName);
        // mContext has to be set before initProgressDialog, which builds the dialog from it.
        mContext = this;
        initProgressDialog();
        initHandler();
        initView();
        // The online service is started only when isServiceRunning does not find it by its class
        // name, so re-creating this screen does not start it twice.
        if (!isServiceRunning("com.app.cxirui.service.OnLineService")) {
            Intent intent = new Intent(this, OnLineService.class);
            startService(intent);
        }
    }

    /**
     * 初始化布局
     */
    @SuppressWarnings("deprecation")
    private void initView() {
        // 注册广播接收
        IntentFilter filter = new IntentFilter();
        filter.addAction(RECEIVER_UPDATE);
        filter.addAction(RECEIVER_NOTIFY);
        filter.addAction(VIDEO_LOGOUT);
        // The receiver lives on the local broadcast manager and is unregistered in onDestroy.
        localBroadcastManager.registerReceiver(broadcastReceiver, filter);

        returnTextView = (TextView) findViewById(R.id.title_bar_return_TextView);
        userImageView = (ImageView) findViewById(R.id.title_bar_user_ImageView);
        newsViewPager = (ViewPager) findViewById(R.id.home_news_ViewPager);
        contentTextView = (TextView) findViewById(R.id.home_message_content_TextView);
        dateTextView = (TextView) findViewById(R.id.home_message_date_TextView);
        coverImageView = (ImageView) findViewById(R.id.item_cover_ImageView);
        monitorStateRecyclerView = (RecyclerView) findViewById(R.id.home_monitor_state_RecyclerView);
        // RecyclerView初始化
        monitorStateRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 8));
        hostStatusImageView = (ImageView) findViewById(R.id.home_host_status_ImageView);
        monitorInfoTextView = (TextView) findViewById(R.id.home_monitor_info_TextView);
        selectMerchantTextView = (TextView) findViewById(R.id.home_select_merchant_TextView);
        hintImageView = (ImageView) findViewById(R.id.home_hint_ImageView);
        setUpRadioButton = (RadioButton) findViewById(R.id.nav_setup_RadioButton);
        setOffRadioButton = (RadioButton) findViewById(R.id.nav_setoff_RadioButton);
        forceRadioButton = (RadioButton) findViewById(R.id.nav_force_RadioButton);
        redstatusCheckBox = (CheckBox) findViewById(R.id.nav_redstatus_CheckBox);
        videoRadioButton = (RadioButton) findViewById(R.id.nav_video_RadioButton);
        infoRadioButton = (RadioButton) findViewById(R.id.nav_info_RadioButton);
        // 弹出菜单
        menuView = getLayoutInflater().inflate(R.layout.popupwindow_home_menu, null);
        popupParentMenuRelativeLayout = (RelativeLayout) menuView.findViewById(R.id.item_parent_RelativeLayout);
        itemEditPasswordLinearLayout = (LinearLayout) menuView.findViewById(R.id.item_edit_password_LinearLayout);
        itemRepairLinearLayout = (LinearLayout) menuView.findViewById(R.id.item_repair_LinearLayout);
        itemAccountLinearLayout = (LinearLayout) menuView.findViewById(R.id.item_account_LinearLayout);
        itemSettingLinearLayout = (LinearLayout) menuView.findViewById(R.id.item_setting_LinearLayout);
        // 联系客服
        itemConnectServiceLinearLayout = (LinearLayout) menuView.findViewById(R.id.item_connect_service);
        // 关于我们
        itemAboutUsLinearLayout = (LinearLayout) menuView.findViewById(R.id.item_about_us);
        popupWindowMenu = new PopupWindow(this);
        popupWindowMenu.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindowMenu.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // A non-null background, together with focusable and outside-touchable, lets taps outside
        // the popup and the back key dismiss it.
        popupWindowMenu.setBackgroundDrawable(new BitmapDrawable());
        popupWindowMenu.setFocusable(true);
        popupWindowMenu.setOutsideTouchable(true);
        popupWindowMenu.setContentView(menuView);
        // With clipping off, the full-screen popup may extend past the window's edges.
        popupWindowMenu.setClippingEnabled(false);
        // 添加控件点击事件
        returnTextView.setOnClickListener(this);
        userImageView.setOnClickListener(this);
        setUpRadioButton.setOnClickListener(this);
        setOffRadioButton.setOnClickListener(this);
        forceRadioButton.setOnClickListener(this);
        redstatusCheckBox.setOnClickListener(this);
        videoRadioButton.setOnClickListener(this);
        infoRadioButton.setOnClickListener(this);
        selectMerchantTextView.setOnClickListener(this);
        hintImageView.setOnClickListener(this);
        contentTextView.setOnClickListener(this);
        popupParentMenuRelativeLayout.setOnClickListener(this);
        itemEditPasswordLinearLayout.setOnClickListener(this);
        itemRepairLinearLayout.setOnClickListener(this);
        itemAccountLinearLayout.setOnClickListener(this);
        itemSettingLinearLayout.setOnClickListener(this);
        itemConnectServiceLinearLayout.setOnClickListener(this);
        itemAboutUsLinearLayout.setOnClickListener(this);
        // 关闭logcat输出
        XGPushConfig.enableDebug(this, false);
        // 注册接口
        XGPushManager.registerPush(getApplicationContext(), appContext.getCurrentUser().getUid(), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                //token在设备卸载重装的时候有可能会变
                FELog.i("kc", "注册成功，设备token为：%s", data);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                FELog.i("kc", "注册失败，错误码：%s,错误信息：%s", errCode, msg);
            }
        });
        // 设置alias
        String mPushToken = appContext.getCurrentUser().getmUmengPushToken();
        // The push alias is added only when the stored push token passes FEString.isFine. The uid
        // is the alias, and the callback only logs.
        if (FEString.isFine(mPushToken)) {
            PushAgent mPushAgent = PushAgent.getInstance(this);
            mPushAgent.addAlias(appContext.getCurrentUser().getUid(), "UMessageAliasTypeXirui", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean isSuccess, String message) {
                    Log.i("kc", "友盟 isSuccess:" + isSuccess + "," + message);
                }
            });
        }
        // 设置广告滑动监听器
        newsViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // 当相对应广告项滑动后将相应位置赋予scrollPosition
                scrollPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Three startup requests. Home info goes out with an empty host id, and its reply also
        // chains a host-state request. The unread-push reply is only logged. The host list is only
        // cached on this first reply and does not open the picker.
        progressDialog.show();
        HomeHttpLogic.getHomeInfo(queueName, homeInfoTaskID, handler, "");
        LoginHttpLogic.getUnReadPush(queueName, getUnReadPushTaskID, getUnReadPushHandler);
        HomeHttpLogic.getHostList(queueName, homeHostListTaskID, getHostListHandler);

    }

    /**
     * Activity相关的操作反馈
     */
    private void initHandler() {
        // Handles the home-info reply. It fills the screen from "data" and then chains a
        // host-state request for the hostID it just read.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // The dialog is dismissed before any check, so a failed or foreign message still
                // clears the spinner.
                progressDialog.dismiss();
                // Messages with any other what value are ignored.
                if (FEHttpRequest.RequestHandlerMessageId == msg.what) {
                    FEHttpContent feHttpContent = (FEHttpContent) msg.obj;
                    LogUtils.showDividerLine(queueName, "home", String.format("url = %s", feHttpContent.url));
                    if (onHttpResponse(feHttpContent.jsonObject)) {
                        if (checkGetResult(feHttpContent.jsonObject)) {
                            JSONObject data = FEJson.GetJSONObject(feHttpContent.jsonObject, "data");
                            refreshView(data);
                            // 当msg返回正确后应同时返回主机状态
                            getHostStatus();
                        }
                    }
                }
            }
        };

        // Rebuilds hostsList from data.lst_host on every successful reply and keeps none of the
        // previous entries.
        getHostListHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                progressDialog.dismiss();
                if (FEHttpRequest.RequestHandlerMessageId == msg.what) {
                    FEHttpContent feHttpContent = (FEHttpContent) msg.obj;
                    LogUtils.showDividerLine(queueName, "hosts_list", String.format("url = %s", feHttpContent.url));
                    if (onHttpResponse(feHttpContent.jsonObject)) {
                        if (checkGetResult(feHttpContent.jsonObject)) {
                            hostsList = new ArrayList<>();
                            int hostCount = FEJson.GetJSONArrayLength(feHttpContent.jsonObject, "data", "lst_host");
                            for (int i = 0; i < hostCount; i++) {
                                HostList hostList = new HostList();
                                hostList.setId(FEJson.GetString(feHttpContent.jsonObject, "data", "lst_host", i, "id"));
                                hostList.setHostID(FEJson.GetString(feHttpContent.jsonObject, "data", "lst_host", i, "host_id"));
                                hostList.setUserNum(FEJson.GetString(feHttpContent.jsonObject, "data", "lst_host", i, "user_num"));
                                hostList.setHostName(FEJson.GetString(feHttpContent.jsonObject, "data", "lst_host", i, "name"));
                                hostList.setHostType(FEJson.GetString(feHttpContent.jsonObject, "data", "lst_host", i, "type"));
                                hostList.setVideoAccount(FEJson.GetString(feHttpContent.jsonObject, "data", "lst_host", i, "video_account"));
                                hostList.setVideoPassword(FEJson.GetString(feHttpContent.jsonObject, "data", "lst_host", i, "video_password"));
                                // 记录当前所选主机在列表中的位置
                                if (hostList.getHostName().equals(selectMerchantTextView.getText())) {
                                    Log.d("kc", "selectHostVideoInfoIndex = " + i);
                                    selectHostVideoInfoIndex = i;
                                }
                                hostsList.add(hostList);
                            }
                            // The first reply to succeed only caches the list. Every later
                            // successful reply opens the host picker.
                            if (isFirstGetHostList) {
                                isFirstGetHostList = false;
                            } else {
                                bottomSheetDialog();
                            }
                        }
                    }
                }
            }
        };

        // Handles a host-state reply, whether the request came from the picker, a chained refresh
        // or the status checkbox.
        getHostStateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                progressDialog.dismiss();
                if (FEHttpRequest.RequestHandlerMessageId == msg.what) {
                    FEHttpContent feHttpContent = (FEHttpContent) msg.obj;
                    LogUtils.showDividerLine(queueName, "get_hosts_state", String.format("url = %s", feHttpContent.url));
                    if (onHttpResponse(feHttpContent.jsonObject)) {
                        if (checkGetResult(feHttpContent.jsonObject)) {
                            // 获取视频监控信息
                            if (selectHostVideoInfoIndex != -1) {
                                videoAccount = hostsList.get(selectHostVideoInfoIndex).getVideoAccount();
                                videoPassword = hostsList.get(selectHostVideoInfoIndex).getVideoPassword();
                                Log.d("kc", "getHostStateHandler videoAccount = " + videoAccount);
                            }
                            JSONObject data = FEJson.GetJSONObject(feHttpContent.jsonObject, "data");
                            refreshHostView(data);
                        }
                    }
                }
            }
        };

        // The login screen opens only after the server accepts the logout. On failure the user
        // stays on this screen with the dialog dismissed.
        logoutHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                progressDialog.dismiss();
                if (FEHttpRequest.RequestHandlerMessageId == msg.what) {
                    FEHttpContent feHttpContent = (FEHttpContent) msg.obj;
                    LogUtils.showDividerLine(queueName, logoutTaskID, String.format("url = %s", feHttpContent.url));
                    if (onHttpResponse(feHttpContent.jsonObject)) {
                        if (checkGetResult(feHttpContent.jsonObject)) {
                            breakToLogin();
                        }
                    }
                }
            }
        };

        // When the transport fails, the radio group goes back to the last confirmed state. On
        // success selectRadioButton records arming. Server error codes are handled inside
        // checkGetResult, which also restores the radio group.
        hostOpenDefenceHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                progressDialog.dismiss();
                if (FEHttpRequest.RequestHandlerMessageId == msg.what) {
                    FEHttpContent feHttpContent = (FEHttpContent) msg.obj;
                    LogUtils.showDividerLine(queueName, "open_defence", String.format("url = %s", feHttpContent.url));
                    if (!onHttpResponse(feHttpContent.jsonObject)) {
                        // 当页面返回值失败显示上一次数据
                        initRadioButton();
                    } else {
                        if (checkGetResult(feHttpContent.jsonObject)) {
                            selectRadioButton = SELECT_OPEN_DEFENCE;
                        }
                    }
                }
            }
        };

        // Works the same way as the arm handler, but records the disarmed state.
        hostCloseDefenceHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                progressDialog.dismiss();
                if (FEHttpRequest.RequestHandlerMessageId == msg.what) {
                    FEHttpContent feHttpContent = (FEHttpContent) msg.obj;
                    LogUtils.showDividerLine(queueName, "close_defence", String.format("url = %s", feHttpContent.url));
                    if (!onHttpResponse(feHttpContent.jsonObject)) {
                        // 当页面返回值失败显示上一次数据
                        initRadioButton();
                    } else {
                        if (checkGetResult(feHttpContent.jsonObject)) {
                            selectRadioButton = SELECT_CLOSE_DEFENCE;
                        }
                    }
                }
            }
        };

        // Works the same way as the arm handler, but records the force-armed state.
        hostForceDefenceHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                progressDialog.dismiss();
                if (FEHttpRequest.RequestHandlerMessageId == msg.what) {
                    FEHttpContent feHttpContent = (FEHttpContent) msg.obj;
                    LogUtils.showDividerLine(queueName, "force_defence", String.format("url = %s", feHttpContent.url));
                    if (!onHttpResponse(feHttpContent.jsonObject)) {
                        // 当页面返回值失败显示上一次数据
                        initRadioButton();
                    } else {
                        if (checkGetResult(feHttpContent.jsonObject)) {
                            selectRadioButton = SELECT_FORCE_DEFENCE;
                        }
                    }
                }
            }
        };

        // Handles replies to updateHostStatus, which push broadcasts start. It refreshes only the
        // status view and leaves the video credentials as they are.
        updateHostStatusHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                progressDialog.dismiss();
                if (FEHttpRequest.RequestHandlerMessageId == msg.what) {
                    FEHttpContent feHttpContent = (FEHttpContent) msg.obj;
                    LogUtils.showDividerLine(queueName, "update_hosts_state", String.format("url = %s", feHttpContent.url));
                    if (onHttpResponse(feHttpContent.jsonObject)) {
                        if (checkGetResult(feHttpContent.jsonObject)) {
                            JSONObject data = FEJson.GetJSONObject(feHttpContent.jsonObject, "data");
                            // 刷新视图
                            refreshHostView(data);
                        }
                    }
                }
            }
        };

        // The dialog is not touched here because finishAction never shows it. The reply is only
        // logged.
        finishActionHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (FEHttpRequest.RequestHandlerMessageId == msg.what) {
                    FEHttpContent feHttpContent = (FEHttpContent) msg.obj;
                    LogUtils.showDividerLine(queueName, "finish_action", String.format("url = %s", feHttpContent.url));
                    if (!onHttpResponse(feHttpContent.jsonObject)) {
                    }
                }
            }
        };

        // Rebuilds only the ad list, read from data.lst_advertisement. The running ViewPagerTask
        // reads the newsList field, so it picks up the new list without being restarted.
        updateHomeADHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                progressDialog.dismiss();
                if (FEHttpRequest.RequestHandlerMessageId == msg.what) {
                    FEHttpContent feHttpContent = (FEHttpContent) msg.obj;
                    LogUtils.showDividerLine(queueName, "home", String.format("url = %s", feHttpContent.url));
                    if (onHttpResponse(feHttpContent.jsonObject)) {
                        if (checkGetResult(feHttpContent.jsonObject)) {
                            newsList = new ArrayList<>();
                            // 重新刷新广告视图
                            int newsCount = FEJson.GetJSONArrayLength(feHttpContent.jsonObject, "data", "lst_advertisement");
                            for (int i = 0; i < newsCount; i++) {
                                Map<String, String> map = new HashMap<>();
                                map.put("id", FEJson.GetString(feHttpContent.jsonObject, "data", "lst_advertisement", i, "id"));
                                map.put("title", FEJson.GetString(feHttpContent.jsonObject, "data", "lst_advertisement", i, "title"));
                                map.put("content", FEJson.GetString(feHttpContent.jsonObject, "data", "lst_advertisement", i, "content"));
                                map.put("image", FEJson.GetString(feHttpContent.jsonObject, "data", "lst_advertisement", i, "image"));
                                map.put("add_time", FEJson.GetString(feHttpContent.jsonObject, "data", "lst_advertisement", i, "add_time"));
                                newsList.add(map);
                            }
                            newsAdapter = new NewsAdapter(mContext, newsList);
                            newsViewPager.setAdapter(newsAdapter);
                            // When the list is empty the cover image hides the empty pager.
                            if (newsList.size() == 0) {
                                coverImageView.setVisibility(View.VISIBLE);
                            } else {
                                coverImageView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        };

        // The unread-push reply is only logged.
        getUnReadPushHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (FEHttpRequest.RequestHandlerMessageId == msg.what) {
                    FEHttpContent feHttpContent = (FEHttpContent) msg.obj;
                    LogUtils.showDividerLine(queueName, "get_unread_push", String.format("url = %s", feHttpContent.url));
                    if (!onHttpResponse(feHttpContent.jsonObject)) {
                    }
                }
            }
        };

        // Message 0 comes 2.5 seconds after onLoginSuccess, and message 1 comes on login failure.
        // Codes 2 to 6 only show a toast.
        videoHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case 0:
                        // 登陆成功
                        if (nodeIDList.size() == 0) {
                            progressDialog.dismiss();
                            Toast.makeText(mContext, "接收视频信息失败~", Toast.LENGTH_SHORT).show();
                        } else {
                            // Pads the list to 16 entries with "-999". For example, 5 nodes get 11
                            // fillers, giving 16. A list of 16 or more is passed on as it is.
                            if (nodeIDList.size() < 16) {
                                Log.d("kc", "nodeIDList size no 16");
                                int index = nodeIDList.size();
                                for (int i = index; i < 16; i++) {
                                    nodeIDList.add("-999");
                                }
                            }
                            Log.d("kc", "nodeIDList.size() = " + nodeIDList.size());
                            progressDialog.dismiss();
                            Intent toVideoIntent = new Intent(mContext, VideoActivity.class);
                            toVideoIntent.putExtra("m_iLoginID", m_iLoginID);
                            toVideoIntent.putStringArrayListExtra("nodeIDList", nodeIDList);
                            toVideoIntent.putExtra("host_name", selectMerchantTextView.getText());
                            toVideoIntent.putExtra("videoAccount", videoAccount);
                            toVideoIntent.putExtra("videoPassword", videoPassword);
                            toVideoIntent.putExtra("videoHost", videoHost);
                            toVideoIntent.putExtra("videoPost", videoPort);
                            if (hostsList != null) {
                                // hostsList is only ever set to a new ArrayList, so when it is
                                // non-null the Serializable cast holds.
                                toVideoIntent.putExtra("hostsList", (Serializable) hostsList);
                            }
                            startActivity(toVideoIntent);

                        }
                        break;
                    case 1:
                        progressDialog.dismiss();
                        Toast.makeText(mContext, "登录失败", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(mContext, "抓图成功", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(mContext, "抓图失败", Toast.LENGTH_SHORT).show();
                        break;
                    case 4:
                        Toast.makeText(mContext, "搜索失败", Toast.LENGTH_SHORT).show();
                        break;
                    case 5:
                        Toast.makeText(mContext, "搜索成功，有录像回放数据", Toast.LENGTH_SHORT).show();
                        break;
                    case 6:
                        Toast.makeText(mContext, "搜索成功，通道无录像回放数据", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

    }

    /**
     * 初始化进度框
     */
    private void initProgressDialog() {
        // This one dialog serves every request on the screen. Each caller sets its text before
        // show, because the previous caller's text stays otherwise.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setIndeterminate(false);
        // The user can cancel the spinner with back. The request still finishes, and its handler's
        // dismiss then does nothing visible.
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("数据加载中...");
    }

    /**
     * 根据defense_status设置当前的主机状态
     */
    private void setHostDefenseStatus() {
        // "0" means unknown and "3" means alarm. These two change only the text and the icon, not
        // the radio group or selectRadioButton. "1" and "2" also check their radio button and
        // record it as the confirmed selection. Any other value, null included, leaves the view
        // unchanged.
        if ("0".equals(defenseStatus)) {
            monitorInfoTextView.setText("未知");
            hostStatusImageView.setImageResource(R.mipmap.host_status_grey);
        } else if ("1".equals(defenseStatus)) {
            monitorInfoTextView.setText("布防");
            selectRadioButton = SELECT_OPEN_DEFENCE;
            setUpRadioButton.setChecked(true);
            hostStatusImageView.setImageResource(R.mipmap.host_stasus_set);
        } else if ("2".equals(defenseStatus)) {
            monitorInfoTextView.setText("撤防");
            selectRadioButton = SELECT_CLOSE_DEFENCE;
            setOffRadioButton.setChecked(true);
            hostStatusImageView.setImageResource(R.mipmap.host_status_green);
        } else if ("3".equals(defenseStatus)) {
            monitorInfoTextView.setText("报警");
            hostStatusImageView.setImageResource(R.mipmap.host_status_warning);
        }
    }


    /**
     * 刷新主机状态数据
     *
     * @param data 返回数据
     */
    private void refreshHostView(JSONObject data) {
        // A null data object leaves every field and view unchanged.
        if (data != null) {
            // 发生数据变更后重新获取主机账号相关信息
            hostID = FEJson.GetString(data, "obj_host", "id");
            defenseStatus = FEJson.GetString(data, "obj_host", "defense_status");
            hostName = FEJson.GetString(data, "obj_host", "host_name");
            videoHost = FEJson.GetString(data, "obj_host", "video_ip");
            // When obj_host has no video_port, the port stays "0".
            videoPort = FEJson.GetStringDefault(data, "0","obj_host", "video_port");
            // An unusable id becomes "", so the isFine checks in onClick block defense commands
            // until a real id arrives.
            if (!FEString.isFine(hostID)) {
                hostID = "";
            }
            // With a null hostName, String.format shows the text "null".
            selectMerchantTextView.setText(String.format("%s", hostName));
            // 重新设置主机防状态
            setHostDefenseStatus();
            list = new ArrayList<>();
            int hostCount = FEJson.GetJSONArrayLength(data, "obj_host", "lst_defense_area");
            for (int i = 0; i < hostCount; i++) {
                Map<String, String> map = new HashMap<>();
                map.put("name", FEJson.GetString(data, "obj_host", "lst_defense_area", i, "name"));
                map.put("status", FEJson.GetString(data, "obj_host", "lst_defense_area", i, "status"));
                list.add(map);
            }
            // RecyclerView初始化
            adapter = new HostsStateAdapter();
            adapter.addDatas(list);
            monitorStateRecyclerView.setAdapter(adapter);
        }
    }

    /**
     * 设置刷新后的视图
     *
     * @param data 返回数据
     */
    private void refreshView(JSONObject data) {
        // Fills the whole screen from the home-info reply: the message bar, the host fields and
        // video credentials, the ads and the defense-area grid.
        if (data != null) {
            // 初始化消息栏和公告栏,只在首次刷新时初始化
            if (isAnnouncement) {
                contentTextView.setText(FEJson.GetString(data, "obj_message", "content"));
                dateTextView.setText(FEJson.GetString(data, "obj_message", "add_time"));
                isAnnouncement = false;
            }
            //更新数据
            hostID = FEJson.GetString(data, "obj_host", "id");
            hostName = FEJson.GetString(data, "obj_host", "host_name");
            if (!FEString.isFine(hostID)) {
                hostID = "";
            }
            selectMerchantTextView.setText(String.format("%s", hostName));
            defenseStatus = FEJson.GetString(data, "obj_host", "defense_status");
            userNum = FEJson.GetString(data, "obj_host", "user_num");
            videoAccount = FEJson.GetString(data, "obj_host", "video_account");
            videoPassword = FEJson.GetString(data, "obj_host", "video_password");
            videoHost = FEJson.GetString(data, "obj_host", "video_ip");
            videoPort = FEJson.GetStringDefault(data, "0","obj_host", "video_port");
            Log.d("kc", "refreshView videoAccount = " + videoAccount);
            setHostDefenseStatus();
            // The ad list is rebuilt from data.lst_advertisement on every refresh.
            newsList = new ArrayList<>();
            int newsCount = FEJson.GetJSONArrayLength(data, "lst_advertisement");
            for (int i = 0; i < newsCount; i++) {
                Map<String, String> map = new HashMap<>();
                map.put("id", FEJson.GetString(data, "lst_advertisement", i, "id"));
                map.put("title", FEJson.GetString(data, "lst_advertisement", i, "title"));
                map.put("content", FEJson.GetString(data, "lst_advertisement", i, "content"));
                map.put("image", FEJson.GetString(data, "lst_advertisement", i, "image"));
                map.put("add_time", FEJson.GetString(data, "lst_advertisement", i, "add_time"));
                newsList.add(map);
            }
            newsAdapter = new NewsAdapter(this, newsList);
            newsViewPager.setAdapter(newsAdapter);
            // 当主机上没有广告或者消息时
            if (newsList.size() == 0) {
                coverImageView.setVisibility(View.VISIBLE);
            } else {
                coverImageView.setVisibility(View.GONE);
            }
            // 数据轮播
            if (isFirstStart) {
                if (newsList != null) {
                    scheduled = Executors.newSingleThreadScheduledExecutor();
                    pagerTask = new ViewPagerTask();
                    scheduled.scheduleAtFixedRate(pagerTask, 5, 5, TimeUnit.SECONDS);
                }
                isFirstStart = false;
            }
            // The defense-area grid is rebuilt the same way as in refreshHostView.
            list = new ArrayList<>();
            int hostCount = FEJson.GetJSONArrayLength(data, "obj_host", "lst_defense_area");
            for (int i = 0; i < hostCount; i++) {
                Map<String, String> map = new HashMap<>();
                map.put("name", FEJson.GetString(data, "obj_host", "lst_defense_area", i, "name"));
                map.put("status", FEJson.GetString(data, "obj_host", "lst_defense_area", i, "status"));
                list.add(map);
            }
            // RecyclerView初始化
            adapter = new HostsStateAdapter();
            adapter.addDatas(list);
            monitorStateRecyclerView.setAdapter(adapter);
        }
    }

    /**
     * 广告轮播任务
     */
    private class ViewPagerTask implements Runnable {
        @Override
        public void run() {
            // Runs on the scheduler thread every 5 seconds, so only the index is computed here and
            // the page change is posted to updateHandler on the main thread. With 3 ads the index
            // goes 0, 1, 2, 0. With no ads the tick does nothing, and the task keeps running for
            // ads a later refresh brings.
            if (newsList.size() > 0) {
                scrollPosition = (scrollPosition + 1) % newsList.size();
                updateHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * 信息提示弹出绑定器
     */
    private void showPopUp(View v, PopupWindow popupWindow) {
        // Places the popup so its bottom edge sits on the top edge of v. For example, with v's top
        // at 800 px and a popup 200 px tall, the popup is drawn at y = 600.
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - popupWindow.getHeight());
    }

    /**
     * 弹出菜单
     */
    public void popUpMyOverflow() {
        int yOffset = Dp2Px(this, 44);
        int xOffset = Dp2Px(this, 5);
        popupWindowMenu.setAnimationStyle(android.R.style.Animation_Dialog);
        // The x offset is 5 dp and the y offset is 44 dp, which lifts the menu above the bottom
        // bar.
        popupWindowMenu.showAtLocation(homeView, Gravity.BOTTOM | Gravity.LEFT, xOffset, yOffset);
    }

    /**
     * dp转px
     *
     * @param context 上下文
     * @param dp      float型数字
     * @return int型数字
     */
    public int Dp2Px(Context context, float dp) {
        // Converts dp to pixels with the screen density and rounds to the nearest pixel. 44 dp at
        // density 2.75 gives 121.0 + 0.5, which truncates to 121. 5 dp at density 1.5 gives 7.5 +
        // 0.5 = 8.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key press is consumed here, with true returned, and handed to doubleClickToExit.
        // Other keys and back-key releases go to the default handling.
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            doubleClickToExit();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * 双击退出
     */
    private void doubleClickToExit() {
        FELog.i("doubleClickToExit", "Enter");
        // Two presses within 2000 ms exit. A first press at time t shows the toast. A second press
        // at t + 1500 exits. A second press at t + 2500 shows the toast again and moves the
        // reference time to then.
        if ((System.currentTimeMillis() - clickBackButtonTime) > clickToExitInterval) {
            Toast.makeText(getApplicationContext(), R.string.double_click_to_exit, Toast.LENGTH_SHORT).show();
            clickBackButtonTime = System.currentTimeMillis();
        } else {
            Intent intent = new Intent();
            // Sends the app-wide exit action on the local broadcast manager before finishing this
            // screen.
            intent.setAction(AppConstants.GLOBAL_EXIT_BROADCAST_RECEIVER_ACTION);
            localBroadcastManager.sendBroadcast(intent);
            finish();
        }
    }

    /**
     * 底部对话框
     */
    private void bottomSheetDialog() {
        // Builds a new bottom sheet on every call and lists the hosts in it.
        final BottomSheetDialog dialog = new BottomSheetDialog(mContext);
        View hostsView = getLayoutInflater().inflate(R.layout.bottomsheet_hosts_list, null);
        RecyclerView hostsRecyclerView = (RecyclerView) hostsView.findViewById(R.id.item_hosts_ListView);
        hostsRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter is created and filled only on the first call. Later calls reuse it with the
        // data it already holds.
        if (homeHostsAdapter == null) {
            homeHostsAdapter = new HomeHostsAdapter();
            homeHostsAdapter.addDatas(hostsList);
        }
        // The listener is set again on each call so that it dismisses the dialog of this call.
        homeHostsAdapter.setItemClickListener(new BaseRecycleViewHolderView.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped position becomes the selected host, so getHostStateHandler copies
                // that host's video credentials. The state request uses the entry's id field.
                selectHostVideoInfoIndex = position;
                progressDialog.setMessage("数据加载中...");
                progressDialog.show();
                HomeHttpLogic.getHostState(queueName, homeHostStateTaskID, getHostStateHandler, hostsList.get(position).getId());
                dialog.dismiss();
            }
        });
        hostsRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(mContext));
        hostsRecyclerView.setAdapter(homeHostsAdapter);
        dialog.setContentView(hostsView);
        dialog.show();
    }

    /**
     * 初始化RadioButton
     */
    private void initRadioButton() {
        // Returns the radio group to the last confirmed selection. Any value other than 1 or 2
        // checks force-arm, including the initial 0 before any status has arrived.
        if (selectRadioButton == SELECT_OPEN_DEFENCE) {
            setUpRadioButton.setChecked(true);
        } else if (selectRadioButton == SELECT_CLOSE_DEFENCE) {
            setOffRadioButton.setChecked(true);
        } else {
            forceRadioButton.setChecked(true);
        }
    }

    /**
     * 显示提示操作框
     */
    private void hintShow() {
        // Each tap builds a new sheet from the static hint layout. The local hintView hides the
        // field of the same name.
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View hintView = getLayoutInflater().inflate(R.layout.bottomsheet_hint, null);
        dialog.setContentView(hintView);
        dialog.show();
    }

    /**
     * 获取主机状态信息后重新刷新视图
     */
    private void getHostStatus() {
        // Requests the state of the current hostID. The reply goes to getHostStateHandler and on
        // to refreshHostView.
        progressDialog.setMessage("更新主机信息中...");
        progressDialog.show();
        HomeHttpLogic.getHostState(queueName, homeHostStateTaskID, getHostStateHandler, hostID);
    }

    /**
     * 更新主机状态
     *
     * @param hostID 主机ID
     */
    private void updateHostStatus(String hostID) {
        // Uses the update-status request instead of get-state, and its reply goes to
        // updateHostStatusHandler.
        progressDialog.setMessage("更新主机信息中...");
        progressDialog.show();
        HomeHttpLogic.updateHostStatus(queueName, updateHostStatusTaskID, updateHostStatusHandler, hostID);
    }


    /**
     * 检查解析返回数据
     *
     * @param jsonObject 返回的数据
     * @return 返回数据合法为true，非法为false
     */
    protected boolean checkGetResult(JSONObject jsonObject) {
        // Returns true only for code "0". Every other code shows a toast and returns false.
        // Session, account and app-restriction codes close all activities and go to login. Host
        // errors restore the radio group. Codes 20400 to 20600 also fetch the host state again so
        // the screen matches the host.
        boolean result = true;
        // A missing reply or a reply without "code" is rejected with a generic toast.
        if (jsonObject == null || !jsonObject.has("code")) {
            Toast.makeText(context, "数据返回异常", Toast.LENGTH_SHORT).show();
            result = false;
        } else {
            String code = FEJson.GetString(jsonObject, "code");
            switch (code) {
                case "0":
                    break;
                case "-9999":
                case "-9998":
                    Toast.makeText(mContext, "登录失效", Toast.LENGTH_SHORT).show();
                    exitAllActivity();
                    breakToLogin();
                    result = false;
                    break;
                case "10000":
                    Toast.makeText(mContext, "用户不存在", Toast.LENGTH_SHORT).show();
                    exitAllActivity();
                    breakToLogin();
                    result = false;
                    break;
                case "10300":
                    Toast.makeText(mContext, "用户被锁定", Toast.LENGTH_SHORT).show();
                    exitAllActivity();
                    breakToLogin();
                    result = false;
                    break;
                case "20000":
                    Toast.makeText(mContext, "主机不存在", Toast.LENGTH_SHORT).show();
                    initRadioButton();
                    result = false;
                    break;
                case "20100":
                    Toast.makeText(mContext, "没有操作主机权限", Toast.LENGTH_SHORT).show();
                    initRadioButton();
                    result = false;
                    break;
                case "20200":
                    Toast.makeText(mContext, "该主机不属于该用户", Toast.LENGTH_SHORT).show();
                    initRadioButton();
                    result = false;
                    break;
                case "20300":
                    Toast.makeText(mContext, "该主机被停用", Toast.LENGTH_SHORT).show();
                    initRadioButton();
                    result = false;
                    break;
                case "20400":
                    Toast.makeText(mContext, "该主机已布防", Toast.LENGTH_SHORT).show();
                    // The calling handler has already dismissed the dialog, and getHostStatus
                    // shows it again for the refetch.
                    initRadioButton();
                    getHostStatus();
                    result = false;
                    break;
                case "20401":
                    Toast.makeText(mContext, "该主机已撤防", Toast.LENGTH_SHORT).show();
                    initRadioButton();
                    getHostStatus();
                    result = false;
                    break;
                case "20500":
                    Toast.makeText(mContext, "该主机布防失败", Toast.LENGTH_SHORT).show();
                    initRadioButton();
                    getHostStatus();
                    result = false;
                    break;
                case "20600":
                    Toast.makeText(mContext, "该主机撤防失败", Toast.LENGTH_SHORT).show();
                    initRadioButton();
                    getHostStatus();
                    result = false;
                    break;
                case "-100":
                case "-101":
                    Toast.makeText(mContext, "app功能受限", Toast.LENGTH_SHORT).show();
                    exitAllActivity();
                    breakToLogin();
                    result = false;
                    break;
                // Any code not listed shows the server's "msg" text as the toast.
                default:
                    Toast.makeText(context, FEJson.GetString(jsonObject, "msg"), Toast.LENGTH_SHORT).show();
                    result = false;
                    break;

            }
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        // Dispatches every click registered in initView, including the items of the popup menu.
        switch (view.getId()) {
            case R.id.title_bar_return_TextView:
                // Logout needs a server reply. logoutHandler leaves the screen only on success.
                progressDialog.setMessage("退出中...");

                progressDialog.show();
                LoginHttpLogic.logout(queueName, logoutTaskID, logoutHandler);
                break;
            case R.id.title_bar_user_ImageView:
                popupWindowMenu.setAnimationStyle(android.R.style.Animation_Dialog);
                // Shows the menu at the bottom with no offset, unlike popUpMyOverflow, which adds
                // offsets.
                popupWindowMenu.showAtLocation(homeView, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.home_message_content_TextView:
                Intent messageDetailsIntent = new Intent(this, MessageDetailsActivity.class);
                // The detail screen receives the message text currently shown, not a message id.
                messageDetailsIntent.putExtra("message", contentTextView.getText());
                startActivity(messageDetailsIntent);
                break;
            case R.id.home_hint_ImageView:
                hintShow();
                break;
            case R.id.home_select_merchant_TextView:
                // With no cached list, the tap only requests it. Otherwise the picker opens at
                // once from the cache.
                if (hostsList == null) {
                    progressDialog.setMessage("数据加载中...");
                    progressDialog.show();
                    HomeHttpLogic.getHostList(queueName, homeHostListTaskID, getHostListHandler);
                } else {
                    bottomSheetDialog();
                }
                break;
            case R.id.nav_setup_RadioButton:
                // The defense buttons check permissions in order: first the app status, then the
                // user's arm or disarm right. A value of "0" or one that fails FEString.isFine
                // denies the action and resets the radio group.
                if ("0".equals(appContext.getCurrentUser().getAppStatus()) || !FEString.isFine(appContext.getCurrentUser().getAppStatus())) {
                    initRadioButton();
                    Toast.makeText(mContext, "APP功能受限", Toast.LENGTH_SHORT).show();
                } else {
                    if ("0".equals(appContext.getCurrentUser().getIsOpenDefense())|| !FEString.isFine(appContext.getCurrentUser().getIsOpenDefense())) {
                        initRadioButton();
                        Toast.makeText(mContext, "该用户没有布防权限", Toast.LENGTH_SHORT).show();
                    } else {
                        // While the confirmed state is force-armed, tapping arm sends no request
                        // and shows no toast.
                        if (selectRadioButton != SELECT_FORCE_DEFENCE) {
                            if (!FEString.isFine(hostID)) {
                                Toast.makeText(mContext, "主机ID为空或不存在", Toast.LENGTH_SHORT).show();
                            } else {
                                progressDialog.setMessage("数据加载中...");
                                progressDialog.show();
                                // selectRadioButton changes only when the reply confirms. Until
                                // then the checked button is just the user's tap.
                                HomeHttpLogic.openDefense(queueName, hostOpenDefenseTaskID, hostOpenDefenceHandler, hostID);
                                // Every defense command that is sent also clears the red-status
                                // checkbox.
                                redstatusCheckBox.setChecked(false);
                            }
                        }
                    }
                }
                break;
            case R.id.nav_setoff_RadioButton:
                if ("0".equals(appContext.getCurrentUser().getAppStatus()) || !FEString.isFine(appContext.getCurrentUser().getAppStatus())) {
                    initRadioButton();
                    Toast.makeText(mContext, "APP功能受限", Toast.LENGTH_SHORT).show();
                } else {
                    // Disarming checks its own right, getIsCloseDefense, instead of the arm right.
                    if ("0".equals(appContext.getCurrentUser().getIsCloseDefense())|| !FEString.isFine(appContext.getCurrentUser().getIsCloseDefense())) {
                        initRadioButton();
                        Toast.makeText(mContext, "该用户没有撤防权限", Toast.LENGTH_SHORT).show();
                    } else {
                        if (!FEString.isFine(hostID)) {
                            Toast.makeText(mContext, "主机ID为空或不存在", Toast.LENGTH_SHORT).show();
                        } else {
                            progressDialog.setMessage("数据加载中...");
                            progressDialog.show();
                            HomeHttpLogic.closeDefense(queueName, hostCloseDefenseTaskID, hostCloseDefenceHandler, hostID);
                            redstatusCheckBox.setChecked(false);
                        }
                    }
                }
                break;
            case R.id.nav_force_RadioButton:
                if ("0".equals(appContext.getCurrentUser().getAppStatus()) || !FEString.isFine(appContext.getCurrentUser().getAppStatus())) {
                    initRadioButton();
                    Toast.makeText(mContext, "APP功能受限", Toast.LENGTH_SHORT).show();
                } else {
                    // Force-arming uses the same arm right as normal arming.
                    if ("0".equals(appContext.getCurrentUser().getIsOpenDefense())|| !FEString.isFine(appContext.getCurrentUser().getIsOpenDefense())) {
                        initRadioButton();
                        Toast.makeText(mContext, "该用户没有布防权限", Toast.LENGTH_SHORT).show();
                    } else {
                        if (!FEString.isFine(hostID)) {
                            Toast.makeText(mContext, "主机ID为空或不存在", Toast.LENGTH_SHORT).show();
                        } else {
                            progressDialog.setMessage("数据加载中...");
                            progressDialog.show();
                            HomeHttpLogic.forceDefense(queueName, hostForceDefenseTaskID, hostForceDefenceHandler, hostID);
                            redstatusCheckBox.setChecked(false);
                        }
                    }
                }
                break;
            case R.id.nav_redstatus_CheckBox:
                // Any tap on the checkbox, checked or not, fetches the host state again.
                getHostStatus();
                break;
            case R.id.nav_info_RadioButton:
                Intent operationIntent = new Intent(mContext, OperationInfoActivity.class);
                operationIntent.putExtra("host_id", hostID);
                startActivity(operationIntent);
                break;
            case R.id.nav_video_RadioButton:
                if ("0".equals(appContext.getCurrentUser().getAppStatus()) || !FEString.isFine(appContext.getCurrentUser().getAppStatus())) {
                    initRadioButton();
                    Toast.makeText(mContext, "APP功能受限", Toast.LENGTH_SHORT).show();
                } else {
                    // Video checks only for "0". A missing or empty right does not block it,
                    // unlike the defense rights.
                    if ("0".equals(appContext.getCurrentUser().getIsVideo())) {
                        Toast.makeText(mContext, "该用户没有视频监控权限", Toast.LENGTH_SHORT).show();
                    } else {
                        // Login needs both credentials. These come from refreshView or from the
                        // selected host-list entry.
                        if (FEString.isFine(videoAccount) && FEString.isFine(videoPassword)) {
                            progressDialog.setMessage("登录视频监控中...");
                            progressDialog.show();
                            // The node list is emptied before login so that onListMsgInfo fills it
                            // only with this session's channels.
                            nodeIDList = new ArrayList<>();
                            isVideoLogin = true;
                            m_iPlatClientSDK = PlatClientSDK.getInstance(this);
                            if (m_iPlatClientSDK == null) {
                                FELog.d("kc", "------------m_iPlatClientSDK is null-------------");
                            } else {
                                // The callback is set before Login so that the login and node
                                // callbacks reach this screen.
                                m_iPlatClientSDK.SetCallback(this);
                                if (m_iPlatClientSDK != null) {
                                    // videoPort defaults to "0" until refreshView sets it.
                                    // Integer.valueOf throws NumberFormatException if the server
                                    // sends a non-numeric port.
                                    m_iLoginID = m_iPlatClientSDK.Login(videoHost, Integer.valueOf(videoPort), videoAccount, videoPassword);
                                    Log.d("kc", "m_iLoginID = " + m_iLoginID);
                                    // A login id of -1 fails at once, through message 1. Any other
                                    // id waits for onLoginSuccess or onLoginFail.
                                    if (m_iLoginID == -1) {
                                        m_iPlatClientSDK.LogOut();
                                        videoHandler.sendEmptyMessage(1);
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(mContext, "无视频信息~", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            // popupWindowMenu
            case R.id.item_parent_RelativeLayout:
                // The menu's backdrop layout fills the popup, so a tap outside the menu items
                // dismisses it.
                popupWindowMenu.dismiss();
                break;
            // 主机修改密码
            case R.id.item_edit_password_LinearLayout:
                Intent editPasswordIntent = new Intent(mContext, EditPasswordActivity.class);
                startActivity(editPasswordIntent);
                popupWindowMenu.dismiss();
                break;
            // 主机报修
            case R.id.item_repair_LinearLayout:
                Intent repairInfoIntent = new Intent(mContext, RepairInfoActivity.class);
                repairInfoIntent.putExtra("host_id",hostID);
                startActivity(repairInfoIntent);
                popupWindowMenu.dismiss();
                break;
            // 商户账号管理
            case R.id.item_account_LinearLayout:
                // Only "0" denies sub-account management. In that case the menu stays open.
                if ("0".equals(appContext.getCurrentUser().getIsCreateAccount())) {
                    Toast.makeText(mContext, "该用户没有子账号管理权限", Toast.LENGTH_SHORT).show();
                } else {
                    Intent accountManageIntent = new Intent(mContext, AccountManageActivity.class);
                    startActivity(accountManageIntent);
                    popupWindowMenu.dismiss();
                }
                break;
            // 设置
            case R.id.item_setting_LinearLayout:
                Intent settingIntent = new Intent(mContext, SettingActivity.class);
                startActivity(settingIntent);
                popupWindowMenu.dismiss();
                break;
            // 联系客服
            case R.id.item_connect_service:
                Intent serviceIntent = new Intent(mContext, ContactServiceActivity.class);
                startActivity(serviceIntent);
                popupWindowMenu.dismiss();
                break;
            case R.id.item_about_us:
                Intent intent = new Intent(context, CommonWebViewActivity.class);
                // The timestamp is whole seconds since the epoch, as a decimal string.
                String appTimes = String.valueOf((int) (System.currentTimeMillis() / 1000));
                // The sign is the MD5 of the user's token secret, the app secret and the timestamp
                // joined in that order. The same timestamp is also sent as app_ts, together with
                // the app id and the token id.
                String url = String.format("%s?app_id=%s&app_sign=%s&app_ts=%s&token=%s",
                        AppConfig.getInstance().getApiUrl("contact"), AppConfig.getInstance().getAppID(),
                        FEString.stringMD5(String.format("%s%s%s", AppContext.getAppContext().getCurrentUser().getTokenSecret(),
                                AppConfig.getInstance().getAppSecret(), appTimes)),
                        appTimes, AppContext.getAppContext().getCurrentUser().getTokenID());

                intent.putExtra("url", url);
                startActivity(intent);
                popupWindowMenu.dismiss();
                break;
        }
    }

    @Override
    public void onLoginSuccess() {
        Log.d("kc", "视频登录成功");
        // Message 0 is delayed by 2500 ms so that node callbacks can fill nodeIDList before
        // videoHandler reads it. The dialog is dismissed and shown again to change its text.
        isLoginSuccess = true;
        videoHandler.sendEmptyMessageDelayed(0, 2500);
        progressDialog.dismiss();
        progressDialog.setMessage("接收视频数据中...");
        progressDialog.show();
    }

    @Override
    public void onLoginFail(int iErrorText) {
        // Sends the same message as a -1 login id: the dialog is dismissed and a login-failure
        // toast is shown.
        videoHandler.sendEmptyMessage(1);
    }

    @Override
    public void onPresetInfoData(PresetInfo presetInfo) {

    }

    @Override
    public void onCruiseInfoData(PlatCruiseInfo platCruiseInfo) {

    }

    @Override
    public void onConfigMsgResultData(ConfigMsgResult configMsgResult) {

    }

    @Override
    public void onListMsgInfo(ListMsgInfo listmsginfo) {
        // Node info arrives one callback at a time and builds up in nodeIDList until message 0
        // reads it.
        Log.d("kc", "HomeActivity onListMsgInfo nodeID = " + listmsginfo.mNodeinfo.NodeID + "   NodeType = " + listmsginfo.mNodeinfo.NodeType);
        // Only nodes whose NodeType is 3 are kept as video channels.
        if (3 == listmsginfo.mNodeinfo.NodeType) {
            nodeIDList.add(String.valueOf(listmsginfo.mNodeinfo.NodeID));
        }
    }

    @Override
    public void onManagerServerDisconnect() {

    }

    @Override
    public void onRequestLiveResult(int isuccess, int ierrorcode, int ulStreamID, int ulNodeID) {

    }

    @Override
    public void onPlaybackSearchResult(int isearchstate, int ihasdatastate) {

    }

    @Override
    public void onAudioData(int iNodeID, byte[] data, int frameLen, long timeStamp, int iSampleRateInHz, int b8BitWidth, int bMono, int encodeType) {

    }

    @Override
    public void onVideoData(int iNodeID, byte[] data, int frameLen, long timeStamp, boolean isKeyFrame, int width, int height, int frameIndex, int encodeType, boolean frameType) {
        // Video frames on this screen are only logged.
        Log.d("kc", "Home onVideoData");
    }

    @Override
    public void onNodeInfoDataReceivedCompleted() {

    }

    @Override
    public void onPlaybackPlayEnd() {

    }

    @Override
    public void onStartTalkSuccess() {

    }

    @Override
    public void onUpdateLogInfo(String s) {

    }

    /**
     * 更新轮播广告
     */
    @SuppressLint("HandlerLeak")
    private Handler updateHandler = new Handler() {
        // Created while the activity is constructed on the main thread, so ViewPagerTask can post
        // its ticks here from the scheduler thread. The pager then moves to the index the task
        // computed.
        @Override
        public void handleMessage(Message msg) {
            // 设置viewPager的当前项
            newsViewPager.setCurrentItem(scrollPosition);
        }
    };
}
