/*
 * Wraps a native H.264 decoder and renderer. initDecoder or initGraphics sets the native handle,
 * and decodeFrame and drawFrame then pass it to the library. mLock keeps decoder setup and frame
 * decoding from running at the same time on that handle.
 */
package com.beldevo.network;

import android.content.Context;

public class H264Decode {
    // 视频解码器
    long mDecoderHandle = 0;

    /*<1> 初始化安卓接口*/
    private static native long Initialize(long iDecodeHandle, int iEncodeType, int iFrameWidth, int iFrameHeight, Context obj);
    /*<2> 获取每张纹理画面的最大宽度*/
    private static native int GetTextureWidth();
    /*<4> 解一帧视频画面并显示*/
    private static native int DecodeOneFrame(long handle, byte[] inbuf, int lLongDateTime, int bFrameLen, int bFrameType, String fileName);

    private static native int OnDrawFrame(long handle);

    /*<7>init */
    private static native long InitGraphics();

    static {
        System.loadLibrary("H264Decode");
    }

    private Object mLock = new Object();

    public H264Decode() {

    }

    public static int getTextureWidth() {
        return H264Decode.GetTextureWidth();
    }

    public final int initDecoder(int codeType, int iFrameWidth, int iFrameHeight, Context context) {
        synchronized (mLock) {
            // The current handle is passed back into Initialize, and the result replaces it. The
            // method returns 1 for a positive handle and 0 otherwise, so a failed setup shows up
            // as 0.
            mDecoderHandle = H264Decode.Initialize(mDecoderHandle, codeType, iFrameWidth, iFrameHeight, context);
        }
        System.out.println("-----H264Decode-----H264DecodeHandle = " + mDecoderHandle);
        return mDecoderHandle <= 0 ? 0 : 1;
    }

    public final int decodeFrame(byte[] bufFrame, int lLongDateTime, int bFrameLen, int bFrameType, String fileName) {
        synchronized (mLock) {
            return H264Decode.DecodeOneFrame(mDecoderHandle, bufFrame, lLongDateTime, bFrameLen, bFrameType, fileName);
        }
    }

    public final int initGraphics() {
        // Replaces the handle with the one from InitGraphics without taking mLock, and always
        // returns 0.
        mDecoderHandle = H264Decode.InitGraphics();
        return 0;
    }

    public final int drawFrame() {
        return H264Decode.OnDrawFrame(mDecoderHandle);
    }
}
