/*
 * Sends feed actions to the server and reports each outcome through an IDataRequestListener. The
 * six listener-only methods all go through requestServer, an AsyncTask that does no work and
 * delivers null on the main thread. Each *Request method instead builds a form map and posts it
 * through the shared HttpClient to a /comments/reply endpoint, then passes the raw response string
 * to the listener. The current user id is read from SafeSharePreferenceUtils under "userId" and
 * defaults to an empty string. Favorites and comments share the add and delete endpoints and are
 * told apart by the thumbs flag.
 */
package com.dalmetix.mvp.modle;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dalmetix.bean.FavortItem;
import com.dalmetix.listener.IDataRequestListener;
import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.utils.LogUtils;
import com.branenia.utils.SafeSharePreferenceUtils;

import java.util.HashMap;
import java.util.Map;

public class CircleModel {
    private Context context;

    public CircleModel(Context context){
        this.context = context;
    }

    /**
     * loadData and the five methods below it have identical bodies: none sends request data, and
     * each only triggers requestServer.
     */
    public void loadData(IDataRequestListener listener) {
        requestServer(listener);
    }

    public void deleteCircle(IDataRequestListener listener) {
        requestServer(listener);
    }

    public void addFavort(IDataRequestListener listener) {
        requestServer(listener);
    }

    public void deleteFavort(IDataRequestListener listener) {
        requestServer(listener);
    }

    public void addComment(IDataRequestListener listener) {
        requestServer(listener);
    }

    public void deleteComment(IDataRequestListener listener) {
        requestServer(listener);
    }

    /**
     * 请求服务器(模拟数据，开启线程异步操作)
     *
     * @param listener
     */
    private void requestServer(final IDataRequestListener listener) {
        // A new task is created on every call because an AsyncTask instance may execute only once;
        // execute() is meant to be called on the main thread.
        new AsyncTask<Object, Integer, Object>() {
            @Override
            protected void onPostExecute(Object datas) {
                // Runs on the main thread with doInBackground's return value, so listeners always
                // receive null here.
                listener.loadSuccess(datas);
            }

            @Override
            protected Object doInBackground(Object... params) {
                return null;
            }
        }.execute();
    }

    /**
     * Adds a favorite by posting the given uid and replyId with empty content and thumbs "Y" to
     * the add endpoint. The response string is passed on unparsed.
     */
    public void addFavortRequest(String uid ,String replyId, final IDataRequestListener listener){
        Map<String,String> map = new HashMap<>();
        map.put("uid",uid);
        map.put("replyId",replyId);
        map.put("content","");
        map.put("thumbs","Y");
        LogUtils.d("wkk","========"+map.toString());
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()+"/comments/reply/add", map, new HttpRequestBack(){
            @Override
            public void back(String result) {
                Log.e("favort",result);
                listener.loadSuccess(result);
            }
        });
    }
    /**
     * Removes a favorite by sending only commentsId to the delete endpoint, the same endpoint and
     * field that cancelCommetRequest uses.
     */
    public void cancelFavortRequest(String commentsId, final IDataRequestListener listener){
        Map<String,String> map = new HashMap<>();
        map.put("commentsId",commentsId);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()+"/comments/reply/delete", map, new HttpRequestBack(){
            @Override
            public void back(String result) {
                Log.e("favort",result);
                FavortItem item = new FavortItem();
                listener.loadSuccess(result);
            }
        });
    }

    /**
     * Adds a comment with thumbs "N". Unlike addFavortRequest, the uid is read from preferences
     * rather than passed in, so an unset userId is sent as an empty string. atuid is forwarded as
     * given.
     */
    public void addCommentRequest(String replyId, String content, String atuid, final IDataRequestListener listener){
        Map<String,String> map = new HashMap<>();
        map.put("replyId",replyId);
        map.put("uid", SafeSharePreferenceUtils.getString("userId",""));
        map.put("content",content);
        map.put("atuid",atuid);
        map.put("thumbs","N");
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()+"/comments/reply/add", map, new HttpRequestBack(){
            @Override
            public void back(String result) {
                Log.e("comment",result);
                listener.loadSuccess(result);
            }
        });
    }
    /**
     * 评论推送
     * @param  pushedUid 发布人id
     *
     */
    public void pushCommentRequest(String pushedUid, String content, final IDataRequestListener listener){
        // pushingUid is the current user from preferences; the request goes to the /push endpoint
        // with the comment text and thumbs "N".
        Map<String,String> map = new HashMap<>();
        map.put("pushedUid",pushedUid);
        map.put("pushingUid",SafeSharePreferenceUtils.getString("userId",""));
        map.put("content",content);
        map.put("thumbs","N");
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()+"/comments/reply/push", map, new HttpRequestBack(){
            @Override
            public void back(String result) {
                Log.e("comment",result);
                listener.loadSuccess(result);
            }
        });
    }
    /**
     * 点赞推送
     * @param  pushedUid 发布人id
     *
     */
    public void pushFavoriteRequest(String pushedUid, final IDataRequestListener listener){
        // Same as pushCommentRequest except for empty content and thumbs "Y".
        Map<String,String> map = new HashMap<>();
        map.put("pushedUid",pushedUid);
        map.put("pushingUid",SafeSharePreferenceUtils.getString("userId",""));
        map.put("content","");
        map.put("thumbs","Y");
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()+"/comments/reply/push", map, new HttpRequestBack(){
            @Override
            public void back(String result) {
                Log.e("comment",result);
                listener.loadSuccess(result);
            }
        });
    }
    /**
     * Deletes a comment through the same endpoint and single commentsId field as
     * cancelFavortRequest; the two differ only in their log tag.
     */
    public void cancelCommetRequest(String commentsId, final IDataRequestListener listener){
        Map<String,String> map = new HashMap<>();
        map.put("commentsId",commentsId);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()+"/comments/reply/delete", map, new HttpRequestBack(){
            @Override
            public void back(String result) {
                Log.e("comment",result);
                FavortItem item = new FavortItem();
                listener.loadSuccess(result);
            }
        });
    }

}
