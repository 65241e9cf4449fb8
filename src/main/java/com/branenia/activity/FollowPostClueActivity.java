/*
 * Collects a sighting clue for a lost child, with its details, two sets of photos and the
 * reporter's contact, and submits it against the record whose lostId arrived in the launching
 * intent. Picked photo paths live in two lists filled from an image selector, and the place comes
 * back from a map screen. Submitting runs three network calls in a fixed chain through one
 * Handler: child photos, then group photos, then the clue itself. Each step starts only when the
 * previous step's message arrives. A reply whose code is "200" ends the screen with RESULT_OK.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.imageselector.ImagesSelectorActivity;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.adapter.AddAndDeletePhotoAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTFollowNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.JGUtil;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.SelectGenderDialog;
import com.branenia.view.TimeYMDHMMenuView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowPostClueActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 发布线索界面
	 */
	private EditText et_babyName, et_babyNickName, et_babyAge, et_babyHeight, et_babyWeight, et_babyClothes,
			et_babyTrousers, et_elseDescription, et_repoterName, et_repoterPhoneNum;
	/**
	 * Gender, find time and find place are TextViews rather than inputs because each is set by a
	 * tap that opens a dialog, a time picker or the map screen.
	 */
	private TextView tv_babyGender, tv_findTime, tv_findLocation;
	private TimeYMDHMMenuView timeYMDHMMenuView;
	private SelectGenderDialog selectGenderDialog;
	private GridView gv_baby, gv_volunteer;
	/**
	 * A separate adapter instance per grid, so each one shows only its own list of paths.
	 */
	private AddAndDeletePhotoAdapter babyAdapter, volunteerAdapter;
	/**
	 * Shared by both photo grids, so the type field, not this code, tells onActivityResult which
	 * list the selection belongs to.
	 */
	private final static int REQUEST_CODE = 123;
	private ArrayList<String> babyList = new ArrayList<String>();
	private ArrayList<String> volunteerList = new ArrayList<String>();
	/**
	 * lat and lon start from stored preferences and are replaced by the map screen's result; they
	 * are sent to the server and handed back to the map as its starting point.
	 */
	private String address = "", lat = "", lon = "";
	private String genderType = "";
	/**
	 * Set just before the selector opens and read when its result returns; the last grid tapped
	 * wins.
	 */
	private String type = "";// 1：宝贝照片，2：合影照片
	private String lostId = "";
	/**
	 * Filled from the "data" field of the two upload replies and sent in the clue as bbImgs and
	 * imgs; they stay null if an upload reply is empty.
	 */
	private List<Map<String, Object>> bbImgs, imgs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		initView();
		Intent intent = getIntent();
		// lostId is only read later in sendClues, so reading it after initView is harmless.
		lostId = intent.getStringExtra("lostId");
	}

	public void initView() {
		addView(View.inflate(this, R.layout.activity_follow_post_clue, null));
		hiddenCloseButton(false);
		setTitle("提交线索");

		et_babyName = (EditText) findViewById(R.id.et_babyName);
		et_babyNickName = (EditText) findViewById(R.id.et_babyNickName);

		tv_babyGender = (TextView) findViewById(R.id.tv_babyGender);
		et_babyAge = (EditText) findViewById(R.id.et_babyAge);
		et_babyHeight = (EditText) findViewById(R.id.et_babyHeight);
		et_babyWeight = (EditText) findViewById(R.id.et_babyWeight);
		et_babyClothes = (EditText) findViewById(R.id.et_babyClothes);
		et_babyTrousers = (EditText) findViewById(R.id.et_babyTrousers);
		tv_findTime = (TextView) findViewById(R.id.tv_findTime);
		tv_findLocation = (TextView) findViewById(R.id.tv_findLocation);
		et_elseDescription = (EditText) findViewById(R.id.et_elseDescription);
		et_repoterName = (EditText) findViewById(R.id.et_repoterName);
		et_repoterPhoneNum = (EditText) findViewById(R.id.et_repoterPhoneNum);

		findViewById(R.id.button_finish).setOnClickListener(this);

		gv_baby = (GridView) findViewById(R.id.gridView_baby);
		gv_volunteer = (GridView) findViewById(R.id.gridView_heying);

		tv_babyGender.setOnClickListener(this);
		tv_findTime.setOnClickListener(this);
		tv_findLocation.setOnClickListener(this);

		babyAdapter = new AddAndDeletePhotoAdapter(FollowPostClueActivity.this);
		volunteerAdapter = new AddAndDeletePhotoAdapter(FollowPostClueActivity.this);
		gv_baby.setAdapter(babyAdapter);
		gv_volunteer.setAdapter(volunteerAdapter);
		gv_baby.setOnItemClickListener(babyItemClickListener);
		gv_volunteer.setOnItemClickListener(volunteerItemClickListener);

		Calendar d = Calendar.getInstance();
		int year = d.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so January reads 0 and is shown as 1; fields are not
		// zero-padded, so five past nine shows as "9:5".
		int month = d.get(Calendar.MONTH) + 1;
		int day = d.get(Calendar.DATE);
		int hour = d.get(Calendar.HOUR_OF_DAY);
		int min = d.get(Calendar.MINUTE);
		tv_findTime.setText(year + "-" + month + "-" + day + " " + hour + ":" + min);
		// Location, reporter name and phone are pre-filled from stored preferences, and each may
		// be an empty string when nothing was stored.
		tv_findLocation.setText(SafeSharePreferenceUtils.getString("address", ""));
		et_repoterName.setText(SafeSharePreferenceUtils.getString("nickName", ""));
		et_repoterPhoneNum.setText(SafeSharePreferenceUtils.getString("mobile", ""));
		lon = SafeSharePreferenceUtils.getString("longitude", "");
		lat = SafeSharePreferenceUtils.getString("latitude", "");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_babyGender:
			// The dialog is built with this activity as its click listener, so its two choices
			// come back into this same switch as layout_nan and layout_nv.
			selectGenderDialog = new SelectGenderDialog(FollowPostClueActivity.this, FollowPostClueActivity.this);
			break;
		case R.id.layout_nan:
			genderType = "1";
			tv_babyGender.setText("男");
			// Both gender cases call dismiss on the dialog built in the tv_babyGender case, so
			// they rely on that case having run first.
			selectGenderDialog.dismiss();
			break;
		case R.id.layout_nv:
			genderType = "0";
			tv_babyGender.setText("女");
			selectGenderDialog.dismiss();
			break;
		case R.id.tv_findTime:
			timeYMDHMMenuView = new TimeYMDHMMenuView(this, tv_findTime);
			timeYMDHMMenuView.showAtLocation((View) this.findViewById(R.id.tv_findTime),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.tv_findLocation:
			Intent i = new Intent(FollowPostClueActivity.this, MapActivity.class);
			i.putExtra("longitude", lon);
			i.putExtra("latitude", lat);
			// Request code 3 is matched by the literal 3 case in onActivityResult.
			startActivityForResult(i, 3);
			break;
		case R.id.button_finish:
			// Ignores a second tap in quick succession so the upload chain is not started twice.
			if (Utils.isFastDoubleClick())
				return;
			// Checks run in order and the first failure shows its toast and stops. Height, weight,
			// clothes, trousers and nickname are not checked and may be sent empty.
			if (et_babyName.getText().toString().equals("")) {
				JGUtil.showToast("宝贝姓名不能为空", this);
				return;
			}
			if (tv_babyGender.getText().toString().equals("")) {
				JGUtil.showToast("宝贝性别不能为空", this);
				return;
			}
			if (et_babyAge.getText().toString().equals("")) {
				JGUtil.showToast("宝贝年龄不能为空", this);
				return;
			}
			if (tv_findTime.getText().toString().equals("")) {
				JGUtil.showToast("请选择时间", this);
				return;
			}
			if (et_elseDescription.getText().toString().equals("")) {
				JGUtil.showToast("宝贝描述不能为空", this);
				return;
			}
			if (Utils.isNullOrEmpty(babyList)) {
				JGUtil.showToast("宝贝照片不能为空", this);
				return;
			}
			if (Utils.isNullOrEmpty(volunteerList)) {
				JGUtil.showToast("合影照片不能为空", this);
				return;
			}
			if (et_repoterName.getText().toString().equals("")) {
				JGUtil.showToast("联系人不能为空", this);
				return;
			}
			// The phone must be non-empty and pass Utils.isMobile.
			if (et_repoterPhoneNum.getText().toString().equals("")
					|| (!Utils.isMobile(et_repoterPhoneNum.getText().toString()))) {
				JGUtil.showToast("联系方式不正确", this);
				return;
			}
			DialogProgressHelper.getInstance(this).showProgressDialog(this);
			
			// Only the first upload starts here. The handler chains the rest, and the progress
			// dialog stays up until code POST_LOST_CLUE arrives.
			XSTFollowNetManager.getInstance().uploadBabyPhotoes(babyList, handler);
			break;
		default:
			break;
		}
	}

	/**
	 * Called only from the handler once the group-photo upload reports back, so bbImgs and imgs
	 * hold whatever the two uploads returned.
	 */
	private void sendClues() {
		Map<String, Object> map = new HashMap<>();
		map.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
		map.put("lostId", lostId);
		map.put("name", et_babyName.getText().toString().trim());
		map.put("nickName", et_babyNickName.getText().toString().trim());
		// Gender is read back from the label text, not from genderType; any text other than 男 is
		// sent as "0".
		if ("男".equals(tv_babyGender.getText().toString())) {
			map.put("gender", "1");
		} else {
			map.put("gender", "0");
		}
		map.put("age", et_babyAge.getText().toString().trim());
		map.put("height", et_babyHeight.getText().toString().trim());
		map.put("weight", et_babyWeight.getText().toString().trim());
		map.put("clothes", et_babyClothes.getText().toString().trim());
		map.put("trousers", et_babyTrousers.getText().toString().trim());
		// Appends seconds to the picker's text, so "14:30" is sent as "14:30:00".
		map.put("findDate", tv_findTime.getText().toString() + ":00");
		map.put("findLocation", tv_findLocation.getText().toString());
		map.put("lat", lat);
		map.put("lng", lon);
		map.put("desc", et_elseDescription.getText().toString());
		map.put("contacts", et_repoterName.getText().toString());
		map.put("mobile", et_repoterPhoneNum.getText().toString());
		map.put("bbImgs", bbImgs);
		map.put("imgs", imgs);
		XSTFollowNetManager.getInstance().postClues(map, handler);
	}

	/**
	 * A main-looper Handler that drives the submit chain: each case starts the next request, and
	 * only the final case closes the progress dialog.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int i = msg.what;
			String result = (String) msg.obj;
			switch (i) {
			case XSTFollowNetManager.UPLOAD_BABY_PHOTOS:
				// An empty reply leaves bbImgs as it was, but the chain still moves on to the
				// group photos.
				if (!TextUtils.isEmpty(result)) {
					Map<String, Object> map = MyJSON.parseObject(result);
					bbImgs = (List<Map<String, Object>>) map.get("data");
				}
				XSTFollowNetManager.getInstance().uploadVolunteerPhotoes(volunteerList,handler);
				break;
			case XSTFollowNetManager.UPLOAD_VOLUNTEER_PHOTOS:
				if (!TextUtils.isEmpty(result)) {
					Map<String, Object> map = MyJSON.parseObject(result);
					imgs = (List<Map<String, Object>>) map.get("data");
				}
				sendClues();
				break;
			case XSTFollowNetManager.POST_LOST_CLUE:
				DialogProgressHelper.getInstance(FollowPostClueActivity.this).dismissProgressDialog();
				// If the reply is empty or its code is anything but "200", the dialog is closed
				// but the screen stays open with no message, so the user can submit again.
				if (!TextUtils.isEmpty(result)) {
					Map<String, Object> map = MyJSON.parseObject(result);
					if (!Utils.isNullOrEmpty(map) && map.containsKey("code")) {
						String code = (String) map.get("code");
						// Success returns RESULT_OK to the caller and closes the screen.
						if (code.equals("200")) {
							String data = (String) map.get("data");
							setResult(RESULT_OK);
							finish();
						}
					}
				}
				break;
			default:
				break;
			}
		};
	};
	AdapterView.OnItemClickListener babyItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only a tap on the cell just past the last chosen photo opens the selector, and only
			// while fewer than 8 are chosen. With 3 photos, position 3 opens it and positions 0 to
			// 2 do nothing.
			if (position == babyList.size() && babyList.size() < 8) {
				type = "1";
				Intent intent = new Intent(FollowPostClueActivity.this, ImagesSelectorActivity.class);
				intent.putExtra("selector_max_image_number", 8);
				intent.putExtra("selector_show_camera", true);
				// The current paths are passed as the starting selection, so the returned list is
				// the full new set, not an addition to it.
				intent.putStringArrayListExtra("selector_initial_selected_list", babyList);
				startActivityForResult(intent, REQUEST_CODE);
			}
		}
	};
	AdapterView.OnItemClickListener volunteerItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Same rule as the child grid, applied to the group-photo list.
			if (position == volunteerList.size() && volunteerList.size() < 8) {
				type = "2";
				Intent intent = new Intent(FollowPostClueActivity.this, ImagesSelectorActivity.class);
				intent.putExtra("selector_max_image_number", 8);
				intent.putExtra("selector_show_camera", true);
				intent.putStringArrayListExtra("selector_initial_selected_list", volunteerList);
				startActivityForResult(intent, REQUEST_CODE);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with no data intent changes nothing.
		if (data != null) {
			switch (requestCode) {
			case REQUEST_CODE:
				ArrayList<String> mSelectedImages = data.getStringArrayListExtra("selector_results");
				// An empty selection keeps the previous list. Otherwise the returned list replaces
				// the old one and the grid's adapter is set again so the grid redraws.
				if (!Utils.isNullOrEmpty(mSelectedImages)) {
					if (type.equals("1")) {
						babyList = mSelectedImages;
						babyAdapter.setData(babyList);
						gv_baby.setAdapter(babyAdapter);
					} else {
						volunteerList = mSelectedImages;
						volunteerAdapter.setData(volunteerList);
						gv_volunteer.setAdapter(volunteerAdapter);
					}
				}
				break;
			case 3:
				address = data.getStringExtra("address");
				lat = data.getStringExtra("latitude");
				lon = data.getStringExtra("longitude");
				/******************
				 * 地址或经纬度为空时，使用门店的地址和经纬度
				 **************/
				if (address.equals("") || lat.equals("") || lon.equals("")) {
					address = SafeSharePreferenceUtils.getString("store_address", "");
					lat = SafeSharePreferenceUtils.getString("store_lat", "");
					lon = SafeSharePreferenceUtils.getString("store_lng", "");
				}
				tv_findLocation.setText(address);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics session is paired with onPause so time on this screen is recorded.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
