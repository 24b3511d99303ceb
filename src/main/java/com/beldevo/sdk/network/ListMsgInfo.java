/*
 * One entry of a node list reply, parsed from a fixed 92-byte record that may be followed by a
 * NodeInfo. deserialize reads the header fields at arrOffset while tracking arrOffset by hand,
 * then parses the NodeInfo at the record's end when nBufLen is positive. The setNodeInfo methods
 * write straight into the mNodeinfo object, so they act on whichever NodeInfo construction or
 * deserialize left there.
 */
package com.beldevo.sdk.network;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class ListMsgInfo {
    public int nStructSize;
    public int nOptType;
    public boolean iFinish;
    public int ulNodeID;
    public int nConnState;
    public byte[] name = new byte[64];
    public int nBufLen;

    /**
     * This entry's node, set by deserialize; empty until then.
     */
    public NodeInfo mNodeinfo = new NodeInfo();

    public static int GetStructSize() {
        return 92;
    }

    public static ListMsgInfo deserialize(byte[] buffer, int arrOffset) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
        DataInputStream dis = new DataInputStream(bais);
        MyUtil util = new MyUtil();
        byte[] testbyte = new byte[4];

        ListMsgInfo iInfo = new ListMsgInfo();
        // Add Structsize
        dis.read(buffer, 0, arrOffset);
        dis.read(testbyte, 0, 4);
        iInfo.nStructSize = util.bytes2int(testbyte);
        // Add OptType
        dis.read(testbyte, 0, 4);
        iInfo.nOptType = util.bytes2int(testbyte);

        arrOffset += 8;
        // Add Finish
        iInfo.iFinish = (dis.readByte() == 1);
        dis.read(testbyte, 0, 3);

        arrOffset += 4;
        // Add NodeID
        dis.read(testbyte, 0, 4);
        iInfo.ulNodeID = util.bytes2int(testbyte);
        // Add ConnState
        dis.read(testbyte, 0, 4);
        iInfo.nConnState = util.bytes2int(testbyte);
        // Add name
        dis.read(iInfo.name, 0, iInfo.name.length);

        arrOffset += (8 + iInfo.name.length);
        // Add BufLen
        dis.read(testbyte, 0, 4);
        iInfo.nBufLen = util.bytes2int(testbyte);
        // The streams close before NodeInfo.deserialize, which reads buffer through its own
        // stream.
        bais.close();
        dis.close();

        // arrOffset was at BufLen (offset+84); adding 8 skips it and 4 more bytes, so the NodeInfo
        // starts at offset+92, e.g. 92 for an offset of 0, matching GetStructSize.
        arrOffset += 8;
        // A zero or negative nBufLen leaves an empty NodeInfo, never null.
        if (iInfo.nBufLen > 0) {
            iInfo.mNodeinfo = NodeInfo.deserialize(buffer, arrOffset);
        } else {
            iInfo.mNodeinfo = new NodeInfo();
        }

        return iInfo;
    }

    public int getnStructSize() {
        return nStructSize;
    }

    public void setnStructSize(int nStructSize) {
        this.nStructSize = nStructSize;
    }

    public int getnOptType() {
        return nOptType;
    }

    public void setnOptType(int nOptType) {
        this.nOptType = nOptType;
    }

    public boolean getiFinish() {
        return iFinish;
    }

    public void setiFinish(boolean iFinish) {
        this.iFinish = iFinish;
    }

    public int getUlNodeID() {
        return ulNodeID;
    }

    public void setUlNodeID(int ulNodeID) {
        this.ulNodeID = ulNodeID;
    }

    public int getnConnState() {
        return nConnState;
    }

    public void setnConnState(int nConnState) {
        this.nConnState = nConnState;
    }

    /**
     * Returns the stored array itself, so changes to it change this entry.
     */
    public byte[] getName() {
        return name;
    }

    /**
     * Stores the given array as is; its length isn't checked against 64.
     */
    public void setName(byte[] name) {
        this.name = name;
    }

    public void setNodeInfoNodeID(int nodeid) {
        mNodeinfo.NodeID = nodeid;
    }

    public void setNodeInfoParentID(int parentid) {
        mNodeinfo.ParentID = parentid;
    }

    public void setNodeInfoName(byte[] name) {
        mNodeinfo.name = name;
    }

    public void setNodeInfoNodeType(int nodeType) {
        mNodeinfo.NodeType = nodeType;
    }

    public void setNodeInfonDevType(int nDevType) {
        mNodeinfo.nDevType = nDevType;
    }

    public void setNodeInfonOnline(int nOnline) {
        mNodeinfo.nOnline = nOnline;
    }

    public void setNodeInfonChlCount(int nChlCount) {
        mNodeinfo.nChlCount = nChlCount;
    }

    public void setNodeInfoUsSensorInNum(short usSensorInNum) {
        mNodeinfo.usSensorInNum = usSensorInNum;
    }

    public void setNodeInfoUsAlarmOutNum(short usAlarmOutNum) {
        mNodeinfo.usAlarmOutNum = usAlarmOutNum;
    }

    public void setNodeInfonChlNO(int nChlNO) {
        mNodeinfo.nChlNO = nChlNO;
    }
}
