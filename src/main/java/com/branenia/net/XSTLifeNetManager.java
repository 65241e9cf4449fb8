/*
 * Sends the growth-footprint requests (posting an entry, paging the list, counting by cycle,
 * reading and updating a cover, reading a given user's cover) through the shared HttpClient and
 * hands every reply back to the caller. Most methods build their body or path from the userId read
 * through SafeSharePreferenceUtils; getFamilyFootTopic takes its uid as an argument instead. Each
 * method registers an HttpRequestBack whose back(String) puts the raw response into a Message
 * tagged with one of this class's what codes and sends it to the caller's Handler, so the caller
 * switches on what and parses obj itself. Every request method is synchronized on the one instance
 * getInstance() returns.
 */
package com.branenia.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.utils.LogUtils;
import com.branenia.utils.SafeSharePreferenceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The what values 1002 and 1003 are the same numbers XSTLoginNetManager uses for LOGIN and
 * GETLOGININFO, so a single Handler fed by both managers cannot tell those replies apart by what
 * alone.
 */
public class XSTLifeNetManager {

    /**
     * Only getFamilyFootTopic logs under this tag; the other callbacks pass fixed tag strings.
     */
    private String TAG = getClass().getSimpleName();

    public Context context;

    //添加、更新成长足印
    public static final int POSTLIFEINFO = 1002;
    //获取生活圈成长足印
    public static final int GETLISTLIFEINFO = 1003;
    //获取成长足迹统计
    public static final int GETGROWFOOTPRINT = 1004;
    //成长足迹封面更新
    public static final int UPDATAGROWFOOTTOPPIC = 1005;
    //获取用户成长足迹封面
    public static final int GETGROWFOOTTOPIC = 1006;
    //家族成长足迹封面
    public static final int GETFAMILYFOOTTOPIC = 5641;

    /**
     * 超级宝贝相关
     */
    //添加超级宝贝秀
    public static final int ADD_SUPER_BABY_SHOW = 2001;
    //删除超级宝贝秀
    public static final int DELETE_SUPER_BABY_SHOW = 2002;
    //查询超级宝贝秀列表
    public static final int SUPER_BABY_SHOW_LIST = 2003;
    //查询超级宝贝秀被邀请参赛者列表
    public static final int SUPER_BABY_SHOW_POSTER_LIST = 2004;

    private XSTLifeNetManager() {
    }

    /**
     * Null until the first getInstance() call creates the instance.
     */
    public static XSTLifeNetManager mXSTLifeNetManager = null;

    /**
     * The unlocked test skips the class lock once the instance exists; the second test inside the
     * lock stops two threads that both saw null from each building one.
     */
    public static XSTLifeNetManager getInstance() {
        if (mXSTLifeNetManager == null) {
            synchronized (XSTLifeNetManager.class) {
                if (mXSTLifeNetManager == null) {
                    mXSTLifeNetManager = new XSTLifeNetManager();
                }
            }
        }

        return mXSTLifeNetManager;
    }

    /**
     * 成长足迹
     *
     * @param content 内容
     * @param imgUrl  多张图片
     * @param handler
     */
    public synchronized void postLifeInfo(String content, List<Map<String, Object>> imgUrl, final Handler handler) {

        // The body carries the saved userId (read with an empty-string default), the text, a
        // browseRight fixed at "10" and the caller's list of image maps as given.
        Map<String, Object> titleRequestData = new HashMap<>();
        titleRequestData.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        titleRequestData.put("content", content);
        titleRequestData.put("browseRight", "10");
        titleRequestData.put("imgUrl", imgUrl);

        // The reply goes unchanged into obj with what POSTLIFEINFO; a null handler makes the
        // callback throw NullPointerException when the response arrives, not when this method is
        // called.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/lifecircle/growfootprint/add", titleRequestData, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d("TTT", obj);
                Message message = new Message();
                message.obj = obj;
                message.what = POSTLIFEINFO;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 生活圈
     *
     * @param page
     * @param handler
     */
    public synchronized void getLifeListInfo(int page, final Handler handler) {
        // Page size is fixed at 10, and page is sent as given with no range check.
        Map<String, Object> titleRequestData = new HashMap<>();
        titleRequestData.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        titleRequestData.put("page", page);
        titleRequestData.put("size", 10);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/lifecircle/growfootprint/getbypage", titleRequestData, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                Message message = new Message();
                message.obj = obj;
                message.what = GETLISTLIFEINFO;
                handler.sendMessage(message);
                Log.d("TTT", obj);
            }
        });
    }

    /**
     * 获取成长足印统计
     *
     * @param cycle
     * @param handler
     */
    public synchronized void getGrowFootPrint(String cycle, final Handler handler) {
        // cycle travels twice, as a body field and as the last path segment; userId "42" and cycle
        // "7" give .../lifecircle/growfootprint/42/count/7, and with no saved userId the segment
        // is empty, as in .../growfootprint//count/7.
        Map<String, Object> titleRequestData = new HashMap<>();
        titleRequestData.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        titleRequestData.put("cycle", cycle);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/lifecircle/growfootprint/"
                + SafeSharePreferenceUtils.getString("userId", "") + "/count/" + cycle, titleRequestData, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d("deleteSuperBabyShowInfo", obj);
                Message message = new Message();
                message.obj = obj;
                message.what = GETGROWFOOTPRINT;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 获取成长足印封面
     *
     * @param handler
     */
    public synchronized void getGrowFootTopic(final Handler handler) {
        // A GET with no body; the saved userId in .../topic/{userId}/get is its only input.
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/lifecircle/growfootprint/topic/"
                + SafeSharePreferenceUtils.getString("userId", "") + "/get", new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d("deleteSuperBabyShowInfo", obj);
                Message message = new Message();
                message.obj = obj;
                message.what = GETGROWFOOTTOPIC;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 更新成长足印封面
     *
     * @param imgUrl
     * @param groupId
     * @param handler
     */
    public synchronized void updataGrowFootTopic(Map<String, Object> imgUrl, String groupId, final Handler handler) {
        // content is always sent empty here, while the image map and groupId are put in from the
        // caller unchanged.
        Map<String, Object> titleRequestData = new HashMap<>();
        titleRequestData.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        titleRequestData.put("imgUrl", imgUrl);
        titleRequestData.put("content", "");
        titleRequestData.put("groupId", groupId);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/lifecircle/growfootprint/topic/update", titleRequestData, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d("deleteSuperBabyShowInfo", obj);
                Message message = new Message();
                message.obj = obj;
                message.what = UPDATAGROWFOOTTOPPIC;
                handler.sendMessage(message);
            }
        });
    }

    //获取家族贝贝成长足迹封面
    public synchronized void getFamilyFootTopic(String uid, final Handler handler) {
        // The user comes from the uid argument rather than the saved userId, so this can read a
        // cover other than the current user's; a null uid is concatenated as the text "null".
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/lifecircle/growfootprint/topic/getTopic/" + uid, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = GETFAMILYFOOTTOPIC;
                handler.sendMessage(message);
            }
        });
    }
}
