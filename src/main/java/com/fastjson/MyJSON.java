package com.fastjson;

import com.alibaba.fastjson.JSON;
import com.branenia.storage.JsonHelper;

import java.util.List;
import java.util.Map;

/**
 * The app's JSON entry point: fastjson underneath. Objects parse into Maps (nested objects are Maps,
 * arrays are Lists), typed parsing goes through {@link JsonHelper}.
 */
public class MyJSON {

    /** Parses a JSON object into a Map; null for empty or malformed text. */
    public static Map<String, Object> parseObject(String text) {
        try {
            if (null != text && !"".equals(text.trim())) {
                return JSON.parseObject(text.trim());
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return JsonHelper.parseObject(text, clazz);
    }

    /** Parses a JSON array into a List; null for empty or malformed text. */
    public static List<Object> parseArray(String text) {
        try {
            if (null != text && !"".equals(text.trim())) {
                return JSON.parseArray(text.trim());
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        return JsonHelper.parseArray(text, clazz);
    }

    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }
}
