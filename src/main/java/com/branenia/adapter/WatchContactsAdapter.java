/*
 * Binds a list of contact maps into item_watch_contacts rows, showing "name", "phone" and an
 * avatar from "icon". setData swaps the list and redraws. A null list is reported as empty.
 */
package com.branenia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.List;
import java.util.Map;

public class WatchContactsAdapter extends BaseAdapter {
    private Context mContext;
    private List<Map<String,Object>> data;

    public WatchContactsAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setData(List<Map<String, Object>> data) {
        this.data = data;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never called before setData.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the row's map, or null when no data has been set.
        return data == null ? null :data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_watch_contacts,null);
            holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
            holder.tv_phone = (TextView)convertView.findViewById(R.id.tv_phone);
            holder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Safe from a null list only because getCount returns 0 when data is null.
        Map<String, Object> map = data.get(position);
        // A null or empty map skips the binding, so a recycled row keeps its previous text and
        // avatar.
        if(!Utils.isNullOrEmpty(map)){
            String name = (String) map.get("name");
            String phone = (String) map.get("phone");
            holder.tv_name.setText(name);
            holder.tv_phone.setText(phone);
            // Uses the DisplayImage overload that takes no placeholder drawable, unlike the other
            // adapters.
            Utils.DisplayImage((String)map.get("icon"),holder.img_icon);
        }
        return convertView;
    }

    class ViewHolder{

        TextView tv_name;
        TextView tv_phone;
        ImageView img_icon;
    }

}
