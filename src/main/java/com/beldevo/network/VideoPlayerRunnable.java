package com.beldevo.network;

/**
 * Runs the VideoPlayer access$3800 method for the given player.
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
        VideoPlayer.access$3800(this.player);
    }
}
