/*
 * Runs the family home screen: a horizontal list of children and adult members, a map with the
 * user's own marker and the selected child's device marker, and a set of feature tiles that open
 * other screens. initView binds the views, starts the map and a continuous location client,
 * registers a receiver for pushed member locations, then requests the nearby-user count and the
 * family data. Almost every network reply arrives in the single `handler`, which parses the JSON
 * body and branches on msg.what. The FAMILY reply rebuilds the selection and the list through
 * updataFamilyView. The click handlers then read the shared selection state in selectionValue,
 * selectionValueBaby, uid, infoType, deviceCode and modelId.
 */
package com.branenia.amendfragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.Animation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dialog.CommonDialogFactory;
import com.fastjson.MyJSON;
import com.google.zxing.integration.android.IntentIntegrator;
import com.imageselector.ImagesSelectorActivity;
import com.branenia.Constant;
import com.branenia.R;
import com.branenia.activity.ActivityBabyTemp;
import com.branenia.activity.BabyAddActivity;
import com.branenia.activity.BabyInfoEditActivity;
import com.branenia.activity.BaoXianFuWuActivity;
import com.branenia.activity.CameraActivity;
import com.branenia.activity.ChengZhangCePingActivity;
import com.branenia.activity.DeviceInfoActivity;
import com.branenia.activity.FriendListActivity;
import com.branenia.activity.JiYinJianCeActivity;
import com.branenia.activity.JianSheZhongActivity;
import com.branenia.activity.JiangXueJinActivity;
import com.branenia.activity.MapActivity;
import com.branenia.activity.MomentsActivity;
import com.branenia.activity.NurserySchoolDetailActivity;
import com.branenia.activity.OverWarringActivity;
import com.branenia.activity.PersonalHomePageActivity;
import com.branenia.activity.TuXiaAnQuanMaActivity;
import com.branenia.activity.WarningInfoActivity;
import com.branenia.activity.WarningShuomingActivity;
import com.branenia.activity.WebActivity;
import com.branenia.activity.YiMiaoJieZhongActivity;
import com.branenia.adapter.MyBabyFamilyAdapter;
import com.branenia.amendui.AnQuanMaActivity;
import com.branenia.amendui.PromptActivity;
import com.branenia.amendui.SelectFamilyStatusActivity;
import com.branenia.amenutils.MyHomeCommonController;
import com.branenia.amenutils.ThreadPoolManager;
import com.branenia.bean.FaminlyXiezhuBean;
import com.branenia.broadcast.BroadcastManager;
import com.branenia.controller.MyHomeController;
import com.branenia.db.DatabaseManager;
import com.branenia.event.BabyInfoEvent;
import com.branenia.event.SkynetEvent;
import com.branenia.net.XSTBabyNetManager;
import com.branenia.net.XSTCameraNetManager;
import com.branenia.net.XSTDevicesNetManager;
import com.branenia.net.XSTLifeNetManager;
import com.branenia.net.XSTMapNetManager;
import com.branenia.net.XSTNuserySchoolNetManager;
import com.branenia.net.XSTUpFileNetManager;
import com.branenia.net.XSTWarningNetManager;
import com.branenia.utils.ActionSheetDialog;
import com.branenia.utils.DensityUtils;
import com.branenia.utils.JGUtil;
import com.branenia.utils.LogUtils;
import com.branenia.utils.Logger;
import com.branenia.utils.MapUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.TimeUtil;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.CircleImageView;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.StickHeadScrollView;
import com.branenia.view.XSTDialog;
import com.branenia.view.XSTNewDialog;
import com.branenia.xstInterface.XSTImageLoadingCallBack;
import com.zxing.app.CaptureActivity;

import io.rong.imkit.RongIM;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens for location fixes, map touches and camera moves. All map callbacks and all network
 * callbacks run through the two Handler fields, so the shared fields below are read and written
 * from those callbacks and from view clicks.
 */
