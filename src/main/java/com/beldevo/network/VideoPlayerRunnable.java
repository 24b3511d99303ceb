package com.beldevo.network;

/**
 * Runs the VideoPlayer decode loop for the given player.
 */
final class VideoPlayerRunnable
        implements Runnable
{
    final VideoPlayer player;

    VideoPlayerRunnable(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        VideoPlayer.decodeLoop(this.player);
    }
}
