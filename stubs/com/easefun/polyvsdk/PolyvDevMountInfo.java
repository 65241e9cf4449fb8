/* Stand-in for the Polyv video SDK's PolyvDevMountInfo (not served): the external storage's state and path. */
package com.easefun.polyvsdk;

import android.content.Context;
import android.os.Environment;

public class PolyvDevMountInfo {
    public interface OnLoadCallback {
        void callback();
    }

    private static final PolyvDevMountInfo INSTANCE = new PolyvDevMountInfo();

    public static PolyvDevMountInfo getInstance() {
        return INSTANCE;
    }

    public void init(Context context, OnLoadCallback callback) {
        if (callback != null) {
            callback.callback();
        }
    }

    public boolean isSDCardAvaiable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
