/*
 * Shows one child's profile together with the state of the device bound to that child, and drives
 * scanning, binding, unbinding and the device's settings screens. onCreate reads the child id from
 * the Intent and the stored user id and mobile, then requests child info and family members. Every
 * reply arrives in the single handler, keyed by msg.what, which chains the next request: child
 * info leads to model and code, then online status and battery, then device contacts. deviceCode,
 * deviceId, modelId and familyMember are shared by the handler, onClick and onActivityResult and
 * fill in as replies arrive, so each feature row checks deviceCode before opening. isNowBind
 * carries a finished bind, or a confirmed contacts prompt, through to the status reply that opens
 * the contacts popup.
 */
package com.branenia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dialog.CommonDialogFactory;
import com.fastjson.MyJSON;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.branenia.R;
import com.branenia.net.XSTBabyNetManager;
import com.branenia.net.XSTDevicesNetManager;
import com.branenia.utils.DeviceDialogUtils;
import com.branenia.utils.LogUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DeviceContactsPopupWindow;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.PanelView.PanelView;
import com.branenia.view.WatchBindEditPopupWindow;
import com.branenia.view.WatchBindPopupWindow;
import com.branenia.view.XSTDialog;
import com.branenia.xstInterface.WatchBindEditCallBack;
import com.zxing.app.CaptureActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for its own rows and for the bind popup's tv_next button, so every
 * tap is routed through onClick below.
 */
public class DeviceInfoActivity extends Activity implements View.OnClickListener {

	private final String TAG = "DeviceInfoActivity";
	/**
	 * Row labels whose text colour switches between unBindColor and bindingColor.
	 */
	private TextView tv_name, tv_bind, tv_devices_number, tv_device_status, tv_soslianxiren, tv_lishiguiji, tv_shebeitongxunlu,
			tv_dingweimoshi, tv_chaonengtingshezhi, tv_simkahaoma, tv_xiaoxizhongxin, tv_jiechubangding;

	/**
	 * Row icons that switch between the two drawable sets: the "2" variants when unbound and the
	 * plain ones when bound.
	 */
	private ImageView img_icon, img_soslianxiren, img_lishiguiji, img_shebeitongxunlu,
			img_dingweimoshi, img_chaonengtingshezhi, img_simkahaoma, img_xiaoxizhongxin, img_jiechubangding;

