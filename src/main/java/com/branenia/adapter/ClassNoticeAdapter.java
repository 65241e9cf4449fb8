/*
 * Binds one notice per map. Its text colour follows the read state, and the row shows the
 * teacher's picture, the notice, the reader count and names, and the insert date.
 */
package com.branenia.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.List;
import java.util.Map;

/**
 * Class notice rows: teacher, notice text, readers and date; a read notice ("isRead" "1") is
 * greyed, bound the way ClassAdapter binds its notice rows.
 */
public class ClassNoticeAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    /**
     * Both colours are resolved once in the constructor rather than on each bind.
     */
    private final int readColor;
    private final int unreadColor;

    public ClassNoticeAdapter(Context context, @Nullable List<Map<String, Object>> data) {
        super(R.layout.item_class_notice, data);
        readColor = context.getResources().getColor(R.color.cc6c5c5);
        unreadColor = context.getResources().getColor(R.color.c333333);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        // Only the string "1" counts as read. A missing or different value is unread and drawn in
        // the dark colour.
        int color = "1".equals(item.get("isRead")) ? readColor : unreadColor;
        int[] ids = {R.id.tv_title, R.id.tv_content, R.id.tv_num, R.id.tv_tips, R.id.tv_time, R.id.tv_status};
        // Every listed text view gets the colour on each bind, so a recycled row never keeps the
        // previous notice's colour.
        for (int id : ids) {
            ((TextView) helper.getView(id)).setTextColor(color);
        }
        Utils.DisplayImage((String) item.get("icon"), R.drawable.default_icon_fang, (ImageView) helper.getView(R.id.img_icon));
        helper.setText(R.id.tv_title, (String) item.get("teacherName"));
        helper.setText(R.id.tv_content, "通知：" + item.get("noticeDesc"));
        // A missing readNum shows as "(null)".
        helper.setText(R.id.tv_num, "(" + item.get("readNum") + ")");
        helper.setText(R.id.tv_tips, (String) item.get("readMember"));
        helper.setText(R.id.tv_time, Utils.strToDateYMD((String) item.get("insertTime")));
    }
}
