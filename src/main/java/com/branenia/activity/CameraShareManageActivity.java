/*
 * Runs a three-step wizard that turns on sharing for one camera. The steps are: switch sharing on,
 * pick a spot by panning an AMap map, then review the pricing terms and confirm. The integer index
 * decides which pane step1, step2 or step3 shows; the next button and the back handling move it
 * forward and back. Leaving the location step requests pricing, and the last step submits the map
 * centre and its reverse-geocoded address. Server replies come back as JSON strings on the
 * handler, sorted by msg.what. They either fill in the pricing text or, after a successful submit,
 * post an EventBus event, set the global open flag and close the screen.
 */
package com.branenia.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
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
import com.fastjson.MyJSON;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.branenia.Constant;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.bean.IncomeRuleDataBean;
import com.branenia.net.XSTCameraNetManager;
import com.branenia.net.XSTCameraPayManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.KeyboardChangeListener;
import com.branenia.utils.LogUtils;
import com.branenia.utils.Logger;
import com.branenia.utils.MapUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.Dialog.ShareCameraOpenPromptDialog;
import com.branenia.view.DialogProgressHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity receives four kinds of callbacks itself: keyboard visibility, location fixes, map
 * camera moves and reverse-geocode results.
 */
public class CameraShareManageActivity extends BaseActivity implements KeyboardChangeListener.KeyBoardListener, AMapLocationListener, AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener {

    private final String TAG = CameraShareManageActivity.class.getSimpleName();

    private LinearLayout ll_share_switch, ll_share_location, ll_share_confirm;

    private ImageView line_zuo, line_zhong, line_you;
    private View view_sanjiaozuo, view_sanjiaoyou, view_sanjiaozhong;
    private ImageView img_switch, img_select_location, img_confirm_content;
    private TextView tv_switch, tv_select_location, tv_confirm_content;

    private TextView bt_next;
    /**
     * Wizard position: 1 is the switch pane and 2 the location pane. Leaving 2 jumps straight to
     * 4, which shows the pricing pane. Each further submit raises it past 4.
     */
    private int index = 1;

    private ImageView image_share_switch;//打开摄像头开关

    private KeyboardChangeListener mKeyboardChangeListener;

    //高德地图相关
    private MapView mapView;

    private AMap aMap;

    private RelativeLayout rl_center;
    private TextView tv_location;
    private Button btn_center;
    /**
     * Only onCameraChangeFinish writes these two fields, so they hold the map centre, not the
     * device fix, and they are what gets submitted.
     */
    private double latitude;//当前的纬度
    private double longitude;//当前的经度

    private GeocodeSearch geocoderSearch;//逆编码

    private String shareLng, shareLat;//某摄像头分享的经度，纬度
    private String cameraId;//某摄像头id

    /**
     * Both stay null until a reverse geocode succeeds. The code is sent to the pricing-rule
     * request and as the share district.
     */
    private String addressCode;//地址编码
    private String addressName;//地址名称

    //定位SDK
    private AMapLocationClient mLocationClient = null;
    //定位需要的声明
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Starts as the passed share point, if one was given, and is replaced by each successful
     * location fix. The centre button returns the map to it.
     */
    private LatLng currentLatLng;//地图中心坐标

    /**
     * Gates leaving step 1. It is set from Constant.isOpenCamera at start-up or by confirming the
     * prompt dialog.
     */
    private boolean isOpenShareCamera = false;//是否已经打开摄像头开关


