/* Stand-in for the glnk camera SDK's TLV_T_TIMESYNRSP (not served): the time-sync reply, its byte at the offset the result (1 = done). */
package com.glnk.utils;

import java.io.IOException;

public class TLV_T_TIMESYNRSP {
    public byte result;

    public static TLV_T_TIMESYNRSP deserialize(byte[] data, int offset) throws IOException {
        if (data == null || data.length <= offset) {
            throw new IOException("time sync reply too short");
        }
        TLV_T_TIMESYNRSP rsp = new TLV_T_TIMESYNRSP();
        rsp.result = data[offset];
        return rsp;
    }
}
