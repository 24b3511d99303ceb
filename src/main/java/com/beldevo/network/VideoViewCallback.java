/*
 * Receives player notifications: the key-frame flag, timestamp and index of frames the player
 * decodes or discards, and capture results.
 */
package com.beldevo.network;

public interface VideoViewCallback {
    /*<1> 解码完成时间通知远程端*/
    public abstract void onDecodeFrameTime(boolean bKeyframe, long time, int iFrameIndex);
    /*<2> 截屏回调*/
    public abstract void onCaptureRet(boolean  bSucc, String msg);
}
