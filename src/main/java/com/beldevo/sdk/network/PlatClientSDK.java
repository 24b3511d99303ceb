/*
 * Wraps a native platform client library as a process-wide singleton that logs in to a server,
 * starts live, playback and talk streams, and drives PTZ and device settings. Public methods
 * mostly forward to static native functions. Replies come back through MessageCallback, which
 * deserializes each message by type and reports it to the single PlatClientCallback listener.
 * Media frames go through ParseData, which keeps per-channel video format entries in mChannelInfo
 * and copies each frame through one shared buffer before handing it on. Login stores the login ID
 * that StartTalk uses, and StartTalk stores the handle that StopTalk and SendTalkData use.
 */
package com.beldevo.sdk.network;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.util.ByteArrayBuffer;

public class PlatClientSDK {
	/**
	 * Set by Login and read by StartTalk, so Login must run before talking starts.
	 */
	int m_iLoginID = 0;
	int m_ulStreamID = 0;
	int m_ulPlaybackStreamID = 0;
	/**
	 * Set by StartTalk; StopTalk and SendTalkData act on whatever handle this holds, so a second
	 * StartTalk replaces the first handle.
	 */
	int m_ulTalkHandle = 0;
	private PlatClientCallback mPlatClientCallback = null;
	/**
	 * One entry per channel node ID, added on that channel's first key frame; ParseData reads it
	 * to report the width, height and codec of every later video frame.
	 */
	private List<CHANNEL_INFO> mChannelInfo = new ArrayList<CHANNEL_INFO>();
	/**
	 * Shared scratch buffer with a 100 KB starting capacity; every frame of either type is copied
	 * through it, which is why ParseData is synchronized.
	 */
	private ByteArrayBuffer m_bMediaBuffer = new ByteArrayBuffer(100 * 1024);
	private ReentrantLock m_DecodeAudioLock = new ReentrantLock();
	/**
	 * Holds the most recent configuration reply parsed in MessageCallback, replaced on each
	 * MSGTYPE_CONFIG message.
	 */
	ConfigMsgResult mConfigMsgResult = null;
	private static PlatClientSDK mPlatClientSDK = null;
	
	static {
		// Runs on class load, before any native method can be called; if the library cannot be
		// found, loading the class throws UnsatisfiedLinkError.
		System.loadLibrary("PlatClientSDK");
	}
	
	private PlatClientSDK(Context context) {
		// Hands this instance, a fresh frame header object, a zero user value and the context to
		// the native side in one call.
		PlatInitialize(this,new PlatFrameHeader(), 0, context);
	}
	
	/**
	 * Synchronized so two threads calling at once cannot both create an instance. The app's
	 * package name is passed through MyUtil.toMd5, and the instance is created or returned only
	 * when the result equals one of the two fixed strings. For any other package the method prints
	 * a message and returns null, even if an instance already exists, so callers must check for
	 * null.
	 */
	public synchronized static PlatClientSDK getInstance(Context context){
		String packageName = context.getPackageName();
		MyUtil m = new MyUtil();
		String packageNameSafe = m.toMd5(packageName, "");
		if(packageNameSafe.equals("b6eeef4e32f37b32c55fef7344c5032e") ||
		   packageNameSafe.equals("061983f04f925286bc68156bf134e92c"))
		{
			if(mPlatClientSDK==null){
				 mPlatClientSDK = new PlatClientSDK(context);
			}
			return mPlatClientSDK;
		}else{
			System.out.println("--------PlatClientSDK getInstance no auth-----------");
		}
		
		return null;
	}
	
	public void SetCallback(PlatClientCallback callback) {
		mPlatClientCallback = callback;
	}
	
	/**
	 * Logs out before uninitializing so the native session is closed while the library is still
	 * set up. Dropping the buffer afterwards means any media frame arriving later would fail in
	 * ParseData, so the next getInstance makes and initializes a new instance.
	 */
	public void Release() {
		PlatLogOut();
		PlatUnInitialize();
		if (m_bMediaBuffer != null) {
			m_bMediaBuffer = null;
		}
		mPlatClientSDK = null;
	}
	
