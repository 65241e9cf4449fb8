/*
 * Fills one row per map with its "nickName" and its "amount" as formatted by Utils.toMoney. The
 * row views are cached in a ViewHolder set as the row's tag.
 */
package com.branenia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.List;
import java.util.Map;

/**
 * 我的零钱界面已领取的红包列表数据适配器
 */
public class MyRewardsRecievedAdapter extends BaseAdapter {
    private List<Map<String,Object>> list;
    private Context context;

    public MyRewardsRecievedAdapter(Context context,List<Map<String,Object>> list) {
        this.context = context;
        // The list is kept by reference and must be non-null, because getCount calls size() on it
        // unchecked.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0 for every position; getView reads the list
        // directly instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.mypurse_item, null);
            holder.text_title = (TextView) convertView.findViewById(R.id.text_title);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_code = (TextView) convertView.findViewById(R.id.tv_code);
            holder.tv_qian = (TextView) convertView.findViewById(R.id.tv_qian);
            convertView.setTag(holder);
        }
        Map<String, Object> datas = list.get(position);
        // A null or empty map binds nothing, so a recycled row keeps its earlier texts.
        if (!Utils.isNullOrEmpty(datas)) {
            holder.text_title.setText((CharSequence) datas.get("nickName"));
            // "amount" must be a String for this cast to succeed.
            holder.tv_qian.setText(Utils.toMoney((String)datas.get("amount")));
        }

        return convertView;
    }

    static class ViewHolder {
        TextView text_title, tv_time, tv_code, tv_qian;
    }
}
