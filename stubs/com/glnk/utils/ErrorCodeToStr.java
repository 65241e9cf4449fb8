/* Stand-in for the glnk camera SDK's ErrorCodeToStr (not served): text for the connection and authorisation codes. */
package com.glnk.utils;

public class ErrorCodeToStr {
    public static final int CONN_CLOSED = 0;
    public static final int CONN_DEVICE_OFFLINE = 1;
    public static final int CONN_NO_RELAY = 2;
    public static final int AUTH_OK = 1;

    public static String getConnErrStrByErrcode(int code) {
        switch (code) {
            case CONN_CLOSED:
                return "连接已关闭";
            case CONN_DEVICE_OFFLINE:
                return "设备离线";
            case CONN_NO_RELAY:
                return "无转发服务器";
            default:
                return "连接错误";
        }
    }

    public static String getAuthErrStrByErrcode(int code) {
        return code == AUTH_OK ? "授权成功" : "授权失败";
    }
}
