/*
 * Decodes and encodes channel OSD settings: a 64-byte channel name followed by two 8-byte
 * PlatOSDPos blocks, the name position and then the time position. The name is read through this
 * method's own stream, while each position is decoded by PlatOSDPos.deserialize from the same
 * buffer at its own offset.
 */
package com.beldevo.sdk.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class PlatOSDInfo {
	public byte[] szchlName = new byte[64];
	public PlatOSDPos Namepos;
	public PlatOSDPos Timepos;
	
	public PlatOSDInfo()
	{
	}

	public static PlatOSDInfo deserialize(byte[] b,int offset_buf) throws IOException {
		ByteArrayInputStream sin_byte = new ByteArrayInputStream(b);
		DataInputStream sin_data = new DataInputStream(sin_byte); 
		MyUtil myUti = new MyUtil();
				
		PlatOSDInfo iInfo = new PlatOSDInfo();
		sin_data.read(b,0 ,offset_buf);
		sin_data.read(iInfo.szchlName ,0 ,iInfo.szchlName.length);	
		// offset_buf is a local copy, so adding 64 moves it to the first position without
		// affecting the caller.
		offset_buf += 64;
		// Prints the name decoded with the platform default charset and trimmed.
		System.out.println("PlatOSDInfo.szchlName = " +new String(iInfo.szchlName).trim());
		iInfo.Namepos = PlatOSDPos.deserialize(b ,offset_buf);
		offset_buf += PlatOSDPos.GetStructSize();
		iInfo.Timepos = PlatOSDPos.deserialize(b ,offset_buf);
					
		sin_byte.close();
		sin_data.close();
		return iInfo;		
	}	
  	public byte[] serialize() throws IOException{
  		ByteArrayOutputStream sout_byte = new ByteArrayOutputStream();
		DataOutputStream sout_data = new DataOutputStream(sout_byte);
		MyUtil myUti = new MyUtil();
		byte []posdata;	
		// Writes the whole szchlName array, so the record stays 80 bytes only while the array
		// keeps 64 bytes.
		sout_data.write(this.szchlName);	
		// Namepos and Timepos must be set before serialize is called.
		posdata = this.Namepos.serialize();
		sout_data.write(posdata);	
		posdata = this.Timepos.serialize();
		sout_data.write(posdata);	
		
		byte[] res = sout_byte.toByteArray();
		sout_byte.close();
		sout_data.close();
		return res;		
	}	
	public static int GetStructSize(){
		// 64 + 2 * 8 = 80.
		return   64 +PlatOSDPos.GetStructSize() * 2;
	}	
}
