/*
 * Binds a list of warning maps into item_yujing rows for a ListView-style widget, using a
 * ViewHolder stored as the row's tag. getView fills the name, place, distance, time, avatar,
 * clothing text, counts, a status badge and up to four follower avatars. The name shown is a
 * contact note from DatabaseManager, looked up by the row's "uid", and falls back to the map's
 * nickname. The type string given to the constructor decides whether every row shows the finished
 * badge. setData swaps the list and redraws.
 */
package com.branenia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branenia.R;
import com.branenia.db.DatabaseManager;
import com.branenia.utils.Utils;

import java.util.List;
import java.util.Map;

public class WarningListAdapter extends BaseAdapter {

    //上下文对象
    private Context context;
    /**
     * Stays null until setData is called; getCount reports 0 meanwhile, so getView is never asked
     * for a row.
     */
    private List<Map<String, Object>> mList;
    /**
     * Only the value "finish" has an effect: it makes every row show the finished badge. Any other
     * value, or null, leaves the badge to the sign rules.
     */
    private String type;

    public WarningListAdapter(Context context,String type) {
        this.context = context;
        this.type = type;
    }

    //赋值
    public void setData(List<Map<String, Object>> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    //获得总数
    @Override
    public int getCount() {
        // Treats a null list as empty, so the list shows nothing instead of throwing.
        if (mList == null) {
            return 0;
        }
        return mList.size();
}

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the row's map.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        final ViewHolder holder;
        // A new holder and a fresh inflate happen only when no view is offered for reuse.
        // Otherwise the cached child views are taken from the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_yujing, null);
            holder.layout_fabu = (LinearLayout)view.findViewById(R.id.linearLayout_fabu);
            holder.tv_name = (TextView) view.findViewById(R.id.textView_name);
            holder.img_type = (ImageView) view.findViewById(R.id.imageView_type);
            holder.tv_fuzhuang = (TextView) view.findViewById(R.id.textView_fuzhuang);
            holder.tv_time = (TextView) view.findViewById(R.id.textView_time);
            holder.tv_location = (TextView) view.findViewById(R.id.textView_location);
            holder.tv_distance = (TextView) view.findViewById(R.id.textView_distance);
            holder.img_icon = (ImageView) view.findViewById(R.id.imageView_icon);
            holder.tv_guanzhu = (TextView) view.findViewById(R.id.textView_guanzhu);
            holder.tv_share = (TextView) view.findViewById(R.id.textView_share);
            holder.tv_browse = (TextView) view.findViewById(R.id.textView_browse);
            holder.img_focus1 = (ImageView) view.findViewById(R.id.imageView_focus1);
            holder.img_focus2 = (ImageView) view.findViewById(R.id.imageView_focus2);
            holder.img_focus3 = (ImageView) view.findViewById(R.id.imageView_focus3);
            holder.img_focus4 = (ImageView) view.findViewById(R.id.imageView_focus4);
            holder.img_focusmore = (ImageView) view.findViewById(R.id.imageView_focusmore);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // getView is called only for positions below getCount, so mList is non-null here.
        Map<String, Object> item = mList.get(i);
        // A null or empty map skips all binding, so a recycled row keeps the previous row's
        // content.
        if(!Utils.isNullOrEmpty(item)){
            // Hides the badge first, so a null or empty sign leaves it hidden even on a recycled
            // row that showed a badge before.
            holder.img_type.setVisibility(View.GONE);
            String nickName = (String) item.get("nickName");//名称
            String pic = (String) item.get("userIcon");//头像
            String times = (String) item.get("lostTime");//走丢时间
            String time = (String) item.get("insertTime");//发布时间
            String address = (String) item.get("lostLocation");//走丢地点
            String topName = (String) item.get("clothes");//上衣颜色
            String buttonName = (String) item.get("trousers");//裤子颜色
            String shareNum = (String) item.get("shareNum");//分享数量
            String browseNum = (String) item.get("browseNum");//浏览数量
            String concernNum = (String) item.get("concernNum");//关注数量
            String distance = (String) item.get("distance");//距离
            String sign = (String) item.get("sign");//已关注 、征集线索

            // "01" and "02" each choose their own badge image; any other non-empty value hides it
            // again.
            if(!TextUtils.isEmpty(sign)){
                holder.img_type.setVisibility(View.VISIBLE);
                if(sign.equals("01")){
                    holder.img_type.setImageResource(R.drawable.yitigongxiansuo);
                }else if(sign.equals("02")){
                    holder.img_type.setImageResource(R.drawable.yiguanzhu);
                }else{
                    holder.img_type.setVisibility(View.GONE);
                }

            }

            // Runs after the sign rules, so in "finish" mode the finished image replaces any sign
            // badge and is always visible.
            if(!TextUtils.isEmpty(type) && type.equals("finish")){
                holder.img_type.setVisibility(View.VISIBLE);
                holder.img_type.setImageResource(R.drawable.yujingjieshu);
            }

            // Cuts the distance to one digit after the decimal point, without rounding. "12.78"
            // becomes "12.7", because the end is min(5, 2 + 2) = 4. A value with no dot passes
            // through unchanged.
            if(!TextUtils.isEmpty(distance) && distance.contains(".")){
                distance = distance.substring(0, Math.min(distance.length(), distance.indexOf(".") + 2));
            }
            // The lookup runs synchronously on every bind, keyed by the row's "uid".
            DatabaseManager dbm = DatabaseManager.getInstance(context);
            String note = dbm.queryContactNote((String) item.get("uid"));

            // A non-empty contact note wins over the nickname. A null or empty note falls back to
            // the nickname.
            if(!TextUtils.isEmpty(note)){
                holder.tv_name.setText(note);
            }else{
                holder.tv_name.setText(nickName);
            }

            holder.tv_location.setText(address);
            // A null distance appears as the text "null" inside the brackets.
            holder.tv_distance.setText("(距离您"+distance + "km)");
            holder.tv_time.setText(Utils.strToDate(times));
            Utils.DisplayImage(pic,R.drawable.default_icon,holder.img_icon);
            // Joins the two colour values into one clothing line. A missing colour appears as
            // "null".
            holder.tv_fuzhuang.setText(topName+"色上装 "+buttonName+"色下装");
            //已分享
            holder.tv_share.setText("已分享"+shareNum);
            //已浏览
            holder.tv_browse.setText("已浏览"+browseNum);
            //已关注
            holder.tv_guanzhu.setText("已关注"+concernNum);

            // Each entry's "icon" value is a follower avatar URL.
            List<Map<String,Object>> focus = (List<Map<String, Object>>) item.get("focus");
            //前四位关注者头像
            if(!Utils.isNullOrEmpty(focus)){
                // Shows all four slots first and then hides them by size. For example, with 3
                // followers slot 4 and the "more" image are GONE. With 4 or more, all four slots
                // and "more" are visible.
                holder.img_focus1.setVisibility(View.VISIBLE);
                holder.img_focus2.setVisibility(View.VISIBLE);
                holder.img_focus3.setVisibility(View.VISIBLE);
                holder.img_focus4.setVisibility(View.VISIBLE);
                int size = focus.size();
                if(size>=1){
                    Map<String, Object> map = focus.get(0);
                    String url = (String) map.get("icon");
                    Utils.DisplayImage(url,R.drawable.default_icon,holder.img_focus1);
                }else{
                    holder.img_focus1.setVisibility(View.GONE);
                    holder.img_focusmore.setVisibility(View.GONE);
                }
                if(size>=2){
                    Map<String, Object> map = focus.get(1);
                    String url = (String) map.get("icon");
                    Utils.DisplayImage(url,R.drawable.default_icon,holder.img_focus2);
                }else{
                    holder.img_focus2.setVisibility(View.GONE);
                    holder.img_focusmore.setVisibility(View.GONE);
                }
                if(size>=3){
                    Map<String, Object> map = focus.get(2);
                    String url = (String) map.get("icon");
                    Utils.DisplayImage(url,R.drawable.default_icon,holder.img_focus3);
                }else{
                    holder.img_focus3.setVisibility(View.GONE);
                    holder.img_focusmore.setVisibility(View.GONE);
                }
                if(size>=4){
                    Map<String, Object> map = focus.get(3);
                    String url = (String) map.get("icon");
                    Utils.DisplayImage(url,R.drawable.default_icon,holder.img_focus4);
                    holder.img_focusmore.setVisibility(View.VISIBLE);
                }else{
                    holder.img_focusmore.setVisibility(View.GONE);
                    holder.img_focus4.setVisibility(View.GONE);
                }
            }else{
                // With no followers, every avatar slot and the "more" image are hidden, so a
                // recycled row does not keep stale avatars.
                holder.img_focus1.setVisibility(View.GONE);
                holder.img_focus2.setVisibility(View.GONE);
                holder.img_focus3.setVisibility(View.GONE);
                holder.img_focus4.setVisibility(View.GONE);
                holder.img_focusmore.setVisibility(View.GONE);
            }
        }

        return view;

    }

    /**
     * Caches the child views of an item_yujing row so getView skips findViewById for recycled
     * rows.
     */
    class ViewHolder{
        TextView tv_name;
        ImageView img_type;
        TextView tv_fuzhuang;
        TextView tv_time;
        TextView tv_location;
        TextView tv_distance;
        ImageView img_icon;

        LinearLayout layout_fabu;

        TextView tv_share;
        TextView tv_browse;
        TextView tv_guanzhu;

        ImageView img_focus1;
        ImageView img_focus2;
        ImageView img_focus3;
        ImageView img_focus4;
        ImageView img_focusmore;
    }
}
