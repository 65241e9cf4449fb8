// Stand-in for the Weibo SDK's Base64 utility: hands on to android.util.Base64 (no line breaks).
package com.sina.weibo.sdk.utils;

public final class Base64 {
    private Base64() {
    }

    public static byte[] encode(byte[] data) {
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