    private TextView tv_watch_time;//观看时长
    private TextView tv_watch_price;//坐骑收益
    private IncomeRuleDataBean incomeRuleDataBean;
    /**
     * Picks which pricing request is sent when leaving step 2: the community pay method (needs
     * associationId) or the regional income rule (needs addressCode).
     */
    private boolean isSheQunCameraSet=false;//是否是社群摄像头设置
    private String associationId;//社群id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        // initView calls mapView.onCreate, which must run before initMap asks the view for its
        // map.
        initView(savedInstanceState);
        cameraId = getIntent().getStringExtra("cameraId");
        shareLng = getIntent().getStringExtra("shareLng");
        shareLat = getIntent().getStringExtra("shareLat");
        isSheQunCameraSet=getIntent().getBooleanExtra("isSheQunCameraSet",false);
        associationId=getIntent().getStringExtra("associationId");
        // Sets up the map once and starts a location request whose fix arrives later in
        // onLocationChanged.
        initMap();
        // Double.valueOf throws on a non-numeric string. A later location fix overwrites
        // currentLatLng but leaves the map centred on this point.
        if (!TextUtils.isEmpty(shareLng) && !TextUtils.isEmpty(shareLat)) {
            currentLatLng = new LatLng(Double.valueOf(shareLat), Double.valueOf(shareLng));
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(currentLatLng));
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Passing the bundle to the map view lets mapView.onCreate restore map state on
        // recreation.
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 页面控件初始化
     */
    private void initView(Bundle savedInstanceState) {
        View mainView = View.inflate(this, R.layout.activity_camera_share_manage, null);
        addView(mainView);

        findViewById(R.id.img_back).setOnClickListener(this);
        ll_share_switch = (LinearLayout) findViewById(R.id.ll_share_switch);
        ll_share_location = (LinearLayout) findViewById(R.id.ll_share_location);
        ll_share_confirm = (LinearLayout) findViewById(R.id.ll_share_confirm);

        line_zuo = (ImageView) findViewById(R.id.sanjiao_zuo);
        line_zhong = (ImageView) findViewById(R.id.sanjiao_zhong);
        line_you = (ImageView) findViewById(R.id.sanjiao_you);

        view_sanjiaozuo = findViewById(R.id.view_sanjiaozuo);
        view_sanjiaoyou = findViewById(R.id.view_sanjiaoyou);
        view_sanjiaozhong = findViewById(R.id.view_sanjiaozhong);

        img_switch = (ImageView) findViewById(R.id.img_switch);
        tv_switch = (TextView) findViewById(R.id.tv_switch);
        img_select_location = (ImageView) findViewById(R.id.img_select_location);
        tv_select_location = (TextView) findViewById(R.id.tv_select_location);
        img_confirm_content = (ImageView) findViewById(R.id.img_confirm_content);
        tv_confirm_content = (TextView) findViewById(R.id.tv_confirm_content);

        //1.开启摄像头共享
        image_share_switch = (ImageView) mainView.findViewById(R.id.image_share_switch);
        image_share_switch.setOnClickListener(this);


        //2.地图中心点选择
        rl_center = (RelativeLayout) mainView.findViewById(R.id.rl_center);
        tv_location = (TextView) mainView.findViewById(R.id.tv_location);//具体位置

        mapView = (MapView) mainView.findViewById(R.id.map);//高度地图控件

        // The MapView needs its own onCreate call with the saved state before getMap or any later
        // lifecycle forwarding.
        mapView.onCreate(savedInstanceState);
        btn_center = (Button) mainView.findViewById(R.id.map_center);//返回定位的地点
        btn_center.setOnClickListener(this);


        //3.设置收费
        tv_watch_time = (TextView) mainView.findViewById(R.id.tv_watch_time);//观看时长
        tv_watch_price = (TextView) mainView.findViewById(R.id.tv_watch_price);//收益
        bt_next = (TextView) findViewById(R.id.bt_next);//下一步
        bt_next.setOnClickListener(this);
        //进这个页面之前已经成功开通摄像头共享功能
        if (Constant.isOpenCamera) {
            isOpenShareCamera = true;
            image_share_switch.setImageResource(R.drawable.icon_switch_dakai);
            bt_next.setBackgroundResource(R.drawable.shape_shoplist_bg);
            bt_next.setEnabled(true);
        }
        // Hides the next button while the soft keyboard is up; see onKeyboardChange.
        mKeyboardChangeListener = new KeyboardChangeListener(this);
        mKeyboardChangeListener.setKeyBoardListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Moving the camera fires onCameraChangeFinish, which updates latitude/longitude and
            // geocodes the new centre again. Nothing happens before the first centre point is
            // known.
            case R.id.map_center:
                if (currentLatLng != null) {
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(currentLatLng));
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
                }
                break;
            case R.id.bt_next:

