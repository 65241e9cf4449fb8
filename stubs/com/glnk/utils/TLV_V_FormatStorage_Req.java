/* Stand-in for the glnk camera SDK's TLV_V_FormatStorage_Req (not served): the "format storage" request body, StorageID as 4 bytes little-endian. */
package com.glnk.utils;

public class TLV_V_FormatStorage_Req {
    public int StorageID;

    public byte[] seriealize() {
        return new byte[]{(byte) StorageID, (byte) (StorageID >> 8), (byte) (StorageID >> 16), (byte) (StorageID >> 24)};
    }
}
