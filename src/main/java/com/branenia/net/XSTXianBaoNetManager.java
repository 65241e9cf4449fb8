/*
 * Exposes the classreceive endpoints under HttpConstant.getUrl() with one method each, sending
 * either a POST with a parameter map or a GET whose only input is an id in the path. Several
 * methods build the map themselves from typed arguments, so server field names such as receiveId,
 * page and size are fixed here rather than chosen by callers. Every reply reaches the caller's
 * Handler unparsed, as a Message whose what is one of the SHOP_ codes, which lets one Handler
 * serve all requests. Instances come only from getInstance, and the class holds no request state.
 */
package com.branenia.net;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class XSTXianBaoNetManager {
    /**
     * Private so that the only instance is the one getInstance creates.
     */
    private XSTXianBaoNetManager(){}
    private final String TAG="XSTXianBaoNetManager";
    public static XSTXianBaoNetManager mXSTXianBaoNetManager;
    /**
     * The codes are hexadecimal, so SHOP_INFO 0x3209 (12809) is followed by SHOP_ACTIVITY 0x3210
     * (12816), a step of seven in decimal; only the fact that they are distinct matters when a
     * Handler routes replies.
     */
    public static final int SHOP_APPLY = 0x3201;
    public static final int SHOP_MODIFY = 0x3202;
    public static final int SHOP_PAGQUERY= 0x3203;
    public static final int SHOP_DETAILQUERY = 0x3204;
    public static final int SHOP_DIANZAN = 0x3205;
    public static final int SHOP_DIANZANGROUPPAGE = 0x3206;
    public static final int SHOP_DIANZANPAGQUERY = 0x3207;
    public static final int SHOP_COLLECT = 0x3208;
    public static final int SHOP_INFO = 0x3209;

    public static final int SHOP_ACTIVITY = 0x3210;
    /**
     * Builds the instance on the first call; the inner null check, made while holding the class
     * lock, stops a second instance from being created when two threads pass the outer check
     * together.
     */
    public static XSTXianBaoNetManager getInstance(){
        if(mXSTXianBaoNetManager==null){
            synchronized (XSTXianBaoNetManager.class){
                if(mXSTXianBaoNetManager==null){
                    mXSTXianBaoNetManager=new XSTXianBaoNetManager();
                }
            }
        }

        return mXSTXianBaoNetManager;
    }

    /**
     * 故事申请
     */
    public synchronized void getShopApply(Map<String, Object> queryMap, final Handler handler) {
        // Sends the caller's map unchanged; the reply is tagged SHOP_APPLY.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/classreceive/reqadd", queryMap, new HttpRequestBack() {
            @Override
            public void back(String result) {
                LogUtils.d(TAG,  result);
                Message msg = new Message();
                msg.obj = result;
                msg.what = SHOP_APPLY;
                handler.sendMessage(msg);
            }
        });
    }
    /**
     * 故事信息修改
     */
    public synchronized void getShopModify(Map<String, Object> queryMap, final Handler handler) {
        // Same flow as getShopApply, but posts to the update path and tags the reply SHOP_MODIFY.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/classreceive/upd", queryMap, new HttpRequestBack() {
            @Override
            public void back(String result) {
                LogUtils.d(TAG,  result);
                Message msg = new Message();
                msg.obj = result;
                msg.what = SHOP_MODIFY;
                handler.sendMessage(msg);
            }
        });
    }
    /**
     * 故事分页
     */
    public synchronized void getShopPageQuery(Map<String, Object> queryMap, final Handler handler) {
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/classreceive/get/page", queryMap, new HttpRequestBack() {
            @Override
            public void back(String result) {
                // The SHOP_PAGQUERY: prefix marks page replies in the log, where the other POST
                // callbacks log the bare result.
                LogUtils.d(TAG,  "SHOP_PAGQUERY:" + result);
                Message msg = new Message();
                msg.obj = result;
                msg.what = SHOP_PAGQUERY;
                handler.sendMessage(msg);
            }
        });
    }
    /**
     * 故事详情查询
     */
    public synchronized void getShopDetailQuery(String queryId, final Handler handler) {
        // Uses a GET with no body; queryId sits between two path segments, so "abc" requests
        // /classreceive/abc/detail.
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/classreceive/" + queryId + "/detail", new HttpRequestBack() {
            @Override
            public void back(String result) {
                LogUtils.d(TAG,  "SHOP_DETAILQUERY:" + result);
                Message msg = new Message();
                msg.obj = result;
                msg.what = SHOP_DETAILQUERY;
                handler.sendMessage(msg);
            }
        });
    }
    /**
     * 点赞
     */
    public synchronized void getShopDianZan(String classid, String receiveId, String costType, String thisContribute, final Handler handler) {
        // Builds the body itself, renaming the classid argument to the key classId. Every value is
        // passed as a string unchanged, and a null argument stays a null value in the HashMap.
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("receiveId", receiveId);
        queryMap.put("costType", costType);
        queryMap.put("classId", classid);
        queryMap.put("thisContribute",thisContribute);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/classreceive/cost/add", queryMap, new HttpRequestBack() {
            @Override
            public void back(String result) {
                LogUtils.d(TAG,  result);
                Message msg = new Message();
                msg.obj = result;
                msg.what = SHOP_DIANZAN;
                handler.sendMessage(msg);
            }
        });
    }
    /**
     * 点赞分组点赞列表
     */
    public synchronized void getShopDianZanGroupPage(String receiveId, int page, int size, final Handler handler) {
        // page and size are autoboxed to Integer, so receiveId "r1" with page 1 and size 10 sends
        // {receiveId=r1, page=1, size=10}.
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("receiveId", receiveId);
        queryMap.put("page", page);
        queryMap.put("size",size);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/classreceive/cost/group/page", queryMap, new HttpRequestBack() {
            @Override
            public void back(String result) {
                LogUtils.d(TAG,  result);
                Message msg = new Message();
                msg.obj = result;
                msg.what = SHOP_DIANZANGROUPPAGE;
                handler.sendMessage(msg);
            }
        });
    }
    /**
     * 具体点赞分页列表
     */
    public synchronized void getShopDianZanPageQuery(String receiveId, int page, int size,String sortName,String sortOrder, final Handler handler) {
        // Adds sortName and sortOrder to the same paging fields used by getShopDianZanGroupPage;
        // the reply is tagged SHOP_DIANZANPAGQUERY.
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("receiveId", receiveId);
        queryMap.put("page", page);
        queryMap.put("size",size);
        queryMap.put("sortName", sortName);
        queryMap.put("sortOrder",sortOrder   );
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/classreceive/cost/detail/page", queryMap, new HttpRequestBack() {
            @Override
            public void back(String result) {
                LogUtils.d(TAG,  result);
                Message msg = new Message();
                msg.obj = result;
                msg.what = SHOP_DIANZANPAGQUERY;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 公益故事汇总
     */
    public synchronized void getShopCollect(final Handler handler) {
        // Takes no parameters. It and the two methods below log through android.util.Log directly
        // instead of LogUtils.
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/classreceive/summary", new HttpRequestBack() {
            @Override
            public void back(String result) {
                Log.d(TAG,  result);
                Message msg = new Message();
                msg.obj = result;
                msg.what = SHOP_COLLECT;
                handler.sendMessage(msg);
            }
        });
    }


    /**
     * 信息汇总
     */
    public synchronized void getShopInfo(String id,final Handler handler) {
        // The id is placed in the path before /receive, and the reply is tagged SHOP_INFO.
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/classreceive/"+id+"/receive", new HttpRequestBack() {
            @Override
            public void back(String result) {
                Log.d(TAG,  result);
                Message msg = new Message();
                msg.obj = result;
                msg.what = SHOP_INFO;
                handler.sendMessage(msg);
            }
        });

    }

    /**
     * 活动汇总
     */
    public synchronized void getShopActivity(String id,final Handler handler) {
        // Mirrors getShopInfo but requests /isreceive and tags the reply SHOP_ACTIVITY.
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/classreceive/"+id+"/isreceive", new HttpRequestBack() {
            @Override
            public void back(String result) {
                Log.d(TAG,  result);
                Message msg = new Message();
                msg.obj = result;
                msg.what = SHOP_ACTIVITY;
                handler.sendMessage(msg);
            }
        });
    }
}