                // With the switch on, step 1 does nothing here and falls through to the shared
                // increment: 1 becomes 2 and step2 is shown.
                if (index == 1) {
                    if (!isOpenShareCamera) {
                        ToastUtil.shortToast(this, "请打开摄像头共享");
                        return;
                    }

                } else if (index==2){
                    // The progress dialog is dismissed in handleMessage when the reply arrives.
                    // Any message reaching the handler dismisses it, even one that returns early.
                    DialogProgressHelper.getInstance(CameraShareManageActivity.this).showProgressDialog(CameraShareManageActivity.this);

                    if(!isSheQunCameraSet){
                        XSTCameraNetManager.getInstance().getIncomeRule(addressCode, handler);//获取打赏信息
                    }else {
                        XSTCameraPayManager.getInstance().getSheQunCameraPayMethod(associationId,handler);
                    }

                    // Together with the increment below, this takes index from 2 to 4, so
                    // updataTipsView shows step3 directly and value 3 is skipped.
                    index++;
                }else if(index>=4){
                    // From index 4 the increment below makes it 5. updataTipsView has no case for
                    // 5, so the pricing pane stays on screen while the submit is pending.
                    DialogProgressHelper.getInstance(CameraShareManageActivity.this).showProgressDialog(CameraShareManageActivity.this);
                    Map<String,Object> map = new HashMap<String,Object>();
                    map.put("cameraId",cameraId);
                    map.put("shareDistrict",addressCode);
                    map.put("shareAddress",addressName);
                    // These are the last map-centre coordinates as doubles. The district and
                    // address are whatever the last successful geocode produced, and may be null.
                    map.put("shareLng",longitude);
                    map.put("shareLat",latitude);
                    Logger.o("setCameraByShare","map=="+ JSON.toJSONString(map));
                    XSTCameraNetManager.getInstance().setCameraByShare( map,handler);
                }
                index++;
                updataTipsView(index);
                break;
            case R.id.image_share_switch://点击是否开启摄像头共享功能

