/*
 * Feeds a photo grid or list whose entries are either web URLs or local file paths. setData swaps
 * in the whole list and redraws. getView reuses rows through a tag-held ViewHolder and picks an
 * image loader for each entry.
 */
package com.branenia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseAdapter {

    private Context context;
    private List<String> mPhotoList = new ArrayList<>();

    public ImageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later edits show on the next
     * redraw. The list must not be null, because getCount calls size on it directly.
     */
    public void setData(List<String> mPhotoList) {
        this.mPhotoList = mPhotoList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPhotoList.size();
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_photo, null);
            holder.imageView = (ImageView) view.findViewById(R.id.imageView);
            holder.img_delete = (ImageView) view.findViewById(R.id.imageView_delete);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Hidden on every bind, so no row, new or reused, shows the delete control.
        holder.img_delete.setVisibility(View.GONE);
        if(mPhotoList.get(position).contains("http://") || mPhotoList.get(position).contains("https://")){
            Utils.DisplayImage(mPhotoList.get(position), holder.imageView);
        }else {
            Utils.DisplayFileImage(mPhotoList.get(position), holder.imageView);
        }
        return view;
    }

    class ViewHolder {
        ImageView imageView;
        ImageView img_delete;
    }
}
