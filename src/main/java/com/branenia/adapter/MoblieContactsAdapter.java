/*
 * Lists phone contacts and marks which ones already appear in a second list of registered friends.
 * getView asks checkIsAdd about each contact, and that call both sets the button state and, on a
 * match, loads the friend's logo into the avatar. Button taps go to an OnItemClickListener set
 * through setClick. getPositionForSection maps an initial letter to the first contact whose pinyin
 * starts with it.
 */
package com.branenia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenia.R;
import com.branenia.bean.ContactBean;
import com.branenia.utils.Utils;

import java.util.List;
import java.util.Map;

/*
 * 手机通讯录列表
 */
public class MoblieContactsAdapter extends BaseAdapter {

    private AdapterView.OnItemClickListener listener;
    private Context ctx;
    private LayoutInflater inflater;
    private List<ContactBean> list;
    /**
     * Friend records matched by their "mobile" key, with "logo" supplying the avatar. It stays
     * null until setData is called.
     */
    private List<Map<String,Object>> data;

    public MoblieContactsAdapter(Context ctx, List<ContactBean> list) {
        this.ctx = ctx;
        inflater = LayoutInflater.from(ctx);
        this.list = list;
    }

    public void setData(List<ContactBean> list,List<Map<String,Object>> data) {
        this.list = list;
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Removes the item from the backing list without notifying, so the caller must call
     * notifyDataSetChanged to redraw.
     */
    public void remove(int position){
        list.remove(position);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_mobliecontacts, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.number = (TextView) convertView.findViewById(R.id.number);
            holder.tag = (TextView) convertView.findViewById(R.id.textView_tag);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image);
            holder.button = (TextView) convertView.findViewById(R.id.addfriend_list_item_button);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        ContactBean contactBean = list.get(position);
        String name = contactBean.getDesplayName();
        String number = contactBean.getPhoneNum();
        holder.name.setText(name);
        holder.number.setText(number);
        // The tag view shows the phone number too.
        holder.tag.setText(number);

        boolean checkIsAdd = checkIsAdd(number,holder.imageView);

        if (checkIsAdd) {
            // Contacts not yet added get the generic contact icon and an active button. Added
            // contacts keep the logo that checkIsAdd has already loaded.
            Utils.DisplayImage("drawable://" + R.drawable.contact_friend_icon, R.drawable.default_icon, holder.imageView);
            holder.button.setText("添加");
            holder.button.setTextColor(Color.WHITE);
            holder.button.setBackgroundResource(R.drawable.jieshou);

        } else {
            holder.button.setText("已添加");
            holder.button.setTextColor(Color.parseColor("#d5d5d5"));
            holder.button.setBackgroundResource(R.color.transparent);
            holder.button.setClickable(false);
        }
        //给item里面的textview添加点击事件
        holder.button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //判断是否设置过监听器
                if(listener != null){

                    // The parent is null and the position doubles as the id, so the listener
                    // should rely only on the position and the view.
                    listener.onItemClick(null, v, position, position);
                }
            }
        });
        // Must come after setOnClickListener, which makes a view clickable again. Without it, an
        // already-added contact's button would still accept taps.
        holder.button.setClickable(checkIsAdd);

        return convertView;
    }
    //先判断是否已经添加
    public boolean checkIsAdd(String number, ImageView imageView) {
        // With no friend data, every contact counts as addable.
        if (Utils.isNullOrEmpty(data)) {
            return true;
        }
            for (int i = 0; i < data.size(); i++) {
                Map<String,Object> map = data.get(i);
                if(map.containsKey("mobile")){
                    // Spaces are stripped only from the contact's number. "138 0013 8000" matches
                    // a stored "13800138000", but a stored value that contains spaces never
                    // matches.
                    if(((String) map.get("mobile")).equals(number.replace(" ", ""))){
                        Utils.DisplayImage((String) map.get("logo"), R.drawable.default_icon, imageView);
                        return false;
                    }
                }
            }
        return true;
    }


    class ViewHolder {
        TextView name;
        TextView number, tag;
        ImageView imageView;
        TextView button;
    }

    public void setClick(AdapterView.OnItemClickListener listener) {
        this.listener=listener;
    }

    /**
     * The section is compared as a char code. Section 66 matches a pinyin starting with "b" or "B"
     * and returns that index. No match gives -1, and an empty pinyin string would throw on
     * charAt(0).
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            ContactBean sortModel = list.get(i);
            String sortStr = sortModel.getPinyin();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

}
