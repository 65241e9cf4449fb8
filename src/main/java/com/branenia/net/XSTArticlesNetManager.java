/*
 * Wraps the article and information endpoints of the backend behind a lazily created singleton.
 * Each public method builds a request body or URL path from its arguments, and for several calls
 * from the userId read through SafeSharePreferenceUtils, then passes it to the HttpClient
 * singleton with an HttpRequestBack callback. Every callback logs the raw response string and
 * forwards it unparsed, without inspecting it, to the caller's Handler as Message.obj, with one of
 * the int codes declared here in Message.what. That lets one Handler shared by several calls tell
 * the replies apart. No response state is kept in this class, and callers must pass a non-null
 * Handler.
 */
package com.branenia.net;

import android.os.Handler;
import android.os.Message;

import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.utils.LogUtils;
import com.branenia.utils.SafeSharePreferenceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 文章后台接口管理类
 */

public class XSTArticlesNetManager {

    /**
     * Holds the instance built by getInstance; it stays null until the first getInstance call.
     */
    public static XSTArticlesNetManager mXSTArticlesNerManager;
    /**
     * Codes written into Message.what by the callbacks below; each method uses exactly one of
     * them, and the three list methods that hit /info/infopage all share INFO_LISTPAGE.
     */
    public static final int INFO_ADD = 0x3301;//发布信息
    public static final int INFO_HOMEPAGE = 0x3302;//信息首页
    public static final int INFO_LISTPAGE = 0x3303;//信息列表分页
    public static final int INFO_DETAIL = 0x3304;//信息明细
    public static final int INFO_DELETE = 0x3305;//信息删除
    public static final int INFO_COLLECTION = 0x3306;//信息收藏
    public static final int INFO_LISTCOLLECTPAGE = 0x3307;//收藏信息列表分页
    public static final int INFO_SHARE = 0x3308;//分享
    public static final int INFO_ARTICLES = 0x3309;//文章详情页
    public static final int INFO_RECOMMEND = 0x3309;//推荐文章
    public static final int USER_INFO_OTHER = 0x2032;//用户其他信息
    public static final int FANS_PAGE = 0x3702;//关注列表

    public final String TAG = "XSTArticlesNetManager";

    private XSTArticlesNetManager() {
    }

    /**
     * Double-checked creation: the unlocked null test skips the class lock once the instance
     * exists, and the second test inside the lock stops two threads that both saw null from each
     * building an instance.
     */
    public static XSTArticlesNetManager getInstance() {
        if (null == mXSTArticlesNerManager) {
            synchronized (XSTArticlesNetManager.class) {
                if (null == mXSTArticlesNerManager) {
                    mXSTArticlesNerManager = new XSTArticlesNetManager();
                }
            }
        }
        return mXSTArticlesNerManager;
    }

