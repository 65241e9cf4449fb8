/*
 * Runs the pay-method screen for an order passed in as the "data" extra. It shows the amount and
 * any breakdown, then loads the wallet balance to preselect either balance or WeChat payment.
 * Balance payments call a network manager chosen by the "type" string. WeChat and Alipay payments
 * first fetch a server-signed order and then hand it to the vendor SDK. Network replies and the
 * Alipay result arrive as Messages on one handler keyed by msg.what, while the WeChat outcome
 * arrives later as a broadcast; on success, "type" decides whether the screen returns a result or
 * opens a success screen.
 */
package com.branenia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.fastjson.MyJSON;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.event.BabyInfoEvent;
import com.branenia.net.XSTBabyShowNetManager;
import com.branenia.net.XSTCameraNetManager;
import com.branenia.net.XSTFollowNetManager;
import com.branenia.net.XSTPayNetManager;
import com.branenia.net.XSTSystemNetManager;
import com.branenia.net.XSTWarningNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.JGUtil;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.zfbpay.PayResult;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * onCreate reads the intent and starts the balance fetch, onClick starts a payment, and handler
 * and MessageReceiver turn replies into closing the screen; the class is its own click listener so
 * the method rows route to onClick.
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The three pay-method choices: updataRadioButton keeps exactly one checked, and onClick reads
     * which one is checked when btn_finish is pressed.
     */
    private RadioButton radioButtonWx, radioButtonZfb, radioButtonYe;
    private LinearLayout layout_redPacket, layout_Reward, layout_num, layout_price;
    private TextView tv_redPacket, tv_reward, tv_money, tv_yue, tv_num, tv_price, tv_nick_name;
    /**
     * Parsed from data "amount" and compared with wallet only after dividing by 100, so an amount
     * of 1500 matches a wallet of 15.0.
     */
    private double amount;//支付金额
    /**
     * Set by the WALLET_GET reply and 0 until it arrives, so any balance payment with a positive
     * amount fails the check before then.
     */
    private double wallet;//钱包余额
    /**
     * Order fields from the intent, passed whole to the balance-payment calls; its "id",
     * "identifier" and "amount" entries also feed the signing requests.
     */
    private Map<String, Object> data;
    /**
     * Read once in onCreate; it picks the subject, the balance-payment call and the success route
     * in handler and MessageReceiver, and an unmatched value selects none of them.
     */
    private String type; // 支付类型
    /**
     * What code for the Alipay result posted from the pay thread; it shares the handler's what
     * space with the network managers' codes.
     */
    private final int SDK_PAY_FLAG = 11;// 调起支付宝sdk
    private String reawrdMoney = "";// 悬赏金额
    private String redPacketMoney = "";// 红包金额
    /**
     * Sent as both subject and body of the signing requests; it stays "" for any type not matched
     * in onCreate.
     */
    private String subject = "";// 支付主体

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        // Views must be bound before the values below are written into them.
        initView();
        // Precondition: the caller puts a Map under "data" holding a String "amount" that
        // Double.valueOf can parse; otherwise the amount parse below throws.
        data = (Map<String, Object>) getIntent().getSerializableExtra("data");
        redPacketMoney = getIntent().getStringExtra(REDPACKET);
        reawrdMoney = getIntent().getStringExtra(REWARD);
        type = getIntent().getStringExtra("type");
        amount = Double.valueOf((String) data.get("amount"));
        // amount + "" gives the double's text, e.g. 1500 becomes "1500.0", which Utils.toMoney
        // formats before "元" is appended.
        tv_money.setText(Utils.toMoney(amount + "") + "元");
        // Maps type to the order subject; "lost", "warning" and "suspicious_reward_id" share one
        // subject.
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("redpacket")) {
                subject = "红包";
            } else if (type.equals("lost")) {
                subject = "支付打赏";
            } else if (type.equals("warning")) {
                subject = "支付打赏";
            } else if (type.equals("babyShow")) {
                subject = "参加宝宝秀";
            } else if (type.equals("babyShowOpen")) {
                subject = "开启宝宝秀";
            } else if (type.equals("suspicious_reward_id")) {
                subject = "支付打赏";
            } else if (type.equals("shop")) {
                subject = "商品支付";
            } else if (type.equals("certificate")) {
                subject = "商品认证";
            } else if (type.equals("school")) {
            	subject = "平安校园";
            }
        }
        // The red packet and reward rows are shown only when their extra is non-empty; otherwise
        // they keep the layout's own visibility.
        if (!TextUtils.isEmpty(redPacketMoney)) {
            layout_redPacket.setVisibility(layout_redPacket.VISIBLE);
            tv_redPacket.setText(Utils.toMoney(redPacketMoney) + "元");
        }
        if (!TextUtils.isEmpty(reawrdMoney)) {
            layout_Reward.setVisibility(layout_Reward.VISIBLE);
            tv_reward.setText(Utils.toMoney(reawrdMoney) + "元");
        }
        // Shop orders also show unit price and quantity from data, e.g. price "9.9" and num 2
        // display "9.9元" and "x2". The shop name replaces the nickname text only when it is
        // present and non-empty.
        if (!TextUtils.isEmpty(type) && "shop".equals(type)) {
            layout_price.setVisibility(View.VISIBLE);
            layout_num.setVisibility(View.VISIBLE);
            if (data.containsKey("shopname")) {
                String shopName = (String) data.get("shopname");
                if (!TextUtils.isEmpty(shopName)) {
                    tv_nick_name.setText(shopName);
                }
            }
            String price = (String) data.get("price");
            tv_price.setText(price + "元");
            tv_num.setText("x" + data.get("num"));
        }
        // Zeroes the static click timestamp in Utils before this screen's btn_finish, the only
        // place here that calls Utils.isFastDoubleClick.
        Utils.lastClickTime=0;
        // Asynchronous: the reply comes back as WALLET_GET on handler, which sets wallet,
        // preselects a method and shows the balance.
        XSTPayNetManager.getInstance().getWallet(handler);
    }


    /**
     * Inflates the pay-method layout into the base screen's content, wires the three method rows
     * to onClick, and caches the views that onCreate and handler fill in.
     */
    public void initView() {
        View childView = View.inflate(this, R.layout.activity_zhifufangshi, null);
        addView(childView);
        setTitle("选择支付方式");
        hiddenCloseButton(false);
        findViewById(R.id.ly_weixi).setOnClickListener(this);
        findViewById(R.id.ly_zhifubao).setOnClickListener(this);
        findViewById(R.id.ly_yu_e).setOnClickListener(this);
        tv_money = findViewById(R.id.tv_money);
        tv_yue = findViewById(R.id.yue_zhifu);
        tv_price = findViewById(R.id.tv_price);
        tv_num = findViewById(R.id.tv_num);
        tv_nick_name = findViewById(R.id.tv_nick_name);
        tv_reward = findViewById(R.id.textView_xuanshang);
        tv_redPacket = findViewById(R.id.textView_hongbao);
        layout_redPacket = findViewById(R.id.layout_hongbao);
        layout_Reward = findViewById(R.id.layout_xuanshang);
        radioButtonWx = findViewById(R.id.radioButton_wx);
        radioButtonYe = findViewById(R.id.radioButton_ye);
        radioButtonZfb = findViewById(R.id.radioButton_zfb);
        layout_price = findViewById(R.id.layout_price);
        layout_num = findViewById(R.id.layout_num);
    }

    @Override
    public void onClick(View view) {
        // Lets BaseActivity handle its own views first; the switch below reacts only to this
        // screen's ids.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_finish:
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                // A balance payment is allowed only when wallet covers amount / 100, e.g. amount
                // 1500 needs wallet ≥ 15.0. The code then shows the progress dialog and calls the
                // manager for the order type, whose reply returns on handler under that manager's
                // what code.
                if (radioButtonYe.isChecked()) {
                    if (wallet >= amount / 100) {
                        DialogProgressHelper.getInstance(this).showProgressDialog(this);
                        if (type.equals("redpacket")) {
                            XSTPayNetManager.getInstance().payRedPacketOrder(data, handler);
                        }else if (type.equals("lost")) {
                            XSTFollowNetManager.getInstance().payLostOrder(data, handler);
                        } else if (type.equals("warning")) {
                            XSTWarningNetManager.getInstance().payWarningOrder(data, handler);
                            // Stores "10" under "isWarring" in shared preferences as soon as the
                            // warning order is sent, before its reply is known.
                            SafeSharePreferenceUtils.saveString("isWarring", "10");
                        } else if (type.equals("babyShow")) {
                            XSTBabyShowNetManager.getInstance().payBabyShowGameAddOrder(data, handler);
                        } else if (type.equals("babyShowOpen")) {
                            XSTBabyShowNetManager.getInstance().payBabyShowGameOpenOrder(data, handler);
                        } else if (type.equals("suspicious_reward_id")) {
                            XSTFollowNetManager.getInstance().paySuspiciousOrder(data, handler);
                        } else if (type.equals("shop")) {
                            XSTFollowNetManager.getInstance().paySusShopOrder(data, handler);
                        } else if (type.equals("certificate")) {
                            XSTSystemNetManager.getInstance().payIdPay(data, handler);
                        } else if (type.equals("school")) {
                            // The school route sends only the order's id and identifier strings,
                            // not the whole data map.
                            XSTCameraNetManager.getInstance().paySys((String)data.get("id"), (String)data.get("identifier"), handler);
                        }
                    } else {
                        ToastUtil.shortToast(this, "账户余额不足");
                    }
                } else if (radioButtonWx.isChecked()) {
                    // WeChat and Alipay build the same request from data: orderId, identifier,
                    // totalFee as the raw amount string, and subject for both subject and body.
                    // Only the signing call differs, and it is answered as WECHATPAY or ZFB_SIGN
                    // respectively.
                    DialogProgressHelper.getInstance(this).showProgressDialog(this);
                    Map<String, Object> map = new HashMap<>();
                    map.put("orderId", data.get("id"));
                    map.put("identifier", data.get("identifier"));
                    map.put("totalFee", data.get("amount"));
                    map.put("subject", subject);
                    map.put("body", subject);
                    XSTPayNetManager.getInstance().getWeChatpaySign(map, handler);
                } else if (radioButtonZfb.isChecked()) {
                    DialogProgressHelper.getInstance(this).showProgressDialog(this);
                    Map<String, Object> map = new HashMap<>();
                    map.put("orderId", data.get("id"));
                    map.put("identifier", data.get("identifier"));
                    map.put("totalFee", data.get("amount"));
                    map.put("subject", subject);
                    map.put("body", subject);
                    XSTPayNetManager.getInstance().getAlipaySign(map, handler);
                } else {
                    // Reached when no method is checked, e.g. before the WALLET_GET reply has
                    // preselected one.
                    ToastUtil.shortToast(PayActivity.this, "请选择支付方式");
                }
                break;
            // Row clicks only change the selection; payment starts from btn_finish.
            case R.id.ly_weixi:
                updataRadioButton(radioButtonWx);
                break;
            case R.id.ly_zhifubao:
                updataRadioButton(radioButtonZfb);
                break;
            case R.id.ly_yu_e:
                updataRadioButton(radioButtonYe);
                break;
            default:
                break;
        }
    }

    /**
     * Created on the main thread, so it is bound to the main looper: UI can be touched here, and
     * the Alipay thread posts its result back through it.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // A null obj leaves res empty, so the cases below skip parsing; the order cases still
            // dismiss the dialog first.
            String res = "";
            if (msg.obj != null) {
                res = String.valueOf(msg.obj);
            }
            switch (msg.what) {
                // The order-reply cases share one pattern: dismiss the dialog, parse res, stop on
                // an empty map, and act only when a "code" key exists. "200" leads to a success
                // route, and any other code shows the server's "message" as a toast.
                case XSTWarningNetManager.WARNING_PAY: // 预警打赏
                    DialogProgressHelper.getInstance(PayActivity.this).dismissProgressDialog();
                    if (!TextUtils.isEmpty(res)) {
                        Map<String, Object> data = MyJSON.parseObject(res);
                        if (Utils.isNullOrEmpty(data)) {
                            return;
                        }
                        if (data.containsKey("code")) {
                            String code = (String) data.get("code");
                            if (!TextUtils.isEmpty(code) && code.equals("200")) {
                                // Posts a BabyInfoEvent to the default EventBus before finishing;
                                // the result extra here carries the code string "200".
                                EventBus.getDefault().post(new BabyInfoEvent(10,""));
                                startWarningActivity(code);
                            } else {
                                ToastUtil.shortToast(PayActivity.this, (String) data.get("message"));
                            }
                        }
                    }
                    break;
                case XSTFollowNetManager.PAY_SUSPICIOUS_ORDER: // 宝宝行踪
                    DialogProgressHelper.getInstance(PayActivity.this).dismissProgressDialog();
                    if (!TextUtils.isEmpty(res)) {
                        Map<String, Object> data = MyJSON.parseObject(res);
                        if (Utils.isNullOrEmpty(data)) {
                            return;
                        }
                        if (data.containsKey("code")) {
                            String code = (String) data.get("code");
                            // The server's "data" field is the id returned to the caller on
                            // success.
                            String id = (String) data.get("data");
                            if (!TextUtils.isEmpty(code) && code.equals("200")) {
                                startDubiousActivity(id);
                            } else {
                                ToastUtil.shortToast(PayActivity.this, (String) data.get("message"));
                            }
                        }
                    }
                    break;
                case XSTFollowNetManager.PAY_LOST_ORDER: // 失物招领
                    DialogProgressHelper.getInstance(PayActivity.this).dismissProgressDialog();
                    if (!TextUtils.isEmpty(res)) {
                        Map<String, Object> data = MyJSON.parseObject(res);
                        if (Utils.isNullOrEmpty(data)) {
                            return;
                        }
                        if (data.containsKey("code")) {
                            String code = (String) data.get("code");
                            if (!TextUtils.isEmpty(code) && code.equals("200")) {
                                // Posts a BabyInfoEvent with its own first argument and returns
                                // the code string "200" as the result extra.
                                EventBus.getDefault().post(new BabyInfoEvent(100,""));
                                startPostMyLostActivity(code);
                            } else {
                                ToastUtil.shortToast(PayActivity.this, (String) data.get("message"));
                            }
                        }
                    }
                    break;
                case XSTPayNetManager.PAYREDPACKETORDER: // 红包
                    DialogProgressHelper.getInstance(PayActivity.this).dismissProgressDialog();
                    if (!TextUtils.isEmpty(res)) {
                        Map<String, Object> data = MyJSON.parseObject(res);
                        if (Utils.isNullOrEmpty(data)) {
                            return;
                        }
                        if (data.containsKey("code")) {
                            String code = (String) data.get("code");
                            if (!TextUtils.isEmpty(code) && code.equals("200")) {
                                // A red packet success returns "type" = "send" and no id.
                                startRedPacketActivity();
                            } else {
                                ToastUtil.shortToast(PayActivity.this, (String) data.get("message"));
                            }
                        }
                    }
                    break;
                case XSTBabyShowNetManager.POSTBABYSHOWGAMEORDERPAY:// 跟着宝宝秀支付
                    DialogProgressHelper.getInstance(PayActivity.this).dismissProgressDialog();
                    if (!TextUtils.isEmpty(res)) {
                        Map<String, Object> data = MyJSON.parseObject(res);
                        if (Utils.isNullOrEmpty(data)) {
                            return;
                        }
                        if (data.containsKey("code")) {
                            String code = (String) data.get("code");
                            if (!TextUtils.isEmpty(code) && code.equals("200")) {
                                startBabyShowGameInActivity(code);
                            } else {
                                ToastUtil.shortToast(PayActivity.this, (String) data.get("message"));
                            }
                        }
                    }
                    break;
                case XSTBabyShowNetManager.POSTBABYSHOWGAMEOPENORDERPAY:// 跟着宝宝秀支付  第一次开启游戏
                    DialogProgressHelper.getInstance(PayActivity.this).dismissProgressDialog();
                    if (!TextUtils.isEmpty(res)) {
                        Map<String, Object> data = MyJSON.parseObject(res);
                        if (Utils.isNullOrEmpty(data)) {
                            return;
                        }
                        if (data.containsKey("code")) {
                            String code = (String) data.get("code");
                            if (!TextUtils.isEmpty(code) && code.equals("200")) {
                                startBabyShowGameOpenActivity(code);
                            } else {
                                ToastUtil.shortToast(PayActivity.this, (String) data.get("message"));
                            }
                        }
                    }
                    break;
                case XSTFollowNetManager.PAY_SHOP_ORDER:// 商品支付
                    DialogProgressHelper.getInstance(PayActivity.this).dismissProgressDialog();
                    if (!TextUtils.isEmpty(res)) {
                        Map<String, Object> data = MyJSON.parseObject(res);
                        if (Utils.isNullOrEmpty(data)) {
                            return;
                        }
                        if (data.containsKey("code")) {
                            String code = (String) data.get("code");
                            if (!TextUtils.isEmpty(code) && code.equals("200")) {
                                startShopSucActivity();
                            } else {
                                ToastUtil.shortToast(PayActivity.this, (String) data.get("message"));
                            }
                        }
                    }
                    break;
                // Plain numeric what code; on success it opens the certificate success screen
                // instead of returning a result.
                case 8246:// 商品认证
                    DialogProgressHelper.getInstance(PayActivity.this).dismissProgressDialog();
                    if (!TextUtils.isEmpty(res)) {
                        Map<String, Object> data = MyJSON.parseObject(res);
                        if (Utils.isNullOrEmpty(data)) {
                            return;
                        }
                        if (data.containsKey("code")) {
                            String code = (String) data.get("code");
                            if (!TextUtils.isEmpty(code) && code.equals("200")) {
                                startCertificateSucActivity();
                            } else {
                                ToastUtil.shortToast(PayActivity.this, (String) data.get("message"));
                            }
                        }
                    }
                    break;
                case XSTCameraNetManager.CAMERA_SYS_PAY:// 平安校园
                    DialogProgressHelper.getInstance(PayActivity.this).dismissProgressDialog();
                    if (!TextUtils.isEmpty(res)) {
                        Map<String, Object> data = MyJSON.parseObject(res);
                        if (Utils.isNullOrEmpty(data)) {
                            return;
                        }
                        if (data.containsKey("code")) {
                            String code = (String) data.get("code");
                            if (!TextUtils.isEmpty(code) && code.equals("200")) {
                                backCameraActivity();
                            } else {
                                ToastUtil.shortToast(PayActivity.this, (String) data.get("message"));
                            }
                        }
                    }
                    break;
                // Alipay signing reply: its "data" value is the signed order string handed to
                // PayTask.payV2. The dialog is dismissed only when "data" is present; otherwise
                // the server message is shown.
                case XSTPayNetManager.ZFB_SIGN:// 支付宝签名
                    if (!TextUtils.isEmpty(res)) {
                        Map<String, Object> data = MyJSON.parseObject(res);
                        if (Utils.isNullOrEmpty(data)) {
                            return;
                        }
                        if (data.containsKey("data")) {
                            DialogProgressHelper.getInstance(PayActivity.this).dismissProgressDialog();
                            final String data2 = (String) data.get("data");
                            // payV2 blocks until the user leaves the Alipay flow, so it runs on a
                            // new thread. The result map is posted back as SDK_PAY_FLAG and read
                            // on the main thread.
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // 构造PayTask 对象
                                    PayTask alipay = new PayTask(PayActivity.this);
                                    // 调用支付接口，获取支付结果
                                    Map<String, String> result = alipay.payV2(data2, true);
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    handler.sendMessage(msg);
                                }
                            };
                            // 必须异步调用
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else {
                            ToastUtil.shortToast(PayActivity.this, (String) data.get("message"));
                        }
                    }
                    break;
                // WeChat signing reply: "data" is a map of prepay fields, copied key by key into a
                // PayReq and sent through an IWXAPI registered under the app id.
                case XSTPayNetManager.WECHATPAY:// 微信签名
                    if (!TextUtils.isEmpty(res)) {
                        Map<String, Object> data = MyJSON.parseObject(res);
                        if (Utils.isNullOrEmpty(data)) {
                            return;
                        }
                        if (data.containsKey("data")) {
                            IWXAPI api = WXAPIFactory.createWXAPI(PayActivity.this, null);
                            api.registerApp("YOUR_WECHAT_APP_ID");
                            Map<String, Object> data2 = (Map<String, Object>) data.get("data");
                            PayReq req = new PayReq();
                            req.appId = (String) data2.get("appid");
                            req.partnerId = (String) data2.get("partnerid");
                            req.prepayId = (String) data2.get("prepayid");
                            req.nonceStr = (String) data2.get("noncestr");
                            req.timeStamp = (String) data2.get("timestamp");
                            req.packageValue = (String) data2.get("package");
                            req.sign = (String) data2.get("sign");
                            req.extData = "app data"; // optional
                            api.sendReq(req);
                            DialogProgressHelper.getInstance(PayActivity.this).dismissProgressDialog();
                            // sendReq only hands the request to WeChat, and the outcome arrives
                            // later as a MESSAGE_RECEIVED_ACTION broadcast, so the receiver is
                            // registered after sending. Repeated replies are harmless because
                            // registerMessageReceiver returns early once a receiver exists.
                            registerMessageReceiver(); // 注册消息接收器
                        } else {
                            return;
                        }
                    }
                    break;
                // Balance reply: "data" holds the balance text, and wallet stores it after
                // Utils.toMoney formatting. If wallet < amount / 100, WeChat is preselected, else
                // balance; e.g. a balance of 12 with amount 1500 gives 12.0 < 15.0, so WeChat.
                case XSTPayNetManager.WALLET_GET:// 钱包余额
                    DialogProgressHelper.getInstance(PayActivity.this).dismissProgressDialog();
                    if (!TextUtils.isEmpty(res)) {
                        Map<String, Object> data = MyJSON.parseObject(res);
                        if (Utils.isNullOrEmpty(data)) {
                            return;
                        }
                        if (data.containsKey("code")) {
                            String code = (String) data.get("code");
                            if (!TextUtils.isEmpty(code) && code.equals("200")) {
                                wallet = Double.valueOf(Utils.toMoney((String) data.get("data")));
                                if (wallet < amount / 100) {
                                    updataRadioButton(radioButtonWx);
                                } else {
                                    updataRadioButton(radioButtonYe);
                                }
                                // The label shows the same formatted balance text.
                                tv_yue.setText("(剩余¥" + Utils.toMoney((String) data.get("data")) + ")");
                            } else {
                                ToastUtil.shortToast(PayActivity.this, (String) data.get("message"));
                            }
                        }
                    }
                    break;
                // Alipay result from the pay thread: only resultStatus "9000" counts as success,
                // and the getResult string is passed to the type's route as its id. Any other
                // status is shown after "支付失败:".
                case SDK_PAY_FLAG:
                    DialogProgressHelper.getInstance(PayActivity.this).dismissProgressDialog();
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String tranID = payResult.getResult();
                    String resultInfo = payResult.getResultStatus();
                    if (TextUtils.equals(resultInfo, "9000")) {
                        JGUtil.showToast("支付成功", PayActivity.this);
                        // 支付成功
                        if (!TextUtils.isEmpty(type)) {
                            if (type.equals("redpacket")) {
                                startRedPacketActivity();
                            } else if (type.equals("lost")) {
                                startPostMyLostActivity(tranID);
                            } else if (type.equals("warning")) {
                                startWarningActivity(tranID);
                            } else if (type.equals("suspicious_reward_id")) {
                                startDubiousActivity(tranID);
                            } else if (type.equals("babyShow")) {
                                startBabyShowGameInActivity(tranID);
                            } else if (type.equals("babyShowOpen")) {
                                startBabyShowGameOpenActivity(tranID);
                            }else if (type.equals("shop")) {
                                startShopSucActivity();
                            }else if (type.equals("certificate")) {
                                startCertificateSucActivity();
                            }else if (type.equals("school")) {
                            	backCameraActivity();
                            }
                        }
                    } else {
                        ToastUtil.shortToast(PayActivity.this, "支付失败:" + resultInfo);
                    }
                    break;
            }
        }
    };

    /**
     * Keeps exactly one of the three methods checked, and a button that is none of the three
     * changes nothing; it is called from the row clicks and from the WALLET_GET reply.
     */
    private synchronized void updataRadioButton(RadioButton radioButton) {
        if (radioButton == radioButtonWx) {
            radioButtonWx.setChecked(true);
            radioButtonZfb.setChecked(false);
            radioButtonYe.setChecked(false);
        } else if (radioButton == radioButtonZfb) {
            radioButtonWx.setChecked(false);
            radioButtonZfb.setChecked(true);
            radioButtonYe.setChecked(false);
        } else if (radioButton == radioButtonYe) {
            radioButtonWx.setChecked(false);
            radioButtonZfb.setChecked(false);
            radioButtonYe.setChecked(true);
        }
    }

    /**
     * Returns RESULT_OK with "type" = "send" to the caller and closes this screen; nothing new is
     * started.
     */
    private void startRedPacketActivity() {
        Intent intent = new Intent();
        intent.putExtra("type", "send");
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Like the next four methods, it returns RESULT_OK with the given string under "data" and
     * closes this screen without starting another.
     */
    private void startDubiousActivity(String id) {
        Intent intent = new Intent();
        intent.putExtra("data", id);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void startWarningActivity(String tranID) {
        Intent intent = new Intent();
        intent.putExtra("data", tranID);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void startPostMyLostActivity(String tranID) {
        Intent intent = new Intent();
        intent.putExtra("data", tranID);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void startBabyShowGameInActivity(String tranID) {
        Intent intent = new Intent();
        intent.putExtra("data", tranID);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void startBabyShowGameOpenActivity(String tranID) {
        Intent intent = new Intent();
        intent.putExtra("data", tranID);
        setResult(RESULT_OK, intent);
        finish();
    }
    
    /**
     * The shop and certificate routes start a new screen and finish without setting a result, so a
     * caller waiting for one receives RESULT_CANCELED.
     */
    private void startShopSucActivity() {
        startActivity(new Intent(PayActivity.this, ShopSucActivity.class));
        finish();
    }
    
    private void startCertificateSucActivity() {
        startActivity(new Intent(PayActivity.this, SheQunShenheActivity.class));
        finish();
    }
    
    /**
     * Returns RESULT_OK without a data intent.
     */
    private void backCameraActivity()
    {
        setResult(RESULT_OK);
        finish();
    }


    // 微信支付结果广播
    private MessageReceiver mMessageReceiver;
    /**
     * Broadcast action that MessageReceiver accepts as the WeChat payment outcome.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.branenia.wechatPay.MESSAGE_RECEIVED_ACTION";
    /**
     * Extra key of the int that MessageReceiver reads.
     */
    public static final String KEY_MESSAGE = "message";
    /**
     * Intent extra keys for the red packet and reward amounts read in onCreate.
     */
    public static final String REDPACKET = "redpacket";
    public static final String REWARD = "reward";

    /**
     * Registers MessageReceiver at most once per activity instance; the null check returns early
     * after the first registration.
     */
    public void registerMessageReceiver() {
        if (mMessageReceiver != null) {
            return;
        }
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // High priority places this receiver ahead of lower-priority receivers for ordered
        // broadcasts of the action.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        // From Android 13 (API 33) the export flag is passed, and RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts from this app and the system; earlier versions use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mMessageReceiver, filter);
        }
    }

    /**
     * Inner class, so it can read type and call the enclosing activity's finishing routes.
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                // The int under KEY_MESSAGE is passed on as text, and a missing key reads as 0.
                // The route depends only on type, not on this value.
                int message = bundle.getInt(KEY_MESSAGE);
                if (!TextUtils.isEmpty(type)) {
                    if (type.equals("redpacket")) {
                        startRedPacketActivity();
                    } else if (type.equals("lost")) {
                        startPostMyLostActivity(String.valueOf(message));
                    } else if (type.equals("warning")) {
                        startWarningActivity(String.valueOf(message));
                    } else if (type.equals("suspicious_reward_id")) {
                        startDubiousActivity(String.valueOf(message));
                    } else if (type.equals("babyShow")) {
                        startBabyShowGameInActivity(String.valueOf(message));
                    } else if (type.equals("babyShowOpen")) {
                        startBabyShowGameOpenActivity(String.valueOf(message));
                    } else if (type.equals("shop")) {
                        startShopSucActivity();
                    } else if (type.equals("certificate")) {
                        startCertificateSucActivity();
                    } else if (type.equals("school")) {
                    	backCameraActivity();
                    }
                }
            }
        }
    }

}
