/*
 * GL renderer for VideoSurfaceView: on surface creation it builds the view's H264Decode once and
 * marks the surface ready, and on each draw it draws the decoder's current frame, reports the time
 * since the last successful decode and marks the view idle.
 */
package com.beldevo.network;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

final class SurfaceRenderer
        implements GLSurfaceView.Renderer
{
    final VideoSurfaceView surfaceView;

    SurfaceRenderer(VideoSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    @Override
    public final void onDrawFrame(GL10 gl) {
        synchronized (this.surfaceView.decodeLock) {
            if (this.surfaceView.decoder != null) {
                this.surfaceView.decoder.drawFrame();
            }
            if (this.surfaceView.decodeListener != null) {
                long timer = System.currentTimeMillis() - this.surfaceView.lastRenderTime;
                // Only gaps under 100 ms are reported: a decode at 1000 ms drawn at 1040 ms
                // reports 40.
                if (timer < 100L) {
                    this.surfaceView.decodeListener.onDecodeSucc(timer);
                }
            }
            this.surfaceView.idle = true;
        }
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int w, int h) {
        GLES20.glViewport(0, 0, w, h);
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Later surface creations keep the existing decoder.
        if (!this.surfaceView.surfaceReady) {
            this.surfaceView.decoder = new H264Decode();
            this.surfaceView.decoder.initGraphics();
        }
        this.surfaceView.surfaceReady = true;
        this.surfaceView.handle = (int) this.surfaceView.decoder.mDecoderHandle;
    }
}
