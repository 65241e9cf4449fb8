/* Stand-in for RongCloud IM 2.x's ConversationProviderTag (not served): where a conversation type's portrait shows (1 left, 3 none). */
package io.rong.imkit.model;

public class ConversationProviderTag {
    public static final int PORTRAIT_LEFT = 1;
    public static final int PORTRAIT_NONE = 3;

    private final int portraitPosition;

    public ConversationProviderTag(int portraitPosition) {
        this.portraitPosition = portraitPosition;
    }

    public int portraitPosition() {
        return portraitPosition;
    }
}
