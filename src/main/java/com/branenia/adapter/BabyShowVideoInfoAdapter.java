/*
 * Lists comments one per map from setData, showing the nickname, the content, the reply time and
 * an avatar loaded through Utils.DisplayImage. Rows are recycled through a ViewHolder kept in the
 * view tag.
 */
package com.branenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BabyShowVideoInfoAdapter extends BaseAdapter {
    private Context context;//上下文
    private LayoutInflater mInflater;
    private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();


    public BabyShowVideoInfoAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<Map<String, Object>> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself as an Integer, not the row's map.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = mInflater.inflate(R.layout.item_babyshow_videoinfo, null);
            holder = new ViewHolder();
            holder.img_icon = (ImageView) view.findViewById(R.id.img_icon);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            // Despite the field name, only the reply time is written to this label.
            holder.tv_locationandtime = (TextView) view.findViewById(R.id.tv_locationandtime);
            holder.tv_center = (TextView) view.findViewById(R.id.tv_content);

            view.setTag(holder);
        }
        Map<String, Object> map = mList.get(position);
        String content = (String) map.get("content");
        String iconS = (String) map.get("iconS");
        String nickNameS = (String) map.get("nickNameS");
        String replyTime = (String) map.get("replyTime");

        holder.tv_name.setText(nickNameS);
        holder.tv_center.setText(content);
        // replyTime must be non-null because equals is called on it. The value "刚刚" is shown
        // as-is, and any other value is formatted by Utils.strToDate.
        if (!replyTime.equals("刚刚")) {
            holder.tv_locationandtime.setText(Utils.strToDate(replyTime));
        } else {
            holder.tv_locationandtime.setText(replyTime);
        }

        Utils.DisplayImage(iconS, R.drawable.default_icon, holder.img_icon);

        return view;
    }

    /**
     * Holds the row's views, found once at inflation and reused when the view is recycled.
     */
    class ViewHolder {
        TextView tv_name;
        TextView tv_locationandtime;//地点+时间
        ImageView img_icon;//头像
        TextView tv_center;
    }
}
