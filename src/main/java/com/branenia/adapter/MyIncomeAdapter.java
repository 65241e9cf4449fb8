/*
 * Shows one promotion-income entry per row: avatar, name, district, amount in yuan, date and a
 * merchant badge. Tapping the detail text opens ReceivedMoneyListActivity and passes that entry's
 * user id, name, icon and district as extras.
 */
package com.branenia.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.activity.ReceivedMoneyListActivity;
import com.branenia.bean.PromotionBenefit;
import com.branenia.utils.TimeUtils;
import com.branenia.utils.Utils;

import java.util.List;

public class MyIncomeAdapter extends BaseQuickAdapter<PromotionBenefit.DataBean, BaseViewHolder> {

    public MyIncomeAdapter(List<PromotionBenefit.DataBean> datas) {
        super(R.layout.item_my_income, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, final PromotionBenefit.DataBean item) {
        // Declared final so the click listener can use this view's context to start the activity.
        final ImageView iv_user_icon = helper.getView(R.id.iv_user_icon);
        TextView tv_user_name = helper.getView(R.id.tv_user_name);
        TextView tv_districts = helper.getView(R.id.tv_district);
        TextView tv_amount = helper.getView(R.id.tv_amount);
        TextView tv_insert_time = helper.getView(R.id.tv_insert_time);
        TextView tv_detail = helper.getView(R.id.tv_detail);
        ImageView iv_merchant = helper.getView(R.id.iv_merchant);

        // A null item skips all binding, so the recycled views and their old click listener stay
        // as last set.
        if (item != null) {
            Utils.DisplayImage(item.getIcon(), R.drawable.default_icon, iv_user_icon);
            tv_user_name.setText(item.getUserName());
            tv_districts.setText(item.getDistrict());
            // The amount is divided by 100 as a double: 1250 becomes "12.5元" and 1200 becomes
            // "12.0元".
            tv_amount.setText(item.getAmount() / 100d + "元");
            tv_insert_time.setText(TimeUtils.nosLongToData1("yyyy-MM-dd", item.getInsert_time()));
            // Calling equals on the literal means a null flag just hides the badge.
            iv_merchant.setVisibility("1".equals(item.getIsMerchant()) ? View.VISIBLE : View.GONE);

            // A new listener is set on every bind, so it captures the current row's item and not
            // one from a recycled row.
            tv_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iv_user_icon.getContext().startActivity(new Intent(iv_user_icon.getContext(), ReceivedMoneyListActivity.class)
                            .putExtra("userId", item.getUser_id())
                            .putExtra("nickName", item.getUserName())
                            .putExtra("icon", item.getIcon())
                            .putExtra("districts", item.getDistrict()));
                }
            });
        }
    }

}
