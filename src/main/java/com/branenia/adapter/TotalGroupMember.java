/*
 * Lists a group's members, one row per map, with the picture URL under icon and the text under
 * nickName. Unlike FollowHeZuoAdapter, the constructor takes the data first and the context
 * second. setData swaps the list and redraws, and recycled rows are rebound in place.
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

import java.util.List;
import java.util.Map;

/**
 * All members of a group (TotalMemberActivity's list): picture ("icon") and "nickName" per row.
 */
public class TotalGroupMember extends BaseAdapter {

    private List<Map<String, Object>> data;
    private Context context;

    public TotalGroupMember(List<Map<String, Object>> data, Context context) {
        this.data = data;
        this.context = context;
    }

    public void setData(List<Map<String, Object>> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields no rows rather than an exception.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(context, R.layout.item_total_group_member, null);
        }
        Map<String, Object> map = data.get(position);
        // R.drawable.default_icon is passed with the URL as this row's default image; both casts
        // throw ClassCastException on a non-String value.
        Utils.DisplayImage((String) map.get("icon"), R.drawable.default_icon, (ImageView) view.findViewById(R.id.img_icon));
        ((TextView) view.findViewById(R.id.tv_name)).setText((String) map.get("nickName"));
        return view;
    }
}
