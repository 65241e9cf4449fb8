/* Stand-in for RongCloud IM 2.x's SearchConversationResult (not served): a conversation that matched a search. */
package io.rong.imlib.model;

public class SearchConversationResult {
    private final Conversation conversation;

    public SearchConversationResult(Conversation conversation) {
        this.conversation = conversation;
    }

    public Conversation getConversation() {
        return conversation;
    }
}
