/*
 * Wraps a native audio codec. The constructor gets a handle from Initialize, and each decode call
 * and length query passes that handle to the library. decodeAudio lets the caller choose the audio
 * type, while dvr4DecodeAudio uses a separate native entry with the type fixed at 2.
 */
package com.beldevo.network;

import android.content.Context;

public class IPCameraAudioCodec {

    private long mHandle = 0;

    /*<1> 初始化安卓接口*/
    private static native long Initialize(Context obj);

    /*<2> 解一帧音频数据, handle:解码器句柄, inbuf: 帧数据, len:长度*/
    private static native byte[] DecodeOneAudio(long handle, byte[] inbuf, int len, int audioType);

    private static native byte[] DVR4DecodeOneAudio(long handle, byte[] inbuf, int len, int audioType);


    /*<3> 获取解码后PCM音频长度, handle: 需要解码的句柄*/
    private static native int GetDecodeLength(long handle);

    static {
        System.loadLibrary("IPCameraAudioCodec");
    }

    public IPCameraAudioCodec(Context context) {
        mHandle = IPCameraAudioCodec.Initialize(context);
        System.out.println("---IPCameraAudioCodec------HAudioHandle = " + mHandle);
    }

    public final int getDecodeLength() {
        return IPCameraAudioCodec.GetDecodeLength(mHandle);
    }

    public final byte[] dvr4DecodeAudio(byte[] bufFrame, int len) {
        return IPCameraAudioCodec.DVR4DecodeOneAudio(mHandle, bufFrame, len, 2);
    }

    public final byte[] decodeAudio(byte[] bufFrame, int len, int option) {
        // option is passed unchanged as the native audioType; VideoPlayer passes 1 or 2.
        return IPCameraAudioCodec.DecodeOneAudio(mHandle, bufFrame, len, option);
    }
}
