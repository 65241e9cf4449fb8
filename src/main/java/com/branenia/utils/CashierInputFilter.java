/*
 * Filters input for a decimal amount field, allowing only digits and dots with no leading dot or
 * zero, one dot, one decimal place and a value up to MAX_VALUE (200). Returning "" drops the typed
 * text. Returning dest.subSequence(dstart, dend) puts back the replaced range, which rejects the
 * edit.
 */
package com.branenia.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CashierInputFilter implements InputFilter {


    private static final int MAX_VALUE = 200;
    private static final String ZERO = "0";
    private static final String POINTER = ".";
    private static final int POINTER_LENGTH = 1;

    Pattern mPattern = Pattern.compile("([0-9]|\\.)*");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        String input = source.toString();//输入的
        String existing = dest.toString();//已经有的
        if (TextUtils.isEmpty(input)) {
            return "";
        }


        Matcher matcher = mPattern.matcher(source);


        if (existing.contains(POINTER)) {// 已经有'.'号
            if (!matcher.matches()) {// 如果输入带有非数字且非'.'的字符
                return "";
            } else {
                if (POINTER.equals(source)) {  // 因为表达式只能用0-9或者. 所以只要最后的是'.'就一定有两个'.'
                    return "";
                }
                // Measures from the dot to the cursor. With "12." the dot is at index 2 and dend
                // is 3, so 3-2=1 allows a digit; with "12.5" and dend 4, 4-2=2 refuses the next
                // one.
                if (dend - existing.indexOf(POINTER) > POINTER_LENGTH) { // 限制小数位数
                    return dest.subSequence(dstart, dend);
                }
            }
        } else { // 后面输入第一个字符
            if (!matcher.matches()) {  // 如果输入带有非数字且非'.'的字符
                return "";
            }

            // On an empty field a lone "." or "0" is refused, so a value cannot begin with either.
            if ((POINTER.equals(source) || ZERO.equals(source)) && TextUtils.isEmpty(existing)) {
                return "";
            }
        }


        double v;
        try {
            // Parses the input as if it were appended at the end, wherever the cursor is. For
            // example, "20" plus "1" gives 201, which is over 200 and is refused; pasted text such
            // as "1.2.3" fails to parse and is refused too.
            v = Double.parseDouble(existing + input);
        } catch (NumberFormatException e) {
            return dest.subSequence(dstart, dend);
        }
        if (v > MAX_VALUE) {
            return dest.subSequence(dstart, dend);
        }

        // For a plain insertion dstart equals dend, so only the input is inserted.
        return dest.subSequence(dstart, dend) + input;
    }
}
