/*
 * Both helpers hand a pin or mute choice for one conversation to the RongIM client, which applies
 * it asynchronously. Missing input makes them return without calling the client. A client error
 * shows a short failure toast, while success does nothing. Callers get no result back and can't
 * tell whether the change worked.
 */
package com.branenia.rongim;

import android.content.Context;
import android.text.TextUtils;

import com.branenia.utils.ToastUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/** Chat settings of one conversation: pinned to the top, muted. */
public class OperationRong {

    /** Pins (state true) or unpins the conversation. */
    public static void setConversationTop(final Context context, Conversation.ConversationType conversationType, String targetId, boolean state) {
        // Missing input returns before the client is called, and the user sees no toast.
        if (context == null || conversationType == null || TextUtils.isEmpty(targetId)) {
            return;
        }
        // The method returns at once; the outcome reaches only this callback.
        RongIM.getInstance().setConversationToTop(conversationType, targetId, state, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                ToastUtil.shortToast(context, "设置失败");
            }
        });
    }

    /** Mutes (state true: do not disturb) or unmutes the conversation's notifications. */
    public static void setConverstionNotif(final Context context, Conversation.ConversationType conversationType, String targetId, boolean state) {
        if (context == null || conversationType == null || TextUtils.isEmpty(targetId)) {
            return;
        }
        Conversation.ConversationNotificationStatus status = state
                ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB
                : Conversation.ConversationNotificationStatus.NOTIFY;
        // Same checks and callback handling as setConversationTop, so a failure of either setting
        // shows the same generic toast.
        RongIM.getInstance().setConversationNotificationStatus(conversationType, targetId, status,
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus result) {
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        ToastUtil.shortToast(context, "设置失败");
                    }
                });
    }
}
