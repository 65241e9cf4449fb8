/*
 * Provides one shared instance that holds the first Context it was given and that context's
 * internal files directory. setMapCustomStyleFile copies a map style file from the app's assets
 * into that directory when no copy exists yet. It then points the given AMap at that file and
 * turns on custom map styling.
 */
package com.branenia.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.amap.api.maps.AMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MapUtils {

    public Context context;
    private final String styleName = "mystyle_sdk_1503485570_0100.data";
    private String filePath = null;
    public static MapUtils mMapUtils;

    private MapUtils(Context context) {
        this.context = context;
        filePath = context.getFilesDir().getAbsolutePath();
    }

    /**
     * The instance is created once under the class lock with a second null check. Later calls
     * return it and ignore the ctx passed in.
     */
    public static MapUtils getInstance(Context ctx) {
        if (mMapUtils == null) {
            synchronized (MapUtils.class) {
                if (mMapUtils == null) {
                    mMapUtils = new MapUtils(ctx);
                }
            }
        }
        return mMapUtils;
    }

    public void setMapCustomStyleFile(AMap aMap) {
        File file = new File(filePath + "/" + styleName);
        // 首次使用时把样式文件从assets复制到应用目录
        if (!file.exists()) {
            AssetManager assetManager = context.getAssets();
            InputStream inputStream = null;
            FileOutputStream fos = null;
            try {
                inputStream = assetManager.open(styleName);
                byte[] b = new byte[1024];
                int len;
                file.createNewFile();
                fos = new FileOutputStream(file);
                // The asset is copied in 1024-byte chunks until read returns -1 at the end of the
                // stream.
                while ((len = inputStream.read(b)) != -1) {
                    fos.write(b, 0, len);
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                // Both streams are closed here whether the copy succeeded or threw, each one only
                // if it was opened.
                try {
                    if (inputStream != null) inputStream.close();
                    if (fos != null) fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The map reads the style from the internal file path, not from assets, so the copy above
        // must come first.
        aMap.setCustomMapStylePath(filePath + "/" + styleName);
        aMap.setMapCustomEnable(true);
    }
}
