/*
 * Stand-in for Huawei HMS push (not served). A token comes only from a connected HMS core; without
 * one, getToken reports an empty token to the callback.
 */
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.HuaweiApiClient;

public class HuaweiPush {
    public static final Object PUSH_API = new Object();

    public interface TokenCallback {
        void onResult(String token);
    }

    public static class TokenRequest {
        public void setResultCallback(TokenCallback callback) {
            callback.onResult("");
        }
    }

    public static class HuaweiPushApi {
        public static TokenRequest getToken(HuaweiApiClient client) {
            return new TokenRequest();
        }
    }
}
