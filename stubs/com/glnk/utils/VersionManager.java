/* Stand-in for the glnk camera SDK's VersionManager (not served): the current camera's stream settings and each camera's function info. */
package com.glnk.utils;

import java.util.HashMap;
import java.util.Map;

public class VersionManager {
    private static final VersionManager INSTANCE = new VersionManager();

    private final Map<String, String> devFuns = new HashMap<>();
    private int streamType;
    private int versionType;

    public static VersionManager getInstance() {
        return INSTANCE;
    }

    public void addDevFun(String id, String deviceFun) {
        devFuns.put(id, deviceFun);
    }

    /** 0 main stream, 1 sub stream. */
    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    /** 0 search records by file, 1 by time range. */
    public int getVersionType() {
        return versionType;
    }

    public void setVersionType(int versionType) {
        this.versionType = versionType;
    }

    public int getChannelNo() {
        return 0;
    }

    public int getDataType() {
        return 0;
    }

    public boolean getIfEnc() {
        return false;
    }
}
