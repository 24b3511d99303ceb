/*
 * Turns messages into VideoPlayer state changes: what 0 calls setState(false), 1 calls
 * setState(true), and any other value is ignored.
 */
package com.beldevo.network;

import android.os.Handler;
import android.os.Message;

final class PlayerHandler extends Handler
{
    final VideoPlayer player;

    PlayerHandler(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 0:
                this.player.setState(false);
                break;
            case 1:
                this.player.setState(true);
                break;
            default:
                break;
        }
    }
}
