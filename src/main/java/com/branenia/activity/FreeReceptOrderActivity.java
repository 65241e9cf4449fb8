/*
 * Runs the order-confirmation screen for a single product: the user picks a quantity, a delivery
 * address and a payment method, and the order is then created and paid. onCreate reads the user
 * id, product id and product type, then starts three requests whose replies all come back to the
 * one handler: user balance, saved addresses and product details. Pressing confirm checks the
 * inputs and starts a chain of steps, each started by the previous reply in handleMessage:
 * createOrder, then payProductOrder, then toPayOrder. toPayOrder asks for a WeChat sign, an Alipay
 * sign or a balance payment, depending on which radio button is checked, and success on any route
 * opens PayStatusActivity and finishes this screen. productType "0" chooses the free-trial layout
 * with deposit and agreement; any other value chooses the paid layout.
 */
package com.branenia.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.fastjson.MyJSON;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.bean.DeliveryAddressBean;
import com.branenia.bean.ProductDetailsBean;
import com.branenia.net.XSTArticlesNetManager;
import com.branenia.net.XSTFollowNetManager;
import com.branenia.net.XSTMallModuleNetManager;
import com.branenia.net.XSTPayNetManager;
import com.branenia.utils.JGUtil;
import com.branenia.utils.Logger;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.StatusBar.StatusBarCompat;
import com.branenia.utils.TextTools;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.Dialog.DialogSureAndCancel;
import com.branenia.view.Dialog.ExperienceRulesDialog;
import com.branenia.view.DialogProgressHelper;
import com.zfbpay.PayResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FreeReceptOrderActivity extends BaseActivity {
    private static final String TAG = "FreeReceptOrderActivity";
    @BindView(R.id.layout_title_bar)
    RelativeLayout layout_title_bar;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    @BindView(R.id.textView_title)
    TextView textViewTitle;
    @BindView(R.id.imageAddress)
    ImageView imageAddress;
    @BindView(R.id.textAddress)
    TextView textAddress;
    @BindView(R.id.iv_goods)
    ImageView ivGoods;
    @BindView(R.id.tv_goods_name)
    TextView tvGoodsName;
    @BindView(R.id.tv_goods_detail)
    TextView tvGoodsDetail;
    @BindView(R.id.tv_goods_title)
    TextView tvGoodsTitle;
    @BindView(R.id.tv_goods_color)
    TextView tvGoodsColor;
    @BindView(R.id.tv_goods_price)
    TextView tvGoodsPrice;
    @BindView(R.id.tv_goods_count)
    TextView tvGoodsCount;
    @BindView(R.id.tv_goods_type)
    TextView tvGoodsType;
    @BindView(R.id.tv_experience_num)
    TextView tvExperienceNum;
    @BindView(R.id.rl_experience_num)
    RelativeLayout rlExperienceNum;
    @BindView(R.id.tv_kucun)
    TextView tv_kucun;
    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.tv_experience_deposit)
    TextView tvExperienceDeposit;
    @BindView(R.id.tv_deposit_price)
    TextView tvDepositPrice;
    @BindView(R.id.rl_experience_deposit)
    RelativeLayout rlExperienceDeposit;
    @BindView(R.id.tv_shipping_method)
    TextView tvShippingMethod;
    @BindView(R.id.tv_shipping)
    TextView tvShipping;
    @BindView(R.id.rl_shipping_method)
    RelativeLayout rlShippingMethod;
    @BindView(R.id.tv_shipping_time)
    TextView tvShippingTime;
    @BindView(R.id.tv_shipping_name)
    TextView tvShippingName;
    @BindView(R.id.rl_shipping_time)
    RelativeLayout rlShippingTime;
    @BindView(R.id.tv_goods_num_price)
    TextView tvGoodsNumPrice;
    @BindView(R.id.btn_pay_wx)
    RadioButton btnPayWx;
    @BindView(R.id.btn_pay_alipay)
    RadioButton btnPayAlipay;
    @BindView(R.id.btn_pay_balance)
    RadioButton btnPayBalance;
    @BindView(R.id.tv_mybalance)
    TextView tv_mybalance;
    @BindView(R.id.tv_experience_agreement)
    TextView tvExperienceAgreement;
    @BindView(R.id.layout_user_agreement)
    LinearLayout layoutUserAgreement;
    @BindView(R.id.btn_agree_deal)
    RadioButton btnAgreeDeal;
    @BindView(R.id.text_deal)
    TextView text_deal;
    @BindView(R.id.tv_goods_total_price)
    TextView tvGoodsTotalPrice;
    @BindView(R.id.text_sureToPay)
    TextView textSureToPay;
    /**
     * Balance parsed from the USER_INFO_OTHER reply. It stays 0 until that reply arrives, so a
     * balance payment confirmed earlier fails the sufficiency check.
     */
    private double wallet;

    private String uid;
    private String pid;
    private String productType;
    /**
     * Product details from the DELIVERY_DETAILS reply. This is null until that reply succeeds, and
     * setOrderText, setChangePrice, createOrder and the balance check all read it.
     */
    private ProductDetailsBean.DataBean dataBean;
    /**
     * Set either from the first saved address (only when its shippingType is "10") or from the
     * address picker's result. Confirm refuses to proceed while it is empty.
     */
    private String shippingAddresseId;
    private String consigneeName;
    private String consigneePhone;
    private String consigneeAddress;
    /**
     * Stays 0 until product details load. Until then the stock checks reject every quantity: for
     * example, plus with selectNum 1 fails 1 <= 0 and shows the over-stock toast.
     */
    private int productStock;
    private static final int SELECT_CONSIGNEE = 100;
    /**
     * Both codes share the switch in handleMessage with the network managers' constants, so their
     * values must differ from those codes.
     */
    private final int SDK_PAY_FLAG = 11;
    private final int NUM_UPDATA_PRICE = 12;
    /**
     * Mirrors btnAgreeDeal so a click knows which way to toggle; confirm itself reads the button's
     * checked state.
     */
    private boolean isAgreeDeal = false;
    /**
     * Starts at 1 but is replaced in initView by the layout's initial EditText text. After that,
     * plus, minus and the text watcher keep it updated.
     */
    private int selectNum = 1;
    /**
     * Sent as both subject and body of the WeChat and Alipay sign requests.
     */
    private String subject = "商品支付";
    /**
     * Created only once a WeChat payment request has been sent, and unregistered in onDestroy if
     * it exists.
     */
    private MessageReceiver mMessageReceiver;
    /**
     * Only broadcasts with this action reach MessageReceiver; receiving one is taken as a
     * completed WeChat payment.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.branenia.wechatPay.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_MESSAGE = "message";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView comes first so the views exist before any reply reaches the handler and writes
        // to them.
        initView();
        // An absent id gives an empty uid, which is still sent in every request below.
        uid = SafeSharePreferenceUtils.getString("userId", "");
        if (getIntent() != null) {
            pid = getIntent().getStringExtra("pid");
            productType = getIntent().getStringExtra("productType");
        }
        // The three requests run independently and their replies can arrive in any order. Only the
        // DELIVERY_DETAILS reply fills dataBean and the price texts.
        XSTArticlesNetManager.getInstance().getUserInfoOther(handler);
        getDeliveryAddressList();
        getDeliveryDetails();
    }


    private void setStatusBar() {
        StatusBarCompat.setStatusBarColor(this, Color.GREEN);
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#00000000"), 0xFF);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics times page sessions from paired onResume and onPause calls, so both
        // overrides report.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver exists only if the WeChat route ran. Unregistering a receiver that was
        // never registered makes Android throw, hence the null check.
        if (mMessageReceiver != null) {
            unregisterReceiver(mMessageReceiver);
        }
    }

    public void initView() {
        // Every later line in this method reads views of this layout, so it must be inflated
        // first.
        addView(View.inflate(this, R.layout.activity_free_recept_order, null));
        textViewTitle.setText("订单确认");
        // The span opens the experience-rules dialog on tap and draws its text in R.color.cff912f
        // without an underline.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                final ExperienceRulesDialog dialog = new ExperienceRulesDialog(FreeReceptOrderActivity.this);
                dialog.getCloseView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });
                dialog.show();

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(FreeReceptOrderActivity.this.getResources().getColor(R.color.cff912f));
                ds.setUnderlineText(false);
            }
        };
        // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        text_deal.setMovementMethod(LinkMovementMethod.getInstance());
        String s = text_deal.getText().toString();
        // The layout text must contain the bracketed agreement title, or indexOf returns -1 and
        // substring throws. The text before the title is kept plain and the title is appended as
        // the clickable part.
        String s1 = s.substring(0, s.indexOf("《用户体验须知》"));
        TextTools.getBuilder(s1).setAlign(Layout.Alignment.ALIGN_NORMAL)
                .append("《用户体验须知》").setClickSpan(clickableSpan).into(text_deal);

        // The layout's initial EditText text must parse as an integer; it becomes the starting
        // quantity.
        selectNum = Integer.parseInt(editText.getText().toString());
        // The cursor stays hidden until the first touch. onTouch returns false, so the EditText
        // still handles the touch as usual.
        editText.setCursorVisible(false);
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                editText.setCursorVisible(true);
                return false;
            }
        });
        // The watcher is attached after the initial parse, so from here on every text change,
        // including setText from plus and minus, goes through afterTextChanged.
        addTextChangedListener(editText);
    }


    /**
     * Requests the first page (page 0, size 10) of the user's addresses; the reply handling looks
     * only at the first entry.
     */
    private void getDeliveryAddressList() {
        // Every message the handler processes dismisses this dialog first, so with several
        // requests in flight the first reply hides it.
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("page", 0);
        map.put("size", 10);
        XSTMallModuleNetManager.getInstance().getDeliveryAddressList(map, handler);
    }

    /**
     * Product details are requested by pid and productType, both taken from the intent.
     */
    private void getDeliveryDetails() {
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        XSTMallModuleNetManager.getInstance().getDeliveryDetails(pid, productType, handler);
    }

    /**
     * Fills all product-dependent texts once; dataBean must already be set. Prices come from unit
     * amount times selectNum; for example, amount 99.5 and quantity 2 give String.valueOf(199.0),
     * which is "199.0", and that goes to Utils.toMoney1.
     */
    private void setOrderText() {
        // Only the first entry of the comma-separated image list is shown.
        Utils.DisplayImage(dataBean.getProductImgs().split(",")[0], ivGoods);
        productStock = dataBean.getProductStock();
        Logger.o("productStock", "productStock==" + productStock);
        // Stock below 10 shows the low-stock label; 10 or more hides it.
        if (productStock < 10) {
            tv_kucun.setVisibility(View.VISIBLE);
            tv_kucun.setText("库存紧张");
        } else {
            tv_kucun.setVisibility(View.GONE);
        }
        tvGoodsTitle.setText(dataBean.getProductName());
        tvGoodsColor.setText("颜色分类：" + dataBean.getProductColor());
        tvGoodsCount.setText("x " + selectNum);
        tvShipping.setText("快递：免邮费");
        tvShippingName.setText("3个工作日内发货");
        // Free trial: the goods price reads 0, the deposit is amount times quantity, and the
        // confirm button starts gray until the agreement is ticked.
        if (TextUtils.equals("0", productType)) {
            tvGoodsType.setText("免费体验");
            rlExperienceDeposit.setVisibility(View.VISIBLE);
            tvExperienceAgreement.setVisibility(View.VISIBLE);
            layoutUserAgreement.setVisibility(View.VISIBLE);
            tvDepositPrice.setText("￥ " + Utils.toMoney1(String.valueOf(dataBean.getProductAmount() * selectNum)));
            tvGoodsPrice.setText("￥ " + 0);
            textSureToPay.setBackgroundResource(R.drawable.shape_solid_button_gray);
        } else {
            // Paid purchase: the deposit and agreement views are hidden, the unit price is shown
            // and confirm starts yellow.
            tvGoodsType.setText("付费购买");
            tvExperienceNum.setText("购买数量");
            rlExperienceDeposit.setVisibility(View.GONE);
            tvExperienceAgreement.setVisibility(View.GONE);
            layoutUserAgreement.setVisibility(View.GONE);
            tvGoodsPrice.setText("￥ " + Utils.toMoney1(String.valueOf(dataBean.getProductAmount())));
            textSureToPay.setBackgroundResource(R.drawable.shape_solid_button_yellow);
        }
        // MyClickableSpan is used here only for its colour; its onClick does nothing.
        TextTools.getBuilder("共 ").setAlign(Layout.Alignment.ALIGN_NORMAL)
                .append("" + selectNum).setClickSpan(new MyClickableSpan()).append(" 件商品    合计")
                .append("￥" + Utils.toMoney1(String.valueOf(dataBean.getProductAmount() * selectNum)))
                .setClickSpan(new MyClickableSpan()).into(tvGoodsNumPrice);
        // The total shown at the bottom uses the same amount times quantity as the summary line.
        tvGoodsTotalPrice.setText(Utils.toMoney1(String.valueOf(dataBean.getProductAmount() * selectNum)));
    }


    /**
     * Redraws only the quantity-dependent texts. It runs from the delayed NUM_UPDATA_PRICE message
     * and needs dataBean loaded.
     */
    private void setChangePrice() {
        tvGoodsCount.setText("x " + selectNum);
        // The deposit row exists only in the free-trial layout, so it is updated only for
        // productType "0".
        if (TextUtils.equals("0", productType)) {
            tvDepositPrice.setText("￥ " + Utils.toMoney1(String.valueOf(dataBean.getProductAmount() * selectNum)));
        }
        TextTools.getBuilder("共 ").setAlign(Layout.Alignment.ALIGN_NORMAL)
                .append("" + selectNum).setClickSpan(new MyClickableSpan()).append(" 件商品    合计")
                .append("￥" + Utils.toMoney1(String.valueOf(dataBean.getProductAmount() * selectNum)))
                .setClickSpan(new MyClickableSpan()).into(tvGoodsNumPrice);
        tvGoodsTotalPrice.setText(Utils.toMoney1(String.valueOf(dataBean.getProductAmount() * selectNum)));
    }

    /**
     * orderType is "00" for a free trial and "10" for a paid purchase, as the confirm branch
     * passes. The reply comes back as ORDER_CREATE.
     */
    private void createOrder(String orderType) {
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        JSONObject object = new JSONObject();
        object.put("uid", uid);
        object.put("shippingAddresseId", shippingAddresseId);
        // The express fee is always sent as "0", matching the free-shipping text shown.
        object.put("expressFee", "0");
        object.put("orderType", orderType);
        JSONArray products = new JSONArray();
        JSONObject object1 = new JSONObject();
        object1.put("productId", pid);
        // productAmount is the unit price; the server gets the quantity separately in productNum.
        object1.put("productAmount", dataBean.getProductAmount());
        object1.put("productNum", selectNum);
        products.add(object1);
        object.put("products", products);
        Logger.o("createOrder", JSON.toJSONString(MyJSON.parseObject(object.toString())));
        // The fastjson object is serialised and re-parsed with MyJSON, and that parsed result is
        // what orderCreate receives.
        XSTMallModuleNetManager.getInstance().orderCreate(MyJSON.parseObject(object.toString()), handler);
    }

    /**
     * The uid used here is the one in the order reply, not the field. The reply arrives as
     * TO_PAY_ORDER.
     */
    private void payProductOrder(String uid, String productOrderId) {
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid", uid);
        map.put("productOrderId", productOrderId);
        XSTMallModuleNetManager.getInstance().toPayOrder(map, handler);
    }

    /**
     * A single handler on the main thread takes both the network replies and the local codes.
     * String.valueOf turns a null obj into the text "null", which passes the isEmpty checks below.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialogProgressHelper.getInstance(FreeReceptOrderActivity.this).dismissProgressDialog();
            String obj = String.valueOf(msg.obj);
            Logger.o("handleMessage", "obj==" + obj);
            switch (msg.what) {
                // order created
                case XSTMallModuleNetManager.ORDER_CREATE:
                    // An empty reply or empty data returns at once. The payment chain then stops
                    // without a message, and the progress dialog is already dismissed.
                    Map<String, Object> map = MyJSON.parseObject(obj);
                    if (Utils.isNullOrEmpty(map)) return;
                    Map orderData = (Map) map.get("data");
                    if (Utils.isNullOrEmpty(orderData)) return;
                    // The second step of the chain: the new order's id is sent to get its payment
                    // parameters.
                    payProductOrder((String) orderData.get("uid"), (String) orderData.get("productOrderId"));
                    break;
                // product order pay info
                case XSTMallModuleNetManager.TO_PAY_ORDER:
                    Map<String, Object> map1 = MyJSON.parseObject(obj);
                    if (Utils.isNullOrEmpty(map1)) return;
                    Map map2 = (Map) map1.get("data");
                    if (Utils.isNullOrEmpty(map2)) return;
                    // id, identifier and amount from the pay-info reply feed the sign or balance
                    // request chosen in toPayOrder.
                    toPayOrder((String) map2.get("id"), (String) map2.get("identifier"), (String) map2.get("amount"));
                    break;
                // WeChat pay sign
                case XSTPayNetManager.WECHATPAY:
                    if (!TextUtils.isEmpty(obj)) {
                        Map map3 = MyJSON.parseObject(obj);
                        if (Utils.isNullOrEmpty(map3)) return;
                        if (map3.containsKey("data")) {
                            // The WeChat SDK request is built from the server-signed fields and
                            // sendReq opens WeChat. The outcome comes back later as a broadcast,
                            // not through this handler.
                            IWXAPI api = WXAPIFactory.createWXAPI(FreeReceptOrderActivity.this, null);
                            api.registerApp("YOUR_WECHAT_APP_ID");
                            Map dataMap = (Map) map3.get("data");
                            PayReq request = new PayReq();
                            request.appId = (String) dataMap.get("appid");
                            request.partnerId = (String) dataMap.get("partnerid");
                            request.prepayId = (String) dataMap.get("prepayid");
                            request.nonceStr = (String) dataMap.get("noncestr");
                            request.timeStamp = (String) dataMap.get("timestamp");
                            request.packageValue = (String) dataMap.get("package");
                            request.sign = (String) dataMap.get("sign");
                            request.extData = "app data";
                            api.sendReq(request);
                            // Registered after the request is sent. registerMessageReceiver
                            // returns early if a receiver already exists, so repeated attempts
                            // register only once.
                            registerMessageReceiver();
                        }
                    }
                    break;
                // user info with balance
                case XSTArticlesNetManager.USER_INFO_OTHER:
                    Map<String, Object> map4 = MyJSON.parseObject(obj);
                    if (Utils.isNullOrEmpty(map4)) return;
                    Map data = (Map) map4.get("data");
                    if (Utils.isNullOrEmpty(data)) return;
                    // mybalance must be a numeric string; it is parsed into wallet and shown in
                    // parentheses.
                    wallet = Double.parseDouble((String) data.get("mybalance"));
                    tv_mybalance.setText("(" + Utils.toMoney1(String.valueOf(wallet)) + "元)");
                    break;
                // balance payment result
                case XSTFollowNetManager.PAY_SHOP_ORDER:
                    if (!TextUtils.isEmpty(obj)) {
                        Map map5 = MyJSON.parseObject(obj);
                        if (Utils.isNullOrEmpty(map5)) return;
                        // Only code "200" counts as success. Any other code shows the server
                        // message, and a reply with no code key does nothing.
                        if (map5.containsKey("code")) {
                            String code = (String) map5.get("code");
                            if (!TextUtils.isEmpty(code) && code.equals("200")) {
                                startShopSucActivity();
                            } else {
                                ToastUtil.shortToast(FreeReceptOrderActivity.this, (String) map5.get("message"));
                            }
                        }
                    }
                    break;
                // Alipay sign
                case XSTPayNetManager.ZFB_SIGN:
                    if (!TextUtils.isEmpty(obj)) {
                        Map map6 = MyJSON.parseObject(obj);
                        if (Utils.isNullOrEmpty(map6)) return;
                        if (map6.containsKey("data")) {
                            // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new
                            // thread. Its result map is posted back as SDK_PAY_FLAG and handled
                            // here on the main thread.
                            final String payInfo = (String) map6.get("data");
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(FreeReceptOrderActivity.this);
                                    Map<String, String> result = alipay.payV2(payInfo, true);
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    handler.sendMessage(msg);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else {
                            ToastUtil.shortToast(FreeReceptOrderActivity.this, (String) map6.get("message"));
                        }
                    }
                    break;
                // msg.obj here is the Map built by the payment thread, not a JSON string.
                case SDK_PAY_FLAG:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Alipay result status "9000" is treated as success; every other status shows
                    // the failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        JGUtil.showToast("支付成功", FreeReceptOrderActivity.this);
                        startShopSucActivity();
                    } else {
                        ToastUtil.shortToast(FreeReceptOrderActivity.this, "支付失败");
                    }
                    break;
                // Posted with a 500 ms delay by plus, minus and the text watcher. Each change
                // queues its own refresh, and all of them recompute from the current selectNum.
                case NUM_UPDATA_PRICE:
                    setChangePrice();
                    break;
                // delivery address list
                case XSTMallModuleNetManager.DELIVERY_ADDRESS_LIST:
                    // A code other than 200, or an empty list, leaves the address unset, so the
                    // user must pick one before confirm will proceed.
                    DeliveryAddressBean deliveryAddressBean = new Gson().fromJson(obj, DeliveryAddressBean.class);
                    if (deliveryAddressBean.getCode() == 200) {
                        List<DeliveryAddressBean.DataBean> data1 = deliveryAddressBean.getData();
                        // Only the first address, and only if its shippingType is "10", is used
                        // automatically.
                        if (data1 != null && data1.size() > 0 && data1.get(0).getShippingType().equals("10")) {
                            shippingAddresseId = data1.get(0).getId();
                            consigneeName = data1.get(0).getName();
                            consigneePhone = data1.get(0).getMobile();
                            // Province, city, district and street are joined with no separators.
                            consigneeAddress = data1.get(0).getProvinceName() + data1.get(0).getCityName() + data1.get(0).getDistrictName() + data1.get(0).getAddresse();
                            imageAddress.setVisibility(View.GONE);
                            textAddress.setText(consigneeName + "  " + consigneePhone + "\n" + consigneeAddress);
                        }
                    }
                    break;
                // product details
                case XSTMallModuleNetManager.DELIVERY_DETAILS:
                    ProductDetailsBean productDetailsBean = new Gson().fromJson(obj, ProductDetailsBean.class);
                    // On success the details are stored and the whole order text is filled;
                    // otherwise the server message is shown and dataBean stays null.
                    if (productDetailsBean.getCode() == 200) {
                        Logger.o(TAG, "deliveryAddressBean==" + JSON.toJSONString(productDetailsBean));
                        dataBean = productDetailsBean.getData();
                        setOrderText();
                    } else {
                        ToastUtil.shortToast(FreeReceptOrderActivity.this, productDetailsBean.getMessage());
                    }
                    break;
            }

        }
    };

    /**
     * WeChat and Alipay send the same fields to different sign endpoints, while balance payment
     * sends only id and identifier. If none of the three buttons is checked, no request is sent.
     */
    private void toPayOrder(String id, String identifier, String amount) {
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        if (btnPayWx.isChecked()) {
            Map<String, Object> map = new HashMap<>();
            map.put("orderId", id);
            map.put("identifier", identifier);
            map.put("totalFee", amount);
            map.put("subject", subject);
            map.put("body", subject);
            XSTPayNetManager.getInstance().getWeChatpaySign(map, handler);
        } else if (btnPayAlipay.isChecked()) {
            Map<String, Object> map = new HashMap<>();
            map.put("orderId", id);
            map.put("identifier", identifier);
            map.put("totalFee", amount);
            map.put("subject", subject);
            map.put("body", subject);
            XSTPayNetManager.getInstance().getAlipaySign(map, handler);
        } else if (btnPayBalance.isChecked()) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", id);
            map.put("identifier", identifier);
            XSTFollowNetManager.getInstance().paySusShopOrder(map, handler);
        }
    }

    /**
     * The three payment choices are kept mutually exclusive by hand: clicking a payment row or its
     * radio button checks that one and unchecks the other two.
     */
    @OnClick({R.id.image_base_back, R.id.layout_address, R.id.layout_wx_pay, R.id.layout_zhfb_pay,
            R.id.layout_balance_pay, R.id.btn_pay_wx, R.id.tv_minus, R.id.tv_plus,
            R.id.btn_pay_alipay, R.id.btn_pay_balance, R.id.btn_agree_deal, R.id.text_sureToPay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.image_base_back:
                backDialog();
                break;
            case R.id.layout_address:
                MobclickAgent.onEvent(this, "st_Mall_chooseAddress");
                startActivityForResult(new Intent(FreeReceptOrderActivity.this, AddressManageActivity.class), SELECT_CONSIGNEE);
                break;
            case R.id.layout_wx_pay:
                btnPayWx.setChecked(true);
                btnPayAlipay.setChecked(false);
                btnPayBalance.setChecked(false);
                break;
            case R.id.layout_zhfb_pay:
                btnPayWx.setChecked(false);
                btnPayAlipay.setChecked(true);
                btnPayBalance.setChecked(false);
                break;
            case R.id.layout_balance_pay:
                btnPayWx.setChecked(false);
                btnPayAlipay.setChecked(false);
                btnPayBalance.setChecked(true);
                break;
            case R.id.btn_pay_wx:
                btnPayWx.setChecked(true);
                btnPayAlipay.setChecked(false);
                btnPayBalance.setChecked(false);
                break;
            case R.id.btn_pay_alipay:
                btnPayWx.setChecked(false);
                btnPayAlipay.setChecked(true);
                btnPayBalance.setChecked(false);
                break;
            case R.id.btn_pay_balance:
                btnPayWx.setChecked(false);
                btnPayAlipay.setChecked(false);
                btnPayBalance.setChecked(true);
                break;
            case R.id.tv_minus:
                // Minus acts only while selectNum is within stock and stops at 1. For example,
                // stock 5 and quantity 3 give 2; setText also fires the watcher, which queues a
                // second refresh.
                if (selectNum <= productStock) {
                    if (1 >= selectNum) {
                        ToastUtil.shortToast(FreeReceptOrderActivity.this, "体验数量不能小于1");
                        return;
                    }
                    selectNum--;
                    editText.setText(String.valueOf(selectNum));
                    handler.sendEmptyMessageDelayed(NUM_UPDATA_PRICE, 500);
                } else {
                    ToastUtil.shortToast(FreeReceptOrderActivity.this, "您选择的商品已超过库存数量");
                    return;
                }
                break;
            case R.id.tv_plus:
                // Plus stops at stock and at 200. Stock 5 and quantity 5 show the stock toast;
                // with stock above 200, quantity 199 becomes 200, and at 200 the check 199 >= 200
                // fails and shows the range toast.
                if (selectNum <= productStock) {
                    if (199 >= selectNum) {
                        if (selectNum < 0) {
                            return;
                        } else if (selectNum == productStock) {
                            ToastUtil.shortToast(FreeReceptOrderActivity.this, "您选择的商品已超过库存数量");
                            return;
                        }
                        selectNum++;
                        editText.setText(String.valueOf(selectNum));
                        handler.sendEmptyMessageDelayed(NUM_UPDATA_PRICE, 500);
                    } else {
                        ToastUtil.shortToast(FreeReceptOrderActivity.this, "数量超出可体验范围~");
                        return;
                    }
                } else {
                    ToastUtil.shortToast(FreeReceptOrderActivity.this, "您选择的商品已超过库存数量");
                    return;
                }
                break;
            case R.id.btn_agree_deal:
                MobclickAgent.onEvent(this, "st_Mall_shopRule");
                // Toggles the agreement tick and the confirm button's colour together, then flips
                // isAgreeDeal to match.
                if (!isAgreeDeal) {
                    btnAgreeDeal.setChecked(true);
                    textSureToPay.setBackgroundResource(R.drawable.shape_solid_button_yellow);
                } else {
                    btnAgreeDeal.setChecked(false);
                    textSureToPay.setBackgroundResource(R.drawable.shape_solid_button_gray);
                }
                isAgreeDeal = !isAgreeDeal;
                break;
            case R.id.text_sureToPay:
                // Confirm checks in this order: address set, quantity within stock, quantity
                // present and positive, quantity at most 200, enough balance for a balance
                // payment, and the agreement for a free trial.
                if (!TextUtils.isEmpty(shippingAddresseId)) {
                    if (selectNum <= productStock) {
                        if (TextUtils.isEmpty(editText.getText().toString()) || selectNum <= 0) {
                            ToastUtil.shortToast(FreeReceptOrderActivity.this, "请选择商品数量");
                            return;
                        }
                        if (selectNum > 200) {
                            ToastUtil.shortToast(FreeReceptOrderActivity.this, "数量超出可体验范围~");
                            return;
                        }
                        if (btnPayBalance.isChecked()) {
                            // Both sides are truncated to whole units before comparing. For
                            // example, wallet 25.6 gives 25 and amount 12.5 times 2 gives 25, so
                            // 25 < 25 is false and the order proceeds.
                            int d1 = (int) wallet;
                            int d2 = (int) (dataBean.getProductAmount() * selectNum);
                            Logger.o("compare", "d1==" + d1 + " d2==" + d2);
                            if (d1 < d2) {
                                ToastUtil.shortToast(FreeReceptOrderActivity.this, "您的账户余额不足");
                                return;
                            }
                        }
                        if (TextUtils.equals("0", productType)) {
                            // The free trial needs the agreement ticked; without it the page
                            // scrolls to the bottom, where the agreement row is.
                            if (btnAgreeDeal.isChecked()) {
                                createOrder("00");
                            } else {
                                ToastUtil.shortToast(FreeReceptOrderActivity.this, "请阅读并勾选《用户体验须知》");
                                scrollView.fullScroll(View.FOCUS_DOWN);
                            }
                        } else {
                            // A paid purchase skips the agreement check.
                            createOrder("10");
                        }
                    } else {
                        ToastUtil.shortToast(FreeReceptOrderActivity.this, "您选择的商品已超过库存数量");
                        return;
                    }
                } else {
                    ToastUtil.shortToast(FreeReceptOrderActivity.this, "请选择收货地址");
                }
                break;

        }

    }


    /**
     * Asks before leaving. Confirming finishes the activity and logs the back event; cancelling
     * only closes the dialog.
     */
    private void backDialog() {
        final DialogSureAndCancel rxDialogSureCancel = new DialogSureAndCancel(this);
        rxDialogSureCancel.setTitle("温馨提示");
        rxDialogSureCancel.setContent("是否确认离开支付页面？");
        rxDialogSureCancel.getCancelView().setTextColor(getResources().getColor(R.color.white));
        rxDialogSureCancel.getCancelView().setBackgroundResource(R.drawable.shape_round_left_bottom_yellow);
        rxDialogSureCancel.getSureView().setTextColor(getResources().getColor(R.color.c999999));
        rxDialogSureCancel.getSureView().setBackgroundResource(R.drawable.shape_round_right_bottom_white);
        rxDialogSureCancel.getSureView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FreeReceptOrderActivity.this.finish();
                rxDialogSureCancel.cancel();
                MobclickAgent.onEvent(FreeReceptOrderActivity.this, "st_Mall_ConfirmOrderBack");
            }
        });
        rxDialogSureCancel.getCancelView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rxDialogSureCancel.cancel();
            }
        });
        rxDialogSureCancel.show();
    }


    /**
     * Keeps selectNum in step with typed text. beforeTextChanged and afterTextChanged both move
     * the caret to the end of the text.
     */
    private void addTextChangedListener(final EditText editText) {
        TextWatcher textChangeWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.o(TAG, "输入过程中执行该方法---文字变化");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Logger.o(TAG, "输入过程中执行该方法---开始输入");
                editText.setSelection(editText.getText().toString().length());

            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.o(TAG, "输入过程中执行该方法---输入结束");
                editText.setSelection(s.toString().length());
                if (!TextUtils.isEmpty(s.toString())) {
                    // selectNum takes the typed value before the range checks, so a rejected value
                    // stays in selectNum; confirm then repeats the stock, zero and 200 checks and
                    // refuses it.
                    selectNum = Integer.parseInt(s.toString());
                    if (selectNum > productStock) {
                        ToastUtil.shortToast(FreeReceptOrderActivity.this, "您选择的商品已超过库存数量");
                        return;
                    } else if (selectNum == 0) {
                        ToastUtil.shortToast(FreeReceptOrderActivity.this, "体验数量不能小于1");
                        return;
                    } else if (selectNum > 200) {
                        ToastUtil.shortToast(FreeReceptOrderActivity.this, "数量超出可体验范围~");
                        return;
                    }
                    Logger.o(TAG, "afterTextChanged---selectNum==" + selectNum + "---s" + s);
                    // A value that passes the checks queues the delayed price refresh.
                    handler.sendEmptyMessageDelayed(NUM_UPDATA_PRICE, 500);
                } else {
                    // Empty text leaves selectNum at its previous value and only shows a prompt.
                    ToastUtil.shortToast(FreeReceptOrderActivity.this, "请输入体验数量");
                }
            }
        };

        editText.addTextChangedListener(textChangeWatcher);
    }

    /**
     * A span used only to colour parts of the summary line; its click does nothing.
     */
    private class MyClickableSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint tp) {
            tp.setColor(FreeReceptOrderActivity.this.getResources().getColor(R.color.cff912f));
            tp.setUnderlineText(false);
        }

        @Override
        public void onClick(@NonNull View widget) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to SELECT_CONSIGNEE is handled. The picker's four extras replace
        // the current address and its display.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_CONSIGNEE:
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        shippingAddresseId = bundle.getString("shippingAddresseId");
                        consigneeName = bundle.getString("consigneeName");
                        consigneePhone = bundle.getString("consigneePhone");
                        consigneeAddress = bundle.getString("consigneeAddress");
                        imageAddress.setVisibility(View.GONE);
                        textAddress.setText(consigneeName + "  " + consigneePhone + "\n" + consigneeAddress);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Registers at most once per activity; the early return keeps repeated WeChat attempts from
     * adding a second receiver.
     */
    public void registerMessageReceiver() {
        if (mMessageReceiver != null) {
            return;
        }
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        // On API 33 and above the receiver is registered as not exported, so other apps cannot
        // deliver this action to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mMessageReceiver, filter);
        }
    }

    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A matching action alone leads to the success screen; the extra's value does not
            // change the outcome.
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                intent.getExtras().getInt(KEY_MESSAGE);
                startShopSucActivity();
            }
        }

    }

    /**
     * Finishing right after starting the status screen means Back does not return to this order.
     */
    private void startShopSucActivity() {
        startActivity(new Intent(FreeReceptOrderActivity.this, PayStatusActivity.class));
        FreeReceptOrderActivity.this.finish();
    }
}
