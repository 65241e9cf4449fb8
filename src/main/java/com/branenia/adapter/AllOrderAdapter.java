/*
 * Shows a list of orders in a BaseAdapter, one row per OrderCenterListBean.DataBean. getView
 * inflates a row on first use, binds a ViewHolder to it through ButterKnife and stores the holder
 * as the view tag. Recycled rows get their holder back from the tag and refill it through update.
 * refresh maps the order's first detail, amount, type and status codes onto the row and decides
 * whether the logistics button shows. onViewClicked opens a customer-service chat or the delivery
 * status screen. refreshData and addMoreData change the shared orderList in place and then notify
 * the list.
 */
package com.branenia.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.branenia.R;
import com.branenia.activity.DeliveryStatusActivity;
import com.branenia.bean.OrderCenterListBean;
import com.branenia.utils.Logger;
import com.branenia.utils.TimeUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.CSCustomServiceInfo;

import java.util.List;

public class AllOrderAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor's list object is the one that refreshData and addMoreData mutate. Those
     * methods need it non-null, although getCount and getItem tolerate null.
     */
    public List<OrderCenterListBean.DataBean> orderList;
    private LayoutInflater layoutInflater;

    public AllOrderAdapter(Context context, List<OrderCenterListBean.DataBean> orderList) {
        this.context = context;
        this.orderList = orderList;
        layoutInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return orderList != null ? orderList.size() : 0;
    }

    @Override
    public OrderCenterListBean.DataBean getItem(int position) {
        return orderList != null ? orderList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        OrderCenterListBean.DataBean dataBean = getItem(i);
        // Only fresh rows get a holder and a binding. Reuse depends on the tag set here, so every
        // row view must pass through this branch once.
        if (view == null) {
            // Inflating with a null parent means the ListView does not supply layout params for
            // the item's root.
            view = layoutInflater.inflate(R.layout.all_order_list_item, null);
            ViewHolder viewHolder = new ViewHolder(i, dataBean);
            ButterKnife.bind(viewHolder, view);
            view.setTag(viewHolder);
            viewHolder.refresh();
        } else {
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            Logger.o("refresh", "*************");
            // The holder's order and position are replaced here, so clicks on a recycled row act
            // on the order it now shows.
            viewHolder.update(dataBean, i);
        }
        return view;
    }

    public void refreshData(List<OrderCenterListBean.DataBean> list) {
        // removeAll called with the list itself empties it, and addAll then copies the new page
        // into the same list object.
        orderList.removeAll(orderList);
        orderList.addAll(list);
        notifyDataSetChanged();
    }

    public void addMoreData(List<OrderCenterListBean.DataBean> list) {
        // Inserting at size() appends. For example, with 10 orders shown and 10 more loaded, the
        // new ones take positions 10 to 19.
        int position = orderList.size();
        orderList.addAll(position, list);
        notifyDataSetChanged();
    }

    /**
     * An inner, non-static class, so onViewClicked and refresh can use the adapter's context. It
     * holds the order its row currently shows.
     */
    public class ViewHolder {
        @BindView(R.id.layout_order_item)
        LinearLayout layoutOrderItem;
        @BindView(R.id.image_produce)
        ImageView imageProduce;
        @BindView(R.id.tv_product_title)
        TextView tvProductTitle;
        @BindView(R.id.tv_order_status)
        TextView tvOrderStatus;
        @BindView(R.id.image_product)
        ImageView imageProduct;
        @BindView(R.id.tv_service_status)
        TextView tvServiceStatus;
        @BindView(R.id.tv_product_name)
        TextView tvProductName;
        @BindView(R.id.tv_product_color)
        TextView tvProductColor;
        @BindView(R.id.tv_product_number)
        TextView tvProductNumber;
        @BindView(R.id.tv_product_time)
        TextView tvProductTime;
        @BindView(R.id.tv_product_price)
        TextView tvProductPrice;
        @BindView(R.id.image_contact_service)
        ImageView imageContactService;
        @BindView(R.id.tv_contact_service)
        TextView tvContactService;
        @BindView(R.id.layout_contact_service)
        LinearLayout layoutContactService;
        @BindView(R.id.tv_see_logistics)
        TextView tvSeeLogistics;
        @BindView(R.id.layout_see_logistics)
        LinearLayout layoutSeeLogistics;
        private int position;
        private OrderCenterListBean.DataBean dataBean;

        public ViewHolder(int i, OrderCenterListBean.DataBean dataBean) {
            this.position = i;
            this.dataBean = dataBean;
        }

        @OnClick({R.id.layout_contact_service, R.id.layout_see_logistics})
        public void onViewClicked(View view) {
            // Both clickable layouts arrive here, and the view id selects the action.
            switch (view.getId()) {
                case R.id.layout_contact_service://客服
                    CSCustomServiceInfo csInfo = new CSCustomServiceInfo.Builder()
                            .nickName("lion")//昵称
                            .build();
                    // Starts a RongIM customer-service chat from the adapter's context, using the
                    // nickname set in csInfo.
                    RongIM.getInstance().startCustomerServiceChat(context, "YOUR_CUSTOMER_SERVICE_ID", "客服", csInfo);
                    break;
                case R.id.layout_see_logistics://查看物流
                    // Without an express id there is nothing to track, so only a toast appears.
                    // refresh hides this button unless the status is "30" and an express id
                    // exists.
                    if (!TextUtils.isEmpty(dataBean.getExpressId())) {
                        Intent intent = new Intent(context, DeliveryStatusActivity.class);
                        intent.putExtra("orderId", dataBean.getId());
                        intent.putExtra("expressId", dataBean.getExpressId());
                        intent.putExtra("expressName", dataBean.getExpressName());
                        intent.putExtra("expressCode", dataBean.getExpressCode());
                        intent.putExtra("consigneeName", dataBean.getName());    //收货人
                        intent.putExtra("consigneeMobile", dataBean.getMobile());//收货人电话
                        // The address extra joins province, city, district and street with no
                        // separator.
                        intent.putExtra("consigneeAddress", dataBean.getProvinceName() + dataBean.getCityName() + dataBean.getDistrictName() + dataBean.getAddresse());//收货人地址
                        context.startActivity(intent);
                    } else {
                        ToastUtil.shortToast(context, "暂无物流信息");
                    }
                    break;
            }
        }

        public void update(OrderCenterListBean.DataBean dataBean, int i) {
            this.dataBean = dataBean;
            this.position = i;
            refresh();
        }

        public void refresh() {
            Logger.o("refresh", "############");
            //商品信息
            if (dataBean.getOrderDetails() != null && dataBean.getOrderDetails().size() > 0) {
                OrderCenterListBean.DataBean.OrderDetailsBean orderDetailsBean = dataBean.getOrderDetails().get(0);
                Utils.DisplayImage(orderDetailsBean.getProductUrl(), imageProduct);
                tvProductName.setText(orderDetailsBean.getProductName());
                tvProductColor.setText("颜色分类：" + orderDetailsBean.getProductColor());
                tvProductNumber.setText("数量：x" + orderDetailsBean.getProductNum());
            } else {
                imageProduct.setImageDrawable(null);
                tvProductName.setText("");
                tvProductColor.setText("");
                tvProductNumber.setText("");
            }
            //价格
            tvProductPrice.setText("￥" + Utils.toMoney1(String.valueOf(dataBean.getOrderAmount())));
            //退货时间
            if (!TextUtils.isEmpty(dataBean.getShippingTime())
                    && TextUtils.equals("00", dataBean.getOrderType())
                    && TextUtils.equals("40", dataBean.getStatus())) {
                // The return notice appears only for free orders (type "00") that are complete
                // (status "40") and have a shipping time. That time string is parsed as a long for
                // TimeUtils.longToDataTime.
                tvProductTime.setText(TimeUtils.longToDataTime(Long.valueOf(dataBean.getShippingTime())) + " 后可退货");
            } else {
                tvProductTime.setText("");
            }
            //服务状态 00:免费 10：付费
            String serviceStatus = "";
            // An unlisted type leaves the label empty. getOrderType must not be null, because a
            // switch on a null String throws NullPointerException.
            switch (dataBean.getOrderType()) {
                case "00":
                    serviceStatus = "免费体验";
                    break;
                case "10":
                    serviceStatus = "付费购买";
                    break;
            }
            tvServiceStatus.setText(serviceStatus);
            //状态
            String orderStatus = "";
            // Each listed status sets the logistics button's visibility. An unlisted status
            // empties the text and leaves visibility as the row last had it.
            switch (dataBean.getStatus()) {//10：已下单 20：等待发货 30：已发货 40：已完成 50：已退货 70：已取消
                case "10":
                    orderStatus = "已下单";
                    layoutSeeLogistics.setVisibility(View.GONE);
                    break;
                case "20":
                    orderStatus = "等待发货";
                    layoutSeeLogistics.setVisibility(View.GONE);
                    break;
                case "30":
                    orderStatus = "已发货";
                    // Shipped orders show logistics only when an express id exists, which matches
                    // the check in onViewClicked.
                    if (!TextUtils.isEmpty(dataBean.getExpressId())) {
                        layoutSeeLogistics.setVisibility(View.VISIBLE);
                    } else {
                        layoutSeeLogistics.setVisibility(View.GONE);
                    }
                    break;
                case "40":
                    orderStatus = "已完成";
                    layoutSeeLogistics.setVisibility(View.GONE);
                    break;
                case "50":
                    orderStatus = "已退货";
                    layoutSeeLogistics.setVisibility(View.GONE);
                    break;
                case "70":
                    orderStatus = "已取消";
                    layoutSeeLogistics.setVisibility(View.GONE);
                    break;
            }
            tvOrderStatus.setText(orderStatus);
        }
    }
}
