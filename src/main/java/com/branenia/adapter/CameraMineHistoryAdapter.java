/*
 * Shows the viewing history through BaseQuickAdapter. For each map it fills the sharer's avatar,
 * name and signature, a collect icon, the camera name and address, the paid amount formatted by
 * Utils.toMoney2, and the viewing time. The time comes from "payTime", which must be a numeric
 * string because Long.valueOf parses it. Views are read through the BaseViewHolder;
 * ButterKnife.bind fills the @BindView fields, but convert never reads them.
 */
package com.branenia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.utils.TimeUtils;
import com.branenia.utils.Utils;
import com.branenia.view.CircleImageView;

import java.util.List;
import java.util.Map;

/**
 * 相机 --- 我的----观看记录
 */
public class CameraMineHistoryAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
    private Context context;
    /**
     * Filled by the generated binder when ButterKnife.bind runs in convert.
     */
    @BindView(R.id.his_perimg)
    CircleImageView hisPerimg;//分享者头像
    @BindView(R.id.his_pername)
    TextView hisPername;//分享者名字
    @BindView(R.id.his_qianming)
    TextView hisQianming;//分享者签名
    @BindView(R.id.his_like)
    ImageView hisLike;//收藏
    @BindView(R.id.his_ca_name)
    TextView hisCaName;//照相馆名字
    @BindView(R.id.his_ca_add)
    TextView hisCaAdd;//照相馆地址
    @BindView(R.id.his_ca_money)
    TextView hisCaMoney;//观看支付
    @BindView(R.id.his_ca_time)
    TextView hisCaTime;//观看时间

    public CameraMineHistoryAdapter(Context context, List<Map<String, Object>> data) {
        super(R.layout.item_camera_mine_history, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        /*
        *分享者头像  --
        * 分享者名字
        * 分享者 签名
        * 收藏       --
        * 1 相馆名称
        * 2.相馆地址
        * 3.支付
        * 4.观看时间 */
        ButterKnife.bind(context, helper.getConvertView());
        Utils.DisplayImage((String) item.get("icon"), R.drawable.default_icon, ((ImageView) helper.getView(R.id.his_perimg)));
        ((TextView) helper.getView(R.id.his_pername)).setText((String) item.get("nickName"));
        // An empty signature falls back to the fixed slogan.
        if (TextUtils.isEmpty((String) item.get("signature"))) {
            ((TextView) helper.getView(R.id.his_qianming)).setText("让家庭不再失孤，让爱回家");
        } else {
            ((TextView) helper.getView(R.id.his_qianming)).setText((String) item.get("signature"));
        }

        // isCollection must be non-null. "0" shows the not-collected icon, and any other value
        // shows the collected one.
        String isCollection = (String) item.get("isCollection");//是否收藏
        ImageView likeView = ((ImageView) helper.getView(R.id.his_like));
        if (isCollection.equals("0")) {//未收藏
            likeView.setImageResource(R.drawable.weishoucang2x);
        } else {
            likeView.setImageResource(R.drawable.yishoucang2x);
        }

        ((TextView) helper.getView(R.id.his_ca_name)).setText("名         称:  " + item.get("cameraName"));

        ((TextView) helper.getView(R.id.his_ca_add)).setText((String) item.get("shareAddress"));
        ((TextView) helper.getView(R.id.his_ca_money)).setText("支付金额:  ￥" + Utils.toMoney2((String) item.get("price")));
        ((TextView) helper.getView(R.id.his_ca_time)).setText("观看时间： " + TimeUtils.longToData(Long.valueOf((String) item.get("payTime"))));

        // Registers his_like so its clicks reach the child-click listener set on the adapter.
        helper.addOnClickListener(R.id.his_like);
    }
}
