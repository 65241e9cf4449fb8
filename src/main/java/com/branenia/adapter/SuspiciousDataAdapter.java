/*
 * Fills each staggered card of a reported sighting from a map of string values. It sets the
 * reporter portrait, the reported image, browse and concern counts, location, a trimmed distance,
 * the reporter's name, a red-envelope icon and the insert date. BaseQuickAdapter calls convert
 * each time a row is bound, so every view that can differ between rows is set on every call.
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

public class SuspiciousDataAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    public SuspiciousDataAdapter(List<Map<String, Object>> data) {
        super(R.layout.item_staggered_home, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Map<String, Object> dataBean) {
        // The icon is made visible first. The isHaveRed check further down hides it again when
        // that field is empty.
        holder.getView(R.id.iv_redEnvelope).setVisibility(View.VISIBLE);
        Utils.DisplayImage((String) dataBean.get("userIcon"), R.drawable.default_icon,
                (ImageView) holder.getView(R.id.iv_reportorPortrait));
        Utils.DisplayImage2((String) dataBean.get("dubiousImgUrl"),
                (ImageView) holder.getView(R.id.iv_lostChild));
        ((TextView) holder.getView(R.id.tv_focusCount))
                .setText((String) dataBean.get("browseNum"));
        ((TextView) holder.getView(R.id.tv_collectCount))
                .setText((String) dataBean.get("concernNum"));
        ((TextView) holder.getView(R.id.tv_city))
                .setText((String) dataBean.get("findLocation"));

        // Keeps at most one digit after the decimal point, without rounding. For "3.456" the point
        // is at index 1, so the text is cut to length 3, giving "3.4". "12.5" keeps its full
        // length of 4. A value with no point passes through unchanged.
        String distance = (String) dataBean.get("distance");
        if (!TextUtils.isEmpty(distance) && distance.contains("."))
            distance = distance.substring(0, Math.min(distance.length(), distance.indexOf(".") + 2));
        ((TextView) holder.getView(R.id.tv_distance)).setText("（距离您" + distance + "km）");

        String tagName = (String) dataBean.get("tagName");
        String userNick = (String) dataBean.get("userNick");
        String userName = (String) dataBean.get("userName");
        // The displayed name is the first non-empty value of tagName, then userNick, then
        // userName.
        if (!Utils.isNullOrEmpty(tagName)) {
            ((TextView) holder.getView(R.id.tv_reportorName)).setText(tagName);
        } else if (!Utils.isNullOrEmpty(userNick)) {
            ((TextView) holder.getView(R.id.tv_reportorName)).setText(userNick);
        } else {
            ((TextView) holder.getView(R.id.tv_reportorName)).setText(userName);
        }

        // "Y" shows the red envelope image and any other non-empty value shows the grey one. An
        // empty or absent value hides the icon; the grey image is still set, so a later reshow
        // never starts from the red one.
        String isHaveRed = (String) dataBean.get("isHaveRed");
        if (!TextUtils.isEmpty(isHaveRed)) {
            holder.getView(R.id.iv_redEnvelope).setVisibility(View.VISIBLE);
            if (isHaveRed.equals("Y")) {
                ((ImageView) holder.getView(R.id.iv_redEnvelope))
                        .setImageResource(R.drawable.red_envelope);
            } else {
                ((ImageView) holder.getView(R.id.iv_redEnvelope))
                        .setImageResource(R.drawable.hongbao_hui);
            }
        } else {
            holder.getView(R.id.iv_redEnvelope).setVisibility(View.GONE);
            ((ImageView) holder.getView(R.id.iv_redEnvelope))
                    .setImageResource(R.drawable.hongbao_hui);
        }
        ((TextView) holder.getView(R.id.tv_time))
                .setText(Utils.strToDateYMD((String) dataBean.get("insertTime")));
    }

}
