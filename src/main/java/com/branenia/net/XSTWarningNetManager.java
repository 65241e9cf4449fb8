/*
 * Singleton wrapper around the app's warning (help-request) HTTP calls: most methods build a
 * parameter map, often adding the user id stored in SafeSharePreferenceUtils as uid, and pass it
 * to HttpClient with a URL built from HttpConstant.getUrl(). Each HttpRequestBack callback wraps
 * the raw response string, unparsed, into a Message whose what is one of the int codes declared
 * below and sends it to the caller's Handler. Callers therefore get results only through that
 * Handler and must switch on what and parse obj themselves. Nothing is kept between calls apart
 * from the singleton itself; preference values are read fresh at each call. The photo-upload
 * methods first drop paths that are already remote, and report an empty upload directly with what
 * 2.
 */
package com.branenia.net;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.utils.LogUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has no request state of its own, so one shared instance from getInstance serves every caller;
 * results are routed only by the Handler passed to each call.
 */
public class XSTWarningNetManager {
    private final String TAG = "XSTWarningNetManager";
    /**
     * Filled in lazily by getInstance; it starts null until the first call creates the instance.
     */
    public static XSTWarningNetManager mXSTWarningNetManager;
    /**
     * Message.what codes sent to the caller's Handler, which tells results apart only by this
     * number, so a handler must match against these same constants.
     */
    public static final int WARNING_ORDER = 5;
    public static final int WARNING_PAY = 6;
    public static final int WARNING_DETAILS = 7;
    public static final int WARNING_SHARE = 8;
    public static final int WARNING_CLUES = 9;
    public static final int WARNING_CLUESINFO = 10;
    public static final int WARNING_CLUESPOST = 11;
    public static final int UPBABYPHOTO = 12;
    public static final int UPVOLUNTEERPHOTO = 13;
    public static final int HISTORYMY = 14;
    public static final int HISTORYFOCUS = 15;
    public static final int WARNING_REVOKE = 16;
    public static final int HOME = 17;
    public static final int MANAGER = 18;
    public static final int UPDATARESPONSE = 19;
    public static final int PAYBOUNTY = 19;
    public static final int WARNINGREDPACK = 20;
    public static final int REVOKECLUES = 21;
    public static final int UPDATAWARNING = 22;
    public static final int FOCUS = 23;
    public static final int DELETEWARNING = 24;
    public static final int NEARBYUSERS = 25;
    public static final int MISSING = 26;
    public static final int WARNING_CANCLE = 27;
    public static final int MY = 27;
    public static final int MYFOCUS = 30;
    public static final int WARNING_BABYLIST = 8961;
    public static final int WARNING_TOTAL = 8962;
    public static final int WARNING_ADD = 8962;
    public static final int WARNING_INFO = 8993;
    public static final int AROUND = 8966;
    /**
     * Private constructor
     */
    private XSTWarningNetManager(){

    }

    /**
     * The outer null check skips locking once the instance exists. The inner check under the class
     * lock keeps two threads that both saw null from each creating an instance.
     */
    public static XSTWarningNetManager getInstance(){
        if(mXSTWarningNetManager == null){
            synchronized (XSTWarningNetManager.class){
                if(mXSTWarningNetManager == null){
                    mXSTWarningNetManager = new XSTWarningNetManager();
                }
            }
        }
        return mXSTWarningNetManager;
    }

