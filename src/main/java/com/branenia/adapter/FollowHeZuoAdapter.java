/*
 * Backs an Android list or grid widget with a list of maps, one cell per map, showing each map's
 * imgUrl picture and name text. setData swaps the whole list and asks the widget to redraw.
 * getView reuses a recycled cell when the widget passes one and only rebinds its image and text.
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
 * Partner grid (合作伙伴) over the rows of /cooperation/list: logo ("imgUrl") and "name".
 */
public class FollowHeZuoAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, Object>> data;

    public FollowHeZuoAdapter(Context context, List<Map<String, Object>> data) {
        this.context = context;
        this.data = data;
    }

    public void setData(List<Map<String, Object>> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells, so the adapter can exist before any data arrives.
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
            view = View.inflate(context, R.layout.item_follow_hezuo, null);
        }
        Map<String, Object> map = data.get(position);
        // Both casts throw ClassCastException if a row holds a non-String value under imgUrl or
        // name.
        Utils.DisplayImage((String) map.get("imgUrl"), R.drawable.default_icon_fang, (ImageView) view.findViewById(R.id.img_icon));
        ((TextView) view.findViewById(R.id.tv_name)).setText((String) map.get("name"));
        return view;
    }
}
