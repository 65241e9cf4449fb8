/*
 * Stand-in for the glnk camera SDK's storage list reply (not served): a little-endian int count, then
 * per storage its ID, capacity and free capacity as little-endian ints.
 */
package com.glnk.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class GLNK_DeviceStorageResponset {
    public static class GLNK_DeviceStorageList {
        public int StorageID;
        public int StorageCap;
        public int StorageCapRemain;
    }

    public List<GLNK_DeviceStorageList> DeviceStorageList = new ArrayList<>();

    public void deserilize(byte[] data) {
        DeviceStorageList = new ArrayList<>();
        ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        int n = b.remaining() >= 4 ? b.getInt() : 0;
        for (int i = 0; i < n && b.remaining() >= 12; i++) {
            GLNK_DeviceStorageList s = new GLNK_DeviceStorageList();
            s.StorageID = b.getInt();
            s.StorageCap = b.getInt();
            s.StorageCapRemain = b.getInt();
            DeviceStorageList.add(s);
        }
    }
}
