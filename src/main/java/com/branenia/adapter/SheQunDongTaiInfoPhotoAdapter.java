/*
 * Shows a post's pictures in a grid, one cell per map in the list given to setData, each cell
 * loaded from that map's url. Until setData is called the list is null and the grid is empty. Each
 * setData call replaces the list and redraws.
 */
package com.branenia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.List;
import java.util.Map;

/**
 * Picture grid of a community post: one cell per entry of the post's "imgUrl" list ("url").
 */
public class SheQunDongTaiInfoPhotoAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, Object>> data;

    public SheQunDongTaiInfoPhotoAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<Map<String, Object>> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
        // Only a fresh cell is inflated; a recycled one is just reloaded with the new URL below.
        if (view == null) {
            view = View.inflate(context, R.layout.item_shequn_dongtai_photo, null);
        }
        // The cast assumes item_shequn_dongtai_photo's root view is itself an ImageView.
        Utils.DisplayImage((String) data.get(position).get("url"), (ImageView) view);
        return view;
    }
}
