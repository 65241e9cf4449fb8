package com.branenia.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Row holder of AdvancedRecyclerViewAdapter: finds a row's views by id once and keeps them.
 */
public class AdvancedRecyclerViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public AdvancedRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    /** The view with this id inside the row, or null when the row has none. */
    public View get(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public AdvancedRecyclerViewHolder setText(int viewId, CharSequence text) {
        ((TextView) get(viewId)).setText(text);
        return this;
    }
}
