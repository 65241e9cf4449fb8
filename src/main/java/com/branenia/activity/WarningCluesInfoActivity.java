/*
 * Shows the details of one reported clue: the reporter's name, avatar, time, distance,
 * description, a map point and two image grids, with buttons to confirm or pay, message or call.
 * onCreate reads warningId and warningResId from the intent and asks XSTWarningNetManager for the
 * detail. Replies come back through `handler`, which fills the views, places the map marker and
 * calls updataButton to set the buttons for the current user and the clue's status. Button actions
 * send further requests to the same handler; a cancel or a paid result closes the screen.
 */
package com.branenia.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.dialog.CommonDialogFactory;
import com.fastjson.MyJSON;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.adapter.ImageAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTWarningNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.JGUtil;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.ShouDaoXianSuoDialog;

import io.rong.imkit.RongIM;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WarningCluesInfoActivity extends BaseActivity{

	private TextureMapView mapView;
	private AMap aMap;// 地图对象
	private ImageView img_icon;
	private TextView tv_name,tv_time,tv_distance,tv_desc;
	private TextView tv_tips_warning1,tv_tips_warning2;
	private GridView gv_baby,gv_volunteer;
	private ImageAdapter babyAdapter,volunteerAdapter;
	/**
	 * Both image lists are kept and cleared before each refill rather than replaced, so each
	 * adapter and each image-pager launch sees the current contents.
	 */
	private List<String> babyUrls = new ArrayList<String>();
	private List<String> imgs = new ArrayList<String>();
	private Button btn_xiansuo,btn_msg,btn_phone;
	/**
	 * These are all filled from the detail response; until it arrives they are null, and the click
	 * handlers check them for emptiness before acting.
	 */
	private String lat,lng,uid,resUid;
	private String warningId,warningResId;
	private String mobile;
	private ShouDaoXianSuoDialog dialog;
	/**
	 * The clue status string from the server. Only "20" and "30" get special handling; any other
	 * non-empty value counts as not yet confirmed.
	 */
	private String status;


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppManager.getInstance().addActivity(this);
		initView(savedInstanceState);
		initMap();
		warningResId = getIntent().getStringExtra("warningResId");
		warningId = getIntent().getStringExtra("warningId");
		// The progress dialog is dismissed at the start of each handler case, whether or not the
		// reply succeeds.
		DialogProgressHelper.getInstance(this).showProgressDialog(this);
		XSTWarningNetManager.getInstance().getCluesDetail(warningId,warningResId, handler);
	}
	
	public void initView(Bundle bundle){

		View v = View.inflate(this, R.layout.activity_xiansuoxiangqing, null);
		addView(v);
		hiddenCloseButton(false);
		setTitle("线索详情");
		
		mapView = (TextureMapView)v.findViewById(R.id.map);
        // The saved bundle must reach the map view here. The lifecycle overrides below forward
        // onResume, onPause, onSaveInstanceState and onDestroy to it in step.
        mapView.onCreate(bundle);
        
        
        btn_xiansuo = (Button)findViewById(R.id.button_xiansuo);
        btn_xiansuo.setOnClickListener(this);
        
        btn_msg = (Button)findViewById(R.id.button_msg);
        btn_msg.setOnClickListener(this);
        
        btn_phone = (Button)findViewById(R.id.button_phone);
        btn_phone.setOnClickListener(this);
        
        babyAdapter = new ImageAdapter(this);
        volunteerAdapter = new ImageAdapter(this);
        
        tv_name = (TextView)findViewById(R.id.textView_name);
        tv_desc = (TextView)findViewById(R.id.textView_desc);
        tv_time = (TextView)findViewById(R.id.textView_time);
        tv_distance = (TextView)findViewById(R.id.textView_distance);
        tv_tips_warning1 = (TextView)findViewById(R.id.tv_tips_warning1);
        tv_tips_warning2 = (TextView)findViewById(R.id.tv_tips_warning2);
        
        img_icon = (ImageView)findViewById(R.id.imageView_icon);
        gv_volunteer = (GridView)findViewById(R.id.gridView_volunteer);
        gv_baby = (GridView)findViewById(R.id.gridView_baby);
        
        
        gv_baby.setAdapter(babyAdapter);
        gv_volunteer.setAdapter(volunteerAdapter);
        
        gv_volunteer.setOnItemClickListener(itemVolunteerClickListener);
        gv_baby.setOnItemClickListener(itemBabyClickListener);
	}
	
	private void initMap(){
		// The null check makes this a one-time setup, even if it is called again.
		if (aMap == null) {
            aMap = mapView.getMap();
            aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
            aMap.setOnMapClickListener(mapClickListener);
            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setScaleControlsEnabled(false);//比例尺 
            // With all gestures off, the map acts as a static preview; a tap goes to
            // mapClickListener, which opens the full map.
            uiSettings.setAllGesturesEnabled(false);//设置地图是否可以手势操作  
            uiSettings.setZoomControlsEnabled(false);//底部+- 
        }
		
	}
	
	//更新底部按钮显示状态
	public void updataButton(){
		// Compares the clue's reporter id with the logged-in user id stored in preferences. A
		// match means the viewer posted this clue.
		if(uid.equals(SafeSharePreferenceUtils.getString("userId", ""))){
			btn_xiansuo.setBackgroundResource(R.drawable.dengdaiqueren_icon);
			btn_msg.setBackgroundResource(R.drawable.xx2);
			btn_phone.setBackgroundResource(R.drawable.phone_hl);
			
			
			// The reporter never sees the message and phone buttons; only the other party can use
			// them.
			btn_msg.setVisibility(View.GONE);
			btn_phone.setVisibility(View.GONE);
			
			if(!TextUtils.isEmpty(status)){
				if(status.equals("30")){
					//可直接私信，发短信
					btn_xiansuo.setBackgroundResource(R.drawable.yzhf);
					btn_msg.setBackgroundResource(R.drawable.xx2);
					btn_phone.setBackgroundResource(R.drawable.phone_hl);
					
				} else
					if(status.equals("20")){
					//可直接私信，发短信
					btn_xiansuo.setBackgroundResource(R.drawable.zhfxsh);
					btn_msg.setBackgroundResource(R.drawable.xx2);
					btn_phone.setBackgroundResource(R.drawable.phone_hl);
				} else {
					// For the reporter, a non-empty status other than "20" or "30" shows the
					// cancel text on the right. Tapping that text reaches showCancleCluesDialog
					// through onClick.
					setRight("取消线索");
					tv_tips_warning1.setVisibility(View.GONE);
					tv_tips_warning2.setVisibility(View.GONE);
				}
			}
		} else {
			hiddenComplaintButton(false);
		}
		// This second block applies the "20"/"30" backgrounds for every viewer, whether or not
		// they are the reporter.
		if(!TextUtils.isEmpty(status)){
			if(status.equals("30")){
				//可直接私信，发短信
				btn_xiansuo.setBackgroundResource(R.drawable.yzhf);
				btn_msg.setBackgroundResource(R.drawable.xx2);
				btn_phone.setBackgroundResource(R.drawable.phone_hl);
				
			} else
				if(status.equals("20")){
				//可直接私信，发短信
				btn_xiansuo.setBackgroundResource(R.drawable.zhfxsh);
				btn_msg.setBackgroundResource(R.drawable.xx2);
				btn_phone.setBackgroundResource(R.drawable.phone_hl);
			}
		}
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		
		case R.id.button_finish:
			// dialog is assigned only after an update-response reply with code 200, so this case
			// expects that dialog to exist. Setting status to "20" here lets the message, phone
			// and pay actions work at once, without waiting for a reload.
			status = "20";
			btn_xiansuo.setBackgroundResource(R.drawable.zhfxsh);
			btn_msg.setBackgroundResource(R.drawable.xx2);
			btn_phone.setBackgroundResource(R.drawable.phone_hl);
			dialog.dismiss();
			break;
		case R.id.layout_base_back:
			finish();
			break;
			
		case R.id.layout_base_ts:
			//投诉
			Intent intentTs = new Intent(this,PcomlaintActivity.class);
			intentTs.putExtra("warningResId", warningResId);
			startActivity(intentTs);
			break;
		case R.id.button_xiansuo:
			// Only a viewer who is not the reporter can act on this button. Status "20" opens
			// payment, "30" does nothing, and any other value sends the confirm request.
			if(!TextUtils.isEmpty(uid)){
				if(!uid.equals(SafeSharePreferenceUtils.getString("userId", ""))){
					if(!TextUtils.isEmpty(status)){
						if(status.equals("20")){
							//支付悬赏
							Intent intent = new Intent(this, WarningClusPayActivity.class);
							intent.putExtra("warningId", warningId);
							intent.putExtra("warningResId", warningResId);
							// REQUEST_BACK matches onActivityResult, which closes this screen when payment
							// returns RESULT_OK.
							startActivityForResult(intent, REQUEST_BACK);
						} else if(!status.equals("30"))
						{
							// The UPDATARESPONSE reply creates the ShouDaoXianSuoDialog with this
							// activity as its second argument.
							DialogProgressHelper.getInstance(this).showProgressDialog(this);
							XSTWarningNetManager.getInstance().updataResponse(warningResId,handler);
						}
					}
					
				}
			}
			break;
		case R.id.button_msg:
			// If status is empty, nothing happens and no toast is shown, because the detail has
			// not loaded yet.
			if(!TextUtils.isEmpty(status)){
				if(status.equals("20") || status.equals("30")){
					if(!TextUtils.isEmpty(resUid)){
						RongIM.getInstance().startPrivateChat(this, resUid, tv_name.getText().toString());
					}
				} else {
					JGUtil.showToast("请先确认线索", this);
				}
				
			}
			break;
		case R.id.button_phone:
			if(!TextUtils.isEmpty(status)){
				if(status.equals("20") || status.equals("30")){
					// ACTION_DIAL opens the dialer with the number already filled in; it does not
					// place the call.
					Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+mobile)); 
					intentPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intentPhone);
				} else {
					JGUtil.showToast("请先确认线索", this);
				}
			}
			break;
		case R.id.textView_base_right:
			showCancleCluesDialog();
			break;
		default:
			break;
		}
	}
	
	//取消线索
	private void showCancleCluesDialog(){
		CommonDialogFactory.createDefaultDialog(this, "是否取消线索？", "", 
				"否", "是", new CommonDialogFactory.IOnClickListener() {
					
					@Override
					public void onConfirm() {
						DialogProgressHelper.getInstance(WarningCluesInfoActivity.this).showProgressDialog(WarningCluesInfoActivity.this);
						// A reply with code 200 in the REVOKECLUES case finishes this screen.
						XSTWarningNetManager.getInstance().revokeClues(warningResId, handler);
					}
					
					@Override
					public void onCancel() {
					}
				}).show();
	}
	


	
	private AdapterView.OnItemClickListener itemBabyClickListener =
			new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(WarningCluesInfoActivity.this, ImagePagerActivity.class);
        			// The list is cast to Serializable to pick the Serializable overload of
        			// putExtra; the shown lists are ArrayLists. The pager opens at the tapped
        			// position.
        			intent.putExtra("image_urls", (Serializable)babyUrls);
        			intent.putExtra("image_index", position );
        			startActivity(intent);
				}
	};

	
	private AdapterView.OnItemClickListener itemVolunteerClickListener =
			new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(WarningCluesInfoActivity.this, ImagePagerActivity.class);
        			intent.putExtra("image_urls", (Serializable)imgs);
        			intent.putExtra("image_index", position);
        			startActivity(intent);
				}
		};

	private AMap.OnMapClickListener mapClickListener = new AMap.OnMapClickListener()
	{
		@Override
		public void onMapClick(LatLng latLng) {
			// The coordinates are the strings from the response, passed on unparsed. Type 2 goes
			// to MapActivity unchanged.
			if(!TextUtils.isEmpty(lng) && !TextUtils.isEmpty(lat)){
				Intent intent = new Intent(WarningCluesInfoActivity.this, MapActivity.class);
				intent.putExtra("longitude", lng);
				intent.putExtra("latitude", lat);
				intent.putExtra("type", 2);
				startActivity(intent);
			}
		}
		
	};
	//更新用户坐标
    public void addUserMarker(LatLng latLng) {    
    	if(null == latLng || null == aMap)
    		return;
    	// Clearing first means repeated detail replies, one from onCreate and one from each
    	// onResume, leave a single marker.
    	aMap.clear();
    	aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));   
    	// An anchor of (0.5, 1.0) pins the bottom-centre of the marker icon on the point.
    	MarkerOptions markerOptions = new MarkerOptions()
		         .anchor(0.5f, 1.0f)
		         .position(latLng)
		         .title("");
    	aMap.addMarker(markerOptions);
    }

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		MobclickAgent.onResume(this);
		// This also runs on first launch, right after onCreate has sent the same request, so
		// WARNING_CLUESINFO can arrive twice. Each reply overwrites the same fields and clears the
		// lists, so the result is the same.
		if(!TextUtils.isEmpty(warningId) && !TextUtils.isEmpty(warningResId)){
			XSTWarningNetManager.getInstance().getCluesDetail(warningId,warningResId, handler);
		}
	}
	

	
	@Override
	protected void onActivityResult(int requestCode,final int resultCode,final Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the success up and closes. The list screen also waits on REQUEST_BACK, so it closes as
		// well.
		if(resultCode==Activity.RESULT_OK&&requestCode == REQUEST_BACK){
			setResult(Activity.RESULT_OK);
			finish();
		}
	}



	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}


	@SuppressWarnings("unchecked")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			
			//确认线索后更新
			case XSTWarningNetManager.UPDATARESPONSE:
				DialogProgressHelper.getInstance(WarningCluesInfoActivity.this).dismissProgressDialog();
				// msg.obj is turned into a string and parsed as a JSON object. Only a "code" of
				// "200" counts as success.
				Map<String, Object> data = MyJSON.parseObject(String.valueOf(msg.obj));
				if(!Utils.isNullOrEmpty(data)){
					String code = (String) data.get("code");
					if(!TextUtils.isEmpty(code) && code.equals("200")){
						dialog = new ShouDaoXianSuoDialog(WarningCluesInfoActivity.this, WarningCluesInfoActivity.this);
					}
				}
				break;
			case XSTWarningNetManager.WARNING_CLUESINFO:
				DialogProgressHelper.getInstance(WarningCluesInfoActivity.this).dismissProgressDialog();
				// The detail fields sit under the "data" key. If that key is missing or empty,
				// nothing on screen changes.
				Map<String, Object> mapData = (Map<String, Object>) MyJSON.parseObject(String.valueOf(msg.obj)).get("data");
				if(!Utils.isNullOrEmpty(mapData)){
					uid = (String) mapData.get("resUid");
					// The server's warningId replaces the one from the intent, so later requests
					// in onResume use it.
					warningId = (String) mapData.get("warningId");
					String nickName = (String) mapData.get("resNickName");
					tv_name.setText(nickName);
					String icon = (String) mapData.get("resUserIcon");
					Utils.DisplayImage(icon, R.drawable.default_icon, img_icon);
					String findDate = (String) mapData.get("findDate");
					tv_time.setText(Utils.strToDate(findDate));
					String contacts = (String) mapData.get("contacts");
					// contacts is written after nickName, so tv_name ends up showing contacts.
					tv_name.setText(contacts);
					String desc = (String) mapData.get("desc");
					tv_desc.setText(desc);
					
					lng = (String) mapData.get("findLng");
					lat = (String) mapData.get("findLat");
					mobile = (String) mapData.get("mobile");

					String dis = (String) mapData.get("distance");
					if(!TextUtils.isEmpty(dis)){
						// Keeps one digit after the point: "3.1415" is cut at index 1 + 2, giving
						// "3.1". A value without a point is shown whole.
						if(dis.indexOf(".") >= 0){
							// Math.min keeps the end index in bounds when the point is last. For
							// "5.", the index is 1 + 2 = 3 but the length is 2, so the result is
							// "5.".
							dis = dis.substring(0,Math.min(dis.length(),dis.indexOf(".")+2));
						}
						tv_distance.setText("(距离走失孩子位置" + dis + "千米)");
					}
					
					//线索支付状态
					status = (String) mapData.get("status");
					//用户id
					resUid = (String)mapData.get("resUid");
					if(!TextUtils.isEmpty(lng) && !TextUtils.isEmpty(lat)){
						// Double.valueOf throws NumberFormatException if either string is not a
						// number.
						addUserMarker(new LatLng(Double.valueOf(lat), Double.valueOf(lng)));
					} 
					//获取宝贝照片
					if(mapData.containsKey("bbImgs")){
						// A key that is present replaces the list. A missing key leaves the
						// previous images in place.
						babyUrls.clear();
						List<Map<String, Object>> duiData = (List<Map<String, Object>>) mapData.get("bbImgs");
						for(Map<String, Object> urls:duiData){
							String url = (String)urls.get("url");
							babyUrls.add(url);
						}
						babyAdapter.setData(babyUrls);
					}
					//获取志愿者照片
					if(mapData.containsKey("imgs")){
						imgs.clear();
						List<Map<String, Object>> duiData = (List<Map<String, Object>>) mapData.get("imgs");
						for(Map<String, Object> urls:duiData){
							String url = (String)urls.get("url");
							imgs.add(url);
						}
						volunteerAdapter.setData(imgs);
					}
					// This runs only after the fields above are set, because updataButton reads
					// uid and status.
					updataButton();
				}
				break;
			//撤销找到线索
			case XSTWarningNetManager.REVOKECLUES:
				DialogProgressHelper.getInstance(WarningCluesInfoActivity.this).dismissProgressDialog();
				Map<String, Object> revokeData = MyJSON.parseObject(String.valueOf(msg.obj));
				if(!Utils.isNullOrEmpty(revokeData)){
					String code = (String) revokeData.get("code");
					// Only code "200" closes the screen. Any other reply leaves it open with no
					// message.
					if(!TextUtils.isEmpty(code) && code.equals("200")){
						finish();
					}
				}
				break;
			}
			
		}
		
	};

}
