package com.seal;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.branenia.broadcast.BroadcastManager;
import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.fastjson.MyJSON;

import java.util.List;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ContactNotificationMessage;

/**
 * The chat side of the app, set up in XSTApplication after RongIM.init: it counts incoming friend
 * requests (newFriendCount, announced by the "update_red_dot" broadcast) and loads the names and
 * pictures chat shows for users and group members from the app server.
 */
public class XstAppContext implements RongIMClient.OnReceiveMessageListener {

    private static XstAppContext instance;

    /** Friend requests not yet seen; NewFriendActivity resets it. */
    public int newFriendCount;

    private XstAppContext() {
    }

    public static void init(Context context) {
        if (instance == null) {
            synchronized (XstAppContext.class) {
                if (instance == null) {
                    instance = new XstAppContext();
                    RongIM.setOnReceiveMessageListener(instance);
                }
            }
        }
    }

    public static XstAppContext getInstance() {
        return instance;
    }

    @Override
    public boolean onReceived(Message message, int left) {
        if (message != null && message.getContent() instanceof ContactNotificationMessage) {
            ContactNotificationMessage contact = (ContactNotificationMessage) message.getContent();
            if ("Request".equals(contact.getOperation())) {
                newFriendCount++;
                BroadcastManager.getInstance().sendBroadcast("update_red_dot");
            }
        }
        return false;
    }

    /** Loads the user (/users/{id}) and refreshes the name and picture chat shows for them. */
    public void getUserInfo(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/users/" + userId, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                Map<String, Object> result = MyJSON.parseObject(obj);
                if (result != null && result.get("data") instanceof Map) {
                    Map<String, Object> user = (Map<String, Object>) result.get("data");
                    refresh(user, "tag", "icon");
                }
            }
        });
    }

    /** Loads the members of a group (/groups/{id}/members/) and refreshes each one's name and picture. */
    public void getGroupMemberInfo(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/groups/" + groupId + "/members/", new HttpRequestBack() {
            @Override
            public void back(String obj) {
                Map<String, Object> result = MyJSON.parseObject(obj);
                if (result != null && result.get("data") instanceof List) {
                    for (Object member : (List<Object>) result.get("data")) {
                        if (member instanceof Map) {
                            refresh((Map<String, Object>) member, "friendTag", "logo");
                        }
                    }
                }
            }
        });
    }

    /** The friend tag is shown when set, else the nickname, as ConversationActivity does. */
    private void refresh(Map<String, Object> user, String tagKey, String iconKey) {
        String userId = user.get("userId") == null ? null : String.valueOf(user.get("userId"));
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        String tag = (String) user.get(tagKey);
        String name = TextUtils.isEmpty(tag) ? (String) user.get("nickName") : tag;
        String icon = (String) user.get(iconKey);
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(userId, name, TextUtils.isEmpty(icon) ? null : Uri.parse(icon)));
    }
}
