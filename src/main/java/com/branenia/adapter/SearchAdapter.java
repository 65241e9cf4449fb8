/*
 * ListView adapter that shows a title and a text line for each map in its list, read from the
 * "title" and "text" keys, using the item_address layout.
 */
package com.branenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branenia.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Starts empty so getCount is 0 before setData; setData may replace it with null, which
     * getCount also treats as 0.
     */
    private List<Map<String, Object>> data = new ArrayList<>();

    public SearchAdapter(Context context) {
        inflater =  LayoutInflater.from(context);
    }

    public void setData(List<Map<String, Object>> data){
        // Does not refresh the list, so callers call notifyDataSetChanged after setting data.
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // Inflates the row and caches its two text views in a tagged holder on first use; recycled
        // rows reuse that holder.
        if (view == null) {
            holder = new ViewHolder();

            view = inflater.inflate(R.layout.item_address, null);
            holder.title = (TextView) view.findViewById(R.id.item_title);
            holder.text = (TextView) view.findViewById(R.id.item_text);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Map<String, Object> item = data.get(i);
        holder.title.setText((String)item.get("title"));
        holder.text.setText((String)item.get("text"));

        return view;
    }

    private class ViewHolder {
        public TextView title;
        public TextView text;
    }
}
