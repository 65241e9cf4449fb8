/*
 * Lists delivery addresses in swipeable rows, each with default, edit and delete buttons. getView
 * inflates a row once, binds a ViewHolder to its views with ButterKnife and keeps the holder in
 * the view's tag; a recycled row only gets the new bean and position and redraws. Clicks go, with
 * the row position, to the OnClickListener the holder captured when it was created, and delete
 * first asks for confirmation in a dialog. refreshData and addMoreData change the same list the
 * base ArrayAdapter holds, then redraw.
 */
package com.branenia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.branenia.R;
import com.branenia.bean.DeliveryAddressBean;
import com.branenia.view.Dialog.DialogSureAndCancel;

import java.util.ArrayList;
import java.util.List;

public class AddressManageAdapter extends ArrayAdapter<DeliveryAddressBean.DataBean> {
    private static final String TAG = AddressManageAdapter.class.getName();
    private LayoutInflater layoutInflater;
    private Context mContext;
    /**
     * This is the list object passed to the ArrayAdapter constructor, which keeps it, so changes
     * made here are what getCount and getItem see.
     */
    private List<DeliveryAddressBean.DataBean> dataBeans;
    public OnClickListener onClickListener;

    /**
     * Holders copy this listener when their row is first inflated, so rows created before this
     * call keep the old value. Set it before the list is first shown.
     */
    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onItemClick(int position);//条目的事件
        void onDefaultMenuClick(View view, int position);//设为默认地址按钮的事件
        void onEditMenuClick(int position);//编辑按钮的事件
        void onDeleteMenuClick(View view, int position);//删除按钮的事件
    }

    public AddressManageAdapter(Context context, List<DeliveryAddressBean.DataBean> dataBeans) {
        super(context, R.layout.address_manage_item, dataBeans);
        mContext = context;
        this.dataBeans = dataBeans;
        layoutInflater = LayoutInflater.from(context);

    }

    public AddressManageAdapter(Context context) {
        // Starts with an empty, growable list that refreshData and addMoreData can fill.
        this(context, new ArrayList<DeliveryAddressBean.DataBean>());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeliveryAddressBean.DataBean dataBean = dataBeans.get(position);
        View view;
        if (convertView == null) {
            view = layoutInflater.inflate(R.layout.address_manage_item, null);
            AddressManageAdapter.ViewHolder viewHolder
                    = new AddressManageAdapter.ViewHolder(dataBean, position, onClickListener);
            ButterKnife.bind(viewHolder, view);
            view.setTag(viewHolder);
            viewHolder.refresh();
        } else {
            view = convertView;
            AddressManageAdapter.ViewHolder viewHolder =
                    (AddressManageAdapter.ViewHolder) view.getTag();
            // On reuse only the bean and position change; the listener stays the one captured at
            // inflation.
            viewHolder.update(dataBean, position);
        }

        return view;
    }

    public class ViewHolder {
        @BindView(R.id.swipemenu_layout)
        SwipeMenuLayout swipemenuLayout;
        @BindView(R.id.address_item_ll)
        LinearLayout addressItemLl;
        @BindView(R.id.local_index)
        TextView localIndex;
        @BindView(R.id.contact_name)
        TextView contactName;
        @BindView(R.id.contact_address)
        TextView contactAddress;
        @BindView(R.id.text_default_address)
        TextView textDefaultAddress;
        @BindView(R.id.btn_default)
        Button btnDefault;
        @BindView(R.id.btn_edit)
        Button btnEdit;
        @BindView(R.id.btn_delete)
        Button btnDelete;

        private DeliveryAddressBean.DataBean dataBean;
        private int position;
        private OnClickListener onClickListener;

        public ViewHolder(DeliveryAddressBean.DataBean dataBean, int position, OnClickListener listener) {
            this.dataBean = dataBean;
            this.position = position;
            this.onClickListener = listener;
        }


        public void update(DeliveryAddressBean.DataBean dataBean, int position) {
            this.dataBean = dataBean;
            this.position = position;
            refresh();
        }

        public void refresh() {
            // The number shown is one-based: position 0 displays "1".
            localIndex.setText("" + (position + 1));
            contactName.setText(dataBean.getName() + "    " + dataBean.getMobile());
            // Region names and the street line are joined with no separator between them.
            contactAddress.setText(dataBean.getProvinceName() + dataBean.getCityName()
                    + dataBean.getDistrictName() + dataBean.getAddresse());

            // TextUtils.equals also accepts a null shipping type, which gets the empty label. The
            // else branch clears text left over from a recycled row.
            if (TextUtils.equals("10", dataBean.getShippingType())) {
                textDefaultAddress.setText("默认地址");
            } else {
                textDefaultAddress.setText("");
            }
        }

        /**
         * One handler serves all four views and picks the action by view id.
         */
        @OnClick({R.id.address_item_ll, R.id.btn_default, R.id.btn_edit, R.id.btn_delete})
        public void onViewClicked(View view) {
            switch (view.getId()) {
                case R.id.address_item_ll:
                    if (onClickListener != null) {
                        onClickListener.onItemClick(position);
                    }
                    break;
                case R.id.btn_default:
                    if (onClickListener != null) {
                        onClickListener.onDefaultMenuClick(swipemenuLayout, position);
                    }
                    break;
                case R.id.btn_edit:
                    if (onClickListener != null) {
                        onClickListener.onEditMenuClick(position);
                    }
                    break;
                // Delete does not call the listener directly; it goes through the confirmation
                // dialog.
                case R.id.btn_delete:
                    delete();
                    break;
            }
        }

        private void delete() {
            final DialogSureAndCancel rxDialogSureCancel = new DialogSureAndCancel(mContext);
            rxDialogSureCancel.setTitle("温馨提示");
            rxDialogSureCancel.setContent("确认要删除该地址吗？");
            rxDialogSureCancel.getSureView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        // The swipe layout is passed along with the position. Unlike the cancel
                        // path, this one leaves the swipe menu open.
                        onClickListener.onDeleteMenuClick(swipemenuLayout, position);
                    }

                    rxDialogSureCancel.cancel();

                }
            });
            rxDialogSureCancel.getCancelView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing the swipe menu at once puts the row back in its normal state when
                    // the user backs out.
                    swipemenuLayout.quickClose();
                    rxDialogSureCancel.cancel();
                }
            });
            rxDialogSureCancel.show();
        }

    }


    // 刷新数据函数
    public void refreshData(List<DeliveryAddressBean.DataBean> list) {
        // Removing every element the list contains empties it in place, so the base adapter keeps
        // the same list object.
        dataBeans.removeAll(dataBeans);
        dataBeans.addAll(list);
        notifyDataSetChanged();
    }

    public void addMoreData(List<DeliveryAddressBean.DataBean> beans) {
        int size = dataBeans.size();
        // Inserting at the current size appends after the existing rows. For example, 5 rows plus
        // 3 beans puts the new ones at indexes 5 to 7.
        dataBeans.addAll(size, beans);
        notifyDataSetChanged();
    }


}