	public int Login(String addr,int port,String username,String psw) {
		// The ID is kept in m_iLoginID as well as returned, because StartTalk reads it later.
		m_iLoginID = PlatLogin(addr, port, username, psw);
		return m_iLoginID;
	}
	public int LogOut() {
	   return PlatLogOut();
	}
	
	public int LivePlay(long LoginID,int chnNode,int StreamType) {	   
		// The native user value is always 0 here.
		return PlatLivePlay(LoginID, chnNode, StreamType,0);
	}
	public int StopLivePlay(int streamID) {
	   return PlatStopLivePlay(streamID);
	}
	
	
	public boolean RecordSearch(long loginID, long lChlNodeID, int Rectype,long startTm, long endTm, boolean isDevSource){
		return PlatRecordSearch(loginID, lChlNodeID, Rectype, startTm, endTm, isDevSource);
	}
	
	public int PlaybackByTimeForWaitResult(int loginID, int lChlNodeID, int Rectype, long startTm, long endTm, boolean isDevSource){
		// The native user value is always 0 here.
		return PlatPlaybackByTimeForWaitResult(loginID, lChlNodeID, Rectype, startTm, endTm, isDevSource, 0);
	}
	
	public boolean StopPlayback(int ulReplayHandle) {		
		System.out.println("--1111---StopPlayback----");
		return PlatStopPlayback(ulReplayHandle);
	}
	
	public boolean PtzControl(int iStreamID, int iPTZCommand, int iSpeed){
		return  PlatPtzControl(iStreamID,iPTZCommand,iSpeed);
	}
	
	public boolean PtzControlOther(int lLoginID, int lChlNodeID, int iPTZCommand, int iSpeed){
		return  PlatPtzControlOther(lLoginID,lChlNodeID,iPTZCommand,iSpeed);
	}
	
	public boolean GotoPTZPreset(int lLoginID, int lChlNodeID, int iIndex, int iSpeed){
		return  PlatGotoPTZPreset(lLoginID,lChlNodeID,iIndex,iSpeed);
	}
	
	public boolean PTZCruise(int lLoginID, int lChlNodeID, int cmd, int iCruiseIndex, int iSpeed){
		return  PlatPTZCruise(lLoginID,lChlNodeID,cmd,iCruiseIndex,iSpeed);
	}
	
	public boolean PTZPresetInfo(int lLoginID, int lChlNodeID, int nCommand,int nIndex,boolean bEnable,int nSpeed,String szName){
		return  PlatPTZPresetInfo(lLoginID,lChlNodeID,nCommand,nIndex,bEnable,nSpeed,szName);
	}
	
	public boolean PTZCruiseInfoOpt(int lLoginID, int lChlNodeID, int nCommand,byte[] buf){
		return  PlatPTZCruiseInfoOpt(lLoginID,lChlNodeID,nCommand,buf);
	}
	
	public String GetSDKVersion() {
		long value=  PlatGetSDKVersion();
		// The date is the low 24 bits of the native value, and the version is that value shifted
		// right by 32 bits. Each is formatted as uppercase hex padded to eight digits, version
		// first. Example: 0x0000000100123456 gives version 1 and date 0x123456, so the result is
		// "00000001 00123456".
		long date = value & 0xFFFFFF;
		long ver = (value >> 32) &  0xFFFFFFFF;
		String strdate = String.format("%08X",date);
		String strver = String.format("%08X",ver);
		return new StringBuilder().append(strver).append(" ").append(
				strdate).toString();
	}
	
	public int[] GetVideoEffect(int lLoginID, int lChlNodeID) {
		return PlatGetVideoEffect(lLoginID, lChlNodeID);
	}
	public boolean SetVideoEffect(int lLoginID, int lChlNodeID, int nBrightValue,int nContrastValue,int nSaturationValue,int nHueValue) {
		return PlatSetVideoEffect(lLoginID, lChlNodeID, nBrightValue, nContrastValue, nSaturationValue, nHueValue);
	}
	
	public boolean GetDevConfig(int lLoginID, int lChlNodeID, int dwCommand){
		return PlatGetDevConfig(lLoginID, lChlNodeID, dwCommand);
	}
	
	public boolean SetDevConfig(int lLoginID, int lChlNodeID, int dwCommand, byte[] lpInBuffer , int dwInBufferSize) {
		return PlatSetDevConfig(lLoginID, lChlNodeID, dwCommand, lpInBuffer, dwInBufferSize);	   
	}
	
