/*
 * Lets the user pick a wristband machine's position by panning a map, then sends that position and
 * its reverse-geocoded address to the server. onCreate reads the device's current values from the
 * Intent and centres the map on the stored coordinates. It also starts a location request whose
 * result only feeds the recenter button. Each time the camera stops, its centre is stored in
 * latitude and longitude, and a reverse geocode fills addressName and addressCode. The commit
 * button posts these with the unchanged nickname and slogan, and on success the handler returns
 * the new values to the caller.
 */
package com.branenia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.bean.RequestBackDataBean;
import com.branenia.net.XSTWristMachineNetManager;
import com.branenia.utils.Logger;
import com.branenia.utils.MapUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.view.DialogProgressHelper;

import java.util.HashMap;
import java.util.Map;

/***
 * 更新腕带机位置
 */
public class WristMachineLocationSetActivity extends FragmentActivity implements AMapLocationListener, AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener {
    @BindView(R.id.image_base_back)
    ImageView imageBaseBack;
    @BindView(R.id.textView_title)
    TextView textViewTitle;
    @BindView(R.id.mapView)
    MapView mapView;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.layout_title_bar)
    RelativeLayout layout_title_bar;
    /**
     * Copied straight from the Intent; this identifies which device the update request targets.
     */
    private String printerSno = "";
    private String nickName;
    private String slogan;
    private AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    private AMap aMap;
    /**
     * Holds either the stored binding position or the last successful location fix, whichever was
     * set most recently; map_center recenters on it.
     */
    private LatLng currentLatLng;
    /**
     * Latitude and longitude of the last camera target reported by onCameraChangeFinish; they stay
     * 0.0 until that callback has run, and they are what gets submitted.
     */
    private double latitude;
    private double longitude;
    private GeocodeSearch geocoderSearch;
    /**
     * Start as the Intent's stored address and district code and are replaced by each successful
     * reverse geocode, so a failed lookup leaves the previous address in place.
     */
    private String addressName;
    private String addressCode;
    /**
     * Kept as strings because they arrive as Intent extras; they are parsed only once, in
     * onCreate.
     */
    private String bindLat;
    private String bindLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrist_machine_location_set);
        // Binding must come before initView, which writes to textViewTitle and calls
        // mapView.onCreate through the bound fields.
        ButterKnife.bind(this);
        initView(savedInstanceState);
        if (getIntent() != null) {
            printerSno = getIntent().getStringExtra("printerSno");
            bindLat = getIntent().getStringExtra("bindLat");
            bindLng = getIntent().getStringExtra("bindLng");
            addressName = getIntent().getStringExtra("printerAdress");
            addressCode = getIntent().getStringExtra("district");
            nickName = getIntent().getStringExtra("nickName");
            slogan = getIntent().getStringExtra("slogan");
        }
        // initMap runs after the extras are read but before the camera move below, because that
        // move needs aMap to be non-null.
        initMap();
        // The camera moves to the stored position only when both coordinates are present; with
        // either one missing, the map keeps only the zoom set in initMap. A non-numeric extra
        // would throw NumberFormatException in Double.valueOf.
        if (!TextUtils.isEmpty(bindLng) && !TextUtils.isEmpty(bindLat)) {
            currentLatLng = new LatLng(Double.valueOf(bindLat), Double.valueOf(bindLng));
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(currentLatLng));
        }

    }

    private void initView(Bundle savedInstanceState) {
        textViewTitle.setText("腕带机位置设置");
        setTitleBarStatus();
        // The MapView must get onCreate with the saved state before getMap is used in initMap;
        // onSaveInstanceState, onResume, onPause and onDestroy forward the other lifecycle calls.
        mapView.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    private void initMap() {
        // The null check keeps the map, geocoder and listeners from being set up twice, but
        // location() below runs on every call and creates a new client each time.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setScaleControlsEnabled(false);
            uiSettings.setMyLocationButtonEnabled(false);//点击定位后的视角锁定
            uiSettings.setRotateGesturesEnabled(false);//旋转
            uiSettings.setTiltGesturesEnabled(false);//倾斜
            uiSettings.setZoomControlsEnabled(false);
            geocoderSearch = new GeocodeSearch(this);
            geocoderSearch.setOnGeocodeSearchListener(this);
            // Registering this activity as the camera listener is what links map panning to
            // geocoding: each finished camera move triggers getAddress.
            aMap.setOnCameraChangeListener(this);
            MapUtils.getInstance(this).setMapCustomStyleFile(aMap);
        }
        location();
    }

    //初始化定位
    private void location() {
        // Each call replaces mLocationClient, and onDestroy stops and destroys only the client
        // held at that point.
        mLocationClient = new AMapLocationClient(this);
        mLocationClient.setLocationListener(WristMachineLocationSetActivity.this);
        mLocationOption = new com.amap.api.location.AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy); //设置为高精度定位模式
        mLocationOption.setNeedAddress(true);
        mLocationOption.setOnceLocation(false);
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setMockEnable(false);
        mLocationOption.setInterval(5000);
        // setOnceLocation is called twice, and this later true value is the one in the option
        // passed to the client.
        mLocationOption.setOnceLocation(true);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();   //启动定位

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Only an error code of 0 is used; any other code, or a null location, leaves
            // currentLatLng unchanged. The fix is never shown on the map unless the user presses
            // map_center.
            if (aMapLocation.getErrorCode() == 0) {
                Logger.o("onRegeocode", "onLocationChanged** aMapLocation=" + aMapLocation);
                double longitude = aMapLocation.getLongitude();
                double latitude = aMapLocation.getLatitude();
                currentLatLng = new LatLng(latitude, longitude);
            }
        }
    }

    @OnClick({R.id.image_base_back, R.id.map_center, R.id.tv_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.image_base_back:
                finish();
                break;
            // Recentering does nothing until currentLatLng holds a value from either the Intent or
            // a location fix.
            case R.id.map_center:
                if (currentLatLng != null) {
                    // The position is set first and the zoom is reset to 15 afterwards, so the
                    // camera ends at zoom 15 on currentLatLng.
                    aMap.moveCamera(CameraUpdateFactory
                            .changeLatLng(currentLatLng));
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
                }
                break;
            case R.id.tv_commit:
                updateWristMachineLocation();
                break;
        }
    }

    /**
     * 跟新腕带机位置
     */
    private void updateWristMachineLocation() {
        // The dialog opened here is closed in the handler, which is the only place that receives
        // the request's reply.
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        Map<String, Object> map = new HashMap();
        map.put("printerSno", printerSno);
        // Sends the camera centre, not the device's own location fix, so what is submitted is the
        // point under map_center at the last finished camera move.
        map.put("lat", latitude);
        map.put("lng", longitude);
        map.put("printerAdress", addressName);
        map.put("district", addressCode);
        map.put("nickName", nickName);
        map.put("slogan", slogan);
        // The reply arrives as a Message on this handler; the network manager's
        // WRISTMACHINE_UPDATE_ADDRESS constant is what the handler matches.
        XSTWristMachineNetManager.getInstance().updateWristMachineAddress(map, handler);
    }

    /**
     * Receives the update reply. The progress dialog is dismissed for any message, but only what
     * == WRISTMACHINE_UPDATE_ADDRESS is parsed.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            DialogProgressHelper.getInstance(WristMachineLocationSetActivity.this).dismissProgressDialog();
            // msg.obj is expected to be the reply JSON as a String; other object types would fail
            // this cast.
            String obj_str = (String) msg.obj;
            switch (msg.what) {
                case XSTWristMachineNetManager.WRISTMACHINE_UPDATE_ADDRESS://更新腕带机信息
                    Logger.o("handleMessage", "更新腕带机位置----obj==" + obj_str);
                    RequestBackDataBean backDataBean = new Gson().fromJson(obj_str, RequestBackDataBean.class);
                    // Only a code of 200 sets RESULT_OK and finishes; in every case the server's
                    // message is still shown as a toast below.
                    if (backDataBean.getCode() == 200) {
                        ToastUtil.shortToast(WristMachineLocationSetActivity.this, "更新成功");
                        Intent intent = new Intent();
                        // Coordinates go back as strings under the same keys this activity reads
                        // in onCreate, so the caller can pass them in again unchanged.
                        intent.putExtra("bindLat", String.valueOf(latitude));
                        intent.putExtra("bindLng", String.valueOf(longitude));
                        intent.putExtra("printerAdress", addressName);
                        intent.putExtra("district", addressCode);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    ToastUtil.shortToast(WristMachineLocationSetActivity.this, backDataBean.getMessage());
                    break;
            }
        }
    };

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Only the final camera target is used; onCameraChange above ignores the moves in between.
        LatLng latLng = cameraPosition.target;
        latitude = latLng.latitude;//gaode系纬
        longitude = latLng.longitude;//gaode系经
        Logger.o("onRegeocode", "onCameraChangeFinish** latitude=" + latitude + "* longitude=" + longitude);
        // Geocoding starts on every finished camera move, and the answer arrives later in
        // onRegeocodeSearched.
        getAddress(new LatLonPoint(latitude, longitude));
    }

    /**
     * 响应地理编码
     */
    public void getAddress(final LatLonPoint latLonPoint) {
        // The query is asynchronous, so several pans in a row can send several queries; each
        // result overwrites addressName as it arrives.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);//第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是gps原生坐标系
        geocoderSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    /**
     * 逆地理编码回调
     * json解析地址    format_address
     * json解析地址code adcode
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only rCode 1000 is acted on, and only when the formatted address is non-null; otherwise
        // both the address fields and tvLocation keep their last values.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
                addressName = result.getRegeocodeAddress().getFormatAddress();
                // The district code is taken from the same result, so it always changes together
                // with addressName.
                addressCode = result.getRegeocodeAddress().getAdCode();
                tvLocation.setText(addressName);
                Logger.o("onRegeocode", "onRegeocodeSearched** addressName=" + addressName + "* addressCode=" + addressCode);
            }
        }
    }

    /**
     * Called from initView after binding, because it sets the back icon and title colours on the
     * bound views.
     */
    public void setTitleBarStatus() {
        layout_title_bar.setBackgroundResource(R.color.white);
        imageBaseBack.setImageResource(R.drawable.back2);
        textViewTitle.setTextColor(getResources().getColor(R.color.c333333));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics agent and the MapView are both told about resume and pause, so the map
        // pauses its rendering while the activity is in the background.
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
        // mLocationClient may still be null here if onCreate did not reach initMap, hence the
        // guard; the MapView is destroyed in either case.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mapView.onDestroy();
    }
}
