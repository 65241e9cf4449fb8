/*
 * Lists income entries, one fragment_shouyi row per map. "strDate" fills the time, and "profit",
 * formatted by Utils.toMoney, is placed inside a fixed sentence ending in 元 in tv_money.
 */
package com.branenia.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.List;
import java.util.Map;

public class ShouyiAdapter extends BaseQuickAdapter<Map<String,Object>,BaseViewHolder> {
    public ShouyiAdapter(List<Map<String, Object>> data) {
        super(R.layout.fragment_shouyi, data);
    }
    @Override
    protected void convert(final BaseViewHolder helper, Map<String, Object> item) {
        TextView tv_time = (TextView)helper.getView(R.id.tv_time);
        final TextView tv_money = (TextView)helper.getView(R.id.tv_money);
        tv_time.setText((String)item.get("strDate"));
        String shouyi = Utils.toMoney((String)item.get("profit"));
        tv_money.setText("平安收益"+shouyi+"元");
    }
}
