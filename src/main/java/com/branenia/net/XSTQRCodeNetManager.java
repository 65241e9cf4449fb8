/*
 * Calls the /scancode endpoints for one babyId: adding, listing and deleting scanned codes,
 * reading and setting the linked contacts, and switching the code on or off. Methods taking plain
 * arguments pack them into a HashMap body or splice them into the path. The raw response string
 * goes to the caller's Handler tagged with that method's what constant. Nothing is parsed here, so
 * callers decode the string themselves. One lazily created instance is shared.
 */
package com.branenia.net;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XSTQRCodeNetManager {

    private static final String TAG = "XSTQRCodeNetManager";

    public static XSTQRCodeNetManager mXSTQRCodeNetManager;

    private XSTQRCodeNetManager() {
    }

    /**
     * The first null check avoids taking the lock on later calls; the second check, under the
     * lock, stops a thread that was waiting from replacing an instance that another thread has
     * just created.
     */
    public static XSTQRCodeNetManager getInstance() {
        if (mXSTQRCodeNetManager == null) {
            synchronized (XSTQRCodeNetManager.class) {
                if (mXSTQRCodeNetManager == null)
                    mXSTQRCodeNetManager = new XSTQRCodeNetManager();
            }
        }
        return mXSTQRCodeNetManager;
    }

    /**
     * 添加自马
     * <p/>
     * /scancode/add
     *
     * @param babyId
     * @param scancode
     * @param handler
     */
    public static final int CODE_ZIMA_ADD = 20996;

    public synchronized void addZiMaCode(String babyId, String scancode, final Handler handler) {

        // The body is rebuilt from the two arguments, so babyId "5" and scancode "abc" are posted
        // as {babyId=5, scancode=abc}.
        Map<String, Object> map = new HashMap<>();
        map.put("babyId", babyId);
        map.put("scancode", scancode);

        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/scancode/add", map, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                Log.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = CODE_ZIMA_ADD;
                handler.sendMessage(message);
            }
        });
    }


    /**
     * 获取自马列表
     * <p/>
     * /scancode/{babyId}/list
     *
     * @param handler
     */
    public static final int CODE_ZIMA_LIST = 20997;

    public synchronized void getZiMaList(String babyId, final Handler handler) {
        // babyId goes into the path, for example "5" gives base + "/scancode/5/list".
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/scancode/" + babyId + "/list", new HttpRequestBack() {
            @Override
            public void back(String obj) {
                Log.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = CODE_ZIMA_LIST;
                handler.sendMessage(message);
            }
        });
    }


    /**
     * /scancode/{id}/delete
     * 删除自马
     *
     * @param id
     * @param handler
     */
    public static final int CODE_ZIMA_DEL = 20998;

    public synchronized void delZiMaCode(String id, final Handler handler) {
        // Deletion is sent as a GET with the id in the path, e.g. id "9" gives base +
        // "/scancode/9/delete", so there is no body.
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/scancode/" + id + "/delete", new HttpRequestBack() {
            @Override
            public void back(String obj) {
                Log.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = CODE_ZIMA_DEL;
                handler.sendMessage(message);
            }
        });
    }


    /**
     * /scancode/getQrCodeLinkMan
     * 获取联系人
     *
     * @param groupId
     * @param babyId
     * @param handler
     */
    public static final int CODE_CONTACT = 21001;

    public synchronized void getCodeLinkMan(String groupId, String babyId, final Handler handler) {

        Map<String, Object> map = new HashMap<>();
        map.put("groupId", groupId);
        // Both ids are sent in the POST body rather than in the path, unlike getZiMaList.
        map.put("babyId", babyId);

        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/scancode/getQrCodeLinkMan", map, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                Log.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = CODE_CONTACT;
                handler.sendMessage(message);

            }
        });
    }


    /**
     * 设置联系人
     *
     * @param groupId
     * @param babyId
     * @param userIds
     * @param handler
     */
    public static final int CODE_CONTACTSET = 21000;

    public synchronized void setCodeLinkMan(String groupId, String babyId, List<String> userIds, final Handler handler) {

        Map<String, Object> map = new HashMap<>();
        map.put("groupId", groupId);
        map.put("babyId", babyId);
        // The list is stored in the map as a single value, so the body carries userIds as a list
        // alongside the two ids.
        map.put("userIds", userIds);


        // fastjson serialises the whole map, userIds included, so the exact body can be checked in
        // the debug log before the request goes out.
        LogUtils.d(TAG, "setCodeLinkMan" + JSON.toJSONString(map));

        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/scancode/setQrCodeLinkMan", map, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = CODE_CONTACTSET;
                // Like every method here, this forwards the reply through the caller's Handler,
                // which must not be null.
                handler.sendMessage(message);

            }
        });
    }


    /**
     * /scancode/setQrCodeOpen
     * 设置二维码开关
     *
     * @param babyId
     * @param openState
     * @param handler
     */
    public static final int CODE_SETOPEN = 21008;

    public synchronized void setQrCodeOpen(String babyId, String openState, final Handler handler) {

        Map<String, Object> map = new HashMap<>();
        map.put("babyId", babyId);
        // openState is sent under the key isOpen, not openState, and is passed through as given
        // without any check.
        map.put("isOpen", openState);

        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/scancode/setQrCodeOpen", map, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.d(TAG, obj);
                Message message = new Message();
                message.obj = obj;
                message.what = CODE_SETOPEN;
                handler.sendMessage(message);

            }
        });
    }
}
