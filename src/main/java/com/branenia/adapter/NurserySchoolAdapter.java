/*
 * Binds kindergarten entries, held as maps, to item_my_nursery_item rows showing a rounded icon,
 * name, address, distance and nature label. The "distance" string is read as meters and divided by
 * 1000. formatDouble then renders the result with exactly one decimal before it is shown as
 * "距您…km".
 */
package com.branenia.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.utils.Utils;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/**
 * 我的幼儿园
 */
public class NurserySchoolAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {


    public NurserySchoolAdapter(List<Map<String, Object>> list) {

        super(R.layout.item_my_nursery_item, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {

        ImageView iv_nursery_pic= (ImageView) helper.getView(R.id.iv_nursery_pic);
        String preMap= (String) item.get("preListIcon");
        Utils.RoundedImage(preMap,4, 15, R.drawable.xiaozhang_icon_touxiang,iv_nursery_pic);
        final TextView tv_nursery_name= (TextView) helper.getView(R.id.tv_nursery_name);
        final TextView tv_nursery_location= (TextView) helper.getView(R.id.tv_nursery_location);
        TextView tv_nursery_juli= (TextView) helper.getView(R.id.tv_nursery_juli);
        tv_nursery_name.setText((String) item.get("preName"));
        tv_nursery_location.setText((String) item.get("preAddress"));
        String str_distance= (String) item.get("distance");
        // Stays 0 when the distance is missing or empty, which renders as "距您0.0km".
        double distance=0;
        if(!TextUtils.isEmpty(str_distance)){
            // A non-numeric string makes Double.valueOf throw NumberFormatException. Example:
            // "1530" becomes 1.53, which is shown as "1.5".
            distance = Double.valueOf(str_distance)/1000;//单位是km
        }
        tv_nursery_juli.setText("距您"+formatDouble(distance)+"km");
        final ImageView img_type= (ImageView) helper.getView(R.id.img_type);
        String type= (String) item.get("preNature");
        TextView tv_school_type= (TextView) helper.getView(R.id.tv_school_type);
        // The type is padded with two spaces on each side; a missing value shows as "null".
        tv_school_type.setText("  " +type+"  ");
    }
    public  String formatDouble(double d) {
        // The pattern always prints at least one integer digit and exactly one fraction digit, for
        // example 0 gives "0.0" and 12.34 gives "12.3".
        DecimalFormat df = new DecimalFormat("#0.0");
        return df.format(d);
    }
}
