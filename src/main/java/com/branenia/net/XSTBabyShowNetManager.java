/*
 * Wraps the show-contest server calls. Each public method builds a parameter map and hands it to
 * the HttpClient singleton, together with a path added to HttpConstant.getUrl(). It does not
 * return the result. Instead it posts the raw response string to the caller's Handler as a
 * Message: what is the int constant declared just above the method, and obj is the unparsed reply.
 * Every code is distinct, so one Handler can serve several requests and tell them apart by what.
 * Most methods add the stored user id as uid. getBabyShowArea, postBabyShowActivityAdd and the two
 * pay calls do not.
 */
package com.branenia.net;

import android.os.Handler;
import android.os.Message;

import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.utils.SafeSharePreferenceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 育咖秀接口管理类
 *
 */
public class XSTBabyShowNetManager {
    /**
     * Shared instance, created lazily by getInstance; it stays null until the first getInstance
     * call.
     */
    public static XSTBabyShowNetManager mXSTBabyShowNetManager;

    /**
     * Private, so code outside the class can obtain the instance only through getInstance.
     */
    private XSTBabyShowNetManager() {
    }

    /**
     * Double-checked creation. The outer null test skips locking once the instance exists. The
     * second test, inside the class lock, stops two threads that both saw null from each building
     * an instance.
     */
    public static XSTBabyShowNetManager getInstance() {
        if (mXSTBabyShowNetManager == null) {
            synchronized (XSTBabyShowNetManager.class) {
                if (mXSTBabyShowNetManager == null) {
                    mXSTBabyShowNetManager = new XSTBabyShowNetManager();
                }
            }
        }
        return mXSTBabyShowNetManager;
    }

    /**
     * Reply code for the activity info request. All codes in this class lie between 9985 and 10018
     * and none repeats; keep a new code distinct so a shared Handler can still route by what.
     */
    public static final int GETBABYSHOWPAGEACTIVITYINFO = 10000;

