/*
 * Binds NewFriend.DataBean entries to add_friend_list_item rows that show a nickname, a message, a
 * rounded logo and an action button. getView inflates a row only when no recycled view is given,
 * and keeps its child views in a VH stored as the view's tag. The button's text, colour,
 * background and clickability depend on whether the entry's type is "10". A click on the button
 * goes to the listener set through setClick, which receives a null parent and the row position as
 * both position and id.
 */
package com.branenia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenia.R;
import com.branenia.bean.NewFriend;
import com.branenia.utils.Utils;

import java.util.List;

public class NewFriendAdapter extends BaseAdapter{
    private List<NewFriend.DataBean> list;
    Context context;
    /**
     * One holder field is shared by all getView calls and is reassigned on every call before use,
     * so it only ever refers to the row being bound.
     */
    private NewFriendAdapter.VH vh;
    private LayoutInflater inflater;
    /**
     * Stays null until setClick is called; button clicks are ignored while it is null.
     */
    private AdapterView.OnItemClickListener listener;

    public NewFriendAdapter(List<NewFriend.DataBean> list, Context context) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    public int getCount() {
        return list.size();
    }


    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * The position doubles as the id, so ids shift whenever the list is reordered or changed.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            vh = new VH();
            convertView = inflater.inflate(R.layout.add_friend_list_item, null);
            if(vh != null){
                vh.name = (TextView) convertView.findViewById(R.id.addfriend_list_item_name);
                vh.touxiang = (ImageView) convertView.findViewById(R.id.addfriend_list_item_image);
                vh.message = (TextView) convertView.findViewById(R.id.addfriend_list_item_chat);
                vh.button = (TextView) convertView.findViewById(R.id.addfriend_list_item_button);
            }
            // Storing the holder as the tag lets recycled views skip the findViewById lookups on
            // later calls.
            convertView.setTag(vh);
        }else {
            vh = (NewFriendAdapter.VH) convertView.getTag();
        }
        NewFriend.DataBean dataBean = list.get(position);
        // String concatenation turns a null nickname into the text "null" instead of throwing.
        vh.name.setText(""+ dataBean.getNickName());
        // An empty or null message clears the message text.
        if (!TextUtils.isEmpty(dataBean.getMessage())){
            vh.message.setText(""+ dataBean.getMessage());
        }else{
            vh.message.setText("");
        }
        Utils.DisplayRoundImage(dataBean.getLogo(), R.drawable.default_icon, 10, vh.touxiang);

        // The type must be non-null here because equals is called on it.
        if (list.get(position).getType().equals("10")){
            vh.button.setText("接受");
            vh.button.setTextColor(Color.WHITE);
            vh.button.setBackgroundResource(R.drawable.jieshou);
        }else{
            vh.button.setText("已添加");
            vh.button.setTextColor(Color.parseColor("#d5d5d5"));
            vh.button.setBackgroundResource(R.color.transparent);
            vh.button.setClickable(false);
        }
        // A new listener is set on every bind so that it captures this call's final position, even
        // when the view was recycled from another row.
        vh.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(null,v, position, position);
                }
            }
        });
        // This must come after setOnClickListener, because Android's setOnClickListener makes the
        // view clickable again and would undo the setClickable(false) in the else branch.
        vh.button.setClickable(list.get(position).getType().equals("10"));
        return convertView;
    }

    /**
     * Replaces any earlier listener; rows that are already bound read the field at click time, so
     * they pick up the new one.
     */
    public void setClick(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    class VH {
        TextView name;
        TextView message;
        ImageView touxiang;
        TextView button;

    }
}
