/*
 * Reads this package's version through PackageManager, asks it whether another package is
 * installed, and checks or filters typed text with one shared rule, isSpecialChar, so isValid and
 * the input filter accept the same characters.
 */
package com.branenia.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

/** App facts (version, installed apps) and checks on typed text. */
public class AppUtils {

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 when the package info can't be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** True when an app with this package name is installed. */
    public static boolean checkApkExist(Context context, String packageName) {
        // Empty names return false without asking PackageManager.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Checks a required field: empty shows "name不能为空"; with noSpecialChars, text holding a
     * special character (see isSpecialChar) shows "name不能包含特殊字符". False when it fails.
     */
    public static boolean isValid(Context context, String name, String value, boolean noSpecialChars) {
        // Whitespace-only text such as "  " counts as empty too.
        if (TextUtils.isEmpty(value) || value.trim().length() == 0) {
            ToastUtil.shortToast(context, name + "不能为空");
            return false;
        }
        if (noSpecialChars) {
            for (int i = 0; i < value.length(); i++) {
                if (isSpecialChar(value.charAt(i))) {
                    ToastUtil.shortToast(context, name + "不能包含特殊字符");
                    return false;
                }
            }
        }
        return true;
    }

    /** Keeps special characters (symbols, emoji) from being typed into the field. */
    public static void setEditTextInhibitInputSpeChat(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                boolean dropped = false;
                // Only the inserted range start..end is checked; typing "a@b" keeps "ab".
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (isSpecialChar(c)) {
                        dropped = true;
                    } else {
                        kept.append(c);
                    }
                }
                // null tells the framework to keep the typed text as is; a returned string
                // replaces it, so dropped characters never reach the field.
                return dropped ? kept.toString() : null;
            }
        };
        // The filter is appended to the existing ones, so a length limit already set stays in
        // force.
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = filter;
        editText.setFilters(filters);
    }

    /** Anything but letters (Chinese included), digits, spaces and "-_·". */
    private static boolean isSpecialChar(char c) {
        // Chinese characters count as letters, so "张" passes while "@" and each half of an emoji
        // surrogate pair fail.
        return !Character.isLetterOrDigit(c) && !Character.isWhitespace(c) && "-_·".indexOf(c) < 0;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Looks up the app's own package, so null comes back only if that lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