public class MyHomeFragment extends MyBaseFragment implements
        View.OnClickListener, AMapLocationListener,
		AMap.OnMarkerClickListener, AMap.OnMapTouchListener,
		AMap.OnCameraChangeListener {
	/**
	 * KEY_MESSAGE names the extra that MessageReceiver parses. MESSAGE_LOCATION_ACTION is the only
	 * action it registers for and accepts.
	 */
	public static final String KEY_EXTRAS = "extras";
	public static final String KEY_MESSAGE = "message";
	public static final String MESSAGE_LOCATION_ACTION = "com.branenia.jpushdemo.MESSAGE_LOCATION_ACTION";
	/**
	 * Request code used by showAddBabyPopupWindow. onActivityResult matches it and reads the new
	 * child map from the "data" extra.
	 */
	public static final int REQUEST_BABY_ADD = 8;
	private final String TAG = this.getClass().getSimpleName();
	@BindView(R.id.tv_safe_level)
	TextView tvSafeLevel;
	@BindView(R.id.tv_location)
	TextView tvLocation;
	@BindView(R.id.home_title)
	TextView homeTitle;
	@BindView(R.id.ln_title)
	LinearLayout lnTitle;
	@BindView(R.id.image_head)
	CircleImageView imageHead;
	@BindView(R.id.tv_baby_name)
	TextView tvBabyName;
	@BindView(R.id.tv_age_birthday)
	TextView tvAgeBirthday;
	@BindView(R.id.image_code)
	ImageView imageCode;

	@BindView(R.id.image_listen)
	ImageView image_listen;
	@BindView(R.id.image_talk)
	ImageView image_talk;
	@BindView(R.id.image_phone)
	ImageView image_phone;
	@BindView(R.id.layout_service)
	LinearLayout layoutService;
	@BindView(R.id.layout_health)
	LinearLayout layoutHealth;
	@BindView(R.id.layout_education)
	LinearLayout layoutEducation;
	@BindView(R.id.layout_safety)
	LinearLayout layoutSafety;
	@BindView(R.id.layout_map_info)
	LinearLayout layoutMapInfo;
	@BindView(R.id.layout_baby_info)
	LinearLayout layoutBabyInfo;
	@BindView(R.id.recyclerView)
	RecyclerView recyclerView;
	@BindView(R.id.mapView)
	TextureMapView mapView;
	@BindView(R.id.tv_see_location)
	TextView tv_see_location;
	@BindView(R.id.image_map_center)
	ImageView image_map_center;
	@BindView(R.id.layout_common)
	LinearLayout layoutCommon;
	@BindView(R.id.image_home_bg)
	ImageView imageHomeBg;
	@BindView(R.id.sv_mer)
	StickHeadScrollView svMer;
	@BindView(R.id.layout_bg)
	RelativeLayout layoutBg;
	@BindView(R.id.ln_main)
	LinearLayout lnMain;
	@BindView(R.id.layout_device)
	LinearLayout layout_device;
	@BindView(R.id.image_family)
	ImageView imageFamily;
	/**
	 * Created in initView(). It handles marker removal, marker bounce animations, the family-role
	 * buttons and the user dialog for this fragment.
	 */
	private MyHomeController myHomeController;
	private View homeRootView;
	/**
	 * Loaded from shared preferences in initData. address is shown in tvLocation and also sent to
	 * MapActivity as the "address" extra.
	 */
	private String latitude, longitude, address;
	public View footer_family;
	public ImageView img_add; //添加
	public ImageView img_baby; //宝宝
	public ImageView img_dad; //爸爸
	public ImageView img_mom; //妈妈
	public ImageView img_grandmother_mom; //外婆
	public ImageView img_grandfather_mom; //外公
	public ImageView img_grandmother_dad; //奶奶
	public ImageView img_grandfather_dad; //爷爷
	public ImageView img_arrow;
	public ImageView img_icon;
	/**
	 * An empty value means the user has no family. familyListener then sends the user to
	 * SelectFamilyStatusActivity, and the family chat, album and camera tiles return early. It is
	 * set from the FAMILY reply and from updataFamilyView.
	 */
	private String familyGroupId;
	private MyBabyFamilyAdapter babyFamilyAdapter;
	private List<Map<String, Object>> childsList;
	private List<Map<String, Object>> membersList;
	/**
	 * Rebuilt from scratch on every updataFamilyView call, in this order: children, then the
	 * logged-in user, then the other members. It becomes the adapter's data through setNewData,
	 * which is why the item click can index it with the adapter position.
	 */
	private List<Map<String, Object>> membersAndChilds;
	private List<Map<String, Object>> sosContactList;//sos亲情电话
	/**
	 * The "data" object of the last FAMILY reply. The security-code flows read its "user" entry
	 * and append it to the members list they pass on.
	 */
	private Map<String, Object> familyData;
	private String classId;
	/**
	 * The last successful own location fix. It stays null until onLocationChanged succeeds once,
	 * yet the camera animations for self selection, the center button and updataData all pan to
	 * it.
	 */
	private LatLng latLng_Locaton;
	private String deviceId, deviceCode;
	private String myselfUserId = "";
	private Context mContext;

	/**
	 * 位置變化監聽
	 */
	private AMapLocationClient mLocationClient = null;
	private AMapLocationClientOption mLocationOption = null;
	private AMap aMap;
	/**
	 * Guard read by screenMarkerJump. It turns false when a bounce starts and true when it ends,
	 * so a second bounce request during a running animation is ignored.
	 */
	private boolean isFinishMarkerAnim = true; // 动画执行完毕
	private Marker selfMarker = null;
	private boolean isFirstLoadData = false; //第一次进入定位

	/**
	 * Spins the map-center icon while the camera recenters. It is built in initView() and cleared
	 * by onTouch.
	 */
	private RotateAnimation updataAnimation; // 刷新按钮动画
	/**
	 * One marker per member whose location was pushed or stored. Each marker's title holds that
	 * member's userId, which addUserMarker and the controller use to find it again.
	 */
	private List<Marker> familyMemberMarkers = new ArrayList<>();
	/**
	 * Rows from DatabaseManager.queryLookLocations, each read for "time", "userId", "latitude" and
	 * "longitude" by updataMapTask. It is refreshed by MessageReceiver and updataData.
	 */
	private List<Map<String, Object>> familyLocations;
	private String otherImg, otherNickName, otherRelationName, relationName, isBaby, babyName, userName, isOnline, locationType, isOpen;
	/**
	 * Set anew on each member selection. It becomes false when the database holds a look-up time
	 * for that member from 0 to 5 whole minutes ago, and tv_see_location then only shows a toast.
	 */
	private boolean isClickLook = false;
	/**
	 * updataMapTask reschedules itself only while this is true. updataData sets it back to true.
	 */
	private boolean isUpdataMap = true; // 是否刷新
	/**
	 * Age limit in minutes for a stored member location. Rows younger than this get a marker;
	 * older rows are deleted by updataMapTask.
	 */
	private final int updataTime = 5;
	/**
	 * The map behind the current selection: a child map has "cid", and an adult map has "userId".
	 * Many click branches read keys from it, and onEventResult writes edits back into it.
	 */
	private Map<String, Object> selectionValue = new HashMap<>();
	private String strDistance;

	//图片上传
	private final String IMAGE_PATH = "xiaoshentu";
	/**
	 * Camera captures go to FILE_PIC_SCREENSHOT under the external storage root. camera() creates
	 * the directory when it does not exist.
	 */
	private final File FILE_SDCARD = Environment.getExternalStorageDirectory();
	private final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
	private final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL,
			"images/screenshots");
	/**
	 * Request codes that onActivityResult tells apart: FLAG_CHOOSE_PHONE for the camera capture
	 * and REQUEST_CODE for the image selector.
	 */
	private final int FLAG_CHOOSE_PHONE = 0x2;
	private final int REQUEST_CODE = 0x7b;
	private String localPath = "";
	/**
	 * Set by camera() to "<current millis>.png". It is read back in onActivityResult to rebuild
	 * the capture path, because the camera result intent is not used for the path.
	 */
	private static String localTempImageFileName = "";

	// 经度
	private double lon;
	// 纬度
	private double lat;
	/**
	 * String forms of the latest fix. onCameraChangeFinish overwrites them with the map center
	 * when zoom is above 13, so startMapActivity may send the camera target rather than the device
	 * position.
	 */
	private String strLon;
	private String strLat;

	/**
	 * While true, each fix pans the camera to the own marker. It is cleared by map touch, list
	 * selection and pushed member locations, and set again by the map-center button.
	 */
	private boolean isAuto = true; //是否自动移动视角
	/**
	 * Besides the values listed, familyListener sets 3 when a role button opens
	 * FriendListActivity. None of the infoType branches below act on 3.
	 */
	private int infoType = 0; //信息类型 0：不显示宝贝信息只显示家庭信息，1：显示宝贝信息，2：显示成员信息
	/**
	 * Passed unchanged to the warning screens. This class never assigns it, so it stays true.
	 */
	private boolean isNewFragmentFrom = true; //预警界面刷新调用key
	/**
	 * Counts CAMERA_ISBLACK replies for the current camera list. CAMERA_FAMILY_GET resets it to 0
	 * before new requests go out.
	 */
	private int requestIndex = 0; //通道请求次数
	private List<Map<String, Object>> newCameraList = new ArrayList<>(); // 有权限通道
	private List<Map<String, Object>> cameraList = new ArrayList<>(); // 原通道
	private String selectCameraId = ""; //是否是黑名单区域

	/**
	 * Children from the last FAMILY reply. Most feature tiles return early when it is null or
	 * empty, and setDefaultInfo uses it to choose between the child view and the user view.
	 */
	private List<Map<String, Object>> childs = new ArrayList<>();
	private MessageReceiver mMessageReceiver;
	/**
	 * Four shortcut slots (layout, icon, label) that are handed with commonMap to
	 * MyHomeCommonController. commonMap maps a tile tag to a count; dbRunable replaces it with the
	 * database contents.
	 */
	private LinearLayout[] linearLayouts = new LinearLayout[4];
	private ImageView[] imageViews = new ImageView[4];
	private TextView[] textViews = new TextView[4];
	private Map<Integer, Integer> commonMap = new LinkedHashMap<Integer, Integer>();
	private MyHomeCommonController homeCommonController;
	/**
	 * Lets setDefaultInfo run only on the first updataFamilyView after creation. onDestroy resets
	 * it.
	 */
	private boolean isChangeLayout = true;
	private Unbinder mUnbinder;
	/**
	 * Id of the selected entry: babyUserId for a child, userId for an adult. It stays empty until
	 * something is selected, and the FAMILY reply uses it to restore the selection after a
	 * refresh.
	 */
	private String uid = "";
	/**
	 * Separate copy of the last selected child. It keeps its value when an adult is selected, so
	 * the class and warning tiles keep working on that child.
	 */
	private Map<String, Object> selectionValueBaby;//选中的宝贝信息

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_myhome_layout;
	}

	/**
	 * mContext is stored before initView, and every dialog, toast, Intent and database call in
	 * this class uses it, including those in the handlers.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	/**
	 * The order of calls matters. Binding must come first because the later steps touch the bound
	 * views. mapView.onCreate must run before initMap calls getMap. initView() builds the footer
	 * and the common controller that initFamilyRecyclerView and the FAMILY reply use.
	 * initCurrentData fires the network requests last, so their replies find a ready adapter.
	 */
	@Override
	public void initView(View rootView, Bundle savedInstanceState) {
		mUnbinder = ButterKnife.bind(this, rootView);

		// ///////////// **************初始化控件**************///////////////
		mapView.onCreate(savedInstanceState);
		homeRootView = rootView;
		initData();
		initView();
		// ////////////////// *************END************////////////////////////

		// ////**************初始化View**************//////////////////////////////
		initScrollView();
		initMap();
		initFamilyRecyclerView();
		registerMessageReceiver();
		initCurrentData();

		// ////////////////// ****************END***************//////////////

	}

	/**
	 * Inflates the family-role footer and routes all eight of its buttons to familyListener. It
	 * also collects the four shortcut slots by id.
	 */
	private void initView() {
		myHomeController = new MyHomeController(mContext, this);
		footer_family = View.inflate(mContext, R.layout.footer_family, null);

		// 获取家庭结构中 + 和 宝宝的组件
		img_add = (ImageView) footer_family.findViewById(R.id.img_add);
		img_baby = (ImageView) footer_family.findViewById(R.id.img_baby);
		img_dad = (ImageView) footer_family.findViewById(R.id.img_dad);
		img_mom = (ImageView) footer_family.findViewById(R.id.img_mom);
		img_grandfather_dad = (ImageView) footer_family.findViewById(R.id.img_grandfather_dad);
		img_grandmother_dad = (ImageView) footer_family.findViewById(R.id.img_grandmother_dad);
		img_grandfather_mom = (ImageView) footer_family.findViewById(R.id.img_grandfather_mom);
		img_grandmother_mom = (ImageView) footer_family.findViewById(R.id.img_grandmother_mom);
		img_add.setOnClickListener(familyListener);
		img_baby.setOnClickListener(familyListener);
		img_dad.setOnClickListener(familyListener);
		img_mom.setOnClickListener(familyListener);
		img_grandfather_dad.setOnClickListener(familyListener);
		img_grandmother_dad.setOnClickListener(familyListener);
		img_grandfather_mom.setOnClickListener(familyListener);
		img_grandmother_mom.setOnClickListener(familyListener);

		// Rotates from 0 to 3 * 360 degrees around the view's own center (pivot 0.5, 0.5 relative
		// to self), so the icon turns three full times in 1500 ms.
		updataAnimation = new RotateAnimation(0, 3 * 360, android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f,
				android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f);
		updataAnimation.setDuration(1500);


		linearLayouts[0] = (LinearLayout) homeRootView.findViewById(R.id.ln_p0);
		linearLayouts[1] = (LinearLayout) homeRootView.findViewById(R.id.ln_p1);
		linearLayouts[2] = (LinearLayout) homeRootView.findViewById(R.id.ln_p2);
		linearLayouts[3] = (LinearLayout) homeRootView.findViewById(R.id.ln_p3);
		imageViews[0] = (ImageView) homeRootView.findViewById(R.id.img_p0);
		imageViews[1] = (ImageView) homeRootView.findViewById(R.id.img_p1);
		imageViews[2] = (ImageView) homeRootView.findViewById(R.id.img_p2);
		imageViews[3] = (ImageView) homeRootView.findViewById(R.id.img_p3);
		textViews[0] = (TextView) homeRootView.findViewById(R.id.tv_p0);
		textViews[1] = (TextView) homeRootView.findViewById(R.id.tv_p1);
		textViews[2] = (TextView) homeRootView.findViewById(R.id.tv_p2);
		textViews[3] = (TextView) homeRootView.findViewById(R.id.tv_p3);
		// The controller receives the commonMap object that exists now. dbRunable later clears
		// that object and points the field at a new map, which reaches the controller only through
		// setCountMap in uiHandler.
		homeCommonController = new MyHomeCommonController(getActivity(), commonMap, linearLayouts, imageViews, textViews);
	}

	/**
	 * 初始化滑动控件 设置背景色渐变
	 */
	private void initScrollView() {
		//ScrollView滑动渐变背景
		svMer.setOnScrollChangedw(new StickHeadScrollView.OnScrollChanged() {
			@Override
			public void onScroll(int lastX, int lastY, int oldX, int oldY) {

				int lnHeight = lnTitle.getHeight(); //标题栏高度
				int tab_layout = DensityUtils.dp2px(mContext, 200) / 10; //原距顶距离
				int imgheight = DensityUtils.dp2px(mContext, 200) - lnHeight - 20;//移动距离

				if (lastY <= tab_layout) {
					homeTitle.setTextColor(Color.argb(0, 0, 0, 0));
					lnTitle.setBackgroundColor(Color.argb(0, 255, 255, 255));
				} else if (lastY > tab_layout && lastY <= imgheight) {
					float scale = (float) lastY / imgheight;
					float alpha = (255 * scale);
					homeTitle.setTextColor(Color.argb((int) alpha, 0, 0, 0));
					lnTitle.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
				} else {
					lnTitle.setBackgroundColor(Color.argb(255, 255, 255, 255));
					homeTitle.setTextColor(Color.argb(255, 0, 0, 0));
				}
			}
		});
	}

	/**
	 * 家庭控件初始化
	 */
	private void initFamilyRecyclerView() {
		//水平方向的List
		LinearLayoutManager linearLayoutForShops = new LinearLayoutManager(mContext);
		linearLayoutForShops.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(linearLayoutForShops);
		babyFamilyAdapter = new MyBabyFamilyAdapter(mContext, membersAndChilds);
		recyclerView.setAdapter(babyFamilyAdapter);
		babyFamilyAdapter.addFooterView(footer_family, -1, LinearLayout.HORIZONTAL);
		babyFamilyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// A click makes the tapped entry the only one flagged "isSelected" and redraws the
				// row. It then branches on the keys: a "cid" key means a child and is tested
				// before "userId", so a map with both keys is handled as a child.
				selectionValue = (Map<String, Object>) adapter.getItem(position);
				isAuto = false;

				//全部更新为未选中状态
				for (int i = 0; i < membersAndChilds.size(); i++)
					membersAndChilds.get(i).put("isSelected", false);

				//单个更新为选中状态
				membersAndChilds.get(position).put("isSelected", true);

				//刷新适配器
				babyFamilyAdapter.notifyDataSetChanged();

				//加载数据
				if (selectionValue.containsKey("cid")) {
					// The shortcut row is shown only when dbRunable has already loaded at least
					// one counted tile.
					if (commonMap.size() > 0)
						layoutCommon.setVisibility(View.VISIBLE);
					uid = (String) selectionValue.get("babyUserId");
					// Copy of the child map, so later changes to selectionValue when an adult is
					// chosen do not alter it.
					selectionValueBaby = new HashMap<>();
					selectionValueBaby.putAll(selectionValue);
					Constant.babyId = (String) selectionValue.get("cid");
					// Child view: safety, education, health and service sections plus the code
					// icon are visible, and the see-location link is hidden.
					setBottomLayoutStatus(true, true, true, true, true, true, false);
					infoType = 1; //1:宝贝

					//设备ID
					deviceId = (String) selectionValue.get("deviceId");
					deviceCode = (String) selectionValue.get("deviceCode");

					//家庭机ID
					modelId = (String) selectionValue.get("modelId");
					releaseStatus = (String) selectionValue.get("releaseStatus");
					//宝宝昵称
					String babyNickName = (String) selectionValue.get("nickName");
					// A child without a nickname gets a fixed default name in the header.
					if (TextUtils.isEmpty(babyNickName))
						babyNickName = "神兔侠";
					//宝宝生日
					String birthday = (String) selectionValue.get("birthday");
					String logo = (String) selectionValue.get("logo");
					tvBabyName.setText(babyNickName);
					Utils.DisplayImage(logo, R.drawable.default_icon, imageHead);
					showBirthday(birthday);

					// With a device code, the device location is requested, and the
					// DEVICES_LOCATION reply places or moves babyMarker. Without one, the marker
					// is removed and nulled so that addBabyMarker builds a fresh one next time.
					if (!TextUtils.isEmpty(deviceCode)) {
						layout_device.setVisibility(View.VISIBLE);
						image_listen.setVisibility(View.VISIBLE);
						image_talk.setVisibility(View.VISIBLE);
						image_phone.setVisibility(View.VISIBLE);
						XSTDevicesNetManager.getInstance().getDevicesLocation(deviceCode, modelId, handler);
					} else {
						layout_device.setVisibility(View.GONE);
						myHomeController.removeMarker(babyMarker);
						babyMarker = null;
					}
				} else if (selectionValue.containsKey("userId")) {
					//家长
					layoutCommon.setVisibility(View.GONE);
					uid = (String) selectionValue.get("userId");
					if (!TextUtils.isEmpty((String) selectionValue.get("distance"))) {
						String distance = (String) selectionValue.get("distance");
					}

					// For the user's own entry the header is filled right away. For another member
					// only the other* fields are kept; the header is filled when
					// FAMILY_MEMBERS_LOCATION returns the distance.
					if (myselfUserId.equals(selectionValue.get("userId"))) {
						setUserDataInfo((String) selectionValue.get("logo"),
								(String) selectionValue.get("nickName"),
								(String) selectionValue.get("relationName"));
					} else {
						otherImg = (String) selectionValue.get("logo");
						otherNickName = (String) selectionValue.get("nickName");
						otherRelationName = (String) selectionValue.get("relationName");
					}

					if (myselfUserId.equals(selectionValue.get("userId"))) {
						// 查看本人
						setBottomLayoutStatus(false, false, false, false, true, false, false);

						infoType = 0; //我

						// Pans to the own fix, zooms to level 15 after the pan finishes, and then
						// bounces the own marker. Nesting the animations in callbacks keeps the
						// zoom from cancelling the pan.
						aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng_Locaton), new AMap.CancelableCallback() {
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
						layout_device.setVisibility(View.GONE);
						myHomeController.removeMarker(babyMarker);
						babyMarker = null;
					} else {
						// 查看其他成员
						setBottomLayoutStatus(false, false, false, false, true, false, true);

						infoType = 2; //除我以外的家庭成员

						myHomeController.removeMarker(babyMarker);
						babyMarker = null;

						//成员Id
						String userId = (String) selectionValue.get("userId");

						//点击查看，设成员最新位置信息
						XSTBabyNetManager.getInstance().getMembersLocation(userId,
								SafeSharePreferenceUtils.getString("longitude", ""),
								SafeSharePreferenceUtils.getString("latitude", ""), handler);

						//从数据库获取点击查看时间，5分钟内不可再次查看
						isClickLook = true;
						// Rate limit on location requests. With a stored time 3 minutes ago, (now
						// - stored) / 60000 = 3, which lies within 0..5, so isClickLook becomes
						// false. Integer division makes 5 min 59 s count as 5 and stay blocked, so
						// requests open again from 6 whole minutes.
						String lookLocationTime = DatabaseManager.getInstance(mContext).queryLookLocation(userId);
						if (!TextUtils.isEmpty(lookLocationTime)) {
							Long currentTime = System.currentTimeMillis();
							Long searchTime = Long.parseLong(lookLocationTime);
							Long shijianName = (currentTime - searchTime) / 60000L; // 当前时间 - 数据库保存的时间
							if (shijianName >= 0 && shijianName <= 5)
								isClickLook = false;
						}
						// Other members get the talk and phone buttons; listen is for devices only
						// and stays hidden.
						layout_device.setVisibility(View.VISIBLE);
						image_listen.setVisibility(View.GONE);
						image_talk.setVisibility(View.VISIBLE);
						image_phone.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}


	/**
	 * 设置生日
	 *
	 * @param birthday
	 */
	private void showBirthday(String birthday) {
		if (!TextUtils.isEmpty(birthday)) {
			Long birthdayTime = Long.valueOf(birthday);
			String strBirthday = TimeUtil.stampToDate(birthday);
			int year = Integer.valueOf(strBirthday.substring(0, 4));
			Date dateBir = new Date(birthdayTime);
			int betweenDay = Utils.differentDays(dateBir);

			tvAgeBirthday.setVisibility(View.VISIBLE);
			// For a positive betweenDay both arms give the same number, because 366 - (b + 1)
			// equals 365 - b. For example, betweenDay 100 shows "距离生日265天".
			if (betweenDay > 0) {
				int days = 0;
				if (((year % 4 == 0) && (year % 100 != 0)) || year % 400 == 0) {
					days = 366 - (betweenDay + 1);
				} else {
					days = 365 - betweenDay;
				}
				if (days == 0) {
					tvAgeBirthday.setText(Utils.getYearMonth(dateBir) + "  宝贝今天生日哦");
				} else {
					String strKong = "距离生日" + days + "天";
					// replace("-", "") strips the minus sign, so negative counts are shown as
					// plain positive day counts.
					tvAgeBirthday.setText(Utils.getYearMonth(dateBir) + "  " + strKong.replace("-", ""));
				}
			} else if (betweenDay == 0) {
				// Both arms assign betweenDay, which is 0 here, so this branch always shows the
				// birthday-today text.
				int days = 0;
				if (((year % 4 == 0) && (year % 100 != 0)) || year % 400 == 0) {
					days = betweenDay;
				} else {
					days = betweenDay;
				}

				if (days == 0) {
					tvAgeBirthday.setText(Utils.getYearMonth(dateBir) + "  宝贝今天生日哦");
				} else {
					String strKong = "距离生日" + days + "天";
					tvAgeBirthday.setText(Utils.getYearMonth(dateBir) + "  " + strKong.replace("-", ""));
				}
			} else {
				// For a negative betweenDay a leap birth year adds one day. For example, -30 gives
				// -29 in a leap year and -30 otherwise; after the minus sign is stripped the text
				// reads 29 or 30 days.
				int days = 0;
				if (((year % 4 == 0) && (year % 100 != 0)) || year % 400 == 0) {
					days = (betweenDay + 1);
				} else {
					days = betweenDay;
				}
				if (days == 0) {
					tvAgeBirthday.setText(Utils.getYearMonth(dateBir) + "  宝贝今天生日哦");
				} else {
					String strKong = "距离生日" + days + "天";
					tvAgeBirthday.setText(Utils.getYearMonth(dateBir) + "  " + strKong.replace("-", ""));
				}

			}
		}
	}

	/**
	 * 显示头像、昵称和说明文字
	 *
	 * @param logo     头像
	 * @param nickName 昵称
	 * @param date     说明文字
	 */
	private void setUserDataInfo(String logo, String nickName, String date) {
		Utils.DisplayImage(logo, R.drawable.default_icon, imageHead);
		tvBabyName.setText(nickName);
		tvAgeBirthday.setText(date);
	}

	// MAP

	private void initMap() {
		if (aMap == null) {
			aMap = mapView.getMap();
			UiSettings uiSettings = aMap.getUiSettings();
			uiSettings.setScaleControlsEnabled(false);
			uiSettings.setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
			uiSettings.setRotateGesturesEnabled(false);//手势旋转
			uiSettings.setLogoPosition(2);
			uiSettings.setTiltGesturesEnabled(false);
			// 是否允许显示缩放按钮
			uiSettings.setZoomControlsEnabled(false);

			aMap.setOnMarkerClickListener(this);
			aMap.setOnMapTouchListener(this);
			aMap.setOnCameraChangeListener(this);
			aMap.setMyLocationEnabled(false);
			aMap.setOnMapClickListener(mapClickListener);
			aMap.setOnMarkerClickListener(markerClickListener);
			MapUtils.getInstance(mContext).setMapCustomStyleFile(aMap);
		}
		location();
	}

	/**
	 * 定位处理
	 */
	private void location() {
		try {
			if (mLocationClient != null) {
				mLocationClient.stopLocation();
				mLocationClient.onDestroy();
			}
			mLocationClient = new AMapLocationClient(mContext);
			mLocationClient.setLocationListener(this);
			// 初始化定位
			mLocationOption = new AMapLocationClientOption();
			// 设置定位模式为高精度模式
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置返回地址信息，默认为true
			mLocationOption.setNeedAddress(true);
			// 设置为连续定位
			mLocationOption.setOnceLocation(false);

			mLocationOption.setWifiActiveScan(true);
			// 设置是否允许模拟位置,默认为false，不允许模拟位置
			mLocationOption.setMockEnable(false);

			//设置定位间隔,单位毫秒
			mLocationOption.setInterval(1000 * 60 * 5);

			// 给定位客户端对象设置定位参数
			mLocationClient.setLocationOption(mLocationOption);
			// 启动定位
			mLocationClient.startLocation();
		} catch (Exception e) {
			ToastUtil.shortToast(mContext, "定位权限未开启");
		}
	}


	/**
	 * 初始化数据
	 */
	@Override
	public void initData() {
		//本人ID
		myselfUserId = SafeSharePreferenceUtils.getString("userId", "");

		//家庭群ID
		familyGroupId = SafeSharePreferenceUtils.getString("familyGroupId", "");

		//经纬度信息
		longitude = SafeSharePreferenceUtils.getString("longitude", "");
		latitude = SafeSharePreferenceUtils.getString("latitude", "");
		address = SafeSharePreferenceUtils.getString("address", "");
		tvLocation.setText(address);
	}

	/**
	 * The progress dialog is dismissed by the first handler message of any type. A NEARBYUSERS
	 * reply with code "200" asks for the family again, so the family request can be sent twice
	 * here.
	 */
	private void initCurrentData() {

		//Loading
		DialogProgressHelper.getInstance(mContext).showProgressDialog(mContext);

		XSTWarningNetManager.getInstance().getNearByUsers(5000, handler);

		//获取家庭成员
		XSTBabyNetManager.getInstance().getFamily(handler);
	}

	/**
	 * 打开宝贝位置地图
	 */
	private void startMapActivity() {
		if (infoType == 1 && !TextUtils.isEmpty(strLon) && !TextUtils.isEmpty(strLat)) {
			Intent intent = new Intent(mContext, MapActivity.class);
			intent.putExtra("longitude", strLon);
			intent.putExtra("latitude", strLat);
			intent.putExtra("address", address);
			intent.putExtra("isOnline", isOnline);
			intent.putExtra("icon", (String) selectionValue.get("logo"));
			intent.putExtra("type", 4);
			TextUtils.isEmpty(deviceId);
			startActivity(intent);
		}
	}

	/**
	 * Mirrors several tile actions for events whose message equals the tile label. Unlike
	 * onViewClicked, these branches record no click counts through insertDb.
	 */
	@Override
	public void onRecvNativeMessage(Object obj) {
		super.onRecvNativeMessage(obj);


		if (obj instanceof SkynetEvent) {
			SkynetEvent event = (SkynetEvent) obj;

			switch (event.getMsg()) {
				case "兔侠安全码": //兔侠安全码
					if (infoType == 1) {
						List<Map<String, Object>> securityMembers = new ArrayList<>();
						if (membersList != null)
							securityMembers.addAll(membersList);
						// The members list handed to the security-code screen is the members from
						// the last family load plus the logged-in user's map appended at the end.
						securityMembers.add((Map<String, Object>) familyData.get("user"));
						Intent securityIntent = new Intent(mContext, TuXiaAnQuanMaActivity.class);
						securityIntent.putExtra("babyId", (String) selectionValue.get("cid"));
						securityIntent.putExtra("members", (Serializable) securityMembers);
						securityIntent.putExtra("isOpen", (String) selectionValue.get("isOpen"));
						startActivity(securityIntent);
					}
					break;
				case "疫苗接种": //疫苗接种
					if (Utils.isNullOrEmpty(selectionValue)) {
						Intent intent = new Intent(mContext, YiMiaoJieZhongActivity.class);
						intent.putExtra("babyId", "0");
						startActivity(intent);
					} else {
						Intent intent = new Intent(mContext, YiMiaoJieZhongActivity.class);
						intent.putExtra("babyId", (String) selectionValue.get("cid"));
						startActivity(intent);
					}
					break;
				case "智能手表": //智能手表
					Intent watchIntent = new Intent(mContext, DeviceInfoActivity.class);
					watchIntent.putExtra("cid", (String) selectionValue.get("cid"));
					startActivity(watchIntent);
					break;
				case "我的班级":
					if (!Utils.isNullOrEmpty(childs)) {
						//获取班级跳转ID
						DialogProgressHelper.getInstance(mContext).showProgressDialog(mContext);
						// The class lookup uses selectionValueBaby, so it targets the last
						// selected child even while an adult is selected. The CHILDS_NEWCLASS_ID
						// reply opens the class screen.
						XSTBabyNetManager.getInstance().getClassNewId((String) selectionValueBaby.get("cid"), handler);
						LogUtils.d(TAG, "Constant.cid  " + selectionValueBaby.get("cid"));
					} else {
						dialog = new XSTNewDialog(getActivity(), null);
						dialog.setMessage("您的家庭还未添加任何宝贝\n请先进行添加");
					}
					break;
				case "紧急预警": //紧急预警
					if (Utils.isNullOrEmpty(childs))
						return;
					releaseStatus = (String) selectionValue.get("releaseStatus");//获取releaseStatus预警状态值
					LogUtils.d(TAG, "===releaseStatus===" + releaseStatus);
					if (!Utils.isNullOrEmpty(selectionValueBaby)) {
						// releaseStatus is read from selectionValue, while the warning id and sign
						// come from selectionValueBaby. Status "10" or "11" opens the warning
						// detail; any other value, including null, opens the explanation screen
						// with the whole child map.
						if (!TextUtils.isEmpty(releaseStatus) && releaseStatus.equals("10")) {
							Intent intent = new Intent(mContext, WarningInfoActivity.class);
							intent.putExtra("warningId", (String) selectionValueBaby.get("warningId"));
							String sign = (String) selectionValueBaby.get("sign");
							intent.putExtra("type", sign);
							intent.putExtra("sign", sign);
							intent.putExtra("isNewFragmentFrom", isNewFragmentFrom);
							startActivity(intent);
						} else if (!TextUtils.isEmpty(releaseStatus) && releaseStatus.equals("11")) {
							Intent intent = new Intent(mContext, WarningInfoActivity.class);
							intent.putExtra("warningId", (String) selectionValueBaby.get("warningId"));
							String sign = (String) selectionValueBaby.get("sign");
							intent.putExtra("type", sign);
							intent.putExtra("sign", sign);
							intent.putExtra("isNewFragmentFrom", isNewFragmentFrom);
							startActivity(intent);
						} else {
							LogUtils.d(TAG, "=====selectionValue=====" + selectionValueBaby.toString());
							Intent safeIntent = new Intent(mContext, WarningShuomingActivity.class);
							safeIntent.putExtra("value", (Serializable) selectionValueBaby);
							safeIntent.putExtra("isNewFragmentFrom", isNewFragmentFrom);
							startActivity(safeIntent);
						}
					}
					break;
			}
		}
	}

	/**
	 * One method serves every tile and header icon. The local `dialog` shadows the XSTNewDialog
	 * field of the same name, except in the class tile branch, which writes this.dialog. Most
	 * tiles return early when no children are loaded. insertDb counts a tile only while a child is
	 * selected.
	 */
	@OnClick({R.id.tv_see_location, R.id.layout_baoxian, R.id.layout_home_ql, R.id.layout_home_jk, R.id.layout_anquanma, R.id.layout_zuoye,
			R.id.layout_jiangjin, R.id.layout_jingjie, R.id.layout_watch, R.id.layout_class, R.id.layout_yujing,
			R.id.image_head, R.id.image_code, R.id.image_listen, R.id.image_map_center, R.id.image_phone, R.id.image_talk,
			R.id.layout_yimiao, R.id.layout_home_xc, R.id.layout_tiwenji, R.id.layout_ceping, R.id.layout_shipu, R.id.layout_jiyin,
			R.id.home_change_iv, R.id.layout_chaoju})
	public void onViewClicked(View view) {
		XSTDialog dialog = null;
		switch (view.getId()) {
			case R.id.tv_see_location: // 查看家庭成员位置
				// Only for another member (infoType 2) and only when isClickLook passed the
				// five-minute check. A "200" FAMILY_LOCATION reply shows a toast that the request
				// was sent.
				if (infoType == 2) {
					if (isClickLook) {
						//获取成员位置
						XSTBabyNetManager.getInstance().getFamilyLocation((String) selectionValue.get("userId"), "0", handler);
					} else {
						JGUtil.showToast("您的位置请求过于频繁，请5分钟后再试。", mContext);
					}
				}
				break;
			case R.id.layout_chaoju: //时时超距参数
				if (Utils.isNullOrEmpty(childs))
					return;
				insertDb(4);
				startActivity(new Intent(mContext, OverWarringActivity.class));
				break;
			case R.id.layout_shipu: //营养食谱
				if (Utils.isNullOrEmpty(childs))
					return;
				insertDb(9);
				Intent shipuIntent = new Intent(mContext, WebActivity.class);
				shipuIntent.putExtra("title", "营养食谱");
				shipuIntent.putExtra("value", "/web/dietary/index.html");
				startActivity(shipuIntent);
				break;
			case R.id.layout_jiyin: //基因检测
				insertDb(13);
				startActivity(new Intent(mContext, JiYinJianCeActivity.class));
				break;
			case R.id.layout_ceping: //成长测评
				if (Utils.isNullOrEmpty(childs))
					return;
				insertDb(10);
				startActivity(new Intent(mContext, ChengZhangCePingActivity.class));
				break;
			case R.id.layout_zuoye: //今日作业
				if (Utils.isNullOrEmpty(childs))
					return;
				insertDb(6);
				startActivity(new Intent(mContext, JianSheZhongActivity.class).putExtra("title", "今日作业"));
				break;
			case R.id.layout_home_ql: // **************** 家庭群聊 ****************
				// An empty stored roleId stops the chat, album and camera tiles with a dialog.
				// updataFamilyView saves roleId from the family data and clears it when the family
				// is empty.
				if (TextUtils.isEmpty(SafeSharePreferenceUtils.getString("roleId", ""))) {
					dialog = new XSTDialog(getActivity(), null);
					dialog.setMessage("您还未创建家庭");
					return;
				}
				if (TextUtils.isEmpty(familyGroupId))
					return;
				// 启动会话界面
				RongIM.getInstance().startGroupChat(mContext, familyGroupId, "我的家庭");
				break;
			case R.id.layout_home_xc: // **************** 家庭相册 ****************
				if (TextUtils.isEmpty(SafeSharePreferenceUtils.getString("roleId", ""))) {
					dialog = new XSTDialog(getActivity(), null);
					dialog.setMessage("您还未创建家庭");
					return;
				}
				if (TextUtils.isEmpty(familyGroupId))
					return;
				startActivity(new Intent(mContext,MomentsActivity.class).putExtra("familyGroupId",familyGroupId));
				break;
			case R.id.layout_home_jk: // **************** 家庭摄像头 ****************
				if (TextUtils.isEmpty(SafeSharePreferenceUtils.getString("roleId", ""))) {
					dialog = new XSTDialog(getActivity(), null);
					dialog.setMessage("您还未创建家庭");
					return;
				}
				if (TextUtils.isEmpty(familyGroupId))
					return;
				// The CAMERA_FAMILY_GET reply then checks each camera through getBlackCamera
				// before CameraActivity opens.
				DialogProgressHelper.getInstance(mContext).showProgressDialog(mContext);
				XSTCameraNetManager.getInstance().getFamilyCamera(familyGroupId, handler);
				break;
			case R.id.layout_anquanma: //专属兔侠安全码
				if (Utils.isNullOrEmpty(childs))
					return;
				insertDb(0);
				if (infoType == 1) {
					List<Map<String, Object>> securityMembers = new ArrayList<>();
					if (membersList != null)
						securityMembers.addAll(membersList);
					securityMembers.add((Map<String, Object>) familyData.get("user"));
					Intent securityIntent = new Intent(mContext, TuXiaAnQuanMaActivity.class);
					securityIntent.putExtra("babyId", (String) selectionValue.get("cid"));
					securityIntent.putExtra("members", (Serializable) securityMembers);
					securityIntent.putExtra("isOpen", (String) selectionValue.get("isOpen"));
					startActivity(securityIntent);
				}
				break;
			case R.id.layout_baoxian: // 保险服务
				insertDb(12);
				startActivity(new Intent(mContext, BaoXianFuWuActivity.class));
				break;
			case R.id.layout_jiangjin: // 奖学金服务 -----
				if (Utils.isNullOrEmpty(childs))
					return;
				insertDb(7);
				startActivity(new Intent(mContext, JiangXueJinActivity.class));
				break;
			case R.id.layout_jingjie:
				if (Utils.isNullOrEmpty(childs))
					return;
				insertDb(1);
				startActivity(new Intent(mContext, JianSheZhongActivity.class).putExtra("title", "全城警戒"));
				break;
			case R.id.layout_watch:
				if (Utils.isNullOrEmpty(childs))
					return;
				insertDb(2);
				Intent watchIntent = new Intent(mContext, DeviceInfoActivity.class);
				watchIntent.putExtra("cid", (String) selectionValue.get("cid"));
				startActivity(watchIntent);
				break;
			case R.id.layout_class: //我的班级
				insertDb(5);
				if (!Utils.isNullOrEmpty(childs)) {
					//获取班级跳转ID
					DialogProgressHelper.getInstance(mContext).showProgressDialog(mContext);
					XSTBabyNetManager.getInstance().getClassNewId((String) selectionValueBaby.get("cid"), handler);
					LogUtils.d(TAG, "Constant.cid  " + selectionValueBaby.get("cid"));
				} else {
					this.dialog = new XSTNewDialog(getActivity(), null);
					this.dialog.setMessage("您的家庭还未添加任何宝贝\n请先进行添加");
				}
				break;
			case R.id.layout_yujing: //紧急预警
				if (Utils.isNullOrEmpty(childs))
					return;
				insertDb(3);
				releaseStatus = (String) selectionValue.get("releaseStatus");//获取releaseStatus预警状态值
				LogUtils.d(TAG, "===releaseStatus===" + releaseStatus);
				if (!Utils.isNullOrEmpty(selectionValueBaby)) {
					if (!TextUtils.isEmpty(releaseStatus) && releaseStatus.equals("10")) {
						Intent in = new Intent(mContext, WarningInfoActivity.class);
						in.putExtra("warningId", (String) selectionValueBaby.get("warningId"));
						String sign = (String) selectionValueBaby.get("sign");
						in.putExtra("type", sign);
						in.putExtra("sign", sign);
						in.putExtra("isNewFragmentFrom", isNewFragmentFrom);
						startActivity(in);
					} else if (!TextUtils.isEmpty(releaseStatus) && releaseStatus.equals("11")) {
						Intent in = new Intent(mContext, WarningInfoActivity.class);
						in.putExtra("warningId", (String) selectionValueBaby.get("warningId"));
						String sign = (String) selectionValueBaby.get("sign");
						in.putExtra("type", sign);
						in.putExtra("sign", sign);
						in.putExtra("isNewFragmentFrom", isNewFragmentFrom);
						startActivity(in);
					} else {
						LogUtils.d(TAG, "=====selectionValue=====" + selectionValueBaby.toString());
						Intent safeIntent = new Intent(mContext, WarningShuomingActivity.class);
						safeIntent.putExtra("value", (Serializable) selectionValueBaby);
						safeIntent.putExtra("isNewFragmentFrom", isNewFragmentFrom);
						startActivity(safeIntent);
					}
				}
				break;
			case R.id.image_code: //安全码
				if (Utils.isNullOrEmpty(selectionValue)) {
					dialog = new XSTDialog(getActivity(), null);
					dialog.setMessage("您还没有添加宝贝，请先添加宝贝");
					return;
				}
				if (infoType == 1) {
					Intent intent = new Intent(mContext, AnQuanMaActivity.class);
					intent.putExtra("babyId", (String) selectionValue.get("cid"));
					startActivity(intent);
				}
				break;
			case R.id.image_head:
				if (Utils.isNullOrEmpty(selectionValue)) {
					dialog = new XSTDialog(getActivity(), null);
					dialog.setMessage("您还没有添加宝贝，请先添加宝贝");
					return;
				}

				// Tapping the head depends on infoType: 0 does nothing, 1 edits the child, 2 opens
				// that member's home page, and 3 falls through with no action.
				if (infoType == 0)
					//我
					return;
				else if (infoType == 1) {
					//宝贝
					Intent intent = new Intent(mContext, BabyInfoEditActivity.class);
					intent.putExtra("value", (Serializable) selectionValue);
					startActivity(intent);
				} else if (infoType == 2) {
					Intent intent = new Intent(getActivity(), PersonalHomePageActivity.class);
					intent.putExtra("userId", (String) selectionValue.get("userId"));
					startActivity(intent);
				}
				break;
			case R.id.image_listen: // 超能听
				if (Utils.isNullOrEmpty(selectionValue)) {
					dialog = new XSTDialog(getActivity(), null);
					dialog.setMessage("您还没有添加宝贝，请先添加宝贝");
					return;
				}
				if (infoType == 1) {
					if (TextUtils.isEmpty(deviceCode))
						return;
					// deviceCode and modelId are fields read when the user confirms, so a
					// selection change while the dialog is open changes the device that is
					// queried.
					CommonDialogFactory.createDefaultDialog(mContext, "", "是否使用超能听，听孩子周围声音？",
							"取消", "确定", new CommonDialogFactory.IOnClickListener() {
								@Override
								public void onConfirm() {
									XSTDevicesNetManager.getInstance().listenerDevices(deviceCode, modelId, handler);
								}

								@Override
								public void onCancel() {
								}
							}).show();
				}
				break;
			case R.id.image_map_center: // **************** 地图居中 ****************
				// Returns to auto-follow, spins the icon, then pans and zooms to the own fix.
				// After both animations finish it moves the own marker, bounces it and removes the
				// child's device marker.
				isAuto = true;
				image_map_center.startAnimation(updataAnimation);
				aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng_Locaton), new AMap.CancelableCallback() {
					@Override
					public void onFinish() {
						aMap.animateCamera(CameraUpdateFactory.zoomTo(15), new AMap.CancelableCallback() {
							@Override
							public void onFinish() {
								updataSelfMarker(latLng_Locaton);
								screenMarkerJump(selfMarker);
								myHomeController.removeMarker(babyMarker);
								babyMarker = null;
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
			case R.id.image_phone: //电话
				if (Utils.isNullOrEmpty(selectionValue))
					return;
				if (infoType == 1) {
					// A child with no bound device gets the bind dialog, which starts a QR scan.
					// Otherwise the phone action uses the selected map's "mobile" value: a confirm
					// dialog for children and a direct call for other members.
					if (TextUtils.isEmpty(deviceId)) {
						showBindDialog();
						return;
					}
					Utils.showTalkPhoneDialog(mContext, (String) selectionValue.get("mobile"));
				} else if (infoType == 2)
					Utils.talkPhone(mContext, (String) selectionValue.get("mobile"));
				break;
			case R.id.image_talk: // 对讲
				if (Utils.isNullOrEmpty(selectionValue))
					return;

				// A child with a device opens the family group chat. Another member opens a
				// private chat keyed by userId with the nickname as the title.
				if (infoType == 1) {
					if (!TextUtils.isEmpty(deviceCode)) {
						if (TextUtils.isEmpty(familyGroupId))
							return;
						RongIM.getInstance().startGroupChat(mContext, familyGroupId, "我的家庭");
					} else {
						ToastUtil.shortToast(mContext, "对不起，您的设备版本不支持该功能");
					}
				} else if (infoType == 2) {
					RongIM.getInstance().startPrivateChat(mContext,
							(String) selectionValue.get("userId"),
							(String) selectionValue.get("nickName"));
				}
				break;
			case R.id.home_change_iv:
				changeFamilyCover();
				break;
			case R.id.layout_tiwenji:
				if (Utils.isNullOrEmpty(childs))
					return;
				insertDb(8);
				if (Utils.isNullOrEmpty(childs)) {
					dialog = new XSTDialog(getActivity(), null);
					dialog.setMessage("您还没有添加宝贝，请先添加宝贝");
					return;
				} else
					startActivity(new Intent(mContext, ActivityBabyTemp.class));
				break;
			case R.id.layout_yimiao: //疫苗接种
				if (Utils.isNullOrEmpty(childs))
					return;
				insertDb(11);
				// babyId "0" is sent only when no selection map exists.
				if (Utils.isNullOrEmpty(selectionValue)) {
					Intent intent = new Intent(mContext, YiMiaoJieZhongActivity.class);
					intent.putExtra("babyId", "0");
					startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, YiMiaoJieZhongActivity.class);
					intent.putExtra("babyId", (String) selectionValue.get("cid"));
					startActivity(intent);
				}
				break;
		}
	}

	/**
	 * Tile tags are recorded only while a child is selected (infoType 1). dbRunable later reads
	 * all recorded counts back to fill the shortcut row.
	 */
	public void insertDb(int homeTag) {
		if (infoType == 1)
			homeCommonController.insertValue(homeTag);
	}

	private XSTNewDialog dialog;
	/**
	 * Runs on the ThreadPoolManager pool, so the database read stays off the main thread. It then
	 * posts to uiHandler to swap in the new counts and send message 1001 (show the row) or 1002
	 * (hide it). Clearing first also empties the map object the controller received in its
	 * constructor.
	 */
	private Runnable dbRunable = () -> {
		Map<Integer, Integer> allItems = DatabaseManager.getInstance(getActivity()).getAllItemClcik();
		this.uiHandler.post(() -> {
			if (!Utils.isNullOrEmpty(commonMap))
				commonMap.clear();
			commonMap = allItems;
			if (!Utils.isNullOrEmpty(commonMap)) {
				if (commonMap.size() > 0)
					this.uiHandler.sendEmptyMessage(1001);
			} else
				this.uiHandler.sendEmptyMessage(1002);
		});
	};

	//点击地图打开宝贝位置
	private AMap.OnMapClickListener mapClickListener = new AMap.OnMapClickListener() {
		@Override
		public void onMapClick(LatLng latLng) {
			startMapActivity();
		}
	};

	//点击标记打开宝贝位置
	private AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
		@Override
		public boolean onMarkerClick(Marker marker) {
			startMapActivity();
			return true;
		}
	};

	//家庭结构按钮点击：没有家庭时先选择家庭身份
	private View.OnClickListener familyListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.img_add) {
				if (TextUtils.isEmpty(familyGroupId))
					startActivity(new Intent(getActivity(), SelectFamilyStatusActivity.class));
				else
					myHomeController.showUserDialog(userName, isBaby, relationName, babyName);
			} else {
				if (TextUtils.isEmpty(familyGroupId)) {
					startActivity(new Intent(getActivity(), SelectFamilyStatusActivity.class));
					return;
				}
				infoType = 3;
				myHomeController.removeMarker(babyMarker);
				babyMarker = null;
				Intent intent = new Intent(mContext, FriendListActivity.class);
				FaminlyXiezhuBean bean = new FaminlyXiezhuBean();
				bean.setUserName(userName);
				bean.setIsBaby(isBaby);
				bean.setRelationName(relationName);
				bean.setBabyName(babyName);
				intent.putExtra("FaminlyXiezhuBean", bean);
				myHomeController.familyListener(view.getId(), intent);
			}
		}
	};

	@Override
	public void onClick(View view) {
	}

	/**
	 * Both choices lead to upAPhoto through onActivityResult. The chain then runs PHOTO_ONE,
	 * updataGrowFootTopic, UPDATAGROWFOOTTOPPIC, getFamilyFootTopic and finally
	 * GETFAMILYFOOTTOPIC, which loads the new image into imageHomeBg.
	 */
	private void changeFamilyCover() {
		new ActionSheetDialog(getActivity()).builder().setCancelable(true).setCanceledOnTouchOutside(true).setTitle("更改家庭封面").addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				camera();
			}
		}).addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				Intent intent = new Intent(getActivity(), ImagesSelectorActivity.class);
				intent.putExtra("selector_max_image_number", 1);
				intent.putExtra("selector_show_camera", false);
				startActivityForResult(intent, REQUEST_CODE);
			}
		}).show();
	}


	/**
	 * 拍照
	 */
	public void camera() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				localTempImageFileName = "";
				localTempImageFileName = String.valueOf((new Date()).getTime()) + ".png";
				File dir = FILE_PIC_SCREENSHOT;
				if (!dir.exists()) {
					dir.mkdirs();
				}
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				Uri u = Uri.fromFile(new File(dir, localTempImageFileName));
				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				startActivityForResult(intent, FLAG_CHOOSE_PHONE);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}

		}
	}

	public void showAddBabyPopupWindow() {
		// 打开添加宝贝页面
		startActivityForResult(new Intent(mContext, BabyAddActivity.class),
				REQUEST_BABY_ADD);
	}

	/**
	 * mapView must receive onResume for the map to draw. The family is fetched on every resume, so
	 * changes made on other screens show up when the user returns.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Logger.o(TAG, "-------onResume-------");
		if (mapView != null)
			mapView.onResume(); //必须调用
		SafeSharePreferenceUtils.saveInt("applyPositon", 5);
		//获取家庭成员
		DialogProgressHelper.getInstance(mContext).showProgressDialog(mContext);
		XSTBabyNetManager.getInstance().getFamily(handler);

	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.o(TAG, "-------onPause-------");
		if (mapView != null)
			mapView.onPause(); //必须调用
	}

	/**
	 * The map and the location client are destroyed, the global baby id is cleared, and queued
	 * handler work is dropped so updataMapTask stops. The receiver is unregistered from the same
	 * context it was registered on, and the views are unbound last because the earlier steps still
	 * touch mapView.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.o(TAG, "-------onDestroy-------");
		if (mapView != null) {
			mapView.onDestroy(); //必须调用
			aMap = null;
			mLocationClient.onDestroy();
			selfMarker = null;
		}
		Constant.babyId = null;
		isChangeLayout = true;
		uiHandler.removeCallbacksAndMessages(null);
		handler.removeCallbacksAndMessages(null);
		if (handler != null && updataMapTask != null)
			handler.removeCallbacks(updataMapTask);
		if (mMessageReceiver != null)
			mContext.unregisterReceiver(mMessageReceiver);
		if (mUnbinder != null)
			mUnbinder.unbind();
	}

	/**
	 * 家庭界面 成员 结构
	 */
	private void updataFamilyView(Map<String, Object> contentMap) {
		membersAndChilds = new ArrayList<>();
		img_baby.setVisibility(View.VISIBLE);
		img_dad.setVisibility(View.VISIBLE);
		img_mom.setVisibility(View.VISIBLE);
		img_grandfather_dad.setVisibility(View.VISIBLE);
		img_grandmother_dad.setVisibility(View.VISIBLE);
		img_grandfather_mom.setVisibility(View.VISIBLE);
		img_grandmother_mom.setVisibility(View.VISIBLE);
		img_add.setVisibility(View.VISIBLE);
		if (Utils.isNullOrEmpty(contentMap)) {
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
			SafeSharePreferenceUtils.clearDataByKey(mContext, "familyGroupId");
			SafeSharePreferenceUtils.clearDataByKey(mContext, "relationName");
			SafeSharePreferenceUtils.clearDataByKey(mContext, "roleId");
			return;
		}

		// 宝宝
		if (contentMap.containsKey("childs")) {
			// The children are also copied into the shared Constant.childs list, which is emptied
			// when the reply has an empty "childs".
			childsList = (List<Map<String, Object>>) contentMap.get("childs");
			if (!Utils.isNullOrEmpty(childsList)) {
				membersAndChilds.addAll(childsList);
				// 本地保存
				if (Constant.childs.size() > 0)
					Constant.childs.clear();
				Constant.childs.addAll(childsList);
				img_baby.setVisibility(View.GONE);
			} else
				Constant.childs.clear();
		}

		//登陆者
		if (contentMap.containsKey("user")) {
			Map<String, Object> userMap = (Map<String, Object>) contentMap.get("user");
			if (!Utils.isNullOrEmpty(userMap)) {
				String relationName = (String) userMap.get("relationName");
				myHomeController.familyViewManage(relationName);
				familyGroupId = (String) userMap.get("familyGroupId");
				String roleId = (String) userMap.get("roleId");
				SafeSharePreferenceUtils.saveString("familyGroupId", familyGroupId);
				SafeSharePreferenceUtils.saveString("relationName", relationName);
				SafeSharePreferenceUtils.saveString("roleId", roleId);
				//不是创建者，关闭添加按钮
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

				// Tests the field childs from the FAMILY reply, not childsList. With no children
				// the header shows the logged-in user's logo, nickname and relation.
				if (Utils.isNullOrEmpty(childs))  //如果childs为空
					setUserDataInfo((String) userMap.get("logo"), (String) userMap.get("nickName"), (String) userMap.get("relationName"));
			}

			membersAndChilds.add(userMap);
		} else
			img_add.setVisibility(View.VISIBLE);

		//亲友成员
		if (contentMap.containsKey("members")) {
			// The contact list starts with the user's own id, stored mobile and relation, followed
			// by one entry per member. Every entry gets the current modelId.
			membersList = (List<Map<String, Object>>) contentMap.get("members");
			sosContactList = new ArrayList<>();

			//先存本人
			Map<String, Object> sosMap = new HashMap<>();
			sosMap.put("userId", myselfUserId);
			sosMap.put("phone", SafeSharePreferenceUtils.getString("mobile", ""));
			sosMap.put("relationName", SafeSharePreferenceUtils.getString("relationName", ""));
			sosMap.put("modelId", modelId);
			sosContactList.add(sosMap);

			if (!Utils.isNullOrEmpty(membersList)) {
				membersAndChilds.addAll(membersList);
				for (Map<String, Object> memberMap : membersList) {
					String relationName = (String) memberMap.get("relationName");
					String userId = (String) memberMap.get("userId");
					String mobile = (String) memberMap.get("mobile");
					myHomeController.familyViewManage(relationName);

					Map<String, Object> returnMap = new HashMap<>();
					returnMap.put("userId", userId);
					returnMap.put("phone", mobile);
					returnMap.put("relationName", relationName);
					returnMap.put("modelId", modelId);

					sosContactList.add(returnMap);
				}
			}
		}

		babyFamilyAdapter.setNewData(membersAndChilds);

		if (isChangeLayout) { //设置默认显示信息
			isChangeLayout = false;
			setDefaultInfo(contentMap);
		}
	}

	/**
	 * 设置默认显示信息
	 *
	 * @param contentMap
	 */
	private void setDefaultInfo(Map<String, Object> contentMap) {
		String birthday = "";
		if (!Utils.isNullOrEmpty(childs)) {
			tvAgeBirthday.setVisibility(View.VISIBLE);
			imageCode.setVisibility(View.VISIBLE);
			List<Map<String, Object>> childs = (List<Map<String, Object>>) contentMap.get("childs");
			selectionValue = childs.get(0);
			modelId = (String) selectionValue.get("modelId");
			uid = (String) selectionValue.get("babyUserId");
			deviceCode = (String) selectionValue.get("deviceCode");
			birthday = (String) selectionValue.get("birthday");
			String logo = (String) selectionValue.get("logo");
			Utils.DisplayImage(logo, R.drawable.default_icon, imageHead);
			tvBabyName.setText((String) selectionValue.get("nickName"));
			setBottomLayoutStatus(true, true, true, true, true, true, false);
		} else {
			imageCode.setVisibility(View.GONE);

			selectionValue.clear();
			//登陆者
			selectionValue = (Map<String, Object>) contentMap.get("user");
			setBottomLayoutStatus(false, false, false, false, true, false, false);
		}

		if (!TextUtils.isEmpty(deviceCode)) {
			layout_device.setVisibility(View.VISIBLE);
			image_listen.setVisibility(View.VISIBLE);
			image_talk.setVisibility(View.VISIBLE);
			image_phone.setVisibility(View.VISIBLE);
			XSTDevicesNetManager.getInstance().getDevicesLocation(deviceCode, modelId, handler);
		} else {
			layout_device.setVisibility(View.GONE);
			myHomeController.removeMarker(babyMarker);
			babyMarker = null;
		}

		showBirthday(birthday);

	}


	/**
	 * 底部数据控制控件显示
	 */
	private void setBottomLayoutStatus(boolean headStatus, boolean safeStatus, boolean eduStatus, boolean heathStatus, boolean serviceStatus, boolean isShowcode, boolean is_see_location) {
		if (safeStatus)
			layoutSafety.setVisibility(View.VISIBLE);
		else
			layoutSafety.setVisibility(View.GONE);

		if (eduStatus)
			layoutEducation.setVisibility(View.VISIBLE);
		else
			layoutEducation.setVisibility(View.GONE);

		if (heathStatus)
			layoutHealth.setVisibility(View.VISIBLE);
		else
			layoutHealth.setVisibility(View.GONE);

		if (serviceStatus)
			layoutService.setVisibility(View.VISIBLE);
		else
			layoutService.setVisibility(View.GONE);
		if (isShowcode)
			imageCode.setVisibility(View.VISIBLE);
		else
			imageCode.setVisibility(View.GONE);
		if (is_see_location)
			tv_see_location.setVisibility(View.VISIBLE);
		else
			tv_see_location.setVisibility(View.GONE);
	}

	//定位监听
	@Override
	public void onLocationChanged(AMapLocation loc) {
		if (loc != null) {
			try {
				if (loc.getErrorCode() == 0) {
					//解析定位结果
					lon = loc.getLongitude();
					lat = loc.getLatitude();
					strLat = String.valueOf(lat);
					strLon = String.valueOf(lon);

					latLng_Locaton = new LatLng(lat, lon);
					updataSelfMarker(latLng_Locaton);

					//计算距离
					String mLongitude = SafeSharePreferenceUtils.getString("longitude", "");
					String mLatitude = SafeSharePreferenceUtils.getString("latitude", "");
					float zhgoujiandistance = 0;

					if (!TextUtils.isEmpty(mLongitude) && !TextUtils.isEmpty(mLatitude)) {
						LatLng latLng = new LatLng(Double.valueOf(mLatitude), Double.valueOf(mLongitude));
						zhgoujiandistance = AMapUtils.calculateLineDistance(latLng, latLng_Locaton);
					} else {
						SafeSharePreferenceUtils.saveString("longitude", strLon);
						SafeSharePreferenceUtils.saveString("latitude", strLat);
						SafeSharePreferenceUtils.saveString("cityCode", loc.getCityCode());
						SafeSharePreferenceUtils.saveString("address", loc.getAddress());
					}

					// The upload gate opens when isFirstLoadData is false or the move exceeds 200
					// m. It then refreshes the saved coordinates, city code and address, and
					// reports the position to the server.
					if (!isFirstLoadData || zhgoujiandistance > 200) { //200米走查，不请求服务器
						// 更新位置信息
						SafeSharePreferenceUtils.saveString("longitude", strLon);
						SafeSharePreferenceUtils.saveString("latitude", strLat);
						SafeSharePreferenceUtils.saveString("cityCode", loc.getCityCode());
						SafeSharePreferenceUtils.saveString("address", loc.getAddress());
						XSTBabyNetManager.getInstance().locationModify(lat, lon, handler);
					}

					//移动超过1000米时刷新周边学校、商户和摄像头
					if (!isFirstLoadData || zhgoujiandistance > 1000) {
						XSTNuserySchoolNetManager.getInstance().getSchoolByNear(strLat, strLon, handler);
						XSTMapNetManager.getInstance().getAroundMerchant(strLat, strLon, handler);
						XSTCameraNetManager.getInstance().getAroundCamera(strLat, strLon, handler);
						SafeSharePreferenceUtils.saveString("city", loc.getCity());
					}

				} else {
					//显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
					Log.e("AmapError", "location Error, ErrCode:"
							+ loc.getErrorCode() + ", errInfo:"
							+ loc.getErrorInfo());

					// A failed fix only shows the GPS toast when Utils.isOPen reports location as
					// off.
					if (!Utils.isOPen(mContext))
						ToastUtil.shortToast(mContext, "位置信息获取失败，请打开GPS");
				}
			} catch (Exception e) {
				Log.d("AmapError", e.getMessage().toString());
				JGUtil.showToast("定位权限未开启", mContext);
			}
		}
	}


	@Override
	public void onCameraChange(CameraPosition cameraPosition) {

	}

	/**地图停止移动*/
	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		float zoom = position.zoom;
		if (zoom <= 13)
			return;
		LatLng target = position.target;

		strLat = String.valueOf(target.latitude);
		strLon = String.valueOf(target.longitude);
	}

	private Marker selectionMarker;

	/**
	 * A tap on the child marker saves the selected child's cid to preferences. Returning true
	 * stops default marker handling.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		Object object = marker.getObject();
		this.selectionMarker = marker;
		String id = marker.getTitle();
		if (!TextUtils.isEmpty(id)) {
			if (id.equals("baby"))
				SafeSharePreferenceUtils.saveString("cid", (String) selectionValue.get("cid"));
			else if (id.equals("myself")) {
			}
		}
		return true;
	}

	/**
	 * 切换手指拖动屏幕，地图跟随屏幕
	 */
	@Override
	public void onTouch(MotionEvent motionEvent) {
		if (motionEvent.getAction() == MotionEvent.ACTION_UP)
			svMer.requestDisallowInterceptTouchEvent(false);
		else
			svMer.requestDisallowInterceptTouchEvent(true);
		isAuto = false;
		image_map_center.clearAnimation();
		image_map_center.setImageResource(R.drawable.family_map_icon_dw_2x);
	}

	private Marker babyMarker = null;

	/**
	 * An existing marker is only moved; its time label and online background stay as they were
	 * drawn. A new marker is created in the image-load callback, so the first call returns null
	 * and babyMarker is set later. isOnline "1" adds the not-connected line, "0" uses the colored
	 * background, and anything else uses the gray one.
	 */
	private synchronized Marker addBabyMarker(String isOnline, String logo, String mTime, LatLng latLng) {
		if (aMap == null && latLng == null)
			return null;

		if (babyMarker != null) {
			babyMarker.setPosition(latLng);
		} else {
			final View viewUserMarker = View.inflate(mContext, R.layout.marker, null);
			RelativeLayout rl_marker = (RelativeLayout) viewUserMarker.findViewById(R.id.rl_marker);
			ImageView imageView = (ImageView) viewUserMarker.findViewById(R.id.imageView_icon);
			TextView tv_time = (TextView) viewUserMarker.findViewById(R.id.tv_time);

			if (!TextUtils.isEmpty(mTime)) {
				if (!TextUtils.isEmpty(isOnline) && isOnline.equals("1")) {
					tv_time.setText(mTime + "\n" + "未连接");
				} else {
					tv_time.setText(mTime);
				}
				tv_time.setVisibility(View.VISIBLE);
			}

			if (!TextUtils.isEmpty(isOnline) && isOnline.equals("0")) {
				rl_marker.setBackgroundResource(R.drawable.bg_marker_myself);
			} else {
				rl_marker.setBackgroundResource(R.drawable.bg_marker_myself_gray);
			}

			Utils.DisplayImage(logo, R.drawable.default_icon, imageView, new XSTImageLoadingCallBack() {
				@Override
				public void onLoadingFinish(String imgUrl) {
					BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(viewUserMarker);
					MarkerOptions markerOptions = new MarkerOptions();
					markerOptions.position(latLng);
					markerOptions.icon(bitmapDescriptor);
					babyMarker = aMap.addMarker(markerOptions);
					babyMarker.setTitle("baby");
				}
			});
		}
		return babyMarker;
	}

	/**
	 * The first fix creates the "myself" marker and pans, zooms and bounces it. Later fixes move
	 * it and raise it above other markers. With auto-follow on, each fix also pans to it.
	 */
	private synchronized void updataSelfMarker(LatLng latLng) {
		if (latLng != null) {
			if (selfMarker != null) {
				selfMarker.setPosition(latLng);
				selfMarker.setToTop();
			} else {
				final View viewUserMarker = View.inflate(mContext, R.layout.marker_myself, null);
				ImageView imageView = (ImageView) viewUserMarker.findViewById(R.id.imageView_icon);
				if (selfMarker != null) {
					selfMarker.remove();
					selfMarker.destroy();
				}

				MarkerOptions markerOptions = new MarkerOptions()
						.position(latLng).title("myself")
						.icon(BitmapDescriptorFactory.fromView(viewUserMarker)); // 创建一个 自定义的图标
				selfMarker = aMap.addMarker(markerOptions);
				selfMarker.setToTop();

				aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng_Locaton), new AMap.CancelableCallback() {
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
			}
			if (isAuto)
				aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
		}
	}


	/**
	 * 监听Marker出现动画
	 */
	public synchronized void screenMarkerJump(final Marker marker) {
		if (aMap != null && marker != null && isFinishMarkerAnim)
			myHomeController.screenMarkerJump(aMap, marker, new Animation.AnimationListener() {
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

	/**
	 * 添加家庭成员
	 *
	 * @param userId
	 * @param logo
	 * @param distance
	 * @param latLng
	 */
	private synchronized void addUserMarker(final String userId, final String logo, String distance, final LatLng latLng) {
		if (aMap == null && latLng == null)
			return;

		if (!Utils.isNullOrEmpty(familyMemberMarkers)) {
			for (Marker marker : familyMemberMarkers) {
				String markerUserId = marker.getTitle();
				if (markerUserId.equals(userId)) {
					marker.setPosition(latLng);
					return;
				}
			}
		}

		final View viewUserMarker = View.inflate(mContext, R.layout.marker, null);
		ImageView imageView = (ImageView) viewUserMarker.findViewById(R.id.imageView_icon);
		TextView tv_time = (TextView) viewUserMarker.findViewById(R.id.tv_time);
		if (!TextUtils.isEmpty(distance)) {
			tv_time.setText(distance);
			tv_time.setVisibility(View.VISIBLE);
		}
		Utils.DisplayImage(logo, R.drawable.default_icon, imageView, new XSTImageLoadingCallBack() {
			@Override
			public void onLoadingFinish(String imgUrl) {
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
	 * The camera result rebuilds its path from localTempImageFileName and uploads only on
	 * RESULT_OK. The selector result takes the first returned path. A new child's map becomes
	 * selectionValue and a success dialog is shown.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case FLAG_CHOOSE_PHONE:
				localPath = new File(FILE_PIC_SCREENSHOT, localTempImageFileName).getAbsolutePath();
				if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(localPath))
					XSTUpFileNetManager.getInstance().upAPhoto(localPath, handler);
				break;
			case REQUEST_BABY_ADD: //添加宝贝回调
				if (resultCode == Activity.RESULT_OK && data != null) {
					selectionValue = (Map<String, Object>) data.getSerializableExtra("data");
					XSTDialog dialog = new XSTDialog(getActivity(), null);
					dialog.setMessage("恭喜宝贝添加成功，您还可以绑定智能设备来随时获取宝贝位置！");
				}
				break;
			case REQUEST_CODE:
				if (data != null) {
					ArrayList<String> images = data.getStringArrayListExtra("selector_results");
					if (!Utils.isNullOrEmpty(images)) {
						localPath = images.get(0);
						if (!TextUtils.isEmpty(localPath))
							XSTUpFileNetManager.getInstance().upAPhoto(localPath, handler);
					}
				}
				break;
			default:
				break;
		}
	}


	/**
	 * Receives only 1001 and 1002 from dbRunable. The shortcut row is shown only while a child is
	 * selected.
	 */
	@SuppressLint("HandlerLeak")
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1001:
					if (infoType == 1) {
						layoutCommon.setVisibility(View.VISIBLE);
						homeCommonController.setCountMap(commonMap);
					}
					break;
				case 1002:
					layoutCommon.setVisibility(View.GONE);
					break;

			}
		}
	};

	private List<Map<String, Object>> classIdData = new ArrayList<>();

	/**
	 * Every reply first dismisses the progress dialog. Messages with an empty body or an empty
	 * parsed object are dropped before the switch, and "code" and "message" are read once for all
	 * cases.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DialogProgressHelper.getInstance(mContext).dismissProgressDialog();
			String strResponse = (String) msg.obj;

			if (TextUtils.isEmpty(strResponse))
				return;
			Map<String, Object> contentMap = MyJSON.parseObject(strResponse);
			if (Utils.isNullOrEmpty(contentMap))
				return;

			String code = (String) contentMap.get("code");
			String message = (String) contentMap.get("message");

			switch (msg.what) {
				case XSTBabyNetManager.FAMILY_LOCATION: // 请求查看成员位置
					Logger.o(TAG, "查看家庭成员位置==" + strResponse);
					DialogProgressHelper.getInstance(mContext).dismissProgressDialog();
					if (Utils.isNullOrEmpty(contentMap))
						return;
					if (contentMap.containsKey("code")) {
						code = (String) contentMap.get("code");
						if (!TextUtils.isEmpty(code) && code.equals("200")) {
							JGUtil.showToast("请求已发出，等待对方确认", mContext);
						}
					}
					break;
				// The distance text uses the other* fields saved when the member was tapped.
				// strDistance is the label later given to every new member marker, so all of them
				// show the most recently fetched distance.
				case XSTBabyNetManager.FAMILY_MEMBERS_LOCATION: // 与家庭成员之间的距离
					Logger.o(TAG, "查看与家庭成员之间的距离==" + strResponse);
					DialogProgressHelper.getInstance(mContext).dismissProgressDialog();
					if (Utils.isNullOrEmpty(contentMap))
						return;
					if (contentMap.containsKey("code")) {
						code = (String) contentMap.get("code");
						if (!TextUtils.isEmpty(code) && code.equals("200")) {
							Map<String, Object> dataMap = (Map<String, Object>) contentMap.get("data");
							if (!Utils.isNullOrEmpty(dataMap)) {
								String mDistance = (String) dataMap.get("distance");

								strDistance = "距您 " + mDistance + "km";

								setUserDataInfo(otherImg, otherNickName, otherRelationName + "  距您" + mDistance + "km");
							}
						}
					}
					break;
				// Uses the classId of the first returned entry. An empty list opens PromptActivity
				// with tag 3 instead.
				case XSTBabyNetManager.CHILDS_NEWCLASS_ID: // 根据宝宝id查询班级ID
					if (Utils.isNullOrEmpty(contentMap))
						return;
					classIdData = (List<Map<String, Object>>) contentMap.get("data");
					LogUtils.d(TAG, "根据cid获取的班级ID" + JSON.toJSONString(classIdData));
					if (Utils.isNullOrEmpty(classIdData))
						startActivity(new Intent(getContext(), PromptActivity.class).putExtra("tag", 3));
					else {
						classId = (String) classIdData.get(0).get("classId");
						Intent intent = new Intent(getContext(), NurserySchoolDetailActivity.class);
						intent.putExtra("classId", classId);
						intent.putExtra("classType", "myClassJz");
						startActivity(intent);
					}
					break;
				// The server's userCount is shown as the safety level, with 0 when it is missing.
				// A "200" reply then requests the family.
				case XSTWarningNetManager.NEARBYUSERS: // 观察员安全等级
					Logger.o(TAG, "查询范围内用户==" + strResponse);
					if (!TextUtils.isEmpty(code) && code.equals("200")) {
						Map<String, Object> dataMap = (Map<String, Object>) contentMap.get("data");
						if (!Utils.isNullOrEmpty(dataMap)) {
							// 安全等级
							String userCount = (String) dataMap.get("userCount");
							if (!TextUtils.isEmpty(userCount))
								tvSafeLevel.setText("安全等级：" + userCount + "级");
							else
								tvSafeLevel.setText("安全等级：0级");
						}
					}
					// 同时刷新家庭成员
					DialogProgressHelper.getInstance(mContext).dismissProgressDialog();
					if (!TextUtils.isEmpty(code) && code.equals("200"))
						XSTBabyNetManager.getInstance().getFamily(handler);
					break;
				case XSTLifeNetManager.GETFAMILYFOOTTOPIC: // 获取家庭相册背景图
					Logger.o(TAG, "获取家庭相册背景图==" + strResponse);
					if (Utils.isNullOrEmpty(contentMap))
						return;
					String url = (String) contentMap.get("data");
					if (!TextUtils.isEmpty(url))
						Utils.DisplayImage(url, imageHomeBg);
					break;
				// Clears the previous check state, then issues one isBlack request per camera.
				// With no cameras, CameraActivity opens without a list.
				case XSTCameraNetManager.CAMERA_FAMILY_GET: // 获取家庭摄像头
					Logger.o("getMap", "getMap==" + JSON.toJSONString(contentMap));
					requestIndex = 0;
					newCameraList.clear();// 请求是否是黑名单请求前清空数据
					cameraList.clear();
					cameraList = (List<Map<String, Object>>) contentMap.get("data");

					Logger.o("BabyFragment", "cameraList=="
							+ JSON.toJSONString(cameraList));
					if (!Utils.isNullOrEmpty(cameraList)) {
						getBlackCamera(cameraList, 0, cameraList.size());
					} else {
						Intent intent = new Intent(mContext, CameraActivity.class);
						intent.putExtra("isBabyCome", true);
						startActivity(intent);
					}
					break;
				// Replies are matched to cameras by arrival order: the n-th reply is taken for
				// cameraList[n - 1]. With three cameras answering "500", "200", "500",
				// newCameraList holds cameras 0 and 2, and the third reply opens CameraActivity.
				// If no camera got "500", a toast is shown instead.
				case XSTCameraNetManager.CAMERA_ISBLACK:// 查询是否是黑名单区
					requestIndex++;
					Logger.o("CAMERA_ISBLACK", "code==" + code
							+ " requestIndex==" + requestIndex);
					if (!TextUtils.isEmpty(code)
							&& TextUtils.equals("500", code)) {// 返回500，保存为有权限通道
						newCameraList.add(cameraList.get(requestIndex - 1));
					}
					if (requestIndex == cameraList.size()) {
						Logger.o("newCameraList", "newCameraList="
								+ JSON.toJSONString(newCameraList));
						// 打开通道界面
						if (newCameraList.size() == 0) {
							ToastUtil.shortToast(mContext, "您无权查看摄像头，请联系家庭创建者");
							return;
						}
						Intent intent = new Intent(mContext,
								CameraActivity.class);
						intent.putExtra("cameralist",
								(Serializable) newCameraList);
						intent.putExtra("isBabyCome", true);
						startActivity(intent);
					}
					break;

				case XSTLifeNetManager.UPDATAGROWFOOTTOPPIC:
					if (!TextUtils.isEmpty(code) && code.equals("200"))
						XSTLifeNetManager.getInstance().getFamilyFootTopic(familyGroupId, handler);
					break;
				// The first uploaded entry is passed on to be saved as the family cover.
				case XSTUpFileNetManager.PHOTO_ONE: // 上传单个图片
					if (!Utils.isNullOrEmpty(contentMap)) {
						List<Map<String, Object>> list = (List<Map<String, Object>>) contentMap.get("data");
						if (!Utils.isNullOrEmpty(list)) {
							Map<String, Object> map = list.get(0);
							if (!Utils.isNullOrEmpty(map))
								XSTLifeNetManager.getInstance().updataGrowFootTopic(map, familyGroupId, handler);
						}
					}
					break;
				case 1000:
					if (Utils.isNullOrEmpty(contentMap))
						return;
					DialogProgressHelper.getInstance(mContext).dismissProgressDialog();
					if (!TextUtils.isEmpty(code) && code.equals("200")) {
						//获取家庭成员
						XSTBabyNetManager.getInstance().getFamily(handler);
					}

					break;
				// "time" is epoch milliseconds and is formatted for the marker label. The marker
				// uses the selected entry's logo, and the camera pans to the device.
				case XSTDevicesNetManager.DEVICES_LOCATION:  //获取移动位置
					Logger.o(TAG, "硬件的位置==" + strResponse);
					if (Utils.isNullOrEmpty(contentMap))
						return;
					if (contentMap.containsKey("data")) {
						Map<String, Object> dataMap = (Map<String, Object>) contentMap.get("data");
						if (!Utils.isNullOrEmpty(dataMap)) {
							String latitude = (String) dataMap.get("latitude");
							String longitude = (String) dataMap.get("longitude");
							isOnline = (String) dataMap.get("isOnline");
							locationType = (String) dataMap.get("locationType");
							if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
								if (aMap == null)
									return;
								LatLng deviceLatLng = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
								String updataTime = (String) dataMap.get("time");
								addBabyMarker(isOnline, (String) selectionValue.get("logo"), Utils.showInTime(new Date(Long.parseLong(updataTime))), deviceLatLng);
								aMap.animateCamera(CameraUpdateFactory.changeLatLng(deviceLatLng));
							}
						}
					}
					break;
				// Rebuilds the selection after each family load. By default the first child is
				// flagged and becomes both selectionValue and selectionValueBaby, the same map
				// objects as in the list. Without children the logged-in user is flagged.
				// getSelectedObj then restores a previous uid, and a uid that is no longer present
				// falls back to the first child. The counts reload and updataFamilyView redraws
				// the list.
				case XSTBabyNetManager.FAMILY:
					Logger.o(TAG, "获取家庭数据==" + strResponse);
					if (!Utils.isNullOrEmpty(contentMap)) {
						familyData = (Map<String, Object>) contentMap.get("data");
						if (!Utils.isNullOrEmpty(familyData)) {
							//孩子
							// 验证成员中是否有孩子 childs
							childs = (List<Map<String, Object>>) familyData.get("childs");
							Map<String, Object> userMap = (Map<String, Object>) familyData.get("user");

							familyGroupId = (String) userMap.get("familyGroupId");

							//加载家庭足迹数据
							XSTLifeNetManager.getInstance().getFamilyFootTopic(familyGroupId, handler);

							//判断是否有孩子
							if (!Utils.isNullOrEmpty(childs)) { //默认选中第一个孩子
								isBaby = "1";
								homeCommonController.setChildsList(childs);
								Constant.babyId = (String) childs.get(0).get("cid");
								babyName = (String) childs.get(0).get("nickName");
								// With an empty uid nothing was chosen yet, so the first child is
								// flagged. With a uid set, all children are unflagged first and
								// getSelectedObj below flags the right entry.
								if (uid.equals("")) {
									//还没有选中对象，选中第一个孩子
									for (int i = 0; i < childs.size(); i++) {
										if (i == 0) {
											childs.get(i).put("isSelected", true);
											infoType = 1;
										} else
											childs.get(i).put("isSelected", false);
									}
								} else {
									//已有选中对象，先全部置为未选中
									for (int i = 0; i < childs.size(); i++) {
										childs.get(i).put("isSelected", false);
									}
								}

								//登陆者
								if (!Utils.isNullOrEmpty(userMap)) {
									userName = (String) userMap.get("userName");
									relationName = (String) userMap.get("relationName");
									userMap.put("isSelected", false);
								}
								selectionValue = childs.get(0);
								selectionValueBaby = childs.get(0);

							} else { //没宝宝直接默认选中用户
								isBaby = "0";
								//登陆者
								if (!Utils.isNullOrEmpty(userMap)) {
									userName = (String) userMap.get("userName");
									relationName = (String) userMap.get("relationName");
									userMap.put("isSelected", true);
									infoType = 0;
								}
								//发广播更新信息
								BroadcastManager.getInstance().sendBroadcast("200");
							}


							//亲友成员
							List<Map<String, Object>> members = (List<Map<String, Object>>) familyData.get("members");
							if (!Utils.isNullOrEmpty(members)) {
								for (int i = 0; i < members.size(); i++)
									members.get(i).put("isSelected", false);
							}

							// Example: if uid equals a member's userId, the map is {"member":
							// uid}, so that member is flagged and infoType becomes 2.
							HashMap<String, String> hashMap = getSelectedObj(uid, childs, userMap, members);


							if (!Utils.isNullOrEmpty(hashMap)) {
								if (hashMap.containsKey("child")) {
									String selectedChild = hashMap.get("child");
									for (int i = 0; i < childs.size(); i++) {
										if (selectedChild.equals(childs.get(i).get("babyUserId"))) {
											childs.get(i).put("isSelected", true);
											infoType = 1;
											selectionValue = childs.get(i);
											selectionValueBaby = new HashMap<>();
											selectionValueBaby.putAll(childs.get(i));
										} else {
											childs.get(i).put("isSelected", false);
										}

									}


								} else if (hashMap.containsKey("member")) {
									String selectedmember = hashMap.get("member");
									for (int i = 0; i < members.size(); i++) {
										if (selectedmember.equals(members.get(i).get("userId"))) {
											members.get(i).put("isSelected", true);
											infoType = 2;
										} else
											members.get(i).put("isSelected", false);
									}
								} else {
									String selectedUser = hashMap.get("user");

									if (selectedUser.equals(userMap.get("userId"))) {
										userMap.put("isSelected", true);
										infoType = 0;
									} else
										userMap.put("isSelected", false);
								}

							} else if (Utils.isNullOrEmpty(hashMap) && !uid.equals("")) {
								if (!Utils.isNullOrEmpty(childs)) {
									selectionValue = childs.get(0);
									childs.get(0).put("isSelected", true);
									infoType = 1;
									tvAgeBirthday.setVisibility(View.VISIBLE);
									imageCode.setVisibility(View.VISIBLE);
									uid = (String) selectionValue.get("babyUserId");
									deviceCode = (String) selectionValue.get("deviceCode");
									String birthday = (String) selectionValue.get("birthday");
									String logo = (String) selectionValue.get("logo");
									Utils.DisplayImage(logo, R.drawable.default_icon, imageHead);
									tvBabyName.setText((String) selectionValue.get("nickName"));
									setBottomLayoutStatus(true, true, true, true, true, true, false);
									showBirthday(birthday);
								} else
									setBottomLayoutStatus(false, false, false, false, true, false, false);
							}
							ThreadPoolManager.getInstance().execute(dbRunable);
							updataFamilyView(familyData);
						}
					} else {
						//发广播更新信息
						BroadcastManager.getInstance().sendBroadcast("200");
					}
					break;
			}
		}
	};
	private String releaseStatus;
	private String modelId;

	/**
	 * 查找uid属于孩子、亲友成员还是登陆者
	 *
	 * @param uid        选中对象的id
	 * @param groupTemps 孩子列表
	 * @param groupTwo   登陆者
	 * @param group      亲友成员列表
	 * @return 找不到时返回null
	 */
	public HashMap<String, String> getSelectedObj(String uid, List<Map<String, Object>> groupTemps, Map<String, Object> groupTwo, List<Map<String, Object>> group) {
		HashMap<String, String> hashMap = new HashMap<>();
		if (Utils.isNullOrEmpty(uid))
			return null;

		for (int i = 0; i < groupTemps.size(); i++) {
			if (uid.equals(groupTemps.get(i).get("babyUserId"))) {
				hashMap.put("child", uid);
				return hashMap;
			}
		}
		for (int i = 0; i < group.size(); i++) {
			if (uid.equals(group.get(i).get("userId"))) {
				hashMap.put("member", uid);
				return hashMap;
			}
		}
		if (uid.equals(groupTwo.get("userId"))) {
			hashMap.put("user", uid);
			return hashMap;
		}
		return null;
	}

	/**
	 * Re-posts itself every 30 seconds while isUpdataMap is true, even when no rows exist. A row 3
	 * minutes old gets a marker if the member is in membersList and has coordinates. A row 7
	 * minutes old is deleted from the database together with its marker.
	 */
	private Runnable updataMapTask = new Runnable() {
		@Override
		public synchronized void run() {
			if (isUpdataMap) {
				//定时任务
				handler.postDelayed(this, 30 * 1000);
				if (Utils.isNullOrEmpty(familyLocations))
					return;
				for (Map<String, Object> data : familyLocations) {
					String timing = (String) data.get("time");
					String userId = (String) data.get("userId");
					if (TextUtils.isEmpty(timing))
						continue;
					Long firstTime = System.currentTimeMillis();
					Long lastTime = Long.parseLong(timing);
					Long shijianName = firstTime - lastTime; // 当前时间 - 数据库保存的时间
					shijianName = shijianName / (1000 * 60);
					if (shijianName >= 0 && shijianName < updataTime) {
						if (!Utils.isNullOrEmpty(membersList)) {
							for (Map<String, Object> memberMap : membersList) {
								String id = (String) memberMap.get("userId");
								String logo = (String) memberMap.get("logo");
								if (userId.equals(id)) {
									Date date = new Date(Long.parseLong(timing));
									SimpleDateFormat f = new SimpleDateFormat("HH:mm");
									String strTime = f.format(date);
									String latitude = (String) data.get("latitude");
									String longitude = (String) data.get("longitude");

									if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
										boolean isHaveMarker = myHomeController.isHaveMarker(familyMemberMarkers, userId);
										if (!isHaveMarker)
											addUserMarker(userId, logo, strDistance, new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)));
									}
								}
							}
						}
						//超时后删除该用户被点击查看的mark
					} else if (shijianName >= updataTime) {
						DatabaseManager.getInstance(mContext).deleteFamilyLocationAData(userId);
						myHomeController.dleMarker(familyMemberMarkers, userId);
					}
				}

			}
		}
	};

	/**
	 * Applies edits made on other screens to the selected map and the header. The map is often the
	 * same object held in the list data, so the list sees these edits too. Codes 10 and 100 store
	 * a new releaseStatus that the warning tiles read.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventResult(BabyInfoEvent event) {
		if (event.getCode() == 1) {//更新图片
			selectionValue.put("logo", event.getMessage());
			Utils.DisplayImage(event.getMessage(), R.drawable.default_icon, imageHead);
		} else if (event.getCode() == 2) {//更新年龄
			if (!TextUtils.isEmpty(event.getMessage())) {
				showBirthday(event.getMessage());
				selectionValue.put("birthday", event.getMessage());
			}
		} else if (event.getCode() == 3) {//更新昵称
			tvBabyName.setText(event.getMessage());
			selectionValue.put("nickName", event.getMessage());
		} else if (event.getCode() == 10) {//告警infogType判断
			selectionValue.put("releaseStatus", "10");
		} else if (event.getCode() == 100) {//告警infogType判断
			selectionValue.put("releaseStatus", "100");
		}
	}

	/**
	 * Expects a message of the form "x|LOGO,LON,LAT,UID,...". For "a|img,120.1,30.2,u9,z" it
	 * yields logo "img", longitude "120.1", latitude "30.2" and user "u9". The user id must be
	 * followed by another comma. Each replace removes every copy of the prefix, not only the
	 * leading one.
	 */
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (null == bundle) {
				return;
			} else {
				if (MESSAGE_LOCATION_ACTION.equals(intent.getAction())) {
					String messge = (String) bundle.get(KEY_MESSAGE);
					if (TextUtils.isEmpty(messge))
						return;
					// 按"|"和","依次拆出头像、经度、纬度等字段
					String logo = messge.substring(messge.indexOf("|") + 1, messge.indexOf(","));
					String content = messge.replace(messge.substring(0, messge.indexOf(",") + 1), "");
					String longitude = content.substring(0, content.indexOf(","));
					content = content.replace(content.substring(0, content.indexOf(",") + 1), "");
					String latitude = content.substring(0, content.indexOf(","));
					content = content.replace(content.substring(0, content.indexOf(",") + 1), "");
					String userId = content.substring(0, content.indexOf(","));

					if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude))
						return;

					isAuto = false;
					aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))));
					long currentTime = System.currentTimeMillis();
					Date date = new Date(currentTime);
					SimpleDateFormat f = new SimpleDateFormat("HH:mm");
					String strTime = f.format(date);
					//判断是否存在标记
					boolean isHaveMarker = myHomeController.isHaveMarker(familyMemberMarkers, userId);
					// Only the first push for a user adds a marker and a database row. Later
					// pushes for the same user move the camera but not the marker.
					if (!isHaveMarker) {
						addUserMarker(userId, logo, strDistance, new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)));
						DatabaseManager.getInstance(context).insertLookLocation(userId, longitude, latitude, String.valueOf(currentTime));
						familyLocations = DatabaseManager.getInstance(context).queryLookLocations();
					}
					// Removing the callback first keeps only one task chain running. The
					// one-second delay lets the new row be drawn almost at once.
					handler.removeCallbacks(updataMapTask);
					handler.postDelayed(updataMapTask, 1 * 1000);
					updataData();
				}
			}
		}
	}

	/**
	 * Turns map refresh back on, reloads the family and the stored rows, and recenters on the own
	 * fix once one exists.
	 */
	private void updataData() {
		isUpdataMap = true;
		XSTBabyNetManager.getInstance().getFamily(handler);
		familyLocations = DatabaseManager.getInstance(mContext).queryLookLocations();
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
						public void onCancel() {

						}
					});
				}

				@Override
				public void onCancel() {

				}
			});
		}
	}

	/**
	 * On API level TIRAMISU and later the receiver is registered as not exported, so broadcasts
	 * from other apps do not reach it.
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_LOCATION_ACTION);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(mMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(mMessageReceiver, filter);
		}
	}

	/**
	 * Confirming starts a QR scan with the custom CaptureActivity, any orientation and no beep.
	 * Starting it through forSupportFragment sends the scan result to this fragment's
	 * onActivityResult.
	 */
	public void showBindDialog() {
		CommonDialogFactory.createDefaultDialog(mContext, "提示", "您还未绑定智能设备", "取消", "去绑定", new CommonDialogFactory.IOnClickListener() {
			@Override
			public void onConfirm() {
				IntentIntegrator integrator = IntentIntegrator.forSupportFragment(MyHomeFragment.this);
				integrator.setCaptureActivity(CaptureActivity.class);
				integrator.setOrientationLocked(false);
				integrator.setBeepEnabled(false);
				integrator.addExtra("type", 1);
				integrator.initiateScan();
			}

			@Override
			public void onCancel() {
			}
		}).show();
	}


	/**
	 * Sends one isBlack request per camera by recursion from index i up to listSize. It sleeps 100
	 * ms between requests on the calling thread, so three cameras hold that thread for about 300
	 * ms. Replies are matched back to cameras in CAMERA_ISBLACK.
	 */
	private void getBlackCamera(List<Map<String, Object>> list, int i, int listSize) {
		selectCameraId = (String) list.get(i).get("cameraId");
		Logger.o("CAMERA_ISBLACK", "----selectCameraId----" + selectCameraId);
		XSTCameraNetManager.getInstance().isBlack(selectCameraId, handler);
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		i++;
		if (i < listSize)
			getBlackCamera(list, i, listSize);
	}

}
