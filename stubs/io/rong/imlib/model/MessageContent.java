/* Stand-in for RongCloud IM 2.x's MessageContent (not served): the body of a message. */
package io.rong.imlib.model;

public abstract class MessageContent {
    /** One line that stands for the content in lists and searches. */
    public abstract String getSummary();
}
