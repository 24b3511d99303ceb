/*
 * Decodes one 24-byte recording file record: node ID, recording type, two reserved bytes, and
 * start and end times as 8-byte values.
 */
package com.beldevo.sdk.network;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

class PlatRecFile {
	 int  ulNodeID;     //录像通道对应的等级树ID
	 short nRecType;	//录像文件类型
	 byte[] byReserve = new byte[2];//保留字节
	 long ullstartTime;//录像起始时间
	 long ullendTime;//录像结束时间
	 
	public PlatRecFile()
	{   
	}
	public static PlatRecFile deserialize(byte []b_cur , int offset_buf) throws IOException { 
		ByteArrayInputStream sin_byte = new ByteArrayInputStream(b_cur);
		DataInputStream sin_data = new DataInputStream(sin_byte); 
		MyUtil myUti = new MyUtil();
		// Sized 8 so the same buffer can hold the 4- and 2-byte fields as well as the two 8-byte
		// times.
		byte[] testbyte = new byte[8];
		PlatRecFile iInfo = new PlatRecFile();
		// Moves the stream to offset_buf, copying those bytes onto themselves.
		sin_data.read(b_cur,0 ,offset_buf);
		sin_data.read(testbyte,0 ,4);
		iInfo.ulNodeID = myUti.bytes2int(testbyte);
		sin_data.read(testbyte,0 ,2);
		iInfo.nRecType = myUti.bytes2short(testbyte);

		sin_data.read(iInfo.byReserve,0 ,2);
		
		sin_data.read(testbyte,0 ,8);
		iInfo.ullstartTime = myUti.byte2long(testbyte);
		sin_data.read(testbyte,0 ,8);
		iInfo.ullendTime = myUti.byte2long(testbyte);

		sin_byte.close();
		sin_data.close();
		return iInfo; 
	}	
	
	public static int GetStructSize(){
		// 4 + 2 + 2 + 8 + 8.
		return 24 ;
	}
}
