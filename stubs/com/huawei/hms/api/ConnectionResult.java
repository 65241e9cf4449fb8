/* Stand-in for Huawei HMS's ConnectionResult (HMS is not served): carries an error code. */
package com.huawei.hms.api;

public class ConnectionResult {
    /** The host has no HMS core to connect to. */
    public static final int SERVICE_MISSING = 1;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
