/*
 * Wraps fastjson so that callers never see an exception. Blank text, whitespace-only text or any
 * parse failure gives null, and a serialization failure gives an empty string.
 */
package com.branenia.storage;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class JsonHelper {

    public static <T> T parseObject(String text, Class<T> clazz) {
        try {
            // The text is trimmed before both the blank check and the parse, so "  {}  " is parsed
            // as "{}".
            if (null != text && !"".equals(text.trim())) {
                return JSONArray.parseObject(text.trim(), clazz);
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        try {
            if (null != text && !"".equals(text.trim())) {
                return JSONArray.parseArray(text.trim(), clazz);
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> String toJson(T object) {
        String result = "";
        try {
            result = JSONObject.toJSONString(object);
        } catch (Exception e) {
        }

        // Stays "" when toJSONString throws, because the catch block leaves the initial value
        // unchanged.
        return result;
    }

}
