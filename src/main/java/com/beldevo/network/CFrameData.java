/*
 * Carries one audio or video frame and its metadata from the network side to the decoders, the
 * recorder and the player.
 */
package com.beldevo.network;

import android.util.Log;

public class CFrameData implements Cloneable {
    public int iFrameLen;
    public int iFrameIndex;
    public boolean isKeyFrame;
    public long dwLowDateTime ;
    public int b8BitWidth;
    public int bMono;
    public boolean bFrameType;
    public int iFrameWidth;
    public int iFrameHeight;
    public int iNodeID;
    public int iSampleRateInHz;

    public byte[] bFrameData;
    public int iEncodeType = -1;

    @Override
    public CFrameData clone() {
        CFrameData cfd = null;
        try {
            cfd = (CFrameData) super.clone();
        } catch (Exception ex) {
            Log.e("error", ex.toString());
        }
        return cfd;
    }
}
