/*
 * Feeds a gallery-style row of people, each shown as a round avatar with a nickname taken from a
 * map's "icon" and "nickName". The position stored in selectItem is drawn larger with bigger text
 * and padding. setData and setSelectItem both redraw the list. When the list is null or empty, one
 * placeholder cell with the logo and a prompt text is shown instead. The Context must be an
 * Activity, because getView casts it to Activity for every dp-to-pixel conversion.
 */
package com.branenia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branenia.R;
import com.branenia.utils.Utils;
import com.branenia.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WarningHomePageAdapter extends BaseAdapter {

    private List<Map<String,Object>> mList = new ArrayList<Map<String,Object>>();
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Defaults to 0, so the first cell is drawn as selected until setSelectItem is called.
     */
    private int selectItem;

    public WarningHomePageAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setData(List<Map<String,Object>> data){
        this.mList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns 1 for a null or empty list, so the view still asks for position 0 and draws the
        // placeholder cell.
        if(!Utils.isNullOrEmpty(mList)){
            return mList.size();
        }else{
            return 1;
        }

    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the data map.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSelectItem(int selectItem) {
        // Redraws only when the index really changes, so repeated calls with the same position do
        // nothing.
        if (this.selectItem != selectItem) {
            this.selectItem = selectItem;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder is created only for a fresh view and is stored as its tag. A recycled view
        // gets its cached child views back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_galler_warning_homepage, null);

            holder = new ViewHolder();
            holder.circleImageView = (CircleImageView) convertView.findViewById(R.id.imageView_icon);
            holder.ll = (LinearLayout) convertView.findViewById(R.id.ll_img);
            holder.tw = (TextView) convertView.findViewById(R.id.textView_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The selected cell gets a 72dp avatar, text size 15 and 5dp padding. Other cells get
        // 33dp, size 9 and no padding. Both branches set all three properties, so a recycled view
        // never keeps the previous selection look.
        if (selectItem == position) {
            // The (Activity) cast throws ClassCastException if the adapter was built with a
            // Context that is not an Activity.
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(Utils.getPixelsFromDp((Activity)mContext,72), Utils.getPixelsFromDp((Activity)mContext,72));
            holder.circleImageView.setLayoutParams(para);
            holder.tw.setTextSize(15);
            holder.ll.setPadding(Utils.getPixelsFromDp((Activity)mContext,5),Utils.getPixelsFromDp((Activity)mContext,5),Utils.getPixelsFromDp((Activity)mContext,5),Utils.getPixelsFromDp((Activity)mContext,5));
        } else {
            holder.tw.setTextSize(9);

            holder.ll.setPadding(Utils.getPixelsFromDp((Activity)mContext,0),Utils.getPixelsFromDp((Activity)mContext,0),Utils.getPixelsFromDp((Activity)mContext,0),Utils.getPixelsFromDp((Activity)mContext,0));
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(Utils.getPixelsFromDp((Activity)mContext,33), Utils.getPixelsFromDp((Activity)mContext,33));
            holder.circleImageView.setLayoutParams(para);
        }
        if(!Utils.isNullOrEmpty(mList)){
            Map<String, Object> local_map = mList.get(position);
            // A null or empty map skips the binding, so the cell keeps whatever name and image its
            // recycled view last showed.
            if(!Utils.isNullOrEmpty(local_map)){
                String nickName = (String) local_map.get("nickName");
                String pic = (String) local_map.get("icon");
                holder.tw.setText(nickName);
                Utils.DisplayImage(pic,R.drawable.default_icon,holder.circleImageView);
            }
        }else{
            // Placeholder content for the single cell that getCount reports when there is no data.
            holder.circleImageView.setImageResource(R.drawable.logo);
            holder.tw.setText("您还没有添加宝贝");
        }

        return convertView;
    }

    /**
     * Caches the three child views of a cell so findViewById runs only when a view is inflated.
     */
    class ViewHolder {
        CircleImageView circleImageView;
        LinearLayout ll;
        TextView tw;
    }

}
