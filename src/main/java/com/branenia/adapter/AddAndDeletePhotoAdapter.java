/*
 * Feeds a photo grid that shows each stored image path, then an "add" tile while the count is
 * below maxSize. setData swaps in the caller's list and redraws. getView shows the add tile in the
 * slot just past the last photo and loads remote or local images for the others. A delete tap goes
 * to the listener from setListener or, when none is set, removes the entry itself.
 */
package com.branenia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AddAndDeletePhotoAdapter extends BaseAdapter {
    private Context context;
    /**
     * Image paths or URLs. After setData this is the caller's own list, so a removal below also
     * changes that list.
     */
    private List<String> mList = new ArrayList<>();
    private AdapterView.OnItemClickListener mListener;
    private int maxSize = 8;

    public AddAndDeletePhotoAdapter(Context context) {
        this.context = context;
    }

    public void setListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;

    }

    public void setData(List<String> mlist) {
        this.mList = mlist;
        notifyDataSetChanged();
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public int getCount() {
        // one extra cell for the "add" button while below the limit
        return mList.size() < maxSize ? mList.size() + 1 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_photo, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            holder.img_delete = (ImageView) convertView.findViewById(R.id.imageView_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // This slot exists only when getCount added it. For example, maxSize 8 with 3 photos gives
        // 4 cells, and index 3 is the add tile.
        if (position == mList.size()) {
            holder.imageView.setImageResource(R.drawable.redshangchuan);
            holder.img_delete.setVisibility(View.GONE);
        } else {
            // Visibility is set back because a recycled view may last have been the add tile, with
            // its delete icon hidden.
            holder.img_delete.setVisibility(View.VISIBLE);
            // A string containing an http or https scheme loads from the network; anything else is
            // treated as a local file path.
            if (mList.get(position).contains("http://") || mList.get(position).contains("https://")) {
                Utils.DisplayImage(mList.get(position), holder.imageView);
            } else {
                Utils.DisplayFileImage(mList.get(position), holder.imageView);
            }
        }
        holder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The listener gets a null parent and the position as both position and id, so
                    // the list is left unchanged here for it to handle.
                    mListener.onItemClick(null, v, position, position);
                } else {
                    mList.remove(position);
                    notifyDataSetChanged();
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        ImageView img_delete;

    }
}
