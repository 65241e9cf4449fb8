/*
 * Shows conversation search results from the io.rong IM library in a ListView, one row per result.
 * Each row shows the received time, the latest message text, a title and, for group chats, an
 * icon. The list is replaced through setData, which also refreshes the view.
 */
package com.branenia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenia.R;
import com.branenia.utils.Utils;

import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.SearchConversationResult;
import io.rong.message.TextMessage;

import java.util.List;

public class SearchChatAdapter extends BaseAdapter {

    /**
     * Used to inflate each row layout.
     */
    public Context context;
    private List<SearchConversationResult> mlist;

    public SearchChatAdapter(Context context) {

        this.context = context;
    }

    public void setData(List<SearchConversationResult> mlist){
        this.mlist = mlist;
        // Refreshes at once; a null list is allowed and shows as empty.
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mlist==null?0:mlist.size();
    }

    @Override
    public Object getItem(int i) {
        // Null when no list has been set.
        return mlist==null?null:mlist.get(i);

    }

    @Override
    public long getItemId(int i) {
        return i;

    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;

        // Inflates the row and caches its four views in a tagged holder on first use; recycled
        // rows reuse that holder.
        if(view == null){

            holder = new ViewHolder();

            view = View.inflate(context, R.layout.item_searchchat,null);
            holder.imageView = (ImageView) view.findViewById(R.id.rc_left);
            holder.tv_title = (TextView) view.findViewById(R.id.rc_conversation_title);
            holder.tv_content = (TextView) view.findViewById(R.id.rc_conversation_content);
            holder.tv_time = (TextView) view.findViewById(R.id.rc_conversation_time);

            view.setTag(holder);
        } else {

            holder = (ViewHolder) view.getTag();
        }

        SearchConversationResult mSearchConversationResult = mlist.get(i);

        Conversation conversation = mSearchConversationResult.getConversation();

        // Only a TextMessage has text content to show. Any other content type shows an empty line.
        TextMessage latestMessage = conversation.getLatestMessage() instanceof TextMessage
                ? (TextMessage) conversation.getLatestMessage() : null;

        // The received time is turned into the text of its long value and handed to Utils.toMMDD
        // for formatting.
        holder.tv_time.setText(Utils.toMMDD(String.valueOf(mSearchConversationResult.getConversation().getReceivedTime())));
        holder.tv_content.setText(latestMessage != null ? latestMessage.getContent() : "");
        // Image and title are cleared first so a recycled row keeps nothing from its previous
        // result; only private and group conversations fill them again.
        holder.imageView.setImageDrawable(null);
        holder.tv_title.setText("");

        if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE) {

            // Private rows get their title from UIConversation but keep an empty image.
            UIConversation uiConversation = UIConversation.obtain(conversation, false);
            holder.tv_title.setText(uiConversation.getUIConversationTitle());

        }

        if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {

            UIConversation uiConversation = UIConversation.obtain(conversation, false);
            // Group rows also load the conversation icon from its URL into the cleared image view.
            Utils.DisplayImage(String.valueOf(uiConversation.getIconUrl()), holder.imageView);
            holder.tv_title.setText(uiConversation.getUIConversationTitle());

        }
        return view;
    }

    class ViewHolder {
        ImageView imageView;
        TextView tv_title;
        TextView tv_content;
        TextView tv_time;
    }


}
