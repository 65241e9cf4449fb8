/* Stand-in for RongCloud IM 2.x's TextMessage (not served). */
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * RongCloud itself tags text messages RC:TxtMsg, not this name.
 */
@MessageTag("im:text")
public class TextMessage extends MessageContent {
    private final String content;

    private TextMessage(String content) {
        this.content = content;
    }

    public static TextMessage obtain(String content) {
        return new TextMessage(content);
    }

    public String getContent() {
        return content;
    }

    @Override
    public String getSummary() {
        return content;
    }
}
