/*
 * Lists red-envelope recipients in item_hongbao2 with nickname, amount, receive time in
 * parentheses, avatar and a one-line signature. The row whose toId equals the user id given at
 * construction shows an extra marker. Avatar and title taps are registered as child clicks so the
 * host can open the person.
 */
package com.branenia.adapter;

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

public class Hongbao2Adapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    private String myselfUserId;

    public Hongbao2Adapter(String myselfUserId,@Nullable List<Map<String, Object>> data) {
        super(R.layout.item_hongbao2, data);
        this.myselfUserId = myselfUserId;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Map<String, Object> map) {
        baseViewHolder.addOnClickListener(R.id.img_icon);
        baseViewHolder.addOnClickListener(R.id.tv_title);

        String toId = (String) map.get("toId");
        String signature =  (String) map.get("signature");
        String job =  (String) map.get("job");
        String brandName =  (String) map.get("brandName");
        String company =  (String) map.get("company");
        String icon =  (String) map.get("icon");

        // toId must be present in every map, since equals is called on it.
        if(toId.equals(myselfUserId)){
            baseViewHolder.getView(R.id.tv_myself).setVisibility(View.VISIBLE);
        }else {
            baseViewHolder.getView(R.id.tv_myself).setVisibility(View.GONE);
        }

        ((TextView)baseViewHolder.getView(R.id.tv_title)).setText((String) map.get("toNickName"));
        ((TextView)baseViewHolder.getView(R.id.tv_money)).setText(Utils.toMoney((String) map.get("money")));
        ((TextView)baseViewHolder.getView(R.id.tv_time)).setText("("+Utils.strToDate((String) map.get("receiveTime"))+")");

        // 显示签名
        if(TextUtils.isEmpty(job)){
            // Empty parts are set to "" so the concatenations below never print "null".
            job = "";
        }
        if(TextUtils.isEmpty(company)){
            company = "";
        }
        if(TextUtils.isEmpty(signature)){
            signature = "";
        }
        TextView tv_sign = (TextView)baseViewHolder.getView(R.id.tv_sign);
        // Priority is brand + job, then company + job, then the user's own signature, then a fixed
        // slogan. For example, an empty brandName, company "X" and an empty job give "X " with a
        // trailing space.
        if (TextUtils.isEmpty(brandName)) {
            if (!TextUtils.isEmpty(company)) {
                signature = company + " " + job;
            } else {
                if (TextUtils.isEmpty(signature)) {
                    signature = "让家庭不再失孤，让爱回家";
                }
            }
        } else {
            signature = brandName + " " + job;
        }

        tv_sign.setText(signature);
        // Falls back to default_icon when the avatar URL gives no image.
        Utils.DisplayImage(icon,R.drawable.default_icon,(ImageView) baseViewHolder.getView(R.id.img_icon));

    }
}
