/*
 * Shows each logistics trace entry, its station text and time, in a row from a single layout. The
 * top row is styled differently from the rest.
 */
package com.branenia.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.bean.MessContent;

import java.util.List;

/**
 * 物流进度
 */

public class DeliveryStatusAdapter extends BaseQuickAdapter<MessContent.TracesBean, BaseViewHolder> {

    /**
     * Used to resolve colour resources in convert, which dereferences it on every bind.
     */
    private Context context;

    public DeliveryStatusAdapter(@Nullable Context context, @Nullable List<MessContent.TracesBean> data) {
        super(R.layout.delivery_status_item, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MessContent.TracesBean item) {
        //进度
        TextView tv_jindu = helper.getView(R.id.tv_status);
        //时间
        TextView tv_time = helper.getView(R.id.tv_time);
        ImageView image_over = helper.getView(R.id.image_over);

        //设置进度
        tv_jindu.setText(item.getAcceptStation());
        //设置时间
        tv_time.setText(item.getAcceptTime());


        // The row at adapter position 0 gets the yellow dot and the darker text colour; every
        // other row gets the gray dot and the lighter colour. Both branches set all three values,
        // so recycled rows never keep the other style.
        if (helper.getAdapterPosition() == 0) {
            image_over.setBackgroundResource(R.drawable.delivery_dian_yellow);
            tv_jindu.setTextColor(context.getResources().getColor(R.color.c333333));
            tv_time.setTextColor(context.getResources().getColor(R.color.c333333));
        } else {
            image_over.setBackgroundResource(R.drawable.delivery_dian_gray);
            tv_jindu.setTextColor(context.getResources().getColor(R.color.c999999));
            tv_time.setTextColor(context.getResources().getColor(R.color.c999999));
        }


    }
}
