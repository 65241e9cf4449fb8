/*
 * Walks each cache folder on a new thread and deletes its contents, then sends message 0 to the
 * handler so the caller learns, on the handler's thread, that the run has ended.
 */
package com.branenia.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import java.io.File;

/** Clears the app's caches (internal, external and the given folders) off the main thread. */
public class DataCleanManager {

    /** Deletes the cached files, then sends an empty message to the handler. */
    public static void cleanApplicationData(final Context context, final Handler handler, final String... directories) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                deleteFilesIn(context.getCacheDir());
                // The external cache is touched only while storage is mounted.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    deleteFilesIn(context.getExternalCacheDir());
                }
                if (directories != null) {
                    for (String directory : directories) {
                        if (directory != null) {
                            deleteFilesIn(new File(directory));
                        }
                    }
                }
                if (handler != null) {
                    // Sent after all deletions, whether or not each delete worked.
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    private static void deleteFilesIn(File dir) {
        if (dir == null) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // A subfolder is emptied first because File.delete removes only empty folders; the top
            // folder itself is kept.
            if (file.isDirectory()) {
                deleteFilesIn(file);
            }
            file.delete();
        }
    }
}