    /**
     * 获取我求助
     * @param page
     * @param handler
     */
    public synchronized void getMyWarning(int page, final Handler handler){
        // Asks the shared paged warning-list endpoint for the "MY" list; page is sent as an int
        // while size is the fixed string "10", so every page holds up to ten items.
        Map<String, Object> param = new HashMap<>();
        param.put("queryMarked", "MY");
        param.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        param.put("page", page);
        param.put("size", "10");
        // The callback runs whenever HttpClient invokes it, outside this method's synchronized
        // lock, which covers only building and dispatching the request.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/warning/getsmswarning/bypage", param, new HttpRequestBack() {
            @Override
            public void back(String response) {
                // A new Message is built per response so each delivery carries its own obj and
                // what.
                Message message = new Message();
                message.obj = response;
                message.what = MY;
                handler.sendMessage(message);
            }
        });
    }
    /**
     * 获取找回家界面进行中的数据
     *
     * @param page
     * @param handler
     */
    public synchronized void getHomeWarning(int page, final Handler handler) {
        // Same paged query as getMyWarning, but with the "HOME" marker and an extra sortName of
        // insert_time, which the other paged list calls in this class do not set.
        Map<String, Object> param = new HashMap<>();
        param.put("queryMarked", "HOME");
        param.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        param.put("page", page);
        param.put("size", "10");
        param.put("sortName","insert_time");
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/warning/getsmswarning/bypage", param, new HttpRequestBack() {
            @Override
            public void back(String response) {
                Message message = new Message();
                message.obj = response;
                message.what = HOME;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 获取历史记录关注页面的信息
     * @param page
     * @param handler
     */
    public synchronized void getHistoryFocusWarning(int page, final Handler handler){
        // Paged "HISTORYFOCUS" list with the same page and size handling as the other list
        // queries.
        Map<String, Object> param = new HashMap<>();
        param.put("queryMarked", "HISTORYFOCUS");
        param.put("uid", SafeSharePreferenceUtils.getString("userId",""));
        param.put("page", page);
        param.put("size", "10");
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/warning/getsmswarning/bypage", param, new HttpRequestBack() {
            @Override
            public void back(String response) {
                Message message = new Message();
                message.obj = response;
                message.what = HISTORYFOCUS;
                handler.sendMessage(message);
            }
        });
    }
    /**
     * 获取历史记录
     * @param page
     * @param handler
     */
    public synchronized void getHistoryMyWarning(int page, final Handler handler){
        // Paged "HISTORYMY" list; the response is also written to the debug log before delivery.
        Map<String, Object> param = new HashMap<>();
        param.put("queryMarked", "HISTORYMY");
        param.put("uid", SafeSharePreferenceUtils.getString("userId",""));
        param.put("page", page);
        param.put("size", "10");
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/warning/getsmswarning/bypage", param, new HttpRequestBack() {
            @Override
            public void back(String response) {
                // Logs the whole response body, so large pages produce long log lines.
                Log.d(TAG, response);
                Message message = new Message();
                message.obj = response;
                message.what = HISTORYMY;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 获取我关注的界面
     * @param page
     * @param handler
     */
    public synchronized void getMyFocusWarning(int page, final Handler handler){
        // Sends queryMarked "FOCUS" but delivers the result as MYFOCUS; the FOCUS constant belongs
        // to focusWarning, so handlers must not mix them up.
        Map<String, Object> param = new HashMap<>();
        param.put("queryMarked", "FOCUS");
        param.put("uid", SafeSharePreferenceUtils.getString("userId",""));
        param.put("page", page);
        param.put("size", "10");
        // Logs the full parameter map, including the uid, before the request goes out.
        LogUtils.d("getAround174Warning", "===getMyFocusWarning===="+param.toString());
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/warning/getsmswarning/bypage", param, new HttpRequestBack() {
            @Override
            public void back(String response) {
                Log.d(TAG, response);
                Message message = new Message();
                message.obj = response;
                message.what = MYFOCUS;
                handler.sendMessage(message);
            }
        });
    }


    /**
     * 获取信息
     * @param handler
     */
    public synchronized void getAround174Warning(Handler handler){
        // Fixed single request with no paging argument: page and size both go as the string "0",
        // and sortName and sortOrder are sent as empty strings.
        Map<String, Object> param = new HashMap<>();
        param.put("queryMarked", "AROUND174");
        param.put("uid", SafeSharePreferenceUtils.getString("userId",""));
        param.put("page", "0");
        param.put("size", "0");
        param.put("sortName", "");
        param.put("sortOrder", "");
        LogUtils.d("getAround174Warning", "======="+param.toString());
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/warning/getsmswarning/bypage", param, new HttpRequestBack() {
            @Override
            public void back(String response) {
                Log.d(TAG, response);
                Message message = new Message();
                message.obj = response;
                // Delivered as AROUND, the same code getAroundWarning uses, so a Handler that
                // issued both cannot tell from what alone which call answered.
                message.what = AROUND;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 获取附近的信息
     * @param handler
     */
    public synchronized void getAroundWarning(Handler handler){
        // Requests page 0 with size "1000", so nearby warnings arrive in one large page rather
        // than the ten-item pages used elsewhere.
        Map<String, Object> param = new HashMap<>();
        param.put("queryMarked", "AROUND");
        param.put("uid", SafeSharePreferenceUtils.getString("userId",""));
        param.put("page", "0");
        param.put("size","1000");
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/warning/getsmswarning/bypage", param, new HttpRequestBack() {
            @Override
            public void back(String response) {
                Log.d(TAG, response);
                Message message = new Message();
                message.obj = response;
                message.what = AROUND;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 获取宝贝信息
     * @param handler
     */
    public synchronized void getBabyList(final Handler handler){
        // The stored user id is placed in the URL path rather than in a body, and the request is a
        // GET.
        String userId = SafeSharePreferenceUtils.getString("userId","");
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/warning/" + userId + "/getbabyinfo", new HttpRequestBack() {
            @Override
            public void back(String response) {
                Log.d(TAG, response);
                Message message = new Message();
                message.obj = response;
                message.what = WARNING_BABYLIST;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 发布求助宝贝
     * @param param
     * @param handler
     */
    public synchronized void addWarning(Map<String, Object> param, Handler handler){
        // Posts the caller's map exactly as given; nothing is added here, not even uid, so the
        // caller must put every field the request needs into param.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/warning/addwarning", param, new HttpRequestBack() {
            @Override
            public void back(String response) {
                Message message = new Message();
                message.obj = response;
                message.what = WARNING_ADD;
                handler.sendMessage(message);
            }
        });
    }


    /**
     * 修改求助宝贝
     * @param param
     * @param handler
     */
    public synchronized void updataWarning(Map<String, Object> param, Handler handler){
        // Same pass-through pattern as addWarning, sent to the modify path and answered with
        // UPDATAWARNING.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/warning/modifywarning", param, new HttpRequestBack() {
            @Override
            public void back(String response) {
                Message message = new Message();
                message.obj = response;
                message.what = UPDATAWARNING;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 下单
     * @param param
     * @param handler
     */
    public synchronized void crateOrder(Map<String, Object> param, Handler handler){
        // Only acts when param contains warningId; otherwise the method returns without a request
        // and the Handler never gets a message for this call.
        if(param.containsKey("warningId")){
            // Both casts need String values; any other type stored under warningId or uid throws
            // ClassCastException here. uid comes from param rather than preferences and is null if
            // the key is absent.
            String id = (String) param.get("warningId");
            String uid = (String)param.get("uid");
            // Copies only warningId and uid into a fresh map, so any other entries the caller put
            // in param are not sent.
            Map<String, Object> map = new HashMap<>();
            map.put("warningId", id);
            map.put("uid", uid);
            HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/warning/addwarning/paidorder", map, new HttpRequestBack() {
                @Override
                public void back(String response) {
                    Message message = new Message();
                    message.obj = response;
                    message.what = WARNING_ORDER;
                    handler.sendMessage(message);
                }
            });
        }
    }
    /**
     * 支付
     * @param param
     * @param handler
     */
    public synchronized void payWarningOrder(Map<String, Object> param, Handler handler){
        // Sends only param's "id" entry (null if missing) plus the fixed identifier
        // "warningpaidorder"; every other entry in param is ignored.
        Map<String, Object> map = new HashMap<>();
        map.put("id", param.get("id"));
        map.put("identifier", "warningpaidorder");
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/warning/addwarning/sys/pay", map, new HttpRequestBack() {
            @Override
            public void back(String response) {
                Message message = new Message();
                message.obj = response;
                message.what = WARNING_PAY;
                handler.sendMessage(message);
            }
        });
    }
    /**
     * 获取雷达求助详情信息
     * @param id
     * @param handler
     */
    public synchronized void getWarningInfo(final String id, final Handler handler){
        // Looks up one warning by id for the current user; the response is logged with a prefix
        // before being delivered as WARNING_DETAILS.
        Map<String, Object> param = new HashMap<>();
        param.put("warningId", id);
        param.put("uid",SafeSharePreferenceUtils.getString("userId",""));
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/warning/getwarning/detail", param, new HttpRequestBack() {
            @Override
            public void back(String response) {
                Log.d(TAG, "getWarningInfo:" + response);
                Message message = new Message();
                message.obj = response;
                message.what = WARNING_DETAILS;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 根据groupId获取对应的宝贝信息
     * @param warningId
     * @param handler
     */
    public synchronized void getWarningInfoByGroupId(String warningId, final Handler handler){
        // The single id argument is used twice, as the groupId body field and as a segment of the
        // URL path.
        Map<String, Object> param = new HashMap<>();
        param.put("groupId", warningId);
        param.put("uid",SafeSharePreferenceUtils.getString("userId",""));

        // Answers with WARNING_DETAILS, the same code as getWarningInfo, so one Handler branch
        // receives the results of both lookups.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/warning/get/"+warningId+"/warningDetail", param, new HttpRequestBack() {
            @Override
            public void back(String response) {
                Log.d(TAG, "getWarningInfo:" + response);
                Message message = new Message();
                message.obj = response;
                message.what = WARNING_DETAILS;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 根据id获取对应寻子的信息
     * @param warningId
     * @param handler
     */
    public synchronized void getWarningBabyInfo(String warningId,final Handler handler){
        // The body is an empty raw HashMap; the warning id travels only in the URL path.
        HashMap map = new HashMap<>();
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/warning/get/" + warningId + "/warningInfo", map, new HttpRequestBack() {
            @Override
            public void back(String response) {
                Message message = new Message();
                message.obj = response;
                message.what = WARNING_INFO;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 分享雷达求助
     * @param id
     * @param handler
     */
    public synchronized void shareWarning(String id, final Handler handler){
        // Posts to the concern-add path with status SHARE and the warning as objId; focusWarning
        // uses the same path and fields, differing only in the status value and the what code.
        Map<String, Object> param = new HashMap<>();
        param.put("uid", SafeSharePreferenceUtils.getString("userId",""));
        param.put("objId", id);
        param.put("status", "SHARE");
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/warning/concern/add", param, new HttpRequestBack() {
            @Override
            public void back(String response) {
                Message message = new Message();
                message.obj = response;
                message.what = WARNING_SHARE;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 关注雷达求助
     * @param id
     * @param handler
     */
    public synchronized void focusWarning(String id, final Handler handler){
        // Same request as shareWarning but with status FOCUS, answered with the FOCUS code.
        Map<String, Object> param = new HashMap<>();
        param.put("uid", SafeSharePreferenceUtils.getString("userId",""));
        param.put("objId", id);
        param.put("status", "FOCUS");
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/warning/concern/add", param, new HttpRequestBack() {
            @Override
            public void back(String response) {
                Message message = new Message();
                message.obj = response;
                message.what = FOCUS;
                handler.sendMessage(message);
            }
        });
    }
    /**
     * 获取求助的线索列表
     * @param warningId
     */
    public synchronized void getClues(String warningId, final Handler handler){
        // Takes no page argument: it always asks for page "0" with size "10", so at most the first
        // ten clues are returned.
        Map<String, Object> param = new HashMap<>();
        param.put("uid",SafeSharePreferenceUtils.getString("userId", ""));
        param.put("warningId", warningId);
        param.put("page","0");
        param.put("size","10");
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/warning/getresponse/bypage", param, new HttpRequestBack() {
            @Override
            public void back(String response) {
                Message message = new Message();
                message.obj = response;
                message.what = WARNING_CLUES;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 获取正在求助的人捉到被求助的人的信息
     * @param warningId
     * @param warningResId
     */
    public synchronized void getCluesDetail(String warningId, String warningResId, final Handler handler){
        // Identifies one clue by both the warning id and the response id, plus the current uid.
        Map<String, Object> param = new HashMap<>();
        param.put("uid",SafeSharePreferenceUtils.getString("userId", ""));
        param.put("warningResId", warningResId);
        param.put("warningId", warningId);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/warning/getresponse/detail", param, new HttpRequestBack() {
            @Override
            public void back(String response) {
                Message message = new Message();
                message.obj = response;
                message.what = WARNING_CLUESINFO;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 雷达更新为寻子界面
     */
    public synchronized void revokeWarning(String warningId, final Handler handler){
        // revokeWarning, missingWarning and cancleWarning all post to the same revoke path with
        // the same fields; only the status string ("30" here) and the what code differ.
        Map<String, Object> param = new HashMap<>();
        param.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        param.put("warningId", warningId);
        param.put("status", "30");
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/warning/revoke", param, new HttpRequestBack() {
            @Override
            public void back(String response) {
                Message message = new Message();
                message.obj = response;
                message.what = WARNING_REVOKE;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 更新求助信息为线索寻找中
     * @param warningId
     * @param handler
     */
    public synchronized void missingWarning(String warningId, final Handler handler){
        // Same revoke request as revokeWarning, with status "40" and answered as MISSING.
        Map<String, Object> param = new HashMap<>();
        param.put("uid", SafeSharePreferenceUtils.getString("userId",""));
        param.put("warningId", warningId);
        param.put("status","40");
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/warning/revoke", param, new HttpRequestBack() {
            @Override
            public void back(String response) {
                Message message = new Message();
                message.obj = response;
                message.what = MISSING;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 取消寻子
     * @param warningId
     * @param handler
     */
    public synchronized void cancleWarning(String warningId, final Handler handler){
        // Same revoke request with status "20", answered as WARNING_CANCLE.
        Map<String, Object> param = new HashMap<>();
        param.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        param.put("warningId", warningId);
        param.put("status","20");
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/warning/revoke", param, new HttpRequestBack() {
            @Override
            public void back(String response) {
                Message message = new Message();
                message.obj = response;
                message.what = WARNING_CANCLE;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 删除历史记录中的求助
     * @param warningId
     * @param handler
     */
    public synchronized void deleteWarning(String warningId, String deleteMarked,final Handler handler){
        // deleteMarked is forwarded unchanged, so the caller picks which history entry is removed
        // along with the warning id.
        Map<String, Object> param = new HashMap<>();
        param.put("uid" , SafeSharePreferenceUtils.getString("userId",""));
        param.put("warningId",warningId);
        param.put("deleteMarked",deleteMarked);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/warning/history/delete", param, new HttpRequestBack() {
            @Override
            public void back(String response) {
                Message message = new Message();
                message.obj = response;
                message.what = DELETEWARNING;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 撤回线索
     * @param responseId
     * @param handler
     */
    public synchronized void revokeClues(String responseId, final Handler handler){
        // Posts to the response-modify path with status "40" and the current uid; updataResponse
        // uses the same path with status "20" and no uid.
        Map<String, Object> param = new HashMap<>();
        param.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        param.put("responseId", responseId);
        param.put("status","40");
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/warning/response/modify", param, new HttpRequestBack() {
            @Override
            public void back(String response) {
                Message message = new Message();
                message.obj = response;
                message.what = REVOKECLUES;
                handler.sendMessage(message);
            }
        });
    }

    /**
     *
     * 获取红包管理的信息
     * @param warningId
     * @param page
     * @param handler
     */
    public synchronized void redPacketManager(String warningId, int page, Handler handler){
        // Paged like the list queries: page is sent as an int and size as the fixed string "10".
        Map<String, Object> param = new HashMap<>();
        param.put("uid", SafeSharePreferenceUtils.getString("userId",""));
        param.put("warningId", warningId);
        param.put("page", page);
        param.put("size", "10");
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/warning/response/redpacket/getdetails", param, new HttpRequestBack() {
            @Override
            public void back(String response) {
                Message message = new Message();
                message.obj = response;
                message.what = MANAGER;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 发红包
     * @param warningId
     * @param handler
     */
    public synchronized void getWarningRedPacket(String warningId, Handler handler){
        // Sends the warning id under the key objId rather than warningId, matching the concern-add
        // requests.
        Map<String, Object> param = new HashMap<>();
        param.put("uid", SafeSharePreferenceUtils.getString("userId",""));
        param.put("objId", warningId);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/warning/redfocus/add", param, new HttpRequestBack() {
            @Override
            public void back(String response) {
                Message message = new Message();
                message.obj = response;
                message.what = WARNINGREDPACK;
                handler.sendMessage(message);
            }
        });
    }


    /**
     * Posts the caller's clue map unchanged to the add-response path, logs the raw reply and
     * delivers it as WARNING_CLUESPOST.
     */
    public synchronized void postClues(Map<String, Object> param, Handler handler){
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/warning/addresponse", param, new HttpRequestBack() {
            @Override
            public void back(String response) {
                Log.d(TAG, response);
                Message message = new Message();
                message.obj = response;
                message.what = WARNING_CLUESPOST;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 支付一个红包
     * @param warningId
     * @param warningResId
     * @param handler
     */
    public synchronized void payBounty(String warningId, String warningResId, Handler handler){
        // Sends no uid, only the two ids; the result is delivered as UPDATARESPONSE, the same code
        // updataResponse uses.
        Map<String, Object> param = new HashMap<>();
        param.put("warningId", warningId);
        param.put("warningResId", warningResId);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/warning/bounty/pay", param, new HttpRequestBack() {
            @Override
            public void back(String response) {
                Log.d(TAG, response);
                Message message = new Message();
                message.obj = response;
                message.what = UPDATARESPONSE;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 丢弃
     * @param responseId
     * @param handler
     */
    public synchronized void updataResponse(String responseId, Handler handler){
        // Marks a response with status "20" on the same modify path as revokeClues; no uid is
        // included in this request.
        Map<String, Object> param = new HashMap<>();
        param.put("responseId", responseId);
        param.put("status","20");
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/warning/response/modify", param, new HttpRequestBack() {
            @Override
            public void back(String response) {
                Message message = new Message();
                message.obj = response;
                message.what = UPDATARESPONSE;
                handler.sendMessage(message);
            }
        });
    }


    /**
     * Latitude and longitude are read as strings from preferences at call time; distance is the
     * fixed integer 5000 and toplap is forwarded unchanged.
     */
    public synchronized void getNearByUsers(int toplap, Handler handler){
        Map<String, Object> param = new HashMap<>();
        param.put("lat", SafeSharePreferenceUtils.getString("latitude",""));
        param.put("lng", SafeSharePreferenceUtils.getString("longitude", ""));
        param.put("distance",5000);
        param.put("toplap",toplap);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/nearbyusers/nearuser/get",param,new HttpRequestBack() {
            @Override
            public void back(String response) {
                Message message = new Message();
                message.obj = response;
                message.what = NEARBYUSERS;
                handler.sendMessage(message);
            }
        });
    }

    public synchronized void upBabyPhoto(List<String> paht, Handler handler){
        List<String> list = new ArrayList<>();
        for(String s : paht) {
            if(!s.contains("http://") && !s.contains("https://")){
                list.add(s);
            }
        }
        // Created before the branch so both outcomes use it; in the upload case it is only filled
        // in later, inside the callback.
        Message message = new Message();
        if(!Utils.isNullOrEmpty(list)) {
            HttpClient.getInstance().upMorePost(list, new HttpRequestBack() {
                @Override
                public void back(String response) {
                    message.obj = response;
                    message.what = UPBABYPHOTO;
                    handler.sendMessage(message);
                }
            });
        } else {
            // Nothing was left to upload (empty input or all remote), so what 2, which is none of
            // this class's named codes, is sent right away with obj null; the Handler must handle
            // 2 separately.
            message.what= 2;
            handler.sendMessage(message);
        }
    }

    /**
     * 上传志愿者照片
     * @param phath
     * @param handler
     */
    public synchronized void upVolunteerPhoto(List<String> phath, Handler handler){
        // Same filter-then-upload flow as upBabyPhoto, with the result delivered as
        // UPVOLUNTEERPHOTO.
        List<String> list = new ArrayList<>();
        for(String s : phath){
            if(!s.contains("http://") && !s.contains("https://")){
                    list.add(s);
            }
        }
        Message message = new Message();
        if(!Utils.isNullOrEmpty(list)) {
            HttpClient.getInstance().upMorePost(list, new HttpRequestBack() {
                @Override
                public void back(String response) {
                    message.obj = response;
                    message.what = UPVOLUNTEERPHOTO;
                    handler.sendMessage(message);
                }
            });
        } else {
            // Same as in upBabyPhoto: with nothing local to upload, code 2 is sent at once with no
            // response object.
            message.what = 2;
            handler.sendMessage(message);
        }
    }

    /**
     * 获取总信息
     * @param handler
     */
    public synchronized void getWarningTotal(Handler handler){
        // Plain GET with no parameters or user id; the summary response is delivered as
        // WARNING_TOTAL.
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/warning/query/summary", new HttpRequestBack() {
            @Override
            public void back(String response) {
                Message message = new Message();
                message.obj = response;
                message.what = WARNING_TOTAL;
                handler.sendMessage(message);
            }
        });
    }
}
