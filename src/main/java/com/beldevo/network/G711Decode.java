/*
 * Wraps a native G711 decoder from the G711Decode library. The constructor obtains a handle, and
 * decodeAudio and getDecodeLength pass that handle to the native calls.
 */
package com.beldevo.network;

import android.content.Context;

public class G711Decode {
    // G711解码器句柄
    private long mDecoderHandle = 0;
    private long mAltHandle = 0;

    /*<1> 初始化安卓接口*/
    private static native long Initialize(Context obj);
    /*<2> 解一帧音频数据, handle:解码器句柄, inbuf: 帧数据, len:长度*/
    private static native byte[] DecodeOneAudio(long handle, byte[] inbuf, int len);
    /*<3> 获取解码后PCM音频长度, handle: 需要解码的句柄*/
    private static native int GetDecodeLength(long handle);

    static {
        System.loadLibrary("G711Decode");
    }

    public G711Decode(Context context) {
        mDecoderHandle = G711Decode.Initialize(context);
        System.out.println("---G711Decode------HG711DecodeHandle = " + mDecoderHandle);
    }

    public final int getDecodeLength() {
        return G711Decode.GetDecodeLength(mDecoderHandle);
    }

    /**
     * The new handle is stored only in mAltHandle and returned. decodeAudio and getDecodeLength
     * keep using the handle from the constructor.
     */
    public final long reinitialize(Context context) {
        mAltHandle = G711Decode.Initialize(context);
        return mAltHandle;
    }

    public final byte[] decodeAudio(byte[] bufFrame, int len) {
        return G711Decode.DecodeOneAudio(mDecoderHandle, bufFrame, len);
    }
}
