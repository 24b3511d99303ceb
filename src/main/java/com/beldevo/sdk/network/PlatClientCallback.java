package com.beldevo.sdk.network;

/**
 * Callbacks from the platform client for login, the node list, live and playback media, PTZ
 * presets and cruises, and config replies.
 */
public abstract interface PlatClientCallback {
    public abstract void onNodeInfoDataReceivedCompleted();

    public abstract void onPresetInfoData(PresetInfo paramPresetInfo);

    public abstract void onCruiseInfoData(PlatCruiseInfo paramPlatCruiseInfo);

    /**
     * Carries a frame buffer and its length plus timestamp and format values, as delivered by the
     * caller.
     */
    public abstract void onVideoData(int paramInt1, byte[] paramArrayOfByte, int paramInt2, long paramLong, boolean paramBoolean1, int paramInt3, int paramInt4, int paramInt5, int paramInt6, boolean paramBoolean2);

    public abstract void onAudioData(int paramInt1, byte[] paramArrayOfByte, int paramInt2, long paramLong, int paramInt3, int paramInt4, int paramInt5, int paramInt6);

    public abstract void onPlaybackPlayEnd();

    public abstract void onPlaybackSearchResult(int paramInt1, int paramInt2);

    public abstract void onUpdateLogInfo(String paramString);

    public abstract void onLoginSuccess();

    public abstract void onLoginFail(int paramInt);

    public abstract void onManagerServerDisconnect();

    public abstract void onStartTalkSuccess();

    public abstract void onRequestLiveResult(int paramInt1, int paramInt2, int paramInt3, int errorNode);

    public abstract void onListMsgInfo(ListMsgInfo paramListMsgInfo);

    public abstract void onConfigMsgResultData(ConfigMsgResult paramConfigMsgResult);
}
