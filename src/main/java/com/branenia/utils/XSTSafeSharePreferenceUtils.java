package com.branenia.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Device preferences that outlive a logout (first-run flag, tips shown, thermometer limits).
 * init(Context) once in XSTApplication.onCreate, then used statically.
 */
public class XSTSafeSharePreferenceUtils {

    private static final String SP_NAME = "branenia_device";

    /** Wheel positions of the saved high/low temperature limits (whole part and decimal). */
    public static final String HIGHT_TEMP_POSITION = "hight_temp_position";
    public static final String HIGHT_TEMPPOINT_POSITION = "hight_temppoint_position";
    public static final String LOW_TEMP_POSITION = "low_temp_position";
    public static final String LOW_TEMPPOINT_POSITION = "low_temppoint_position";

    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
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

    /** Reads a number; the limits are saved as text (saveString), so text is parsed too. */
    public static float getFloat(String key, float defValue) {
        Object value = sp.getAll().get(key);
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if (value instanceof String) {
            try {
                return Float.parseFloat(((String) value).trim());
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
        return defValue;
    }
}
