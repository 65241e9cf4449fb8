/*
 * Wraps four payment and wallet endpoints as asynchronous calls that return nothing. Each method
 * builds a URL from HttpConstant.getUrl() plus a fixed path and hands the request to the shared
 * HttpClient. In the HttpRequestBack callback it wraps the raw response string in a new Message,
 * tags it with the method's own what code and sends it to the caller's Handler. Callers tell
 * replies apart only by Message.what, so one Handler can serve several of these calls.
 */
package com.branenia.net;

import android.os.Handler;
import android.os.Message;

import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.utils.SafeSharePreferenceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付相关接口
 * 无论成功还是失败，走同一个接口回调即可
 */
public class XSTPayNetManager {

    /**
     * Set by getInstance on first use and null until then, so callers should go through
     * getInstance rather than read it directly.
     */
    public static XSTPayNetManager mXSTPayNetManager;

    private XSTPayNetManager() {
    }

    /**
     * The outer null check skips the lock once the instance exists; the inner check stops a thread
     * that waited on the lock from creating a second instance.
     */
    public static XSTPayNetManager getInstance() {
        if (mXSTPayNetManager == null)
            synchronized (XSTPayNetManager.class) {
                if (mXSTPayNetManager == null)
                    mXSTPayNetManager = new XSTPayNetManager();
            }
        return mXSTPayNetManager;
    }

    /**
     * Message.what for the /pay/zfb/sign reply; it must differ from every other code that a shared
     * Handler switches on.
     */
    public static final int ZFB_SIGN = 9219; //支付宝


    /**
     * 支付宝支付
     *
     * @param map
     * @param handler
     */
    public synchronized void getAlipaySign(Map<String, Object> map, final Handler handler) {
        // The caller's map is posted unchanged as the request body.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/pay/zfb/sign", map, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                Message message = new Message();
                message.obj = obj;
                message.what = ZFB_SIGN;
                // The handler must be non-null or this line throws NullPointerException inside the
                // callback; the Message is handled on the thread of the Handler's Looper.
                handler.sendMessage(message);
            }
        });
    }


    /**
     * 微信支付
     *
     * @param map
     * @param handler
     */
    public static final int WECHATPAY = 9217;

    public synchronized void getWeChatpaySign(Map<String, Object> map, final Handler handler) {
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/pay/wx/prepay", map, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                Message message = new Message();
                message.obj = obj;
                message.what = WECHATPAY;
                handler.sendMessage(message);
            }
        });
    }


    /*************************** 红包支付 **************************/
    public static final int PAYREDPACKETORDER = 9222;

    /**
     * Only two entries of the caller's map reach the server, one of them under a new key, and
     * every other entry is dropped.
     */
    public synchronized void payRedPacketOrder(Map<String, Object> map, final Handler handler) {

        Map<String, Object> straggerMap = new HashMap<String, Object>();
        // id is sent as orderId, and a missing key becomes a null value rather than an error; for
        // example {id=42, identifier=abc, note=x} is posted as {orderId=42, identifier=abc}.
        straggerMap.put("orderId", map.get("id"));
        straggerMap.put("identifier", map.get("identifier"));


        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/pay/balance", straggerMap, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                Message message = new Message();
                message.obj = obj;
                message.what = PAYREDPACKETORDER;
                handler.sendMessage(message);
            }
        });
    }


    /**
     * 请求钱包余额
     */
    public static final int WALLET_GET = 8215;

    /**
     * Takes no arguments because the user id comes from stored preferences rather than from the
     * caller.
     */
    public synchronized void getWallet(final Handler handler) {

        // A stored userId of 7 gives base + "/sysrelated/mywallet/7/balance"; with nothing stored,
        // the default leaves that path segment empty.
        String useId = SafeSharePreferenceUtils.getString("userId", "");
        final String url = HttpConstant.getUrl() + "/sysrelated/mywallet/" + useId + "/balance";
        HttpClient.getInstance().getHttpRequestGet(url, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                Message message = new Message();
                message.obj = obj;
                message.what = WALLET_GET;
                handler.sendMessage(message);

            }
        });
    }
}
