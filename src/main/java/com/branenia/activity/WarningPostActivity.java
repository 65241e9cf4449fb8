/*
 * Lets the user post a lost-child warning, or edit an existing one, with details, photos, a map
 * location and, for new warnings only, a red-packet reward. onCreate fills the form from the saved
 * preferences, from the edit data in the "data" extra or from a child profile in the "value"
 * extra. Submitting runs three chained network stages, each reporting back to the one Handler:
 * sensitive-word checks on the text fields, then photo delete and upload, then add or update. A
 * new warning then creates an order and opens the pay screen. Whether "data" holds a map decides
 * between the edit and new paths in onCreate, submit and addWarning.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.fastjson.MyJSON;
import com.imageselector.ImagesSelectorActivity;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.adapter.AddAndDeletePhotoAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTSensitiveNetManager;
import com.branenia.net.XSTUpFileNetManager;
import com.branenia.net.XSTWarningNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.CashierInputFilter;
import com.branenia.utils.JGUtil;
import com.branenia.utils.MapUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.SelectGenderDialog;
import com.branenia.view.TimeYMDHMMenuView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布预警
 */
public class WarningPostActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Money section, hidden in edit mode, so reward amount and count are entered only for new
	 * warnings.
	 */
	private LinearLayout view_money;

	/**
	 * Needs its lifecycle calls forwarded; onCreate, onResume, onPause and onDestroy each pass
	 * theirs on.
	 */
	private TextureMapView mapView;
	private AMap aMap;
	private LinearLayout ll_xiaoming,ll_shengao,ll_tizhong,ll_shangzhuang,ll_xiazhuang;
	private TextView tv_location,tv_nearpeople,tv_time,tv_gender;
	private ImageView img_icon;
	private EditText et_xiaoming,et_xingming,et_nianling,et_shengao,et_tizhong,et_shangzhuang;
	private GridView gv_photo;
	private EditText et_xiazhuang,et_miaoshu,et_xuanshang,et_money,et_num,et_lianxiren,et_phone;
	private AddAndDeletePhotoAdapter adapter;
	
	/**
	 * Existing warning passed in the "data" extra; when non-empty the activity is in edit mode.
	 */
	private Map<String, Object> value;
	/**
	 * Child profile passed in the "value" extra, used by updataData to prefill a new warning.
	 */
	private Map<String, Object> selectValue;
	/**
	 * Sent only with updates so the server knows which warning to change.
	 */
	private String warningId;
	
	private TimeYMDHMMenuView timeYMDHMMenuView;
	private SelectGenderDialog selectGenderDialog;

	private String babyId = "";
	/**
	 * Gender code, set to "1" or "0" by the gender dialog; addWarning sends the label text from
	 * tv_gender instead.
	 */
	private String genderType = "";
	/**
	 * Kept as a field because the Handler checks it to decide whether two or three sensitive-word
	 * replies are expected.
	 */
	private String xiaoming;
	
	//评估随机红包个数
	private int idealCount = 1;
	
	//实发随机红包个数
	private int presentCount= 1;
	
	//敏感词过滤已通过的请求数
	private int  countRequest;

	/**
	 * Upper limit for the red-packet count, recalculated from each amount typed. It starts at 0,
	 * so before any amount is typed, a count above 0 is reset to 0.
	 */
	private int maxCount = 0;

	/**
	 * Photos shown in the grid; in edit mode it starts with the server URLs, and the image
	 * selector later replaces it.
	 */
	private ArrayList<String> mPhotoList = new ArrayList<>();
	
	/**
	 * Server ids of photos removed from the grid in edit mode; a non-empty list makes submit
	 * delete them before uploading.
	 */
	private List<String> delPhotoList = new ArrayList<>();
	
	/**
	 * Image list sent to the server. Edit mode loads it from the warning, a successful upload
	 * reply replaces it, and deletion looks up ids in it.
	 */
	private List<Map<String,Object>> imgUrl;
	
	/** 请求CODE */
	private final static int REQUEST_CODE = 123;
	
	/**
	 * Location as strings, taken first from preferences, then from edit data or the MapActivity
	 * result; they must parse as doubles whenever a marker is placed.
	 */
	private String address = "";
	private String lat = "";
	private String lon = "";

	/**
	 * initView must run before initMap, because initMap needs mapView and the lat/lon that
	 * initView reads from preferences; edit data then overrides those values.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		initView(savedInstanceState);
		initMap();
		
		
		// With no extras the form keeps only the preference defaults and all optional rows stay
		// visible.
		if(getIntent().getExtras() != null){
			
			value = (Map<String, Object>) getIntent().getExtras().get("data");
			selectValue = (Map<String, Object>) getIntent().getExtras().get("value");
			
			// Edit mode: fill every field from the stored warning and hide the money section.
			if(!Utils.isNullOrEmpty(value)){
				view_money.setVisibility(View.GONE);
				
				babyId = (String) value.get("id");
				warningId = (String) value.get("warningId");
				genderType = (String) value.get("gender");
				
				//给界面赋值
				et_xingming.setText((String)value.get("name"));
				et_xiaoming.setText((String)value.get("nickName"));
				et_shengao.setText((String)value.get("height"));
				et_tizhong.setText((String)value.get("weight"));
				et_nianling.setText((String)value.get("age"));
				et_shangzhuang.setText((String)value.get("clothes"));
				et_xiazhuang.setText((String)value.get("trousers"));
				et_miaoshu.setText((String)value.get("desc"));
				et_lianxiren.setText((String)value.get("contacts"));
				et_phone.setText((String)value.get("mobile"));
				// The stored lost time goes through Utils.strToDate before display, so tv_time
				// holds the formatted text that addWarning later sends.
				tv_time.setText(Utils.strToDate((String)value.get("lostTime")));
				et_money.setText((String) value.get("redAmount"));
				et_num.setText((String)value.get("redNum"));
				et_xuanshang.setText((String)value.get("bounty"));
				
				lon = (String)value.get("lng");
				lat = (String)value.get("lat");
				address = (String) value.get("lostLocation");
				tv_location.setText(address);
				// Needs both "lat" and "lng" as numeric strings; aMap already exists here because
				// initMap ran first.
				addUserMarker(new LatLng(Double.valueOf(lat), Double.valueOf(lon)));
				
				//宝贝近照
				imgUrl = (List<Map<String, Object>>) value.get("imgUrl");
				// Server photo URLs seed the grid so the user can delete or keep them.
				if(!Utils.isNullOrEmpty(imgUrl)){
					for(Map<String, Object> item : imgUrl){
						mPhotoList.add((String)item.get("url"));
					}
					adapter.setData(mPhotoList);
				}
				
				// In edit mode a stored "1" is shown as 女 and anything else as 男.
				if(!TextUtils.isEmpty(genderType)){
					if(genderType.equals("1")){
						tv_gender.setText("女");
					}else{
						tv_gender.setText("男");
					}
				}
				// Edit mode shows the optional nickname, height, weight and clothing rows; a new
				// warning hides them.
				updataView(View.VISIBLE);
				
			}else{
				updataView(View.GONE);
				// New warning: prefill from the selected profile, if any.
				updataData();
			}
			
		}
		
		// Asks for nearby volunteers on every open; the NEARBYUSERS reply fills tv_nearpeople.
		XSTWarningNetManager.getInstance().getNearByUsers(5000,handler);
	}
	
	public void initView(Bundle savedInstanceState){

		// The layout is inflated and handed to BaseActivity.addView before lookups, so the later
		// findViewById calls can find its views.
		View view = View.inflate(this, R.layout.activity_fabuyujing, null);
		addView(view);
		setTitle("发布预警");
		setRight("历史");
		hiddenCloseButton(false);
		
		 mapView = (TextureMapView) view.findViewById(R.id.map);
		 // The map view needs the saved state before first use.
		 mapView.onCreate(savedInstanceState);
		 
		view_money = (LinearLayout) findViewById(R.id.view_money);
		 tv_location = (TextView) findViewById(R.id.tv_location);
		 tv_nearpeople = (TextView) findViewById(R.id.textView_nearpeople);
		 img_icon = (ImageView) findViewById(R.id.img_icon);
		 et_xingming = (EditText) findViewById(R.id.editText_name);
		 et_xiaoming = (EditText) findViewById(R.id.editText_xiaoming);
		 tv_gender = (TextView) findViewById(R.id.textView_xingbie);
		 et_nianling = (EditText) findViewById(R.id.editText_nianling);
		 et_shengao = (EditText) findViewById(R.id.editText_shengao);
		 et_tizhong = (EditText) findViewById(R.id.editText_tizhong);
		 et_shangzhuang = (EditText) findViewById(R.id.editText_shangzhuangyanse);
		 ll_xiaoming = (LinearLayout) findViewById(R.id.ll_xiaoming);
		 ll_shengao = (LinearLayout) findViewById(R.id.ll_shengao);
		 ll_tizhong = (LinearLayout) findViewById(R.id.ll_tizhong);
		 ll_shangzhuang = (LinearLayout) findViewById(R.id.ll_shangzhuang);
		 ll_xiazhuang = (LinearLayout) findViewById(R.id.ll_xiazhuang);
		 tv_time = (TextView) findViewById(R.id.textView_zoushishijian);
		 et_miaoshu = (EditText) findViewById(R.id.editText_qitamiaoshu);	
		 et_xiazhuang = (EditText) findViewById(R.id.editText_xiazhuangyanse);
		 et_miaoshu = (EditText) findViewById(R.id.editText_qitamiaoshu);
		 et_xuanshang = (EditText) findViewById(R.id.editText_xuanshang);
		 et_money = (EditText) findViewById(R.id.editText_hongbaozonge);
		 et_num = (EditText) findViewById(R.id.editText_hongbaogeshu);
		 et_lianxiren = (EditText) findViewById(R.id.editText_lianxiren);
		 et_phone = (EditText) findViewById(R.id.editText_lianxidianhua);
		 
		 // Applies CashierInputFilter to the amount field's input.
		 et_money.setFilters(new InputFilter[]{new CashierInputFilter()});
		 
		 tv_location.setOnClickListener(this);
		 
		 gv_photo = (GridView) findViewById(R.id.gridView);
		 adapter = new AddAndDeletePhotoAdapter(this);
		 gv_photo.setAdapter(adapter);
		 adapter.setListener(itemClickListener);
		 // The same listener is set on the adapter and on the grid; it tells a delete-icon click
		 // from a cell click by view id.
		 gv_photo.setOnItemClickListener(itemClickListener);

		findViewById(R.id.tv_location_edit).setOnClickListener(this);
		findViewById(R.id.button_finish).setOnClickListener(this);
		tv_gender .setOnClickListener(this);
		tv_time.setOnClickListener(this);
		
		 Calendar cd = Calendar.getInstance();
		 int year = cd.get(Calendar.YEAR);
		 int month = cd.get(Calendar.MONTH)+1;
		 int day = cd.get(Calendar.DAY_OF_MONTH);
		int hour = cd.get(Calendar.HOUR_OF_DAY);
		int minute = cd.get(Calendar.MINUTE);
		  
		 // Default lost time is now, without zero padding: minute 5 is shown as "5", not "05";
		 // addWarning appends ":00".
		 tv_time.setText(year+"-"+month+"-"+day+" "+hour+":"+minute);

		// Preference defaults fill location and contact fields; empty strings when missing, which
		// keeps initMap from placing a marker.
		address = SafeSharePreferenceUtils.getString("address", "");
		tv_location.setText(address);
		lat = SafeSharePreferenceUtils.getString("latitude", "");
		lon = SafeSharePreferenceUtils.getString("longitude", "");
		et_phone.setText(SafeSharePreferenceUtils.getString("mobile", ""));
		et_lianxiren.setText(SafeSharePreferenceUtils.getString("userName", ""));
		
		// Derives the red-packet count from the total amount.
		et_money.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	
            }

            public void beforeTextChanged(CharSequence s, int start, 
                    int count, int after) {
          
            }
            public void afterTextChanged(Editable s) {
            	// An empty amount leaves idealCount and maxCount at their previous values.
            	if(TextUtils.isEmpty(s.toString())){
            		return;
            	}
            	double sum = Double.valueOf((s.toString()));
            	// Example: an amount of 10 gives 10*0.9/0.8 = 11.25, truncated to 11; 0.5 gives
            	// 0.5625, so temp is 0, idealCount 1 and maxCount 0.
            	int temp = (int) (sum*0.9/0.8);
        		idealCount = temp > 0 ? temp : 1 ;
        		maxCount = temp;
        		// Setting the count fires the count watcher, which checks it against the new
        		// maxCount.
        		et_num.setText(idealCount + "");
            }

        });
		
		et_num.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	
            }

            public void beforeTextChanged(CharSequence s, int start, 
                    int count, int after) {
          
            }
            // Keeps the typed count at or below maxCount.
            public void afterTextChanged(Editable s) {
           		if(TextUtils.isEmpty(s.toString())){
           			return;
           		}
           		
           		int numCount = 0;
           		// Text that is not an integer leaves numCount at 0, which never exceeds maxCount.
           		try {
           			numCount = Integer.parseInt(s.toString());
				} catch (NumberFormatException e) {
				}
           		
           		// Rewriting the text fires this watcher again, but then the value equals maxCount
           		// and the loop stops.
           		if(numCount > maxCount){
           			et_num.setText(maxCount + "");
           		}
            }
        });
	
	}

	/**
	 * 初始化AMap对象
	 */
	private void initMap() {
		// Runs once; later calls keep the existing map.
		if (aMap == null) {
			aMap = mapView.getMap();
			/**
			 * 设置地图放大比例
			 */
			aMap.moveCamera(CameraUpdateFactory.zoomTo(15));

			aMap.setOnMapClickListener(mapClickListener);  
			MapUtils.getInstance(this).setMapCustomStyleFile(aMap);

			//UI
			UiSettings uiSettings = aMap.getUiSettings();
			uiSettings.setScaleControlsEnabled(false);
			// With gestures off, the map is a static preview; taps go to mapClickListener, which
			// opens MapActivity.
			uiSettings.setAllGesturesEnabled(false);
			uiSettings.setZoomControlsEnabled(false);
			// Places the marker only when preference coordinates exist.
			if(!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)){
				addUserMarker(new LatLng(Double.valueOf(lat), Double.valueOf(lon)));
			}
		}
	}

	/**
	 * Copies the selected profile into the form; edit mode never calls it.
	 */
	public void updataData(){
		if(Utils.isNullOrEmpty(selectValue)){
			return;
		}
		if(!Utils.isNullOrEmpty(selectValue)){
			babyId = (String) selectValue.get("id");
			String icon = (String)selectValue.get("icon");
			String nickName = (String)selectValue.get("nickName");
			genderType = (String) selectValue.get("gender");
			String height = (String)selectValue.get("height");
			String weight = (String)selectValue.get("weight");
			
			//给界面赋值
			
			et_xingming.setText(nickName);
			// The profile's nickName fills both the name and nickname fields.
			et_xiaoming.setText(nickName);
			et_shengao.setText(height);
			et_tizhong.setText(weight);
			Utils.DisplayImage(icon, R.drawable.default_icon, img_icon);
			
			if(!TextUtils.isEmpty(genderType)){
				// In this mapping "1" shows 男, matching the gender dialog's layout_nan choice.
				if(genderType.equals("1")){
					tv_gender.setText("男");
				}else{
					tv_gender.setText("女");
				}
			}
			String birthday=(String)selectValue.get("birthday");
			if(!TextUtils.isEmpty(birthday)){
                // Birthday is read as a millisecond value and passed to Utils.differentYears as a
                // Date; a non-numeric string makes Long.valueOf throw.
                Long s=Long.valueOf(birthday);

                int	age= Utils.differentYears (new Date(s));
                et_nianling.setText(String.valueOf(age));

			}

		}
	}
	
	@Override
	public void onClick(View v) {
		// BaseActivity gets the click first, then this switch handles this screen's ids.
		super.onClick(v);
		switch (v.getId()) {
		//提交
		case R.id.button_finish:
			
			// Drops rapid repeat taps so the submit chain does not start twice.
			if(Utils.isFastDoubleClick()){
				return;
			}
			
			String xingming = et_xingming.getText().toString();
			String miaoshu = et_miaoshu.getText().toString();
			xiaoming = et_xiaoming.getText().toString();
			
			// Checks run in order and stop at the first failure with a toast, before any network
			// call.
			if(android.text.TextUtils.isEmpty(xingming)){
				ToastUtil.shortToast(this, "宝贝姓名不能为空");
				return;
			}
			if(tv_gender.getText().toString().equals("")){
				ToastUtil.shortToast(this, "宝贝性别不能为空");
				return;
			}
			if(android.text.TextUtils.isEmpty(et_nianling.getText().toString())){
				ToastUtil.shortToast(this, "宝贝年龄不能为空");
				return;
			}
			if(tv_time.getText().toString().equals("")){
				ToastUtil.shortToast(this, "走失时间不能为空");
				return;
			}
			if(android.text.TextUtils.isEmpty(miaoshu)){
				ToastUtil.shortToast(this, "其它描述不能为空");
				return;
			}
			// An empty phone fails before Utils.isMobile is consulted.
			if(et_phone.getText().toString().equals("") || !Utils.isMobile(et_phone.getText().toString())){
				ToastUtil.shortToast(this, "联系人手机号格式不正确");
				return;
			}
			if(et_lianxiren.getText().toString().equals("")){
				ToastUtil.shortToast(this, "联系人姓名不能为空");
				return;
			}
			// At least one photo is required for both new and edited warnings.
			if(Utils.isNullOrEmpty(mPhotoList)){
				ToastUtil.shortToast(this, "宝贝近照不能为空");
				return;
			}
			if(TextUtils.isEmpty(address)){
				ToastUtil.shortToast(this, "走失位置不能为空");
				return;
			}

			// Opened here and closed by the Handler on the failure paths, the sensitive-word hit,
			// or the final reply.
			DialogProgressHelper.getInstance(this).showProgressDialog(this);

			// Reset before the checks are sent so replies from an earlier submit do not count
			// toward this one.
			countRequest = 0;
			// 小名不为空再过滤
			if (!TextUtils.isEmpty(xiaoming)){
				// The nickname is checked only when typed, which is why the Handler expects two
				// replies instead of three.
				XSTSensitiveNetManager.getInstance().leader(xiaoming, handler);
			}
			// 宝贝姓名
			XSTSensitiveNetManager.getInstance().leader(xingming, handler);
			// 其它描述
			XSTSensitiveNetManager.getInstance().overall(miaoshu, handler);
			
			break;
		//选择性别
		case R.id.layout_nan:
			genderType = "1";
			tv_gender.setText("男");
			selectGenderDialog.dismiss();
			break;
		case R.id.layout_nv:
			genderType = "0";
			tv_gender.setText("女");
			selectGenderDialog.dismiss();
			break;
		// The right title button ("历史") opens the warning history.
		case R.id.textView_base_right:
			Intent intent = new Intent(this,WarningHistoryMyActivity.class);
			startActivity(intent);
			break;
		case R.id.textView_xingbie:
			selectGenderDialog = new SelectGenderDialog(this, this);
			break;
		// The picker writes the chosen time straight into tv_time.
		case R.id.textView_zoushishijian:
			timeYMDHMMenuView = new TimeYMDHMMenuView(this,tv_time);
			//显示窗口
			timeYMDHMMenuView.showAtLocation((View) findViewById(R.id.textView_zoushishijian), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.tv_location_edit:
		// Request code 3 returns address, latitude and longitude, handled in onActivityResult.
		case R.id.tv_location: {
			Intent intent1 = new Intent(this, MapActivity.class);
			intent1.putExtra("longitude", lon);
			intent1.putExtra("latitude", lat);
			startActivityForResult(intent1, 3);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Edit mode chains the requests: deleting removed photos (reply PHOTO_DEL) leads to the upload, and
	 * the upload reply (PHOTO_MORE) leads to addWarning. New warnings skip the delete and must carry an
	 * amount and a count, since the money section is shown only for them.
	 */
	private void submit(){
		if(!Utils.isNullOrEmpty(value)){
			//做删除操作
			if(!Utils.isNullOrEmpty(delPhotoList)){
				XSTUpFileNetManager.getInstance().deletePhoto(delPhotoList, handler);
			}else{
				if(!Utils.isNullOrEmpty(mPhotoList)){
					XSTUpFileNetManager.getInstance().upMorePhoto(mPhotoList, handler);
				}else{
					addWarning();
				}
			}
			
		}else{
			// An empty bounty becomes "0" before the new warning is built.
			if(et_xuanshang.getText().toString().equals("")){
				et_xuanshang.setText("0");
			}
			// Only "" and "0" are rejected here; the dialog is closed because the chain stops.
			if(et_money.getText().toString().equals("") || et_money.getText().toString().equals("0")){
				DialogProgressHelper.getInstance(this).dismissProgressDialog();
				ToastUtil.shortToast(this, "打赏金额不能为空");
				return;
			}
			// Integer.valueOf needs an integer string; the count watcher keeps it at or below
			// maxCount.
			if(et_num.getText().toString().equals("") || Integer.valueOf(et_num.getText().toString()) <= 0){
				DialogProgressHelper.getInstance(this).dismissProgressDialog();
				ToastUtil.shortToast(this, "请填写打赏数量");
				return;
			}
			
			// Stores the final red-packet count.
			presentCount = Integer.valueOf(et_num.getText().toString());
			
			if(!Utils.isNullOrEmpty(mPhotoList)){
				XSTUpFileNetManager.getInstance().upMorePhoto(mPhotoList, handler);
			}else{
				addWarning();
			}
		}
	}
	
	/**
	 * 发布预警接口
	 */
	public synchronized void addWarning(){
		// Builds the request from the current form state, so it must run after the upload reply
		// has set imgUrl.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
		map.put("babyId", babyId);
		map.put("name", et_xingming.getText().toString());
		map.put("nickName", et_xiaoming.getText().toString());
		// Sends the displayed label (男/女), not genderType.
		map.put("gender", tv_gender.getText().toString());
		map.put("height", et_shengao.getText().toString());
		map.put("weight", et_tizhong.getText().toString());
		map.put("age", et_nianling.getText().toString());
		map.put("clothes", et_shangzhuang.getText().toString());
		map.put("trousers", et_xiazhuang.getText().toString());
		
		// The ":00" adds seconds to tv_time's date and minute text.
		map.put("lostTime", tv_time.getText().toString() + ":00");
		map.put("contacts", et_lianxiren.getText().toString());
		map.put("mobile", et_phone.getText().toString());
		map.put("desc", et_miaoshu.getText().toString());
		
		map.put("lostLocation", tv_location.getText().toString());
		map.put("lat", lat);
		map.put("lng", lon);
		
		String jiangjin = et_xuanshang.getText().toString().trim();
		if(!TextUtils.isEmpty(jiangjin)){
			// Amounts are sent multiplied by 100, for example 12.5 becomes 1250.0. The fields are
			// kept because the pay screen extras in reply WARNING_ORDER read them after the order is created.
			toBounty = Math.round(Double.parseDouble(jiangjin) * 100);
			map.put("bounty", toBounty);
		}
		
		String hongbao = et_money.getText().toString().trim();
		
		if(!TextUtils.isEmpty(hongbao)){
			toRedAmount = Math.round(Double.parseDouble(hongbao) * 100);
			map.put("redAmount", toRedAmount);
		}
		// Sent as raw text; in edit mode it holds the stored count, since the money section is
		// hidden.
		map.put("redNum", et_num.getText().toString());
		
		// Null when no upload happened and the warning had no images.
		map.put("imgUrl", imgUrl);
		
		// Edit mode updates by warningId; a new warning is added and then turned into an order in
		// the Handler.
		if(!Utils.isNullOrEmpty(value)){
			map.put("warningId", warningId);
			XSTWarningNetManager.getInstance().updataWarning(map, handler);
		}else{
			XSTWarningNetManager.getInstance().addWarning(map,handler);
		}
	}

	/**
	 * Stay 0.0 when their field is empty, so the pay screen then receives "0.0".
	 */
	private double toRedAmount;
	private double toBounty;

	
	
	/**
	 * Reply codes: PHOTO_MORE photos uploaded, PHOTO_DEL photos deleted, WARNING_ORDER order created, WARNING_ADD warning added, UPDATAWARNING
	 * warning updated, LEADER/OVERALL sensitive word checks, NEARBYUSERS nearby volunteers.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Each network manager is expected to put its JSON reply string in msg.obj.
			String jsonData = (String) msg.obj;
			
			Map<String, Object> dataMap = null;
			switch (msg.what) {
			//上传近照
			case XSTUpFileNetManager.PHOTO_MORE:
				if(!TextUtils.isEmpty(jsonData)){
					Map<String,Object>map = MyJSON.parseObject((String)msg.obj);
					if(!Utils.isNullOrEmpty(map)){
						if(!"200".equals(map.get("code"))){
							DialogProgressHelper.getInstance(WarningPostActivity.this).dismissProgressDialog();
							ToastUtil.shortToast(WarningPostActivity.this, (String) map.get("message"));
							break;
						}
						if(map.containsKey("data")){
							imgUrl = (List<Map<String, Object>>) map.get("data");
						}
					}
				}
				// addWarning runs even when the upload reply is empty; a reply other than "200"
				// stops here, so a failed upload does not post with the previous imgUrl.
				addWarning();
				break;
			//删除近照后上传近照
			case XSTUpFileNetManager.PHOTO_DEL:
				// The delete reply is not inspected; the upload starts whatever it says.
				XSTUpFileNetManager.getInstance().upMorePhoto(mPhotoList, handler);
				break;
			//创建订单，跳转支付
			case XSTWarningNetManager.WARNING_ORDER:
				DialogProgressHelper.getInstance(WarningPostActivity.this).dismissProgressDialog();
				// The code is read without a null check on the parsed map.
				Map<String,Object> payMap = MyJSON.parseObject(jsonData);
				String payCode = (String) payMap.get("code");
				
				if(!TextUtils.isEmpty(payCode)){
					if(payCode.equals("200")){
						Map<String,Object> data = (Map<String, Object>) payMap.get("data");
						Intent intent = new Intent(WarningPostActivity.this, PayActivity.class);
						// The order data is passed whole to PayActivity.
						intent.putExtra("data", (Serializable)data);
						intent.putExtra("type", "warning");
						intent.putExtra("redpacket", String.valueOf(toRedAmount));
						intent.putExtra("reward", String.valueOf(toBounty));
						// Request code 999 makes onActivityResult set RESULT_OK and close this
						// screen.
						startActivityForResult(intent, 999);
					}
				}
				break;
			//发布预警，成功后创建订单
			case XSTWarningNetManager.WARNING_ADD:
				// The progress dialog stays open here; it is closed when the order reply (WARNING_ORDER)
				// arrives.
				Map<String, Object> dataOrderMap = MyJSON.parseObject(jsonData);
				String orderCode = (String) dataOrderMap.get("code");
				
				if(!TextUtils.isEmpty(orderCode)){
					if(orderCode.equals("200")){
						Map<String,Object> data = (Map<String, Object>) dataOrderMap.get("data");
						// An order is created only when the add reply includes the new warningId.
						if(data.containsKey("warningId")){
							XSTWarningNetManager.getInstance().crateOrder(data,handler);
						}
					}else{
						DialogProgressHelper.getInstance(WarningPostActivity.this).dismissProgressDialog();
						String message = (String) dataOrderMap.get("message");
						ToastUtil.shortToast(WarningPostActivity.this, message);
					}
				}
				break;
			//修改预警信息
			case XSTWarningNetManager.UPDATAWARNING:
				// Ends the edit chain; success closes this screen.
				DialogProgressHelper.getInstance(WarningPostActivity.this).dismissProgressDialog();
				dataMap = MyJSON.parseObject(jsonData);
				
				String code = (String)dataMap.get("code");
				
				if(!TextUtils.isEmpty(code)){
					if(code.equals("200")){
						Toast.makeText(WarningPostActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
						WarningPostActivity.this.finish();
					}else{
						String message = (String) dataMap.get("message");
						ToastUtil.shortToast(WarningPostActivity.this, message);
					}
				}
				break;
			//小名、姓名、其它描述过滤敏感词
			case XSTSensitiveNetManager.LEADER:
			case XSTSensitiveNetManager.OVERALL:
				// Shared by the nickname, name and description checks; each clean reply counts
				// once.
				if(!TextUtils.isEmpty(jsonData)){
					Map<String, Object> map = MyJSON.parseObject(jsonData);
					if(map.containsKey("code")){
						String sensitiveCode = (String) map.get("code");
						// A code other than "200" stops the chain and closes the dialog.
						if(!Utils.isNullOrEmpty(sensitiveCode) && sensitiveCode.equals("200")){
							//敏感词列表   >0 说明文本含有敏感词
							List<String> sensitiveList = (List<String>) map.get("data");
							// A non-empty word list means a hit; the dialog closes and submit
							// never runs.
							if(!Utils.isNullOrEmpty(sensitiveList)){
								DialogProgressHelper.getInstance(WarningPostActivity.this).dismissProgressDialog();
								//文中含有敏感词
								JGUtil.showToast("文中含有敏感词", WarningPostActivity.this);
							} else {
								countRequest ++;
								// 若小名为空，只需执行2次，否则要3次 
								if (TextUtils.isEmpty(xiaoming) && countRequest >= 2){
									submit();
								} else if (countRequest >= 3){
									submit();
								}
								
							}
						}else{
							DialogProgressHelper.getInstance(WarningPostActivity.this).dismissProgressDialog();
						}
					}
				}
				break;
			//获取附近的志愿者
			case XSTWarningNetManager.NEARBYUSERS:
				// This reply arrives on page open, so closing the dialog here has no effect unless
				// a submit is in progress.
				DialogProgressHelper.getInstance(WarningPostActivity.this).dismissProgressDialog();
				Map<String, Object> nearMap = MyJSON.parseObject(jsonData);
				String nearCode = (String) nearMap.get("code");
				if(!TextUtils.isEmpty(nearCode)){
					if(nearCode.equals("200")){
						Map<String,Object> maps =(Map<String, Object>) nearMap.get("data");
						if(!Utils.isNullOrEmpty(maps)){
							List<Map<String,Object>> userPositions =(List<Map<String, Object>>) maps.get("userPositions");
							if(!Utils.isNullOrEmpty(userPositions)){
								// Shows the number of positions returned; the number is orange
								// through the HTML font tag.
								String nearpeople ="(宝贝5公里范围内共有<font color='#fd8a02'>"+userPositions.size()+"</font>位志愿者守护)";
								tv_nearpeople.setText(Html.fromHtml(nearpeople));
							}
						}
					}
				}
				break;
			default:
				break;
			}
		};
	};
	
	
	/** 地图点击监听响应 */
	private AMap.OnMapClickListener mapClickListener = new AMap.OnMapClickListener() {
		@Override
		public void onMapClick(LatLng latLng) {
			Intent intent = new Intent(WarningPostActivity.this, MapActivity.class);
			intent.putExtra("longitude", lon);
			intent.putExtra("latitude", lat);
			startActivityForResult(intent, 3);
		}
	};
	
			
	/** adapter item点击监听响应 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// The extra cell after the last photo is the add button.
		if (position == mPhotoList.size()) {						
			//选择图片
			if(mPhotoList.size() < 8){
                Intent intent = new Intent(WarningPostActivity.this, ImagesSelectorActivity.class);
                // 最大图片选择数量
                int mReqCount = 8;
                intent.putExtra("selector_max_image_number", mReqCount);
                // 设置是否显示拍摄图片
                intent.putExtra("selector_show_camera", true);
                // 设置默认选择的图片
                intent.putStringArrayListExtra("selector_initial_selected_list", mPhotoList);
                //跳转到图片选择的界面
                startActivityForResult(intent, REQUEST_CODE);
            }
		
		}else{
			// A tap on a photo's delete icon removes it; a tap elsewhere opens the full-size
			// pager.
			if(view.getId() == R.id.imageView_delete){
				
				String delName = mPhotoList.get(position);
				
				// Only photos that match a server URL add an id to delPhotoList; local paths just
				// leave the list.
				if(!Utils.isNullOrEmpty(imgUrl)){
					for(Map<String, Object> item : imgUrl){
						if(delName.equals((String)item.get("url"))){
							delPhotoList.add((String)item.get("id"));
						}
					}
				}
				
				// Removes by grid position, which equals the index in mPhotoList.
				mPhotoList.remove(position);
				
				adapter.setData(mPhotoList);
				// Rebinding the adapter redraws the grid after the removal.
				gv_photo.setAdapter(adapter);
			}else{
				Intent intent = new Intent(WarningPostActivity.this, ImagePagerActivity.class);
				intent.putExtra("image_urls", mPhotoList);
				intent.putExtra("image_index", position);
				startActivity(intent);
			}
		}
		
	}
};

	//加载自己的标记
	public void addUserMarker(LatLng nowCenterMapLatLng) {
		// Skips when the map is not ready yet.
		if(null == nowCenterMapLatLng || null == aMap){
			return;
		}
		// 添加用户标记,每次加之前先清掉以前的用户标记
		aMap.clear();
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(nowCenterMapLatLng));
		// Anchor (0.5, 1.0) puts the marker's bottom centre on the point.
		aMap.addMarker(new MarkerOptions().anchor(0.5f, 1.0f).position(nowCenterMapLatLng).title(""));
	}

	//显示或隐藏小名、身高、体重、衣着等填写项
	public void updataView(int value){
		
		ll_xiaoming.setVisibility(value);
		ll_shengao.setVisibility(value);
		ll_tizhong.setVisibility(value);
		ll_shangzhuang.setVisibility(value);
		ll_xiazhuang.setVisibility(value);
		
		// The divider views for each optional row follow the same visibility.
		findViewById(R.id.view_xiaoming).setVisibility(value);
		findViewById(R.id.view_shengao).setVisibility(value);
		findViewById(R.id.view_tizhong).setVisibility(value);
		findViewById(R.id.view_shangzhuang).setVisibility(value);
		findViewById(R.id.view_xiazhuang).setVisibility(value);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		
		// A result without an Intent is ignored in every case, including 999 from the pay screen.
		if(data == null) return;
		
		switch (requestCode) {
		case REQUEST_CODE:
			// The selector result replaces the list. A missing result leaves the grid unrefreshed.
			mPhotoList = data.getStringArrayListExtra("selector_results");
			if(mPhotoList != null){
				gv_photo.setAdapter(adapter);
				adapter.setData(mPhotoList);
			}
			
			break;
		case 3:
			// MapActivity returns the location as strings, parsed here for the marker.
			address = data.getStringExtra("address");
			lat = data.getStringExtra("latitude");
			lon = data.getStringExtra("longitude");
			tv_location.setText(address);

			// Fails if the returned latitude or longitude is missing or not numeric.
			addUserMarker(new LatLng(Double.valueOf(lat), Double.valueOf(lon)));

			break;
		case 999:
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}
	
    /**
     * umeng 统计分析
     */
    @Override
    protected void onResume() {
    	super.onResume();
    	// Forwards the lifecycle to the map and to the MobclickAgent analytics.
    	mapView.onResume();
    	MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	mapView.onPause();
    	MobclickAgent.onPause(this);	
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Frees the map view's resources with the activity.
    	mapView.onDestroy();
    }
    
}
