/* Stand-in for RongCloud IM 2.x's RongContext (not served): the kit's context, the send listener and the list's display settings. */
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

import io.rong.imkit.model.ConversationProviderTag;

public class RongContext extends ContextWrapper {
    private static RongContext instance;

    private RongIM.OnSendMessageListener onSendMessageListener;

    private RongContext(Context base) {
        super(base);
    }

    static void init(Context context) {
        if (instance == null) {
            instance = new RongContext(context);
        }
    }

    public static RongContext getInstance() {
        return instance;
    }

    public void setOnSendMessageListener(RongIM.OnSendMessageListener listener) {
        onSendMessageListener = listener;
    }

    public RongIM.OnSendMessageListener getOnSendMessageListener() {
        return onSendMessageListener;
    }

    /** Every conversation type shows its portrait on the left. */
    public ConversationProviderTag getConversationProviderTag(String conversationType) {
        return new ConversationProviderTag(ConversationProviderTag.PORTRAIT_LEFT);
    }
}
