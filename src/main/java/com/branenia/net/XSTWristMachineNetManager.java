/*
 * Wraps each wristband-printer endpoint in one method that posts a parameter map to
 * HttpConstant.getWristMachineUrl() plus a fixed path, with an id or serial number appended to the
 * path for some calls, and hands the raw response string to the caller's Handler. Every callback
 * logs the text and sends a Message whose obj is that string and whose what is one of the
 * constants declared here, so a single Handler can tell the replies apart by switching on what.
 * The class keeps no request state of its own; callers reach it through getInstance and supply the
 * Handler on each call.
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

public class XSTWristMachineNetManager {

    public final String TAG = "XSTWristMachineNetManager";
    /**
     * Filled lazily by getInstance and then shared by all callers; because it is public and not
     * final, any assignment from outside replaces the shared instance.
     */
    public static XSTWristMachineNetManager mXSTWristMachineNetManager;

    /**
     * Message.what codes for replies. Every value in this block differs from every other, which is
     * all this class relies on: a Handler can route each reply by its code alone.
     */
    public static final int WRISTMACHINE_UPDATE_ADDRESS = 0x66610;                    //更新手环打印地址
    public static final int WRISTMACHINE_UPDATE_STATUS = 0x66611;                    //更新手环打印状态，健康，欠费
    public static final int WRISTMACHINE_GET_SYSTEM_VERSION = 0x66612;                    //获取手环系统版本号


    public static final int WRISTMACHINE_PRINT_STRAP = 0x66605;                            //确认提交生成手环表单
    public static final int WRISTMACHINE_BIND = 0x66607;
    public static final int WRISTMACHINE_UNBIND = 0x66608;
    public static final int WRISTMACHINE_SEARCH_LIST = 0x66609;                        //查询手环可以绑定列表
    public static final int WRISTMACHINE_SEND_CODE = 0x66601;                    //推送验证码

    public static final int WRISTMACHINE_USER_LOGIN_REGIST = 0x66602;            //登录请求
    public static final int WRISTMACHINE_QUICK_CREATE_FAMILY = 0x66604;        //手环添加一个家庭
    public static final int WRISTMACHINE_QUICK_CREATE_CHILD = 0x66603;            //手环添加一个家庭和成员
    public final static int WRISTMACHINE_GET_HEART = 0x66606;
    public static final int WRISTMACHINE_SEARCH_TOTAL_EARNINGS = 0x66613;        //手环获取总收益
    public static final int WRISTMACHINE_TOTAL_PRINT_COUNT = 0x66614;        //手环获取打印次数
    public static final int WRISTMACHINE_SEARCH_EARNINGS_LIST = 0x66615;            //手环获取收益列表

    public static final int WRISTMACHINE_ADVERT_CONNECT = 0x66618;            //广告联系人

    public static final int WRISTMACHINE_REMIND_MASTER = 0x66616;            //提醒您是否取走奖品
    public static final int WRISTMACHINE_QRCODE_SCAN = 0x66617;

    public static final int WRISTMACHINE_CALLBACK = 0x66620;            //查询打印机的打印报告
    public static final int WRISTMACHINE_GET_PRINT_STATUS = 0x66621;    //获取手环下单状态

    /**
     * Private so that instances come only from getInstance.
     */
    private XSTWristMachineNetManager() {
    }

    /**
     * Creates the manager on the first call and returns the same object afterwards; the second
     * null check inside the lock stops a thread that waited on the lock from building a second
     * instance after another thread has already built one.
     */
    public static XSTWristMachineNetManager getInstance() {
        if (mXSTWristMachineNetManager == null) {
            synchronized (XSTWristMachineNetManager.class) {
                if (mXSTWristMachineNetManager == null) {
                    mXSTWristMachineNetManager = new XSTWristMachineNetManager();
                }
            }
        }
        return mXSTWristMachineNetManager;
    }


    /**
     * Sends printerSno as the only form field to /heart/get/, and the reply comes back as
     * WRISTMACHINE_GET_HEART. The synchronized modifier locks this singleton only while the
     * request is issued; the body of the anonymous back method is not itself synchronized.
     */
    public synchronized void getWristMachineHeart(String printerSno, final Handler handler) {
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("printerSno", printerSno);

        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getWristMachineUrl() + "/heart/get/", queryMap, new HttpRequestBack() {
            @Override
            public void back(String result) {
                LogUtils.d(TAG, result);
                // A fresh Message is built for each reply; obj holds the unparsed response text,
                // and the Handler delivers it on the thread of its own Looper, so any parsing
                // happens there.
                Message msg = new Message();
                msg.obj = result;
                msg.what = WRISTMACHINE_GET_HEART;
                // A null handler is not detected when the request is made; it fails here as a
                // NullPointerException inside back, only once a response arrives.
                handler.sendMessage(msg);
            }
        });
    }

    //手环绑定接口

    public synchronized void setWristMachineBind(Map<String, Object> queryMap, final Handler handler) {
        // The caller's map is sent unchanged as the bind body, so the caller decides which fields
        // the server receives.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getWristMachineUrl() + "/wristband/bind", queryMap, new HttpRequestBack() {
            @Override
            public void back(String result) {
                LogUtils.d(TAG, result);
                Message msg = new Message();
                msg.obj = result;
                msg.what = WRISTMACHINE_BIND;
                handler.sendMessage(msg);
            }
        });
    }


    //解绑手环

    public synchronized void setWristMachineUnBind(String id, final Handler handler) {
        // The body stays empty and the id travels in the path instead: id "42" posts to
        // .../wristband/relieve/42. A null id becomes the text "null" in the URL through string
        // concatenation.
        Map<String, Object> queryMap = new HashMap<>();

        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getWristMachineUrl() + "/wristband/relieve/" + id, queryMap, new HttpRequestBack() {
            @Override
            public void back(String result) {
                LogUtils.d(TAG, result);
                Message msg = new Message();
                msg.obj = result;
                msg.what = WRISTMACHINE_UNBIND;
                handler.sendMessage(msg);
            }
        });
    }

    //搜索手环

    public synchronized void searcWristMachineList(final Handler handler) {
        // No filter fields are sent, so the server alone decides which wristbands the
        // WRISTMACHINE_SEARCH_LIST reply contains.
        Map<String, Object> queryMap = new HashMap<>();
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getWristMachineUrl() + "/wristband/searchWristbandList", queryMap, new HttpRequestBack() {
            @Override
            public void back(String result) {
                LogUtils.d(TAG, result);
                Message msg = new Message();
                msg.obj = result;
                msg.what = WRISTMACHINE_SEARCH_LIST;
                handler.sendMessage(msg);
            }
        });
    }


    //手环更新地址

    public synchronized void updateWristMachineAddress(Map<String, Object> queryMap, final Handler handler) {
        // The caller builds the whole address payload; the reply is tagged
        // WRISTMACHINE_UPDATE_ADDRESS.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getWristMachineUrl() + "/wristband/updateAddress", queryMap, new HttpRequestBack() {
            @Override
            public void back(String result) {
                LogUtils.d(TAG, result);
                Message msg = new Message();
                msg.obj = result;
                msg.what = WRISTMACHINE_UPDATE_ADDRESS;
                handler.sendMessage(msg);
            }
        });
    }

    //手环更新状态

    public synchronized void updateWristMachineStatus(Map<String, Object> queryMap, final Handler handler) {
        // The status fields come entirely from the caller's map; the reply is tagged
        // WRISTMACHINE_UPDATE_STATUS.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getWristMachineUrl() + "/wristband/updateStatus", queryMap, new HttpRequestBack() {
            @Override
            public void back(String result) {
                LogUtils.d(TAG, result);
                Message msg = new Message();
                msg.obj = result;
                msg.what = WRISTMACHINE_UPDATE_STATUS;
                handler.sendMessage(msg);
            }
        });
    }

    //获取手环系统版本号：

    public synchronized void getWristMachineSystemVersion(String printerSno, final Handler handler) {
        Map<String, Object> queryMap = new HashMap<>();
        // Unlike getWristMachineHeart, printerSno goes into the path rather than the body, so "P1"
        // posts an empty map to .../wristband/getSystemVersion/P1.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getWristMachineUrl() + "/wristband/getSystemVersion/" + printerSno, queryMap, new HttpRequestBack() {
            @Override
            public void back(String result) {
                LogUtils.d(TAG, result);
                Message msg = new Message();
                msg.obj = result;
                msg.what = WRISTMACHINE_GET_SYSTEM_VERSION;
                handler.sendMessage(msg);
            }
        });
    }

    //手环总收益：

    public synchronized void searchWristMachineTotalEarnings(String id, final Handler handler) {
        Map<String, Object> queryMap = new HashMap<>();
        // The id is appended to the path and the body is empty; the total comes back unparsed as
        // WRISTMACHINE_SEARCH_TOTAL_EARNINGS.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getWristMachineUrl() + "/profit/countWristbandProfit/" + id, queryMap, new HttpRequestBack() {
            @Override
            public void back(String result) {
                LogUtils.d(TAG, result);
                Message msg = new Message();
                msg.obj = result;
                msg.what = WRISTMACHINE_SEARCH_TOTAL_EARNINGS;
                handler.sendMessage(msg);
            }
        });
    }

    //手环打印次数：

    public synchronized void getWristMachinePrintCount(String id, final Handler handler) {
        Map<String, Object> queryMap = new HashMap<>();
        // Same pattern as the earnings total: the id goes in the path, the map stays empty, and
        // the reply is tagged WRISTMACHINE_TOTAL_PRINT_COUNT.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getWristMachineUrl() + "/profit/countPrintTimes/" + id, queryMap, new HttpRequestBack() {
            @Override
            public void back(String result) {
                LogUtils.d(TAG, result);
                Message msg = new Message();
                msg.obj = result;
                msg.what = WRISTMACHINE_TOTAL_PRINT_COUNT;
                handler.sendMessage(msg);
            }
        });
    }

    //手环收益列表：

    public synchronized void searchWristMachineEarningsList(Map<String, Object> queryMap, final Handler handler) {
        // Any paging or filter fields for the earnings list must already be in the caller's map;
        // nothing is added here.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getWristMachineUrl() + "/profit/wristbandProfiList", queryMap, new HttpRequestBack() {
            @Override
            public void back(String result) {
                LogUtils.d(TAG, result);
                Message msg = new Message();
                msg.obj = result;
                msg.what = WRISTMACHINE_SEARCH_EARNINGS_LIST;
                handler.sendMessage(msg);
            }
        });
    }

    //手环打印：

    public synchronized void submitWristInfo(Map<String, Object> queryMap, final Handler handler) {
        // Logs the whole map before sending; HashMap.toString renders it as {key=value, ...}, so
        // every submitted field appears in the log.
        LogUtils.d(TAG, "==submitWristInfo===" + queryMap.toString());
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getWristMachineUrl() + "/print/submit", queryMap, new HttpRequestBack() {
            @Override
            public void back(String result) {
                LogUtils.d(TAG, result);
                Message msg = new Message();
                msg.obj = result;
                // The submit reply is tagged WRISTMACHINE_PRINT_STRAP, not a code named after
                // submitting, so the receiving Handler must switch on that constant.
                msg.what = WRISTMACHINE_PRINT_STRAP;
                handler.sendMessage(msg);
            }
        });
    }

    //提醒家长：

    public synchronized void PromptMsg(Map<String, Object> queryMap, final Handler handler) {
        // Posts the caller's map to the SMS prompt path; the reply is tagged
        // WRISTMACHINE_REMIND_MASTER.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getWristMachineUrl() + "/sms/send/PromptMsg", queryMap, new HttpRequestBack() {
            @Override
            public void back(String result) {
                LogUtils.d(TAG, result);
                Message msg = new Message();
                msg.obj = result;
                msg.what = WRISTMACHINE_REMIND_MASTER;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Posts to /heart/callBack with the caller's map and tags the reply WRISTMACHINE_CALLBACK.
     */
    public synchronized void getWristMachinePrintCallback(Map<String, Object> queryMap, final Handler handler) {
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getWristMachineUrl() + "/heart/callBack", queryMap, new HttpRequestBack() {
            @Override
            public void back(String result) {
                LogUtils.d(TAG, result);
                Message msg = new Message();
                msg.obj = result;
                msg.what = WRISTMACHINE_CALLBACK;
                handler.sendMessage(msg);
            }
        });
    }

    //获取下单是否成功：

    public synchronized void getPrintStatus(Map<String, Object> queryMap, final Handler handler) {
        // Posts the caller's map to /print/getPrintStatus; the reply arrives as
        // WRISTMACHINE_GET_PRINT_STATUS.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getWristMachineUrl() + "/print/getPrintStatus", queryMap, new HttpRequestBack() {
            @Override
            public void back(String result) {
                LogUtils.d(TAG, result);
                Message msg = new Message();
                msg.obj = result;
                msg.what = WRISTMACHINE_GET_PRINT_STATUS;
                handler.sendMessage(msg);
            }
        });
    }
}