	public boolean SetPlaybackCurFrameIndex(long lStreamID,int ulFrameIndex){
		return PlatSetPlaybackCurFrameIndex(lStreamID, ulFrameIndex); 
	}
	public boolean OpenKeyFrameStream(long lStreamID) {
		return PlatOpenKeyFrameStream(lStreamID);
	}
	
	public boolean CloseKeyFrameStream(long lStreamID) {
		return PlatCloseKeyFrameStream(lStreamID);			
	}
	
	public int StartTalk(int nDevNodeID, long luser){
	   // The stored login ID is used instead of a parameter; the returned handle is stored for
	   // StopTalk and SendTalkData.
	   m_ulTalkHandle = PlatStartTalk(m_iLoginID, nDevNodeID, luser);
	   return m_ulTalkHandle;
	}
	public boolean StopTalk() {
		return	PlatStopTalk(m_ulTalkHandle);
	}
	public boolean SendTalkData(byte[] pBuf, int iLen) {
		return PlatTalkSendData(m_ulTalkHandle, pBuf, iLen);
	}
	
	/**
	 * loginState 1 means success; any other value reports errCode as a failure. Nothing happens if
	 * no listener is set.
	 */
	private void LoginCallback(int loginState,int errCode) {
		if (loginState ==1) {
			if (mPlatClientCallback != null) {
				mPlatClientCallback.onLoginSuccess();
			}
		}else {
			if (mPlatClientCallback != null) {
				System.out.println("-----------LoginCallback-------login fail errorcode is "+errCode);
				mPlatClientCallback.onLoginFail(errCode);
			}
		}
	}
	private void NodeInfoDataReceivedCompleted() {
		System.out.println("-----------NodeInfoDataReceivedCompleted------------ ");
		if (mPlatClientCallback != null) {				
			mPlatClientCallback.onNodeInfoDataReceivedCompleted();
		}
	}
	
	private void PlaybackSearchCallback(int searchState ,int errCode) {
		if (mPlatClientCallback != null) {
			mPlatClientCallback.onPlaybackSearchResult(searchState,errCode);
		}
	}
	
	private void PlaybackEndCallback(){
		System.out.println("-------------PlaybackEndCallback-----------");
		if (mPlatClientCallback !=null) {
		   mPlatClientCallback.onPlaybackPlayEnd();
		}
	}
	/**
	 * The parameter is cast to ListMsgInfo, so passing any other type throws ClassCastException.
	 */
	private void SetListMsgInfo(Object listmsginfo) {
	   if (mPlatClientCallback !=null) {
	      mPlatClientCallback.onListMsgInfo((ListMsgInfo) listmsginfo);
	   }
	}
	
	/**
	 * The stream ID and user value are ignored; true marks the frame as live for the listener.
	 */
	private void LiveStreamData(Object header,int lStreamID,int len,byte[] buf,long puser)  {
		ParseData((PlatFrameHeader)header, buf, len, true);
	}
	
	/**
	 * Same path as live data, but passes false so listeners can tell playback frames from live
	 * ones.
	 */
	private void PlaybackStreamData(Object header,int lStreamID,int len,byte[] buf,long puser)  {
	    ParseData((PlatFrameHeader)header, buf, len, false);
 	}
	
