/*
 * Issues red packet requests: creating one, claiming one, paging through received and sent
 * records, reading a summary, a single packet or those around an id, and creating a merchant
 * order. Each method builds either a small HashMap body or a path from its arguments and calls the
 * shared HttpClient. The callback logs the raw response under TAG and forwards it to the caller's
 * Handler with the method's what constant. One lazily created instance is shared.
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

/**
 * 包括红包的
 * 创建
 * 抢单
 * 详情
 */
public class XSTRedcpaketNetManager {

    /**
     * An instance field rather than a static, so it is read through the singleton inside each
     * callback.
     */
    private final String TAG = "XSTRedcpaketNetManager";

    public static XSTRedcpaketNetManager mXSTRedcpaketNetManager;

    private XSTRedcpaketNetManager() {
    }

    /**
     * Double-checked creation under the class lock; once the instance is set, later calls return
     * it without locking.
     */
    public static XSTRedcpaketNetManager getInstance() {
        if (mXSTRedcpaketNetManager == null) {
            synchronized (XSTRedcpaketNetManager.class) {
                if (mXSTRedcpaketNetManager == null)
                    mXSTRedcpaketNetManager = new XSTRedcpaketNetManager();
            }
        }
        return mXSTRedcpaketNetManager;
    }


    /**
     * 创建红包
     */
    public static final int REDPACKET_SEND = 1537;

    public synchronized void redpacketSend(Map<String, Object> map, final Handler handler) {
        // The caller's map is posted as is, so the caller decides every field of the new packet.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/redbags/sendeds/add", map, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                Log.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = REDPACKET_SEND;
                handler.sendMessage(message);
            }
        });
    }


    /**
     * 抢红包
     *
     * @param bid
     * @param handler
     */
    public static final int REDPACKET_ADD = 1540;

    public synchronized void receivedsRedpacket(String bid, final Handler handler) {

        Map<String, Object> map = new HashMap<>();
        // Only the packet id is sent, under the key bid.
        map.put("bid", bid);

        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/redbags/receiveds/add", map, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                Log.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = REDPACKET_ADD;
                handler.sendMessage(message);
            }
        });
    }


    /**
     * 领取记录
     *
     * @param page
     * @param handler
     */
    public static final int GETRECEIVEDS = 1542;

    public synchronized void getReceiveds(int page, final Handler handler) {

        // Page size is fixed at 10; page 2 requests base + "/redbags/receiveds?page=2&size=10",
        // and the page number is passed through without a range check.
        String url = HttpConstant.getUrl() + "/redbags/receiveds?page=" + page + "&size=10";
        HttpClient.getInstance().getHttpRequestGet(url, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                Log.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = GETRECEIVEDS;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 发放记录
     *
     * @param page
     * @param handler
     */
    public static final int GETREDPACKET = 1543;

    public synchronized void getRedpackets(int page, final Handler handler) {
        // Uses the same paging as getReceiveds, with 10 records per page and the caller's page
        // number, but on the sendeds path.
        String url = HttpConstant.getUrl() + "/redbags/sendeds?page=" + page + "&size=10";
        HttpClient.getInstance().getHttpRequestGet(url, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                Log.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = GETREDPACKET;
                handler.sendMessage(message);

            }
        });
    }


    /**
     * 红包汇总
     */
    public static final int REDPACKET_ALL = 1545;

    public synchronized void getRedpacketAll(String id, final Handler handler) {
        // The id is appended as the last path segment, e.g. "3" gives base +
        // "/redbags/allRedSummary/3".
        String url = HttpConstant.getUrl() + "/redbags/allRedSummary/" + id;
        HttpClient.getInstance().getHttpRequestGet(url, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                Log.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = REDPACKET_ALL;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 红包信息
     *
     * @param id
     * @param handler
     */
    public static final int REDPACKET_INFO = 1544;

    public synchronized void getRedpacketInfo(String id, final Handler handler) {


        // The id is the only path segment after /redbags/, so "3" requests base + "/redbags/3".
        String url = HttpConstant.getUrl() + "/redbags/" + id;
        HttpClient.getInstance().getHttpRequestGet(url, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                Log.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = REDPACKET_INFO;
                handler.sendMessage(message);

            }
        });
    }


    /**
     * 获红包列表
     * <p/>
     * /redbags/around/{id}
     *
     * @param id
     * @param handler
     */
    public static final int REDPACKET_AROUND_GET = 1539;

    public synchronized void getAroundRedBags(String id, final Handler handler) {

        // The id goes into the path, e.g. "3" gives base + "/redbags/around/3".
        String url = HttpConstant.getUrl() + "/redbags/around/" + id;
        HttpClient.getInstance().getHttpRequestGet(url, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                Log.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = REDPACKET_AROUND_GET;
                handler.sendMessage(message);

            }
        });
    }


    /**
     * 创建商户红包订单
     *
     * @param redId
     * @param handler
     */
    public static final int REDPACKET_MERCHANT = 4865;

    public synchronized void crateOrder(String redId, final Handler handler) {
        Map<String, Object> map = new HashMap<>();
        // The body holds only redId, and it is posted to the merchant path rather than to
        // /redbags.
        map.put("redId", redId);

        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/merchant/red/paidorder", map, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                Log.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = REDPACKET_MERCHANT;
                // The Handler must not be null, otherwise the callback throws
                // NullPointerException.
                handler.sendMessage(message);
            }
        });
    }

}
