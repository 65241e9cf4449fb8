/*
 * Binds treasure-activity rows: the prize image, a merchant line, the target school or class, and
 * the collected and required energy. The two energy numbers are coloured by wrapping them in an
 * HTML font tag passed through Html.fromHtml.
 */
package com.branenia.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.List;
import java.util.Map;

public class TreaSureAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {


    private String class_name;

    public TreaSureAdapter(List<Map<String, Object>> data) {
        super(R.layout.item_underway_treasure, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> dataBean) {


        // This is kept in a field, but it is only read within this call, and each bind overwrites
        // it.
        class_name = (String) dataBean.get("class_name");
        Utils.DisplayImage2((String) dataBean.get("prize_icon"),
                (ImageView) helper.getView(R.id.iv_treasureactivity_pic));
        ((TextView) helper.getView(R.id.tv_shop_name)).setText("献宝商户：" + dataBean.get("merchant_name"));
        // With no class_name, the row gets a campus-level label made from pre_name alone.
        // Otherwise pre_name and class_name are joined into one class label.
        if (TextUtils.isEmpty(class_name)) {
            ((TextView) helper.getView(R.id.tv_nursery_nature)).setText("夺宝校园：" + dataBean.get("pre_name"));
        } else {
            ((TextView) helper.getView(R.id.tv_nursery_nature)).setText("夺宝班级：" + dataBean.get("pre_name") + dataBean.get("class_name"));
        }
        ((TextView) helper.getView(R.id.tv_nursery_location)).setText(Html.fromHtml("已经集齐<font color='#FE7E27'>" + dataBean.get("cur_contribute") + "</font>能量"));
        ((TextView) helper.getView(R.id.tv_luobo_total)).setText(Html.fromHtml("目标<font color='#FE7E27'>" + dataBean.get("req_contribute") + "</font>能量"));

    }
}
