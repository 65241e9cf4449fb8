/*
 * Lists orders in a ListView, one map per order with "status", "insertTime" and an "orderDetails"
 * list. Each inflated row owns a NoScrollListview and a MyOrderItemAdapter created together with
 * it. On recycled rows getView reuses that pair and pushes the current order's details into it
 * through setDatas. The outer list is replaced as a whole by setDatas, which triggers a redraw.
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
import com.branenia.utils.NoScrollListview;
import com.branenia.utils.TimeUtils;
import com.branenia.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyOrderAdapter extends BaseAdapter {

    private Context mCtx;
    private List<Map<String, Object>> mList;

    public MyOrderAdapter(Context mCtx) {
        this.mCtx = mCtx;
        // Starts empty, so the list shows nothing until setDatas is called.
        mList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // The null check covers a later setDatas(null).
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        Holder holder = null;
        Map<String, Object> map = mList.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.item_my_order, null);
            holder = new Holder();
            holder.listView = convertView.findViewById(R.id.listView);
            holder.tvStatus = convertView.findViewById(R.id.tv_status);
            holder.tvTime = convertView.findViewById(R.id.tv_time);
            // The inner adapter is made only when a row is inflated, and it stays with that row in
            // the Holder.
            holder.myOrderItemAdapter = new MyOrderItemAdapter(mCtx);
            holder.listView.setAdapter(holder.myOrderItemAdapter);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // A null or empty map binds nothing, so a recycled row keeps the previous order's texts.
        if (!Utils.isNullOrEmpty(map)) {
            String status = (String) map.get("status");
            // An empty status leaves the old label in place on a recycled row.
            if (!TextUtils.isEmpty(status)) {
                holder.tvStatus.setText(getStatus(status));
            }

            String insertTime = (String) map.get("insertTime");
            if (!TextUtils.isEmpty(insertTime)) {
                // insertTime must be a numeric string; other text makes Long.valueOf throw
                // NumberFormatException.
                holder.tvTime.setText(TimeUtils.longToData(Long.valueOf(insertTime)));
            }

            List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("orderDetails");
            // An empty or missing "orderDetails" gives the inner adapter an empty list.
            if(!Utils.isNullOrEmpty(list)) {
                holder.myOrderItemAdapter.setDatas(list);
            } else {
                holder.myOrderItemAdapter.setDatas(new ArrayList<Map<String, Object>>());
            }
        }
        return convertView;
    }

    public void setDatas(List<Map<String, Object>> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    /**
     * Maps status codes to labels. Any unmatched code falls back to the "20" label, so "60" gives
     * 已支付.
     */
    private String getStatus(String status) {
        String str = "已支付";
        if ("10".equals(status)) {
            str = "待支付";
        } else if ("20".equals(status)) {
            str = "已支付";
        } else if ("30".equals(status)) {
            str = "已发货";
        } else if ("40".equals(status)) {
            str = "已确认收货";
        } else if ("50".equals(status)) {
            str = "已退货";
        }
        return str;
    }

    class Holder {
        NoScrollListview listView;
        MyOrderItemAdapter myOrderItemAdapter;
        TextView tvStatus;
        TextView tvTime;
    }
}
