/*
 * Binds one entry of a show ranking into item_super_baby_show: cover image, title, description,
 * like and play counts, rank, and a badge controlled by the status field. Counts are concatenated
 * as raw objects, so a missing value prints "null" rather than failing.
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

public class LifeCircleSuperBabyShowAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    public LifeCircleSuperBabyShowAdapter(List<Map<String, Object>> data) {
        super(R.layout.item_super_baby_show, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        ImageView iv_showSubImg = (ImageView) helper.getView(R.id.iv_showSubImg);
        Utils.DisplayImage((String) item.get("imageUrl"), iv_showSubImg);
        TextView tv_showTheme = (TextView) helper.getView(R.id.tv_showTheme);
        tv_showTheme.setText((String) item.get("title"));
        TextView tv_showDesc = (TextView) helper.getView(R.id.tv_showDesc);
        tv_showDesc.setText((String) item.get("desc"));
        TextView tv_likeNum = (TextView) helper.getView(R.id.tv_likeNum);
        tv_likeNum.setText(item.get("thumbsNum") + "赞");
        TextView tv_playNum = (TextView) helper.getView(R.id.tv_playNum);
        tv_playNum.setText(item.get("browseNum") + "播放");
        TextView tv_currentRange = (TextView) helper.getView(R.id.tv_currentRange);
        // The rank is taken straight from the entry's rownum field; rownum 3 shows as third place.
        tv_currentRange.setText("第" + item.get("rownum") + "名");
        String status = (String) item.get("status");
        // Only the exact status "20" shows the badge. Both branches set visibility, so a reused
        // row never keeps another entry's badge.
        if (!TextUtils.isEmpty(status) && status.equals("20")) {
            helper.getView(R.id.iv_activity_status).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.iv_activity_status).setVisibility(View.GONE);
        }

    }
}
