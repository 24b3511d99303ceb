/*
 * Holds one 8-byte OSD position: a show flag byte, a flag byte choosing the layout, two reserved
 * bytes, and then either a 4-byte corner selector or a 2-byte horizontal and a 2-byte vertical
 * coordinate. The flag read during decoding decides which fields are filled, and the others keep
 * their defaults.
 */
package com.beldevo.sdk.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class PlatOSDPos {
	boolean bShow;		//OSD是否显示
	boolean bIsSelValid;//nSelPos是否有效，true为nSelPos有效，false为nHPos和nVPos(统一平台暂不用)
	int nSelPos;		//位置1,2,3,4，分别对应右上角，右下角，左上角，左下角
	short nHPos;		//水平坐标
	short nVPos;		//垂直坐标
	
	public PlatOSDPos()
	{
	}

	public static PlatOSDPos deserialize(byte []b_cur , int offset_buf) throws IOException { 
		ByteArrayInputStream sin_byte = new ByteArrayInputStream(b_cur);
		DataInputStream sin_data = new DataInputStream(sin_byte); 
		MyUtil myUti = new MyUtil();
		byte[] testbyte = new byte[4];
		
		PlatOSDPos iInfo = new PlatOSDPos();
		sin_data.read(b_cur,0 ,offset_buf);
		// Only the byte 1 counts as true.
		iInfo.bShow = sin_data.readByte() == 1;
		iInfo.bIsSelValid = sin_data.readByte() == 1;
		// Skips the two reserved bytes so the payload starts at offset 4.
		sin_data.read(testbyte,0 ,2);
		// Both branches consume 4 bytes, so the block is 8 bytes whichever layout it holds.
		if(iInfo.bIsSelValid){
			sin_data.read(testbyte,0 ,4);	
			iInfo.nSelPos = myUti.bytes2int(testbyte );
		}else{
			
			sin_data.read(testbyte,0 ,2);	
			iInfo.nHPos = myUti.bytes2short(testbyte );	
			sin_data.read(testbyte,0 ,2);	
			iInfo.nVPos = myUti.bytes2short(testbyte );	
		}
		
		sin_byte.close();
		sin_data.close();
		return iInfo;
	}	
	public byte[] serialize() throws IOException{
		ByteArrayOutputStream sout_byte = new ByteArrayOutputStream();
		DataOutputStream sout_data = new DataOutputStream(sout_byte);
		MyUtil myUti = new MyUtil();
		byte[] testbyte;	
			
		sout_data.writeByte(this.bShow ? 1 : 0);
		sout_data.writeByte(this.bIsSelValid ?1 :0);
		// Two zero bytes fill the reserved slot that deserialize reads and skips.
		sout_data.writeByte(0);
		sout_data.writeByte(0);
		if(true == this.bIsSelValid){
			// nSelPos is overwritten with its myUti.ntohl result, so the object changes on each
			// serialize.
			this.nSelPos = myUti.ntohl(this.nSelPos);
			sout_data.writeInt( this.nSelPos);
		}else{
			testbyte = myUti.short2bytes(this.nHPos);	
			// Only the first two bytes of the short2bytes result are written.
			sout_data.write(testbyte,0 ,2);
			
			testbyte = myUti.short2bytes(this.nVPos);	
			sout_data.write(testbyte,0 ,2);			
		}
		
 		byte[] res = sout_byte.toByteArray();
		sout_byte.close();
		sout_data.close();
		return res;
	}	
	public static int GetStructSize(){
			// 2 flag bytes + 2 reserved bytes + 4 payload bytes.
			return  8 ;
	}		
}
