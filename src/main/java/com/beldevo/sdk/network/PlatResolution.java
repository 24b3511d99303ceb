/*
 * Holds one resolution entry of 536 bytes: size, ID, a 128-byte name and a table of 100 bit-rate
 * ints. serialize and deserialize walk the fields in the same order, and PlatStreamQualityConfig
 * places 32 of these records back to back.
 */
package com.beldevo.sdk.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class PlatResolution{
	
	public int nStructSize;
	public int nID;
	public byte[] strResName = new byte[128];
	public int[] pBitRatelist = new int[100];

	public PlatResolution() { 
	}

	public static int GetStructSize() {
		// 4 + 4 + 128 + 100 * 4 = 536.
		return 536;
	}

	public byte[] serialize() throws IOException {

		ByteArrayOutputStream sout_byte = new ByteArrayOutputStream();
		DataOutputStream sout_data = new DataOutputStream(sout_byte);
		MyUtil myUti = new MyUtil();

		// Each int, including every bit-rate entry, is replaced in the object by its myUti.ntohl
		// result before being written, so the object's values change after serialize.
		this.nStructSize = myUti.ntohl(this.nStructSize);
		sout_data.writeInt(this.nStructSize);

		this.nID = myUti.ntohl(this.nID);
		sout_data.writeInt(this.nID);

		// The whole name array is written, which keeps the record at 536 bytes only while the
		// array holds 128 bytes.
		sout_data.write(this.strResName,0,this.strResName.length);
		for(int i=0;i< 100;i++){
			this.pBitRatelist[i] = myUti.ntohl(this.pBitRatelist[i]);
			sout_data.writeInt(this.pBitRatelist[i]); 
		}
		
		sout_byte.close();
		sout_data.close();
		return sout_byte.toByteArray();
	}

	public static PlatResolution deserialize(byte[] b, int old_size) throws IOException {
		ByteArrayInputStream sin_byte = new ByteArrayInputStream(b);
		DataInputStream sin_data = new DataInputStream(sin_byte);
		MyUtil myUti = new MyUtil();

		byte[] testbyte = new byte[4];
		PlatResolution iInfo = new PlatResolution();

		// Moves the stream to old_size by reading those bytes onto their own positions.
		sin_data.read(b, 0, old_size);

		// 结构体大小
		sin_data.read(testbyte, 0, 4);
		iInfo.nStructSize = myUti.bytes2int(testbyte);

		sin_data.read(testbyte, 0, 4);
		iInfo.nID = myUti.bytes2int(testbyte);
		sin_data.read(iInfo.strResName, 0 ,iInfo.strResName.length);
		String m  = new String(iInfo.strResName);
		
		// All 100 slots are read, whether or not they are in use.
		for(int i=0;i< 100;i++){
			sin_data.read(testbyte, 0, 4);
			iInfo.pBitRatelist[i]  =  myUti.bytes2int(testbyte);			
		}
		sin_byte.close();
		sin_data.close();
		return iInfo;
	}
}
