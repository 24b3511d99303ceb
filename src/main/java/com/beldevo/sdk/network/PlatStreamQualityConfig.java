/*
 * Encodes and decodes a stream's quality settings: a 36-byte header of seven ints, two flag bytes,
 * two reserved bytes and a resolution count, followed by exactly 32 PlatResolution records of 536
 * bytes each. Both directions handle all 32 records regardless of nResListCount, so the block
 * always spans 36 + 32 * 536 = 17188 bytes. Decoding reads the header through its own stream and
 * hands each resolution to PlatResolution.deserialize at a computed offset; encoding appends each
 * record's serialize output.
 */
package com.beldevo.sdk.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class PlatStreamQualityConfig{
	
	public int nStructSize;     /**< 结构体长度 */
	public int nStreamTypeID;   /**< 码流类型标识 */
	public int nResolution;     /**< 分辨率索引 */
	public int nBitRate;        /**<码流大小 */
	public int nPicQuality;     /** 图像质量等级 */
	public int nBitrateType;    /**< 码流类型 */
	public int nVideoRate;      /**< 视频帧率 */
	public boolean bBitRateEnable; /**< 码流大小是否可设,true:码流大小可设,false:码流大小不可设 */
	public boolean bBitrateTypeEnable; /**< 码流类型是否可设,true:码流类型可设,false:码流类型不可设 */
	public int nResListCount;  /**< 分辨率数目 */
	/**
	 * All 32 entries start as null and must be filled before serialize.
	 */
	public PlatResolution[] pResolution = new PlatResolution[32]; /**< 分辨率信息列表 */
	
	public PlatStreamQualityConfig() { 
	}

	public static int GetStructSize() {
		return 36+ PlatResolution.GetStructSize()*32;
	}

	public byte[] serialize() throws IOException {

		ByteArrayOutputStream sout_byte = new ByteArrayOutputStream();
		DataOutputStream sout_data = new DataOutputStream(sout_byte);
		MyUtil myUti = new MyUtil();

		// Each header int is overwritten with its myUti.ntohl result before writeInt, so the
		// object holds converted values afterwards and serializing twice converts them twice.
		this.nStructSize = myUti.ntohl(this.nStructSize);
		sout_data.writeInt(this.nStructSize);

		this.nStreamTypeID = myUti.ntohl(this.nStreamTypeID);
		sout_data.writeInt(this.nStreamTypeID);

		this.nResolution = myUti.ntohl(this.nResolution);
		sout_data.writeInt(this.nResolution);
		this.nBitRate = myUti.ntohl(this.nBitRate);
		sout_data.writeInt(this.nBitRate);
		this.nPicQuality = myUti.ntohl(this.nPicQuality);
		sout_data.writeInt(this.nPicQuality);
		this.nBitrateType = myUti.ntohl(this.nBitrateType);
		sout_data.writeInt(this.nBitrateType);
		this.nVideoRate = myUti.ntohl(this.nVideoRate);
		sout_data.writeInt(this.nVideoRate);
		
		sout_data.writeByte(this.bBitRateEnable?1:0);
		sout_data.writeByte(this.bBitrateTypeEnable?1:0);	
		// Two zero bytes keep nResListCount at header offset 32, matching the two bytes that
		// deserialize skips.
		sout_data.writeByte(0);
		sout_data.writeByte(0);			
		this.nResListCount = myUti.ntohl(this.nResListCount);
		sout_data.writeInt(this.nResListCount);
		// Writes all 32 records, not just nResListCount of them, and each call also converts that
		// record's own fields.
		for(int i=0;i< 32;i++){
			sout_data.write(this.pResolution[i].serialize());			
		}		
		
		byte[] res = sout_byte.toByteArray();
		
		sout_byte.close();
		sout_data.close();
		return res;
	}

	public static PlatStreamQualityConfig deserialize(byte[] b, int old_size) throws IOException {
		ByteArrayInputStream sin_byte = new ByteArrayInputStream(b);
		DataInputStream sin_data = new DataInputStream(sin_byte);
		MyUtil myUti = new MyUtil();

		byte[] testbyte = new byte[4];
		PlatStreamQualityConfig iInfo = new PlatStreamQualityConfig();

		// Moves the stream to old_size; the read copies those bytes onto themselves.
		sin_data.read(b, 0, old_size);

		// 结构体大小
		sin_data.read(testbyte, 0, 4);
		iInfo.nStructSize = myUti.bytes2int(testbyte);

		sin_data.read(testbyte, 0, 4);
		iInfo.nStreamTypeID = myUti.bytes2int(testbyte);
		sin_data.read(testbyte, 0, 4);
		iInfo.nResolution = myUti.bytes2int(testbyte);
		sin_data.read(testbyte, 0, 4);
		iInfo.nBitRate = myUti.bytes2int(testbyte);
		sin_data.read(testbyte, 0, 4);
		iInfo.nPicQuality = myUti.bytes2int(testbyte);
		sin_data.read(testbyte, 0, 4);
		iInfo.nBitrateType = myUti.bytes2int(testbyte);
		sin_data.read(testbyte, 0, 4);
		iInfo.nVideoRate =  myUti.bytes2int(testbyte);
		
		// Only the byte 1 gives true.
		iInfo.bBitRateEnable = sin_data.readByte()==1;
		iInfo.bBitrateTypeEnable = sin_data.readByte() ==1;	
		
		sin_data.read(testbyte, 0, 2);//reserve		
		sin_data.read(testbyte, 0, 4);
		iInfo.nResListCount = myUti.bytes2int(testbyte);
		// old_size is a local copy; after the header it points to the first resolution, e.g. 0
		// becomes 36, then 572, 1108 and so on in steps of 536.
		old_size += 36;
		// Always decodes 32 records, spanning 17188 bytes from the starting offset.
		for(int i=0;i< 32;i++){
			iInfo.pResolution[i]  =  PlatResolution.deserialize(b, old_size);
			old_size += PlatResolution.GetStructSize();
		}
		sin_byte.close();
		sin_data.close();
		return iInfo;
	}
}
