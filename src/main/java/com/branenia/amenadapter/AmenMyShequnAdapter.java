/*
 * Binds each community row, a map keyed by strings, into the item_amen_myshequn_rec layout.
 * convert reads the icon, name, verification flag, type, distance and member count from the map,
 * then writes each one into its view. Each value is cast to the type the view expects, so a value
 * of another type in the map throws when its row is bound.
 */
package com.branenia.amenadapter;

import android.support.annotation.Nullable;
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

public class AmenMyShequnAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
    public AmenMyShequnAdapter(@Nullable List<Map<String, Object>> data) {
        super(R.layout.item_amen_myshequn_rec, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        Utils.DisplayImage((String) item.get("assIcon"), (ImageView) helper.getView(R.id.head_img));
        ((TextView) helper.getView(R.id.titlename)).setText((CharSequence) item.get("assName"));
        // The badge shows only when realName is the String "0". Any other value, including null or
        // an Integer 0, hides it.
        if ("0".equals(item.get("realName"))) {
            helper.getView(R.id.renzheng).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.renzheng).setVisibility(View.GONE);
        }
        double tvFarwayText = 0;
        // distance is cast to CharSequence and then parsed as a whole long, so a value with a
        // decimal point throws. When distance is absent or empty, the shown figure stays 0.0.
        if (!TextUtils.isEmpty((CharSequence) item.get("distance"))) {
            // Rounds metres to one decimal place of km: "2560" gives 26, then 2.6, shown
            // as "2.6km".
            tvFarwayText = Math.round(Long.parseLong(item.get("distance").toString()) / 100.0) / 10.0;
        }
        String assType = (String) item.get("assType");
        // Types "1" and "2" show tv_distance and type "0" hides it; unknown types leave its
        // visibility and text as they were.
        if ("0".equals(assType)) {
            ((TextView) helper.getView(R.id.shequntag)).setText("个人社群");
            helper.getView(R.id.tv_distance).setVisibility(View.GONE);
        } else if ("1".equals(assType)) {
            ((TextView) helper.getView(R.id.shequntag)).setText("社团社群");
            helper.getView(R.id.tv_distance).setVisibility(View.VISIBLE);
            ((TextView) helper.getView(R.id.tv_distance)).setText("距您" + tvFarwayText + "km");
        } else if ("2".equals(assType)) {
            ((TextView) helper.getView(R.id.shequntag)).setText("商户社群");
            helper.getView(R.id.tv_distance).setVisibility(View.VISIBLE);
            ((TextView) helper.getView(R.id.tv_distance)).setText("距您" + tvFarwayText + "km");
        }
        ((TextView) helper.getView(R.id.tv_num)).setText((CharSequence) item.get("funNum") + "  人");
    }
}
