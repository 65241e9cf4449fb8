/*
 * Turns a loaded bitmap into a drawable that draws it into its bounds with rounded corners only
 * where corners has the bit set. The shader is rescaled each time the bounds change, and draw
 * paints a rounded rectangle, then paints square patches over the corners that stay sharp.
 */
package com.branenia.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Image-loader displayer that rounds only the chosen corners. corners is a bit set: 1 top left,
 * 2 top right, 4 bottom left, 8 bottom right (15 = all four).
 */
public class FlexibleRoundedBitmapDisplayer implements BitmapDisplayer {

    private final int cornerRadius;
    private final int corners;

    public FlexibleRoundedBitmapDisplayer(int cornerRadius, int corners) {
        this.cornerRadius = cornerRadius;
        this.corners = corners;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // A new drawable per image, so each keeps its own shader and bounds.
        imageAware.setImageDrawable(new CornersDrawable(bitmap, cornerRadius, corners));
    }

    private static class CornersDrawable extends Drawable {

        private final Paint paint = new Paint();
        private final BitmapShader shader;
        private final RectF bitmapRect;
        private final RectF rect = new RectF();
        private final float radius;
        private final int corners;

        CornersDrawable(Bitmap bitmap, float radius, int corners) {
            this.radius = radius;
            this.corners = corners;
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            bitmapRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            paint.setAntiAlias(true);
            paint.setShader(shader);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            rect.set(0, 0, bounds.width(), bounds.height());
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            // FILL stretches the whole bitmap to the bounds without keeping its aspect: a 200×100
            // bitmap in 100×100 bounds is scaled by 0.5 horizontally and 1 vertically.
            matrix.setRectToRect(bitmapRect, rect, android.graphics.Matrix.ScaleToFit.FILL);
            shader.setLocalMatrix(matrix);
        }

        @Override
        public void draw(Canvas canvas) {
            // Paints the image with all four corners rounded by radius; the patches below restore
            // the sharp ones.
            canvas.drawRoundRect(rect, radius, radius, paint);
            // Square off the corners that stay sharp.
            if ((corners & 1) == 0) {
                // The patches use the same shader paint, so they fill the corner with image
                // pixels; with corners = 5 (1 + 4) the left corners stay round and the right ones
                // become square.
                canvas.drawRect(0, 0, radius, radius, paint);
            }
            if ((corners & 2) == 0) {
                canvas.drawRect(rect.right - radius, 0, rect.right, radius, paint);
            }
            if ((corners & 4) == 0) {
                canvas.drawRect(0, rect.bottom - radius, radius, rect.bottom, paint);
            }
            if ((corners & 8) == 0) {
                canvas.drawRect(rect.right - radius, rect.bottom - radius, rect.right, rect.bottom, paint);
            }
        }

        @Override
        public int getOpacity() {
            // Translucent because the cut-away corners leave transparent pixels.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha and colour filter go on the shared paint, so they apply to the rounded body
            // and the patches alike.
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }
    }
}
