/*
 * Reads a picture twice: first only its bounds, to pick a power-of-two sample size that brings the
 * longer side to MAX_SIDE or below, then its pixels at that size. The result is rotated when
 * asked, compressed as a quality-85 JPEG into the cache's upload folder, and returned as an
 * ImageFile carrying both the bitmap and the saved path. Any exception becomes null.
 */
package com.branenia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import com.branenia.bean.ImageFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/** Prepares a picture for upload: scaled to at most MAX_SIDE px and saved as a JPEG in the cache. */
public class UpImageFileUtils {

    private static final int MAX_SIDE = 1280;

    /**
     * Decodes the picture at uri (a file path, file:// or content://), turns it by degree, and
     * writes it to cache/upload/fileName.jpg. Null when it cannot be read.
     */
    public static ImageFile decodeFile(Uri uri, Context context, String fileName, int degree) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decode(uri, context, bounds);
            // A bounds pass that could not read the picture leaves non-positive sizes, so it is
            // treated as unreadable.
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Doubles the sample size until the longer side fits, e.g. 4000 px: 4000/1 and 4000/2
            // exceed 1280, 4000/4 = 1000 does not, so inSampleSize ends at 4.
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = decode(uri, context, options);
            if (bitmap == null) {
                return null;
            }
            if (degree != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degree);
                // Returns a turned copy of the bitmap; the filter flag smooths the rotated pixels.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            File dir = new File(context.getCacheDir(), "upload");
            // Creates the folder when it is missing and gives up with null if that fails.
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }
            // An existing file of the same name is overwritten.
            File out = new File(dir, fileName + ".jpg");
            FileOutputStream fos = new FileOutputStream(out);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
            } finally {
                fos.close();
            }
            ImageFile imageFile = new ImageFile();
            imageFile.btmap = bitmap;
            imageFile.path = out.getAbsolutePath();
            return imageFile;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Opens a fresh stream on each call, because each decode pass reads its stream through.
     */
    private static Bitmap decode(Uri uri, Context context, BitmapFactory.Options options) throws Exception {
        String scheme = uri.getScheme();
        // content and file uris go through the ContentResolver; any other uri is taken as a plain
        // path and opened directly.
        InputStream in = "content".equalsIgnoreCase(scheme) || "file".equalsIgnoreCase(scheme)
                ? context.getContentResolver().openInputStream(uri)
                : new FileInputStream(uri.getPath());
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }
}
