/*
 * Shows a grid of local image files, each with a checkbox that is ticked when its path is also in
 * the selection list. setData replaces the path list and the selection list together and redraws;
 * getView only reads them.
 */
package com.branenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AddSystemFilePhotoAdapter extends BaseAdapter {
    private List<String> list = new ArrayList<>();
    /**
     * Selected paths. Membership is tested with contains, so an entry must equal the path string
     * exactly to tick its box.
     */
    private List<String> value = new ArrayList<>();
    private LayoutInflater mInflater;

    public AddSystemFilePhotoAdapter(Context mcontext) {
        mInflater = LayoutInflater.from(mcontext);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    // 刷新方法
    public void setData(List<String> datalist, List<String> vlist) {
        this.list = datalist;
        this.value = vlist;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {

        ViewHolder vh;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_addsystemfilephone, null);
            vh = new ViewHolder();
            vh.img_addsystemphoto = (ImageView) convertView.findViewById(R.id.img_itemaddsystemphoto);
            vh.btn_itemaddsystemphoto_select = (CheckBox) convertView.findViewById(R.id.btn_itemaddsystemphoto_select);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Both branches set the state because a recycled row keeps the checked state of the path
        // it showed before. The box only reflects value; this adapter attaches no listener to it.
        if (value.contains(list.get(i))) {
            vh.btn_itemaddsystemphoto_select.setChecked(true);
        } else {
            vh.btn_itemaddsystemphoto_select.setChecked(false);
        }
        Utils.DisplayFileImage(list.get(i), vh.img_addsystemphoto);
        return convertView;
    }

    public class ViewHolder {
        public ImageView img_addsystemphoto;
        public CheckBox btn_itemaddsystemphoto_select;

    }

}
