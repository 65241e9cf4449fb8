/* Stand-in for the aliyun VOD upload SDK's StringUtil (not served). */
package com.alibaba.sdk.android.vod.upload.common.utils;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
