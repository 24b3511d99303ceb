/*
 * Plain holder for one media frame's header values: key-frame flag, size, channels, frame rate,
 * bit rate and frame index, plus node, packet type, encode type and timestamp. Fields are public
 * and are set either directly or through setters that assign without checking; only ulFrameIndex
 * has a getter.
 */
package com.beldevo.sdk.network;

class PlatFrameHeader {
	public int isKeyFrame;
	public int nWidth;
	public int nHeight;
	public byte byChannels;
	public int  FrameRate;	
	public int  nBand;		//bit rate
	public int  ulFrameIndex ;//key frame number
	
	
	
	public int nStructSize;     /**< 结构体长度 */
	public int chlNodeID;       /**< 视频通道对应的等级树Id */
	public int nPacketType;     /**< 码流类型 */
	public int nEncodeType;     /**< 音视频编码方式  */
	public long ulTimestamp;    /**< 时间戳信息，接收码流后，作为同步上显示回调     */

	public PlatFrameHeader()
	{
	}

	public static int GetSize(){
		
		// A fixed 42 that does not depend on any field value; nothing in this class reads or
		// writes bytes.
		return 42;
	}
	
	public void setnStructSize(int nStructSize) {
		this.nStructSize = nStructSize;
	}

	public void setchlNodeID(int chlNodeID) {
		this.chlNodeID = chlNodeID;
	}

	public void setnPacketType(int nPacketType) {
		this.nPacketType = nPacketType;
	}
	
	public void setnEncodeType(int nEncodeType) {
		this.nEncodeType = nEncodeType;
	}

	public void setUlTimestamp(long ulTimestamp) {
		this.ulTimestamp = ulTimestamp;
	}
	
	public void setKeyFrame(int isKeyFrame) {
		this.isKeyFrame = isKeyFrame;
	}

	public void setnWidth(int nWidth) {
		this.nWidth = nWidth;
	}

	public void setnHeight(int nHeight) {
		this.nHeight = nHeight;
	}

	public void setbyChannels(byte byChannels) {
		this.byChannels = byChannels;
	}

	public void setFrameRate(int frameRate) {
		// Assigns the capitalized field FrameRate, which the lowercase parameter name does not
		// shadow.
		FrameRate = frameRate;
	}
	
	public void setnBand(int nBand) {
		this.nBand = nBand;
	}

	public int getUlFrameIndex() {
		return ulFrameIndex;
	}

	public void setUlFrameIndex(int ulFrameIndex) {
		this.ulFrameIndex = ulFrameIndex;
	}
}
