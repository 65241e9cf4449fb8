/*
 * Replaces ImageView drawing with a circle filled by a BitmapShader. The drawable is turned into a
 * bitmap, scaled to cover the circle's diameter and centred in the padded area, so scaleType has
 * no effect on the result. Once setBorderColor has been called, a stroked ring of borderWidth is
 * drawn inside the same radius.
 */
package com.branenia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Round avatar: draws its drawable clipped to a centred circle with an optional border ring.
 */
public class CircleImageView extends ImageView {

	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();
	private int borderColor = 0xFFFFFFFF;
	/**
	 * 0 means no ring. setBorderColor sets it once, and nothing sets it back to 0.
	 */
	private int borderWidth = 0;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	/** Colour of the ring; a two-pixel ring is drawn once a colour is set. */
	public void setBorderColor(int color) {
		borderColor = color;
		if (borderWidth == 0) {
			// Two dp rounded to pixels, but never less than 2 px. For example, density 3 gives 6
			// px.
			borderWidth = Math.max(2, Math.round(2 * getResources().getDisplayMetrics().density));
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// For drawables that are not a BitmapDrawable, a new bitmap is built on every draw.
		Bitmap bitmap = toBitmap(getDrawable());
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (bitmap == null || w <= 0 || h <= 0) {
			return;
		}
		float cx = getPaddingLeft() + w / 2f, cy = getPaddingTop() + h / 2f;
		float radius = Math.min(w, h) / 2f;
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// Centre-crop scale: the larger ratio makes the bitmap's shorter side span the diameter.
		// For example, a 100x200 bitmap in a 300 px circle scales by 3 to 300x600, and the
		// translate then centres it.
		float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
		shaderMatrix.setScale(scale, scale);
		shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		shader.setLocalMatrix(shaderMatrix);
		bitmapPaint.setShader(shader);
		// The fill stops borderWidth short of the edge. The ring, stroked on radius -
		// borderWidth/2, covers exactly that outer band.
		canvas.drawCircle(cx, cy, radius - borderWidth, bitmapPaint);
		if (borderWidth > 0) {
			borderPaint.setColor(borderColor);
			borderPaint.setStrokeWidth(borderWidth);
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}

	private static Bitmap toBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A ColorDrawable has no intrinsic size, so a 2x2 bitmap is enough for a solid colour.
		// Other drawables that report no size (-1) also get at least 2 px.
		int w = drawable instanceof ColorDrawable ? 2 : Math.max(2, drawable.getIntrinsicWidth());
		int h = drawable instanceof ColorDrawable ? 2 : Math.max(2, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
