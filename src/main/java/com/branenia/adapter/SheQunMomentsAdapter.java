/*
 * Shows each community highlight as a single picture: convert reads the "path" entry of the row
 * map and passes it to Utils.DisplayFileImage for the img_bg view of item_shequn_moments.
 */
package com.branenia.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.List;
import java.util.Map;

/**
 * 社群精彩时刻
 */
public class SheQunMomentsAdapter extends BaseQuickAdapter<Map<String,Object>,BaseViewHolder> {
    public SheQunMomentsAdapter(List<Map<String, Object>> data) {
        super(R.layout.item_shequn_moments, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        String url = (String) item.get("path");
        Utils.DisplayFileImage(url,(ImageView)helper.getView(R.id.img_bg));
    }
}
