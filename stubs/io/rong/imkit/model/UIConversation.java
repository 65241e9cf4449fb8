/* Stand-in for RongCloud IM 2.x's UIConversation (not served): a conversation as the list shows it, with the cached user or group info. */
package io.rong.imkit.model;

import android.net.Uri;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public class UIConversation {
    public enum UnreadRemindType {
        NO_REMIND, REMIND_ONLY, REMIND_WITH_COUNTING
    }

    private final Conversation conversation;
    private String title;
    private Uri iconUrl;
    private UnreadRemindType unreadType = UnreadRemindType.REMIND_WITH_COUNTING;

    private UIConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public static UIConversation obtain(Conversation conversation, boolean gathered) {
        // The gathered flag is ignored in this stub, so the row always stands for this one
        // conversation.
        UIConversation ui = new UIConversation(conversation);
        String id = conversation.getTargetId();
        if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
            Group g = RongIM.getInstance().getGroupInfo(id);
            if (g != null) {
                ui.title = g.getName();
                ui.iconUrl = g.getPortraitUri();
            }
        } else {
            UserInfo u = RongIM.getInstance().getUserInfo(id);
            if (u != null) {
                ui.title = u.getName();
                ui.iconUrl = u.getPortraitUri();
            }
        }
        if (ui.title == null) {
            ui.title = conversation.getConversationTitle() != null ? conversation.getConversationTitle() : id;
        }
        return ui;
    }

    public Conversation.ConversationType getConversationType() {
        return conversation.getConversationType();
    }

    public String getConversationTargetId() {
        return conversation.getTargetId();
    }

    public String getUIConversationTitle() {
        return title;
    }

    public Uri getIconUrl() {
        return iconUrl;
    }

    public String getConversationContent() {
        return conversation.getLatestMessage() == null ? "" : conversation.getLatestMessage().getSummary();
    }

    public long getUIConversationTime() {
        return conversation.getSentTime();
    }

    public int getUnReadMessageCount() {
        return conversation.getUnreadMessageCount();
    }

    /** Whether someone mentioned the user: mentions need an IM server, so never. */
    public boolean getMentionedFlag() {
        return false;
    }

    public UnreadRemindType getUnReadType() {
        return unreadType;
    }

    public void setUnreadType(UnreadRemindType unreadType) {
        this.unreadType = unreadType;
    }

    public boolean isTop() {
        return conversation.isTop();
    }
}
