/*
 * Removes members from a chat group and deletes groups through HttpClient, turning each reply into
 * a success or failure code before notifying the caller's Handler. Both callbacks read the reply
 * through parse, which uses Gson to build a CommonBean, and count only a bean whose code is 200 as
 * success. An unreadable reply therefore counts as failure. Either way, the raw reply String stays
 * in msg.obj, so the handler can still show the server's own message.
 */
package com.branenia.net;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branenia.bean.CommonBean;
import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XSTWChatNetManager {

    private XSTWChatNetManager() {
    }

    /**
     * Created on first use. getInstance checks it again inside the class lock so that concurrent
     * first calls still yield one instance.
     */
    public static XSTWChatNetManager mXSTWChatNetManager = null;

    private String TAG = "XSTWChatNetManager";

    public static XSTWChatNetManager getInstance() {
        if (mXSTWChatNetManager == null) {
            synchronized (XSTWChatNetManager.class) {
                if (mXSTWChatNetManager == null) {
                    mXSTWChatNetManager = new XSTWChatNetManager();
                }
            }
        }
        return mXSTWChatNetManager;
    }


    public synchronized void membersDelete(String groupId, List<String> userIds, final Handler handler) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The group id travels in the path, and the list of user ids goes in the body under
        // "userIds".
        params.put("userIds", userIds);
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/groups/" + groupId + "/members/delete", params, new HttpRequestBack() {
            @Override
            public void back(String s) {
                LogUtils.d(TAG, "--membersDelete-==" + s);
                Message message = new Message();
                message.obj = s;
                // For example, a reply of {"code":200} sends 101, while {"code":500} or text that
                // is not JSON sends 102.
                CommonBean bean = parse(s);
                // 101: members removed, 102: removal failed
                if (bean != null && bean.getCode() == 200) {
                    message.what = 101;
                } else {
                    message.what = 102;
                }

                message.obj = s;
                handler.sendMessage(message);
            }
        });
    }


    public synchronized void groupDelete(String groupId, final Handler handler) {
        // Null is passed for the parameters, so the group is identified only by the id in the
        // path.
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/groups/" + groupId + "/delete", null, new HttpRequestBack() {
            @Override
            public void back(String s) {
                LogUtils.d(TAG, "--groupDelete-==" + s);
                Message message = new Message();
                message.obj = s;
                CommonBean bean = parse(s);
                // 103: group deleted, 104: deletion failed
                if (bean != null && bean.getCode() == 200) {
                    message.what = 103;
                } else {
                    message.what = 104;
                }
                handler.sendMessage(message);
            }
        });
    }

    /**
     * The reply as a CommonBean. A reply that is not valid JSON, or a null or empty one, gives
     * null, which the callers report as a failure.
     */
    private CommonBean parse(String s) {
        try {
            // The anonymous TypeToken subclass records CommonBean as the target type. Gson signals
            // malformed input with JsonSyntaxException, a RuntimeException, which the catch below
            // turns into null.
            return new Gson().fromJson(s, new TypeToken<CommonBean>() {
            }.getType());
        } catch (RuntimeException e) {
            LogUtils.d(TAG, "--parse error-==" + e);
            return null;
        }
    }
}
