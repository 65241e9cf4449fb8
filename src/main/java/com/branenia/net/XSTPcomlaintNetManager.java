/*
 * Sends complaint requests, one that lists complaints by type and one that adds a complaint. Each
 * logs the raw response string under TAG and forwards it to the caller's Handler in a Message
 * whose what is the method's constant. A single lazily created instance is shared.
 */
package com.branenia.net;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;

import java.util.Map;

public class XSTPcomlaintNetManager {


    private static final String TAG = "XSTPcomlaintNetManager";

    public static XSTPcomlaintNetManager mXSTPcomlaintNetManager;

    private XSTPcomlaintNetManager() {
    }

    /**
     * Double-checked creation: the first check avoids locking after setup, and the second check,
     * made under the class lock, keeps a waiting thread from building another instance.
     */
    public static XSTPcomlaintNetManager getInstance() {
        if (mXSTPcomlaintNetManager == null) {
            synchronized (XSTPcomlaintNetManager.class) {
                if (mXSTPcomlaintNetManager == null)
                    mXSTPcomlaintNetManager = new XSTPcomlaintNetManager();
            }
        }
        return mXSTPcomlaintNetManager;
    }


    /**
     * 获取投诉list
     * /pcomplaint/type/{type}/get
     */

    public static final int PCOMLAINTINFO = 291;

    public synchronized void getPcomlaintInfo(String type, final Handler handler) {
        // type is concatenated into the path as given, so a type of 2 requests base +
        // "/pcomplaint/type/2/get".
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/pcomplaint/type/" + type + "/get", new HttpRequestBack() {
            @Override
            public void back(String obj) {
                // Logs the response before it is forwarded, so every reply appears in the debug
                // log under TAG.
                Log.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = PCOMLAINTINFO;
                handler.sendMessage(message);
            }
        });
    }


    /**
     * 添加投诉
     * /pcomplaint/add
     *
     * @param map
     * @param handler
     */
    public static final int ADDPCOMLAINT = 292;

    public synchronized void addPcomlaintInfo(Map<String, Object> map, final Handler handler) {
        // The caller builds the whole body, and the map is posted unchanged.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/pcomplaint/add", map, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                Log.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = ADDPCOMLAINT;
                // The Handler must be non-null, otherwise the callback throws NullPointerException
                // instead of delivering the reply.
                handler.sendMessage(message);
            }
        });
    }
}
