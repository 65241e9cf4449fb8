/* Stand-in for RongCloud IM 2.x's ContactNotificationMessage (not served): a friend-request notice (operation "Request" and the like). */
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * RongCloud itself tags contact notices RC:ContactNtf, not this object name.
 */
@MessageTag("im:contact")
public class ContactNotificationMessage extends MessageContent {
    private final String operation;
    private final String sourceUserId;
    private final String targetUserId;
    private final String message;

    private ContactNotificationMessage(String operation, String sourceUserId, String targetUserId, String message) {
        this.operation = operation;
        this.sourceUserId = sourceUserId;
        this.targetUserId = targetUserId;
        this.message = message;
    }

    public static ContactNotificationMessage obtain(String operation, String sourceUserId, String targetUserId, String message) {
        return new ContactNotificationMessage(operation, sourceUserId, targetUserId, message);
    }

    public String getOperation() {
        return operation;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String getSummary() {
        return message == null ? "" : message;
    }
}
