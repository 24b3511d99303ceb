/*
 * Parses and builds a configuration-command reply: a five-int header (node, command, result,
 * error, item count) followed by nSize items whose type depends on the command. deserialize reads
 * the header at arrOffset, then for the OSD or quality commands checks the count against the bytes
 * left and parses the items one after another; any other command leaves both arrays null.
 * serialize writes the same layout back, with each item serialised by its own class.
 */
package com.beldevo.sdk.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ConfigMsgResult {
    public int ulNodeID;
    public int nOptCmd;
    public int nResult;
    public int nErrorID;
    public int nSize;

    public PlatOSDInfo[] pOSDInfo;
    public PlatStreamQualityConfig[] mStreamQualityConfigArray;

    /**
     * Header bytes skipped before the first item; only the first 20 of these 24 are read into
     * fields.
     */
    public static int GetStructSize() {
        return 24;
    }

    public static ConfigMsgResult deserialize(byte[] buffer, int arrOffset) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
        DataInputStream dis = new DataInputStream(bais);
        MyUtil util = new MyUtil();
        byte[] testbyte = new byte[4];

        ConfigMsgResult iInfo = new ConfigMsgResult();
        // Add ulNodeID
        dis.read(buffer, 0, arrOffset);
        dis.read(testbyte, 0, 4);
        iInfo.ulNodeID = util.bytes2int(testbyte);
        // Add CmdType
        dis.read(testbyte, 0, 4);
        iInfo.nOptCmd = util.bytes2int(testbyte);
        // Add Result
        dis.read(testbyte, 0, 4);
        iInfo.nResult = util.bytes2int(testbyte);
        // Add ErrorID
        dis.read(testbyte, 0, 4);
        iInfo.nErrorID = util.bytes2int(testbyte);
        // Add Size
        dis.read(testbyte, 0, 4);
        iInfo.nSize = util.bytes2int(testbyte);

        // Items start 24 bytes after arrOffset, e.g. at 124 when arrOffset is 100.
        arrOffset += GetStructSize();
        // Add ConfigInfo
        if (iInfo.nOptCmd == SDKDefs.PlatConfigOpt.CONFIG_GETOSD) {
            int i;
            checkItemCount(iInfo.nSize, buffer.length - arrOffset, PlatOSDInfo.GetStructSize());
            iInfo.pOSDInfo = new PlatOSDInfo[iInfo.nSize];
            for (i = 0; i < iInfo.nSize; ++i) {
                iInfo.pOSDInfo[i] = PlatOSDInfo.deserialize(buffer, arrOffset);
                arrOffset += PlatOSDInfo.GetStructSize();
            }
        }
        else if (iInfo.nOptCmd == SDKDefs.PlatConfigOpt.CONFIG_GETQUALITY) {
            checkItemCount(iInfo.nSize, buffer.length - arrOffset, PlatStreamQualityConfig.GetStructSize());
            iInfo.mStreamQualityConfigArray  = new PlatStreamQualityConfig[iInfo.nSize];
            for (int i=0; i<iInfo.nSize; i++) {
                iInfo.mStreamQualityConfigArray[i] = PlatStreamQualityConfig.deserialize(buffer, arrOffset);
                arrOffset += PlatStreamQualityConfig.GetStructSize();
            }
        }

        bais.close();
        dis.close();
        return iInfo;
    }

    private static void checkItemCount(int count, int remaining, int itemSize) throws IOException {
        // The product is taken as long so large counts can't wrap, and a negative remaining counts
        // as zero, so past the end only a count of 0 passes. Example: 3 items of 40 bytes need
        // 120, so 100 remaining throws.
        if (count < 0 || (long) count * itemSize > Math.max(remaining, 0)) {
            throw new IOException("Invalid config item count: " + count);
        }
    }

    /**
     * Each field is passed through ntohl before writeInt; the fields themselves keep their values.
     */
    public byte[] serialize() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        MyUtil util = new MyUtil();

        // Add ulNodeID
        dos.writeInt(util.ntohl(ulNodeID));
        // Add CmdType
        dos.writeInt(util.ntohl(nOptCmd));
        // Add Result
        dos.writeInt(util.ntohl(nResult));
        // Add ErrorID
        dos.writeInt(util.ntohl(nErrorID));
        // Add Size
        dos.writeInt(util.ntohl(nSize));


        // Add ConfigInfo
        if (nOptCmd == SDKDefs.PlatConfigOpt.CONFIG_GETOSD) {
            // The array for nOptCmd must hold at least nSize entries, as deserialize leaves it.
            for (int i = 0; i < nSize; ++i) {
                dos.write(pOSDInfo[i].serialize());
            }
        }
        else if (nOptCmd == SDKDefs.PlatConfigOpt.CONFIG_GETQUALITY) {
            for (int i = 0; i < nSize; i++) {
                dos.write(mStreamQualityConfigArray[i].serialize());
            }
        }

        byte[] res = baos.toByteArray();
        baos.close();
        dos.close();
        return res;
    }
}
