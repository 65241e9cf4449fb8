package com.branenia.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/** Input filters for text fields. */
public class FilterUtil {

    /** Drops typed text that does not match the pattern and shows the tip. */
    public static InputFilter getInputFilter(final Context context, final String tip, String regex) {
        final Pattern pattern = Pattern.compile(regex);
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                CharSequence typed = source.subSequence(start, end);
                if (typed.length() == 0 || pattern.matcher(typed).matches()) {
                    return null;
                }
                ToastUtil.shortToast(context, tip);
                return "";
            }
        };
    }
}
