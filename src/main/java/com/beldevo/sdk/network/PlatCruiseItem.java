/*
 * Decodes and encodes one cruise route: a 76-byte header of size, index, 64-byte name and point
 * count, followed by 12-byte PlatCruisePoint records. Decoding walks points at fixed offsets, up
 * to 128 of them. Encoding writes only the first listCount points, so its output is 76 + 12 *
 * listCount bytes rather than GetStructSize().
 */
package com.beldevo.sdk.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class PlatCruiseItem {
	int		nStructSize;	//结构体长度
	int		nIndex;			//序号
	byte[] szName = new byte[64];	//巡航名称
	int		listCount;		//巡航点数目
	PlatCruisePoint[] pCruisePointList = new PlatCruisePoint[128];//巡航点
	
	public PlatCruiseItem()
	{   
	}

	public static PlatCruiseItem deserialize(byte []b_cur , int offset_buf) throws IOException { 
		ByteArrayInputStream sin_byte = new ByteArrayInputStream(b_cur);
		DataInputStream sin_data = new DataInputStream(sin_byte); 
		MyUtil myUti = new MyUtil();
		byte[] testbyte = new byte[4];
		
		PlatCruiseItem iInfo = new PlatCruiseItem();
		// Advances the stream to offset_buf by reading those leading bytes back into the same
		// positions of b_cur.
		sin_data.read(b_cur,0 ,offset_buf);
		sin_data.read(testbyte,0 ,4);
		iInfo.nStructSize = myUti.bytes2int(testbyte);
		sin_data.read(testbyte,0 ,4);	
		iInfo.nIndex = myUti.bytes2int(testbyte );

		sin_data.read(iInfo.szName ,0 ,iInfo.szName.length);
		
		sin_data.read(testbyte,0 ,4);	
		iInfo.listCount =  myUti.bytes2int(testbyte);
		// Points begin after the header: 4 + 4 + 64 + 4 = 76.
		int old_len = offset_buf + 76;
		// At most 128 points are decoded: a count of 200 gives 128, and a negative count gives
		// none.
		int pointCount = Math.min(iInfo.listCount, iInfo.pCruisePointList.length);
		for(int i= 0 ;i < pointCount && old_len <= b_cur.length;i++){
			iInfo.pCruisePointList[i] = PlatCruisePoint.deserialize(b_cur,old_len);
			old_len += PlatCruisePoint.GetStructSize();
		}
		sin_byte.close();
		sin_data.close();
		return iInfo;
	}	
	public static int GetStructSize(){
		// 76 + 12 * 128 = 1612, the stride PlatCruiseInfo uses between items.
		return  76 + PlatCruisePoint.GetStructSize() * 128;
	}	
	public byte[] serialize() throws IOException{
		ByteArrayOutputStream sout_byte = new ByteArrayOutputStream();
		DataOutputStream sout_data = new DataOutputStream(sout_byte);
		MyUtil myUti = new MyUtil();
			
		// Each int field is replaced by its myUti.ntohl result before writeInt, so after serialize
		// the object holds converted values and a second call converts them again.
		this.nStructSize = myUti.ntohl(this.nStructSize);
		sout_data.writeInt( this.nStructSize);

		this.nIndex = myUti.ntohl(this.nIndex);
		sout_data.writeInt( this.nIndex);
		sout_data.write(this.szName,0 ,this.szName.length);	
		// listCount is saved first because the next line overwrites the field, and the loop needs
		// the original count.
		int count = this.listCount;
		this.listCount = myUti.ntohl(this.listCount);
		sout_data.writeInt( this.listCount);
		
		// The first count entries of pCruisePointList must be non-null; a zero or negative count
		// writes no points.
		for(int i= 0 ;i < count;i++){
			byte[] testbyte = this.pCruisePointList[i].serialize();
			sout_data.write(testbyte ,0 ,testbyte.length);	
		}

		byte[] res = sout_byte.toByteArray();
		sout_byte.close();
		sout_data.close();
		return res;		
	}
}
