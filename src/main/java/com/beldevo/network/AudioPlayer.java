/*
 * Plays queued audio frames through an AudioTrack in streaming mode. initAudio builds the track,
 * lock and queue and starts an AudioPlayThread; writeFrame appends frames under the lock; the
 * thread removes them and writes them to the track. stop() clears playing, waits for the thread to
 * exit, empties the queue and releases the track, so initAudio must run again before more audio
 * plays.
 */
package com.beldevo.network;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public final class AudioPlayer
{
    AudioTrack audioTrack = null;
    ArrayList  frameQueue = null;
    ReentrantLock lock = null;
    
    /**
     * Set to true by the play thread once it runs, so frames passed to writeFrame before then are
     * dropped.
     */
    volatile boolean playing  = false;
    /**
     * Set by stop() and cleared by the play thread as it exits; stop() polls it every 10 ms.
     */
    volatile boolean stopping = false;

    private boolean initialized = false;

    public final void stop() {
        if (this.playing) {
            this.playing = false;
            this.stopping = true;
            while (this.stopping) {
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException e) {
                    Log.v(e.getStackTrace()[0].getMethodName(), e.toString());
                }
            }
        }
        if (this.lock != null) {
            this.lock.lock();
            if (this.frameQueue != null) {
                while (this.frameQueue.size() > 0) {
                    if ( this.frameQueue.get(0) != null ) {
                        this.frameQueue.remove(0);
                    }
                }
                this.frameQueue = null;
            }
            this.lock.unlock();
            this.frameQueue = null;
        }
        // From here on writeFrame sees a null lock and drops frames.
        this.lock = null;

        if (this.audioTrack != null)
        {
            this.audioTrack.stop();
            this.audioTrack.release();
            this.audioTrack = null;
        }
    }

    public final void writeFrame(CFrameData frameData)
    {
        // stop() may set lock and frameQueue to null meanwhile, so the lock is read once and the
        // queue is checked under it.
        ReentrantLock lock = this.lock;
        if (lock != null && this.playing)
        {
            lock.lock();
            int size = (this.frameQueue != null) ? this.frameQueue.size() : 0;
            lock.unlock();
            // Frames are dropped rather than queued once more than 20 are waiting; at exactly 20
            // the add still happens, so the queue can reach 21.
            if (size <= 20) {
                lock.lock();
                if (this.frameQueue != null)
                    this.frameQueue.add(frameData);
                lock.unlock();
            }
        }
    }

    public final boolean initAudio(int sampleRate, boolean bits8, boolean mono)
    {
        boolean res = true;

        // bits8 picks 8-bit PCM, otherwise 16-bit; mono picks one channel, otherwise two; the
        // buffer is the platform minimum for that format.
        int bufferSize = AudioTrack.getMinBufferSize(sampleRate
           , mono ? AudioFormat.CHANNEL_CONFIGURATION_MONO : AudioFormat.CHANNEL_CONFIGURATION_STEREO
           , bits8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT );

        this.audioTrack = new AudioTrack( AudioManager.STREAM_MUSIC, sampleRate
           , mono ? AudioFormat.CHANNEL_CONFIGURATION_MONO : AudioFormat.CHANNEL_CONFIGURATION_STEREO
           , bits8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT
           , bufferSize,AudioTrack.MODE_STREAM);

        if (this.audioTrack == null) {
            res = false;
        } else {
            // The lock and queue must exist before the thread starts, because its loop ends at
            // once when frameQueue is null.
            this.lock = new ReentrantLock();
            if (this.lock == null) {
                res = false;
            } else {
                this.frameQueue = new ArrayList();
                if (this.frameQueue == null) {
                    res = false;
                } else {
                    this.audioTrack.play();
                    new AudioPlayThread(this, "Audio Play Thread").start();
                }
            }
        }
        return res;
    }
}