    /**
     * 发布信息
     *
     * @param params
     * @param handler
     */
    public synchronized void getInfoAdd(Map<String, Object> params, final Handler handler) {

        // The caller supplies the whole request body, and the map goes to HttpClient as given, so
        // nothing is added or checked here.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/info/addinfo", params, new HttpRequestBack() {
            @Override
            public void back(String result) {
                LogUtils.d(TAG, result);
                // A fresh Message is built for each reply and carries the raw string as obj; since
                // back dereferences handler, a null handler makes sendMessage throw a
                // NullPointerException here.
                Message message = new Message();
                message.obj = result;
                message.what = INFO_ADD;
                handler.sendMessage(message);
            }
        });

    }

    /**
     * 信息首页
     */
    public void getInfoHomepage(String userId, final Handler handler) {
        // Unlike its neighbours this method is not synchronized; the userId goes into the path, so
        // userId "42" becomes a GET of HttpConstant.getUrl() + "/info/infoindex/42" with no body.
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/info/infoindex/" + userId, new HttpRequestBack() {
            @Override
            public void back(String result) {
                LogUtils.d(TAG, result);
                Message message = new Message();
                message.obj = result;
                message.what = INFO_HOMEPAGE;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * @Description 获取信息列表
     */
    public synchronized void getHomePage(int page, int size, final Handler handler) {
        // Page and size are boxed Integers in the body; for example page 2 and size 20 post
        // {page=2, size=20} to /info/infopage, and the reply arrives as INFO_LISTPAGE.
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("size", size);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/info/infopage", params, new HttpRequestBack() {
            @Override
            public void back(String result) {
                LogUtils.d(TAG, result);
                Message message = new Message();
                message.obj = result;
                message.what = INFO_LISTPAGE;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * @Description 获取个人信息列表
     */
    public synchronized void getArticlesList(String uid, int page, final Handler handler) {


        // Uses the same endpoint and reply code as getHomePage, but filters by the uid argument
        // and fixes the page size at 10, so page 3 posts {uid, page=3, size=10}.
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("page", page);
        params.put("size", 10);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/info/infopage", params, new HttpRequestBack() {
            @Override
            public void back(String result) {
                LogUtils.d(TAG, result);
                Message message = new Message();
                message.obj = result;
                message.what = INFO_LISTPAGE;
                handler.sendMessage(message);
            }
        });

    }

    /**
     * @Description 获取个人信息列表
     */
    public synchronized void getArticlesListNew(String associationId, int page, final Handler handler) {


        Map<String, Object> params = new HashMap<>();
        // Here uid comes from the stored userId preference, read with "" passed as the default,
        // rather than from an argument, and associationId is added as an extra filter beside the
        // fixed size of 10.
        params.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        params.put("associationId", associationId);
        params.put("page", page);
        params.put("size", 10);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/info/infopage", params, new HttpRequestBack() {
            @Override
            public void back(String result) {
                LogUtils.d(TAG, result);
                Message message = new Message();
                message.obj = result;
                message.what = INFO_LISTPAGE;
                handler.sendMessage(message);
            }
        });

    }

    /**
     * 信息详情
     */
    public synchronized void setInfoDetail(Map<String,Object> params, final Handler handler) {
        // Posts the caller-built map to /info/infodetails and reports INFO_DETAIL, while
        // getArticlesInfo reaches the same endpoint under a different what code.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/info/infodetails",params, new HttpRequestBack() {
            @Override
            public void back(String result) {
                LogUtils.d(TAG, result);
                Message message = new Message();
                message.obj = result;
                message.what = INFO_DETAIL;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 删除信息
     */
    public synchronized void setInfoDelete(String id, final Handler handler) {
        // The id to delete is the only body field; the reply is forwarded as INFO_DELETE whatever
        // it contains.
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/info/delinfo", params, new HttpRequestBack() {
            @Override
            public void back(String result) {
                LogUtils.d(TAG, result);
                Message message = new Message();
                message.obj = result;
                message.what = INFO_DELETE;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 信息收藏
     *
     * @param id
     * @param status
     * @param handler
     */
    public synchronized void setInfoColt(String id, String status, final Handler handler) {
        // Both id and status are sent as the given strings; this class does not interpret status,
        // so the same call serves whatever status values the caller passes.
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("status", status);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/info/collection", params, new HttpRequestBack() {
            @Override
            public void back(String result) {
                LogUtils.d(TAG, result);
                Message message = new Message();
                message.obj = result;
                message.what = INFO_COLLECTION;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 收藏信息列表分页
     *
     * @param page
     * @param handler
     */
    public synchronized void getInfoListcollectpage(int page, final Handler handler) {
        Map<String, Object> params = new HashMap<>();
        // Collection paging always uses the stored userId and a page size of 10; only the page
        // number comes from the caller.
        params.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        params.put("page", page);
        params.put("size", 10);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/info/collectionpage", params, new HttpRequestBack() {
            @Override
            public void back(String result) {
                LogUtils.d(TAG, result);
                Message message = new Message();
                message.obj = result;
                message.what = INFO_LISTCOLLECTPAGE;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 信息分享
     */
    public synchronized void setInfoShare(String infoId, final Handler handler) {
        Map<String, Object> params = new HashMap<>();
        // The share request pairs the stored userId with the infoId argument and forwards the
        // reply as INFO_SHARE.
        params.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        params.put("infoId", infoId);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/info/share", params, new HttpRequestBack() {
            @Override
            public void back(String result) {
                LogUtils.d(TAG, result);
                Message message = new Message();
                message.obj = result;
                message.what = INFO_SHARE;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 获取文章详情页
     */
    public synchronized void getArticlesInfo(String infoId, final Handler handler) {
        // Builds the detail body itself from the stored userId and the infoId argument, unlike
        // setInfoDetail, and tags the reply INFO_ARTICLES.
        Map<String, Object> params = new HashMap<>();
        params.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        params.put("infoId", infoId);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/info/infodetails", params, new HttpRequestBack() {
            @Override
            public void back(String result) {
                LogUtils.d(TAG, result);
                Message message = new Message();
                message.obj = result;
                message.what = INFO_ARTICLES;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 用户其他信息
     */
    public synchronized void getUserInfoOther(final Handler handler) {


        Map<String, Object> params = new HashMap<>();
        params.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        // Only the stored userId is sent, so the data fetched is always for that stored id; the
        // path lies under /sysrelated rather than /info.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/sysrelated/userinfo/other", params, new HttpRequestBack() {
            @Override
            public void back(String result) {
                LogUtils.d(TAG, result);
                Message message = new Message();
                message.obj = result;
                message.what = USER_INFO_OTHER;
                handler.sendMessage(message);
            }
        });
    }



    /**
     * 关注列表
     *
     * @param query
     * @param page
     * @param handler
     */
    public synchronized void getFansPage(String query, int page, final Handler handler) {


        Map<String, Object> params = new HashMap<>();
        params.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        params.put("page", page);
        params.put("size", 10);
        // query goes into the body as given, even when null, since HashMap accepts null values;
        // the page size stays fixed at 10.
        params.put("query", query);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/fans/fanspage", params, new HttpRequestBack() {
            @Override
            public void back(String result) {
                LogUtils.d(TAG, result);
                Message message = new Message();
                message.obj = result;
                message.what = FANS_PAGE;
                handler.sendMessage(message);
            }
        });

    }

    /**
     * 获取推荐文章
     */
    public synchronized void getRecommendInfo(final Handler handler) {
        Map<String, Object> params = new HashMap<>();
        // size is sent as the String "8" rather than as an Integer like the paged calls above; the
        // reply arrives under INFO_RECOMMEND.
        params.put("size", "8");
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/info/recommend", params, new HttpRequestBack() {
            @Override
            public void back(String result) {
                LogUtils.d(TAG, result);
                Message message = new Message();
                message.obj = result;
                message.what = INFO_RECOMMEND;
                handler.sendMessage(message);
            }
        });

    }
}
