/*
 * Loads each map row's imageUrl into the single image view of item_image_over through
 * Utils.DisplayImage. The row map must hold imageUrl as a String, or the cast throws.
 */
package com.branenia.amenadapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.List;
import java.util.Map;

public class HotRecomAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
    public HotRecomAdapter(@Nullable List<Map<String, Object>> data) {
        super(R.layout.item_image_over, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        ImageView color_head = helper.getView(R.id.image);
        Utils.DisplayImage((String) item.get("imageUrl"), color_head);
    }
}
