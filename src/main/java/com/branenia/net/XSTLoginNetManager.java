/*
 * Runs the SMS login steps through the shared HttpClient: getCode requests a code for an encrypted
 * phone number, login submits the code with the phone and a push id, and getLoginInfo fetches
 * login data. Each callback forwards the raw response to the caller's Handler in a Message tagged
 * GETCODE, LOGIN or GETLOGININFO, leaving the caller to parse obj and start the next step.
 */
package com.branenia.net;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.utils.DESEncoder;

import java.util.HashMap;
import java.util.Map;

public class XSTLoginNetManager {
    private final String TAG = "XSTLoginNetManager";

    /**
     * 获取手机验证码
     */
    public static final int GETCODE = 1001;

    /**
     * 提交验证码
     */
    public static final int LOGIN = 1002;

    /**
     * 获取登录消息
     */
    public static final int GETLOGININFO = 1003;

    private XSTLoginNetManager() {
    }

    public static XSTLoginNetManager mXSTLoginNetManager = null;

    /**
     * Lazily created with the same double-checked pattern as the other managers; the field stays
     * null until the first call.
     */
    public static XSTLoginNetManager getInstance() {
        if (mXSTLoginNetManager == null) {
            synchronized (XSTLoginNetManager.class) {
                if (mXSTLoginNetManager == null) {
                    mXSTLoginNetManager = new XSTLoginNetManager();
                }
            }
        }
        return mXSTLoginNetManager;
    }

    /**
     * 获取短信验证码
     * phone 电话
     */
    public synchronized void getCode(String phone, final Handler handler) {
        // Only the phone is encrypted, by DESEncoder.encryptMobile with the key given in this
        // call, and the encrypted text is the whole body.
        String encodePhone = DESEncoder.encryptMobile(phone, "DES_KEY_PLACEHOLDER");

        Map<String, Object> titleRequestData = new HashMap<>();
        titleRequestData.put("phone", encodePhone);

        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/sms/loginCode/add", titleRequestData, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                Log.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = GETCODE;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 登录提交验证码
     * code  验证码
     * phone 电话
     * uid  推送标识
     */
    public synchronized void login(String code, String phone, String uid, final Handler handler) {
        // TextUtils.isEmpty is true for both null and "", so a missing phone or code returns
        // before any request and the caller never receives a LOGIN message.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code))
            return;
        Map<String, Object> titleRequestData = new HashMap<>();
        titleRequestData.put("phone", phone);
        titleRequestData.put("code", code);
        // terminalType is fixed at "20"; pushId takes uid as passed, and HashMap accepts it even
        // when it is null.
        titleRequestData.put("terminalType", "20");
        titleRequestData.put("pushId", uid);

        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/loginInfo/add", titleRequestData, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                Log.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = LOGIN;
                handler.sendMessage(message);
            }
        });
    }


    public synchronized void getLoginInfo(final Handler handler) {
        // A GET with no parameters; its reply arrives tagged GETLOGININFO.
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/loginInfo/data", new HttpRequestBack() {
            @Override
            public void back(String obj) {
                Log.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = GETLOGININFO;
                handler.sendMessage(message);
            }
        });
    }

}
