/*
 * Binds application maps to rows showing shop name, required and current contribution, a status
 * label and a time line. Each bind first restores a baseline: the layout text colour, both
 * current-contribution views visible, and empty time text. This stops recycled rows from carrying
 * anything over, and then the status code adjusts that baseline. Times arrive as numeric strings
 * that are parsed with Long.valueOf and formatted as yyyy-MM-dd.
 */
package com.branenia.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.utils.TimeUtils;

import java.util.List;
import java.util.Map;

public class MyTreasureAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    /**
     * Holds the status view's original layout colours, used to undo the orange that the "10"
     * branch sets on recycled rows.
     */
    private ColorStateList statusTextColors;

    public MyTreasureAdapter(List<Map<String, Object>> data) {
        super(R.layout.item_my_treasure, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        TextView tvShopName = helper.getView(R.id.tv_shopname);
        TextView tvEnergyNum = helper.getView(R.id.tv_energynum);
        TextView tvStatus = helper.getView(R.id.tv_status);
        TextView tvEnergy1 = helper.getView(R.id.tv_energy1);
        TextView tvENergyNum1 = helper.getView(R.id.tv_energynum1);
        TextView tvApplyTime = helper.getView(R.id.tv_applytime);
        // Captured on the first bind, before any branch has recoloured a view, so it holds the
        // layout default. Every row uses the same layout, so one capture serves all rows.
        if (statusTextColors == null) {
            statusTextColors = tvStatus.getTextColors();
        }
        tvStatus.setTextColor(statusTextColors);
        tvEnergy1.setVisibility(View.VISIBLE);
        tvENergyNum1.setVisibility(View.VISIBLE);
        // Cleared on every bind because several branches write nothing when their times are
        // missing.
        tvApplyTime.setText("");
        tvShopName.setText((String) item.get("receive_name1"));
        // Both contribution values are read as Strings and shown unchanged.
        tvEnergyNum.setText((String) item.get("req_contribute"));
        tvENergyNum1.setText((String) item.get("cur_contribute"));
        String status = (String) item.get("status");
        // Unknown status codes change only the texts and views set above.
        if ("00".equals(status)) {
            tvStatus.setText("待审核");
            // Only "00" hides the current-contribution views. They are made visible again
            // before the status branches.
            tvEnergy1.setVisibility(View.GONE);
            tvENergyNum1.setVisibility(View.GONE);
            // insert_time is not checked for emptiness here; null or non-numeric text makes
            // Long.valueOf throw NumberFormatException.
            tvApplyTime.setText("申请时间:" + TimeUtils.nosLongToData1("yyyy-MM-dd", Long.valueOf((String) item.get("insert_time"))));
        } else if ("10".equals(status)) {
            tvStatus.setText("进行中");
            // Only "10" sets a text colour. The layout colour is restored before the branches.
            tvStatus.setTextColor(Color.parseColor("#fe7e27"));
            // "10" needs only begin_time and shows an open-ended range that starts on that date.
            if (!TextUtils.isEmpty((String) item.get("begin_time"))) {
                tvApplyTime.setText("活动时间:" + TimeUtils.nosLongToData1("yyyy-MM-dd", Long.valueOf((String) item.get("begin_time"))) + "至今");
            }
        } else if ("20".equals(status)) {
            tvStatus.setText("未兑换");
            // "20" shows the required value in the current slot, so both numbers match.
            tvENergyNum1.setText((String) item.get("req_contribute"));
            // The range is written only when both begin_time and end_time are non-empty. Otherwise
            // tvApplyTime stays empty.
            if (!TextUtils.isEmpty((String) item.get("begin_time")) && !TextUtils.isEmpty((String) item.get("end_time"))) {
                tvApplyTime.setText("活动时间:" + TimeUtils.nosLongToData1("yyyy-MM-dd", Long.valueOf((String) item.get("begin_time"))) + "至" + TimeUtils.nosLongToData1("yyyy-MM-dd", Long.valueOf((String) item.get("end_time"))));
            }
        } else if ("30".equals(status)) {
            tvStatus.setText("已终止");
            // Same both-times rule as "20", but the current slot keeps cur_contribute here.
            if (!TextUtils.isEmpty((String) item.get("begin_time")) && !TextUtils.isEmpty((String) item.get("end_time"))) {
                tvApplyTime.setText("活动时间:" + TimeUtils.nosLongToData1("yyyy-MM-dd", Long.valueOf((String) item.get("begin_time"))) + "至" + TimeUtils.nosLongToData1("yyyy-MM-dd", Long.valueOf((String) item.get("end_time"))));
            }
        } else if ("40".equals(status)) {
            tvStatus.setText("已兑换");
            // As with "20", the required value replaces the current one.
            tvENergyNum1.setText((String) item.get("req_contribute"));
            if (!TextUtils.isEmpty((String) item.get("begin_time")) && !TextUtils.isEmpty((String) item.get("end_time"))) {
                tvApplyTime.setText("活动时间:" + TimeUtils.nosLongToData1("yyyy-MM-dd", Long.valueOf((String) item.get("begin_time"))) + "至" + TimeUtils.nosLongToData1("yyyy-MM-dd", Long.valueOf((String) item.get("end_time"))));
            }
        } else if ("50".equals(status)) {
            tvStatus.setText("已取消");
            // Cancelled entries follow the same range rule as "30".
            if (!TextUtils.isEmpty((String) item.get("begin_time")) && !TextUtils.isEmpty((String) item.get("end_time"))) {
                tvApplyTime.setText("活动时间:" + TimeUtils.nosLongToData1("yyyy-MM-dd", Long.valueOf((String) item.get("begin_time"))) + "至" + TimeUtils.nosLongToData1("yyyy-MM-dd", Long.valueOf((String) item.get("end_time"))));
            }
        }
    }


}
