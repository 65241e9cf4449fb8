/*
 * Form for adding or editing one device contact, with a name, a phone number and an optional
 * avatar. A non-empty "data" map in the Intent pre-fills the fields and makes submit send
 * operation "upd" with that map's id; otherwise it sends "add". Tapping the icon opens an image
 * selector capped at one image, and the chosen path is previewed and kept in localStr. On finish
 * the fields are validated and any picked image is uploaded before submit sends a one-element list
 * to setDevicesContacts. A "200" reply sets RESULT_OK and finishes, which makes the list screen
 * reload.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.fastjson.MyJSON;
import com.imageselector.ImagesSelectorActivity;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTDevicesNetManager;
import com.branenia.net.XSTUpFileNetManager;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 通讯录管理，添加和编辑通讯录人员
 * 
 */
public class DeviceContactsManagerActivity extends BaseActivity {
	private EditText  et_name, et_phone;
	private ImageView img_icon;
	/**
	 * Holds the icon value submit sends: the original icon when editing, the uploaded url, or
	 * null.
	 */
	private String photoStr;// 头像
	
	private String deviceCode;// 设备ID
	private String modelId;// 模块ID
	
	private Map<String, Object> contactsMap;
	/**
	 * Set only by the image selector result; while non-empty, finishing uploads it before saving.
	 */
	private String localStr;// 本地图片
	private String name;// 联系人名称
	private String phone;// 联系人电话号码
	
	 /**
	  * Request code for the image selector, matched in onActivityResult.
	  */
	 private final int REQUEST_TOUXIANG = 1;// 头像

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		deviceCode =  getIntent().getStringExtra("deviceCode");
		modelId = getIntent().getStringExtra("modelId");
		// The mode depends on Utils.isNullOrEmpty for this map, and a non-empty map selects edit.
		contactsMap = (Map<String, Object>) getIntent().getSerializableExtra("data");
		if (!Utils.isNullOrEmpty(contactsMap)) {
			this.setTitle("编辑通讯录");
			name = (String) contactsMap.get("name");
			phone = (String) contactsMap.get("phone");
			photoStr = (String) contactsMap.get("icon");
			et_name.setText(name);
			et_phone.setText(phone);
			Utils.DisplayImage(photoStr, img_icon);
		} else {
			this.setTitle("添加通讯录");
		}
	}

	private void initView() {
		addView(View.inflate(this, R.layout.activity_watch_contacts_manager, null));
		hiddenCloseButton(false);
		img_icon = (ImageView) findViewById(R.id.img_icon);// 头像
		et_name = (EditText) findViewById(R.id.et_name);// 名称
		et_phone = (EditText) findViewById(R.id.et_phone);// 电话
		findViewById(R.id.bt_finish).setOnClickListener(this);
		img_icon.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_finish:// 确定
			name = et_name.getText().toString();
			phone = et_phone.getText().toString();
			// TextUtils.isEmpty checks only length, so a name of spaces passes.
			if (TextUtils.isEmpty(name)) {
				ToastUtil.shortToast(DeviceContactsManagerActivity.this, "姓名不能为空");
				return;
			}
			// Utils.isMobile decides validity, and on failure nothing is sent.
			if (!Utils.isMobile(phone)) {
				ToastUtil.shortToast(DeviceContactsManagerActivity.this, "电话号码格式不能为空");
				return;
			}
			// A newly picked image is uploaded first, and the PHOTO_ONE reply calls submit with its
			// url. Otherwise submit keeps photoStr: the original icon when editing, or null when
			// adding.
			if (!TextUtils.isEmpty(localStr)) {
				DialogProgressHelper.getInstance(this).showProgressDialog(this);
				XSTUpFileNetManager.getInstance().upAPhoto(localStr, handler);
			} else {
				submit();
			}
			break;
			
		case R.id.img_icon:// 选择图片
			Intent intent = new Intent(this, ImagesSelectorActivity.class);
			// 设置最大选择的参数
			intent.putExtra("selector_max_image_number", 1);
			// 设置是否显示相机
			intent.putExtra("selector_show_camera", true);
			startActivityForResult(intent, REQUEST_TOUXIANG);
			break;

		default:
			break;
		}

	}
	
	/**
	 * 上传头像和保存通讯录的handler
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is dismissed in the DEVICES_CONTACTS_SET reply or when a reply is empty or
			// unparsable, so it stays up across upload and save.
			super.handleMessage(msg);
			String json = (String) msg.obj;
			if (TextUtils.isEmpty(json)) {
				DialogProgressHelper.getInstance(DeviceContactsManagerActivity.this).dismissProgressDialog();
				return;
			}
			Map<String, Object> map = MyJSON.parseObject(json);
			if (Utils.isNullOrEmpty(map)) {
				DialogProgressHelper.getInstance(DeviceContactsManagerActivity.this).dismissProgressDialog();
				return;
			}
			String code = (String) map.get("code");
			String message = (String) map.get("message");
			switch (msg.what) {

			// 上传图片
			case XSTUpFileNetManager.PHOTO_ONE:
				// The upload code is not checked. If data is empty, photoStr keeps its earlier
				// value and the save still goes ahead.
				List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("data");
				if (!Utils.isNullOrEmpty(list)) {
					Map<String, Object> m = list.get(0);
					photoStr = (String) m.get("url");
				}
				// submit shows the progress dialog again while it is still up from the upload.
				submit();
				break;
				
			// 保存通讯录
			case XSTDevicesNetManager.DEVICES_CONTACTS_SET:
				DialogProgressHelper.getInstance(DeviceContactsManagerActivity.this).dismissProgressDialog();
				if (code.equals("200")) {
					// RESULT_OK tells DeviceContactsActivity to refetch its list.
					setResult(RESULT_OK);
					finish();
				} else {
					ToastUtil.shortToast(DeviceContactsManagerActivity.this, message);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 提交保存
	 */
	public void submit() {
		// Fields come from the last finish click, and "id" is added only in edit mode.
		Map<String, Object> params = new HashMap<>();
		params.put("name", name);// 联系人姓名
		params.put("phone", phone);// 联系人电话号码
		params.put("icon", photoStr);// 联系人头像
		if (!Utils.isNullOrEmpty(contactsMap)) {
			params.put("operation", "upd");// 编辑
			params.put("id", contactsMap.get("id"));
		} else {// 添加
			params.put("operation", "add");
		}
		DialogProgressHelper.getInstance(this).showProgressDialog(this);
		// Only this one contact is sent, wrapped in an immutable single-element list, whereas
		// delete on the list screen sends every row.
		XSTDevicesNetManager.getInstance().setDevicesContacts(deviceCode, modelId, Collections.singletonList(params), handler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_TOUXIANG:// 选择图片
			// Leaving the selector can return no data, and then the current icon and localStr stay
			// as they were.
			if (data == null) {
				return;
			}
			if (resultCode == RESULT_OK) {
				List<String> list = data.getStringArrayListExtra("selector_results");// 头像
				if (!Utils.isNullOrEmpty(list)) {
					// Only the first path is used, matching the one-image limit set when the
					// selector was opened.
					localStr = list.get(0);
					if (!TextUtils.isEmpty(localStr)) {
						Utils.DisplayFileImage(localStr, img_icon);
					}
				}
			}
			break;
		}

	}

}
