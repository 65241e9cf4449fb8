/*
 * Draws a device's track history on an AMap map. onCreate sets up the map, which first shows the
 * last location saved in SafeSharePreferenceUtils, and requests the track with status "0" and no
 * date range. The search button instead clears the map and sends status "1" with the start and end
 * times from the two pickers. Every reply goes to handler, which stores the points in data and
 * runs runnable to place start, intermediate and end markers. The isThread flag is shared by
 * handler, runnable and onPause, and MapView is driven through the activity lifecycle overrides.
 */
package com.branenia.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.fastjson.MyJSON;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTDevicesNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.MapUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.TimeYMDHMMenuView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
小活设备-历史轨迹界面
 */
public class DiveceTrajectoryActivity extends BaseActivity implements View.OnClickListener,AMapLocationListener, AMap.InfoWindowAdapter, AMap.OnMarkerClickListener {
    /**
     * Receives onCreate, onResume, onPause, onSaveInstanceState and onDestroy from this activity
     * through the lifecycle overrides below.
     */
    private MapView mapView;
    private AMap aMap;
    public AMapLocationClientOption mLocationOption = null;
    private AMapLocationClient mLocationClient = null;
    /**
     * Last known own position, set from preferences in initMap or by onLocationChanged; re-added
     * as a plain marker after each search clears the map.
     */
    private LatLng latLng_Locaton;
    /**
     * Starts as an empty list and is replaced by each reply's data array, which may be null.
     */
    private List<Map<String,Object>> data = new ArrayList<>();
    private String deviceCode;
    private String modelId;
    private TimeYMDHMMenuView timeYMDHMMenuView;
    private TextView tv_startTime;
    private TextView tv_endTime;
    private Button bt_search;
    /**
     * Starts false, so runnable draws nothing until a track reply has arrived.
     */
    private boolean isThread = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //添加到Activity栈中
        AppManager.getInstance().addActivity(this);

        initView(savedInstanceState);
        setTitle("历史轨迹");
        // Runs after initView because it takes the map from mapView.
        initMap();
        deviceCode = getIntent().getStringExtra("deviceCode");
        modelId = getIntent().getStringExtra("modelId");

