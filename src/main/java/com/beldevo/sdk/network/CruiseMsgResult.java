/*
 * Parses a cruise reply: five header ints at arrOffset, then one PlatCruiseInfo read 24 bytes
 * later regardless of nLen or nOptType.
 */
package com.beldevo.sdk.network;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

class CruiseMsgResult {
    int ulNodeID;
    int nOptType;
    int nResult;
    int nErrorID;
    int nLen;

    /**
     * Replaced on every deserialize, since the cruise info is always parsed.
     */
    PlatCruiseInfo pCruiseInfo = null;

    /**
     * Distance from the header start to the cruise info; the header fields fill 20 of these bytes.
     */
    public static int GetStructSize() {
        return 24;
    }

    public static CruiseMsgResult deserialize(byte[] buffer, int arrOffset) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
        DataInputStream dis = new DataInputStream(bais);
        MyUtil util = new MyUtil();
        byte[] testbyte = new byte[4];

        CruiseMsgResult iInfo = new CruiseMsgResult();
        // Add ulNodeID
        dis.read(buffer, 0, arrOffset);
        dis.read(testbyte, 0, 4);
        iInfo.ulNodeID = util.bytes2int(testbyte);
        // Add OptType
        dis.read(testbyte, 0, 4);
        iInfo.nOptType = util.bytes2int(testbyte);
        // Add Result
        dis.read(testbyte, 0, 4);
        iInfo.nResult = util.bytes2int(testbyte);
        // Add ErrorID
        dis.read(testbyte, 0, 4);
        iInfo.nErrorID = util.bytes2int(testbyte);
        // Add Len
        dis.read(testbyte, 0, 4);
        iInfo.nLen = util.bytes2int(testbyte);

        // Add ConfigInfo
        iInfo.pCruiseInfo = PlatCruiseInfo.deserialize(buffer, arrOffset + GetStructSize());

        bais.close();
        dis.close();

        return iInfo;
    }
}
