/*
 * A ListView adapter that lists share-revenue records, showing payer icon, nickname, signature,
 * camera name, amount and pay time for each row. When the list holds exactly one entry and
 * isShowEmpty is set, getView inflates a no-revenue layout instead of a record row. Record rows
 * use the ViewHolder pattern, keeping found child views in the row's tag.
 */
package com.branenia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenia.R;
import com.branenia.bean.ShareRevenueDataBean;
import com.branenia.utils.TimeUtils;
import com.branenia.utils.Utils;

import java.util.List;

public class SheQunCameraRevenueAdapter extends BaseAdapter {

    private Context context;
    private List<ShareRevenueDataBean.DataBean.MlistBean> mlistBeans;
    /**
     * Together with a list size of exactly one, this selects the placeholder layout in getView.
     */
    private boolean isShowEmpty = false;

    public SheQunCameraRevenueAdapter(Context context, List<ShareRevenueDataBean.DataBean.MlistBean> list) {
        this.context = context;
        this.mlistBeans = list;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must be non-null; the row count is its size.
        return mlistBeans.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem and getItemId return fixed values; getView reads the list directly by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // The placeholder is inflated fresh on each call and ignores convertView.
        if (getCount() == 1 && isShowEmpty) {
            view = View.inflate(context, R.layout.layout_no_revenue, null);
        } else {
            ViewHolder holder;
            // A recycled view brings its holder in the tag. A new view gets a fresh holder stored
            // as its tag so later calls skip findViewById.
            if (convertView != null) {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            } else {
                holder = new ViewHolder();
                view = View.inflate(context, R.layout.item_camera_shequn_share_revenue, null);
                holder.img_icon = view.findViewById(R.id.img_icon);
                holder.tv_nick_name = view.findViewById(R.id.tv_nick_name);
                holder.tv_signature = view.findViewById(R.id.tv_signature);
                holder.tv_nickName_cameraName = view.findViewById(R.id.tv_nickName_cameraName);
                holder.tv_price = view.findViewById(R.id.tv_price);
                holder.tv_payTime = view.findViewById(R.id.tv_payTime);
                convertView = view;
                convertView.setTag(holder);
            }

            ShareRevenueDataBean.DataBean.MlistBean mlistBean = mlistBeans.get(position);
            // Beans that Utils.isNullOrEmpty rejects leave the row's views unset.
            if (!Utils.isNullOrEmpty(mlistBean)) {
                Utils.DisplayImage(mlistBean.getIcon(), holder.img_icon);
                holder.tv_nick_name.setText(mlistBean.getNickName());

                // The signature text is written when non-empty, otherwise cleared.
                if (!TextUtils.isEmpty(mlistBean.getSignature()))
                    holder.tv_signature.setText(mlistBean.getSignature());
                else
                    holder.tv_signature.setText("");

                holder.tv_nickName_cameraName.setText(mlistBean.getCameraName());
                // The price is formatted as a string through Utils.toMoney and prefixed with "+ ".
                holder.tv_price.setText("+ " + Utils.toMoney(String.valueOf(mlistBean.getPrice())));
                // payTime is converted to Long before TimeUtils.longToData formats it.
                holder.tv_payTime.setText(TimeUtils.longToData(Long.valueOf(mlistBean.getPayTime())));
            }
        }
        return view;
    }

    static class ViewHolder {
        ImageView img_icon;
        TextView tv_nick_name, tv_signature, tv_nickName_cameraName, tv_price, tv_payTime;
    }

}
