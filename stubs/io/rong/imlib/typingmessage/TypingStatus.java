/* Stand-in for RongCloud IM 2.x's TypingStatus (not served): who is typing what kind of message. */
package io.rong.imlib.typingmessage;

public class TypingStatus {
    private final String userId;
    private final String typingContentType;

    public TypingStatus(String userId, String typingContentType) {
        this.userId = userId;
        this.typingContentType = typingContentType;
    }

    /** The MessageTag value of the message being typed. */
    public String getTypingContentType() {
        return typingContentType;
    }
}
