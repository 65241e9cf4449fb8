/*
 * Binds a lost-child report map into item_staggered_home: reporter avatar, child photo, counts,
 * location, truncated distance, reporter name, red-envelope icon and report date. Count, location
 * and name fields are cast to String, so they must be Strings or absent. The name and the envelope
 * each choose among three cases, and every case writes the view so reused cells carry nothing
 * over.
 */
package com.branenia.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.List;
import java.util.Map;

public class LostDataAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    public LostDataAdapter(List<Map<String, Object>> data) {
        super(R.layout.item_staggered_home, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        // Made visible up front; the isHaveRed check further down decides the final visibility.
        helper.getView(R.id.iv_redEnvelope).setVisibility(View.VISIBLE);
        Utils.DisplayImage((String) item.get("userIcon"), R.drawable.default_icon, (ImageView) helper.getView(R.id.iv_reportorPortrait));
        Utils.DisplayImage2((String) item.get("lostImgUrl"), (ImageView) helper.getView(R.id.iv_lostChild));

        TextView tv_focusCount = (TextView) helper.getView(R.id.tv_focusCount);
        tv_focusCount.setText((String) item.get("browseNum"));

        TextView tv_collectCount = (TextView) helper.getView(R.id.tv_collectCount);
        tv_collectCount.setText((String) item.get("concernNum"));

        TextView tv_city = (TextView) helper.getView(R.id.tv_city);
        tv_city.setText((String) item.get("lostLocation"));

        //距离
        String distance = (String) item.get("distance");
        String distance2 = distance;
        // Uses the same one-decimal truncation as the other lists: "3.789" becomes "3.7", and a
        // value without a point is shown as is.
        if (!TextUtils.isEmpty(distance) && distance.contains(".")) {
            distance2 = distance.substring(0, Math.min(distance.length(), distance.indexOf(".") + 2));
        }

        TextView tv_distance = (TextView) helper.getView(R.id.tv_distance);
        tv_distance.setText("（距离您" + distance2 + "km）");
        String tagName = (String) item.get("tagName");
        String userNick = (String) item.get("userNick");
        String userName = (String) item.get("userName");
        // The name shown follows this order: tag name, then nickname, then user name, which may
        // itself be null.
        if (!Utils.isNullOrEmpty(tagName)) {
            ((TextView) helper.getView(R.id.tv_reportorName)).setText(tagName);
        } else if (!Utils.isNullOrEmpty(userNick)) {
            ((TextView) helper.getView(R.id.tv_reportorName)).setText(userNick);
        } else {
            ((TextView) helper.getView(R.id.tv_reportorName)).setText(userName);
        }
        String isHaveRed = (String) item.get("isHaveRed");
        // "Y" shows the coloured envelope and any other non-empty value shows the grey one. A null
        // or empty value hides the icon and still resets it to grey.
        if (!TextUtils.isEmpty(isHaveRed)) {
            helper.getView(R.id.iv_redEnvelope).setVisibility(View.VISIBLE);
            if (isHaveRed.equals("Y")) {
                //有红包
                ((ImageView) helper.getView(R.id.iv_redEnvelope)).setImageResource(R.drawable.red_envelope);
            } else {
                ((ImageView) helper.getView(R.id.iv_redEnvelope)).setImageResource(R.drawable.hongbao_hui);
            }
        } else {
            helper.getView(R.id.iv_redEnvelope).setVisibility(View.GONE);
            ((ImageView) helper.getView(R.id.iv_redEnvelope)).setImageResource(R.drawable.hongbao_hui);
        }

        TextView tv_time = (TextView) helper.getView(R.id.tv_time);
        String insertTime = (String) item.get("insertTime");
        // The report date is shown through Utils.strToDateYMD, not strToDate as in the row-style
        // lists.
        tv_time.setText(Utils.strToDateYMD(insertTime));

    }
}
