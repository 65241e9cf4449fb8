/*
 * Stand-in for RongCloud IM 2.x's UI kit entry point RongIM (not served). It passes the
 * conversation calls to the in-memory RongIMClient, keeps the user and group info the app hands it,
 * and opens a conversation through the app's own ConversationActivity (a "rong://<package>/conversation/<type>"
 * VIEW intent, as the manifest declares).
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CSCustomServiceInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public enum SentMessageErrorCode {
        NOT_CONNECTED, NOT_IN_DISCUSSION, NOT_IN_GROUP
    }

    public interface OnSendMessageListener {
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    public interface RequestPermissionsListener {
        void onPermissionRequest(String[] permissions, int requestCode);
    }

    public interface IGroupMemberCallback {
        void onGetGroupMembersResult(List<UserInfo> members);
    }

    public interface IGroupMembersProvider {
        void getGroupMembers(String groupId, IGroupMemberCallback callback);
    }

    private static final RongIM INSTANCE = new RongIM();

    private final Map<String, UserInfo> users = new HashMap<>();
    private final Map<String, Group> groups = new HashMap<>();
    private final List<IContainerItemProvider.MessageProvider<?>> templates = new ArrayList<>();
    private Context context;
    private IGroupMembersProvider groupMembersProvider;
    private RequestPermissionsListener requestPermissionsListener;

    /**
     * Only keeps the application context and creates RongContext, while the real kit's init also
     * initialises the IM client with the app's key.
     */
    public static void init(Context context) {
        INSTANCE.context = context.getApplicationContext();
        RongContext.init(INSTANCE.context);
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.getInstance().connect(token, callback);
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        INSTANCE.templates.add(provider);
    }

    /** The registered provider whose ProviderTag names this content type, or null. */
    public IContainerItemProvider.MessageProvider<?> getMessageTemplate(Class<?> contentType) {
        for (IContainerItemProvider.MessageProvider<?> p : templates) {
            ProviderTag tag = p.getClass().getAnnotation(ProviderTag.class);
            if (tag != null && tag.messageContent() == contentType) {
                return p;
            }
        }
        return null;
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public RongIMClient getRongIMClient() {
        return RongIMClient.getInstance();
    }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return RongIMClient.getInstance().getCurrentConnectionStatus();
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    public void refreshUserInfoCache(UserInfo user) {
        if (user != null) {
            users.put(user.getUserId(), user);
        }
    }

    public void refreshGroupInfoCache(Group group) {
        if (group != null) {
            groups.put(group.getId(), group);
        }
    }

    /** The cached info of a user, or null. */
    public UserInfo getUserInfo(String userId) {
        return users.get(userId);
    }

    /** The cached info of a group, or null. */
    public Group getGroupInfo(String groupId) {
        return groups.get(groupId);
    }

    /**
     * The provider is only kept and nothing here asks it for members, while the real kit calls it
     * for a group's members when someone is mentioned with @.
     */
    public void setGroupMembersProvider(IGroupMembersProvider provider) {
        groupMembersProvider = provider;
    }

    /**
     * The listener is only kept and never called here, while the real kit calls it when it needs a
     * runtime permission.
     */
    public void setRequestPermissionListener(RequestPermissionsListener listener) {
        requestPermissionsListener = listener;
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        RongContext.getInstance().setOnSendMessageListener(listener);
    }

    public void clearMessages(Conversation.ConversationType type, String targetId) {
        RongIMClient.getInstance().clearMessages(type, targetId, null);
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessages(type, targetId, callback);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().removeConversation(type, targetId, callback);
    }

    public void getConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Conversation> callback) {
        RongIMClient.getInstance().getConversation(type, targetId, callback);
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        RongIMClient.getInstance().getConversationNotificationStatus(type, targetId, callback);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        RongIMClient.getInstance().setConversationNotificationStatus(type, targetId, status, callback);
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean top,
                                     RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().setConversationToTop(type, targetId, top, callback);
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Integer> callback) {
        RongIMClient.getInstance().getUnreadCount(type, targetId, callback);
    }

    /** Discussions live on the IM server: none is known here, so the answer is NOT_IN_DISCUSSION. */
    public void getDiscussion(String discussionId, RongIMClient.ResultCallback<Discussion> callback) {
        if (callback != null) {
            callback.onError(RongIMClient.ErrorCode.NOT_IN_DISCUSSION);
        }
    }

    /** Public service accounts live on the IM server: none is known here. */
    public void getPublicServiceProfile(Conversation.PublicServiceType type, String id,
                                        RongIMClient.ResultCallback<PublicServiceProfile> callback) {
        if (callback != null) {
            callback.onError(RongIMClient.ErrorCode.PARAMETER_ERROR);
        }
    }

    public void setNotificationQuietHours(String start, int spanMinutes, RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().setNotificationQuietHours(start, spanMinutes, callback);
    }

    public void removeNotificationQuietHours(RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().removeNotificationQuietHours(callback);
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    public void startGroupChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, targetId, title);
    }

    /**
     * info is ignored here, while the real kit hands it to the conversation screen as an intent
     * extra.
     */
    public void startCustomerServiceChat(Context context, String targetId, String title, CSCustomServiceInfo info) {
        startConversation(context, Conversation.ConversationType.CUSTOMER_SERVICE, targetId, title);
    }

    /** Opens the app's conversation screen for this conversation. */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        RongIMClient.getInstance().setConversationTitle(type, targetId, title);
        Uri.Builder b = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId);
        if (title != null) {
            b.appendQueryParameter("title", title);
        }
        Uri uri = b.build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
