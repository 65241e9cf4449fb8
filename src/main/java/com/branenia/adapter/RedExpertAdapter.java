/*
 * Binds records to item_red_expert rows, each a Map: an icon from the nested "icon" map's url,
 * title, content, receive time formatted by Utils.strToDate, and money formatted by Utils.toMoney
 * with "元" appended.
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
 * <p/>
 * 红包推荐的适配器
 */
public class RedExpertAdapter extends BaseQuickAdapter<Map<String,Object>,BaseViewHolder>{

    public RedExpertAdapter(List<Map<String,Object>> data) {
        super(R.layout.item_red_expert, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String,Object> item) {
        Map<String,Object> redImg= (Map<String, Object>) item.get("icon");
        // When the icon map is missing or empty, the method returns before setting any text, so a
        // recycled row keeps the previous record's values.
        if(Utils.isNullOrEmpty(redImg)){
            return;
        }
        Utils.DisplayImage((String)redImg.get("url"), R.drawable.default_icon, (ImageView) helper.getView(R.id.iv_userIcon));
        ((TextView)helper.getView(R.id.tv_title)).setText((String)item.get("title"));
        ((TextView)helper.getView(R.id.tv_content)).setText((String)item.get("content"));
        ((TextView)helper.getView(R.id.tv_time)).setText(Utils.strToDate((String)item.get("receiveTime")));
        ((TextView)helper.getView(R.id.tv_money)).setText(Utils.toMoney((String)item.get("money"))+"元");
    }

}
