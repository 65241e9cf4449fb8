/*
 * Binds fan list rows from maps, showing avatar, user name, either company and job or a signature,
 * and an identity badge. When company or job is non-empty, both of those views show and the
 * signature hides. Otherwise the signature shows, with a fixed default text when it is empty. The
 * badge appears only for role "2".
 */
package com.branenia.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.XSTApplication;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;

import java.util.List;
import java.util.Map;

public class SheQunFenSiAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
    private Context context = XSTApplication.getInstance().getApplicationContext();
    private String mySelfUserId;

    public SheQunFenSiAdapter(@Nullable List<Map<String, Object>> list) {
        super(R.layout.item_shequnfensi, list);
        mySelfUserId = SafeSharePreferenceUtils.getString("userId", null);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        // Avatar taps reach the adapter's item-child click listener.
        helper.addOnClickListener(R.id.img_icon);

        String icon = (String) item.get("icon");
        Utils.DisplayImage(icon, R.drawable.default_icon_fang, (ImageView) helper.getView(R.id.img_icon));
        TextView tv_title = helper.getView(R.id.tv_title);
        tv_title.setText((String) item.get("userName"));
        LinearLayout ll_chuangshiren = helper.getView(R.id.ll_chuangshiren);
        LinearLayout ll_fensi = helper.getView(R.id.ll_fensi);
        TextView tv_sign = helper.getView(R.id.tv_sign);
        TextView tv_company = helper.getView(R.id.tv_company);
        TextView tv_job = helper.getView(R.id.tv_job);

        String signature = (String) item.get("signature");
        String company = (String) item.get("company");
        String job = (String) item.get("job");
        //个性签名/公司和职位
        if (!TextUtils.isEmpty(company) || !TextUtils.isEmpty(job)) {
            // Both are set even when only one is non-empty; a null value leaves that TextView
            // empty.
            tv_company.setText(company);
            tv_job.setText(job);

            // Each branch sets all three visibilities, so a recycled row never mixes the two
            // modes.
            tv_sign.setVisibility(View.GONE);
            tv_company.setVisibility(View.VISIBLE);
            tv_job.setVisibility(View.VISIBLE);
        } else {
            // An empty or missing signature is replaced by the fixed default text before display.
            if (TextUtils.isEmpty(signature)) {
                signature = "让家庭不再失孤，让爱回家";
                tv_sign.setText(signature);
            } else {
                tv_sign.setText(signature);
            }

            tv_sign.setVisibility(View.VISIBLE);
            tv_company.setVisibility(View.GONE);
            tv_job.setVisibility(View.GONE);
        }

        String role = (String) item.get("role");
        //身份标签
        if (!TextUtils.isEmpty(role) && role.equals("2")) {
            // The badge shows only for role exactly "2", and both branches set visibility for
            // recycled rows.
            helper.getView(R.id.img_identy).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.img_identy).setVisibility(View.GONE);
        }
    }
}
