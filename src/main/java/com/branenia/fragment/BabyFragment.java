/*
 * Drives the baby home tab: it shows the selected baby's profile, warning state, bound-device
 * status and a one-marker map preview, and routes taps on its tiles to feature screens or dialogs.
 * Every server call is given the single handler, whose handleMessage switches on msg.what and
 * writes replies into shared fields (babys, selectionMap, deviceId, deviceCode, modelId, lat/lon,
 * isOnline) that onClick and the map helpers read later. onLoadData runs on resume, when the tab
 * is shown again, after a pull on the zoom header and after a bind. It restarts the chain: the
 * baby-list reply runs updataItemData, which picks a baby and sends per-baby and per-device
 * requests whose replies send further ones. Binding a watch runs scan, add, bind popup, bind
 * request and reload in that order. The camera tile checks the family's cameras one request at a
 * time before opening the camera screen.
 */
package com.branenia.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dialog.CommonDialogFactory;
import com.fastjson.MyJSON;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.umeng.analytics.MobclickAgent;
import com.branenia.Constant;
import com.branenia.R;
import com.branenia.activity.ActivityBabyTemp;
import com.branenia.activity.AnQuanMaAddBabyActivity;
import com.branenia.activity.BabyAddActivity;
import com.branenia.activity.BabyInfoEditActivity;
import com.branenia.activity.BaoXianFuWuActivity;
import com.branenia.activity.CameraActivity;
import com.branenia.activity.ChengZhangCePingActivity;
import com.branenia.activity.DeviceInfoActivity;
import com.branenia.activity.JiYinJianCeActivity;
import com.branenia.activity.JianSheZhongActivity;
import com.branenia.activity.JiangXueJinActivity;
import com.branenia.activity.MainActivity;
import com.branenia.activity.MapActivity;
import com.branenia.activity.MomentsActivity;
import com.branenia.activity.NurserySchoolActivity;
import com.branenia.activity.NurserySchoolDetailActivity;
import com.branenia.activity.OverWarringActivity;
import com.branenia.activity.TuXiaAnQuanMaActivity;
import com.branenia.activity.WarningInfoActivity;
import com.branenia.activity.WarningShuomingActivity;
import com.branenia.activity.WebActivity;
import com.branenia.activity.WristMachineActivity;
import com.branenia.activity.YiMiaoJieZhongActivity;
import com.branenia.base.BaseFragment;
import com.branenia.net.XSTBabyNetManager;
import com.branenia.net.XSTCameraNetManager;
import com.branenia.net.XSTClassNetManager;
import com.branenia.net.XSTDevicesNetManager;
import com.branenia.net.XSTWarningNetManager;
import com.branenia.utils.DeviceDialogUtils;
import com.branenia.utils.LogUtils;
import com.branenia.utils.Logger;
import com.branenia.utils.MapUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DeviceContactsPopupWindow;
import com.branenia.view.Dialog.DialogSure;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.HeadZoomScrollView;
import com.branenia.view.WarningDialog;
import com.branenia.view.WatchBindEditPopupWindow;
import com.branenia.view.WatchBindPopupWindow;
import com.branenia.view.XSTDialog;
import com.branenia.xstInterface.WatchBindEditCallBack;
import com.branenia.xstInterface.XSTImageLoadingCallBack;
import com.zxing.app.CaptureActivity;

import io.rong.imkit.RongIM;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 宝贝碎片
 */
