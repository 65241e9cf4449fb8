/*
 * Shows the detail screen for one warning record, loaded from the server, with a map marker, a
 * photo strip, a bottom sheet, a countdown and menus that differ by role and status. The record is
 * requested by warningId, taken from a link's query parameter or an intent extra, or else by
 * groupId. Every request here passes the same Handler, which dispatches replies by message code.
 * Its WARNING_DETAILS branch fills shared fields such as uid, status, isGetRed, groupId and data1,
 * which updataButton, the click listeners, the dialogs and onActivityResult read later. A
 * background MyThread posts TIMERTASK about once a second while isCloseTimerTask is true, and
 * onPause and onDestroy clear that flag.
 */
package com.branenia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dialog.CommonDialog;
import com.dialog.CommonDialogFactory;
import com.fastjson.MyJSON;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.branenia.R;
import com.branenia.adapter.WarningInfoPhotoAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.broadcast.BroadcastManager;
import com.branenia.event.BabyInfoEvent;
import com.branenia.net.XSTWarningNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.GlobalCache;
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
 * 预警详情
 */
public class WarningInfoActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Message code that MyThread posts and the handler answers by calling updataTimeView.
     */
    private static final int TIMERTASK = 1002;
    /**
     * Request code for the red pack screen, which is opened after a successful share reply.
     */
    public static final int SHAREWARNING = 1001;
    /**
     * Request code for FollowPostMyLostActivity. An OK result sends either missingWarning or
     * updataWarning, depending on status.
     */
    public static final int WARNING_TO_LOST = 1003;
    /**
     * True while a countdown thread should keep running. It is set when a detail reply starts the
     * thread and cleared in onPause and onDestroy. It is volatile because MyThread reads it from
     * another thread.
     */
    private volatile boolean isCloseTimerTask = false;
    /**
     * The most recently started countdown thread. An older MyThread ends its loop once this no
     * longer points to it.
     */
    private volatile Thread timerThread;
    private ImageView img_back;
    private ImageView img_head;
    private ImageView iv_more;
    private ImageView img_gender;
    private ImageView iv_phone;
    private ImageView iv_msg;
    private TextView tv_bounty;
    private TextView tv_name;
    private TextView tv_gender;
    private TextView tv_weight;
    private TextView tv_height;
    private TextView tv_age;
    private TextView tv_tips;
    private TextView tv_hour;
    private TextView tv_minutes;
    private TextView tv_seconds;
    private TextView tv_shangzhuang;
    private TextView tv_xiazhuang;
    private TextView tv_desc;
    private TextView tv_msgnum;
    private TextView tv_time;
    private TextView tv_location;
    private TextView tv_info;
    private TextView tv_xiansuo;//线索
    private TextView tv_phone;//电话
    private TextView tv_xiaoxi;//消息
    private TextView tv_tuisong;//推送
    private TextView tv_zhiyuanzhe;//志愿者
    private TextView tv_usernick;
    private TextView tv_history;
    private View view_transparent;
    private AppBarLayout appBarLayout;
    private BottomSheetBehavior bottomSheetBehavior;
    private MapView mapView;
    private RecyclerView recyclerView_photo;
    private WarningInfoPhotoAdapter adapter;
    private GridView gv_photo;
    private NestedScrollView nestedScrollView;
    private RelativeLayout btn_xiansuo;//线索
    private LinearLayout btn_phone;//电话
    private RelativeLayout btn_msg;//消息

    /**
     * Status code string from the detail data. It is null until the first reply and selects the
     * branches in updataButton, updataTimeView, showSaveDataWarningDialog and onActivityResult.
     */
    private String status;//状态
    /**
     * Starts as the intent extra and is replaced by the detail reply. It keys the chat unread
     * count and the group chat.
     */
    private String groupId;
    /**
     * Id of the signed-in user. It is compared with uid to decide whether the viewer published
     * this warning.
     */
    private String userId;
    private AMap aMap;
    /**
     * Set from the detail reply. A non-empty value makes the clue button open the user's existing
     * clue instead of the post screen.
     */
    private String warningResId;
    /**
     * Millisecond timestamp held as a string. updataTimeView measures elapsed time from it.
     */
    private String insertTime;
    /**
     * The whole data map from the last detail reply. It is passed as a Serializable to the edit
     * screen and the lost-database screen.
     */
    private Map<String, Object> data1;

    private Button btn_follow;//关注
    private View view_divider5_1;//分割线
    private View view_divider25_1;//分割线
    private View view_divider25_2;//分割线
    private TextView tv_num;

    /**
     * Intent data URI. A non-null value means the screen was opened through a link, so going back
     * also opens MainActivity.
     */
    private Uri uriWeb;//网页跳转传值
    /**
     * Compared only with "Y" and "N". It gates the follow, message, phone and clue buttons and the
     * share reply.
     */
    private String isGetRed;//领取
    private String warningId;//预警ID
    /**
     * Built lazily on first use and reused afterwards. The isShowing check prevents stacking a
     * second copy.
     */
    private CommonDialog findBabyCommonDialog;//确认是否找到宝贝
    /**
     * Same lazy, reuse-once pattern as findBabyCommonDialog.
     */
    private CommonDialog lostDataCommonDialog;//确认是否保存至全国失踪儿童数据库

    private String mobile;//手机
    /**
     * Clue count from the detail reply. It is shown as a badge for the publisher. In status "11",
     * zero versus non-zero decides which dialog opens.
     */
    private int responseNum;
    /**
     * Publisher id from the detail reply. Comparing it with userId decides the role in most
     * handlers.
     */
    private String uid;

    //底部弹出菜单
    private LinearLayout ll_tips;//tips布局
    private LinearLayout ll_time;//时间布局
    private LinearLayout ll_menu_bottom;//底部菜单布局
    private LinearLayout ll_menu_share;//底部菜单-分享
    private LinearLayout ll_menu_edit;//底部菜单-编辑
    private LinearLayout ll_menu_close;//底部菜单-关闭预警
    private LinearLayout ll_menu_savedata;//底部菜单-保存数据
    private LinearLayout ll_menu_delete;//底部菜单-删除
    private LinearLayout ll_menu_tousu;//底部菜单-投诉
    private LinearLayout button_dashang;//打赏

    /**
     * Starts from the stored device location in initView and is replaced by the detail reply's
     * coordinates.
     */
    private String lat;//纬度
    private String lng;//经度
    private String address;//地址
    private String type;
    /**
     * True while the description is collapsed to one line. iv_more toggles it and swaps its icon.
     */
    private boolean flag = true;
    private String lostTime;
    /**
     * Read from the detail reply and shown, with concernNum, in tv_info after a successful follow.
     */
    private int browseNum;
    /**
     * Incremented locally after a successful follow reply, so the count updates without a refetch.
     */
    private int concernNum;
    private SharePopupWindow sharePopupWindow;
    private String sign;
    private XSTDialog dialog;

    private static final String TAG = "WarningInfoActivity";

    private List<String> mPhotoList = new ArrayList<>();
    private List<Marker> peopleMarkers = new ArrayList<>();
    /**
     * Set when a share target is tapped. The next onResume sends shareWarning once and resets it.
     */
    private boolean isShare = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers this activity with AppManager, builds the views, then sets up the map. initMap
        // must follow initView because it reads mapView.
        super.onCreate(savedInstanceState);
        //当前应用
        AppManager.getInstance().addActivity(this);
        initView(savedInstanceState);
        initMap();
        //刷新消息数量角标
        BroadcastManager.getInstance().addAction("com.branenia.GROUPUNREADCOUNT_RECEIVED_ACTION", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.branenia.GROUPUNREADCOUNT_RECEIVED_ACTION".equals(intent.getAction())) {
                    updataMsgButton();
                }
            }
        });

        // The role and request fields are read after the views exist but before any request is
        // sent, so replies can compare uid against userId.
        userId = SafeSharePreferenceUtils.getString("userId", "");
        type = this.getIntent().getStringExtra("type");
        sign = this.getIntent().getStringExtra("sign");
        groupId = this.getIntent().getStringExtra("groupId");

        // A link's warningId query parameter takes priority over the intent extra.
        uriWeb = getIntent().getData();
        if (uriWeb != null) {
            warningId = uriWeb.getQueryParameter("warningId");
        } else {
            warningId = this.getIntent().getStringExtra("warningId");
        }

        // With neither id present, no request is sent here. onResume runs the same selection, so a
        // normal launch requests the detail twice.
        if (!TextUtils.isEmpty(warningId)) {
            XSTWarningNetManager.getInstance().getWarningInfo(warningId, handler);
        } else if (!TextUtils.isEmpty(groupId)) {
            XSTWarningNetManager.getInstance().getWarningInfoByGroupId(groupId, handler);
        }

        // The login check runs after the requests are sent. Without a stored login flag, the login
        // screen opens and this screen finishes.
        if (!SafeSharePreferenceUtils.getBoolean("is_login", false)) {
            startActivity(new Intent(this, LoginMobileActivity.class));
            finish();
        }
    }

    public void initView(Bundle savedInstanceState) {

        // The inflated layout is handed to BaseActivity's addView. Lookups then go through either
        // the activity or this view.
        View view = View.inflate(this, R.layout.activity_warning_info, null);
        addView(view);

        tv_info = (TextView) findViewById(R.id.tv_tip);
        view_transparent = findViewById(R.id.view_transparent);
        appBarLayout = (AppBarLayout) view.findViewById(R.id.app_bar_layout);
        nestedScrollView = (NestedScrollView) findViewById(R.id.scrollView_bottom_sheet);
        // The bottom sheet is the scroll view, so collapsing it on back also needs a scroll reset.
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.scrollView_bottom_sheet));//bottomSheet

        //mapview
        mapView = (MapView) view.findViewById(R.id.map);
        // MapView must receive onCreate with the saved state before initMap calls getMap.
        mapView.onCreate(savedInstanceState);
        //信息
        img_head = (ImageView) findViewById(R.id.imageView_head);//头像
        tv_bounty = (TextView) findViewById(R.id.textView_shangjin);//赏金
        tv_gender = (TextView) findViewById(R.id.tv_xingbie);//性别
        tv_name = (TextView) findViewById(R.id.tv_name);//姓名
        tv_weight = (TextView) findViewById(R.id.tv_tizhong);//体重
        tv_height = (TextView) findViewById(R.id.tv_shengao);//身高
        tv_age = (TextView) findViewById(R.id.tv_nianling);//年龄
        tv_tips = (TextView) findViewById(R.id.textView_tips);//tips
        tv_hour = (TextView) findViewById(R.id.tv_hour);//小时
        tv_minutes = (TextView) findViewById(R.id.tv_minutes);//分钟
        tv_seconds = (TextView) findViewById(R.id.tv_seconds);//秒
        tv_msgnum = (TextView) findViewById(R.id.textView_msg);//消息数量
        tv_shangzhuang = (TextView) findViewById(R.id.tv_shangzhuangyanse);//上装
        tv_xiazhuang = (TextView) findViewById(R.id.tv_xiazhuangyanse);//下装
        iv_more = (ImageView) findViewById(R.id.iv_more);//展开
        tv_desc = (TextView) findViewById(R.id.tv_tezhengmiaoshu);//特征描述
        // This check runs before the text is set. The detail reply checks again after layout
        // through tv_desc.post.
        if (isOverFlowed(tv_desc)) {
            iv_more.setVisibility(View.VISIBLE);
        } else {
            iv_more.setVisibility(View.GONE);
        }
        tv_time = (TextView) findViewById(R.id.tv_time);//时间
        tv_num = (TextView) findViewById(R.id.textView_num);//线索数量
        tv_usernick = (TextView) findViewById(R.id.textView_usernick);//昵称
        tv_location = (TextView) findViewById(R.id.tv_lostlocation);//走失地点
        //关注
        btn_follow = (Button) findViewById(R.id.button_follow);
        btn_follow.setOnClickListener(this);

        ll_tips = (LinearLayout) findViewById(R.id.ll_tips);//布局tips
        ll_time = (LinearLayout) findViewById(R.id.ll_time);//布局时间
        ll_menu_bottom = (LinearLayout) findViewById(R.id.ll_menu_bottom);//底部菜单布局
        ll_menu_share = (LinearLayout) findViewById(R.id.ll_menu_share);//底部菜单-分享
        ll_menu_edit = (LinearLayout) findViewById(R.id.ll_menu_edit);//底部菜单-编辑
        ll_menu_close = (LinearLayout) findViewById(R.id.ll_menu_close);//底部菜单-关闭预警
        ll_menu_savedata = (LinearLayout) findViewById(R.id.ll_menu_savedata);//底部菜单-保存至数据库
        ll_menu_delete = (LinearLayout) findViewById(R.id.ll_menu_delete);//底部菜单-删除
        ll_menu_tousu = (LinearLayout) findViewById(R.id.ll_menu_tousu);//底部菜单-投诉

        view_divider25_1 = findViewById(R.id.view_divider25_1);//分割线
        view_divider25_2 = findViewById(R.id.view_divider25_2);//分割线
        view_divider5_1 = findViewById(R.id.view_divider5_1);//分割线

        //线索
        btn_xiansuo = (RelativeLayout) findViewById(R.id.button_xiansuo);
        btn_xiansuo.setOnClickListener(this);
        //消息
        btn_msg = (RelativeLayout) findViewById(R.id.button_msg);
        btn_msg.setOnClickListener(this);
        //电话
        btn_phone = (LinearLayout) findViewById(R.id.button_phone);
        btn_phone.setOnClickListener(this);
        //打赏
        button_dashang = (LinearLayout) findViewById(R.id.button_dashang);
        button_dashang.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);

        tv_xiansuo = (TextView) findViewById(R.id.tv_xiansuo);
        iv_phone = (ImageView) findViewById(R.id.iv_phone);
        iv_msg = (ImageView) findViewById(R.id.iv_msg);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_xiaoxi = (TextView) findViewById(R.id.tv_xiaoxi);
        tv_tuisong = (TextView) findViewById(R.id.tv_tuisong);
        tv_zhiyuanzhe = (TextView) findViewById(R.id.tv_zhiyuanzhe);
        tv_history = (TextView) findViewById(R.id.tv_history);
        tv_history.setOnClickListener(this);

        // setOnClickListener keeps only the last listener. The three menu items set here end up
        // using bottomMenuListener, assigned below.
        findViewById(R.id.ll_menu_edit).setOnClickListener(this);
        findViewById(R.id.ll_menu_share).setOnClickListener(this);
        findViewById(R.id.ll_menu_close).setOnClickListener(this);

        ll_menu_edit.setOnClickListener(bottomMenuListener);
        ll_menu_savedata.setOnClickListener(bottomMenuListener);
        ll_menu_share.setOnClickListener(bottomMenuListener);
        ll_menu_tousu.setOnClickListener(bottomMenuListener);
        ll_menu_close.setOnClickListener(bottomMenuListener);
        ll_menu_delete.setOnClickListener(bottomMenuListener);

        //配置经纬度
        lat = SafeSharePreferenceUtils.getString("latitude", "");
        lng = SafeSharePreferenceUtils.getString("longitude", "");

        //照片墙
        recyclerView_photo = (RecyclerView) findViewById(R.id.recyclerView);
        // A horizontal strip of photos. The adapter holds mPhotoList itself, which the detail
        // reply clears and refills.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView_photo.setLayoutManager(layoutManager);
        adapter = new WarningInfoPhotoAdapter(mPhotoList);
        recyclerView_photo.setAdapter(adapter);
        adapter.setOnItemClickListener(onItemClickListener);

        // The collapsed sheet shows the screen height divided by 2.8. For example, 2000 px gives a
        // 714 px peek.
        bottomSheetBehavior.setPeekHeight((int) (GlobalCache.getInstance().getScreenHeigth() / 2.8));

        // Fully expanding the sheet collapses the app bar, and fully collapsing it expands the app
        // bar again.
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    appBarLayout.setExpanded(false);
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    appBarLayout.setExpanded(true);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // The overlay appears from half-open onward. App bar alpha falls as the sheet
                // rises: at offset 0.25 the alpha is 0.75 and the overlay is hidden.
                if (slideOffset < 0.5) {
                    view_transparent.setVisibility(View.GONE);
                } else {
                    view_transparent.setVisibility(View.VISIBLE);
                }
                appBarLayout.setAlpha(1f - slideOffset);
            }
        });


    }

    private void initMap() {
        // The null guard means the map settings are applied only once, even if initMap is called
        // again.
        if (aMap == null) {
            this.aMap = mapView.getMap();
            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setScaleControlsEnabled(false);//去比例尺
            uiSettings.setMyLocationButtonEnabled(false);//去定位
            uiSettings.setRotateGesturesEnabled(false);// 设置地图是否可以旋转
            uiSettings.setLogoPosition(2);//logo位置
            uiSettings.setTiltGesturesEnabled(false);//地图倾斜功能
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.setMyLocationEnabled(false);
            // Moves the map's centre point to half the screen width and the screen height divided
            // by 2.5. On a 1080 by 2000 screen this is (540, 800), above the middle, so the
            // centred marker stays clear of the sheet's lower part.
            aMap.setPointToCenter(GlobalCache.getInstance().getScreenWidth() / 2, (int) (GlobalCache.getInstance().getScreenHeigth() / 2.5));//自定义marker中心
            MapUtils.getInstance(this).setMapCustomStyleFile(aMap);
        }

    }

    /**
     * Opens MapActivity with the warning's coordinates, address and type 5. It returns early when
     * either coordinate string is empty.
     */
    private AMap.OnMapClickListener mapClickListener = new AMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            if (TextUtils.isEmpty(lng) || TextUtils.isEmpty(lat)) {
                return;
            }
            Intent intent = new Intent(WarningInfoActivity.this, MapActivity.class);
            intent.putExtra("longitude", lng);
            intent.putExtra("latitude", lat);
            intent.putExtra("address", address);
            intent.putExtra("type", 5);
            startActivity(intent);
        }
    };


    /**
     * 照片墙跳转
     */
    private BaseQuickAdapter.OnItemClickListener onItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        // Passes the full photo list and the tapped index, so the pager opens at that photo.
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            Intent intent = new Intent(WarningInfoActivity.this, ImagePagerActivity.class);
            intent.putExtra("image_urls", (Serializable) mPhotoList);
            intent.putExtra("image_index", position);
            startActivity(intent);
        }
    };


    /**
     * Created without a Looper, so it uses the thread that builds the activity. That lets network
     * replies and MyThread's posts update views here.
     */
    Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            Map<String, Object> jsonObj;
            switch (msg.what) {
                // Parses the reply and reads its data map. When the map is empty, only the
                // progress dialog is dismissed.
                case XSTWarningNetManager.WARNING_DETAILS://获取预警详情
                    jsonObj = MyJSON.parseObject(String.valueOf(msg.obj));
                    LogUtils.d(TAG, "===WARNING_DETAILS==" + jsonObj.toString());
                    data1 = (Map<String, Object>) jsonObj.get("data");
                    if (!Utils.isNullOrEmpty(data1)) {
                        // The publisher's uid is compared with the signed-in userId. A match adds
                        // the history text on the title bar's right.
                        uid = (String) data1.get("uid");
                        if (uid.equals(userId)) {
                            setRight("历史");
                        }
                        warningResId = (String) data1.get("warningResId");
                        warningId = (String) data1.get("warningId");
                        // The loaded id is also stored in preferences under "warningId".
                        SafeSharePreferenceUtils.saveString("warningId", warningId);
                        // Counts arrive as strings and are converted with Integer.valueOf.
                        responseNum = Integer.valueOf((String) data1.get("responseNum"));
                        String tagName = (String) data1.get("tagName");
                        String userNick = (String) data1.get("userNick");
                        if (!TextUtils.isEmpty(userNick)) {
                            tv_usernick.setText(userNick);
                        } else {
                            tv_usernick.setText("神兔侠");
                        }


                        Utils.DisplayImage((String) data1.get("userIcon"), R.drawable.default_icon, img_head);
                        // The bounty amount is wrapped in a font colour tag and rendered with
                        // Html.fromHtml.
                        String bounty = "悬赏金<font color =\"#FD7C52\">" + Utils.toMoney((String) data1.get("bounty")) + "</font>元";
                        tv_bounty.setText(Html.fromHtml(bounty));
                        tv_name.setText((String) data1.get("name"));
                        tv_weight.setText((String) data1.get("weight"));
                        tv_height.setText((String) data1.get("height"));
                        tv_age.setText((String) data1.get("age"));
                        String gender = (String) data1.get("gender");
                        if (!TextUtils.isEmpty(gender)) {
                            // Gender "1" shows 男, and any other non-empty value shows 女. An empty
                            // value leaves the text unchanged.
                            if (gender.equals("1")) {
                                tv_gender.setText("男");
                            } else {
                                tv_gender.setText("女");
                            }
                        }
                        tv_shangzhuang.setText((String) data1.get("clothes") + "色");
                        tv_xiazhuang.setText((String) data1.get("trousers") + "色");
                        tv_desc.setText((String) data1.get("desc"));
                        // post runs after the new text is laid out, so getWidth in isOverFlowed
                        // returns the measured width when deciding whether to show the expand
                        // arrow.
                        tv_desc.post(new Runnable() {
                            @Override
                            public void run() {
                                iv_more.setVisibility(isOverFlowed(tv_desc) ? View.VISIBLE : View.GONE);
                            }
                        });
                        isGetRed = ((String) data1.get("isGetRed"));
                        groupId = (String) data1.get("groupId");
                        lng = (String) data1.get("lng");
                        lat = (String) data1.get("lat");
                        address = (String) data1.get("lostLocation");
                        mobile = (String) data1.get("mobile");
                        status = (String) data1.get("status");
                        lostTime = (String) data1.get("lostTime");
                        insertTime = (String) data1.get("insertTime");

                        // A marker is drawn only when both coordinate strings are present. They
                        // are parsed with Double.valueOf.
                        if (!TextUtils.isEmpty(lng) && !TextUtils.isEmpty(lat)) {
                            drawWarningMarkerOnMap(new LatLng(Double.valueOf(lat), Double.valueOf(lng)));
                        }
                        tv_location.setText(address);
                        tv_time.setText(Utils.strToDate((String) data1.get("lostTime")));
                        concernNum = Integer.valueOf((String) data1.get("concernNum"));
                        browseNum = Integer.valueOf((String) data1.get("browseNum"));
                        tv_zhiyuanzhe.setText("参与搜救" + concernNum + "人");

                        // The photo list is cleared and refilled in place from each entry's "url".
                        // Without the imgUrl key, the previous photos stay.
                        if (data1.containsKey("imgUrl")) {
                            mPhotoList.clear();
                            List<Map<String, Object>> imageList = (List<Map<String, Object>>) data1.get("imgUrl");
                            for (Map<String, Object> img : imageList) {
                                mPhotoList.add((String) img.get("url"));
                            }
                            adapter.setNewData(mPhotoList);
                        }
                        // Runs after every field above is set, because it reads uid, status,
                        // isGetRed, responseNum and warningResId.
                        updataButton();

                        // Starts a countdown only when none is flagged as running. Because onPause
                        // clears the flag and onResume refetches, each resume starts a new thread,
                        // and the old one exits on its identity check.
                        if (!isCloseTimerTask) {
                            isCloseTimerTask = true;
                            timerThread = new Thread(new MyThread());
                            timerThread.start();
                        }


                    }

                    DialogProgressHelper.getInstance(WarningInfoActivity.this).dismissProgressDialog();
                    break;

                // The share reply does nothing for the publisher or for a viewer with isGetRed
                // "N". Otherwise code "200" opens the red pack screen with SHAREWARNING.
                case XSTWarningNetManager.WARNING_SHARE://领取红包
                    DialogProgressHelper.getInstance(WarningInfoActivity.this).dismissProgressDialog();
                    jsonObj = MyJSON.parseObject(String.valueOf(msg.obj));
                    if (!Utils.isNullOrEmpty(jsonObj)) {
                        if (jsonObj.containsKey("code")) {
                            String code = (String) jsonObj.get("code");
                            if (uid.equals(userId) || isGetRed.equals("N")) {
                                return;
                            }
                            if (code.equals("200")) {
                                startActivityForResult(new Intent(WarningInfoActivity.this, WarningRedPackActivity.class).putExtra("warningId", warningId), SHAREWARNING);
                            }
                        }

                    }

                    break;

                // Four action codes share one outcome. On code "200", it posts BabyInfoEvent(100,
                // "") to EventBus, finishes, and still stores "isWarring" as "100", because finish
                // does not stop this method. Any other code shows the reply's message as a toast.
                case XSTWarningNetManager.WARNING_REVOKE:
                case XSTWarningNetManager.UPDATAWARNING:
                case XSTWarningNetManager.MISSING:
                case XSTWarningNetManager.WARNING_CANCLE: //取消、找到、结束、删除预警
                    DialogProgressHelper.getInstance(WarningInfoActivity.this).dismissProgressDialog();
                    jsonObj = MyJSON.parseObject(String.valueOf(msg.obj));
                    if (!Utils.isNullOrEmpty(jsonObj)) {
                        if (jsonObj.containsKey("code")) {
                            if (((String) jsonObj.get("code")).equals("200")) {
                                EventBus.getDefault().post(new BabyInfoEvent(100, ""));
                                WarningInfoActivity.this.finish();
                                //存入当前预警状态
                                SafeSharePreferenceUtils.saveString("isWarring", "100");
                            } else {
                                JGUtil.showToast((String) jsonObj.get("message"), WarningInfoActivity.this);
                            }
                        }

                    }
                    DialogProgressHelper.getInstance(WarningInfoActivity.this).dismissProgressDialog();
                    break;

                // On code "200", the follow button is greyed and concernNum is incremented before
                // the summary is rebuilt. For example, 5 followers and 20 views becomes 6
                // followers and 20 views.
                case 23: //关注
                    DialogProgressHelper.getInstance(WarningInfoActivity.this).dismissProgressDialog();
                    jsonObj = MyJSON.parseObject(String.valueOf(msg.obj));
                    if (!Utils.isNullOrEmpty(jsonObj)) {
                        if (jsonObj.containsKey("code")) {
                            if (((String) jsonObj.get("code")).equals("200")) {
                                btn_follow.setBackgroundResource(R.drawable.bg_cccccc_rounded_5dp);
                                concernNum++;
                                tv_info.setText("该预警已被" + concernNum + "名志愿者关注，" + browseNum + "志愿者浏览");
                            }
                        }
                    }

                    break;

                // A successful delete finishes the screen. Failure only dismisses the progress
                // dialog.
                case XSTWarningNetManager.DELETEWARNING: //成功后关闭页面
                    DialogProgressHelper.getInstance(WarningInfoActivity.this).dismissProgressDialog();
                    jsonObj = MyJSON.parseObject(String.valueOf(msg.obj));
                    if (!Utils.isNullOrEmpty(jsonObj)) {
                        if (jsonObj.containsKey("code")) {
                            if (((String) jsonObj.get("code")).equals("200")) {
                                WarningInfoActivity.this.finish();
                            }
                        }
                    }
                    break;

                case TIMERTASK: //倒计时刷新
                    updataTimeView();
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Runs only while insertTime is set and status is "10". The absolute difference to now is
     * split into hours, minutes and seconds. For example, 3,723,000 ms gives 01:02:03, and the tip
     * shows 47 (48 minus 1) before the resource text. From 48 hours on, the time row is hidden.
     */
    private void updataTimeView() {
        if (!TextUtils.isEmpty(insertTime) && status.equals("10")) {
            Date date1 = new Date(System.currentTimeMillis());
            Date date2 = new Date(Long.parseLong(insertTime));
            long diff = Math.abs(date1.getTime() - date2.getTime());
            long hour = diff / 3600000;
            long minute = diff / (60 * 1000) % 60;
            long second = diff / 1000 % 60;

            if (hour >= 0 && hour < 48) {
                ll_time.setVisibility(View.VISIBLE);
                String hours = hour < 10 ? "0" + hour : "" + hour;
                String minutes = minute < 10 ? "0" + minute : "" + minute;
                String seconds = second < 10 ? "0" + second : "" + second;
                tv_hour.setText(hours);
                tv_minutes.setText(minutes);
                tv_seconds.setText(seconds);
                tv_tips.setText((48 - hour) + getResources().getString(R.string.tip_finish_to_push));
            } else {
                ll_time.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Every menu item is hidden first, then the role and status branches show only their own
     * items. This matters because each detail reply runs this again.
     */
    private void updataButton() {
        updataMsgButton();
        ll_menu_edit.setVisibility(View.GONE);
        ll_menu_share.setVisibility(View.GONE);
        ll_menu_tousu.setVisibility(View.GONE);
        ll_menu_delete.setVisibility(View.GONE);
        ll_menu_close.setVisibility(View.GONE);
        ll_menu_savedata.setVisibility(View.GONE);
        // Publisher branch: the follow button is hidden, and the clue and phone buttons are
        // relabelled for received clues and reward management.
        if (uid.equals(userId)) {//发起人
            btn_follow.setVisibility(View.GONE);
            tv_xiansuo.setText("  收到线索");
            iv_phone.setImageResource(R.drawable.warring_dashang);
            tv_phone.setText("打赏管理");

            // The clue badge appears only when responseNum is non-zero.
            if (responseNum != 0) {
                tv_num.setText(String.valueOf(responseNum));
                tv_num.setVisibility(View.VISIBLE);
            } else {
                tv_num.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(status)) {
                switch (status) {
                    case "10"://预警中
                        ll_menu_share.setVisibility(View.VISIBLE);
                        ll_menu_edit.setVisibility(View.VISIBLE);
                        ll_menu_close.setVisibility(View.VISIBLE);
                        break;

                    // This branch runs on every detail reply with status "11". With no clues it
                    // offers the lost-database dialog, otherwise it shows the unread clues notice.
                    case "11"://预警结束
                        ll_tips.setBackgroundResource(R.color.ccccccc);
                        tv_tips.setText("很抱歉，经过48小时努力未能找到宝贝，请您尽快将宝贝信息上传“全国走失儿童数据库”，向全国范围推送");
                        if (responseNum == 0) {
                            showSaveDataWarningDialog();//保存到数据库
                        } else {
                            showUnReadWarningCluesDialog();//有未读线索
                        }

                        break;

                    case "20"://本地保存
                        tv_tips.setText("未上传走失数据库，您可以将宝贝信息上传全国走失儿童数据库，向全国范围推送");
                        ll_tips.setBackgroundResource(R.color.ccccccc);
                        ll_menu_savedata.setVisibility(View.VISIBLE);
                        ll_menu_delete.setVisibility(View.VISIBLE);
                        break;

                    case "30"://完成
                        tv_tips.setText("恭喜！已经找到了宝贝，日后一定要小心看护，千万不要再把宝贝弄丢啦~");
                        ll_time.setVisibility(View.GONE);
                        ll_tips.setBackgroundResource(R.color.ccccccc);
                        ll_menu_delete.setVisibility(View.VISIBLE);
                        // INVISIBLE, unlike GONE, keeps these items' space in the menu row while
                        // hiding them.
                        ll_menu_tousu.setVisibility(View.INVISIBLE);
                        ll_menu_close.setVisibility(View.INVISIBLE);
                        break;

                    case "40"://保存
                        tv_tips.setText("宝贝已信息上传“全国走失儿童数据库”，向全国范围推送");
                        ll_tips.setBackgroundResource(R.color.ccccccc);
                        ll_menu_delete.setVisibility(View.VISIBLE);
                        ll_menu_tousu.setVisibility(View.INVISIBLE);
                        ll_menu_close.setVisibility(View.INVISIBLE);
                        break;

                    // Any status other than the five listed gets the save-to-database and delete
                    // items.
                    default:
                        ll_tips.setBackgroundResource(R.color.ccccccc);
                        ll_menu_savedata.setVisibility(View.VISIBLE);
                        ll_menu_delete.setVisibility(View.VISIBLE);
                        break;
                }
            }

        } else {
            // Viewer branch: the history link is hidden, then icons and the follow button are
            // styled from isGetRed combined with status.
            tv_history.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(status)) {
                // isGetRed "N" with any status other than "10" shows only delete, with the
                // complaint and close slots kept invisible.
                if (!TextUtils.isEmpty(isGetRed) && isGetRed.equals("N") && !status.equals("10")) { // 过期预警
                    ll_menu_delete.setVisibility(View.VISIBLE);
                    ll_menu_tousu.setVisibility(View.INVISIBLE);
                    ll_menu_close.setVisibility(View.INVISIBLE);
                } else if (!TextUtils.isEmpty(isGetRed) && isGetRed.equals("N") && status.equals("10")) { //领过红包
                    Drawable drawable = getResources().getDrawable(R.drawable.warring_message); //消息
                    tv_xiaoxi.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    tv_xiaoxi.setCompoundDrawablePadding(20);
                    iv_phone.setImageResource(R.drawable.warring_phone);
                    btn_follow.setBackgroundResource(R.drawable.bg_cccccc_rounded_5dp);
                    btn_follow.setText(Html.fromHtml("<font color='#666666'>已关注</font>"));
                } else if (!TextUtils.isEmpty(isGetRed) && isGetRed.equals("Y") && status.equals("10")) {//未领过红包
                    btn_follow.setBackgroundResource(R.drawable.bg_orange_rounded_5dp);
                    iv_phone.setImageResource(R.drawable.warning_grayphone);
                    Drawable drawable = getResources().getDrawable(R.drawable.warning_graymsg); //消息
                    tv_xiaoxi.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    tv_xiaoxi.setCompoundDrawablePadding(20);
                    tv_phone.setText(Html.fromHtml("<font color='#666666'>电话</font>"));
                    tv_xiaoxi.setText(Html.fromHtml("<font color='#666666'>消息</font>"));
                }


                // A status outside the listed cases leaves the layout with only the menu items
                // chosen above.
                switch (status) {
                    case "10"://预警中
                        btn_follow.setVisibility(View.VISIBLE);
                        ll_menu_tousu.setVisibility(View.VISIBLE);
                        ll_menu_share.setVisibility(View.VISIBLE);
                        view_divider5_1.setVisibility(View.VISIBLE);
                        view_divider25_1.setVisibility(View.VISIBLE);
                        view_divider25_2.setVisibility(View.VISIBLE);
                        break;
                    case "11"://预警结束
                    case "20"://未上传
                        // For statuses "11" and "20", the time row is shown with a fixed 48 in the
                        // hour field and the tip.
                        ll_time.setVisibility(View.VISIBLE);
                        tv_hour.setText("48");
                        tv_tips.setText("48" + getResources().getString(R.string.tip_finish_to_push));
                        break;

                    case "30"://完成
                        ll_time.setVisibility(View.GONE);
                        tv_tips.setText("感谢您的关注，宝贝已找到");
                        ll_tips.setBackgroundResource(R.color.ccccccc);
                        break;

                    case "40"://保存
                        ll_time.setVisibility(View.GONE);
                        tv_tips.setText("宝贝还未找到，已将信息提交到全国走失儿童数据库");
                        ll_tips.setBackgroundResource(R.color.ccccccc);
                        break;
                }
            }
            LogUtils.d(TAG, "status====" + status + "===isGetRed===" + isGetRed);


            // A viewer who has already sent a clue sees the clue button relabelled.
            if (!TextUtils.isEmpty(warningResId)) {
                tv_xiansuo.setText("  您的线索");
            }

        }
    }


    /**
     * Needs isGetRed from a detail reply, so calls before the first reply return at once.
     */
    private void updataMsgButton() {
        if (TextUtils.isEmpty(isGetRed)) {
            return;
        }
        // The badge is queried only for the publisher or a viewer with isGetRed "N", and only when
        // groupId is known.
        if (isGetRed.equals("N") || uid.equals(userId)) {
            if (!TextUtils.isEmpty(groupId)) {
                RongIM.getInstance().getUnreadCount(Conversation.ConversationType.GROUP, groupId, new RongIMClient.ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        // 0 hides the badge, 1 to 99 shows the number, and 100 or more shows
                        // "99+". For example, 150 shows "99+". Errors leave the badge as it is.
                        if (integer == 0) {
                            tv_msgnum.setVisibility(View.GONE);
                        } else if (integer > 0 && integer < 100) {
                            tv_msgnum.setVisibility(View.VISIBLE);
                            tv_msgnum.setText("" + integer);
                        } else if (integer >= 100) {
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

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // For isGetRed "Y" with at least one photo, this opens the share popup with its flag
            // true, using the first photo. Tapping a target sets isShare, so the following
            // onResume sends shareWarning.
            case R.id.button_follow: //关注
                if (TextUtils.isEmpty(isGetRed)) {
                    return;
                }
                if (isGetRed.equals("Y")) {
                    if (!Utils.isNullOrEmpty(mPhotoList)) {
                        sharePopupWindow = new SharePopupWindow(WarningInfoActivity.this, "warning", warningId, mPhotoList.get(0), true, shareListener);
                        sharePopupWindow.showAtLocation((View) findViewById(R.id.textView_base_right), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }

                }
                break;
            // Opens the group chat titled with the child's name plus "宝贝回家", allowed for the
            // publisher or a viewer with isGetRed "N".
            case R.id.button_msg: //消息
                if (TextUtils.isEmpty(isGetRed)) {
                    return;
                }
                if (isGetRed.equals("N") || uid.equals(userId)) {
                    if (!TextUtils.isEmpty(groupId)) {
                        RongIM.getInstance().startGroupChat(this, groupId, tv_name.getText().toString() + "宝贝回家");
                    }
                }
                break;
            // The publisher goes to the reward list. A viewer with isGetRed "N" gets the dialer
            // prefilled with the warning's mobile number.
            case R.id.button_phone: //电话
                if (Utils.isNullOrEmpty(uid)) {
                    return;
                }
                if (uid.equals(userId)) { //打赏
                    Intent intent = new Intent(WarningInfoActivity.this, WarningRedPacketListActivity.class);
                    intent.putExtra("warningId", warningId);
                    startActivity(intent);
                } else {
                    if (isGetRed.equals("N")) { //打电话
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                }

                break;
            // Publisher: clue list. Viewer who already sent a clue: that clue. Viewer with
            // isGetRed "N": clue post screen. Anyone else: a dialog saying they must follow first.
            // The clue screens use REQUEST_BACK, which onActivityResult handles.
            case R.id.button_xiansuo: //线索
                if (Utils.isNullOrEmpty(uid)) {
                    return;
                }
                if (uid.equals(userId)) {
                    Intent intent = new Intent(WarningInfoActivity.this, WarningCluesListActivity.class);
                    intent.putExtra("warningId", warningId);
                    startActivityForResult(intent, REQUEST_BACK);//线索列表
                } else {
                    if (!TextUtils.isEmpty(warningResId)) { //发过线索
                        Intent intent = new Intent(this, WarningCluesInfoActivity.class);
                        intent.putExtra("warningId", warningId);
                        intent.putExtra("warningResId", warningResId);
                        startActivityForResult(intent, REQUEST_BACK);
                    } else {
                        if (!TextUtils.isEmpty(isGetRed) && isGetRed.equals("N")) {//关注后
                            Intent intent = new Intent(this, WarningCluesPostActivity.class);
                            intent.putExtra("warningId", warningId);
                            startActivity(intent);
                        } else {
                            dialog = new XSTDialog(WarningInfoActivity.this, dialogListener);
                            dialog.setMessage("关注后才能反馈线索");
                        }
                    }

                }
                break;

            // When opened through a link, going back also starts MainActivity so the user lands in
            // the app.
            case R.id.img_back:
                if (uriWeb != null) {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                }
                finish();
                break;

            // Toggles between a single ellipsized line and full multi-line text.
            case R.id.iv_more:
                if (flag) {
                    flag = false;
                    tv_desc.setEllipsize(null);
                    tv_desc.setSingleLine(flag);
                    iv_more.setImageResource(R.drawable.warning_less);
                } else {
                    flag = true;
                    tv_desc.setEllipsize(TextUtils.TruncateAt.END);
                    tv_desc.setSingleLine(flag);
                    iv_more.setImageResource(R.drawable.warning_more);

                }

                break;
            // Both the history text and the title bar's right text open the user's warning
            // history.
            case R.id.tv_history:
            case R.id.textView_base_right:
                startActivity(new Intent(WarningInfoActivity.this, WarningHistoryMyActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 判断TextView中的文字是否显示不全
     */
    public static boolean isOverFlowed(TextView str) {
        // Compares the single-line width of the whole text with the view's inner width. For
        // example, a 600 px width with 20 px padding on each side leaves 560; text measuring 700
        // returns true. An unmeasured view has width 0, so any non-empty text counts as
        // overflowing.
        int width = str.getWidth() - str.getPaddingLeft() - str.getPaddingRight();
        TextPaint textPaint = str.getPaint();
        float textSize = textPaint.measureText(str.getText().toString());
        if (textSize > width) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Does nothing until the map exists and a position is given.
     */
    private void drawWarningMarkerOnMap(LatLng latLng) {

        if (aMap == null || latLng == null) {
            return;
        }

        // Three inflated copies of the marker layout, each with a different background, become the
        // marker's icon frames.
        ArrayList<BitmapDescriptor> descriptors = new ArrayList<>();
        View mImageBg1 = View.inflate(WarningInfoActivity.this, R.layout.item_warning_marker, null);
        View mImageBg2 = View.inflate(WarningInfoActivity.this, R.layout.item_warning_marker, null);
        View mImageBg3 = View.inflate(WarningInfoActivity.this, R.layout.item_warning_marker, null);

        ImageView mIvMarker1 = (ImageView) mImageBg1.findViewById(R.id.img_icon);
        ImageView mIvMarker2 = (ImageView) mImageBg2.findViewById(R.id.img_icon);
        ImageView mIvMarker3 = (ImageView) mImageBg3.findViewById(R.id.img_icon);

        mIvMarker1.setImageResource(R.drawable.marker_warning_bg_1);
        mIvMarker2.setImageResource(R.drawable.marker_warning_bg_2);
        mIvMarker3.setImageResource(R.drawable.marker_warning_bg_3);

        descriptors.add(BitmapDescriptorFactory.fromView(mImageBg1));
        descriptors.add(BitmapDescriptorFactory.fromView(mImageBg2));
        descriptors.add(BitmapDescriptorFactory.fromView(mImageBg3));

        // The icons list makes an animated marker, and period(20) sets how often it cycles through
        // the frames. setToTop draws it above other markers. Each detail reply adds another marker
        // at the position.
        MarkerOptions options = new MarkerOptions().position(latLng).period(20).icons(descriptors);
        Marker marker = aMap.addMarker(options);
        marker.setToTop();

        // 定位当前位置
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng), new AMap.CancelableCallback() {
            @Override
            public void onFinish() {
                aMap.animateCamera(CameraUpdateFactory.zoomTo(15), new AMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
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


    /**
     * 底部弹出菜单监听
     */
    private View.OnClickListener bottomMenuListener = new View.OnClickListener() {
        // Each bottom menu item is handled here once initView has assigned this listener.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_menu_share: //分享信息
                    // The first photo is used as the share image, so the popup opens only when the
                    // photo list is filled.
                    if (!Utils.isNullOrEmpty(mPhotoList)) {
                        sharePopupWindow = new SharePopupWindow(WarningInfoActivity.this, "warning", warningId, mPhotoList.get(0), false, shareListener);
                        sharePopupWindow.showAtLocation((View) findViewById(R.id.textView_base_right), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                    break;

                case R.id.ll_menu_edit: //编辑信息
                    // The edit screen receives the raw detail map of the last reply.
                    Intent intent = new Intent(WarningInfoActivity.this, WarningBabyPostActivity.class);
                    intent.putExtra("data", (Serializable) data1);
                    startActivity(intent);
                    break;

                case R.id.ll_menu_savedata: //上传至数据库
                    // Opens the lost-database screen with WARNING_TO_LOST. The follow-up request
                    // is sent from onActivityResult only on an OK result.
                    startActivityForResult(new Intent(WarningInfoActivity.this, FollowPostMyLostActivity.class).putExtra("WARNING_TO_LOST_TRANSFER", (Serializable) data1), WARNING_TO_LOST);
                    break;

                case R.id.ll_menu_tousu: //投诉
                    startActivity(new Intent(WarningInfoActivity.this, PcomlaintActivity.class).putExtra("warningId", warningId));
                    break;

                // Sends "W" when the viewer is the publisher and "F" otherwise. The reply is
                // handled by the DELETEWARNING case.
                case R.id.ll_menu_delete: //删除
                    if (uid.equals(userId)) {
                        XSTWarningNetManager.getInstance().deleteWarning(warningId, "W", handler);
                    } else {
                        XSTWarningNetManager.getInstance().deleteWarning(warningId, "F", handler);
                    }
                    break;

                case R.id.ll_menu_close://关闭预警
                    showCancleWarningDialog();//找到了么?
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * 找到宝贝确认框
     */
    private void showCancleWarningDialog() {
        // The dialog is built once. Its confirm answer shows progress and revokes the warning. Its
        // cancel answer ("没有") moves on to the lost-database question.
        if ((findBabyCommonDialog != null && findBabyCommonDialog.isShowing())) {
            return;
        }
        if (findBabyCommonDialog == null) {
            findBabyCommonDialog = CommonDialogFactory.createDefaultDialog(this, "已经找到宝贝了吗？", "", "没有", "是的", new CommonDialogFactory.IOnClickListener() {

                @Override
                public void onConfirm() {
                    DialogProgressHelper.getInstance(WarningInfoActivity.this).showProgressDialog(WarningInfoActivity.this);
                    XSTWarningNetManager.getInstance().revokeWarning(warningId, handler);
                }

                @Override
                public void onCancel() {
                    showSaveDataWarningDialog();

                }
            });
        }
        findBabyCommonDialog.show();
    }

    /**
     * 有未读线索
     */
    private void showUnReadWarningCluesDialog() {
        // A new dialog is built on each call with no listener. It just informs the user.
        new XSTDialog(WarningInfoActivity.this, null).setMessage("预警已暂停推送，您还有未读线索反馈");
    }

    /**
     * 询问是否将信息同步至全国走失儿童数据库
     */
    private void showSaveDataWarningDialog() {
        // Skipped when status is empty or "40", or when the dialog is already showing. This keeps
        // repeated detail replies with status "11" from stacking copies.
        if (TextUtils.isEmpty(status)) return;
        if (status.equals("40")) return;
        if ((lostDataCommonDialog != null && lostDataCommonDialog.isShowing())) {
            return;
        }
        if (lostDataCommonDialog == null) {
            lostDataCommonDialog = CommonDialogFactory.createDefaultDialog(this, "很抱歉，未能在48小时内找到宝贝。您可将信息同步至“全国走失儿童数据库”，向全国范围推送？", "", "结束预警", "向全国推送", new CommonDialogFactory.IOnClickListener() {
                @Override
                public void onConfirm() {
                    // Confirm opens the lost-database screen and stores "isWarring" as "100".
                    // Cancel sends cancleWarning, whose reply finishes the screen on success.
                    startActivityForResult(new Intent(WarningInfoActivity.this, FollowPostMyLostActivity.class).putExtra("WARNING_TO_LOST_TRANSFER", (Serializable) data1), WARNING_TO_LOST);
                    SafeSharePreferenceUtils.saveString("isWarring", "100");
                }

                @Override
                public void onCancel() {
                    DialogProgressHelper.getInstance(WarningInfoActivity.this).showProgressDialog(WarningInfoActivity.this);
                    XSTWarningNetManager.getInstance().cancleWarning(warningId, handler);//取消预警
                }
            });
        }
        lostDataCommonDialog.show();
    }


    @Override
    protected void onResume() {
        // The detail is fetched again on every resume, so data changed by the edit or clue screens
        // shows up. Each reply also restarts the countdown that onPause stopped.
        super.onResume();
        MobclickAgent.onResume(this);
        mapView.onResume();
        if (!TextUtils.isEmpty(warningId)) {
            XSTWarningNetManager.getInstance().getWarningInfo(warningId, handler);
        } else if (!TextUtils.isEmpty(groupId)) {
            XSTWarningNetManager.getInstance().getWarningInfoByGroupId(groupId, handler);
        }
        // Reports a share once, after returning from the share target.
        if (isShare) {
            isShare = false;
            XSTWarningNetManager.getInstance().shareWarning(warningId, handler);
        }

    }


    @Override
    protected void onDestroy() {
        // Clearing the flag ends MyThread within about a second. Removing the broadcast action
        // stops badge refreshes after this screen is gone.
        mapView.onDestroy();
        super.onDestroy();
        isCloseTimerTask = false;
        BroadcastManager.getInstance().destroy("com.branenia.GROUPUNREADCOUNT_RECEIVED_ACTION");
    }

    public class MyThread implements Runnable {
        @Override
        public void run() {
            // The loop runs while isCloseTimerTask is true and this is the latest countdown thread,
            // and posts TIMERTASK about once a second. onPause and onDestroy clear the flag, which
            // ends the loop. The next detail
            // response starts a fresh thread, because the guard in case WARNING_DETAILS sees the flag as false
            // again.
            while (isCloseTimerTask && timerThread == Thread.currentThread()) {
                try {
                    // An interrupted sleep is only logged, and the loop checks its conditions
                    // again.
                    Thread.sleep(1000); // sleep 1000ms
                    // A new Message is built on every pass, because a message must not be sent
                    // again while it is still queued.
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
     * 分享
     */
    private View.OnClickListener shareListener = new View.OnClickListener() {
        // Cancel clears isShare. Each share target sets it before sharing, so the following
        // onResume sends shareWarning.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_cancle:
                    isShare = false;
                    sharePopupWindow.dismiss();
                    break;
                case R.id.ll_share_wechat://微信
                    isShare = true;
                    sharePopupWindow.share(SHARE_MEDIA.WEIXIN);
                    break;
                case R.id.ll_share_wechat_circle://朋友圈
                    isShare = true;
                    sharePopupWindow.share(SHARE_MEDIA.WEIXIN_CIRCLE);
                    break;
                case R.id.ll_share_sina: //sina
                    isShare = true;
                    sharePopupWindow.share(SHARE_MEDIA.SINA);
                    break;

                case R.id.ll_share_qq: //qq
                    isShare = true;
                    sharePopupWindow.share(SHARE_MEDIA.QQ);
                    break;

                case R.id.ll_share_qzone://qq空间
                    isShare = true;
                    sharePopupWindow.share(SHARE_MEDIA.QZONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 对话框监听
     */
    private View.OnClickListener dialogListener = new View.OnClickListener() {
        // Dismisses the "follow first" dialog that the clue button created.
        public void onClick(View v) {
            if (dialog != null) {
                dialog.dismiss();
            }

        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back collapses an expanded sheet and scrolls it to the top instead of leaving. Otherwise
        // it behaves like the back arrow, and the key is consumed in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {//按下返回键
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                nestedScrollView.scrollTo(0, 0);

            } else {
                if (uriWeb != null) {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                }
                finish();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK receives every result first, before the OK check, so it also sees
        // cancelled share results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {

            // REQUEST_BACK is the request code used for both clue screens opened from the clue button. An
            // OK result closes this screen too and passes OK back to whoever opened it.
            case REQUEST_BACK://线索
                setResult(RESULT_OK);
                finish();
                break;
            // Statuses "10" and "11" send missingWarning. Any other status sends updataWarning
            // with status "40" and the stored userId. Both replies reach the grouped handler case,
            // which finishes on success.
            case WARNING_TO_LOST: //转入走失数据库
                if (status.equals("10") || status.equals("11")) {
                    XSTWarningNetManager.getInstance().missingWarning(warningId, handler);
                } else {
                    Map<String, Object> params = new HashMap<>();
                    params.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
                    params.put("warningId", warningId);
                    params.put("status", "40");
                    XSTWarningNetManager.getInstance().updataWarning(params, handler);
                }

                break;
            default:
                break;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        mapView.onPause();
        // Stops the countdown while the screen is not visible. The detail reply after the next
        // resume starts a fresh thread.
        isCloseTimerTask = false;

    }


}
