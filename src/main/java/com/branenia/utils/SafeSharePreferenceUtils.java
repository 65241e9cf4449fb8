/*
 * Wraps one private SharedPreferences file in static getters and savers for strings, booleans and
 * ints. init must run before any other method, since every call goes through sp, which stays null
 * until then. Each save and clear uses commit, so the write reaches disk synchronously on the
 * calling thread.
 */
package com.branenia.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's session preferences (login state, ids, choices). init(Context) once in
 * XSTApplication.onCreate, then used statically; clearData wipes them on logout.
 */
public class SafeSharePreferenceUtils {

    private static final String SP_NAME = "branenia_user";

    public static Context mContext;
    private static SharedPreferences sp;

    public static void init(Context context) {
        mContext = context;
        sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public static void saveString(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public static void saveBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    public static int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public static void saveInt(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }

    /** Removes every saved value. */
    public static void clearData(Context context) {
        sp.edit().clear().commit();
    }

    /** Removes the given keys. */
    public static void clearDataByKey(Context context, String... keys) {
        // Batches all removals in one editor so a single commit writes them together; with no keys
        // the stored values stay as they were.
        SharedPreferences.Editor editor = sp.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.commit();
    }
}
