/*
 * Turns screens' requests into calls to the server's lost-child, suspicious-child, clue, reward
 * and payment endpoints, and hands each raw response back to the caller's Handler. Each request
 * method builds a parameter map, usually adding the stored userId preference as uid, then passes
 * the URL and map to the HttpClient singleton together with an HttpRequestBack callback. When
 * back() fires, the callback wraps the response string in a Message and sends it to the Handler
 * that was passed in. The message's what field is set to one of the int codes declared below, so a
 * single Handler can tell the replies apart. The class keeps no request state of its own, so calls
 * need no set order.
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stateless facade: the only field is the singleton reference, and every request method builds its
 * own map and callback, so concurrent requests do not share mutable data.
 */
public class XSTFollowNetManager {
    /**
     * Lazily created instance returned by getInstance. It stays null until the first call.
     */
    public static XSTFollowNetManager mXSTFollowNetManager;

    /**
     * Private so instances can only come from getInstance.
     */
    private XSTFollowNetManager() {
    }

    /**
     * The outer null check skips the lock once the instance exists. The second check, made while
     * holding the class lock, stops two threads that both saw null on the first call from each
     * creating an instance.
     */
    public static XSTFollowNetManager getInstance() {
        if (mXSTFollowNetManager == null) {
            synchronized (XSTFollowNetManager.class) {
                if (mXSTFollowNetManager == null) {
                    mXSTFollowNetManager = new XSTFollowNetManager();
                }
            }
        }
        return mXSTFollowNetManager;
    }

    /**
     * Codes written to Message.what so the receiving Handler can tell which request a reply
     * belongs to. The 100s are general lookups, the 200s are lost-child calls and the 300s are
     * suspicious-child calls.
     */
    public static final int NEW_DATA_OF_TODAY = 101;//今日新增数据
    public static final int PROVINCE_LIST = 100;//省列表
    public static final int SUSPICIOUS_CHILDREN_ALL = 300;//可疑儿童列表
    public static final int DETAILS_OF_SUSPICIOUS_CHILDREN = 301;//可疑儿童详情
    public static final int GENERATE_REWARD_SUSPICIOUS_ORDER = 302;//生成打赏订单
    public static final int FUNCTION_OF_SUSPICIOUS_ORDER = 303;//收藏、关注
    public static final int POST_DUBIOUS = 304;//提交可疑儿童
    public static final int MODIFY_DUBIOUS = 305;//修改可疑儿童
    public static final int MY_DUBIOUS = 306;//我提供的可疑儿童
    public static final int MY_REWARDS_RECEIVED_ALL = 307;//我提供的可疑儿童所有打赏金额
    public static final int CANCEL_COLLECTION_OF_SUSPICIOUS = 308;//取消关注某个可疑儿童
    public static final int CANCEL_MY_SUSPICIOUS_CHILD_FOUND = 309;//找到了某个可疑信息，修改其状态
    public static final int CLUE_INFO = 310;//线索详情
    public static final int CANCEL_CLUE = 311;//撤回线索
    public static final int PAY_SUSPICIOUS_ORDER = 312;//可疑儿童支付
    /**
     * This code is negative (-313), so a switch in a Handler must match this constant and not the
     * literal 313.
     */
    public static final int SHARE_SUSPICIOUS = -313;//分享可疑儿童
    public static final int ADD_COMMENT_OF_SUSPICIOUS = 314;//对可疑儿童详情进行点评
    public static final int ALL_COMMENTS_OF_SUSPICIOUS = 315;//可疑儿童所有点评
    public static final int PAY_SHOP_ORDER = 317;//打赏支付
    public static final int COOPERATION_LIST = 318;//第三方列表

    public static final int LOST_CHILDREN = 200;//失踪儿童列表
    public static final int POST_MY_LOST = 201;//发布失踪信息
    public static final int GENERATE_LOST_ORDER = 202;//生成红包订单
    public static final int PAY_LOST_ORDER = 203;//失踪儿童支付
    public static final int LOST_INFO = 204;//失踪儿童详情
    public static final int LOST_MANAGER = 205;//失踪儿童详情--红包管理
    public static final int CLUES_LIST = 206;//注意失踪儿童--线索列表
    public static final int UPDATE_MY_LOST = 207;//更新失踪儿童信息
    public static final int SHARE_LOST = 208;//分享失踪儿童
    public static final int MY_LOST = 209;//我提供的失踪儿童
    public static final int CANCEL_MY_LOST_CHILD_FOUND = 210;//找到了某个失踪信息，修改其状态
    public static final int LOST_RED_PACK = 212;//注意失踪儿童--关注红包
    public static final int POST_LOST_CLUE = 213;//注意失踪儿童--提供线索页面--确认并提交线索
    public static final int UPLOAD_VOLUNTEER_PHOTOS = 214;//提供线索时，上传给自愿者的照片

