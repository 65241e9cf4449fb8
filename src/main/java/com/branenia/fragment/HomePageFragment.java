/*
 * Drives a map home screen. It follows the device's position with the AMap location client and
 * draws a self marker plus markers for family members, a child's bound device, red packets,
 * warnings, stores, schools, volunteers and cameras. It also shows the family as a horizontal
 * strip with a detachable info panel for whoever is picked. Requests go to singleton net managers
 * together with the shared handler, whose handleMessage parses each JSON reply and routes it by
 * msg.what into the add*Marker methods, popups and panel updates. Picking someone sets
 * selectionValue, infoType, deviceCode and modelId, which the panel buttons, marker clicks and
 * later replies all read, while lifecycle methods start and stop location updates and the
 * 30-second updataMapTask.
 */
package com.branenia.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnMapTouchListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.Animation.AnimationListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dialog.CommonDialogFactory;
import com.fastjson.MyJSON;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.umeng.analytics.MobclickAgent;
import com.branenia.Constant;
import com.branenia.R;
import com.branenia.activity.ActivityWandaiAdd;
import com.branenia.activity.BabyAddActivity;
import com.branenia.activity.CameraCustomerActivity;
import com.branenia.activity.FriendListActivity;
import com.branenia.activity.JiaTingXinXiActivity;
import com.branenia.activity.MainActivity;
import com.branenia.activity.NewFriendActivity;
import com.branenia.activity.NurserySchoolActivity;
import com.branenia.activity.NurserySchoolDetailActivity;
import com.branenia.activity.OfficeActivity;
import com.branenia.activity.PersonalCenterActivity;
import com.branenia.activity.PersonalHomePageActivity;
import com.branenia.activity.RedPacketExpertActivity;
import com.branenia.activity.RedPacketMarketActivity;
import com.branenia.activity.SchoolSouSuoActivity;
import com.branenia.activity.SheQunMoreActivity;
import com.branenia.activity.SheQunZhiBoCamActivity;
import com.branenia.activity.SheQunZhuYeActivity;
import com.branenia.activity.ShopListActivity;
import com.branenia.activity.WarningInfoActivity;
import com.branenia.activity.WebActivity;
import com.branenia.activity.YaoQingActivity;
import com.branenia.adapter.BabyFamilyAdapter;
import com.branenia.base.BaseFragment;
import com.branenia.bean.CameraBean;
import com.branenia.bean.FaminlyXiezhuBean;
import com.branenia.bean.PeopleBean;
import com.branenia.bean.RedpacketBean;
import com.branenia.bean.SchoolBean;
import com.branenia.bean.StoreBean;
import com.branenia.bean.WarningBean;
import com.branenia.broadcast.BroadcastManager;
import com.branenia.controller.HomePageController;
import com.branenia.db.DatabaseManager;
import com.branenia.net.XSTBabyNetManager;
import com.branenia.net.XSTCameraNetManager;
import com.branenia.net.XSTDevicesNetManager;
import com.branenia.net.XSTMapNetManager;
import com.branenia.net.XSTNuserySchoolNetManager;
import com.branenia.net.XSTRedcpaketNetManager;
import com.branenia.net.XSTWarningNetManager;
import com.branenia.receiver.JGReceiver;
import com.branenia.storage.SharedPreferencesUtil;
import com.branenia.utils.DensityUtils;
import com.branenia.utils.JGUtil;
import com.branenia.utils.LogUtils;
import com.branenia.utils.Logger;
import com.branenia.utils.MapUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.TextTools;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.Dialog.DialogSure;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.HomePageCameraPopupWindow;
import com.branenia.view.HomePagePopupWindow;
import com.branenia.view.HongBao2PopupWindow;
import com.branenia.view.HongBaoPopupWindow;
import com.branenia.view.PublictyDialog;
import com.branenia.view.WatchBindEditPopupWindow;
import com.branenia.view.WatchBindPopupWindow;
import com.branenia.view.XSTDialog;
import com.branenia.view.ZhiYuanZhePopupWindow;
import com.branenia.xstInterface.HongbaoCallBack;
import com.branenia.xstInterface.WatchBindEditCallBack;
import com.branenia.xstInterface.XSTImageLoadingCallBack;
import com.zxing.app.CaptureActivity;

import io.rong.imkit.RongIM;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class itself is registered as the map's marker-click, touch and camera-change listener in
 * initMap and as the click listener for most views in setListener, so onClick and the map
 * callbacks all work on the same fields. The lint suppression silences the check on fragment
 * construction; instances come from newInstance with no arguments bundle.
 */
