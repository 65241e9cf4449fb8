/*
 * Lets the user choose a plan (yearly, monthly or free trial) and a payment method (WeChat, Alipay
 * or wallet), then places an order and pays for it. onCreate asks for the wallet balance and the
 * plan list. One Handler takes every reply by its msg.what and fills the plan maps, prices and
 * balance that onClick later reads. Pressing pay creates an order. The order reply leads to
 * server-side settlement or to a WeChat or Alipay signature, whose reply opens that SDK. Every
 * success path ends in backCameraActivity, which returns RESULT_OK to the caller.
 */
package com.branenia.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CompoundButton;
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
import com.branenia.net.XSTCameraNetManager;
import com.branenia.net.XSTPayNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.zfbpay.PayResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchoolSafePayActivity extends BaseActivity {

	private TextView tv_wallet,tv_cost_year,tv_cost_month,tv_cost_free,tv_pay_tips;

	private LinearLayout ll_year, ll_month, ll_free,ll_pay;

	private RadioButton radioButton_year, radioButton_month, radioButton_free,radioButton_wechat,radioButton_alipay,radioButton_wallet;

	/**
	 * Each map holds one entry of the billing list and stays null until the CAMERA_BILLING reply
	 * brings that plan type; its "id" becomes the billingId sent to addPaid.
	 */
	private Map<String, Object> monthBillingMap;
	private Map<String, Object> yearBillingMap;
	private Map<String, Object> freeBillingMap;
	
	/**
	 * Amounts in currency units; wallet stays 0 until a WALLET_GET reply succeeds, so until then
	 * only a zero-cost plan passes the wallet balance check.
	 */
	private double wallet,cost_year,cost_month;
	
	private String classId,schoolId;

	/**
	 * The Alipay result message carries a Map, while network replies carry a JSON string; the
	 * handler checks this code first so the two are never parsed the same way.
	 */
	private final int SDK_PAY_FLAG = 11;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen with the app-wide AppManager.
		AppManager.getInstance().addActivity(this);
		initView();
		// The ids are read before the requests below because getBilling sends them.
		classId = getIntent().getStringExtra("classId");
		schoolId = getIntent().getStringExtra("schoolId");
		// Two requests run at once, but the handler dismisses the dialog on every message, so the
		// first reply to arrive hides it.
		DialogProgressHelper.getInstance(this).showProgressDialog(this);
		XSTPayNetManager.getInstance().getWallet(handler);
		XSTCameraNetManager.getInstance().getBilling(classId,schoolId, handler);
	}

	// 界面声明
	private void initView() {
		View view = View.inflate(this, R.layout.activity_school_safe_pay, null);
		addView(view);
		hiddenTitleBar3(false);
		setTitle3("开通平安校园");
		tv_wallet = (TextView) findViewById(R.id.tv_wallet);
		tv_pay_tips =(TextView) findViewById(R.id.tv_pay_tips);
		tv_cost_year = (TextView) findViewById(R.id.tv_cost_year);
		tv_cost_month = (TextView) findViewById(R.id.tv_cost_month);
		tv_cost_free = (TextView) findViewById(R.id.tv_cost_free);
		// "新用户免费试用" has 7 characters, so the span from index 3 to 7 colours only its last four
		// characters.
		SpannableStringBuilder style=new SpannableStringBuilder("新用户免费试用");  
	    style.setSpan(new ForegroundColorSpan(Color.rgb(240, 133, 50)),3,"新用户免费试用".length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		tv_cost_free.setText(style);
		ll_year = (LinearLayout) findViewById(R.id.ll_year);
		ll_month = (LinearLayout) findViewById(R.id.ll_month);
		ll_free = (LinearLayout) findViewById(R.id.ll_free);
		ll_pay = (LinearLayout) findViewById(R.id.ll_pay);
		radioButton_year = (RadioButton) findViewById(R.id.radioButton_year);
		radioButton_month = (RadioButton) findViewById(R.id.radioButton_month);
		radioButton_free = (RadioButton) findViewById(R.id.radioButton_free);
		radioButton_wechat = (RadioButton) findViewById(R.id.radioButton_wechat);
		radioButton_alipay = (RadioButton) findViewById(R.id.radioButton_alipay);
		radioButton_wallet = (RadioButton) findViewById(R.id.radioButton_wallet);
		
		// A tap anywhere on a row reaches onClick, which checks that row's radio button and so
		// fires the listeners below.
		findViewById(R.id.ll_year).setOnClickListener(this);
		findViewById(R.id.ll_month).setOnClickListener(this);
		findViewById(R.id.ll_free).setOnClickListener(this);
		findViewById(R.id.ll_wechat).setOnClickListener(this);
		findViewById(R.id.ll_alipay).setOnClickListener(this);
		findViewById(R.id.ll_wallet).setOnClickListener(this);
		findViewById(R.id.bt_pay).setOnClickListener(this);
		
		// Each plan listener unchecks the other two plans, so at most one plan is checked at a
		// time.
		radioButton_year.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					radioButton_month.setChecked(false);
					radioButton_free.setChecked(false);
				}
			}
		});
		radioButton_month.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					radioButton_year.setChecked(false);
					radioButton_free.setChecked(false);
				}
			}
		});
		// The free trial charges nothing, so the payment-method section and its tip are hidden
		// while it is checked and shown again once it is unchecked.
		radioButton_free.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					radioButton_year.setChecked(false);
					radioButton_month.setChecked(false);
					ll_pay.setVisibility(View.GONE);
					tv_pay_tips.setVisibility(View.GONE);
				}else{
					ll_pay.setVisibility(View.VISIBLE);
					tv_pay_tips.setVisibility(View.VISIBLE);
				}
			}
		});
		// Same pattern for the three payment methods: checking one unchecks the other two.
		radioButton_wechat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					radioButton_alipay.setChecked(false);
					radioButton_wallet.setChecked(false);
				}
			}
		});
		radioButton_alipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					radioButton_wechat.setChecked(false);
					radioButton_wallet.setChecked(false);
				}
			}
		});
		radioButton_wallet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					radioButton_alipay.setChecked(false);
					radioButton_wechat.setChecked(false);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own views first, such as its title bar.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_year: // 点击年缴
			radioButton_year.setChecked(true);
			break;
		case R.id.ll_month: // 点击月缴
			radioButton_month.setChecked(true);
			break;
		case R.id.ll_free: // 点击免费试用
			radioButton_free.setChecked(true);
			break;
		case R.id.ll_wechat: // 点击微信支付
			radioButton_wechat.setChecked(true);
			break;
		case R.id.ll_alipay: // 点击支付宝支付
			radioButton_alipay.setChecked(true);
			break;
		case R.id.ll_wallet: // 点钱包支付
			radioButton_wallet.setChecked(true);
			break;
		case R.id.bt_pay: // 点击支付
			// For the free plan cost stays 0, so the check below passes even with an empty wallet.
			String billingId = null;
			double cost = 0;
			if (radioButton_free.isChecked()) {
				billingId = (String) freeBillingMap.get("id");
			} else if (radioButton_year.isChecked()) {
				billingId = (String) yearBillingMap.get("id");
				cost = cost_year;
			} else if (radioButton_month.isChecked()) {
				billingId = (String) monthBillingMap.get("id");
				cost = cost_month;
			}
			// Only the wallet is checked against the balance. For example, a monthly cost of 30.0
			// with a wallet of 25.5 shows the toast. When the plan is not free and no payment
			// method is checked, the same toast appears.
			if(radioButton_free.isChecked() || radioButton_wechat.isChecked() || radioButton_alipay.isChecked() || (radioButton_wallet.isChecked() && cost <= wallet )){
				DialogProgressHelper.getInstance(this).showProgressDialog(this);
				// The user id comes from preferences, defaulting to "". The reply arrives as
				// CAMERA_PAID_ADD.
				XSTCameraNetManager.getInstance().addPaid(
						SafeSharePreferenceUtils.getString(
								"userId", ""),
						billingId, classId, handler);
			}else{
				ToastUtil.shortToast(this, "余额不足，请选择其他支付方式");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Declared as a field, this Handler is created on the main thread and so runs every reply
	 * there. Both network managers and the Alipay thread post here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is dismissed for every message; branches that start another request show
			// it again.
			DialogProgressHelper.getInstance(SchoolSafePayActivity.this).dismissProgressDialog();
			// 支付宝支付结果回调，obj 为 Map 而不是 JSON 字符串
			if (msg.what == SDK_PAY_FLAG) {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				// Its return value is ignored; only getResultStatus decides the outcome.
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					backCameraActivity();
				} else {
					ToastUtil.shortToast(SchoolSafePayActivity.this, "支付失败:");
				}
				return;
			}
			// Every other message carries a JSON string. A reply that parses to null or empty is
			// dropped without a toast.
			String jsonStr = (String) msg.obj;
			Map<String, Object> resultMap = MyJSON.parseObject(jsonStr);
			if (Utils.isNullOrEmpty(resultMap)) {
				return;
			}
			String code = (String) resultMap.get("code");
			String message = (String) resultMap.get("message");
			switch (msg.what) {
			case XSTCameraNetManager.CAMERA_SYS_PAY:// 支付成功
				if(!TextUtils.isEmpty(code) && code.equals("200")){
					backCameraActivity();
				} else {
					ToastUtil.shortToast(SchoolSafePayActivity.this, message);
				}
				break;
			case XSTCameraNetManager.CAMERA_BILLING: // 获取计费方式
				// Each entry is routed by its "billing" type, and the yearly plan is pre-selected.
				// If Utils.toMoney turns a balance into "120.00", parseDouble gives 120.0 and the
				// label shows ￥120.0. A later entry of the same type replaces the earlier one.
				List<Map<String, Object>> billingList = (List<Map<String, Object>>) resultMap.get("data");
				if(Utils.isNullOrEmpty(billingList)){
					return;
				}
				for(Map<String, Object> billingMap : billingList){
					String billing = (String) billingMap.get("billing");
					String balance = (String) billingMap.get("balance");
					// Entries with no billing type are skipped, and types other than year, month
					// and free are ignored.
					if(TextUtils.isEmpty(billing)){
						continue;
					}
					if (billing.equals("year")) {
						ll_year.setVisibility(View.VISIBLE);
						yearBillingMap = billingMap;
						radioButton_year.setChecked(true);
						cost_year = Double.parseDouble(Utils.toMoney(balance));
						tv_cost_year.setText("￥"+ cost_year+"");
					} else if (billing.equals("month")) {
						ll_month.setVisibility(View.VISIBLE);
						monthBillingMap = billingMap;
						cost_month = Double.parseDouble(Utils.toMoney(balance));
						tv_cost_month.setText("￥"+cost_month+"");
					} else if (billing.equals("free")) {
						ll_free.setVisibility(View.VISIBLE);
						freeBillingMap = billingMap;
					}
				}
				break;
			case XSTPayNetManager.WALLET_GET: // 获取钱包余额
				if(!TextUtils.isEmpty(code) && code.equals("200")){
					// The balance is stored as a double, and the same value is shown in the label.
					wallet = Double.valueOf(Utils.toMoney((String)resultMap.get("data")));
					tv_wallet.setText("(剩余¥"+wallet+")");
				} else {
					ToastUtil.shortToast(SchoolSafePayActivity.this, message);
				}
				break;
			case XSTPayNetManager.ZFB_SIGN:// 获取支付宝签名回调
				if(TextUtils.isEmpty(code) || !code.equals("200")){
					ToastUtil.shortToast(SchoolSafePayActivity.this, message);
					break;
				}
				// PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread and
				// posts its result Map back with SDK_PAY_FLAG. The second argument true asks the
				// SDK to show its own loading view.
				final String data = (String) resultMap.get("data");
				Runnable payRunnable = new Runnable() {  
				    @Override
				    public void run() {
				        PayTask alipay = new PayTask(SchoolSafePayActivity.this);  
				        Map<String, String> result = alipay.payV2(data,true);
				        Message msg = new Message();  
				        msg.what = SDK_PAY_FLAG;  
				        msg.obj = result;  
				        handler.sendMessage(msg);  
				    }  
				};  
				// 在子线程中调用支付
				Thread payThread = new Thread(payRunnable);  
				payThread.start(); 
				break;
			case XSTPayNetManager.WECHATPAY:// 获取微信支付签名回调
				if(TextUtils.isEmpty(code) || !code.equals("200")){
					ToastUtil.shortToast(SchoolSafePayActivity.this, message);
					break;
				}
				// The PayReq fields are copied one by one from the server's signed data and handed
				// to the WeChat app. The outcome returns as a MESSAGE_RECEIVED_ACTION broadcast,
				// so the receiver is registered after sending.
				IWXAPI weixinApi = WXAPIFactory.createWXAPI(SchoolSafePayActivity.this, null);
				weixinApi.registerApp("YOUR_WECHAT_APP_ID");
				Map<String,Object> resultData = (Map<String, Object>) resultMap.get("data");
				PayReq req = new PayReq();
				req.appId = (String) resultData.get("appid");
				req.partnerId = (String) resultData.get("partnerid");
				req.prepayId = (String) resultData.get("prepayid");
				req.nonceStr = (String) resultData.get("noncestr");
				req.timeStamp = (String) resultData.get("timestamp");
				req.packageValue = (String) resultData.get("package");
				req.sign = (String) resultData.get("sign");
				req.extData = "app data";
				weixinApi.sendReq(req);
				registerMessageReceiver();
				break;	
			case XSTCameraNetManager.CAMERA_PAID_ADD: // 下单返回，去支付
				// An empty order reply stops here with the dialog already dismissed.
				Map<String, Object> orderData = (Map<String, Object>) resultMap.get("data");
				if (Utils.isNullOrEmpty(orderData)) {
					break;
				}
				// Shown again because it was dismissed at the top of handleMessage, and another
				// request follows.
				DialogProgressHelper.getInstance(SchoolSafePayActivity.this).showProgressDialog(SchoolSafePayActivity.this);
				// Free and wallet orders are settled by the server through paySys, whose reply is
				// CAMERA_SYS_PAY. WeChat and Alipay first need a signature for the order amount,
				// which replies as WECHATPAY or ZFB_SIGN.
				if(radioButton_free.isChecked() || radioButton_wallet.isChecked()){
					XSTCameraNetManager.getInstance().paySys(
							(String) orderData.get("id"),
							(String) orderData.get("identifier"), handler);
				}else if(radioButton_wechat.isChecked()){
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("orderId", orderData.get("id"));
					map.put("identifier",orderData.get("identifier"));
					map.put("totalFee",orderData.get("amount"));
					map.put("subject", "平安校园");
					map.put("body", "平安校园");
					XSTPayNetManager.getInstance().getWeChatpaySign(map,handler);
				}else if(radioButton_alipay.isChecked()){
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("orderId", orderData.get("id"));
					map.put("identifier",orderData.get("identifier"));
					map.put("totalFee",orderData.get("amount"));
					map.put("subject", "平安校园");
					map.put("body", "平安校园");
					XSTPayNetManager.getInstance().getAlipaySign(map,handler);
				}
				
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Tells the caller the plan is now active, then closes this screen.
	 */
	private void backCameraActivity() {
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// When the activity started with REQUEST_BACK returns OK, this screen closes with
			// success as well.
			if (requestCode == REQUEST_BACK) {
				backCameraActivity();
			}
		}
	}

	/**
	 * An intent with this action is taken as a completed WeChat payment.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.branenia.wechatPay.MESSAGE_RECEIVED_ACTION";
	private MessageReceiver mMessageReceiver;

	/**
	 * 动态注册广播接收器
	 */
	public void registerMessageReceiver() {
		// This guard stops a second registration when the user retries WeChat payment.
		if (mMessageReceiver != null) {
			return;
		}
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		// On API 33 and above the flag keeps other apps from delivering this broadcast; older
		// versions use the plain overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mMessageReceiver, filter);
		}
	}

	/**
	 * 接收自定义消息
	 */
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The intent's extras are not read; the action alone closes the screen with RESULT_OK.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				backCameraActivity();
			}
		}
	}
}
