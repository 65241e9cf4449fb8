package com.branenia.amenadapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.List;

public class SheQunEditNewAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * The tag starts at -1. Only 0 hides the close button, and only on network photos.
     */
    private int tag=-1;
    public SheQunEditNewAdapter(@Nullable List<String> data) {
        super(R.layout.item_amenshequn_photo, data);
    }

    public void setTag(int tag){
        this.tag=tag;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // For a network photo with a tag other than 0, the close button's visibility is left as it
        // was in the recycled view.
        if(item.contains("http://")){
            if(tag==0){
                helper.getView(R.id.amen_imgclose).setVisibility(View.GONE);
            }
            Utils.DisplayImage(item, (ImageView) helper.getView(R.id.amen_shequn_img));
        }else{
            // Local files always show the close button.
            helper.getView(R.id.amen_imgclose).setVisibility(View.VISIBLE);
            Utils.DisplayFileImage(item, (ImageView) helper.getView(R.id.amen_shequn_img));
        }
        // The close button is registered on every bind so that the child-click listener of
        // BaseQuickAdapter receives its clicks.
        helper.addOnClickListener(R.id.amen_imgclose);
    }
}
