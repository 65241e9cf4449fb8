/*
 * Shows group chats from FriendAllQun.DataBean entries as qunlist_item rows with a logo and a
 * group name. setData swaps the list and asks the attached view to redraw. getView keeps the two
 * child views in a VH set as the view's tag, so recycled rows skip the lookups.
 */
package com.branenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenia.R;
import com.branenia.bean.FriendAllQun;
import com.branenia.utils.Utils;

import java.util.List;

public class QunliaoAdapter extends BaseAdapter{
    private List<FriendAllQun.DataBean> list;
    Context context;
    LayoutInflater inflater;

    public QunliaoAdapter(List<FriendAllQun.DataBean> list, Context context) {
        // The list must be non-null, since getCount calls size on it directly.
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }
    public void setData(List<FriendAllQun.DataBean> mList) {
        // Replaces the list by reference without copying; a null argument would make the next
        // getCount throw.
        this.list = mList;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VH vh;
        if (convertView == null){
            vh = new VH();
            convertView = inflater.inflate(R.layout.qunlist_item, null);
            vh.imageView = (ImageView) convertView.findViewById(R.id.qunliaolist_image);
            vh.textView = (TextView) convertView.findViewById(R.id.qunliaolist_textview);
            convertView.setTag(vh);
        }else {
            vh = (VH) convertView.getTag();
        }
        // Concatenating with "" turns a null logo into the string "null" before it is passed on.
        Utils.DisplayImage("" + list.get(position).getLogo(),R.drawable.default_icon,vh.imageView);
        vh.textView.setText(list.get(position).getGroupName());

        return convertView;
    }

    /**
     * Plain holder for the two child views, created once per inflated row.
     */
    class VH{
        ImageView imageView;
        TextView textView;
    }
}
