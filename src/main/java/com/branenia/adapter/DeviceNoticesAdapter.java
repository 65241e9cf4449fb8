/*
 * Shows device notices as rows with an icon, a notice type label and a time. The icon and label
 * are chosen from the notice_type code.
 */
package com.branenia.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.List;
import java.util.Map;

public class DeviceNoticesAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    public DeviceNoticesAdapter(@Nullable List<Map<String, Object>> data) {
        super(R.layout.item_device_notices, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {

        ImageView img_type = helper.getView(R.id.img_type);//图标
        TextView tv_type = helper.getView(R.id.tv_type);//类型
        TextView tv_time = helper.getView(R.id.tv_time);//时间
        String notice_type = (String) item.get("notice_type");
        // Clears the icon and label first, so a recycled row shows nothing for an empty or unknown
        // notice_type. Only the codes 1, 2 and 3 set them.
        img_type.setImageDrawable(null);
        tv_type.setText("");
        if (!TextUtils.isEmpty(notice_type)) {
            if (notice_type.equals("1")) {  //低电量
                img_type.setImageResource(R.drawable.ic_notice_dianliang);
                tv_type.setText("低电量提醒");
            } else if (notice_type.equals("2")) {   //超出距离
                img_type.setImageResource(R.drawable.ic_notice_location);
                tv_type.setText("超出距离提醒");
            } else if (notice_type.equals("3")) {   //SOS消息
                img_type.setImageResource(R.drawable.ic_notice_sos);
                tv_type.setText("SOS提醒");
            }
        }
        // notice_time is a string passed to Utils.strToDate for display. It is set on every row,
        // whatever the type.
        tv_time.setText(Utils.strToDate((String) item.get("notice_time")));

    }
}
