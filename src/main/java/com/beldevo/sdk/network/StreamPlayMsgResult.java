/*
 * Holds the outcome of opening a live stream: stream handle, node, operation type, result and
 * error code. deserialize reads these five ints in that order starting at pos and returns them
 * without reading further.
 */
package com.beldevo.sdk.network;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 *开启实时流通知，MSGTYPE_LIVEPLAY 的结果通知
 */
class StreamPlayMsgResult {
	int ulStreamID;           //流的句柄,SDK生成
	int ulNodeID ;  //媒体节点，由CMS提供
	int nOptType;  //LIVEPLAY操作类型
	int nResult; 		//操作结果，0:成功，other:失败
	int nErrorID;  //错误码，详见错误代码展示
	
    /**
     * 20 bytes, one 4-byte unit for each of the five fields deserialize reads.
     */
    public static int GetStructSize(){
		 return 4+4+4+4+4;
	  } 

    public static StreamPlayMsgResult deserialize(byte[] buffer,int pos) throws IOException{
		ByteArrayInputStream input = new ByteArrayInputStream(buffer);  
	    DataInputStream dis = new DataInputStream(input);  
	    MyUtil myUtil=new MyUtil();  
		byte [] testbyte=new byte[4]; 
		StreamPlayMsgResult iInfo=new StreamPlayMsgResult();
	    dis.read(buffer, 0, pos);
	    dis.read(testbyte, 0, 4);
	    iInfo.ulStreamID=myUtil.bytes2int(testbyte);
	    
	    dis.read(testbyte, 0, 4);
	    iInfo.ulNodeID=myUtil.bytes2int(testbyte);
	    
	    dis.read(testbyte, 0, 4);
	    iInfo.nOptType=myUtil.bytes2int(testbyte);
	    
	    dis.read(testbyte, 0, 4);
	    iInfo.nResult=myUtil.bytes2int(testbyte);
	    
	    dis.read(testbyte, 0, 4);
	    iInfo.nErrorID=myUtil.bytes2int(testbyte);
	    
		return iInfo;
	}
}
