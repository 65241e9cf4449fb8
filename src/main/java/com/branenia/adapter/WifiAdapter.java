/*
 * Shows WifiBean items in item_wifi rows through BaseQuickAdapter: the network name in one
 * TextView and its state in parentheses in another.
 */
package com.branenia.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.bean.WifiBean;

import java.util.List;

public class WifiAdapter extends BaseQuickAdapter<WifiBean, BaseViewHolder> {

    public WifiAdapter(@Nullable List<WifiBean> data) {
        super(R.layout.item_wifi, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WifiBean item) {

        TextView tvName = helper.getView(R.id.tv_item_wifi_name);
        tvName.setText(item.getWifiName());

        TextView tvStatus = helper.getView(R.id.tv_item_wifi_status);
        // String concatenation wraps whatever getState returns in "(" and ")", and a null state
        // shows as "(null)".
        tvStatus.setText("(" + item.getState() + ")");
    }
}
