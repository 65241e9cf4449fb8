/*
 * Pairs a decoded image bitmap with the path string of its file.
 */
package com.branenia.bean;

import android.graphics.Bitmap;

public class ImageFile {
    public Bitmap btmap;//图片
    public String path;//图片路径
}
