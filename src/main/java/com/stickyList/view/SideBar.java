/*
 * Draws 27 labels in cells of equal height and maps the touch y to a cell. choose holds the
 * highlighted index, which onDraw colours orange. Each new index is reported once to the listener
 * and shown in textDialog.
 */
package com.stickyList.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical A-Z (and #) index bar: touching a letter reports it and shows it in the given text
 * view until the finger lifts.
 */
public class SideBar extends View {

	/** Told the letter under the finger. */
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchingLetterChangedListener listener;
	private TextView textDialog;
	/**
	 * -1 means no letter is held.
	 */
	private int choose = -1;

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setTextView(TextView textView) {
		this.textDialog = textView;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = getHeight() / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? 0xFFFF6600 : 0xFF666666);
			// Puts the baseline at three quarters of the cell so the text sits near its middle.
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell * 0.75f, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Example: with height 540, y 110 gives 110/540*27 = 5.5, truncated to 5, which is F. A y
		// below the bar gives an index past 26 and is ignored, as is a repeat of the held letter.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		// Lifting or cancelling clears the highlight and hides the letter view.
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (textDialog != null) {
				textDialog.setVisibility(INVISIBLE);
			}
		} else if (index != choose && index >= 0 && index < LETTERS.length) {
			choose = index;
			if (listener != null) {
				listener.onTouchingLetterChanged(LETTERS[index]);
			}
			if (textDialog != null) {
				textDialog.setText(LETTERS[index]);
				textDialog.setVisibility(VISIBLE);
			}
		}
		invalidate();
		// Consuming every event keeps the whole gesture, including ACTION_UP, coming to this view.
		return true;
	}
}
