/*
 * Shows a message list built from maps holding title, content and updateTime. Each view inflates
 * messages_item once and caches its three text views in a tag. getItem and getItemId return fixed
 * values (null and 0), so click handling must read items from the list by position.
 */
package com.branenia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branenia.R;
import com.branenia.utils.TimeUtils;
import com.branenia.utils.Utils;

import java.util.List;
import java.util.Map;

public class MessagesAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String,Object>> list;

    public MessagesAdapter(Context context,  List<Map<String,Object>> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of failing.
        return (list == null ? 0 : list.size());
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.messages_item, null);
            viewHolder.text_title = (TextView) convertView.findViewById(R.id.text_title);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_code = (TextView) convertView.findViewById(R.id.tv_code);
            convertView.setTag(viewHolder);
        }
        Map<String, Object> item = list.get(position);
        // When the map is reported empty nothing is set, so a reused view keeps the previous
        // message's text.
        if (!Utils.isNullOrEmpty(item)) {
            String title = (String) item.get("title");
            viewHolder.text_title.setText(title);

            viewHolder.tv_code.setText((CharSequence) item.get("content"));
            // updateTime must be a numeric string that fits a long; null or other text makes
            // Long.valueOf throw NumberFormatException.
            Long createTime = Long.valueOf((String) item.get("updateTime"));

            viewHolder.tv_time.setText(TimeUtils.longToData(createTime));
        }

        return convertView;
    }

    static class ViewHolder {
        TextView text_title,  tv_time, tv_code;
    }
}
