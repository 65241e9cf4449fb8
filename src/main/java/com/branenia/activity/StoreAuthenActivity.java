/*
 * Collects a merchant's certification details (names, business scope, registration number,
 * responsible people, phone, resident region, map address and one licence image) and sends them as
 * a new application or, when a "data" map is passed in, as a change to an existing one. onCreate
 * builds the views, may fetch provinces, and prefills the form from the old data. Text watchers
 * keep the submit button enabled only while every field is filled. All network replies return
 * through the single handler, which stores provinces, chains an image upload into upUserInfo, or
 * routes to the next screen.
 */
package com.branenia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.imageselector.ImagesSelectorActivity;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.XSTApplication;
import com.branenia.base.BaseActivity;
import com.branenia.db.DatabaseManager;
import com.branenia.net.XSTStoreNetManager;
import com.branenia.net.XSTSystemNetManager;
import com.branenia.net.XSTUpFileNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.JGUtil;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.SelectLocationPopupWoindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreAuthenActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_dz, tv_userlocation, tv_aixingang;
	private Button btn_submit;
	private ImageView img_photo, img_delete, img_zhucequyu_arrow, img_jingyingweizhi_arrow;
	private EditText et_name, et_brandName, et_jyfw, et_zchm, et_fddbr, et_fzrxm, et_sfz, et_lxfs;
	private LinearLayout layout_photo, ll_edit, ll_name, ll_brandName, ll_jingyingfanwei, ll_zhucehaoma,
			ll_fadingdaibiaoren, ll_fuzerenxingming, ll_fuzerenshenfenzheng, ll_lianxifangshi, ll_zhucequyu,
			ll_jingyingweizhi;
	private RelativeLayout rl_yingyezhizhao;
	/**
	 * photoStr holds the local path of a newly picked image and is empty otherwise; submit and
	 * delete compare it with "", so it is kept non-null. district, lat, lon and address come from
	 * the old data, the map result or the region popup, and upUserInfo reads them only at send
	 * time.
	 */
	private String photoStr = "", district, regisDistrict, shcxaddress, merchantId, status, address, lat, lon, type = "",
			payFlg;
	/**
	 * Serves both as the image-picker request code and as the result code set when a submit with
	 * type "2" succeeds.
	 */
	private static final int REQUEST_CODE = 123;
	private SelectLocationPopupWoindow selectLocationPopupWoindow;
	/**
	 * Images from the old application. Deleting the photo clears this list, so the licence check
	 * then needs a newly picked file. In modify mode it is sent as imgUrlOld, even when null.
	 */
	private List<Map<String, Object>> imgUrlOld;
	/**
	 * A non-empty map puts the screen into modify mode: onCreate prefills the form, and upUserInfo
	 * calls setStoreAuthenModify with merchantId instead of setStoreAuthen.
	 */
	private Map<String, Object> oldData;
	public static final String SHOP_TYPE = "shop";

	/**
	 * Passed back to the picker as its initial selection, then replaced by whatever the picker
	 * returns.
	 */
	private ArrayList<String> mResults = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		initView();
		initListener();
		// Provinces are requested only when the local table is empty; the reply arrives as message
		// 4100 and is written on a background thread.
		DatabaseManager manager = DatabaseManager.getInstance(XSTApplication.getInstance().getApplicationContext());
		List<Map<String, Object>>
			areas_gen = manager.queryProvince();

		if (Utils.isNullOrEmpty(areas_gen)) {// 本地数据库没有省份数据时，从网络获取
			XSTSystemNetManager.getInstance().getChinaInfo(handler);
		}
		// Sent on every open with the stored user id. The only handler case that shows
		// tv_aixingang is 8243, and it does so only when the reply's data is a non-empty string.
		XSTStoreNetManager.getInstance().getStoreWprker(SafeSharePreferenceUtils.getString("userId", null),
				handler);
		// Decides where a successful submit leads: "2" returns a result, "shop" opens
		// SheQunShenheActivity, and any other value, null included, opens CheckingActivity.
		type = getIntent().getStringExtra("type");
		// The cast relies on the caller building the intent with newIntent, which puts a Map here,
		// or leaving the extra out, which gives null and create mode.
		oldData = (Map<String, Object>) getIntent().getSerializableExtra("data");
		if (!Utils.isNullOrEmpty(oldData)) {
			setIsEdit(true);
			status = (String) oldData.get("status");
			merchantId = (String) oldData.get("merchantId");
			lat = (String) oldData.get("lat");
			lon = (String) oldData.get("lng");
			address = (String) oldData.get("address");
			district = (String) oldData.get("district");
			shcxaddress = (String) oldData.get("address");
			regisDistrict = (String) oldData.get("districtDesc");
			payFlg = (String) oldData.get("payFlg");
			tv_dz.setText(address);
			et_sfz.setText((String) oldData.get("principalCard"));
			et_jyfw.setText((String) oldData.get("scopeBusiness"));
			et_fzrxm.setText((String) oldData.get("legalPerson"));
			et_fddbr.setText((String) oldData.get("principalName"));
			et_lxfs.setText((String) oldData.get("principalPhone"));
			et_zchm.setText((String) oldData.get("permitNo"));
			et_name.setText((String) oldData.get("name"));
			et_brandName.setText((String) oldData.get("brandName"));
			imgUrlOld = (List<Map<String, Object>>) oldData.get("imgUrl");
			// upUserInfo writes the same four store_* keys again with the values actually
			// submitted.
			SafeSharePreferenceUtils.saveString("store_mobile", (String) oldData.get("principalPhone"));
			SafeSharePreferenceUtils.saveString("store_address", address);
			SafeSharePreferenceUtils.saveString("store_lat", lat);
			SafeSharePreferenceUtils.saveString("store_lng", lon);
			// For status "30", tv_dz gets the stored address and tv_userlocation gets
			// districtDesc. For any other status, tv_dz gets district and tv_userlocation gets
			// address.
			if (status.equals("30")) {
				tv_dz.setText(shcxaddress);
				tv_userlocation.setText(regisDistrict);
			} else {
				tv_dz.setText(district);
				tv_userlocation.setText(address);
			}
			// Only the first old image is shown. The add area is hidden, and the delete button
			// made visible by setIsEdit is the way to replace it.
			img_photo.setVisibility(View.VISIBLE);

			if (!Utils.isNullOrEmpty(imgUrlOld)) {
				Utils.DisplayRoundImage((String) imgUrlOld.get(0).get("url"), R.drawable.default_img, 30, img_photo);
			}
			layout_photo.setVisibility(View.GONE);
			ll_edit.setVisibility(View.GONE);
			setIsEdit(true);
			btn_submit.setText("立即认证");
		}
	}

	/**
	 * Enables the button only when all ten texts are non-empty; a single empty one turns it grey
	 * and disabled. It runs after every change in a watched view and after each upload reply.
	 */
	private void editstate() {
		if (TextUtils.isEmpty(et_brandName.getText().toString()) || TextUtils.isEmpty(et_name.getText().toString()) || TextUtils.isEmpty(et_jyfw.getText().toString()) ||
				TextUtils.isEmpty(et_zchm.getText().toString()) || TextUtils.isEmpty(et_fddbr.getText().toString()) || TextUtils.isEmpty(et_fzrxm.getText().toString()) ||
				TextUtils.isEmpty(et_sfz.getText().toString()) || TextUtils.isEmpty(et_lxfs.getText().toString()) || TextUtils.isEmpty(tv_userlocation.getText().toString()) ||
				TextUtils.isEmpty(tv_dz.getText().toString())) {
			btn_submit.setEnabled(false);
			btn_submit.setBackgroundResource(R.drawable.bg_cccccc_rounded_75dp);
		} else {
			btn_submit.setEnabled(true);
			btn_submit.setBackgroundResource(R.drawable.bg_ff7500_rounded_75dp);
		}
	}

	/**
	 * A null data map starts the screen in create mode. A non-null map must be Serializable at
	 * runtime, or the cast fails.
	 */
	public static Intent newIntent(Context context, String type, Map<String, Object> data) {
		Intent intent = new Intent(context, StoreAuthenActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("data", (Serializable) data);
		return intent;
	}

	/**
	 * The layout is added into the base activity's container, so views are looked up only after
	 * addView.
	 */
	public void initView() {
		addView(View.inflate(this, R.layout.activity_shanghurenzheng, null));
		hiddenTitleBar4(false);
		hiddenCloseButton4(false);
		setTitle4("商户认证");

		et_name = (EditText) findViewById(R.id.editText_name);
		et_brandName = (EditText) findViewById(R.id.editText_brandName);
		et_jyfw = (EditText) findViewById(R.id.editText_jingyingfanwei);
		et_zchm = (EditText) findViewById(R.id.editText_zhucehaoma);
		et_fddbr = (EditText) findViewById(R.id.editText_faren);
		et_fzrxm = (EditText) findViewById(R.id.editText_fuzeren);
		et_sfz = (EditText) findViewById(R.id.editText_shenfenzheng);
		et_lxfs = (EditText) findViewById(R.id.editText_lianxifangshi);
		img_photo = (ImageView) findViewById(R.id.imageView_photo);

		layout_photo = (LinearLayout) findViewById(R.id.layout_photo);
		ll_edit = (LinearLayout) findViewById(R.id.ll_edit);
		tv_dz = (TextView) findViewById(R.id.textView_location);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		tv_userlocation = (TextView) findViewById(R.id.textView_userLocation);
		img_delete = (ImageView) findViewById(R.id.imageView_delete);
		tv_aixingang = (TextView) findViewById(R.id.tv_aixingang);

		// The region text and the district value both start from stored preferences. The pair is
		// replaced when the region popup returns a location in upUserInfo.
		tv_userlocation.setText(SafeSharePreferenceUtils.getString("residentName", ""));
		district = SafeSharePreferenceUtils.getString("resident", "");
		ll_brandName = (LinearLayout) findViewById(R.id.ll_brandName);
		ll_name = (LinearLayout) findViewById(R.id.ll_name);
		ll_jingyingfanwei = (LinearLayout) findViewById(R.id.ll_jingyingfanwei);
		ll_zhucehaoma = (LinearLayout) findViewById(R.id.ll_zhucehaoma);
		ll_fadingdaibiaoren = (LinearLayout) findViewById(R.id.ll_fadingdaibiaoren);
		ll_fuzerenxingming = (LinearLayout) findViewById(R.id.ll_fuzerenxingming);
		ll_fuzerenshenfenzheng = (LinearLayout) findViewById(R.id.ll_fuzerenshenfenzheng);
		ll_lianxifangshi = (LinearLayout) findViewById(R.id.ll_lianxifangshi);
		rl_yingyezhizhao = (RelativeLayout) findViewById(R.id.rl_yingyezhizhao);
		ll_zhucequyu = (LinearLayout) findViewById(R.id.ll_zhucequyu);
		ll_jingyingweizhi = (LinearLayout) findViewById(R.id.ll_jingyingweizhi);
		img_zhucequyu_arrow = (ImageView) findViewById(R.id.img_zhucequyu_arrow);
		img_jingyingweizhi_arrow = (ImageView) findViewById(R.id.img_jingyingweizhi_arrow);


	}

	/**
	 * initListener runs before onCreate's prefill, so the setText calls there already trigger
	 * editstate. The popup writing into tv_userlocation and the map result writing into tv_dz
	 * trigger it as well.
	 */
	public void initListener() {
		btn_submit.setOnClickListener(this);
		findViewById(R.id.imageView_add).setOnClickListener(this);
		findViewById(R.id.ll_zhucequyu).setOnClickListener(this);
		findViewById(R.id.ll_jingyingweizhi).setOnClickListener(this);
		findViewById(R.id.tv_tips).setOnClickListener(this);
		findViewById(R.id.tv_aixingang).setOnClickListener(this);
		img_delete.setOnClickListener(this);
		TextChange textchange = new TextChange();
		et_brandName.addTextChangedListener(textchange);
		et_name.addTextChangedListener(textchange);
		et_jyfw.addTextChangedListener(textchange);
		et_zchm.addTextChangedListener(textchange);
		et_fddbr.addTextChangedListener(textchange);
		et_fzrxm.addTextChangedListener(textchange);
		et_sfz.addTextChangedListener(textchange);
		et_lxfs.addTextChangedListener(textchange);
		tv_userlocation.addTextChangedListener(textchange);
		tv_dz.addTextChangedListener(textchange);

	}

	/**
	 * One shared watcher instance; only afterTextChanged acts, re-evaluating the whole form rather
	 * than the changed view.
	 */
	class TextChange implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			editstate();
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.imageView_base_right2:// 右侧按钮
			Utils.showTipsDialog(StoreAuthenActivity.this);
			break;
		case R.id.layout_base_back2:
			finish();
			break;
		case R.id.ll_jingyingweizhi:
			// Passes the current coordinates, which are null on a new form, and expects address,
			// latitude and longitude back under request code 3.
			Intent intent = new Intent(StoreAuthenActivity.this, MapActivity.class);
			intent.putExtra("latitude", lat);
			intent.putExtra("longitude", lon);
			startActivityForResult(intent, 3);
			break;
		case R.id.ll_zhucequyu:
			// A new popup is built on each click and writes the chosen region into
			// tv_userlocation. upUserInfo later asks the most recent popup for its location to
			// replace district.
			selectLocationPopupWoindow = new SelectLocationPopupWoindow(StoreAuthenActivity.this, tv_userlocation);
			selectLocationPopupWoindow.showAtLocation(tv_userlocation, Gravity.CENTER, 0, 0);
			break;
		case R.id.btn_submit:
			// Repeated taps within the utility's interval are ignored, so a second request cannot
			// start while the first is in flight.
			if (Utils.isFastDoubleClick()) {
				return;
			}

			// Six text fields and the image are checked here, in this order. The first empty one
			// shows its toast and stops the submit before any dialog opens.
			if (et_name.getText().toString().equals("")) {
				JGUtil.showToast("公司名称不能为空", this);
				return;
			}

			if (et_brandName.getText().toString().equals("")) {
				JGUtil.showToast("品牌名称不能为空", this);
				return;
			}

			if (et_lxfs.getText().toString().equals("")) {
				JGUtil.showToast("负责人联系方式不能为空", this);
				return;
			}
			if (et_jyfw.getText().toString().equals("")) {
				JGUtil.showToast("经营范围不能为空", this);
				return;
			}
			if (tv_userlocation.getText().toString().equals("")) {
				JGUtil.showToast("常驻地址不能为空", this);
				return;
			}
			if (tv_dz.getText().toString().equals("")) {
				JGUtil.showToast("商户地址不能为空", this);
				return;
			}
			// The image rule accepts a new path or old images. Example: in modify mode after
			// pressing delete, both are empty and the toast is shown.
			if (TextUtils.isEmpty(photoStr) && Utils.isNullOrEmpty(imgUrlOld)) {
				JGUtil.showToast("营业执照不能为空", this);
				return;
			}

			// The dialog is dismissed by the handler when the submit or upload reply arrives.
			DialogProgressHelper.getInstance(this).showProgressDialog(this);
			// With no new file, submit at once with no new images. Otherwise upload first; the
			// PHOTO_ONE reply then calls upUserInfo with the returned list.
			if (photoStr.equals("")) {
				upUserInfo(null);
			} else {
				upUserInfoPhoto(photoStr);
			}

			break;
		// Returns the image area to its add state. mResults is left as it was, so the picker still
		// receives the earlier path as its initial selection.
		case R.id.imageView_delete:
			layout_photo.setVisibility(View.VISIBLE);
			img_delete.setVisibility(View.GONE);
			img_photo.setVisibility(View.GONE);
			imgUrlOld = null;
			photoStr = "";
			break;
		case R.id.imageView_add:
			// Limits the picker to one image and offers the camera. The result comes back to
			// onActivityResult under REQUEST_CODE.
			Intent intent1 = new Intent(this, ImagesSelectorActivity.class);
			intent1.putExtra("selector_max_image_number", 1);
			intent1.putExtra("selector_show_camera", true);
			// The selecting images is stored in this arraylist
			intent1.putStringArrayListExtra("selector_initial_selected_list", mResults);
			startActivityForResult(intent1, REQUEST_CODE);
			break;
		case R.id.tv_tips:
			Intent intent2 = new Intent(this, WebActivity.class);
			intent2.putExtra("title", "商户入驻协议");
			intent2.putExtra("value", "/web/protocol/haven.html");
			startActivity(intent2);
			break;
		case R.id.tv_aixingang:
			startActivity(new Intent(this, AiXinGangActivity.class));
			break;

		}

	}

	/**
	 * Uploads the single file; the reply arrives as PHOTO_ONE, whose success branch passes the
	 * returned list to upUserInfo.
	 */
	public void upUserInfoPhoto(String photoStr) {
		DialogProgressHelper.getInstance(this).showProgressDialog(this);
		XSTUpFileNetManager.getInstance().upAPhoto(photoStr, handler);
	}

	/**
	 * img is null when no new file was picked and is the upload's data list otherwise. In create
	 * mode the image check forces a new file, because imgUrlOld is then null, so img comes from
	 * the upload there.
	 */
	public void upUserInfo(List<Map<String, Object>> img) {
		// The popup overrides district only if it was opened and returned a non-empty map;
		// otherwise the prefilled or preference value is sent.
		if (selectLocationPopupWoindow != null) {
			Map<String, Object> locations = selectLocationPopupWoindow.getLocation();
			if (!Utils.isNullOrEmpty(locations)) {
				district = (String) locations.get("resident");
			}
		}
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
		maps.put("name", et_name.getText().toString());// 店铺名字
		maps.put("brandName", et_brandName.getText().toString());
		// The same company-name text is sent under both name and enterpriseName.
		maps.put("enterpriseName", et_name.getText().toString());// 企业名字
		maps.put("scopeBusiness", et_jyfw.getText().toString());// 经营范围
		maps.put("legalPerson", et_fzrxm.getText().toString());// 负责人姓名
		maps.put("principalCard", et_sfz.getText().toString());// 身份证号
		maps.put("principalName", et_fddbr.getText().toString());// 法定代表人姓名
		maps.put("principalPhone", et_lxfs.getText().toString());
		maps.put("permitNo", et_zchm.getText().toString());// 注册号码

		maps.put("address", tv_dz.getText().toString());
		maps.put("district", district);// 所在区域
		if (TextUtils.isEmpty(lat)) {
			lat = "lat";
		}
		if (TextUtils.isEmpty(lon)) {
			lon = "lng";
		}
		maps.put("lat", lat);
		maps.put("lng", lon);
		maps.put("regisDistrict", tv_userlocation.getText().toString());//常驻地址

		// These preferences are written before the request goes out, so they hold the submitted
		// values even when the server rejects them.
		SafeSharePreferenceUtils.saveString("store_address", tv_dz.getText().toString());
		SafeSharePreferenceUtils.saveString("store_mobile", et_lxfs.getText().toString());
		SafeSharePreferenceUtils.saveString("store_lat", lat);
		SafeSharePreferenceUtils.saveString("store_lng", lon);

		// Modify always sends imgUrlOld, possibly null after a delete, and adds imgUrlNew only
		// when the upload returned images. Create sends everything under imgUrl.
		if (!Utils.isNullOrEmpty(oldData)) {
			maps.put("imgUrlOld", imgUrlOld);//修改前图片
			if (!Utils.isNullOrEmpty(img)) {
				maps.put("imgUrlNew", img);
			}
			maps.put("merchantId", merchantId);//商户ID
			XSTStoreNetManager.getInstance().setStoreAuthenModify(maps, handler);
		} else {
			maps.put("imgUrl", img);//认证图片
			XSTStoreNetManager.getInstance().setStoreAuthen(maps, handler);
		}

	}

	/**
	 * Created in a field initializer on the UI thread, so it runs on the main looper. Every
	 * network manager here posts its reply to it, with the response text in msg.obj.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each case treats obj as the raw JSON string and parses it with MyJSON before reading
			// code, data and message.
			String content = (String) msg.obj;
			switch (msg.what) {
			case 4100:// 省份数据
				Map<String, Object> allProvinceJsonMap = MyJSON.parseObject(content);

				if (!Utils.isNullOrEmpty(allProvinceJsonMap)) {
					String code = (String) allProvinceJsonMap.get("code");
					if (!TextUtils.isEmpty(code) && code.equals("200")) {
						// data is final so the worker thread can read it. Inserting off the main
						// thread keeps the UI responsive, and locking the manager singleton
						// serialises this insert with any other block that locks it.
						final Map<String, Object> data = (Map<String, Object>) allProvinceJsonMap.get("data");
						if (!Utils.isNullOrEmpty(data)) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									List<Map<String, Object>> provinces = (List<Map<String, Object>>) data.get("provinces");
									DatabaseManager
										manager =
										DatabaseManager.getInstance(XSTApplication.getInstance().getApplicationContext());
									synchronized (manager) {
										manager.insertAllDatas(provinces);
									}
								}
							}).start();
						}
					}
				}

				break;
			// Both codes share one path: close the dialog, then route on success or show the
			// server message.
			case 8197:// 提交认证
			case 8214:
				DialogProgressHelper.getInstance(StoreAuthenActivity.this).dismissProgressDialog();
				Map<String, Object> authenJsonMap = MyJSON.parseObject(String.valueOf(content));
				if (!Utils.isNullOrEmpty(authenJsonMap)) {
					String code = (String) authenJsonMap.get("code");
					if (!TextUtils.isEmpty(code) && code.equals("200")) {
						// setResult(REQUEST_CODE) hands control back to the caller for type "2".
						// Other types open a follow-up screen, and every success path finishes
						// this activity.
						if (!TextUtils.isEmpty(type) && type.equals("2")) {
							setResult(REQUEST_CODE);
							finish();
						} else {
							if (!TextUtils.isEmpty(type) && type.equals(SHOP_TYPE)) {
								Intent intent1 = new Intent(StoreAuthenActivity.this, SheQunShenheActivity.class);
								startActivity(intent1);
							} else {
								Intent intent1 = new Intent(StoreAuthenActivity.this, CheckingActivity.class);
								startActivity(intent1);
							}
							finish();
						}
					} else {
						ToastUtil.shortToast(StoreAuthenActivity.this, (String) authenJsonMap.get("message"));
					}
				}
				break;
			// The dialog is closed before the reply is checked. On success upUserInfo sends the
			// form without reopening it, because only onClick and upUserInfoPhoto show it.
			case XSTUpFileNetManager.PHOTO_ONE:// 上传图片
				DialogProgressHelper.getInstance(StoreAuthenActivity.this).dismissProgressDialog();
				Map<String, Object> editmap = MyJSON.parseObject(String.valueOf(content));
				if (!Utils.isNullOrEmpty(editmap)) {
					String code = (String) editmap.get("code");
					List<Map<String, Object>> list = (List<Map<String, Object>>) editmap.get("data");
					// If the reply does not parse to a non-empty map, or is not "200" with a
					// non-empty data list, nothing is submitted and the dialog is already dismissed.
					editstate();
					// Example: a reply with code "200" and one image entry submits at once; code
					// "200" with an empty data list shows the server message instead.
					if (!TextUtils.isEmpty(code) && code.equals("200") && !Utils.isNullOrEmpty(list)) {
						upUserInfo(list);
					} else {
						ToastUtil.shortToast(StoreAuthenActivity.this, (String) editmap.get("message"));
					}
				}

				break;
			case 8243:
				Map<String, Object> groupMap = MyJSON.parseObject(content);
				if (!Utils.isNullOrEmpty(groupMap) && !TextUtils.isEmpty((String) groupMap.get("data"))) {
					tv_aixingang.setVisibility(View.VISIBLE);
				}

				break;

			// On success it reopens the progress dialog and starts PayActivity with the returned
			// id and identifier, a fixed amount of "30000" and type "certificate", then finishes
			// this screen.
			case 8245:
				DialogProgressHelper.getInstance(StoreAuthenActivity.this).dismissProgressDialog();
				Map<String, Object> nJsonMap = MyJSON.parseObject(String.valueOf(content));
				if (!Utils.isNullOrEmpty(nJsonMap)) {
					String code = (String) nJsonMap.get("code");
					if (!TextUtils.isEmpty(code) && code.equals("200")) {
						DialogProgressHelper.getInstance(StoreAuthenActivity.this).showProgressDialog(StoreAuthenActivity.this);

						Map<String, Object> data = (Map<String, Object>) nJsonMap.get("data");

						String id = (String) data.get("id");
						String identifier = (String) data.get("identifier");

						Map<String, Object> maps = new HashMap<>();
						maps.put("id", id);
						maps.put("identifier", identifier);
						maps.put("amount", "30000");
						Intent intent = new Intent(StoreAuthenActivity.this, PayActivity.class);
						intent.putExtra("data", (Serializable) maps);
						intent.putExtra("type", "certificate");
						startActivityForResult(intent, 999);

						SafeSharePreferenceUtils.getString("merchantStatus", "00");
						finish();

					} else {
						ToastUtil.shortToast(StoreAuthenActivity.this, (String) nJsonMap.get("message"));
					}
				}
				break;
			}
		}
	};

	// 设置是否可编辑状态
	private void setIsEdit(boolean isEdit) {
		if (isEdit) {
			et_brandName.setFocusable(true);
			et_brandName.setFocusableInTouchMode(true);
			// Focus lands on the brand name field when editing starts.
			et_brandName.requestFocus();
			et_jyfw.setFocusable(true);
			et_jyfw.setFocusableInTouchMode(true);
			et_fddbr.setFocusable(true);
			et_fddbr.setFocusableInTouchMode(true);
			et_fzrxm.setFocusable(true);
			et_fzrxm.setFocusableInTouchMode(true);
			et_lxfs.setFocusable(true);
			et_lxfs.setFocusableInTouchMode(true);
			et_name.setFocusable(true);
			et_name.setFocusableInTouchMode(true);
			et_sfz.setFocusable(true);
			et_sfz.setFocusableInTouchMode(true);
			et_zchm.setFocusable(true);
			et_zchm.setFocusableInTouchMode(true);
			ll_jingyingweizhi.setClickable(true);
			ll_zhucequyu.setClickable(true);
			img_jingyingweizhi_arrow.setVisibility(View.VISIBLE);
			img_zhucequyu_arrow.setVisibility(View.VISIBLE);
			ll_edit.setVisibility(View.VISIBLE);
			img_delete.setVisibility(View.VISIBLE);
			ll_brandName.setBackgroundResource(R.drawable.bg_ffffff_round_10dp);
			ll_name.setBackgroundResource(R.drawable.bg_ffffff_round_10dp);
			ll_jingyingfanwei.setBackgroundResource(R.drawable.bg_ffffff_round_10dp);
			ll_zhucehaoma.setBackgroundResource(R.drawable.bg_ffffff_round_10dp);
			ll_fadingdaibiaoren.setBackgroundResource(R.drawable.bg_ffffff_round_10dp);
			ll_fuzerenxingming.setBackgroundResource(R.drawable.bg_ffffff_round_10dp);
			ll_fuzerenshenfenzheng.setBackgroundResource(R.drawable.bg_ffffff_round_10dp);
			ll_lianxifangshi.setBackgroundResource(R.drawable.bg_ffffff_round_10dp);
			ll_zhucequyu.setBackgroundResource(R.drawable.bg_ffffff_round_10dp);
			ll_jingyingweizhi.setBackgroundResource(R.drawable.bg_ffffff_round_10dp);
			rl_yingyezhizhao.setBackgroundResource(R.drawable.bg_ffffff_round_10dp);


		} else {
			et_brandName.setFocusable(false);
			et_brandName.setFocusableInTouchMode(false);
			et_jyfw.setFocusable(false);
			et_jyfw.setFocusableInTouchMode(false);
			et_fddbr.setFocusable(false);
			et_fddbr.setFocusableInTouchMode(false);
			et_fzrxm.setFocusable(false);
			et_fzrxm.setFocusableInTouchMode(false);
			et_lxfs.setFocusable(false);
			et_lxfs.setFocusableInTouchMode(false);
			et_name.setFocusable(false);
			et_name.setFocusableInTouchMode(false);
			et_sfz.setFocusable(false);
			et_sfz.setFocusableInTouchMode(false);
			et_zchm.setFocusable(false);
			et_zchm.setFocusableInTouchMode(false);
			img_delete.setVisibility(View.GONE);
			ll_jingyingweizhi.setClickable(false);
			ll_zhucequyu.setClickable(false);
			img_jingyingweizhi_arrow.setVisibility(View.INVISIBLE);
			img_zhucequyu_arrow.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng page timing, paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result intent leaves every field unchanged for both request codes, for example
		// when a picker is closed without a choice.
		if (data != null) {
			switch (requestCode) {
			case REQUEST_CODE:
				// The picker's list replaces mResults, so the next picker launch starts from this
				// choice. Only the first path is used, matching the limit of one image.
				mResults = data.getStringArrayListExtra("selector_results");
				if (!Utils.isNullOrEmpty(mResults)) {
					photoStr = mResults.get(0);
					if (!TextUtils.isEmpty(photoStr)) {
						img_photo.setVisibility(View.VISIBLE);
						img_delete.setVisibility(View.VISIBLE);
						Utils.DisplayRoundImage("file://" + photoStr, R.drawable.default_img, 30,
								img_photo);
						layout_photo.setVisibility(View.GONE);
					}
				}

				break;
			case 3:
				if (data != null) {
					address = data.getStringExtra("address");
					lat = data.getStringExtra("latitude");
					lon = data.getStringExtra("longitude");
					// If any of the three values is missing, all three fall back together to the
					// stored address, latitude and longitude, so they stay a matching set.
					if (TextUtils.isEmpty(address) || TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
						address = SafeSharePreferenceUtils.getString("address", "");
						lat = SafeSharePreferenceUtils.getString("latitude", "");
						lon = SafeSharePreferenceUtils.getString("longitude", "");
					}
					tv_dz.setText(address);
				}
				break;
			}
		}
	}

}
