/*
 * Shows a warning home tab: a gallery of the user's babies, a small static map with one marker,
 * and either a publish panel or a live warning panel for the selected baby. onResume and
 * onHiddenChanged each send three requests (baby list, national total, nearby users) that all
 * reply to the shared handler, which dispatches on msg.what. The baby-list reply fills the gallery
 * and calls updataItemData, as does any later gallery selection. updataItemData records the
 * selection fields, places the marker directly or via a device info then location request chain,
 * and picks a panel by releaseStatus. For an active or ended warning it also requests the warning
 * record, whose reply fills the panel through updataWarningInfo.
 */
package com.branenia.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.fastjson.MyJSON;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.activity.MainActivity;
import com.branenia.activity.MapActivity;
import com.branenia.activity.WarningInfoActivity;
import com.branenia.activity.WarningListActivity;
import com.branenia.activity.WarningNearActivity;
import com.branenia.activity.WarningPostActivity;
import com.branenia.adapter.WarningHomePageAdapter;
import com.branenia.net.XSTDevicesNetManager;
import com.branenia.net.XSTWarningNetManager;
import com.branenia.utils.MapUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.WarningDialog;
import com.branenia.view.WaveView;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Handles clicks for its own views and for the WarningDialog it creates, and gallery selection
 * through the AdapterView listener.
 */
