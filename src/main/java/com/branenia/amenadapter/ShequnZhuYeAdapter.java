/*
 * Displays each String item as an image address passed to Utils.DisplayImage, in the img_zhuye
 * view of item_shequnzhuye. The adapter keeps no state of its own beyond the list passed in.
 */
package com.branenia.amenadapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.List;

public class ShequnZhuYeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public ShequnZhuYeAdapter(@Nullable List<String> data) {
        super(R.layout.item_shequnzhuye, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        Utils.DisplayImage(item, (ImageView) helper.getView(R.id.img_zhuye));
    }
}
