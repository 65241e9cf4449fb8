/*
 * Binds each joined class's name, teacher, current marker and unread dot, keyed by the row map's
 * "classId". setUnreadNotices redraws at once. setClassId only stores the id, so the current
 * marker changes on the next bind or notify.
 */
package com.branenia.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;

import java.util.List;
import java.util.Map;

/**
 * Classes the user has joined. The class whose id setClassId gave is marked current, and a class
 * with stored unread notices (setUnreadNotices) shows a dot.
 */
public class ClassInListAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    private String classId;
    private List<String> unreadNotices;

    public ClassInListAdapter(@Nullable List<Map<String, Object>> data) {
        super(R.layout.item_classin_list, data);
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setUnreadNotices(List<String> unreadNotices) {
        this.unreadNotices = unreadNotices;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        // A row without a classId is never marked current. It shows the dot only if the unread
        // list holds null.
        String id = (String) item.get("classId");
        helper.setText(R.id.tv_class_name, (String) item.get("className"));
        // A missing teacherName prints as "null" through string concatenation.
        helper.setText(R.id.tv_teacher_name, "负责老师：" + item.get("teacherName"));
        helper.getView(R.id.tv_current).setVisibility(id != null && id.equals(classId) ? View.VISIBLE : View.GONE);
        helper.getView(R.id.view_unread).setVisibility(unreadNotices != null && unreadNotices.contains(id) ? View.VISIBLE : View.GONE);
    }
}
