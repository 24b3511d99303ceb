/*
 * One node record, parsed from a fixed 96-byte layout: two ints, a 64-byte name, four ints, two
 * shorts and a final int. deserialize reads these in order starting at arrOffset; bIsDeleted isn't
 * part of the record and stays false. The setters assign fields directly, for callers that build
 * or update a node by hand.
 */
package com.beldevo.sdk.network;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class NodeInfo {
    public int NodeID;
    public int ParentID;
    public byte[] name = new byte[64];
    public int NodeType;
    public int nDevType;
    public int nOnline;
    public int nChlCount;
    public short usSensorInNum;
    public short usAlarmOutNum;
    public int nChlNO;
    public boolean bIsDeleted = false;

    /**
     * 4+4+64+4+4+4+4+2+2+4 bytes, the sum of the fields deserialize reads.
     */
    public static int GetStructSize() {
        return 96;
    }

    public static NodeInfo deserialize(byte[] buffer, int arrOffset) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
        DataInputStream dis = new DataInputStream(bais);
        MyUtil util = new MyUtil();
        byte[] testbyte = new byte[4];

        NodeInfo iInfo = new NodeInfo();
        // Add NodeID
        dis.read(buffer, 0, arrOffset);
        dis.read(testbyte, 0, 4);
        iInfo.NodeID = util.bytes2int(testbyte);
        // Add ParentID
        dis.read(testbyte, 0, 4);
        iInfo.ParentID = util.bytes2int(testbyte);

        // Add name
        dis.read(iInfo.name, 0, iInfo.name.length);
        // Add NodeType
        dis.read(testbyte, 0, 4);
        iInfo.NodeType = util.bytes2int(testbyte);
        // Add nDevType
        dis.read(testbyte, 0, 4);
        iInfo.nDevType = util.bytes2int(testbyte);

        // Add nOnline
        dis.read(testbyte, 0, 4);
        iInfo.nOnline = util.bytes2int(testbyte);
        // Add nChlCount
        dis.read(testbyte, 0, 4);
        iInfo.nChlCount = util.bytes2int(testbyte);
        // Add usSensorInNum
        dis.read(testbyte, 0, 2);
        iInfo.usSensorInNum = util.bytes2short(testbyte);
        // Add usAlarmOutNum
        dis.read(testbyte, 0, 2);
        iInfo.usAlarmOutNum = util.bytes2short(testbyte);
        // Add nChlNO
        dis.read(testbyte, 0, 4);
        iInfo.nChlNO = util.bytes2int(testbyte);

        bais.close();
        dis.close();

        return iInfo;
    }

    public void setNodeID(int nodeid) {
        this.NodeID = nodeid;
    }

    public void setParentID(int parentid) {
        this.ParentID = parentid;
    }

    /**
     * Stores the given array itself, without checking its length.
     */
    public void setName(byte[] name) {
        this.name = name;
    }

    public void setNodeType(int nodeType) {
        this.NodeType = nodeType;
    }

    public void setnDevType(int nDevType) {
        this.nDevType = nDevType;
    }

    public void setnOnline(int nOnline) {
        this.nOnline = nOnline;
    }

    public void setnChlCount(int nChlCount) {
        this.nChlCount = nChlCount;
    }

    public void setUsSensorInNum(short usSensorInNum) {
        this.usSensorInNum = usSensorInNum;
    }

    public void setUsAlarmOutNum(short usAlarmOutNum) {
        this.usAlarmOutNum = usAlarmOutNum;
    }

    public void setnChlNO(int nChlNO) {
        this.nChlNO = nChlNO;
    }
}
