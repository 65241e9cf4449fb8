/*
 * Fills item_nurseryschool rows that are either a class entry or a school entry. A non-empty
 * className makes the row a class row with the fixed school_list icon. Otherwise the row shows
 * preName and loads preIcon, using school_list as its placeholder. The background then marks
 * whether the row is selected.
 */
package com.branenia.amenadapter;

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

public class SchoolMyNewAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    public SchoolMyNewAdapter(@Nullable List<Map<String, Object>> data) {
        super(R.layout.item_nurseryschool, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        String className = (String) item.get("className");
        ImageView ivSchoolIcon = helper.getView(R.id.iv_school_icon);
        ivSchoolIcon.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(className)) {
            ((TextView) helper.getView(R.id.tv_school_name)).setText((String) item.get("className"));
            ivSchoolIcon.setImageResource(R.drawable.school_list);
        } else {
            ((TextView) helper.getView(R.id.tv_school_name)).setText((String) item.get("preName"));
            // In this branch preName must be present, because equals is called on it. The 申请入驻
            // entry skips the icon load, so its preIcon is not used.
            if (!item.get("preName").equals("申请入驻")) {
                Utils.DisplayImage((String) item.get("preIcon"), R.drawable.school_list, ivSchoolIcon);
            }
        }
        String isSelected = (String) item.get("isSelected");
        // The background is changed only when isSelected is non-empty. A "true" value gives the
        // green circle, and any other non-empty value gives transparent.
        if(!TextUtils.isEmpty(isSelected)){
            if(isSelected.equals("true")){
                helper.getView(R.id.ll_backgrond).setBackgroundResource(R.drawable.circle_c2bb462_46dp);
            }else{
                helper.getView(R.id.ll_backgrond).setBackgroundResource(R.color.transparent);
            }
        }
    }
}
