/*
 * Holds the outcome of a preset operation (node, operation type, result and error code) followed
 * by a preset list. deserialize reads the four ints at pos, steps pos past those 16 bytes and
 * hands the rest to PresetInfo.deserialize, whose items land in PresetInfo's static array. The
 * trailing setters forward to the embedded PresetInfo, reaching its package-private fields
 * directly.
 */
package com.beldevo.sdk.network;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 *预置点操作，MSGTYPE_PRESETINFO 的结果通知
 */
class PresetMsgResult {
	public int ulNodeID ;  //媒体节点，由CMS提供
	public int nOptType;  //操作类型
	public int nResult; 		//操作结果，0:成功，other:失败
	public int nErrorID;      //错误码,详见预定错误代码
	/**
	 * This result's preset list, set by deserialize; empty until then.
	 */
	public PresetInfo mPresetInfo=new PresetInfo();
	
    public static int GetStructSize(){
		 return 4+4+4+4+4;
	  } 

    public static PresetMsgResult deserialize(byte[] buffer,int pos) throws IOException{
		ByteArrayInputStream input = new ByteArrayInputStream(buffer);  
	    DataInputStream dis = new DataInputStream(input);  
	    MyUtil myUtil=new MyUtil();  
		byte [] testbyte=new byte[4]; 
		PresetMsgResult iInfo=new PresetMsgResult();
	    dis.read(buffer, 0, pos);
	    dis.read(testbyte, 0, 4);
	    iInfo.ulNodeID=myUtil.bytes2int(testbyte);
	    
	    dis.read(testbyte, 0, 4);
	    iInfo.nOptType=myUtil.bytes2int(testbyte);
	    
	    dis.read(testbyte, 0, 4);
	    iInfo.nResult=myUtil.bytes2int(testbyte);
	    
	    dis.read(testbyte, 0, 4);
	    iInfo.nErrorID=myUtil.bytes2int(testbyte);
	    
	    // Four fields of 4 bytes each; with pos 0 the preset header starts at 16 and its first
	    // item at 16 + 20 = 36.
	    pos+=4;
	    pos+=4;
	    pos+=4;
	    pos+=4;
		// Replaces the default PresetInfo; an IOException for a bad preset count propagates and no
		// result is returned.
		iInfo.mPresetInfo=PresetInfo.deserialize(buffer, pos);
		return iInfo;
	}
	public void setUlNodeID(int ulNodeID) {
		this.ulNodeID = ulNodeID;
	}
	public void setnOptType(int nOptType) {
		this.nOptType = nOptType;
	}
	public void setnResult(int nResult) {
		this.nResult = nResult;
	}
	public void setnErrorID(int nErrorID) {
		this.nErrorID = nErrorID;
	}
	
	/**
	 * These setters write into this result's PresetInfo.
	 */
	public void setnMaxNum(int nMaxNum) {
		mPresetInfo.nMaxNum = nMaxNum;
	}
	public void setnMaxNameLen(int nMaxNameLen) {
		mPresetInfo.nMaxNameLen = nMaxNameLen;
	}
	public void setbFixedCount(boolean bFixedCount) {
		mPresetInfo.bFixedCount = bFixedCount;
	}
	public void setbNameReadonly(boolean bNameReadonly) {
		mPresetInfo.bNameReadonly = bNameReadonly;
	}
	public void setListCount(int listCount) {
		mPresetInfo.listCount = listCount;
	}
	
}
