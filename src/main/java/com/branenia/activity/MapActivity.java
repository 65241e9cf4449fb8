/*
 * Shows a map screen whose behavior is picked by an integer mode passed in the launching Intent.
 * Some modes let the user pan the map to choose a point, and others only display a marker at a
 * given coordinate. The start point comes from the Intent extras or, if either coordinate is
 * empty, from stored preferences. Each time the camera stops, its center is stored in lat/lon and
 * reverse-geocoded asynchronously, which fills the address text, adCode and poi. A continuous
 * location client only tracks the device position for the recenter button, and the confirm buttons
 * hand the chosen point back to the caller through setResult.
 */
package com.branenia.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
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
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.utils.AppManager;
import com.branenia.utils.Logger;
import com.branenia.utils.MapUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.xstInterface.XSTImageLoadingCallBack;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Map;

/**
 * 此类：地图页面；
 */

public class MapActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, AMap.InfoWindowAdapter, AMap.OnMarkerClickListener, GeocodeSearch.OnGeocodeSearchListener, AMap.OnCameraChangeListener {

    /**
     * Mode values read from the Intent extra "type". They are not contiguous, and the default 0
     * matches none of them, so an unknown mode gets the same plain setup as TYPE_LOCATION_MODIFY.
     */
    public static final int TYPE_LOCATION_FINAL = 2;//最终地址选择
    public static final int TYPE_LOCATION_BABY = 4; //宝贝当前位置
    public static final int TYPE_LOCATION_REDPACKET = 3; //红包
    public static final int TYPE_LOCATION_SCHOOL = 7;//设置学校定位
    public static final int TYPE_LOCATION_MODIFY = 1;//修改地址
    public static final int TYPE_LOCATION_LOST_MODIFY = 17;//修改走失地址
    public static final int TYPE_LOCATION_LOST = 5;//宝贝走失
    public static final int TYPE_LOCATION_REDPACKETNEAR = 6;//周围红包
    public static final int TYPE_LOCATION_ANQUANMA = 9;
    public static final int TYPE_LOCATION_SHEQUN = 8;
    public static final int TYPE_LOCATION_UP = 18;


    /**
     * In this mode the title-bar confirm returns doubles under "lat"/"lng", a static-map thumbnail
     * URL and poi, instead of string coordinates.
     */
    public static final int TYPE_RONGIM_SEND = 16;//发送地址

