/*
 * Extends the RongCloud sub-conversation adapter only to change how unread messages are flagged.
 * Discussion conversations are switched to remind-only before the base class binds the row, and
 * view creation is passed straight through.
 */
package com.branenia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.SubConversationListAdapter;
import io.rong.imlib.model.Conversation;

public class SubConversationListAdapterEx extends SubConversationListAdapter {


    public SubConversationListAdapterEx(Context context) {
        super(context);
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        View result = super.newView(context, position, group);
        return result;

    }

    @Override
    protected void bindView(View v, int position, UIConversation data) {

            // This is set before super.bindView runs, so the base binding sees the changed unread
            // type.
            if (data.getConversationType().equals(Conversation.ConversationType.DISCUSSION))
                data.setUnreadType(UIConversation.UnreadRemindType.REMIND_ONLY);

        super.bindView(v, position, data);

    }
}
