/*
 * Shows saved videos or pictures in item_showtime rows, from maps that carry a local "path".
 * setType switches between video mode (1), which overlays a play icon, and picture mode (2), then
 * redraws all rows. The "isDel" flag shows a selection mark.
 */
package com.branenia.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.List;
import java.util.Map;

/**
 * 视频/图片列表数据适配器
 */
public class ShowTimeAdapter extends BaseQuickAdapter<Map<String,Object>,BaseViewHolder> {
    private Context mContext;
    /**
     * Defaults to 0, where neither branch runs, so the image and play icon stay as the layout or a
     * recycled row left them.
     */
    private int type;
    public ShowTimeAdapter(@Nullable Context context, @Nullable List<Map<String, Object>> data) {
        super(R.layout.item_showtime, data);
        this.mContext = context;
    }

    public void setType(int type) {
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        if(type == 1){
            Utils.DisplayFileImage((String) item.get("path"),(ImageView)helper.getView(R.id.img_bg));
            helper.getView(R.id.img_play).setVisibility(View.VISIBLE);
        }else if(type == 2){
            helper.getView(R.id.img_play).setVisibility(View.GONE);
            Utils.DisplayFileImage((String) item.get("path"),(ImageView)helper.getView(R.id.img_bg));
        }


        String logic = (String) item.get("isDel");
        // The selection mark shows only when "isDel" is exactly "1"; null, empty or any other
        // value hides it.
        if(!TextUtils.isEmpty(logic)){
            if(logic.equals("1")){
                helper.getView(R.id.img_select).setVisibility(View.VISIBLE);
            }else{
                helper.getView(R.id.img_select).setVisibility(View.GONE);
            }
        }else{
            helper.getView(R.id.img_select).setVisibility(View.GONE);
        }

        // Every bind replaces the item's layout params with WRAP_CONTENT in both directions, so
        // each row takes the size of its content.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        helper.getConvertView().setLayoutParams(layoutParams);
    }
}
