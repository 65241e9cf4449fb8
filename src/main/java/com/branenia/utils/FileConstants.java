package com.branenia.utils;

import android.os.Environment;

/** Folders the app keeps its own files in. */
public class FileConstants {

    /** The app's folder on external storage, ending in '/'. */
    public static final String RESOURCE_DIRECTORY =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/BraneNia/";
}
