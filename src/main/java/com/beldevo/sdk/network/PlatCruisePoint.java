/*
 * Holds one cruise point of three ints (preset index, speed and dwell time), 12 bytes on the wire.
 * It is decoded from a buffer at a given offset and encoded back to bytes.
 */
package com.beldevo.sdk.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class PlatCruisePoint {
	int nIndex;		//预置点序号
	int nDwellSpeed;	//巡航速度
	int nDwellTime;	//驻留时间
	public PlatCruisePoint()
	{   
	}

	public static PlatCruisePoint deserialize(byte []b_cur , int offset_buf) throws IOException { 
		ByteArrayInputStream sin_byte = new ByteArrayInputStream(b_cur);
		DataInputStream sin_data = new DataInputStream(sin_byte); 
		MyUtil myUti = new MyUtil();
		byte[] testbyte = new byte[4];
		
		PlatCruisePoint iInfo = new PlatCruisePoint();
		// Moves the stream to offset_buf; the bytes read land on the same positions they came
		// from.
		sin_data.read(b_cur,0,offset_buf);
		sin_data.read(testbyte,0 ,4);	
		iInfo.nIndex = myUti.bytes2int(testbyte );
		sin_data.read(testbyte,0 ,4);	
		iInfo.nDwellSpeed =  myUti.bytes2int(testbyte);
		sin_data.read(testbyte,0 ,4);	
		iInfo.nDwellTime =  myUti.bytes2int(testbyte);

		sin_byte.close();
		sin_data.close();
		return iInfo;
	}	
		
  	public byte[] serialize() throws IOException{
		ByteArrayOutputStream sout_byte = new ByteArrayOutputStream();
		DataOutputStream sout_data = new DataOutputStream(sout_byte);
		MyUtil myUti = new MyUtil();
		
		// Like the other two fields, nIndex is overwritten with its myUti.ntohl result, so
		// serialize changes the object's state.
		this.nIndex = myUti.ntohl(this.nIndex);
		sout_data.writeInt(this.nIndex);
		this.nDwellSpeed = myUti.ntohl(this.nDwellSpeed);
		sout_data.writeInt( this.nDwellSpeed);
		this.nDwellTime = myUti.ntohl(this.nDwellTime);
		sout_data.writeInt( this.nDwellTime);

		// Closing a ByteArrayOutputStream has no effect, so toByteArray after close still returns
		// the 12 written bytes.
		sout_byte.close();
		sout_data.close();
		return sout_byte.toByteArray();		
	}	
	public static int GetStructSize(){
		// Matches the three 4-byte ints read and written above.
		return  12 ;
	}	
}
