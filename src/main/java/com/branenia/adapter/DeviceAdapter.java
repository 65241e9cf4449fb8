/*
 * Lays out device search results in a RecyclerView as one header row, one row per DeviceBean, and
 * one footer row. Positions are shifted by the header: position 0 is the header, positions 1 to
 * list.size() are content rows, and list.size() + 1 is the footer. A content row at position p
 * reads list index p - 1. The adapter itself listens for clicks on the header back icon and on
 * each content row. It passes those clicks on through its OnItemClickListener, with a flag telling
 * which of the two was hit.
 */
package com.branenia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenia.R;
import com.branenia.bean.DeviceBean;

import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_CONTENT = 1;
    public static final int ITEM_TYPE_BOTTOM = 2;

    /**
     * These counts are added around list.size() in getItemCount. getItemViewType assumes exactly
     * one of each.
     */
    private int mHeaderCount = 1;//头部View个数
    private int mBottomCount = 1;//底部View个数

    private List<DeviceBean> list;
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    private OnItemClickListener mItemClickListener = null;

    /**
     * 点击回调
     */
    public static interface OnItemClickListener {
        public void onItemClick(int position, View view, int itemPosition);
    }

    /**
     * 构造
     *
     * @param context
     * @param list
     */
    public DeviceAdapter(Context context, List<DeviceBean> list) {
        this.mContext = context;
        this.list = list;

        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * 设置点击回调方法
     *
     * @param itemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    //根据position判断，加入头部和底部
    @Override
    public int getItemViewType(int position) {
        // Example: with three devices the count is 5. Position 0 is the header, 1 to 3 are content
        // rows, and 4 is the footer.
        if (position == 0) {
            return ITEM_TYPE_HEADER;
        } else if (position == list.size() + 1) {
            return ITEM_TYPE_BOTTOM;
        }
        return ITEM_TYPE_CONTENT;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.item_device_header_back_iv) {
            // The back icon's tag holds its adapter position, 0; a content row's tag holds its
            // list index. setOnItemClickListener must be called before the first click, because
            // the listener is used directly here.
            mItemClickListener.onItemClick(0, v, (Integer) v.getTag());
        } else {
            mItemClickListener.onItemClick(1, v, (Integer) v.getTag());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_HEADER) {
            View headerView = mLayoutInflater.inflate(R.layout.item_device_search_header, parent, false);
            return new HeaderViewHolder(headerView);
        } else if (viewType == ITEM_TYPE_CONTENT) {
            View view = mLayoutInflater.inflate(R.layout.item_device_search, parent, false);
            // Only content rows get the row-wide click listener here. The header's back icon is
            // wired in onBindViewHolder.
            view.setOnClickListener(this);
            return new ContentViewHolder(view);
        } else if (viewType == ITEM_TYPE_BOTTOM) {
            View bottomView = mLayoutInflater.inflate(R.layout.item_device_search_footer, parent, false);
            return new BottomViewHolder(bottomView);
        }
        // Not reached for the three types that getItemViewType returns.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder hodler = (HeaderViewHolder) holder;
            // The header shows list.size(), the number of results, without the header and footer
            // rows.
            hodler.itemDeviceHeaderResultNumTv.setText("搜索结果: " + list.size());
            hodler.itemDeviceHeaderBackIv.setOnClickListener(this);
            hodler.itemDeviceHeaderBackIv.setTag(position);

        } else if (holder instanceof ContentViewHolder) {
            ContentViewHolder content = (ContentViewHolder) holder;

            content.itemDeviceContentType.setText(list.get(position - 1).getDeviceType());
            content.itemDeviceContentId.setText(list.get(position - 1).getDeviceNum());
            // The tag holds the list index, not the adapter position, so onClick reports an index
            // into list directly.
            holder.itemView.setTag(position - 1);

        } else if (holder instanceof BottomViewHolder) {

        }
    }

    @Override
    public int getItemCount() {
        // Adds one extra row on each side. With an empty list this is 2: the header at 0 and the
        // footer at 1.
        return mHeaderCount + list.size() + mBottomCount;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView itemDeviceHeaderResultNumTv;
        private ImageView itemDeviceHeaderBackIv;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            itemDeviceHeaderResultNumTv = (TextView) itemView.findViewById(R.id.item_device_header_resultNum_tv);
            itemDeviceHeaderBackIv = (ImageView) itemView.findViewById(R.id.item_device_header_back_iv);
        }
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {

        private TextView itemDeviceContentType;
        private TextView itemDeviceContentId;

        public ContentViewHolder(View itemView) {
            super(itemView);
            itemDeviceContentType = (TextView) itemView.findViewById(R.id.item_device_content_type);
            itemDeviceContentId = (TextView) itemView.findViewById(R.id.item_device_content_id);
        }
    }

    public class BottomViewHolder extends RecyclerView.ViewHolder {
        public BottomViewHolder(View itemView) {
            super(itemView);
        }

    }
}
