/*
 * Encodes text with ZXing's QRCodeWriter into a module matrix, copies that into an ARGB bitmap
 * pixel by pixel, optionally draws a logo over the centre, and writes a JPEG to the given path,
 * returning whether compress succeeded. Empty content and any exception, from encoding or from the
 * file, give false, and the stream is closed on every path.
 */
package com.branenia.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/** Makes QR code pictures. */
public class ZXingUtils {

    /**
     * Encodes content as a widthPix x heightPix QR code, puts logo (may be null) in its centre at a
     * fifth of the width, and saves it as a JPEG at filePath. False when it fails.
     */
    public static boolean createQRImage(String content, int widthPix, int heightPix, Bitmap logo, String filePath) {
        if (content == null || content.length() == 0) {
            return false;
        }
        FileOutputStream fos = null;
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H is the strongest error correction, so the code can still be read with its
            // centre covered by the logo.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // Uses a quiet zone of 2 modules instead of the writer's default 4.
            hints.put(EncodeHintType.MARGIN, 2);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    // Row-major index: pixel (x, y) sits at y * widthPix + x, black for a set
                    // module and white otherwise.
                    pixels[y * widthPix + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            if (logo != null && logo.getWidth() > 0 && logo.getHeight() > 0) {
                bitmap = addLogo(bitmap, logo);
            }
            fos = new FileOutputStream(filePath);
            // Quality 100 keeps compression blur off the module edges.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private static Bitmap addLogo(Bitmap src, Bitmap logo) {
        int w = src.getWidth();
        int h = src.getHeight();
        // Makes the logo a fifth of the code's width, e.g. a 500 px code and a 200 px logo give
        // 500 / 5 / 200 = 0.5, so it is drawn 100 px wide.
        float scale = w / 5f / logo.getWidth();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(src, 0, 0, null);
        // Scaling about the centre and then drawing the logo centred in unscaled coordinates keeps
        // it centred after scaling; both axes use the same factor, so the logo keeps its aspect
        // ratio.
        canvas.scale(scale, scale, w / 2f, h / 2f);
        canvas.drawBitmap(logo, (w - logo.getWidth()) / 2f, (h - logo.getHeight()) / 2f, null);
        return out;
    }
}