	/**
	 * Synchronized because all frames share m_bMediaBuffer. A video frame is passed on only once
	 * its channel has an entry. The entry is created on the channel's first key frame, so video
	 * frames that arrive before any key frame are dropped. A later key frame whose codec or size
	 * differs updates the entry. Audio frames have no such gate. Other packet types and a null
	 * header are ignored.
	 */
	private synchronized void ParseData(final PlatFrameHeader frameHeader,final byte[] data,final int len,final boolean bLiveState)
	{
		if(frameHeader == null) return;
				
		switch(frameHeader.nPacketType)
		{
		case SDKDefs.PlatPacketType.PACTET_TYPE_VIDEO: 		// video frame
		{
			CHANNEL_INFO info = getChannelInfo(frameHeader.chlNodeID);
			
			boolean bKeyFrame =  frameHeader.isKeyFrame>0 ? true : false; // 当前是否为关键帧
	
			if(bKeyFrame)
			{
				// H.265 is stored as 1; every other codec is stored as 0. This flag and the size
				// are what decide whether the stored entry is out of date.
				int iEncodeType = (frameHeader.nEncodeType == SDKDefs.enPlat_CodecType.CODEC_VIDEO_H265) ? 1 : 0;
				if(info == null){
					info = addChannelInfo(frameHeader.chlNodeID, frameHeader.nWidth, frameHeader.nHeight,iEncodeType);
				}
				else if(info.iEncodeType!=iEncodeType || info.iVideoWidth != frameHeader.nWidth || info.iVideoHeight != frameHeader.nHeight )
				{
					info = replaceChannelInfo(frameHeader.chlNodeID, frameHeader.nWidth, frameHeader.nHeight,iEncodeType);
				}
			} 
			if(info!=null)
			{
				
				// Clearing first and then appending exactly len bytes means toByteArray returns a
				// new array of length len that holds only this frame.
				m_bMediaBuffer.clear();
				m_bMediaBuffer.append(data,0,len);
				if (mPlatClientCallback != null) {				
				mPlatClientCallback.onVideoData(frameHeader.chlNodeID, m_bMediaBuffer.toByteArray(), len, frameHeader.ulTimestamp,bKeyFrame,info.iVideoWidth,info.iVideoHeight,frameHeader.ulFrameIndex,info.iEncodeType, bLiveState);						
				}
			}
		}
		break;
		case SDKDefs.PlatPacketType.PACTET_TYPE_AUDIO: 			// audio frame
		{
					
			// Same copy step as for video, so the listener gets its own array of len bytes.
			m_bMediaBuffer.clear();
			m_bMediaBuffer.append(data,0,len);
			if (mPlatClientCallback != null) {				
				mPlatClientCallback.onAudioData(frameHeader.chlNodeID, m_bMediaBuffer.toByteArray(), len, frameHeader.ulTimestamp,
						frameHeader.FrameRate, frameHeader.nBand, frameHeader.byChannels, frameHeader.nEncodeType);				
			}
						
		}
			
		break;
		default:
			break;
		}
	}
	
	
	/**
	 * Linear search that returns the first entry with a matching node ID, or null if none matches.
	 */
	private CHANNEL_INFO getChannelInfo(int nodeID)
	{
		CHANNEL_INFO info = null;
		int iCount = mChannelInfo.size();
		for(int i=0;i<iCount;i++)
		{
			info = mChannelInfo.get(i);
			if(info!=null && info.iNodeID == nodeID)
			{	
				return info;
			}		
		}
		return null;
	}
	/**
	 * Updates the first matching entry in place and returns it; set() puts the same object back.
	 * Returns null if the node is not found.
	 */
	private CHANNEL_INFO replaceChannelInfo(int nodeID, int width, int height,int encodeType)
	{
		CHANNEL_INFO info = null;
		int iCount = mChannelInfo.size();
		for(int i=0;i<iCount;i++)
		{
			info = mChannelInfo.get(i);
			if(info!=null && info.iNodeID==nodeID)
			{
				info.iVideoWidth = width;
				info.iVideoHeight = height;
				info.iEncodeType = encodeType;
				mChannelInfo.set(i,info);
				return info;
			}
		}		
		return null;
	}	
	
	/**
	 * Appends without checking for duplicates; ParseData calls it only after getChannelInfo has
	 * returned null for that node.
	 */
	private CHANNEL_INFO addChannelInfo(int nodeID, int width, int height,int encodeType)
	{
		
		CHANNEL_INFO info = new CHANNEL_INFO();
		info.iNodeID = nodeID;
		info.iVideoWidth = width;
		info.iVideoHeight = height;
		info.iEncodeType = encodeType;
		mChannelInfo.add(info);
		return info;
		
	}

	/**
	 * Video format last seen on one channel node; iEncodeType is 1 for H.265 and 0 otherwise.
	 */
	private class CHANNEL_INFO
	{
		public int iNodeID;
		public int iVideoWidth;
		public int iVideoHeight;
		public int iEncodeType;
	}
	
	public int GetLastError() {
		return PlatGetLastError();
	}
	
