/*
 * Binds each baby map to an item_babychange row. An empty or null map marks the "add baby" slot,
 * which shows the add icon and label. Any other map shows its icon and nickName.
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

public class BabyChangeAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
    public BabyChangeAdapter(@Nullable List<Map<String, Object>> data) {
        super(R.layout.item_babychange, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        ImageView img_icon = helper.getView(R.id.img_icon);
        TextView tv_name = helper.getView(R.id.tv_name);
        // The data list is expected to hold an empty map as the add entry, and that row is
        // rendered with the fixed add icon and text.
        if (Utils.isNullOrEmpty(item)) {
            img_icon.setImageResource(R.drawable.ic_baby_add);
            tv_name.setText("添加宝贝");
        } else {
            Utils.DisplayImage((String) item.get("icon"), img_icon);
            tv_name.setText((String) item.get("nickName"));
        }
    }
}
