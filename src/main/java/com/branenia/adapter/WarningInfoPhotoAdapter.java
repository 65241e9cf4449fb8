package com.branenia.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.List;

public class WarningInfoPhotoAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public WarningInfoPhotoAdapter(@Nullable List<String> data) {
        super(R.layout.item_warninfo_photo, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The test uses contains, not startsWith, so a path holding either scheme anywhere counts
        // as remote. A null item throws NullPointerException here.
        if(item.contains("http://") || item.contains("https://")){
            Utils.DisplayRoundImage(item,R.drawable.default_icon,10,(ImageView) helper.getView(R.id.img_photo));
        }else{
            Utils.DisplayFileCircleImage(item,10,(ImageView) helper.getView(R.id.img_photo));
        }
    }
}
