/*
 * Lists the product lines of one order, bound by MyOrderAdapter through setDatas. Each map
 * supplies "productName", "productUrl", a "productAmount" in hundredths as a numeric string, and
 * "productNum". getView caches the row's views in a Holder stored as the tag of the inflated row.
 */
package com.branenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyOrderItemAdapter extends BaseAdapter {

    private Context mCtx;
    private List<Map<String, Object>> mList;

    public MyOrderItemAdapter(Context mCtx) {
        this.mCtx = mCtx;
        // Starts empty, so an adapter attached before any data shows no rows.
        mList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList == null ? null : mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        Holder holder = null;
        Map<String, Object> map = (Map<String, Object>) getItem(i);
        if (convertView == null) {
            // Inflating with a null parent means the layout root's own layout params are not
            // applied.
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.item_my_order_item, null);
            holder = new Holder();
            holder.tv_product_name = convertView.findViewById(R.id.tv_product_name);
            holder.tv_color = convertView.findViewById(R.id.tv_color);
            holder.tv_product_amount = convertView.findViewById(R.id.tv_product_amount);
            holder.tv_product_num = convertView.findViewById(R.id.tv_product_num);
            holder.img_icon = convertView.findViewById(R.id.iv_hardware);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // When the map is null or empty nothing is bound, and recycled texts stay as they were.
        if (!Utils.isNullOrEmpty(map)) {
            String productAmount, productNum;

            holder.tv_product_name.setText((String) map.get("productName"));
            Utils.DisplayImage((String) map.get("productUrl"), holder.img_icon);

            productAmount = (String) map.get("productAmount");
            productNum = (String) map.get("productNum");

            // productAmount must be a numeric string: "1999" becomes 19.99 and is shown as
            // "¥19.99元". Null throws NullPointerException and other text throws
            // NumberFormatException.
            holder.tv_product_amount.setText("¥" + toFomart(Double.valueOf(productAmount) / 100) + "元");
            holder.tv_product_num.setText("x" + productNum);
        }
        return convertView;
    }

    /**
     * Formats with two decimals in the default locale, so 12.5 gives "12.50", and the decimal mark
     * follows that locale.
     */
    public static String toFomart(double sourceDouble) {
        return String.format("%.2f", sourceDouble);
    }

    public void setDatas(List<Map<String, Object>> mList) {
        // The list is stored by reference, not copied, and the redraw follows at once.
        this.mList = mList;
        notifyDataSetChanged();
    }

    class Holder {
        TextView tv_product_name;
        TextView tv_color;
        TextView tv_product_amount;
        TextView tv_product_num;
        ImageView img_icon;
    }
}
