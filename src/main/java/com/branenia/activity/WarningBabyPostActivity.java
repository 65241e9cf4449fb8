/*
 * Collects the details of a lost child on top of a map and posts them either as a new warning or
 * as an update to an existing one. The details are name, gender, age, time, description, photos,
 * location and, for a new post, bounty and red packet amounts. The map centre serves as the loss
 * location: each finished camera move stores its coordinates, looks up an address and fetches
 * nearby users, whose markers addPeopleMarker keeps in step with each reply. Submitting runs as a
 * chain of network replies handled by the single handler, which checks the text, deletes and
 * uploads photos and sends the warning. For a new warning it then creates an order and opens
 * payment. A non-empty warningData chooses edit over create at each branch of that chain.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fastjson.MyJSON;
import com.imageselector.ImagesSelectorActivity;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.adapter.WarningPostPhotoAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.bean.PeopleBean;
import com.branenia.net.XSTMapNetManager;
import com.branenia.net.XSTSensitiveNetManager;
import com.branenia.net.XSTUpFileNetManager;
import com.branenia.net.XSTWarningNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.CashierInputFilter;
import com.branenia.utils.GlobalCache;
import com.branenia.utils.LogUtils;
import com.branenia.utils.MapUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.SelectGenderDialog;
import com.branenia.view.TimeYMDHMMenuView;
import com.branenia.xstInterface.XSTImageLoadingCallBack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WarningBabyPostActivity extends BaseActivity implements View.OnClickListener, View.OnLayoutChangeListener,
        AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener {

    private MapView mapView;
    private AMap aMap;
    private CoordinatorLayout coordinatorLayout;
    private AppBarLayout appBarLayout;
    private NestedScrollView nestedScrollView;
    private BottomSheetBehavior bottomSheetBehavior;
    private RecyclerView recyclerView_photo;
    private View view_transparent;
    /**
     * Rows for the bounty and red packet inputs; both are hidden when an existing warning is
     * opened for editing.
     */
    private LinearLayout ll_xuanshang;
    private LinearLayout ll_dashang;
    private TextView tv_location;
    private TextView tv_nearpeople;
    private TextView tv_gender;//性别
    private TextView tv_time;//时间
    private TextView tv_count;
    private ImageView img_add;
    private ImageView img_center;
    private EditText et_name;
    private EditText et_miaoshu;
    private EditText et_age;
    private EditText et_xuanshang;
    private EditText et_money;
    private EditText et_num;
    private WarningPostPhotoAdapter warningPostPhotoAdapter;
    private SelectGenderDialog selectGenderDialog;
    private TimeYMDHMMenuView timeYMDHMMenuView;
    /**
     * Entries are either paths picked by the image selector or server URLs copied from an edited
     * warning's imgUrl. The selector result replaces this list instead of being appended to it,
     * and the whole list is handed to the upload call.
     */
    private ArrayList<String> mPhotoList = new ArrayList<String>();//临时更改的数据,新增的数据
    /**
     * Server ids (the "id" field of imgUrl entries) of photos the user removed; when editing,
     * submit sends them to deletePhoto before the upload.
     */
    private List<String> delPhotoList = new ArrayList<String>();
    /**
     * Suggested red packet count, derived from the total in the et_money watcher and raised to at
     * least 1.
     */
    private int idealCount = 1;//应发红包
    private int presentCount = 1;//实发红包个数
    /**
     * Upper bound the et_num watcher clamps the count to; it keeps the raw truncated value from
     * the et_money watcher, without the raise to 1.
     */
    private int maxCount = 0;//最大红包数目
    /**
     * Markers for nearby users. Each marker's title is the user's id, which is how hasPeopleMarker
     * and the diff in addPeopleMarker match them.
     */
    private List<Marker> peopleMarkers = new ArrayList<>();
    /**
     * Request code for the image selector; onActivityResult also handles 3 for the map picker and
     * 999 for payment.
     */
    private static final int REQUEST_CODE = 123;
    private GeocodeSearch geocoderSearch;
    private LatLng latLng_Locaton;
    /**
     * Loss location kept as strings because they go straight into request maps and intents. They
     * start from saved preferences, then follow the map centre, the map picker result or an edited
     * warning.
     */
    private String lat = "";
    private String lon = "";
    private String address = "";

    /**
     * Set in onCreate from the "value" extra, then overwritten by the "id" of the "data" extra in
     * edit mode.
     */
    private String babyId;//宝贝id
    private String warningId;//修改单时warningId

    private String dashang;
    private String dashanggeshu;
    private String xuanshang;
    private String tag;
    private String name;
    private String gender;
    private String age;
    private String time;
    /**
     * Photo list in the server's form: maps read for "url" and "id". It serves both to match
     * removed photos to their ids and as the imgUrl payload of addWarning.
     */
    private List<Map<String, Object>> imgUrl;
    private List<Map<String, Object>> peopleDatas;

    /**
     * Non-empty only when editing. It chooses update over create in submit and addWarning, and
     * onCreate hides the amount rows when it is present.
     */
    private Map<String, Object> warningData;
    /**
     * Bounty and red packet total in cents from the last addWarning, kept so the order reply can
     * hand them to PayActivity.
     */
    private double toBounty;
    private double toRedAmount;

    /**
     * Chooses which key of the "value" extra holds the child id: "cid" with "babyId" as fallback
     * when true, otherwise "id".
     */
    private boolean isNewFragmentFrom = false;

    /**
     * Builds the views before the map because initMap reads the lat and lon that initView loads
     * from preferences. The "value" extra prefills a child's profile, and a non-empty "data" extra
     * then overwrites those fields with a saved warning for editing. When both are present, "data"
     * wins for every field it sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        initView(savedInstanceState);
        initMap();
        setListener();
        if (getIntent().getExtras() != null) {
            isNewFragmentFrom = getIntent().getBooleanExtra("isNewFragmentFrom", false);

            warningData = (Map<String, Object>) getIntent().getExtras().get("data");
            Map<String, Object> map = (Map<String, Object>) getIntent().getExtras().get("value");
            if (!Utils.isNullOrEmpty(map)) {
                if (isNewFragmentFrom) {
                    babyId = (String) map.get("cid");
                    if (TextUtils.isEmpty(babyId)) {
                        babyId = (String) map.get("babyId");
                    }
                } else {
                    babyId = (String) map.get("id");
                }
                gender = (String) map.get("gender");
                et_name.setText((String) map.get("nickName"));
                if (!TextUtils.isEmpty(gender)) {
                    // Gender "1" selects one label and any other non-empty value selects the
                    // other; onClick stores "1" and "0" in the same way.
                    if (gender.equals("1")) {
                        tv_gender.setText("男");
                    } else {
                        tv_gender.setText("女");
                    }
                }
                String birthday = (String) map.get("birthday");
                if (!TextUtils.isEmpty(birthday)) {
                    // The birthday is a millisecond timestamp held in a string;
                    // Utils.differentYears turns it into whole years for the age field.
                    Long dateLong = Long.valueOf(birthday);
                    et_age.setText(String.valueOf(Utils.differentYears(new Date(dateLong))));
                }
            }

            if (!Utils.isNullOrEmpty(warningData)) {
                // Edit mode: the amount rows are hidden but their inputs are still filled from the
                // warning, so addWarning sends those values back unchanged.
                ll_dashang.setVisibility(View.GONE);
                ll_xuanshang.setVisibility(View.GONE);
                babyId = (String) warningData.get("id");
                warningId = (String) warningData.get("warningId");
                gender = (String) warningData.get("gender");
                et_name.setText((String) warningData.get("nickName"));
                et_age.setText((String) warningData.get("age"));
                et_miaoshu.setText((String) warningData.get("desc"));
                tv_time.setText(Utils.strToDate((String) warningData.get("lostTime")));
                et_money.setText((String) warningData.get("redAmount"));
                et_num.setText((String) warningData.get("redNum"));
                et_xuanshang.setText((String) warningData.get("bounty"));
                lon = (String) warningData.get("lng");
                lat = (String) warningData.get("lat");
                address = (String) warningData.get("lostLocation");
                tv_location.setText("走失位置：" + address);
                latLng_Locaton = new LatLng(Double.valueOf(lat), Double.valueOf(lon));
                // Pans to the saved location first and zooms to level 15 only from the pan's
                // onFinish, so the zoom starts after the pan has completed.
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng_Locaton), new AMap.CancelableCallback() {

                    @Override
                    public void onFinish() {
                        aMap.animateCamera(CameraUpdateFactory.zoomTo(15), new AMap.CancelableCallback() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onFinish() {

                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                });

                // Server photo URLs seed mPhotoList so they appear in the strip, while imgUrl
                // keeps the full maps so removed photos can be matched to their ids.
                imgUrl = (List<Map<String, Object>>) warningData.get("imgUrl");
                if (!Utils.isNullOrEmpty(imgUrl)) {
                    for (Map<String, Object> data : imgUrl) {
                        mPhotoList.add((String) data.get("url"));
                    }
                    warningPostPhotoAdapter.setNewData(mPhotoList);
                }
                if (!TextUtils.isEmpty(gender)) {
                    if (gender.equals("1")) {
                        tv_gender.setText("男");
                    } else {
                        tv_gender.setText("女");
                    }
                }
            }
        }

    }

    public void initView(Bundle savedInstanceState) {
        // Inflates the layout into the base activity's container and binds every view.
        // mapView.onCreate must receive the saved state before initMap calls getMap.
        View rootView = View.inflate(this, R.layout.activity_warning_post, null);
        addView(rootView);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        mapView = (MapView) rootView.findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        nestedScrollView = (NestedScrollView) findViewById(R.id.scrollView_bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.scrollView_bottom_sheet));
        recyclerView_photo = (RecyclerView) findViewById(R.id.recyclerView);
        view_transparent = findViewById(R.id.view_transparent);

        ll_xuanshang = (LinearLayout) findViewById(R.id.ll_xuanshang);
        ll_dashang = (LinearLayout) findViewById(R.id.ll_dashang);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_nearpeople = (TextView) findViewById(R.id.textView_nearpeople);
        tv_gender = (TextView) findViewById(R.id.textView_xingbie);
        tv_time = (TextView) findViewById(R.id.textView_zoushishijian);
        tv_count = (TextView) findViewById(R.id.tv_count);
        img_add = (ImageView) findViewById(R.id.img_add);
        img_center = (ImageView) findViewById(R.id.img_center);
        et_name = (EditText) findViewById(R.id.editText_name);
        et_miaoshu = (EditText) findViewById(R.id.editText_qitamiaoshu);
        et_age = (EditText) findViewById(R.id.editText_nianling);
        et_xuanshang = (EditText) findViewById(R.id.editText_xuanshang);
        et_money = (EditText) findViewById(R.id.editText_hongbaozonge);
        et_num = (EditText) findViewById(R.id.editText_hongbaogeshu);
        // The red packet total passes through CashierInputFilter, so the et_money watcher only
        // sees text that filter lets in.
        et_money.setFilters(new CashierInputFilter[]{new CashierInputFilter()});
        recyclerView_photo = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView_photo.setLayoutManager(mLayoutManager);
        warningPostPhotoAdapter = new WarningPostPhotoAdapter(mPhotoList);
        recyclerView_photo.setAdapter(warningPostPhotoAdapter);

        // Defaults the loss time to now, formatted by Utils.strToDate from a millisecond string,
        // which is the same form the edit path passes for lostTime.
        tv_time.setText(Utils.strToDate(String.valueOf(System.currentTimeMillis())));
        // The last saved address and coordinates are the default location; if they are empty
        // strings, initMap does not move the camera.
        address = SafeSharePreferenceUtils.getString("address", "");
        tv_location.setText("走失位置：" + address);
        lat = SafeSharePreferenceUtils.getString("latitude", "");
        lon = SafeSharePreferenceUtils.getString("longitude", "");
        // The sheet peeks at half the screen height, e.g. 960 px on a 1920 px screen, which leaves
        // the upper half for the map.
        bottomSheetBehavior.setPeekHeight(GlobalCache.getInstance().getScreenHeigth() / 2);
    }

    /**
     * Wires clicks, text watchers and the sheet callback. The two amount watchers feed each other:
     * editing et_money rewrites et_num, and et_num clamps itself to the maxCount that et_money
     * set.
     */
    private void setListener() {
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.tv_history).setOnClickListener(this);
        coordinatorLayout.addOnLayoutChangeListener(this);
        tv_location.setOnClickListener(this);
        tv_gender.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        img_add.setOnClickListener(this);
        img_center.setOnClickListener(this);
        findViewById(R.id.img_nearpeople).setOnClickListener(this);
        findViewById(R.id.button_finish).setOnClickListener(this);
        warningPostPhotoAdapter.setOnItemChildClickListener(onItemChildClickListener);
        warningPostPhotoAdapter.setOnItemClickListener(onItemClickListener);
        et_miaoshu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int count = editable.toString().length();
                // Updates the counter with the current length, e.g. 57 characters show as
                // "57/400".
                tv_count.setText(count + "/" + 400);
            }
        });
        //红包总额
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    // Suggested count is total × 0.9 / 0.8, truncated and at least 1. A total of 8
                    // gives 7.2 / 0.8 = 9 packets; a total of 1 gives 1.125, so 1. The suggestion
                    // overwrites any count the user typed.
                    double money = Double.valueOf(s.toString());
                    double dIdealCount = ((money * 0.9) / 0.8);
                    int count = (int) dIdealCount;
                    idealCount = count > 1 ? count : 1;
                    maxCount = count;
                    et_num.setText("" + idealCount);
                }
            }
        });
        //红包个数
        et_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text that fails to parse counts as 0 and is left alone. A count above maxCount
                // is replaced by maxCount; that setText fires this watcher again, and the second
                // pass stops because the value now equals maxCount.
                if (!TextUtils.isEmpty(s.toString())) {
                    int num = 0;
                    try {
                        num = Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                    }
                    if (num > maxCount) {
                        et_num.setText("" + maxCount);
                    }
                }
            }
        });
        // Fully expanding the sheet collapses the app bar and collapsing the sheet expands it
        // again, so only one of them takes the top of the screen.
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
                // slideOffset runs from 0 at the peek height to 1 when expanded. Past halfway the
                // transparent overlay is shown, and the app bar fades linearly, e.g. an offset of
                // 0.25 gives alpha 0.75.
                if (slideOffset <= 0.5) {
                    view_transparent.setVisibility(View.GONE);
                } else {
                    view_transparent.setVisibility(View.VISIBLE);
                }
                appBarLayout.setAlpha(1 - slideOffset);
            }
        });
    }

    private void initMap() {
        // Runs once, guarded by aMap being null. Scale, location-button and zoom controls are
        // hidden and rotate and tilt gestures are switched off, while the other gestures keep
        // their defaults.
        if (aMap == null) {
            aMap = mapView.getMap();
            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setScaleControlsEnabled(false);
            uiSettings.setMyLocationButtonEnabled(false);//地图定位按钮
            uiSettings.setRotateGesturesEnabled(false); //旋转手势
            uiSettings.setLogoPosition(2);
            uiSettings.setTiltGesturesEnabled(false);//倾斜手势
            aMap.getUiSettings().setZoomControlsEnabled(false);//地图放大缩小按钮
            aMap.setMyLocationEnabled(false);//地图定位手势
            // Places the map's centre point at half the width and a quarter of the height plus 45
            // px, e.g. (540, 525) on a 1080 × 1920 screen, which lies inside the map area above
            // the half-height sheet.
            aMap.setPointToCenter(GlobalCache.getInstance().getScreenWidth() / 2,
                    GlobalCache.getInstance().getScreenHeigth() / 4 + 45);
            MapUtils.getInstance(this).setMapCustomStyleFile(aMap);
            // The listener and the geocoder are set up before the first camera move, because that
            // move's onCameraChangeFinish calls getAddress, which needs geocoderSearch.
            aMap.setOnCameraChangeListener(this);
            //初始化地理位置搜索对象
            geocoderSearch = new GeocodeSearch(this);
            //设置监听对象
            geocoderSearch.setOnGeocodeSearchListener(this);
            if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
                latLng_Locaton = new LatLng(Double.valueOf(lat), Double.valueOf(lon));
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng_Locaton), new AMap.CancelableCallback() {

                    @Override
                    public void onFinish() {
                        aMap.animateCamera(CameraUpdateFactory.zoomTo(15), new AMap.CancelableCallback() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onFinish() {

                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        }
    }

    /**
     * Handles clicks from this layout and from dialogs built with this activity as their listener;
     * SelectGenderDialog reports its two options here as layout_nan and layout_nv. super.onClick
     * runs first so the base activity also sees every click.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.img_back:
                // Back collapses an expanded sheet and scrolls its content to the top; only a
                // sheet that is not expanded lets the activity finish. onKeyDown repeats this for
                // the hardware key.
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    nestedScrollView.scrollTo(0, 0);
                } else {
                    finish();
                }
                break;
            case R.id.textView_base_right:
                //历史发单,跳到历史失踪我的MyWarning
                Intent intentHistory = new Intent(this, WarningHistoryMyActivity.class);
                startActivity(intentHistory);
                break;
            case R.id.tv_history:
                startActivity(new Intent(this, WarningHistoryMyActivity.class));
                break;
            case R.id.tv_location:
            // Both the location text and the nearby-people icon open the map picker with the
            // current coordinates; its reply comes back under request code 3.
            case R.id.img_nearpeople:
                //选择走失位置
                Intent intentMap = new Intent(this, MapActivity.class);
                intentMap.putExtra("longitude", lon);
                intentMap.putExtra("latitude", lat);
                intentMap.putExtra("type", 17);
                startActivityForResult(intentMap, 3);
                break;
            case R.id.img_center:
                //地图缩放到默认级别
                aMap.animateCamera(CameraUpdateFactory.zoomTo(15), new AMap.CancelableCallback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
                break;
            case R.id.textView_xingbie:
                //选择性别
                selectGenderDialog = new SelectGenderDialog(this, this);
                break;
            case R.id.layout_nan:
                gender = "1";
                tv_gender.setText("男");
                // dismiss relies on selectGenderDialog having been built in the textView_xingbie
                // case, since these ids come from that dialog.
                selectGenderDialog.dismiss();
                break;
            case R.id.layout_nv:
                gender = "0";
                tv_gender.setText("女");
                selectGenderDialog.dismiss();
                break;
            case R.id.textView_zoushishijian:
                // Expands the sheet first, then shows the picker, which writes the chosen time
                // into tv_time.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                timeYMDHMMenuView = new TimeYMDHMMenuView(this, tv_time);
                timeYMDHMMenuView.showAtLocation((View) findViewById(R.id.textView_zoushishijian),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.img_add:
                Intent intent = new Intent(this, ImagesSelectorActivity.class);
                // 最大图片选择数量
                int maxNum = 8;
                intent.putExtra("selector_max_image_number", maxNum);
                // 是否显示相机
                intent.putExtra("selector_show_camera", true);
                // 默认选择
                intent.putStringArrayListExtra("selector_initial_selected_list", mPhotoList);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.button_finish:
                //发单
                if (Utils.isFastDoubleClick())
                    return;
                // The fields are stored in members because the handler chain sends name and tag to
                // the sensitive-word checks and addWarning sends them later. The checks run in
                // order, and only the first one that fails shows a toast.
                name = et_name.getText().toString();
                tag = et_miaoshu.getText().toString();
                age = et_age.getText().toString();
                if (TextUtils.isEmpty(et_name.getText().toString())) {
                    ToastUtil.shortToast(this, "宝贝姓名不能为空");
                } else if (tv_gender.getText().toString().equals("")) {
                    ToastUtil.shortToast(this, "宝贝性别不能为空");
                } else if (TextUtils.isEmpty(age)) {
                    ToastUtil.shortToast(this, "宝贝年龄不能为空");
                } else if (tv_time.getText().toString().equals("")) {
                    ToastUtil.shortToast(this, "走失时间不能为空");
                } else if (TextUtils.isEmpty(tag)) {
                    ToastUtil.shortToast(this, "特征描述不能为空");
                } else if (Utils.isNullOrEmpty(mPhotoList)) {
                    ToastUtil.shortToast(this, "宝贝近照不能为空");
                } else if (TextUtils.isEmpty(address)) {
                    ToastUtil.shortToast(this, "走失位置不能为空");
                } else {
                    DialogProgressHelper.getInstance(WarningBabyPostActivity.this).showProgressDialog(this);
                    // Submitting is a chain of handler messages. The name check (LEADER) leads to
                    // the description check (OVERALL), then to submit(), then to the optional photo
                    // delete (PHOTO_DEL), the upload (PHOTO_MORE) and addWarning(). From there, a new warning goes
                    // to order creation (WARNING_ADD, then WARNING_ORDER) and to PayActivity; an edit ends at UPDATAWARNING. The
                    // progress dialog shown above is dismissed only on the branches that call
                    // dismissProgressDialog.
                    XSTSensitiveNetManager.getInstance().leader(name, handler);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reached from the OVERALL reply once both text checks pass. For a new warning, a blank bounty
     * becomes "0", and an empty or "0" total or a count that is empty or not above 0 is rejected.
     * Each rejection dismisses the progress dialog before returning, so the user can correct the
     * input and retry.
     */
    private void submit() {
        // Edit mode is marked by a non-empty warningData. It skips the bounty and red packet
        // checks, since those sections are hidden in onCreate. Deleting removed server photos
        // comes first, and the reply (PHOTO_DEL) starts the upload.
        if (!Utils.isNullOrEmpty(warningData)) {
            if (!Utils.isNullOrEmpty(delPhotoList)) {
                XSTUpFileNetManager.getInstance().deletePhoto(delPhotoList, handler);
            } else {
                if (!Utils.isNullOrEmpty(mPhotoList)) {
                    XSTUpFileNetManager.getInstance().upMorePhoto(mPhotoList, handler);
                } else {
                    addWarning();
                }
            }
        } else {
            //悬赏为空时默认填0
            if (et_xuanshang.getText().toString().equals("")) {
                et_xuanshang.setText("0");
            }
            if (TextUtils.isEmpty(et_money.getText().toString()) || et_money.getText().toString().equals("0")) {
                DialogProgressHelper.getInstance(WarningBabyPostActivity.this).dismissProgressDialog();
                ToastUtil.shortToast(this, "打赏总额不能为空");
                return;
            }
            if (TextUtils.isEmpty(et_num.getText().toString()) || Integer.valueOf(et_num.getText().toString()) <= 0) {
                DialogProgressHelper.getInstance(WarningBabyPostActivity.this).dismissProgressDialog();
                ToastUtil.shortToast(this, "请填写打赏个数");
                return;
            }
            presentCount = Integer.valueOf(et_num.getText().toString());
            // With photos, the upload reply (PHOTO_MORE) continues to addWarning; with none,
            // addWarning is called directly.
            if (!Utils.isNullOrEmpty(mPhotoList)) {
                XSTUpFileNetManager.getInstance().upMorePhoto(mPhotoList, handler);
            } else {
                addWarning();
            }
        }
    }

    /**
     * Syncs markers with the latest nearby-user list by userId instead of clearing them all.
     * Markers whose id is missing from the new list are removed from the map and from
     * peopleMarkers, ids already shown are skipped, and the rest get new markers. The removal step
     * needs both lists non-empty, so an empty reply sets the count to 0 and leaves existing
     * markers in place.
     */
    private void addPeopleMarker(List<Map<String, Object>> datas) {
        if (!Utils.isNullOrEmpty(peopleMarkers) && !Utils.isNullOrEmpty(datas)) {//有旧数据，也有新数据
            // Markers are collected first and removed afterwards, because removing from
            // peopleMarkers while iterating over it would throw ConcurrentModificationException.
            List<Marker> delMarkers = new ArrayList<>();
            for (Marker marker : peopleMarkers) {
                if (!isHaveValue(datas, marker.getTitle(), "userId")) {
                    delMarkers.add(marker);
                }
            }
            if (!Utils.isNullOrEmpty(delMarkers)) {
                for (Marker marker : delMarkers) {
                    peopleMarkers.remove(marker);
                    marker.remove();
                }
            }
            delMarkers.clear();
        }
        if (Utils.isNullOrEmpty(datas)) {
            // The count is wrapped in a coloured font tag and rendered through Html.fromHtml; the
            // 5 km radius in the text is a fixed number.
            tv_nearpeople.setText(Html.fromHtml("(宝贝" + 5 + "公里范围内共有" + "<font" + " color='#ff912f'>" + 0 + "</font>" +
                    "位志愿者守护)"));
        } else {
            String nearByWorkerNumStr = "(宝贝" + 5 + "公里范围内共有" + "<font" + " color='#ff912f'>" + datas.size() + "</font>" +
                    "位志愿者守护)";
            tv_nearpeople.setText(Html.fromHtml(nearByWorkerNumStr));
            for (Map<String, Object> data : datas) {
                String userId = (String) data.get("userId");
                if (hasPeopleMarker(userId)) {
                    continue;
                }
                PeopleBean peopleBean = new PeopleBean();
                peopleBean.setPeopleMap(data);
                String latitude = (String) data.get("latitude");
                String longitude = (String) data.get("longitude");
                // Coordinates arrive as strings and are parsed here; the marker is keyed by
                // userId.
                LatLng latLng = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
                drawPeopleMarkerOnMap(userId, peopleBean, latLng);
            }
        }
    }

    /**
     * 画用户marker
     *
     * @param userId
     * @param peopleBean
     * @param latlng
     */
    private void drawPeopleMarkerOnMap(String userId, Object peopleBean, LatLng latlng) {
        // Returns early without a map, position or bean. For a user whose isJoinStatus is "1", the
        // marker waits until the joinAssIcon avatar has loaded into the inflated view and then
        // snapshots that view as its icon. Other users get the inflated view with its default
        // content as a flat marker straight away.
        if (aMap == null || latlng == null || peopleBean == null) {
            return;
        }
        final PeopleBean peopleBean_1 = (PeopleBean) peopleBean;
        if (peopleBean_1 == null) {
            return;
        }
        final Object object = peopleBean;
        final String id = userId;
        final LatLng latLng = latlng;
        Map<String, Object> dataMap = peopleBean_1.getPeopleMap();
        if (Utils.isNullOrEmpty(peopleBean_1)) {
            return;
        }
        String isJoinStatus = (String) dataMap.get("isJoinStatus");
        String joinAssIcon = (String) dataMap.get("joinAssIcon");
        final View viewPeopleMarker = View.inflate(this, R.layout.item_people_marker, null);
        final ImageView imageView_icon = (ImageView) viewPeopleMarker.findViewById(R.id.imageView_icon);
        if (!TextUtils.isEmpty(isJoinStatus) && isJoinStatus.equals("1")) {//是志愿者
            Utils.DisplayImage(joinAssIcon, R.drawable.default_icon, imageView_icon, new XSTImageLoadingCallBack() {
                @Override
                public void onLoadingFinish(String imgUrl) {
                    final BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(viewPeopleMarker);
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(latLng);
                    markerOptions.icon(bitmapDescriptor);

                    // The marker is added inside the load callback, so it joins peopleMarkers only
                    // once loading finishes; until then hasPeopleMarker does not find this userId.
                    Marker marker = aMap.addMarker(markerOptions);
                    if (peopleMarkers != null) {
                        // The title carries the userId that the diff in addPeopleMarker compares.
                        // The bean is attached as the marker's object, and clicks are turned off.
                        marker.setTitle(id);
                        marker.setObject(object);
                        marker.setClickable(false);
                        peopleMarkers.add(marker);
                    }
                }
            });
        } else {//不是志愿者
            final BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(
                    viewPeopleMarker);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latlng);
            markerOptions.icon(bitmapDescriptor);
            markerOptions.setFlat(true);
            Marker marker = aMap.addMarker(markerOptions);
            if (peopleMarkers != null) {
                marker.setTitle(id);
                marker.setObject(object);
                marker.setClickable(false);
                peopleMarkers.add(marker);
            }
        }
    }


    private boolean hasPeopleMarker(String userId) {
        // Linear scan of existing markers by title; TextUtils.equals treats two nulls as equal.
        for (Marker marker : peopleMarkers) {
            if (TextUtils.equals(marker.getTitle(), userId)) {
                return true;
            }
        }
        return false;
    }

    private boolean isHaveValue(List<Map<String, Object>> datas, String target, String key) {
        // True when any non-empty map in datas has its key value equal to target; an empty list or
        // an empty target gives false.
        if (Utils.isNullOrEmpty(datas) || TextUtils.isEmpty(target)) {
            return false;
        }
        for (Map<String, Object> data : datas) {
            if (!Utils.isNullOrEmpty(data)) {
                String value = (String) data.get(key);
                if (value.equals(target)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 新增或修改悬赏单
     */
    public synchronized void addWarning() {
        // Builds the request from members set earlier in the chain (name, age, gender, location)
        // and from the current input text, then sends it as a create or an update. synchronized
        // serialises callers on this activity.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        map.put("babyId", babyId);
        map.put("name", name);
        map.put("nickName", name);
        map.put("gender", gender);
        map.put("age", age);
        map.put("clothes", "");
        map.put("trousers", "");
        // Appends ":00" to the label text as the seconds part of lostTime.
        map.put("lostTime", tv_time.getText().toString() + ":00");
        map.put("contacts", SafeSharePreferenceUtils.getString("userName", "神兔侠"));
        map.put("mobile", SafeSharePreferenceUtils.getString("mobile", ""));
        map.put("desc", et_miaoshu.getText().toString());
        map.put("lostLocation", address);
        map.put("lat", lat);
        map.put("lng", lon);


        //悬赏/打赏金额换算为分
        String xuanshang = et_xuanshang.getText().toString().trim();
        if (!TextUtils.isEmpty(xuanshang)) {
            // Amounts are converted to whole cents with rounding rather than a cast: 0.29 × 100 is
            // 28.999999999999996 as a double, which a cast would cut to 28 and Math.round turns
            // into 29. The long result is stored in a double field.
            toBounty = Math.round(Double.parseDouble(xuanshang) * 100);
            map.put("bounty", toBounty);
        }
        String key = et_money.getText().toString().trim();
        if (!TextUtils.isEmpty(key)) {
            toRedAmount = Math.round(Double.parseDouble(key) * 100);
            map.put("redAmount", toRedAmount);
        }
        // redNum is sent as the typed text, unlike the two amounts, which go as numbers.
        map.put("redNum", et_num.getText().toString());
        // imgUrl holds the list from the last upload reply (message PHOTO_MORE). In edit mode it starts as
        // the server's list from warningData.
        map.put("imgUrl", imgUrl);
        // A create replies as WARNING_ADD; an edit also carries warningId and replies as
        // UPDATAWARNING.
        if (Utils.isNullOrEmpty(warningData)) {
            XSTWarningNetManager.getInstance().addWarning(map, handler);
        } else {
            map.put("warningId", warningId);
            XSTWarningNetManager.getInstance().updataWarning(map, handler);
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Every finished camera move makes the map centre the loss location. This covers a drag,
        // the initial pans and the pan after the map picker. lat and lon are overwritten, an
        // address lookup starts and nearby users are requested, so addWarning sends the centre as
        // it stands when it runs.
        LatLng target = cameraPosition.target;
        lat = String.valueOf(target.latitude);
        lon = String.valueOf(target.longitude);
        latLng_Locaton = new LatLng(Double.valueOf(lat), Double.valueOf(lon));
        getAddress(new LatLonPoint(target.latitude, target.longitude));
        //获取地图中心点位置的志愿者
        XSTMapNetManager.getInstance().getAroundUser(lat, lon, handler);
    }

    /**
     * 响应逆地理编码
     */
    public void getAddress(final LatLonPoint latLonPoint) {
        // Asynchronous reverse geocode within 200 m of the point; the answer arrives in
        // onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only result code 1000 is used; any other code or a missing address leaves address and
        // the label as they were. The label gets the address with a suffix but without the prefix
        // used elsewhere, and this suffixed text is what addWarning sends.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                address = result.getRegeocodeAddress().getFormatAddress() + "附近";
                tv_location.setText(address);
            }
        }
    }

    /**
     * Receives every network reply of this screen, told apart by msg.what. Each reply is a JSON
     * string in msg.obj. A null object, an empty string, the text "null" or a map that parses as
     * empty is dropped before any case runs.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj == null) {
                return;
            }
            String responseStr = String.valueOf(msg.obj);
            if (!TextUtils.isEmpty(responseStr) && !responseStr.equals("null")) {
                Map<String, Object> map = MyJSON.parseObject(responseStr);
                if (Utils.isNullOrEmpty(map)) {
                    return;
                }
                String code = (String) map.get("code");
                String message = (String) map.get("message");
                switch (msg.what) {
                    case XSTWarningNetManager.WARNING_ADD://新增悬赏

                        // The dialog is dismissed as soon as this reply arrives, before the order
                        // request below is sent.
                        DialogProgressHelper.getInstance(WarningBabyPostActivity.this).dismissProgressDialog();
                        LogUtils.d("WARNING_ADD", "===WARNING_ADD===" + responseStr);
                        if (!TextUtils.isEmpty(code) && code.equals("200")) {
                            Map<String, Object> warningMap = (Map<String, Object>) map.get("data");
                            // An order is created only when the new warning's data has a
                            // warningId. Its reply (WARNING_ORDER) opens PayActivity.
                            if (warningMap.containsKey("warningId")) {
                                XSTWarningNetManager.getInstance().crateOrder(warningMap, handler);
                            }
                        } else {
                            ToastUtil.shortToast(WarningBabyPostActivity.this, message);
                        }
                        break;
                    case XSTWarningNetManager.UPDATAWARNING://修改悬赏
                        DialogProgressHelper.getInstance(WarningBabyPostActivity.this).dismissProgressDialog();
                        // A successful edit closes the screen directly; no payment step follows.
                        if (!TextUtils.isEmpty(code) && code.equals("200")) {
                            Toast.makeText(WarningBabyPostActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            ToastUtil.shortToast(WarningBabyPostActivity.this, message);
                        }
                        break;
                    case XSTUpFileNetManager.PHOTO_DEL://删除图片后上传图片
                        // The delete reply's code is not read here; the upload of mPhotoList
                        // starts next in every case.
                        XSTUpFileNetManager.getInstance().upMorePhoto(mPhotoList, handler);
                        break;
                    case XSTUpFileNetManager.PHOTO_MORE://图片上传完成
                        // A reply other than "200" counts as failed and nothing is sent. Without
                        // "data" (nothing was left to upload) the previous imgUrl is kept and sent.
                        if (TextUtils.isEmpty(code) || !code.equals("200")) {
                            DialogProgressHelper.getInstance(WarningBabyPostActivity.this).dismissProgressDialog();
                            ToastUtil.shortToast(WarningBabyPostActivity.this, message);
                            break;
                        }
                        if (map.containsKey("data")) {
                            imgUrl = (List<Map<String, Object>>) map.get("data");
                        }
                        addWarning();
                        break;
                    case XSTSensitiveNetManager.LEADER://检测名字
                        // A non-empty data list means sensitive words were found. A non-200 code
                        // stops the chain and dismisses the dialog.
                        if (!TextUtils.isEmpty(code) && code.equals("200")) {
                            if (!Utils.isNullOrEmpty((List<Map<String, Object>>) map.get("data"))) {
                                DialogProgressHelper.getInstance(WarningBabyPostActivity.this).dismissProgressDialog();
                                ToastUtil.shortToast(WarningBabyPostActivity.this, "名字中含有敏感词");
                            } else {
                                XSTSensitiveNetManager.getInstance().overall(tag, handler);
                            }
                        } else {
                            DialogProgressHelper.getInstance(WarningBabyPostActivity.this).dismissProgressDialog();
                            ToastUtil.shortToast(WarningBabyPostActivity.this, message);
                        }

                        break;
                    //检测描述
                    case XSTSensitiveNetManager.OVERALL:
                        if (!TextUtils.isEmpty(code) && code.equals("200")) {
                            if (!Utils.isNullOrEmpty((List<Map<String, Object>>) map.get("data"))) {
                                DialogProgressHelper.getInstance(WarningBabyPostActivity.this).dismissProgressDialog();
                                ToastUtil.shortToast(WarningBabyPostActivity.this,"描述中含有敏感词");
                            } else {
                                submit();
                            }
                        } else {
                            DialogProgressHelper.getInstance(WarningBabyPostActivity.this).dismissProgressDialog();
                            ToastUtil.shortToast(WarningBabyPostActivity.this, message);
                        }
                        break;
                    case XSTMapNetManager.AROUND_USER:
                        //地图上显示志愿者
                        if (Utils.isNullOrEmpty(map)) {
                            return;
                        }
                        peopleDatas = (List<Map<String, Object>>) map.get("data");
                        addPeopleMarker(peopleDatas);
                        break;
                    case XSTWarningNetManager.WARNING_ORDER://创建订单后去支付
                        DialogProgressHelper.getInstance(WarningBabyPostActivity.this).dismissProgressDialog();
                        if (!TextUtils.isEmpty(code) && code.equals("200")) {
                            // The order data goes to PayActivity with both amounts in cents as
                            // text, e.g. "2900.0" for a total of 29. Its result, under request
                            // 999, finishes this screen. A non-200 reply only dismisses the
                            // dialog.
                            Map<String, Object> data = (Map<String, Object>) map.get("data");
                            Intent intent = new Intent(WarningBabyPostActivity.this, PayActivity.class);
                            intent.putExtra("data", (Serializable) data);
                            intent.putExtra("type", "warning");
                            intent.putExtra("redpacket", String.valueOf(toRedAmount));
                            intent.putExtra("reward", String.valueOf(toBounty));
                            startActivityForResult(intent, 999);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };
    /**
     * Removes a photo from the strip. If its URL matches an imgUrl entry, that entry's id is
     * queued in delPhotoList so the photo is deleted on the server before the upload; local paths
     * match nothing and are only dropped from the list.
     */
    private BaseQuickAdapter.OnItemChildClickListener onItemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            String item = mPhotoList.get(position);//被删除数据在没修改前的
            if (!Utils.isNullOrEmpty(imgUrl)) {
                for (Map<String, Object> data : imgUrl) {//imgUrl是原始数据
                    String errorPhotoUrl = (String) data.get("url");
                    if (item.equals(errorPhotoUrl)) {
                        delPhotoList.add((String) data.get("id"));
                    }
                }
            }
            mPhotoList.remove(position);
            adapter.setNewData(mPhotoList);
        }
    };
    /**
     * Opens the full-screen viewer over the whole current list, starting at the tapped position.
     */
    private BaseQuickAdapter.OnItemClickListener onItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            //点击后，查看图片
            Intent intent = new Intent(WarningBabyPostActivity.this, ImagePagerActivity.class);
            intent.putExtra("image_urls", mPhotoList);
            intent.putExtra("image_index", position);
            startActivity(intent);
        }
    };

    /**
     * Returns early when no Intent comes back, for every request code including payment. Selector
     * results replace mPhotoList, so the adapter is handed the new list object.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null)
            return;
        switch (requestCode) {
            case REQUEST_CODE:
                mPhotoList = data.getStringArrayListExtra("selector_results");
                warningPostPhotoAdapter.setNewData(mPhotoList);
                break;
            case 3:
                // Map picker result: the address and coordinates are taken as given and nearby
                // users are requested at once. The pan that follows ends in onCameraChangeFinish,
                // which sets these values again from the new centre.
                address = data.getStringExtra("address");
                lat = data.getStringExtra("latitude");
                lon = data.getStringExtra("longitude");
                tv_location.setText("走失位置：" + address);
                //获取地图中心点位置的志愿者
                XSTMapNetManager.getInstance().getAroundUser(lat, lon, handler);
                latLng_Locaton = new LatLng(Double.valueOf(lat), Double.valueOf(lon));
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng_Locaton), new AMap.CancelableCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
                break;
            case 999://支付结束

                // Payment finished: reports RESULT_OK to the caller and closes this screen.
                setResult(RESULT_OK);
                finish();

                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                //拦截BACK键的处理的代码块
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    nestedScrollView.scrollTo(0, 0);
                } else {
                    finish();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // MapView needs these lifecycle calls forwarded to it, and the analytics session is
        // resumed and paused alongside.
        super.onResume();
        MobclickAgent.onResume(this);
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * Threshold for onLayoutChange; at 0, any rise of the layout's bottom edge counts as the
     * keyboard opening.
     */
    private int keyHeight = 0;

    /**
     * Called on every layout of the coordinator, and a bottom edge that rose by more than
     * keyHeight is taken as the soft keyboard opening. For example, a bottom going from 1920 to
     * 1200 (720 > 0) expands the sheet so the inputs stay visible. Zero values are skipped because
     * an edge that has not been laid out yet reports 0.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                               int oldBottom) {
        //软键盘弹出时展开底部面板
        if ((oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight)) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }
}
