/* Stand-in for the aliyun VOD upload SDK's VodHttpClientConfig (not served): retry count and timeouts. */
package com.alibaba.sdk.android.vod.upload.session;

public class VodHttpClientConfig {
    /**
     * Nothing reads these values here, since the copying client sends no requests; the SDK applies
     * them to its HTTP uploads.
     */
    private final int maxRetryCount;
    private final int connectionTimeout;
    private final int socketTimeout;

    private VodHttpClientConfig(Builder b) {
        maxRetryCount = b.maxRetryCount;
        connectionTimeout = b.connectionTimeout;
        socketTimeout = b.socketTimeout;
    }

    public static class Builder {
        private int maxRetryCount;
        private int connectionTimeout;
        private int socketTimeout;

        public Builder setMaxRetryCount(int n) {
            maxRetryCount = n;
            return this;
        }

        public Builder setConnectionTimeout(int ms) {
            connectionTimeout = ms;
            return this;
        }

        public Builder setSocketTimeout(int ms) {
            socketTimeout = ms;
            return this;
        }

        public VodHttpClientConfig build() {
            return new VodHttpClientConfig(this);
        }
    }
}
