/*
 * Lists the user's entries by period, one row per map from setData. Each row shows the period as
 * "<periodBulk>年第<periodNo>期", plus the title, area, browse and like counts, the insert time
 * formatted by Utils.strToDate, the rank, a status label, and an image loaded through
 * Utils.DisplayImage. The delete label on each row forwards clicks to the OnItemClickListener
 * given to setListener. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.branenia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BabyShowMyGameInfoAdapter extends BaseAdapter {
    private Context context;//上下文
    private LayoutInflater mInflater;
    /**
     * Starts empty; setData may replace it with null, and getCount then reports 0.
     */
    private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

    /**
     * Null until setListener is called; delete clicks are ignored until then.
     */
    private AdapterView.OnItemClickListener mListener;

    public BabyShowMyGameInfoAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setListener(AdapterView.OnItemClickListener mListener) {
        this.mListener = mListener;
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
        return (mList == null) ? null : mList.get(i);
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
            view = mInflater.inflate(R.layout.item_babyshow_mygameinfo, null);
            holder = new ViewHolder();
            holder.img_icon = (ImageView) view.findViewById(R.id.img_icon);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            holder.tv_center = (TextView) view.findViewById(R.id.tv_content);
            holder.tv_location = (TextView) view.findViewById(R.id.tv_location);
            holder.tv_playNum = (TextView) view.findViewById(R.id.tv_playNum);
            holder.tv_likeNum = (TextView) view.findViewById(R.id.tv_likeNum);
            holder.tv_status = (TextView) view.findViewById(R.id.tv_status);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.tv_delete = (TextView) view.findViewById(R.id.tv_delete);
            holder.tv_currentRange = (TextView) view.findViewById(R.id.tv_currentRange);

            view.setTag(holder);
        }
        // Every value is cast to String, so a non-String entry throws ClassCastException. A
        // missing key gives null, which concatenation renders as text, e.g. a missing rownum shows
        // "第null名".
        Map<String, Object> map = mList.get(position);
        String content = (String) map.get("content");
        String imageUrl = (String) map.get("imageUrl");
        String title = (String) map.get("title");
        String areaName = (String) map.get("areaName");
        String thumbsNum = (String) map.get("thumbsNum");
        String browseNum = (String) map.get("browseNum");
        String rownum = (String) map.get("rownum");
        String status = (String) map.get("status");
        String insertTime = (String) map.get("insertTime");
        String periodBulk = (String) map.get("periodBulk");
        String periodNo = (String) map.get("periodNo");

        holder.tv_title.setText(periodBulk + "年" + "第" + periodNo + "期");
        holder.tv_center.setText(title);
        holder.tv_location.setText(areaName);
        holder.tv_playNum.setText(browseNum);
        holder.tv_likeNum.setText(thumbsNum + "赞");
        holder.tv_time.setText(Utils.strToDate(insertTime));
        holder.tv_currentRange.setText("第" + rownum + "名");


        Utils.DisplayImage(imageUrl, R.drawable.default_icon, holder.img_icon);

        // Only "10" and "20" set text. Any other or empty status shows an empty label.
        holder.tv_status.setText("");
        if (!TextUtils.isEmpty(status)) {
            if (status.equals("10")) {
                holder.tv_status.setText("正在进行");
            } else if (status.equals("20")) {
                holder.tv_status.setText("已结束");
            }
        }

        // A new listener is attached on each bind, so the captured position matches the row that a
        // recycled view currently shows.
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // The AdapterView argument is null and the id equals the position, so the
                    // listener must work from position and the clicked delete label alone.
                    mListener.onItemClick(null, view, position, position);
                }
            }
        });
        return view;
    }

    /**
     * Holds the row's views, found once at inflation and reused whenever the view is recycled.
     */
    class ViewHolder {
        TextView tv_title;//宝贝秀活动期
        TextView tv_time;//时间
        ImageView img_icon;//头像
        TextView tv_location;//地点

        TextView tv_status;//状态：正在进行/已结束

        /**
         * Bound to R.id.tv_content but filled with the "title" value.
         */
        TextView tv_center;
        TextView tv_playNum;//播放量
        TextView tv_likeNum;//赞
        TextView tv_delete;//解绑或删除
        TextView tv_currentRange;//当前排名
    }
}
