/*
 * Uploads local image files and deletes uploaded images through the shared HttpClient, and passes
 * each server reply to the caller's Handler as a Message whose what field names the operation.
 * upMorePhoto drops entries that already hold a web address, so only local paths are uploaded.
 * When nothing is left, it sends a ready-made success object with code "200" straight to the
 * handler and makes no request. Every request method is synchronized on the one instance that
 * getInstance hands out.
 */
package com.branenia.net;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XSTUpFileNetManager {


    /**
     * Created on first use. getInstance checks it a second time inside the class lock, so two
     * threads racing on first use still get one instance.
     */
    public static XSTUpFileNetManager mXSTUpFileNetManager = null;
    public static final int PHOTO_MORE = 2;//多图
    /**
     * PHOTO_TUO and PHOTO_ONE both mark a single-image upload. They differ only in which code the
     * handler receives, so a screen can tell two single uploads apart.
     */
    public static final int PHOTO_TUO = 3;//单图
    public static final int PHOTO_DEL = 4;//删除图
    public static final int PHOTO_ONE = 4369;//单图

    private final String TAG = "XSTUpFileNetManager";

    private XSTUpFileNetManager() {
        super();
    }

    public static XSTUpFileNetManager getInstance() {
        if (mXSTUpFileNetManager == null) {
            synchronized (XSTUpFileNetManager.class) {
                if (mXSTUpFileNetManager == null) {
                    mXSTUpFileNetManager = new XSTUpFileNetManager();
                }
            }
        }
        return mXSTUpFileNetManager;
    }

    public synchronized void upMorePhoto(List<String> list, final Handler handler) {
        List<String> pathList = new ArrayList<String>();
        for (String path : list) {
            if (!path.contains("http://") && !path.contains("https://")) {
                pathList.add(path);
            }
        }
        // The Message is created before the request and filled in later, inside the callback.
        final Message message = new Message();
        if (!Utils.isNullOrEmpty(pathList)) {
            HttpClient.getInstance().upMorePost(pathList, new HttpRequestBack() {
                @Override
                public void back(String s) {
                    Log.d(TAG, s);
                    message.obj = s;
                    message.what = PHOTO_MORE;
                    handler.sendMessage(message);
                }
            });
        } else {

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", "200");
                // On this path obj is a JSONObject, but the upload path sets a String, so a
                // handler reading PHOTO_MORE must accept both types.
                message.obj = jsonObject;
                message.what = PHOTO_MORE;
                handler.sendMessage(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void upAPhoto(String photoPath, final Handler handler) {
        List<String> list = new ArrayList<String>();
        list.add(photoPath);
        final Message message = new Message();
        // Same as upAPhoto except that it reports under PHOTO_TUO.
        HttpClient.getInstance().upMorePost(list, new HttpRequestBack() {
            @Override
            public void back(String s) {
                Log.d(TAG, s);
                message.obj = s;
                message.what = PHOTO_ONE;
                handler.sendMessage(message);
            }
        });
    }

    public synchronized void upA2Photo(String photoPath, final Handler handler) {
        List<String> list = new ArrayList<String>();
        list.add(photoPath);
        final Message message = new Message();
        HttpClient.getInstance().upMorePost(list, new HttpRequestBack() {
            @Override
            public void back(String s) {
                Log.d(TAG, s);
                message.obj = s;
                message.what = PHOTO_TUO;
                handler.sendMessage(message);
            }
        });
    }


    /**
     * 删除多张图片
     *
     * @param list
     * @param handler
     */
    public synchronized void deletePhoto(List<String> list, final Handler handler) {
        final Message message = new Message();
        Map<String, Object> params = new HashMap<String, Object>();
        // The whole id list goes in as a single parameter value. deleteType is sent as the string
        // "10".
        params.put("imgIds", list);
        params.put("deleteType", "10");
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/fileupload/delete", params, new HttpRequestBack() {
            @Override
            public void back(String s) {
                Log.d(TAG, s);
                message.obj = s;
                message.what = PHOTO_DEL;
                handler.sendMessage(message);
            }
        });
    }
}
