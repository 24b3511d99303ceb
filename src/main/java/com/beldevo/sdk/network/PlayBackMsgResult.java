/*
 * Decodes a playback reply. It reads six ints (node, stream, operation, result, error and buffer
 * length) from offset_buf, then a run of 24-byte PlatRecFile records whose count comes from
 * nBufLen, limited by what the buffer holds.
 */
package com.beldevo.sdk.network;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

class PlayBackMsgResult {
	int ulNodeID;
	int ulStreamID;
	int nOptType;
	int nResult;
	int nErrorID;
	int nBufLen;
	/**
	 * Stays null when no record is decoded.
	 */
	ArrayList<PlatRecFile> recfilelist = null;
	/**
	 * * @brief   获取本结构体的大小
	 * * @return  结构体大小
	 */
	public int GetStructSize() {
		// Records are taken to start 28 bytes after offset_buf, which is four bytes past the end
		// of the six ints read.
		return 28;
	}

	public static PlayBackMsgResult deserialize(byte[] b_cur, int offset_buf)
			throws IOException {
		ByteArrayInputStream sin_byte = new ByteArrayInputStream(b_cur);
		DataInputStream sin_data = new DataInputStream(sin_byte);
		MyUtil myUti = new MyUtil();
		byte[] testbyte = new byte[4];

		PlayBackMsgResult iInfo = new PlayBackMsgResult();
		sin_data.read(b_cur, 0, offset_buf);
		
		sin_data.read(testbyte, 0, 4);
		iInfo.ulNodeID = myUti.bytes2int(testbyte);
		sin_data.read(testbyte, 0, 4);
		iInfo.ulStreamID = myUti.bytes2int(testbyte);
		sin_data.read(testbyte, 0, 4);
		iInfo.nOptType = myUti.bytes2int(testbyte);
		sin_data.read(testbyte, 0, 4);
		iInfo.nResult = myUti.bytes2int(testbyte);			
		sin_data.read(testbyte, 0, 4);
		iInfo.nErrorID = myUti.bytes2int(testbyte);
		sin_data.read(testbyte, 0, 4);
		iInfo.nBufLen = myUti.bytes2int(testbyte);
		
		sin_byte.close();
		sin_data.close();
		
		// record files follow the header
		int old_len = offset_buf + iInfo.GetStructSize();
		// For example, nBufLen 100 gives 4 records, but if only 50 bytes remain after old_len,
		// available is 2 and only 2 records are decoded.
		int icount = iInfo.nBufLen / PlatRecFile.GetStructSize();
		int available = (b_cur.length - old_len) / PlatRecFile.GetStructSize();
		if(icount > available){
			icount = available;
		}
		// A zero or negative count leaves recfilelist null. This happens with a small or negative
		// nBufLen, or with a buffer that ends before old_len.
		if(icount > 0){
			iInfo.recfilelist = new ArrayList<PlatRecFile>();
			for(int i = 0 ;i < icount; i ++){
				iInfo.recfilelist.add(PlatRecFile.deserialize(b_cur, old_len));
				old_len += PlatRecFile.GetStructSize();			
			}
		}
		
		return iInfo;
	}
}
