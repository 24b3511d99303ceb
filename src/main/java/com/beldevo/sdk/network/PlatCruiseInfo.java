/*
 * Decodes a channel's cruise configuration from a byte buffer. It reads a 24-byte header of a size
 * int, two flag bytes, two skipped bytes and four ints, then fixed-size PlatCruiseItem records,
 * each decoded by PlatCruiseItem.deserialize at its own offset in the same buffer.
 */
package com.beldevo.sdk.network;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class PlatCruiseInfo {
	int		nStructSize;			//结构体长度
	boolean bFixedCount;			//遵守全局巡航列表数目
	boolean bNameReadonly;			//巡航名称只读
	int		nCruisePresetMaxNum;	//一个通道的预置点最大数目
	int		nChCruiseMaxNum;		//一个通道的巡航数目
	int		nMaxNameLen;			//名称长度
	int		nItemCount;				//巡航列表数目
	/**
	 * Holds at most 64 items, and slots beyond the decoded count stay null.
	 */
	PlatCruiseItem[] pCruiseItemList = new PlatCruiseItem[64];//巡航列表
	
	public PlatCruiseInfo()
	{   
	}
	public static PlatCruiseInfo deserialize(byte []b_cur , int offset_buf) throws IOException { 
		ByteArrayInputStream sin_byte = new ByteArrayInputStream(b_cur);
		DataInputStream sin_data = new DataInputStream(sin_byte); 
		MyUtil myUti = new MyUtil();
		byte[] testbyte = new byte[4];
		
		PlatCruiseInfo iInfo = new PlatCruiseInfo();
		// Reads offset_buf bytes back onto the front of b_cur only to move the stream to
		// offset_buf; source and target are the same bytes, so the buffer content is unchanged.
		sin_data.read(b_cur,0 ,offset_buf);
		sin_data.read(testbyte,0 ,4);
		iInfo.nStructSize = myUti.bytes2int(testbyte);
		// Only a byte equal to 1 gives true; 0, 2 or any other value gives false.
		iInfo.bFixedCount = sin_data.readByte() == 1;
		iInfo.bNameReadonly = sin_data.readByte() == 1;
		// Skips two padding bytes so the next int starts at header offset 8.
		sin_data.read(testbyte,0 ,2);
		sin_data.read(testbyte,0 ,4);
		iInfo.nCruisePresetMaxNum = myUti.bytes2int(testbyte );
		sin_data.read(testbyte,0 ,4);
		iInfo.nChCruiseMaxNum = myUti.bytes2int(testbyte);		
		sin_data.read(testbyte,0 ,4);
		iInfo.nMaxNameLen = myUti.bytes2int(testbyte );	
		sin_data.read(testbyte,0 ,4);
		iInfo.nItemCount = myUti.bytes2int(testbyte );	

		// Items start right after the 24-byte header: 4 + 1 + 1 + 2 + 4 * 4.
		int old_len = offset_buf + 24;
		// Clamps to the array size, e.g. nItemCount 100 decodes 64 items; a zero or negative count
		// decodes none.
		int itemCount = Math.min(iInfo.nItemCount, iInfo.pCruiseItemList.length);
		// The loop also stops once the next item's start offset lies past the end of the buffer.
		for(int i= 0 ;i < itemCount && old_len <= b_cur.length;i++){
			iInfo.pCruiseItemList[i] = PlatCruiseItem.deserialize(b_cur,old_len);
			old_len += PlatCruiseItem.GetStructSize();
		}
		sin_byte.close();
		sin_data.close();
		return iInfo;
	}	
	public static int GetStructSize(){
		// 24 header bytes plus 64 items of 1612 bytes each, 103192 in all.
		return  24 + PlatCruiseItem.GetStructSize() * 64;
	}
}
