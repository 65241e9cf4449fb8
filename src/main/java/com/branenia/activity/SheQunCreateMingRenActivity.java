/*
 * Collects the details for creating a personal or association community and passes them on to
 * SheTuanShiMingJiaVActivity. The "type" extra chooses which fields are shown and required. When
 * merchantData is supplied, the form is prefilled from it. The avatar goes from the camera or the
 * gallery, through CropImageActivity, to an upload, and the handler then stores the returned URL
 * in photoUrl, which the next button requires. Every text change runs Editstate, which enables the
 * next button only when that variant's required fields are non-empty. The map screen supplies lat,
 * lon and address, and these are forwarded along with the form values.
 */
package com.branenia.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fastjson.MyJSON;
import com.imageselector.ImagesSelectorActivity;
import com.imageselector.utilities.FileUtils;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTUpFileNetManager;
import com.branenia.personImageView.CropImageActivity;
import com.branenia.utils.ActionSheetDialog;
import com.branenia.utils.AppManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.CircleImageView;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.SelectLocationPopupWoindow;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 创建名人或者社联
 */
public class SheQunCreateMingRenActivity extends BaseActivity {
	/**
	 * TYPE is the extra key whose value picks the variant. PERSON_TYPE shows the duty field, and
	 * ASSN_TYPE shows operator name, phone and map location instead.
	 */
	public static final String TYPE = "type";
	public static final String PERSON_TYPE = "person";
	public static final String ASSN_TYPE = "assn";
	private LinearLayout ll_xieyi;
	private CircleImageView image_head;
	private EditText et_shequnname, et_dutysingn, et_phone, et_yunyingname;
	private TextView tv_city, tv_location;
	private Button btn_next;
	private CheckBox checkbox_xiexi;
	/**
	 * photoUrl is the avatar's server URL. It is set by the prefill or by saveInfoPhoto and is
	 * never set from a local path.
	 */
	private String mType, photoUrl;
	/**
	 * The camera app writes the full-size photo to this file, and the CAMERA_REQUEST_CODE result
	 * reads it back.
	 */
	private File mTempImageFile;
	private View view_phone, view_city, view_dutysingn, view_yunyingname, view_location;
	/**
	 * Mirrors the agreement checkbox. The next button's click handler refuses to continue while
	 * this is false.
	 */
	private boolean isRead;
	/**
	 * This stays null until the city field is tapped, so a prefilled city alone leaves resident as
	 * "".
	 */
	private SelectLocationPopupWoindow selectLocationPopupWoindow;
	private Map<String, Object> merchantData;
	/**
	 * lat and lon come from the association prefill or from the map result. They seed MapActivity
	 * and are forwarded on submit.
	 */
	private String lat,lon,address;
	private String path;
	private  final int CAMERA_REQUEST_CODE = 0x694;
	private  final int REQUEST_CODE = 0x123;
	
	/**
	 * merchantData is cast to Serializable, so the map passed in must be a Serializable
	 * implementation such as HashMap, or the cast throws.
	 */
	public static Intent newIntent(Context context, String type, Map<String, Object> merchantData) {
		Intent intent = new Intent(context, SheQunCreateMingRenActivity.class);
		intent.putExtra(TYPE, type);
		intent.putExtra("merchantData", (Serializable) merchantData);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView has to run first, because the prefill below writes into the views it looks up.
		// Each setText also fires TextChange, which by then already sees mType.
		initView();
		mType = getIntent().getStringExtra(TYPE);
		merchantData = (Map<String, Object>) getIntent().getSerializableExtra("merchantData");
		//设置回显数据
		if (!Utils.isNullOrEmpty(merchantData)) {
			if (PERSON_TYPE.equals(mType)){ //设置个人认证资料
				Map<String, Object> person = (Map)merchantData.get("mtpersonalCommAuthApply");
				if (!Utils.isNullOrEmpty(person)) {
					photoUrl = (String) person.get("assIcon");
					Utils.DisplayImage2(photoUrl, image_head);
					et_shequnname.setText((String) person.get("assName"));
					et_dutysingn.setText((String) person.get("brandPositionName"));
					tv_city.setText((String)person.get("districtDesc"));
					// This refreshes the button once after all the prefilled values are in place.
					Editstate();
				}
				
			}else if (ASSN_TYPE.equals(mType)){  //设置社联认证资料
				Map<String, Object> corper = (Map)merchantData.get("mtcorporationCommunityApply");
				if (!Utils.isNullOrEmpty(corper)) {
					photoUrl = (String) corper.get("assIcon");
					Utils.DisplayImage2(photoUrl, image_head);
					et_shequnname.setText((String) corper.get("assName"));
					tv_city.setText((String)corper.get("districtDesc"));
					tv_location.setText((String)corper.get("address"));
					et_yunyingname.setText((String) corper.get("operatorName"));
					et_phone.setText((String) corper.get("assTelephone"));
					lon = (String) corper.get("assLng");
					lat = (String) corper.get("assLat");
					Editstate();
				}
			}
		}

		// Fields the variant does not use are hidden here. A missing or unknown type leaves every
		// field visible and no title set, and Editstate never enables the button.
		if (PERSON_TYPE.equals(mType)) {
			et_phone.setVisibility(View.GONE);
			view_phone.setVisibility(View.GONE);
			et_yunyingname.setVisibility(View.GONE);
			view_yunyingname.setVisibility(View.GONE);
			tv_location.setVisibility(View.GONE);
			view_location.setVisibility(View.GONE);
			setTitle("创建名人社群");
		} else if (ASSN_TYPE.equals(mType)) {
			et_dutysingn.setVisibility(View.GONE);
			view_dutysingn.setVisibility(View.GONE);
			setTitle("创建社团社群");
		}
	}

