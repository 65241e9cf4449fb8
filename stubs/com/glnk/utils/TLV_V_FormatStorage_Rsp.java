/* Stand-in for the glnk camera SDK's TLV_V_FormatStorage_Rsp (not served): the "format storage" reply, its first byte the result (1 = done). */
package com.glnk.utils;

public class TLV_V_FormatStorage_Rsp {
    public int resuslt;

    public void deserialize(byte[] data) {
        resuslt = data != null && data.length > 0 ? data[0] : 0;
    }
}