public class PoliceFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    public final String TAG = "PoliceFragment";
    public static final int BACK = 0x999;
    /**
     * Set in onAttach(Activity) by casting the host to MainActivity; used as the intent context
     * and by the add-baby dialog to switch the host's bottom tab.
     */
    private MainActivity activity;

    /**
     * Baby entries from the WARNING_BABYLIST reply's data.babys, indexed by gallery position and
     * mPosition; may be null before the first reply.
     */
    private List<Map<String, Object>> babys;
    /**
     * Holds the selected baby entry after updataItemData, but is replaced by the first warning
     * record when a WARNING_INFO reply arrives, so the info panel click reads warningId and sign
     * from whichever came last.
     */
    private Map<String, Object> selectionMap;
    /**
     * Icon URL, device id and model id copied from the selected baby; the device id decides
     * whether the marker uses the icon and whether the device location chain runs.
     */
    private String selectionIcon;
    private String selectionDeviceId;
    private String selectionModelId;

    /**
     * Uses the listener-taking constructor, which keeps the listener in leftOnlyListener.
     */
    public static final Fragment newInstance(View.OnClickListener onClickListener) {
        PoliceFragment fragment = new PoliceFragment(onClickListener);
        return fragment;
    }

    /**
     * Saved in onAttach(Context); used for inflation, the adapter, dialogs and preference-free
     * helpers, and cast to Activity for the dp conversion in initView.
     */
    private Context context;
    private Gallery gallery;
    private WarningHomePageAdapter galleryAdapter;
    private ImageView img_warning_type, img_focus1, img_focus2, img_focus3, img_focus4, img_focusmore;
    private View viewLayout;
    private TextView tv_name, tv_fuzhuang, tv_time, tv_location, tv_distance, tv_share, tv_guanzhu, tv_address,
            tv_level, tv_browse, police_time, tv_warning_type;
    private ImageView img_icon;
    private TextureMapView mapView;
    private AMap aMap;
    private LinearLayout ll_warning_info, ll_map;
    private WaveView mWaveView;
    /**
     * Selected baby's release status; "10" and "11" pick the warning panel in updataItemData and
     * stop the post button from opening the step dialog.
     */
    private String releaseStatus;
    /**
     * Created on the post button click with this fragment as its click listener; its btn_finish
     * click arrives in onClick, which dismisses it.
     */
    private WarningDialog warningDialog;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Device info reply. The code chains straight into a location request, using
                // deviceCode from this reply and the modelId kept when the baby was selected.
                case XSTDevicesNetManager.DEVICES_INFO:
                    // String.valueOf turns a null msg.obj into the text "null" rather than
                    // throwing here.
                    Map<String, Object> mapDevice = MyJSON.parseObject(String.valueOf(msg.obj));
                    if (!Utils.isNullOrEmpty(mapDevice) && mapDevice.containsKey("data")) {
                        Map<String, Object> mapDeviceData = (Map<String, Object>) mapDevice.get("data");
                        if (!Utils.isNullOrEmpty(mapDeviceData)) {
                            String deviceCode = (String) mapDeviceData.get("deviceCode");
                            XSTDevicesNetManager.getInstance().getDevicesLocation(deviceCode, selectionModelId, handler);
                        }
                    }
                    break;
                // Location reply: coordinates arrive as strings and must both be non-empty before
                // parsing with Double.valueOf.
                case XSTDevicesNetManager.DEVICES_LOCATION:
                    Map<String, Object> mapLocation = MyJSON.parseObject(String.valueOf(msg.obj));
                    if (!Utils.isNullOrEmpty(mapLocation) && mapLocation.containsKey("data")) {
                        Log.d(TAG, mapLocation.toString());
                        Map<String, Object> mapData = (Map<String, Object>) mapLocation.get("data");
                        if (!Utils.isNullOrEmpty(mapData)) {
                            String latitude = (String) mapData.get("latitude");
                            String longitude = (String) mapData.get("longitude");
                            if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                                // addUserMarker keeps the icon only while selectionDeviceId is
                                // set, and its delayed draw moves the camera again to the same
                                // point.
                                addUserMarker(selectionIcon, new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)));
                                aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))));
                            }
                        }
                    }
                    break;
                // Accepted only when code is the string "200"; the first element of the data list
                // becomes selectionMap and fills the warning panel.
                case XSTWarningNetManager.WARNING_INFO:
                    Map<String, Object> map1 = MyJSON.parseObject(String.valueOf(msg.obj));
                    if (Utils.isNullOrEmpty(map1)) return;
                    if (map1.containsKey("code")) {
                        String code = (String) map1.get("code");
                        if (!TextUtils.isEmpty(code) && code.equals("200")) {
                            List<Map<String, Object>> data = (List<Map<String, Object>>) map1.get("data");
                            if (!Utils.isNullOrEmpty(data)) {
                                selectionMap = data.get(0);
                                updataWarningInfo(selectionMap);
                            }
                        }
                    }
                    break;
                // With a baby list, the first baby is shown; with an empty list, the stored own
                // position gets a default marker and the publish panel is shown; with no data
                // object only the marker is placed.
                case XSTWarningNetManager.WARNING_BABYLIST:
                    Map<String, Object> map = MyJSON.parseObject(String.valueOf(msg.obj));
                    Map<String, Object> data = (Map<String, Object>) map.get("data");
                    if (!Utils.isNullOrEmpty(data)) {
                        // babys is reassigned only inside this branch, so when data is empty the
                        // adapter below receives whatever list was held before.
                        babys = (List<Map<String, Object>>) data.get("babys");
                        if (!Utils.isNullOrEmpty(babys)) {
                            updataItemData(0);
                        } else {
                            // lat and lon are the preference strings read in initView or
                            // onHiddenChanged; an empty string means no stored position.
                            if (!TextUtils.isEmpty(lon) && !TextUtils.isEmpty(lat))
                                addUserMarker("", new LatLng(Double.valueOf(lat), Double.valueOf(lon)));
                            ll_warning_info.setVisibility(View.GONE);
                            ll_map.setVisibility(View.VISIBLE);
                            if (mWaveView != null) {
                                mWaveView.stop();
                                mWaveView.setVisibility(View.GONE);
                            }
                            tv_warning_type.setText("紧急发布");
                            img_warning_type.setImageResource(R.drawable.warning_fabu);
                        }
                    } else {
                        if (!TextUtils.isEmpty(lon) && !TextUtils.isEmpty(lat))
                            addUserMarker("", new LatLng(Double.valueOf(lat), Double.valueOf(lon)));
                    }
                    // Runs on every baby-list reply, refreshing the gallery and moving its
                    // selection back to the first item.
                    galleryAdapter.setData(babys);
                    gallery.setSelection(0);
                    break;
                // Appends data.releaseSum into the national total label; the label stays unchanged
                // when data is empty.
                case XSTWarningNetManager.WARNING_TOTAL:
                    Map<String, Object> map3 = MyJSON.parseObject(String.valueOf(msg.obj));
                    if (Utils.isNullOrEmpty(map3)) return;
                    if (map3.containsKey("code") && !Utils.isNullOrEmpty(map3) && map3.containsKey("data")) {
                        Map<String, Object> data3 = (Map<String, Object>) map3.get("data");
                        if (!Utils.isNullOrEmpty(data3))
                            police_time.setText("(截止今日全国已紧急预警" + data3.get("releaseSum") + "次)");
                    }
                    break;
                // Shows data.userCount as the safety level, falling back to level 0 when it is
                // empty; non-"200" replies leave the label as is.
                case XSTWarningNetManager.NEARBYUSERS:
                    Map<String, Object> map2 = MyJSON.parseObject(String.valueOf(msg.obj));
                    String code = (String) map2.get("code");
                    if (!TextUtils.isEmpty(code) && code.equals("200")) {
                        Map<String, Object> data2 = (Map<String, Object>) map2.get("data");
                        if (!Utils.isNullOrEmpty(data2)) {
                            String userCount = (String) data2.get("userCount");
                            if (!TextUtils.isEmpty(userCount)) {
                                tv_level.setText("安全等级：" + userCount + "级");
                            } else {
                                tv_level.setText("安全等级：0级");
                            }
                        }
                    }
            }
        }
    };
    /**
     * Last gallery position from onItemSelected; the post flow uses it to pick
     * babys.get(mPosition) for WarningPostActivity.
     */
    private int mPosition = 0;

    public PoliceFragment() {
        super();
    }

    /**
     * Keeps the caller's listener in leftOnlyListener.
     */
    public PoliceFragment(View.OnClickListener onClickListener) {
        super();
        leftOnlyListener = onClickListener;
    }

    @Override
    public void onAttach(Context context1) {
        super.onAttach(context1);
        context = context1;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initMap because initMap reads mapView, which initView binds and
        // starts with onCreate.
        viewLayout = inflater.inflate(R.layout.fragment_police, null);
        initView(savedInstanceState);
        initMap();
        return viewLayout;
    }

    /**
     * Binds all views, wires clicks and gallery selection, configures the wave animation, and
     * loads the stored position and address from preferences.
     */
    private void initView(Bundle savedInstanceState) {
        ll_map = (LinearLayout) viewLayout.findViewById(R.id.ll_map);
        ll_map.setOnClickListener(this);
        ll_warning_info = (LinearLayout) viewLayout.findViewById(R.id.ll_warning_info);
        tv_level = (TextView) viewLayout.findViewById(R.id.tv_level);
        tv_address = (TextView) viewLayout.findViewById(R.id.tv_address);
        gallery = (Gallery) viewLayout.findViewById(R.id.gallery);
        galleryAdapter = new WarningHomePageAdapter(context);
        gallery.setAdapter(galleryAdapter);
        // Converts a 30 dp gap between gallery items into pixels for the current screen density.
        gallery.setSpacing(Utils.getPixelsFromDp((Activity) context, 30));
        gallery.setOnItemSelectedListener(this);
        mapView = (TextureMapView) viewLayout.findViewById(R.id.map);
        // Starts the map view's lifecycle with the saved state; onResume, onPause and onDestroy
        // below forward the rest of it.
        mapView.onCreate(savedInstanceState);
        viewLayout.findViewById(R.id.layout_lishijilu).setOnClickListener(this);
        viewLayout.findViewById(R.id.layout_zhoubianyujing).setOnClickListener(this);
        ll_warning_info.setOnClickListener(this);
        tv_name = (TextView) viewLayout.findViewById(R.id.textView_name);
        tv_fuzhuang = (TextView) viewLayout.findViewById(R.id.textView_fuzhuang);
        tv_time = (TextView) viewLayout.findViewById(R.id.textView_time);
        tv_location = (TextView) viewLayout.findViewById(R.id.textView_location);
        tv_distance = (TextView) viewLayout.findViewById(R.id.textView_distance);
        img_icon = (ImageView) viewLayout.findViewById(R.id.imageView_icon);
        tv_guanzhu = (TextView) viewLayout.findViewById(R.id.textView_guanzhu);
        tv_share = (TextView) viewLayout.findViewById(R.id.textView_share);
        tv_browse = (TextView) viewLayout.findViewById(R.id.textView_browse);
        police_time = (TextView) viewLayout.findViewById(R.id.police_time);
        tv_warning_type = (TextView) viewLayout.findViewById(R.id.tv_warning_type);
        img_warning_type = (ImageView) viewLayout.findViewById(R.id.img_warning_type);
        img_focus1 = (ImageView) viewLayout.findViewById(R.id.imageView_focus1);
        img_focus2 = (ImageView) viewLayout.findViewById(R.id.imageView_focus2);
        img_focus3 = (ImageView) viewLayout.findViewById(R.id.imageView_focus3);
        img_focus4 = (ImageView) viewLayout.findViewById(R.id.imageView_focus4);
        img_focusmore = (ImageView) viewLayout.findViewById(R.id.imageView_focusmore);

        viewLayout.findViewById(R.id.rl_warning_post).setOnClickListener(this);
        mWaveView = (WaveView) viewLayout.findViewById(R.id.wave_view);
        mWaveView.setStyle(Paint.Style.STROKE);
        mWaveView.setColor(Color.parseColor("#ff0000"));
        mWaveView.setInterpolator(new LinearOutSlowInInterpolator());

        // Defaults are empty strings, which every marker path and startMapActivity test with
        // TextUtils.isEmpty before parsing or use.
        lon = SafeSharePreferenceUtils.getString("longitude", "");
        lat = SafeSharePreferenceUtils.getString("latitude", "");
        address = SafeSharePreferenceUtils.getString("address","");
        tv_address.setText(address);
    }

    private String lon, lat, address;

    /**
     * Configures the map once, guarded by aMap being null: zoom 15, custom style, no scale, zoom
     * buttons or gestures, so the map acts as a fixed preview whose map or marker taps open
     * MapActivity.
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
            aMap.setOnMapClickListener(mapClickListener);
            aMap.setOnMarkerClickListener(markerClickListener);
            MapUtils.getInstance(context).setMapCustomStyleFile(aMap);
            UiSettings settings = aMap.getUiSettings();
            settings.setScaleControlsEnabled(false);//比例尺
            settings.setAllGesturesEnabled(false);//手势
            settings.setZoomControlsEnabled(false);//缩放按钮
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_lishijilu:
                Intent intentH = new Intent(activity, WarningListActivity.class);
                // The history list opens with type set to the all-records label.
                intentH.putExtra("type", "全部");
                startActivity(intentH);
                break;
            case R.id.ll_map:
                startMapActivity();
                break;
            case R.id.layout_zhoubianyujing:
                Intent intentZ = new Intent(activity, WarningNearActivity.class);
                startActivity(intentZ);
                break;
            case R.id.ll_warning_info:
                // Opens the warning detail only when selectionMap holds a warningId; sign is
                // passed as both the type and the sign extras.
                if (!Utils.isNullOrEmpty(selectionMap) && selectionMap.containsKey("warningId")) {
                    Intent intent = new Intent(activity, WarningInfoActivity.class);
                    intent.putExtra("warningId", (String) selectionMap.get("warningId"));
                    String sign = (String) selectionMap.get("sign");
                    intent.putExtra("type", sign);
                    intent.putExtra("sign", sign);
                    startActivity(intent);
                }
                break;
            case R.id.rl_warning_post:
                // No babies opens the add-baby prompt. Otherwise the step dialog appears only when
                // mPosition is in range and releaseStatus is neither "10" nor "11"; for example a
                // baby with status "11" gets no dialog.
                if (Utils.isNullOrEmpty(babys)) {
                    addBabyDialog();
                } else {
                    if (mPosition < babys.size() && (TextUtils.isEmpty(releaseStatus) || !releaseStatus.equals("10")) && (TextUtils.isEmpty(releaseStatus) || !releaseStatus.equals("11")))
                        //显示步骤点击的弹出框
                        warningDialog = new WarningDialog(getContext(), this);
                }
                break;
            // Hands the baby at mPosition, the last gallery selection, to the posting screen as a
            // Serializable map.
            case R.id.btn_finish:
                if (warningDialog != null) warningDialog.dismiss();
                Intent intentP = new Intent(activity, WarningPostActivity.class);
                intentP.putExtra("value", (Serializable) babys.get(mPosition));
                startActivity(intentP);
                break;
        }
    }

    /**
     * Does nothing until a stored position exists; passes position, address and type 4, plus the
     * baby icon only when the selection has a bound device.
     */
    private void startMapActivity() {
        if(!TextUtils.isEmpty(lon) && !TextUtils.isEmpty(lat)){
            Intent intent = new Intent(context, MapActivity.class);
            intent.putExtra("longitude", lon);
            intent.putExtra("latitude", lat);
            intent.putExtra("address", address);
            intent.putExtra("type", 4);
            if (!TextUtils.isEmpty(selectionDeviceId)) intent.putExtra("icon", selectionIcon);
            startActivity(intent);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        galleryAdapter.setSelectItem(position);
        mPosition = position;
        if (Utils.isNullOrEmpty(babys)) {
            if (!TextUtils.isEmpty(lon) && !TextUtils.isEmpty(lat))
                addUserMarker("", new LatLng(Double.valueOf(lat), Double.valueOf(lon)));
            return;
        }
        if (position < babys.size())
            updataItemData(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * On Android M and above without overlay permission, shows a toast and opens the overlay
     * settings screen with request code 1; otherwise shows the add-baby prompt.
     */
    private void addBabyDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            ToastUtil.shortToast(context, "请打开《神兔侠APP》弹框权限");
            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityForResult(intent, 1);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("您还没有添加宝贝，请先到宝贝页面添加宝贝后发布预警。")
                    .setCancelable(false)
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int id) {
                                    // Confirming resets the host's bottom panel and switches both
                                    // the checked button and the shown fragment to index 2.
                                    activity.mBottomPanelLayout.initBottomPanel();
                                    activity.mBottomPanelLayout.mHomePageBtn.setChecked(2);
                                    activity.selectFragment(2);
                                }
                            })
                    .setNegativeButton("取消", null);
            AlertDialog alert = builder.create();
            // The dialog is shown as a system alert window, which is why the overlay permission is
            // checked first.
            alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            alert.show();
        }
    }

    /**
     * Copies the baby's icon, status, device id and model id into the selection fields before any
     * request, because the handler replies read them.
     */
    private void updataItemData(int position) {
        selectionMap = babys.get(position);
        if (!Utils.isNullOrEmpty(selectionMap)) {
            selectionIcon = (String) selectionMap.get("icon");
            releaseStatus = (String) selectionMap.get("releaseStatus");
            selectionDeviceId = (String) selectionMap.get("deviceId");
            selectionModelId = (String) selectionMap.get("modelId");
            // With a bound device, the marker comes from the device info and location chain (DEVICES_INFO
            // then DEVICES_LOCATION). Otherwise it sits at the stored own position with the default icon.
            if (!TextUtils.isEmpty(selectionDeviceId))
                XSTDevicesNetManager.getInstance().getDevicesInfo(selectionDeviceId, (String) selectionMap.get("modelId"), handler);
            else if (!TextUtils.isEmpty(lon) && !TextUtils.isEmpty(lat))
                addUserMarker("", new LatLng(Double.valueOf(lat), Double.valueOf(lon)));
            // Status "10" shows the animated wave and in-progress label; "11" shows the ended
            // label with the wave stopped; any other value, including null, shows the publish
            // panel and the map.
            if (TextUtils.isEmpty(releaseStatus) || !releaseStatus.equals("10")) {
                if (TextUtils.isEmpty(releaseStatus) || !releaseStatus.equals("11")) {
                    ll_warning_info.setVisibility(View.GONE);
                    ll_map.setVisibility(View.VISIBLE);
                    mWaveView.stop();
                    mWaveView.setVisibility(View.GONE);
                    tv_warning_type.setText("紧急发布");
                    img_warning_type.setImageResource(R.drawable.warning_fabu);
                } else {
                    ll_warning_info.setVisibility(View.VISIBLE);
                    ll_map.setVisibility(View.GONE);
                    img_warning_type.setImageResource(R.drawable.warning_in);
                    tv_warning_type.setText("预警结束");
                    mWaveView.stop();
                    mWaveView.setVisibility(View.GONE);
                    // Requests the warning record by the baby's "id"; the reply comes back as
                    // WARNING_INFO and fills the panel.
                    XSTWarningNetManager.getInstance().getWarningBabyInfo((String) selectionMap.get("id"), handler);
                }
            } else {
                ll_warning_info.setVisibility(View.VISIBLE);
                ll_map.setVisibility(View.GONE);
                img_warning_type.setImageResource(R.drawable.warning_in);
                tv_warning_type.setText("预警中");
                mWaveView.start();
                mWaveView.setVisibility(View.VISIBLE);
                XSTWarningNetManager.getInstance().getWarningBabyInfo((String) selectionMap.get("id"), handler);
            }
        }
    }

    /**
     * Fills the warning panel from one warning record: lost time, avatar, name, place, distance,
     * clothing colours and share, browse and follow counts.
     */
    private void updataWarningInfo(Map<String, Object> map) {
        if (!Utils.isNullOrEmpty(map)) {
            String sign = (String) map.get("sign");
            String nickName = (String) map.get("nickName");
            String userIcon = (String) map.get("userIcon");
            String lostTime = (String) map.get("lostTime");
            String lostLocation = (String) map.get("lostLocation");
            String clothes = (String) map.get("clothes");
            String trousers = (String) map.get("trousers");
            String shareNum = (String) map.get("shareNum");
            String browseNum = (String) map.get("browseNum");
            String concernNum = (String) map.get("concernNum");
            String distance = (String) map.get("distance");
            // Keeps one digit after the decimal point: "3.14159" has its point at index 1, so it
            // becomes substring(0, 3) = "3.1"; "2." keeps length 2 through Math.min.
            if (!TextUtils.isEmpty(distance) && distance.contains("."))
                distance = distance.substring(0, Math.min(distance.length(), distance.indexOf(".") + 2));
            // lostTime is formatted through Utils.strToDate before display.
            tv_time.setText(Utils.strToDate(lostTime));
            Utils.DisplayImage(userIcon, R.drawable.default_icon, img_icon);
            tv_name.setText(nickName);
            tv_location.setText(lostLocation);
            tv_distance.setText("(距离您" + distance + "km)");
            tv_fuzhuang.setText(clothes + "色上装 " + trousers + "色下装");
            tv_share.setText("已分享" + shareNum);
            tv_browse.setText("已浏览" + browseNum);
            tv_guanzhu.setText("已关注" + concernNum);

            List<Map<String, Object>> focus = null;
            focus = (List<Map<String, Object>>) map.get("focus");

            // Shows up to four follower avatars in order; the more indicator appears only once a
            // fourth avatar is loaded. With three followers, avatars 1 to 3 load and avatar 4 and
            // the indicator are hidden.
            if (!Utils.isNullOrEmpty(focus)) {
                img_focus1.setVisibility(View.VISIBLE);
                img_focus2.setVisibility(View.VISIBLE);
                img_focus3.setVisibility(View.VISIBLE);
                img_focus4.setVisibility(View.VISIBLE);
                int size = focus.size();
                if (size < 1) {
                    img_focus1.setVisibility(View.GONE);
                    img_focusmore.setVisibility(View.GONE);
                    return;
                }
                Utils.DisplayImage((String) focus.get(0).get("icon"), R.drawable.default_icon, img_focus1);
                if (size < 2) {
                    img_focus2.setVisibility(View.GONE);
                    img_focusmore.setVisibility(View.GONE);
                    return;
                }
                Utils.DisplayImage((String) focus.get(1).get("icon"), R.drawable.default_icon, img_focus2);
                if (size < 3) {
                    img_focus3.setVisibility(View.GONE);
                    img_focusmore.setVisibility(View.GONE);
                    return;
                }
                Utils.DisplayImage((String) focus.get(2).get("icon"), R.drawable.default_icon, img_focus3);
                if (size < 4) {
                    img_focus4.setVisibility(View.GONE);
                    img_focusmore.setVisibility(View.GONE);
                    return;
                }
                Utils.DisplayImage((String) focus.get(3).get("icon"), R.drawable.default_icon, img_focus4);
                img_focusmore.setVisibility(View.VISIBLE);
            } else {
                img_focus1.setVisibility(View.GONE);
                img_focus2.setVisibility(View.GONE);
                img_focus3.setVisibility(View.GONE);
                img_focus4.setVisibility(View.GONE);
                img_focusmore.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflates a small marker layout, loads url into it with marker_warning_deflat as the fallback
     * image, and 100 ms later turns the view into a bitmap marker. The url is cleared when no
     * device is bound, so own-position markers use the fallback.
     */
    public void addUserMarker(String url, final LatLng mLatlng) {
        if (TextUtils.isEmpty(selectionDeviceId)) url = "";
        View viewSmall = View.inflate(context, R.layout.marker_small, null);
        ImageView img = (ImageView) viewSmall.findViewById(R.id.imageView_icon);
        Utils.DisplayImage(url, R.drawable.marker_warning_deflat, img);
        final View view = viewSmall;
        // The snapshot is taken on the handler after the delay, so it reflects whatever image the
        // loader has set by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromView(view);
                drawMarkerOnMap(mLatlng, mCurrentMarker, "");
            }
        }, 100);
    }

    /**
     * Clears all overlays before adding, so each call leaves exactly one marker and centers the
     * camera on it; returns null without a map or position.
     */
    private Marker drawMarkerOnMap(LatLng latlng, BitmapDescriptor bitMap, String title) {
        if (aMap == null || latlng == null) {
            return null;
        }
        aMap.clear();
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
        return aMap.addMarker(new MarkerOptions().position(latlng)
                .title(title)
                .icon(bitMap));
    }

    /**
     * Taps on the map open the full MapActivity through startMapActivity.
     */
    private AMap.OnMapClickListener mapClickListener = new AMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            startMapActivity();
        }
    };
    private View.OnClickListener leftOnlyListener;
    /**
     * Returns true so the map treats the marker tap as handled after opening MapActivity.
     */
    private AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            startMapActivity();
            return true;
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            lon = SafeSharePreferenceUtils.getString("longitude", "");
            lat = SafeSharePreferenceUtils.getString("latitude", "");
            address = SafeSharePreferenceUtils.getString("address","");
            tv_address.setText(address);
            XSTWarningNetManager.getInstance().getBabyList(handler);
            XSTWarningNetManager.getInstance().getWarningTotal(handler);
            XSTWarningNetManager.getInstance().getNearByUsers(5000, handler);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getContext());
        mapView.onResume();
        XSTWarningNetManager.getInstance().getBabyList(handler);
        XSTWarningNetManager.getInstance().getWarningTotal(handler);
        XSTWarningNetManager.getInstance().getNearByUsers(5000, handler);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getContext());
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

}
