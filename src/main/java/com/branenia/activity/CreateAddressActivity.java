/*
 * Screen for creating a new delivery address or editing an existing one, chosen by whether an
 * "addressId" extra is non-empty. onCreate inflates the form, reads the user id, starts a
 * region-data download when the local province table is empty, and then either fills the form from
 * a serialized address or sets the default checkbox from the "setChecked" extra. Tapping save runs
 * the validation, takes region codes from the picker if one was opened, and posts the form. One
 * handler receives both the region-data reply and the save reply.
 */
package com.branenia.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.fastjson.MyJSON;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.XSTApplication;
import com.branenia.base.BaseActivity;
import com.branenia.bean.DeliveryAddressBean;
import com.branenia.db.DatabaseManager;
import com.branenia.net.XSTMallModuleNetManager;
import com.branenia.net.XSTSystemNetManager;
import com.branenia.utils.FilterUtil;
import com.branenia.utils.Logger;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.SelectAddressCodePopup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateAddressActivity extends BaseActivity {
	private static final String TAG = CreateAddressActivity.class.getSimpleName();

	@BindView(R.id.textView_title)
	TextView textViewTitle;
	@BindView(R.id.layout_right_textView)
	LinearLayout layout_right_textView;
	@BindView(R.id.textView_base_btn1)
	TextView textViewBaseBtn1;
	@BindView(R.id.textView_base_btn2)
	TextView textViewBaseBtn2;
	@BindView(R.id.editText_name)
	EditText editTextName;
	@BindView(R.id.editText_phone)
	EditText editTextPhone;
	@BindView(R.id.tv_address)
	TextView tv_address;
	@BindView(R.id.editText_intimate_address)
	EditText editTextIntimateAddress;
	@BindView(R.id.address_default_ck)
	CheckBox addressDefaultCk;

	private String uid;
	/**
	 * After onCreate this holds the "addressId" extra, which is null when the caller passed none;
	 * TextUtils.isEmpty treats null and empty alike.
	 */
	private String addressId = "";//新建收货地址id为空

	/**
	 * These region codes are sent with the save unless an edited address or the region picker
	 * replaces them.
	 */
	private String provinceCode = "11";
	private String cityCode = "1101";
	private String districtCode = "110101";

	/**
	 * Recomputed from the checkbox before every save, so this starting value is never sent.
	 */
	private String shippingType = "20";
	private String useStatus = "10";

	/**
	 * Created only when the region row is tapped; while it is null at save time, the codes from
	 * the edited address or the defaults above are kept.
	 */
	private SelectAddressCodePopup addressCodePopup;
	private DeliveryAddressBean.DataBean dataBeans;
	/**
	 * Read only for a new address, where it decides whether the default checkbox starts ticked.
	 */
	private boolean setChecked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView runs first because it inflates the layout that holds the checkbox and text
		// fields used below.
		initView();
		uid = SafeSharePreferenceUtils.getString("userId","");
		Logger.o(TAG,"uid=="+uid);
		//先本地查询省市区数据，没有的话去接口请求
		List list = DatabaseManager.getInstance(XSTApplication.getInstance().getApplicationContext()).queryProvince();
		// The download is not awaited; its reply reaches handler as message 4100 and is only
		// written to the database.
		if (Utils.isNullOrEmpty(list)){
			XSTSystemNetManager.getInstance().getChinaInfo(handler);
		}
		if (getIntent() != null){
			addressId = getIntent().getStringExtra("addressId");
			setChecked = getIntent().getBooleanExtra("setChecked",false);
			// Edit mode requires a "dataBeans" extra, because setEditAddressInfo reads it
			// directly.
			if (!TextUtils.isEmpty(addressId)){//根据addressId是不是空值来区分是new收货地址还是edit收货地址
				dataBeans = (DeliveryAddressBean.DataBean) getIntent().getSerializableExtra("dataBeans");
				Logger.o("dataBeans",JSON.toJSONString(dataBeans));
				setEditAddressInfo();//edit收货地址，修改收货地址信息
			}else {//new收货地址
				if (setChecked){
					addressDefaultCk.setChecked(true);
				}else {
					addressDefaultCk.setChecked(false);
				}
			}
		}
		//设置地址editText限制输入文字长度，过滤表情
		editTextName.setFilters(new InputFilter[]{FilterUtil.getInputFilter(this, "不支持输入表情", "[A-Za-z0-9_\\-\\u4e00-\\u9fa5\\p{P}]+"), new InputFilter.LengthFilter(10)});
		// Same emoji filter as the name field, but the detail address allows up to 50 characters
		// against the name's 10.
		editTextIntimateAddress.setFilters(new InputFilter[]{FilterUtil.getInputFilter(this, "不支持输入表情", "[A-Za-z0-9_\\-\\u4e00-\\u9fa5\\p{P}]+"), new InputFilter.LengthFilter(50)});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void initView() {
		addView(View.inflate(this, R.layout.activity_create_address, null));
		// The title reads 新建地址 (new address) in edit mode too, since nothing here changes it
		// afterwards.
		textViewTitle.setText("新建地址");

		// The right-hand action area shows only the second button, labelled 保存 (save), whose click
		// runs checkDeliveryAddressInfo.
		layout_right_textView.setVisibility(View.VISIBLE);
		textViewBaseBtn1.setVisibility(View.GONE);
		textViewBaseBtn2.setText("保存");
	}
	//设置编辑收货地址信息
	private void setEditAddressInfo(){
		editTextName.setText(dataBeans.getName());
		editTextPhone.setText(dataBeans.getMobile());
		tv_address.setText(dataBeans.getProvinceName()+dataBeans.getCityName()+dataBeans.getDistrictName());
		editTextIntimateAddress.setText(dataBeans.getAddresse());
		// The edited address's codes overwrite the defaults, so saving without reopening the
		// picker keeps the stored region.
		provinceCode = dataBeans.getProvince();
		cityCode = dataBeans.getCity();
		districtCode = dataBeans.getDistrict();
		//收货地址状态:10,默认;20,一般
		if (dataBeans.getShippingType().equals("10")){
			addressDefaultCk.setChecked(true);
		}else {
			addressDefaultCk.setChecked(false);
		}
	}

	@OnClick({R.id.image_base_back, R.id.layout_choose_address, R.id.textView_base_btn2})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.image_base_back:
				finish();
				break;
			case R.id.layout_choose_address://选择地址
				// Each tap builds a new picker that replaces any earlier one; it is given
				// tv_address, and save later reads its chosen location.
				addressCodePopup = new SelectAddressCodePopup(CreateAddressActivity.this, tv_address);
				addressCodePopup.showAtLocation(tv_address, Gravity.CENTER, 0, 0);
				break;
			case R.id.textView_base_btn2:
				checkDeliveryAddressInfo();
				break;
		}
	}

	/**
	 * Checks the fields in a fixed order and stops at the first failure with a toast: name, phone
	 * present, phone format via Utils.isMobile, region text, then detail address. Only when all
	 * pass are the region codes and shippingType settled and the request sent.
	 */
	private void checkDeliveryAddressInfo() {
		if (TextUtils.isEmpty(editTextName.getText().toString())) {
			ToastUtil.shortToast(this, "请输入姓名");
			return;
		}
		if (TextUtils.isEmpty(editTextPhone.getText().toString())) {
			ToastUtil.shortToast(this, "请输入电话");
			return;
		}
		if (!Utils.isMobile(editTextPhone.getText().toString())){
			ToastUtil.shortToast(this, "电话号码输入有误");
			return;
		}
		if (TextUtils.isEmpty(tv_address.getText().toString())) {
			ToastUtil.shortToast(this, "请选择地区");
			return;
		}
		if (TextUtils.isEmpty(editTextIntimateAddress.getText().toString())) {
			ToastUtil.shortToast(this, "请输入详细地址");
			return;
		}
		// The picker's "resident" value is split on '-' into province, city and district codes;
		// for example "a-b-c" gives provinceCode a, cityCode b and districtCode c. A value without
		// '-' leaves the earlier codes in place.
		if (addressCodePopup!=null){
			Map<String,Object> location = addressCodePopup.getLocation();
			if (!Utils.isNullOrEmpty(location)){
				String resident = (String) location.get("resident");
				if (resident.contains("-")){
					String[] split = resident.split("-");
					for (int i = 0; i < split.length; i++) {
						provinceCode = split[0];
						cityCode = split[1];
						districtCode = split[2];
						Logger.o(TAG,"provinceCode="+provinceCode+" cityCode="+cityCode+" districtCode="+districtCode);
					}
				}
			}
		}
		//设为默认
		if (addressDefaultCk.isChecked()){
			// Checked sends 10 (default), unchecked sends 20 (ordinary), the same values
			// setEditAddressInfo reads back when editing.
			shippingType = "10";
		}else {
			shippingType = "20";
		}

		deliveryAddressAddOrChange();
	}

	/**
	 * 新建或修改收货地址
	 */
	private void deliveryAddressAddOrChange() {
		// handler dismisses this dialog when any reply arrives.
		DialogProgressHelper.getInstance(this).showProgressDialog(this);
		Map<String, Object> map = new HashMap<>();
		map.put("uid", uid);
		// addressId carries the address being edited; for a new address it is empty or null.
		map.put("id", addressId);
		map.put("name", editTextName.getText().toString());
		map.put("mobile", editTextPhone.getText().toString());
		map.put("addresse", editTextIntimateAddress.getText().toString());
		map.put("province", provinceCode);
		map.put("city", cityCode);
		map.put("district", districtCode);
		map.put("shippingType", shippingType);//收货地址状态:10,默认;20,一般
		map.put("status", useStatus);
		Logger.o("deliveryAddressAddOrChange", JSON.toJSONString(map));
		// The reply reaches handler with what set to DELIVERY_ADDRESS_ADD_OR_CHANGE.
		XSTMallModuleNetManager.getInstance().deliveryAddressAddOrChange(map, handler);

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// This runs before msg.what is checked, so every reply, the region-data one included,
			// closes whatever progress dialog is showing.
			DialogProgressHelper.getInstance(CreateAddressActivity.this).dismissProgressDialog();
			Logger.o("result", "obj==" + msg.obj);
			switch (msg.what) {
				case 4100://省市区数据
					Map<String, Object> map = MyJSON.parseObject(String.valueOf(msg.obj));
					if (!Utils.isNullOrEmpty(map)) {
						String code = (String) map.get("code");
						if (!TextUtils.isEmpty(code) && code.equals("200")) {
							final Map data = (Map) map.get("data");
							if (!Utils.isNullOrEmpty(data)){
								// The province rows are inserted on a background thread so the
								// main thread stays free. Locking the shared DatabaseManager
								// instance serialises these inserts with any other code that locks
								// the same object.
								Thread thread = new Thread(new Runnable() {
									@Override
									public void run() {
										final List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("provinces");
										DatabaseManager manager = DatabaseManager.getInstance(XSTApplication.getInstance().getApplicationContext());
										synchronized (manager) {
											manager.insertAllDatas(list);

										}
									}
								});
								thread.start();
							}
						}
					}
					break;
				case XSTMallModuleNetManager.DELIVERY_ADDRESS_ADD_OR_CHANGE://新建或修改收货地址结果
					Map<String, Object> mapAddress = MyJSON.parseObject(String.valueOf(msg.obj));
					Logger.o(TAG,"mapAddress=="+ JSON.toJSONString(mapAddress));
					if (!Utils.isNullOrEmpty(mapAddress)){
						String code = (String) mapAddress.get("code");
						// Only code "200" counts as success and closes the screen; any other code
						// shows the server's message and leaves the form open. A reply that does
						// not parse into a non-empty map shows nothing.
						if (!TextUtils.isEmpty(code) && code.equals("200")) {
                            String message = (String)mapAddress.get("message");
							ToastUtil.shortToast(CreateAddressActivity.this, message);
							finish();
                        }else{
							String message = (String)mapAddress.get("message");
							ToastUtil.shortToast(CreateAddressActivity.this, message);
						}
					}
					break;
			}
		}
	};
}
