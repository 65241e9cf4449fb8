/*
 * Writes and reads cached objects as files keyed by name under RESOURCE_DIRECTORY + "data/",
 * delegating the file work to FileCacheUtils.
 */
package com.branenia.utils;

import com.branenia.http.FileCacheUtils;

public class CacheUtils {

    public static void fileCacheData(String key, Object obj) {
        FileCacheUtils.writeObject(FileConstants.RESOURCE_DIRECTORY + "data/", key, obj);
    }

    public static Object readFileCache(String key) {
        String directory = FileConstants.RESOURCE_DIRECTORY + "data/";
        // Reads only when checkFileStatus returns 1; any other status gives null.
        if (FileCacheUtils.checkFileStatus(directory, key) == 1) {
            return FileCacheUtils.readObject(directory, key);
        }
        return null;
    }

}