	private PanelView panelView;
	private WatchBindPopupWindow watchBindPopupWindow;//绑定弹框
	private WatchBindEditPopupWindow watchBindEditPopupWindow;//手动绑定弹框
	/**
	 * Starts as the Intent's "cid" extra and is replaced by the cid returned in the CHILDS_INFO
	 * reply.
	 */
	private String babyId;//宝贝Id
	/**
	 * Filled from child info, the DEVICES_ADD reply or bindFinish; if it is empty after child
	 * info, the screen shows the unbound state.
	 */
	private String deviceId;//设备Id
	/**
	 * Filled from DEVICES_MODELANDSIM, a scan result or bindFinish, and set to null when adding a
	 * device fails; every feature row requires it to be non-empty.
	 */
	private String deviceCode;//设备编码
	private String modelId;//设备型号Id
	private String mobile;//宝贝手机号
	private String logo;//宝贝头像
	private String nickName;//宝贝昵称
	/**
	 * Filled by DEVICES_CONTACTS_GET; a null or empty list triggers the prompt to set up contacts.
	 */
	private List<Map<String, Object>> deviceContactsList;//设备联系人
	/**
	 * The server's member list with the current user prepended at index 0. It stays null until the
	 * FAMILY reply arrives, and is passed as a Serializable extra to several screens.
	 */
	private List<Map<String, Object>> familyMember;//家庭成员列表
	/**
	 * The whole DEVICES_MODELANDSIM data map, handed unchanged to the location mode screen.
	 */
	private Map<String, Object> deviceInfo;//设备信息
	private DeviceContactsPopupWindow deviceContactsPopupWindow;//设备联系人窗口
	private boolean isNowBind = false;
	/**
	 * Read once in onCreate from preferences, with "" as the default; used only to build the first
	 * familyMember entry.
	 */
	private String myselfUserId;
	private String myselfMobile;
	/**
	 * Resolved lazily; 0 means the resource has not been read yet.
	 */
	private int unBindColor;//未绑定字体颜色
	private int bindingColor;//绑定后字体颜色

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_watchmybabyinfo);
		// Must follow setContentView, because findViewById returns views only after the layout is
		// inflated.
		initView();
		setListener();
		myselfUserId = SafeSharePreferenceUtils.getString("userId", "");
		myselfMobile = SafeSharePreferenceUtils.getString("mobile", "");
		babyId = getIntent().getStringExtra("cid");
		// Child info is requested only when the Intent carries a cid; without one, the screen
		// keeps its layout defaults and none of the device chain runs.
		if (!(Utils.isNullOrEmpty(babyId))) {
			DialogProgressHelper.getInstance(DeviceInfoActivity.this).showProgressDialog(DeviceInfoActivity.this);
			XSTBabyNetManager.getInstance().getChildInfo(babyId, handler);
		}
		// Family members are always requested, with no progress dialog of their own. This reply
		// and the child-info reply can arrive in either order.
		XSTBabyNetManager.getInstance().getFamily(handler);
	}

	/**
	 * Caches the labels, icons and panel used by the bind and unbind views. The ll_ rows are not
	 * cached and are looked up again on each use.
	 */
	private void initView() {
		img_icon = (ImageView) findViewById(R.id.img_icon);
		tv_name = (TextView) findViewById(R.id.tv_name);
		panelView = (PanelView) findViewById(R.id.panView);
		tv_bind = (TextView) findViewById(R.id.tv_bind);
		tv_devices_number = (TextView) findViewById(R.id.tv_devices_number);
		tv_device_status = (TextView) findViewById(R.id.tv_device_status);
		img_soslianxiren = (ImageView) findViewById(R.id.img_soslianxiren);
		img_lishiguiji = (ImageView) findViewById(R.id.img_lishiguiji);
		img_shebeitongxunlu = (ImageView) findViewById(R.id.img_shebeitongxunlu);
		img_dingweimoshi = (ImageView) findViewById(R.id.img_dingweimoshi);
		img_chaonengtingshezhi = (ImageView) findViewById(R.id.img_chaonengtingshezhi);
		img_simkahaoma = (ImageView) findViewById(R.id.img_simkahaoma);
		img_xiaoxizhongxin = (ImageView) findViewById(R.id.img_xiaoxizhongxin);
		img_jiechubangding = (ImageView) findViewById(R.id.img_jiechubangding);
		tv_soslianxiren = (TextView) findViewById(R.id.tv_soslianxiren);
		tv_lishiguiji = (TextView) findViewById(R.id.tv_lishiguiji);
		tv_shebeitongxunlu = (TextView) findViewById(R.id.tv_shebeitongxunlu);
		tv_dingweimoshi = (TextView) findViewById(R.id.tv_dingweimoshi);
		tv_chaonengtingshezhi = (TextView) findViewById(R.id.tv_chaonengtingshezhi);
		tv_simkahaoma = (TextView) findViewById(R.id.tv_simkahaoma);
		tv_xiaoxizhongxin = (TextView) findViewById(R.id.tv_xiaoxizhongxin);
		tv_jiechubangding = (TextView) findViewById(R.id.tv_jiechubangding);
	}

	private void setListener() {
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.ll_soslianxiren).setOnClickListener(this);
		findViewById(R.id.ll_lishiguiji).setOnClickListener(this);
		findViewById(R.id.ll_shebeitongxunlu).setOnClickListener(this);
		findViewById(R.id.ll_dingweimoshi).setOnClickListener(this);
		findViewById(R.id.ll_chaonengtingshezhi).setOnClickListener(this);
		findViewById(R.id.ll_simkahaoma).setOnClickListener(this);
		findViewById(R.id.ll_xiaoxizhongxin).setOnClickListener(this);
		findViewById(R.id.ll_jiechubangding).setOnClickListener(this);
		findViewById(R.id.ll_zhinengshebei).setOnClickListener(this);
		// tv_next is not registered here; it belongs to the bind popup, which receives this
		// activity as its listener.
		tv_bind.setOnClickListener(this);
	}


	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed first, on every reply, so the early returns below cannot leave the
			// progress dialog showing; replies that never showed one just call dismiss anyway.
			DialogProgressHelper.getInstance(DeviceInfoActivity.this).dismissProgressDialog();
			String obj = (String) msg.obj;
			LogUtils.d("DeviceInfoActivity", "==obj==" + obj);
			// An empty body or a map that does not parse ends handling silently, so no follow-up
			// request is sent and the chain stops at this step.
			if (TextUtils.isEmpty(obj)) {
				return;
			}
			Map<String, Object> map = MyJSON.parseObject(obj);
			if (Utils.isNullOrEmpty(map)) {
				return;
			}
			// code and message are read for every reply, but only the add, bind and unbind cases
			// check them.
			String status = (String) map.get("code");
			String message = (String) map.get("message");
			switch (msg.what) {
				// With a deviceId the child already has a device, so its model and code are
				// fetched (DEVICES_MODELANDSIM). Without one the screen shows the unbound state.
				case XSTBabyNetManager.CHILDS_INFO://宝贝信息
					Map<String, Object> data = (Map<String, Object>) map.get("data");
					if (Utils.isNullOrEmpty(data)) {
						return;
					}
					// The server's cid overwrites the Intent value, and later unbind and bind
					// calls use this value.
					babyId = (String) data.get("cid");
					mobile = (String) data.get("mobile");
					nickName = (String) data.get("nickName");
					deviceId = (String) data.get("deviceId");
					logo = (String) data.get("logo");
					tv_name.setText(nickName);
					// Falls back to default_icon for the child's picture.
					Utils.DisplayImage(logo, R.drawable.default_icon, img_icon);
					if (!(TextUtils.isEmpty(deviceId))) {
						XSTDevicesNetManager.getInstance().getModelAndSim(deviceId, handler);
					} else {
						unBindView();
					}
					break;

				case XSTBabyNetManager.FAMILY://家庭成员
					if (Utils.isNullOrEmpty(map)) {
						return;
					}
					Map<String, Object> data1 = (Map<String, Object>) map.get("data");
					LogUtils.d(TAG, "XSTBabyNetManager.FAMILY==" + data1);
					// When data lacks "members", familyMember keeps its earlier value, which may
					// still be null.
					if (!(Utils.isNullOrEmpty(data1)) && data1.containsKey("members")) {
						familyMember = (List<Map<String, Object>>) data1.get("members");
						if (Utils.isNullOrEmpty(familyMember)) {
							// A null or empty member list is replaced with a new list so the
							// current user can still be inserted.
							familyMember = new ArrayList<>();
						}
						HashMap<String, Object> hashMap = new HashMap<>();
						hashMap.put("userId", myselfUserId);
						hashMap.put("mobile", myselfMobile);
						hashMap.put("relationName", SafeSharePreferenceUtils.getString("relationName", ""));
						// The current user goes first, built from the stored userId and mobile
						// plus the stored relationName.
						familyMember.add(0, hashMap);
					}
					break;

				case XSTDevicesNetManager.DEVICES_MODELANDSIM://获取设备型号和编码
					deviceInfo = (Map<String, Object>) map.get("data");
					if (Utils.isNullOrEmpty(deviceInfo)) {
						return;
					}
					deviceCode = (String) deviceInfo.get("deviceCode");
					modelId = (String) deviceInfo.get("modelId");
					// bindingView runs straight away, so the rows become active before the status
					// reply returns.
					XSTDevicesNetManager.getInstance().getDevicesInfo(deviceCode, modelId, handler);
					bindingView();
					break;

				case XSTDevicesNetManager.DEVICES_INFO://获取设备在线状态和电量
					Map<String, Object> onlineInfo = (Map<String, Object>) map.get("data");
					if (Utils.isNullOrEmpty(onlineInfo)) {
						return;
					}
					String isOnline = (String) onlineInfo.get("isOnline");//是否在线
					// Only the string "0" counts as connected; for example "1", null or "" all
					// show 未连接.
					if (!(TextUtils.isEmpty(isOnline)) && isOnline.equals("0")) {
						tv_device_status.setText("已连接");
					} else {
						tv_device_status.setText("未连接");
					}
					String energyPercentage = (String) onlineInfo.get("energyPercentage");//电量
					if (!(TextUtils.isEmpty(energyPercentage))) {
						// Expects a decimal string; for example "85" sets the panel to 85 through
						// Integer.valueOf.
						panelView.setPercent(Integer.valueOf(energyPercentage));
					}
					// isNowBind decides what this status reply is for. While false, it is a
					// routine refresh that goes on to load the device contacts (DEVICES_CONTACTS_GET). Once true,
					// it follows a bind or the contacts prompt and opens the contacts popup.
					// It is set back to false here, so later replies are routine refreshes.
					if (!isNowBind) {
						XSTDevicesNetManager.getInstance().getDevicesContacts(deviceCode, modelId, handler);
					} else {
						isNowBind = false;
						if (!(TextUtils.isEmpty(isOnline)) && isOnline.equals("0")) {
							// The popup is opened only when the device is online, and it is filled
							// with familyMember, current user first.
							deviceContactsPopupWindow = new DeviceContactsPopupWindow(DeviceInfoActivity.this, modelId,
									deviceCode, true, deviceContactsCallBack);
							deviceContactsPopupWindow.showAtLocation(tv_bind, Gravity.CENTER, 0, 0);
							deviceContactsPopupWindow.setData(familyMember);
						} else {
							// When the device is offline, the unconnected dialog is shown;
							// confirming opens the reconnect dialog. Both callbacks are empty, so
							// nothing more is requested and isNowBind stays false.
							DeviceDialogUtils.getInstance().showUnConnectDialog(DeviceInfoActivity.this, new CommonDialogFactory.IOnClickListener() {
								@Override
								public void onConfirm() {
									DeviceDialogUtils.getInstance().showReconnectDialog(DeviceInfoActivity.this, new DeviceDialogUtils.DeviceDialogCallBack() {
										@Override
										public void onFinish() {

										}
									});
								}

								@Override
								public void onCancel() {

								}
							});
						}
					}
					break;

				case XSTDevicesNetManager.DEVICES_ADD://添加设备
					// Success means the code is exactly the string "200"; anything else, including
					// a missing code, takes the failure branch.
					if (!TextUtils.isEmpty(status) && status.equals("200")) {
						Map map1 = (Map) map.get("data");
						// deviceId and modelId from this reply are what the tv_next bind request
						// sends later.
						deviceId = (String) map1.get("deviceId");
						modelId = (String) map1.get("modelId");
						// This activity is passed as the click listener, so the popup's tv_next
						// button is handled in onClick. There it reads the SIM number and sends
						// the bind request (DEVICES_BIND).
						watchBindPopupWindow = new WatchBindPopupWindow(DeviceInfoActivity.this, deviceId, modelId, logo, false, DeviceInfoActivity.this);
						watchBindPopupWindow.showAtLocation(tv_bind, Gravity.CENTER, 0, 0);
					} else {
						// The scanned code is dropped, so the rows' deviceCode check fails again
						// and no later bind uses it.
						deviceCode = null;
						ToastUtil.shortToast(DeviceInfoActivity.this, message);
					}
					break;

				case XSTDevicesNetManager.DEVICES_BIND://绑定设备
					if (!TextUtils.isEmpty(status) && status.equals("200")) {
						// bindFinish receives the scanned deviceCode together with deviceId and
						// modelId from the DEVICES_ADD reply.
						watchBindPopupWindow.dismiss();
						bindFinish(deviceCode, deviceId, modelId);
					} else {
						ToastUtil.shortToast(DeviceInfoActivity.this, message);
					}
					break;

				case XSTDevicesNetManager.DEVICES_UNBIND://解绑设备
					if (!TextUtils.isEmpty(status) && status.equals("200")) {
						// RESULT_OK tells the caller the device was removed. Any non-200 reply
						// shows a fixed hint to ask the family group owner, and the server message
						// is not shown.
						setResult(RESULT_OK);
						finish();
					} else {
						ToastUtil.shortToast(DeviceInfoActivity.this, "请联系家庭群主解绑");
					}
					break;

				case XSTDevicesNetManager.DEVICES_CONTACTS_GET://设备联系人
					if (Utils.isNullOrEmpty(map)) {
						return;
					}
					// Only an empty or missing list leads to a prompt; a non-empty list is stored
					// with nothing else done.
					deviceContactsList = (List<Map<String, Object>>) map.get("data");
					if (Utils.isNullOrEmpty(deviceContactsList)) {
						// The device has no contacts yet. Confirming sets isNowBind and
						// re-requests the status, so the DEVICES_INFO reply shows the contacts popup if
						// the device is online.
						DeviceDialogUtils.getInstance().showContactsSetDialog(DeviceInfoActivity.this, new CommonDialogFactory.IOnClickListener() {
							@Override
							public void onConfirm() {
								isNowBind = true;
								DialogProgressHelper.getInstance(DeviceInfoActivity.this).showProgressDialog(DeviceInfoActivity.this);
								XSTDevicesNetManager.getInstance().getDevicesInfo(deviceCode, modelId, handler);
							}

							@Override
							public void onCancel() {

							}
						});
					}
					break;
			}
		}
	};

	/**
	 * Called by the contacts popup when it finishes, and shows the completion dialog.
	 */
	private DeviceContactsPopupWindow.DeviceContactsCallBack deviceContactsCallBack = new DeviceContactsPopupWindow.DeviceContactsCallBack() {
		@Override
		public void onFinish() {
			DeviceDialogUtils.getInstance().showContactsSetFinish(DeviceInfoActivity.this);
		}

	};

	/**
	 * Turns the screen to the unbound state: hides the battery percent, shows the bind button,
	 * switches to the grey icons and colour, and makes every feature row unclickable.
	 */
	private void unBindView() {
		if (unBindColor == 0) {
			unBindColor = getResources().getColor(R.color.cb3b3b3);
		}
		panelView.hiddenPercent(true);
		tv_device_status.setText("未绑定");
		tv_devices_number.setText("您还未绑定智能设备");
		tv_bind.setVisibility(View.VISIBLE);
		img_soslianxiren.setImageResource(R.drawable.ic_soslianxiren2);
		img_lishiguiji.setImageResource(R.drawable.ic_lishiguiji2);
		img_shebeitongxunlu.setImageResource(R.drawable.ic_shebeitongxunlu2);
		img_dingweimoshi.setImageResource(R.drawable.ic_dingweimoshi2);
		img_chaonengtingshezhi.setImageResource(R.drawable.ic_chaonengtingshezhi2);
		img_simkahaoma.setImageResource(R.drawable.ic_simkahaoma2);
		img_xiaoxizhongxin.setImageResource(R.drawable.ic_xiaoxizhongxin2);
		img_jiechubangding.setImageResource(R.drawable.ic_jiechubangding2);
		tv_soslianxiren.setTextColor(unBindColor);
		tv_lishiguiji.setTextColor(unBindColor);
		tv_shebeitongxunlu.setTextColor(unBindColor);
		tv_dingweimoshi.setTextColor(unBindColor);
		tv_chaonengtingshezhi.setTextColor(unBindColor);
		tv_simkahaoma.setTextColor(unBindColor);
		tv_xiaoxizhongxin.setTextColor(unBindColor);
		tv_jiechubangding.setTextColor(unBindColor);
		// Unclickable rows send no taps to onClick; the deviceCode checks there also cover any tap
		// that still arrives.
		findViewById(R.id.ll_soslianxiren).setClickable(false);
		findViewById(R.id.ll_lishiguiji).setClickable(false);
		findViewById(R.id.ll_shebeitongxunlu).setClickable(false);
		findViewById(R.id.ll_dingweimoshi).setClickable(false);
		findViewById(R.id.ll_chaonengtingshezhi).setClickable(false);
		findViewById(R.id.ll_simkahaoma).setClickable(false);
		findViewById(R.id.ll_xiaoxizhongxin).setClickable(false);
		findViewById(R.id.ll_jiechubangding).setClickable(false);
	}

	/**
	 * Reverses unBindView. The device line shows model and code, so modelId "M1" and deviceCode
	 * "123" display as 智能设备(M1)   123.
	 */
	private void bindingView() {
		if (bindingColor == 0) {
			bindingColor = getResources().getColor(R.color.c333333);
		}
		tv_device_status.setText("已绑定");
		tv_devices_number.setText("智能设备(" + modelId + ")   " + deviceCode);
		// The bind button is hidden once a device is shown, so a second scan cannot start from
		// this screen.
		tv_bind.setVisibility(View.GONE);
		img_soslianxiren.setImageResource(R.drawable.ic_soslianxiren);
		img_lishiguiji.setImageResource(R.drawable.ic_lishiguiji);
		img_shebeitongxunlu.setImageResource(R.drawable.ic_shebeitongxunlu);
		img_dingweimoshi.setImageResource(R.drawable.ic_dingweimoshi);
		img_chaonengtingshezhi.setImageResource(R.drawable.ic_chaonengtingshezhi);
		img_simkahaoma.setImageResource(R.drawable.ic_simkahaoma);
		img_xiaoxizhongxin.setImageResource(R.drawable.ic_xiaoxizhongxin);
		img_jiechubangding.setImageResource(R.drawable.ic_jiechubangding);
		tv_soslianxiren.setTextColor(bindingColor);
		tv_lishiguiji.setTextColor(bindingColor);
		tv_shebeitongxunlu.setTextColor(bindingColor);
		tv_dingweimoshi.setTextColor(bindingColor);
		tv_chaonengtingshezhi.setTextColor(bindingColor);
		tv_simkahaoma.setTextColor(bindingColor);
		tv_xiaoxizhongxin.setTextColor(bindingColor);
		tv_jiechubangding.setTextColor(bindingColor);
		findViewById(R.id.ll_soslianxiren).setClickable(true);
		findViewById(R.id.ll_lishiguiji).setClickable(true);
		findViewById(R.id.ll_shebeitongxunlu).setClickable(true);
		findViewById(R.id.ll_dingweimoshi).setClickable(true);
		findViewById(R.id.ll_chaonengtingshezhi).setClickable(true);
		findViewById(R.id.ll_simkahaoma).setClickable(true);
		findViewById(R.id.ll_xiaoxizhongxin).setClickable(true);
		findViewById(R.id.ll_jiechubangding).setClickable(true);
	}

	@Override
	public void onClick(View v) {
		// Every feature row below first checks deviceCode and shows the not-bound dialog when it
		// is empty, so none of the target screens opens without a device code.
		switch (v.getId()) {
			case R.id.img_back://返回
				finish();
				break;
			case R.id.tv_bind: //绑定手表
				// Starts the scanner with the app's own CaptureActivity and a "type" extra of 1.
				// The result comes back in onActivityResult under IntentIntegrator.REQUEST_CODE.
				IntentIntegrator integrator = new IntentIntegrator(this);
				integrator.setCaptureActivity(CaptureActivity.class);
				integrator.setOrientationLocked(false);
				integrator.setBeepEnabled(false);
				integrator.addExtra("type", 1);
				integrator.initiateScan();
				break;

			case R.id.tv_next: //绑定手表
				// Reached only from the bind popup, which exists only after a successful
				// DEVICES_ADD reply. An empty SIM number is ignored silently, while a malformed
				// one shows a toast.
				String simMobile = watchBindPopupWindow.getSimMobile();
				if (TextUtils.isEmpty(simMobile)) {
					return;
				}
				if (!Utils.isMobile(simMobile)) {
					ToastUtil.shortToast(DeviceInfoActivity.this, "手机号码格式不正确");
					return;
				}
				DialogProgressHelper.getInstance(DeviceInfoActivity.this).showProgressDialog(DeviceInfoActivity.this);
				// Sends the child, the deviceId and modelId from DEVICES_ADD, and the SIM number;
				// the reply arrives as DEVICES_BIND.
				XSTDevicesNetManager.getInstance().bindDevices(babyId, deviceId, simMobile, modelId, handler);
				break;
			case R.id.ll_soslianxiren:  //sos 联系人
				if (TextUtils.isEmpty(deviceCode)) {
					new XSTDialog(DeviceInfoActivity.this, null).setMessage("您还未绑定设备");
					return;
				}
				// familyMember may still be null here if the FAMILY reply has not arrived yet.
				startActivity(new Intent(this, DeviceSosContactActivity.class)
						.putExtra("deviceCode", deviceCode).putExtra("modelId", modelId).putExtra("data", (Serializable) familyMember));
				break;
			case R.id.ll_lishiguiji: //历史轨迹
				if (TextUtils.isEmpty(deviceCode)) {
					new XSTDialog(DeviceInfoActivity.this, null).setMessage("您还未绑定设备");
					return;
				}
				Intent intent = new Intent(this, DiveceTrajectoryActivity.class);
				intent.putExtra("deviceCode", deviceCode);
				intent.putExtra("modelId", modelId);
				startActivity(intent);
				break;
			case R.id.ll_shebeitongxunlu: //设备通讯录
				if (TextUtils.isEmpty(deviceCode)) {
					new XSTDialog(DeviceInfoActivity.this, null).setMessage("您还未绑定设备");
					return;
				}
				startActivity(new Intent(this, DeviceContactsSetActivity.class).putExtra("deviceCode", deviceCode)
						.putExtra("modelId", modelId).putExtra("data", (Serializable) familyMember));
				break;
			case R.id.ll_dingweimoshi: //定位模式
				if (TextUtils.isEmpty(deviceCode)) {
					new XSTDialog(DeviceInfoActivity.this, null).setMessage("您还未绑定设备");
					return;
				}
				// Request code 2457 makes the return trigger a fresh model and SIM request in
				// onActivityResult.
				startActivityForResult(new Intent(this, DeviceLocationModelActivity.class).putExtra("deviceInfo", (Serializable) deviceInfo), 2457);
				break;
			case R.id.ll_chaonengtingshezhi: //超能听设置
				if (TextUtils.isEmpty(deviceCode)) {
					new XSTDialog(DeviceInfoActivity.this, null).setMessage("您还未绑定设备");
					return;
				}
				startActivity(new Intent(this, DeviceChaoNengTingActivity.class)
						.putExtra("deviceCode", deviceCode).putExtra("modelId", modelId).putExtra("data", (Serializable) familyMember));
				break;
			case R.id.ll_simkahaoma: //sim卡号码
				if (TextUtils.isEmpty(deviceCode)) {
					new XSTDialog(DeviceInfoActivity.this, null).setMessage("您还未绑定设备");
					return;
				}
				startActivity(new Intent(this, DeviceSIMActivity.class)
						.putExtra("deviceId", deviceId).putExtra("deviceCode", deviceCode).putExtra("modelId", modelId));
				break;
			case R.id.ll_xiaoxizhongxin:  //消息中心
				if (TextUtils.isEmpty(deviceCode)) {
					new XSTDialog(DeviceInfoActivity.this, null).setMessage("您还未绑定设备");
					return;
				}
				// The message screen is keyed by the child id, not by any device value.
				startActivity(new Intent(this, DeviceNoticesActivity.class).putExtra("babyId", babyId));
				break;
			case R.id.ll_jiechubangding:  //解除绑定
				if (TextUtils.isEmpty(deviceCode)) {
					new XSTDialog(DeviceInfoActivity.this, null).setMessage("您还未绑定设备");
					return;
				}
				// The unbind request is sent only after the user confirms. A 200 reply (DEVICES_UNBIND)
				// returns RESULT_OK and closes the screen.
				CommonDialogFactory.createDefaultDialog(this, "提示", "您确定要解除该设备吗", "取消", "确定", new CommonDialogFactory.IOnClickListener() {

					@Override
					public void onConfirm() {
						// The reply arrives as DEVICES_UNBIND in the handler.
						XSTDevicesNetManager.getInstance().unBindDevices(deviceId, babyId, modelId, handler);
					}

					@Override
					public void onCancel() {
					}
				}).show();
				break;
			case R.id.ll_zhinengshebei: //智能设备
				if (TextUtils.isEmpty(deviceCode)) {
					new XSTDialog(DeviceInfoActivity.this, null).setMessage("您还未绑定设备");
					return;
				}
				Intent intent1 = new Intent(this, DeviceManagerActivity.class);
				// The "userId" extra carries the child id. Request code 2 lets the returned "type"
				// extra be handled in onActivityResult.
				intent1.putExtra("userId", babyId);
				intent1.putExtra("deviceCode", deviceCode);
				intent1.putExtra("deviceId", deviceId);
				intent1.putExtra("modelId", modelId);
				intent1.putExtra("mobile", mobile);
				intent1.putExtra("type", 2);
				startActivityForResult(intent1, 2);
				break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 2457: //定位模式
				// Refreshes whenever the location mode screen closes, whatever its result code, as
				// long as a deviceId is known; this chain ends in a routine status and contacts
				// reload.
				if (!TextUtils.isEmpty(deviceId)) {
					DialogProgressHelper.getInstance(DeviceInfoActivity.this).showProgressDialog(DeviceInfoActivity.this);
					XSTDevicesNetManager.getInstance().getModelAndSim(deviceId, handler);
				}
				break;
			//扫码
			case IntentIntegrator.REQUEST_CODE:
				// A successful scan with no result Intent falls through to the manual bind popup.
				// A non-empty scanned code is sent as an add-device request (DEVICES_ADD).
				if (RESULT_OK == resultCode) {
					IntentResult scanResult = null;
					if (null != data) {
						scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
						if (scanResult != null) {
							// The scanned text replaces deviceCode before the server has accepted
							// it; an empty scan sends nothing and shows no dialog.
							deviceCode = scanResult.getContents();
							if (!TextUtils.isEmpty(deviceCode)) {
								DialogProgressHelper.getInstance(DeviceInfoActivity.this).showProgressDialog(DeviceInfoActivity.this);
								XSTDevicesNetManager.getInstance().addDevices(deviceCode, handler);
							}
						}
					} else {
						watchBindEditPopupWindow = new WatchBindEditPopupWindow(DeviceInfoActivity.this, babyId, logo,
								false, watchBindEditCallBack);
						watchBindEditPopupWindow.showAtLocation(tv_bind, Gravity.CENTER, 0, 0);
					}
				}
				break;
			case 2:
				// The returned "type" decides the outcome: 4 closes this screen, 3 takes the
				// updated mobile, and a missing type reads as 0 and changes nothing.
				if (data == null) return;
				int type = data.getIntExtra("type", 0);
				if (type == 4) {
					finish();
				} else if (type == 3) {
					mobile = data.getStringExtra("mobile");
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Receives the manual bind result; it goes on to bindFinish only when deviceCode, deviceId and
	 * modelId are all non-empty, and otherwise does nothing.
	 */
	private WatchBindEditCallBack watchBindEditCallBack = new WatchBindEditCallBack() {
		@Override
		public void watchBindFinish(String deviceCode, String deviceId, String modelId) {
			if (!(TextUtils.isEmpty(deviceCode)) && !(TextUtils.isEmpty(deviceId)) && !(TextUtils.isEmpty(modelId))) {
				bindFinish(deviceCode, deviceId, modelId);
			}
		}
	};

	/**
	 * This is the shared end point for a bind, whether it came from the scan-and-SIM flow (DEVICES_BIND)
	 * or the manual edit popup. It stores the ids, switches the UI to bound, and, after the dialog
	 * closes, re-requests model and SIM. That chains DEVICES_MODELANDSIM into DEVICES_INFO, and because isNowBind is
	 * true, DEVICES_INFO then opens the contacts popup.
	 */
	private void bindFinish(String deviceCode, String deviceId, String modelId) {
		this.deviceCode = deviceCode;
		this.deviceId = deviceId;
		this.modelId = modelId;
		// Set before the re-request, so the DEVICES_INFO reply later in the chain opens the
		// contacts popup instead of reloading contacts.
		isNowBind = true;
		bindingView();
		DeviceDialogUtils.getInstance().showBindFinishDialog(DeviceInfoActivity.this, new DeviceDialogUtils.DeviceDialogCallBack() {
			@Override
			public void onFinish() {
				// The progress dialog is shown here because the handler dismisses it on the
				// DEVICES_MODELANDSIM reply. The request uses the deviceId argument, which matches
				// the field stored above.
				DialogProgressHelper.getInstance(DeviceInfoActivity.this).showProgressDialog(DeviceInfoActivity.this);
				XSTDevicesNetManager.getInstance().getModelAndSim(deviceId, handler);
			}
		});
	}

}
