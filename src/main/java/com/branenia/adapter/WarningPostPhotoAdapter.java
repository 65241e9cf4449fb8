package com.branenia.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.List;

public class WarningPostPhotoAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public WarningPostPhotoAdapter(@Nullable List<String> data) {
        super(R.layout.item_warningpost_photo, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Registers img_del as a clickable child, so BaseQuickAdapter reports taps on it to the
        // adapter's item-child click listener with the row position. The host handles the delete
        // there.
        helper.addOnClickListener(R.id.img_del);

        // The check uses contains, so a string holding either scheme anywhere goes down the remote
        // branch. A null item throws NullPointerException here.
        if(item.contains("http://") || item.contains("https://")){
            Utils.DisplayRoundImage(item,R.drawable.default_icon,5,(ImageView) helper.getView(R.id.img_photo));
        }else{
            Utils.DisplayFileCircleImage(item,5,(ImageView) helper.getView(R.id.img_photo));
        }
    }
}
