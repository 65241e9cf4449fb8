/*
 * Wraps the real-name certification endpoints in a lazily created singleton. postAuthenUser posts
 * a caller-built map, and getAuthenInfo fetches certificate data for the stored userId. Both
 * callbacks log the raw reply with android.util.Log and hand it to the given Handler as
 * Message.obj, with AUTHENUSER or AUTHENINFO in what.
 */
package com.branenia.net;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.utils.SafeSharePreferenceUtils;

import java.util.Map;

/**
 * 验证相关后台接口管理类
 */
public class XSTAuthenNetManager {

    public static XSTAuthenNetManager mXSTAuthenNetManager;
    public static final int AUTHENUSER = 0x2018;//实名认证
    public static final int AUTHENINFO = 0x2019;//认证信息获取
    private String TAG = "XSTAuthenNetManager";

    private XSTAuthenNetManager() {

    }

    /**
     * Same double-checked lazy creation as the other managers: the second null check inside the
     * class lock keeps two racing callers from both constructing an instance.
     */
    public static XSTAuthenNetManager getInstance() {

        if (mXSTAuthenNetManager == null) {
            synchronized (XSTAuthenNetManager.class) {
                if (mXSTAuthenNetManager == null) {
                    mXSTAuthenNetManager = new XSTAuthenNetManager();
                }
            }
        }
        return mXSTAuthenNetManager;
    }

    /**
     * 实名认证
     *
     * @param handler
     */
    public synchronized void postAuthenUser(Map<String, Object> params, final Handler handler) {
        // The body is passed through unchanged, so the caller must fill in every certification
        // field.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/sysrelated/userinfo/cert/add", params, new HttpRequestBack() {
            @Override
            public void back(String result) {
                Log.d(TAG, result);
                Message msg = new Message();
                msg.obj = result;
                msg.what = AUTHENUSER;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 获取认证信息
     *
     * @param handler
     */
    public synchronized void getAuthenInfo(final Handler handler) {
        // The stored userId is placed in the path, so userId "7" requests getUrl() +
        // "/sysrelated/userinfo/cert/7/get" with no body.
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/sysrelated/userinfo/cert/" + SafeSharePreferenceUtils.getString("userId", "") + "/get", new HttpRequestBack() {
            @Override
            public void back(String result) {
                Log.d(TAG, result);
                Message msg = new Message();
                msg.obj = result;
                msg.what = AUTHENINFO;
                handler.sendMessage(msg);
            }
        });
    }
}
