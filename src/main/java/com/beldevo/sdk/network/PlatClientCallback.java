/*
 * Interface through which callers receive events: login results and server disconnects, node list
 * entries and their completion, config, preset and cruise replies, live video and audio frames,
 * playback end and search results, talk start and log text.
 */
package com.beldevo.sdk.network;

public abstract interface PlatClientCallback {
    public abstract void onNodeInfoDataReceivedCompleted();

    public abstract void onPresetInfoData(PresetInfo presetInfo);

    public abstract void onCruiseInfoData(PlatCruiseInfo cruiseInfo);

    /**
     * Each video frame carries its own size, encoding and key-frame flag, so format changes can be
     * seen per frame.
     */
    public abstract void onVideoData(int nodeId, byte[] data, int len, long timestamp, boolean keyFrame, int width, int height, int frameIndex, int encodeType, boolean live);

    public abstract void onAudioData(int nodeId, byte[] data, int len, long timestamp, int sampleRate, int bitWidth, int channels, int encodeType);

    public abstract void onPlaybackPlayEnd();

    public abstract void onPlaybackSearchResult(int searchState, int hasData);

    public abstract void onUpdateLogInfo(String logInfo);

    public abstract void onLoginSuccess();

    public abstract void onLoginFail(int errCode);

    public abstract void onManagerServerDisconnect();

    public abstract void onStartTalkSuccess();

    public abstract void onRequestLiveResult(int result, int errorId, int streamId, int nodeId);

    public abstract void onListMsgInfo(ListMsgInfo listMsgInfo);

    public abstract void onConfigMsgResultData(ConfigMsgResult configMsgResult);
}
