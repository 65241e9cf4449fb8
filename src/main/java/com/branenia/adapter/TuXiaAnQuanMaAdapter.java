/*
 * Binds scan-record rows: a label for the scanner's user kind, a nickname, avatar, address and
 * scan time. It also registers a click listener on the address area for the hosting screen.
 */
package com.branenia.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class TuXiaAnQuanMaAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
    private String type;

    public TuXiaAnQuanMaAdapter(List<Map<String, Object>> data) {
        super(R.layout.item_anquanma, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> dataBean) {

        type = (String) dataBean.get("type");
        // A type of "wx" selects one user-kind label, and any other type selects the other.
        if (type.equals("wx")) {
            ((TextView) helper.getView(R.id.tv_saomashenfen)).setText("（微信用户）");
        } else {
            ((TextView) helper.getView(R.id.tv_saomashenfen)).setText("（神兔侠用户）");
        }
        String nickname = (String) dataBean.get("nickname");
        // An empty or absent nickname is replaced by a fixed default name.
        if (TextUtils.isEmpty(nickname)) {
            nickname = "神兔侠";
        }

        ((TextView) helper.getView(R.id.tv_name)).setText(nickname);
        ImageView imgIcon = (ImageView) helper.getView(R.id.img_icon);

        // The avatar falls back to default_icon. tv_time ends up showing insertTime, parsed with
        // Long.valueOf as milliseconds since the epoch and formatted as yyyy-MM-dd HH:mm:ss. A
        // non-numeric value throws NumberFormatException.
        Utils.DisplayImage((String) dataBean.get("headimgurl"), R.drawable.default_icon, imgIcon);
        ((TextView) helper.getView(R.id.tv_adress)).setText((String) dataBean.get("address"));
        ((TextView) helper.getView(R.id.tv_time)).setText(dataBean.get("funNum")+"人");

        ((TextView) helper.getView(R.id.tv_time)).setText(Utils.showTime(new Date(Long.valueOf((String) dataBean.get("insertTime"))), "yyyy-MM-dd HH:mm:ss"));

        helper.addOnClickListener(R.id.ll_address);


    }
}
