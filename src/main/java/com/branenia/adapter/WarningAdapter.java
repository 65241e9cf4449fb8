/*
 * Turns a list of string-keyed maps, one per lost-person warning, into rows of the
 * item_warning_history_my layout through BaseQuickAdapter, which calls convert once per visible
 * row. convert reads the map fields and fills the name, place, time, avatar, clothing text, share,
 * browse and follow counts, a status badge and up to four follower avatars. The badge shown
 * depends on the row's "sign" value. A single adapter-wide flag, changed through setFinish,
 * replaces that badge on every row with the finished image and rebinds the whole list.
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

import java.util.List;
import java.util.Map;

public class WarningAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
    private Context context;
    /**
     * When true, convert shows the finished badge on every row whatever its sign is. It is changed
     * only through setFinish, which also refreshes the list.
     */
    private boolean isFinish = false;


    public WarningAdapter(Context context, @Nullable List<Map<String, Object>> data) {
        super(R.layout.item_warning_history_my, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {

        // Every field is cast straight to String, so each of these keys must hold a String or
        // null; any other value type throws ClassCastException while the row is bound.
        String nickName = (String) item.get("nickName");//名称
        String uname = (String) item.get("userName");//用户名

        String pic = (String) item.get("userIcon");//头像
        String times = (String) item.get("lostTime");//走丢时间
        String address = (String) item.get("lostLocation");//走丢地址
        String topName = (String) item.get("clothes");//上衣颜色
        String buttonName = (String) item.get("trousers");//裤子颜色


        String shareNum = (String) item.get("shareNum");//分享数量
        String browseNum = (String) item.get("browseNum");//浏览数量
        String concernNum = (String) item.get("concernNum");//关注数量
        String distance = (String) item.get("distance");//距离
        String sign = (String) item.get("sign");//已关注 、征集线索

        // Cuts the distance to at most one digit after the decimal point, without rounding. For
        // "3.456", indexOf(".") is 1, so the end is min(5, 3) = 3 and the result is "3.4". For
        // "3." the end is min(2, 3) = 2, so it stays "3.". A value with no dot is left as it is.
        if(!TextUtils.isEmpty(distance) && distance.contains(".")){
            distance = distance.substring(0, Math.min(distance.length(), distance.indexOf(".") + 2));
        }
        // A null distance is joined into the text as the word "null".
        helper.setText(R.id.textView_distance,"(距离您"+distance+"km)");

        DatabaseManager dbm = DatabaseManager.getInstance(context);
        String note = dbm.queryContactNote((String) item.get("uid"));

        //名称
        helper.setText(R.id.textView_name,nickName);
        //走丢地点
        helper.setText(R.id.textView_location,address);
        //走丢时间
        helper.setText(R.id.textView_time,Utils.strToDate(times));
        //头像
        Utils.DisplayImage(pic,R.drawable.default_icon,(ImageView)helper.getView(R.id.imageView_icon));
        //服装
        helper.setText(R.id.textView_fuzhuang,topName+"色上装 "+buttonName+"色下装");
        //已分享
        helper.setText(R.id.textView_share,"已分享"+shareNum);
        //已浏览
        helper.setText(R.id.textView_browse,"已浏览"+browseNum);
        //已关注
        helper.setText(R.id.textView_guanzhu,"已关注"+concernNum);
        //状态标记
        ImageView img_type = helper.getView(R.id.imageView_type);
        // "01" and "02" each pick their own badge image. Any other non-empty value, and also null
        // or empty, hides the badge. Every branch sets the visibility because row views are
        // recycled and would otherwise keep the previous row's badge.
        if(!TextUtils.isEmpty(sign)){
            img_type.setVisibility(View.VISIBLE);
            if(sign.equals("01")){
                img_type.setImageResource(R.drawable.yitigongxiansuo);
            }else if(sign.equals("02")){
                img_type.setImageResource(R.drawable.yiguanzhu);
            }else{
                img_type.setVisibility(View.GONE);
            }

        }else{
            img_type.setVisibility(View.GONE);
        }
        // This runs after the sign check, so the finished image wins. It also makes the badge
        // visible again when the sign branch had hidden it.
        if(isFinish){
            img_type.setVisibility(View.VISIBLE);
            img_type.setImageResource(R.drawable.yujingjieshu);
        }

        // Each entry in "focus" is a map whose "icon" value is a follower avatar URL, passed to
        // DisplayImage with default_icon as the placeholder.
        List<Map<String,Object>> focus = (List<Map<String, Object>>) item.get("focus");
        ImageView img_focus1 = helper.getView(R.id.imageView_focus1);
        ImageView img_focus2 = helper.getView(R.id.imageView_focus2);
        ImageView img_focus3 = helper.getView(R.id.imageView_focus3);
        ImageView img_focus4 = helper.getView(R.id.imageView_focus4);
        ImageView img_focusmore = helper.getView(R.id.imageView_focusmore);

        //前四位关注者头像
        if(!Utils.isNullOrEmpty(focus)){
            img_focus1.setVisibility(View.VISIBLE);
            img_focus2.setVisibility(View.VISIBLE);
            img_focus3.setVisibility(View.VISIBLE);
            img_focus4.setVisibility(View.VISIBLE);
            int size = focus.size();
            if(size>=1){
                Map<String, Object> map = focus.get(0);
                String url = (String) map.get("icon");
                Utils.DisplayImage(url,R.drawable.default_icon,img_focus1);
            }else{
                img_focus1.setVisibility(View.GONE);
                img_focusmore.setVisibility(View.GONE);
            }
            if(size>=2){
                Map<String, Object> map = focus.get(1);
                String url = (String) map.get("icon");
                Utils.DisplayImage(url,R.drawable.default_icon,img_focus2);
            }else{
                img_focus2.setVisibility(View.GONE);
                img_focusmore.setVisibility(View.GONE);
            }
            if(size>=3){
                Map<String, Object> map = focus.get(2);
                String url = (String) map.get("icon");
                Utils.DisplayImage(url,R.drawable.default_icon,img_focus3);
            }else{
                img_focus3.setVisibility(View.GONE);
                img_focusmore.setVisibility(View.GONE);
            }
            if(size>=4){
                Map<String, Object> map = focus.get(3);
                String url = (String) map.get("icon");
                Utils.DisplayImage(url,R.drawable.default_icon,img_focus4);
                img_focusmore.setVisibility(View.VISIBLE);
            }else{
                img_focusmore.setVisibility(View.GONE);
                img_focus4.setVisibility(View.GONE);
            }
        }else{
            // A null or empty follower list hides all four avatar slots and the "more" image.
            img_focus1.setVisibility(View.GONE);
            img_focus2.setVisibility(View.GONE);
            img_focus3.setVisibility(View.GONE);
            img_focus4.setVisibility(View.GONE);
            img_focusmore.setVisibility(View.GONE);
        }

    }

    /**
     * Stores the flag and then calls notifyDataSetChanged, so every visible row runs convert again
     * and picks up the new badge.
     */
    public void setFinish(boolean isFinish) {
        this.isFinish = isFinish;
        notifyDataSetChanged();
    }
}
