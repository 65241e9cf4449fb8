/*
 * Provides one shared client for the community screens: each request method builds a parameter map
 * or URL path, sends a POST or GET through the HttpClient singleton to HttpConstant.getUrl() plus
 * an endpoint path, and hands the reply back through the caller's Handler. Every callback logs the
 * raw response and posts a new Message whose obj is the unparsed response string and whose what is
 * one of the int codes declared here. The caller's Handler must branch on what and cast obj back
 * to String. Codes are not unique per method: three join methods reply with SHEQUN_JOIN and two
 * list methods reply with SHEQUN_LIST_RECOMMEND. Some requests also read the user id or the
 * location from stored preferences instead of taking them as arguments.
 */
package com.branenia.net;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.utils.LogUtils;
import com.branenia.utils.SafeSharePreferenceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XSTSheQunNetManager {
    /**
     * Instance field, not static, used as the log tag by the callbacks; setSheQunModify logs its
     * request body under a different literal tag.
     */
    public final String TAG = "XSTSheQunNetManager";
    /**
     * Lazily created by getInstance and then shared by every caller; as the instance, it is also
     * the monitor that every synchronized request method below locks on.
     */
    public static XSTSheQunNetManager mXSTSheQunNetManager;
    //首页
    public static final int SHEQUN_HOMEPAGE = 0x3901;
    //修改图标
    public static final int SHEQUN_PICMODIFY = 0x3902;
    //添加社群动态
    public static final int SHEQUN_DONGTAI_ADD = 0x3903;
    //社群动态列表
    public static final int SHEQUN_DONGTAI_PAGE = 0x3904;
    //粉丝列表
    public static final int SHEQUN_FANS_LIST = 0x3905;
    //删除社群动态
    public static final int SHEQUN_DONGTAI_DEL = 0x3906;
    //退出社群
    public static final int SHEQUN_EXIT = 0x3907;
    //添加社群成员
    public static final int SHEQUN_ADD = 0x3908;
    //删除社群成员
    public static final int SHEQUN_DEL = 0x3909;
    //加群申请列表
    public static final int SHEQUN_LIST_JOIN = 0x3910;
    //同意拒绝加群申请
    public static final int SHEQUN_APPLY_JOIN = 0x3911;

    //获取社群动态详情
    public static final int SHEQUN_DONGTAI_INFO = 0x3912;
    //分享动态详情
    public static final int SHEQUN_DONGTAI_SHARE = 0x3913;
    //收藏动态详情
    public static final int SHEQUN_DONGTAI_COLLECTION = 0x3914;
    //社群推荐取消
    public static final int SHEQUN_RECOMMEND_CANCEL = 0x3915;
    //全社群动态
    public static final int SHEQUN_ALLDONGTAI_PAGE = 0x3916;

    //我加入的社群列表
    public static final int SHEQUN_LIST=0x4001;
    //关注部落
    public static final int SHEQUN_GUANZHU=0x4002;
    //关注的社群列表
    public static final int SHEQUN_FOLLOW_LIST=0x4003;
    //修改社群背景图片
    public static final int SHEQUN_MODIFYPIC=0x4005;
    //添加评论
    public static final int COMMENT_ADD = 0x3120;
    //对评论点赞
    public static final int THUMBS_ADD = 0x3121;
    //取消点赞
    public static final int THUMBS_DEL = 0x3122;
    //个人用户认证
    public static final int SHEQUN_GENREN=0x4010;
    //社群认证
    public static final int SHEQUN_ASSN=0x4011;
    //社群认证加入方式
    public static final int SHEQUN_JOINTYPE=0x4012;
    //推荐社群列表
    public static final int SHEQUN_LIST_RECOMMEND=0x4013;
    //我的申请审批列表
    public static final int MY_APP_LIST=0x4015;
    //加群申请
    public static final int SHEQUN_JOIN=0x4016;

    //社群资料修改
    public static final int SHEQUN_MODIFY=0x4019;
    //其他用户
    public static final int SHEQUN_OTHER=0x4020;
    /**
     * Private, so the only way to get an instance is getInstance.
     */
    private  XSTSheQunNetManager(){

    }
    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test stops two threads that both saw null from each building an instance.
     */
    public static XSTSheQunNetManager getInstance(){
        if(mXSTSheQunNetManager==null){
            // Locks on the class object, not the instance, because no instance may exist yet.
            synchronized (XSTSheQunNetManager.class){
                if(mXSTSheQunNetManager==null){
                    mXSTSheQunNetManager=new XSTSheQunNetManager();
                }
            }
        }
        // Returns the same object to every caller after the first creation, so the per-method
        // locks apply across all callers.
        return mXSTSheQunNetManager;
    }
    /**
     * 获取  社群主页
     *
     * @param uid
     * @param handler
     */
    public synchronized void getAssociationPage(String uid, String associationId, String groupId, final Handler handler) {
        // A LinkedHashMap keeps the keys in insertion order (groupId, associationId, then the
        // optional uid), unlike the HashMaps used elsewhere in this class; both ids are always
        // put, even when null or empty.
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("groupId", groupId);
        params.put("associationId", associationId);
        // uid is sent only as a fallback when both ids are empty; TextUtils.isEmpty treats null
        // and "" alike, so groupId null with associationId "" adds uid, while any non-empty id
        // leaves uid out.
        if (TextUtils.isEmpty(groupId)&&TextUtils.isEmpty(associationId))  params.put("uid", uid);
        // Reply comes back as SHEQUN_HOMEPAGE; the Map-taking overload of getAssociationPage below
        // posts to a different path and replies with SHEQUN_DONGTAI_PAGE, so the argument types
        // alone pick both the endpoint and the reply code.
        HttpClient.getInstance().getHttpRequestPost(
                HttpConstant.getUrl() + "/massociation/getAssociationMsg", params, new HttpRequestBack() {
                    @Override
                    public void back(String result) {
                        LogUtils.d(TAG, result);
                        // A fresh Message is built per reply; it carries the raw response string,
                        // so all parsing happens in the receiving Handler.
                        Message message = new Message();
                        message.obj = result;
                        message.what = SHEQUN_HOMEPAGE;
                        // handler is dereferenced without a check, so passing null makes the
                        // callback throw instead of dropping the reply; the same holds in every
                        // method below.
                        handler.sendMessage(message);
                    }
                });
    }

    /**
     * 获取  修改社群图标
     * uid 用户的id（uid）
     *
     * @param
     */

    public synchronized void getAssociationPicModify(String uid, String associationId, String imggeUrl, final Handler handler) {
        // Every parameter is forwarded as given, with no empty or null checks; the keys must match
        // what the endpoint expects, including the spelling of imggeUrl.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("associationId", associationId);
        params.put("imggeUrl", imggeUrl);
        HttpClient.getInstance().getHttpRequestPost(
                HttpConstant.getUrl() + "/association/setassociationicon", params, new HttpRequestBack() {
                    @Override
                    public void back(String result) {
                        LogUtils.d(TAG, result);
                        Message message = new Message();
                        message.obj = result;
                        message.what = SHEQUN_PICMODIFY;
                        handler.sendMessage(message);
                    }
                });
    }
    /**
     * 添加社群动态
     *
     * @param
     * @param handler
     */
    public synchronized void addAssociationDongTai(Map<String,Object> params, final Handler handler) {
        // The caller builds the entire body; this method adds no keys and only picks the path and
        // the SHEQUN_DONGTAI_ADD reply code.
        HttpClient.getInstance().getHttpRequestPost(
                HttpConstant.getUrl() + "/association/addassociationphoto", params, new HttpRequestBack() {
                    @Override
                    public void back(String result) {
                        LogUtils.d(TAG, result);
                        Message message = new Message();
                        message.obj = result;
                        message.what = SHEQUN_DONGTAI_ADD;
                        handler.sendMessage(message);
                    }
                });
    }
    /**
     * 获取  社群动态列表
     *
     * @param
     * @param handler
     */
    public synchronized void getAssociationPage(Map<String,Object> params, final Handler handler) {

        // Overload taking a caller-built map: despite sharing its name with the homepage call
        // above, it posts to the photo paging path and replies with SHEQUN_DONGTAI_PAGE.
        HttpClient.getInstance().getHttpRequestPost(
                HttpConstant.getUrl() + "/association/associationphotopage", params, new HttpRequestBack() {
                    @Override
                    public void back(String result) {
                        LogUtils.d(TAG, result);
                        Message message = new Message();
                        message.obj = result;
                        message.what = SHEQUN_DONGTAI_PAGE;
                        handler.sendMessage(message);
                    }
                });
    }
    /**
     * 获取  社群动态列表（全社群）
     *
     * @param
     * @param handler
     */
    public synchronized void getAssociationAllPage(Map<String,Object> params, final Handler handler) {

        // Same shape as the previous paging call but with a different path and the
        // SHEQUN_ALLDONGTAI_PAGE code, so one Handler can serve both lists and tell them apart.
        HttpClient.getInstance().getHttpRequestPost(
                HttpConstant.getUrl() + "/association/allAssociationPhotoPage", params, new HttpRequestBack() {
                    @Override
                    public void back(String result) {
                        LogUtils.d(TAG, result);
                        Message message = new Message();
                        message.obj = result;
                        message.what = SHEQUN_ALLDONGTAI_PAGE;
                        handler.sendMessage(message);
                    }
                });
    }

    /**
     * 获取  粉丝列表
     *
     * @param
     * @param handler
     */
    public synchronized void getAssociationFasList(Map<String,Object> params, final Handler handler) {

        // Paging parameters come entirely from the caller's map; the reply code is
        // SHEQUN_FANS_LIST.
        HttpClient.getInstance().getHttpRequestPost(
                HttpConstant.getUrl() + "/association/funsmemberpage", params, new HttpRequestBack() {
                    @Override
                    public void back(String result) {
                        LogUtils.d(TAG, result);
                        Message message = new Message();
                        message.obj = result;
                        message.what = SHEQUN_FANS_LIST;
                        handler.sendMessage(message);
                    }
                });
    }
    /**
     * 删除社群动态
     *
     * @param
     * @param handler
     */
    public synchronized void delAssociation(String id, final Handler handler) {
        // GET with the id appended directly to the path and not encoded here; for example, id "42"
        // yields .../delassociationphoto/42, and a null id becomes the text "null" through string
        // concatenation.
        HttpClient.getInstance().getHttpRequestGet(
                HttpConstant.getUrl() + "/association/delassociationphoto/"+ id, new HttpRequestBack() {
                    @Override
                    public void back(String result) {
                        LogUtils.d(TAG, result);
                        Message message = new Message();
                        message.obj = result;
                        message.what = SHEQUN_DONGTAI_DEL;
                        handler.sendMessage(message);
                    }
                });
    }

    /**
     * 退出社群
     *
     * @param
     * @param handler
     */
    public synchronized void exitAassociation(String associationId, final Handler handler) {
        // Same pattern as the delete call: associationId is the last path segment of a GET, and no
        // body is sent.
        HttpClient.getInstance().getHttpRequestGet(
                HttpConstant.getUrl() + "/association/exitassociation/"+ associationId, new HttpRequestBack() {
                    @Override
                    public void back(String result) {
                        LogUtils.d(TAG, result);
                        Message message = new Message();
                        message.obj = result;
                        message.what = SHEQUN_EXIT;
                        handler.sendMessage(message);
                    }
                });
    }


    /**
     * 添加社群成员
     *
     * @param
     * @param handler
     */
    public synchronized void addAassociation(String associationIds, ArrayList<String> userIds, final Handler handler) {
        // The whole userIds list goes in as one value under a single key; how the list is written
        // into the request is left to HttpClient.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userIds", userIds);
        HttpClient.getInstance().getHttpRequestPost(
                HttpConstant.getUrl() + "/association/" + associationIds + "/members/add", params, new HttpRequestBack() {
                    @Override
                    public void back(String result) {
                        // Logs through android.util.Log directly, the only callback in this class
                        // that does, so changes to LogUtils filtering do not affect this line.
                        Log.d(TAG, result);
                        Message message = new Message();
                        message.what = SHEQUN_ADD;
                        message.obj = result;
                        handler.sendMessage(message);
                    }
                });
    }

    /**
     * 删除社群成员
     *
     * @param
     * @param handler
     */
    public synchronized void delAssociaton(String associationId, ArrayList<String> userIds, final Handler handler) {
        // Mirror of the add-members call: the same userIds body, with the path ending in
        // /members/del and the reply code SHEQUN_DEL.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userIds", userIds);
        HttpClient.getInstance().getHttpRequestPost(
                HttpConstant.getUrl() + "/association/" + associationId + "/members/del", params, new HttpRequestBack() {
                    @Override
                    public void back(String result) {
                        LogUtils.d(TAG, result);
                        Message message = new Message();
                        message.what = SHEQUN_DEL;
                        message.obj = result;
                        handler.sendMessage(message);
                    }
                });
    }

    /**
     * 获取 我加入的社群
     *
     * @param
     */

    public synchronized void getAssociationList(int page, int size, final Handler handler) {
        // page and size are autoboxed to Integer values in the map; the reply arrives as
        // SHEQUN_LIST.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        params.put("size", size);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/massociation/getAssociationList", params, new HttpRequestBack() {
            @Override
            public void back(String result) {
                LogUtils.d(TAG, result);
                Message message = new Message();
                message.obj = result;
                message.what = SHEQUN_LIST;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 关注部落
     * uid 用户的id（uid）
     *
     * @param
     */

    public synchronized void setMassociationGuanZhu(String uid, String userId, String status, final Handler handler) {
        // All three values are forwarded as strings; this is the only request here under the /fans
        // path, and its reply code is SHEQUN_GUANZHU.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("userId", userId);
        params.put("status", status);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/fans/operatefans", params, new HttpRequestBack() {
            @Override
            public void back(String result) {
                LogUtils.d(TAG, result);
                Message message = new Message();
                message.obj = result;
                message.what = SHEQUN_GUANZHU;
                handler.sendMessage(message);
            }
        });
    }
    /**
     * 获取  关注部落
     *
     * @param
     * @param page
     * @param handler
     */

    public synchronized void getFollowAssociation(int page, int size, final Handler handler) {
        // Same paging body as getAssociationList but a different endpoint, with the
        // SHEQUN_FOLLOW_LIST reply code, so both lists can share a Handler.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        params.put("size", size);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/massociation/getFollowAssociation", params, new HttpRequestBack() {
            @Override
            public void back(String result) {
                LogUtils.d(TAG, result);
                Message message = new Message();
                message.obj = result;
                message.what = SHEQUN_FOLLOW_LIST;
                handler.sendMessage(message);
            }
        });
    }
    /**
     * 修改社群背景图片
     *
     * @param bgImg 社群背景图片
     *              associationId 部落id
     * @param handler
     */
    public synchronized void setAssociationIcon(String associationId, String bgImg, final Handler handler) {
        // Only the image travels in the body, under assBgimg; the association id is carried solely
        // by the path.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("assBgimg", bgImg);
        // This posts the background-image key and replies with SHEQUN_MODIFYPIC, which is separate
        // from getAssociationPicModify, which posts imggeUrl to another endpoint and replies with
        // SHEQUN_PICMODIFY.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/massociation/updateAssociationIcon/" + associationId, params, new HttpRequestBack() {
            @Override
            public void back(String result) {
                LogUtils.d(TAG, result);
                Message message = new Message();
                message.obj = result;
                message.what = SHEQUN_MODIFYPIC;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 添加评论
     *
     * @param replyId
     * @param content
     * @param atuid
     * @param mCommunityEtHandler
     */
    public synchronized void addComment(final String replyId, String content, final String atuid, final Handler mCommunityEtHandler) {
        // Only URLEncoder.encode can throw the checked exception caught below; in that case
        // nothing is sent and the Handler never receives a message.
        try {
            Map<String, Object> reqmap = new HashMap<>();
            reqmap.put("replyId", replyId);
            // content is URL-encoded before it enters the map: "a b&c" becomes "a+b%26c". A null
            // content throws NullPointerException from encode, which the catch below does not
            // handle.
            reqmap.put("content", URLEncoder.encode(content, "UTF-8"));
            reqmap.put("atuid", atuid);
            // thumbs "N" marks this as a text reply; addFavorite posts to the same endpoint with
            // "Y" and empty content.
            reqmap.put("thumbs", "N");
            // Logs the body after encoding, so the log shows the encoded content, not what the
            // user typed.
            LogUtils.d(TAG, "===addComment====" + reqmap.toString());

            HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/comments/reply/add", reqmap, new HttpRequestBack() {

                @Override
                public void back(String result) {
                    LogUtils.d(TAG, result);
                    Message msg = new Message();
                    msg.obj = result;
                    msg.what = COMMENT_ADD;
                    mCommunityEtHandler.sendMessage(msg);
                }
            });
        } catch (UnsupportedEncodingException e) {
            // The failure is only printed; no error Message is sent.
            e.printStackTrace();
        }

    }

    /**
     * 点赞评论
     *
     * @param replyId
     * @param mCommunityEtHandler
     */
    public synchronized void addFavorite(final String replyId, final Handler mCommunityEtHandler) {

        // Reuses the comment-add endpoint as a like: the body has replyId, empty content and
        // thumbs "Y" and no atuid key, and the reply comes back as THUMBS_ADD rather than
        // COMMENT_ADD.
        Map<String, Object> reqmap = new HashMap<>();
        reqmap.put("replyId", replyId);
        reqmap.put("content", "");
        reqmap.put("thumbs", "Y");
        LogUtils.d(TAG, "===addFavorite====" + reqmap.toString());

        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/comments/reply/add", reqmap, new HttpRequestBack() {

            @Override
            public void back(String result) {
                LogUtils.d(TAG, result);
                Message msg = new Message();
                msg.obj = result;
                msg.what = THUMBS_ADD;
                mCommunityEtHandler.sendMessage(msg);

            }
        });
    }

    /**
     * 取消点赞
     */
    public synchronized void cancelFavort(String commentsId, final Handler mCommunityETHandler) {

        // Removing a like uses a separate delete endpoint keyed by commentsId, not replyId, so the
        // caller must keep the id of the like record to undo it.
        Map<String, Object> reqmap = new HashMap<>();
        reqmap.put("commentsId", commentsId);
        LogUtils.d(TAG, "===cancelFavort====" + reqmap.toString());

        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/comments/reply/delete", reqmap, new HttpRequestBack() {

            @Override
            public void back(String result) {
                LogUtils.d(TAG, result);
                Message msg = new Message();
                msg.obj = result;
                msg.what = THUMBS_DEL;
                mCommunityETHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 个人用户认证
     *
     * @param
     * @param handler
     */
    public synchronized void applyGeren(Map<String, Object> applyGeren, final Handler handler) {
        // The caller builds the whole certification body; this method adds no keys and replies
        // with SHEQUN_GENREN.
        HttpClient.getInstance().getHttpRequestPost(
                HttpConstant.getUrl() + "/massociation/createPersonCertification", applyGeren, new HttpRequestBack() {
                    @Override
                    public void back(String result) {
                        LogUtils.d(TAG, result);
                        Message message = new Message();
                        message.obj = result;
                        message.what = SHEQUN_GENREN;
                        handler.sendMessage(message);
                    }
                });
    }
    /**
     * 社群认证
     *
     * @param
     * @param handler
     */
    public synchronized void applyAssn(Map<String, Object> applyassn, final Handler handler) {
        // Same pass-through pattern as applyGeren, with a different endpoint and SHEQUN_ASSN as
        // the reply code.
        HttpClient.getInstance().getHttpRequestPost(
                HttpConstant.getUrl() + "/massociation/createAssnCertification", applyassn, new HttpRequestBack() {
                    @Override
                    public void back(String result) {
                        LogUtils.d(TAG, result);
                        Message message = new Message();
                        message.obj = result;
                        message.what = SHEQUN_ASSN;
                        handler.sendMessage(message);
                    }
                });
    }


    /**
     * 我的申请审批列表
     *
     * @param
     * @param handler
     */
    public synchronized void myAppList(Map<String, Object> applyassn, final Handler handler) {
        // Pass-through of the caller's map; the parameter name applyassn is reused from applyAssn,
        // but the reply code here is MY_APP_LIST.
        HttpClient.getInstance().getHttpRequestPost(
                HttpConstant.getUrl() + "/massociation/getMyApplyList", applyassn, new HttpRequestBack() {
                    @Override
                    public void back(String result) {
                        LogUtils.d(TAG, result);
                        Message message = new Message();
                        message.obj = result;
                        message.what = MY_APP_LIST;
                        handler.sendMessage(message);
                    }
                });
    }
    /**
     * 推荐社群列表、搜索社群列表
     * assLng       经度
     * assLat       纬度
     * text         搜索内容
     *
     * @param
     * @param handler
     */
    //获取社群分类页面扫描进入推荐接口
    public synchronized void getRecommendAssociationList(String recommendType, final Handler handler) {
        // Location comes from stored preferences, not arguments, with an empty-string fallback
        // argument when a key is absent; the values are sent as the stored strings.
        Map<String, Object> map = new HashMap<>();
        map.put("assLng", SafeSharePreferenceUtils.getString("longitude",""));
        map.put("assLat", SafeSharePreferenceUtils.getString("latitude",""));
        // recommendType becomes the last path segment without encoding, so "3" posts to
        // .../recommendAssociationList/3.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/massociation/recommendAssociationList/"
                + recommendType, map, new HttpRequestBack() {
            @Override
            public void back(String msg) {
                LogUtils.d(TAG, msg);
                Message message = new Message();
                message.what = SHEQUN_LIST_RECOMMEND;
                message.obj = msg;
                handler.sendMessage(message);
            }
        });
    }
    //获取社群分类页面扫描进入搜索接口
    public synchronized void getSearchAssociationList(String text, final Handler handler) {
        Map<String, Object> map = new HashMap<>();
        map.put("assLng", SafeSharePreferenceUtils.getString("longitude",""));
        map.put("assLat", SafeSharePreferenceUtils.getString("latitude",""));
        map.put("text", text);
        // Posts to the same recommend endpoint with the fixed segment 6 plus the search text; it
        // replies with SHEQUN_LIST_RECOMMEND, as getRecommendAssociationList does, so a Handler
        // that issues both cannot tell the replies apart by what alone.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/massociation/recommendAssociationList/6", map, new HttpRequestBack() {
            @Override
            public void back(String msg) {
                LogUtils.d(TAG, msg);
                Message message = new Message();
                message.what = SHEQUN_LIST_RECOMMEND;
                message.obj = msg;
                handler.sendMessage(message);
            }
        });
    }


    /**
     * 社群动态详情
     *
     * @param id
     * @param handler
     */
    public synchronized void getDongTaiInfo(String id, final Handler handler) {
        Map<String, Object> map = new HashMap<>();
        // uid is read from the stored userId preference rather than passed in, so it reflects
        // whoever is currently saved on the device.
        map.put("uid", SafeSharePreferenceUtils.getString("userId",""));
        map.put("id", id);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/association/photodetails", map, new HttpRequestBack() {
            @Override
            public void back(String msg) {
                LogUtils.d(TAG, msg);
                Message message = new Message();
                message.what = SHEQUN_DONGTAI_INFO;
                message.obj = msg;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 社群动态收藏
     *
     * @param id
     * @param status
     * @param handler
     */
    public synchronized void setShequnDongtaiCollection(String id, String status, final Handler handler) {
        Map<String, Object> map = new HashMap<>();
        // Same stored-user lookup as getDongTaiInfo; status is forwarded unchanged, so this one
        // call serves whatever states the endpoint accepts.
        map.put("uid", SafeSharePreferenceUtils.getString("userId",""));
        map.put("id", id);
        map.put("status", status);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/association/collection", map, new HttpRequestBack() {
            @Override
            public void back(String msg) {
                LogUtils.d(TAG, msg);
                Message message = new Message();
                message.what = SHEQUN_DONGTAI_COLLECTION;
                message.obj = msg;
                handler.sendMessage(message);
            }
        });
    }
    /**
     * 修改入群加入方式
     *
     * @param handler
     */
    public synchronized void setSheQunJoinType(String assId, String joinType, final Handler handler) {
        Map<String, Object> map = new HashMap<>();
        map.put("assId", assId);
        map.put("joinType", joinType);
        // assId and joinType travel twice, in the body and as path segments: assId "12" with
        // joinType "1" posts to .../updateJoinAssociationType/12/type/1.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/massociation/updateJoinAssociationType/" + assId + "/type/" + joinType, map, new HttpRequestBack() {
            @Override
            public void back(String msg) {
                LogUtils.d(TAG, msg);
                Message message = new Message();
                message.what = SHEQUN_JOINTYPE;
                message.obj = msg;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 申请加群接口
     *
     * @param handler
     */
    public synchronized void setSheQunJoin02(String associationId, String assCaptcha, final Handler handler) {
        Map<String, Object> map = new HashMap<>();
        // The associationId argument is sent under the key assId, as in the other join calls.
        map.put("assId", associationId);
        map.put("assCaptcha", assCaptcha);
        // The three join methods differ only in path and extra key (a code here, a verification
        // message, or none) and all reply with SHEQUN_JOIN.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/massociation/joinAssociationByCode", map, new HttpRequestBack() {
            @Override
            public void back(String msg) {
                LogUtils.d(TAG, msg);
                Message message = new Message();
                message.what = SHEQUN_JOIN;
                message.obj = msg;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 加群申请（通过验证信息加入）
     *
     * @param handler
     */
    public synchronized void setSheQunJoin01(String associationId, String verificationMsg, final Handler handler) {
        Map<String, Object> map = new HashMap<>();
        map.put("assId", associationId);
        // verificationMsg is sent as given, without the URL-encoding that addComment applies to
        // its text.
        map.put("verificationMsg", verificationMsg);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/massociation/joinAssociationByVerMag", map, new HttpRequestBack() {
            @Override
            public void back(String msg) {
                LogUtils.d(TAG, msg);
                Message message = new Message();
                message.what = SHEQUN_JOIN;
                message.obj = msg;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 加群申请（直接加群）
     *
     * @param handler
     */
    public synchronized void setSheQunJoin(String associationId, final Handler handler) {
        Map<String, Object> map = new HashMap<>();
        map.put("assId", associationId);
        // Direct join: the body holds only assId, and the user is identified by whatever
        // HttpClient adds to the request, not by this map.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/massociation/joinAssociationByUserId", map, new HttpRequestBack() {
            @Override
            public void back(String msg) {
                LogUtils.d(TAG, msg);
                Message message = new Message();
                message.what = SHEQUN_JOIN;
                message.obj = msg;
                handler.sendMessage(message);
            }
        });
    }
    /**
     * 加群申请
     *
     * @param handler
     */
    public synchronized void getSheQunJoinList(String associationId, int page, final Handler handler) {
        Map<String, Object> map = new HashMap<>();
        map.put("associationId", associationId);
        map.put("page",page);
        // Page size is fixed at 10, so page 2 requests items 11–20 if the server counts pages from
        // 1; callers choose only the page.
        map.put("size",10);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/association/addapplypage", map, new HttpRequestBack() {
            @Override
            public void back(String msg) {
                LogUtils.d(TAG, msg);
                Message message = new Message();
                message.what = SHEQUN_LIST_JOIN;
                message.obj = msg;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 同意拒绝加群申请
     *
     * @param handler
     */
    public synchronized void setJoinApply(String associationId,String applyid , String state, final Handler handler) {
        Map<String, Object> map = new HashMap<>();
        // The body carries only the application id, under the key id, and the state to apply; the
        // reply code is SHEQUN_APPLY_JOIN.
        map.put("id", applyid);
        map.put("state", state);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/association/approve", map, new HttpRequestBack() {
            @Override
            public void back(String msg) {
                LogUtils.d(TAG, msg);
                Message message = new Message();
                message.what = SHEQUN_APPLY_JOIN;
                message.obj = msg;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 分享
     *
     * @param id
     * @param handler
     */
    public synchronized void setInfoShare(String id, final Handler handler) {
        Map<String, Object> map = new HashMap<>();
        // Uses the stored userId, as in the detail and collection calls, and replies with
        // SHEQUN_DONGTAI_SHARE.
        map.put("uid", SafeSharePreferenceUtils.getString("userId",""));
        map.put("id", id);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/association/share", map, new HttpRequestBack() {
            @Override
            public void back(String msg) {
                LogUtils.d(TAG, msg);
                Message message = new Message();
                message.what = SHEQUN_DONGTAI_SHARE;
                message.obj = msg;
                handler.sendMessage(message);
            }
        });
    }
    /**
     * 社群资料修改
     *
     * @param handler
     */
    public synchronized void setSheQunModify(String assId,List<Map<String,Object>> imgList, String assIcon, String assName, String groupDesc, final Handler handler) {
        Map<String, Object> map = new HashMap<>();
        map.put("assId", assId);
        map.put("assIcon", assIcon);
        map.put("assName", assName);
        map.put("groupDesc", groupDesc);
        // The image list is put as a single value under imgUrl, alongside the scalar fields; how a
        // nested list of maps is written out is up to HttpClient.
        map.put("imgUrl", imgList);
        // Logs the full request body before it is sent, under a separate literal tag.
        LogUtils.d("wkk","======"+map.toString());
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/massociation/updateAssociationMsg", map, new HttpRequestBack() {
            @Override
            public void back(String msg) {
                LogUtils.d(TAG, msg);
                Message message = new Message();
                message.what = SHEQUN_MODIFY;
                message.obj = msg;
                handler.sendMessage(message);
            }
        });
    }
    /**
     * 推荐社群取消
     *
     * @param associationId
     * @param handler
     */
    public synchronized void setShequnRecommendCancel(String associationId,final Handler handler) {
        // GET with the id as the last path segment and no body; the reply code is
        // SHEQUN_RECOMMEND_CANCEL.
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/association/cancelassociation/" + associationId, new HttpRequestBack() {
            @Override
            public void back(String msg) {
                LogUtils.d(TAG, msg);
                Message message = new Message();
                message.what = SHEQUN_RECOMMEND_CANCEL;
                message.obj = msg;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 其他用户
     *
     * @param userId
     * @param handler
     */
    public synchronized void setShequnOther(String userId,final Handler handler) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        // userId is sent both as a path segment and as a body key, so "5" posts to
        // .../getAssociationMsgByOther/5 with {userId=5}.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/massociation/getAssociationMsgByOther/" + userId, map, new HttpRequestBack() {
            @Override
            public void back(String msg) {
                LogUtils.d(TAG, msg);
                Message message = new Message();
                message.what = SHEQUN_OTHER;
                message.obj = msg;
                handler.sendMessage(message);
            }
        });
    }

}
