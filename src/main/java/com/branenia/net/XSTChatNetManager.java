/*
 * Wraps the chat backend's group, friend and notice calls: group info and members, the face-join
 * group lookup, the friend list and a single friend, adding and removing group members, and
 * platform notices. Each method builds a URL under HttpConstant.getUrl(), often with an id spliced
 * into the path, and sends it through HttpClient. It then passes the raw reply to the caller's
 * Handler as msg.obj under a fixed what code. Only getFriends also reads and writes a file cache
 * named "friends" and uses the shared thread pool, so it can deliver two messages with the same
 * code.
 */
package com.branenia.net;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.utils.CacheUtils;
import com.branenia.utils.LogUtils;
import com.branenia.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class XSTChatNetManager {

    private final String TAG = "XSTChatNetManager";
    /**
     * Single shared instance; it stays null until getInstance first runs.
     */
    public static XSTChatNetManager mXSTChatNetManager;
    /**
     * Keeps one core thread and grows to at most 15; threads beyond the core end after 5 seconds
     * idle. A SynchronousQueue holds no tasks, so each submission needs a free or new thread. Once
     * 15 threads are busy, the DiscardPolicy handler drops the new task.
     */
    public static ThreadPoolExecutor mThreadPool
            = new ThreadPoolExecutor(1, 15, 5, TimeUnit.SECONDS, new
            SynchronousQueue<Runnable>(), new ThreadPoolExecutor.DiscardPolicy());

    private XSTChatNetManager() {
    }

    /**
     * Double-checked creation: the outer test skips the lock once the instance exists, and the
     * inner one stops a second thread from building another.
     */
    public static XSTChatNetManager getInstance() {
        if (mXSTChatNetManager == null) {
            synchronized (XSTChatNetManager.class) {
                if (mXSTChatNetManager == null) {
                    mXSTChatNetManager = new XSTChatNetManager();
                }
            }
        }
        return mXSTChatNetManager;
    }

    /**
     * 群组的信息
     *
     * @param groupId
     * @param handler
     */
    public static final int GETGROUPINFO = 8;

    public synchronized void getGroupInfo(String groupId, final Handler handler) {
        // The path is /groups/ followed by the id, so groupId "42" gives /groups/42; a null id is
        // concatenated as the text "null".
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/groups/" + groupId, new HttpRequestBack() {
            @Override
            public void back(String string) {
                Log.d(TAG, string);
                Message msg = new Message();
                msg.what = GETGROUPINFO;
                msg.obj = string;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 群组的信息
     *
     * @param groupId
     * @param handler
     */
    public static final int FACEJOINGROUPINFO = 22018;

    public synchronized void getFaceGroupInfo(String groupId, final Handler handler) {
        // Same what-and-obj pattern as getGroupInfo, but on /groups/getGroupMsg/{id}, replying
        // with code 22018 instead of 8.
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/groups/getGroupMsg/" + groupId, new HttpRequestBack() {
            @Override
            public void back(String string) {
                Log.d(TAG, string);
                Message msg = new Message();
                msg.what = FACEJOINGROUPINFO;
                msg.obj = string;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 获取群组的人
     *
     * @param groupId
     * @param handler
     */
    public static final int GETGROUPPEOPLE = 2;

    public synchronized void getGroupPeople(String groupId, final Handler handler) {
        // For groupId "42" this GETs /groups/42/members.
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/groups/" + groupId + "/members", new HttpRequestBack() {
            @Override
            public void back(String string) {
                Log.d(TAG, string);
                Message msg = new Message();
                msg.what = GETGROUPPEOPLE;
                msg.obj = string;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 朋友的信息
     *
     * @param handler
     */
    public static final int GETFRIENDS = 3;

    /**
     * Delivers friends in up to two steps. A pool task reads the cached copy and sends it if it is
     * non-empty, while the network request refreshes the cache and sends the fresh reply. Both
     * messages use GETFRIENDS and nothing orders them, so the Handler may see cached data after
     * fresh data and must accept either.
     */
    public synchronized void getFriends(final Handler handler) {
        // If all 15 pool threads are busy, the discard policy drops this task with no error, and
        // only the network reply arrives.
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (!Utils.isNullOrEmpty("friends")) {
                    // The cached value's type is whatever CacheUtils returns, so msg.obj here is
                    // an Object, while the network path below sends a String.
                    Object obj = CacheUtils.readFileCache("friends");
                    if (!Utils.isNullOrEmpty(obj)) {
                        LogUtils.d(TAG, obj.toString());
                        Message msg = new Message();
                        msg.obj = obj;
                        msg.what = GETFRIENDS;
                        handler.sendMessage(msg);
                    }
                }
            }
        });
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/friends", new HttpRequestBack() {
            @Override
            public void back(String string) {
                // The cache is written before the message goes out, so a later getFriends call can
                // show this reply at once from the cache.
                CacheUtils.fileCacheData("friends", string);
                Log.d(TAG, string);
                Message msg = new Message();
                msg.what = GETFRIENDS;
                msg.obj = string;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 返回群组的信息
     *
     * @param handler
     */
    public static final int GETGROUPS = 4;

    /**
     * Lists the groups with a plain GET to /groups; no id or parameters are sent.
     */
    public synchronized void getGroups(final Handler handler) {
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/groups", new HttpRequestBack() {
            @Override
            public void back(String string) {
                Log.d(TAG, string);
                Message msg = new Message();
                msg.what = GETGROUPS;
                msg.obj = string;
                handler.sendMessage(msg);
            }
        });

    }

    /**
     * 朋友的信息
     *
     * @param userId
     * @param handler
     */
    public static final int GETUSERINFO = 5;

    public synchronized void getUserInfo(String userId, final Handler handler) {
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/friends/" + userId, new HttpRequestBack() {
            @Override
            public void back(String string) {
                Log.d(TAG, string);
                Message msg = new Message();
                msg.what = GETUSERINFO;
                msg.obj = string;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 删除群组成员
     *
     * @param groupId
     * @param userIds
     * @param handler
     */
    public static final int DLEGROUPMEMBER = 6;

    /**
     * userIds is put into an Object-valued map as a list, not joined into a string, so how it is
     * encoded is up to HttpClient. The group id goes in the path, giving /groups/42/members/delete
     * for "42".
     */
    public synchronized void deleteGroupMember(String groupId, ArrayList<String> userIds, final Handler handler) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userIds", userIds);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/groups/" + groupId + "/members/delete", params, new HttpRequestBack() {
            @Override
            public void back(String string) {
                Log.d(TAG, string);
                Message msg = new Message();
                msg.what = DLEGROUPMEMBER;
                msg.obj = string;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 增加群组成员
     *
     * @param groupId
     * @param userIds
     * @param handler
     */
    public static final int ADDGROUPMEMBER = 7;

    /**
     * Mirrors deleteGroupMember with the same map shape, but the path ends in /members/add and the
     * reply uses code 7.
     */
    public synchronized void addGroupMemberList(String groupId, ArrayList<String> userIds, final Handler handler) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userIds", userIds);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/groups/" + groupId + "/members/add", params, new HttpRequestBack() {
            @Override
            public void back(String string) {
                Log.d(TAG, string);
                Message msg = new Message();
                msg.what = ADDGROUPMEMBER;
                msg.obj = string;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 得到平台公告信息
     *
     * @param noticeId
     * @param handler
     */
    public static final int PINGTAIGONGGAO = 22017;

    /**
     * noticeId goes both in the path and in the body as noticeId; the reply carries code 22017.
     */
    public synchronized void getPingTaiInfo(String noticeId, final Handler handler) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("noticeId", noticeId);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/sysnotice/get/" + noticeId, params, new HttpRequestBack() {
            @Override
            public void back(String string) {
                Log.d(TAG, string);
                Message msg = new Message();
                msg.what = PINGTAIGONGGAO;
                msg.obj = string;
                handler.sendMessage(msg);
            }
        });
    }
}
