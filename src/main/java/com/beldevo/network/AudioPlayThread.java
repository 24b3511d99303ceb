/*
 * Drains the owner's frame queue on its own thread, writing each frame's bytes to the owner's
 * AudioTrack in arrival order and sleeping 1 ms whenever the queue is empty. It runs until the
 * owner's playing flag or queue is cleared, then clears stopping, which stop() polls for.
 */
package com.beldevo.network;

import android.os.SystemClock;

final class AudioPlayThread extends Thread
{
    final AudioPlayer owner;

    AudioPlayThread(AudioPlayer owner, String name)
    {
        super(name);
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        this.owner.playing = true;
        while ((this.owner.playing) && (this.owner.frameQueue != null)) {
            this.owner.lock.lock();
            int size = this.owner.frameQueue.size();
            this.owner.lock.unlock();

            if (size > 0) {
                this.owner.lock.lock();
                CFrameData frame = (CFrameData) this.owner.frameQueue.get(0);
                this.owner.frameQueue.remove(0);
                this.owner.lock.unlock();
                
                if (frame != null) {
                    this.owner.audioTrack.write(frame.bFrameData, 0, frame.iFrameLen);
                    // Dropping the array lets the frame's data be collected once it has been
                    // written.
                    frame.bFrameData = null;
                }
            } else {
                SystemClock.sleep(1L);
            }
        }
        this.owner.stopping = false;
    }
}
