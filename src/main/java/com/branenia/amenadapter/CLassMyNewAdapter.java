/*
 * Shows one class entry per map in item_nurseryclass, with its name and an icon. The icon depends
 * on the member's role and on whether the class is selected. The row named 加入其他班级 is an action
 * entry and always gets the apply icon. Every other row picks one icon by memberType ("2", "3" or
 * anything else) and by whether isSelected is the string "true".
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

import java.util.List;
import java.util.Map;

public class CLassMyNewAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    public CLassMyNewAdapter(@Nullable List<Map<String, Object>> data) {
        super(R.layout.item_nurseryclass, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        // className must be non-null, because equals is called on it. memberType must be non-null
        // for every row except the 加入其他班级 entry.
        String className = (String) item.get("className");
        String memberType = (String) item.get("memberType");
        ImageView ivClassIcon = helper.getView(R.id.iv_class_icon);
        // The icon is made visible on every bind, so a recycled row always shows it.
        ivClassIcon.setVisibility(View.VISIBLE);
        String isSelected = (String) item.get("isSelected");
        if(className.equals("加入其他班级")){
            ((TextView)helper.getView(R.id.tv_school_name)).setText("加入其他班级");
            ivClassIcon.setImageResource(R.drawable.nursery_apply);
        }else {
            ((TextView) helper.getView(R.id.tv_school_name)).setText((String) item.get("className"));
            if (memberType.equals("2")) {
                // A missing, empty or non-"true" isSelected all give the same unselected icon.
                // Only the exact string "true" gives the highlighted one.
                if (!TextUtils.isEmpty(isSelected)) {
                    if (isSelected.equals("true")) {
                        ivClassIcon.setImageResource(R.drawable.banzhuren_icon_xuanzhong);
                    } else {
                        ivClassIcon.setImageResource(R.drawable.laoshi_icon_bzr);
                    }
                } else {
                    ivClassIcon.setImageResource(R.drawable.laoshi_icon_bzr);
                }
            } else if (memberType.equals("3")) {
                if (!TextUtils.isEmpty(isSelected)) {
                    if (isSelected.equals("true")) {
                        ivClassIcon.setImageResource(R.drawable.laoshi_icon_xuanzhong);
                    } else {
                        ivClassIcon.setImageResource(R.drawable.laoshi_icon_ls);
                    }
                } else {
                    ivClassIcon.setImageResource(R.drawable.laoshi_icon_ls);
                }
            } else {
                if (!TextUtils.isEmpty(isSelected)) {
                    if (isSelected.equals("true")) {
                        ivClassIcon.setImageResource(R.drawable.jiazhangz_icon_xuanzhong);
                    } else {
                        ivClassIcon.setImageResource(R.drawable.banji);
                    }
                } else {
                    ivClassIcon.setImageResource(R.drawable.banji);
                }
            }
        }

    }
}
