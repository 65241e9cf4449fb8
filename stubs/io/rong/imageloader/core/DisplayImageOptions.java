/* Stand-in for RongCloud IM 2.x's bundled image loader options (not served): builds the served universal-image-loader's options. */
package io.rong.imageloader.core;

import android.graphics.Bitmap;

public class DisplayImageOptions {
    final com.nostra13.universalimageloader.core.DisplayImageOptions options;

    private DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions options) {
        this.options = options;
    }

    public static class Builder {
        private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder b =
                new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

        public Builder showImageOnLoading(int resId) {
            b.showImageOnLoading(resId);
            return this;
        }

        public Builder showImageOnFail(int resId) {
            b.showImageOnFail(resId);
            return this;
        }

        public Builder cacheInMemory(boolean on) {
            b.cacheInMemory(on);
            return this;
        }

        public Builder cacheOnDisk(boolean on) {
            b.cacheOnDisk(on);
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config config) {
            b.bitmapConfig(config);
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(b.build());
        }
    }
}
