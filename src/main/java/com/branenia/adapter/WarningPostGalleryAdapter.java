/*
 * Feeds a gallery of people to choose from, one cell per map with its "nickName" and "icon",
 * followed by one extra cell that shows the add_yuan image and the text "其他". The cell at
 * selectItem is enlarged and coloured cff8a02, and the others use the smaller c333333 style.
 * setData and setSelectItem both trigger a redraw. The separate Activity is used only for
 * dp-to-pixel conversion, while mContext supplies the inflater and the colours.
 */
package com.branenia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 发布预警
 */
public class WarningPostGalleryAdapter extends BaseAdapter {

    /**
     * Starts empty, so before setData is called the gallery already shows the single extra cell.
     * setData must not get null, because getCount calls size() on the list.
     */
    private List<Map<String,Object>> mList = new ArrayList<Map<String,Object>>();
    private Context mContext;
    private Activity activity;
    private LayoutInflater mInflater;
    /**
     * Defaults to 0, so the first cell starts as selected.
     */
    private int selectItem;
    public WarningPostGalleryAdapter(Context context, Activity activity) {
        mContext = context;
        this.activity = activity;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setData(List<Map<String,Object>> data){
        this.mList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Adds one for the trailing extra cell. With 3 people this returns 4: positions 0 to 2 are
        // people and position 3 is the extra cell.
        return mList.size()+1;
      }

    @Override
    public Object getItem(int position) {
        // Asking for the trailing position, which equals mList.size(), throws
        // IndexOutOfBoundsException, so callers must check for that position before calling this.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSelectItem(int selectItem) {
        // Redraws only when the selected position changes.
        if (this.selectItem != selectItem) {
            this.selectItem = selectItem;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_gallery_fabuyujing,
                    null);

            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.imageView_icon);
            holder.tw = (TextView) convertView.findViewById(R.id.textView_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The selected cell gets a 65dp image, text size 15 and colour cff8a02; other cells get
        // 42dp, size 13 and c333333. Both branches reset all three so a recycled view never keeps
        // the previous look.
        if (selectItem == position) {
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
                    Utils.getPixelsFromDp(activity,65),
                    Utils.getPixelsFromDp(activity,65));
            holder.imageView.setLayoutParams(para);
            holder.tw.setTextSize(15);
            holder.tw.setTextColor(mContext.getResources().getColor(R.color.cff8a02));
        } else {
            holder.tw.setTextColor(mContext.getResources().getColor(R.color.c333333));
            holder.tw.setTextSize(13);
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
                    Utils.getPixelsFromDp(activity,42),
                    Utils.getPixelsFromDp(activity,42));
            holder.imageView.setLayoutParams(para);
        }
        // The position just past the last person is the extra cell, and it is filled from fixed
        // resources instead of a map.
        if(position==mList.size()){
            holder.imageView.setImageResource(R.drawable.add_yuan);
            holder.tw.setText("其他");
        }else{
            Map<String, Object> local_map = mList.get(position);
            // A null or empty map skips the binding, so a recycled cell keeps its old name and
            // image.
            if(!Utils.isNullOrEmpty(local_map)){
                String nickName = (String) local_map.get("nickName");
                String pic = (String) local_map.get("icon");
                holder.tw.setText(nickName);
                Utils.DisplayImage(pic,R.drawable.default_icon,holder.imageView);
            }
        }

        return convertView;
    }

    /**
     * Static holder for the image and name views, cached as the cell's tag.
     */
    static class ViewHolder {
        ImageView imageView;
        TextView tw;
    }

}
