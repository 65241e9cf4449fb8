/*
 * Lists provinces, each with a checkbox, from maps supplied through setData together with a list
 * of selected maps. getView shows the "provinceName" label and asks checkSelected whether the
 * row's map equals any selected entry. The checked state is recomputed from the selection list on
 * every bind. Any change of selection must therefore be written into that list and followed by a
 * refresh, or recycled rows fall back to the list's state.
 */
package com.branenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.List;
import java.util.Map;

public class ProvinceCheckAdapter extends BaseAdapter {

    private List<Map<String, Object>> mList;
    /**
     * getView inflates from this context, so it must be non-null.
     */
    private Context context = null;
    private List<Map<String,Object>> selects;

    public ProvinceCheckAdapter(Context context) {
        this.context = context;

    }
    /**
     * Both lists are kept by reference; calling this also triggers a redraw, so it is the way to
     * apply a new selection.
     */
    public void setData(List<Map<String,Object>> list,List<Map<String,Object>> selects){
        mList = list;
        this.selects = selects;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is not reached before setData.
        int count =mList == null?0:mList.size();
        return count;
    }

    @Override
    public Object getItem(int position) {
        return mList == null?null:mList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.province_check_item, null);
            holder.tv = (TextView) convertView.findViewById(R.id.item_tv);
            holder.cb = (CheckBox) convertView.findViewById(R.id.item_cb);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> map = mList.get(position);
        holder.tv.setText((String) map.get("provinceName"));
        boolean checked = checkSelected(map);
        // The state is set on every bind, because a recycled checkbox would otherwise keep the
        // previous row's state.
        holder.cb.setChecked(checked);
        return convertView;
    }

    /**
     * 判断是否是默认选择数据
     */

    private boolean checkSelected(Map<String,Object> data){
        //判断是否为空
        if(Utils.isNullOrEmpty(selects)){
            // With no selection list, or an empty one, no row is checked.
            return false;
        }
        //遍历集合
        for(Map<String,Object> map : selects){
            // Map.equals needs every key and value to match. For example, {provinceName=A, id=1}
            // does not match {provinceName=A}. The check is a linear scan for each bound row.
            if(map.equals(data)){
                return true;
            }
        }
        return false;
    }
    class ViewHolder {
        public LinearLayout layout;
        public TextView tv;
        public CheckBox cb;
    }
}
