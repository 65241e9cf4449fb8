/*
 * Sends user, family, friend, search, city-partner, device and login requests through HttpClient.
 * Each reply is passed unparsed, as a String in msg.obj, to the caller's Handler under a fixed
 * what code, so the handler must read success or failure from the text itself. Most requests go to
 * the HttpConstant.getUrl() server, while getDeviceIdByQrcodeLink and getLoginInfo use
 * HttpConstant.getWristMachineUrl(). getLostFamilyService takes the user id from
 * SafeSharePreferenceUtils rather than from an argument.
 */
package com.branenia.net;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.utils.SafeSharePreferenceUtils;

import java.util.HashMap;
import java.util.Map;

public class XSTUserNetManager {

    /**
     * Created on first use. getInstance repeats the null check inside the class lock so that
     * racing threads still share a single instance.
     */
    public static XSTUserNetManager mXSTUserNetManager = null;

    /**
     * The what codes in this class are all distinct, so one Handler can wait on several of these
     * requests and tell the replies apart.
     */
    public static final int USERINFO = 0x2003;

    public static final int GETFAMILYAuthInfo = 0x2219;

    public static final int GETFAMILYSERINFO = 0x4020;

    private final String TAG = "XSTUserNetManager";

    public static final int USER_DELETE = 0x1103;//删除好友

    public static final int USER_PARTNER = 0x414;//获取城市合伙

    private XSTUserNetManager() {
        super();
    }

    public static XSTUserNetManager getInstance() {
        if (mXSTUserNetManager == null) {
            synchronized (XSTUserNetManager.class) {
                if (mXSTUserNetManager == null) {
                    mXSTUserNetManager = new XSTUserNetManager();
                }
            }
        }
        return mXSTUserNetManager;
    }

    public synchronized void getUserInfo(String userId, final Handler handler) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The caller's userId is sent under the key "uid".
        params.put("uid", userId);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/sysrelated/userinfo/get", params, new HttpRequestBack() {
            @Override
            public void back(String s) {
                Log.d(TAG, s);
                Message message = new Message();
                message.obj = s;
                message.what = USERINFO;
                handler.sendMessage(message);
            }
        });
    }

    public synchronized void getLostFamilyAuth(final Handler handler) {
        // An empty map is sent rather than null, so the request carries no parameters of its own.
        final HashMap<String, Object> params = new HashMap<String, Object>();
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/lost/getFamilyAuthInfo", params, new HttpRequestBack() {
            @Override
            public void back(String s) {
                Log.d(TAG, s);
                Message message = new Message();
                message.obj = s;
                message.what = GETFAMILYAuthInfo;
                handler.sendMessage(message);
            }
        });
    }

    public synchronized void getLostFamilyService(final Handler handler) {
        final HashMap<String, Object> params = new HashMap<String, Object>();
        // The id is appended to the path as stored. For example, a stored "42" gives
        // ".../getLoveServiceByUserId/42". With nothing stored, the default "" leaves the path
        // ending in a bare slash.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/massociation/getLoveServiceByUserId/"
                        + SafeSharePreferenceUtils.getString("userId", ""),
                params, new HttpRequestBack() {
                    @Override
                    public void back(String s) {
                        Log.d(TAG, s);
                        Message message = new Message();
                        message.obj = s;
                        message.what = GETFAMILYSERINFO;
                        handler.sendMessage(message);
                    }
                });
    }

    //通过uid搜索用户
    public static final int USER_SEQRCH_USERID = 0x403;

    public synchronized void getSearchUserInfoByUserId(String userId, final Handler handler) {

        // The user id becomes the last path segment exactly as given, and the request is a GET
        // with no body.
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/users/" + userId, new HttpRequestBack() {
            @Override
            public void back(String s) {
                Log.d(TAG, s);
                Message message = new Message();
                message.obj = s;
                message.what = USER_SEQRCH_USERID;
                handler.sendMessage(message);
            }
        });
    }

    public synchronized void delMember(String uid, final Handler handler) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", uid);
        // The uid appears twice: in the path, and again in the body as "userId".
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/friends/" + uid + "/delete", params, new HttpRequestBack() {
            @Override
            public void back(String s) {
                Log.d(TAG, s);
                Message message = new Message();
                message.what = USER_DELETE;
                message.obj = s;
                handler.sendMessage(message);
            }

        });
    }

    /**
     * The arguments come longitude first, then latitude, in the opposite order to the keys put
     * below, so callers must pass lng before lat.
     */
    public synchronized void getPantner(String lng, String lat, final Handler handler) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("latitude", lat);
        params.put("longitude", lng);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/users/getCityPartnerMsg", params, new HttpRequestBack() {
            @Override
            public void back(String s) {
                Log.d(TAG, s);
                // Message.obtain takes a Message from the shared pool. The other callbacks here
                // build a new one, and the handler sees no difference.
                Message message = Message.obtain();
                message.obj = s;
                message.what = USER_PARTNER;
                handler.sendMessage(message);
            }
        });
    }

    //搜索
    public static final int USER_SEQRCH_MOBILE = 0x402;

    public synchronized void getSearchUserInfoByMobile(String number, final Handler handler) {
        // The search key goes into the query string as given. The page, page size, sort field and
        // direction are fixed, so only the first 20 matches sorted by mobile descending come back.
        // For example, "138" yields
        // "/users/search?key=138&page=1&size=20&property=mobile&direct=desc".
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/users/search?"
                + "key=" + number + "&" + "page=1&size=20&property=mobile&direct=desc", new HttpRequestBack() {
            @Override
            public void back(String s) {
                // Unlike the other callbacks in this class, this one does not log the reply.
                Message message = new Message();
                message.obj = s;
                message.what = USER_SEQRCH_MOBILE;
                handler.sendMessage(message);
            }
        });
    }

    //通过链接获取设备ID
    public static final int DEVICEID_BY_QRCODELINK = 0x406;

    public synchronized void getDeviceIdByQrcodeLink(String link, final Handler handler) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The scanned link is sent as the "qrUrl" parameter. The server's reply, holding the
        // device id or an error, reaches the handler unparsed.
        params.put("qrUrl", link);
        // The printer server, not HttpConstant.getUrl().
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getWristMachineUrl() + "/wristband/getPrinterSnoByQRUrl", params, new HttpRequestBack() {
            @Override
            public void back(String s) {
                Log.d(TAG, s);
                Message message = new Message();
                message.obj = s;
                message.what = DEVICEID_BY_QRCODELINK;
                handler.sendMessage(message);
            }
        });
    }

    //登录
    public static final int LOGIN_INFO = 0x405;

    public synchronized void getLoginInfo(String phoneNum, final Handler handler) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The phone number is sent under the key "phoneNum".
        params.put("phoneNum", phoneNum);
        // Same printer server as getDeviceIdByQrcodeLink. Only the phone number is sent.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getWristMachineUrl() + "/login/getLoginInfo", params, new HttpRequestBack() {
            @Override
            public void back(String s) {
                // The raw login reply is written to the debug log before it is handed on.
                Log.d(TAG, s);
                Message message = new Message();
                message.obj = s;
                message.what = LOGIN_INFO;
                handler.sendMessage(message);
            }
        });
    }
}
