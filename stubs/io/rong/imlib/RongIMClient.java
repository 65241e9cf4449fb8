/*
 * Stand-in for RongCloud IM 2.x's RongIMClient (no registry serves the SDK, and its cloud can't be
 * reached). A small working replacement: connect() accepts the token that the app's server gives at
 * login (the connected user id is that token), and conversations and messages are kept in memory.
 * Callbacks arrive on the main thread, after the call returns.
 */
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.typingmessage.TypingStatus;

public class RongIMClient {
    public enum ErrorCode {
        PARAMETER_ERROR, NOT_CONNECTED, NOT_IN_DISCUSSION, NOT_IN_GROUP
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode e);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT, TOKEN_INCORRECT
        }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface TypingStatusListener {
        void onTypingStatusChanged(Conversation.ConversationType type, String targetId, Collection<TypingStatus> typingStatusSet);
    }

    /** Told whenever a conversation or its messages change; the kit's screens use it to refresh. */
    public interface OnChangedListener {
        void onChanged();
    }

    private static final RongIMClient INSTANCE = new RongIMClient();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final Map<String, List<Message>> messages = new LinkedHashMap<>();
    private final List<OnChangedListener> changedListeners = new CopyOnWriteArrayList<>();
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private ConnectionStatusListener connectionStatusListener;
    private OnReceiveMessageListener receiveMessageListener;
    private TypingStatusListener typingStatusListener;
    private String currentUserId;
    private String quietHoursStart;
    private int quietHoursSpanMinutes;
    private int nextMessageId = 1;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        INSTANCE.connectionStatusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        // The listener is only kept and is never called. No message arrives from others here,
        // whereas the SDK calls it for each incoming message.
        INSTANCE.receiveMessageListener = listener;
    }

    public static void setTypingStatusListener(TypingStatusListener listener) {
        // The listener is only kept and is never called. No typing status ever arrives here,
        // whereas the SDK reports the other side's typing state through it.
        INSTANCE.typingStatusListener = listener;
    }

    private void post(Runnable r) {
        main.post(r);
    }

    private void setStatus(final ConnectionStatusListener.ConnectionStatus s) {
        status = s;
        post(new Runnable() {
            @Override
            public void run() {
                if (connectionStatusListener != null) {
                    connectionStatusListener.onChanged(s);
                }
            }
        });
    }

    public void connect(final String token, final ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onTokenIncorrect();
                    }
                }
            });
            return;
        }
        currentUserId = token;
        // Status jumps straight to CONNECTED without any CONNECTING step or server round trip.
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    // onSuccess receives the token here, whereas the RongCloud SDK passes the
                    // connected user's id.
                    callback.onSuccess(token);
                }
            }
        });
    }

    public void logout() {
        currentUserId = null;
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + "/" + targetId;
    }

    private synchronized Conversation obtain(Conversation.ConversationType type, String targetId) {
        String k = key(type, targetId);
        Conversation c = conversations.get(k);
        if (c == null) {
            c = new Conversation(type, targetId);
            conversations.put(k, c);
            messages.put(k, new ArrayList<Message>());
        }
        return c;
    }

    private <T> void answer(final ResultCallback<T> callback, final T value) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(value);
            }
        });
    }

    private void changed() {
        post(new Runnable() {
            @Override
            public void run() {
                for (OnChangedListener l : changedListeners) {
                    l.onChanged();
                }
            }
        });
    }

    public void addOnChangedListener(OnChangedListener l) {
        changedListeners.add(l);
    }

    public void removeOnChangedListener(OnChangedListener l) {
        changedListeners.remove(l);
    }

    /** Conversations with a message or pinned to the top: pinned first, then the newest first. */
    public synchronized List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>();
        for (Conversation c : conversations.values()) {
            if (c.getLatestMessage() != null || c.isTop()) {
                list.add(c);
            }
        }
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                if (a.isTop() != b.isTop()) {
                    return a.isTop() ? -1 : 1;
                }
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        return list;
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback) {
        answer(callback, getConversationList());
    }

    public synchronized void getConversation(Conversation.ConversationType type, String targetId, ResultCallback<Conversation> callback) {
        answer(callback, conversations.get(key(type, targetId)));
    }

    /** Names a conversation (the title it was opened with). */
    public void setConversationTitle(Conversation.ConversationType type, String targetId, String title) {
        if (title != null) {
            obtain(type, targetId).setConversationTitle(title);
        }
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        answer(callback, obtain(type, targetId).getNotificationStatus());
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus notificationStatus,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        obtain(type, targetId).setNotificationStatus(notificationStatus);
        changed();
        answer(callback, notificationStatus);
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean top, final ResultCallback<Boolean> callback) {
        if (TextUtils.isEmpty(targetId)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(ErrorCode.PARAMETER_ERROR);
                    }
                }
            });
            return;
        }
        obtain(type, targetId).setTop(top);
        changed();
        answer(callback, true);
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId, ResultCallback<Integer> callback) {
        Conversation c;
        synchronized (this) {
            c = conversations.get(key(type, targetId));
        }
        answer(callback, c == null ? 0 : c.getUnreadMessageCount());
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        synchronized (this) {
            String k = key(type, targetId);
            if (messages.containsKey(k)) {
                messages.get(k).clear();
                Conversation c = conversations.get(k);
                c.setLatestMessage(null);
                c.setUnreadMessageCount(0);
            }
        }
        changed();
        answer(callback, true);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean removed;
        synchronized (this) {
            String k = key(type, targetId);
            removed = conversations.remove(k) != null;
            messages.remove(k);
        }
        changed();
        answer(callback, removed);
    }

    /** The messages of a conversation, oldest first. */
    public synchronized List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = messages.get(key(type, targetId));
        return list == null ? new ArrayList<Message>() : new ArrayList<>(list);
    }

    /** Stores a message that the current user sent; false when not connected. */
    public boolean sendMessage(Message message) {
        if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            return false;
        }
        message.setSenderUserId(currentUserId);
        store(message);
        return true;
    }

    private void store(Message message) {
        synchronized (this) {
            message.setMessageId(nextMessageId++);
            if (message.getSentTime() == 0) {
                message.setSentTime(System.currentTimeMillis());
            }
            Conversation c = obtain(message.getConversationType(), message.getTargetId());
            messages.get(key(message.getConversationType(), message.getTargetId())).add(message);
            c.setLatestMessage(message.getContent());
            c.setSentTime(message.getSentTime());
        }
        changed();
    }

    /** Quiet hours: notifications are held from start (HH:mm:ss) for spanMinutes. */
    public void setNotificationQuietHours(String start, int spanMinutes, final OperationCallback callback) {
        // Both values are only stored and nothing here reads them back, so no notification is ever
        // held. In the SDK these quiet hours mute notifications.
        quietHoursStart = start;
        quietHoursSpanMinutes = spanMinutes;
        done(callback);
    }

    public void removeNotificationQuietHours(OperationCallback callback) {
        quietHoursStart = null;
        quietHoursSpanMinutes = 0;
        done(callback);
    }

    private void done(final OperationCallback callback) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }
}
