/*
 * Lists the user's nursery applications from MyApply.DataBean objects; each row shows a picture,
 * name, nature, address and status label. setDatas replaces the list and redraws. getView reuses
 * rows through Holder, turns the status code into label text, and passes taps on the row area to
 * the listener set with setListener. The list starts empty, so the adapter can be attached before
 * data arrives.
 */
package com.branenia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branenia.R;
import com.branenia.bean.MyApply;
import com.branenia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MyApplyNurseryAdapter extends BaseAdapter {

    private Context mCtx;
    private List<MyApply.DataBean> dataBeen;
    private int themeColor;
    private AdapterView.OnItemClickListener mListener;

    public MyApplyNurseryAdapter(Context mCtx) {
        this.mCtx = mCtx;
        // Resolved once from resources when the adapter is built.
        themeColor = mCtx.getResources().getColor(R.color.cff781e);
        dataBeen = new ArrayList<>();
    }

    public void setListener(AdapterView.OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public int getCount() {
        return dataBeen.size();
    }

    @Override
    public Object getItem(int position) {
        return dataBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The item is fetched through getItem; the null check below skips binding for null
        // entries.
        final MyApply.DataBean data = (MyApply.DataBean) getItem(position);
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.item_myapply_nursery, null);
            holder = new Holder();
            holder.selectnursery = (LinearLayout) convertView.findViewById(R.id.selectnursery);
            holder.iv_nursery_pic = (ImageView) convertView.findViewById(R.id.iv_nursery_pic);
            holder.iv_nursery_guanli = (ImageView) convertView.findViewById(R.id.img_nursery_guanli);
            holder.tv_nursery_name = (TextView) convertView.findViewById(R.id.tv_nursery_name);
            holder.tv_nursery_nature = (TextView) convertView.findViewById(R.id.tv_nursery_nature);
            holder.tv_nursery_location = (TextView) convertView.findViewById(R.id.tv_nursery_location);
            holder.tv_nursery_guanli = (TextView) convertView.findViewById(R.id.tv_nursery_guanli);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        if (data != null) {

            // The picture is loaded only when an icon URL is present; otherwise the default image
            // is shown.
            if (!TextUtils.isEmpty(data.getPreIcon())) {
                Utils.RoundedImage(data.getPreIcon(), 6, 15, R.drawable.xiaozhang_icon_touxiang, holder.iv_nursery_pic);
            } else {
                holder.iv_nursery_pic.setImageResource(R.drawable.xiaozhang_icon_touxiang);
            }
            holder.tv_nursery_name.setText(data.getPreName());
            holder.tv_nursery_nature.setText(data.getPreNature());
            holder.tv_nursery_location.setText(data.getPreAddress());

            String status = data.getStatus();
            // Reset to visible on every bind, because the pending branch hides it and rows are
            // reused.
            holder.iv_nursery_guanli.setVisibility(View.VISIBLE);

            // The codes are: "00" pending review with the arrow icon hidden, "10" manage, "20"
            // review rejected, "30" revoked. Any other code sets no text, so a reused row keeps
            // its previous label.
            if ("00".equals(status)) {
                //待审核
                holder.tv_nursery_guanli.setText("待审核");
                holder.iv_nursery_guanli.setVisibility(View.GONE);
            } else if ("10".equals(status)) {
                holder.tv_nursery_guanli.setText("管理");

            } else if ("20".equals(status)) {
                //'审核未通过',
                holder.tv_nursery_guanli.setText("审核未通过");
            } else if ("30".equals(status)) {
                //'已撤销'
                holder.tv_nursery_guanli.setText("撤销");
            }
        }

        // A new listener is attached on each bind so that the captured position matches the item
        // now shown. That position is passed as both position and id, with a null parent view.
        holder.selectnursery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(null, v, position, position);

                }
            }
        });

        return convertView;
    }

    /**
     * Stores the caller's list itself rather than a copy. It must not be null, because getCount
     * calls size on it directly.
     */
    public void setDatas(List<MyApply.DataBean> dataBeen) {
        this.dataBeen = dataBeen;
        notifyDataSetChanged();
    }

    /**
     * Caches the row's views so findViewById runs only when a row is first inflated.
     */
    class Holder {

        LinearLayout selectnursery;
        ImageView iv_nursery_pic, iv_nursery_guanli;
        TextView tv_nursery_name, tv_nursery_nature, tv_nursery_location, tv_nursery_guanli;

    }
}