	//本地函数	
	private static native int PlatInitialize(Object sdk, Object obj_frameheader, long puser, Context context);
	private static native int PlatUnInitialize();
	/**
	 * Decoded by GetSDKVersion.
	 */
	private static native long PlatGetSDKVersion(); //返回long类型，前4字节是版本，后4字节是日期
	private static native int PlatGetLastError();
	private static native int PlatLogin(String addr, int port,String username,String psw);
	private static native int PlatLogOut();
	private static native int PlatLivePlay(long loginID, int chnNode, int StreamType,long puser);
	private static native int PlatStopLivePlay(int streamID);
	// 回放	
	private static native boolean PlatRecordSearch(long loginID, long lChlNodeID, int Rectype,long startTm, long endTm, boolean isDevSource);
	private static native int PlatPlaybackByTimeForWaitResult(int loginID, int lChlNodeID, int Rectype, long startTm, long endTm, boolean isDevSource, long puser);
	private static native boolean PlatStopPlayback(int ulReplayHandle);
	
	private static native boolean PlatPtzControl(int streamID, int iPTZCommand,int iSpeed);
	private static native boolean PlatPtzControlOther(int loginID, int lChlNodeID, int iPTZCommand, int iSpeed);
	private static native boolean PlatGotoPTZPreset(int loginID, int lChlNodeID, int iIndex,int iSpeed);
	private static native boolean PlatPTZCruise(int loginID, int lChlNodeID, int cmd,int iCruiseIndex, int iSpeed);
	
	private static native int[] PlatGetVideoEffect(int loginID, int chnNodeID);
	private static native boolean PlatSetVideoEffect(int loginID, int chnNodeID,int brightness,int contrast,int saturation,int hue);
	
	private static native boolean PlatGetDevConfig(int loginID, int chnNodeID, int command);
	private static native boolean PlatSetDevConfig(int loginID, int chnNodeID, int command, byte[] inBuffer ,int inBufferSize);
	
	private static native boolean PlatSetPlaybackCurFrameIndex(long streamID,int frameIndex);
	private static native boolean PlatOpenKeyFrameStream(long streamID);
	private static native boolean PlatCloseKeyFrameStream(long streamID);
	
	private static native int PlatStartTalk(int loginID, int devNodeID,long puser);
	private static native boolean PlatStopTalk(int talkHandle);
	private static native boolean PlatTalkSendData(int talkHandle, byte[] pBuf, int iLen);
	
	/**
	 * Used by IsNodeAbility to read a node's ability bit mask.
	 */
	private static native int PlatGetDeviceAbility(int loginID, int nodeID, int nodeType);
	
	private static native boolean PlatPTZPresetInfo(int loginID, int chnNodeID, int nCommand,int nIndex,boolean bEnable,int nSpeed,String szName);
	private static native boolean PlatPTZCruiseInfoOpt(int loginID, int chnNodeID, int nCommand, byte[] pCruiseInfo);
	
	private static native boolean PlatSubscribeAlarm(int loginID, long puser);
    private static native boolean PlatUnSubscribeAlarm(int loginID);
    
	///////////////////////////////////////////////////////////////////////////////////////////////////
	///////////// 本地回调函数及其消息处理
	
