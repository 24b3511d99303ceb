/*
 * Parses a preset-list header at a given offset in a byte buffer, then the preset items after it.
 * The header is three ints, two one-byte flags, two padding bytes and the item count, 20 bytes in
 * all. A local offset is advanced in step with the stream so that each item can be parsed at its
 * own position by PresetItem.deserialize. Items go into a static array, not into the returned
 * object.
 */
package com.beldevo.sdk.network;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class PresetInfo {
   public int listCount;
   int nStructSize;
   int nMaxNum;
   int nMaxNameLen;
   boolean bFixedCount;
   boolean bNameReadonly;
   /**
    * Static, so one 256-slot array serves every instance; each deserialize fills slots 0 to
    * listCount-1 and leaves higher slots as earlier calls left them.
    */
   static PresetItem[] presetitemlist=new PresetItem[256];
   
   /**
    * Header of five 4-byte units plus 84 bytes per item; with listCount 3 that is 20 + 3*84 = 272.
    */
   public int GetStructSize(){
		  return 4+4+4+4+4+listCount*PresetItem.GetStructSize();
	  }
  
   public  static PresetInfo deserialize(byte[] buffer,int pos) throws IOException{
		ByteArrayInputStream input = new ByteArrayInputStream(buffer);  
	    DataInputStream dis = new DataInputStream(input);  
	    MyUtil myUtil=new MyUtil();  
	    byte flag;
		byte [] testbyte=new byte[4]; 
	    PresetInfo iInfo=new PresetInfo();
	    // skip to the start of this structure
        dis.read(buffer, 0, pos);
	    dis.read(testbyte, 0, 4);
	    iInfo.nStructSize=myUtil.bytes2int(testbyte);
	    
	    dis.read(testbyte, 0, 4);
	    iInfo.nMaxNum=myUtil.bytes2int(testbyte);
	    
	    dis.read(testbyte, 0, 4);
	    iInfo.nMaxNameLen=myUtil.bytes2int(testbyte);
	    
	    pos+=4;
	    pos+=4;
	    pos+=4;
	    flag=dis.readByte();
	    // Only the exact byte 0x01 sets the flag; any other value leaves it false.
	    if(flag==0x01){
	    	iInfo.bFixedCount=true;
	    }
	    pos+=1;
	    flag=dis.readByte();
	    if(flag==0x01){
	    	iInfo.bNameReadonly=true;
	    }
	    pos+=1;
	    // 2 bytes of padding before listCount
	    dis.read(testbyte, 0, 2);
	    pos+=2;
	    
	    dis.read(testbyte, 0, 4);
	    iInfo.listCount=myUtil.bytes2int(testbyte);
	    // The count indexes presetitemlist, so it must lie in 0..256; both streams are closed
	    // before throwing.
	    if(iInfo.listCount<0||iInfo.listCount>presetitemlist.length){
	    	input.close();
	    	dis.close();
	    	throw new IOException("invalid preset count: "+iInfo.listCount);
	    }
	    pos+=4;
	    for(int i=0;i<iInfo.listCount;i++){
	    	presetitemlist[i]=PresetItem.deserialize(buffer, pos);
	    	pos+=PresetItem.GetStructSize();
	    }	    
		input.close();
		dis.close();
		return iInfo;
	}
	public void setnMaxNum(int nMaxNum) {
		this.nMaxNum = nMaxNum;
	}
	public void setnMaxNameLen(int nMaxNameLen) {
		this.nMaxNameLen = nMaxNameLen;
	}
	public void setbFixedCount(boolean bFixedCount) {
		this.bFixedCount = bFixedCount;
	}
	public void setbNameReadonly(boolean bNameReadonly) {
		this.bNameReadonly = bNameReadonly;
	}
	public void setListCount(int listCount) {
		this.listCount = listCount;
	}
   
}
