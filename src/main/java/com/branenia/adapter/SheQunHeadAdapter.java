/*
 * Binds each recommended community map into an item_shequn_head row. The "assIcon" url is loaded
 * into the logo, with shequn_bg passed as the fallback, "assName" fills the title, and the "stick"
 * code picks a badge image. The list goes to BaseQuickAdapter at construction, and convert runs
 * once for each row as it is bound.
 */
package com.branenia.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.List;
import java.util.Map;

/**
 * 社群头部推荐选项
 */

public class SheQunHeadAdapter extends BaseQuickAdapter<Map<String,Object>,BaseViewHolder> {
    public SheQunHeadAdapter(@Nullable List<Map<String, Object>> data) {
        super(R.layout.item_shequn_head, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        String shequnbg = (String) item.get("assIcon");
        Utils.DisplayImage(shequnbg, R.drawable.shequn_bg, (ImageView) helper.getView(R.id.img_logo));
        TextView tv_title = (TextView)helper.getView(R.id.tv_title);
        tv_title.setText((String)item.get("assName"));
        ImageView img_type = (ImageView)helper.getView(R.id.img_type);

        String stick = (String) item.get("stick"); //99推广国家 10城市地区

        // Only "99" and "10" show a badge; null, empty or any other code hides it. Every branch
        // sets the visibility because rows are recycled: a row once bound with "99" and then
        // reused for one with "05" would otherwise keep the country badge.
        if(!TextUtils.isEmpty(stick)){
            if(stick.equals("99")){
                img_type.setVisibility(View.VISIBLE);
                img_type.setImageResource(R.drawable.tuiguang_country);
            }else if(stick.equals("10")){
                img_type.setVisibility(View.VISIBLE);
                img_type.setImageResource(R.drawable.tuiguang_city);
            }else{
                img_type.setVisibility(View.GONE);
            }
        }else{
            img_type.setVisibility(View.GONE);
        }

    }
}