	//消息回调函数
	public void MessageCallback( int lLoginID,int lMsgType,byte[] buf,final int Len,long puser){
		try {
		if (Len > 0) {
			LoginMsgResult iLoginResult = null;
			ListMsgInfo iResList = null;
			StreamPlayMsgResult pRet = null;
			PlayBackMsgResult pResult = null;
			PresetMsgResult presetResult = null;
			CruiseMsgResult cruiseResult = null;
			String str = "";
			switch (lMsgType) {				
				case SDKDefs.PlatMsgType.MSGTYPE_CONNECT_NTF://登录回调
				     iLoginResult = LoginMsgResult.deserialize(buf, 0);	
				    String resstr = "";     
					// Connection failure and login failure both reach the listener as onLoginFail.
					// Connected and logging-in states only produce a log line, login success calls
					// onLoginSuccess, and disconnect calls onManagerServerDisconnect.
					if (iLoginResult.nConnectState == SDKDefs.PlatConnectState.PLAT_CONNECT_FAIL) {
						LoginCallback(0,iLoginResult.nErrorID);
						resstr = "PLAT_CONNECT_FAIL,error = " + iLoginResult.nErrorID + "\n";
						System.out.println("PLAT_CONNECT_FAIL,error = "+iLoginResult.nErrorID);
					}else if (iLoginResult.nConnectState == SDKDefs.PlatConnectState.PLAT_LOGIN_FAIL) {
						LoginCallback(0,iLoginResult.nErrorID);
						resstr = "PLAT_LOGIN_FAIL,error = " + iLoginResult.nErrorID + "\n";
					}else if (iLoginResult.nConnectState == SDKDefs.PlatConnectState.PLAT_CONNECT_SUCCESS) {
						resstr = "PLAT_CONNECT_SUCCESS\n";
					}else if (iLoginResult.nConnectState == SDKDefs.PlatConnectState.PLAT_LOGINING) {
						resstr = "PLAT_LOGINING\n";
					}else if (iLoginResult.nConnectState == SDKDefs.PlatConnectState.PLAT_LOGIN_SUCCESS) {
						LoginCallback(1,0);
						resstr = "PLAT_LOGIN_SUCCESS\n";
					}else if (iLoginResult.nConnectState == SDKDefs.PlatConnectState.PLAT_DISCONNECT) {
					    if (mPlatClientCallback !=null) {
		                   mPlatClientCallback.onManagerServerDisconnect();
					    }
						resstr = "PLAT_DISCONNECT\n";
					}
					mPlatClientCallback.onUpdateLogInfo(resstr);
					break;
				case SDKDefs.PlatMsgType.MSGTYPE_RESLIST_NTF://列表回调
					iResList = ListMsgInfo.deserialize(buf, 0);
					// Every list message reaches the listener first, whatever its operation type.
					SetListMsgInfo(iResList);			
					if (iResList.nOptType == SDKDefs.PlatNodeOptType.NODEOPTTYPE_CREATE) {	
						String strNodeType = "0--未知";
						if (iResList.mNodeinfo.NodeType == SDKDefs.NodeType.NODETYPE_AREA) {
							strNodeType = "1--区域节点";
						}else if (iResList.mNodeinfo.NodeType == SDKDefs.NodeType.NODETYPE_DEVICE) {
							strNodeType = "2--设备节点";
						}else if (iResList.mNodeinfo.NodeType == SDKDefs.NodeType.NODETYPE_CHANNEL) {
							strNodeType = "3--通道节点";
						}else if (iResList.mNodeinfo.NodeType == SDKDefs.NodeType.NODETYPE_SENSOR) {
							strNodeType = "4--传感器节点";
						}
						str = "opt:"+iResList.nOptType+",finish:"+iResList.iFinish+",NodeType:"+strNodeType+",NodeID:"+iResList.mNodeinfo.NodeID+",name:"+new String(iResList.mNodeinfo.name)+","+
									"DevType:"+iResList.mNodeinfo.nDevType+",chlcount:"+iResList.mNodeinfo.nChlCount+",chlNO:"+iResList.mNodeinfo.nChlNO + "\n";
						// A create message with an empty buffer marks the end of the node list. It
						// triggers onNodeInfoDataReceivedCompleted, and its shorter log line
						// replaces the node line built above.
						if (iResList.nBufLen == 0) {
							NodeInfoDataReceivedCompleted();
							str = "opt:"+iResList.nOptType+",finish:"+iResList.iFinish + "\n";
						}
					}else{
						 // An online/offline update gets its own log line; any other operation
						 // logs the empty string.
						 if (iResList.nOptType == SDKDefs.PlatNodeOptType.NODEOPTTYPE_UPDATESTATE) {//在线离线
							 str = "opt:"+iResList.nOptType+",finish:"+iResList.iFinish+",NodeID:"+iResList.ulNodeID+",online:"+iResList.nConnState+"\n";
						 }
					}
					mPlatClientCallback.onUpdateLogInfo(str);
					break;
				case SDKDefs.PlatMsgType.MSGTYPE_LIVEPLAY://实时流播放回调	
					pRet = StreamPlayMsgResult.deserialize(buf, 0);
					// Real-time stream results go to onRequestLiveResult with the stream ID and
					// node ID. A talk result calls onStartTalkSuccess only when nResult is 1;
					// other talk results reach the listener through no callback.
					if (pRet.nOptType == SDKDefs.PlatPalyMsgType.PLAT_PLAYOPT_REALSTREAM) {
						System.out.println("实时流 Nodeid = +"+pRet.ulNodeID+",play ret = "+pRet.nResult+",err = " + pRet.nErrorID);
						mPlatClientCallback.onUpdateLogInfo("realstream result,Nodeid:"+pRet.ulNodeID+",play ret:"+pRet.nResult+",errorid:"+pRet.nErrorID + "\n");
						if(mPlatClientCallback != null){
						   mPlatClientCallback.onRequestLiveResult(pRet.nResult,pRet.nErrorID,pRet.ulStreamID,pRet.ulNodeID);
						}
					}else if (pRet.nOptType == SDKDefs.PlatPalyMsgType.PLAT_PLAYOPT_TALK) {
						System.out.println("对讲结果 Nodeid = +"+pRet.ulNodeID+",play ret = "+pRet.nResult+",err = " + pRet.nErrorID);
						if (pRet.nResult == 1) {//对讲成功
							if(mPlatClientCallback != null){
								mPlatClientCallback.onStartTalkSuccess();
							}
						}
					}					
					break;
				case SDKDefs.PlatMsgType.MSGTYPE_PRESETINFO:		
					presetResult = PresetMsgResult.deserialize(buf, 0);
					// Only preset-get replies are forwarded, and pInfo may be null when it reaches
					// onPresetInfoData.
					if (presetResult.nOptType == SDKDefs.PlatPTZControl.PTZ_CONTROL_PRESETGET) {
						PresetInfo pInfo = presetResult.mPresetInfo;
						if(mPlatClientCallback != null){
							mPlatClientCallback.onPresetInfoData(pInfo);
						}
						
						if (pInfo != null) {
							for (int i = 0; i < pInfo.listCount; i++) {
							} 
						}
					}					
					break;
				case SDKDefs.PlatMsgType.MSGTYPE_CRUISEINFO:		
					cruiseResult = CruiseMsgResult.deserialize(buf, 0);
					// Only cruise-get replies are forwarded, and pInfo may be null when it reaches
					// onCruiseInfoData.
					if (cruiseResult.nOptType == SDKDefs.PlatPTZControl.PTZ_CONTROL_CRUISEGET) {
						PlatCruiseInfo pInfo = cruiseResult.pCruiseInfo;
						if(mPlatClientCallback != null){
							mPlatClientCallback.onCruiseInfoData(pInfo);
						}
						
						if (pInfo != null) {
							for (int i = 0; i < pInfo.nItemCount; i++) {
							} 
						}
					}					
					break;
				case SDKDefs.PlatMsgType.MSGTYPE_CONFIG:
					// Kept in the field as well as forwarded to the listener.
					mConfigMsgResult = 	ConfigMsgResult.deserialize(buf, 0);	
					if(mPlatClientCallback != null){
						mPlatClientCallback.onConfigMsgResultData(mConfigMsgResult);
					}
					
					// When a quality reply has at least one entry, the first stream's settings and
					// its resolution IDs are printed.
					if (mConfigMsgResult.nOptCmd == SDKDefs.PlatConfigOpt.CONFIG_GETQUALITY && mConfigMsgResult.nSize > 0) {
						System.out.println("ConfigMsgResult.ulNodeID = " + mConfigMsgResult.ulNodeID +",nOptCmd = "+ mConfigMsgResult.nOptCmd
										+ ",nStreamTypeID = "+ mConfigMsgResult.mStreamQualityConfigArray[0].nStreamTypeID
												+ ",nResolution = "+mConfigMsgResult.mStreamQualityConfigArray[0].nResolution
												+ ",nBitRate = "+ mConfigMsgResult.mStreamQualityConfigArray[0].nBitRate
												+ ",nPicQuality = "+ mConfigMsgResult.mStreamQualityConfigArray[0].nPicQuality
												+ ",nBitrateType = "+ mConfigMsgResult.mStreamQualityConfigArray[0].nBitrateType
												+ ",nVideoRate = "+ mConfigMsgResult.mStreamQualityConfigArray[0].nVideoRate
												+ ",nResListCount = " + mConfigMsgResult.mStreamQualityConfigArray[0].nResListCount
												+ ",bBitRateEnable = "+ mConfigMsgResult.mStreamQualityConfigArray[0].bBitRateEnable
												+ ",bBitrateTypeEnable = "+ mConfigMsgResult.mStreamQualityConfigArray[0].bBitrateTypeEnable
								);
						
						for(int i = 0; i < mConfigMsgResult.mStreamQualityConfigArray[0].nResListCount; i++){                               		
								System.out.println("nResolution id " + i + ":" + mConfigMsgResult.mStreamQualityConfigArray[0].pResolution[i].nID); 
						}
					}
					
					if(mConfigMsgResult != null && mConfigMsgResult.nOptCmd != SDKDefs.PlatConfigOpt.CONFIG_GETOSD){
						int nOptCmd = mConfigMsgResult.nOptCmd;
					}
					break;
				case SDKDefs.PlatMsgType.MSGTYPE_PLAYBACK_NTF:
					   pResult = PlayBackMsgResult.deserialize(buf, 0);
					   if (pResult.nOptType == SDKDefs.RecFileOptTYPE.RECOPT_SEARCHERFILE) {
						   mPlatClientCallback.onUpdateLogInfo("Search playback file info,ret:"+pResult.nResult+",error:"+pResult.nErrorID + "\n");
						   System.out.println("Seacher File info:  ret:"+pResult.nResult+",err:"+pResult.nErrorID);
						   // Search results map to (searchState, errCode) as follows: nResult 0
						   // gives (0,0), nResult 1 with no file list gives (1,0), and nResult 1
						   // with a list gives (1,1). Any other nResult calls back nothing.
						   if (pResult.nResult == 0) {		
							   PlaybackSearchCallback(0,0);
						   }else if (pResult.nResult == 1 && pResult.recfilelist == null) {
							   System.out.println("Seacher File info:  pResult->pBuf == NULL ");
							   PlaybackSearchCallback(1,0);
						   }else if (pResult.nResult == 1 && pResult.recfilelist != null) {
							   System.out.println("Seacher File info:  count:"+pResult.recfilelist.size()+",ulStreamID :"+pResult.ulStreamID);	
							   for (int i = 0; i < pResult.recfilelist.size(); i++) {
								   PlatRecFile recfile = pResult.recfilelist.get(i);
								   System.out.println("playback search file result:start time:" + recfile.ullstartTime + ",end time = " + recfile.ullendTime);
							   }
							   PlaybackSearchCallback(1,1);//成功，有录像文件
						   }
					   }else if (pResult.nOptType == SDKDefs.RecFileOptTYPE.RECOPT_STARTPLAYBACK) {
						// The start-playback result is only printed; no listener call is made.
						System.out.println("Start Playback File info:  ret:"+pResult.nResult+",err:"+pResult.nErrorID);
					   }else if (pResult.nOptType == SDKDefs.RecFileOptTYPE.RECOPT_PLAYBACK_END) {
						   System.out.println("play end Playback File info:  ret:"+pResult.nResult+",err:"+pResult.nErrorID);
						   // Only the playback-end message reaches onPlaybackPlayEnd.
						   PlaybackEndCallback();//播放结束
					   }
						   
					break;
			}		
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
	
	}
	
	
	/**
	 * True only when every bit of AbilityValue is set in the node's ability mask. Example: ability
	 * 6 (binary 110) with AbilityValue 4 gives true, and with AbilityValue 5 (binary 101) gives
	 * false. An AbilityValue of 0 always gives true.
	 */
	public boolean IsNodeAbility(int lLoginID, int NodeID, int dwNodeType,int AbilityValue){
		System.out.println("---------PlatGetDeviceAbility--------------NodeID = " + NodeID+",dwNodeType = "+dwNodeType);
		int ability = PlatGetDeviceAbility(lLoginID, NodeID, dwNodeType);
		System.out.println("---------PlatGetDeviceAbility-----------ability = " + ability);
		boolean res = false;
		if ((ability & AbilityValue) == AbilityValue) {
			System.out.println("---------PlatGetDeviceAbility-----------ability = " + ability+",res = true");
			res  = true;
		}else{
			res = false;
		}
		return res;
	}

   
}
