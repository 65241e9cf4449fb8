package com.branenia.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named preferences file for cached replies ("beans" as JSON text). getInstance(Context, name)
 * once in XSTApplication, then used statically.
 */
public class SharedPreferencesUtil {

    private static SharedPreferencesUtil instance;
    private static SharedPreferences sp;

    private SharedPreferencesUtil(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesUtil getInstance(Context context, String name) {
        if (instance == null) {
            instance = new SharedPreferencesUtil(context, name);
        }
        return instance;
    }

    public static void putBeanString(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    /** The saved text, or null when nothing is saved. */
    public static String getBeanString(String key) {
        return sp.getString(key, null);
    }

    public static void clearBeanInfo() {
        sp.edit().clear().commit();
    }
}
