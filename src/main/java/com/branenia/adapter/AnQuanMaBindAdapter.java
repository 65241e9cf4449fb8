/*
 * Shows baby entries stored as maps with icon, nickName, birthday and gender keys, each row with a
 * delete icon and a bind button. convert fills a row and registers both buttons as child clicks,
 * which the adapter reports with the row position. The two setters store an adapter-wide flag and
 * redraw every row, so all rows show or hide those buttons together.
 */
package com.branenia.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class AnQuanMaBindAdapter extends BaseQuickAdapter<Map<String, Object>,BaseViewHolder> {

    /**
     * Despite the name, true makes the delete icon visible. hiddenBindButton works the same way
     * for the bind button.
     */
    private boolean hiddenDelButton;
    private boolean hiddenBindButton;

    public AnQuanMaBindAdapter(Activity activity, @Nullable List<Map<String, Object>> data) {
        super(R.layout.activity_anquan_ma_add_babay_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        ImageView ivIcon = (ImageView) helper.getView(R.id.img_icon);
        Utils.DisplayImage((String)item.get("icon"),ivIcon);
        TextView tvBabyName = (TextView) helper.getView(R.id.tv_babyname);
        tvBabyName.setText((String)item.get("nickName"));
        TextView tvbabyage = (TextView) helper.getView(R.id.tv_babyage);
        String birthday=(String) item.get("birthday");
        if (!TextUtils.isEmpty(birthday)) {
            // birthday holds a number string, used as milliseconds by new Date(long). An empty
            // birthday leaves the age text as the row last had it.
            Long strLong =  Long.valueOf(birthday);
            tvbabyage.setText(Utils.getYearMonth(new Date(strLong)));
        }

        //判断性别
        ImageView ivXingbie = (ImageView) helper.getView(R.id.iv_xingbie);
        if(!Utils.isNullOrEmpty(item)){
            String gender=(String) item.get("gender");
            // 1男
            if(gender.equals("1")){
                ivXingbie.setImageResource(R.drawable.baby__nan);
            }else {
                ivXingbie.setImageResource(R.drawable.baby_nv);
            }
        }

        // Clicks on these ids go to the adapter's child-click listener rather than the item click
        // listener.
        helper.addOnClickListener(R.id.img_del);  //删除图标
        helper.addOnClickListener(R.id.btn_bangding);  //绑定按钮

        //有数据显示信息，否则显示添加
        helper.getView(R.id.rl_addbaby).setVisibility(View.GONE);
        // Both panels are hidden first and then one is shown, so a recycled row never shows both.
        // A non-empty map shows the info panel, and an empty one shows the add panel.
        helper.getView(R.id.ll_info).setVisibility(View.GONE);

        if (!Utils.isNullOrEmpty(item)) {
            helper.getView(R.id.ll_info).setVisibility(View.VISIBLE);
        }else {
            helper.getView(R.id.rl_addbaby).setVisibility(View.VISIBLE);
        }
        if(hiddenDelButton){
            helper.getView(R.id.img_del).setVisibility(View.VISIBLE);
        }else{
            helper.getView(R.id.img_del).setVisibility(View.GONE);
        }

        if(hiddenBindButton){
            helper.getView(R.id.btn_bangding).setVisibility(View.VISIBLE);
        }else{
            helper.getView(R.id.btn_bangding).setVisibility(View.GONE);
        }
    }

    /**
     * 为true时显示删除按钮
     * */
    public void hiddenDelButton(boolean hiddenDelButton){
        this.hiddenDelButton=hiddenDelButton;
        notifyDataSetChanged();
    }
    /**
     * 为true时显示绑定按钮
     * */
    public void hiddenBindButton(boolean hiddenBindButton){
        this.hiddenBindButton=hiddenBindButton;
        notifyDataSetChanged();
    }
}