    /**
     * 获取育咖秀活动信息
     *
     * @param areaCode   区关键字ID
     * @param periodBulk 上半期，下半期
     * @param periodNo
     * @param period
     * @param handler
     */
    public synchronized void getBabyShowActivityInfo(String areaCode, String periodBulk, String periodNo, String period, final Handler handler) {
        // The body is uid plus the four arguments as given. A null argument goes into the map
        // unchanged, because HashMap accepts null values.
        Map<String, Object> map = new HashMap<>();
        // The user id is read from preferences under "userId" on every call, with an empty-string
        // fallback argument. A change to the stored id therefore applies to the next request
        // without recreating this singleton.
        map.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        map.put("areaCode", areaCode);
        map.put("periodBulk", periodBulk);
        map.put("periodNo", periodNo);
        map.put("period", period);
        // The synchronized lock covers building the body and handing the request to HttpClient;
        // the result comes back later through the callback below.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/show/theme/detail/query", map, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                // The Handler queues the message on its own Looper thread, so handleMessage runs
                // there whatever thread calls back. A null handler throws NullPointerException
                // only here, once the response arrives.
                Message msg = new Message();
                msg.obj = obj;
                msg.what = GETBABYSHOWPAGEACTIVITYINFO;
                handler.sendMessage(msg);
            }
        });
    }

    public static final int POSTBABYSHOWACTIVITYADD = 9986;

    /**
     * 增加育咖秀活动
     *
     * @param map
     * @param handler
     */
    public synchronized void postBabyShowActivityAdd(Map<String, Object> map, final Handler handler) {

        // The caller's map is sent as the whole body and no uid is added, so any user id must
        // already be in that map.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/show/theme/add", map, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                Message msg = new Message();
                msg.obj = obj;
                msg.what = POSTBABYSHOWACTIVITYADD;
                handler.sendMessage(msg);
            }
        });

    }

    public static final int POSTBABYSHOWOPENORDERADD = 9987;

    /**
     * 创建报名费订单
     *
     * @param map
     * @param handler
     */
    public synchronized void addBabyShowGameOpenOrder(Map<String, Object> map, final Handler handler) {

        // Only showThemeId is taken from the caller's map, renamed to objId and sent next to the
        // stored uid. Other entries are ignored, and a missing showThemeId puts null into objId.
        Map<String, Object> body = new HashMap<>();
        body.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        body.put("objId", map.get("showThemeId"));
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/show/theme/paid/add", body, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                Message msg = new Message();
                msg.obj = obj;
                msg.what = POSTBABYSHOWOPENORDERADD;
                handler.sendMessage(msg);
            }
        });
    }

    public static final int POSTBABYSHOWGAMEOPENORDERPAY = 9988;

    /**
     * 支付报名费
     *
     * @param map
     * @param handler
     */
    public synchronized void payBabyShowGameOpenOrder(Map<String, Object> map, final Handler handler) {

        // Copies just identifier and id into a fresh body, with no uid. For example,
        // {identifier=A, id=7, extra=x} is sent as {identifier=A, id=7}.
        Map<String, Object> body = new HashMap<>();
        body.put("identifier", map.get("identifier"));
        body.put("id", map.get("id"));
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/show/theme/sys/pay", body, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                Message msg = new Message();
                msg.obj = obj;
                msg.what = POSTBABYSHOWGAMEOPENORDERPAY;
                handler.sendMessage(msg);
            }
        });
    }

    public static final int GETBABYSHOWVIDEOINFO = 10006;

    /**
     * 获取育咖秀视频详情信息
     *
     * @param showId  视频ID
     * @param handler
     */
    public synchronized void getBabyShowVideoInfo(String showId, final Handler handler) {
        // The body is uid plus showId, the video whose details are requested.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        map.put("showId", showId);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/show/match/detail/query", map, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                Message msg = new Message();
                msg.obj = obj;
                msg.what = GETBABYSHOWVIDEOINFO;
                handler.sendMessage(msg);
            }
        });
    }


    public static final int POSTBABYSHOWHISTORYACTIVITY = 10017;

    /**
     * Queries period history for one area. The body carries only uid and areaCode, with no period
     * or paging fields, unlike the detail and list queries.
     */
    public synchronized void getBabyShowHistoryActivity(String areaCode,final Handler handler) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        map.put("areaCode", areaCode);

        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/show/theme/period/history", map, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                Message msg = new Message();
                msg.obj = obj;
                msg.what = POSTBABYSHOWHISTORYACTIVITY;
                handler.sendMessage(msg);
            }
        });
    }

    public static final int GETBABYSHOWMYGAMEINFO = 10016;

    /**
     * 获取我参加的比赛
     *
     * @param areaCode   区域ID
     * @param periodBulk 上半年，下半年
     * @param periodNo
     * @param page       分页页数
     * @param size       一页显示的大小
     * @param sortName   点赞是点赞，时间是時間
     * @param sortOrder  排序
     * @param handler
     */
    public synchronized void getBabyShowMyGameInfo(String areaCode, String periodBulk, String periodNo, int page, int size, String sortName, String sortOrder, final Handler handler) {
        // page and size are boxed to Integer when stored in the Object map. sortName and sortOrder
        // are sent exactly as the caller gives them.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        map.put("areaCode", areaCode);
        map.put("periodBulk", periodBulk);
        map.put("periodNo", periodNo);
        map.put("page", page);
        map.put("size", size);
        map.put("sortName", sortName);
        map.put("sortOrder", sortOrder);
        // Same keys as getBabyShowPageInfo; only the path and the reply code GETBABYSHOWMYGAMEINFO
        // differ.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/show/match/my/get", map, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                Message msg = new Message();
                msg.obj = obj;
                msg.what = GETBABYSHOWMYGAMEINFO;
                handler.sendMessage(msg);
            }
        });
    }


    public static final int GETBABYSHOWAREA = 10018;

    /**
     * 获得所有地基信息
     *
     * @param handler
     */
    public synchronized void getBabyShowArea(final Handler handler) {
        // A GET with no parameters and no uid, built from the base URL and path alone.
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/show/theme/areacode/get",
                new HttpRequestBack() {
                    @Override
                    public void back(String obj) {
                        Message msg = new Message();
                        msg.obj = obj;
                        msg.what = GETBABYSHOWAREA;
                        handler.sendMessage(msg);
                    }
                });
    }

    public static final int GETBABYSHOWPAGEINFO = 10004;

    /**
     * 获取比赛视频的列表（最热最新排序）
     *
     * @param areaCode   区域ID
     * @param page       分页页数
     * @param periodBulk 上半年，下半年
     * @param periodNo
     * @param size       一页显示的大小
     * @param sortName   点赞是点赞，时间是時間
     * @param sortOrder  排序
     * @param handler
     */
    public synchronized void getBabyShowPageInfo(String areaCode, int page, String periodBulk, String periodNo, int size, String sortName, String sortOrder, final Handler handler) {

        // Argument order differs from getBabyShowMyGameInfo, because page comes before periodBulk
        // here. The map keys are the same, so call sites must follow each method's own order. Two
        // Strings or two ints swapped by mistake would still compile.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        map.put("areaCode", areaCode);
        map.put("periodBulk", periodBulk);
        map.put("periodNo", periodNo);
        map.put("page", page);
        map.put("size", size);
        map.put("sortName", sortName);
        map.put("sortOrder", sortOrder);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/show/match/page/query", map, new HttpRequestBack() {

            @Override
            public void back(String obj) {
                Message msg = new Message();
                msg.obj = obj;
                msg.what = GETBABYSHOWPAGEINFO;
                handler.sendMessage(msg);
            }
        });

    }

    public static final int POSTBABYSHOWPAGESEARCH = 10005;

    /**
     * 获取关键字搜索的视频
     *
     * @param keyWord    搜索关键字
     * @param areaCode   区域ID
     * @param periodBulk 上半年，下半年
     * @param periodNo
     * @param page       分页页数
     * @param size       一页显示的大小
     * @param sortName   点赞是点赞，时间是時間
     * @param sortOrder  排序
     * @param handler
     */
    public synchronized void getBabyShowPageSearchInfo(String keyWord, String areaCode, String periodBulk, String periodNo, int page, int size, String sortName, String sortOrder, final Handler handler) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        map.put("keyWord", keyWord);
        map.put("areaCode", areaCode);
        map.put("periodBulk", periodBulk);
        map.put("periodNo", periodNo);
        map.put("page", page);
        map.put("size", size);
        map.put("sortName", sortName);
        map.put("sortOrder", sortOrder);
        // The body is the page query's body plus keyWord. The two requests differ only in that
        // key, the path and the reply code.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/show/match/page/fuzzy/query", map, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                Message msg = new Message();
                msg.obj = obj;
                msg.what = POSTBABYSHOWPAGESEARCH;
                handler.sendMessage(msg);
            }
        });

    }

    public static final int BABYSHOWFOCUSAREAMANAGE = 10001;

    /**
     * 关注区域管理
     *
     * @param areas      地区
     * @param dealType   处理类型
     * @param handler
     */
    public synchronized void babyShowFocusAreaManage(List<Map<String, Object>> areas, String dealType, final Handler handler) {
        // areas is stored as a nested list of maps, and its encoding on the wire is left to
        // HttpClient. dealType is passed through unchanged.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        map.put("areas", areas);
        map.put("dealType", dealType);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/show/concern/area/deal", map, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                Message msg = new Message();
                msg.obj = obj;
                msg.what = BABYSHOWFOCUSAREAMANAGE;
                handler.sendMessage(msg);
            }
        });
    }

    public static final int GETBABYSHOWFOCUSAREA = 10002;

    /**
     * 获取关注的片区和其POI
     *
     * @param handler
     */
    public synchronized void getBabyShowFocusArea(final Handler handler) {
        // The uid goes into the path rather than the parameters. With the empty fallback, the path
        // gets an empty segment between area/ and /query.
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/show/concern/area/" + SafeSharePreferenceUtils.getString("userId", "") + "/query",
                new HttpRequestBack() {
                    @Override
                    public void back(String obj) {
                        Message msg = new Message();
                        msg.obj = obj;
                        msg.what = GETBABYSHOWFOCUSAREA;
                        handler.sendMessage(msg);
                    }
                });
    }

    public static final int POSTBABYSHOWGAMEADD = 9989;

    /**
     * 报名添加相关视频活动
     *
     * @param showThemeId 育咖秀活动ID
     * @param title       标题
     * @param titleSub    副标题
     * @param desc        描述
     * @param imageUrl    封面
     * @param timageUrl   封面
     * @param videoUrl    视频地址
     * @param handler
     */
    public synchronized void postBabyShowGameAdd(String showThemeId, String title, String titleSub, String desc, String imageUrl, String timageUrl, String videoUrl, final Handler handler) {
        // imageUrl and timageUrl are sent as separate keys, and all seven arguments are Strings.
        // Keep the caller's argument order exact, because a swap would not be caught at compile
        // time.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        map.put("showThemeId", showThemeId);
        map.put("title", title);
        map.put("titleSub", titleSub);
        map.put("desc", desc);
        map.put("timageUrl", timageUrl);
        map.put("imageUrl", imageUrl);
        map.put("videoUrl", videoUrl);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/show/participant/add", map, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                Message msg = new Message();
                msg.obj = obj;
                msg.what = POSTBABYSHOWGAMEADD;
                handler.sendMessage(msg);
            }
        });
    }


    public static final int POSTBABYSHOWGAMEORDERADD = 9990;

    /**
     * 创建比赛费订单
     *
     * @param map
     * @param handler
     */
    public synchronized void addBabyShowGameAddOrder(Map<String, Object> map, final Handler handler) {

        // Mirrors addBabyShowGameOpenOrder but reads showId rather than showThemeId from the
        // caller's map. A map holding only showThemeId therefore gives objId null here.
        Map<String, Object> body = new HashMap<>();
        body.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        body.put("objId", map.get("showId"));
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/show/participant/paid/add", body, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                Message msg = new Message();
                msg.obj = obj;
                msg.what = POSTBABYSHOWGAMEORDERADD;
                handler.sendMessage(msg);
            }
        });
    }

    public static final int POSTBABYSHOWGAMEORDERPAY = 9991;

    /**
     * 支付比赛费
     *
     * @param map
     * @param handler
     */
    public synchronized void payBabyShowGameAddOrder(Map<String, Object> map, final Handler handler) {

        // Same body shape as payBabyShowGameOpenOrder: only identifier and id, with no uid. Only
        // the path and the reply code differ.
        Map<String, Object> body = new HashMap<>();
        body.put("identifier", map.get("identifier"));
        body.put("id", map.get("id"));

        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/show/participant/sys/pay", body, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                Message msg = new Message();
                msg.obj = obj;
                msg.what = POSTBABYSHOWGAMEORDERPAY;
                handler.sendMessage(msg);
            }
        });
    }

    public static final int POSTBABYSHOWGAMEINFOUPDATA = 9992;

    /**
     * 修改参赛作品信息
     *
     * @param showId   视频Id
     * @param title    标题
     * @param titleSub 副标题
     * @param desc     描述
     * @param handler
     */
    public synchronized void postBabyShowGameInfoUpdata(String showId, String title, String titleSub, String desc, final Handler handler) {

        // Only the three text fields are sent with uid and showId. The image and video URLs given
        // at creation are not part of this update body.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        map.put("showId", showId);
        map.put("title", title);
        map.put("titleSub", titleSub);
        map.put("desc", desc);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/show/participant/update", map, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                Message msg = new Message();
                msg.obj = obj;
                msg.what = POSTBABYSHOWGAMEINFOUPDATA;
                handler.sendMessage(msg);
            }
        });
    }

    public static final int POSTBABYSHOWGAMEINFODEL = 9993;

    /**
     * 删除相关的参赛作品
     *
     * @param showId
     * @param handler
     */
    public synchronized void delBabyShowGameInfo(String showId, final Handler handler) {

        // uid and showId form the whole body; the only outcome reported is the reply under
        // POSTBABYSHOWGAMEINFODEL.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        map.put("showId", showId);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/show/participant/del", map, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                Message msg = new Message();
                msg.obj = obj;
                msg.what = POSTBABYSHOWGAMEINFODEL;
                handler.sendMessage(msg);
            }
        });
    }

    public static final int POSTBABYSHOWLIKEADD = 10007;

    /**
     * 喜欢比赛视频
     *
     * @param showId
     * @param handler
     */
    public synchronized void addBabyShowLike(String showId, final Handler handler) {

        // Like and unlike send identical bodies, and only the path and reply code (10007 against
        // 10008) tell them apart. A Handler watching both must branch on what.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        map.put("showId", showId);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/show/match/thumbs/add", map, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                Message msg = new Message();
                msg.obj = obj;
                msg.what = POSTBABYSHOWLIKEADD;
                handler.sendMessage(msg);
            }
        });
    }

    public static final int POSTBABYSHOWLIKEDEL = 10008;

    /**
     * 取消喜欢比赛视频
     *
     * @param showId
     * @param handler
     */
    public synchronized void delBabyShowLike(String showId, final Handler handler) {

        Map<String, Object> map = new HashMap<>();
        map.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        map.put("showId", showId);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/show/match/thumbs/del", map, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                Message msg = new Message();
                msg.obj = obj;
                msg.what = POSTBABYSHOWLIKEDEL;
                handler.sendMessage(msg);
            }
        });
    }

    public static final int POSTBABYSHOWSHAREADD = 10009;

    /**
     * 分享比赛
     *
     * @param showId
     * @param handler
     */
    public synchronized void addBabyShowShare(String showId, final Handler handler) {

        // Same uid plus showId body as the like calls, answered under its own code 10009.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        map.put("showId", showId);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/show/match/share/add", map, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                Message msg = new Message();
                msg.obj = obj;
                msg.what = POSTBABYSHOWSHAREADD;
                handler.sendMessage(msg);
            }
        });
    }

    public static final int GETBABYSHOWINFO = 10003;

    /**
     * 根据区域获取视频总数
     *
     * @param areaId     区域ID
     * @param periodBulk 上半年，下半年
     * @param periodNo
     * @param handler
     */
    public synchronized void getBabyShowInfo(String areaId, String periodBulk, String periodNo, final Handler handler) {

        // The areaId argument is sent under the key areaCode, the same key the other area-based
        // queries use.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        map.put("areaCode", areaId);
        map.put("periodBulk", periodBulk);
        map.put("periodNo", periodNo);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/show/match/overview/query", map, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                Message msg = new Message();
                msg.obj = obj;
                msg.what = GETBABYSHOWINFO;
                handler.sendMessage(msg);
            }
        });
    }


    public static final int GETBABYSHOWISOPEN = 9985;

    /**
     * 获取是否有活动继续发布
     *
     * @param handler
     */
    public synchronized void getBabyShowIsOpen(final Handler handler) {

        // As in getBabyShowFocusArea, the stored uid becomes a path segment. The path is built
        // when the method is called, so a later change to the stored id does not alter a request
        // already handed off.
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/show/issuedtheme/" + SafeSharePreferenceUtils.getString(
                "userId", "") + "/get",
                new HttpRequestBack() {
                    @Override
                    public void back(String obj) {
                        Message msg = new Message();
                        msg.obj = obj;
                        msg.what = GETBABYSHOWISOPEN;
                        handler.sendMessage(msg);
                    }
                });
    }
}
