/*
 * Scans text with one regular expression and puts a URLSpan over each match. The returned
 * SpannableString has the same characters as the input.
 */
package com.dalmetix.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Makes the web addresses in a text tappable. */
public class UrlUtils {

    private static final Pattern WEB_URL = Pattern.compile("(https?://|www\\.)[\\w\\-./?%&=#:+~,;@!*'()]+", Pattern.CASE_INSENSITIVE);

    public static SpannableString formatUrlString(String content) {
        SpannableString sp = new SpannableString(content);
        Matcher m = WEB_URL.matcher(content);
        while (m.find()) {
            String url = m.group();
            if (url.toLowerCase().startsWith("www.")) {
                url = "http://" + url;
            }
            sp.setSpan(new URLSpan(url), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sp;
    }
}
