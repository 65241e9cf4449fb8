/*
 * Shows emergency contacts in a ListView, with one row per map in the list. setData replaces the
 * list and asks for a redraw. getCount sizes the list from it. getView fills each row's name and
 * number views from the map keys "relationName" and "phone". Recycled rows carry a ViewHolder in
 * their tag, so the views are looked up by id only once per inflated row.
 */
package com.branenia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branenia.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SosContactAdapter extends BaseAdapter {

    private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
    private Context context;

    public SosContactAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the caller's list itself rather than a copy. Changes made to it later appear after
     * the next notifyDataSetChanged. A null list makes getCount return 0, so no rows are drawn.
     */
    public void setData(List<Map<String, Object>> list) {
        mData = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mData == null) {
            return 0;
        }
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh row is inflated only when no recycled view is offered. Its holder is stored in
        // the tag here, and the else branch relies on that tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_soscontact, null);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Map<String, Object> data = mData.get(position);
        String relationName = (String) data.get("relationName");
        String phone = (String) data.get("phone");
        viewHolder.tv_name.setText(relationName);
        viewHolder.tv_number.setText(phone);
        return convertView;
    }

    class ViewHolder {
        TextView tv_name, tv_number;
    }
}
