/*
 * Parses a login reply of three ints at arrOffset: login ID, connection state and error ID, 12
 * bytes in all.
 */
package com.beldevo.sdk.network;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

class LoginMsgResult {
    int nLoginID = 0;
    int nConnectState = 0;
    int nErrorID = 0;

    /**
     * Size of the three-int record this class reads.
     */
    public static int GetStructSize() {
        return 12;
    }

    public static LoginMsgResult deserialize(byte[] buffer, int arrOffset) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
        DataInputStream dis = new DataInputStream(bais);
        MyUtil util = new MyUtil();
        byte[] testbyte = new byte[4];

        LoginMsgResult iInfo = new LoginMsgResult();
        // Add LoginID
        dis.read(buffer, 0, arrOffset);
        dis.read(testbyte, 0, 4);
        iInfo.nLoginID = util.bytes2int(testbyte);
        // Add ConnectState
        dis.read(testbyte, 0, 4);
        iInfo.nConnectState = util.bytes2int(testbyte);
        // Add ErrorID
        dis.read(testbyte, 0, 4);
        iInfo.nErrorID = util.bytes2int(testbyte);

        return iInfo;
    }
}
