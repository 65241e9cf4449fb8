/* Stand-in for RongCloud IM 2.x's ConversationListAdapter (not served): the conversation list's rows; by default one line of title and last message. */
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.model.UIConversation;

public class ConversationListAdapter extends BaseAdapter {
    private final Context context;
    private final List<UIConversation> items = new ArrayList<>();

    public ConversationListAdapter(Context context) {
        this.context = context;
    }

    /** Replaces the rows. */
    public void setItems(List<UIConversation> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public UIConversation getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newView(context, position, parent);
        bindView(view, position, getItem(position));
        return view;
    }

    protected View newView(Context context, int position, ViewGroup group) {
        TextView tv = new TextView(context);
        tv.setPadding(24, 24, 24, 24);
        return tv;
    }

    protected void bindView(View v, int position, UIConversation data) {
        if (v instanceof TextView) {
            ((TextView) v).setText(data.getUIConversationTitle() + "\n" + data.getConversationContent());
        }
    }

    protected <T extends View> T findViewById(View view, int id) {
        return (T) view.findViewById(id);
    }
}
