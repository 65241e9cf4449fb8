/*
 * Binds a list of map rows to the item_school_my layout, where each row is either an action entry
 * or a class entry. The constructor loads the class IDs that have unread notices from the database
 * once, and convert checks that list to decide whether a class row shows its unread badge.
 * readNotice and addNotice edit the same list in memory and then redraw every row, so the badges
 * follow those calls without a new database query.
 */
package com.branenia.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.db.DatabaseManager;
import com.branenia.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SchoolMyAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    public static String TYPE_CREATE = "1";
    public static String TYPE_JOIN = "2";
    /**
     * Class IDs with unread notices, replaced in the constructor by the database result; addNotice
     * keeps it free of duplicates by skipping IDs already present.
     */
    private List<String> classUnreadNotices = new ArrayList<>();


    public SchoolMyAdapter(Context context, @Nullable List<Map<String, Object>> data) {
        super(R.layout.item_school_my, data);
        DatabaseManager mDataBaseManager = DatabaseManager.getInstance(context);
        classUnreadNotices = mDataBaseManager.queryClassNotices();
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        ImageView img_icon = helper.getView(R.id.img_icon);
        ImageView img_create = helper.getView(R.id.img_create);
        ImageView img_join = helper.getView(R.id.img_join);
        TextView tv_unread = helper.getView(R.id.tv_unread);

        // A non-empty "type" marks an action row; an empty or missing one marks a class row.
        String type = (String) item.get("type");
        // Every optional view is hidden first because the holder may have been bound to the other
        // row kind before; each branch then shows only its own views.
        img_icon.setVisibility(View.GONE);
        img_create.setVisibility(View.GONE);
        img_join.setVisibility(View.GONE);
        tv_unread.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(type)) {
            // INVISIBLE rather than GONE keeps the title's space in the layout, so action rows
            // line up with class rows.
            helper.getView(R.id.tv_title).setVisibility(View.INVISIBLE);

            if (type.equals(TYPE_CREATE)) {
                img_create.setVisibility(View.VISIBLE);

            } else if (type.equals(TYPE_JOIN)) {
                img_join.setVisibility(View.VISIBLE);
            }
        } else {
            img_icon.setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_title).setVisibility(View.VISIBLE);

            String className = (String) item.get("className");
            String preName = (String) item.get("preName");
            String classId = (String) item.get("classId");

            // With className "A" and preName "B" the title reads "（A）B"; without a className only
            // preName is shown.
            if (TextUtils.isEmpty(className)) {
                ((TextView) helper.getView(R.id.tv_title)).setText(preName);
            } else {
                ((TextView) helper.getView(R.id.tv_title)).setText("（" + className + "）" + preName);
            }

            String preListIcon = (String) item.get("preListIcon");

            Utils.DisplayImage(preListIcon, R.drawable.schoollist, img_icon);

            if (checkHaveUnread(classId)) {
                tv_unread.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Linear search of the unread list; a null or empty list means no badge, and a null classId
     * never matches because String.equals(null) is false.
     */
    private boolean checkHaveUnread(String classId) {
        if (Utils.isNullOrEmpty(classUnreadNotices))
            return false;

        for (String classId_unread : classUnreadNotices) {
            if (classId_unread.equals(classId))
                return true;
        }
        return false;
    }

    public void readNotice(String classId) {
        if (Utils.isNullOrEmpty(classUnreadNotices))
            return;

        // Removes every copy of classId through the iterator, since removing from the list inside
        // a for-each loop would throw ConcurrentModificationException.
        for (Iterator<String> iterator = classUnreadNotices.iterator(); iterator.hasNext(); ) {
            String classId_unread = iterator.next();
            if (classId_unread.equals(classId)) {
                iterator.remove();
            }
        }
        // Redraws all rows so the badge disappears from that class's row.
        notifyDataSetChanged();
    }

    public void addNotice(String classId) {
        // Adds the ID only when it is not already listed; when the list is empty the contains
        // check is skipped and the ID is added directly.
        if (!Utils.isNullOrEmpty(classUnreadNotices) && classUnreadNotices.contains(classId)) {
            return;
        }
        classUnreadNotices.add(classId);
        notifyDataSetChanged();
    }
}
