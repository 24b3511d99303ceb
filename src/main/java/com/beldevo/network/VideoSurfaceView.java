/*
 * GL view that decodes video frames on the caller's thread and asks the renderer to draw each one
 * that decodes successfully. decodeFrame reinitialises the decoder on a keyframe with a new size
 * or encoding, first waiting until SurfaceRenderer has created the decoder. idle is cleared while
 * a frame awaits drawing and set again once it is drawn or fails, which isIdle reports. A capture
 * name set beforehand is consumed by the next decoded frame, and its result goes to the player's
 * callback.
 */
package com.beldevo.network;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;

final class VideoSurfaceView extends GLSurfaceView
{
    final VideoPlayer player;

    int handle = 0;
    Object decodeLock = new Object();
    H264Decode decoder = null;
    volatile boolean surfaceReady = false;
    int encodeType = 0;
    private String captureName = null;
    boolean idle = true;
    DecodeListener decodeListener = null;
    long lastRenderTime = 0;

    public VideoSurfaceView(VideoPlayer player, Context context) {
        super(context);
        this.player = player;

        setEGLContextClientVersion(2);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setRenderer(new SurfaceRenderer(this));
        // Frames are drawn only when requestRender is called, which happens after a successful
        // decode.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public final void decodeFrame(CFrameData frameData)
    {
        // Reinitialise the decoder when the frame size or encoding changes
        if ((frameData.iFrameWidth != 0) && (frameData.iFrameHeight != 0) &&
                ((this.player.mVideoWidth != frameData.iFrameWidth) ||
                (this.player.mVideoHeight != frameData.iFrameHeight) ||
                (this.encodeType != frameData.iEncodeType))
        ) {
            // Example: with 1280x720 current, a 1920x1080 delta frame is dropped and the next
            // 1920x1080 keyframe reinitialises; frames reporting zero width or height skip this
            // check.
            if (!frameData.isKeyFrame) {
                return;
            }

            // Polls every 1 ms until onSurfaceCreated has set surfaceReady.
            while (!this.surfaceReady) {
                SystemClock.sleep(1L);
            }

            if (this.decoder != null) {
                this.decoder.initDecoder(frameData.iEncodeType, frameData.iFrameWidth
                        , frameData.iFrameHeight, getContext());
                this.encodeType = frameData.iEncodeType;
                this.player.mVideoWidth = frameData.iFrameWidth;
                this.player.mVideoHeight = frameData.iFrameHeight;
            }
        }

        if (frameData.iFrameLen > 0) {
            this.idle = false;
            int res = -1;
            if (this.decoder != null) {
                res = this.decoder.decodeFrame(frameData.bFrameData, (int) frameData.dwLowDateTime
                        , frameData.iFrameLen, frameData.isKeyFrame ? 1 : 0, this.captureName);
                if (res >= 0) {
                    this.lastRenderTime = System.currentTimeMillis();
                    requestRender();
                } else {
                    this.idle = true;
                }
                // The name is cleared after one report, so only one frame is captured per
                // setCaptureName; with no decoder it stays pending.
                if ((this.player.mCallback != null) && (this.captureName != null)) {
                    this.player.mCallback.onCaptureRet(res >= 0, this.captureName);
                    this.captureName = null;
                }
            } else {
                this.idle = true;
            }
        }
    }

    public final void setCaptureName(String captureName) {
        this.captureName = captureName;
    }

    public final boolean isIdle() {
        return this.idle;
    }
}
