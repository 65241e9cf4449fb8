/*
 * Lists the people who paid through a community share and what each one earned, one
 * item_camera_shequn_share_revenue row per map. Each field is read by its snake_case key and
 * written straight into its view, with defaults for an empty signature, purchase time or profit.
 */
package com.branenia.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.List;
import java.util.Map;

/**
 * 社群分享收益列表的adapter
 */
public class SheQunShareAdapter extends BaseQuickAdapter<Map<String,Object>,BaseViewHolder> {
    public SheQunShareAdapter(List<Map<String, Object>> data) {
        super(R.layout.item_camera_shequn_share_revenue, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        //设置收益人头像
        String icon = (String) item.get("icon");
        ImageView img_soucang = (ImageView)helper.getView(R.id.img_icon);
        Utils.DisplayImage(icon,img_soucang);

        //设置收益人昵称
        ((TextView)helper.getView(R.id.tv_nick_name)).setText((String) item.get("nick_name"));

        //设置收益人签名
        TextView tv_qianming = (TextView) helper.getView(R.id.tv_signature);
        String signature = (String) item.get("signature");
        // An empty or null signature shows a fixed slogan, so the line is never blank.
        if (TextUtils.isEmpty(signature)){
            tv_qianming.setText("让家庭不再失孤，让爱回家");
        }else{
            tv_qianming.setText(signature);
        }

        //给昵称摄像机名赋值
        String ass_name=(String) item.get("ass_name");
        ((TextView)helper.getView(R.id.tv_nickName_cameraName)).setText(ass_name);


        //设置支付时间
        String payTime=(String) item.get("purchase_time");
        // Setting "" explicitly clears any time text a recycled row may still show.
        if (!TextUtils.isEmpty(payTime)){
           ((TextView)helper.getView(R.id.tv_payTime)).setText(payTime);
        }else {
            ((TextView)helper.getView(R.id.tv_payTime)).setText("");
        }



        //设置收益
        final TextView tv_price = (TextView)helper.getView(R.id.tv_price);
        // An empty or null profit shows "0.00" without the plus sign. Otherwise the value goes
        // through Utils.toMoney and gets a "+ " prefix.
        if (TextUtils.isEmpty((String) item.get("profit"))){
            tv_price.setText("0.00");
        }else{
            tv_price.setText("+ " + Utils.toMoney((String.valueOf(item.get("profit")))));
        }


    }
}
