/*
 * Shows each Integer item as a drawable resource id in the image view of the item_image_over
 * layout.
 */
package com.branenia.amenadapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;

public class CardAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public CardAdapter(@Nullable int[] data) {
        super(R.layout.item_image_over);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        ImageView color_head = helper.getView(R.id.image);
        // The Integer is unboxed to an int resource id, so a null item throws here.
        color_head.setImageResource(item);
    }
}
