/*
 * Shows join applications for a community in item_shequn_shenqing rows: the applicant's icon,
 * nickname, apply date formatted by Utils.strToDateYMD, and message. The "state" code decides the
 * two action labels. tv_left and tv_right are registered as child clicks, so the host acts on the
 * chosen application.
 */
package com.branenia.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.List;
import java.util.Map;

public class SheQunShenQingListAdapter extends BaseQuickAdapter<Map<String,Object>,BaseViewHolder> {
    public SheQunShenQingListAdapter(@Nullable List<Map<String, Object>> data) {
        super(R.layout.item_shequn_shenqing, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        String url = (String) item.get("icon");
        Utils.DisplayImage(url,R.drawable.default_icon,(ImageView)helper.getView(R.id.img_icon));
        ((TextView)helper.getView(R.id.tv_name)).setText((String)item.get("nickName"));
        ((TextView)helper.getView(R.id.tv_time)).setText(Utils.strToDateYMD((String)item.get("insertTime")));
        ((TextView)helper.getView(R.id.tv_content)).setText((String)item.get("applyMsg"));

        View view_divider = (View)helper.getView(R.id.view_divider);
        TextView tv_left = (TextView)helper.getView(R.id.tv_left);
        TextView tv_right = (TextView)helper.getView(R.id.tv_right);
        // All three views are made visible first, because a recycled row may have hidden them; the
        // branches below then hide what each state does not need.
        view_divider.setVisibility(View.VISIBLE);
        tv_left.setVisibility(View.VISIBLE);
        tv_right.setVisibility(View.VISIBLE);
        String state = (String) item.get("state"); // 00待处理 10已通过 20邀请码加入 30已忽略
        helper.addOnClickListener(R.id.tv_left);
        helper.addOnClickListener(R.id.tv_right);



        // Pending ("00") shows ignore and agree. Passed ("10"), joined by invite code ("20") and
        // ignored ("30") hide the divider and right button and show the status text in tv_left.
        // Any other code leaves both views visible with whatever text they held before.
        if(state.equals("00")){
            view_divider.setVisibility(View.VISIBLE);
            tv_left.setText("忽略");
            tv_right.setText("同意");
        }else if(state.equals("10")){
            view_divider.setVisibility(View.GONE);
            tv_right.setVisibility(View.GONE);
            tv_left.setText("已通过");
        }else if(state.equals("20")){
            view_divider.setVisibility(View.GONE);
            tv_right.setVisibility(View.GONE);
            tv_left.setText("邀请码加入");
        }else if(state.equals("30")) {
            view_divider.setVisibility(View.GONE);
            tv_right.setVisibility(View.GONE);
            tv_left.setText("已忽略");
        }

    }
}
