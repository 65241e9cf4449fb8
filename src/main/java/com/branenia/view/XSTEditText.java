package com.branenia.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

import java.lang.reflect.Field;

/**
 * An EditText whose setText places the cursor at the end of the new text, but never past the
 * length limit.
 */
public class XSTEditText extends EditText {

	public XSTEditText(Context context) {
		super(context);

	}

	public XSTEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public XSTEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		// 如果为空，则不滚动到结尾
		if (text == null) {
			return;
		}

		// 修改EditText默认代码，光标不以字符结尾处，而以最大允许输入长度处为准
		int lengt = text.length();
		// For example, 12 characters with a limit of 10 put the cursor at 10. With no length
		// filter the limit reads as 0, so the cursor goes to the end of the text.
		int limit = getMaxLength();
		int max = limit > 0 && lengt > limit ? limit : lengt;

		setSelection(max);
	}

	/**
	 * Reads mMax from any LengthFilter by reflection. If there are several, the last one wins; 0
	 * means none was found or the read failed.
	 */
	public int getMaxLength() {
		int max = 0;
		try {
			InputFilter[] filters = getFilters();

			for (InputFilter filter : filters) {

				Class<?> c = filter.getClass();

				if (c.getName().equals("android.text.InputFilter$LengthFilter")) {

					Field[] f = c.getDeclaredFields();

					for (Field field : f) {

						if (field.getName().equals("mMax")) {

							field.setAccessible(true);

							max = (Integer) field.get(filter);

						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return max;
	}

}
