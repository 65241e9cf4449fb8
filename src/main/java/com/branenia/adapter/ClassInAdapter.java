/*
 * Backs a baby picker. setData replaces the list and setSelectItem moves the highlight, and both
 * redraw every item. getView reuses a recycled view when it gets one and binds the picture and
 * name for its position.
 */
package com.branenia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Baby picker of the join-class screen (a Gallery): each baby's picture and nickName; the item
 * setSelectItem names is framed in green.
 */
public class ClassInAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, Object>> data = new ArrayList<>();
    /**
     * Starts at 0, so the first baby is highlighted until setSelectItem is called. A value outside
     * the list highlights none.
     */
    private int selectItem;

    public ClassInAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<Map<String, Object>> data) {
        // The list is held by reference. Null becomes an empty list, so getCount returns 0 instead
        // of failing.
        this.data = data == null ? new ArrayList<Map<String, Object>>() : data;
        notifyDataSetChanged();
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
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
            view = View.inflate(context, R.layout.item_classin_baby, null);
        }
        Map<String, Object> map = data.get(position);
        ImageView icon = (ImageView) view.findViewById(R.id.img_icon);
        Utils.DisplayImage((String) map.get("icon"), R.drawable.default_icon_fang, icon);
        // The colour is set on every bind, which clears the highlight on a recycled view that
        // showed another baby.
        icon.setBackgroundColor(position == selectItem ? Color.parseColor("#2BB462") : Color.TRANSPARENT);
        ((TextView) view.findViewById(R.id.tv_name)).setText((String) map.get("nickName"));
        return view;
    }
}
