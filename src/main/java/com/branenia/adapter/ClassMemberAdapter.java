/*
 * Binds one member row per map: the picture, the group name, the contribution in brackets, and a
 * role badge for teachers.
 */
package com.branenia.adapter;

import android.support.annotation.Nullable;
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
 * Class member rows: icon, name, contribution and the head-teacher/teacher crown, bound the way
 * ClassAdapter binds its member rows.
 */
public class ClassMemberAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    public ClassMemberAdapter(@Nullable List<Map<String, Object>> data) {
        super(R.layout.item_class_member, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        Utils.DisplayImage((String) item.get("icon"), R.drawable.default_icon_fang, (ImageView) helper.getView(R.id.img_icon));
        ((TextView) helper.getView(R.id.tv_title)).setText((String) item.get("groupName"));
        ((TextView) helper.getView(R.id.tv_num)).setText("(" + item.get("sumContribute") + ")");
        String role = (String) item.get("role");
        // Role "2" shows 班主任 with the gold crown and "3" shows 老师 with the silver one. Any other
        // role, or none, hides the badge.
        if ("2".equals(role) || "3".equals(role)) {
            helper.getView(R.id.ll_role).setVisibility(View.VISIBLE);
            ((TextView) helper.getView(R.id.tv_role)).setText("2".equals(role) ? "班主任" : "老师");
            ((ImageView) helper.getView(R.id.img_role)).setImageResource("2".equals(role) ? R.drawable.jinhuangguan : R.drawable.yinhuangguan);
        } else {
            // Hidden here as well, because a recycled row may still show the badge of an earlier
            // member.
            helper.getView(R.id.ll_role).setVisibility(View.GONE);
        }
    }
}
