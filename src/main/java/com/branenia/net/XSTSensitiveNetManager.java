/*
 * Checks text against a server-side sensitive word service, with one method per category and one
 * for an overall check. Every method posts the same single-entry body, {words=<text>}, to
 * /sensitive/<category> through the shared HttpClient. It then logs the raw response and sends it
 * to the caller's Handler with the category's what code. The six codes 10241 to 10246 run
 * consecutively, so one Handler can run several checks and tell the replies apart. Nothing in this
 * class decides whether the text passes; callers read that from the returned string.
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

/**
 * 敏感词检测接口
 */
public class XSTSensitiveNetManager {

    /**
     * An instance field, read through the singleton inside each callback.
     */
    private final String TAG = "XSTSensitiveNetManager";

    public static XSTSensitiveNetManager mXSTSensitiveNetManager;

    private XSTSensitiveNetManager() {
    }

    /**
     * The outer check skips the lock after creation, and the inner check under the lock stops two
     * threads from each creating an instance.
     */
    public static XSTSensitiveNetManager getInstance() {
        if (mXSTSensitiveNetManager == null) {
            synchronized (XSTSensitiveNetManager.class) {
                if (mXSTSensitiveNetManager == null)
                    mXSTSensitiveNetManager = new XSTSensitiveNetManager();
            }
        }
        return mXSTSensitiveNetManager;
    }


    public static final int LEADER = 10241; //领导

    /**
     * The method is synchronized on the shared instance, so calls to any method here only start
     * their requests one at a time; the reply arrives later through the callback.
     */
    public synchronized void leader(String words, final Handler handler) {
        Map<String, Object> map = new HashMap<>();
        // words is sent as given, so null or empty text is passed on to the server unchecked.
        map.put("words", words);

        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/sensitive/leader", map, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = LEADER;
                // The Handler must not be null, or the callback throws NullPointerException
                // instead of delivering the result.
                handler.sendMessage(message);

            }
        });
    }

    public static final int ABUSE = 10242; //辱骂

    public synchronized void abuse(String words, final Handler handler) {
        Map<String, Object> map = new HashMap<>();
        map.put("words", words);

        // Same body as leader; only the path segment and the what code differ.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/sensitive/abuse", map, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = ABUSE;
                handler.sendMessage(message);

            }
        });
    }

    public static final int CULT = 10243; //宗教

    public synchronized void cult(String words, final Handler handler) {
        Map<String, Object> map = new HashMap<>();
        map.put("words", words);

        // Only the path and the code 10243 distinguish this check from the others.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/sensitive/cult", map, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = CULT;
                handler.sendMessage(message);

            }
        });
    }

    public static final int PORN = 10244; //色情

    public synchronized void porn(String words, final Handler handler) {
        Map<String, Object> map = new HashMap<>();
        map.put("words", words);

        // Posts to /sensitive/porn and answers with code 10244.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/sensitive/porn", map, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = PORN;
                handler.sendMessage(message);

            }
        });
    }

    public static final int OTHER = 10245; //其他

    public synchronized void other(String words, final Handler handler) {
        Map<String, Object> map = new HashMap<>();
        map.put("words", words);

        // Posts to /sensitive/other and answers with code 10245.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/sensitive/other", map, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = OTHER;
                handler.sendMessage(message);

            }
        });
    }


    public static final int OVERALL = 10246; // 整体检测

    /**
     * One request to /sensitive/overall, answered with code 10246; it is separate from the five
     * category calls and does not invoke them.
     */
    public synchronized void overall(String words, final Handler handler) {
        Map<String, Object> map = new HashMap<>();
        map.put("words", words);

        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/sensitive/overall", map, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = OVERALL;
                handler.sendMessage(message);

            }
        });
    }
}
