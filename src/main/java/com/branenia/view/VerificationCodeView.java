/*
 * Single-line, centred code field capped at six characters. A text watcher compares the length
 * before and after each edit and tells the set listener whether the text grew or shrank;
 * getInputContent returns what is typed.
 */
package com.branenia.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

/**
 * Six-character code field with wide letter spacing; tells its listener after each character
 * typed (inputComplete) and after each one deleted (deleteContent).
 */
public class VerificationCodeView extends EditText {

	/** Told about input and deletion. */
	public interface InputCompleteListener {
		void inputComplete();

		void deleteContent();
	}

	private static final int LENGTH = 6;
	private InputCompleteListener inputCompleteListener;

	public VerificationCodeView(Context context) {
		this(context, null);
	}

	public VerificationCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The length filter drops input past six characters, so a longer paste keeps only what
		// fits.
		setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
		setGravity(Gravity.CENTER);
		setSingleLine(true);
		setLetterSpacing(0.8f);
		addTextChangedListener(new TextWatcher() {
			// Length taken before the edit. If an edit swaps text for text of equal length,
			// neither listener method is called.
			private int before;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				before = s.length();
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int b, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (inputCompleteListener == null) {
					return;
				}
				// Fires once per edit, not once per character: pasting three characters into an
				// empty field takes the length from 0 to 3 and calls inputComplete a single time.
				if (s.length() > before) {
					inputCompleteListener.inputComplete();
				} else if (s.length() < before) {
					inputCompleteListener.deleteContent();
				}
			}
		});
	}

	public void setInputCompleteListener(InputCompleteListener listener) {
		this.inputCompleteListener = listener;
	}

	public String getInputContent() {
		return getText() == null ? "" : getText().toString();
	}
}
