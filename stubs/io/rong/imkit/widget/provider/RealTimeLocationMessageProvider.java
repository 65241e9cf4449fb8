/*
 * Stand-in for RongCloud IM 2.x's real-time location provider (not served). Location sharing is not
 * rebuilt: it draws a location-sharing message as one line of its summary text.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

public class RealTimeLocationMessageProvider extends IContainerItemProvider.MessageProvider<MessageContent> {
    @Override
    public View newView(Context context, ViewGroup group) {
        return new TextView(context);
    }

    @Override
    public void bindView(View view, int position, MessageContent content, UIMessage message) {
        ((TextView) view).setText(content.getSummary());
    }

    @Override
    public Spannable getContentSummary(MessageContent content) {
        return new SpannableString(content.getSummary());
    }

    @Override
    public void onItemClick(View view, int position, MessageContent content, UIMessage message) {
    }
}
