/* Stand-in for RongCloud IM 2.x's bundled image loader (not served): hands on to the served universal-image-loader. */
package io.rong.imageloader.core;

import android.widget.ImageView;

public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(String uri, ImageView view, DisplayImageOptions options) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(uri, view, options.options);
    }
}
