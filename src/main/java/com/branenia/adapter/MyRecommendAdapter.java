/*
 * Lists the people the user has referred. A status of "20" shows the referred user's avatar, name
 * and district, a registered mark, and a merchant badge when flagged. Every other status shows
 * only a masked mobile and an SMS link. The link opens a confirm dialog through showNormalDialog,
 * and its positive button calls sendSMS. That opens an SMS app addressed to the full number, with
 * the invitation text filled in.
 */
package com.branenia.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.bean.PromotionDetailGet;
import com.branenia.utils.TimeUtils;
import com.branenia.utils.Utils;

import java.util.List;

public class MyRecommendAdapter extends BaseQuickAdapter<PromotionDetailGet.DataBean, BaseViewHolder> {
    /**
     * Invitation text that sendSMS places in the SMS body.
     */
    private String smsContent = "嗨，你的朋友喊你来注册神兔侠了。不用“四海八荒”去找客户,订单就在家门口！一个红包就能帮你把品牌传递给周边精准用户，还在等什么，快快加入我们吧！下载地址：http://download.zhushou.sogou.com/open/files/year_2017/day_20170401/7920926b0b2974d46370d9b6c0c35c93.apk";

    public MyRecommendAdapter(List<PromotionDetailGet.DataBean> datas) {
        super(R.layout.item_my_recommend, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, PromotionDetailGet.DataBean item) {
        LinearLayout layout_user = helper.getView(R.id.layout_user);
        ImageView iv_user_icon = helper.getView(R.id.iv_user_icon);
        TextView tv_user_name = helper.getView(R.id.tv_user_name);
        TextView tv_districts = helper.getView(R.id.tv_district);
        TextView tv_mobile = helper.getView(R.id.tv_mobile);
        TextView tv_insert_time = helper.getView(R.id.tv_insert_time);
        TextView tv_has_reg = helper.getView(R.id.tv_has_reg);
        TextView tv_sms = helper.getView(R.id.tv_sms);
        ImageView iv_merchant = helper.getView(R.id.iv_merchant);

        if (item != null) {
            // mobile must be non-null, since length() is called on it directly.
            final String mobile = item.getMobile();
            final String maskNumber;
            if (mobile.length() > 0) {
                // Keeps the first three characters and everything from index 7, so "12345678901"
                // becomes "123****8901". A non-empty number shorter than 7 characters throws
                // StringIndexOutOfBoundsException.
                maskNumber = mobile.substring(0, 3)
                        + "****"
                        + mobile.substring(7, mobile.length());
            } else {
                maskNumber = "";
            }
            // Only "20" counts as registered; any other value, including null, takes the
            // unregistered branch.
            if ("20".equals(item.getStatus())) {
                layout_user.setVisibility(View.VISIBLE);
                Utils.DisplayImage(item.getUserIcon(), R.drawable.default_icon, iv_user_icon);
                tv_user_name.setText(item.getUserName());
                tv_districts.setText(item.getDistrict());

                tv_mobile.setVisibility(View.GONE);

                tv_has_reg.setVisibility(View.VISIBLE);
                tv_sms.setVisibility(View.GONE);

                iv_merchant.setVisibility("1".equals(item.getIsMerchant()) ? View.VISIBLE : View.GONE);
            } else {
                // Both branches set the same five visibilities, so a recycled row never keeps the
                // other branch's layout.
                layout_user.setVisibility(View.GONE);

                tv_mobile.setVisibility(View.VISIBLE);
                tv_mobile.setText(maskNumber);

                tv_has_reg.setVisibility(View.GONE);
                tv_sms.setVisibility(View.VISIBLE);
                tv_sms.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The full, unmasked mobile is passed, so the dialog text and the SMS
                        // address both use it. The dialog is built on the avatar view's context.
                        showNormalDialog(iv_user_icon.getContext(), mobile, smsContent);
                    }
                });

                iv_merchant.setVisibility(View.GONE);
            }
            // Both branches show the insert date followed by a fixed success suffix.
            tv_insert_time.setText(TimeUtils.nosLongToData1("yyyy-MM-dd", item.getInsertTime()) + "  推荐成功");



        }
    }



    /**
     * Builds a two-button dialog. The parameter named maskNumber receives whatever number the
     * caller passes, which here is the full mobile.
     */
    private void showNormalDialog(final Context mCtx, final String maskNumber, final String smsContent) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
        builder.setTitle("提示");
        builder.setMessage("您分享的用户" + maskNumber + "还未完成神兔侠的注册哦！赶快邀请他完成注册吧");
        builder.setPositiveButton("立即邀请", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before the SMS screen starts.
                dialog.dismiss();
                sendSMS(mCtx, maskNumber, smsContent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // 显示
        builder.show();
    }

    /**
     * 发送短信
     */
    private void sendSMS(Context context, String phoneNumber, String smsBodys) {

        // An ACTION_SENDTO intent with an smsto: URI goes to SMS apps, and the "sms_body" extra
        // fills in the message. startActivity throws ActivityNotFoundException if no app handles
        // it.
        Uri smsToUri = Uri.parse("smsto:" + phoneNumber);
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", smsBodys);
        context.startActivity(intent);
    }
}
