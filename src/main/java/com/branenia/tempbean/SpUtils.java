/*
 * Stores a list of UpTempBean as one JSON string under SP_KEY in the private preferences file
 * SP_NAME. The SharedPreferences handle is static and is set by the first constructor call, so a
 * SpUtils must be constructed before any static method runs.
 */
package com.branenia.tempbean;

import android.content.Context;
import android.content.SharedPreferences;

import com.fastjson.MyJSON;
import com.branenia.bean.UpTempBean;
import com.branenia.utils.LogUtils;

import java.util.List;

public class SpUtils {
    private Context context;
    private static SharedPreferences sp;
    private static String TAG = "SpUtils";


    /**
     * sp存储的名称
     */
    public static String SP_NAME = "TEMPBEAN";

    /**
     * key
     */
    public static String SP_KEY = "temp";

    public SpUtils(Context context) {
        this.context = context;

        // Later constructions reuse the first handle, whatever context they are given.
        if (sp == null) {
            sp = context.getSharedPreferences(SP_NAME, context.MODE_PRIVATE);
        }
    }

    /**
     * 存储温度集合
     *
     * @param list
     */
    public static void saveTempBean(List<UpTempBean> list) {
        SharedPreferences.Editor edit = sp.edit();
        String json = MyJSON.toJSONString(list);
        // commit writes synchronously on the calling thread.
        edit.putString(SP_KEY, json).commit();
    }

    /**
     * 取出温度集合
     */
    public static List<UpTempBean> getTempBean() {

        String string = sp.getString(SP_KEY, "");

        // A missing key and a stored empty string both lead to null instead of an empty list.
        if (string != null && !string.equals("")) {
            List<UpTempBean> upTempBeen = MyJSON.parseArray(string, UpTempBean.class);
            LogUtils.d(TAG, "----json != null----");
            return upTempBeen;
        } else {
            LogUtils.d(TAG, "----json ====== null----");
            return null;
        }
    }

    /**
     * 清除温度集合数据
     */
    public static void clearTempBean() {
        // The file is cleared only when getTempBean finds stored text, and clear() removes every
        // key in SP_NAME, not just SP_KEY.
        List<UpTempBean> tempBean = getTempBean();
        if (tempBean != null) {
            sp.edit().clear().commit();
        }
    }
}
