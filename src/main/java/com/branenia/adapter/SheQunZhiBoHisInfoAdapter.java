/*
 * Lists community live-stream purchases, one item_shequn_hisinfo row per map, showing the
 * community name, icon, price and purchase time from the "ass_name", "ass_icon", "price" and
 * "purchase_time" keys.
 */
package com.branenia.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.List;
import java.util.Map;

/**
 * 社群直播购买记录适配器
 */
public class SheQunZhiBoHisInfoAdapter extends BaseQuickAdapter<Map<String,Object>,BaseViewHolder> {
    public SheQunZhiBoHisInfoAdapter(List<Map<String, Object>> data) {
        super(R.layout.item_shequn_hisinfo, data);
    }
    /**
     * The price is formatted by Utils.toMoney and shown as income with a "+ ￥" prefix.
     */
    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        ((TextView)helper.getView(R.id.hisnifo_name)).setText((CharSequence) item.get("ass_name"));
        Utils.DisplayImage((String)item.get("ass_icon"),(ImageView)helper.getView(R.id.img_icon));
        ((TextView)helper.getView(R.id.hisinfo_price)).setText("+ ￥"+ Utils.toMoney((String)item.get("price")));
        ((TextView)helper.getView(R.id.hisinfo_time)).setText((CharSequence) item.get("purchase_time"));
    }
}
