/*
 * Plays a live camera stream inside a view. playVideoData queues incoming frames, and a thread
 * started by start() runs decodeLoop, which drops backlog, feeds frames to the VideoSurfaceView
 * and paces them by timestamp; stop() ends playback through the mDecoding and mStopping flags. On
 * the way, each frame is cloned into a record buffer that begins at the latest key frame, so
 * startRecord can open an AVI file with a key frame. playAudioData decodes audio frames by encode
 * type through the native codecs and writes the PCM to a lazily created AudioPlayer. Instances
 * come only from getVideoView, and SetupLayout must run before the methods that touch the surface
 * or overlay.
 */
package com.beldevo.network;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class VideoPlayer extends ViewGroup implements DecodeListener {

    // 播放序号
    private int mSequence = 0;

    private Object mLock = null;
    private int mLastIndex = -1; // 最后帧号
    /**
     * Guards mFrameQueue: the caller of playVideoData appends frames and the decode thread removes
     * them.
     */
    ReentrantLock mFrameLock;

    // 解码状态
    boolean mDecoding = false;
    /**
     * stop() sets this flag and decodeLoop clears it on exit. start() and stop() poll it to wait
     * for the decode thread, and playVideoData rejects frames while it is set.
     */
    boolean mStopping = false;
    boolean mPaused = false;
    // 音频解码
    private ReentrantLock mAudioLock = null;
    // 视频帧缓存队列
    ArrayList mFrameQueue = new ArrayList();
    // 是否需要I帧播放
    private boolean mWaitingKeyFrame = true;
    private boolean mForwarding = false; // 帧进
    // 截屏地址
    private String mCapturePath = ""; // 设置截屏地址路径
    /**
     * onCapture(String) sets this flag and feedFrame clears it once it has handed mCapturePath to
     * the surface, so each request applies to one frame.
     */
    private boolean mCaptureRequested = false;
    // 丢帧功能
    boolean mDropEnabled = true;
    // Surface+文字背景
    private AbsoluteLayout mOverlay = null;
    // 提示文字背景
    private TextView mMessageView = null;
    // 解码显示
    private VideoSurfaceView mVideoSurface = null;
    // 解码时间
    long mDecodeTime = 0;
    // 上一画面解码时间
    long mLastTimestamp = 0;
    int mEmptyQueueCount = 0;
    // 视频宽度/高度
    int mVideoWidth = 0;
    int mVideoHeight = 0;

    // 录像状态
    boolean mRecording = false;
    // 录像锁
    ReentrantLock mRecordLock;
    // 录像接口
    RecorderInterface mRecorder = null;
    // 录像数据
    ArrayList mRecordBuffer = new ArrayList();
    // 录像所需最小剩余空间(MB)
    int mMinFreeSpaceMb = 1;
    // 外调回调函数类
    VideoViewCallback mCallback = null;

    private int mChannelId = -1;
    private String mDeviceId = "";

    /**
     * Created from the first decoded audio frame's format and released by stopAudio.
     */
    private AudioPlayer mAudioPlayer = null;
    private Handler mHandler;
    private Runnable mDecodeRunnable;
    // 音频解码
    private IPCameraAudioCodec mAudioCodec;
    private G711Decode mG711Decoder;
    // 音频开启/关闭
    private boolean mAudioEnabled = false;

    /*<1> 更新函数*/
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /*<2> onMeasure函数的意义在于自定义View尺寸，也就是在View的大小最终确定前，系统会根据
          一些东东(adjustViewBounds,padding值)进行测量运算，得到一个初步的mMeasureWidth和mMeasureHeight值*/
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int count = getChildCount();
        measureChildren(widthMeasureSpec, heightMeasureSpec);//measure the child view
        int measurewidth = 0;
        int measureheight = 0;
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        if(count == 0) {
            measurewidth = measureheight = 0;
            setMeasuredDimension(measurewidth, measureheight);
        } else if(widthSpecMode == MeasureSpec.AT_MOST && heightSpecMode == MeasureSpec.AT_MOST) {
            final View child = getChildAt(0);
            measurewidth = child.getMeasuredWidth() * count;
            measureheight = child.getMeasuredHeight() * count;
            setMeasuredDimension(measurewidth, measureheight);
        } else if(heightSpecMode == MeasureSpec.AT_MOST) {
            final View child = getChildAt(0);
            measureheight = child.getMeasuredHeight();
            setMeasuredDimension(width, measureheight);
        } else if(widthSpecMode == MeasureSpec.AT_MOST) {
            final View child = getChildAt(0);
            measurewidth = child.getMeasuredWidth();
            setMeasuredDimension(measurewidth, height);
        }

    }

    /*<3> 处理各种view的布局，视频,截屏等*/
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        final int childleft = 0;
        final int childtop = 0;
        int childright;
        int childbottom;

        int ViewWidth = getMeasuredWidth();
        int ViewHeight = getMeasuredHeight();
        // Every child that is not GONE is laid out over the full measured area at the origin. The
        // overlay is added after the surface and covers it, and setState switches which of the two
        // is visible.
        for(int i = 0; i < count; i++) {
            final View child = this.getChildAt(i);
            if(child.getVisibility() != View.GONE) {
                childright = childleft + ViewWidth;
                childbottom = childtop + ViewHeight;
                child.layout(childleft, childtop, childright, childbottom);

            }

        }

    }

    /*<4>*/
    private VideoPlayer(Context context) {
        // Private: instances come from getVideoView. The constructor creates the locks, the
        // handler and the decode runnable used by start(), and both audio decoders, before any
        // frame arrives.
        super(context);
        mFrameLock = new ReentrantLock();
        mAudioLock = new ReentrantLock();
        // 录像锁 初始化
        mRecordLock = new ReentrantLock();
        mHandler = new PlayerHandler(this);
        // 解码线程
        mDecodeRunnable = new VideoPlayerRunnable(this);

        mAudioCodec = new IPCameraAudioCodec(getContext()); // 构造音频解码
        mG711Decoder = new G711Decode(getContext()); // 构造G711解码
        // The handle from reinitialize goes only to the decoder's alternate field; G711 decoding
        // keeps using the handle made by its constructor.
        mG711Decoder.reinitialize(getContext());
    }

    /*<5>*/
    // 获取视频通道号
    public int GetChannelID() {
        return mChannelId;
    }

    // 布局，添加Surface画图
    public void SetupLayout(String sMessage, int fontWidth, int fontHeight) {
        // 获取视频布局宽与高
        int parentWidth = getLayoutParams().width;
        int parentHeight = getLayoutParams().height;
        // 提示文字背景宽与高
        int textWidth = (int) ((float) fontWidth / 320 * 65);
        // The text box scales 65x30 by fontWidth/320 and fontHeight/480, so 640x960 gives 130x60,
        // centred in the parent's layout size. getLayoutParams must already be set when this runs.
        int textHeight = (int) ((float) fontHeight / 480 * 30);

        // 偏移坐标
        int offsetx = 0;
        int offsety = 0;

        this.mVideoSurface = new VideoSurfaceView(this, getContext());
        // The surface reports each decode time back through onDecodeSucc, which feeds the pacing
        // in decodeLoop.
        this.mVideoSurface.decodeListener = this;
        this.addView(mVideoSurface);

        mOverlay = new AbsoluteLayout(getContext());
        mOverlay.setBackgroundColor(Color.BLACK);
        mOverlay.setLayoutParams(new AbsoluteLayout.LayoutParams( // 你所有控件的那一层布局都用绝对布局
                parentWidth, parentHeight, offsetx, offsety));
        this.addView(mOverlay);

        mMessageView = new TextView(getContext());
        mMessageView.setTextColor(Color.GRAY);
        mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        mMessageView.setText(sMessage);
        mMessageView.setLayoutParams(new AbsoluteLayout.LayoutParams(
                textWidth, textHeight, (parentWidth - textWidth) / 2,
                (parentHeight - textHeight) / 2));
        mMessageView.setGravity(Gravity.CENTER);// 居中对齐方式，对象内部
        mOverlay.addView(mMessageView);// addView:给ViewGroup(容器)添加下级控件
        // Stays hidden until setPermissionDenied(true).
        mMessageView.setVisibility(View.GONE);
    }

    /*<6>*/
    // 开始播放 ――新开了播放线程
    public void start() {
        // Waits for a previous decode thread to clear mStopping, for at most 52 sleeps of about 1
        // ms (i runs from 0 to 51), then goes on either way.
        for (int i = 0; mStopping; i++) {
            SystemClock.sleep(1); // 确保上一次播放线程停止了
            if (i > 50)
                break;
        }
        mStopping = false;
        mDecoding = true;
        mPaused = false;
        // sendEmptyMessage()执行一个message，但不需要处理此消息(消息由handler处理)
        mHandler.sendEmptyMessage(1);
        // The name gets a random suffix, and nothing in the control flow depends on it.
        Thread thread = new Thread(mDecodeRunnable, "Decode Thread id "
                + (Math.random() * 100));
        thread.start();
    }

    // 停止播放
    public void stop() {
        // Does nothing unless playing. Clearing mDecoding also ends feedFrame's wait on the
        // surface.
        if (mDecoding) {
            // 停止播放
            mHandler.sendEmptyMessage(0);
            mDecoding = false;
            mStopping = true;
            mForwarding = false; // 快进关闭
            // Waits up to 51 sleeps for decodeLoop to reset mStopping. If the wait times out,
            // mStopping stays set and the next start() waits again.
            for (int i = 0; mStopping; i++) {
                SystemClock.sleep(1);
                // 确保播放线程停止
                if (i >= 50)
                    break;
            }
            // 清空视频缓存
            mFrameLock.lock();
            for (int i = 0; i < mFrameQueue.size(); i++) {
                CFrameData frameData = (CFrameData) mFrameQueue.get(i);
                frameData.bFrameData = null;
            }

            mFrameQueue.clear();
            mFrameLock.unlock();
        }
    }

    // 视屏解码操作
    final void feedFrame(CFrameData frame) {
        if (mVideoSurface != null) {
            // 检测是否可以解帧
            while ((mVideoSurface.isIdle() == false) && (mDecoding == true)) {
                SystemClock.sleep(1);
            }
            // 截屏请求
            if (mCaptureRequested) {
                mVideoSurface.setCaptureName(mCapturePath);
                mCaptureRequested = false;
            }
            // 把一帧数据放到解码队列，并设置解码类型，调用解码JNI函数解码
            mVideoSurface.decodeFrame(frame);
            frame.bFrameData = null;
        }
    }

    // 解码线程主循环
    static void decodeLoop(VideoPlayer player) {
        // Runs until mDecoding is cleared or mStopping is set. On exit it clears mStopping, which
        // tells start() and stop() the loop has ended.
        while (player.mDecoding && !player.mStopping) {
            // 暂停时等待
            if (player.mPaused) {
                SystemClock.sleep(1);
                continue;
            }
            // The lock is released between steps, so the queue can change between one read and the
            // next. This is why the queue size is checked again before the head is taken.
            player.mFrameLock.lock();
            int iFrameSize = player.mFrameQueue.size();
            player.mFrameLock.unlock();
            if (iFrameSize <= 0) {
                player.mEmptyQueueCount++;
                SystemClock.sleep(1);
                continue;
            }
            long startTime = System.currentTimeMillis();
            // 丢帧:缓存超过20帧且有I帧时，丢弃I帧之前的帧
            if (player.mDropEnabled) {
                player.mFrameLock.lock();
                int iQueued = player.mFrameQueue.size();
                player.mFrameLock.unlock();
                // Example: with 25 queued frames and the first key frame at index 10, indices 0 to
                // 9 are dropped, leaving 15 frames that start with a key frame. With no key frame
                // queued, nothing is dropped.
                if (iQueued > 20) {
                    int iKeyNum = 0;
                    player.mFrameLock.lock();
                    int iCount = player.mFrameQueue.size();
                    for (int i = 0; i < iCount; i++) {
                        if (((CFrameData) player.mFrameQueue.get(i)).isKeyFrame)
                            ++iKeyNum;
                    }
                    player.mFrameLock.unlock();
                    if (iKeyNum != 0) {
                        while (true) {
                            player.mFrameLock.lock();
                            if (player.mFrameQueue.size() == 0) {
                                player.mFrameLock.unlock();
                                break;
                            }
                            CFrameData headFrame = (CFrameData) player.mFrameQueue.get(0);
                            player.mFrameLock.unlock();
                            if (headFrame.isKeyFrame) {
                                break;
                            }
                            player.mFrameLock.lock();
                            player.mFrameQueue.remove(headFrame);
                            player.mFrameLock.unlock();
                            headFrame.bFrameData = null;
                        }
                    }
                }
            }
            // 取出队首一帧
            player.mFrameLock.lock();
            // stop() may have cleared the queue since the size was read.
            if (player.mFrameQueue.size() <= 0) {
                SystemClock.sleep(1);
                player.mFrameLock.unlock();
                continue;
            }
            CFrameData frame = (CFrameData) player.mFrameQueue.get(0);
            player.mFrameQueue.remove(0);
            player.mFrameLock.unlock();
            if (player.mCallback != null) {
                player.mCallback.onDecodeFrameTime(frame.isKeyFrame, frame.dwLowDateTime, frame.iFrameIndex);
            }
            // 遇到I帧时清空录像缓存
            if (frame.isKeyFrame && player.mRecordLock != null) {
                player.mRecordLock.lock();
                if (player.mRecordBuffer != null) {
                    while (player.mRecordBuffer.size() > 0) {
                        ((CFrameData) player.mRecordBuffer.get(0)).bFrameData = null;
                        player.mRecordBuffer.remove(0);
                    }
                }
                player.mRecordLock.unlock();
            }
            player.mRecordLock.lock();
            if (player.mRecordBuffer != null) {
                // The clone shares the payload array, so nulling frame.bFrameData below leaves the
                // buffered copy's data in place.
                player.mRecordBuffer.add(frame.clone());
            }
            player.mRecordLock.unlock();
            // 录像
            if (player.mRecording) {
                player.mRecordLock.lock();
                if (player.mRecorder != null) {
                    player.mRecorder.writeFrame(frame.bFrameData, frame.iFrameLen, frame.isKeyFrame ? 1 : 0, frame.dwLowDateTime);
                }
                player.mRecordLock.unlock();
                if (player.mRecorder != null) {
                    long freeBytes;
                    if (Environment.getExternalStorageState().equals("mounted")) {
                        File externalStorageDirectory = Environment.getExternalStorageDirectory();
                        StatFs fs = new StatFs(externalStorageDirectory.getPath());
                        long blockSize = fs.getBlockSize();
                        // blockSize is a long, so the product is computed in long.
                        freeBytes = fs.getAvailableBlocks() * blockSize;
                    } else {
                        freeBytes = 0;
                    }
                    // 剩余空间不足时停止录像
                    if (freeBytes < player.mMinFreeSpaceMb * 1024 * 1024) {
                        player.closeRecorder();
                    }
                }
            }
            player.feedFrame(frame);
            frame.bFrameData = null;
            // 按帧时间间隔控制播放速度
            long elapsed = System.currentTimeMillis() - startTime;
            // Sleeps for the gap between this frame's timestamp and the previous one, minus this
            // pass's elapsed time and the last decode time, with timestamps treated as
            // milliseconds. Example: previous 1000, this 1040, 5 ms elapsed and 10 ms decode give
            // a 25 ms sleep. Delays of zero or less, or of 1000 ms or more, cause no sleep.
            long delay = frame.dwLowDateTime - player.mLastTimestamp - elapsed - player.mDecodeTime;
            player.mLastTimestamp = frame.dwLowDateTime;
            if (delay > 0 && delay < 1000 && player.mDecoding) {
                SystemClock.sleep(delay);
            }
        }
        player.mStopping = false;
    }

    // 获取音频解码状态方法
    public boolean getAudioState() {
        return mAudioEnabled;
    }

    // 获取解码状态
    public boolean getDecodeState() {
        return mDecoding;
    }

    // 关闭录像句柄
    final void closeRecorder() {
        // mRecording is cleared first so the decode loop stops writing. The file is closed and the
        // recorder dropped under mRecordLock, so a write running in the loop cannot overlap the
        // close.
        mRecording = false;
        // 关闭录像
        mRecordLock.lock();
        if (mRecorder != null) {
            mRecorder.closeAviFile();
            mRecorder = null;
        }
        mRecordLock.unlock();
    }

    // 通过录像状态
    public boolean getRecordState() {
        return mRecording;
    }

    // 将音频解码，由解码类型不同，分别设置
    private byte[] decodeAudioFrame(int iFrameLen, byte[] bFrameData, int option) {
        byte[] audioData = null;// 音频解码
        // Returns null when there is no codec. option becomes the native audio type.
        if (mAudioCodec != null) {
            mAudioLock.lock();
            audioData = mAudioCodec.decodeAudio(bFrameData,
                    iFrameLen, option);
            int iDecLen = mAudioCodec.getDecodeLength();
            mAudioLock.unlock();
        }
        return audioData;
    }

    public void playAudioData(CFrameData cFrameData) {
        if (mAudioEnabled == true) { // 在开启音频模式下
            byte[] audioData = null;// 音频解码
            // Encode types 108 and 101 use codec option 1 and set the width to 16 bits; 107 and
            // 100 go to G711 with the width left as received; 109 uses option 2; 102 takes the
            // DVR4 path. Any other type leaves audioData null, and nothing plays.
            if ((cFrameData.iEncodeType == 108)
                    || (cFrameData.iEncodeType == 101))
            { // 解码后为16位PCM
                audioData = decodeAudioFrame(cFrameData.iFrameLen,
                        cFrameData.bFrameData, 1);
                cFrameData.b8BitWidth = 16;
            }
            else if ((cFrameData.iEncodeType == 107)
                    || (cFrameData.iEncodeType == 100))
            {
                // G711解码
                if (mG711Decoder != null) {
                    mAudioLock.lock();
                    audioData = mG711Decoder.decodeAudio(cFrameData.bFrameData, cFrameData.iFrameLen);
                    int iDecLen = mG711Decoder.getDecodeLength();
                    mAudioLock.unlock();
                }
            }
            else if (cFrameData.iEncodeType == 109)
            {
                audioData = decodeAudioFrame(cFrameData.iFrameLen,
                        cFrameData.bFrameData, 2);
            }
            else if (cFrameData.iEncodeType == 102) {
                // DVR4音频解码
                int iFrameLen = cFrameData.iFrameLen;
                byte[] bFrameData = cFrameData.bFrameData;
                if (mAudioCodec != null) {
                    mAudioLock.lock();
                    audioData = mAudioCodec.dvr4DecodeAudio(bFrameData,
                            iFrameLen);
                    int iDecLen = mAudioCodec.getDecodeLength();
                    mAudioLock.unlock();
                }
            }


// -------------------------------------音频--------------------------------------
            if (audioData != null) {
                // The player is built once, from the first decoded frame's sample rate, bit width
                // and channel flag; b8BitWidth 8 selects 8-bit and bMono 1 selects mono. Later
                // format changes take effect only after stopAudio releases the player.
                if (mAudioPlayer == null) { //第一次申请空间
                    // 创建解码播放类
                    int handle = cFrameData.iNodeID;
                    mAudioPlayer = new AudioPlayer();
                    // s8BitWidth:8/16 bMono:1单通道其它双通道
                    mAudioPlayer.initAudio(cFrameData.iSampleRateInHz,
                            cFrameData.b8BitWidth == 8,
                            cFrameData.bMono == 1);
                }
                // The frame's payload is replaced with a copy of the decoded PCM, and its length
                // is updated, before the frame goes to the player.
                cFrameData.bFrameData = null;
                cFrameData.iFrameLen = audioData.length;
                cFrameData.bFrameData = new byte[cFrameData.iFrameLen];
                System.arraycopy(audioData, 0, cFrameData.bFrameData, 0,
                        cFrameData.iFrameLen);//拷贝audio数据
                if (mAudioPlayer != null)
                    mAudioPlayer.writeFrame(cFrameData);
            }
        }
    }

    // 开始音频解码
    public void startAudio() {
        mAudioEnabled = true;
    }

    // 停止音频解码
    public void stopAudio() {
        mAudioEnabled = false;
        if (mAudioPlayer != null) {
            mAudioPlayer.stop();
            mAudioPlayer = null;
        }
    }


    public void playVideoData(CFrameData frameData) {
        if (mStopping)
            return;
        // Frames are rejected until the first key frame. Nothing here sets mWaitingKeyFrame back
        // to true, so after that only mStopping and mDecoding filter frames.
        if (mWaitingKeyFrame && !frameData.isKeyFrame)
            return;
        // Frames that arrive before start() or after stop() are dropped.
        if (!mDecoding)
            return;
        mWaitingKeyFrame = false;
        // 前进帧存储
        mFrameLock.lock();
        mFrameQueue.add(frameData);//向尾部添加一帧
        mFrameLock.unlock();
    }

    // 清除I帧外的帧，进行帧进操作
    public void ClearFrame() {
        mFrameLock.lock();
        int iFrameSize = mFrameQueue.size();
        int iKeyNum = 0;
        for (int i = 0; i < iFrameSize; i++) {
            CFrameData frameData = (CFrameData) mFrameQueue.get(i);
            if (frameData.isKeyFrame)
                ++iKeyNum;
        }
        // 遍历帧队列，查找I帧
        while (iKeyNum > 1) { // 最后I-->P -->I的模型
            CFrameData frameData = (CFrameData) mFrameQueue.get(0);//去除playVideoData()中add的一帧
            mFrameQueue.remove(0);
            if (frameData.isKeyFrame)//是I帧，则iKeyNum--
                iKeyNum--;
            frameData.bFrameData = null;
            if (mCallback != null)
                mCallback.onDecodeFrameTime(frameData.isKeyFrame,
                        frameData.dwLowDateTime,
                        frameData.iFrameIndex);
        }
        mFrameLock.unlock();
    }

    // 继续解码
    public void play() {
        mPaused = false;
    }

    // 暂停解码
    public void pause() {
        mPaused = true;
    }

    public boolean getPauseState() {
        return mPaused;
    }

    // 通过丢帧状态
    public boolean getDropState() {
        return mDropEnabled;
    }

    // 进行丢帧设置
    public void setDropState(boolean dropEnabled) {
        this.mDropEnabled = dropEnabled;
    }

    // 得到帧进状态
    public boolean getForwardState() {
        return mForwarding;
    }

    // 通过快进操作，进行帧进操作
    public void forward(boolean forwarding) {
        mForwarding = forwarding;
        // Turning forwarding off trims the queue through ClearFrame. Turning it on only sets the
        // flag, which stop() also clears.
        if (!forwarding)
            ClearFrame();
    }

    // 设置不强制播放
    public void setPermissionDenied(boolean bText) {
        // Needs SetupLayout to have created mMessageView.
        if (bText == true) {
            mMessageView.setVisibility(View.VISIBLE);
        } else {
            mMessageView.setVisibility(View.GONE);
        }
    }

    /**
     * 外部调用类方法,向指定或调用类实现的接口添加接口回调的自定义(可以选择多个参数传递接口)
     *
     * @param callback
     */
    public void setCallback(VideoViewCallback callback) {
        mCallback = callback;
    }

    public void setChannelID(int channelid) { // 设置视频通道号
        mChannelId = channelid;
    }


    // 自制界面开始播放,不需要bringToFront函数将SurfaceView带到前台了
    public void setState(boolean visible) {
        // Needs SetupLayout to have created both views. When visible is true, the surface shows
        // and the black overlay hides; otherwise the reverse.
        mVideoSurface.setVisibility(visible ? VISIBLE : GONE);
        mOverlay.setVisibility(visible ? GONE : VISIBLE);
        // 调用重新绘图view的功能-->调用onDraw()函数
        invalidate();
    }

    // 通过录像状态，决定是否启动暂停录像
    public void onPauseRecord(boolean bpause) {
        // 录像暂停状态
        mRecording = bpause;
    }

    // 开启录像功能
    public void startRecord(String name) {
        // 没有做录像时
        if (!mRecording) {
            // 申请录像
            mRecorder = new RecorderInterface();
            // This branch runs only when not recording; a call made while recording stops the
            // recording instead.
            CFrameData frame = null;
            int iFrameRate = 30;
            // 计算录像速率
            mRecordLock.lock();
            // The frame rate comes from the gap between the first two buffered frames when more
            // than two are buffered. A 40 ms gap gives 1000/40 = 25. A gap of zero or less keeps
            // 30, and a gap over 1000 gives 0 by integer division.
            if (mRecordBuffer.size() > 2) {
                frame = (CFrameData) mRecordBuffer.get(0);
                CFrameData frame2 = (CFrameData) mRecordBuffer.get(1);
                int iIntval = (int) (frame2.dwLowDateTime - frame.dwLowDateTime);
                if (iIntval > 0)
                    iFrameRate = 1000 / iIntval;
            }
            mRecordLock.unlock();
            // 生成录像文件
            mRecorder.createAviFile(name, mVideoWidth, mVideoHeight, iFrameRate,mVideoSurface.encodeType, getContext());
            // 录制
            mRecordLock.lock();
            // The buffered frames, starting at the latest key frame, are written first. mRecording
            // is set only afterwards, so the decode loop's live writes follow them.
            for (int i = 0; i < mRecordBuffer.size(); i++) {
                frame = (CFrameData) mRecordBuffer.get(i);
                // 按照格式录像
                mRecorder.writeFrame(frame.bFrameData, frame.iFrameLen,frame.isKeyFrame ? 1 : 0, frame.dwLowDateTime);
            }
            mRecordLock.unlock();
            mRecording = true;
        } else
            // 停止录像
            stopRecord();
    }

    // 停止录像
    public void stopRecord() {
        mRecording = false;
        // 关闭句柄
        closeRecorder();
    }

    public void onTextureErr() {
    };

    // 截屏验证
    public void onCapture(boolean bSucc, String str) {
    }

    // 截屏操作
    public void onCapture(String name) {
        mCapturePath = name;
        // 获取截屏标志，表示可以截屏
        mCaptureRequested = true;
    }

    // 解码完成时间通知上层
    @Override
    public void onDecodeSucc(long decodeTime) {
        // decodeLoop subtracts this value from each frame's sleep.
        mDecodeTime = decodeTime;
    }



    public static VideoPlayer getVideoView(Context context) {
        String sPackageName = context.getPackageName();
        Md5Utils md5Utils = new Md5Utils();
        String sMd5Str = md5Utils.digestHex(sPackageName, "");
        // Returns a player only when the hex digest of the package name equals one of two fixed
        // values. For any other package it prints a line and returns null, so callers must check
        // for null.
        if (sMd5Str.equals("b6eeef4e32f37b32c55fef7344c5032e") || sMd5Str.equals("061983f04f925286bc68156bf134e92c")) {
            return new VideoPlayer(context);
        } else {
            System.out.println("-----------getVideoView() no auth---------");
            return null;
        }
    }
}
