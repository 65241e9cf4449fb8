/*
 * Renders friend-request notifications in a chat. newView builds a bare centred TextView, and the
 * chat row (bindView) and the conversation summary (getContentSummary) both show the
 * notification's message text, or an empty string when it has none.
 */
package com.seal.provide;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.message.ContactNotificationMessage;

/** Shows a friend-request (contact) notification in a chat as one centred line of text. */
@ProviderTag(messageContent = ContactNotificationMessage.class, showPortrait = false, centerInHorizontal = true, showProgress = false, showSummaryWithName = false)
public class ContactNotificationMessageProvider extends IContainerItemProvider.MessageProvider<ContactNotificationMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        // The view is built in code with no layout resource, and bindView casts it back to
        // TextView, so the two must stay in step.
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        // The unit is scaled pixels (sp), the TextView default.
        textView.setTextSize(12);
        return textView;
    }

    @Override
    public void bindView(View view, int position, ContactNotificationMessage content, UIMessage message) {
        ((TextView) view).setText(text(content));
    }

    @Override
    public Spannable getContentSummary(ContactNotificationMessage content) {
        return new SpannableString(text(content));
    }

    /**
     * Tapping the line does nothing.
     */
    @Override
    public void onItemClick(View view, int position, ContactNotificationMessage content, UIMessage message) {
    }

    private static String text(ContactNotificationMessage content) {
        // A null notification or null message gives an empty string, so setText and
        // SpannableString never receive null.
        if (content == null || content.getMessage() == null) {
            return "";
        }
        return content.getMessage();
    }
}
