/*
 * Shows the detail screen for one missing-child warning and lets the viewer act on it according to
 * who they are and what state the warning is in. onCreate builds the views, sets up the map and
 * registers an unread-count receiver. It then reads the warning id from either a deep-link URI or
 * an intent extra. Each onResume asks XSTWarningNetManager for the details, and the replies arrive
 * as messages on the shared handler, which fills the views, stores the fields that the click
 * handlers and updataButton read, and starts a one-second countdown thread. The menu, share and
 * dialog actions send further network requests whose replies come back through the same handler,
 * and most successful replies end the screen.
 */
package com.branenia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.dialog.CommonDialogFactory;
import com.fastjson.MyJSON;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.branenia.R;
import com.branenia.adapter.ImageAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.broadcast.BroadcastManager;
import com.branenia.event.BabyInfoEvent;
import com.branenia.net.XSTWarningNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.JGUtil;
import com.branenia.utils.LogUtils;
import com.branenia.utils.MapUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.SharePopupWindow;
import com.branenia.view.XSTDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own click listener for the action buttons and for the base title bar's back and
 * right views. The bottom menu and the share popup use separate listener fields.
 */
public class WarningInfoNewActivity extends BaseActivity implements View.OnClickListener{

	private static final String TAG = "WarningInfoActivity";
	/**
	 * Message code that the timer thread posts to the handler once a second to redraw the
	 * countdown.
	 */
	private static final int TIMERTASK = 1002;
	/**
	 * Request code for the red-packet screen that is opened after a successful share report.
	 */
	public static final int SHAREWARNING = 1001;
	/**
	 * Request code for the screen that transfers this warning to the lost-child data flow; its
	 * RESULT_OK is handled in onActivityResult.
	 */
	public static final int WARNING_TO_LOST = 1003;
	
	private TextureMapView mapView;
	private AMap aMap;
	
	private ImageView img_head, img_gender;
	private TextView tv_nickname, tv_bounty, tv_gender, tv_name, tv_weight, tv_height, tv_age;
	private TextView tv_hour, tv_minutes, tv_seconds, tv_tips;
	private TextView tv_shangzhuang, tv_xiazhuang, tv_desc;
	private TextView tv_time, tv_location;
	private TextView tv_info;
	private TextView tv_usernick, tv_msgnum, tv_num;
	
	private View view_divider25_1, view_divider25_2, view_divider5_1;
	private LinearLayout ll_view, ll_tips, ll_time;
	private LinearLayout ll_menu_bottom, ll_menu_share, ll_menu_edit, ll_menu_close, 
			ll_menu_savedata, ll_menu_delete, ll_menu_tousu;
	private Button btn_follow, btn_phone, button_xiansuo, btn_msg;
	
	private GridView gv_photo;
	private ImageAdapter adapter;
	
	private XSTDialog dialog;
	
	/**
	 * The raw "data" map from the last details reply. It is passed whole to the edit and transfer
	 * screens, so it must hold a loaded reply before those menus are used.
	 */
	private Map<String, Object> data1;
	
	/**
	 * Publisher id taken from the details reply. Comparing it with userId decides between the
	 * publisher layout and the viewer layout everywhere in this class.
	 */
	private String uid;
	/**
	 * status holds the server state code: "10" while the push is running, "11", "20", "30" and
	 * "40" for the ended states handled in updataButton. insertTime is read as epoch milliseconds
	 * by the countdown.
	 */
	private String userId, type, sign, lng, lat, address, status, lostTime, insertTime;
	private String mobile;
	/**
	 * isGetRed is "Y" or "N" and gates chat, calling, clue posting and sharing for non-publishers.
	 * groupId names the group chat and is also a fallback key for loading the warning.
	 */
	private String isGetRed, groupId;
	private String warningId, warningResId;
	private int concernNum, browseNum, responseNum;
	
	/**
	 * Shared between the UI thread and the timer thread, so it is volatile. It is true while a
	 * countdown thread should keep ticking.
	 */
	private volatile boolean isCloseTimerTask = false;
	/**
	 * The one timer thread allowed to tick. A thread whose reference has been replaced leaves its
	 * loop on its next check.
	 */
	private volatile Thread timerThread;
	
	/**
	 * URLs of the warning photos, in server order. The grid adapter, the full-screen image pager
	 * and the share thumbnail (the first entry) all read this list.
	 */
	private List<String> mPhotoList = new ArrayList<String>();

	private SharePopupWindow sharePopupWindow;
	/**
	 * Set when a share target is picked. The next onResume consumes it and reports the share to
	 * the server.
	 */
	private boolean isShare = false;
	/**
	 * Non-null only when the screen was opened from a URI. In that case, leaving the screen also
	 * starts MainActivity.
	 */
	private Uri uriWeb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registers with AppManager, presumably so other code can find or close this activity.
		AppManager.getInstance().addActivity(this);
		
		initView(savedInstanceState);
		
		initMap();
		