        // Initial load: no startDate or endDate are sent, unlike the search request.
        Map<String,Object> map = new HashMap<>();
        map.put("deviceCode",deviceCode);
        map.put("status","0");
        map.put("modelId",modelId);
        XSTDevicesNetManager.getInstance().getTrack(map,handler);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String obj = (String) msg.obj;
            // Dismissed for every message before the switch, so the spinner from a search is
            // cleared even when the reply is empty.
            DialogProgressHelper.getInstance(DiveceTrajectoryActivity.this).dismissProgressDialog();
            switch (msg.what) {
                case XSTDevicesNetManager.DEVICES_TRACK:
                    if(TextUtils.isEmpty(obj) || obj.equals("null"))
                        return;
                    Map<String, Object> map = MyJSON.parseObject(obj);
                    if (Utils.isNullOrEmpty(map))
                        return;
                    // Set before drawing. onPause and the end-point branch clear it;
                    // while it is false the runnable draws nothing.
                    isThread = true;
                    // Replaces the list wholesale; markers from an earlier reply stay on the map
                    // unless a search cleared it first.
                    data = (List<Map<String, Object>>) map.get("data");

                    // Every reply with a body runs the same runnable on the main thread over
                    // the current data list.
                    runnable.run();
                    break;
            }
        }
    };

    /**
     * Turns the current data list into markers, with the index of each point choosing its icon.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isThread){
                if(Utils.isNullOrEmpty(data))
                    return;

                // Draws nothing while the activity is finishing.
                if(isFinishing())
                    return;

                for (int i = 0; i < data.size(); i++) {
                    Map<String,Object> map = data.get(i);
                    String latitude = (String) map.get("latitude");
                    String longitude = (String) map.get("longitude");
                    String locationType = (String) map.get("locationType");
                    String time = (String) map.get("time");
                    // Coordinates arrive as strings and are parsed here.
                    double lat = Double.parseDouble(latitude);
                    double lng = Double.parseDouble(longitude);
                    MarkerOptions options = new MarkerOptions();

                    // Index 0 is tested first, so a one-point track gets only the start icon: with
                    // data.size() == 1, i == 0 takes this branch, the end branch never runs and
                    // isThread stays true. With two points, the second gets the end icon.
                    if(i==0){
                        //添加起点Marker
                        options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.qidian)));
                        //更新地图
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat,lng)));

                    }else if(i==data.size()-1){
                        //添加终点Marker
                        isThread = false;
                        // isThread was cleared just above, but the loop finishes this marker
                        // anyway because the flag is read only before the loop starts.
                        options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.zhongdian)));
                    }else {
                        //历史轨迹点
                        View view = View.inflate(DiveceTrajectoryActivity.this, R.layout.marker_trajectory, null);
                        // Each intermediate point gets its own inflated label whose text is
                        // locationType, a space, and the time formatted by Utils.toHHMM.
                        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                        tv_title.setText(locationType+" "+ Utils.toHHMM(time));
                        // fromView renders the label into a bitmap for the marker icon.
                        options.icon(BitmapDescriptorFactory.fromView(view));
                        // Flat markers lie on the map plane and turn with it, unlike the upright
                        // start and end icons.
                        options.setFlat(true);
                    }

                    options.position(new LatLng(lat,lng));
                    // Every point, start and end included, gets one marker at its own coordinates.
                    aMap.addMarker(options);

                }
            }
        }
    };

    /**
     * 初始化控件
     * @param savedInstanceState
     */
    private void initView(Bundle savedInstanceState) {
        addView(View.inflate(this,R.layout.activity_devices_trajectory,null));
        hiddenCloseButton(false);

        mapView = (MapView) findViewById(R.id.map);
        // MapView needs the saved state passed to its own onCreate before the map is used.
        mapView.onCreate(savedInstanceState);

        tv_startTime = (TextView) findViewById(R.id.tv_starttime);
        tv_endTime = (TextView) findViewById(R.id.tv_endtime);
        bt_search = (Button) findViewById(R.id.bt_search);

        findViewById(R.id.ll_startTime).setOnClickListener(this);
        findViewById(R.id.ll_endTime).setOnClickListener(this);
        bt_search.setOnClickListener(this);

        //默认开始时间为一天前，结束时间为当前时间
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE,-1);

        Calendar calendar1 = Calendar.getInstance();

        // Minute precision matches the pickers; the search appends ":00" for seconds, so a shown
        // 08:05 is sent as 08:05:00.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String differDay = sdf.format(calendar.getTime());
        String todayDay = sdf.format(calendar1.getTime());
        tv_startTime.setText(differDay);
        tv_endTime.setText(todayDay);
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        // The null check keeps repeated calls from resetting the camera or adding the stored
        // marker twice.
        if (aMap == null) {
            aMap = mapView.getMap();
            // Zoom 15 is set before any track reply, so the markers first appear at that zoom.
            aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setScaleControlsEnabled(false);
            uiSettings.setMyLocationButtonEnabled(false);
            uiSettings.setRotateGesturesEnabled(false);
            uiSettings.setTiltGesturesEnabled(false);

            // Applies the custom map style through MapUtils.
            MapUtils.getInstance(this).setMapCustomStyleFile(aMap);

            String latitudeStr = SafeSharePreferenceUtils.getString("latitude","");
            String longitudeStr = SafeSharePreferenceUtils.getString("longitude","");
            // Both stored coordinates must be present. The map then centres on them until a track
            // reply moves the camera to its first point.
            if(!TextUtils.isEmpty(latitudeStr) && !TextUtils.isEmpty(longitudeStr)){
                double latitude = Double.valueOf(latitudeStr);
                double longitude = Double.valueOf(longitudeStr);
                latLng_Locaton = new LatLng(latitude,longitude);
                MarkerOptions options = new MarkerOptions();
                options.position(latLng_Locaton);
                aMap.addMarker(options);
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng_Locaton));
            }
        }
    }

    /**
     * 定位初始化
     */
    private void location() {
        // Continuous high-accuracy location every 5000 ms, with address lookup on and mock
        // locations off; fixes are delivered to onLocationChanged on this activity.
        mLocationClient = new AMapLocationClient(this);
        mLocationClient.setLocationListener(this);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setOnceLocation(false);
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setMockEnable(false);
        mLocationOption.setInterval(5000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Forwards state saving so the map can restore itself.
        mapView.onSaveInstanceState(bundle);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map along with the activity.
        mapView.onDestroy();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.ll_startTime:
                // A new picker is built on each tap and is handed the TextView it belongs to.
                timeYMDHMMenuView = new TimeYMDHMMenuView(this, tv_startTime);
                timeYMDHMMenuView.showAtLocation((View) findViewById(R.id.tv_starttime), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.ll_endTime:
                // The end picker opens only while the start field has text.
                String startTime = tv_startTime.getText().toString();
                if(startTime.isEmpty()){
                    ToastUtil.shortToast(this,"请先选择开始时间");
                    return;
                }
                timeYMDHMMenuView = new TimeYMDHMMenuView(this, tv_endTime);
                timeYMDHMMenuView.showAtLocation((View) findViewById(R.id.tv_endtime), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.bt_search:
                // Ignores a second tap that Utils.isFastDoubleClick reports as too quick, so one
                // tap sends one request.
                if (Utils.isFastDoubleClick())
                    return;
                String st = tv_startTime.getText().toString();
                String et = tv_endTime.getText().toString();
                if(TextUtils.isEmpty(st)){
                    ToastUtil.shortToast(DiveceTrajectoryActivity.this,"请选择开始时间");
                    return;
                }
                if(TextUtils.isEmpty(et)){
                    ToastUtil.shortToast(DiveceTrajectoryActivity.this,"请选择结束时间");
                    return;
                }
                // The pickers show minutes only, so seconds are appended to complete the time
                // format.
                String startDate = st + ":00";
                String endDate =   et + ":00";
                DialogProgressHelper.getInstance(DiveceTrajectoryActivity.this).showProgressDialog(DiveceTrajectoryActivity.this);
                if (aMap!=null) {
                    // Clears every marker, including the previous track, before the new request;
                    // only the own-position marker is put back.
                    aMap.clear();
                    if(latLng_Locaton!=null){
                        MarkerOptions options = new MarkerOptions();
                        options.position(latLng_Locaton);
                        aMap.addMarker(options);
                    }
                }
                Map<String,Object> map = new HashMap<>();
                map.put("deviceCode",deviceCode);
                // Differs from the onCreate request, which sends status "0" and no dates.
                map.put("status","1");
                map.put("modelId",modelId);
                map.put("startDate",startDate);
                map.put("endDate",endDate);
                XSTDevicesNetManager.getInstance().getTrack(map,handler);
                break;

        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Error code 0 marks a successful fix; other results are ignored.
            if (aMapLocation.getErrorCode() == 0) {
                //定位成功
                aMapLocation.getLocationType();//获取当前定位结果来源
                aMapLocation.getAccuracy();//获取精度信息
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(aMapLocation.getTime());
                df.format(date);//定位时间
                aMapLocation.getAddress();//地址
                aMapLocation.getCountry();//国家信息
                aMapLocation.getProvince();//省信息
                aMapLocation.getCity();//城市信息
                aMapLocation.getDistrict();//城区信息
                aMapLocation.getStreet();//街道信息
                aMapLocation.getStreetNum();//街道门牌号信息
                aMapLocation.getCityCode();//城市编码
                aMapLocation.getAdCode();//地区编码
                double longitude = aMapLocation.getLongitude();//获取经度
                double latitude = aMapLocation.getLatitude();//获取纬度

                // Updating the field lets the next search restore this position. Each fix adds
                // another marker, and earlier ones stay until the map is cleared.
                latLng_Locaton = new LatLng(latitude,longitude);
                MarkerOptions options = new MarkerOptions();
                options.position(latLng_Locaton);
                aMap.addMarker(options);

            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();
        // Returning false leaves the map's default click handling to run after the info window is
        // shown.
        return false;
    }

    /**
     * Replaces everything on the map with one marker at latLng and centres the camera there; does
     * nothing when latLng or the map is null.
     */
    public void addUserMarker(LatLng latLng) {
        if (latLng == null || aMap == null) {
            return;
        }
        aMap.clear();
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        MarkerOptions markerOptions = new MarkerOptions();
        // Anchor (0.5, 1.0) puts the bottom-centre of the icon, the pin tip, on the position.
        markerOptions.anchor(0.5f,1.0f).position(latLng).title("");

        aMap.addMarker(markerOptions);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the Umeng analytics page session; onPause ends it.
        MobclickAgent.onResume(DiveceTrajectoryActivity.this);
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(DiveceTrajectoryActivity.this);
        // Keeps runnable from drawing while the page is paused.
        isThread = false;
        mapView.onPause();
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returning null from both adapter methods leaves the map's default info window in use.
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }
}