	private void initView() {
		AppManager.getInstance().addActivity(this);
		addView(View.inflate(this, R.layout.activity_she_qun_create_ming_ren, null));
		hiddenCloseButton(false);
		image_head = (CircleImageView) findViewById(R.id.image_head);
		image_head.setOnClickListener(this);
		et_shequnname = (EditText) findViewById(R.id.et_shequnname);
		et_dutysingn = (EditText) findViewById(R.id.et_dutysingn);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_city.setOnClickListener(this);
		tv_location = (TextView) findViewById(R.id.tv_location);
		tv_location.setOnClickListener(this);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		checkbox_xiexi = (CheckBox) findViewById(R.id.checkbox_xiexi);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_yunyingname = (EditText) findViewById(R.id.et_yunyingname);
		view_dutysingn = findViewById(R.id.view_dutysingn);
		view_location = findViewById(R.id.view_location);
		view_yunyingname = findViewById(R.id.view_yunyingname);
		view_phone = findViewById(R.id.view_phone);
		ll_xieyi = (LinearLayout) findViewById(R.id.ll_xieyi);
		ll_xieyi.setOnClickListener(this);
		TextChange textchange = new TextChange();
		et_shequnname.addTextChangedListener(textchange);
		et_dutysingn.addTextChangedListener(textchange);
		tv_city.addTextChangedListener(textchange);
		et_yunyingname.addTextChangedListener(textchange);
		et_phone.addTextChangedListener(textchange);
		tv_location.addTextChangedListener(textchange);
		checkbox_xiexi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isRead = true;
				} else {
					isRead = false;
				}
			}
		});
	}

	/**
	 * One watcher instance is shared by all six text views, and only afterTextChanged does any
	 * work.
	 */
	class TextChange implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			Editstate();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}

	/**
	 * The button turns enabled with the orange background only when every required field has at
	 * least one character. Person requires name, duty and city. Association requires name, city,
	 * location, operator and phone. Whitespace counts here, so a name of "  " enables the button
	 * but later fails the trimmed length check. Avatar and agreement are not checked here.
	 */
	private void Editstate() {
		if (PERSON_TYPE.equals(mType)) {
			if (et_shequnname.getText().toString().length() > 0 && et_dutysingn.getText().toString().length() > 0 && tv_city.getText().length() > 0) {
				btn_next.setEnabled(true);
				btn_next.setBackgroundResource(R.drawable.bg_ff7500_rounded_75dp);
			} else {
				btn_next.setEnabled(false);
				btn_next.setBackgroundResource(R.drawable.bg_cccccc_rounded_75dp);
			}
		} else if (ASSN_TYPE.equals(mType)) {
			if (et_shequnname.getText().toString().length() > 0 && tv_city.getText().length() > 0 && tv_location.getText().length() > 0
					&& et_yunyingname.getText().toString().length() > 0 && et_phone.getText().toString().length() > 0) {
				btn_next.setEnabled(true);
				btn_next.setBackgroundResource(R.drawable.bg_ff7500_rounded_75dp);
			} else {
				btn_next.setEnabled(false);
				btn_next.setBackgroundResource(R.drawable.bg_cccccc_rounded_75dp);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_next:
			// An avatar counts as present only once a server URL exists. Only photoUrl is passed
			// on, and it is set only after the upload reply arrives.
			if (TextUtils.isEmpty(photoUrl)) {
				ToastUtil.shortToast(this, "请上传头像");
				return;
			}
			// The agreement is checked after the avatar, so a user missing both sees only the
			// avatar message.
			if (!isRead) {
				ToastUtil.shortToast(this, "请同意并阅读社群服务协议");
				return;
			}
			if (PERSON_TYPE.equals(mType)) {
				String name = et_shequnname.getText().toString().trim();
				String photo = photoUrl;
				String dutysign = et_dutysingn.getText().toString().trim();
				String resident = "";
				String city ="";
				// resident is taken from the popup's map only if the popup was opened and returned
				// a non-empty location. Otherwise it stays "".
				if (selectLocationPopupWoindow != null) {
					Map<String, Object> maps = selectLocationPopupWoindow.getLocation();
					if (!Utils.isNullOrEmpty(maps)) {
						resident = (String) maps.get("resident");
					}
				}
				city = tv_city.getText().toString().trim();
				// The trimmed length counts characters of any kind: "ab" (2) and a 16-character
				// name are rejected, while 3 to 15 pass.
				if (name.length() < 3 || name.length() > 15) {
					ToastUtil.shortToast(this, "社群昵称3~15个汉字");
					return;
				}
                               
				// The null arguments fill the slots that only the association variant uses:
				// operator, phone, location, lat and lon.
				startActivity(SheTuanShiMingJiaVActivity.newIntent(this, PERSON_TYPE, name, photo, dutysign, resident, null, null, city, null, null, null, merchantData));

			} else if (ASSN_TYPE.equals(mType)) {
				String name = et_shequnname.getText().toString().trim();
				String photo = photoUrl;
				String phone = "";
				String yunyingname = et_yunyingname.getText().toString().trim();
				String resident = "";
				if (selectLocationPopupWoindow != null) {
					Map<String, Object> maps = selectLocationPopupWoindow.getLocation();
					if (!Utils.isNullOrEmpty(maps)) {
						resident = (String) maps.get("resident");
					}
				}
				phone = et_phone.getText().toString().trim();
				if (name.length() < 3 || name.length() > 15) {
					ToastUtil.shortToast(this, "社群昵称3~15个汉字");
					return;
				}

				// Here the duty slot is null, and the map address, lat and lon fill the
				// association-only slots.
				startActivity(SheTuanShiMingJiaVActivity.newIntent(this, ASSN_TYPE, name, photo, null, resident, yunyingname, phone, tv_city.getText().toString().trim(),
						tv_location.getText().toString().trim(), lat, lon,merchantData));
			}
			break;
		case R.id.ll_xieyi:
			 startActivity(new Intent(this, WebActivity.class).putExtra("value", "/web/protocol/enter.html").putExtra("title", "社群服务协议"));
			break;
		case R.id.image_head:
			 showHeadIconDialog();
			break;
		case R.id.tv_city:
			// A new popup is built on every tap, replacing the one that getLocation reads on
			// submit.
			selectLocationPopupWoindow = new SelectLocationPopupWoindow(this, tv_city);
			selectLocationPopupWoindow.showAtLocation(tv_city, Gravity.CENTER, 0, 0);

			break;
		case R.id.tv_location:

			// The map opens at the current lat/lon, which are null when nothing has been prefilled
			// or picked yet. Request code 3 is handled first in onActivityResult.
			Intent intent =new Intent(this,MapActivity.class);
			intent.putExtra("latitude",lat);
			intent.putExtra("longitude",lon);
			startActivityForResult(intent,3);
			break;
		}
	}

	/**
	 * Any message dismisses the progress dialog. Only PHOTO_ONE replies are parsed, and their
	 * "data" list goes to saveInfoPhoto.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String json = String.valueOf(msg.obj);
			DialogProgressHelper.getInstance(SheQunCreateMingRenActivity.this).dismissProgressDialog();
			switch (msg.what) {
			case XSTUpFileNetManager.PHOTO_ONE:
				if (TextUtils.isEmpty(json))
					return;
				Map<String, Object> maps = MyJSON.parseObject(json);
				if (Utils.isNullOrEmpty(maps))
					return;
				List<Map<String, Object>> data = (List<Map<String, Object>>) maps.get("data");
				saveInfoPhoto(data);

				break;
			}
		}
	};

	@SuppressWarnings("unchecked")
	public void saveInfoPhoto(List<Map<String, Object>> data) {
		if (Utils.isNullOrEmpty(data))
			return;
		photoUrl = data.get(0).get("url").toString();
	}

	public void showHeadIconDialog() {
		// The sheet offers two sources. The camera writes into a fresh temp file, and the gallery
		// picker allows one image and hides its camera button.
		new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true).setTitle("选择照片路径").addSheetItem("打开照相机", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {

					@Override
					public void onClick(int which) {
						Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// resolveActivity returns null when no app can handle image capture, and
						// then only a toast is shown.
						if (cameraIntent.resolveActivity(getPackageManager()) != null) {
							try {
								mTempImageFile = FileUtils.createTmpFile(SheQunCreateMingRenActivity.this);
							} catch (IOException ex) {
								mTempImageFile = null;
							}
							// The capture starts only if the temp file was actually created. An
							// IOException or a missing file gives the temp-file toast instead.
							if (mTempImageFile != null && mTempImageFile.exists()) {
								cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempImageFile));
								startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
							} else {
								Toast.makeText(SheQunCreateMingRenActivity.this, R.string.camera_temp_file_error, Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(SheQunCreateMingRenActivity.this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
						}
					}
				}).addSheetItem("打开手机相册", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// 打开相册
						Intent intent = new Intent(SheQunCreateMingRenActivity.this, ImagesSelectorActivity.class);
						intent.putExtra("selector_max_image_number", 1);
						intent.putExtra("selector_show_camera", false);
						startActivityForResult(intent, REQUEST_CODE);
					}
				}).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This reads the same key as TYPE. An intent whose type is "back" closes the screen on
		// every resume.
		String type = getIntent().getStringExtra("type");
		if ("back".equals(type)) {
			finish();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Map result: the returned values are used when present. If any of the three is empty, all
		// three are replaced with the stored preference values. This runs whatever the resultCode,
		// so backing out of the map also applies the stored fallback.
		if (requestCode==3){
			if (!Utils.isNullOrEmpty(data)){
				address=data.getStringExtra("address");
				lat=data.getStringExtra("latitude");
				lon=data.getStringExtra("longitude");
			}

			if (TextUtils.isEmpty(address)||TextUtils.isEmpty(lat)||TextUtils.isEmpty(lon)){
				address= SafeSharePreferenceUtils.getString("address","");
				lat=SafeSharePreferenceUtils.getString("latitude","");
				lon=SafeSharePreferenceUtils.getString("longitude","");
			}

			tv_location.setText(address);
		}

		// The early return happens only for a non-OK result that carries data. A cancel with null
		// data still reaches the switch, where each case rechecks resultCode or data itself.
		if (resultCode != RESULT_OK && data != null) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE: {
			// 读相册结果
			if (data != null && resultCode == RESULT_OK) {
				List<String> images = data.getStringArrayListExtra("selector_results");
				if (!Utils.isNullOrEmpty(images)) {
					// Only the first selected path is cropped, matching the one-image limit set
					// when the picker was opened.
					String fileName = images.get(0);
					if (!TextUtils.isEmpty(fileName)) {
						Intent intent = new Intent(this, CropImageActivity.class);
						intent.putExtra("path", fileName);
						startActivityForResult(intent, REQUEST_BACK);
					}
				}
			}
		}
			break;

		case CAMERA_REQUEST_CODE: {
			// 相机返回结果
			if (resultCode == RESULT_OK && mTempImageFile != null) {
				// The broadcast asks the media scanner to index the new photo so it shows up in
				// gallery apps.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mTempImageFile)));
				String fileName = mTempImageFile.getAbsolutePath();
				if (!TextUtils.isEmpty(fileName)) {
					Intent intent = new Intent(this, CropImageActivity.class);
					intent.putExtra("path", fileName);
					startActivityForResult(intent, REQUEST_BACK);
				}
			}
		}
			break;
		case REQUEST_BACK:
			// 裁剪结果
			if (data != null) {
				// The cropped file is shown at once from its local path while the upload runs. The
				// handler later replaces photoUrl with the server URL.
				path = data.getStringExtra("path");
				if (!TextUtils.isEmpty(path)) {
					Utils.DisplayFileImage(path, image_head);
					// The avatar check passes only after the upload reply sets photoUrl.
					XSTUpFileNetManager.getInstance().upAPhoto(path, handler);
					Editstate();
				}
			}

			break;
		default:
			break;
		}
	}
}
