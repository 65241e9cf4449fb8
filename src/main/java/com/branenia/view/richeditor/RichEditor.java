package com.branenia.view.richeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;

/**
 * Article editor: text with pictures placed inline at the cursor; getHtml gives the content as
 * HTML with each picture as an img tag whose src is the picture's path.
 */
public class RichEditor extends EditText {

	public RichEditor(Context context) {
		this(context, null);
	}

	public RichEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.TOP | Gravity.START);
		setBackgroundDrawable(null);
	}

	public void setEditorFontSize(int size) {
		setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	public void setPlaceholder(String placeholder) {
		setHint(placeholder);
	}

	/** Puts the picture at path on its own line at the cursor. */
	public void insertImage(String path) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		int maxWidth = Math.max(200, getWidth() - getPaddingLeft() - getPaddingRight());
		int sample = 1;
		while (o.outWidth / (sample * 2) >= maxWidth) {
			sample *= 2;
		}
		o.inJustDecodeBounds = false;
		o.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, o);
		if (bitmap == null) {
			return;
		}
		BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
		float scale = Math.min(1f, maxWidth / (float) bitmap.getWidth());
		drawable.setBounds(0, 0, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale));
		SpannableString image = new SpannableString("\uFFFC");
		image.setSpan(new ImageSpan(drawable, path), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		Editable text = getText();
		int at = Math.max(0, getSelectionStart());
		text.insert(at, "\n");
		text.insert(at + 1, image);
		text.insert(at + 2, "\n");
		setSelection(Math.min(text.length(), at + 3));
	}

	/** The content as HTML, or "" when there is none. */
	public String getHtml() {
		Editable text = getText();
		if (text == null || text.toString().trim().isEmpty()) {
			return "";
		}
		return Html.toHtml(text);
	}
}
