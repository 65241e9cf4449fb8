/*
 * Stand-in for RongCloud IM 2.x's chat screen (not served): a plain view built in code, the
 * conversation's messages (drawn by a registered provider for their type, else as one line of text)
 * above an input box and a send button. Sending passes the message through the app's send listener
 * (onSend, then onSent with null on success or an error code) into the in-memory RongIMClient, which
 * updates the conversation list. Location sharing is not rebuilt.
 */
package io.rong.imkit.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment {
    private Conversation.ConversationType type;
    private String targetId;
    private final List<Message> messages = new ArrayList<>();
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Message getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).getMessageId();
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public View getView(int position, View convertView, ViewGroup parent) {
            Message m = getItem(position);
            MessageContent content = m.getContent();
            IContainerItemProvider.MessageProvider provider = RongIM.getInstance().getMessageTemplate(content.getClass());
            if (provider != null) {
                View v = provider.newView(parent.getContext(), parent);
                provider.bindView(v, position, content, UIMessage.obtain(m));
                return v;
            }
            TextView tv = new TextView(parent.getContext());
            tv.setPadding(24, 12, 24, 12);
            tv.setText(content.getSummary());
            return tv;
        }
    };
    private final RongIMClient.OnChangedListener onChanged = new RongIMClient.OnChangedListener() {
        @Override
        public void onChanged() {
            reload();
        }
    };

    public void setUri(Uri uri) {
        type = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        targetId = uri.getQueryParameter("targetId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(getContext());
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(getContext());
        final EditText input = new EditText(getContext());
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getContext());
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (!TextUtils.isEmpty(text) && send(text)) {
                    input.setText("");
                }
            }
        });
        bar.addView(send);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RongIMClient.getInstance().addOnChangedListener(onChanged);
        reload();
        return root;
    }

    @Override
    public void onDestroyView() {
        RongIMClient.getInstance().removeOnChangedListener(onChanged);
        super.onDestroyView();
    }

    private void reload() {
        messages.clear();
        messages.addAll(RongIMClient.getInstance().getMessages(type, targetId));
        adapter.notifyDataSetChanged();
    }

    /** Sends a text message; false when the send listener dropped it or it could not be sent. */
    private boolean send(String text) {
        Message message = Message.obtain(targetId, type, TextMessage.obtain(text));
        RongIM.OnSendMessageListener listener = RongContext.getInstance().getOnSendMessageListener();
        if (listener != null) {
            message = listener.onSend(message);
            if (message == null) {
                return false;
            }
        }
        // The message is stored at once and onSent follows in the same call, whereas the RongCloud
        // kit sends asynchronously. NOT_CONNECTED is the only error reported because a missing
        // connection is the only way sendMessage fails here.
        boolean sent = RongIMClient.getInstance().sendMessage(message);
        if (listener != null) {
            listener.onSent(message, sent ? null : RongIM.SentMessageErrorCode.NOT_CONNECTED);
        }
        return sent;
    }

    /** The back key is not used by this screen. */
    public boolean onBackPressed() {
        return false;
    }

    public boolean isLocationSharing() {
        return false;
    }

    public void showQuitLocationSharingDialog(Activity activity) {
    }
}