                if (!isOpenShareCamera) {
                    // Only the dialog's confirm button turns sharing on. Dismissing the dialog any
                    // other way leaves the switch off and next disabled.
                    final ShareCameraOpenPromptDialog dialog = new ShareCameraOpenPromptDialog(CameraShareManageActivity.this);
                    dialog.getTv_sure().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            isOpenShareCamera = true;
                            bt_next.setBackgroundResource(R.drawable.shape_shoplist_bg);
                            bt_next.setEnabled(true);
                            image_share_switch.setImageResource(R.drawable.icon_switch_dakai);
                        }
                    });
                    dialog.show();

                } else {
                    // Turning sharing off disables next again, so step 1 cannot be left until it
                    // is switched back on.
                    isOpenShareCamera = false;
                    bt_next.setBackgroundResource(R.drawable.shape_cccccc_bg);
                    bt_next.setEnabled(false);
                    image_share_switch.setImageResource(R.drawable.icon_switch_guanbi);
                }

                break;
            case R.id.img_back:
                back();
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DialogProgressHelper.getInstance(CameraShareManageActivity.this).dismissProgressDialog();
            String obj = (String) msg.obj;
            // Empty replies and replies that do not parse into a non-empty map are dropped after
            // the progress dialog closes, with no message to the user.
            if (TextUtils.isEmpty(obj)) return;

            Map<String, Object> dataMap = MyJSON.parseObject(obj);
            if (Utils.isNullOrEmpty(dataMap)) return;
            // code and message come from the generic map for the submit branch. The income-rule
            // branch uses the Gson bean's numeric code instead.
            String code = (String) dataMap.get("code");
            String message = (String) dataMap.get("message");
            switch (msg.what) {
                case XSTCameraNetManager.CAMERA_GET_INCOME_RULE://查询打赏坐骑的规则
                    Logger.o("getRule", "obj==" + obj);
                    incomeRuleDataBean = new Gson().fromJson(obj, IncomeRuleDataBean.class);
                    // A non-200 rule reply shows the server message and leaves the pricing text as
                    // it was.
                    if (incomeRuleDataBean.getCode() != 200) {
                        ToastUtil.shortToast(CameraShareManageActivity.this, incomeRuleDataBean.getMessage());
                        return;
                    }
                    setRuleInfo(incomeRuleDataBean.getData());
                    break;

                case XSTCameraNetManager.CAMERA_SET_BY_SHARE://共享摄像头
                    Logger.o("isOpenShareCamera", "obj==" + obj);
                    // Submit success requires the string code "200". Anything else, including a
                    // missing code, toasts the server message and keeps the screen open.
                    if (TextUtils.isEmpty(code) || !code.equals("200")) {
                        ToastUtil.shortToast(CameraShareManageActivity.this, message);
                        return;
                    }
                    ToastUtil.shortToast(CameraShareManageActivity.this, "开启共享成功");
                    // Posts a plain string event to the default EventBus. Any subscriber for
                    // String events elsewhere will receive it.
                    EventBus.getDefault().post("开启成功");
                    // Setting the global flag makes the next visit open with sharing already
                    // switched on.
                    Constant.isOpenCamera= true;
                    finish();

                    break;
                case XSTCameraPayManager.CAMERA_SHEQUN_PAY_METHOD://坐骑收益、观看时长

                    try {
                        Map<String, Object> mapBean = MyJSON.parseObject(obj);
                        if (Utils.isNullOrEmpty(mapBean)) return;
                        Map<String, Object> mapData = (Map<String, Object>) mapBean.get("data");
                        if (Utils.isNullOrEmpty(mapData)) return;
                        String shareAmount = (String) mapData.get("shareAmount");//坐骑收益
                        String shareTime = (String) mapData.get("shareTime");//观看时长
                        LogUtils.d(TAG, "shareTime==" + shareTime + " shareAmount==" + shareAmount);
                        // shareTime is a count of minutes. For example, 45 shows as 45 minutes per
                        // view, and values of 60 or more are split into hours below.
                        int time = Integer.parseInt(shareTime);
                        if (time < 60) {
                            tv_watch_time.setText("他人观看(" + (time) + "分钟/次)");
                        } else {
                            // For 120, 120 % 60 is 0, so it shows 2 hours. For 150, hour is 2 and
                            // minute is 150 − 120 = 30, so it shows 2 hours 30 minutes.
                            if (time % 60 == 0) {
                                tv_watch_time.setText("他人观看(" + (time / 60) + "小时/次)");
                            } else {
                                int hour = time / 60;
                                int minute = time - hour * 60;
                                tv_watch_time.setText("他人观看(" + hour + "小时" + minute + "分钟/次)");
                            }
                        }

                        // The amount is shown only when present. Utils.toMoney formats it after
                        // String.valueOf.
                        if (!TextUtils.isEmpty(shareAmount)) {
                            tv_watch_price.setText("￥ " + Utils.toMoney(String.valueOf(shareAmount)));
                        }

                    } catch (Exception e) {
                        // A missing or non-numeric shareTime throws inside parseInt and lands
                        // here, so the time and price labels then keep their previous text.
                        e.printStackTrace();
                    }
                    break;
            }

        }
    };

    /**
     * 更新视图
     *
     * @param index
     */
    private void updataTipsView(int index) {
        // Values 3 and 4 both show the pricing pane. Any value above 4 matches no branch and
        // leaves the current pane untouched.
        if (index == 1) {//开启共享
            step1();

        } else if (index == 2) {//选择位置
            step2();

        } else if (index == 3 || index == 4) {//设置收费
            step3();
        }

    }


    /**
     * Next's enabled state is worked out again from the switch flag here, because step2 and step3
     * never change it and back() can return to this pane.
     */
    private void step1() {

        ll_share_switch.setVisibility(View.VISIBLE);
        ll_share_location.setVisibility(View.GONE);
        ll_share_confirm.setVisibility(View.GONE);

        img_switch.setImageResource(R.drawable.icon_switch_yellow);
        img_select_location.setImageResource(R.drawable.icon_location_gray);
        img_confirm_content.setImageResource(R.drawable.icon_confirm_gray);

        line_zuo.setVisibility(View.VISIBLE);
        line_zhong.setVisibility(View.INVISIBLE);
        line_you.setVisibility(View.INVISIBLE);

        view_sanjiaozuo.setVisibility(View.VISIBLE);
        view_sanjiaozhong.setVisibility(View.INVISIBLE);
        view_sanjiaoyou.setVisibility(View.INVISIBLE);

        tv_switch.setTextColor(getResources().getColor(R.color.black));
        tv_select_location.setTextColor(getResources().getColor(R.color.c959595));
        tv_confirm_content.setTextColor(getResources().getColor(R.color.c959595));

        bt_next.setText("下一步");
        if (isOpenShareCamera) {
            bt_next.setBackgroundResource(R.drawable.shape_shoplist_bg);
            bt_next.setEnabled(true);
        } else {
            bt_next.setBackgroundResource(R.drawable.shape_cccccc_bg);
            bt_next.setEnabled(false);
        }
    }

    /**
     * Next stays enabled from step 1, which could only be left with sharing switched on.
     */
    private void step2() {
        ll_share_switch.setVisibility(View.GONE);
        ll_share_location.setVisibility(View.VISIBLE);
        ll_share_confirm.setVisibility(View.GONE);

        img_switch.setImageResource(R.drawable.icon_switch_gray);
        img_select_location.setImageResource(R.drawable.icon_location_yellow);
        img_confirm_content.setImageResource(R.drawable.icon_confirm_gray);

        line_zuo.setVisibility(View.INVISIBLE);
        line_zhong.setVisibility(View.VISIBLE);
        line_you.setVisibility(View.INVISIBLE);

        view_sanjiaozuo.setVisibility(View.VISIBLE);
        view_sanjiaozhong.setVisibility(View.INVISIBLE);
        view_sanjiaoyou.setVisibility(View.VISIBLE);

        tv_switch.setTextColor(getResources().getColor(R.color.c959595));
        tv_select_location.setTextColor(getResources().getColor(R.color.black));
        tv_confirm_content.setTextColor(getResources().getColor(R.color.c959595));

        bt_next.setText("下一步");

    }

    /**
     * The button label changes to the confirm wording, and pressing it from here goes to the index
     * >= 4 submit branch.
     */
    private void step3() {

        ll_share_switch.setVisibility(View.GONE);
        ll_share_location.setVisibility(View.GONE);
        ll_share_confirm.setVisibility(View.VISIBLE);

        img_switch.setImageResource(R.drawable.icon_switch_gray);
        img_select_location.setImageResource(R.drawable.icon_location_gray);
        img_confirm_content.setImageResource(R.drawable.icon_confirm_yellow);

        line_zuo.setVisibility(View.INVISIBLE);
        line_zhong.setVisibility(View.INVISIBLE);
        line_you.setVisibility(View.VISIBLE);

        view_sanjiaozuo.setVisibility(View.VISIBLE);
        view_sanjiaozhong.setVisibility(View.VISIBLE);
        view_sanjiaoyou.setVisibility(View.INVISIBLE);

        tv_switch.setTextColor(getResources().getColor(R.color.c959595));
        tv_select_location.setTextColor(getResources().getColor(R.color.c959595));
        tv_confirm_content.setTextColor(getResources().getColor(R.color.black));

        bt_next.setText("确认开通");
    }


    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        // Hiding the button while typing keeps it from riding up above the keyboard. It shows
        // again once the keyboard closes.
        if (isShow) {
            bt_next.setVisibility(View.GONE);
        } else {
            bt_next.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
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
        // The location client is stopped before it is destroyed, and both happen before the map
        // view is torn down.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mapView.onDestroy();
    }

    private void back() {
        // At step 1 back closes the screen. Elsewhere it rewinds one pane, and an index of 4 or
        // more is first set to 3 so it lands on 2.
        if (index == 1) {

            finish();
        } else {
            // Undoes the double step taken on the way forward. Any pricing step, 4 or higher,
            // goes back to 2.
            if (index >= 4) {
                index = 3;
            }

            index -= 1;
            updataTipsView(index);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so the system never closes the activity on its own. Only
        // back() decides between rewinding and finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 初始化地图
     */
    private void initMap() {

        // The guard makes the map setup, geocoder and listeners run once even if initMap is called
        // again. The location() call below is outside it.
        if (aMap == null) {
            aMap = mapView.getMap();

            aMap.moveCamera(CameraUpdateFactory.zoomTo(15));//地图缩放比
            UiSettings uiSettings = aMap.getUiSettings();//隐藏缩放比例尺
            uiSettings.setScaleControlsEnabled(false);
            uiSettings.setMyLocationButtonEnabled(false);//隐藏定位按钮
            uiSettings.setRotateGesturesEnabled(false);//禁止旋转
            uiSettings.setTiltGesturesEnabled(false);//禁止所有倾斜手势
            uiSettings.setZoomControlsEnabled(false);//禁止放大缩小


            //逆编码（通过经纬度获取地址位置）
            geocoderSearch = new GeocodeSearch(this);
            geocoderSearch.setOnGeocodeSearchListener(this);
            // Each finished camera move starts a reverse geocode of the new centre, which keeps
            // the address label and addressCode in step with the map.
            aMap.setOnCameraChangeListener(this);

            //设置自定义地图样式
            MapUtils.getInstance(this).setMapCustomStyleFile(aMap);
        }

        // Creates a new location client on every call. onDestroy only stops the one held in
        // mLocationClient.
        location();

    }

    /**
     * 定位
     */
    private void location() {
        mLocationClient = new AMapLocationClient(this);
        //设置定位回调监听
        mLocationClient.setLocationListener(this);

        //声明定位参数
        mLocationOption = new AMapLocationClientOption();
        // High-accuracy mode combines the available positioning sources for the fix.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置是否返回地址信息（默认返回地址信息）
        mLocationOption.setNeedAddress(true);
        // 设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(false);
        // 设置是否强制刷新WIFI，默认为true，强制刷新
        mLocationOption.setWifiActiveScan(true);
        // 设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setMockEnable(false);
        // 设置定位间隔,单位毫秒,默认为2000ms
        mLocationOption.setInterval(5000);
        //该方法默认为false，true表示单次定位；false表示每隔设定的时间间隔定位一次
        mLocationOption.setOnceLocation(true);
        // By this point setOnceLocation(true) has replaced the earlier false, so the client
        // delivers a single fix. The 5000 ms interval would only apply to repeated mode.
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();

    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // A non-zero error code leaves currentLatLng unchanged, with no message to the user.
            if (aMapLocation.getErrorCode() == 0) {
                Logger.o("onRegeocode", "onLocationChanged** aMapLocation=" + aMapLocation);
                // These locals hide the latitude/longitude fields, so a fix never changes the
                // submitted coordinates; only a camera move does.
                double longitude = aMapLocation.getLongitude();
                double latitude = aMapLocation.getLatitude();
                currentLatLng = new LatLng(latitude, longitude);
                // When share coordinates were passed in, the map stays on them and the fix is only
                // kept for the centre button.
                if (TextUtils.isEmpty(shareLng) || TextUtils.isEmpty(shareLat)) {
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(currentLatLng));
                }

            }
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * 地图中心点坐标变化结束时，根据中心点获取地址位置
     *
     * @param cameraPosition
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // The camera target is the point under the map centre, which the centre-pin layout marks
        // as the chosen share location.
        LatLng latLng = cameraPosition.target;
        latitude = latLng.latitude;
        longitude = latLng.longitude;
        Logger.o("onRegeocode", "onCameraChangeFinish** latitude=" + latitude + "*" + " longitude=" + longitude);
        getAddress(new LatLonPoint(latitude, longitude));

    }

    /**
     * 位置编码
     *
     * @param latLonPoint
     */
    public void getAddress(final LatLonPoint latLonPoint) {
        // Searches for an address within 200 metres of the point, treating its coordinates as the
        // AMap coordinate system.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        //异步获取地址
        geocoderSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // Only result code 1000 with a formatted address updates the fields and label. Any other
        // result keeps the previous address.
        if (rCode == 1000) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {

                addressName = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                addressCode = regeocodeResult.getRegeocodeAddress().getAdCode();
                tv_location.setText(addressName);
                Logger.o("onRegeocode", "onRegeocodeSearched** addressName=" + addressName + "*" + " addressCode=" + addressCode);
            }
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
    }

    private void setRuleInfo(IncomeRuleDataBean.DataBean dataBean) {
        // Shows shareTime as raw minutes, unlike the community branch of the handler, which
        // converts values of 60 or more into hours.
        tv_watch_time.setText("他人观看(" + dataBean.getShareTime() + "分钟/次)");
        tv_watch_price.setText("￥" + Utils.toMoney(String.valueOf(dataBean.getShareAmount())));
    }

    /**
     * 添加共享摄像头的位置标记
     */
    public void addShareCameraMarker(LatLng latLng) {
        // The marker layout is inflated off-screen and turned into a bitmap icon, so the marker
        // shows that view's appearance.
        View view = View.inflate(CameraShareManageActivity.this, R.layout.marker_share_camera, null);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
        drawMarkerOnMap(latLng, bitmapDescriptor, "");
    }

    /**
     * 默认地图标记
     *
     * @param latLng
     * @param bitmapDescriptor
     * @param snippet
     * @return
     */
    private Marker drawMarkerOnMap(LatLng latLng, BitmapDescriptor bitmapDescriptor, String snippet) {
        // Returns null without drawing when the map is not set up yet or no position is given.
        if (aMap == null || latLng == null) {
            return null;
        }
        // clear removes every marker and overlay already on the map, so after this call only the
        // new marker remains.
        aMap.clear();
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        return aMap.addMarker(new MarkerOptions().position(latLng).title(snippet).icon(bitmapDescriptor));
    }

}
