/* Stand-in for the aliyun VOD upload SDK's VodSessionCreateInfo (not served): what one upload sends. */
package com.alibaba.sdk.android.vod.upload.session;

import com.alibaba.sdk.android.vod.upload.model.SvideoInfo;

public class VodSessionCreateInfo {
    private final Builder b;

    private VodSessionCreateInfo(Builder b) {
        this.b = b;
    }

    /**
     * Only the two paths can be read back here; the credentials, request ID, transcode flag, video
     * info and HTTP config set on the builder stay unread, whereas the SDK's class exposes them
     * for the upload.
     */
    public String getVideoPath() {
        return b.videoPath;
    }

    public String getImagePath() {
        return b.imagePath;
    }

    public static class Builder {
        private String imagePath;
        private String videoPath;
        private String accessKeyId;
        private String accessKeySecret;
        private String securityToken;
        private String requestID;
        private String expriedTime;
        private boolean isTranscode;
        private SvideoInfo svideoInfo;
        private VodHttpClientConfig httpConfig;

        public Builder setImagePath(String v) {
            imagePath = v;
            return this;
        }

        public Builder setVideoPath(String v) {
            videoPath = v;
            return this;
        }

        public Builder setAccessKeyId(String v) {
            accessKeyId = v;
            return this;
        }

        public Builder setAccessKeySecret(String v) {
            accessKeySecret = v;
            return this;
        }

        public Builder setSecurityToken(String v) {
            securityToken = v;
            return this;
        }

        public Builder setRequestID(String v) {
            requestID = v;
            return this;
        }

        public Builder setExpriedTime(String v) {
            expriedTime = v;
            return this;
        }

        public Builder setIsTranscode(boolean v) {
            isTranscode = v;
            return this;
        }

        public Builder setSvideoInfo(SvideoInfo v) {
            svideoInfo = v;
            return this;
        }

        public Builder setVodHttpClientConfig(VodHttpClientConfig v) {
            httpConfig = v;
            return this;
        }

        public VodSessionCreateInfo build() {
            return new VodSessionCreateInfo(this);
        }
    }
}
