/*
 * Sends the paid-camera requests: claiming, detail, claimer count, billing options and ordering
 * for single cameras, plus billing, ordering, balance payment, remaining-count and
 * purchase-history calls for community cameras. Every method fills a string map and posts it
 * through HttpClient to a path under HttpConstant.getUrl(). In the callback it logs the reply and
 * forwards it unparsed to the given Handler as msg.obj, tagged with that method's own what code.
 * Each code in this class is distinct, so one Handler can route several replies. No method calls
 * another or keeps state between calls, so any order of calls is left to the caller.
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

public class XSTCameraPayManager {

    public final String TAG = "XSTCameraPayManager";

    /**
     * Holds the single instance built by getInstance; it stays null until the first call.
     */
    public static XSTCameraPayManager xstCameraPayManager;

    private XSTCameraPayManager() {
    }

    /**
     * Double-checked creation: the outer test avoids locking once the instance exists, and the
     * inner test keeps two threads that both saw null from each creating one.
     */
    public static XSTCameraPayManager getInstance() {
        if (xstCameraPayManager == null) {
            synchronized (XSTCameraPayManager.class) {
                if (xstCameraPayManager == null) {
                    xstCameraPayManager = new XSTCameraPayManager();
                }
            }
        }
        return xstCameraPayManager;
    }

    /**
     * 付费摄像机领取
     *
     * @param uid
     * @param id
     * @param status
     * @param handler
     */
    public static final int CAMERA_PAY_COLLECT = 21795;

    /**
     * The three values go as form fields named uid, id and status; HashMap accepts null, so a null
     * argument is put into the map as it is.
     */
    public synchronized void cameraCollect(String uid, String id, String status, final Handler handler) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("id", id);
        params.put("status", status);
        // Being synchronized on the shared instance, only one thread at a time can be inside any
        // of these methods while it hands off the request; back is a method of a separate
        // anonymous class and runs without that lock.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/camera/collection", params, new HttpRequestBack() {
            @Override
            public void back(String string) {
                LogUtils.d(TAG, string);
                Message msg = new Message();
                msg.obj = string;
                msg.what = CAMERA_PAY_COLLECT;
                // The handler must not be null, or this call throws inside the callback.
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 付费摄像机详情
     *
     * @param cameraId
     * @param handler
     */
    public static final int CAMERA_DETAIL = 21798;

    public synchronized void getCameraDetail(String cameraId, final Handler handler) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("cameraId", cameraId);
        // The id travels twice, in the path and as the cameraId field; for cameraId "c7" the URL
        // ends in /camera/get/shareCameraMsg/c7.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/camera/get/shareCameraMsg/" + cameraId, params, new HttpRequestBack() {
            @Override
            public void back(String string) {
                LogUtils.d(TAG, string);
                Message msg = new Message();
                msg.obj = string;
                msg.what = CAMERA_DETAIL;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 付费摄像机领取的人数
     *
     * @param cameraId
     * @param handler
     */
    public static final int CAMERA_PERSON_COUNT = 21808;

    public synchronized void getCameraPerCount(String cameraId, final Handler handler) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("cameraId", cameraId);
        // Unlike the detail call, the id goes only in the body, not in the path.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/camera/get/userCount", params, new HttpRequestBack() {
            @Override
            public void back(String string) {
                LogUtils.d(TAG, string);
                Message msg = new Message();
                msg.obj = string;
                msg.what = CAMERA_PERSON_COUNT;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 获取付费摄像机的付款方式
     *
     * @param cameraId
     * @param handler
     */
    public static final int CAMERA_PAY_METHOD = 21809;

    public synchronized void getCameraPayMethod(String cameraId, final Handler handler) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("cameraId", cameraId);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/camera/getShareCamerabilling", params, new HttpRequestBack() {
            @Override
            public void back(String string) {
                LogUtils.d(TAG, string);
                Message msg = new Message();
                msg.obj = string;
                msg.what = CAMERA_PAY_METHOD;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 付费摄像机领取下单
     *
     * @param objId
     * @param cameraId
     * @param handler
     */
    public static final int CAMERA_PAY_ORDER = 21810;

    /**
     * Sends objId and cameraId as fields of those names to the order endpoint; the reply arrives
     * with what CAMERA_PAY_ORDER (21810).
     */
    public synchronized void sharePaidAdd(String objId, String cameraId, final Handler handler) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("objId", objId);
        params.put("cameraId", cameraId);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/camera/sharePaidAdd", params, new HttpRequestBack() {
            @Override
            public void back(String string) {
                LogUtils.d(TAG, string);
                Message msg = new Message();
                msg.obj = string;
                msg.what = CAMERA_PAY_ORDER;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 社区获取付费摄像头付款方式
     */
    public static final int CAMERA_SHEQUN_PAY_METHOD = 21827;

    /**
     * The id is carried only in the path and the posted map stays empty, so for id "9" the POST
     * goes to /assCamera/getBilling/9 with no fields.
     */
    public synchronized void getSheQunCameraPayMethod(String id, final Handler handler) {
        Map<String, String> params = new HashMap<String, String>();
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/assCamera/getBilling/" + id, params, new HttpRequestBack() {
            @Override
            public void back(String string) {
                LogUtils.d(TAG, string);
                Message msg = new Message();
                msg.obj = string;
                msg.what = CAMERA_SHEQUN_PAY_METHOD;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 社区获取付费摄像头下单
     */
    public static final int CAMERA_SHEQUN_PAY_ORDER = 21828;

    /**
     * Sends objId and associationId; the reply comes back as 21828, one above the billing code and
     * one below the balance-payment code.
     */
    public synchronized void createSheQunCameraOrder(String objId, String associationId, final Handler handler) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("objId", objId);
        params.put("associationId", associationId);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/assCamera/orderAdd", params, new HttpRequestBack() {
            @Override
            public void back(String string) {
                LogUtils.d(TAG, string);
                Message msg = new Message();
                msg.obj = string;
                msg.what = CAMERA_SHEQUN_PAY_ORDER;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * What code for the reply to paySheQunCameraOrderBalance; unlike the constants around it, it
     * has no doc comment of its own.
     */
    public static final int CAMERA_SHEQUN_PAY_ORDER_BALANCE = 21829;

    /**
     * Posts a single id field to /assCamera/paid and forwards the reply as it is; no success check
     * is made here, so the Handler must read the reply text to learn whether payment went through.
     */
    public synchronized void paySheQunCameraOrderBalance(String id, final Handler handler) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/assCamera/paid", params, new HttpRequestBack() {
            @Override
            public void back(String string) {
                LogUtils.d(TAG, string);
                Message msg = new Message();
                msg.obj = string;
                msg.what = CAMERA_SHEQUN_PAY_ORDER_BALANCE;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 社区查看摄像机剩余数量
     */
    public static final int CAMERA_SHEQUN_CHECK = 21815;

    /**
     * Both ids go as the fields associationId and userId; checkSheQunBuyHistory sends the same
     * pair of fields to a different path.
     */
    public synchronized void checkSheQunCameraCount(String associationId, String userId, final Handler handler) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("associationId", associationId);
        params.put("userId", userId);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/assCamera/search/cameras", params, new HttpRequestBack() {
            @Override
            public void back(String string) {
                LogUtils.d(TAG, string);
                Message msg = new Message();
                msg.obj = string;
                msg.what = CAMERA_SHEQUN_CHECK;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 社区查看历史消费
     */
    public static final int CAMERA_SHEQUN_CHECK_HIS = 21817;

    public synchronized void checkSheQunBuyHistory(String associationId, String userId, final Handler handler) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("associationId", associationId);
        params.put("userId", userId);
        // The reply is posted with what 21817, two above the remaining-count code 21815, so the
        // two lookups can share one Handler.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/assCamera/cameras/records", params, new HttpRequestBack() {
            @Override
            public void back(String string) {
                LogUtils.d(TAG, string);
                Message msg = new Message();
                msg.obj = string;
                msg.what = CAMERA_SHEQUN_CHECK_HIS;
                handler.sendMessage(msg);
            }
        });
    }

}
