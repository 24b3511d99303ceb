/*
 * Logs into a cloud video platform through PlatClientSDK and shows up to 16 camera nodes as live
 * streams in a 4x4 grid of players, laid out as 1, 4, 9 or 16 windows, with pan, tilt, zoom, focus
 * and iris buttons for the single view. Node IDs come from the intent or, after a host switch,
 * from onListMsgInfo callbacks collected for three seconds after onLoginSuccess. A node's position
 * in nodeIDList is the shared key: it indexes the stream slot in streamIDList and the picker state
 * in videoChannelList, and it maps to a player window through fixed tables. livePlay requests one
 * stream per position, onRequestLiveResult starts or marks the matching window, and onVideoData
 * sends each frame to the window for its node. Layout changes go through videoSwitch and
 * videoStartOrStop, which stop the old streams and start the new set, so startChannelCount,
 * selectVideoIndex and isSingleStart must match what is on screen.
 */
package com.app.cxirui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.app.cxirui.R;
import com.app.cxirui.adapter.BaseRecycleViewHolderView;
import com.app.cxirui.adapter.HomeHostsAdapter;
import com.app.cxirui.adapter.VideoChannelAdapter;
import com.app.cxirui.entity.HostList;
import com.app.cxirui.logic.HomeHttpLogic;
import com.app.cxirui.utils.LogUtils;
import com.app.cxirui.utils.SimpleDividerItemDecoration;
import com.app.cxirui.video.StoragePath;
import com.beldevo.network.CFrameData;
import com.beldevo.network.VideoPlayer;
import com.beldevo.network.VideoViewCallback;
import com.beldevo.sdk.network.ConfigMsgResult;
import com.beldevo.sdk.network.ListMsgInfo;
import com.beldevo.sdk.network.PlatClientCallback;
import com.beldevo.sdk.network.PlatClientSDK;
import com.beldevo.sdk.network.PlatCruiseInfo;
import com.beldevo.sdk.network.PresetInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import sccp.fecore.base.FEJson;
import sccp.fecore.base.FELog;
import sccp.fecore.http.FEHttpContent;
import sccp.fecore.http.FEHttpRequest;
import sccp.fecore.notify.FEMessageQueue;

/**
 * Registered in onCreate as the SDK callback and in initVideoPlayer as the callback of each
 * player, so the overrides below receive login, node-list, stream-result, frame and capture
 * events. It also handles clicks on the layout buttons, the host name and the return button.
 */
public class VideoActivity extends BaseActivity implements VideoViewCallback ,PlatClientCallback,View.OnClickListener{

    private TextView hostNameTextView;
    private ProgressDialog progressDialog;

    /**
     * Task ID under which HomeHttpLogic.getHostList runs on this screen's message queue; the reply
     * arrives in getHostListHandler.
     */
    private static final String hostListTaskID = "video_get_host_list";
    /**
     * Row patterns for videoParentVisibility, one letter per grid row from the top, with T for
     * visible and F for gone: TTTT fits the 16-view, TTTF the 9-view, TTFF the 4-view and TFFF the
     * single view.
     */
    private static final String TTTT = "TTTT";
    private static final String TTTF = "TTTF";
    private static final String TFFF = "TFFF";
    private static final String TTFF = "TTFF";
    /**
     * Copied from StoragePath.m_iScreenWidth in initView; it sizes the square video area and the
     * speed spinner.
     */
    private int screenWidth;

    /**
     * Action of the local broadcast that logout sends when errorCode receives 0x03.
     */
    private static final String VIDEO_LOGOUT = "video_logout";
    /**
     * 最多监控通道数
     */
    private static final int VIDEO_COUNT = 16;
    /**
     * Picker state for each node position, built by initVideoChannelState: 1 selected, 2
     * selectable, 3 disabled. It backs videoChannelAdapter, so every change needs
     * notifyDataSetChanged.
     */
    private List<Integer> videoChannelList;
    private VideoChannelAdapter videoChannelAdapter;
    /**
     * videoHomeView is the screen content and the anchor for showing the popup; videoChannelView
     * is the popup content that holds channelGridView.
     */
    private View videoHomeView,videoChannelView;
    private GridView channelGridView;
    private PopupWindow popupWindowChannel;
    private RelativeLayout popupParentRelativeLayout;

    /**
     * 云视频账号信息
     * */
    private String videoAccount,videoPassword,videoHost,videoPort;

    /**
     * Shared instance from PlatClientSDK.getInstance. Every login, stream and PTZ call goes
     * through it, and it is null only when that call returns null.
     */
    private PlatClientSDK m_iPlatClientSDK = null;
    /**
     * Speed picker for PTZ commands. Its items are the strings 1 to 8, and PTZResponse reads the
     * selected one.
     */
    private Spinner m_spSpeed = null;
    private ArrayList<String> m_SpeedList = null;

    //方向控制常量
    public static final int UP = 0x101;//上
    public static final int DOWN = 0x102;//下
    public static final int LEFT = 0x103;//左
    public static final int RIGHT = 0x104;//右
    public static final int LEFT_UP = 0x105;//左上
    public static final int LEFT_DOWN = 0x106;//左下
    public static final int RIGHT_UP = 0x107;//右上
    public static final int RIGHT_DOWN = 0x108;//右下

    public static final int FOCUS_ADD = 0x109;//焦距+
    public static final int FOCUS_SUB = 0x10A;//焦距-
    public static final int ZOOM_ADD = 0x10B;//变倍+
    public static final int ZOOM_SUB = 0x10C;//变倍-
    public static final int APERTURE_ADD = 0x10D;//光圈+
    public static final int APERTURE_SUB = 0x10E;//光圈-
    /**
     * 存放视频窗口
     * */
    private VideoPlayer[] videoPlayerList;
    /**
     * videoParentLinearLayoutList holds the four row layouts toggled by setParentVisibility.
     * videoLinearLayoutList holds the 16 cells, and cell row*4+col carries
     * videoPlayerList[row*4+col].
     */
    private LinearLayout[] videoParentLinearLayoutList,videoLinearLayoutList;
    /**
     * Tables filled once in onCreate and read by fixed index in videoStartOrStop. indexPlayList
     * holds node positions to pass to livePlay; indexVideoList holds window indexes to show, hide
     * or stop.
     */
    private ArrayList<Integer[]> indexPlayList = new ArrayList<>();
    private ArrayList<Integer[]> indexVideoList = new ArrayList<>();

    /**
     * Node position shown in window 0 in the single view, and the picker entry marked 1. The 4, 9
     * and 16 buttons set it back to 0 after switching.
     */
    private int selectVideoIndex = 0;

    /**
     * True in the single view. It decides whether frames and stream results go to window 0 and
     * whether the PTZ buttons react.
     */
    private boolean isSingleVideo = true;
    /**
     * Node IDs as strings, one per position. initVideoChannelState parses entries 0 to 15, so the
     * list must hold 16 entries by then; after a host login mHandler pads it with -999 to reach
     * that length.
     */
    private ArrayList<String> nodeIDList;//节点信息列表
    /**
     * Host records passed in by the intent or loaded by getHostListHandler. While this is null,
     * tapping the host name fetches them first.
     */
    private List<HostList> hostsList;
    private String hostName;
    /**
     * Created with the activity on the main thread, so its messages run there. Message 0 is the
     * delayed start after a host login, 1 a failed login, and 2 and 3 capture results.
     */
    Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                // Sent by onLoginSuccess three seconds after login. By then onListMsgInfo has
                // filled the fresh nodeIDList, and this case rebuilds every per-position structure
                // from it and starts the single view on node 0.
                case 0:
                    // Pads to 16 entries because later code reads positions up to 15. Example:
                    // with 5 nodes received, positions 5 to 15 get -999, which marks them disabled
                    // in the picker and makes livePlay store -999 without a request.
                    if(nodeIDList.size() < VIDEO_COUNT) {
                        Log.d("kc","Video nodeIDList size no 16");
                        int index = nodeIDList.size();
                        for( int i = index; i < VIDEO_COUNT; i++)
                            nodeIDList.add("-999");
                    }
                    Log.d("kc","nodeIDList.toString() = " + nodeIDList.toString());
                    progressDialog.dismiss();
                    // Stream slots are reset before livePlay(0) writes slot 0. The picker states
                    // and adapter are rebuilt because the node list has changed.
                    initStreamIDList();
                    initVideoChannelState();
                    videoChannelAdapter = new VideoChannelAdapter(mContext,videoChannelList);
                    channelGridView.setAdapter(videoChannelAdapter);
                    //初始化视频通道信息
                    selectVideoIndex = 0;
                    // Returns to the single view on node 0 with isSingleStart at 0, so
                    // onRequestLiveResult, not onVideoData, starts window 0 for this stream.
                    isSingleVideo = true;
                    isSingleStart = 0;
                    startChannelCount = 1;
                    progressDialog.setMessage("开启视频监控中...");
                    progressDialog.show();
                    // Only node 0 is requested; the other positions wait for a layout switch.
                    livePlay(0);
                    break;
                case 1://登录失败
                    progressDialog.dismiss();
                    Toast.makeText(mContext, "登录失败", Toast.LENGTH_SHORT).show();
                    break;
                case 2://抓拍成功
                    Toast.makeText(mContext, "抓图成功", Toast.LENGTH_SHORT).show();
                    break;
                case 3://抓拍失败
                    Toast.makeText(mContext, "抓图失败", Toast.LENGTH_SHORT).show();
                    break;
                case 4://搜索失败
                    Toast.makeText(mContext, "搜索失败", Toast.LENGTH_SHORT).show();
                    break;

