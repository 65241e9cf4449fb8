/*
 * Renders a grid of period labels such as "<periodNo>期" and highlights one of them. The selection
 * starts as a period string passed to the constructor; while that string is non-empty, binding a
 * row whose "period" equals it records that row's position as selectedPosition. After
 * setSelectedPosition the string is cleared, and the chosen index alone decides the highlight.
 * Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.branenia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branenia.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BabyShowHistoryActivityGridViewAdapter extends BaseAdapter {

    private Context context;//上下文
    private LayoutInflater mInflater;
    private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

    /**
     * -1 means nothing is selected, and every row is then drawn in grey.
     */
    private int selectedPosition = -1;
    private String selectedPeriod = "";

    public BabyShowHistoryActivityGridViewAdapter(Context context, String period, List<Map<String, Object>> list) {
        this.context = context;
        // Keeps the caller's list reference; a null list gives a count of 0.
        this.mList = list;
        this.selectedPeriod = period;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Does not redraw; the caller must call notifyDataSetChanged. Clears selectedPeriod so that
     * drawing rows no longer replaces this value.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        this.selectedPeriod = "";
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int i) {
        return (mList == null) ? null : mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = mInflater.inflate(R.layout.item_babyshow_historyactivity_popupwindow, null);
            holder = new ViewHolder();
            holder.textView = (TextView) view.findViewById(R.id.textView);
            view.setTag(holder);
        }
        Map<String, Object> map = mList.get(position);
        String periodNo = (String) map.get("periodNo");
        String periodBulk = (String) map.get("periodBulk");
        String period = (String) map.get("period");
        // The selection is resolved during binding. For example, with period "B" at position 3,
        // selectedPosition becomes 3 only once row 3 has been bound.
        if (!TextUtils.isEmpty(selectedPeriod)) {
            if (selectedPeriod.equals(period)) {
                this.selectedPosition = position;
            }
        }
        holder.textView.setText(periodNo + "期");

        // The selected row gets orange text on the shaped background. Every other row gets grey
        // text on a transparent background.
        if (selectedPosition != -1) {
            if (selectedPosition == position) {
                holder.textView.setTextColor(context.getResources().getColor(R.color.cff8a02));
                holder.textView.setBackgroundResource(R.drawable.shape_babyshow_history_item);
            } else {
                holder.textView.setTextColor(context.getResources().getColor(R.color.c999999));
                holder.textView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            }
        } else {
            holder.textView.setTextColor(context.getResources().getColor(R.color.c999999));
        }

        return view;
    }

    /**
     * Caches the single label lookup so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView textView;
    }
}
