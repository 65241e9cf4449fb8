/*
 * Decodes a barcode from a picture file. scanningImage reads the picture's size first, loads a
 * downscaled bitmap and runs the zxing multi-format reader on its pixels, returning null on any
 * failure. recode repairs text decoded with the wrong charset, and getPath delegates to UriUtils.
 */
package com.zxing.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.branenia.utils.UriUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.nio.charset.Charset;
import java.util.EnumMap;
import java.util.Map;

/** Reads codes from a picture file for the scan screen. */
public class Utils {

    /** The file path behind a picture uri (see UriUtils.getPath). */
    public static String getPath(Context context, Uri uri) {
        return UriUtils.getPath(context, uri);
    }

    /** Decodes the first code found in the picture, or null. */
    public static Result scanningImage(String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Doubles the sample size until the longer side divided by it is at most 1024. A 4000 ×
        // 3000 file gives 2000 at sample 2, still too big, then 1000 at sample 4, where the loop
        // stops.
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > 1024) {
            sample *= 2;
        }
        // A new Options object leaves inJustDecodeBounds off, so this pass returns pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (Exception e) {
            return null;
        }
    }

    /** Repairs text that was read as ISO-8859-1 though its bytes are UTF-8; other text is returned as is. */
    public static String recode(String text) {
        if (text == null) {
            return null;
        }
        Charset latin1 = Charset.forName("ISO-8859-1");
        // Text with a character outside Latin-1 cannot have come from mis-read bytes, so it is
        // kept.
        if (!latin1.newEncoder().canEncode(text)) {
            return text;
        }
        // Each Latin-1 char maps back to exactly one byte. For example "Ã©" becomes bytes C3 A9,
        // which UTF-8 reads as "é".
        String utf8 = new String(text.getBytes(latin1), Charset.forName("UTF-8"));
        // A replacement character means the bytes were not valid UTF-8, so the input is kept. The
        // input itself cannot contain one, since it passed the Latin-1 check.
        return utf8.indexOf('\uFFFD') >= 0 ? text : utf8;
    }
}