                case 5://搜索成功，有数据
                    Toast.makeText(mContext, "搜索成功，有录像回放数据", Toast.LENGTH_SHORT).show();
                    break;

                case 6://搜索成功，通道无录像回放数据
                    Toast.makeText(mContext, "搜索成功，通道无录像回放数据", Toast.LENGTH_SHORT).show();
                    break;

                case 9:
                    Toast.makeText(mContext, "管理服务器连接断开", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


    /**
     * Login handle passed to every SDK call. It comes from the intent at first and later from
     * Login in the host sheet, where -1 means failure.
     */
    private int m_iLoginID = 0;
    /**
     * Channel-switch state in the single view. 0: window 0 shows the stream started through
     * onRequestLiveResult. 1: the picker has asked for another node and no frame has arrived yet.
     * 2: onVideoData has started window 0 for that node.
     */
    private int isSingleStart = 0;
    /**
     * Current layout size, always 1, 4, 9 or 16. videoSwitch compares against it before changing
     * the layout and updates it afterwards.
     */
    private int startChannelCount = 1;
    /**
     * Node ID of the last stream that livePlay started without error.
     */
    private int m_iLiveChannelNodeID = -1;
    /**
     * Stream ID per node position, not per window, as returned by LivePlay. -999 means no stream;
     * for nodes with IDs of 0 or less the node ID itself is stored.
     */
    private Integer[] streamIDList;
    @Override
    protected void onDestroy()
    {
        // Stops the queue, drops pending handler messages, closes all 16 stream slots and ends the
        // SDK session.
        super.onDestroy();
        FEMessageQueue.stopMessageQueue(queueName);
        // A login success's delayed start (message 0) must not run after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        closeAllVideo();
        if(m_iPlatClientSDK != null)
        {
            Log.d("kc","注销");
            m_iPlatClientSDK.LogOut();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters. The SDK callback is set before any request; initView needs
        // nodeIDList for the picker; initVideoPlayer must run before initVideoLinearLayout adds
        // the players to cells; the stream slots must exist before livePlay(0) writes slot 0.
        super.onCreate(savedInstanceState);
        // The queue carries the host-list request of the host switch; it is stopped in onDestroy.
        FEMessageQueue.startMessageQueue(queueName);
        mContext = this;
        WindowManager wm = getWindowManager();
        // The display size is stored where initVideoPlayer reads it for each player's layout.
        StoragePath.m_iScreenWidth = wm.getDefaultDisplay().getWidth();
        StoragePath.m_iScreenHeight = wm.getDefaultDisplay().getHeight();
        if(m_iPlatClientSDK == null)
        {
            m_iPlatClientSDK = PlatClientSDK.getInstance(mContext);
            // Without an SDK instance the method returns before any view is set, so the screen
            // stays empty.
            if (m_iPlatClientSDK == null) {
                System.out.println("------------m_iPlatClientSDK is null-------------");
                return;
            }
            m_iPlatClientSDK.SetCallback(this);
        }

        // The port is read from the extra named videoPost and is parsed only when switching hosts.
        m_iLoginID  = getIntent().getExtras().getInt("m_iLoginID");
        nodeIDList    = getIntent().getStringArrayListExtra("nodeIDList");
        hostsList = (List<HostList>) getIntent().getSerializableExtra("hostsList");
        hostName = getIntent().getExtras().getString("host_name");
        videoAccount = getIntent().getExtras().getString("videoAccount");
        videoPassword = getIntent().getExtras().getString("videoPassword");
        videoHost = getIntent().getExtras().getString("videoHost");
        videoPort = getIntent().getExtras().getString("videoPost");
        // nodeIDList must be non-null here and hold at least 16 entries, because the channel state
        // built in initView parses positions 0 to 15.
        Log.d("kc","nodeIDList = " + nodeIDList.toString());

        initProgressDialog();
        initView();

        initVideoPlayer();

        initVideoLinearLayout();
        //初始化视频播放索引
        initVideoIndex();

        //初始化播放视频索引list
        initPlayIndex();

        initStreamIDList();

        // The dialog stays up until onRequestLiveResult or errorCode dismisses it.
        progressDialog.setMessage("开启视频监控中...");
        progressDialog.show();

        livePlay(0);
    }

    /**
     * 初始化视频播放流索引
     *
     */
    private void initStreamIDList() {
        // Every slot starts at -999, the same value stopIndexVideo writes back after closing a
        // slot.
        streamIDList = new Integer[VIDEO_COUNT];
        for( int i = 0; i < VIDEO_COUNT; i++)
            streamIDList[i] = -999;
    }


    /**
     * 视频动态切换索引列表初始化
     */
    private void initVideoIndex() {
        // Window sets for layout changes, numbered as grid cells (row*4+col). Entries 0 to 2 are
        // the windows added when growing from the single view to 4, 9 and 16. Entries 3 and 4 are
        // those added from 4 to 9 and to 16, and entry 5 those added from 9 to 16. Entries 6 to 8
        // are the full 4-, 9- and 16-window sets, and entry 9 is window 0 alone. Example: the
        // 4-view is the top-left 2x2 block, windows 0, 1, 4 and 5.
        Integer[] index_0 = {1,4,5};
        indexVideoList.add(index_0);

        Integer[] index_1 = {1,2,4,5,6,8,9,10};
        indexVideoList.add(index_1);

        Integer[] index_2 = {1,2,3,4,5,6,7,8,9,10,11,12,13,14,15};
        indexVideoList.add(index_2);

        Integer[] index_3 = {2,6,8,9,10};
        indexVideoList.add(index_3);

        Integer[] index_4 = {2,3,6,7,8,9,10,11,12,13,14,15};
        indexVideoList.add(index_4);

        Integer[] index_5 = {3,7,11,12,13,14,15};
        indexVideoList.add(index_5);

        Integer[] index_6 = {0,1,4,5};
        indexVideoList.add(index_6);

        Integer[] index_7 = {0,1,2,4,5,6,8,9,10};
        indexVideoList.add(index_7);

        Integer[] index_8 = {0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15};
        indexVideoList.add(index_8);

        Integer[] index_9 = {0};
        indexVideoList.add(index_9);
    }

    /**
     * 初始化播放视频索引list
     */
    private void initPlayIndex() {
        // Node position sets passed to livePlay. Entries 0 to 2 are positions 1-3, 1-8 and 1-15,
        // used when node 0 already plays in the single view. Entries 6, 3 and 4 are positions 0-3,
        // 0-8 and 0-15 for full 4-, 9- and 16-views, and entry 5 is position 0 alone.
        // stopIndexVideo uses only their length and, for logging, their values.
        Integer[] index_0 = {1,2,3};
        indexPlayList.add(index_0);

        Integer[] index_1 = {1,2,3,4,5,6,7,8};
        indexPlayList.add(index_1);

        Integer[] index_2 = {1,2,3,4,5,6,7,8,9,10,11,12,13,14,15};
        indexPlayList.add(index_2);

        Integer[] index_3 = {0,1,2,3,4,5,6,7,8};
        indexPlayList.add(index_3);


        Integer[] index_4 = {0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15};
        indexPlayList.add(index_4);

        Integer[] index_5 = {0};
        indexPlayList.add(index_5);

        Integer[] index_6 = {0,1,2,3};
        indexPlayList.add(index_6);

    }

    /**
     * 初始化画面显示窗体
     */
    private void initVideoLinearLayout() {
        // Cell layouts are looked up by resource name, 1-based: row i+1 is
        // video_{i+1}_LinearLayout and its cell j+1 is video_{i+1}_{j+1}_LinearLayout. Example:
        // i=1, j=2 finds video_2_3_LinearLayout and puts player 6 in it.
        videoParentLinearLayoutList = new LinearLayout[4];
        videoLinearLayoutList = new LinearLayout[VIDEO_COUNT];
        for (int i = 0; i < 4; i++) {
            LinearLayout parentLinearLayout = (LinearLayout) findViewById(mContext.getResources().getIdentifier(String.format("video_%d_LinearLayout", i + 1), "id", context.getPackageName()));
            videoParentLinearLayoutList[i] = parentLinearLayout;

            for (int j = 0; j < 4; j++) {
                LinearLayout itemLinearLayout = (LinearLayout) findViewById(mContext.getResources().getIdentifier(String.format("video_%d_%d_LinearLayout", i + 1, j + 1), "id", context.getPackageName()));
                // Each player is attached to exactly one cell. Later code only toggles cell and
                // row visibility and never moves a player.
                itemLinearLayout.addView(videoPlayerList[i * 4 + j]);
                videoLinearLayoutList[i * 4 + j] = itemLinearLayout;
            }
        }
    }

    private void initVideoPlayer() {
        // All 16 players are created up front. A null from getVideoView is kept in the array;
        // videoPlayData and closeLiveVideo check for it.
        videoPlayerList = new VideoPlayer[VIDEO_COUNT];
        for (int i = 0; i < VIDEO_COUNT; i++) {
            VideoPlayer videoPlayer = VideoPlayer.getVideoView(mContext);
            if (videoPlayer!=null){
                videoPlayer.setCallback(this);
                videoPlayer.setDropState(true);
                videoPlayer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                videoPlayer.SetupLayout("没有权限", StoragePath.m_iScreenWidth, StoragePath.m_iScreenHeight);
            }

            videoPlayerList[i] = videoPlayer;

        }
    }

    private void initProgressDialog() {
        // One dialog is reused for every wait, and only its message changes. Because it is
        // cancelable, the user can dismiss it before a result arrives.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("数据加载中...");
    }

    /**
     * 初始化监控通道状态
     * 1：当前选中通道
     * 2: 其他可用通道
     * 3：禁用
     */
    private void initVideoChannelState() {
        // Maps each node position to a picker state. Example: IDs {12, -999, 7, ...} give {1, 3,
        // 2, ...}. A negative ID disables the entry, while 0 counts as enabled even though
        // livePlay requests only IDs above 0. If position 0 is negative, no entry is marked
        // selected.
        videoChannelList = new ArrayList<>();
        for (int i = 0; i < VIDEO_COUNT; i++) {
            if(Integer.parseInt(nodeIDList.get(i)) < 0)
                videoChannelList.add(3);
            else
            {
                if(i == 0)
                    videoChannelList.add(1);
                else
                    videoChannelList.add(2);
            }
        }
    }

    private void initView() {
        // The video area is a square as wide as the screen and holds the four grid rows.
        screenWidth = StoragePath.m_iScreenWidth;
        videoHomeView = getLayoutInflater().inflate(R.layout.activity_video, null);
        setContentView(videoHomeView);
        hostNameTextView = (TextView) findViewById(R.id.video_select_host_TextView);
        hostNameTextView.setText(hostName);
        LinearLayout videoLinearLayout = (LinearLayout) findViewById(R.id.video_LinearLayout);
        videoLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth));
        Button videoChannelButton_1 = (Button) findViewById(R.id.video_channel_1_Button);
        Button videoChannelButton_4 = (Button) findViewById(R.id.video_channel_4_Button);
        Button videoChannelButton_9 = (Button) findViewById(R.id.video_channel_9_Button);
        Button videoChannelButton_16 = (Button) findViewById(R.id.video_channel_16_Button);
        Button returnButton = (Button) findViewById(R.id.finish_Button);
        //通道选择界面
        videoChannelView = getLayoutInflater().inflate(R.layout.popupwindow_video_channel, null);
        popupParentRelativeLayout = (RelativeLayout) videoChannelView.findViewById(R.id.item_parent_RelativeLayout);
        channelGridView = (GridView) videoChannelView.findViewById(R.id.popup_video_channel_GridView);

        // Full-screen popup for choosing the single-view channel. videoSwitch shows it when the 1
        // button is pressed while already in the single view. It is focusable with outside touch
        // enabled, so a tap outside it closes it.
        popupWindowChannel = new PopupWindow(this);
        popupWindowChannel.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindowChannel.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindowChannel.setBackgroundDrawable(new BitmapDrawable());
        popupWindowChannel.setFocusable(true);
        popupWindowChannel.setOutsideTouchable(true);
        popupWindowChannel.setContentView(videoChannelView);
        popupWindowChannel.setClippingEnabled(false);


        // The picker is built here from the intent's node list and rebuilt in mHandler after a
        // host login.
        initVideoChannelState();

        videoChannelAdapter = new VideoChannelAdapter(mContext,videoChannelList);
        channelGridView.setAdapter(videoChannelAdapter);
        channelGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Disabled entries and the current channel are ignored. Otherwise window 0 and the
                // old node's stream slot at selectVideoIndex are closed before selectVideoIndex
                // moves, because closeLiveVideo looks up the slot by that index.
                if(videoChannelList.get(position) != 3) {
                    if(selectVideoIndex != position) {
                        popupWindowChannel.dismiss();
                        videoChannelList.set(selectVideoIndex, 2);
                        videoChannelList.set(position, 1);
                        videoChannelAdapter.notifyDataSetChanged();
                        closeLiveVideo(0,selectVideoIndex);
                        selectVideoIndex = position;
                        // Setting isSingleStart to 1 makes onRequestLiveResult skip window 0. The
                        // first frame in onVideoData then starts it with the new node's channel
                        // ID.
                        isSingleStart = 1;
                        progressDialog.setMessage("视频通道切换中...");
                        progressDialog.show();
                        livePlay(position);
                    }
                }
            }
        });

        // Height in pixels for the speed spinner's layout params.
        int itextheight = 160;



        //方向左上
        Button btnLeftUp = (Button)findViewById(R.id.left_up_Button);
        // Each PTZ button carries its command constant as a tag, and mTouchClick reads it on press
        // and release.
        btnLeftUp.setTag(LEFT_UP);
        btnLeftUp.setOnTouchListener(mTouchClick);

        //方向上
        Button btnUp = (Button)findViewById(R.id.up_Button);
        btnUp.setTag(UP);
        btnUp.setOnTouchListener(mTouchClick);

        //方向右上
        Button btnRightUp = (Button)findViewById(R.id.right_up_Button);
        btnRightUp.setTag(RIGHT_UP);
        btnRightUp.setOnTouchListener(mTouchClick);

        //方向左
        Button btnLeft = (Button)findViewById(R.id.left_Button);
        btnLeft.setTag(LEFT);
        btnLeft.setOnTouchListener(mTouchClick);

        //停止
        Button btnStop = (Button)findViewById(R.id.select_Button);
        // The center button sends only the release command, because PTZTouch ignores the tag when
        // bDown is false.
        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PTZTouch(0,false);
            }
        });

        //方向右
        Button btnRight = (Button)findViewById(R.id.right_Button);
        btnRight.setTag(RIGHT);
        btnRight.setOnTouchListener(mTouchClick);

        //方向左下
        Button btnLeftDown = (Button)findViewById(R.id.left_down_Button);
        btnLeftDown.setTag(LEFT_DOWN);
        btnLeftDown.setOnTouchListener(mTouchClick);

        //方向下
        Button btnDown = (Button)findViewById(R.id.down_Button);
        btnDown.setTag(DOWN);
        btnDown.setOnTouchListener(mTouchClick);

        //方向右下
        Button btnRightDown= (Button)findViewById(R.id.right_down_Button);
        btnRightDown.setTag(RIGHT_DOWN);
        btnRightDown.setOnTouchListener(mTouchClick);

        //焦距+
        Button btnAddFocus = (Button)findViewById(R.id.add_focus_Button);
        btnAddFocus.setTag(FOCUS_ADD);
        btnAddFocus.setOnTouchListener(mTouchClick);

        //焦距-
        Button btnMinusFocus = (Button)findViewById(R.id.minus_focus_Button);
        btnMinusFocus.setTag(FOCUS_SUB);
        btnMinusFocus.setOnTouchListener(mTouchClick);

        //变倍+
        Button btnAddZoom = (Button)findViewById(R.id.add_zoom_Button);
        btnAddZoom.setTag(ZOOM_ADD);
        btnAddZoom.setOnTouchListener(mTouchClick);

        //变倍-
        Button btnMinusZoom = (Button)findViewById(R.id.minus_zoom_Button);
        btnMinusZoom.setTag(ZOOM_SUB);
        btnMinusZoom.setOnTouchListener(mTouchClick);

        //光圈+
        Button btnAddIris = (Button)findViewById(R.id.add_iris_Button);
        btnAddIris.setTag(APERTURE_ADD);
        btnAddIris.setOnTouchListener(mTouchClick);

        //光圈-
        Button btnMinusIris = (Button)findViewById(R.id.minusiris_Button);
        btnMinusIris.setTag(APERTURE_SUB);
        btnMinusIris.setOnTouchListener(mTouchClick);

        // The spinner is a quarter of the screen width minus 30 pixels wide, placed at x equal to
        // that width and y = 520. Example: (1080 - 30) / 4 = 262.
        int iSpinnerWidth = (screenWidth - 30) / 4;
        m_spSpeed = new Spinner(this);
        m_spSpeed.setLayoutParams(new AbsoluteLayout.LayoutParams(iSpinnerWidth,itextheight,iSpinnerWidth,520));


        // Speeds 1 to 8 as strings; PTZResponse parses the selected string back to an int.
        m_SpeedList = new ArrayList<>();
        for(int i = 0; i < 8;i++)
        {
            m_SpeedList.add(String.valueOf(i + 1));
        }

        ArrayAdapter iSpeedAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item,m_SpeedList);
        iSpeedAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        m_spSpeed.setAdapter(iSpeedAdapter);


        // The four layout buttons, the host name and the return button are all handled in onClick.
        videoChannelButton_1.setOnClickListener(this);
        videoChannelButton_4.setOnClickListener(this);
        videoChannelButton_9.setOnClickListener(this);
        videoChannelButton_16.setOnClickListener(this);
        hostNameTextView.setOnClickListener(this);
        returnButton.setOnClickListener(this);
    }

    private void logout() {
        // Sends the VIDEO_LOGOUT action through the local broadcast manager, which reaches
        // receivers inside this app's process only.
        Intent updateIntent = new Intent();
        updateIntent.setAction(VIDEO_LOGOUT);
        localBroadcastManager.sendBroadcast(updateIntent);
    }

    /**
     * 主机列表弹窗
     */
    private void bottomSheetDialog() {
        // A new bottom sheet is built on each call, but the adapter is created and filled only on
        // first use and reused afterwards with the rows it already has.
        final BottomSheetDialog dialog = new BottomSheetDialog(mContext);
        View hostsView = getLayoutInflater().inflate(R.layout.bottomsheet_hosts_list, null);
        RecyclerView hostsRecyclerView = (RecyclerView) hostsView.findViewById(R.id.item_hosts_ListView);
        hostsRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        if (homeHostsAdapter == null) {
            homeHostsAdapter = new HomeHostsAdapter();
            homeHostsAdapter.addDatas(hostsList);
        }
        homeHostsAdapter.setItemClickListener(new BaseRecycleViewHolderView.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Before logging in to the chosen host, every stream slot is closed, only the top
                // row stays visible and windows 1 to 15 are hidden. indexPlayList entry 2 holds 1
                // to 15 and is used here as window indexes. This matches the single view that
                // message 0 sets up later.
                closeAllVideo();
                videoParentVisibility(TFFF);
                Integer[] integers = indexPlayList.get(2);
                for(Integer integer : integers) {
                    videoLinearLayoutList[integer].setVisibility(View.GONE);
                }
                // The current session ends before Login. videoHost and videoPort are kept, and
                // only the account and password come from the chosen host.
                m_iPlatClientSDK.LogOut();

                videoAccount = hostsList.get(position).getVideoAccount();
                videoPassword = hostsList.get(position).getVideoPassword();
                Log.d("kc","videoActivity videoAccount = " + videoAccount);

                progressDialog.setMessage("登录视频监控中...");
                progressDialog.show();
                hostNameTextView.setText(String.format("%s", hostsList.get(position).getHostName()));
                if(m_iPlatClientSDK != null)
                {
                    // videoPort is parsed as the port. A non-numeric value throws here.
                    m_iLoginID = m_iPlatClientSDK.Login(videoHost, Integer.valueOf(videoPort), videoAccount, videoPassword);
                    // Only -1 is treated as failure here: the session is closed and message 1
                    // shows the failure toast. Any other value is kept as the new login handle.
                    Log.d("kc","m_iLoginID = " + m_iLoginID);
                    if (m_iLoginID == -1)
                    {
                        m_iPlatClientSDK.LogOut();
                        mHandler.sendEmptyMessage(1);
                    }
                }
                dialog.dismiss();
            }
        });

        hostsRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(mContext));
        hostsRecyclerView.setAdapter(homeHostsAdapter);

        dialog.setContentView(hostsView);
        dialog.show();
    }

    /**
     * 校验服务器返回数据结果
     *
     * @param jsonObject json对象
     * @return 是否成功
     */
    protected boolean checkGetResult(JSONObject jsonObject) {
        //判断是否存在错误状态
        if (null != jsonObject && jsonObject.has("code")) {
            // Codes -100/-101 (restricted), -9998/-9999 (login expired), 10000 (no such user) and
            // 10300 (locked) all close every activity and return to login. Any other non-zero code
            // shows the server's msg field and keeps the screen open.
            String code = FEJson.GetString(jsonObject, "code");
            switch (code) {
                case "0"://0 请求数据成功
                    return true;
                case "-100":
                case "-101":
                    Toast.makeText(mContext, "app功能受限", Toast.LENGTH_SHORT).show();
                    exitAllActivity();
                    breakToLogin();
                    return false;
                case "-9998":
                case "-9999":
                    Toast.makeText(mContext, "登录失效", Toast.LENGTH_SHORT).show();
                    exitAllActivity();
                    breakToLogin();
                    return false;
                case "10000":
                    Toast.makeText(mContext, "用户不存在", Toast.LENGTH_SHORT).show();
                    exitAllActivity();
                    breakToLogin();
                    return false;
                case "10300":
                    Toast.makeText(mContext, "用户被锁定", Toast.LENGTH_SHORT).show();
                    exitAllActivity();
                    breakToLogin();
                    return false;
                default:
                    Toast.makeText(context, FEJson.GetString(jsonObject, "msg"), Toast.LENGTH_SHORT).show();
                    return false;
            }
        } else {
            // Reached for a null object or one without a code field.
            Toast.makeText(context, "数据返回异常", Toast.LENGTH_SHORT).show();
            return false;
        }
    }


    /**
     * 错误消息
     */
    private void errorCode(int ierrorcode){
        // The dialog is dismissed first, so any error ends the wait. Only 0x03 does more than show
        // a toast: it broadcasts the logout and closes this screen.
        progressDialog.dismiss();
        switch(ierrorcode)
        {
            case 0x01:
                Toast.makeText(mContext, "未知错误", Toast.LENGTH_SHORT).show();
                break;
            case 0x02:
                Toast.makeText(mContext, "未初始化", Toast.LENGTH_SHORT).show();
                break;
            case 0x03:
                Toast.makeText(mContext, "登录失效", Toast.LENGTH_SHORT).show();
                logout();
                finish();
                break;
            case 0x04:
                Toast.makeText(mContext, "用户名密码不匹配", Toast.LENGTH_SHORT).show();
                break;
            case 0x05:
                Toast.makeText(mContext, "权限不足", Toast.LENGTH_SHORT).show();
                break;
            case 0x06:
                Toast.makeText(mContext, "网络连接服务器失败", Toast.LENGTH_SHORT).show();
                break;
            case 0x07:
                Toast.makeText(mContext, "用户不存在", Toast.LENGTH_SHORT).show();
                break;
            case 0x08:
                Toast.makeText(mContext, "用户锁定，不能使用", Toast.LENGTH_SHORT).show();
                break;
            case 0x09:
                Toast.makeText(mContext, "用户已登录", Toast.LENGTH_SHORT).show();
                break;
            case 0x0a:
                Toast.makeText(mContext, "磁盘空间不足", Toast.LENGTH_SHORT).show();
                break;
            case 0x0b:
                Toast.makeText(mContext, "节点网络断开", Toast.LENGTH_SHORT).show();
                break;
            case 0x0c:
                Toast.makeText(mContext, "节点不在线", Toast.LENGTH_SHORT).show();
                break;
            case 0x0d:
                Toast.makeText(mContext, "无效参数、参数不对", Toast.LENGTH_SHORT).show();
                break;
            case 0x0e:
                Toast.makeText(mContext, "该功能不支持", Toast.LENGTH_SHORT).show();
                break;
            case 0x0f:
                Toast.makeText(mContext, "设备忙", Toast.LENGTH_SHORT).show();
                break;
            case 0x10:
                Toast.makeText(mContext, "设备已经在播放现场流", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(mContext, "未知错误码", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    //监听云台控制控件的Touch事件
    private View.OnTouchListener mTouchClick = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touches send nothing unless the single view is active and window 0 is decoding.
            if(isSingleVideo) {
                // Index 0 is the only player shown in single view; it plays the selected channel.
                if(videoPlayerList[0].getDecodeState()) {
                    // ACTION_DOWN starts the action named by the tag and ACTION_UP stops it. Other
                    // actions, such as moves, send nothing.
                    int iTag = (int) v.getTag();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            PTZTouch(iTag, true);
                            break;
                        case MotionEvent.ACTION_UP:
                            PTZTouch(iTag, false);
                            break;
                    }
                }
            }
            // Returning false leaves the event to the button's own touch handling, so its pressed
            // state still works.
            return false;
        }
    };

    private void PTZTouch(int iTag,boolean bDown) {

        // Every release sends command 100, whatever the tag. A press maps the tag to a command: UP
        // to RIGHT_DOWN give 1 to 8, focus + and - give 10 and 9, zoom + and - give 12 and 11, and
        // iris + and - give 13 and 14. A tag not listed sends nothing.
        if(!bDown) {//松开
            PTZResponse(100,-1);

        } else {//按下
            switch (iTag) {
                case UP:
                    PTZResponse(1,-1);
                    break;
                case DOWN:
                    PTZResponse(2,-1);
                    break;
                case LEFT:
                    PTZResponse(3,-1);
                    break;
                case RIGHT:
                    PTZResponse(4,-1);
                    break;
                case LEFT_UP:
                    PTZResponse(5,-1);
                    break;
                case LEFT_DOWN:
                    PTZResponse(6,-1);
                    break;
                case RIGHT_UP:
                    PTZResponse(7,-1);
                    break;
                case RIGHT_DOWN:
                    PTZResponse(8,-1);
                    break;
                case FOCUS_ADD:
                    PTZResponse(10,-1);
                    break;
                case FOCUS_SUB:
                    PTZResponse(9,-1);
                    break;
                case ZOOM_ADD:
                    PTZResponse(12,-1);
                    break;
                case ZOOM_SUB:
                    PTZResponse(11,-1);
                    break;
                case APERTURE_ADD:
                    PTZResponse(13,-1);
                    break;
                case APERTURE_SUB:
                    PTZResponse(14,-1);
                    break;
            }
        }
    }

    public void PTZResponse(final int number,final int index) {
        if(m_iPlatClientSDK != null)
        {
            // Commands go to the channel of window 0. Nothing is sent while its channel ID is
            // below 0.
            int ID =videoPlayerList[0].GetChannelID();
            if(ID > -1) {

                // A spinner whose adapter has items starts at position 0, so the speed is 1 until
                // the user picks another. The value 4 is used only when there is no valid
                // selection.
                int iSpeed = 4;
                if(m_spSpeed.getSelectedItemPosition() >= 0 && m_spSpeed.getSelectedItemPosition() < m_SpeedList.size()) {
                    iSpeed = Integer.valueOf(m_SpeedList.get(m_spSpeed.getSelectedItemPosition()));
                }

                // With index 0 or more, number 105 goes to GotoPTZPreset and 110 or 111 to
                // PTZCruise, passing index; any other number sends nothing. PTZTouch always passes
                // -1, which takes the PtzControlOther path.
                if (index > -1) {
                    switch (number) {
                        case 105:
                            m_iPlatClientSDK.GotoPTZPreset(m_iLoginID, ID, index, iSpeed);
                            break;
                        case 110:
                            m_iPlatClientSDK.PTZCruise(m_iLoginID, ID, 110, index, iSpeed);
                            break;
                        case 111:
                            m_iPlatClientSDK.PTZCruise(m_iLoginID, ID, 111, index, iSpeed);
                            break;
                    }
                } else {
                    m_iPlatClientSDK.PtzControlOther(m_iLoginID, ID, number, iSpeed);
                }
            }
        }


    }


    /**
     * Requests the live stream of one node position and records its stream ID in the slot of the
     * same position. An empty entry sends nothing and leaves the slot unchanged. Parse errors and
     * out-of-range positions are caught by the outer catch.
     */
    private void livePlay(int position){
        try {
            if (m_iPlatClientSDK == null)
                return;
            if (nodeIDList.get(position).equals(""))//nodeID为空，不请求流
                ;
            else {
                int nodeid = Integer.valueOf(nodeIDList.get(position));
                //正常节点
                if(nodeid > 0) {
                    // A stream ID of 0 counts as failure: the code stops it, reads the SDK's last
                    // error and passes it to errorCode, which also dismisses the dialog.
                    int streamID = m_iPlatClientSDK.LivePlay(m_iLoginID, nodeid, 2);
                    Log.d("kc", "视频监控请求 m_iLoginID = " + m_iLoginID + " nodeid = " + nodeid + " position = " + position + "  m_ulStreamID = " + streamID);
                    streamIDList[position] = streamID;
                    if (streamID == 0) {
                        m_iPlatClientSDK.StopLivePlay(streamID);
                        int ierrorcode = m_iPlatClientSDK.GetLastError();
                        FELog.d("kc", "视频监控请求失败 realstream result,Nodeid:" + nodeid + ",play ret:" + 0 + ",errorid:" + ierrorcode);
                        errorCode(ierrorcode);
                    }

                    else
                        m_iLiveChannelNodeID = nodeid;
                } else {
                    // Node IDs of 0 or less, such as the -999 padding, are stored in the slot
                    // without a request.
                    streamIDList[position] = nodeid;
                }
            }

        } catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onCaptureRet(boolean bSucc, String msg) {
        // The result is passed to mHandler so that the toast is shown on the main thread.
        if(bSucc)
            mHandler.sendEmptyMessage(2);
        else
            mHandler.sendEmptyMessage(3);

    }

    /**
     * Frame-timing callbacks are not used by this screen.
     */
    @Override
    public void onDecodeFrameTime(boolean bKeyframe, long time, int iFrameIndex) {

    }

    @Override
    public void onLoginSuccess() {
        Log.d("kc","VideoActivity 视频登录成功");
        // Node entries reported through onListMsgInfo during the 3000 ms delay fill the fresh
        // empty list. Message 0 then pads it to 16, so nodes reported after that are dropped.
        mHandler.sendEmptyMessageDelayed(0,3000);
        nodeIDList = new ArrayList<>();
        progressDialog.dismiss();
        progressDialog.setMessage("接收视频数据中...");
        progressDialog.show();
    }

    @Override
    public void onLoginFail(int iErrorText) {
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public void onListMsgInfo(ListMsgInfo listMsgInfo) {
        // Entries are kept in arrival order, and that order fixes each node's position and
        // therefore its picker entry, stream slot and window.
        Log.d("kc","VideoActivity onListMsgInfo nodeID = " + listMsgInfo.mNodeinfo.NodeID + "   NodeType = " + listMsgInfo.mNodeinfo.NodeType);
        Log.d("kc","VideoActivity onListMsgInfo getnConnState = " + listMsgInfo.getnConnState());
        // Only nodes of type 3 are kept, up to 16.
        if(3 ==  listMsgInfo.mNodeinfo.NodeType && nodeIDList.size() < VIDEO_COUNT)
            nodeIDList.add(String.valueOf(listMsgInfo.mNodeinfo.NodeID));
    }

    /**
     * Playback search and playback-end events are not handled here.
     */
    @Override
    public void onPlaybackSearchResult(int isearchstate, int ihasdatastate) {

    }

    @Override
    public void onPlaybackPlayEnd() {

    }

    private void videoPlayData(int index, CFrameData mVideoFrameData) {
        // Frames whose bFrameType is false are dropped, and only frames with iFrameIndex 0 reach
        // the player.
        if (!mVideoFrameData.bFrameType)
            return;
        if(videoPlayerList[index] != null && mVideoFrameData.iFrameIndex == 0) {
            videoPlayerList[index].playVideoData(mVideoFrameData);
        }
    }
    @Override
    public void onVideoData(final int iNodeID, byte[] data, int iFrameLen, final long iVideoFrameTime, final boolean bFKFrame,int iVideoFrameWidth,int iVideoFrameHeight,int iFrameIndex,int iEncodeType,boolean bFrameType) {
        // Copies the first iFrameLen bytes into a new array so the frame object holds its own
        // data, along with its time, key-frame flag, node, size, index and encoding.
        final CFrameData mVideoFrameData = new CFrameData();
        mVideoFrameData.bFrameData = new byte[iFrameLen];
        System.arraycopy(data, 0, mVideoFrameData.bFrameData, 0, iFrameLen);
        mVideoFrameData.dwLowDateTime = iVideoFrameTime;
        mVideoFrameData.iFrameLen = iFrameLen;
        mVideoFrameData.isKeyFrame = bFKFrame;
        mVideoFrameData.iNodeID = iNodeID;
        mVideoFrameData.iFrameWidth = iVideoFrameWidth;
        mVideoFrameData.iFrameHeight = iVideoFrameHeight;
        mVideoFrameData.iFrameIndex = iFrameIndex;
        mVideoFrameData.iEncodeType = iEncodeType;
        mVideoFrameData.bFrameType = bFrameType;
        // In the single view every incoming frame goes to window 0 without checking its node ID.
        if(isSingleVideo)
        {
            // Handles the first frame after a picker switch. Window 0 is started and given the new
            // node's channel ID here because onRequestLiveResult skips it while isSingleStart is
            // not 0; setting the state to 2 prevents a repeat.
            if(isSingleStart == 1) {
                Log.d("kc","isSingleStart = " + isSingleStart);
                isSingleStart = 2;
                videoPlayerList[0].start();
                videoPlayerList[0].setChannelID(Integer.parseInt(nodeIDList.get(selectVideoIndex)));
                videoPlayerList[0].setPermissionDenied(false);

            }
            videoPlayData(0,mVideoFrameData);
        }
        else
        {
            // Frames are routed by finding the node ID's position in nodeIDList, compared as
            // strings, and mapping that position to a window. In the 4-view positions 0-3 go to
            // windows 0, 1, 4, 5; in the 9-view positions 0-8 go to 0, 1, 2, 4, 5, 6, 8, 9, 10; in
            // the 16-view position equals window. The first matching position wins, and frames
            // from nodes outside the layout are dropped.
            if(startChannelCount == 4) {
                if(String.valueOf(iNodeID).equals(nodeIDList.get(0)))
                    videoPlayData(0,mVideoFrameData);
                else if(String.valueOf(iNodeID).equals(nodeIDList.get(1)))
                    videoPlayData(1,mVideoFrameData);
                else if(String.valueOf(iNodeID).equals(nodeIDList.get(2)))
                    videoPlayData(4,mVideoFrameData);
                else if(String.valueOf(iNodeID).equals(nodeIDList.get(3)))
                    videoPlayData(5,mVideoFrameData);
            }else if(startChannelCount == 9) {
                if(String.valueOf(iNodeID).equals(nodeIDList.get(0)))
                    videoPlayData(0,mVideoFrameData);
                else if(String.valueOf(iNodeID).equals(nodeIDList.get(1)))
                    videoPlayData(1,mVideoFrameData);
                else if(String.valueOf(iNodeID).equals(nodeIDList.get(2)))
                    videoPlayData(2,mVideoFrameData);
                else if(String.valueOf(iNodeID).equals(nodeIDList.get(3)))
                    videoPlayData(4,mVideoFrameData);
                else if(String.valueOf(iNodeID).equals(nodeIDList.get(4)))
                    videoPlayData(5,mVideoFrameData);
                else if(String.valueOf(iNodeID).equals(nodeIDList.get(5)))
                    videoPlayData(6,mVideoFrameData);
                else if(String.valueOf(iNodeID).equals(nodeIDList.get(6)))
                    videoPlayData(8,mVideoFrameData);
                else if(String.valueOf(iNodeID).equals(nodeIDList.get(7)))
                    videoPlayData(9,mVideoFrameData);
                else if(String.valueOf(iNodeID).equals(nodeIDList.get(8)))
                    videoPlayData(10,mVideoFrameData);
            }else if(startChannelCount == 16) {
                if(String.valueOf(iNodeID).equals(nodeIDList.get(0)))
                    videoPlayData(0,mVideoFrameData);
                else if(String.valueOf(iNodeID).equals(nodeIDList.get(1)))
                    videoPlayData(1,mVideoFrameData);
                else if(String.valueOf(iNodeID).equals(nodeIDList.get(2)))
                    videoPlayData(2,mVideoFrameData);
                else if(String.valueOf(iNodeID).equals(nodeIDList.get(3)))
                    videoPlayData(3,mVideoFrameData);
                else if(String.valueOf(iNodeID).equals(nodeIDList.get(4)))
                    videoPlayData(4,mVideoFrameData);
                else if(String.valueOf(iNodeID).equals(nodeIDList.get(5)))
                    videoPlayData(5,mVideoFrameData);
                else if(String.valueOf(iNodeID).equals(nodeIDList.get(6)))
                    videoPlayData(6,mVideoFrameData);
                else if(String.valueOf(iNodeID).equals(nodeIDList.get(7)))
                    videoPlayData(7,mVideoFrameData);
                else if(String.valueOf(iNodeID).equals(nodeIDList.get(8)))
                    videoPlayData(8,mVideoFrameData);
                else if(String.valueOf(iNodeID).equals(nodeIDList.get(9)))
                    videoPlayData(9,mVideoFrameData);
                else if(String.valueOf(iNodeID).equals(nodeIDList.get(10)))
                    videoPlayData(10,mVideoFrameData);
                else if(String.valueOf(iNodeID).equals(nodeIDList.get(11)))
                    videoPlayData(11,mVideoFrameData);
                else if(String.valueOf(iNodeID).equals(nodeIDList.get(12)))
                    videoPlayData(12,mVideoFrameData);
                else if(String.valueOf(iNodeID).equals(nodeIDList.get(13)))
                    videoPlayData(13,mVideoFrameData);
                else if(String.valueOf(iNodeID).equals(nodeIDList.get(14)))
                    videoPlayData(14,mVideoFrameData);
                else if(String.valueOf(iNodeID).equals(nodeIDList.get(15)))
                    videoPlayData(15,mVideoFrameData);
            }
        }
    }

    /**
     * Audio, node-list completion, talk and server-disconnect events are not handled, so a server
     * disconnect shows nothing.
     */
    @Override
    public void onAudioData(int iNodeID, byte[] data, int frameLen, long timeStamp, int iSampleRateInHz, int b8BitWidth, int bMono, int encodeType) {

    }

    @Override
    public void onNodeInfoDataReceivedCompleted() {

    }

    @Override
    public void onStartTalkSuccess() {

    }

    @Override
    public void onManagerServerDisconnect() {

    }

    /**
     * Starts a window's player, sets the node as its channel ID (PTZResponse reads this from
     * window 0) and clears its permission-denied state.
     */
    private void videoStart(int index, int ulNodeID) {
        Log.d("kc","videoStart nodeID = " + ulNodeID + " index = " + index);
        videoPlayerList[index].start();
        videoPlayerList[index].setChannelID(ulNodeID);
        videoPlayerList[index].setPermissionDenied(false);
    }

    /**
     * Only marks the window as permission-denied; the player itself keeps running.
     */
    private void videoStop(int index) {
        videoPlayerList[index].setPermissionDenied(true);
    }


    @Override
    public void onRequestLiveResult(int iState, int iErrorId, int lStreamID, int ulNodeID) {
        // The dialog closes on every result, success or not.
        progressDialog.dismiss();
        Log.d("kc","onRequestLiveResult isuccess = " + iState + "   ierrorcode = " + iErrorId + " ulStreamID = " +lStreamID + " ulNodeID = " + ulNodeID);

        // An iState of 1 starts the node's window. In the single view this happens only when
        // isSingleStart is 0; after a picker switch, onVideoData starts the window on the first
        // frame instead.
        if(iState == 1) {
            if(isSingleVideo)
            {
                Log.d("kc","isSingleVideo = true videoStart nodeID = " + nodeIDList.get(selectVideoIndex) + " selectVideoIndex = " + selectVideoIndex);
                Log.d("kc","onRequestLiveResult isSingleStart = " + isSingleStart);
                if(isSingleStart != 0) {
                    Log.d("kc","isSingleStart != 0");
                }
                else {
                    videoPlayerList[0].start();
                    videoPlayerList[0].setChannelID(Integer.parseInt(nodeIDList.get(selectVideoIndex)));
                    videoPlayerList[0].setPermissionDenied(false);

                }
            }
            else {
                // Uses the same position-to-window mapping as onVideoData, with node IDs parsed to
                // int. A node outside the current layout starts nothing.
                if(startChannelCount == 4) {
                    if(ulNodeID == Integer.parseInt(nodeIDList.get(0)))
                        videoStart(0,ulNodeID);
                    else if(ulNodeID == Integer.parseInt(nodeIDList.get(1)))
                        videoStart(1,ulNodeID);
                    else if(ulNodeID == Integer.parseInt(nodeIDList.get(2)))
                        videoStart(4,ulNodeID);
                    else if(ulNodeID == Integer.parseInt(nodeIDList.get(3)))
                        videoStart(5,ulNodeID);
                } else if(startChannelCount == 9) {
                    if(ulNodeID == Integer.parseInt(nodeIDList.get(0)))
                        videoStart(0,ulNodeID);
                    else if(ulNodeID == Integer.parseInt(nodeIDList.get(1)))
                        videoStart(1,ulNodeID);
                    else if(ulNodeID == Integer.parseInt(nodeIDList.get(2)))
                        videoStart(2,ulNodeID);
                    else if(ulNodeID == Integer.parseInt(nodeIDList.get(3)))
                        videoStart(4,ulNodeID);
                    else if(ulNodeID == Integer.parseInt(nodeIDList.get(4)))
                        videoStart(5,ulNodeID);
                    else if(ulNodeID == Integer.parseInt(nodeIDList.get(5)))
                        videoStart(6,ulNodeID);
                    else if(ulNodeID == Integer.parseInt(nodeIDList.get(6)))
                        videoStart(8,ulNodeID);
                    else if(ulNodeID == Integer.parseInt(nodeIDList.get(7)))
                        videoStart(9,ulNodeID);
                    else if(ulNodeID == Integer.parseInt(nodeIDList.get(8)))
                        videoStart(10,ulNodeID);
                } else if(startChannelCount == 16) {
                    if(ulNodeID == Integer.parseInt(nodeIDList.get(0)))
                        videoStart(0,ulNodeID);
                    else if(ulNodeID == Integer.parseInt(nodeIDList.get(1)))
                        videoStart(1,ulNodeID);
                    else if(ulNodeID == Integer.parseInt(nodeIDList.get(2)))
                        videoStart(2,ulNodeID);
                    else if(ulNodeID == Integer.parseInt(nodeIDList.get(3)))
                        videoStart(3,ulNodeID);
                    else if(ulNodeID == Integer.parseInt(nodeIDList.get(4)))
                        videoStart(4,ulNodeID);
                    else if(ulNodeID == Integer.parseInt(nodeIDList.get(5)))
                        videoStart(5,ulNodeID);
                    else if(ulNodeID == Integer.parseInt(nodeIDList.get(6)))
                        videoStart(6,ulNodeID);
                    else if(ulNodeID == Integer.parseInt(nodeIDList.get(7)))
                        videoStart(7,ulNodeID);
                    else if(ulNodeID == Integer.parseInt(nodeIDList.get(8)))
                        videoStart(8,ulNodeID);
                    else if(ulNodeID == Integer.parseInt(nodeIDList.get(9)))
                        videoStart(9,ulNodeID);
                    else if(ulNodeID == Integer.parseInt(nodeIDList.get(10)))
                        videoStart(10,ulNodeID);
                    else if(ulNodeID == Integer.parseInt(nodeIDList.get(11)))
                        videoStart(11,ulNodeID);
                    else if(ulNodeID == Integer.parseInt(nodeIDList.get(12)))
                        videoStart(12,ulNodeID);
                    else if(ulNodeID == Integer.parseInt(nodeIDList.get(13)))
                        videoStart(13,ulNodeID);
                    else if(ulNodeID == Integer.parseInt(nodeIDList.get(14)))
                        videoStart(14,ulNodeID);
                    else if(ulNodeID == Integer.parseInt(nodeIDList.get(15)))
                        videoStart(15,ulNodeID);
                }
            }
        }
        else if(iErrorId == 5) {
            // With iErrorId 5 the node's window is marked permission-denied through videoStop,
            // using the same mapping. In the single view no branch applies and nothing changes,
            // and any other failure only closes the dialog.
            if(startChannelCount == 4) {
                if(ulNodeID == Integer.parseInt(nodeIDList.get(0)))
                    videoStop(0);
                else if(ulNodeID == Integer.parseInt(nodeIDList.get(1)))
                    videoStop(1);
                else if(ulNodeID == Integer.parseInt(nodeIDList.get(2)))
                    videoStop(4);
                else if(ulNodeID == Integer.parseInt(nodeIDList.get(3)))
                    videoStop(5);
            }
            else if(startChannelCount == 9) {
                if(ulNodeID == Integer.parseInt(nodeIDList.get(0)))
                    videoStop(0);
                else if(ulNodeID == Integer.parseInt(nodeIDList.get(1)))
                    videoStop(1);
                else if(ulNodeID == Integer.parseInt(nodeIDList.get(2)))
                    videoStop(2);
                else if(ulNodeID == Integer.parseInt(nodeIDList.get(3)))
                    videoStop(4);
                else if(ulNodeID == Integer.parseInt(nodeIDList.get(4)))
                    videoStop(5);
                else if(ulNodeID == Integer.parseInt(nodeIDList.get(5)))
                    videoStop(6);
                else if(ulNodeID == Integer.parseInt(nodeIDList.get(6)))
                    videoStop(8);
                else if(ulNodeID == Integer.parseInt(nodeIDList.get(7)))
                    videoStop(9);
                else if(ulNodeID == Integer.parseInt(nodeIDList.get(8)))
                    videoStop(10);
            } else if(startChannelCount == 16) {
                if(ulNodeID == Integer.parseInt(nodeIDList.get(0)))
                    videoStop(0);
                else if(ulNodeID == Integer.parseInt(nodeIDList.get(1)))
                    videoStop(1);
                else if(ulNodeID == Integer.parseInt(nodeIDList.get(2)))
                    videoStop(2);
                else if(ulNodeID == Integer.parseInt(nodeIDList.get(3)))
                    videoStop(3);
                else if(ulNodeID == Integer.parseInt(nodeIDList.get(4)))
                    videoStop(4);
                else if(ulNodeID == Integer.parseInt(nodeIDList.get(5)))
                    videoStop(5);
                else if(ulNodeID == Integer.parseInt(nodeIDList.get(6)))
                    videoStop(6);
                else if(ulNodeID == Integer.parseInt(nodeIDList.get(7)))
                    videoStop(7);
                else if(ulNodeID == Integer.parseInt(nodeIDList.get(8)))
                    videoStop(8);
                else if(ulNodeID == Integer.parseInt(nodeIDList.get(9)))
                    videoStop(9);
                else if(ulNodeID == Integer.parseInt(nodeIDList.get(10)))
                    videoStop(10);
                else if(ulNodeID == Integer.parseInt(nodeIDList.get(11)))
                    videoStop(11);
                else if(ulNodeID == Integer.parseInt(nodeIDList.get(12)))
                    videoStop(12);
                else if(ulNodeID == Integer.parseInt(nodeIDList.get(13)))
                    videoStop(13);
                else if(ulNodeID == Integer.parseInt(nodeIDList.get(14)))
                    videoStop(14);
                else if(ulNodeID == Integer.parseInt(nodeIDList.get(15)))
                    videoStop(15);
            }

        }
    }

    /**
     * Preset, cruise, config and log-info callbacks are not handled here.
     */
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
    public void onUpdateLogInfo(String s) {

    }

    /**
     * Each flag shows or hides one of the four rows, top to bottom. Hidden rows use GONE, so they
     * take no space in the square video area.
     */
    private void setParentVisibility(boolean isVisibility_0,boolean isVisibility_1,boolean isVisibility_2,boolean isVisibility_3) {
        if(isVisibility_0)
            videoParentLinearLayoutList[0].setVisibility(View.VISIBLE);
        else
            videoParentLinearLayoutList[0].setVisibility(View.GONE);

        if(isVisibility_1)
            videoParentLinearLayoutList[1].setVisibility(View.VISIBLE);
        else
            videoParentLinearLayoutList[1].setVisibility(View.GONE);

        if(isVisibility_2)
            videoParentLinearLayoutList[2].setVisibility(View.VISIBLE);
        else
            videoParentLinearLayoutList[2].setVisibility(View.GONE);

        if(isVisibility_3)
            videoParentLinearLayoutList[3].setVisibility(View.VISIBLE);
        else
            videoParentLinearLayoutList[3].setVisibility(View.GONE);
    }

    /**
     * 断开云视频连接
     */
    private void closeAllVideo() {
        // Loops over all 16 slots and pairs window i with stream slot i. nodeIDList is not read: a
        // new login empties it until its nodes have come.
        for (int i = 0; i < streamIDList.length; i++) {
            Log.d("kc","断开连接 streamID = " + streamIDList[i]);
            // Because all 16 windows and all 16 slots are covered, every player and every stream
            // is stopped, wherever the layout had drawn each node.
            closeLiveVideo(i,i);
        }
    }

    private void closeLiveVideo(int videoIndex,int streamIndex) {

        // The player's audio and recording are stopped and its permission-denied state is cleared
        // before the stream ends, and the player itself is stopped last. The slot value is not
        // reset here; stopIndexVideo writes -999 after each call.
        if(videoPlayerList[videoIndex] != null) {
            Log.d("kc","closeLiveVideo videoIndex = " + videoIndex);
            videoPlayerList[videoIndex].stopAudio();
            videoPlayerList[videoIndex].stopRecord();
            videoPlayerList[videoIndex].setPermissionDenied(false);
        }

        if(m_iPlatClientSDK != null) {
            Log.d("kc","closeLiveVideo streamIndex = " + streamIndex + " streamID = " + streamIDList[streamIndex]);
            // The slot value goes to StopLivePlay unchanged, including -999 for a slot that was
            // never started.
            m_iPlatClientSDK.StopLivePlay(streamIDList[streamIndex]);
        }

        if(videoPlayerList[videoIndex] != null) {
            videoPlayerList[videoIndex].stop();
        }
    }

    /**
     * 设置各行视频窗口的显示状态
     */
    private void videoParentVisibility(String rowsShown) {
        // An unknown pattern leaves all rows as they are.
        switch (rowsShown) {
            case TTTT:
                setParentVisibility(true,true,true,true);
                break;
            case TTTF:
                setParentVisibility(true,true,true,false);
                break;
            case TFFF:
                setParentVisibility(true,false,false,false);
                break;
            case TTFF:
                setParentVisibility(true,true,false,false);
                break;
        }
    }

    /**
     * 停止当前正在播放视频机位
     * @param listPlayIndex         要停止的播放列表索引
     * @param listVideoIndex        要隐藏的窗口索引
     * @param listStopVideoIndex    要关闭的视频索引
     */
    private void stopIndexVideo(int listPlayIndex,int listVideoIndex,int listStopVideoIndex) {
        // Hides the cells in indexVideo, then for i from 0 to indexPlay's length minus 1 closes
        // window indexStopVideo[i] together with stream slot i and clears the slot. indexStopVideo
        // needs at least as many entries as indexPlay. Example: stopIndexVideo(6,3,6), growing
        // from 4 to 9, closes windows 0, 1, 4, 5 with slots 0 to 3 and hides 2, 6, 8, 9, 10, which
        // startIndexVideo(3,3) then shows again.
        Integer[] indexPlay = indexPlayList.get(listPlayIndex);
        Integer[] indexVideo = indexVideoList.get(listVideoIndex);
        Integer[] indexStopVideo = indexVideoList.get(listStopVideoIndex);
        for(Integer integer : indexVideo) {
            videoLinearLayoutList[integer].setVisibility(View.GONE);
        }
        // Every caller passes a play set that starts at position 0, so slot i is position i. The
        // stop set lists windows in layout order, so each slot is closed together with the window
        // that showed its node.
        for (int i = 0; i < indexPlay.length; i++) {
            Log.d("kc"," 断开连接 streamID = " + streamIDList[indexPlay[i]] + " index = " + indexPlay[i]);
            closeLiveVideo(indexStopVideo[i],i);
            streamIDList[i] = -999;
        }
    }

    /**
     * 开始播放机位
     * @param listPlayIndex             视频播放列表
     * @param listVideoIndex            要显示的窗口索引
     */
    private void startIndexVideo(int listPlayIndex,int listVideoIndex) {
        // Shows the cells first, then requests each position's stream. The windows themselves are
        // started later in onRequestLiveResult as results arrive.
        Integer[] indexPlay = indexPlayList.get(listPlayIndex);
        Integer[] indexVideo = indexVideoList.get(listVideoIndex);
        for(Integer integer : indexVideo) {
            videoLinearLayoutList[integer].setVisibility(View.VISIBLE);
        }
        for (Integer integer : indexPlay) {
            livePlay(integer);
        }
    }

    /**
     * 视频开启关闭切换
     * @param switchCount       当前切换视频数量
     * @param count       切换前后视频数量之差
     * @param isSwitch    是否增加监控数量
     */
    private void videoStartOrStop(int switchCount,int count,boolean isSwitch) {
        // When growing with node 0 in window 0 and no picker switch pending, node 0's stream is
        // kept, and from the single view only positions 1 upward are added. From 4 or 9 the
        // current streams are stopped and all positions restarted, because a position's window
        // moves between layouts: position 2 is window 4 in the 4-view but window 2 in the 9-view.
        if(isSwitch) {
            if(selectVideoIndex == 0 && isSingleStart == 0) {
                if(startChannelCount == 1) {
                    if(switchCount == 4) {
                        videoParentVisibility(TTFF);
                        startIndexVideo(0,0);
                    } else if(switchCount == 9) {
                        videoParentVisibility(TTTF);
                        startIndexVideo(1,1);
                    } else if(switchCount == 16) {
                        videoParentVisibility(TTTT);
                        startIndexVideo(2,2);
                    }
                } else if (startChannelCount == 4) {
                    if(switchCount == 9) {
                        stopIndexVideo(6,3,6);
                        videoParentVisibility(TTTF);
                        startIndexVideo(3,3);
                    } else if(switchCount == 16) {
                        stopIndexVideo(6,4,6);
                        videoParentVisibility(TTTT);
                        startIndexVideo(4,4);
                    }
                } else if (startChannelCount == 9) {
                    stopIndexVideo(3,5,7);
                    videoParentVisibility(TTTT);
                    startIndexVideo(4,5);
                }
            } else {
                // Another node is in window 0, or a picker switch has happened: that stream is
                // closed and every position from 0 is requested for the new layout.
                Log.d("kc","非原始角标停止 m_ulStreamID = " + streamIDList[selectVideoIndex] + " nodeID = " + nodeIDList.get(selectVideoIndex) + " selectVideoIndex = " + selectVideoIndex);
                closeLiveVideo(0,selectVideoIndex);
                // The switch is over once the layout grows, so the next growth stops this one's streams.
                isSingleStart = 0;
                if(switchCount == 4) {
                    videoParentVisibility(TTFF);
                    startIndexVideo(6,6);
                } else if(switchCount == 9) {
                    videoParentVisibility(TTTF);
                    startIndexVideo(3,7);
                } else if(switchCount == 16) {
                    videoParentVisibility(TTTT);
                    startIndexVideo(4,8);
                }
            }

        } else {

            // Shrinking always stops every stream of the current layout and requests the new
            // layout from position 0. The cells hidden by the stop step are exactly the ones the
            // smaller layout lacks, so they stay hidden.
            if(startChannelCount == 16) {    // 16视图
                if(switchCount == 9) {
                    stopIndexVideo(4,5,8);
                    videoParentVisibility(TTTF);
                    startIndexVideo(3,7);
                } else if(switchCount == 4) {
                    stopIndexVideo(4,4,8);
                    videoParentVisibility(TTFF);
                    startIndexVideo(6,6);
                } else if(switchCount == 1) {
                    stopIndexVideo(4,2,8);
                    videoParentVisibility(TFFF);
                    // Shrinking to one always plays position 0 in window 0; selectVideoIndex is
                    // already 0 because the 4, 9 and 16 buttons reset it.
                    startIndexVideo(5,9);
                }
            } else if(startChannelCount == 9) {
                if(switchCount == 4) {
                    stopIndexVideo(3,3,7);
                    videoParentVisibility(TTFF);
                    startIndexVideo(6,6);
                } else if(switchCount == 1) {
                    stopIndexVideo(3,1,7);
                    videoParentVisibility(TFFF);
                    startIndexVideo(5,9);
                }
            } else if(startChannelCount == 4) {   // 4视图切换到1视图
                stopIndexVideo(6,0,6);
                videoParentVisibility(TFFF);
                startIndexVideo(5,9);
            }
        }
    }


    /**
     * Each case skips the change when the layout is already that size; only case 1 does something
     * then, opening the channel picker. Case 16 always grows because 16 is the largest size.
     * startChannelCount is updated after videoStartOrStop, which still needs the old value.
     */
    private void videoSwitch(int switchCount) {
        switch (switchCount) {
            case 1:
                if(switchCount == startChannelCount) {
                    popupWindowChannel.setAnimationStyle(android.R.style.Animation_Dialog);
                    popupWindowChannel.showAtLocation(videoHomeView, Gravity.BOTTOM,0,0);
                } else {
                    videoStartOrStop(switchCount, startChannelCount - switchCount, false);
                    // Clears a pending picker switch, so the next growth from the single view
                    // keeps node 0's stream.
                    isSingleStart = 0;
                }
                startChannelCount = switchCount;
                break;
            case 4:
                if(startChannelCount != 4) {
                    if(switchCount > startChannelCount) 
                        videoStartOrStop(switchCount, switchCount - startChannelCount, true);
                    else
                        videoStartOrStop(switchCount, startChannelCount - switchCount, false);
                    startChannelCount = switchCount;
                }
                break;
            case 9:
                if(startChannelCount != 9) {
                    if(switchCount > startChannelCount)
                        videoStartOrStop(switchCount, switchCount - startChannelCount, true);
                    else
                        videoStartOrStop(switchCount, startChannelCount - switchCount, false);
                    startChannelCount = switchCount;
                }
                break;
            case 16:
                if(startChannelCount != 16) {
                    Log.d("kc","切换16视图");
                    videoStartOrStop(switchCount, switchCount - startChannelCount, true);
                    startChannelCount = switchCount;
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the host name without a host list loads the list first, and getHostListHandler
        // then opens the sheet.
        switch (v.getId()) {
            case R.id.video_select_host_TextView:
                if(hostsList == null){
                    progressDialog.setMessage("数据加载中...");
                    progressDialog.show();
                    HomeHttpLogic.getHostList(this.queueName, hostListTaskID, getHostListHandler);
                }else {
                    bottomSheetDialog();
                }
                break;
            case R.id.video_channel_1_Button:
                isSingleVideo = true;
                videoSwitch(1);
                break;
            case R.id.video_channel_4_Button:
                isSingleVideo = false;
                // Window 0 will show position 0, so the picker selection moves there.
                // selectVideoIndex is reset only after videoSwitch, because videoStartOrStop reads
                // the old value to decide whether window 0's stream must be closed.
                videoChannelList.set(selectVideoIndex,2);
                videoChannelList.set(0, 1);
                videoChannelAdapter.notifyDataSetChanged();
                videoSwitch(4);
                selectVideoIndex = 0;
                break;
            case R.id.video_channel_9_Button:
                isSingleVideo = false;
                videoChannelList.set(selectVideoIndex,2);
                videoChannelList.set(0, 1);
                videoChannelAdapter.notifyDataSetChanged();
                videoSwitch(9);
                selectVideoIndex = 0;
                break;
            case R.id.video_channel_16_Button:
                isSingleVideo = false;
                videoChannelList.set(selectVideoIndex,2);
                videoChannelList.set(0, 1);
                videoChannelAdapter.notifyDataSetChanged();
                videoSwitch(16);
                selectVideoIndex = 0;
                break;

            case R.id.finish_Button:
                // Streams and session are ended here before finish, and onDestroy repeats both
                // calls.
                closeAllVideo();
                if(m_iPlatClientSDK != null)
                {
                    Log.d("kc","注销");
                    m_iPlatClientSDK.LogOut();
                }
                finish();
                break;

        }
    }


    /**
     * Shared by every bottom sheet; null until the first sheet is built.
     */
    private HomeHostsAdapter homeHostsAdapter;
    /**
     * Receives the host-list HTTP reply on the main thread. The dialog closes on every message.
     * Hosts are parsed only when onHttpResponse accepts the reply and checkGetResult sees code 0,
     * and checkGetResult is skipped if onHttpResponse rejects it.
     */
    private Handler getHostListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressDialog.dismiss();
            if (FEHttpRequest.RequestHandlerMessageId == msg.what) {
                FEHttpContent feHttpContent = (FEHttpContent) msg.obj;
                LogUtils.showDividerLine(queueName, "hosts_list", String.format("url = %s", feHttpContent.url));
                if (onHttpResponse(feHttpContent.jsonObject) && checkGetResult(feHttpContent.jsonObject)) {
                    hostsList = new ArrayList<>();
                    // Each element of data.lst_host becomes one HostList, read by index from 0 to
                    // hostCount - 1. The new list replaces the old hostsList.
                    int hostCount = FEJson.GetJSONArrayLength(feHttpContent.jsonObject, "data", "lst_host");
                    for (int i = 0; i < hostCount; i ++) {
                        HostList hostList = new HostList();
                        hostList.setId(FEJson.GetString(feHttpContent.jsonObject, "data", "lst_host", i, "id"));
                        hostList.setHostID(FEJson.GetString(feHttpContent.jsonObject, "data", "lst_host", i, "host_id"));
                        hostList.setUserNum(FEJson.GetString(feHttpContent.jsonObject, "data", "lst_host", i, "user_num"));
                        hostList.setHostName(FEJson.GetString(feHttpContent.jsonObject, "data", "lst_host", i, "name"));
                        hostList.setHostType(FEJson.GetString(feHttpContent.jsonObject, "data", "lst_host", i, "type"));
                        hostList.setVideoAccount(FEJson.GetString(feHttpContent.jsonObject, "data", "lst_host", i, "video_account"));
                        hostList.setVideoPassword(FEJson.GetString(feHttpContent.jsonObject, "data", "lst_host", i, "video_password"));
                        hostsList.add(hostList);
                    }
                    // The sheet opens as soon as the hosts are loaded.
                    bottomSheetDialog();
                }
            }
        }
    };

}
