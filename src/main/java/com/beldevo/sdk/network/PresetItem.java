/*
 * Parses one 84-byte preset entry at a given offset in a byte buffer: size, index, an enable flag,
 * speed, a length value and a 64-byte name. deserialize opens its own stream over the whole
 * buffer, so callers must pass each entry's absolute offset.
 */
package com.beldevo.sdk.network;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

class PresetItem {
	int nStructSize;
	int nIndex;
	boolean bEnable=false;
	int nSpeed;
	int nlen;
	public byte[] name=new byte[64];
	
    /**
     * 84 bytes: the enable flag is one byte followed by 3 bytes of padding.
     */
    public static int GetStructSize(){
		 return 4+4+4+4+4+64;  
	  }
 
    public static PresetItem deserialize(byte[] buffer,int pos) throws IOException{
		ByteArrayInputStream input = new ByteArrayInputStream(buffer);  
	    DataInputStream dis = new DataInputStream(input);  
	    MyUtil myUtil=new MyUtil();  
	    byte flag;
		byte [] testbyte=new byte[4]; 
	    PresetItem iInfo=new PresetItem();
	    // skip to the start of this structure
	    dis.read(buffer, 0, pos);
	    dis.read(testbyte, 0, 4);
	    iInfo.nStructSize=myUtil.bytes2int(testbyte);
	    
	    dis.read(testbyte, 0, 4);
	    iInfo.nIndex=myUtil.bytes2int(testbyte);
	    
	    flag=dis.readByte();
	    // Only 0x01 enables the preset; any other byte leaves bEnable false.
	    if(flag==0x01){
	    iInfo.bEnable=true;
	    }
	    // Skips the three padding bytes after the flag, so nSpeed is read at byte 12 of the entry.
	    dis.read(testbyte, 0, 3);
	    
	    dis.read(testbyte, 0, 4);
	    iInfo.nSpeed=myUtil.bytes2int(testbyte);
	    
	    dis.read(testbyte, 0, 4);
	    iInfo.nlen=myUtil.bytes2int(testbyte);
	    
	    // Copies all 64 name bytes as they are; nlen is stored but not used to trim them.
	    dis.read(iInfo.name, 0, iInfo.name.length);
	    
		input.close();
		dis.close();
		return iInfo;
	}
	public void setnIndex(int nIndex) {
		this.nIndex = nIndex;
	}
	public void setbEnable(boolean bEnable) {
		this.bEnable = bEnable;
	}
	public void setnSpeed(int nSpeed) {
		this.nSpeed = nSpeed;
	}
	public void setNlen(int nlen) {
		this.nlen = nlen;
	}
	public void setName(byte[] name) {
		this.name = name;
	}
    
}
