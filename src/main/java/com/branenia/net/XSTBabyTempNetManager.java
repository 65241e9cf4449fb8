/*
 * Wraps the thermometer server calls. Each method sends a GET or POST to a path under
 * HttpConstant.getUrl() through the HttpClient singleton. The raw response is logged under TAG and
 * then forwarded to the caller's Handler as a Message whose what is the constant declared above
 * the method. Except getTempHighLow, every method posts the caller's params map unchanged as the
 * body. Two pairs share an endpoint, getTempMonth with getAllDays and getTempFromServer with
 * getTempDayofmonth, so the what value alone tells those replies apart.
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

public class XSTBabyTempNetManager {
    /**
     * Tag for the response log line written in every callback of this class.
     */
    private final String TAG = "XSTBabyTempNetManager";
    public static XSTBabyTempNetManager xstBabyTempNetManager;

    public XSTBabyTempNetManager() {
    }

    /**
     * Same double-checked lazy creation as the other managers, but the lock object is
     * XSTFriendsNetManager.class. Creation here therefore waits on any code holding that class
     * lock.
     */
    public static XSTBabyTempNetManager getInstance() {
        if (xstBabyTempNetManager == null) {
            synchronized (XSTFriendsNetManager.class) {
                if (xstBabyTempNetManager == null) {
                    xstBabyTempNetManager = new XSTBabyTempNetManager();
                }
            }
        }
        return xstBabyTempNetManager;
    }

    /**
     * Reply codes here are distinct values between 17153 and 17170, not consecutive; 17162 to
     * 17167 are not used in this class. Keep new codes distinct so one Handler can route by what.
     */
    public static final int SET_TEMP_HIGHLOW = 17153;

    public synchronized void setSetTempHighlow(Map<String, Object> params, final Handler handler) {
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/thermometer/set/add", params, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                // The unparsed response is logged first and the same string is then handed to the
                // Handler. A null handler throws only after this log line.
                LogUtils.i(TAG, obj);
                Message msg = new Message();
                msg.what = SET_TEMP_HIGHLOW;
                msg.obj = obj;
                handler.sendMessage(msg);
            }
        });
    }

    public static final int GET_TEMP_HIGHLOW = 17154;

    public synchronized void getTempHighLow(String babyid, final Handler handler) {
        HashMap map = new HashMap();
        map.put("babyId", babyid);
        // babyid is concatenated into the path of a GET. For example, "b1" gives a path ending
        // thermometer/b1/get, and a null babyid becomes the text null in that segment.
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/thermometer/" + babyid + "/get", new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.i(TAG, obj);
                Message msg = new Message();
                msg.what = GET_TEMP_HIGHLOW;
                msg.obj = obj;
                handler.sendMessage(msg);
            }
        });
    }

    public static final int UP_TEMP_TOSERVER = 17155;

    public synchronized void upTempToServer(Map<String, Object> params, final Handler handler) {
        // params is posted as given; no baby or user id is added, so the caller supplies every
        // identifying field.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/thermometer/record/upload", params, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.i(TAG, obj);
                Message msg = new Message();
                msg.what = UP_TEMP_TOSERVER;
                msg.obj = obj;
                handler.sendMessage(msg);
            }
        });
    }

    public static final int GET_TEMP_FROMSERVER = 17156;

    public synchronized void getTempFromServer(Map<String, Object> params, final Handler handler) {
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/thermometer/record/get", params, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.i(TAG, obj);
                Message msg = new Message();
                msg.what = GET_TEMP_FROMSERVER;
                msg.obj = obj;
                handler.sendMessage(msg);
            }
        });
    }

    public static final int GET_TEMP_MONTH = 17157;

    public synchronized void getTempMonth(Map<String, Object> params, final Handler handler) {
        // Same path and body handling as getAllDays. Only the reply code differs, so the caller
        // picks the method whose code its Handler expects.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/thermometer/record/getDay", params, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.i(TAG, obj);
                Message msg = new Message();
                msg.what = GET_TEMP_MONTH;
                msg.obj = obj;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Declared after GET_TEMP_MONTH but numbered 17159, above GET_TEMP_DAYOFMONTH's 17158;
     * handlers match on the values, not on their order in the file.
     */
    public static final int GET_ALL_DAYS = 17159;

    public synchronized void getAllDays(Map<String, Object> params, final Handler handler) {
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/thermometer/record/getDay", params, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.i(TAG, obj);
                Message msg = new Message();
                msg.what = GET_ALL_DAYS;
                msg.obj = obj;
                handler.sendMessage(msg);
            }
        });
    }

    public static final int GET_TEMP_DAYOFMONTH = 17158;

    public synchronized void getTempDayofmonth(Map<String, Object> params, final Handler handler) {
        // Posts to the same record path as getTempFromServer and differs from it only in the reply
        // code.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/thermometer/record/get", params, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.i(TAG, obj);
                Message msg = new Message();
                msg.what = GET_TEMP_DAYOFMONTH;
                msg.obj = obj;
                handler.sendMessage(msg);
            }
        });
    }

    public static final int CREAT_GROUP = 17160;

    public synchronized void getCreatGroup(Map<String, Object> params, final Handler handler) {
        // Starts a shared record from the caller's params. The dismiss, join and quit calls below
        // likewise take all their fields from params.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/thermometer/record/beginRecord", params, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.i(TAG, obj);
                Message msg = new Message();
                msg.what = CREAT_GROUP;
                msg.obj = obj;
                handler.sendMessage(msg);
            }
        });
    }

    public static final int DISS_GROUP = 17161;

    public synchronized void DissGroup(Map<String, Object> params, final Handler handler) {
        // babyId is read from params and appended to the path, and the full params map is also
        // posted as the body. For example, babyId 42 gives a path ending dismissRecord/42, and a
        // missing babyId becomes the text null there.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/thermometer/record/dismissRecord/" + params.get("babyId"), params, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.i(TAG, obj);
                Message msg = new Message();
                msg.what = DISS_GROUP;
                msg.obj = obj;
                handler.sendMessage(msg);
            }
        });
    }

    public static final int JOIN_GROUP = 17168;

    public synchronized void joinGroup(Map<String, Object> params, final Handler handler) {
        // Join and quit post params to separate paths under codes 17168 and 17169. Neither adds
        // babyId to the path, unlike DissGroup.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/thermometer/record/joinRecord", params, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.i(TAG, obj);
                Message msg = new Message();
                msg.what = JOIN_GROUP;
                msg.obj = obj;
                handler.sendMessage(msg);
            }
        });
    }

    public static final int QUIT_GROUP = 17169;

    public synchronized void quieGroup(Map<String, Object> params, final Handler handler) {
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/thermometer/record/quitRecord", params, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.i(TAG, obj);
                Message msg = new Message();
                msg.what = QUIT_GROUP;
                msg.obj = obj;
                handler.sendMessage(msg);
            }
        });
    }

    public static final int GET_MSG_GROUP = 17170;

    public synchronized void getMsgGroup(Map<String, Object> params, final Handler handler) {
        // As in DissGroup, babyId from params becomes the last path segment, and params is also
        // sent as the body.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/thermometer/record/getRecordIcon/" + params.get("babyId"), params, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.i(TAG, obj);
                Message msg = new Message();
                msg.what = GET_MSG_GROUP;
                msg.obj = obj;
                handler.sendMessage(msg);
            }
        });
    }

}
