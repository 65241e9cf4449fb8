/*
 * Binds the user's own lost reports into the same item_dubious layout used for sightings, reading
 * lostTime and lostLocation in place of the find fields. Unlike the sighting list it sets no
 * reward text and never hides the follow or type views, leaving them as the layout defines them.
 * Avatar, nickname, time, location, truncated distance, clothing colours and the share, browse and
 * follow counts are written on every bind.
 */
package com.branenia.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.List;
import java.util.Map;

public class LostDataMyAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
    public LostDataMyAdapter(List<Map<String, Object>> data) {
        super(R.layout.item_dubious, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        // 用户头像
        Utils.DisplayImage((String) item.get("userIcon"), R.drawable.default_icon, (ImageView) helper.getView(R.id.imageView_icon));

        // 用户昵称
        TextView textView_name = (TextView) helper.getView(R.id.textView_name);
        textView_name.setText((String) item.get("userNick"));

        // 事发时间
        String findTime = (String) item.get("lostTime");
        TextView textView_time = (TextView) helper.getView(R.id.textView_time);
        textView_time.setText(Utils.strToDate(findTime));

        //距离
        String distance = (String) item.get("distance");
        String location = (String) item.get("lostLocation");
        String distance2 = distance;
        // Truncates to one decimal: "0.96" gives "0.9", because substring stops two characters
        // after the point.
        if (!TextUtils.isEmpty(distance) && distance.contains(".")) {
            distance2 = distance.substring(0, Math.min(distance.length(), distance.indexOf(".") + 2));
        }

        TextView textView_location = (TextView) helper.getView(R.id.textView_location);
        textView_location.setText(location);
        TextView textView_distance = (TextView) helper.getView(R.id.textView_distance);
        textView_distance.setText("(距离您" + distance2 + "km)");

        //服装
        String yishang = (String) item.get("clothes");
        String xiazhuang = (String) item.get("trousers");
        TextView textView_fuzhuang = (TextView) helper.getView(R.id.textView_fuzhuang);
        LinearLayout ll_babyClothes = (LinearLayout)helper.getView(R.id.ll_babyClothes);
        // Reset to visible before the text is chosen, so a reused row that was hidden for an
        // earlier item without clothing data appears again.
        ll_babyClothes.setVisibility(View.VISIBLE);
        textView_fuzhuang.setVisibility(View.VISIBLE);
        if (!Utils.isNullOrEmpty(yishang) && !Utils.isNullOrEmpty(xiazhuang)) {
            textView_fuzhuang.setText(yishang + "色上装 " + xiazhuang + "色下装");
        } else if (Utils.isNullOrEmpty(yishang) && !Utils.isNullOrEmpty(xiazhuang)) {
            textView_fuzhuang.setText(xiazhuang + "色下装");
        } else if (Utils.isNullOrEmpty(xiazhuang) && !Utils.isNullOrEmpty(yishang)) {
            textView_fuzhuang.setText(yishang + "色上装");
        } else {
            // Reached only when both colour fields are null or empty.
            ll_babyClothes.setVisibility(View.GONE);
            textView_fuzhuang.setVisibility(View.GONE);
        }

        //分享
        TextView textView_share = (TextView) helper.getView(R.id.textView_share);
        textView_share.setText("已分享" + item.get("shareNum"));

        //已浏览
        TextView textView_browse = (TextView) helper.getView(R.id.textView_browse);
        textView_browse.setText("已浏览" + item.get("browseNum"));


        //已关注
        TextView textView_guanzhu = (TextView) helper.getView(R.id.textView_guanzhu);
        // Uses raw concatenation, so a missing count is shown as "null".
        textView_guanzhu.setText("已关注" + item.get("concernNum"));


    }
}
