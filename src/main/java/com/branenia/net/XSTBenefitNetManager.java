/*
 * Wraps two backend calls behind one lazily created shared instance: a GET for videos and a POST
 * for public-good info. Each method hands a URL to HttpClient. When the callback returns the
 * response text, the method logs it and posts it to the caller's Handler as msg.obj, using a fixed
 * what code that lets the Handler tell the replies apart.
 */
package com.branenia.net;

import android.os.Handler;
import android.os.Message;

import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class XSTBenefitNetManager {
    public final String TAG = "XSTBenefitNetManager";
    public static XSTBenefitNetManager xstBenefitNetManager;

    private XSTBenefitNetManager() {
    }

    /**
     * Double-checked creation: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both passed the first check from each building one.
     */
    public static XSTBenefitNetManager getInstance() {
        if (xstBenefitNetManager == null) {
            synchronized (XSTBenefitNetManager.class) {
                if (xstBenefitNetManager == null) {
                    xstBenefitNetManager = new XSTBenefitNetManager();
                }
            }
        }
        return xstBenefitNetManager;
    }

    /**
     * 获取视频
     *
     * @param handler
     */
    public static final int VIDEO = 20481;

    /**
     * The handler must not be null, or sendMessage throws inside the callback.
     */
    public synchronized void getVideo(final Handler handler) {
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/video", new HttpRequestBack() {
            @Override
            public void back(String string) {
                LogUtils.d(TAG, string);
                Message msg = new Message();
                msg.obj = string;
                msg.what = VIDEO;
                handler.sendMessage(msg);
            }
        });
    }


    /**
     * 公益行动
     *
     * @param handler
     */
    public static final int BENFIT_MYINFO = 22529;

    public synchronized void getBenefitInfo(final Handler handler) {
        Map<String, String> params = new HashMap<String, String>();
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/publicGood/myInfo", params, new HttpRequestBack() {
            @Override
            public void back(String string) {
                LogUtils.d(TAG, string);
                Message msg = new Message();
                msg.obj = string;
                msg.what = BENFIT_MYINFO;
                handler.sendMessage(msg);
            }
        });
    }

}
