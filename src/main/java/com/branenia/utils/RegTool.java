package com.branenia.utils;

import java.util.regex.Pattern;

/** Regular-expression checks on text. */
public class RegTool {

    private static final Pattern URL = Pattern.compile("^(https?|ftp)://[^\\s/$.?#].[^\\s]*$", Pattern.CASE_INSENSITIVE);

    /** True when the whole text is one web address. */
    public static boolean isURL(String text) {
        return text != null && URL.matcher(text.trim()).matches();
    }
}
