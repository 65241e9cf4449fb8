/*
 * Shows text collapsed to six lines, with a tappable toggle below it only when the full text wraps
 * past six lines. setText measures the full line count after layout, then apply sets the line
 * limit and the toggle label from the shared expanded flag, which each tap on the toggle flips.
 */
package com.dalmetix.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Post text that shows at most six lines, with a "全文" / "收起" toggle when it is longer.
 */
public class ExpandTextView extends LinearLayout {

	private static final int MAX_LINES = 6;
	private final TextView content;
	private final TextView toggle;
	private boolean expanded;

	public ExpandTextView(Context context) {
		this(context, null);
	}

	public ExpandTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		content = new TextView(context);
		content.setTextColor(0xFF333333);
		addView(content);
		toggle = new TextView(context);
		toggle.setTextColor(0xFF576B95);
		toggle.setVisibility(GONE);
		toggle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				expanded = !expanded;
				apply();
			}
		});
		addView(toggle);
	}

	public void setText(CharSequence text) {
		// New text always starts collapsed, whatever state the previous text was left in.
		expanded = false;
		content.setText(text);
		// Lifts the limit so that the line count read after layout is that of the whole text, not
		// of six clipped lines.
		content.setMaxLines(Integer.MAX_VALUE);
		// The line count is only known once the view has been laid out, so the check is queued to
		// run after layout.
		content.post(new Runnable() {
			@Override
			public void run() {
				toggle.setVisibility(content.getLineCount() > MAX_LINES ? VISIBLE : GONE);
				apply();
			}
		});
	}

	private void apply() {
		content.setMaxLines(expanded ? Integer.MAX_VALUE : MAX_LINES);
		toggle.setText(expanded ? "收起" : "全文");
	}
}