		// The receiver refreshes only the unread badge when a group unread-count broadcast
		// arrives. onDestroy removes it by the same action string.
		BroadcastManager.getInstance().addAction("com.branenia.GROUPUNREADCOUNT_RECEIVED_ACTION", new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				
				if ("com.branenia.GROUPUNREADCOUNT_RECEIVED_ACTION".equals(intent.getAction())) {
					updataMsgButton();
				}
			}
		});
		
		// userId is read after initView and initMap. That is still before any details reply can
		// run the handler code that compares it with uid.
		userId = SafeSharePreferenceUtils.getString("userId", "");
		type = getIntent().getStringExtra("type");
		sign = getIntent().getStringExtra("sign");
		groupId = getIntent().getStringExtra("groupId");
		
		// A deep-link URI takes precedence over the extra. For example, a URI ending in
		// ?warningId=42 loads warning 42 even if the intent also carries a warningId extra.
		uriWeb = getIntent().getData();
		if (uriWeb != null) {
			warningId = uriWeb.getQueryParameter("warningId");
		} else {
			warningId = getIntent().getStringExtra("warningId");
		}
		
		// Users who are not logged in are sent to the login screen, and this screen finishes.
		if (!SafeSharePreferenceUtils.getBoolean("is_login", false)) {
			Intent intent = new Intent(WarningInfoNewActivity.this, LoginMobileActivity.class);
			startActivity(intent);
			finish();
		}
	}


	public void initView(Bundle savedInstanceState) {

		// The layout is inflated and added through BaseActivity's addView. Most later lookups use
		// the activity's findViewById, which only works once the view has been added here.
		View viewTransparent = View.inflate(this, R.layout.activity_yujingxiangqing, null);
        addView(viewTransparent);
		
		// tv_info shows the "followed by N volunteers, browsed by M" line that the details reply
		// and the follow reply rewrite.
		tv_info = (TextView) findViewById(R.id.tv_tip);
		
		hiddenTitleBar3(false);
		setTitle3("预警详情");
		
		ll_view = (LinearLayout) viewTransparent.findViewById(R.id.ll_view);
		
		mapView = (TextureMapView) viewTransparent.findViewById(R.id.map);
		// TextureMapView needs its lifecycle forwarded. This call is matched by onResume, onPause
		// and onDestroy below.
		mapView.onCreate(savedInstanceState);
		
		img_head = (ImageView) findViewById(R.id.imageView_head);
		img_gender = (ImageView) findViewById(R.id.imageView_gender);
		
		tv_nickname = (TextView) findViewById(R.id.tv_xiaoming);
		tv_bounty = (TextView) findViewById(R.id.textView_shangjin);
		tv_gender = (TextView) findViewById(R.id.tv_xingbie);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_weight = (TextView) findViewById(R.id.tv_tizhong);
		tv_height = (TextView) findViewById(R.id.tv_shengao);
		tv_age = (TextView) findViewById(R.id.tv_nianling);
		
		tv_tips = (TextView) findViewById(R.id.textView_tips);
		tv_hour = (TextView) findViewById(R.id.tv_hour);
		tv_minutes = (TextView) findViewById(R.id.tv_minutes);
		tv_seconds = (TextView) findViewById(R.id.tv_seconds);
		
		tv_msgnum = (TextView) findViewById(R.id.textView_msg);
		tv_shangzhuang = (TextView) findViewById(R.id.tv_shangzhuangyanse);
		tv_xiazhuang = (TextView) findViewById(R.id.tv_xiazhuangyanse);
		tv_desc = (TextView) findViewById(R.id.tv_tezhengmiaoshu);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_num = (TextView) findViewById(R.id.textView_num);
		tv_usernick = (TextView) findViewById(R.id.textView_usernick);
		tv_location = (TextView) findViewById(R.id.tv_lostlocation);
		
		btn_follow = (Button) findViewById(R.id.button_follow);
		btn_follow.setOnClickListener(this);
		
		ll_tips = (LinearLayout) findViewById(R.id.ll_tips);
		ll_time = (LinearLayout) findViewById(R.id.ll_time);
		ll_menu_bottom = (LinearLayout) findViewById(R.id.ll_menu_bottom);
		ll_menu_share = (LinearLayout) findViewById(R.id.ll_menu_share);
		ll_menu_edit = (LinearLayout) findViewById(R.id.ll_menu_edit);
		ll_menu_close = (LinearLayout) findViewById(R.id.ll_menu_close);
		ll_menu_savedata = (LinearLayout) findViewById(R.id.ll_menu_savedata);
		ll_menu_delete = (LinearLayout) findViewById(R.id.ll_menu_delete);
		ll_menu_tousu = (LinearLayout) findViewById(R.id.ll_menu_tousu);
		view_divider25_1 = findViewById(R.id.view_divider25_1);
		view_divider25_2 = findViewById(R.id.view_divider25_2);
		view_divider5_1 = findViewById(R.id.view_divider5_1);
		
		button_xiansuo = (Button) findViewById(R.id.button_xiansuo);
		button_xiansuo.setOnClickListener(this);
		btn_msg = (Button)findViewById(R.id.button_msg);
		btn_msg.setOnClickListener(this);
		btn_phone = (Button) findViewById(R.id.button_phone);
		btn_phone.setOnClickListener(this);
		
		gv_photo = (GridView) findViewById(R.id.gridView);
		// Making the grid non-focusable keeps it from taking focus from the surrounding view when
		// it is filled.
		gv_photo.setFocusable(false);
		adapter = new ImageAdapter(this);
		gv_photo.setAdapter(adapter);
		gv_photo.setOnItemClickListener(itemClickListener);


		// These three listeners are replaced by bottomMenuListener a few lines below, so menu taps
		// are handled there and not in onClick.
		findViewById(R.id.ll_menu_edit).setOnClickListener(this);
		findViewById(R.id.ll_menu_share).setOnClickListener(this);
		findViewById(R.id.ll_menu_close).setOnClickListener(this);
		ll_menu_edit.setOnClickListener(bottomMenuListener);
		ll_menu_savedata.setOnClickListener(bottomMenuListener);
		ll_menu_share.setOnClickListener(bottomMenuListener);
		ll_menu_tousu.setOnClickListener(bottomMenuListener);
		ll_menu_close.setOnClickListener(bottomMenuListener);
		ll_menu_delete.setOnClickListener(bottomMenuListener);
	}
	
	/**
	 * 初始化高德地图
	 */
	private void initMap(){
		// The null check makes initMap idempotent, so the map settings and click listener are
		// applied only once.
		if (aMap == null) {
			aMap = mapView.getMap();

			UiSettings uiSettings = aMap.getUiSettings();
			uiSettings.setScaleControlsEnabled(false); // 设置地图默认的比例尺是否显示
			uiSettings.setMyLocationButtonEnabled(false); // 设置默认定位按钮是否显示
			uiSettings.setRotateGesturesEnabled(false); // 设置地图是否可以旋转
			uiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_RIGHT);
			uiSettings.setTiltGesturesEnabled(false);
			// All gestures and controls that would move the view away from the single marker are
			// turned off. Tapping the map opens the full MapActivity instead.
			aMap.getUiSettings().setZoomControlsEnabled(false);

			aMap.setMyLocationEnabled(false);
			aMap.setOnMapClickListener(mapClickListener);
			// A custom map style file is applied through the app's MapUtils helper.
			MapUtils.getInstance(this).setMapCustomStyleFile(aMap);
		}
	}

	private AMap.OnMapClickListener mapClickListener = new AMap.OnMapClickListener() {  
        /** 
         * 对地图添加单击事件监听器 
         */  
        @Override  
        public void onMapClick(LatLng arg0) {  
		// The map only opens after a details reply has supplied coordinates. The strings are
		// passed on unchanged, together with the lost-location address.
		if (!TextUtils.isEmpty(lng) && !TextUtils.isEmpty(lat)) {
			Intent intent = new Intent(WarningInfoNewActivity.this, MapActivity.class);
			intent.putExtra("longitude", lng);// 传递经度
			intent.putExtra("latitude", lat);// 传递纬度
			intent.putExtra("address", address);// 传递地址
			intent.putExtra("type", 5);
			startActivity(intent);
        }
       }  
    };
    
	/**
	 * Ticks once per second while isCloseTimerTask is true and this is the latest timer thread. The
	 * flag is checked only before each sleep, so after it turns false at most one more TIMERTASK is
	 * sent.
	 */
	public class MyThread implements Runnable {

		@Override
		public void run() {
			
			// Both conditions are rechecked after every sleep. A new thread started by a later
			// details reply replaces timerThread, so an older thread exits even if the flag went
			// false and then true again in between.
			while(isCloseTimerTask && timerThread == Thread.currentThread()) {
				try {
					// An interrupt or any other exception is logged and the loop goes on, so only
					// the flag or a thread replacement stops ticking.
					Thread.sleep(1000);
					Message message = new Message();
					message.what = TIMERTASK;
					handler.sendMessage(message);
				} catch (Exception e) {
					Log.d(TAG, e.toString());
				}
			}
		}
		
	}
	
	/**
	 * Redraws the hours, minutes and seconds elapsed since insertTime, and the hours left out of
	 * 48, but only while status is "10".
	 */
	private void updataTimeView() {
		if(!TextUtils.isEmpty(insertTime)) {
			if (status.equals("10")) {
				// For example, insertTime 3,723,000 ms in the past gives deltaT 3,723,000. That is
				// 1 hour, 2 minutes and 3 seconds, shown as 01 02 03 with 47 hours left in the
				// tip.
				long deltaT = System.currentTimeMillis() - new Date(Long.parseLong(insertTime)).getTime();

				// Math.abs means a timestamp ahead of the device clock is shown as the same
				// distance, not as a negative time.
				long hour = Math.abs(deltaT/ (1000 * 60 * 60));
				long minutes = Math.abs(deltaT / (1000 * 60) % 60);
				long seconds = Math.abs(deltaT / 1000 % 60);
				
				// Once 48 hours have passed, the time row is hidden. After that, ticks change
				// nothing visible.
				if(hour>=0 && hour<48) {
					ll_time.setVisibility(View.VISIBLE);
					
					String h;
					String m;
					String s;
					
					if(hour<10) {
						h = "0" + hour;
					} else {
						h = "" + hour;
					}
					
					if(minutes<10) {
						m = "0" + minutes;
					} else {
						m = "" + minutes;
					}
					
					if(seconds<10) {
						s = "0" + seconds;
					} else {
						s = "" + seconds;
					}
					
					tv_hour.setText(h);
					tv_minutes.setText(m);
					tv_seconds.setText(s);
					// The remaining hours are 48 minus elapsed whole hours, so at 47h59m the tip
					// still reads 1.
					tv_tips.setText((48-hour) + getResources().getString(R.string.tip_finish_to_push));
				} else {
					ll_time.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * The single receiver for both the timer ticks and every XSTWarningNetManager reply. Each
	 * reply arrives with msg.obj as a JSON string, and all view updates run here on the main
	 * thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case TIMERTASK:
					updataTimeView();
					break;

				// Details reply: reveals the content view, stores every field the other methods
				// read, fills the views, and then derives the button layout.
				case XSTWarningNetManager.WARNING_DETAILS :
					ll_view.setVisibility(View.VISIBLE);
					Map<String, Object> map = MyJSON.parseObject(String.valueOf(msg.obj));
					LogUtils.d("WarningInfoActivity", "WARNING_DETAILS===" + map.toString());
					// A reply without a "data" map only dismisses the progress dialog. No fields
					// change and the timer is not started.
					data1 = (Map<String, Object>) map.get("data");
					
					if(!Utils.isNullOrEmpty(data1)) {
						uid = (String)data1.get("uid");
						// Only the publisher gets the title bar's right text, which opens the
						// history screen through onClick.
						if(uid.equals(userId)) {
							setRight("历史");
						}
						
						warningResId = (String)data1.get("warningResId");
						warningId = (String)data1.get("warningId");
						// The count fields arrive as strings and are parsed to int, so they must
						// be numeric text.
						responseNum = Integer.valueOf((String)data1.get("responseNum")).intValue();
						
						// A non-empty tagName takes precedence over the publisher's nickname in
						// the header.
						String tagName = (String)data1.get("tagName");
						if(TextUtils.isEmpty(tagName)) {
							tv_usernick.setText((String)data1.get("userNick"));
						} else {
							tv_usernick.setText(tagName);	
						}
						
						String userIcon = (String)data1.get("userIcon");
						Utils.DisplayImage(userIcon, R.drawable.default_icon, img_head);
						
						// The bounty string is formatted by Utils.toMoney before display.
						tv_bounty.setText(Utils.toMoney((String)data1.get("bounty")));
						
						tv_name.setText((String)data1.get("name"));
						tv_nickname.setText((String)data1.get("nickName"));
						tv_weight.setText((String)data1.get("weight"));
						tv_height.setText((String)data1.get("height"));
						tv_age.setText((String)data1.get("age"));
						String gender = (String)data1.get("gender");
						Utils.getGender(gender, img_gender);
						// Gender "1" shows 男 (male), and any other non-empty value shows 女
						// (female). An empty gender leaves the text unchanged, while
						// Utils.getGender sets the icon.
						if(!TextUtils.isEmpty(gender)) {
							if(gender.equals("1")) {
								tv_gender.setText("男");
							} else {
								tv_gender.setText("女");
							}
						}
						
						// A 色 ("colour") suffix is added to the clothing values.
						tv_shangzhuang.setText((String)data1.get("clothes")+"色");
						tv_xiazhuang.setText((String)data1.get("trousers")+"色");
						
						tv_desc.setText((String)data1.get("desc"));
						
						isGetRed = (String)data1.get("isGetRed");
						groupId = (String)data1.get("groupId");
						
						// These fields are kept for later use: lat and lng for the map tap, mobile
						// for dialing, status and insertTime for the countdown and the menus.
						lng = (String)data1.get("lng");
						lat = (String)data1.get("lat");
						address = (String)data1.get("lostLocation");
						mobile = (String)data1.get("mobile");
						status = (String)data1.get("status");
						lostTime = (String)data1.get("lostTime");
						insertTime = (String)data1.get("insertTime");
						
						if(!TextUtils.isEmpty(lng) && !TextUtils.isEmpty(lat)) {
							// LatLng takes latitude first, so lat and lng are swapped from the
							// order in which they were read.
							LatLng latLng = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
							addUserMarker(latLng);
						}

						// The address is drawn in grey after the 走失位置 (lost location) label
						// through an HTML font tag.
						tv_location.setText(Html.fromHtml("走失位置" +
								"<font color='#666666' font-size='12sp'>" +
								"(" + address + ")" +
								"</font>"));
						tv_time.setText(Utils.strToDate((String)data1.get("lostTime")));
						
						// concernNum is kept so that a later successful follow can increment it
						// without a reload.
						concernNum = Integer.valueOf((String)data1.get("concernNum")).intValue();
						browseNum = Integer.valueOf((String)data1.get("browseNum")).intValue();
						tv_info.setText("该预警已被" + concernNum + "名志愿者关注，" + browseNum + "志愿者浏览");
						
						// The photo list is rebuilt only when the key is present, so a reply
						// without imgUrl keeps the previous photos. Each entry is a map whose
						// "url" value is collected.
						if(data1.containsKey("imgUrl")) {
							mPhotoList.clear();
							List<Map<String, String>> list = (List<Map<String, String>>)data1.get("imgUrl");
							for(Map<String, String> p : list) {
								mPhotoList.add(p.get("url"));
							}
							adapter.setData(mPhotoList);
						}
						
						// Must run after the fields above are set, because updataButton branches
						// on uid, status, isGetRed, responseNum and warningResId.
						updataButton();
						
						// Each onResume reloads the details, but a second thread starts only after
						// onPause or onDestroy has cleared the flag.
						if(!isCloseTimerTask) {
							isCloseTimerTask = true;
							timerThread = new Thread(new MyThread());
							timerThread.start();
						}
					}
					DialogProgressHelper.getInstance(WarningInfoNewActivity.this).dismissProgressDialog();
					break;
					
				// Share report reply. The red-packet screen opens only for a non-publisher whose
				// isGetRed is not "N", and only on code "200".
				case XSTWarningNetManager.WARNING_SHARE :
					DialogProgressHelper.getInstance(WarningInfoNewActivity.this).dismissProgressDialog();
					Map<String, Object> map5 = MyJSON.parseObject(String.valueOf(msg.obj));
					if(!Utils.isNullOrEmpty(map5)) {
						if(map5.containsKey("code")) {
							String code = (String) map5.get("code");
							// 红包只对未领取的非发布者开放
							if(uid.equals(userId) || isGetRed.equals("N"))
								return;
							// The early return above leaves handleMessage itself, so the remaining
							// cases are not reached for that message.
							if(code.equals("200")) {
								startActivityForResult(new Intent(WarningInfoNewActivity.this, WarningRedPackActivity.class).putExtra("warningId", warningId), SHAREWARNING);
							}
						}
					}
					break;
					
					
				// Delete reply: the screen finishes on code "200". Any other code leaves it open
				// without a message.
				case XSTWarningNetManager.DELETEWARNING :
					DialogProgressHelper.getInstance(WarningInfoNewActivity.this).dismissProgressDialog();
					Map<String, Object> mapRevoke = MyJSON.parseObject(String.valueOf(msg.obj));
					if(!Utils.isNullOrEmpty(mapRevoke) && mapRevoke.containsKey("code")) {
						String code = (String) mapRevoke.get("code");
						if(code.equals("200")) {
							finish();
						}
					}
					break;
					
				// Message code 23: on "200" it restyles the message and follow buttons, and bumps
				// the local follower count shown in tv_info.
				case 23 :
					DialogProgressHelper.getInstance(WarningInfoNewActivity.this).dismissProgressDialog();
					Map<String, Object> mapConcern = MyJSON.parseObject(String.valueOf(msg.obj));
					if(!Utils.isNullOrEmpty(mapConcern) && mapConcern.containsKey("code")) {
						String code = (String) mapConcern.get("code");
						if(code.equals("200")) {
							btn_msg.setBackgroundResource(R.drawable.xx2);
							btn_follow.setBackgroundResource(R.drawable.bg_cccccc_rounded_5dp);
							concernNum++;
							tv_info.setText("该预警已被" + concernNum + "名志愿者关注，" + browseNum + "志愿者浏览");
						}
					}
					break;
				// Revoke, update, missing and cancel replies share one outcome. On "200" a
				// BabyInfoEvent is posted on EventBus and the screen finishes. Otherwise the
				// server's "message" is shown as a toast.
				case XSTWarningNetManager.WARNING_REVOKE :
				case XSTWarningNetManager.UPDATAWARNING :
				case XSTWarningNetManager.MISSING :
				case XSTWarningNetManager.WARNING_CANCLE :
					DialogProgressHelper.getInstance(WarningInfoNewActivity.this).dismissProgressDialog();
					Map<String, Object> mapUpdata = MyJSON.parseObject(String.valueOf(msg.obj));
					if(!Utils.isNullOrEmpty(mapUpdata) && mapUpdata.containsKey("code")) {
						String code = (String) mapUpdata.get("code");
						if (code.equals("200")) {
							EventBus.getDefault().post(new BabyInfoEvent(100, ""));
							finish();
						} else {
							JGUtil.showToast((String) mapUpdata.get("message"), WarningInfoNewActivity.this);
						}
					}
					DialogProgressHelper.getInstance(WarningInfoNewActivity.this).dismissProgressDialog();
					break;
			}
		}
	};

	/**
	 * Opens the full-screen pager at the tapped photo, passing the whole photo list so the user
	 * can swipe through it.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(WarningInfoNewActivity.this, ImagePagerActivity.class);
			intent.putExtra("image_urls", (Serializable) mPhotoList);
			intent.putExtra("image_index", position);
			startActivity(intent);
		}
	};

	/**
	 * Resets all bottom menu items to hidden, then shows the ones allowed for the current viewer
	 * and status. Because of that reset, repeated reloads do not leave items from an earlier state
	 * showing.
	 */
	private void updataButton() {

		updataMsgButton();
		
		ll_menu_edit.setVisibility(View.GONE);
		ll_menu_share.setVisibility(View.GONE);
		ll_menu_tousu.setVisibility(View.GONE);
		ll_menu_delete.setVisibility(View.GONE);
		ll_menu_close.setVisibility(View.GONE);
		ll_menu_savedata.setVisibility(View.GONE);

		// Publisher branch: the follow button is hidden, and the phone and clue buttons get the
		// publisher's icons.
		if(uid.equals(userId)) {
			btn_follow.setVisibility(View.GONE);

			btn_phone.setBackgroundResource(R.drawable.dsh2);
			button_xiansuo.setBackgroundResource(R.drawable.shdxs2);

			// The clue count badge appears only when responseNum is non-zero.
			if(responseNum != 0) {
				tv_num.setText(String.valueOf(responseNum));
				tv_num.setVisibility(View.VISIBLE);
			} else {
				tv_num.setVisibility(View.GONE);
			}
			
			if(!TextUtils.isEmpty(status)) {
				if (status.equals("10")) {// 预警中
					ll_tips.setBackgroundResource(R.color.cfeae53);
					
					ll_menu_share.setVisibility(View.VISIBLE);
					ll_menu_edit.setVisibility(View.VISIBLE);
					ll_menu_close.setVisibility(View.VISIBLE);
				} else if (status.equals("11")) {// 48小时无响应
					ll_tips.setBackgroundResource(R.color.ccccccc);
					
					tv_tips.setText("很抱歉，经过48小时努力未能找到宝贝，请您尽快将宝贝信息上传“全国走失儿童数据库”，向全国范围推送");
					// This dialog runs on every details load while the status is "11", so each
					// onResume can show it again.
					if(responseNum==0) {
						showSaveDataWarningDialog();
					} else {
						showUnReadWarningCluesDialog();
					}
				} else if (status.equals("30")) {// 预警成功.
					tv_tips.setText("恭喜！已经找到了宝贝，日后一定要小心看护，千万不要再把宝贝弄丢啦~");
					ll_time.setVisibility(View.GONE);
					
					ll_tips.setBackgroundResource(R.color.ccccccc);
					
					ll_menu_delete.setVisibility(View.VISIBLE);
					ll_menu_tousu.setVisibility(View.INVISIBLE);
					ll_menu_close.setVisibility(View.INVISIBLE);
				} else if (status.equals("40")) {// 已信息上传“全国走失儿童数据库”
					tv_tips.setText("宝贝已信息上传“全国走失儿童数据库”，向全国范围推送");
					ll_tips.setBackgroundResource(R.color.ccccccc);
					
					ll_menu_delete.setVisibility(View.VISIBLE);
					ll_menu_tousu.setVisibility(View.INVISIBLE);
					ll_menu_close.setVisibility(View.INVISIBLE);
				} else if (status.equals("20")) {
					tv_tips.setText("未上传走失数据库，您可以将宝贝信息上传全国走失儿童数据库，向全国范围推送");
					ll_tips.setBackgroundResource(R.color.ccccccc);
					
					ll_menu_savedata.setVisibility(View.VISIBLE);
					ll_menu_delete.setVisibility(View.VISIBLE);
				} else {
					ll_tips.setBackgroundResource(R.color.ccccccc);
					
					ll_menu_savedata.setVisibility(View.VISIBLE);
					ll_menu_delete.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// Viewer branch: button styling follows isGetRed and status first, and then the tip
			// area follows status alone.
			if(!TextUtils.isEmpty(status)) {
				if(!TextUtils.isEmpty(isGetRed) && isGetRed.equals("N")) {
					// With isGetRed "N" and a status other than "10", only delete shows, with
					// complaint and close kept INVISIBLE. With status "10", the buttons take the
					// already-followed style.
					if(!status.equals("10")) {
						ll_menu_delete.setVisibility(View.VISIBLE);
						ll_menu_tousu.setVisibility(View.INVISIBLE);
						ll_menu_close.setVisibility(View.INVISIBLE);
					} else {
						btn_msg.setBackgroundResource(R.drawable.xx2);
						btn_follow.setBackgroundResource(R.drawable.bg_cccccc_rounded_5dp);
						btn_follow.setText("已关注");
						btn_phone.setBackgroundResource(R.drawable.phone_hl);
					}
				} else if(!TextUtils.isEmpty(isGetRed) && isGetRed.equals("Y") && status.equals("10")) {
					btn_phone.setBackgroundResource(R.drawable.dh);
					btn_msg.setBackgroundResource(R.drawable.xx);
					btn_follow.setBackgroundResource(R.drawable.bg_orange_rounded_5dp);
				}
				
				// The share and complaint menu items and the dividers are shown only while the
				// warning is in status "10".
				if (status.equals("10")) {//预警中
					ll_tips.setBackgroundResource(R.color.cfeae53);
					btn_follow.setVisibility(View.VISIBLE);
					ll_menu_tousu.setVisibility(View.VISIBLE);
					ll_menu_share.setVisibility(View.VISIBLE);
					view_divider5_1.setVisibility(View.VISIBLE);
					view_divider25_1.setVisibility(View.VISIBLE);
					view_divider25_2.setVisibility(View.VISIBLE);
				} else if (status.equals("11") || status.equals("20")) {
					ll_time.setVisibility(View.VISIBLE);
					ll_tips.setBackgroundResource(R.color.cfeae53);
					tv_hour.setText("48");
					tv_tips.setText("48" + getResources().getString(R.string.tip_finish_to_push));
				} else if (status.equals("30")) {
					ll_time.setVisibility(View.GONE);
					tv_tips.setText("感谢您的关注，宝贝已找到");
					ll_tips.setBackgroundResource(R.color.ccccccc);
				} else if (status.equals("40")) {
					ll_time.setVisibility(View.GONE);
					tv_tips.setText("宝贝还未找到，已将信息提交到全国走失儿童数据库");
					ll_tips.setBackgroundResource(R.color.ccccccc);
				}
			}
			// A viewer who has already sent a clue (warningResId present) gets the icon that leads
			// to their own clue.
			if(!TextUtils.isEmpty(warningResId)) {
				button_xiansuo.setBackgroundResource(R.drawable.nidexiansuo_icon);
			} else {
				button_xiansuo.setBackgroundResource(R.drawable.feedback_hl);
			}
		}
	}
	
	/**
	 * Updates the unread badge for the warning's group chat. It runs only once isGetRed is known,
	 * so it does nothing before the first details reply.
	 */
	private void updataMsgButton() {
		if(TextUtils.isEmpty(isGetRed)) {
			return;
		}
		// Only the publisher or a viewer whose isGetRed is "N" can see the chat count, and only
		// when a groupId is known.
		if((isGetRed.equals("N") || uid.equals(userId)) && !TextUtils.isEmpty(groupId)) {
			RongIM.getInstance().getUnreadCount(Conversation.ConversationType.GROUP, groupId, new RongIMClient.ResultCallback<Integer>() {
				@Override
				public void onSuccess(Integer count) {
					// The count is shown as is from 1 to 99 and capped at "99+". For example, 150
					// shows "99+" and 0 hides the badge.
					if (count == 0) {
						tv_msgnum.setVisibility(View.GONE);
					} else if (count > 0 && count < 100) {
						tv_msgnum.setVisibility(View.VISIBLE);
						tv_msgnum.setText(count + "");
					} else if (count >= 100) {
						tv_msgnum.setVisibility(View.VISIBLE);
						tv_msgnum.setText("99+");
					}
				}
				@Override
				public void onError(RongIMClient.ErrorCode e) {
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//线索反馈
			case R.id.button_xiansuo :
				// Ignored until a details reply has set uid.
				if(Utils.isNullOrEmpty(uid)) {
					return;
				}
				// The publisher opens the clue list. A viewer with a clue opens that clue, a
				// viewer whose isGetRed is "N" can post a new clue, and anyone else gets a dialog
				// saying 关注后才能反馈线索 (follow before sending clues).
				if(uid.equals(userId)) {
					Intent intent = new Intent(this, WarningCluesListActivity.class);
					intent.putExtra("warningId", warningId);
					// Request REQUEST_BACK comes back in onActivityResult; on RESULT_OK this screen also
					// finishes with RESULT_OK.
					startActivityForResult(intent, REQUEST_BACK);
				} else {
					if(!TextUtils.isEmpty(warningResId)) {
						Intent intent = new Intent(this, WarningCluesInfoActivity.class);
						intent.putExtra("warningId", warningId);
						intent.putExtra("warningResId", warningResId);
						// Uses the same REQUEST_BACK request code as the publisher path, so a
						// RESULT_OK here also ends this screen.
						startActivityForResult(intent, REQUEST_BACK);
					} else {
						if(!TextUtils.isEmpty(isGetRed) && isGetRed.equals("N")) {
							Intent intent = new Intent(this, WarningCluesPostActivity.class);
							intent.putExtra("warningId", warningId);
							startActivity(intent);
						}
						else {
							dialog = new XSTDialog(this, dialogListener);
							dialog.setMessage("关注后才能反馈线索");
						}
					}
				}
				break;
			//关注
			case R.id.button_follow :
				// Following is done through the share popup. After a share, the flow continues
				// through isShare, onResume, shareWarning and the WARNING_SHARE reply.
				if(!TextUtils.isEmpty(isGetRed) && isGetRed.equals("Y")) {
					// The first photo is passed when there is one, otherwise an empty string.
					// The true flag is passed only from this follow
					// path.
					sharePopupWindow = new SharePopupWindow(this, "warning", warningId, mPhotoList.isEmpty() ? "" : mPhotoList.get(0), true, shareListener);
					sharePopupWindow.showAtLocation((View) findViewById(R.id.textView_base_right), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				break;
			//消息
			case R.id.button_msg :
				if(TextUtils.isEmpty(isGetRed)) {
					return;
				}
				// Opens the warning's group chat titled with the child's name plus 宝贝回家 ("child
				// come home"). The same publisher or isGetRed "N" gate as the badge applies.
				if((isGetRed.equals("N") || uid.equals(userId)) && !TextUtils.isEmpty(groupId)) {
				RongIM.getInstance().startGroupChat(this, groupId, tv_name.getText().toString() + "宝贝回家");
				}
				break;
			//电话
			case R.id.button_phone :
				if(Utils.isNullOrEmpty(uid)) {
					return;
				}
				// The publisher's phone button opens the red-packet list. A viewer whose isGetRed
				// is "N" opens the dialer with the publisher's mobile. ACTION_DIAL only fills in
				// the number and does not place the call.
				if(uid.equals(userId)) {
					Intent intent = new Intent(this, WarningRedPacketListActivity.class);
					intent.putExtra("warningId", warningId);
					startActivity(intent);
				} else {
					if(isGetRed.equals("N")) {
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));  
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent); 
					}
				}
				break;

			case R.id.layout_base_back3:
				// When the screen came from a URI, MainActivity is started first so the user lands
				// inside the app and not on an empty task.
				if (uriWeb != null) {
					Intent intent = new Intent(this, MainActivity.class);
					startActivity(intent);
				}
				finish();
				break;
			// Opens the publisher's warning history. This view only carries text once uid matches
			// userId.
			case R.id.textView_base_right:
				startActivity(new Intent(this, WarningHistoryMyActivity.class));
				break;
		}
	}

	/**
	 * 添加marker
	 */
	public void addUserMarker(LatLng latLng) {
		// aMap is null if initMap has not run, and a null point skips the update.
		if (latLng != null && aMap != null) {
			// The map is cleared first so that repeated details loads leave exactly one marker.
			aMap.clear();
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
			// An anchor of (0.5, 1) places the bottom centre of the marker image on the lost
			// location.
			aMap.addMarker(new MarkerOptions().anchor(0.5f, 1f).position(latLng).title(""));
		}
	}
	

	private View.OnClickListener dialogListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The clue dialog is the only XSTDialog kept in the field. This listener just closes
			// it.
			if(dialog != null) {
				dialog.dismiss();
			}
		}
	};
	
	private View.OnClickListener bottomMenuListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.ll_menu_share:// 分享
					// Same popup as the follow path but with the flag false. Picking a target
					// still sets isShare, so the share is reported on the next onResume.
					sharePopupWindow = new SharePopupWindow(WarningInfoNewActivity.this, "warning", warningId, mPhotoList.isEmpty() ? "" : mPhotoList.get(0), false, shareListener);
					sharePopupWindow.showAtLocation((View) findViewById(R.id.textView_base_right), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					break;
				case R.id.ll_menu_edit: // 编辑
					// The edit screen receives the whole cached details map. On return, onResume
					// reloads the details.
					Intent intent = new Intent(WarningInfoNewActivity.this, WarningPostActivity.class).putExtra("data", (Serializable) data1);
					startActivity(intent);
					break;
				case R.id.ll_menu_close: // 取消预警
					showCancleWarningDialog();
					break;
				// The transfer result comes back under WARNING_TO_LOST, and onActivityResult then
				// updates the warning's state.
				case R.id.ll_menu_savedata:
					startActivityForResult(new Intent(WarningInfoNewActivity.this,
							FollowPostMyLostActivity.class).putExtra("WARNING_TO_LOST_TRANSFER",
							(Serializable)data1), WARNING_TO_LOST);
					break;
				case R.id.ll_menu_delete: // 删除
					// The publisher deletes with "W" and any other viewer with "F". The reply is
					// handled by the DELETEWARNING case.
					if(uid.equals(userId)) {//自己
						XSTWarningNetManager.getInstance().deleteWarning(warningId, "W", handler);
					} else {//朋友
						XSTWarningNetManager.getInstance().deleteWarning(warningId, "F", handler);
					}
					break;
				case R.id.ll_menu_tousu: // 投诉
					startActivity(new Intent(WarningInfoNewActivity.this, PcomlaintActivity.class).putExtra("warningId", warningId));
					break;
			}
		}
	};
	
	/**
	 * Asks whether the child has been found. 是的 (yes) revokes the warning. 没有 (no) moves on to the
	 * nationwide transfer offer.
	 */
	private void showCancleWarningDialog() {
		CommonDialogFactory.createDefaultDialog(this, "已经找到宝贝了吗？", "", "没有", "是的", new CommonDialogFactory.IOnClickListener() {
			@Override
			public void onConfirm() {
				// The progress dialog shown here is dismissed by the handler's revoke reply.
				DialogProgressHelper.getInstance(WarningInfoNewActivity.this).showProgressDialog(WarningInfoNewActivity.this);
				XSTWarningNetManager.getInstance().revokeWarning(warningId, handler);
			}

			@Override
			public void onCancel() {
				showSaveDataWarningDialog();
			}
		}).show();
	}

	private void showUnReadWarningCluesDialog() {
		// Informational dialog only; it has no click listener attached.
		new XSTDialog(this, null).setMessage("预警已暂停推送，您还有未读线索反馈");
	}

	private void showSaveDataWarningDialog() {
		// Not offered when the status is unknown or already "40", which is the transferred state.
		if (!TextUtils.isEmpty(status) && !status.equals("40")) {
			CommonDialogFactory.createDefaultDialog(this,
					"很抱歉，未能在48小时内找到宝贝。您可将信息同步至“全国走失儿童数据库”，向全国范围推送？",
					"",
					"结束预警", "向全国推送",
					new CommonDialogFactory.IOnClickListener() {
						@Override
						public void onConfirm() {
							// 向全国推送 (push nationwide) opens the transfer screen with the cached
							// details, using the same request code as the bottom menu.
							startActivityForResult(new Intent(WarningInfoNewActivity.this,
									FollowPostMyLostActivity.class).putExtra("WARNING_TO_LOST_TRANSFER",
									(Serializable)data1), WARNING_TO_LOST);
						}

						@Override
						public void onCancel() {
							// 结束预警 (end the warning) cancels it on the server. The reply finishes
							// the screen through the shared revoke, update, missing and cancel
							// case.
							DialogProgressHelper.getInstance(WarningInfoNewActivity.this)
									.showProgressDialog(WarningInfoNewActivity.this);
							XSTWarningNetManager.getInstance().cancleWarning(warningId, handler);
						}
					}).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics resume is paired with MobclickAgent.onPause in onPause.
		MobclickAgent.onResume(this);
		mapView.onResume();

		// Reloads on every resume, so changes made in edit, clue or chat screens show up when the
		// user returns. The groupId lookup is used only when no warningId is known.
		if(!TextUtils.isEmpty(warningId)) {

			XSTWarningNetManager.getInstance().getWarningInfo(warningId, handler);
		} else if(!TextUtils.isEmpty(groupId)) {
			XSTWarningNetManager.getInstance().getWarningInfoByGroupId(groupId, handler);
		}
		
		// Reports a share exactly once after the user returns from the share target. The flag is
		// cleared before the request so that a second resume does not send it again.
		if(isShare) {
			isShare = false;
			XSTWarningNetManager.getInstance().shareWarning(warningId, handler);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the flag lets the timer thread leave its loop on its next tick check.
		isCloseTimerTask = false;
		// Removes the receiver registered in onCreate under the same action string.
		BroadcastManager.getInstance().destroy("com.branenia.GROUPUNREADCOUNT_RECEIVED_ACTION");
		mapView.onDestroy();
	}

	private View.OnClickListener shareListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every share target sets isShare before sharing, so the report is sent on return.
			// Cancel clears the flag and closes the popup.
			switch (v.getId()) {
				case R.id.ll_share_wechat :
					isShare = true;
					sharePopupWindow.share(SHARE_MEDIA.WEIXIN);
					break;
				case R.id.ll_share_wechat_circle :
					isShare = true;
					sharePopupWindow.share(SHARE_MEDIA.WEIXIN_CIRCLE);
					break;
				case R.id.ll_share_qq :
					isShare = true;
					sharePopupWindow.share(SHARE_MEDIA.QQ);
					break;
				case R.id.ll_share_qzone :
					isShare = true;
					sharePopupWindow.share(SHARE_MEDIA.QZONE);
					break;
				case R.id.ll_share_sina :
					isShare = true;
					sharePopupWindow.share(SHARE_MEDIA.SINA);
					break;
				case R.id.button_cancle :
					isShare = false;
					sharePopupWindow.dismiss();
					break;
			}

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled like the title bar's back view: it opens MainActivity when the screen
		// came from a URI, finishes, and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (uriWeb != null) {
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 // Forwards every result to the share SDK first, which needs it to complete its callbacks,
		 // before the screen's own request codes are checked.
		 UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

		 // Only RESULT_OK results are acted on. Cancelled child screens leave this screen as it
		 // was.
		 if (resultCode == RESULT_OK) {
			 switch (requestCode) {
				 // A clue screen returning OK ends this screen too, and passes RESULT_OK up to
				 // whichever screen opened it.
				 case REQUEST_BACK:
					 setResult(RESULT_OK);
					 finish();
					 break;
				 case WARNING_TO_LOST:
					 // After a transfer, a warning still in "10" or "11" is marked missing. A
					 // warning in any other state is updated to "40" with the stored user id. Both
					 // replies finish the screen on "200".
					 if (status.equals("10") || status.equals("11")) {
					 	XSTWarningNetManager.getInstance().missingWarning(warningId, handler);
					 } else {
						 Map<String, Object> map = new HashMap<>();
						 map.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
						 map.put("warningId", warningId);
						 map.put("status", "40");
						 XSTWarningNetManager.getInstance().updataWarning(map, handler);
					 }
					 break;
			 }
		 }
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		mapView.onPause();
		// Stops the countdown while the screen is not visible. The next details reply after resume
		// starts a fresh thread.
		isCloseTimerTask = false;
	}

}
