/*
 * Binds per-class earnings rows, each a Map, to item_school_gains: the class name, a line with
 * member and opened counts, the balance formatted by Utils.toMoney with a leading "+", and a round
 * class icon. Taps on tv_info go to the host's child-click listener.
 */
package com.branenia.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.List;
import java.util.Map;

public class SchoolGainsAdapter extends BaseQuickAdapter<Map<String,Object>, BaseViewHolder> {

    public SchoolGainsAdapter( @Nullable List<Map<String, Object>> data) {
        super(R.layout.item_school_gains, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        ImageView icon = (ImageView) helper.getView(R.id.img_icon);
        TextView tv_className = (TextView) helper.getView(R.id.tv_className);
        TextView tv_open_num = (TextView) helper.getView(R.id.tv_open_num);
        TextView tv_balance = (TextView) helper.getView(R.id.tv_balance);

        tv_className.setText((String)item.get("className"));
        // Both counts are concatenated, so activeNum 40 and openNum 12 show "班级人数40人 开通人数12人".
        tv_open_num.setText("班级人数"+item.get("activeNum")+"人 开通人数"+item.get("openNum")+"人" );
        // A "+" is always prefixed, even to the formatted balance of a zero or negative value.
        tv_balance.setText("+"+Utils.toMoney((String)item.get("balance")));
        Utils.DisplayRoundImage((String)item.get("classIcon"), R.drawable.default_icon,360, icon);
        helper.addOnClickListener(R.id.tv_info);
    }
}