    /**
     * Sits in the general 100s range, yet it is sent by the lost-child photo upload. Once the
     * filtered path list has entries, the reply carries the upload response; when there are no
     * local paths, it carries nothing.
     */
    public static final int UPLOAD_BABY_PHOTOS = 102;//上传宝贝照片

    /**
     * GET with no parameters and no uid. The reply arrives with what set to NEW_DATA_OF_TODAY and
     * obj holding the response string exactly as received.
     */
    public synchronized void requestNewDataOfToday(final Handler handler) {
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl()
                + "/lost/get/todaysnew", new HttpRequestBack() {

            @Override
            public void back(String obj) {
                Log.e("--NEW_DATA_OF_TODAY--", obj);
                // A new Message per reply carries the raw response string in obj. All parsing is
                // left to the Handler, which runs handleMessage on its own Looper thread, not on
                // whichever thread invoked back().
                Message message = new Message();
                message.obj = obj;
                message.what = NEW_DATA_OF_TODAY;
                handler.sendMessage(message);
            }
        });

    }

    /**
     * Plain GET for the province list with no user id. The reply is tagged PROVINCE_LIST so an
     * area picker can fill its first level.
     */
    public synchronized void requestProvinceList_GET(final Handler handler) {
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl()
                + "/areaselect/province/getother", new HttpRequestBack() {

            @Override
            public void back(String obj) {
                Log.d("--province--", obj);
                Message message = new Message();
                message.obj = obj;
                message.what = PROVINCE_LIST;
                handler.sendMessage(message);
            }


        });

    }

    /**
     * 获取失踪儿童列表
     *
     * @param pageNum
     * @param queryMarked
     * @param areaCode
     * @param sortName
     * @param handler
     */
    public synchronized void getLostChildren(int pageNum, String queryMarked, String areaCode, String sortName, final Handler handler) {
        // uid comes from the stored userId preference, with "" passed as the fallback, so a
        // logged-out user still sends the key.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid", SafeSharePreferenceUtils.getString(
                "userId", ""));
        // page is sent as an int, while size is the fixed string "10", so each page holds up to
        // ten entries at most.
        map.put("page", pageNum);
        map.put("size", "10");
        map.put("queryMarked", queryMarked);
        map.put("areaCode", areaCode);
        map.put("sortName", sortName);
        // getMyLost calls the same endpoint with queryMarked "MY" and size "50"; here the filter,
        // area and sort come from the caller.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/lost/get/bypage", map, new HttpRequestBack() {

            @Override
            public void back(String obj) {
                Log.d("--SUSPICIOUS_CHILDREN--", obj);
                Message message = new Message();
                message.obj = obj;
                message.what = LOST_CHILDREN;
                handler.sendMessage(message);
            }
        });

    }

    /**
     * 全局模糊查询
     *
     * @param pageNum
     * @param fuzzyString
     * @param handler
     */
    public synchronized void getLostChildren_FUZZY(int pageNum, String fuzzyString, final Handler handler) {
        // Free-text search over lost children. It takes no area or filter, only the search string
        // and page.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid", SafeSharePreferenceUtils.getString(
                "userId", ""));
        map.put("page", pageNum);
        map.put("fuzzyString", fuzzyString);
        map.put("size", "10");
        // Sort name and order are sent as empty strings rather than left out, so the server
        // receives every key on each call.
        map.put("sortName", "");
        map.put("sortOrder", "");
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/lost/get/fuzzy/bypage", map, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                Log.d("--SUSPICIOUS_CHILDREN--", obj);
                Message message = new Message();
                message.obj = obj;
                // Uses the same code as getLostChildren, so a Handler that issues both must track
                // itself which query the current page belongs to.
                message.what = LOST_CHILDREN;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 获取可疑儿童列表
     *
     * @param pageNum
     * @param queryMarked
     * @param areaCode
     * @param sortName
     * @param handler
     */
    public synchronized void getSuspiciousChildren(int pageNum, String queryMarked, String areaCode, String sortName, final Handler handler) {
        // Same shape as getLostChildren, but aimed at the suspicious-child list. The caller
        // supplies the filter, area, page and sort.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid", SafeSharePreferenceUtils.getString(
                "userId", ""));
        map.put("queryMarked", queryMarked);
        map.put("areaCode", areaCode);
        map.put("page", pageNum);
        map.put("size", "10");
        map.put("sortName", sortName);
        // getMyDubious uses this endpoint too, with queryMarked "MY", but its replies are tagged
        // MY_DUBIOUS rather than SUSPICIOUS_CHILDREN_ALL.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/dubious/get/bypage", map, new HttpRequestBack() {

            @Override
            public void back(String obj) {
                Log.d("--SUSPICIOUS_CHILDREN--", obj);
                Message message = new Message();
                message.obj = obj;
                message.what = SUSPICIOUS_CHILDREN_ALL;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 可疑儿童列表模糊查询
     *
     * @param pageNum
     * @param fuzzyString
     * @param handler
     */
    public synchronized void getSuspiciousChildren_FUZZY(int pageNum, String fuzzyString, final Handler handler) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid", SafeSharePreferenceUtils.getString(
                "userId", ""));
        map.put("page", pageNum);
        map.put("fuzzyString", fuzzyString);
        // size is the Integer 10 here, whereas getSuspiciousChildren sends the string "10". The
        // map is typed Object, so both are accepted.
        map.put("size", 10);
        map.put("sortName", "");
        map.put("sortOrder", "");
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/dubious/get/fuzzy/bypage", map, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                Log.d("--SUSPICIOUS_CHILDREN--", obj);
                Message message = new Message();
                message.obj = obj;
                message.what = SUSPICIOUS_CHILDREN_ALL;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 获取可疑儿童详情
     *
     * @param dubiousId
     * @param handler
     */
    public synchronized void getDetailsOfSuspiciousChild(String dubiousId, final Handler handler) {
        // Fetches one suspicious-child record by dubiousId and sends the current uid with it. The
        // reply is tagged DETAILS_OF_SUSPICIOUS_CHILDREN.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid", SafeSharePreferenceUtils.getString(
                "userId", ""));
        map.put("dubiousId", dubiousId);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/dubious/get/detail", map, new HttpRequestBack() {

            @Override
            public void back(String obj) {
                Log.d("--DETAILS_SUSPICIOUS--", obj);
                Message message = new Message();
                message.obj = obj;
                message.what = DETAILS_OF_SUSPICIOUS_CHILDREN;
                handler.sendMessage(message);
            }
        });

    }

    /**
     * 评论可疑信息详情
     *
     * @param replyId
     * @param content
     * @param handler
     */
    public synchronized void addCommentsOfSuspiciousChild(String replyId, String content, final Handler handler) {
        // The try covers only URL-encoding the comment text. If encoding throws, no request is
        // built and the Handler never gets a message.
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("uid", SafeSharePreferenceUtils.getString(
                    "userId", ""));
            map.put("replyId", replyId);
            // The text is percent-encoded before it goes into the map. For example, "hi there!"
            // becomes "hi+there%21", and each non-ASCII character becomes its UTF-8 bytes as %XX
            // groups.
            map.put("content", URLEncoder.encode(content, "UTF-8"));
            LogUtils.d("addCommentsOfSuspiciousChild", "==" + map.toString());
            HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/comments/reply/add", map, new HttpRequestBack() {

                @Override
                public void back(String obj) {
                    Log.e("--ADD_COMMENT_--", obj);
                    Message message = new Message();
                    message.obj = obj;
                    message.what = ADD_COMMENT_OF_SUSPICIOUS;
                    handler.sendMessage(message);
                }
            });

        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java runtime must support, so this branch does not run in
            // practice. If it did, the caller would wait for a reply that never comes.
            e.printStackTrace();
        }


    }

    /**
     * 获取可疑儿童所有点评
     *
     * @param pageNum
     * @param replyId
     * @param handler
     */
    public synchronized void getAllCommentsOfSuspiciousChild(int pageNum, String replyId, final Handler handler) {
        // Pages through the comments on the item named by replyId, ten per page, newest first
        // because of the "desc" sort order.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        // queryMarked is fixed to "CONTENT"; the caller cannot choose another filter.
        map.put("queryMarked", "CONTENT");
        map.put("replyId", replyId);
        map.put("page", pageNum);
        map.put("size", 10);
        map.put("sortOrder", "desc");
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/comments/reply/getbypage", map, new HttpRequestBack() {

            @Override
            public void back(String obj) {
                Log.e("-ALL_COMMENTS_OF_S--", obj);
                Message message = new Message();
                message.obj = obj;
                message.what = ALL_COMMENTS_OF_SUSPICIOUS;
                handler.sendMessage(message);
            }
        });

    }

    /**
     * 收藏，关注某个可疑儿童
     *
     * @param objId
     * @param status
     * @param handler
     */
    public synchronized void functionsOfSuspiciousChild(String objId, String status, final Handler handler) {
        // Marks a suspicious-child record for the current user. The kind of mark is whatever
        // status string the caller passes.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid", SafeSharePreferenceUtils.getString(
                "userId", ""));
        map.put("objId", objId);
        map.put("status", status);// 收藏 或者 关注
        // shareSuspicious posts to this same endpoint with status "SHARE". The two differ only in
        // the status value and the what code on the reply.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/dubious/concern/add", map, new HttpRequestBack() {

            @Override
            public void back(String obj) {
                Log.d("-FUNCTIONS_SUSPICIOUS-", obj);
                Message message = new Message();
                message.obj = obj;
                message.what = FUNCTION_OF_SUSPICIOUS_ORDER;
                handler.sendMessage(message);
            }
        });

    }

    /**
     * 取消收藏某个可疑儿童信息
     *
     * @param dubiousId
     * @param handler
     */
    public synchronized void cancelCollectionOfSuspiciousChild(String dubiousId, final Handler handler) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid", SafeSharePreferenceUtils.getString(
                "userId", ""));
        map.put("dubiousId", dubiousId);
        // Undoes a collection mark by dubiousId, using a separate cancel endpoint instead of
        // concern/add with another status.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/dubious/collection/cancel", map, new HttpRequestBack() {

            @Override
            public void back(String obj) {
                Log.d("--FUCTIONS_SUSPICIOUS--", obj);
                Message message = new Message();
                message.obj = obj;
                message.what = CANCEL_COLLECTION_OF_SUSPICIOUS;
                handler.sendMessage(message);
            }
        });

    }

    /**
     * 打赏-生成订单
     *
     * @param dubiousId
     * @param amount
     * @param payeeUid
     * @param payerUid
     * @param handler
     */
    public synchronized void crateSuspiciousOrder(String dubiousId, Float amount, String payeeUid, String payerUid, final Handler handler) {
        // Unlike most methods, no uid is read from preferences. Both payee and payer ids come from
        // the caller, so the caller decides who pays whom.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("dubiousId", dubiousId);
        // amount is a boxed Float placed directly in the map, so a null amount is sent as a null
        // value.
        map.put("amount", amount);
        map.put("payeeUid", payeeUid);//提供者ID
        map.put("payerUid", payerUid);// 支付者ID
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/dubious/gratuity/order", map, new HttpRequestBack() {

            @Override
            public void back(String obj) {
                Log.d("crateSuspiciousOrder", obj);
                Message message = new Message();
                message.obj = obj;
                message.what = GENERATE_REWARD_SUSPICIOUS_ORDER;
                handler.sendMessage(message);
            }
        });

    }

    /**
     * POST:发布失踪信息
     *
     * @param param
     * @param handler
     */
    public synchronized void postMyLostChild(Map<String, Object> param, final Handler handler) {
        // The caller's map is sent unchanged. Its keys and values must already match what the
        // server expects, and no uid is added here.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/lost/addlost", param, new HttpRequestBack() {

            @Override
            public void back(String obj) {
                // obj.toString() on a String returns the same text; it is only logged before being
                // sent on.
                Log.d("POSTMYLOST", obj.toString());
                Message message = new Message();
                message.obj = obj;
                message.what = POST_MY_LOST;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * POST:修改失踪信息
     *
     * @param param
     * @param handler
     */
    public synchronized void updateMyLostChild(Map<String, Object> param, final Handler handler) {
        // Like postMyLostChild, the caller builds the full map. Only the endpoint and the what
        // code differ.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/lost/modifylost", param, new HttpRequestBack() {

            @Override
            public void back(String obj) {
                Log.d("modifylost", obj.toString());
                Message message = new Message();
                message.obj = obj;
                message.what = UPDATE_MY_LOST;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 找到了此失踪儿童，则修改状态
     *
     * @param lostId
     * @param handler
     */
    public synchronized void cancelMyLostChild_FOUND(String lostId, final Handler handler) {
        // Marks one of the user's lost-child records as found by sending the fixed status string
        // "30" along with lostId and uid.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid", SafeSharePreferenceUtils.getString(
                "userId", ""));
        map.put("lostId", lostId);
        map.put("status", "30");
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/lost/find", map, new HttpRequestBack() {

            @Override
            public void back(String obj) {
                Log.d("CANCEL_LOST_FOUND", obj);
                Message message = new Message();
                message.obj = obj;
                message.what = CANCEL_MY_LOST_CHILD_FOUND;
                handler.sendMessage(message);
            }
        });

    }

    /**
     * 找到可疑儿童，则修改状态
     *
     * @param dubiousId
     * @param handler
     */
    public synchronized void cancelMySuspiciousChild_FOUND(String dubiousId, final Handler handler) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid", SafeSharePreferenceUtils.getString(
                "userId", ""));
        map.put("dubiousId", dubiousId);
        // Sends the fixed status string "20" for a suspicious record.
        map.put("status", "20");
        // Same endpoint as modifyMyDubious, but the map here holds only uid, dubiousId and status,
        // and the reply is tagged CANCEL_MY_SUSPICIOUS_CHILD_FOUND.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/dubious/modifydubious", map, new HttpRequestBack() {

            @Override
            public void back(String obj) {
                Log.d("CANCELMYSUS_FIND", obj);
                Message message = new Message();
                message.obj = obj;
                message.what = CANCEL_MY_SUSPICIOUS_CHILD_FOUND;
                handler.sendMessage(message);
            }
        });

    }

    /**
     * POST:发布可疑儿童
     *
     * @param param
     * @param handler
     */
    public synchronized void postMyDubious(Map<String, Object> param, final Handler handler) {
        // The caller-built map is posted unchanged to create a suspicious-child record. The reply
        // is tagged POST_DUBIOUS.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/dubious/adddubious", param, new HttpRequestBack() {

            @Override
            public void back(String obj) {
                Log.d("CONCERN", obj.toString());
                Message message = new Message();
                message.obj = obj;
                message.what = POST_DUBIOUS;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * POST:修改可疑儿童
     *
     * @param param
     * @param handler
     */
    public synchronized void modifyMyDubious(Map<String, Object> param, final Handler handler) {
        // Edits a suspicious record from a full caller-built map. The found-status change in
        // cancelMySuspiciousChild_FOUND uses this same endpoint.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/dubious/modifydubious", param, new HttpRequestBack() {

            @Override
            public void back(String obj) {
                Log.d("MODIFY_DUBIOUS", obj);
                Message message = new Message();
                message.obj = obj;
                message.what = MODIFY_DUBIOUS;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 获取我自己提供的可疑儿童
     *
     * @param pageNum
     * @param handler
     */
    public synchronized void getMyDubious(int pageNum, final Handler handler) {
        Map<String, Object> map = new HashMap<String, Object>();
        // "MY" limits results to records posted by the uid below. areaCode is sent empty so no
        // area filter is applied.
        map.put("queryMarked", "MY");
        map.put("areaCode", "");
        map.put("uid", SafeSharePreferenceUtils.getString(
                "userId", ""));
        map.put("page", pageNum);
        // Pages of fifty instead of the ten used by the public lists, and no sortName key is sent.
        map.put("size", "50");
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/dubious/get/bypage", map, new HttpRequestBack() {

            @Override
            public void back(String obj) {
                Log.d("CONCERN", obj);
                Message message = new Message();
                message.obj = obj;
                message.what = MY_DUBIOUS;
                handler.sendMessage(message);
            }
        });

    }

    /**
     * 获取所有可疑儿童的打赏总数
     *
     * @param handler
     */
    public synchronized void myRewardsReceived_All(final Handler handler) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid", SafeSharePreferenceUtils.getString(
                "userId", ""));
        // Posts only the uid and receives the total of rewards across the user's suspicious-child
        // records, tagged MY_REWARDS_RECEIVED_ALL.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/dubious/bounty/sum", map, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                Log.d("MY_REWARDS_RECEIVED_ALL", obj);
                Message message = new Message();
                message.obj = obj;
                message.what = MY_REWARDS_RECEIVED_ALL;
                handler.sendMessage(message);
            }
        });

    }

    /**
     * 获取自己提供的失踪儿童
     *
     * @param pageNum
     * @param handler
     */
    public synchronized void getMyLost(int pageNum, final Handler handler) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Mirrors getMyDubious for lost children: "MY" filter, empty area, fifty per page, reply
        // tagged MY_LOST.
        map.put("queryMarked", "MY");
        map.put("areaCode", "");
        map.put("uid", SafeSharePreferenceUtils.getString(
                "userId", ""));
        map.put("page", pageNum);
        map.put("size", "50");
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/lost/get/bypage", map, new HttpRequestBack() {

            @Override
            public void back(String obj) {
                Log.d("CONCERN", obj);
                Message message = new Message();
                message.obj = obj;
                message.what = MY_LOST;
                handler.sendMessage(message);
            }
        });

    }

    /**
     * POST:生成红包订单
     *
     * @param params
     * @param handler
     */
    public synchronized void creatLostOrder(Map<String, Object> params, final Handler handler) {
        // Without a lostId key nothing is sent and no message is posted, so a caller waiting for
        // GENERATE_LOST_ORDER would wait indefinitely.
        if (params.containsKey("lostId")) {
            // Both values are cast to String, so a non-String value under either key throws
            // ClassCastException before any request is made.
            String lostId = (String) params.get("lostId");
            // uid comes from params, not from preferences. If params lacks it, null is sent as the
            // uid.
            String uid = (String) params.get("uid");
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("lostId", lostId);
            map.put("uid", uid);
            HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()
                    + "/lost/addlost/red/order", map, new HttpRequestBack() {

                @Override
                public void back(String obj) {
                    Log.d("creatLostOrder", obj);
                    Message message = new Message();
                    message.obj = obj;
                    message.what = GENERATE_LOST_ORDER;
                    handler.sendMessage(message);
                }
            });
        }

    }

    /**
     * 支付红包订单
     *
     * @param params
     * @param handler
     */
    public synchronized void payLostOrder(Map<String, Object> params, final Handler handler) {
        // Only id and identifier are copied from params; any other keys are dropped. A missing key
        // becomes a null value in the posted map.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", params.get("id"));
        map.put("identifier", params.get("identifier"));
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/lost/addlost/red/sys/pay", map, new HttpRequestBack() {

            @Override
            public void back(String obj) {
                Log.d("payLostOrder", obj);
                Message message = new Message();
                message.obj = obj;
                message.what = PAY_LOST_ORDER;
                handler.sendMessage(message);
            }
        });

    }

    /**
     * 可疑儿童支付打赏
     *
     * @param params
     * @param handle
     */
    public synchronized void paySuspiciousOrder(Map<String, Object> params, final Handler handle) {
        // Same two-key copy as payLostOrder, but posted to the suspicious-child reward pay
        // endpoint and tagged PAY_SUSPICIOUS_ORDER.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", params.get("id"));
        map.put("identifier", params.get("identifier"));
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/dubious/gratuity/sys/pay", map, new HttpRequestBack() {

            @Override
            public void back(String obj) {
                Log.d("paySuspiciousOrder", obj);
                Message message = new Message();
                message.obj = obj;
                message.what = PAY_SUSPICIOUS_ORDER;
                handle.sendMessage(message);
            }
        });

    }

    /**
     * 支付打赏接口
     *
     * @param params
     * @param handle
     */
    public synchronized void paySusShopOrder(Map<String, Object> params, final Handler handle) {
        // Same id and identifier copy again, posted to the product order pay endpoint. The reply
        // is tagged PAY_SHOP_ORDER.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", params.get("id"));
        map.put("identifier", params.get("identifier"));
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()
                + "/productorder/order/sys/pay", map, new HttpRequestBack() {

            @Override
            public void back(String obj) {
                Log.d("productorder", obj);
                Message message = new Message();
                message.obj = obj;
                message.what = PAY_SHOP_ORDER;
                handle.sendMessage(message);
            }
        });

    }

    /**
     * 获取失踪儿童详情
     *
     * @param lostId
     * @param handler
     */
    public synchronized void getLostInfo(String lostId, final Handler handler) {
        // Fetches one lost-child record by lostId, with the current uid, and replies with
        // LOST_INFO.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("lostId", lostId);
        map.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/lost/get/detail", map, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                Log.d("CONCERN", obj);
                Message message = new Message();
                message.obj = obj;
                message.what = LOST_INFO;
                handler.sendMessage(message);
            }
        });

    }

    /**
     * 关注失踪儿童某个信息的红包
     *
     * @param objId
     * @param handler
     */
    public synchronized void getFollowLostRedPacket(String objId, final Handler handler) {
        // Posts uid and objId to register the user's interest in a lost-child record's red packet.
        // The reply is tagged LOST_RED_PACK.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid", SafeSharePreferenceUtils.getString(
                "userId", ""));
        map.put("objId", objId);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/lost/redfocus/add", map, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                Log.d("LOSTRED", obj);
                Message message = new Message();
                message.obj = obj;
                message.what = LOST_RED_PACK;
                handler.sendMessage(message);
            }
        });

    }

    /**
     * 失踪儿童红包管理
     *
     * @param objId
     * @param pageNum
     * @param handler
     */
    public synchronized void lostRedPacketManager(String objId, int pageNum, final Handler handler) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid", SafeSharePreferenceUtils.getString(
                "userId", ""));
        // The objId argument is sent under the key lostId, so callers must pass a lost-child id
        // here.
        map.put("lostId", objId);
        map.put("page", pageNum);
        map.put("size", "10");
        // Pages through red-packet details for that record, ten per page, with replies tagged
        // LOST_MANAGER.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/lost/redpacket/getdetails", map, new HttpRequestBack() {

            @Override
            public void back(String obj) {
                Log.d("LOSTredpacket", obj);
                Message message = new Message();
                message.obj = obj;
                message.what = LOST_MANAGER;
                handler.sendMessage(message);
            }
        });

    }

    /**
     * 提交一条线索
     *
     * @param map
     * @param handler
     */
    public synchronized void postClues(Map<String, Object> map, final Handler handler) {
        // The caller's map is posted as is to add a clue, with no uid added. Any photos are
        // uploaded separately through uploadVolunteerPhotoes.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/lost/response/add", map, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                Log.d("FOLLOWLOST", obj);
                Message message = new Message();
                message.obj = obj;
                message.what = POST_LOST_CLUE;
                handler.sendMessage(message);
            }
        });

    }

    //取消一条线索
    public synchronized void cancelPostClue(Map<String, Object> map, final Handler handler) {
        // Withdraws a clue by posting the caller's map to the clue modify endpoint. The reply is
        // tagged CANCEL_CLUE.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/lost/response/modify", map, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                Log.d("CANCEL_CLUE", obj);
                Message message = new Message();
                message.obj = obj;
                message.what = CANCEL_CLUE;
                handler.sendMessage(message);
            }
        });

    }

    //获取线索列表
    public synchronized void getCluesList(String lostId, int pageNum, final Handler handler) {
        // Lists clues for one lostId, ten per page, sending the current uid too.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        map.put("lostId", lostId);
        map.put("page", pageNum);
        map.put("size", "10");
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/lost/response/getbypage", map, new HttpRequestBack() {

            @Override
            public void back(String obj) {
                Log.d("CONCERN", obj);
                Message message = new Message();
                message.obj = obj;
                message.what = CLUES_LIST;
                handler.sendMessage(message);
            }
        });

    }

    /**
     * 获取线索详情
     *
     * @param clueId
     * @param handler
     */
    public synchronized void getCluesDetail(String clueId, final Handler handler) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        // The clue id is sent under the key lostResId, which is the name the detail endpoint
        // receives it by.
        map.put("lostResId", clueId);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/lost/response/getdetail", map, new HttpRequestBack() {

            @Override
            public void back(String obj) {
                Log.d("FOLLOWLOSTCLUEDETAILS", obj);
                Message message = new Message();
                message.obj = obj;
                message.what = CLUE_INFO;
                handler.sendMessage(message);
            }
        });

    }

    /**
     * 分享失踪儿童
     *
     * @param objId
     * @param handler
     */
    public synchronized void shareLost(String objId, final Handler handler) {
        // Records a share on a lost-child record by posting status "SHARE" to the lost concern
        // endpoint. The reply is tagged SHARE_LOST.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        map.put("objId", objId);
        map.put("status", "SHARE");
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/lost/concern/add", map, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                Log.d("LOST", obj);
                Message message = new Message();
                message.obj = obj;
                message.what = SHARE_LOST;
                handler.sendMessage(message);
            }
        });

    }

    /**
     * 上传宝贝照片（发布失踪信息页）
     *
     * @param imagePaths
     * @param handler
     */

    public synchronized void uploadBabyPhotoes(List<String> imagePaths, final Handler handler) {
        // Builds a new list, so the caller's list is never changed. A null imagePaths throws
        // NullPointerException in the loop.
        List<String> paths = new ArrayList<String>();
        for (String path : imagePaths) {
            //只上传本地照片，跳过网络图片
            if (!path.contains("http://") && !path.contains("https://")) {
                paths.add(path);
            }
        }
        // final so the anonymous callback can capture it; each branch sends this single Message
        // once.
        final Message m = new Message();
        // Only the filtered local paths go to upMorePost. Already-uploaded remote URLs are never
        // sent again.
        if (!Utils.isNullOrEmpty(paths)) {
            HttpClient.getInstance().upMorePost(paths, new HttpRequestBack() {

                @Override
                public void back(String obj) {
                    Log.d("UPLOAD_BABY_PHOTOS", obj);
                    m.obj = obj;
                    m.what = UPLOAD_BABY_PHOTOS;
                    handler.sendMessage(m);
                }
            });
        } else {
            // With no local paths, the reply is sent at once with obj left null, so the Handler
            // must treat a null obj as nothing uploaded.
            m.what = UPLOAD_BABY_PHOTOS;
            handler.sendMessage(m);
        }

    }

    /**
     * 发布线索时，上传给自愿者照片
     *
     * @param imagePaths
     * @param handler
     */

    public synchronized void uploadVolunteerPhotoes(List<String> imagePaths, final Handler handler) {
        List<String> paths = new ArrayList<String>();
        for (String path : imagePaths) {
            if (!path.contains("http://") && !path.contains("https://")) {
                paths.add(path);
            }
        }
        final Message m = new Message();
        if (!Utils.isNullOrEmpty(paths)) {
            HttpClient.getInstance().upMorePost(paths, new HttpRequestBack() {

                @Override
                public void back(String obj) {
                    Log.d("UPLOAD_V_PHOTOES", obj);
                    m.obj = obj;
                    m.what = UPLOAD_VOLUNTEER_PHOTOS;
                    handler.sendMessage(m);
                }
            });
        } else {
            // As with the baby photos, an all-remote or empty list yields an immediate message
            // with a null obj, tagged UPLOAD_VOLUNTEER_PHOTOS.
            m.what = UPLOAD_VOLUNTEER_PHOTOS;
            handler.sendMessage(m);
        }

    }

    /**
     * Records a share on a suspicious-child record through the same concern endpoint
     * functionsOfSuspiciousChild uses, with the status fixed to "SHARE".
     */
    public synchronized void shareSuspicious(String objId, final Handler handler) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        map.put("objId", objId);
        map.put("status", "SHARE");
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()
                + "/dubious/concern/add", map, new HttpRequestBack() {

            @Override
            public void back(String obj) {
                Log.e("shareSuspicious", obj);
                Message message = new Message();
                message.obj = obj;
                // SHARE_SUSPICIOUS is -313, so the Handler's case must use the constant itself to
                // match this reply.
                message.what = SHARE_SUSPICIOUS;
                handler.sendMessage(message);
            }
        });

    }

    /**
     * GET with no parameters for the third-party cooperation list. The reply is tagged
     * COOPERATION_LIST.
     */
    public synchronized void cooperationList(final Handler handler) {
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/cooperation/list", new HttpRequestBack() {

            @Override
            public void back(String obj) {
                // Logs the full response body under a generic tag before it is sent to the
                // Handler.
                Log.d("TAG", obj);
                Message message = new Message();
                message.obj = obj;
                message.what = COOPERATION_LIST;
                handler.sendMessage(message);
            }
        });
    }


}
