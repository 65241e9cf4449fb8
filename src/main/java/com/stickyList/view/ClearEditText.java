/*
 * Shows a grey 16dp circle as the right compound drawable while the field holds text.
 * afterTextChanged toggles it, and onTouchEvent clears the text when a finger lifts over it.
 */
package com.stickyList.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * Search field with a clear mark at its right end while it holds text; tapping the mark empties
 * it.
 */
public class ClearEditText extends EditText {

	private final GradientDrawable clearMark;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts 16dp to pixels, e.g. 32 at density 2.
		int size = (int) (16 * context.getResources().getDisplayMetrics().density);
		clearMark = new GradientDrawable();
		clearMark.setShape(GradientDrawable.OVAL);
		clearMark.setColor(Color.LTGRAY);
		clearMark.setSize(size, size);
		// setCompoundDrawables draws with the drawable's own bounds, so they must be set here or
		// the mark has no size.
		clearMark.setBounds(0, 0, size, size);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				showMark(s.length() > 0);
			}
		});
		showMark(false);
	}

	private void showMark(boolean show) {
		// Keeps the left drawable and drops any top or bottom drawable.
		setCompoundDrawables(getCompoundDrawables()[0], null, show ? clearMark : null, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// getTotalPaddingRight covers the drawable and the padding beside it, so any release in
		// that right strip counts as a tap on the mark.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			// Emptying the text fires afterTextChanged, which hides the mark again.
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