    //---------------------------------------------------------------------
    private AMap aMap;
    /**
     * Map center after the last finished camera move, or the point returned by the address picker.
     * Both stay 0 until the first move, and the title-bar confirm does nothing while either is 0.
     */
    private double lon, lat;
    /**
     * Device position from the last successful location fix. It is null until then, so the
     * recenter button does nothing before the first fix.
     */
    private LatLng latLng_Locaton;
    /**
     * These defaults of "" are overwritten in onCreate by Intent extras, which are null when
     * absent.
     */
    private String addressName = "", adCode = "", icon = "", title = "";
    private String time;
    private String isOnline = "";
    /**
     * Cleared by display-only modes so that tapping the address row does not open the picker.
     */
    private boolean isClick = true;
    private int type;
    private GeocodeSearch geocoderSearch;
    /**
     * getLon/getLat hold coordinate strings that are later parsed with Double.valueOf. poi is the
     * geocoded address without province, city and district, and it is only returned in
     * TYPE_RONGIM_SEND.
     */
    private String poi, getLon, getLat;
    private TextView tv_location;
    private ImageView img_center;
    private Button btnSure, btn_center;
    private RelativeLayout rl_center, rl_centerMarker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView assigns mapView, mapView.onCreate must run before init calls
        // getMap, and init reads getLon/getLat before the preference fallback below.
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        getLon = getIntent().getStringExtra("longitude");
        getLat = getIntent().getStringExtra("latitude");
        type = getIntent().getIntExtra("type", 0);
        icon = getIntent().getStringExtra("icon");
        addressName = getIntent().getStringExtra("address");
        adCode = getIntent().getStringExtra("adCode");
        title = getIntent().getStringExtra("title");
        time = getIntent().getStringExtra("time");
        isOnline = getIntent().getStringExtra("isOnline");
        initView();//初始化控件
        // Every mode except TYPE_LOCATION_SHEQUN starts with a right-hand confirm button. init can
        // remove it again with setRight(null).
        if (type != TYPE_LOCATION_SHEQUN) {
            setRight("确定");
        } else {
            setTitle("经营地址");
        }
        // This runs before init, so a title set by the mode switch in init replaces the one passed
        // in the Intent.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        mapView.onCreate(savedInstanceState);
        init();
        if (!TextUtils.isEmpty(addressName)) {
            tv_location.setText(addressName);
        }
        // The stored-coordinate fallback only moves the camera here. Markers drawn in init use
        // only coordinates supplied in the Intent.
        if (TextUtils.isEmpty(getLon) || TextUtils.isEmpty(getLat)) {
            getLon = SafeSharePreferenceUtils.getString("longitude", "");
            getLat = SafeSharePreferenceUtils.getString("latitude", "");
        }
        if (!TextUtils.isEmpty(getLon) && !TextUtils.isEmpty(getLat)) {
            // Latitude comes first in LatLng, while the extras are read as separate strings. Once
            // the camera settles, onCameraChangeFinish records this center and requests its
            // address.
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(Double.valueOf(getLat), Double.valueOf(getLon))));//转换为下一个点
        }
    }


    private LinearLayout ll_edit;
    private MapView mapView;

    /**
     * addView places the layout inside the base activity's content. Each view looked up here must
     * exist before onCreate and init touch it.
     */
    private void initView() {
        addView(View.inflate(this, R.layout.activity_map, null));
        hiddenCloseButton(false);
        tv_location = findViewById(R.id.textView);
        img_center = findViewById(R.id.imageView_center);
        rl_center = findViewById(R.id.rl_center);
        btn_center = findViewById(R.id.map_center);
        ll_edit = findViewById(R.id.ll_edit);
        rl_centerMarker = findViewById(R.id.center_marker);
        ll_edit.setOnClickListener(this);
        mapView = findViewById(R.id.map);
        btn_center.setOnClickListener(this);
        btnSure = findViewById(R.id.map_sure);
        btnSure.setOnClickListener(this);
    }

    private void init() {
        // The null check makes the map setup run only once per activity instance. Zoom 15 is also
        // the level the recenter button restores.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(false);//移除缩放控制
            uiSettings.setScaleControlsEnabled(false);//移除比例尺控制
            uiSettings.setMyLocationButtonEnabled(false);//移除控制按钮
            uiSettings.setRotateGesturesEnabled(false);//禁止旋转手势
            uiSettings.setTiltGesturesEnabled(false);//禁用倾斜（地图效果）手势

            // The geocoder and camera listener are wired together: every finished camera move
            // leads to getAddress, whose result comes back in onRegeocodeSearched.
            geocoderSearch = new GeocodeSearch(this);
            geocoderSearch.setOnGeocodeSearchListener(this);
            aMap.setOnCameraChangeListener(this);
            MapUtils.getInstance(this).setMapCustomStyleFile(aMap);
            // Display-only modes (ANQUANMA, REDPACKETNEAR, LOST, BABY, FINAL) hide the arrow,
            // clear isClick and drop a marker at the Intent coordinate. REDPACKET and SCHOOL
            // instead show a fixed center image and the bottom confirm button.
            switch (type) {
                case TYPE_LOCATION_REDPACKET:
                    setTitle("发红包的位置");
                    btnSure.setVisibility(View.VISIBLE);
                    setBackImg(R.drawable.back2);
                    setTitleColor(ContextCompat.getColor(this, R.color.c1a1a1a));
                    setRight(null);
                    setTitleBarColor(ContextCompat.getColor(this, R.color.white));
                    img_center.setVisibility(View.VISIBLE);
                    img_center.setImageResource(R.drawable.ic_baby_redbag);
                    break;
                // isClick stays true here, so the address row still opens the picker.
                // addUserMarker clears the map before adding its pin.
                case TYPE_RONGIM_SEND:
                    setTitle("发送位置");
                    setRight("确定");
                    findViewById(R.id.imageView_arrow).setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(getLon) && !TextUtils.isEmpty(getLat)) {
                        addUserMarker(new LatLng(Double.valueOf(getLat), Double.valueOf(getLon)));
                    }
                    break;
                case TYPE_LOCATION_SCHOOL:
                    btnSure.setVisibility(View.VISIBLE);
                    setTitle("校园地址");
                    setBackImg(R.drawable.back2);
                    setTitleColor(ContextCompat.getColor(this, R.color.c1a1a1a));
                    setTitleBarColor(ContextCompat.getColor(this, R.color.white));
                    img_center.setVisibility(View.VISIBLE);
                    img_center.setImageResource(R.drawable.map_icon_ssdw);
                    break;
                case TYPE_LOCATION_ANQUANMA:
                    setTitle("扫码位置");
                    setRight(null);
                    findViewById(R.id.imageView_arrow).setVisibility(View.GONE);
                    isClick = false;
                    if (!TextUtils.isEmpty(getLon) && !TextUtils.isEmpty(getLat)) {
                        addAnquanmaMarker(new LatLng(Double.valueOf(getLat), Double.valueOf(getLon)));
                    }
                    break;
                case TYPE_LOCATION_REDPACKETNEAR:
                    setTitle("红包地点");
                    setRight(null);
                    findViewById(R.id.imageView_arrow).setVisibility(View.GONE);
                    isClick = false;
                    if (!TextUtils.isEmpty(getLon) && !TextUtils.isEmpty(getLat)) {
                        addRedpacketMarker(new LatLng(Double.valueOf(getLat), Double.valueOf(getLon)));
                    }
                    break;
                case TYPE_LOCATION_LOST:
                    setTitle("走失位置");
                    setRight(null);
                    findViewById(R.id.imageView_arrow).setVisibility(View.GONE);
                    isClick = false;
                    if (!TextUtils.isEmpty(getLon) && !TextUtils.isEmpty(getLat)) {
                        // LOST passes "" as the online flag, so a supplied icon always gets the
                        // second warning background. BABY passes the real isOnline value.
                        addWarningMarker("", icon, new LatLng(Double.valueOf(getLat), Double.valueOf(getLon)));
                    }
                    break;
                case TYPE_LOCATION_LOST_MODIFY:
                    rl_center.setVisibility(View.VISIBLE);
                    setTitle("走失位置");
                    setRight("确定");
                    break;
                case TYPE_LOCATION_BABY:
                    setTitle("宝贝位置");
                    setRight(null);
                    findViewById(R.id.imageView_arrow).setVisibility(View.GONE);
                    isClick = false;
                    if (!TextUtils.isEmpty(getLon) && !TextUtils.isEmpty(getLat)) {
                        addWarningMarker(isOnline, icon, new LatLng(Double.valueOf(getLat), Double.valueOf(getLon)));
                    }
                    break;
                case TYPE_LOCATION_MODIFY:
                    break;
                case TYPE_LOCATION_FINAL:
                    setRight(null);
                    findViewById(R.id.imageView_arrow).setVisibility(View.GONE);
                    isClick = false;
                    if (!TextUtils.isEmpty(getLon) && !TextUtils.isEmpty(getLat)) {
                        addUserMarker(new LatLng(Double.valueOf(getLat), Double.valueOf(getLon)));
                    }
                    break;
                case TYPE_LOCATION_UP:
                    rl_centerMarker.setVisibility(View.VISIBLE);
                    break;
            }
            // Location updates start only after the map and mode setup finish, and only once
            // because of the aMap guard.
            location();
        }
    }

    //----------------------------------------------------------------------------------------------
    //定位相关---------------------------------------------
    private AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    //初始化定位
    private void location() {
        // The client runs continuously every 5000 ms in high-accuracy mode with mock locations
        // refused. Each fix is delivered to onLocationChanged until onDestroy stops it.
        mLocationClient = new AMapLocationClient(this);
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置持续定位
        mLocationOption.setOnceLocation(false);
        //设置强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //设置不允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(5000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    //----------------------------------------------------------------------------------------------

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwarded so that the MapView can restore its own state on recreation.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location client is stopped before it is destroyed, and it is nulled so that this
        // guard holds on a repeated call. The map view is torn down last.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        mapView.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.textView_base_right://确定为选择的位置
                // Both coordinates must be nonzero, which is only true after a camera move or a
                // picker result.
                if (lat != 0 && lon != 0) {
                    if (type == TYPE_RONGIM_SEND) {
                        Intent intent = new Intent();
                        intent.putExtra("thumb", getMapUrl(lat, lon));
                        intent.putExtra("lat", lat);
                        intent.putExtra("lng", lon);
                        intent.putExtra("poi", poi);
                        setResult(RESULT_OK, intent);
                    } else {
                        // Every other mode returns the coordinates as strings under
                        // "latitude"/"longitude", together with the address text and adCode.
                        Intent intent = new Intent();
                        intent.putExtra("latitude", String.valueOf(lat));
                        intent.putExtra("longitude", String.valueOf(lon));
                        intent.putExtra("address", addressName);
                        intent.putExtra("adCode", adCode);
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                }
                break;
            case R.id.map_sure://确定为选择的位置
                // Unlike the title-bar confirm, there is no zero check here, so before any camera
                // move this returns "0.0" for both coordinates.
                Intent intent = new Intent();
                intent.putExtra("latitude", String.valueOf(lat));
                intent.putExtra("longitude", String.valueOf(lon));
                intent.putExtra("address", addressName);
                intent.putExtra("adCode", adCode);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.ll_edit://修改地址
                if (isClick) {
                    // Request code 3 is matched in onActivityResult.
                    Intent intent2 = new Intent(this, SelectLocationActivity.class);
                    intent2.putExtra("value", addressName);
                    startActivityForResult(intent2, 3);
                }
                break;
            case R.id.map_center://返回到当前位置
                if (latLng_Locaton != null) {
                    // Zoom is reset after the move so that the view matches the initial level of
                    // 15.
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng_Locaton));//转换为下一个点
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
                }
                break;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // An error code of 0 means the fix succeeded. Only the coordinates are used.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                amapLocation.getLocationType();//获取当前定位结果来源
                amapLocation.getAccuracy();//获取精度信息
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//定位时间
                df.format(new Date(amapLocation.getTime()));
                amapLocation.getAddress();//地址
                amapLocation.getCountry();//国家信息
                amapLocation.getProvince();//省信息
                amapLocation.getCity();//城市信息
                amapLocation.getDistrict();//城区信息
                amapLocation.getStreet();//街道信息
                amapLocation.getStreetNum();//街道门牌号信息
                amapLocation.getCityCode();//城市编码
                amapLocation.getAdCode();//地区编码
                // These locals shadow the lat/lon fields, so a location fix never changes the
                // selected map center.
                double lon = amapLocation.getLongitude();//获取经度
                double lat = amapLocation.getLatitude();//获取纬度
                latLng_Locaton = new LatLng(lat, lon);
            }
        }
    }

    /**
     * 根据经纬度获取地址
     */

    public void getAddress(final LatLonPoint latLonPoint) {
        // 200 is the search radius in meters, and "autonavi" is the coordinate system of the map's
        // own points. The answer arrives later in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");
        geocoderSearch.getFromLocationAsyn(query);// 异步逆地理编码请求
    }

    /**
     * Forward geocoding is never requested, so nothing is handled here.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // In BABY and FINAL modes the address passed in the Intent is kept, and geocoding of the
        // camera center is ignored.
        if (type == TYPE_LOCATION_BABY || type == TYPE_LOCATION_FINAL) {
            return;
        }
        // 1000 is the search API's success code. Any other code leaves the previous address, poi
        // and adCode in place.
        if (rCode == 1000) {
            Logger.o("onRegeocodeSearched", "result==" + JSON.toJSONString(result));
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                RegeocodeAddress address = result.getRegeocodeAddress();
                // Example: for a formatted address "A省B市C区D路1号", addressName becomes
                // "A省B市C区D路1号附近" and poi becomes "D路1号".
                addressName = result.getRegeocodeAddress().getFormatAddress() + "附近";
                poi = address.getFormatAddress().replace(address.getProvince(), "").replace(address.getCity(), "").replace(address.getDistrict(), "");
                adCode = result.getRegeocodeAddress().getAdCode();
                tv_location.setText(addressName);
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false lets the map also apply its default marker-click handling.
        marker.showInfoWindow();
        return false;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // When getInfoWindow and getInfoContents both return null, the map falls back to its
        // default info window.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * 地图移动结束后获取中心的地址
     *
     * @param cameraPosition
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // This fires after programmatic moves as well as user drags, so lat/lon always follow the
        // visible center.
        LatLng latLng = cameraPosition.target;
        lat = latLng.latitude;
        lon = latLng.longitude;
        getAddress(new LatLonPoint(latLng.latitude, latLng.longitude));
    }

    //添加用户位置marker
    public void addUserMarker(LatLng latLng) {
        // Clearing first leaves only this pin on the map. The anchor (0.5, 1.0) puts the pin's
        // bottom center on the point.
        if (latLng == null || aMap == null) {
            return;
        }
        aMap.clear();
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));//转换为下一个点
        aMap.addMarker(new MarkerOptions().anchor(0.5f, 1.0f).position(latLng).title(""));
    }

    //添加走失标记
    public void addWarningMarker(String isOnline, String imgurl, LatLng latlng) {
        // The inflated view is rendered into a marker bitmap only after the image loads, so the
        // snapshot includes the downloaded icon.
        final View viewUserMarker = View.inflate(this, R.layout.marker_small, null);
        RelativeLayout rl_icon = (RelativeLayout) viewUserMarker.findViewById(R.id.rl_icon);
        ImageView imgIcon = (ImageView) viewUserMarker.findViewById(R.id.imageView_icon);
        TextView tvTime = (TextView) viewUserMarker.findViewById(R.id.tv_time);
        // The background is chosen only when an image URL exists: an online flag of "1" picks the
        // first background, and anything else picks the second.
        if (!TextUtils.isEmpty(imgurl)) {
            if (!TextUtils.isEmpty(isOnline) && isOnline.equals("1")) {
                rl_icon.setBackgroundResource(R.drawable.marker_warning_bg);
            } else {
                rl_icon.setBackgroundResource(R.drawable.marker_warning_bg2);
            }
        }

        // time is the Intent extra read as epoch milliseconds, and the label is hidden when it is
        // absent.
        if (!TextUtils.isEmpty(time)) {
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(Utils.showInTime(new java.util.Date(Long.parseLong(time))));
        } else {
            tvTime.setVisibility(View.GONE);
        }
        //加载网络图片
        Utils.DisplayImage(imgurl, R.drawable.marker_warning_deflat, imgIcon, new XSTImageLoadingCallBack() {
            @Override
            public void onLoadingFinish(String path) {
                // fromView draws the view's current state. drawSmallMarkerOnMap then clears the
                // map and centers on the marker.
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(viewUserMarker);
                drawSmallMarkerOnMap(latlng, bitmapDescriptor, "");
            }
        });
    }

    private void addRedpacketMarker(LatLng latLng) {
        // This marker does not clear the map or move the camera. setFlat makes it lie on the map
        // surface.
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_baby_redbag));
        MarkerOptions markerOptions = new MarkerOptions();
        //设置Marker坐标位置
        markerOptions.position(latLng);
        // 设置marker平贴地图效果
        markerOptions.setFlat(true);
        markerOptions.icon(bitmapDescriptor);
        aMap.addMarker(markerOptions);//添加marker图层
    }

    private void addAnquanmaMarker(LatLng latLng) {
        // Drawn the same way as the red-packet marker but with a different drawable, without
        // clearing the map or moving the camera.
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                R.drawable.dingwei));
        MarkerOptions markerOptions = new MarkerOptions();
        //设置Marker坐标位置
        markerOptions.position(latLng);
        // 设置marker平贴地图效果
        markerOptions.setFlat(true);
        markerOptions.icon(bitmapDescriptor);
        aMap.addMarker(markerOptions);//添加marker图层
    }

    //清除地图并绘制自定义图标的marker
    private Marker drawSmallMarkerOnMap(LatLng latLng, BitmapDescriptor bitmapDescriptor, String title) {
        // Returns null, without touching the map, when either the map or the position is missing.
        if (aMap != null && latLng != null) {
            aMap.clear();
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));//转换为下一个点
            return aMap.addMarker(new MarkerOptions().
                    position(latLng)
                    .title(title)
                    .icon(bitmapDescriptor));
        }
        return null;
    }

    /**
     * 此方法：根据经纬度返回静态地图网络地址
     *
     * @param lat
     * @param lon
     * @return
     */
    private String getMapUrl(double lat, double lon) {
        // The static-map API takes longitude first. For example, lat 30.5 and lon 114.3 give
        // location=114.3,30.5 and a marker labeled A at that point, drawn at zoom 16 and double
        // scale.
        return "http://restapi.amap.com/v3/staticmap?location=" + lon + "," + lat + "&zoom=16&scale=2&size=408*240&markers=mid,,A:" + lon + "," + lat + "&key=YOUR_AMAP_KEY";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any result carrying data is applied. The map values are
        // unboxed with casts and must be a String and Doubles.
        if (requestCode == 3 && data != null) {
            Map<String, Object> map = (Map<String, Object>) data.getSerializableExtra("data");//返回的信息
            addressName = (String) map.get("address");//自定义信息
            lat = (double) map.get("latitude");
            lon = (double) map.get("longitude");
            adCode = (String) map.get("adCode");
            // The explicit getAddress refreshes the text. Its answer replaces the picker's address
            // with the formatted address plus "附近", except in BABY and FINAL modes.
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(Double.valueOf(lat), Double.valueOf(lon))));//转换为下一个点
            getAddress(new LatLonPoint(Double.valueOf(lat), Double.valueOf(lon)));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics session and the MapView lifecycle are paired with the matching calls in
        // onPause.
        MobclickAgent.onResume(this);
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        mapView.onPause();
    }
}
