/*
 * Feeds a ListView with share revenue entries, one row each showing icon, nickname, signature,
 * camera name, price and pay time. Rows use the holder pattern: a fresh row is inflated once, its
 * child views are cached in a ViewHolder stored as the tag, and recycled rows reuse that holder. A
 * separate no-revenue layout replaces the row when the list holds exactly one entry and
 * isShowEmpty is true.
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

/**
 * 设备分享收益列表适配器
 */
public class CameraRevenueAdapter extends BaseAdapter {

    private Context context;
    /**
     * getCount reads this list's size directly, so it must not be null.
     */
    private List<ShareRevenueDataBean.DataBean.MlistBean> mlistBeans;
    /**
     * Only consulted in getView to choose the no-revenue layout. The shown code never changes it
     * from false.
     */
    private boolean isShowEmpty = false;

    public CameraRevenueAdapter(Context context, List<ShareRevenueDataBean.DataBean.MlistBean> mlistBeans) {
        this.context = context;
        this.mlistBeans = mlistBeans;
    }

    @Override
    public int getCount() {
        return mlistBeans.size();
    }

    /**
     * getItem returns null and getItemId returns 0 for every position, so callers cannot look
     * entries up through the adapter.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // This layout is inflated fresh on each call and is never given a ViewHolder tag.
        if (getCount() == 1 && isShowEmpty) { //如果数据只有一条的时候展示无数据的界面
            view = View.inflate(context, R.layout.layout_no_revenue, null);
        } else {
            ViewHolder holder;
            // A recycled convertView is assumed to carry a ViewHolder tag. Only rows built in the
            // else branch set one.
            if (convertView != null) {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            } else {
                holder = new ViewHolder();
                view = View.inflate(context, R.layout.item_camera_share_revenue, null);
                holder.img_icon = view.findViewById(R.id.img_icon);
                holder.tv_nick_name = view.findViewById(R.id.tv_nick_name);
                holder.tv_signature = view.findViewById(R.id.tv_signature);
                holder.tv_nickName_cameraName = view.findViewById(R.id.tv_nickName_cameraName);
                holder.tv_price = view.findViewById(R.id.tv_price);
                holder.tv_payTime = view.findViewById(R.id.tv_payTime);
                view.setTag(holder);
            }
            ShareRevenueDataBean.DataBean.MlistBean mlistBean = mlistBeans.get(position);
            // An entry that Utils.isNullOrEmpty rejects skips all the setText calls, so a recycled
            // row keeps the previous entry's text.
            if (!Utils.isNullOrEmpty(mlistBean)) {
                Utils.DisplayImage(mlistBean.getIcon(), holder.img_icon);
                holder.tv_nick_name.setText(mlistBean.getNickName());
                // A non-empty signature is written; otherwise the text is cleared.
                if (!TextUtils.isEmpty(mlistBean.getSignature())) {
                    holder.tv_signature.setText(mlistBean.getSignature());
                } else {
                    holder.tv_signature.setText("");
                }
                holder.tv_nickName_cameraName.setText(mlistBean.getCameraName());
                // The price is turned into a String, formatted by Utils.toMoney, and prefixed with
                // "+ ".
                holder.tv_price.setText("+ " + Utils.toMoney(String.valueOf(mlistBean.getPrice())));
                // payTime is parsed with Long.valueOf and then passed to TimeUtils.longToData for
                // display.
                holder.tv_payTime.setText(TimeUtils.longToData(Long.valueOf(mlistBean.getPayTime())));
            }

        }
        return view;
    }

    /**
     * Caches the six child views of item_camera_share_revenue so that recycled rows skip
     * findViewById.
     */
    static class ViewHolder {
        ImageView img_icon;
        TextView tv_nick_name;
        TextView tv_signature;
        TextView tv_nickName_cameraName;
        TextView tv_price;
        TextView tv_payTime;
    }
}
