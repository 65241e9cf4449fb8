/*
 * getPath turns a uri into a file path: file uris give their path, content uris are queried for
 * the media DATA column, and any other scheme or any failure gives null. gaoDeToBaidu converts a
 * longitude and latitude from one map coordinate system to another.
 */
package com.branenia.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/** Uri and map-coordinate conversions. */
public class UriUtils {

    /** The file path behind a file:// or media content:// uri, or null. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                // Only the first row is read; a null cursor or an empty result falls through to
                // the final null.
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                }
            } catch (Exception e) {
                return null;
            } finally {
                // Closing in finally releases the cursor on every path, including the early
                // returns.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /** GCJ-02 (AMap) to BD-09 (Baidu) coordinates: returns {lon, lat}. */
    public static double[] gaoDeToBaidu(double lon, double lat) {
        // Works in polar form: the radius and angle of (lon, lat) are nudged by small sine and
        // cosine terms, then turned back into x and y and offset, giving {lon, lat} in that order.
        double xPi = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * xPi);
        double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * xPi);
        return new double[]{z * Math.cos(theta) + 0.0065, z * Math.sin(theta) + 0.006};
    }
}
