/*
 * Runs the screen for paying to open a shared camera. The camera comes either directly by cameraId
 * or through an association (associationId). onCreate requests the user's balance and the price,
 * and every network response comes back through one Handler, switched on msg.what. Confirming
 * creates an order. The order response triggers toPayOrder, which follows the checked payment
 * option: a WeChat sign request, an Alipay sign request, or a balance payment. Each route ends in
 * startShopSucActivity, which posts a PayStatus event and shows the outcome. Fields filled from
 * earlier responses (objId, shareAmount, shareTime, wallet) must arrive before the confirm button
 * can succeed.
 */
package com.branenia.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.fastjson.MyJSON;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.base.PayStatus;
import com.branenia.net.XSTArticlesNetManager;
import com.branenia.net.XSTCameraPayManager;
import com.branenia.net.XSTPayNetManager;
import com.branenia.utils.JGUtil;
import com.branenia.utils.LogUtils;
import com.branenia.utils.Logger;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.zfbpay.PayResult;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 共享摄像头支付界面
 */
public class CameraPayActivity extends BaseActivity {
	private String TAG = "CameraPayActivity";
	private String cameraId;
	private String subject = "开通共享摄像头";
	/**
	 * objId, shareAmount and shareTime are filled from the pay-method response. reNew comes from
	 * the starting intent and picks the renewal ending in startShopSucActivity.
	 */
	private String objId, shareAmount, shareTime, reNew;
	@BindView(R.id.tv_mybalance)
	TextView tvMybalance;
	@BindView(R.id.tv_watch_num)
	TextView tvWatchNum;
	@BindView(R.id.ca_pay_title)
	TextView ca_pay_title;
	@BindView(R.id.camera_pay_num)
	TextView tv_money;
	@BindView(R.id.btn_pay_wx)
	RadioButton btn_pay_wx;
	@BindView(R.id.btn_pay_alipay)
	RadioButton btn_pay_alipay;
	@BindView(R.id.btn_pay_balance)
	RadioButton btn_pay_balance;
	@BindView(R.id.ln_ca_pay)
	LinearLayout ln_content;
	@BindView(R.id.ln_order_result)
	LinearLayout ln_result;
	@BindView(R.id.capay_result_img)
	ImageView img_payresult;
	@BindView(R.id.tv_payresult)
	TextView tv_payresult;
	@BindView(R.id.tv_result_click)
	TextView tv_payclick;
	private String userNoteUrl;//用户须知地址
	/**
	 * Created on first registration and reused after that. Null means no receiver is registered,
	 * which onDestroy checks before unregistering.
	 */
	private CameraPayActivity.MessageReceiver mMessageReceiver;
	public static final String MESSAGE_RECEIVED_ACTION = "com.branenia.wechatPay.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_MESSAGE = "message";
	/**
	 * Stays 0 until the user-info response is parsed. A confirm made before then with balance
	 * selected fails the balance check.
	 */
	private double wallet;
	/**
	 * A message code posted by the Alipay worker thread. It is handled in the same switch as the
	 * network managers' codes.
	 */
	private final int SDK_PAY_FLAG = 11;
	/**
	 * Written by each result path and read by startShopSucActivity to pick the success or failure
	 * outcome.
	 */
	private boolean isPaySuccess = false;
	/**
	 * Picks the association request path when true and the cameraId path otherwise. Its default is
	 * false when the extra is missing.
	 */
	private boolean isSheQunComming = false;
	private String associationId;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_pay);
		ButterKnife.bind(this);
		if (getIntent() != null) {
			cameraId = getIntent().getStringExtra("cameraId");
			reNew = getIntent().getStringExtra("renew");
			userNoteUrl = getIntent().getStringExtra("userNoteUrl");
			isSheQunComming = getIntent().getBooleanExtra("isSheQunComming", false);
			associationId = getIntent().getStringExtra("associationId");
		}

		// Both requests report to the same handler, so the balance and the price can arrive in
		// either order. Each one fills separate fields.
		XSTArticlesNetManager.getInstance().getUserInfoOther(handler);
		if (isSheQunComming) {
			XSTCameraPayManager.getInstance().getSheQunCameraPayMethod(associationId, handler);
		} else
			XSTCameraPayManager.getInstance().getCameraPayMethod(cameraId, handler);
	}

	private void createOrder() {
		// Shows the progress dialog. The handler dismisses it as its first step on every message
		// it receives.
		DialogProgressHelper.getInstance(this).showProgressDialog(this);
		if (isSheQunComming) {
			XSTCameraPayManager.getInstance().createSheQunCameraOrder(objId, associationId, handler);
		} else {
			XSTCameraPayManager.getInstance().sharePaidAdd(objId, cameraId, handler);
		}
	}

	/**
	 * 按所选方式支付订单
	 *
	 * @param id         订单ID
	 * @param identifier 订单标识
	 * @param amount     金额
	 */
	private void toPayOrder(String id, String identifier, String amount) {
		DialogProgressHelper.getInstance(this).showProgressDialog(this);

		// onClick keeps at most one of these options checked. If none is checked, no request is
		// sent, and the dialog stays up until some other message reaches the handler.
		if (btn_pay_wx.isChecked()) {
			// The WeChat and Alipay branches build the same map. They differ only in which sign
			// endpoint receives it.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("orderId", id);
			map.put("identifier", identifier);
			map.put("totalFee", amount);
			map.put("subject", subject);
			map.put("body", subject);
			XSTPayNetManager.getInstance().getWeChatpaySign(map, handler);
		} else if (btn_pay_alipay.isChecked()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("orderId", id);
			map.put("identifier", identifier);
			map.put("totalFee", amount);
			map.put("subject", subject);
			map.put("body", subject);
			XSTPayNetManager.getInstance().getAlipaySign(map, handler);
		} else if (btn_pay_balance.isChecked()) {
			// The association balance payment sends only the order id. The camera path sends both
			// id and identifier.
			if (isSheQunComming) {
				XSTCameraPayManager.getInstance().paySheQunCameraOrderBalance(id, handler);
			} else {
				Map<String,Object> parms = new HashMap<String,Object>();
				parms.put("id",id);
				parms.put("identifier",identifier);
				XSTPayNetManager.getInstance().payRedPacketOrder(parms, handler);

			}
		}

	}

	/**
	 * Created along with the activity, so its messages, including those posted from the Alipay
	 * thread, are handled on the thread that created it.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			DialogProgressHelper.getInstance(CameraPayActivity.this).dismissProgressDialog();
			// A null msg.obj turns into the text "null" here rather than null.
			String obj = String.valueOf(msg.obj);
			Logger.o("handleMessage", "obj==" + obj);

			switch (msg.what) {
				case XSTCameraPayManager.CAMERA_PAY_METHOD://获取摄像头付费方式
				case XSTCameraPayManager.CAMERA_SHEQUN_PAY_METHOD:
					try {
						Map<String, Object> map = MyJSON.parseObject(obj);
						if (Utils.isNullOrEmpty(map)) {
							return;
						}
						Map<String, Object> data = (Map<String, Object>) map.get("data");
						if (Utils.isNullOrEmpty(data)) {
							return;
						}

						objId = (String) data.get("id");
						shareAmount = (String) data.get("shareAmount");
						shareTime = (String) data.get("shareTime");
						LogUtils.d(TAG, "==shareAmount=" + shareTime);
						// shareTime counts minutes. For example, 45 shows "45分钟/次", 120 shows
						// "2小时/次", and 90 gives hour 1 and min 30, so "1小时30分钟/次". A missing or
						// non-numeric value throws, the catch below takes it, and the text is left
						// unchanged.
						int intTime = Integer.parseInt(shareTime);
						if (intTime < 60) {
							tvWatchNum.setText("观看影像（" + intTime + "分钟/次)");
						} else if (intTime % 60 == 0) {
							tvWatchNum.setText("观看影像（" + intTime / 60 + "小时/次)");
						} else {
							int hour = intTime / 60;
							int min = intTime - hour * 60;
							tvWatchNum.setText("观看影像（" + hour + "小时" + min + "分钟/次)");
						}

						if (!TextUtils.isEmpty(shareAmount)) {
							tv_money.setText("￥ " + Utils.toMoney(String.valueOf(shareAmount)));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				case XSTCameraPayManager.CAMERA_PAY_ORDER://订单创建成功，发起支付
				case XSTCameraPayManager.CAMERA_SHEQUN_PAY_ORDER: {
					Logger.o("CAMERA_PAY_ORDER", "obj==" + obj);
					Map<String, Object> orderMap = MyJSON.parseObject(obj);
					if (Utils.isNullOrEmpty(orderMap)) {
						return;
					}
					Map<String, Object> orderData = (Map<String, Object>) orderMap.get("data");
					if (Utils.isNullOrEmpty(orderData)) {
						return;
					}
					// Passes the server's order id, identifier and amount on as the payment
					// request. The payment route is chosen only at this point, from whichever
					// option is checked now.
					toPayOrder((String) orderData.get("id"), (String) orderData.get("identifier"), (String) orderData.get("amount"));
				}
				break;
				case XSTPayNetManager.PAYREDPACKETORDER://支付结果
				case XSTCameraPayManager.CAMERA_SHEQUN_PAY_ORDER_BALANCE:
					Map<String, Object> map = MyJSON.parseObject(obj);
					if (Utils.isNullOrEmpty(map)) {
						return;
					}
					// A code of "200" counts as success. Any other code shows the server's
					// message. Both cases go on to the result view.
					if (TextUtils.equals("200", (String) map.get("code"))) {
						isPaySuccess = true;
					} else {
						isPaySuccess = false;
						ToastUtil.shortToast(CameraPayActivity.this, (String) map.get("message"));
					}
					startShopSucActivity();
					break;
				case XSTArticlesNetManager.USER_INFO_OTHER://用户信息（余额）
					Map<String, Object> map1 = MyJSON.parseObject(obj);
					if (Utils.isNullOrEmpty(map1)) {
						return;
					}
					Map<String, Object> data = (Map<String, Object>) map1.get("data");
					if (Utils.isNullOrEmpty(data)) {
						return;
					}
					// Parses the balance, which is a string in the response. The text shows it
					// formatted as money.
					wallet = Double.parseDouble((String) data.get("mybalance"));
					tvMybalance.setText("(剩余" + Utils.toMoney(String.valueOf(wallet)) + "元)");

					break;
				case XSTPayNetManager.WECHATPAY://微信签名成功
					if (!TextUtils.isEmpty(obj)) {
						Map<String, Object> map2 = MyJSON.parseObject(obj);
						if (Utils.isNullOrEmpty(map2)) {
							return;
						}
						if (map2.containsKey("data")) {
							// Builds the payment request from the fields the server signed and
							// hands it to the WeChat SDK. The result comes back later as a
							// broadcast, so the receiver is registered right after sending.
							IWXAPI api = WXAPIFactory.createWXAPI(CameraPayActivity.this, null);
							api.registerApp("YOUR_WECHAT_APP_ID");
							Map<String, Object> reslut = (Map<String, Object>) map2.get("data");
							PayReq requestData = new PayReq();
							requestData.appId = (String) reslut.get("appid");
							requestData.partnerId = (String) reslut.get("partnerid");
							requestData.prepayId = (String) reslut.get("prepayid");
							requestData.nonceStr = (String) reslut.get("noncestr");
							requestData.timeStamp = (String) reslut.get("timestamp");
							requestData.packageValue = (String) reslut.get("package");
							requestData.sign = (String) reslut.get("sign");
							requestData.extData = "app data"; // optional

							api.sendReq(requestData);
							//注册微信广播，返回支付结果
							registerMessageReceiver();
						}
					}
					break;
				case XSTPayNetManager.ZFB_SIGN://阿里支付签名成功
					if (!TextUtils.isEmpty(obj)) {
						Map<String, Object> map2 = MyJSON.parseObject(obj);
						if (Utils.isNullOrEmpty(map2)) {
							return;
						}
						if (map2.containsKey("data")) {
							// payV2 blocks while the Alipay flow runs, so it runs on a new thread.
							// Its result map is posted back to this handler as SDK_PAY_FLAG.
							final String payInfo = (String) map2.get("data");
							//创建订单成功，调用支付接口。
							Runnable payRunnable = new Runnable() {
								@Override
								public void run() {
									PayTask alipay = new PayTask(CameraPayActivity.this);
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
							ToastUtil.shortToast(CameraPayActivity.this, (String) map2.get("message"));
						}
					}
					break;
				case SDK_PAY_FLAG:
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					/**
					 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
					 */
					payResult.getResult();// 同步返回需要验证的信息
					// Only "9000" is treated as success. Every other status shows the failure
					// toast, and both go to startShopSucActivity.
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {//支付成功
						JGUtil.showToast("支付成功", CameraPayActivity.this);
						isPaySuccess = true;
						startShopSucActivity();
					} else {
						// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
						ToastUtil.shortToast(CameraPayActivity.this, "支付失败");
						isPaySuccess = false;
						startShopSucActivity();
					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	@OnClick({R.id.noticepay_back, R.id.camera_pay_xieyi, R.id.camera_pay_btnsure, R.id.layout_wx_pay, R.id.layout_zhfb_pay, R.id.layout_balance_pay, R.id.btn_pay_wx, R.id.btn_pay_alipay, R.id.btn_pay_balance, R.id.tv_result_click})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.noticepay_back:
				finish();
				break;
			case R.id.tv_result_click:
				finish();
				break;
			case R.id.camera_pay_xieyi:
				if (TextUtils.isEmpty(userNoteUrl)) {
					return;
				}
				Intent intent = new Intent(this, CameraUserNoticeActivity.class);
				intent.putExtra("url", userNoteUrl);
				startActivity(intent);
				break;
			case R.id.camera_pay_btnsure:
				try {
					// The association and camera branches differ only in which id must be present.
					if (isSheQunComming) {
						if (TextUtils.isEmpty(associationId) || TextUtils.isEmpty(objId)) {
							ToastUtil.shortToast(this, "创建订单失败!");
							return;
						}
						if (btn_pay_balance.isChecked()) {//如果选择余额支付，对比余额和支付金额是否一致
							// The balance check works in whole units. wallet is truncated and
							// shareAmount is parsed as an int. For example, wallet 12.8 becomes
							// 12, and against "10" the order goes ahead. A shareAmount such as
							// "9.9" or null throws, the catch takes it, and no order or toast
							// follows.
							int d1 = (int) wallet;
							int d2 = Integer.parseInt(shareAmount);
							Logger.o("compare", "d1==" + d1 + " d2==" + d2);
							if (d1 < d2) {
								ToastUtil.shortToast(this, "您的账户余额不足");
								return;
							}
						}
						createOrder();
					} else {
						if (TextUtils.isEmpty(cameraId) || TextUtils.isEmpty(objId)) {
							ToastUtil.shortToast(this, "创建订单失败!");
							return;
						}
						if (btn_pay_balance.isChecked()) {//如果选择余额支付，对比余额和支付金额是否一致
							int d1 = (int) wallet;
							int d2 = Integer.parseInt(shareAmount);
							Logger.o("compare", "d1==" + d1 + " d2==" + d2);
							if (d1 < d2) {
								ToastUtil.shortToast(this, "您的账户余额不足");
								return;
							}
						}
						createOrder();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// The three options are kept exclusive by hand: each option button and its surrounding
			// row checks one and clears the other two.
			case R.id.btn_pay_wx:
				btn_pay_wx.setChecked(true);
				btn_pay_alipay.setChecked(false);
				btn_pay_balance.setChecked(false);
				break;
			case R.id.btn_pay_alipay:
				btn_pay_wx.setChecked(false);
				btn_pay_alipay.setChecked(true);
				btn_pay_balance.setChecked(false);
				break;
			case R.id.btn_pay_balance:
				btn_pay_wx.setChecked(false);
				btn_pay_alipay.setChecked(false);
				btn_pay_balance.setChecked(true);
				break;
			case R.id.layout_wx_pay:
				btn_pay_wx.setChecked(true);
				btn_pay_alipay.setChecked(false);
				btn_pay_balance.setChecked(false);
				break;
			case R.id.layout_zhfb_pay:
				btn_pay_wx.setChecked(false);
				btn_pay_alipay.setChecked(true);
				btn_pay_balance.setChecked(false);
				break;
			case R.id.layout_balance_pay:
				btn_pay_wx.setChecked(false);
				btn_pay_alipay.setChecked(false);
				btn_pay_balance.setChecked(true);
				break;
			default:
				break;
		}
	}

	public void registerMessageReceiver() {
		// Registers at most once per activity, even if several WeChat sign responses arrive.
		if (mMessageReceiver != null) {
			return;
		}
		mMessageReceiver = new CameraPayActivity.MessageReceiver();
		IntentFilter filter = new IntentFilter();

		// On API 33 and above, the receiver is not exported, so broadcasts from other apps do not
		// reach it.
		filter.setPriority(1000);

		filter.addAction(MESSAGE_RECEIVED_ACTION);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mMessageReceiver, filter);
		}
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with this action counts as a success. The int extra is only logged.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				int msg = intent.getExtras().getInt(KEY_MESSAGE);
				Logger.o("MessageReceiver", "message==" + msg);
				isPaySuccess = true;
				startShopSucActivity();
			}
		}
	}
	//显示支付结果
	private void startShopSucActivity() {
		// Posts the event to EventBus subscribers on every outcome, carrying either associationId
		// or cameraId depending on the path.
		PayStatus payStatus = new PayStatus();
		if (isPaySuccess) {
			payStatus.setSuccess(true);
			ca_pay_title.setText("订单成功");
		} else {
			payStatus.setSuccess(false);
			ca_pay_title.setText("订单失败");
		}

		if (isSheQunComming) {
			payStatus.setAssociationId(associationId);
		} else {
			payStatus.setCameraId(cameraId);
		}
		payStatus.setShareAmount(shareAmount);
		payStatus.setShareTime(shareTime);
		LogUtils.d(TAG, "---payStatus==" + payStatus.toString());
		EventBus.getDefault().post(payStatus);
		// The renewal ending applies only when the payment succeeded and reNew equals "renew".
		// Since equals is false for an empty string, the null and empty checks only guard the
		// equals call. For example, a null reNew always shows the result panel.
		if (!isPaySuccess || reNew == null || reNew.equals("") || !reNew.equals("renew")) {
			ln_content.setVisibility(View.GONE);
			ln_result.setVisibility(View.VISIBLE);
			// Failure sets its own image, text and underlined link. On success the panel keeps the
			// look set in its layout.
			if (!isPaySuccess) {
				img_payresult.setImageResource(R.drawable.shibai2x);
				tv_payresult.setText("支付失败!");
				tv_payclick.setText(getResources().getString(R.string.text_camera_resultfail_click));
				tv_payclick.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				tv_payclick.getPaint().setAntiAlias(true);
			}
		} else {
			ToastUtil.shortToast(this, "续费成功");
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters only if the receiver was registered, meaning a WeChat payment request was
		// sent.
		if (mMessageReceiver != null) {
			unregisterReceiver(mMessageReceiver);
		}
	}
}
