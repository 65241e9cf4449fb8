/*
 * Looks up merchants and users near a coordinate by posting lat and lng to two endpoints through
 * HttpClient. Each raw response goes to the caller's Handler in a Message tagged AROUND_STORE
 * (0x1303, which is 4867) or AROUND_USER (0x1503, which is 5379). The coordinates are strings
 * passed through unchanged, so their format is set by the caller.
 */
package com.branenia.net;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;

import java.util.HashMap;
import java.util.Map;

public class XSTMapNetManager {
    private final String TAG = "XSTMapNetManager";

    /**
     * 获取周围商家
     */
    public static final int AROUND_STORE = 0x1303;
    /**
     * 附近用户列表
     */
    public static final int AROUND_USER = 0x1503;

    private XSTMapNetManager() {
    }

    public static XSTMapNetManager mXSTMapNetManager = null;

    /**
     * Lazily created with the same double-checked pattern as the other managers.
     */
    public static XSTMapNetManager getInstance() {
        if (mXSTMapNetManager == null) {
            synchronized (XSTMapNetManager.class) {
                if (mXSTMapNetManager == null) {
                    mXSTMapNetManager = new XSTMapNetManager();
                }
            }
        }
        return mXSTMapNetManager;
    }

    /**
     * 获取附近商家
     * lat 纬度
     * lng 经度
     */
    public synchronized void getAroundMerchant(String lat, String lng, final Handler handler) {

        Map<String, Object> titleRequestData = new HashMap<>();
        titleRequestData.put("lat", lat);
        titleRequestData.put("lng", lng);

        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/merchant/around/get", titleRequestData, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                Log.d(TAG, obj);
                // Message.obtain() takes a Message from the global pool instead of allocating a
                // new one, and the Handler receives it the same way as a constructed one.
                Message message = Message.obtain();
                message.obj = obj;
                message.what = AROUND_STORE;
                handler.sendMessage(message);
            }
        });
    }
    /**
     * 获取附近用户
     * lat 纬度
     * lng 经度
     */
    public synchronized void getAroundUser(String lat, String lng, final Handler handler) {

        Map<String, Object> titleRequestData = new HashMap<>();
        titleRequestData.put("lat", lat);
        titleRequestData.put("lng", lng);

        // Sends the same lat/lng body as getAroundMerchant, but to the nearby-users endpoint, and
        // the reply is tagged AROUND_USER.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/nearbyusers/head/get", titleRequestData, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                Log.d(TAG, obj);
                Message message = Message.obtain();
                message.obj = obj;
                message.what = AROUND_USER;
                handler.sendMessage(message);
            }
        });
    }
}
