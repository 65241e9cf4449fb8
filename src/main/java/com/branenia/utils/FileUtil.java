package com.branenia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.branenia.XSTApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Files the app writes: its own folder, deleting, saving pictures to the gallery. */
public class FileUtil {

    /** The app's own file folder (external when mounted, else internal). */
    public static String getFileRoot(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /** Deletes every file in the folder and its subfolders; the folders stay. */
    public static void deleteDirectoryAllFile(String directory) {
        File dir = new File(directory);
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteDirectoryAllFile(file.getAbsolutePath());
            } else {
                file.delete();
            }
        }
    }

    /** Saves the bitmap to the gallery. */
    public static String saveBitmapToMedia(Bitmap bitmap) {
        return ImgUtils.saveImageToGallery(XSTApplication.getContext(), bitmap);
    }

    /** The folders on external storage that the app saves pictures and recordings into. */
    private static final String[] MEDIA_DIRS = {"Download/xst_image", "Download/xst_video", "DCIM/Camera"};

    /** Asks the media scanner to pick up new pictures and recordings in the app's media folders. */
    public static void scanImage() {
        Context context = XSTApplication.getContext();
        List<String> paths = new ArrayList<>();
        for (String dir : MEDIA_DIRS) {
            collectFiles(new File(Environment.getExternalStorageDirectory(), dir), paths);
        }
        MediaScannerConnection.scanFile(context, paths.toArray(new String[0]), null, null);
    }

    private static void collectFiles(File dir, List<String> paths) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collectFiles(file, paths);
            } else {
                paths.add(file.getAbsolutePath());
            }
        }
    }
}
