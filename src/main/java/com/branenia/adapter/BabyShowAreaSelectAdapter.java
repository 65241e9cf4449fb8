/*
 * Feeds a two-level expandable list in which each group is a province map and each child is one
 * entry of that map's "citys" list. setData replaces the shared list and redraws. The count
 * methods return 0 when Utils.isNullOrEmpty holds for the list, the group map or its "citys" list,
 * so the list can be bound before data arrives. Group rows show "provinceName" and child rows show
 * "cityName". Ids are plain positions.
 */
package com.branenia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.List;
import java.util.Map;

public class BabyShowAreaSelectAdapter extends BaseExpandableListAdapter {

    private Context context;//上下文
    private LayoutInflater layoutInflater;
    /**
     * Province maps in display order; null until setData, which getGroupCount treats as zero
     * groups.
     */
    private List<Map<String, Object>> mList;

    public BabyShowAreaSelectAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);

    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show after the next
     * redraw.
     */
    public void setData(List<Map<String, Object>> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * 返回当前父条目的数据
     */
    @Override
    public Object getGroup(int groupPosition) {
        // No empty check here, so this relies on positions staying below getGroupCount.
        return mList.get(groupPosition);
    }

    /**
     * 获取一级标签总数
     */
    @Override
    public int getGroupCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * 获取一级标签下二级标签的总数
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (Utils.isNullOrEmpty(mList)) {
            return 0;
        }
        Map<String, Object> map = mList.get(groupPosition);
        if (Utils.isNullOrEmpty(map)) {
            return 0;
        }
        // The value is cast to List, so a "citys" value of any other type throws
        // ClassCastException here.
        List<Map<String, Object>> citys = (List<Map<String, Object>>) map.get("citys");
        if (Utils.isNullOrEmpty(citys)) {
            return 0;
        }
        return citys.size();
    }


    /**
     * 取得用于显示给定分组的视图. 这个方法仅返回分组的视图对象
     */
    @Override
    public View getGroupView(int groupPosition, boolean b, View view, ViewGroup viewGroup) {
        // A new row is inflated on each call instead of reusing the passed view.
        view = layoutInflater.inflate(R.layout.item_babyshow_areaselect_group, null);
        TextView textView = (TextView) view.findViewById(R.id.textView);
        Map<String, Object> map = mList.get(groupPosition);
        if (Utils.isNullOrEmpty(map)) {
            return null;
        }
        String name = (String) map.get("provinceName");
        // An empty name leaves the layout's default text in place.
        if (!TextUtils.isEmpty(name)) {
            textView.setText(name);
        }
        return view;
    }

    /**
     * 返回二级标签绑定的数据
     */

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (Utils.isNullOrEmpty(mList)) {
            return null;
        }
        Map<String, Object> map = mList.get(groupPosition);
        if (Utils.isNullOrEmpty(map)) {
            return null;
        }
        List<Map<String, Object>> citys = (List<Map<String, Object>>) map.get("citys");
        if (Utils.isNullOrEmpty(citys)) {
            return null;
        }
        // childPosition is not range-checked here; getChildrenCount sets its bound.
        return citys.get(childPosition);
    }

    /**
     * 返回当前一级标签的索引
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only the child position, so the first city of every province gets id 0.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View view, ViewGroup viewGroup) {

        view = layoutInflater.inflate(R.layout.item_babyshow_areaselect_child, null);
        TextView textView = (TextView) view.findViewById(R.id.textView);
        Map<String, Object> map = mList.get(groupPosition);
        if (Utils.isNullOrEmpty(map)) {
            return null;
        }
        List<Map<String, Object>> citys = (List<Map<String, Object>>) map.get("citys");
        // Unlike getChildrenCount, this reads citys without an empty check, so it needs a non-null
        // list and a valid childPosition.
        String name = (String) citys.get(childPosition).get("cityName");
        if (!TextUtils.isEmpty(name)) {
            textView.setText(name);
        }
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
