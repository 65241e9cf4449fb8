/*
 * Shows one order's details: it requests the order by the id from its launching intent, fills the
 * screen from the reply, and, when the order has a tracking number, queries the latest logistics
 * entry. Both replies arrive through one main-thread Handler: the order reply from the network
 * manager and the logistics reply from a background thread, told apart by message.what.
 * setOrderDetailText runs only after a successful order reply. It stores dataBean and the express
 * fields, which the delivery-row click handler later reads. A progress dialog is shown before each
 * request and dismissed when any message reaches the handler, or when the logistics query throws.
 */
package com.branenia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.bean.MessContent;
import com.branenia.bean.OrderDetailBean;
import com.branenia.net.XSTMallModuleNetManager;
import com.branenia.utils.KdniaoTrackQueryAPI;
import com.branenia.utils.Logger;
import com.branenia.utils.TextTools;
import com.branenia.utils.TimeUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.Dialog.ExperienceRulesDialog;
import com.branenia.view.DialogProgressHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.CSCustomServiceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrderDetailActivity extends BaseActivity {

    @BindView(R.id.image_detail)
    ImageView imageDetail;

    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.image_produce)
    ImageView imageProduce;
    @BindView(R.id.tv_detail_status)
    TextView tvDetailStatus;
    @BindView(R.id.tv_detail_name)
    TextView tvDetailName;
    @BindView(R.id.tv_detail_color)
    TextView tvDetailColor;
    @BindView(R.id.tv_detail_number)
    TextView tvDetailNumber;
    @BindView(R.id.tv_detail_total_price)
    TextView tvDetailTotalPrice;
    @BindView(R.id.tv_total_pay)
    TextView tvTotalPay;
    @BindView(R.id.tv_order_id)
    TextView tvOrderId;
    @BindView(R.id.tv_order_payMode)
    TextView tvOrderPayMode;
    @BindView(R.id.tv_order_time)
    TextView tvOrderTime;
    @BindView(R.id.tv_order_pay_time)
    TextView tvOrderPayTime;
    @BindView(R.id.tv_order_sign_time)
    TextView tvOrderSignTime;
    @BindView(R.id.tv_order_maturity_time)
    TextView tvOrderMaturityTime;
    @BindView(R.id.layout_delivery_status)
    LinearLayout layoutDeliveryStatus;
    @BindView(R.id.tv_order_status)
    TextView tvOrderStatus;
    @BindView(R.id.layout_status)
    LinearLayout layoutStatus;
    @BindView(R.id.layout_delivery_bg)
    LinearLayout layoutDeliveryBg;
    @BindView(R.id.layout_logistic_status)
    LinearLayout layoutLogisticStatus;
    @BindView(R.id.tv_logistic_info)
    TextView tvLogisticInfo;
    @BindView(R.id.tv_logistic_time)
    TextView tvLogisticTime;
    @BindView(R.id.tv_no_logistic_status)
    TextView tvNoLogisticStatus;
    @BindView(R.id.image_jiantou)
    ImageView imageJiantou;
    @BindView(R.id.tv_detail_expressFee)
    TextView tvDetailExpressFee;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.textView_title)
    TextView textViewTitle;
    @BindView(R.id.layout_contact_service)
    LinearLayout layoutContactService;
    @BindView(R.id.layout_deal)
    LinearLayout layout_deal;
    @BindView(R.id.text_deal)
    TextView text_deal;
    /*订单类型*/
    private String orderType;
    /**
     * Order id read from the "oid" intent extra and sent as-is to queryOrderDetail; it stays null
     * if the extra is absent.
     */
    private String oid;
    /**
     * Set only from a reply with code 200, so it is null until then; the delivery-row click reads
     * it after checking expressId.
     */
    private OrderDetailBean.DataBean dataBean;
    /**
     * Must differ from QUERY_ORDER_DETAIL, since order replies and logistics replies share one handler and are
     * told apart only by what.
     */
    private static final int QUERY_LOGISTICS = 0x6666;

    /**
     * These three stay "" until setOrderDetailText copies them from the order; a non-empty
     * expressId starts the logistics query and enables the delivery-row click.
     */
    private String expressId = "";   //快递单号
    private String expressName = ""; //快递公司
    private String expressCode = ""; //快递公司代码
    /**
     * Replaced by each logistics reply, which may set it to null when the reply has no traces.
     */
    private List<MessContent.TracesBean> tracesBeans = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is built before the request is sent, so the bound views exist when the
        // handler later writes to them.
        initView();

        // The extras are read before the query because queryOrderDetail sends oid.
        if (getIntent() != null) {
            oid = getIntent().getStringExtra("oid");
            orderType = getIntent().getStringExtra("orderType");
        }

        queryOrderDetail();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking needs onResume and onPause called as a pair, so each forwards to
        // MobclickAgent.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void initView() {
        // The bound fields must be ready once addView returns, since textViewTitle is used on the
        // next line.
        addView(View.inflate(this, R.layout.activity_order_detail, null));
        textViewTitle.setText("订单详情");

        //用户体验须知
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                final ExperienceRulesDialog experienceRulesDialog = new ExperienceRulesDialog(OrderDetailActivity.this);
                experienceRulesDialog.getCloseView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        experienceRulesDialog.cancel();
                    }
                });
                experienceRulesDialog.show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Styles the span text in the app accent color and without the default link
                // underline.
                ds.setColor(getResources().getColor(R.color.cff8a02));    //设置字体的颜色
                ds.setUnderlineText(false);//去掉下划线
            }
        };
        // A ClickableSpan only receives taps if the TextView has LinkMovementMethod, so this is
        // set before the span is applied.
        text_deal.setMovementMethod(LinkMovementMethod.getInstance());
        // The text is rebuilt as everything before the first marker, then the marker with the
        // click span; e.g. "Read 《用户体验须知》 now" becomes "Read 《用户体验须知》", so text after the marker
        // is dropped.
        String text = text_deal.getText().toString();
        int indexUrl = text.indexOf("《用户体验须知》");
        TextTools.getBuilder(text.substring(0, indexUrl)).setAlign(Layout.Alignment.ALIGN_NORMAL)
                .append("《用户体验须知》").setClickSpan(clickableSpan).into(text_deal);
    }

    /**
     * 查询订单详情
     */
    private void queryOrderDetail() {

        // The dialog stays up until the handler receives the reply, which dismisses it whatever
        // the result code.
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        XSTMallModuleNetManager.getInstance().queryOrderDetail(oid, handler);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Every message dismisses the dialog first, so both the order reply and the logistics
            // reply close the dialog their request opened.
            DialogProgressHelper.getInstance(OrderDetailActivity.this).dismissProgressDialog();
            // String.valueOf turns a null obj into "null"; the logistics message leaves obj unset,
            // so its log line shows "null".
            String obj = String.valueOf(message.obj);
            Logger.o("handleMessage", "obj==" + obj);
            switch (message.what) {
                // Replies with what == QUERY_ORDER_DETAIL carry the order-detail JSON in obj. The screen is only
                // filled when code is 200 and data is present; any other code shows the server
                // message.
                case XSTMallModuleNetManager.QUERY_ORDER_DETAIL:
                    OrderDetailBean orderDetailBean = new Gson().fromJson(obj, OrderDetailBean.class);
                    Logger.o("OrderFragment", "orderCenterListBean==" + JSON.toJSONString(orderDetailBean));
                    if (orderDetailBean.getCode() == 200) {
                        dataBean = orderDetailBean.getData();
                        if (dataBean != null) {
                            setOrderDetailText();
                        }
                    } else {
                        ToastUtil.shortToast(OrderDetailActivity.this, orderDetailBean.getMessage());
                    }
                    break;
                case QUERY_LOGISTICS:
                    // The logistics thread sends its result in the message Bundle under "value",
                    // not in obj.
                    String value = message.getData().getString("value");
                    MessContent mess = new Gson().fromJson(value, MessContent.class);
                    tracesBeans = mess.getTraces();
                    Log.d("QUERY_LOGISTICS", "list==" + JSON.toJSONString(tracesBeans));
                    if (tracesBeans != null) {
                        // The list is reversed so the last trace of the reply comes first; e.g.
                        // traces [A, B, C] become [C, B, A] and C is shown below.
                        Collections.reverse(tracesBeans);
                    }
                    //物流状态
                    if (tracesBeans != null && tracesBeans.size() > 0) {
                        // Only the first trace after reversal is shown; an empty or null list
                        // leaves the two views with their earlier text.
                        tvLogisticInfo.setText(tracesBeans.get(0).getAcceptStation());
                        tvLogisticTime.setText(tracesBeans.get(0).getAcceptTime());
                    }
                    break;
            }
        }
    };

    /**
     * 设置数据
     */
    private void setOrderDetailText() {

        // Type "00" shows the free-trial label with the agreement row, and "10" shows the paid
        // label with that row hidden; any other non-empty value changes neither.
        if (!TextUtils.isEmpty(orderType)) {
            if (TextUtils.equals("00", orderType)) {
                tvDetailStatus.setText("免费体验");
                layout_deal.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals("10", orderType)) {
                tvDetailStatus.setText("付费购买");
                layout_deal.setVisibility(View.GONE);
            }
        }
        // Province, city, district and street are joined with no separator, e.g. "A"+"B"+"C"+"D"
        // gives "ABCD"; the delivery click builds the same string.
        if (dataBean.getShippingAddresse() != null) {
            tvName.setText(dataBean.getShippingAddresse().getName());
            tvPhone.setText(dataBean.getShippingAddresse().getMobile());
            tvAddress.setText(dataBean.getShippingAddresse().getProvinceName() + dataBean.getShippingAddresse().getCityName() + dataBean.getShippingAddresse().getDistrictName() + dataBean.getShippingAddresse().getAddresse());
        }
        // Only the first item of the order is shown, even when the order holds several.
        if (dataBean.getOrderDetails() != null && dataBean.getOrderDetails().size() > 0) {
            OrderDetailBean.DataBean.OrderDetailsBean orderDetailsBean = dataBean.getOrderDetails().get(0);
            Utils.DisplayImage(orderDetailsBean.getProductUrl(), imageDetail);
            tvDetailName.setText(orderDetailsBean.getProductName());
            tvDetailColor.setText("颜色分类：" + orderDetailsBean.getProductColor());
            tvDetailNumber.setText("数量：x" + orderDetailsBean.getProductNum());
            tvDetailTotalPrice.setText(Utils.toMoney1(String.valueOf(orderDetailsBean.getProductSumAmount())));
            // The express fee is shown as its plain String.valueOf form, unlike the two amounts
            // formatted with toMoney1.
            tvDetailExpressFee.setText(String.valueOf(dataBean.getExpressFee()));
        }
        tvTotalPay.setText(Utils.toMoney1(String.valueOf(dataBean.getOrderAmount())));
        tvOrderId.setText("订单编号：" + dataBean.getId());

        String payWay = "";
        // Pay-mode codes "00", "10" and "20" map to balance, Alipay and WeChat; any other code
        // leaves the label with an empty value.
        switch (dataBean.getPayMode()) {
            case "00":
                payWay = "余额";
                break;
            case "10":
                payWay = "支付宝";
                break;
            case "20":
                payWay = "微信";
                break;
            default:
                break;
        }
        tvOrderPayMode.setText("支付方式：" + payWay);
        // Times come as numeric strings of a long timestamp; the pay time is shown only when
        // non-empty.
        tvOrderTime.setText("下单时间：" + TimeUtils.longToData(Long.valueOf(dataBean.getInsertTime())));
        if (!TextUtils.isEmpty(dataBean.getPayTime())) {
            tvOrderPayTime.setText("付款时间：" + TimeUtils.longToData(Long.valueOf(dataBean.getPayTime())));
        }

        //签收时间
        if (!TextUtils.isEmpty(dataBean.getShippingTime())) {
            tvOrderSignTime.setVisibility(View.VISIBLE);
            tvOrderSignTime.setText("签收时间：" + TimeUtils.longToData(Long.valueOf(dataBean.getShippingTime())));
            // For free-trial orders the agreement end date is also shown, derived from the same
            // shipping timestamp but formatted with longToDataTime.
            if (!TextUtils.isEmpty(orderType) && TextUtils.equals("00", orderType)) {
                tvOrderMaturityTime.setVisibility(View.VISIBLE);
                tvOrderMaturityTime.setText("领用协议到期日：" + TimeUtils.longToDataTime(Long.valueOf(dataBean.getShippingTime())));
            }
        }

        String orderStatus = "";
        // Codes "20" to "50" show the status row with a background per state; "70" hides the row
        // and leaves the text empty; "10" and unknown codes leave the row's visibility as the
        // layout sets it.
        switch (dataBean.getStatus()) {
            case "10":
                orderStatus = "已下单";
                break;
            case "20":
                orderStatus = "等待发货";
                layoutStatus.setVisibility(View.VISIBLE);
                layoutDeliveryBg.setBackgroundResource(R.drawable.bg_delivery);
                break;
            case "30":
                orderStatus = "已发货";
                layoutStatus.setVisibility(View.VISIBLE);
                layoutDeliveryBg.setBackgroundResource(R.drawable.bg_delivery);
                break;
            case "40":
                orderStatus = "已完成";
                layoutStatus.setVisibility(View.VISIBLE);
                layoutDeliveryBg.setBackgroundResource(R.drawable.bg_yiwancheng);
                break;
            case "50":
                orderStatus = "已退货";
                layoutStatus.setVisibility(View.VISIBLE);
                layoutDeliveryBg.setBackgroundResource(R.drawable.bg_yituihuo);
                break;
            case "70":
                orderStatus = "";
                layoutStatus.setVisibility(View.GONE);
                layoutDeliveryBg.setBackgroundResource(R.drawable.bg_yiquxiao);
                break;
            default:
                break;
        }

        tvOrderStatus.setText(orderStatus);
        expressId = dataBean.getExpressId();
        expressName = dataBean.getExpressName();
        expressCode = dataBean.getExpressCode();
        //物流状态 查询物流是否生成
        if (!TextUtils.isEmpty(expressId)) {
            // The logistics reply later arrives as a QUERY_LOGISTICS message on the same handler.
            queryLogistics(expressId, expressCode);
        } else {
            // Without a tracking number the logistics row and its arrow are hidden and the
            // no-logistics text is shown instead.
            layoutLogisticStatus.setVisibility(View.GONE);
            imageJiantou.setVisibility(View.GONE);
            tvNoLogisticStatus.setVisibility(View.VISIBLE);
        }

    }


    /**
     * 查询物流是否生成
     */
    private void queryLogistics(final String expressNo, final String expressCode) {
        // A second dialog cycle starts here, after the order reply has already dismissed the first
        // one.
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        // The logistics lookup is a blocking call, so it runs on a new thread and hands its result
        // back through the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                KdniaoTrackQueryAPI api = new KdniaoTrackQueryAPI();
                try {
                    String result = api.getOrderTracesByJson(expressCode, expressNo);
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("value", result);
                    msg.setData(bundle);
                    msg.what = QUERY_LOGISTICS;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure no message is sent, so the dialog is dismissed here by posting to
                    // the main thread instead.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogProgressHelper.getInstance(OrderDetailActivity.this).dismissProgressDialog();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * The same three ids are wired to this method by the ViewBinder, and it branches on the
     * clicked view's id.
     */
    @OnClick({R.id.image_base_back, R.id.layout_contact_service, R.id.layout_delivery_status})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.image_base_back:
                finish();
                break;
            case R.id.layout_delivery_status:
                // expressId is non-empty only after a successful order reply, so before that the
                // delivery row does nothing.
                if (!TextUtils.isEmpty(expressId)) {
                    Intent intent = new Intent(this, DeliveryStatusActivity.class);
                    intent.putExtra("orderId", dataBean.getId());
                    intent.putExtra("expressId", expressId);
                    intent.putExtra("expressName", expressName);
                    intent.putExtra("expressCode", expressCode);
                    intent.putExtra("consigneeName", dataBean.getShippingAddresse().getName());
                    intent.putExtra("consigneeMobile", dataBean.getShippingAddresse().getMobile());
                    intent.putExtra("consigneeAddress", dataBean.getShippingAddresse().getProvinceName() + dataBean.getShippingAddresse().getCityName() + dataBean.getShippingAddresse().getDistrictName() + dataBean.getShippingAddresse().getAddresse());

                    startActivity(intent);
                }
                break;
            case R.id.layout_contact_service:

                // Opens a customer-service chat through RongIM with a fixed nickname and the
                // service id given here.
                CSCustomServiceInfo customServiceInfo = new CSCustomServiceInfo.Builder().nickName("lion").build();
                RongIM.getInstance().startCustomerServiceChat(OrderDetailActivity.this, "YOUR_CUSTOMER_SERVICE_ID", "客服", customServiceInfo);
                break;
            default:
                break;
        }
    }
}