@SuppressLint("ValidFragment")
public class HomePageFragment extends BaseFragment implements OnClickListener, AMapLocationListener,
        OnMarkerClickListener, OnMapTouchListener, AMap.OnCameraChangeListener{

	private final String TAG = "HomePageFragment";

    /**
     * Holds the "data" object of the most recent family reply; handleMessage passes it to
     * updataFamilyView and then reads its "childs" and "user" entries to set isBaby, babyName,
     * userName and relationName.
     */
    private Map<String, Object> familyData;

	private View view;

	public ImageView iv_right;

	/**
	 * Spin for the centre/refresh button: three full turns (0 to 1080 degrees) about the icon's
	 * own centre over 1500 ms. That button starts it; a map touch or a location push clears it.
	 */
	private RotateAnimation updataAnimation;

	// 地图

	private AMap aMap;

	/**
	 * Needs every lifecycle call forwarded by hand: onCreate in initView, then onResume, onPause,
	 * onSaveInstanceState and onDestroy below. getMap in initMap is only called after onCreate has
	 * run.
	 */
	private MapView mapView;

	/**
	 * Inflated on its own and attached as the adapter footer, so the add button and relation icons
	 * sit at the end of the family strip and scroll with it.
	 */
	public View footer_family;

	private RecyclerView recyclerView_family;

	private BabyFamilyAdapter babyFamilyAdapter;

	/**
	 * Backing list of the family strip, rebuilt by updataFamilyView in the order children, the
	 * user, then other members. It is still null when the adapter is built in initView; later data
	 * goes in through setNewData.
	 */
	private List<Map<String, Object>> membersAndChilds;

	private List<Map<String, Object>> membersList;

	private List<Map<String, Object>> childsList;

	/**
	 * Built in updataFamilyView with the user first and then one entry per member, each holding
	 * userId, phone, relationName and the current modelId.
	 */
	private List<Map<String, Object>> sosContactList;

	/**
	 * Stored location look-ups from DatabaseManager, reloaded in updataData and after a location
	 * push; updataMapTask walks this list to draw or expire member markers.
	 */
	private List<Map<String, Object>> familyLocations;

	/**
	 * Cached detail so the red packet list popup can reopen the detail without another request. It
	 * is cleared on a red packet marker click, on resend, and 300 ms after the list closes unless
	 * the detail popup is then showing.
	 */
	private Map<String, Object> redpacketInfo; // 红包详情

	/**
	 * Set in onAttach(Context); every view inflation, preference read and toast here uses it, so
	 * none of them may run before attach.
	 */
	private Context context;

	public static final String KEY_EXTRAS = "extras";

	public static final String KEY_MESSAGE = "message";

	/**
	 * Request code for BabyAddActivity; onActivityResult takes the returned child from its "data"
	 * extra.
	 */
	public static final int REQUEST_BABY_ADD = 8;

	public static final int REQUEST_BACK = 9;

	/**
	 * MessageReceiver handles these three actions: the red packet and warning actions trigger
	 * refetches, and the location action carries a member's pushed position.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.branenia.jpushdemo.MESSAGE_RECEIVED_ACTION";

	public static final String MESSAGE_LOCATION_ACTION = "com.branenia.jpushdemo.MESSAGE_LOCATION_ACTION";

	public static final String MESSAGE_WARNING_ACTION = "com.branenia.jpushdemo.MESSAGE_WARNING_ACTION";

	/**
	 * Found inside footer_family rather than the main layout; updataFamilyView shows or hides them
	 * according to the family reply and the user's role.
	 */
	public ImageView img_add, img_baby, img_dad, img_mom, img_grandfather_dad, img_grandmother_dad,
			img_grandfather_mom, img_grandmother_mom;

	public Button bt_family;// 家人

	/**
	 * Buttons of info_View. The strip click handler changes their backgrounds and visibility for
	 * each person, and infoViewListener acts on them according to infoType.
	 */
	public Button bt_chakan, bt_weiliao, bt_juli, bt_chaonengting, bt_yaoqing, bt_dianhua;

	public Button bt_bindDevice;

	/**
	 * userName, isBaby, relationName and babyName are filled from the family reply and passed to
	 * the add-member dialog and to FaminlyXiezhuBean for the invite screen; isBaby is "1" when the
	 * family has children and "0" otherwise.
	 */
	private String userName;

	private String isBaby;

	private String relationName;

	private String babyName;

	/**
	 * Created at the end of initView with this fragment. It attaches and detaches info_View, draws
	 * most marker kinds and toggles marker visibility, so all view setup has to be done before it
	 * is used.
	 */
	private HomePageController homePageController;

	private ImageView img_hongbao, img_shanghu, img_youeryuan, img_yonghu, img_camera, img_yizhan;

	public ImageView img_arrow;

	private RelativeLayout rl_title;

	private HongBao2PopupWindow hongBao2PopupWindow;

	private WatchBindPopupWindow watchBindPopupWindow;

    private WatchBindEditPopupWindow watchBindEditPopupWindow;

    private HongBaoPopupWindow hongBaoPopupWindow;

    private HomePagePopupWindow homePagePopupWindow;

    private HomePageCameraPopupWindow homePageCameraPopupWindow;

	/**
	 * Set by the cast in onAttach(Activity), so the host activity must be MainActivity or attach
	 * fails with ClassCastException. Used to switch to the baby tab and to show or hide the grey
	 * overlay behind popups.
	 */
	private MainActivity mainActivity;

	private double lat, lon;

	/**
	 * String forms of the position sent with nearby queries. onLocationChanged sets them from each
	 * location update, but onCameraChangeFinish overwrites them with the map centre, so a later
	 * nearby-user request uses whichever was written last.
	 */
	private String strLat, strLon;

	/**
	 * Comes from a DEVICES_ADD reply and is sent, together with the SIM number, in the bind
	 * request from the tv_next click.
	 */
	private String deviceId;

	/**
	 * Set from the picked child or from a DEVICES_ADD reply; sent with device requests and copied
	 * into each sosContactList entry.
	 */
	private String modelId;

	private String familyGroupId; // 家庭组ID

	/**
	 * Device code of the picked child. Empty means no device is bound, which greys the panel
	 * buttons and makes listen, chat and call refuse.
	 */
	private String deviceCode;

	/**
	 * Set when a camera marker is clicked and read when the share-check reply arrives, since that
	 * reply is handled later in the handler.
	 */
	private String cameraId;

	/**
	 * From the device location reply: "0" counts as connected, and any other non-empty value
	 * disables the child's buttons.
	 */
	private String isOnline;

	/**
	 * From the same reply: "L" and "G" each pick an error-range and status text; an empty value
	 * shows plain connected text instead.
	 */
	private String locationType;

	/**
	 * Value 2, used when starting both PersonalCenterActivity and PersonalHomePageActivity;
	 * onActivityResult has no case for it, so results from those screens are not acted on here.
	 */
	private final int REQUEST_PERSONALCENTER = 0x000002;

	/**
	 * 定位声明类
	 */
	private AMapLocationClient mLocationClient = null;

	/**
	 * 定义定位设置类
	 */
	private AMapLocationClientOption mLocationOption = null;

	// 地图

	private Marker selectionMarker; // 点击的覆盖物

	/**
	 * The family strip item last picked, or the child returned by BabyAddActivity. A "cid" key
	 * marks a child and a "userId" key a member or the user; the panel buttons, the child marker
	 * click, device replies and scan results all read it.
	 */
	private Map<String, Object> selectionValue; // 选中的宝贝或家人

	/**
	 * Latest successful position; null until the first one arrives. The centre button, picking
	 * yourself and updataData all pan to it.
	 */
	private LatLng latLng_Locaton; // 当前定位

	// marker
	private List<Marker> redMarkers = new ArrayList<Marker>(); // 最上层同时显示的添加红包Marker

	/**
	 * Member markers titled with their userId, which addUserMarker and isHaveMarker use to find an
	 * existing one.
	 */
	private List<Marker> familyMemberMarkers = new ArrayList<Marker>(); // 定位家庭成员的存放Marker

	private List<Marker> warningMarkers = new ArrayList<Marker>(); // 报警Marker

	private List<Marker> storeMarkers = new ArrayList<Marker>(); // 商铺

	private List<Marker> schoolMarkers = new ArrayList<Marker>(); // 幼儿园

	private List<Marker> peopleMarkers = new ArrayList<Marker>(); // 发布求助志愿者

    private List<Marker> cameraMarks = new ArrayList<Marker>();  //摄像头

	/**
	 * Latest school and store lists from the nearby replies; the toggles redraw from these without
	 * sending a new request.
	 */
	private List<Map<String, Object>> schoolDatas = new ArrayList<Map<String, Object>>();// 幼儿园数据

	private List<Map<String, Object>> storeDatas = new ArrayList<Map<String, Object>>(); // 商铺数据

	/**
	 * Null means volunteers were never loaded in this instance, so updataSelfMarker and the
	 * volunteer toggle then request or restore them. An empty reply leaves it as a cleared but
	 * non-null list.
	 */
	private List<Map<String, Object>> peopleDatas = null;// 志愿者数据

    /**
     * Holds the last non-empty camera reply; it is also passed whole to CameraCustomerActivity.
     */
    private List<Map<String, Object>> cameraDatas = new ArrayList<Map<String, Object>>();//摄像头数据
			

	/**
	 * Created only once the avatar has loaded, removed in onPause and recreated from the next
	 * location update.
	 */
	private Marker selfMarker = null; // 自己

	/**
	 * At most one child marker exists; it is removed and nulled whenever another person or the
	 * family view is picked, and on pause or hide.
	 */
	private Marker babyMarker = null; // 宝贝

	/**
	 * While true, each location update pans the map to the user. A map touch, a strip click and a
	 * location push set it false; the centre button sets it back to true.
	 */
	private boolean isAuto = true; // 是否自动跳到可视范围内

	/**
	 * Whether the look button may request a member's location; the strip click sets it false when
	 * that member was looked up within about five minutes.
	 */
	private boolean isClickLook = false; // 点击查看完成

	/**
	 * While true, updataMapTask reposts itself every 30 s; onPause and onHiddenChanged(true) set
	 * it false so the next run ends the chain.
	 */
	private boolean isUpdataMap = true;
	
	/**
	 * False after each onLoadData until the first LOCATION_MODIFY reply; while false, every
	 * location update uploads the position and refetches schools, stores and cameras regardless of
	 * distance.
	 */
	private boolean isFirstLoadData  = false;

	private final int updataTime = 5;

	private final String ISSHOWSCHOOL = "isShowSchool";

	private final String ISSHOWSTORE = "isShowStore";

	private final String ISSHOWPEOPLE = "isShowPeople";

	private final String ISSHOWCAMERA = "isShowCamera";

	private boolean isShowSchool; // 是否显示附近幼儿园

	private boolean isShowStore; // 是否显示附近商铺

	private boolean isShowPeople; // 是否显示附近志愿者

    private boolean isShowCamera; //是否显示附近摄像头

	/**
	 * Registered in onActivityCreated and unregistered in onDestroy.
	 */
	private MessageReceiver mMessageReceiver;

	/**
	 * Passed to the scanner as an extra and to both bind popups; startCaptureActivity stores it
	 * before scanning.
	 */
	private boolean isFirstAddBaby = false;

	/**
	 * infoViewListener branches only on 0, 1 and 2, and the branches for 0 are empty, so panel
	 * taps do nothing for the user or the family view.
	 */
	private int infoType = 0; // 0自己 1宝贝 2家人 3家庭

	/**
	 * Cleared while a jump animation runs so screenMarkerJump drops overlapping requests.
	 */
	private boolean isFinishMarkerAnim = true;

	/**
	 * Read from preferences in onCreateView; compared with marker owners to skip the user's own
	 * stores and cameras and to tell the user apart from other members.
	 */
	private String myselfUserId = "";

	public TextView tv_child_name, tv_child_status, tv_child_age, tv_wucha, tv_member_name, tv_info_gx, tv_info_age,
			tv_school_unread; // 信息界面文字

	public TextView tv_distance, tv_free;

	public View info_View; // 底部领取信息

	public LinearLayout ll_info;

    public LinearLayout ll_comeshop;

	public LinearLayout ll_members, ll_childs;

	public ImageView img_icon, img_centerandupdata;

	/**
	 * Listens for the three push actions. From API 33 the receiver is registered as not exported,
	 * so only broadcasts from this app reach it; older releases use the plain registration. Called
	 * from onActivityCreated, after onAttach has set context.
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Priority only affects ordered broadcasts; normal broadcasts reach every matching
		// receiver regardless.
		filter.setPriority(android.content.IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		filter.addAction(MESSAGE_LOCATION_ACTION);
		filter.addAction(MESSAGE_WARNING_ACTION);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(mMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(mMessageReceiver, filter);
		}
	}

	/**
	 * The support Fragment's onAttach(Context) calls onAttach(Activity) when the host is an
	 * activity, so a single attach sets both context and mainActivity.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = (MainActivity) activity;
	}

	/**
	 * Creates the fragment with no arguments; everything it needs is read from preferences in
	 * onCreateView.
	 */
	public static Fragment newInstance() {
		HomePageFragment homePageFragment = new HomePageFragment();
		return homePageFragment;
	}

	/**
	 * Registers the push receiver once the activity exists; onDestroy undoes it.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		registerMessageReceiver();
	}

	/**
	 * Forwards to MapView so it can keep its own state. mapView must already exist, so this relies
	 * on onCreateView having run.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);

	}

	/**
	 * Order matters. The show flags are read before initView picks the toggle icons from them, and
	 * initInfoView must come before setListener wires info_View's buttons. tv_school_unread is
	 * only looked up inside setListener, so the badge line must follow it; the badge is hidden
	 * when JGReceiver.newClassCount is 0 or below.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_homepage, container, false);
		myselfUserId = SafeSharePreferenceUtils.getString("userId", "");
		familyGroupId = SafeSharePreferenceUtils.getString("familyGroupId", "");
		isShowSchool = SafeSharePreferenceUtils.getBoolean(ISSHOWSCHOOL, false);
		isShowStore = SafeSharePreferenceUtils.getBoolean(ISSHOWSTORE, false);
		isShowPeople = SafeSharePreferenceUtils.getBoolean(ISSHOWPEOPLE, false);
        isShowCamera = SafeSharePreferenceUtils.getBoolean(ISSHOWCAMERA, false);
		initView(view, savedInstanceState);
		initInfoView();
		initMap();
		setListener();
		tv_school_unread.setVisibility(JGReceiver.newClassCount <= 0 ? View.GONE : View.VISIBLE);
		// Both local broadcast actions are removed again in onDestroy. "class_all" refreshes the
		// unread-class badge, and "family_join" refetches the family, whose reply rebuilds the
		// strip.
		BroadcastManager.getInstance().addAction("class_all", new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				tv_school_unread.setVisibility(JGReceiver.newClassCount <= 0 ? View.GONE : View.VISIBLE);
			}
		});
		BroadcastManager.getInstance().addAction("family_join", new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				XSTBabyNetManager.getInstance().getFamily(handler);
			}
		});
		return view;
	}

	/**
	 * MapView.onCreate must get the saved state before initMap calls getMap. Also builds the
	 * family strip, the store link text and the toggle icons.
	 */
	public void initView(View view, Bundle savedInstanceState) {
		mapView = (MapView) view.findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		footer_family = View.inflate(context, R.layout.footer_family, null);
		rl_title = (RelativeLayout) view.findViewById(R.id.rl_title);
		iv_right = (ImageView) view.findViewById(R.id.iv_right_only);
        iv_right.setOnClickListener(this);

		recyclerView_family = (RecyclerView) view.findViewById(R.id.recyclerView_family);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
		// Horizontal, so the family items and the footer icons form one scrolling row.
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView_family.setLayoutManager(linearLayoutManager);
		babyFamilyAdapter = new BabyFamilyAdapter(membersAndChilds);
		recyclerView_family.setAdapter(babyFamilyAdapter);
		// Adds footer_family to the adapter so the add and relation icons share the strip with the
		// family items.
		babyFamilyAdapter.addFooterView(footer_family, -1, 0);

		img_yizhan = (ImageView) view.findViewById(R.id.img_yizhan);

		img_youeryuan = (ImageView) view.findViewById(R.id.img_youeryuan);
		img_shanghu = (ImageView) view.findViewById(R.id.img_shanghu);
		img_yonghu = (ImageView) view.findViewById(R.id.img_yonghu);
		img_hongbao = (ImageView) view.findViewById(R.id.img_hongbao);
		img_camera = (ImageView) view.findViewById(R.id.img_camera);
		bt_family = (Button) view.findViewById(R.id.bt_family);

		ll_info = (LinearLayout) view.findViewById(R.id.ll_info);
		ll_comeshop = (LinearLayout) view.findViewById(R.id.ll_comeshop);

		tv_free = (TextView) view.findViewById(R.id.tv_free);
		// Colours the link text and, when tapped, logs an analytics event and opens the shop list.
		ClickableSpan someSpan = new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint textPaint) {
				textPaint.setColor(getResources().getColor(R.color.cff912f));  //设置文字颜色
			}

			@Override
			public void onClick(View widget) {
                MobclickAgent.onEvent(getActivity(), "st_Home_mallEnter");
				startActivity(new Intent(context,ShopListActivity.class));
			}
		};
		// A ClickableSpan only receives taps when its TextView uses LinkMovementMethod.
		tv_free.setMovementMethod(LinkMovementMethod.getInstance());
		tv_free.getText().toString();
		// Only the appended text carries someSpan, so only that part of the line is clickable.
		TextTools.getBuilder("兔侠《免费体验官》招募中,所有设备")
				.setAlign(Layout.Alignment.ALIGN_NORMAL)
				.append("免费体验!").setClickSpan(someSpan)
				.into(tv_free);
		
		img_centerandupdata = (ImageView) view.findViewById(R.id.img_centerandupdata);

		img_add = (ImageView) footer_family.findViewById(R.id.img_add);
		img_baby = (ImageView) footer_family.findViewById(R.id.img_baby);
		img_dad = (ImageView) footer_family.findViewById(R.id.img_dad);
		img_mom = (ImageView) footer_family.findViewById(R.id.img_mom);
		img_grandfather_dad = (ImageView) footer_family.findViewById(R.id.img_grandfather_dad);
		img_grandmother_dad = (ImageView) footer_family.findViewById(R.id.img_grandmother_dad);
		img_grandfather_mom = (ImageView) footer_family.findViewById(R.id.img_grandfather_mom);
		img_grandmother_mom = (ImageView) footer_family.findViewById(R.id.img_grandmother_mom);

		// The toggle icons start in the persisted state read in onCreateView.
		if (isShowSchool) {
			img_youeryuan.setImageResource(R.drawable.menu_youeryuaned);
		} else {
			img_youeryuan.setImageResource(R.drawable.menu_youeryuan);
		}
		if (isShowStore) {
			img_shanghu.setImageResource(R.drawable.menu_shanghued);
		} else {
			img_shanghu.setImageResource(R.drawable.menu_shanghu);
		}
		if (isShowPeople) {
			img_yonghu.setImageResource(R.drawable.menu_yonghued);
		} else {
			img_yonghu.setImageResource(R.drawable.menu_yonghu);
		}
        if (isShowCamera){
            img_camera.setImageResource(R.drawable.homepage_cameraed);
        }else {
            img_camera.setImageResource(R.drawable.homepage_camera);
        }

		// The rotation pivot is half the view's width and half its height, so the icon spins in
		// place.
		updataAnimation = new RotateAnimation(0, 1080, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		updataAnimation.setDuration(1500);

		homePageController = new HomePageController(context, this);
	}

	/**
	 * info_View is inflated without a parent; homePageController.addInfoView puts it into ll_info
	 * when someone is picked, and removeInfoView takes it out on touch, pause or hide. All panel
	 * views are looked up here, so this must run before setListener.
	 */
	private void initInfoView() {
		info_View = View.inflate(context, R.layout.view_info, null);
		ll_members = (LinearLayout) info_View.findViewById(R.id.ll_members);
		ll_childs = (LinearLayout) info_View.findViewById(R.id.ll_childs);
		tv_distance = (TextView) info_View.findViewById(R.id.textView_distance);
		img_arrow = (ImageView) info_View.findViewById(R.id.img_arrow);
		bt_yaoqing = (Button) info_View.findViewById(R.id.btn_yaoqing);
		bt_bindDevice = (Button) info_View.findViewById(R.id.btn_bindDevice);
		bt_chakan = (Button) info_View.findViewById(R.id.button_weizhi);
		bt_weiliao = (Button) info_View.findViewById(R.id.button_weiliao);
		bt_chaonengting = (Button) info_View.findViewById(R.id.button_chaonengting);
		bt_dianhua = (Button) info_View.findViewById(R.id.button_dianhua);
		bt_juli = (Button) info_View.findViewById(R.id.button_juli);
		tv_member_name = (TextView) info_View.findViewById(R.id.textView_name);
		tv_info_gx = (TextView) info_View.findViewById(R.id.textView_guanxi);
		tv_info_age = (TextView) info_View.findViewById(R.id.textView_age);
		img_icon = (ImageView) info_View.findViewById(R.id.imageView_icon);
		tv_child_age = (TextView) info_View.findViewById(R.id.textView_childs_age);
		tv_wucha = (TextView) info_View.findViewById(R.id.tv_wucha);
		tv_child_status = (TextView) info_View.findViewById(R.id.textView_childs_status);
		tv_child_name = (TextView) info_View.findViewById(R.id.textView_childs_name);

		img_icon.setOnClickListener(infoViewListener);
		bt_chaonengting.setOnClickListener(infoViewListener);
		bt_weiliao.setOnClickListener(infoViewListener);
		bt_dianhua.setOnClickListener(infoViewListener);
		bt_chakan.setOnClickListener(infoViewListener);
		bt_juli.setOnClickListener(infoViewListener);

	}

	/**
	 * Footer and info panel views must exist before this runs. Relation icons go to
	 * familyListener, panel buttons to infoViewListener, and the remaining views to onClick.
	 */
	private void setListener() {
		img_add.setOnClickListener(this);
		bt_family.setOnClickListener(this);
        view.findViewById(R.id.ll_redE).setOnClickListener(this);
		img_centerandupdata.setOnClickListener(this);
		img_arrow.setOnClickListener(this);
		bt_yaoqing.setOnClickListener(this);
		bt_bindDevice.setOnClickListener(this);
		img_dad.setOnClickListener(familyListener);
		img_mom.setOnClickListener(familyListener);
		img_grandfather_dad.setOnClickListener(familyListener);
		img_grandmother_dad.setOnClickListener(familyListener);
		img_grandfather_mom.setOnClickListener(familyListener);
		img_grandmother_mom.setOnClickListener(familyListener);
		img_baby.setOnClickListener(familyListener);
		img_youeryuan.setOnClickListener(this);
		img_shanghu.setOnClickListener(this);
		img_yizhan.setOnClickListener(this);
		img_yonghu.setOnClickListener(this);
		img_hongbao.setOnClickListener(this);
        img_camera.setOnClickListener(this);
        // Looked up here rather than in initView, so onCreateView can only touch it after this
        // call.
        tv_school_unread = (TextView) view.findViewById(R.id.tv_school_unread);
		view.findViewById(R.id.ll_personl_info).setOnClickListener(this);
		view.findViewById(R.id.ll_school).setOnClickListener(this);
		view.findViewById(R.id.ll_office).setOnClickListener(this);
        view.findViewById(R.id.login_del).setOnClickListener(this);
		ll_childs.setOnClickListener(infoViewListener);

		babyFamilyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

			// Fills the info panel for the tapped strip item. Children (a "cid" key) get device
			// buttons and a location request when a device is bound; the user recentres on the own
			// marker; other members get a distance request and a rate-limited look button. isAuto
			// is cleared so the next location update does not pan away.
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				selectionValue = (Map<String, Object>) adapter.getItem(position);
				isAuto = false;
				homePageController.addInfoView(ll_info, info_View);
				if (selectionValue.containsKey("cid")) {
					infoType = 1;
					ll_childs.setVisibility(View.VISIBLE);
					ll_members.setVisibility(View.GONE);
					img_icon.setVisibility(View.VISIBLE);
					deviceCode = (String) selectionValue.get("deviceCode");
					modelId = (String) selectionValue.get("modelId");
					String birthday = (String) selectionValue.get("birthday");
					String icon = (String) selectionValue.get("logo");
					// A bound device enables the coloured buttons and asks for its location; the
					// DEVICES_LOCATION reply then draws the child marker and sets the status text.
					if (!TextUtils.isEmpty(deviceCode)) {
						babyFamilyAdapter.setChecked(true, position, true);
						bt_weiliao.setBackgroundResource(R.drawable.ic_baby_weiliaos);
						bt_dianhua.setBackgroundResource(R.drawable.ic_baby_dianhuas);
						bt_juli.setBackgroundResource(R.drawable.ic_baby_julijingbaos);
						bt_chaonengting.setBackgroundResource(R.drawable.chaonengting);
						homePageController.updataWatchButton(0);
						bt_bindDevice.setVisibility(View.GONE);
						XSTDevicesNetManager.getInstance().getDevicesLocation(deviceCode, modelId, handler);
					} else {
						babyFamilyAdapter.setChecked(true, position, false);
						bt_weiliao.setBackgroundResource(R.drawable.ic_baby_weiliao);
						bt_dianhua.setBackgroundResource(R.drawable.ic_baby_dianhua);
						bt_juli.setBackgroundResource(R.drawable.ic_baby_julijingbao);
						bt_chaonengting.setBackgroundResource(R.drawable.ic_chaoengting3);
						homePageController.updataWatchButton(8);
						bt_bindDevice.setVisibility(View.VISIBLE);
						tv_child_status.setText("未绑定");
						homePageController.setChildViewStatus(false);
						homePageController.removeMarker(babyMarker);
						babyMarker = null;
					}
					Utils.DisplayImage(icon, R.drawable.default_icon, img_icon);
					bt_chakan.setVisibility(View.GONE);
					img_arrow.setVisibility(View.GONE);
					bt_yaoqing.setVisibility(View.GONE);
					// Falls back to a fixed name when the child has no nickname.
					if (!TextUtils.isEmpty((String) selectionValue.get("nickName"))) {
						tv_child_name.setText((String) selectionValue.get("nickName"));
					} else {
						tv_child_name.setText("神兔侠");
					}

					// birthday is an epoch-millisecond string, and a non-numeric value makes
					// Long.valueOf throw. Without a birthday, the plain "age" field is shown
					// instead.
					if (!TextUtils.isEmpty(birthday)) {
						Long birthdayMillis = Long.valueOf(birthday);
						Date birthdayDate = new Date(birthdayMillis);
						tv_child_age.setText(String.valueOf(selectionValue.get("relationName")) + "("
								+ Utils.getYearMonth(birthdayDate) + ")");
					} else {
						tv_child_age.setText(String.valueOf(selectionValue.get("relationName")) + "("
								+ selectionValue.get("age") + "岁)");
					}

				} else if (selectionValue.containsKey("userId")) {
					babyFamilyAdapter.setChecked(true, position, false);
					// The own entry is matched by myselfUserId; the panel then shows details from
					// preferences rather than from the item map.
					if (myselfUserId.equals(selectionValue.get("userId"))) {
						infoType = 0;
						// Pans first and zooms to 15 only when the pan finishes, then bounces the
						// self marker.
						aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng_Locaton),
								new AMap.CancelableCallback() {
									@Override
									public void onFinish() {
										aMap.animateCamera(CameraUpdateFactory.zoomTo(15), new AMap.CancelableCallback() {
											@Override
											public void onFinish() {
												screenMarkerJump(selfMarker);
											}

											@Override
											public void onCancel() {

											}
										});
									}

									@Override
									public void onCancel() {

									}
								});
						img_centerandupdata.setImageResource(R.drawable.menu_shuaxin);
						homePageController.addInfoView(ll_info, info_View);
						homePageController.removeMarker(babyMarker);
						babyMarker = null;
						homePageController.updataWatchButton(8);
						img_icon.setVisibility(View.VISIBLE);
						ll_members.setVisibility(View.VISIBLE);
						ll_childs.setVisibility(View.GONE);
						bt_chakan.setVisibility(View.GONE);
						tv_distance.setVisibility(View.GONE);
						bt_yaoqing.setVisibility(View.GONE);
						bt_bindDevice.setVisibility(View.GONE);
						tv_info_age.setVisibility(View.GONE);
						Utils.DisplayImage(SafeSharePreferenceUtils.getString("icon", ""), R.drawable.default_icon,
								img_icon);
						tv_info_gx.setText(SafeSharePreferenceUtils.getString("relationName", ""));
						tv_member_name.setText(Html.fromHtml(
								SafeSharePreferenceUtils.getString("nickName", "") + "<font color=#CCCCCC>(我自己)</font>"));
					} else {
						// For other members, the distance request sends the last stored own
						// position, and its reply fills tv_distance.
						infoType = 2;
						homePageController.removeMarker(babyMarker);
						babyMarker = null;
						ll_childs.setVisibility(View.GONE);
						ll_members.setVisibility(View.VISIBLE);
						img_icon.setVisibility(View.VISIBLE);
						String relationName = (String) selectionValue.get("relationName");
						String userId = (String) selectionValue.get("userId");
						String nickName = (String) selectionValue.get("nickName");
						String icon = (String) selectionValue.get("logo");
						String longitude = SafeSharePreferenceUtils.getString("longitude", "");
						String latitude = SafeSharePreferenceUtils.getString("latitude", "");
						XSTBabyNetManager.getInstance().getMembersLocation(userId, longitude, latitude, handler);
						Utils.DisplayImage(icon, R.drawable.default_icon, img_icon);
						isClickLook = true;
						bt_chakan.setBackgroundResource(R.drawable.chakans); // 查看
						// Rate limit: the stored look time is epoch millis, and whole minutes
						// since then come from integer division. Example: 4 min 59 s ago gives
						// 299000 / 60000 = 4, so the button is disabled; 6 min 10 s ago gives 6
						// and it stays enabled. Exactly 5 whole minutes still disables it.
						String time = DatabaseManager.getInstance(context).queryLookLocation(userId);
						if (!TextUtils.isEmpty(time)) {
							long ti = System.currentTimeMillis();
							Long millisecond = (ti - Long.parseLong(time)) / 60000L;
							if (millisecond >= 0 && millisecond <= 5) {
								isClickLook = false;
								bt_chakan.setBackgroundResource(R.drawable.chakan);
							}
						}
						bt_chakan.setVisibility(View.VISIBLE);
						bt_chaonengting.setVisibility(View.GONE);
						bt_juli.setVisibility(View.GONE);
						bt_dianhua.setVisibility(View.VISIBLE);
						bt_weiliao.setVisibility(View.VISIBLE);
						img_arrow.setVisibility(View.GONE);
						bt_yaoqing.setVisibility(View.GONE);
						bt_bindDevice.setVisibility(View.GONE);
						tv_info_age.setVisibility(View.GONE);
						tv_info_gx.setText(relationName);
						tv_member_name.setText(nickName);

						bt_weiliao.setBackgroundResource(R.drawable.ic_baby_weiliaos);
						bt_dianhua.setBackgroundResource(R.drawable.ic_baby_dianhuas);
						tv_distance.setVisibility(View.VISIBLE);
					}
				}
			}

		});
	}

	/**
	 * Map settings and listeners are applied only the first time, while location() runs on every
	 * call and replaces any earlier location client.
	 */
	private void initMap() {

		if (aMap == null) {
			aMap = mapView.getMap();

			UiSettings uiSettings = aMap.getUiSettings();
			uiSettings.setScaleControlsEnabled(false);
			uiSettings.setMyLocationButtonEnabled(false);
			uiSettings.setRotateGesturesEnabled(false);
			uiSettings.setLogoPosition(2);
			uiSettings.setTiltGesturesEnabled(false);
			aMap.getUiSettings().setZoomControlsEnabled(false);
			// The fragment itself receives marker clicks, map touches and camera changes.
			aMap.setOnMarkerClickListener(this);
			aMap.setOnMapTouchListener(this);
			aMap.setOnCameraChangeListener(this);
			aMap.setMyLocationEnabled(false);
			MapUtils.getInstance(context).setMapCustomStyleFile(aMap);
		}
		location();
	}

	/**
	 * Handles the title, toggle, footer and panel views registered in setListener, plus tv_next.
	 * Each map toggle flips its flag, swaps its icon, redraws from the cached data, persists the
	 * flag and, when the zoom is above 13, applies visibility.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

            case R.id.img_hongbao:
                Intent intent = new Intent(context, RedPacketExpertActivity.class);
                startActivity(intent);
                break;

            case R.id.ll_personl_info:
                // The panel's member page uses the same request code; onActivityResult ignores it.
                startActivityForResult(new Intent(context, PersonalCenterActivity.class), REQUEST_PERSONALCENTER);
                break;
            case R.id.iv_right_only:
                // A new popup is built on every tap; plusOnClickListener dismisses it before
                // acting.
                homePagePopupWindow = new HomePagePopupWindow(getActivity(), plusOnClickListener);
                homePagePopupWindow.showAsDropDown(rl_title, 0, 0, Gravity.RIGHT);
                break;

            case R.id.ll_school:
                JGReceiver.newClassCount = 0;
                startActivity(new Intent(getActivity(), NurserySchoolActivity.class));
                MobclickAgent.onEvent(getActivity(),"st_Home_SchoolBtnClick");
                break;
            case R.id.ll_office:
                startActivity(new Intent(getActivity(), OfficeActivity.class));
                break;

            case R.id.ll_redE:
                startActivity(new Intent(getActivity(), RedPacketMarketActivity.class));
                break;

            case R.id.bt_family:
                // Group chat needs a family group; without one the tap does nothing.
                if (TextUtils.isEmpty(familyGroupId)) {
                    return;
                }
                RongIM.getInstance().startGroupChat(context, familyGroupId, "我的家庭");
                break;
            case R.id.img_camera:
                homePageCameraPopupWindow = new HomePageCameraPopupWindow(getActivity(), cameraOnClickListener);
                homePageCameraPopupWindow.setText(isShowCamera);
                // Shows the camera popup offset 100 dp left and 35 dp up from the icon, with its
                // label matching the current isShowCamera.
                homePageCameraPopupWindow.showAsDropDown(img_camera,DensityUtils.dp2px(getActivity(),-100),DensityUtils.dp2px(getActivity(),-35), Gravity.LEFT);
                break;
            case R.id.img_centerandupdata:
                // Turns auto-follow back on, spins the icon, pans and then zooms to 15. Only after
                // the zoom does it refresh the self marker and refetch family, red packets and
                // warnings. It pans to latLng_Locaton from the last location update.
                isAuto = true;
                img_centerandupdata.setImageResource(R.drawable.menu_shuaxin);
                img_centerandupdata.startAnimation(updataAnimation);
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng_Locaton), new AMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        aMap.animateCamera(CameraUpdateFactory.zoomTo(15), new AMap.CancelableCallback() {
                            @Override
                            public void onFinish() {
                                updataSelfMarker(latLng_Locaton);
                                screenMarkerJump(selfMarker);
                                homePageController.removeMarker(babyMarker);
                                babyMarker = null;
                                XSTBabyNetManager.getInstance().getFamily(handler);
                                XSTBabyNetManager.getInstance().getRedpacketAround(handler);
                                XSTWarningNetManager.getInstance().getAroundWarning(handler);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;

            // Without a family group the controller shows its family dialog. Otherwise the panel
            // closes and the add-member dialog gets the values from the last family reply.
            case R.id.img_add:
                if (TextUtils.isEmpty(familyGroupId)) {
                    homePageController.addFamilyDialog(handler);
                } else {
                    homePageController.removeInfoView(info_View);
                    homePageController.showUserDialog(userName, isBaby, relationName, babyName);
                }
                break;

            case R.id.img_youeryuan:

                if (isShowSchool) {
                    isShowSchool = false;
                    img_youeryuan.setImageResource(R.drawable.menu_youeryuan);
                    ToastUtil.shortToast(context, "隐藏附近校园");
                } else {
                    isShowSchool = true;
                    img_youeryuan.setImageResource(R.drawable.menu_youeryuaned);
                    ToastUtil.shortToast(context, "显示附近校园");
                }
                // addSchoolMarker prunes stale markers and adds new ones only while schools are
                // on. Turning them off leaves the markers in place for setMarkersVisible to hide.
                addSchoolMarker(schoolDatas);
                SafeSharePreferenceUtils.saveBoolean(ISSHOWSCHOOL, isShowSchool);
                // At zoom 13 or below, visibility is left alone and the method returns early;
                // onCameraChange keeps these markers hidden at that zoom.
                if (aMap.getCameraPosition().zoom <= 13) {
                    return;
                }
                homePageController.setMarkersVisible(isShowSchool, schoolMarkers);
                break;
            case R.id.img_shanghu:

                if (isShowStore) {
                    isShowStore = false;
                    img_shanghu.setImageResource(R.drawable.menu_shanghu);
                    ToastUtil.shortToast(context, "隐藏附近儿童安全港");
                } else {
                    isShowStore = true;
                    img_shanghu.setImageResource(R.drawable.menu_shanghued);
                    ToastUtil.shortToast(context, "显示附近儿童安全港");
                }
                // Same flow as schools, keyed on store ids; the note inside addStoreMarker covers
                // what switching off does.
                addStoreMarker(storeDatas);
                SafeSharePreferenceUtils.saveBoolean(ISSHOWSTORE, isShowStore);
                if (aMap.getCameraPosition().zoom <= 13) {
                    return;
                }
                homePageController.setMarkersVisible(isShowStore, storeMarkers);

                break;
            case R.id.img_yonghu:

                if (isShowPeople) {
                    isShowPeople = false;
                    img_yonghu.setImageResource(R.drawable.menu_yonghu);
                    ToastUtil.shortToast(context, "隐藏附近志愿者");

                } else {
                    isShowPeople = true;
                    img_yonghu.setImageResource(R.drawable.menu_yonghued);
                    ToastUtil.shortToast(context, "显示附近志愿者");
                    // Turning volunteers on reuses data in this order: the in-memory list, then
                    // the JSON cached under "putListData" by the last AROUND_USER reply, and only
                    // if neither exists a new request around strLat and strLon. Turning them off
                    // does not call addPeopleMarker.
                    if (SharedPreferencesUtil.getBeanString("putListData") != null) {
                        if (peopleDatas != null) {
                            addPeopleMarker(peopleDatas);
                            LogUtils.d(TAG, "-----getBeanString-=====" + peopleDatas.toString());
                        } else {
                            Map<String, Object> map2 = MyJSON.parseObject(SharedPreferencesUtil.getBeanString("putListData"));
                            peopleDatas = (List<Map<String, Object>>) map2.get("data");
                            addPeopleMarker(peopleDatas);
                            LogUtils.d(TAG, "---peopleDatas--getBeanString-=====" + peopleDatas.toString());

                        }

                    } else {
                        XSTMapNetManager.getInstance().getAroundUser(strLat, strLon, handler);
                        LogUtils.d(TAG, "---handler--peopleDatas--getBeanString-=====");

                    }
                }
                SafeSharePreferenceUtils.saveBoolean(ISSHOWPEOPLE, isShowPeople);
                if (aMap.getCameraPosition().zoom <= 13) {
                    return;
                }
                homePageController.setMarkersVisible(isShowPeople, peopleMarkers);
                break;
            // Uses the relation text shown in the panel as the type, and an empty relation ends
            // the tap. The controller starts FriendListActivity with the bean carrying the family
            // values.
            case R.id.btn_yaoqing:
                String type = tv_info_gx.getText().toString();
                if (TextUtils.isEmpty(type)) {
                    return;
                }
                Intent friendsList = new Intent(context, FriendListActivity.class);
                FaminlyXiezhuBean friendsListParams = new FaminlyXiezhuBean();
                friendsListParams.setUserName(userName);
                friendsListParams.setIsBaby(isBaby);
                friendsListParams.setRelationName(relationName);
                friendsListParams.setBabyName(babyName);
                friendsList.putExtra("FaminlyXiezhuBean", friendsListParams);
                homePageController.startFriendListActivity(type, friendsList);
                break;
            // Scans a device code for the picked child; a plain scan result goes on to addDevices
            // in onActivityResult.
            case R.id.btn_bindDevice:
                startCaptureActivity(false);
                break;

            case R.id.img_yizhan:
                new PublictyDialog(getActivity(), null);
                break;
            case R.id.login_del:
                ll_comeshop.setVisibility(View.GONE);
                break;

            // tv_next is not among the views wired in setListener, and this case reads
            // watchBindPopupWindow, so it needs the bind popup opened by a DEVICES_ADD reply. It
            // binds the device to the picked child's cid with the typed SIM number; an empty
            // number is ignored silently and a malformed one gets a toast.
            case R.id.tv_next:
                String associationId = (String) selectionValue.get("cid");
                String simMobile = watchBindPopupWindow.getSimMobile();
                if (TextUtils.isEmpty(simMobile)) {
                    return;
                }
                if (!Utils.isMobile(simMobile)) {
                    ToastUtil.shortToast(context, "手机号码格式不正确");
                    return;
                }
                DialogProgressHelper.getInstance(context).showProgressDialog(getContext());
                XSTDevicesNetManager.getInstance().bindDevices(associationId, deviceId, simMobile, modelId, handler);
                break;

		}
	}

	/**
	 * Relation icons in the footer. Without a family group they show the controller's family
	 * dialog. Otherwise they switch the panel to the family view (infoType 3), drop the child
	 * marker and let the controller fill the view for the tapped relation.
	 */
	private OnClickListener familyListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (TextUtils.isEmpty(familyGroupId)) {
				homePageController.addFamilyDialog(handler);
				return;
			}
			infoType = 3;
			homePageController.removeMarker(babyMarker);
			babyMarker = null;
			homePageController.addInfoView(ll_info, info_View);
			homePageController.updataWatchButton(8);
			homePageController.updataFamilyView();
			homePageController.familyListener(v.getId());
		}
	};

	/**
	 * Acts on the panel according to infoType; nothing happens until a strip item has been picked.
	 */
	private OnClickListener infoViewListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (Utils.isNullOrEmpty(selectionValue)) {
				return;
			}
			switch (v.getId()) {
				// Listening needs a child with a bound device and a confirmation; the request then
				// goes out with the handler.
				case R.id.button_chaonengting:

					if (infoType == 0) {

					} else if (infoType == 1) {
						if (TextUtils.isEmpty(deviceCode)) {
							return;
						}
						CommonDialogFactory.createDefaultDialog(context, "", "是否使用超能听，听孩子周围声音？", "取消", "确定",
								new CommonDialogFactory.IOnClickListener() {
									@Override
									public void onCancel() {

									}

									@Override
									public void onConfirm() {
										XSTDevicesNetManager.getInstance().listenerDevices(deviceCode, modelId,
												handler);
									}
								}).show();
					} else if (infoType == 2) {

					}
					break;
				// For a child with a device this opens the family group chat; for another member
				// it opens a private chat with their userId and nickname.
				case R.id.button_weiliao:
					if (infoType == 0) {

					} else if (infoType == 1) {
						if (!TextUtils.isEmpty(deviceCode)) {
							if (TextUtils.isEmpty(familyGroupId)) {
								return;
							}
							RongIM.getInstance().startGroupChat(context, familyGroupId, "我的家庭");
						} else {
							ToastUtil.shortToast(context, "对不起，您的设备版本不支持该功能");
						}

					} else if (infoType == 2) {
						RongIM.getInstance().startPrivateChat(context, (String) selectionValue.get("userId"),
								(String) selectionValue.get("nickName"));
					}
					break;
				// A child's device number gets a confirmation dialog before calling, while a
				// member's "mobile" is dialled through Utils.talkPhone.
				case R.id.button_dianhua:
					if (infoType == 0) {

					} else if (infoType == 1) {
						if (!TextUtils.isEmpty(deviceCode)) {
							Utils.showTalkPhoneDialog(context, (String) selectionValue.get("mobile"));
						} else {
							ToastUtil.shortToast(context, "对不起，您的设备版本不支持该功能");
						}

					} else if (infoType == 2) {
						Utils.talkPhone(context, (String) selectionValue.get("mobile"));
					}
					break;
				// Asks the member to share a location. The reply only confirms that the request
				// was sent; the position arrives later as a MESSAGE_LOCATION_ACTION push, which
				// draws the marker and stores the look time that the rate limit reads.
				case R.id.button_weizhi:
					if (isClickLook) {
						XSTBabyNetManager.getInstance().getFamilyLocation((String) selectionValue.get("userId"), "0",
								handler);
					} else {
						JGUtil.showToast("您的位置请求过于频繁，请5分钟后再试。", context);
					}
					break;
				// For a child, the cid is saved and MainActivity is switched to the baby tab, the
				// same steps as tapping the child marker. For a member, their personal page opens.
				case R.id.imageView_icon:
				case R.id.ll_childs:
					if (infoType == 0) {

					} else if (infoType == 1) {
						SafeSharePreferenceUtils.saveString("cid", (String) selectionValue.get("cid"));
						mainActivity.mBottomPanelLayout.initBottomPanel();
						mainActivity.tab_img_baby.setImageResource(R.drawable.tab_baby_press);
						mainActivity.onClickCallBack(8);
					} else if (infoType == 2) {
						Intent intent = new Intent(getActivity(), PersonalHomePageActivity.class);
						intent.putExtra("userId", (String) selectionValue.get("userId"));
						startActivityForResult(intent, REQUEST_PERSONALCENTER);
					}
					break;
				// For a child this only shows a notice dialog; both of its buttons just cancel it.
				case R.id.button_juli:

					if (infoType == 0) {

					} else if (infoType == 1) {

                        final DialogSure rxDialogSure = new DialogSure(getActivity());
                        rxDialogSure.getTitleView().setText("提示");
                        rxDialogSure.getTv_line().setVisibility(View.GONE);
                        rxDialogSure.getContentView().setText("您绑定的设备暂不支持该功能");
                        rxDialogSure.getContentView().setGravity(Gravity.CENTER);
                        rxDialogSure.getContentView().setHeight(50);
                        rxDialogSure.getSureView().setText("知道啦");
                        rxDialogSure.getSureView().setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rxDialogSure.cancel();
                            }
                        });
                        rxDialogSure.getCloseView().setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rxDialogSure.cancel();
                            }
                        });
                        rxDialogSure.show();

					}
					break;

			}
		}
	};

    /**
     * Handles the title "+" popup, which is dismissed first so the started screen is not covered.
     * The scan passes type 2 to CaptureActivity, and its result returns to onActivityResult.
     */
    private OnClickListener plusOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            homePagePopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.ll_tianjiahaoyou:
                    startActivity(new Intent(getActivity(), NewFriendActivity.class));
                    break;
                case R.id.ll_saoyisao:
                    IntentIntegrator intentIntegrator = IntentIntegrator.forSupportFragment(HomePageFragment.this);
                    intentIntegrator.setCaptureActivity(CaptureActivity.class);
                    intentIntegrator.setOrientationLocked(false);
                    intentIntegrator.setBeepEnabled(false);
                    intentIntegrator.addExtra("type",2);
                    intentIntegrator.initiateScan();
                    break;
                case R.id.ll_jiarushequn:
                    startActivity(new Intent(getActivity(), SheQunMoreActivity.class));
                    break;
                case R.id.ll_jiaruxiaoyuan:
                    startActivity(new Intent(getActivity(), SchoolSouSuoActivity.class));
                    break;
            }
        }
    };

    /**
     * Camera popup: the first item toggles nearby cameras like the other toggles, and the second
     * opens CameraCustomerActivity with the whole cameraDatas list. onCameraChange does not hide
     * camera markers at low zoom.
     */
    private OnClickListener cameraOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            homePageCameraPopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.ll_iskaiqi:
                    if (isShowCamera) {
                        isShowCamera = false;
                        homePageCameraPopupWindow.setText(isShowCamera);
                        img_camera.setImageResource(R.drawable.homepage_camera);
                        ToastUtil.shortToast(getActivity(),"隐藏附近的摄像头");
                    } else {
                        isShowCamera = true;
                        homePageCameraPopupWindow.setText(isShowCamera);
                        img_camera.setImageResource(R.drawable.homepage_cameraed);
                        ToastUtil.shortToast(getActivity(),"显示附近的摄像头");
                    }
                    addCameraMarker(cameraDatas);
                    SafeSharePreferenceUtils.saveBoolean(ISSHOWCAMERA, isShowCamera);
                    if (aMap.getCameraPosition().zoom <= 13) {
                        return;
                    }
                    homePageController.setMarkersVisible(isShowCamera, cameraMarks);
                    break;
                case R.id.ll_lishi:
                    Intent intent1 = new Intent(getActivity(), CameraCustomerActivity.class);
                    intent1.putExtra("tag","lishi");
                    intent1.putExtra("cameraMap", (Serializable) cameraDatas);
                    startActivity(intent1);
                    break;
            }
        }
    };

	
	/**
	 * Clicks are routed by marker title and by the object attached to the marker. A "baby" title
	 * jumps to the baby tab; red packet, warning, store, school, volunteer and camera objects each
	 * open their own screen, popup or request. Returning true tells the map the click is handled;
	 * the early false returns are for markers with empty data.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		Object object = marker.getObject();
		selectionMarker = marker;

		String type = marker.getTitle();
		if (!TextUtils.isEmpty(type)) {
			if (type.equals("baby")) {
				// The cid comes from the current selectionValue; the child marker is dropped
				// whenever anyone else is picked, so the selection still belongs to this marker's
				// child.
				SafeSharePreferenceUtils.saveString("cid", (String) selectionValue.get("cid"));
				mainActivity.mBottomPanelLayout.initBottomPanel();
				mainActivity.tab_img_baby.setImageResource(R.drawable.tab_baby_press);
				mainActivity.onClickCallBack(8);
			} else if (type.equals("myself")) {

			}
		}
		// Red packet: the cached detail is dropped, then the packet is fetched, and the
		// REDPACKET_AROUND_GET reply opens the list popup.
		if (object instanceof RedpacketBean) {
			redpacketInfo = null;
			RedpacketBean redpacketBean = (RedpacketBean) object;
			Map<String, Object> redpacketMap = redpacketBean.getRedpacketMap();
			DialogProgressHelper.getInstance(context).showProgressDialog(getContext());
			XSTRedcpaketNetManager.getInstance().getAroundRedBags((String) redpacketMap.get("id"), handler);
		} else if (object instanceof WarningBean) {
			// The warning marker is removed as soon as it is opened.
			marker.remove();
			WarningBean warningBean = (WarningBean) object;
			Map<String, Object> warningMap = warningBean.getWarningMap();
			Intent intent = new Intent(context, WarningInfoActivity.class);
			intent.putExtra("warningId", (String) warningMap.get("warningId"));
			intent.putExtra("type", "near");
			intent.putExtra("sign", "now");
			startActivity(intent);
		} else if (object instanceof StoreBean) {
			StoreBean storeBean = (StoreBean) object;
			Map<String, Object> storeMap = storeBean.getStoreMap();
			if (Utils.isNullOrEmpty(storeMap)) {
				return false;
			}
			Map<String, Object> content = (Map<String, Object>) storeMap.get("content");
			if (Utils.isNullOrEmpty(content)) {
				return false;
			}
			// The user's own stores open nothing. For others, an id containing one of the three
			// prefixes opens the community page with that id; for example "MAGH-12" goes there,
			// while any other id opens the owner's personal page.
			String userId = (String) content.get("uid");
			String id = (String) storeMap.get("id");
			Intent intent = new Intent();
			if (!userId.equals(myselfUserId)) {
				if (id.contains("MAGH-") || id.contains("PAGH-") || id.contains("CAGH-")) {
					intent.putExtra("associationId", id);
					intent.setClass(getActivity(), SheQunZhuYeActivity.class);
				} else {
					intent.setClass(getActivity(), PersonalHomePageActivity.class);
				}
				intent.putExtra("userId", userId);
				intent.putExtra("type", 1);
				startActivity(intent);
			}
		} else if (object instanceof SchoolBean) {
			SchoolBean schoolBean = (SchoolBean) object;
			Map<String, Object> schoolMap = schoolBean.getSchoolMap();
			if (Utils.isNullOrEmpty(schoolMap)) {
				return false;
			}
			// The school page needs preschoolId; without it the click is reported as not handled.
			String preschoolId = (String) schoolMap.get("preschoolId");
			if (TextUtils.isEmpty(preschoolId)) {
				return false;
			}
			Intent intent = new Intent(getActivity(), NurserySchoolDetailActivity.class);
			intent.putExtra("preschoolId", preschoolId);
			intent.putExtra("type", 1);
			startActivity(intent);
		} else if (object instanceof PeopleBean) {
			PeopleBean peopleBean = (PeopleBean) object;
			Map<String, Object> peopleMap = peopleBean.getPeopleMap();
			if (Utils.isNullOrEmpty(peopleMap)) {
				return false;
			}
			// The grey overlay is shown with the popup and hidden again when it is dismissed.
			ZhiYuanZhePopupWindow window = new ZhiYuanZhePopupWindow(getActivity(), peopleMap);
			window.showAtLocation(view, Gravity.CENTER, 0, 0);
			mainActivity.hiddenGrayView(false);
			window.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					mainActivity.hiddenGrayView(true);
				}
			});
		}else if (object instanceof CameraBean) {
            CameraBean cameraBean = (CameraBean) object;
            // Kept in fields because the share-check reply is handled later in the handler, which
            // then calls startCameraCustomerAct with them.
            cameraMap = cameraBean.getCameraMap();
            if (Utils.isNullOrEmpty(cameraMap)) {
                return false;
            }
            cameraId = (String) cameraMap.get("cameraId");
            DialogProgressHelper.getInstance(getActivity()).showProgressDialog(getActivity());
            XSTCameraNetManager.getInstance().getIsShare(cameraId,handler);

            LogUtils.d(TAG,"=====map=="+cameraMap.toString());

        }
		return true;

	}

    /**
     * Camera marker data from the last camera click, read by startCameraCustomerAct.
     */
    private Map<String, Object> cameraMap=new HashMap<String, Object>();
    /**
     * Chooses the camera screen from the marker's "content". A "table" of t_merchant_association
     * opens the community live page with the content's icon, name and objId as associationId;
     * every other case opens CameraCustomerActivity with the camera id and the whole nearby list.
     */
    private void startCameraCustomerAct(String cameraId, Map<String, Object> cameraMap) {
        Map<String, Object> contentMap= (Map<String, Object>) cameraMap.get("content");
        LogUtils.d(TAG,"=====contentMap=="+cameraMap.toString());
        if (contentMap.containsKey("table")) {
            String table = (String) contentMap.get("table");
            if (!TextUtils.isEmpty(table) && table.equals("t_merchant_association")){
                String iconurl = (String) contentMap.get("icon");
                String assname = (String) contentMap.get("name");
                String associationId = (String) contentMap.get("objId");
                Intent intent = new Intent(getActivity(), SheQunZhiBoCamActivity.class);
                intent.putExtra("iconurl", iconurl);
                intent.putExtra("associationId", associationId);
                intent.putExtra("assname", assname);
                intent.putExtra("isComeHomepage", true);
                intent.putExtra("cameraId", cameraId);
                startActivity(intent);
            }else {
                Intent intent = new Intent(getActivity(), CameraCustomerActivity.class);
                intent.putExtra("cameraId", cameraId);
                intent.putExtra("cameraMap", (Serializable)cameraDatas);
                startActivity(intent);
            }
        }else {
            Intent intent = new Intent(getActivity(), CameraCustomerActivity.class);
            intent.putExtra("cameraId", cameraId);
            intent.putExtra("cameraMap", (Serializable)cameraDatas);
            startActivity(intent);
        }

    }

	/**
	 * 启动定位
	 * 
	 */

	private void location() {
		// Any earlier client is stopped and destroyed first, so only one client calls
		// onLocationChanged. The new client asks for high-accuracy positions with address every
		// 5000 ms. A failure while creating or starting it only shows a toast.
		try {
			if (mLocationClient != null) {
				mLocationClient.stopLocation();
				mLocationClient.onDestroy();
			}
			mLocationClient = new AMapLocationClient(context);
			// 设置定位回调监听
			mLocationClient.setLocationListener(this);
			// 初始化AMapLocationClientOption对象
			mLocationOption = new AMapLocationClientOption();
			// 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			mLocationOption.setNeedAddress(true);
			// Continuous updates rather than a single reading; setMockEnable(false) rejects mock
			// locations.
			mLocationOption.setOnceLocation(false);
			mLocationOption.setWifiActiveScan(true);
			mLocationOption.setMockEnable(false);
			// 设置定位间隔,单位毫秒
			mLocationOption.setInterval(5000);
			// 给定位客户端对象设置定位参数
			mLocationClient.setLocationOption(mLocationOption);
			// 启动定位
			mLocationClient.startLocation();
		} catch (Exception e) {
			ToastUtil.shortToast(context, "定位权限未开启");
		}

	}

	/**
	 * Error code 0 means a usable position. dis is measured from the position last stored in
	 * preferences, which is only rewritten on upload, so small moves add up. Example with
	 * isFirstLoadData true: 500 m uploads and stores the new point but does not refetch, 1500 m
	 * does both, and 150 m does neither. On the very first reading the preferences are empty, so
	 * the point is stored and dis stays 0.
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			try {
				if (location.getErrorCode() == 0) {
					lon = location.getLongitude();
					lat = location.getLatitude();
					strLat = String.valueOf(lat);
					strLon = String.valueOf(lon);
					float dis = 0;
					latLng_Locaton = new LatLng(lat, lon);
					updataSelfMarker(latLng_Locaton);
					String oldLongitude = SafeSharePreferenceUtils.getString("longitude", "");
					String oldLatitude = SafeSharePreferenceUtils.getString("latitude", "");
					if (TextUtils.isEmpty(oldLongitude) || TextUtils.isEmpty(oldLatitude)) {
						SafeSharePreferenceUtils.saveString("longitude", strLon);
						SafeSharePreferenceUtils.saveString("latitude", strLat);
						SafeSharePreferenceUtils.saveString("cityCode", location.getCityCode());
						SafeSharePreferenceUtils.saveString("address", location.getAddress());
					} else {
						LatLng startLatLng = new LatLng(Double.valueOf(oldLatitude), Double.valueOf(oldLongitude));
						LatLng endLatLng = new LatLng(lat, lon);

						// 计算两个经纬度之间的距离 distance 返回值是 米
			             dis = AMapUtils.calculateLineDistance(startLatLng, endLatLng);

					}

					// After onLoadData resets isFirstLoadData, the next update always uploads; its
					// LOCATION_MODIFY reply sets the flag and loads red packets and warnings once.
					if (!isFirstLoadData || (dis > 200)) {
						SafeSharePreferenceUtils.saveString("longitude", strLon);
						SafeSharePreferenceUtils.saveString("latitude", strLat);
						SafeSharePreferenceUtils.saveString("cityCode", location.getCityCode());
						SafeSharePreferenceUtils.saveString("address", location.getAddress());
						XSTBabyNetManager.getInstance().locationModify(lat, lon, handler);
					}

					// Nearby schools, stores and cameras are refetched after a load or after
					// moving more than 1000 m from the stored point.
					if (!isFirstLoadData || (dis > 1000)) {
						XSTNuserySchoolNetManager.getInstance().getSchoolByNear(strLat, strLon, handler); // 读取附近幼儿园
						XSTMapNetManager.getInstance().getAroundMerchant(strLat, strLon, handler); // 读取附近商户
						XSTCameraNetManager.getInstance().getAroundCamera(strLat, strLon,handler); //读取附近摄像头
						SafeSharePreferenceUtils.saveString("city", location.getCity());
					}
				} else {
					Log.e("AmapError", "location Error, ErrCode:" + location.getErrorCode() + ", errInfo:"
							+ location.getErrorInfo());
					// On a failed reading, the GPS hint only appears when Utils.isOPen reports
					// location off.
					if (!Utils.isOPen(context)) {
						ToastUtil.shortToast(context, "位置信息获取失败，请打开GPS");
					}
				}
			} catch (Exception e) {
				Log.d("AmapError", e.getMessage().toString());
				JGUtil.showToast("定位权限未开启", context);
			}
		}

	}

	/**
	 * 自己Marker
	 * 
	 * @param latLng
	 */

	private synchronized void updataSelfMarker(final LatLng latLng) {

		// Keeps the self marker at latLng and on top, and requests volunteers when they are
		// switched on but were never loaded. The first marker is built only after the avatar
		// loads, so until then each call starts another load; each finished load replaces any
		// marker already added, then pans, zooms to 15 and bounces it.
		if (latLng != null) {
			if (peopleDatas == null && isShowPeople) {
				XSTMapNetManager.getInstance().getAroundUser(strLat, strLon, handler);
                LogUtils.d(TAG,"---peopleDatas==null&&isShowPeople---===");
            }
			if (selfMarker != null) {
				selfMarker.setPosition(latLng);
				selfMarker.setToTop();
			} else {
				final View selfMarkerView = View.inflate(context, R.layout.marker_myself, null);
				ImageView imageView_icon = (ImageView) selfMarkerView.findViewById(R.id.imageView_icon);
				Utils.DisplayImage(SafeSharePreferenceUtils.getString("icon", ""), R.drawable.default_icon, imageView_icon,
						new XSTImageLoadingCallBack() {
							@Override
							public void onLoadingFinish(String loadingUri) {
								if (selfMarker != null) {
									selfMarker.remove();
									selfMarker.destroy();
								}
								selfMarker = aMap.addMarker(new MarkerOptions().position(latLng).title("myself")
										.icon(BitmapDescriptorFactory.fromView(selfMarkerView)));
								selfMarker.setToTop();
								aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng_Locaton),
										new AMap.CancelableCallback() {
											@Override
											public void onFinish() {

												aMap.animateCamera(CameraUpdateFactory.zoomTo(15),
														new AMap.CancelableCallback() {
															@Override
															public void onFinish() {
																screenMarkerJump(selfMarker);
															}

															@Override
															public void onCancel() { }
														});
											}

											@Override
											public void onCancel() { }
										});
							}
						});
			}
			// Auto-follow pans to each new position until the user touches the map or picks
			// someone.
			if (isAuto) {
				aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
			}
		}
	}

	/**
	 * 设置用户Marker
	 * 
	 * @param userId
	 *            用户id
	 * @param icon
	 *            用户头像
	 * @param time
	 *            更新时间
	 * @param latLng
	 *            地址
	 */

	private synchronized void addUserMarker(final String userId, String icon, String time, final LatLng latLng) {
		// Moves the member's existing marker when one titled with this userId exists. Otherwise it
		// builds a marker with the avatar and time label, and adds it to familyMemberMarkers only
		// after the avatar has loaded.
		if (aMap == null && latLng == null) {
			return;
		}

		if (!Utils.isNullOrEmpty(familyMemberMarkers)) {
			for (Marker marker : familyMemberMarkers) {
				String title = marker.getTitle();
				if (title.equals(userId)) {
					marker.setPosition(latLng);
					return;
				}
			}
		}
		final View viewUserMarker = View.inflate(context, R.layout.marker, null);
		ImageView imageView_icon = (ImageView) viewUserMarker.findViewById(R.id.imageView_icon);
		TextView tv_time = (TextView) viewUserMarker.findViewById(R.id.tv_time);

		if (!TextUtils.isEmpty(time)) {
			tv_time.setText(time);
			tv_time.setVisibility(View.VISIBLE);
		}

		Utils.DisplayImage(icon, R.drawable.default_icon, imageView_icon, new XSTImageLoadingCallBack() {
			@Override
			public void onLoadingFinish(String loadingUri) {
				BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(viewUserMarker);
				MarkerOptions markerOptions = new MarkerOptions();
				markerOptions.position(latLng);
				markerOptions.title(userId);
				markerOptions.icon(bitmapDescriptor);
				Marker userMarker = aMap.addMarker(markerOptions);
				familyMemberMarkers.add(userMarker);
			}
		});

	}

	/**
	 * Moves the existing child marker, or builds one whose image waits for the avatar. The first
	 * call therefore returns the field while it is still null; the marker appears, and babyMarker
	 * is set, in the image callback. Callers here ignore the return value.
	 */
	private synchronized Marker addBabyMarker(String isOnline, String icon, String time, final LatLng latLng) {
		if (aMap == null && latLng == null) {
			return null;
		}
		if (babyMarker != null) {
			babyMarker.setPosition(latLng);
			return babyMarker;
		} else {
			final View viewUserMarker = View.inflate(context, R.layout.marker, null);
			RelativeLayout rl_marker = (RelativeLayout) viewUserMarker.findViewById(R.id.rl_marker);
			ImageView imageView_icon = (ImageView) viewUserMarker.findViewById(R.id.imageView_icon);
			TextView tv_time = (TextView) viewUserMarker.findViewById(R.id.tv_time);

			if (!TextUtils.isEmpty(time)) {
				// isOnline "1" adds a disconnected line under the time. Only "0" gets the normal
				// background, so "1", empty or any other value shows grey.
				if (!TextUtils.isEmpty(isOnline) && isOnline.equals("1")) {
					tv_time.setText(time + "\n" + "未连接");
				} else {
					tv_time.setText(time);
				}
				tv_time.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(isOnline) && isOnline.equals("0")) {
				rl_marker.setBackgroundResource(R.drawable.bg_marker_myself);
			} else {
				rl_marker.setBackgroundResource(R.drawable.bg_marker_myself_gray);
			}

			Utils.DisplayImage(icon, R.drawable.default_icon, imageView_icon, new XSTImageLoadingCallBack() {
				@Override
				public void onLoadingFinish(String loadingUri) {
					BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(viewUserMarker);
					MarkerOptions markerOptions = new MarkerOptions();
					markerOptions.position(latLng);
					markerOptions.icon(bitmapDescriptor);
					babyMarker = aMap.addMarker(markerOptions);
					babyMarker.setTitle("baby");
				}
			});

			return babyMarker;
		}
	}


	/**
	 * 设置发布志愿者Marker
	 * @param userId
	 * @param object
	 * @param latLng 地址
	 */
	private void drawPeopleMarkerOnMap(final String userId, final Object object, final LatLng latLng) {
		// Joined volunteers (isJoinStatus "1") show the joined association's icon and are added
		// after it loads; all others are added at once from the plain layout as flat markers. Both
		// kinds are titled with userId and carry the PeopleBean for onMarkerClick.
		if (aMap == null || latLng == null || object == null) {
			return;
		}
		PeopleBean peopleBean = (PeopleBean) object;
		if (peopleBean == null) {
			return;
		}
		Map<String, Object> peopleMap = peopleBean.getPeopleMap();
		if (Utils.isNullOrEmpty(peopleBean)) {
			return;
		}
		String join = (String) peopleMap.get("isJoinStatus");
		String joinIcon = (String) peopleMap.get("joinAssIcon");

		final View viewPeopleMarker = View.inflate(context, R.layout.item_people_marker, null);
		ImageView imageView_icon = (ImageView) viewPeopleMarker.findViewById(R.id.imageView_icon);

		if (!TextUtils.isEmpty(join) && join.equals("1")) {
			Utils.DisplayImage(joinIcon, R.drawable.default_icon, imageView_icon, new XSTImageLoadingCallBack() {
				@Override
				public void onLoadingFinish(String loadingUri) {
					BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(viewPeopleMarker);
					MarkerOptions markerOptions = new MarkerOptions();
					markerOptions.position(latLng);
					markerOptions.title(userId);
					markerOptions.icon(bitmapDescriptor);
					Marker peopleMarker = aMap.addMarker(markerOptions);
					if (peopleMarkers != null) {
						peopleMarker.setTitle(userId);
						peopleMarker.setObject(object);
						peopleMarkers.add(peopleMarker);
					}

				}
			});
		} else {
			BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(viewPeopleMarker);
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(latLng);
			markerOptions.icon(bitmapDescriptor);
			markerOptions.setFlat(true);
			Marker peopleMarker = aMap.addMarker(markerOptions);
			if (peopleMarkers != null) {
				peopleMarker.setTitle(userId);
				peopleMarker.setObject(object);
				peopleMarkers.add(peopleMarker);
			}

		}

	}

	/**
	 * Full replace: old red packet markers are removed even when the fragment is detached, and new
	 * ones come from the controller only while attached and when there is data.
	 */
	private void addRedMarker(List<Map<String, Object>> marks) {

		if (!Utils.isNullOrEmpty(redMarkers)) {
			for (Marker marker : redMarkers) {
				marker.remove();
			}
			redMarkers.clear();
		}
		if (isAdded()) {
			if (Utils.isNullOrEmpty(marks)) {
				return;
			}
			redMarkers = homePageController.drawRedpacketMarkerOnMap(aMap, marks);
		}

	}

	/**
	 * 添加报警信息
	 * 
	 * @param marks
	 */
	private void addWarningMarker(List<Map<String, Object>> marks) {
		// Full replace like red packets; each warning's position is read from the string "lat" and
		// "lng" fields, which must parse as doubles.
		if (!Utils.isNullOrEmpty(warningMarkers)) {
			for (Marker marker : warningMarkers) {
				marker.remove();
			}
			warningMarkers.clear();
		}
		if (isAdded()) {
			if (Utils.isNullOrEmpty(marks)) {
				return;
			}
			WarningBean warningBean;
			for (Map<String, Object> data : marks) {
				warningBean = new WarningBean();
				warningBean.setWarningMap(data);
				String lat = (String) data.get("lat");
				String lng = (String) data.get("lng");
				Marker warningMarker = homePageController.drawWarningMarkerOnMap(aMap, warningBean,
						new LatLng(Double.valueOf(lat), Double.valueOf(lng)));
				warningMarkers.add(warningMarker);
			}
		}
	}

	/**
	 * Incremental update keyed on the store "id" held in each marker title. Example: markers for A
	 * and B with data B and C remove A, keep B and add C. Pruning runs only when both lists are
	 * non-empty, so an empty list removes nothing.
	 */
	private void addStoreMarker(List<Map<String, Object>> datas) {

		if (!Utils.isNullOrEmpty(storeMarkers) && !Utils.isNullOrEmpty(datas)) {

			List<Marker> tempStoreMarkers = new ArrayList<Marker>();
			for (Marker marker : storeMarkers) {
				String title = marker.getTitle();
				if (!homePageController.isHaveValue(datas, title, "id")) {
					tempStoreMarkers.add(marker);
				}

			}
			if (!Utils.isNullOrEmpty(tempStoreMarkers)) {
				for (Marker marker : tempStoreMarkers) {
					storeMarkers.remove(marker);
					marker.remove();
				}
			}
			tempStoreMarkers.clear();
		}
		// New markers are added only while attached and with stores switched on. Switching stores
		// off does not remove markers here; setMarkersVisible hides them.
		if (isAdded()) {
			if (Utils.isNullOrEmpty(datas) || !isShowStore) {
				return;
			}

			StoreBean storeBean;
			String id;
			for (Map<String, Object> data : datas) {

				id = (String) data.get("id");

				if (!homePageController.isHaveMarker(storeMarkers, id)) {
					storeBean = new StoreBean();
					storeBean.setStoreMap(data);
					String lat = (String) data.get("latitude");
					String lng = (String) data.get("longitude");
					Marker storeMarker = homePageController.drawStoreMarkerOnMap(aMap, id, storeBean,
							new LatLng(Double.valueOf(lat), Double.valueOf(lng)));
					storeMarkers.add(storeMarker);
				}
			}

		}

	}

	/**
	 * Same diff as for stores, keyed on "cameraId". Cameras whose id equals the user id, or whose
	 * content.userId is the user, are skipped, so the user's own cameras never get a marker.
	 */
	private void addCameraMarker(List<Map<String, Object>> datas) {
		if (!Utils.isNullOrEmpty(cameraMarks) && !Utils.isNullOrEmpty(datas)) {

			List<Marker> tempCameraMarkers = new ArrayList<Marker>();
			for (Marker marker : cameraMarks) {
				String title = marker.getTitle();
				if (!homePageController.isHaveValue(datas, title, "cameraId")) {
					tempCameraMarkers.add(marker);
				}

			}
			if (!Utils.isNullOrEmpty(tempCameraMarkers)) {
				for (Marker marker : tempCameraMarkers) {
					cameraMarks.remove(marker);
					marker.remove();
				}
			}
			tempCameraMarkers.clear();
		}
		if (isAdded()) {
			if (Utils.isNullOrEmpty(datas) || !isShowCamera) {
				return;
			}

			CameraBean cameraBean;
			String cameraId;

			for (Map<String, Object> data : datas) {
				cameraId = (String) data.get("cameraId");
				if (cameraId.equals(SafeSharePreferenceUtils.getString("userId",""))){
					continue;
				}
				Map<String, Object> contentMap = (Map<String, Object>) data.get("content");
				if (((String)contentMap.get("userId")).equals(myselfUserId)) {
					continue;
				}

				if (!homePageController.isHaveMarker(cameraMarks, cameraId)) {
					cameraBean = new CameraBean();
					cameraBean.setCameraMap(data);
					String lat = (String) data.get("latitude");
                    String lng = (String) data.get("longitude");
                    Marker cameraMarker = homePageController.drawCameraMarkerOnMap(aMap, cameraId, cameraBean,
                            new LatLng(Double.valueOf(lat), Double.valueOf(lng)));
					cameraMarks.add(cameraMarker);
				}
			}

		}

	}

	/**
	 * Same diff keyed on "preschoolId"; school positions use the "lat" and "lng" fields, unlike
	 * stores and cameras.
	 */
	private void addSchoolMarker(List<Map<String, Object>> datas) {
		if (!Utils.isNullOrEmpty(schoolMarkers) && !Utils.isNullOrEmpty(datas)) {

			List<Marker> tempSchoolMarkers = new ArrayList<Marker>();
			for (Marker marker : schoolMarkers) {
				String title = marker.getTitle();
				if (!homePageController.isHaveValue(datas, title, "preschoolId")) {
					tempSchoolMarkers.add(marker);
				}

			}
			if (!Utils.isNullOrEmpty(tempSchoolMarkers)) {
				for (Marker marker : tempSchoolMarkers) {
					schoolMarkers.remove(marker);
					marker.remove();
				}
			}
			tempSchoolMarkers.clear();
		}
		if (isAdded()) {
			if (Utils.isNullOrEmpty(datas) || !isShowSchool) {
				return;
			}

			SchoolBean schoolBean;
			String preschoolId;
			for (Map<String, Object> data : datas) {
				preschoolId = (String) data.get("preschoolId");
				if (!homePageController.isHaveMarker(schoolMarkers, preschoolId)) {
					schoolBean = new SchoolBean();
					schoolBean.setSchoolMap(data);

					String lat = (String) data.get("lat");
					String lng = (String) data.get("lng");
					Marker schoolMarker = homePageController.drawSchoolMarkerOnMap(aMap, preschoolId, schoolBean,
							new LatLng(Double.valueOf(lat), Double.valueOf(lng)));
					schoolMarkers.add(schoolMarker);
				}
			}

		}

	}

	/**
	 * Same diff keyed on "userId". Markers are added inside drawPeopleMarkerOnMap, some only after
	 * an icon loads, so isHaveMarker cannot yet see a marker whose icon is still loading.
	 */
	private void addPeopleMarker(List<Map<String, Object>> datas) {
		if (!Utils.isNullOrEmpty(peopleMarkers) && !Utils.isNullOrEmpty(datas)) {

			List<Marker> tempPeopleMarkers = new ArrayList<Marker>();
			for (Marker marker : peopleMarkers) {
				String title = marker.getTitle();
				if (!homePageController.isHaveValue(datas, title, "userId")) {
					tempPeopleMarkers.add(marker);
				}

			}
			if (!Utils.isNullOrEmpty(tempPeopleMarkers)) {
				for (Marker marker : tempPeopleMarkers) {
					peopleMarkers.remove(marker);
					marker.remove();
				}
			}
			tempPeopleMarkers.clear();
		}
		if (isAdded()) {
			if (Utils.isNullOrEmpty(datas) || !isShowPeople) {
				return;
			}
			String userId;
			PeopleBean peopleBean;
			for (Map<String, Object> data : datas) {
				userId = (String) data.get("userId");
				if (!homePageController.isHaveMarker(peopleMarkers, userId)) {
					peopleBean = new PeopleBean();
					peopleBean.setPeopleMap(data);
					String lat = (String) data.get("latitude");
					String lng = (String) data.get("longitude");
					drawPeopleMarkerOnMap(userId, peopleBean, new LatLng(Double.valueOf(lat), Double.valueOf(lng)));
				}

			}

		}
	}

	/**
	 * 显示红包信息
	 * 
	 * @param type
	 * @param view
	 * @param map
	 */

	public void showHongbao2PopupWindow(String type, final View view, final Map<String, Object> map) {
		// Shows the red packet detail over the grey overlay. Closing it hides the overlay and
		// reopens the list popup with type "2" and the same map, so the two popups alternate until
		// the list itself is closed.
		mainActivity.hiddenGrayView(false);
		hongBao2PopupWindow = new HongBao2PopupWindow(getActivity(), type, map);
		hongBao2PopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		hongBao2PopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				mainActivity.hiddenGrayView(true);
				showHongbaoPopupWindow("2", view, map);
			}
		});
	}

	/**
	 * 显示红包列表
	 * 
	 * @param type
	 * @param view
	 * @param map
	 */
	public void showHongbaoPopupWindow(String type, final View view, final Map<String, Object> map) {
		// Shows the red packet list. Its detail callback closes the list, then either reuses
		// redpacketInfo or fetches it, in which case the REDPACKET_INFO reply opens the detail.
		// resend removes the marker that was clicked.
		mainActivity.hiddenGrayView(false);
		hongBaoPopupWindow = new HongBaoPopupWindow(getActivity(), type, map, new HongbaoCallBack() {

			@Override
			public void showHongBao2PopupWindow() {

				hongBaoPopupWindow.dismiss();
				if (Utils.isNullOrEmpty(redpacketInfo)) {
					XSTRedcpaketNetManager.getInstance().getRedpacketInfo((String) map.get("id"), handler);
				} else {
					HomePageFragment.this.showHongbao2PopupWindow(type, view, redpacketInfo);
				}

			}

			@Override
			public void resend(Map<String, Object> map) {
				if (selectionMarker != null) {
					redpacketInfo = null;
					selectionMarker.remove();
					selectionMarker = null;
				}

			}

		});
		hongBaoPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		hongBaoPopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// The 300 ms delay lets the detail popup open first when the list closes to show
				// it, so the check below keeps the overlay and cached detail in that case.
				view.postDelayed(new Runnable() {
					@Override
					public void run() {
						// 红包详情弹窗未显示时才清除红包信息并取消灰色遮罩
						if (hongBao2PopupWindow == null || !hongBao2PopupWindow.isShowing()) {
							redpacketInfo = null;
							mainActivity.hiddenGrayView(true);
						}
					}
				}, 300);
			}
		});
	}

	/**
	 * Zoom 13 or below hides store, school and volunteer markers; above 13 shows only the kinds
	 * switched on. Example: zoom 13.0 hides them and 13.5 shows them. Camera, red packet and
	 * warning markers are not touched here.
	 */
	@Override
	public void onCameraChange(CameraPosition arg0) {
		if (arg0.zoom <= 13) {
			homePageController.setMarkersVisible(false, storeMarkers);
			homePageController.setMarkersVisible(false, schoolMarkers);
			homePageController.setMarkersVisible(false, peopleMarkers);
		} else {
			if (isShowSchool) {
				homePageController.setMarkersVisible(true, schoolMarkers);
			}
			if (isShowStore) {
				homePageController.setMarkersVisible(true, storeMarkers);
			}
			if (isShowPeople) {
				homePageController.setMarkersVisible(true, peopleMarkers);
			}

		}
	}

	/**
	 * Once the camera settles above zoom 13, cameras are refetched around the map centre, and
	 * strLat and strLon now hold that centre.
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition arg0) {
		if (arg0.zoom <= 13) {
			return;
		}
		LatLng latLng = arg0.target;
		strLat = String.valueOf(latLng.latitude);
		strLon = String.valueOf(latLng.longitude);
		XSTCameraNetManager.getInstance().getAroundCamera(strLat, strLon,handler); //读取附近摄像头
        LogUtils.d("getAroundCamera", "strLat" + strLat + "-----strLon" + strLon);

	}

	/**
	 * Any touch stops auto-follow, stops the spin, shows the plain centre icon and closes the
	 * panel.
	 */
	@Override
	public void onTouch(MotionEvent arg0) {
		isAuto = false;
		img_centerandupdata.clearAnimation();
		img_centerandupdata.setImageResource(R.drawable.map_center);
		homePageController.removeInfoView(info_View);
	}

	/**
	 * Rebuilds the strip from the family data: children first, then the user, then members. An
	 * empty reply means no family, so the group id and related preferences are cleared and every
	 * footer icon is shown. A user with a non-empty roleId other than "30" hides all footer icons,
	 * and sosContactList is rebuilt only when members are present.
	 */
	private void updataFamilyView(Map<String, Object> datas) {
		membersAndChilds = new ArrayList<Map<String, Object>>();
		img_baby.setVisibility(View.VISIBLE);
		img_dad.setVisibility(View.VISIBLE);
		img_mom.setVisibility(View.VISIBLE);
		img_grandfather_dad.setVisibility(View.VISIBLE);
		img_grandmother_dad.setVisibility(View.VISIBLE);
		img_grandfather_mom.setVisibility(View.VISIBLE);
		img_grandmother_mom.setVisibility(View.VISIBLE);
		img_add.setVisibility(View.VISIBLE);
		if (Utils.isNullOrEmpty(datas)) {
			babyFamilyAdapter.setNewData(membersAndChilds);
			familyGroupId = "";
			img_baby.setVisibility(View.VISIBLE);
			img_dad.setVisibility(View.VISIBLE);
			img_mom.setVisibility(View.VISIBLE);
			img_grandfather_dad.setVisibility(View.VISIBLE);
			img_grandmother_dad.setVisibility(View.VISIBLE);
			img_grandfather_mom.setVisibility(View.VISIBLE);
			img_grandmother_mom.setVisibility(View.VISIBLE);
			img_add.setVisibility(View.VISIBLE);
			SafeSharePreferenceUtils.clearDataByKey(context, "familyGroupId");
			SafeSharePreferenceUtils.clearDataByKey(context, "relationName");
			SafeSharePreferenceUtils.clearDataByKey(context, "roleId");
			return;
		}
		if (datas.containsKey("childs")) {
			childsList = (List<Map<String, Object>>) datas.get("childs");
			if (!Utils.isNullOrEmpty(childsList)) {
				membersAndChilds.addAll(childsList);
				// Constant.childs is cleared and refilled rather than replaced, so every holder of
				// that same list sees the new children.
				if (Constant.childs.size() > 0) {
					Constant.childs.clear();
				}
				Constant.childs.addAll(childsList);
				img_baby.setVisibility(View.GONE);
			} else {
				Constant.childs.clear();
			}

		}
		if (datas.containsKey("user")) {
			Map<String, Object> user = (Map<String, Object>) datas.get("user");
			if (!Utils.isNullOrEmpty(user)) {
				String relationName = (String) user.get("relationName");
				homePageController.familyViewManage(relationName);
				familyGroupId = (String) user.get("familyGroupId");
				String roleId = (String) user.get("roleId");
				SafeSharePreferenceUtils.saveString("familyGroupId", familyGroupId);
				SafeSharePreferenceUtils.saveString("relationName", relationName);
				SafeSharePreferenceUtils.saveString("roleId", roleId);
				if (!TextUtils.isEmpty(roleId) && !roleId.equals("30")) {
					img_add.setVisibility(View.GONE);
					img_baby.setVisibility(View.GONE);
					img_dad.setVisibility(View.GONE);
					img_mom.setVisibility(View.GONE);
					img_grandfather_dad.setVisibility(View.GONE);
					img_grandmother_dad.setVisibility(View.GONE);
					img_grandfather_mom.setVisibility(View.GONE);
					img_grandmother_mom.setVisibility(View.GONE);
				}
				SafeSharePreferenceUtils.saveString("roleId", roleId);
			}
			membersAndChilds.add(user);
		} else {
			img_add.setVisibility(View.VISIBLE);
		}

		if (datas.containsKey("members")) {
			membersList = (List<Map<String, Object>>) datas.get("members");
			sosContactList = new ArrayList<Map<String, Object>>();
			Map<String, Object> users = new HashMap<String, Object>();
			users.put("userId", myselfUserId);
			users.put("phone", SafeSharePreferenceUtils.getString("mobile", ""));
			users.put("relationName", SafeSharePreferenceUtils.getString("relationName", ""));
			users.put("modelId", modelId);
			sosContactList.add(users);
			if (!Utils.isNullOrEmpty(membersList)) {
				membersAndChilds.addAll(membersList);
				for (Map<String, Object> member : membersList) {
					String relationName = (String) member.get("relationName");
					String userId = (String) member.get("userId");
					String mobile = (String) member.get("mobile");
					homePageController.familyViewManage(relationName);
					Map<String, Object> user = new HashMap<String, Object>();
					user.put("userId", userId);
					user.put("phone", mobile);
					user.put("relationName", relationName);
					user.put("modelId", modelId);
					sosContactList.add(user);
				}
			}
		}

		babyFamilyAdapter.setNewData(membersAndChilds);
	}

	/**
	 * The result comes back as REQUEST_BABY_ADD in onActivityResult.
	 */
	public void showAddBabyPopupWindow() {
		startActivityForResult(new Intent(context, BabyAddActivity.class), REQUEST_BABY_ADD);
	}

	/**
	 * Remembers isFirst for the bind popups that follow the scan; the extra is only added when it
	 * is true.
	 */
	private void startCaptureActivity(boolean isFirst) {
		isFirstAddBaby = isFirst;
		IntentIntegrator intentIntegrator = IntentIntegrator.forSupportFragment(this);
		intentIntegrator.setCaptureActivity(com.zxing.app.CaptureActivity.class);
		intentIntegrator.setOrientationLocked(false);
		intentIntegrator.setBeepEnabled(false);
		if (isFirst) {
			intentIntegrator.addExtra("isFirst", isFirstAddBaby);
		}
		intentIntegrator.initiateScan();
	}

	/**
	 * Re-enables updataMapTask, refetches the family and reloads stored look-ups. Once a position
	 * exists, it pans and zooms to 15 before bouncing the self marker.
	 */
	private void updataData() {
		isUpdataMap = true;

		XSTBabyNetManager.getInstance().getFamily(handler);

		familyLocations = DatabaseManager.getInstance(context).queryLookLocations();

		if (latLng_Locaton != null) {
			aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng_Locaton), new AMap.CancelableCallback() {
				@Override
				public void onFinish() {
					aMap.animateCamera(CameraUpdateFactory.zoomTo(15), new AMap.CancelableCallback() {
						@Override
						public void onFinish() {
							screenMarkerJump(selfMarker);

						}

						@Override
						public void onCancel() { }
					});

				}

				@Override
				public void onCancel() { }
			});

		}
	}

	/**
	 * Periodic member-marker refresh, first posted by onLoadData after 1 s. Each run reposts
	 * itself for 30 s later before checking data, so polling goes on even with nothing stored, and
	 * stops only when a run finds isUpdataMap false.
	 */
	private Runnable updataMapTask = new Runnable() {
		/**
		 * 显示 5 分钟内的家人位置 Marker，清除过期的 Marker
		 */
		@Override
		public synchronized void run() {
			if (isUpdataMap) {
				handler.postDelayed(this, 30000);
				if (Utils.isNullOrEmpty(familyLocations)) {
					return;
				}

				for (Map<String, Object> familyLocation : familyLocations) {
					String userId;
					String time;
					time = (String) familyLocation.get("time");
					userId = (String) familyLocation.get("userId");
					if (TextUtils.isEmpty(time)) {
						continue;
					}
					// Whole minutes since the look-up. Example: 3 min ago gives 3, so a marker is
					// drawn if the user is in membersList and has none yet; 7 min ago gives 7, so
					// the row is deleted and the marker removed. A negative value, from a time in
					// the future, matches neither branch.
					long millisecond = (System.currentTimeMillis() - Long.parseLong(time)) / (1000 * 60);

					if (millisecond >= 0 && millisecond < 5) {
						// Only members in the latest family list are drawn, with their logo and
						// the look time formatted as HH:mm.
						if (!Utils.isNullOrEmpty(membersList)) {
							String icon = null;
							for (Map<String, Object> mem : membersList) {
								String mUserId = (String) mem.get("userId");

								if (userId.equals(mUserId)) {
									icon = (String) mem.get("logo");
									Date date = new Date(Long.parseLong(time));
									SimpleDateFormat fmt = new SimpleDateFormat("HH:mm");
									String timeStr = fmt.format(date);
									String latitude = (String) familyLocation.get("latitude");
									String longitude = (String) familyLocation.get("longitude");
									if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)
											&& !homePageController.isHaveMarker(familyMemberMarkers, userId)) {
										addUserMarker(userId, icon, timeStr,
												new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)));
									}

								}
							}
						}
					} else if (millisecond >= 5) {
						DatabaseManager.getInstance(context).deleteFamilyLocationAData(userId);
						homePageController.dleMarker(familyMemberMarkers, userId);
					}
				}

			}

		}
	};
	
	/**
	 * Runs the controller's bounce only when the map and marker exist and no bounce is running;
	 * calls made during an animation are dropped.
	 */
	public synchronized void screenMarkerJump(final Marker marker){
		if(aMap != null && marker != null && isFinishMarkerAnim){
			homePageController.screenMarkerJump(aMap, marker, new AnimationListener() {
				
				@Override
				public void onAnimationStart() {
					isFinishMarkerAnim = false;
				}
				
				@Override
				public void onAnimationEnd() {
					isFinishMarkerAnim = true;
				}
			});
		}
	}
	/**
	 * UI线程
	 */

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Every net manager reply arrives here with the JSON text in msg.obj; a null object, empty
		// text or the string "null" is dropped before parsing. The handler was built without a
		// Looper argument, so it uses the looper of the thread that created the fragment.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj == null) {
				return;
			}
			String result = String.valueOf(msg.obj);
			if (TextUtils.isEmpty(result) || result.equals("null")) {
				return;
			}
			Map<String, Object> map = MyJSON.parseObject(result);
			switch (msg.what) {
				// Only confirms that the look request was sent.
				case XSTBabyNetManager.FAMILY_LOCATION:

					DialogProgressHelper.getInstance(context).dismissProgressDialog();
					if (Utils.isNullOrEmpty(map)) {
						return;
					}
					String code_s = (String) map.get("code");
					if (!TextUtils.isEmpty(code_s) && code_s.equals("200")) {
						JGUtil.showToast("请求已发出，等待对方确认", context);
					}

					break;
				case XSTCameraNetManager.CAMERA_AROUND:

					DialogProgressHelper.getInstance(context).dismissProgressDialog();
					LogUtils.d(TAG, "==CAMERA_AROUND==" + result);
					if (Utils.isNullOrEmpty(map)) {
						return;
					}
					cameraDatas.clear();
					List<Map<String,Object>> tempList =new ArrayList<Map<String,Object>>();
					tempList.clear();

					List<Map<String, Object>> cList = (List<Map<String, Object>>) map.get("data");
					if (Utils.isNullOrEmpty(cList)){
                        return;
					}


					// cameraDatas keeps the last non-empty reply. An empty data list leaves it
					// cleared and the markers unchanged.
					cameraDatas.addAll(cList);
					addCameraMarker(cList);

                    break;

                //征友列表
				case XSTMapNetManager.AROUND_USER:

					// The old list is cleared before the empty check, so an empty reply leaves a
					// non-null empty list and later toggles will not refetch. A good reply is
					// cached under "putListData" for the volunteer toggle.
					DialogProgressHelper.getInstance(context).dismissProgressDialog();
					if (peopleDatas != null) {
						peopleDatas.clear();
					}
					if (Utils.isNullOrEmpty(map)) {
						return;
					}
					peopleDatas = (List<Map<String, Object>>) map.get("data"); // 志愿者
					addPeopleMarker(peopleDatas);
					SharedPreferencesUtil.putBeanString("putListData", result);
					break;
				case XSTNuserySchoolNetManager.SCHOOL_AROUND:

					DialogProgressHelper.getInstance(context).dismissProgressDialog();
					if (Utils.isNullOrEmpty(map)) {
						return;
					}
					// The list is replaced, not merged, so the toggles redraw from the latest
					// reply.
					schoolDatas = (List<Map<String, Object>>) map.get("data");
					addSchoolMarker(schoolDatas);
					break;
				case XSTMapNetManager.AROUND_STORE:

					DialogProgressHelper.getInstance(context).dismissProgressDialog();
					if (Utils.isNullOrEmpty(map)) {
						return;
					}
					storeDatas = (List<Map<String, Object>>) map.get("data");
					addStoreMarker(storeDatas);
					break;
				// Only dismisses the progress dialog; the data checks lead to no further action.
				case 4103:

					DialogProgressHelper.getInstance(context).dismissProgressDialog();
					if (!Utils.isNullOrEmpty(map)) {
						if (map.containsKey("data")) {
							Map<String, Object> data = (Map<String, Object>) map.get("data");
							if (Utils.isNullOrEmpty(data)) {
								return;
							}
						}
					}
					break;
				case XSTBabyNetManager.REDPACKET:

					DialogProgressHelper.getInstance(context).dismissProgressDialog();
					if (Utils.isNullOrEmpty(map)) {
						return;
					}
					// Red packets, and warnings below, are fully redrawn from each reply.
					List<Map<String, Object>> redDatas = (List<Map<String, Object>>) map.get("data");
					addRedMarker(redDatas);
					break;
				case XSTWarningNetManager.AROUND:

					DialogProgressHelper.getInstance(context).dismissProgressDialog();
					if (Utils.isNullOrEmpty(map)) {
						return;
					}
					List<Map<String, Object>> warnings = (List<Map<String, Object>>) map.get("data");
					addWarningMarker(warnings);
					break;

				case XSTDevicesNetManager.DEVICES_LOCATION:

					// Device location for the picked child. Connection text and buttons follow
					// isOnline; then the child marker is drawn with the child's logo and a time
					// label, and the map pans to it whatever isAuto is. time is an
					// epoch-millisecond string.
					if (!Utils.isNullOrEmpty(map)) {
						if (!map.containsKey("data")) {
							return;
						}
						Map<String, Object> data = (Map<String, Object>) map.get("data");
						if (Utils.isNullOrEmpty(data)) {
							return;
						}
						String latitude = (String) data.get("latitude");
						String longitude = (String) data.get("longitude");
						isOnline = (String) data.get("isOnline");
						locationType = (String) data.get("locationType");
						// A null isOnline changes neither the text nor the buttons.
						if (!TextUtils.isEmpty(isOnline)) {
							if (isOnline.equals("0")) {
								if (!Utils.isNullOrEmpty(sosContactList)) {

								}
								if (!TextUtils.isEmpty(locationType)) {
									if (locationType.equals("L")) {
										tv_wucha.setText("误差约500米");
										tv_child_status.setText("基站定位");
										homePageController.setChildViewStatus(true);
									} else if (locationType.equals("G")) {
										tv_wucha.setText("误差约300米");
										tv_child_status.setText("GPS定位");
										homePageController.setChildViewStatus(true);
									}
								} else {
									tv_child_status.setText("已连接");
								}
							} else {

								// A disconnected device disables the four child buttons and greys
								// them.
								bt_dianhua.setEnabled(false);
								bt_chaonengting.setEnabled(false);
								bt_weiliao.setEnabled(false);
								bt_juli.setEnabled(false);
								bt_chaonengting.setBackgroundResource(R.drawable.ic_chaoengting3);
								bt_weiliao.setBackgroundResource(R.drawable.ic_baby_weiliao);
								bt_dianhua.setBackgroundResource(R.drawable.ic_baby_dianhua);
								bt_juli.setBackgroundResource(R.drawable.ic_baby_julijingbao);
								tv_child_status.setText("未连接");
								homePageController.setChildViewStatus(false);
							}
						}

						if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
							if (aMap == null) {
								return;
							}
							LatLng latLng = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
							String time = (String) data.get("time");
							addBabyMarker(isOnline, (String) selectionValue.get("logo"),
									Utils.showInTime(new Date(Long.parseLong(time))), latLng);
							aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
						}
					}
					break;
				case 1000:

					DialogProgressHelper.getInstance(context).dismissProgressDialog();
					// Any reply with code 200 refetches the family.
					if (!Utils.isNullOrEmpty(map)) {
						String code1 = String.valueOf(map.get("code"));
						if (!TextUtils.isEmpty(code1) && code1.equals("200")) {
							XSTBabyNetManager.getInstance().getFamily(handler);
						}

					}
					break;
				case XSTBabyNetManager.LOCATION_MODIFY:

					DialogProgressHelper.getInstance(context).dismissProgressDialog();
					// The first reply after each onLoadData loads red packets and warnings once
					// and marks the load done, which switches onLocationChanged to its distance
					// checks.
					if (!isFirstLoadData) {
						isFirstLoadData = true;
						XSTBabyNetManager.getInstance().getRedpacketAround(handler);
						XSTWarningNetManager.getInstance().getAroundWarning(handler);
					}
					break;
				case XSTRedcpaketNetManager.REDPACKET_INFO:
					DialogProgressHelper.getInstance(context).dismissProgressDialog();
					if (Utils.isNullOrEmpty(map)) {
						return;
					}
					String code_stata = (String) map.get("code");
					if (!TextUtils.isEmpty(code_stata) && code_stata.equals("200")) {
						// The detail is cached in redpacketInfo before the detail popup opens, so
						// the list popup can reuse it.
						redpacketInfo = (Map<String, Object>) map.get("data");
						showHongbao2PopupWindow("2", view, redpacketInfo);
					}
					break;

				case XSTRedcpaketNetManager.REDPACKET_AROUND_GET:
					DialogProgressHelper.getInstance(context).dismissProgressDialog();
					if (Utils.isNullOrEmpty(map)) {
						return;
					}
					String code_state1 = (String) map.get("code");
					// A successful red packet fetch opens the list popup with type "1".
					if (!TextUtils.isEmpty(code_state1) && code_state1.equals("200")) {
						Map<String, Object> data_stata = (Map<String, Object>) map.get("data");
						showHongbaoPopupWindow("1", view, data_stata);
					}
					break;
				case XSTBabyNetManager.FAMILY:
					Logger.o("familyData", "handleMessage=HomePageFragment=" + result);

					DialogProgressHelper.getInstance(context).dismissProgressDialog();
					// Rebuilds the strip, then takes isBaby and babyName from the first child, and
					// userName and relationName from "user", for the add-member and invite flows.
					if (!Utils.isNullOrEmpty(map)) {
						familyData = (Map<String, Object>) map.get("data");
						updataFamilyView(familyData);
						if (!Utils.isNullOrEmpty(familyData)) {
							List<Map<String, Object>> childs = (List<Map<String, Object>>) familyData.get("childs");
							if (!Utils.isNullOrEmpty(childs)) {
								isBaby = "1";
								String bName = (String) childs.get(0).get("nickName");
								babyName = bName;
								for (int i = 0; i < childs.size(); i++) {
									String deviceCode = (String) childs.get(i).get("deviceCode");
									if (TextUtils.isEmpty(deviceCode)) {
										continue;
									}

								}

							} else {
								isBaby = "0";
							}
							Map<String, Object> user = (Map<String, Object>) familyData.get("user");
							userName = (String) user.get("userName");
							relationName = (String) user.get("relationName");
						}
					}
					break;
				case XSTDevicesNetManager.DEVICES_ADD: {

					// Reply to addDevices after a scan. On code 200 the returned deviceId and
					// modelId are stored and the bind popup opens with the picked child's logo;
					// otherwise the server message is shown.
					DialogProgressHelper.getInstance(context).dismissProgressDialog();
					String code_status = (String) map.get("code");
					if (!TextUtils.isEmpty(code_status) && code_status.equals("200")) {
						Map<String, Object> deviceData = (Map<String, Object>) map.get("data");
						deviceId = (String) deviceData.get("deviceId");
						modelId = (String) deviceData.get("modelId");
						watchBindPopupWindow = new WatchBindPopupWindow(getContext(), deviceId, modelId,
								(String) selectionValue.get("logo"), isFirstAddBaby, HomePageFragment.this);
						watchBindPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
					} else {
						JGUtil.showToast((String) map.get("message"), context);
					}

					break;
				}
				case XSTDevicesNetManager.DEVICES_BIND: {

					DialogProgressHelper.getInstance(context).dismissProgressDialog();
					String code_status1 = (String) map.get("code");
					String message = (String) map.get("message");

					// On success the bind popup closes, the family is refetched so the child gets
					// its deviceCode, and a success dialog appears.
					if (!TextUtils.isEmpty(code_status1) && code_status1.equals("200")) {
						watchBindPopupWindow.dismiss();
						XSTBabyNetManager.getInstance().getFamily(handler);
						new XSTDialog(getActivity(), null)
								.setMessage("恭喜宝贝绑定智能设备成功，您现在可以点击宝贝头像获取宝贝位置了！");
					} else {
						ToastUtil.shortToast(context, message);
					}

					break;
				}
				case XSTBabyNetManager.FAMILY_MEMBERS_LOCATION:

					DialogProgressHelper.getInstance(context).dismissProgressDialog();
					if (Utils.isNullOrEmpty(map)) {
						return;
					}
					if (map.containsKey("code")) {
						String code_distance = (String) map.get("code");
						if (!TextUtils.isEmpty(code_distance) && code_distance.equals("200")) {
							Map<String, Object> data1 = (Map<String, Object>) map.get("data");
							if (!Utils.isNullOrEmpty(data1)) {
								// The distance string is shown in km next to the member's name.
								String distance = (String) data1.get("distance");
								tv_distance.setText("(距您" + distance + "km)");
							}
						}
					}

					break;
				case XSTCameraNetManager.CAMERA_GET_IS_SHARE: {
                    // Share check for the clicked camera. A reply without "code", or with a code
                    // other than 200, shows an error toast; isShare "1" opens the camera screen,
                    // and any other value says sharing is off.
                    DialogProgressHelper.getInstance(getActivity()).dismissProgressDialog();
                    LogUtils.d(TAG, "====CAMERA_GET_IS_SHARE==" + result);
                    if (!result.contains("code")) {
                        ToastUtil.shortToast(getActivity(), "请求出错了，请稍后稍后重试");
                        return;
                    }

                    String code_share = (String) map.get("code");
					if (code_share.equals("200")){
                        if (!map.containsKey("data")) {
                            return;
                        }

                        Map<String, Object> data_map= (Map<String, Object>) map.get("data");
                        String isShare = (String) data_map.get("isShare");
                        if (!TextUtils.isEmpty(isShare) && isShare.equals("1")){

                            startCameraCustomerAct(cameraId,cameraMap);

                        }else {
                            ToastUtil.shortToast(getActivity(), "该摄像头已关闭共享");
                        }

                    }else {
                        ToastUtil.shortToast(getActivity(), "请求出错了，请稍后稍后重试");
                    }

                    break;
				}

			}
		}
	};

	/**
	 * Resets isFirstLoadData so the next update uploads, restarts location updates, posts
	 * updataMapTask after 1 s and calls updataData, which sets isUpdataMap back to true before
	 * that first run. Called from onResume and when the fragment is shown again.
	 */
	@Override
	public void onLoadData() {
		super.onLoadData();

        isFirstLoadData = false;
		if (mLocationClient != null) {
			mLocationClient.startLocation();
		}
		handler.postDelayed(updataMapTask, 1000);
		updataData();
		tv_school_unread.setVisibility(JGReceiver.newClassCount <= 0 ? View.GONE : View.VISIBLE);

	}

	/**
	 * Forwards resume to MapView before reloading the data.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Logger.o("HomePageFragment", "onResume-----");
        MobclickAgent.onResume(getActivity());
		mapView.onResume();
        isFirstLoadData = false;
		onLoadData();
	}

	/**
	 * Show and hide transactions do not pause the fragment, so hiding does the same stopping as
	 * onPause: location off, task chain ended, panel and child marker removed. Showing reloads the
	 * data and clears the strip selection.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			if (mLocationClient != null) {
				mLocationClient.stopLocation();
			}
			isUpdataMap = false;
			homePageController.removeInfoView(info_View);
			homePageController.removeMarker(babyMarker);
			babyMarker = null;

		} else {
			Logger.o("onHiddenChanged", "Main--onLoadData");
			onLoadData();
			if (babyFamilyAdapter != null)
				babyFamilyAdapter.setChecked(false, -1, false);
		}

	}

	/**
	 * Also removes the self marker, so the next update after resume rebuilds it and repeats the
	 * pan, zoom and bounce. Location updates and updataMapTask stop, and the strip selection is
	 * cleared.
	 */
	@Override
	public void onPause() {
		super.onPause();
        MobclickAgent.onPause(getActivity());
		homePageController.removeMarker(babyMarker);
		babyMarker = null;
		if (selfMarker != null)
			selfMarker.remove();
		selfMarker = null;
		if (mapView != null) {
			mapView.onPause();
		}
		homePageController.removeInfoView(info_View);
		isUpdataMap = false;
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
		}
		if (babyFamilyAdapter != null)
			babyFamilyAdapter.setChecked(false, -1, false);

	}

	/**
	 * Calls SharedPreferencesUtil.clearBeanInfo, destroys the map and location client, removes
	 * pending map-task runs, and unregisters both the push receiver and the two local broadcast
	 * actions.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		LogUtils.d(TAG,"---onDestroy-----");

		SharedPreferencesUtil.clearBeanInfo();
		mapView.onDestroy();
		mLocationClient.onDestroy();
		if (handler != null && updataMapTask != null) {
			handler.removeCallbacks(updataMapTask);
		}

		if (mMessageReceiver != null) {
			context.unregisterReceiver(mMessageReceiver);
		}
		BroadcastManager.getInstance().destroy("class_all");
		BroadcastManager.getInstance().destroy("family_join");

		if (babyFamilyAdapter != null)
			babyFamilyAdapter.setChecked(false, -1, false);
	}

	/**
	 * Handles the child-add result and scanner results. A scan returning RESULT_FIRST_USER shows
	 * the child-added dialog. An OK scan with data is matched against known link prefixes for
	 * invites, family QR codes, the safety-code page, classes, clubs and wristband printers, and
	 * anything else is sent as a device code when a child is picked. An OK scan without data opens
	 * the bind-edit popup.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_BABY_ADD:
				if (resultCode == Activity.RESULT_OK) {

					if (data == null) {
						return;
					}

					// The new child becomes selectionValue, so a following scan or bind popup
					// applies to it.
					selectionValue = (Map<String, Object>) data.getSerializableExtra("data");
					new XSTDialog(getActivity(), null).setMessage("恭喜宝贝添加成功，您还可以绑定智能设备来随时获取宝贝位置！");

				}

				break;

			case IntentIntegrator.REQUEST_CODE:

				if (Activity.RESULT_FIRST_USER == resultCode) {
					new XSTDialog(getActivity(), null).setMessage("恭喜宝贝添加成功，您还可以绑定智能设备来随时获取宝贝位置！");
					return;
				}
				if (resultCode != Activity.RESULT_OK) {
					return;
				}
				if (data != null) {
					IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

					if (result != null) {
						String contengt = result.getContents();
						// The text after the invite prefix is passed on as the inviting userId.
						if (!TextUtils.isEmpty(contengt)
								&& contengt.contains("http://a.app.qq.com/o/simple.jsp?pkgname=com.branenia&userId=")) {
							Intent intent = new Intent(context, YaoQingActivity.class);
							intent.putExtra("userId",
									contengt.replace("http://a.app.qq.com/o/simple.jsp?pkgname=com.branenia&userId=", ""));
							startActivity(intent);
						} else if (!TextUtils.isEmpty(contengt) && contengt
								.contains("http://a.app.qq.com/o/simple.jsp?pkgname=com.branenia&groupId=")) {
							// Parts are counted from the start of the address, so part 1 begins
							// with groupId=. Parts 2, 3 and 4 are passed on whole, with their keys
							// included. A code with fewer than five parts is ignored.
							String[] value = contengt.split("&");
							if (value.length < 5) return;
							Intent intent = new Intent(getActivity(), JiaTingXinXiActivity.class);
							intent.putExtra("userId", value[2]);
							intent.putExtra("groupId", value[3]);
							intent.putExtra("relation", value[4]);
							intent.putExtra("tag", "QR");
							startActivity(intent);

						} else if (!TextUtils.isEmpty(contengt)
								&& contengt.contains("http://wechat.app.example/codepage/share.html?state=")) {
							Intent intent = new Intent(context, WebActivity.class);
							intent.putExtra("value", "/web/codepage/index.html?userId=" + myselfUserId
									+ "&state=" + contengt.replace("http://wechat.app.example/codepage/share.html?state=", ""));
							intent.putExtra("title", "兔侠安全码");
							startActivity(intent);
						} else if (!TextUtils.isEmpty(contengt)
								&& contengt.contains("http://a.app.qq.com/o/simple.jsp?pkgname=com.branenia&classId=")) {
							Intent intent = new Intent(context, NurserySchoolDetailActivity.class);
							intent.putExtra("classId",
									contengt.replace("http://a.app.qq.com/o/simple.jsp?pkgname=com.branenia&classId=", ""));
							startActivity(intent);
						} else if (!TextUtils.isEmpty(contengt)
								&& contengt.contains("http://a.app.qq.com/o/simple.jsp?pkgname=com.branenia&clubId=")) {
							Intent intent = new Intent(context, SheQunZhuYeActivity.class);
							intent.putExtra("associationId",
									contengt.replace("http://a.app.qq.com/o/simple.jsp?pkgname=com.branenia&clubId=", ""));
							startActivity(intent);
						} else if (!TextUtils.isEmpty(contengt)
								&& contengt.contains("wechat.app.example/printWristband/share.html?printerSno")) {
							// Everything after the first '=' is the printer serial. Example: a
							// link ending in printerSno=AB12 gives "AB12"; nothing after the '='
							// ends the handling.
							LogUtils.d("wk====","====+++"+contengt.substring(contengt.indexOf("=")+1));
							String str = contengt.substring(contengt.indexOf("=")+1);
							if(TextUtils.isEmpty(str)){
								return;
							}
							Intent intent = new Intent(getActivity(), ActivityWandaiAdd.class);
							intent.putExtra("printSno", str);
							startActivity(intent);
						} else {
							// Other content counts as a device code and needs a picked child; the
							// DEVICES_ADD reply then opens the bind popup.
							if (Utils.isNullOrEmpty(selectionValue)) {
								return;
							}
							DialogProgressHelper.getInstance(context).showProgressDialog(getContext());
							XSTDevicesNetManager.getInstance().addDevices(contengt, handler);

						}

					}
				} else {
					// No data with RESULT_OK opens the bind-edit popup for the picked child. Its
					// callback refetches the family and shows the bind-success message only when
					// SIM number, device id and model are all present.
					String cid = (String) selectionValue.get("cid");
					String logo = (String) selectionValue.get("logo");

					watchBindEditPopupWindow = new WatchBindEditPopupWindow(getActivity(), cid, logo, isFirstAddBaby,
							new WatchBindEditCallBack() {
								@Override
								public void watchBindFinish(final String simMobile, final String deviceId,
										final String modelId) {
									XSTBabyNetManager.getInstance().getFamily(handler);
									if (TextUtils.isEmpty(simMobile) || TextUtils.isEmpty(deviceId)
											|| TextUtils.isEmpty(modelId)) {
										new XSTDialog(getActivity(), null)
												.setMessage("恭喜宝贝添加成功，您还可以绑定智能设备来随时获取宝贝位置！");
									} else {
										new XSTDialog(getActivity(), null)
												.setMessage("恭喜宝贝绑定智能设备成功，您现在可以点击宝贝头像获取宝贝位置了！");
									}
								}
							});
					watchBindEditPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

				}

				break;
		}

	}

	/**
	 * Handles the three push actions. A red packet message of "/redbags/sendeds/add" refetches red
	 * packets, the warning action refetches warnings, and both refresh the self marker; the
	 * location action parses a member's position and draws it.
	 */
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String messge;

			Bundle bundle = intent.getExtras();
			if (bundle == null) {
				return;
			}
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				messge = (String) bundle.get(KEY_MESSAGE);
				if (TextUtils.isEmpty(messge)) {
					return;
				}
				if (messge.equals("/redbags/sendeds/add")) {
					XSTBabyNetManager.getInstance().getRedpacketAround(handler);
					updataSelfMarker(latLng_Locaton);
				}

			} else if (MESSAGE_WARNING_ACTION.equals(intent.getAction())) {
				XSTWarningNetManager.getInstance().getAroundWarning(handler);
				updataSelfMarker(latLng_Locaton);
			} else if (MESSAGE_LOCATION_ACTION.equals(intent.getAction())) {
				String value = (String) bundle.get(KEY_MESSAGE);
				if (TextUtils.isEmpty(value)) {
					return;
				}
				// The message is parsed by position. The icon sits between the first '|' and the
				// first ','; longitude, latitude and userId follow as comma-separated fields, and
				// the userId field needs a trailing comma. Example: "p|IC,120.1,30.2,U1,x" gives
				// icon "IC", longitude "120.1", latitude "30.2" and userId "U1". Each step uses
				// replace, which removes every copy of the prefix, not only the first.
				String icon = value.substring(value.indexOf("|") + 1, value.indexOf(","));
				String afterIcon = value.replace(value.substring(0, value.indexOf(",") + 1), "");
				String longitude = afterIcon.substring(0, afterIcon.indexOf(","));
				String afterLongitude = afterIcon.replace(afterIcon.substring(0, afterIcon.indexOf(",") + 1), "");
				String latitude = afterLongitude.substring(0, afterLongitude.indexOf(","));
				String afterLatitude = afterLongitude.replace(afterLongitude.substring(0, afterLongitude.indexOf(",") + 1), "");
				String userId = afterLatitude.substring(0, afterLatitude.indexOf(","));

				// The map pans to the member even though auto-follow is switched off, and the look
				// button is blocked.
				if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
					isAuto = false;
					aMap.animateCamera(
							CameraUpdateFactory.changeLatLng(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))));

					bt_chakan.setClickable(false);
					bt_chakan.setBackgroundResource(R.drawable.chakan); // 查看
					img_centerandupdata.clearAnimation();
					img_centerandupdata.setImageResource(R.drawable.map_center);
					homePageController.removeInfoView(info_View);
					long ti = System.currentTimeMillis();
					Date date = new Date(ti);
					SimpleDateFormat fmt = new SimpleDateFormat("HH:mm");
					String timeStr = fmt.format(date);

					// Only a new marker records the look time and reloads familyLocations, so
					// updataMapTask removes that marker again after 5 minutes.
					if (!homePageController.isHaveMarker(familyMemberMarkers, userId)) {
						addUserMarker(userId, icon, timeStr, new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)));
						DatabaseManager.getInstance(context).insertLookLocation(userId, longitude, latitude,
								String.valueOf(ti));
						familyLocations = DatabaseManager.getInstance(context).queryLookLocations();
					}

				}

			}
		}
	}

}
