/*
 * Lays positions out as an optional header row, then the body, then an optional footer row; a
 * layout id of 0 means that part is absent. getItemCount, getItemViewType and onBindViewHolder all
 * derive from headerCount and bodyCount, so they agree on where each part starts.
 * onCreateViewHolder inflates the layout stored for the returned type. The add methods only store
 * a layout id and refresh the whole list.
 */
package com.branenia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * A list with an optional header, footer and empty view, each given as a layout id. Content rows
 * use setContentLayout(); the empty view shows in place of the rows while the list is empty.
 * Subclasses bind each kind; content positions are indexes into the list.
 */
public abstract class AdvancedRecyclerViewAdapter extends RecyclerView.Adapter<AdvancedRecyclerViewHolder> {

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_CONTENT = 2;
    private static final int TYPE_EMPTY = 3;
    private static final int TYPE_FOOTER = 4;

    protected Context context;
    /**
     * Held by reference, so changes to the caller's list show after a notify call.
     */
    private List<?> datas;
    private int headerLayoutId, footerLayoutId, emptyLayoutId;

    public AdvancedRecyclerViewAdapter(Context context, List<?> datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * Calling again replaces the header rather than adding a second one; passing 0 removes it.
     */
    public void addHeaderView(int layoutId) {
        headerLayoutId = layoutId;
        notifyDataSetChanged();
    }

    public void addFooterView(int layoutId) {
        footerLayoutId = layoutId;
        notifyDataSetChanged();
    }

    public void addEmptyView(int layoutId) {
        emptyLayoutId = layoutId;
        notifyDataSetChanged();
    }

    protected abstract int setContentLayout();

    public abstract void onBindContentViewHolder(AdvancedRecyclerViewHolder viewHolder, int position);

    public abstract void onBindEmptyViewHolder(AdvancedRecyclerViewHolder viewHolder, int position);

    public abstract void onBindHeaderViewHolder(AdvancedRecyclerViewHolder viewHolder, int position);

    public abstract void onBindFooterViewHolder(AdvancedRecyclerViewHolder viewHolder, int position);

    private int headerCount() {
        return headerLayoutId != 0 ? 1 : 0;
    }

    /** Content rows, or one empty row when the list is empty and an empty view is set. */
    private int bodyCount() {
        int size = datas == null ? 0 : datas.size();
        // Example: 0 items with an empty view gives 1, and 0 items without one gives 0. With 5
        // items it gives 5 whether or not an empty view is set.
        return size == 0 && emptyLayoutId != 0 ? 1 : size;
    }

    private boolean showsEmpty() {
        return (datas == null || datas.isEmpty()) && emptyLayoutId != 0;
    }

    @Override
    public int getItemCount() {
        return headerCount() + bodyCount() + (footerLayoutId != 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        // With a header and 3 items, position 0 is the header, positions 1 to 3 are content and
        // position 4 is the footer when one is set.
        if (position >= headerCount() + bodyCount()) {
            return TYPE_FOOTER;
        }
        // A body position is the empty row when the list is empty and an empty view is set;
        // otherwise it is a content row.
        return showsEmpty() ? TYPE_EMPTY : TYPE_CONTENT;
    }

    @Override
    public AdvancedRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId;
        switch (viewType) {
            case TYPE_HEADER:
                layoutId = headerLayoutId;
                break;
            case TYPE_FOOTER:
                layoutId = footerLayoutId;
                break;
            case TYPE_EMPTY:
                layoutId = emptyLayoutId;
                break;
            default:
                layoutId = setContentLayout();
                break;
        }
        return new AdvancedRecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(AdvancedRecyclerViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case TYPE_HEADER:
                onBindHeaderViewHolder(holder, position);
                break;
            case TYPE_FOOTER:
                onBindFooterViewHolder(holder, position);
                break;
            case TYPE_EMPTY:
                // Body positions are passed without the header offset, so with a header the first
                // content row is bound as position 0.
                onBindEmptyViewHolder(holder, position - headerCount());
                break;
            default:
                onBindContentViewHolder(holder, position - headerCount());
                break;
        }
    }
}
