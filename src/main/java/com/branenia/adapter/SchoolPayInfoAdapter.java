/*
 * Binds billing-group rows to item_school_pay_info, showing the group name, a validity period and
 * a balance or status label. Which label appears depends on the school status set through
 * setSchoolStatus: status "10" shows the balance with a year or month unit, and any other status
 * shows a fixed label chosen by the row's billing value.
 */
package com.branenia.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.List;
import java.util.Map;

public class SchoolPayInfoAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {


    /**
     * Null until setSchoolStatus is called, and null takes the non-"10" branch in convert.
     */
    private String schoolStatus;

    public SchoolPayInfoAdapter(@Nullable List<Map<String, Object>> data) {
        super(R.layout.item_school_pay_info, data);
    }

    public void setSchoolStatus(String schoolStatus) {
        this.schoolStatus = schoolStatus;
        // Rebinds every row because the balance label depends on this value.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        TextView tv_groupName = helper.getView(R.id.tv_groupName);
        TextView tv_time = helper.getView(R.id.tv_time);
        TextView tv_balance = helper.getView(R.id.tv_balance);

        tv_groupName.setText((String) item.get("groupName"));

        String startTimeStr = (String) item.get("startTime");
        String endTimeStr = (String) item.get("endTime");
        startTimeStr = Utils.strToDateYMD(startTimeStr);
        endTimeStr = Utils.strToDateYMD(endTimeStr);

        // The period line hides only when both formatted dates are empty; if just one is empty the
        // line still shows, with that side blank.
        if (TextUtils.isEmpty(startTimeStr) && TextUtils.isEmpty(endTimeStr)) {
            tv_time.setVisibility(View.GONE);
        } else {
            tv_time.setVisibility(View.VISIBLE);
        }

        tv_time.setText("有效期：" + startTimeStr + "至" + endTimeStr);

        String balance = (String) item.get("balance");
        balance = Utils.toMoney1(balance);
        // Default label, the balance with a month unit; it stays whenever no branch below
        // overrides it.
        tv_balance.setText("+" + balance + "（月）");

        String billing = (String) item.get("billing");

        // With status "10", billing "year" rewrites the label with a year unit and "month" with a
        // month unit; other billing values keep the default label.
        if (!TextUtils.isEmpty(schoolStatus) && schoolStatus.equals("10")) {
            if (!TextUtils.isEmpty(billing) && billing.equals("year")) {
                balance = (String) item.get("balance");
                balance = Utils.toMoney1(balance);
                tv_balance.setText("+" + balance + "（年）");
            } else if (!TextUtils.isEmpty(billing) && billing.equals("month")) {
                balance = (String) item.get("balance");
                balance = Utils.toMoney1(balance);
                tv_balance.setText("+" + balance + "（月）");
            }
        } else {
            // Any other status replaces the balance with a fixed label for "unopen", "year",
            // "month" or "free"; any other billing value keeps the default balance label.
            if (!TextUtils.isEmpty(billing) && billing.equals("unopen")) {
                tv_balance.setText("未开通");
            } else if (!TextUtils.isEmpty(billing) && billing.equals("year")) {
                tv_balance.setText("已开通/年");
            } else if (!TextUtils.isEmpty(billing) && billing.equals("month")) {
                tv_balance.setText("已开通/月");
            } else if (!TextUtils.isEmpty(billing) && billing.equals("free")) {
                tv_balance.setText("免费试用");
            }
        }
    }
}
