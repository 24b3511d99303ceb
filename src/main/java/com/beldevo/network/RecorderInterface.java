/*
 * Wraps a native AVI recorder. createAviFile stores the file handle that writeFrame and
 * closeAviFile then pass to the library, so it has to be called first. Frame writes from all
 * instances are serialized on the static writeLock.
 */
package com.beldevo.network;

import android.content.Context;

public class RecorderInterface {
    /*<1> 初始化安卓接口*/
    private static native int  initInterface();
    /*<2> 创建AVI文件*/
    private static native int  ceateAviFile(String aviName, int iFrameWidth, int iFrameHeight, int iFrameRate, int iencode, Context context);
    /*<6> 写一帧视频画面*/
    private static native int  writeAviFile(int iFileHandle, byte[] bFrameData, int iFrameLen, int iKeyFrame, long tick);
    /*<7> 关闭视频录像文件,计算文件速率等信息*/
    private static native int  closeWriteAviFile(int iFileHandle);

    /**
     * Because it is static, every recorder instance in the process shares this one lock.
     */
    public static Object writeLock = new Object();

    // Recorder句柄
    private int mHandle = 0;

    static {
        System.loadLibrary("Recorder");
    }

    public RecorderInterface() {
        RecorderInterface.initInterface();
    }

    public final int createAviFile(String aviName, int iFrameWidth, int iFrameHeight, int iFrameRate, int iencode, Context context) {
        mHandle = RecorderInterface.ceateAviFile(aviName, iFrameWidth, iFrameHeight, iFrameRate, iencode, context);
        // The handle is returned exactly as the native call produced it; there is no separate
        // success flag.
        return mHandle;
    }

    public final void closeAviFile() {
        RecorderInterface.closeWriteAviFile(mHandle);
    }

    public final boolean writeFrame(byte[] iFrameData, int iFrameLen, int iKeyFrame, long tick) {
        synchronized (writeLock) {
            RecorderInterface.writeAviFile(mHandle, iFrameData, iFrameLen, iKeyFrame, tick);
        }
        // Returns true whatever writeAviFile returned.
        return true;
    }

}