public class BabyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Takes no arguments; everything the fragment shows comes later from preferences and server
     * replies.
     */
    public static BabyFragment newInstance() {
        return new BabyFragment();
    }

    /**
     * Root inflated in onCreateView; every findViewById in initView goes through it, and the bind
     * popups in DEVICES_ADD and onActivityResult are anchored on it.
     */
    private View view;
    /**
     * Set by the cast in onAttach(Activity), so the host must be a MainActivity or attaching
     * throws ClassCastException; the XSTDialog prompts and the warning-details intents use it.
     */
    private MainActivity activity;
    private HeadZoomScrollView headZoomScrollView;
    private ProgressBar progressBar;
    private ImageView img_icon, img_gender;
    private static final Executor executor = Executors.newCachedThreadPool();
    private TextView tv_name, tv_age, tv_level, tv_address, tv_birthday_num, tv_julijingbao;
    private TextView tv_device_status, tv_warning_status;

    private ImageView img_dadianhua, img_weiliao, img_chaonengting, img_jinjiyujing, img_julijingbao;
    private LinearLayout ll_dadianhua, ll_weiliao, ll_chaonengting, ll_juliyujing;
    public final String TAG = "BabyFragment";
    private Context context;
    private TextureMapView mapView;
    private AMap aMap;

    /**
     * Replaced from the babys entry of each WARNING_BABYLIST reply and null until the first one,
     * which is why getBabys and many onClick cases test it for empty before doing anything.
     */
    private List<Map<String, Object>> babys;//宝贝列表
    /**
     * Device connectivity string from DEVICES_INFO or DEVICES_LOCATION: "0" is handled as online,
     * "1" as offline, and any other value, null included, as not connected.
     */
    private String isOnline;//是否在线
    private String address;//定位地址
    /**
     * Decimal strings. onLoadData reloads the stored phone position from preferences and
     * DEVICES_LOCATION overwrites them with a device fix, so the map shows the phone position
     * until a device position arrives.
     */
    private String lon, lat;//经度纬度
    /**
     * Record of the displayed baby, chosen in updataItemData. A non-empty WARNING_INFO reply
     * replaces it with the first warning record, and that record supplies the warningId and sign
     * the emergency tile reads.
     */
    private Map<String, Object> selectionMap;//当前所选宝贝
    /**
     * local_cid is the preferred baby id, from preferences or from the add-baby result; cid is the
     * id actually shown, taken from selectionMap and sent with the class, warning, bind and
     * safety-code requests.
     */
    private String cid, local_cid;//宝贝cid
    private String classId;//宝贝classId
    private String releaseStatus;//宝贝预警状态
    private String deviceId;//宝贝设备Id
    /**
     * Device model id, set by DEVICES_ADD, DEVICES_MODELANDSIM or bindFinish, and sent with
     * deviceCode in the listen and location requests.
     */
    private String modelId;
    /**
     * Raw data list from the CLASS_IN_LIST reply; the class tile looks for an entry whose status
     * is "10".
     */
    private List<Map<String, Object>> classList;//班级列表
    private String deviceCode;
    /**
     * Time string of the last device fix from DEVICES_LOCATION, passed to MapActivity only when a
     * device is bound.
     */
    private String deviceTime;
    private String selectionIcon;
    private String familyGroupId;//家庭圈Id
    /**
     * Built in the FAMILY reply with the current user at index 0 and handed to the contacts popup
     * in DEVICES_INFO; null until that reply arrives.
     */
    private List<Map<String, Object>> familyMember;//家庭成员
    private WarningDialog warningDialog;
    /**
     * data map of the DEVICES_MODELANDSIM reply; its mobile entry is the number the call tile
     * dials, so the call tile does nothing until this reply is in.
     */
    private Map<String, Object> deviceInfo;
    /**
     * Created by a successful DEVICES_ADD reply; the tv_next click and the DEVICES_BIND reply read
     * and dismiss it, so both need that earlier reply.
     */
    private WatchBindPopupWindow watchBindPopupWindow;
    private WatchBindEditPopupWindow watchBindEditPopupWindow;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the container's layout params are not applied to
        // fragment_baby's root; the framework attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_baby, null);
        // initView must run first: it looks up mapView and hands it the saved state, and initMap
        // then reads the map from it.
        initView(savedInstanceState);
        initMap();
        // Sent once per view creation rather than on every load; the FAMILY reply stores
        // familyGroupId in preferences and builds familyMember.
        XSTBabyNetManager.getInstance().getFamily(handler);//获取家庭圈资料
        return view;
    }


    private void initView(Bundle savedInstanceState) {
        mapView = (TextureMapView) view.findViewById(R.id.map);
        // The map view gets the saved state here and onResume, onPause and onDestroy forward the
        // matching calls, so it follows the fragment's lifecycle.
        mapView.onCreate(savedInstanceState);
        headZoomScrollView = (HeadZoomScrollView) view.findViewById(R.id.headZoomScrollView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        img_icon = (ImageView) view.findViewById(R.id.img_icon);
        img_icon.setOnClickListener(this);
        img_gender = (ImageView) view.findViewById(R.id.img_gender);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_age = (TextView) view.findViewById(R.id.tv_age);
        tv_level = (TextView) view.findViewById(R.id.tv_level);
        tv_address = (TextView) view.findViewById(R.id.tv_address);
        tv_birthday_num = (TextView) view.findViewById(R.id.tv_birthday_num);
        tv_julijingbao = (TextView) view.findViewById(R.id.tv_julijingbao);
        tv_device_status = (TextView) view.findViewById(R.id.tv_device_status);
        img_jinjiyujing = (ImageView) view.findViewById(R.id.img_jinjiyujing);
        tv_warning_status = (TextView) view.findViewById(R.id.tv_warning_status);
        img_dadianhua = (ImageView) view.findViewById(R.id.img_dadianhua);
        img_weiliao = (ImageView) view.findViewById(R.id.img_weiliao);
        img_chaonengting = (ImageView) view.findViewById(R.id.img_chaonengting);
        // Add-baby button; its result returns under request code 2457 in onActivityResult.
        view.findViewById(R.id.iv_left_only).setOnClickListener(this);

        ll_dadianhua = (LinearLayout) view.findViewById(R.id.ll_dadianhua);
        ll_dadianhua.setOnClickListener(this);
        ll_weiliao = (LinearLayout) view.findViewById(R.id.ll_weiliao);
        ll_weiliao.setOnClickListener(this);
        ll_chaonengting = (LinearLayout) view.findViewById(R.id.ll_chaonengting);
        ll_chaonengting.setOnClickListener(this);
        ll_juliyujing = (LinearLayout) view.findViewById(R.id.ll_juliyujing);
        ll_juliyujing.setOnClickListener(this);

        view.findViewById(R.id.ll_anquan_gengduofuwu).setOnClickListener(this);
        view.findViewById(R.id.ll_jiankang_gengduofuwu).setOnClickListener(this);
        view.findViewById(R.id.ll_baobeixinxi).setOnClickListener(this);
        view.findViewById(R.id.ll_shebeixinxi).setOnClickListener(this);
        view.findViewById(R.id.ll_shiguangxiangce).setOnClickListener(this);
        view.findViewById(R.id.ll_jinjiyujing).setOnClickListener(this);
        view.findViewById(R.id.ll_tuxiaanquanma).setOnClickListener(this);
        view.findViewById(R.id.ll_quanchengjingjie).setOnClickListener(this);
        view.findViewById(R.id.ll_shexiangtou).setOnClickListener(this);
        view.findViewById(R.id.ll_overwaring).setOnClickListener(this);
        view.findViewById(R.id.ll_yimiaojiezhong).setOnClickListener(this);
        view.findViewById(R.id.ll_yingyangshipu).setOnClickListener(this);
        view.findViewById(R.id.ll_chengzhangceping).setOnClickListener(this);
        view.findViewById(R.id.ll_wodebanji).setOnClickListener(this);
        view.findViewById(R.id.ll_jinrizuoye).setOnClickListener(this);
        view.findViewById(R.id.ll_jiangxuejin).setOnClickListener(this);
        view.findViewById(R.id.ll_baoxianfuwu).setOnClickListener(this);
        view.findViewById(R.id.ll_jiyinjiance).setOnClickListener(this);
        view.findViewById(R.id.ll_falvyuanzhu).setOnClickListener(this);
        view.findViewById(R.id.ll_jingshuiqijuanzeng).setOnClickListener(this);
        view.findViewById(R.id.ll_lvyoujuanzeng).setOnClickListener(this);
        view.findViewById(R.id.ll_tushujuanzeng).setOnClickListener(this);
        view.findViewById(R.id.ll_gengduofuwu).setOnClickListener(this);
        view.findViewById(R.id.ll_wenduji).setOnClickListener(this);

        // The cached phone location and address give the map and the address line something to
        // show before any reply; onLoadData rereads the same keys.
        lon = SafeSharePreferenceUtils.getString("longitude", "");
        lat = SafeSharePreferenceUtils.getString("latitude", "");
        address = SafeSharePreferenceUtils.getString("address", "");
        tv_address.setText(address);
        local_cid = SafeSharePreferenceUtils.getString("cid", "");
        // Finishing a pull on the zoom header reloads all data, the same as a resume.
        headZoomScrollView.setOnScrollFinishListener(new HeadZoomScrollView.OnScrollFinishListener() {
            @Override
            public void onScrollFinish() {
                onLoadData();
            }
        });
    }

    private void initMap() {
        // The null check configures the map only once per fragment instance, even if initMap runs
        // again.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.moveCamera(CameraUpdateFactory.zoomTo(15f));// 设置为15级
            aMap.setOnMapClickListener(mapClickListener);
            aMap.setOnMarkerClickListener(markerClickListener);
            MapUtils.getInstance(getContext()).setMapCustomStyleFile(aMap);

            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setScaleControlsEnabled(false);
            // With every gesture off the map is a fixed preview; taps still reach mapClickListener
            // and markerClickListener, which both open MapActivity.
            uiSettings.setAllGesturesEnabled(false);
            uiSettings.setZoomControlsEnabled(false);
        }
    }

    /**
     * Runs after each baby-list reply. It picks the baby to show, fills the header, sets the
     * warning tile and sends the class-id and warning requests for that baby. It then either greys
     * out the device tiles or starts the device chain.
     */
    private void updataItemData() {
        // With no babies the header shows placeholder text and the default avatar, and the
        // per-baby requests below are skipped.
        if (Utils.isNullOrEmpty(babys)) {
            tv_name.setText("未添加");
            tv_age.setText("");
            tv_age.setBackground(null);
            tv_birthday_num.setText("未添加");
            img_gender.setImageResource(0);
            img_icon.setImageResource(R.drawable.default_icon);
        } else {
            // Scans the whole list for the preferred id, so if several entries share it the last
            // one wins. With no match (empty local_cid or an id no longer listed) the first baby
            // is used. Example: local_cid "b2" with babys [b1, b2, b3] selects b2; "b9" selects
            // b1.
            for (Map<String, Object> map : babys) {
                String id = (String) map.get("id");
                if (!TextUtils.isEmpty(local_cid) && local_cid.equals(id)) {
                    selectionMap = map;
                }
            }
            if (Utils.isNullOrEmpty(selectionMap)) {
                selectionMap = babys.get(0);
            }
            if (!Utils.isNullOrEmpty(selectionMap)) {
                cid = (String) selectionMap.get("id");
                // Published to the static Constant.babyId, so the last selected id outlives this
                // fragment.
                Constant.babyId = cid;
                LogUtils.d(TAG, "--Constant.babyId--===" + Constant.babyId);
                selectionIcon = (String) selectionMap.get("icon");
                releaseStatus = (String) selectionMap.get("releaseStatus");
                deviceId = (String) selectionMap.get("deviceId");
                Utils.DisplayImage(selectionIcon, img_icon);
                if (!TextUtils.isEmpty((String) selectionMap.get("nickName"))) {
                    tv_name.setText((String) selectionMap.get("nickName"));
                } else {
                    tv_name.setText("神兔侠");
                }
                String birthday = (String) selectionMap.get("birthday");
                if (!TextUtils.isEmpty(birthday)) {
                    // birthday is read as epoch milliseconds; a non-numeric string makes
                    // Long.valueOf throw NumberFormatException.
                    Long aLong = Long.valueOf(birthday);
                    Date date = new Date(aLong);
                    tv_age.setBackgroundResource(R.drawable.bg_white_rounded_transparent_5dp);
                    tv_age.setText(Utils.getYearMonth(date));
                    // Worked cases: if differentDays returns 100, days becomes 365 - 100 = 265 and
                    // the label reads 距离生日265天; a negative result such as -20 is left as it is and
                    // its sign is removed below, giving 20; a result of 0 shows the birthday
                    // message.
                    int days = Utils.differentDays(date);
                    if (days > 0) {
                        days = 365 - days;
                    }
                    if (days == 0) {//今天生日
                        tv_birthday_num.setText("宝贝今天生日哦");
                    } else {
                        String text = "距离生日" + days + "天";
                        // Removing every "-" turns a negative count into its magnitude; a positive
                        // count has none to remove.
                        text = text.replace("-", "");
                        tv_birthday_num.setText(text);
                    }
                }

                String gender = (String) selectionMap.get("gender");
                if (!TextUtils.isEmpty(gender)) {
                    img_gender.setVisibility(View.VISIBLE);
                    // Only "0" selects the girl icon; any other non-empty value shows the boy
                    // icon, and an empty value hides the icon.
                    if (gender.equals("0")) {//女
                        img_gender.setImageResource(R.drawable.ic_baby_girl);
                    } else {//男
                        img_gender.setImageResource(R.drawable.ic_baby_boy);
                    }
                } else {
                    img_gender.setVisibility(View.GONE);
                }

                // Both requests depend on cid: the class id lands in CHILDS_CLASS_ID, and the
                // warning reply in WARNING_INFO, which can replace selectionMap and the tile icon
                // set just below.
                XSTBabyNetManager.getInstance().getClassId(cid, handler);
                XSTWarningNetManager.getInstance().getWarningBabyInfo(cid, handler);
                // releaseStatus "10" and "11" are both shown as an active warning; any other
                // value, null included, shows the idle emergency tile.
                if (!TextUtils.isEmpty(releaseStatus) && releaseStatus.equals("10")) {
                    tv_warning_status.setText("预警中");
                    img_jinjiyujing.setImageResource(R.drawable.ic_jinjiyujing);
                    XSTWarningNetManager.getInstance().getWarningBabyInfo(cid, handler);
                } else if (!TextUtils.isEmpty(releaseStatus) && releaseStatus.equals("11")) {
                    tv_warning_status.setText("预警中");
                    img_jinjiyujing.setImageResource(R.drawable.ic_jinjiyujing);
                    XSTWarningNetManager.getInstance().getWarningBabyInfo(cid, handler);//预警信息
                } else {
                    tv_warning_status.setText("紧急预警");
                    img_jinjiyujing.setImageResource(R.drawable.ic_jinjiyujing2);
                }
            }
        }

        // Without a bound device, the controls are greyed out and the marker is placed at the
        // cached phone location, if one is stored. With a device, the DEVICES_MODELANDSIM request starts a chain:
        // its reply requests the device location, and that reply (DEVICES_LOCATION) moves the marker.
        if (TextUtils.isEmpty(deviceId)) {
            setBindView(false);
            if (!TextUtils.isEmpty(lon) && !TextUtils.isEmpty(lat)) {
                LatLng latLng = new LatLng(Double.valueOf(lat), Double.valueOf(lon));
                addUserMarker("", "", latLng);
            }
        } else {
            setBindView(true);
            // The DEVICES_MODELANDSIM reply supplies deviceCode and modelId, which the location
            // request and the listen feature need.
            XSTDevicesNetManager.getInstance().getModelAndSim(deviceId, handler);
        }

    }

    /**
     * Switches the call, chat, listen and distance tiles between enabled with the normal icons and
     * disabled with the grey icons whose names end in 2, and sets the status label. A later
     * DEVICES_LOCATION reply may disable the tiles again or write 未连接 over the label.
     */
    private void setBindView(boolean isBindOk) {
        if (isBindOk) {
            ll_dadianhua.setEnabled(true);
            ll_weiliao.setEnabled(true);
            ll_chaonengting.setEnabled(true);
            ll_juliyujing.setEnabled(true);
            img_dadianhua.setImageResource(R.drawable.ic_dadianhua);
            img_weiliao.setImageResource(R.drawable.ic_weiliao);
            img_chaonengting.setImageResource(R.drawable.ic_chaonengting);
            tv_julijingbao.setBackgroundResource(R.drawable.ic_julijingbao);
            tv_device_status.setText("已绑定");
        } else {
            ll_dadianhua.setEnabled(false);
            ll_weiliao.setEnabled(false);
            ll_chaonengting.setEnabled(false);
            ll_juliyujing.setEnabled(false);
            img_dadianhua.setImageResource(R.drawable.ic_dadianhua2);
            img_weiliao.setImageResource(R.drawable.ic_weiliao2);
            img_chaonengting.setImageResource(R.drawable.ic_chaonengting2);
            tv_julijingbao.setBackgroundResource(R.drawable.ic_julijingbao2);
            tv_device_status.setText("未绑定");
        }
    }


    @Override
    public void onClick(View v) {
        // One listener for every tile registered in initView, plus tv_next from the bind popup.
        // Many cases first check for babies and show a prompt to add one instead of opening the
        // screen.
        switch (v.getId()) {
            case R.id.img_icon:
                // With no babies the avatar opens the add screen; with babies the tap does
                // nothing.
                if (Utils.isNullOrEmpty(babys)) {
                    startActivity(new Intent(getContext(), BabyAddActivity.class));
                    return;
                }
                break;
            case R.id.ll_baoxianfuwu:
                startActivity(new Intent(context, BaoXianFuWuActivity.class));
                break;
            case R.id.ll_overwaring://越界设定
                startActivity(new Intent(context, OverWarringActivity.class));
                break;
            case R.id.ll_wenduji://温度计
                if (Utils.isNullOrEmpty(babys)) {
                    new XSTDialog(activity, null).setMessage("您还没有添加宝贝，请先添加宝贝");
                } else {
                    startActivity(new Intent(getContext(), ActivityBabyTemp.class));
                }
                break;
            case R.id.ll_tuxiaanquanma://安全码身份认证
                if (Utils.isNullOrEmpty(babys)) {
                    new XSTDialog(activity, null).setMessage("您还没有添加宝贝，请先添加宝贝");
                } else {
                    Intent intent = new Intent(context, TuXiaAnQuanMaActivity.class);
                    intent.putExtra("babyId", cid);
                    startActivity(intent);
                }
                break;
            case R.id.ll_jiyinjiance://基因检测
                startActivity(new Intent(context, JiYinJianCeActivity.class));
                break;
            case R.id.ll_wodebanji://我的班级
                // Any class entry with status "10" counts as joined. The list comes from the
                // CLASS_IN_LIST reply of the last load, so a tap before that reply arrives is
                // handled as not joined and offers to join.
                boolean hasJoinedClass = false;
                if (!Utils.isNullOrEmpty(classList)) {
                    for (int i = 0; i < classList.size(); i++) {
                        String status = (String) classList.get(i).get("status");
                        if (status.equals("10")) {
                            hasJoinedClass = true;
                        }
                    }
                }
                if (!hasJoinedClass) {
                    CommonDialogFactory.createDefaultDialog(context, "提示",
                            "您还未加入任何班级", "取消", "去加入", new CommonDialogFactory.IOnClickListener() {
                                @Override
                                public void onConfirm() {
                                    startActivity(new Intent(context, NurserySchoolActivity.class));
                                }

                                @Override
                                public void onCancel() {

                                }
                            }).show();
                    return;
                }
                Intent intent = new Intent(context, NurserySchoolDetailActivity.class);
                intent.putExtra("myclass", "myclass");
                startActivity(intent);
                break;
            case R.id.ll_anquan_gengduofuwu://更多服务
                startActivity(new Intent(context, WristMachineActivity.class));
                break;
            case R.id.ll_baobeixinxi:
                if (Utils.isNullOrEmpty(babys)) {
                    new XSTDialog(activity, null).setMessage("您还没有添加宝贝，请先添加宝贝");
                } else {
                    Intent baobeixinxi = new Intent(context, BabyInfoEditActivity.class);
                    // Passes the current selectionMap, which after a non-empty WARNING_INFO reply
                    // is the warning record rather than the baby-list entry.
                    baobeixinxi.putExtra("value", (Serializable) selectionMap);
                    startActivity(baobeixinxi);
                }
                break;
            case R.id.ll_shebeixinxi:
                if (Utils.isNullOrEmpty(babys)) {
                    new XSTDialog(activity, null).setMessage("您还没有添加宝贝，请先添加宝贝");
                } else {
                    Intent shebeixinxi = new Intent(context, DeviceInfoActivity.class);
                    shebeixinxi.putExtra("cid", cid);
                    startActivity(shebeixinxi);
                }
                break;
            // Requires a roleId in preferences. The family camera reply (CAMERA_FAMILY_GET) starts the
            // per-camera check.
            case R.id.ll_shexiangtou:
                if (TextUtils.isEmpty(SafeSharePreferenceUtils.getString("roleId", ""))) {
                    new XSTDialog(activity, null).setMessage("您还未创建家庭");
                    return;
                }
                DialogProgressHelper.getInstance(context).showProgressDialog(context);
                // familyGroupId is the value onLoadData last read from preferences.
                XSTCameraNetManager.getInstance().getFamilyCamera(familyGroupId, handler);
                break;
            case R.id.ll_shiguangxiangce:
                if (Utils.isNullOrEmpty(babys)) {
                    new XSTDialog(activity, null).setMessage("您还没有添加宝贝，请先添加宝贝");
                } else {
                    startActivity(new Intent(context, MomentsActivity.class));
                }
                break;
            case R.id.ll_jinjiyujing:
                // Tests selectionMap rather than babys. Status "10" or "11" opens the warning
                // details with warningId and sign from selectionMap, sending sign under both the
                // type and sign keys; any other status opens the explanation screen with the whole
                // record.
                if (Utils.isNullOrEmpty(selectionMap)) {
                    new XSTDialog(activity, null).setMessage("您还没有添加宝贝，请先添加宝贝");
                } else {
                    if (!TextUtils.isEmpty(releaseStatus) && releaseStatus.equals("10")) {//预警中
                        Intent intent1 = new Intent(activity, WarningInfoActivity.class);
                        intent1.putExtra("warningId", (String) selectionMap.get("warningId"));
                        String sign = (String) selectionMap.get("sign");
                        intent1.putExtra("type", sign);
                        intent1.putExtra("sign", sign);
                        startActivity(intent1);
                    } else if (!TextUtils.isEmpty(releaseStatus) && releaseStatus.equals("11")) {
                        Intent intent1 = new Intent(activity, WarningInfoActivity.class);
                        intent1.putExtra("warningId", (String) selectionMap.get("warningId"));
                        String sign = (String) selectionMap.get("sign");
                        intent1.putExtra("type", sign);
                        intent1.putExtra("sign", sign);
                        startActivity(intent1);
                    } else {
                        Intent jinjiyujing = new Intent(context, WarningShuomingActivity.class);
                        jinjiyujing.putExtra("value", (Serializable) selectionMap);
                        startActivity(jinjiyujing);
                    }
                }
                break;
            case R.id.ll_quanchengjingjie:
                startActivity(new Intent(context, JianSheZhongActivity.class).putExtra("title", "全城警戒"));
                break;
            case R.id.ll_jingshuiqijuanzeng://净水器捐赠
                startActivity(new Intent(context, JianSheZhongActivity.class).putExtra("title", "净水器捐赠"));
                break;
            case R.id.ll_tushujuanzeng://图书捐赠
                startActivity(new Intent(context, JianSheZhongActivity.class).putExtra("title", "图书捐赠"));
                break;
            case R.id.ll_lvyoujuanzeng://旅游捐赠
                startActivity(new Intent(context, JianSheZhongActivity.class).putExtra("title", "旅游捐赠"));
                break;
            case R.id.ll_jiangxuejin://奖学金
                startActivity(new Intent(context, JiangXueJinActivity.class));
                break;
            case R.id.ll_jinrizuoye://今日作业
                startActivity(new Intent(context, JianSheZhongActivity.class).putExtra("title", "今日作业"));
                break;
            case R.id.ll_jiankang_gengduofuwu:
                new XSTDialog(activity, null).setMessage("更多健康服务正在积极筹备中！");
                break;
            case R.id.ll_chengzhangceping:
                startActivity(new Intent(context, ChengZhangCePingActivity.class));
                break;
            case R.id.ll_yimiaojiezhong:
                Intent yimiaojiezhong;
                if (Utils.isNullOrEmpty(babys)) {
                    yimiaojiezhong = new Intent(context, YiMiaoJieZhongActivity.class);
                    // With no babies the vaccination screen still opens, with babyId "0".
                    yimiaojiezhong.putExtra("babyId", "0");
                    startActivity(yimiaojiezhong);
                } else {
                    yimiaojiezhong = new Intent(context, YiMiaoJieZhongActivity.class);
                    yimiaojiezhong.putExtra("babyId", cid);
                    startActivity(yimiaojiezhong);
                }
                break;
            case R.id.ll_yingyangshipu:
                Intent intent3 = new Intent(context, WebActivity.class);
                intent3.putExtra("title", "营养食谱");
                intent3.putExtra("value", "/web/dietary/index.html");
                startActivity(intent3);
                break;
            case R.id.iv_left_only://添加宝贝
                // 2457 is matched in onActivityResult to read back the new baby's cid.
                startActivityForResult(new Intent(getContext(), AnQuanMaAddBabyActivity.class), 2457);
                break;
            case R.id.ll_dadianhua://打电话
                if (Utils.isNullOrEmpty(babys)) {
                    new XSTDialog(activity, null).setMessage("您还没有添加宝贝，请先添加宝贝");
                    return;
                } else if (TextUtils.isEmpty(deviceId)) {
                    showBindDialog();
                    return;
                }
                // Returns with no feedback until the DEVICES_MODELANDSIM reply has filled
                // deviceInfo.
                if (Utils.isNullOrEmpty(deviceInfo)) return;
                Utils.showTalkPhoneDialog(context, (String) deviceInfo.get("mobile"));
                break;
            case R.id.ll_weiliao://微聊
                if (Utils.isNullOrEmpty(babys)) {
                    new XSTDialog(activity, null).setMessage("您还没有添加宝贝，请先添加宝贝");
                    return;
                } else if (TextUtils.isEmpty(deviceId)) {
                    showBindDialog();
                    return;
                }
                // Needs familyGroupId from preferences; the group chat opens under that id with
                // the title 我的家庭.
                if (TextUtils.isEmpty(familyGroupId)) return;
                RongIM.getInstance().startGroupChat(context, familyGroupId, "我的家庭");
                break;
            case R.id.ll_chaonengting://超能听
                if (Utils.isNullOrEmpty(babys)) {
                    new XSTDialog(activity, null).setMessage("您还没有添加宝贝，请先添加宝贝");
                } else if (TextUtils.isEmpty(deviceId)) {
                    showBindDialog();
                } else {
                    showChaoNengTingDialog();
                }
                break;
            case R.id.ll_juliyujing://距离预警
                if (Utils.isNullOrEmpty(babys)) {
                    new XSTDialog(activity, null).setMessage("您还没有添加宝贝，请先添加宝贝");
                    return;
                } else if (TextUtils.isEmpty(deviceId)) {
                    showBindDialog();
                    return;
                }
                // Reached only with babies and a bound device, and then always reports the feature
                // as unsupported; the confirm and close buttons both just cancel the dialog.
                final DialogSure rxDialogSure = new DialogSure(getActivity());
                rxDialogSure.getTitleView().setText("提示");
                rxDialogSure.getTv_line().setVisibility(View.GONE);
                rxDialogSure.getContentView().setText("您绑定的设备暂不支持该功能");
                rxDialogSure.getContentView().setGravity(Gravity.CENTER);
                rxDialogSure.getContentView().setHeight(50);
                rxDialogSure.getSureView().setText("知道啦");
                rxDialogSure.getSureView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rxDialogSure.cancel();
                    }
                });
                rxDialogSure.getCloseView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rxDialogSure.cancel();
                    }
                });
                rxDialogSure.show();
                break;
            case R.id.ll_falvyuanzhu://法律援助
                startActivity(new Intent(context, JianSheZhongActivity.class).putExtra("title", "法律援助"));
                break;
            case R.id.ll_gengduofuwu:
                new XSTDialog(activity, null).setMessage("更多第三方服务正在积极筹备中！");
                break;
            case R.id.tv_next:
                // tv_next is not wired in initView. The fragment is passed to WatchBindPopupWindow
                // in the DEVICES_ADD case, and this case reads that popup, so it relies on the
                // popup existing.
                String simMobile = watchBindPopupWindow.getSimMobile();
                if(TextUtils.isEmpty(simMobile))return;
                // A blank number is ignored, a malformed one shows a toast, and a valid one sends
                // bindDevices with the baby cid and the device and model ids held by the popup;
                // the reply arrives as DEVICES_BIND.
                if(!Utils.isMobile(simMobile)){
                    ToastUtil.shortToast(context,"手机号码格式不正确");
                    return;
                }
                DialogProgressHelper.getInstance(context).showProgressDialog(getContext());
                XSTDevicesNetManager.getInstance().bindDevices(cid,watchBindPopupWindow.getDeviceId(),
                        simMobile,watchBindPopupWindow.getModelId(),handler);
                break;
        }
    }

    /**
     * Opens the full map only when both coordinates are known, passing them with address, isOnline
     * and type 4. Icon and fix time are added only when a device is bound, so without one
     * MapActivity gets the phone position alone.
     */
    private void startMapActivity() {
        if (!TextUtils.isEmpty(lon) && !TextUtils.isEmpty(lat)) {
            Intent intent = new Intent(context, MapActivity.class);
            intent.putExtra("longitude", lon);
            intent.putExtra("latitude", lat);
            intent.putExtra("address", address);
            intent.putExtra("isOnline", isOnline);
            intent.putExtra("type", 4);
            if (!TextUtils.isEmpty(deviceId)) {
                intent.putExtra("icon", selectionIcon);
                intent.putExtra("time", deviceTime);
            }
            startActivity(intent);
        }
    }

    /**
     * 显示绑定设备
     */
    public void showBindDialog() {
        // Confirm starts a barcode scan through the ZXing IntentIntegrator tied to this fragment,
        // using the app's CaptureActivity with rotation allowed, no beep and an extra type of 1.
        // The result returns in onActivityResult under IntentIntegrator.REQUEST_CODE.
        CommonDialogFactory.createDefaultDialog(context, "提示",
                "您还未绑定智能设备", "取消", "去绑定", new CommonDialogFactory.IOnClickListener() {
                    @Override
                    public void onConfirm() {
                        IntentIntegrator integrator = IntentIntegrator.forSupportFragment(BabyFragment.this);
                        integrator.setCaptureActivity(CaptureActivity.class);
                        integrator.setOrientationLocked(false);
                        integrator.setBeepEnabled(false);// 设置是否有声音
                        integrator.addExtra("type", 1);
                        integrator.initiateScan();
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
    }

    /**
     * 显示超能听：是否使用超能听，听孩子周围声音？
     */
    public void showChaoNengTingDialog() {
        CommonDialogFactory.createDefaultDialog(context, "", "是否使用超能听，听孩子周围声音？",
                "取消", "确定", new CommonDialogFactory.IOnClickListener() {
                    @Override
                    public void onConfirm() {
                        // Uses deviceCode and modelId from DEVICES_MODELANDSIM or bindFinish;
                        // before either has run they are null.
                        XSTDevicesNetManager.getInstance().listenerDevices(deviceCode, modelId, handler);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
    }


    //-----------------   get/set   ---------------------------------------------------------------

    public List<Map<String, Object>> getBabys() {
        // Callers always get a non-null list, but items added to the empty list returned here are
        // not kept.
        if (babys == null) {
            return new ArrayList<Map<String, Object>>();
        }
        return babys;
    }


    // ----------------- 地图 ----------------------------------------------------------------------

    private AMap.OnMapClickListener mapClickListener = new AMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            startMapActivity();
        }
    };

    private AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            // Returning true marks the click as handled, so the map's own marker click behaviour
            // does not also run.
            startMapActivity();
            return true;
        }
    };

    /**
     * With no bound device the icon is cleared, so the marker carries no baby picture and no
     * status background. Otherwise isOnline picks the background ring. The marker is drawn only
     * when the image loader reports the load finished.
     */
    public void addUserMarker(String isOnline, String icon, LatLng latLng) {//参数为在地图上的位置
        if (TextUtils.isEmpty(deviceId)) {
            icon = "";
        }
        final View viewUserMarker = View.inflate(context, R.layout.marker_small, null);
        RelativeLayout rl_icon = (RelativeLayout) viewUserMarker.findViewById(R.id.rl_icon);
        final ImageView imageView_icon = (ImageView) viewUserMarker.findViewById(R.id.imageView_icon);
        if (!TextUtils.isEmpty(icon)) {
            // isOnline "1" (offline) gets marker_warning_bg and any other value
            // marker_warning_bg2.
            if (!TextUtils.isEmpty(isOnline) && isOnline.equals("1")) {//掉线
                rl_icon.setBackgroundResource(R.drawable.marker_warning_bg);
            } else {
                rl_icon.setBackgroundResource(R.drawable.marker_warning_bg2);
            }
        }
        // The marker is built inside the loader's finish callback, so none appears until loading
        // reports finished; fromView then renders the inflated layout, image included, into the
        // marker bitmap.
        Utils.DisplayImage(icon, R.drawable.marker_warning_deflat, imageView_icon, new XSTImageLoadingCallBack() {
            @Override
            public void onLoadingFinish(String url) {
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(viewUserMarker);
                drawMarkerOnMap(latLng, bitmapDescriptor, "");
            }
        });
    }

    /**
     * Returns null and draws nothing when the map or the position is missing; otherwise centres
     * the camera on the position and returns the new marker.
     */
    private Marker drawMarkerOnMap(LatLng latLng, BitmapDescriptor bitmapDescriptor, String title) {
        if (aMap == null || latLng == null) {
            return null;
        }
        // clear removes every marker and overlay, so at most one marker drawn here is on the map
        // at a time.
        aMap.clear();
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        return aMap.addMarker(new MarkerOptions()
                .position(latLng)
                .title(title)
                .icon(bitmapDescriptor));
    }


    /**
     * Refreshes everything the tab shows: it rereads familyGroupId, location, address and
     * preferred baby id from preferences, updates the distance label, and sends the four loads
     * whose replies feed handleMessage.
     */
    @Override
    public void onLoadData() {
        super.onLoadData();
        familyGroupId = SafeSharePreferenceUtils.getString("familyGroupId", "");
        lon = SafeSharePreferenceUtils.getString("longitude", "");
        lat = SafeSharePreferenceUtils.getString("latitude", "");
        address = SafeSharePreferenceUtils.getString("address", "");
        if (!TextUtils.isEmpty(address)) {
            tv_address.setText(address);
        }
        local_cid = SafeSharePreferenceUtils.getString("cid", "");

        // The distance alert threshold from preferences: 50 shows as "50" above "m"; 0, the
        // default, clears the label.
        int notice = SafeSharePreferenceUtils.getInt("bluetooth_notice_distace", 0);
        if (notice != 0) {
            tv_julijingbao.setText(notice + "\nm");
        } else {
            tv_julijingbao.setText(null);
        }

        // The spinner shows for a fixed two seconds, regardless of when the replies arrive.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
            }
        }, 2 * 1000);

        // Four requests sent back to back; only the baby-list reply continues the chain, through
        // updataItemData. The nearby-users query is sent 5000 and the class list 0 and 100.
        XSTWarningNetManager.getInstance().getBabyList(handler);
        XSTWarningNetManager.getInstance().getWarningTotal(handler);
        XSTWarningNetManager.getInstance().getNearByUsers(5000, handler);
        XSTClassNetManager.getInstance().getClassInList(0, 100, handler);
    }

    /**
     * State for the camera check: cameraList is the family's cameras, requestIndex counts
     * CAMERA_ISBLACK replies, newCameraList collects the cameras that pass, and selectCameraId is
     * the last id queried. CAMERA_FAMILY_GET resets all of these except selectCameraId.
     */
    private List<Map<String, Object>> cameraList = new ArrayList<>();
    private int requestIndex = 0;
    private List<Map<String, Object>> newCameraList = new ArrayList<Map<String, Object>>();
    private String selectCameraId = "";

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the fragment. Every network call in this class is given it, and replies are told
     * apart by msg.what.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every reply closes the shared progress dialog, so a spinner opened for one request
            // can close on another request's reply.
            DialogProgressHelper.getInstance(context).dismissProgressDialog();
            // msg.obj must be a JSON string; an empty string, or a body that parses to an empty
            // map, is dropped with no feedback.
            String jsonString = (String) msg.obj;
            if (TextUtils.isEmpty(jsonString)) return;
            Map<String, Object> map = MyJSON.parseObject(jsonString);
            if (Utils.isNullOrEmpty(map)) return;
            String code = (String) map.get("code");
            String message = (String) map.get("message");
            switch (msg.what) {
                case XSTBabyNetManager.FAMILY://查询当前家庭
                    if (Utils.isNullOrEmpty(map)) {
                        return;
                    }
                    Map<String, Object> data = (Map<String, Object>) map.get("data");
                    if (!Utils.isNullOrEmpty(data)) {
                        if (data.containsKey("user")) {
                            Map<String, Object> user = (Map<String, Object>) data.get("user");
                            // This local shadows the familyGroupId field: only preferences are
                            // updated here, and the field picks up the new value at the next
                            // onLoadData.
                            String familyGroupId = (String) user.get("familyGroupId");
                            SafeSharePreferenceUtils.saveString("familyGroupId", familyGroupId);
                        }
                    }
                    if (!Utils.isNullOrEmpty(data)) {
                        if (data.containsKey("members")) {
                            familyMember = (List<Map<String, Object>>) data.get("members");
                            if (Utils.isNullOrEmpty(familyMember)) {
                                familyMember = new ArrayList<Map<String, Object>>();
                            }
                            //将自己加入家庭成员
                            Map<String, Object> me = new HashMap<String, Object>();
                            // The current user, read from preferences, is put at index 0, so the
                            // contacts popup lists them first; members is read fresh on each
                            // reply, so the user is added once per reply.
                            me.put("userId", SafeSharePreferenceUtils.getString("userId", ""));
                            me.put("mobile", SafeSharePreferenceUtils.getString("mobile", ""));
                            me.put("relationName", SafeSharePreferenceUtils.getString("relationName", ""));
                            familyMember.add(0, me);
                        }
                    }
                    break;
                case XSTWarningNetManager.NEARBYUSERS:
                    if (!TextUtils.isEmpty(code) && code.equals("200")) {
                        Map<String, Object> mapData = (Map<String, Object>) map.get("data");
                        if (!Utils.isNullOrEmpty(mapData)) {
                            String userCount = (String) mapData.get("userCount");
                            if (!TextUtils.isEmpty(userCount)) {
                                // userCount is shown as the safety level, e.g. "12" gives
                                // 安全等级：12级; a missing count shows level 0, and non-200 replies
                                // leave the label unchanged.
                                tv_level.setText("安全等级：" + userCount + "级");
                            } else {
                                tv_level.setText("安全等级：0级");
                            }
                        }
                    }
                    break;
                case XSTClassNetManager.CLASS_IN_LIST://班级列表
                    // Stored as received, null included; the class tile treats null or empty as
                    // not joined.
                    classList = (List<Map<String, Object>>) map.get("data");
                    break;
                case XSTBabyNetManager.CHILDS_CLASS_ID://获取班级ID
                    if (Utils.isNullOrEmpty(map)) return;
                    classId = (String) map.get("data");
                    break;
                case XSTWarningNetManager.WARNING_INFO://查询预警中
                    if (Utils.isNullOrEmpty(map)) {
                        return;
                    }
                    // A 200 reply with no warnings sets the idle icon; otherwise the first warning
                    // record becomes selectionMap and the active icon is shown, whatever
                    // releaseStatus said.
                    if (code.equals("200")) {
                        List<Map<String, Object>> mapData = (List<Map<String, Object>>) map.get("data");
                        if (Utils.isNullOrEmpty(mapData)) {
                            img_jinjiyujing.setImageResource(R.drawable.ic_jinjiyujing2);
                        } else {
                            selectionMap = mapData.get(0);
                            img_jinjiyujing.setImageResource(R.drawable.ic_jinjiyujing);
                        }
                    }
                    break;
                case XSTDevicesNetManager.DEVICES_BIND://绑定设备
                    if (!TextUtils.isEmpty(code) && code.equals("200")) {
                        watchBindPopupWindow.dismiss();
                        // bindFinish is given the fields as they stand: deviceId and modelId from
                        // the DEVICES_ADD reply, deviceCode from the last DEVICES_MODELANDSIM
                        // reply.
                        bindFinish(deviceCode,deviceId,modelId);
                    } else {
                        ToastUtil.shortToast(context, message);
                    }
                    break;
                case XSTDevicesNetManager.DEVICES_ADD://判断是否绑定
                    if (!TextUtils.isEmpty(code) && code.equals("200")) {
                        Map<String, Object> mapData = (Map<String, Object>) map.get("data");
                        // deviceId and modelId are set as soon as the add succeeds, before the
                        // bind request is sent.
                        deviceId = (String) mapData.get("deviceId");
                        modelId = (String) mapData.get("modelId");
                        // The popup gets the device and model ids, the logo entry of selectionMap,
                        // false and this fragment, whose onClick handles its tv_next button.
                        watchBindPopupWindow = new WatchBindPopupWindow(getContext(),
                                deviceId,modelId, (String) selectionMap.get("logo"),false,BabyFragment.this);
                        watchBindPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                    } else {
                        ToastUtil.shortToast(context, message);
                    }
                    break;
                case XSTDevicesNetManager.DEVICES_INFO://超能听
                    Map<String, Object> listenerMap = (Map<String, Object>) map.get("data");
                    if (!Utils.isNullOrEmpty(listenerMap)) {
                        isOnline = (String) listenerMap.get("isOnline");
                        // Online ("0") opens the contacts popup on tv_name filled with
                        // familyMember; any other value shows the not-connected dialog, whose
                        // confirm opens the reconnect dialog.
                        if (!TextUtils.isEmpty(isOnline) && isOnline.equals("0")) {//未离线
                            DeviceContactsPopupWindow deviceContactsPopupWindow = new DeviceContactsPopupWindow((Activity) context, modelId, deviceCode
                                    , true, deviceContactsCallBack);
                            deviceContactsPopupWindow.showAtLocation(tv_name, Gravity.CENTER, 0, 0);
                            deviceContactsPopupWindow.setData(familyMember);
                        } else {
                            DeviceDialogUtils.getInstance().showUnConnectDialog(context,
                                    new CommonDialogFactory.IOnClickListener() {
                                        @Override
                                        public void onConfirm() {
                                            DeviceDialogUtils.getInstance().showReconnectDialog(context, new DeviceDialogUtils.DeviceDialogCallBack() {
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
                    break;
                // deviceCode and modelId from this reply are the values later used by
                // listenerDevices and by the DEVICES_LOCATION location request.
                case XSTDevicesNetManager.DEVICES_MODELANDSIM://查询与设备绑定的model及sim信息
                    deviceInfo = (Map<String, Object>) map.get("data");
                    // With empty data no location request is sent, so the map keeps whatever
                    // marker was drawn before.
                    if (!Utils.isNullOrEmpty(deviceInfo)) {
                        deviceCode = (String) deviceInfo.get("deviceCode");
                        modelId = (String) deviceInfo.get("modelId");
                        XSTDevicesNetManager.getInstance().getDevicesLocation(deviceCode, modelId, handler); //获取设备地址信息及是否在线
                    }
                    break;
                case XSTWarningNetManager.WARNING_BABYLIST://宝贝列表
                    // Cleared first so updataItemData picks a baby again from the new list instead
                    // of keeping an earlier record or a warning record; if data is empty, babys
                    // keeps its previous list.
                    selectionMap = null;
                    Map<String, Object> itemData = (Map<String, Object>) map.get("data");
                    if (!Utils.isNullOrEmpty(itemData)) {
                        babys = (List<Map<String, Object>>) itemData.get("babys");
                    }
                    updataItemData();
                    break;
                case XSTDevicesNetManager.DEVICES_LOCATION://设备位置及是否在线
                    if (Utils.isNullOrEmpty(map)) return;
                    Map<String, Object> nearMap = (Map<String, Object>) map.get("data");
                    // No device fix: the marker falls back to the stored phone position, without
                    // icon or status ring.
                    if (Utils.isNullOrEmpty(nearMap)) {
                        if (!TextUtils.isEmpty(lon) && !TextUtils.isEmpty(lat)) {
                            LatLng latLng = new LatLng(Double.valueOf(lat), Double.valueOf(lon));
                            addUserMarker("", "", latLng);
                        }
                    } else {
                        // "0" re-enables the tiles, "1" disables them and shows 未连接, and any other
                        // value disables them with the 未绑定 label from setBindView.
                        isOnline = (String) nearMap.get("isOnline");
                        if (!TextUtils.isEmpty(isOnline) && isOnline.equals("0")) {//未离线
                            setBindView(true);
                        } else if (!TextUtils.isEmpty(isOnline) && isOnline.equals("1")) {//离线
                            setBindView(false);
                            tv_device_status.setText("未连接");
                        } else {
                            setBindView(false);
                        }
                        String latitude = (String) nearMap.get("latitude");
                        String longitude = (String) nearMap.get("longitude");
                        deviceTime = (String) nearMap.get("time");
                        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                            // The device fix replaces lat and lon in memory only, so the map opens
                            // at the device until the next onLoadData reloads the stored phone
                            // position.
                            lat = latitude;
                            lon = longitude;
                            LatLng latLng = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
                            addUserMarker(isOnline, selectionIcon, latLng);
                            // Moves the camera at once; the same move in drawMarkerOnMap waits for
                            // the icon load.
                            aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));

                        }
                    }
                    break;
                //------------------摄像头
                case XSTCameraNetManager.CAMERA_FAMILY_GET:
                    Logger.o("getMap", "getMap==" + JSON.toJSONString(map));
                    // Each tap restarts the count and the result list, so replies from an earlier
                    // tap are not mixed into this one.
                    requestIndex = 0;
                    newCameraList.clear();
                    cameraList.clear();
                    cameraList = (List<Map<String, Object>>) map.get("data");
                    Logger.o(TAG, "cameraList==" + JSON.toJSONString(cameraList));
                    if (!Utils.isNullOrEmpty(cameraList)) {
                        // With cameras, one isBlack request per camera is sent; with none,
                        // CameraActivity opens at once with isBabyCome and no camera list.
                        getBlackCamera(cameraList, 0, cameraList.size());
                    } else {
                        Intent intent = new Intent(context, CameraActivity.class);
                        intent.putExtra("isBabyCome", true);
                        startActivity(intent);
                    }
                    break;
                case XSTCameraNetManager.CAMERA_ISBLACK:
                    // Replies are matched to cameras by arrival order: the k-th reply refers to
                    // cameraList[k-1], and code "500" keeps that camera. Example: three cameras
                    // answered 200, 500, 500 give a list of cameras 2 and 3; the screen opens only
                    // after the third reply.
                    requestIndex++;
                    Logger.o("CAMERA_ISBLACK", "code==" + code + " requestIndex==" + requestIndex);
                    if (!TextUtils.isEmpty(code) && TextUtils.equals("500", code)) {
                        newCameraList.add(cameraList.get(requestIndex - 1));
                    }
                    if (requestIndex == cameraList.size()) {
                        Logger.o("newCameraList", "newCameraList=" + JSON.toJSONString(newCameraList));
                        // If no reply carried 500, only a toast is shown and no screen opens.
                        if (newCameraList.size() == 0) {
                            ToastUtil.shortToast(context, "您无权查看摄像头，请联系家庭创建者");
                        } else {
                            Intent intent = new Intent(context, CameraActivity.class);
                            intent.putExtra("cameralist", (Serializable) newCameraList);
                            intent.putExtra("isBabyCome", true);
                            startActivity(intent);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sends one isBlack request per camera, from index requestIndex up to listSize - 1, by
     * recursing once per camera, so the call depth grows with the list length. The parameter
     * requestIndex shadows the field of the same name. The field counts replies in the CAMERA_ISBLACK case;
     * this parameter only tracks which camera to query next.
     */
    private void getBlackCamera(final List<Map<String, Object>> list, final int requestIndex, final int listSize) {
        // selectCameraId is overwritten at each step, so after the loop it holds the last camera's
        // id.
        selectCameraId = (String) list.get(requestIndex).get("cameraId");
        Logger.o("CAMERA_ISBLACK", "----selectCameraId----" + selectCameraId);
        XSTCameraNetManager.getInstance().isBlack(selectCameraId, handler);
        try {
            // Pauses 100 ms on the calling thread after each request, so for three cameras the
            // loop takes at least 300 ms before returning.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if ((requestIndex + 1) < listSize) {
            getBlackCamera(list, requestIndex + 1, listSize);
        }
    }

    /**
     * Given to the contacts popup in DEVICES_INFO; when the popup reports it is finished, the
     * contacts-set confirmation dialog is shown.
     */
    private DeviceContactsPopupWindow.DeviceContactsCallBack deviceContactsCallBack = new DeviceContactsPopupWindow.DeviceContactsCallBack() {
        @Override
        public void onFinish() {
            DeviceDialogUtils.getInstance().showContactsSetFinish(context);

        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment switched with hide and show gets no onResume, so this reload keeps the tab
        // current when it is shown again.
        if (!hidden) {
            onLoadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page statistics call for the analytics library, made with onResume alongside the map
        // view's resume.
        MobclickAgent.onResume(getContext());
        mapView.onResume();
        // Each resume reloads everything, so changes made on screens opened from this tab appear
        // on return.
        onLoadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case IntentIntegrator.REQUEST_CODE:
                // A cancelled scan does nothing.
                if (Activity.RESULT_OK != resultCode) return;
                if (data != null) {
                    // parseActivityResult returns null when it cannot read a scan; an empty scan
                    // string is also ignored. A scanned code goes to addDevices, and the reply
                    // arrives as DEVICES_ADD.
                    IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                    if (result == null) return;
                    String scanResult = result.getContents();
                    if (!TextUtils.isEmpty(scanResult)) {
                        DialogProgressHelper.getInstance(context).showProgressDialog(context);
                        XSTDevicesNetManager.getInstance().addDevices(scanResult, handler);
                    }
                } else {
                    // An OK result with no intent opens the manual bind popup for the selected
                    // baby, so selectionMap must be set here; its callback runs bindFinish with
                    // the ids the popup reports.
                    String baby_logo = (String) selectionMap.get("logo");
                    watchBindEditPopupWindow = new WatchBindEditPopupWindow(getActivity(), cid, baby_logo, false, new WatchBindEditCallBack() {
                        @Override
                        public void watchBindFinish(String deviceCode, String deviceId, String modelId) {
                            bindFinish(deviceCode,deviceId,modelId);

                        }
                    });
                    watchBindEditPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

                }
                break;
            case 2457:
                // A cancelled add screen returns no intent and changes nothing; otherwise the new
                // cid is saved, so the next baby-list reply selects that baby.
                if (data == null) return;
                local_cid = data.getStringExtra("cid");
                SafeSharePreferenceUtils.saveString("cid", local_cid);
                break;
            default:
                break;
        }
    }



    /**
     * Records the new device ids, reloads everything and shows the bind-finished dialog. When that
     * dialog finishes, a progress dialog opens and getDevicesInfo is sent; its DEVICES_INFO reply
     * offers the contacts popup if the device is online. The onFinish callback reads the
     * parameters, not the fields.
     */
    private void bindFinish(String deviceCode,String deviceId,String modelId){
        this.deviceCode = deviceCode;
        this.deviceId = deviceId;
        this.modelId = modelId;
        onLoadData();
        DeviceDialogUtils.getInstance().showBindFinishDialog(context, new DeviceDialogUtils.DeviceDialogCallBack() {
            @Override
            public void onFinish() {
                DialogProgressHelper.getInstance(context).showProgressDialog(context);
                XSTDevicesNetManager.getInstance().getDevicesInfo(deviceId, modelId, handler);
            }
        });
    }




}
