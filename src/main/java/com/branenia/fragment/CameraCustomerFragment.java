/*
 * Displays one shared camera for a paying viewer: an AMap map of shared cameras, a live video
 * window fed by a GlnkPlayer, and a header with owner, price, view count and collect state. A
 * camera is selected by the constructor, a map marker or an EventBus Cameracollect event, and each
 * selection requests its details; the reply fills the header and can re-center the map and rebuild
 * the markers. Buying happens in CameraPayActivity. Its PayStatus event sets payResult, then
 * onResume lays out the window and calls play(), and the connection reply starts the paid
 * countdown. Server replies and player callbacks become Messages on one handler whose switch
 * updates the views, and stop() must come before any play() that reconnects.
 */
package com.branenia.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.amap.api.services.geocoder.GeocodeSearch;
import com.fastjson.MyJSON;
import com.glnk.utils.Encrypt;
import com.glnk.utils.ErrorCodeToStr;
import com.glnk.utils.VersionManager;
import com.branenia.Constant;
import com.branenia.R;
import com.branenia.activity.CameraCommentActivity;
import com.branenia.activity.CameraCustomerActivity;
import com.branenia.activity.CameraPayActivity;
import com.branenia.activity.CameraUserNoticeActivity;
import com.branenia.activity.SheQunZhiBoCamActivity;
import com.branenia.base.BaseFragment;
import com.branenia.base.PayStatus;
import com.branenia.bean.Cameracollect;
import com.branenia.event.SkynetEvent;
import com.branenia.net.XSTCameraNetManager;
import com.branenia.net.XSTCameraPayManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.FileUtil;
import com.branenia.utils.LogUtils;
import com.branenia.utils.Logger;
import com.branenia.utils.MapUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.CircleImageView;
import com.branenia.view.Dialog.DialogSureAndCancel;
import com.branenia.view.Dialog.DialogTempWarn;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.PopupWindowHelper;

import glnk.client.GlnkClient;
import glnk.io.OnDeviceStatusChangedListener;
import glnk.media.AView;
import glnk.media.AViewRenderer;
import glnk.media.GlnkDataSource;
import glnk.media.GlnkDataSourceListener;
import glnk.media.GlnkPlayer;
import glnk.media.VideoRenderer;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself as the listener for view clicks, video size changes, Glnk data-source events,
 * AMap location fixes, marker clicks and Glnk device status changes. Most of these callbacks
 * forward to handler rather than touching views directly. The location fix and device status
 * callbacks act directly.
 */
@SuppressLint("ValidFragment")
public class CameraCustomerFragment extends BaseFragment implements View.OnClickListener, VideoRenderer.OnVideoSizeChangedListener, GlnkDataSourceListener, View.OnTouchListener, View.OnLongClickListener, AMapLocationListener, AMap.OnMarkerClickListener, OnDeviceStatusChangedListener {

    private static final String TAG = "CameraCustomerFragment";
    private AView mVideoView;
    private View view;
    private CircleImageView img_icon;
    private TextView tv_nickName;
    private ImageView iv_shoucang;
    private LinearLayout layout_pinglun;
    private LinearLayout layout_xuzhi;
    private double lon;
    private double lat;
    private MapView mapView;
    private AMap aMap;
    private TextView tv_play_time, tv_renewal;
    private GlnkPlayer player = null;
    private Rect rect = new Rect();
    private TextView tv_1080p;
    private TextView tv_360p;
    private int screenWidth;
    private int screenHeight;

    private int rlHeight;
    private RelativeLayout rl_video;
    private RelativeLayout rl_camera_add;
    private TextView tv_stream;
    private CameraCustomerActivity cameraActivity;
    private LinearLayout ll_loading;
    private TextView tv_open_time;
    private RelativeLayout rl_open_time;
    /**
     * Zero-length array used only as a monitor object, so the record and audio toggles in onClick
     * cannot run their check-then-act steps at the same time.
     */
    private byte[] lock = new byte[0];
    private ImageView iv_luzhi;
    private ImageView iv_shengyin;
    private ImageView iv_fangda;
    private LinearLayout ll_share;
    private ImageView dingwei;
    private int rlWidth;
    /**
     * These values match handler cases 1 and 2. Callers send the literals 1 and 2 rather than
     * these fields.
     */
    private final int LAYOUT_INIT = 1;
    private final int VIDEO_PLAY = 2;
    /**
     * Set by onPause only when it actually stopped audio tracking, so onResume restarts audio only
     * for a pause that silenced it.
     */
    private boolean isPause = false;
    private boolean isCollect = false;
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    private Marker selfMarker = null;
    private boolean isLuZhi = false;
    private Marker preMarker = null;
    /**
     * True from the first countdown tick until the timer finishes or the viewer confirms leaving
     * in markerDialog. While true, choosing another camera asks for confirmation, and onChanged
     * ignores device status changes.
     */
    private boolean isPlay = false;
    private CountDownTimer timer;
    /**
     * Whole seconds left at the last countdown tick. onResume adds newly bought minutes to this
     * value when a renewal arrives mid-play.
     */
    private long surplusSecond;
    private int lookNum;
    private TextView tv_look_num;
    private String currentUserId = "";
    private String cameraPassword = "";
    private PopupWindowHelper popupWindowHelper;
    private View popView;

    private TextView tv_old_price;
    private TextView tv_price;
    private String price;
    private String cameraId;
    private Marker markerClick;
    /**
     * Markers currently on the map, each titled with its camera id and carrying its content map as
     * the marker object. addCameraMarker removes and rebuilds them all.
     */
    private List<Marker> markerList = new ArrayList<Marker>();
    private String strLat;
    private String strLon;
    /**
     * Ids of every cameraDatas entry seen at the last marker rebuild, including the viewer's own
     * cameras that get no marker. onEventResult uses it to warn when a picked camera is absent.
     */
    private List<String> cameraIdList = new ArrayList<>();
    private String min;
    private String secondeStr;
    private String hou;
    /**
     * Set by a successful PayStatus event and consumed once by onResume, which starts or extends
     * viewing and then clears it.
     */
    private boolean payResult = false;
    private String payCameraId;
    /**
     * Set by the stream-quality popup before it reconnects, so case 17 skips restarting the
     * countdown for that one connection and the paid time keeps running.
     */
    private boolean isClickClarity = false;
    private TextView tv_look;
    private String timelength;
    /**
     * Paid minutes as a string from PayStatus. It must hold an integer before case 17 or onResume
     * parse it with Integer.valueOf.
     */
    private String payTime;
    private TextView tv_look_price;
    private GeocodeSearch geocoderSearch;
    /**
     * Position the map pans to. It comes from cameraDatas in initView, from the detail reply in
     * home-history mode, or from a clicked marker in markClick.
     */
    private LatLng latLng_Locaton;
    private boolean isHasHisToryCameraId = false;
    private List<Map<String, Object>> cameraDatas;
    private TextView tv_marker_caname;
    /**
     * Set only by a Cameracollect event in home-history mode. onMarkerClick ignores clicks on the
     * marker whose title equals it.
     */
    private String historyCameraId = "";
    /**
     * Collect state from the detail reply, where "1" means collected. The collect click and its
     * reply flip it between "1" and "0".
     */
    private String collectMsg;
    private String userNoteUrl;
    private LinearLayout ln_bottom;
    private LinearLayout ln_shoucang;

    /**
     * When true, each successful collect or un-collect is also posted on EventBus as a SkynetEvent
     * carrying the new state and camera id.
     */
    private boolean isComeSkynet = false;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 21782:
                    DialogProgressHelper.getInstance(getContext()).dismissProgressDialog();
                    String code;
                    String result = (String) msg.obj;
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                    Map<String, Object> map1 = MyJSON.parseObject(result);
                    if (Utils.isNullOrEmpty(map1)) {
                        return;
                    }
                    code = (String) map1.get("code");
                    String message = (String) map1.get("message");
                    break;
                // Detail reply for cameraId. A "200" code fills the header, the price and the
                // duration text. Any other code hides the buy view, shows the open-time view and
                // toasts that the device is offline.
                case XSTCameraPayManager.CAMERA_DETAIL:
                    try {
                        String result1 = (String) msg.obj;
                        if (TextUtils.isEmpty(result1)) {
                            return;
                        }
                        Map<String, Object> map2 = MyJSON.parseObject(result1);
                        String code1 = (String) map2.get("code");
                        LogUtils.d(TAG, "---CAMERA_DETAIL==" + result1);
                        Map dataMap = (Map) map2.get("data");
                        if (code1.equals("200")) {
                            Utils.DisplayImage(dataMap.get("icon").toString(), img_icon);
                            tv_nickName.setText(dataMap.get("nikeName").toString());
                            currentUserId = dataMap.get("userId").toString();
                            // Kept as an int so a later successful PayStatus can increment the
                            // displayed count without another request.
                            lookNum = Integer.valueOf(dataMap.get("lookNum").toString());
                            tv_look_num.setText(dataMap.get("lookNum").toString() + "次");

                            collectMsg = dataMap.get("isCollection").toString();
                            if (collectMsg.equals("1")) {
                                iv_shoucang.setImageResource(R.drawable.yishoucang2x);
                            } else {
                                iv_shoucang.setImageResource(R.drawable.weishoucang2x);
                            }
                            // The password key is optional, so cameraPassword keeps its previous
                            // value when the reply omits it.
                            if (dataMap.get("passWord") != null) {
                                cameraPassword = dataMap.get("passWord").toString();
                            }

                            // shareAmount is in fen, shown in yuan: 150 displays as "1.50".
                            timelength = dataMap.get("shareTime").toString();
                            price = Utils.toMoney(dataMap.get("shareAmount").toString());
                            tv_look_price.setText(price);
                            // shareTime is in minutes. For example 45 shows "45分钟/次", 120 shows
                            // "2小时/次", and 90 takes the last branch: hour 1, minute 90 - 60 = 30,
                            // giving "1小时30分钟/次".
                            int timeIntger = Integer.parseInt(timelength);
                            if (timeIntger < 60) {
                                tv_look.setText("（" + timelength + "分钟/次）");
                            } else if (timeIntger % 60 == 0) {
                                int hour = timeIntger / 60;
                                tv_look.setText("（" + hour + "小时/次）");
                            } else {
                                int hour = timeIntger / 60;
                                int minute = timeIntger - hour * 60;
                                tv_look.setText("（" + hour + "小时" + minute + "分钟/次）");
                            }
                            // Preview of the full paid period before viewing starts. For 90
                            // minutes, %02d of 90 / 60 and 90 % 60 gives "01:30:00". timerCount
                            // replaces it with live values.
                            tv_play_time.setText(String.format(Locale.CHINESE, "倒计时：%02d:%02d:00", timeIntger / 60, timeIntger % 60));

                            // When userNotes is empty, userNoteUrl keeps its earlier value. The
                            // notice click does nothing until a URL has been stored.
                            if (!TextUtils.isEmpty(dataMap.get("userNotes").toString())) {
                                userNoteUrl = dataMap.get("userNotes").toString();
                            }

                            // Home-history mode: the map must center on the camera just described.
                            // The coordinates come from the matching cameraDatas entry, or from
                            // the reply's share position when no entry exists.
                            if (!TextUtils.isEmpty(Constant.homehistory)) {
                                isHasHisToryCameraId = false;
                                if (!Utils.isNullOrEmpty(cameraDatas) && !TextUtils.isEmpty(cameraId)) {
                                    for (int i = 0; i < cameraDatas.size(); i++) {

                                        // Compares the entry's cameraId by equals, so a match
                                        // needs the same string. Latitude and longitude are stored
                                        // as strings and parsed here.
                                        if (cameraId.equals(cameraDatas.get(i).get("cameraId"))) {
                                            isHasHisToryCameraId = true;
                                            LogUtils.d(TAG, "------isHasHisToryCameraId--====" + isHasHisToryCameraId);
                                            Map tempMap = (Map) cameraDatas.get(i).get("content");
                                            if (tempMap.containsKey("cameraName")) {
                                                if (!TextUtils.isEmpty((CharSequence) tempMap.get("cameraName"))) {
                                                    tv_marker_caname.setText((CharSequence) tempMap.get("cameraName"));
                                                }
                                            }
                                            lon = Double.parseDouble((String) cameraDatas.get(i).get("longitude"));
                                            lat = Double.parseDouble((String) cameraDatas.get(i).get("latitude"));
                                            latLng_Locaton = new LatLng(lat, lon);
                                        }
                                    }
                                }
                                if (!isHasHisToryCameraId) {
                                    Map mapTemp = new HashMap();
                                    Map tempMap = new HashMap();
                                    mapTemp.put("cameraId", cameraId);
                                    mapTemp.put("latitude", dataMap.get("shareLat").toString());
                                    mapTemp.put("longitude", dataMap.get("shareLng").toString());

                                    tempMap.put("passWord", "");
                                    tempMap.put("cameraId", cameraId);
                                    tempMap.put("icon", dataMap.get("icon").toString());
                                    tempMap.put("name", dataMap.get("nikeName").toString());
                                    tempMap.put("objId", "");
                                    tempMap.put("updateTime", "");
                                    tempMap.put("userId", dataMap.get("userId").toString());
                                    tempMap.put("table", "");
                                    tempMap.put("cameraName", "");

                                    mapTemp.put("content", tempMap);
                                    // cameraDatas is the same list object the constructor
                                    // received, so the caller's list gains this entry too.
                                    cameraDatas.add(mapTemp);
                                    lon = Double.parseDouble(dataMap.get("shareLng").toString());
                                    lat = Double.parseDouble(dataMap.get("shareLat").toString());
                                    latLng_Locaton = new LatLng(lat, lon);
                                    LogUtils.d(TAG, "------homehistoryr--====" + cameraDatas.toString());
                                }

                                // The 500 ms delay defers initMap. initMap restarts the one-shot
                                // location request, and its fix in onLocationChanged pans to
                                // latLng_Locaton and rebuilds the markers from the updated
                                // cameraDatas.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        initMap();
                                    }
                                }, 500);

                                LogUtils.d(TAG, "------homehistoryr--" + code1);
                                return;
                            }
                        } else {
                            LogUtils.d(TAG, "------CAMERA_DETAIL==error--" + code1);
                            rl_camera_add.setVisibility(View.GONE);
                            rl_open_time.setVisibility(View.VISIBLE);
                            ToastUtil.shortToast(getActivity(), "当前设备不在线哦~");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                // Reply to the collect toggle in onClick. On "200" the stored state flips and the
                // icon and toast follow it. On any other code the icon returns to the unchanged
                // collectMsg, undoing the optimistic icon set at click time.
                case XSTCameraPayManager.CAMERA_PAY_COLLECT:
                    String resultCollect = (String) msg.obj;
                    if (TextUtils.isEmpty(resultCollect)) {
                        return;
                    }
                    Map<String, Object> mapCollect = MyJSON.parseObject(resultCollect);
                    String code2 = (String) mapCollect.get("code");
                    LogUtils.d(TAG, "---CAMERA_COLLECT==" + resultCollect);
                    if (code2.equals("200")) {
                        if ("1".equals(collectMsg)) {
                            collectMsg = "0";
                            iv_shoucang.setImageResource(R.drawable.weishoucang2x);
                            if (isComeSkynet) {
                                EventBus.getDefault().post(new SkynetEvent(5, "0", cameraId));
                            }
                            ToastUtil.shortToast(getActivity(), "取消收藏成功");
                        } else {
                            collectMsg = "1";
                            iv_shoucang.setImageResource(R.drawable.yishoucang2x);
                            if (isComeSkynet) {
                                EventBus.getDefault().post(new SkynetEvent(5, "1", cameraId));
                            }
                            ToastUtil.shortToast(getActivity(), "收藏成功");
                        }
                    } else {
                        iv_shoucang.setImageResource("1".equals(collectMsg) ? R.drawable.yishoucang2x : R.drawable.weishoucang2x);
                        ToastUtil.shortToast(getActivity(), "操作失败");
                    }
                    // Re-enables the collect button that onClick disabled, so only one collect
                    // request is in flight at a time.
                    ln_shoucang.setEnabled(true);

                    break;
                // Reply to the viewer-count check sent by the buy button. "200" opens
                // CameraPayActivity with the camera id and notes URL, "9999" shows the busy
                // dialog, and any other code does nothing.
                case XSTCameraPayManager.CAMERA_PERSON_COUNT:
                    String resultPayStatus = (String) msg.obj;
                    if (TextUtils.isEmpty(resultPayStatus)) {
                        return;
                    }
                    Map<String, Object> map = MyJSON.parseObject(resultPayStatus);
                    String code3 = (String) map.get("code");
                    LogUtils.d(TAG, "---CAMERA_PERSON_COUNT==" + resultPayStatus);
                    if (code3.equals("200")) {
                        Intent intent = new Intent(getActivity(), CameraPayActivity.class);
                        intent.putExtra("cameraId", cameraId);
                        intent.putExtra("userNoteUrl", userNoteUrl);
                        startActivity(intent);
                    } else if (code3.equals("9999")) {
                        perCountDialong();
                    }
                    break;
                // Reply to the share-status check sent by onMarkerClick. Only an isShare of "1"
                // goes on to markClick with the marker stored in markerClick.
                case XSTCameraNetManager.CAMERA_GET_IS_SHARE:
                    DialogProgressHelper.getInstance(getActivity()).dismissProgressDialog();
                    String result4 = (String) msg.obj;
                    if (TextUtils.isEmpty(result4)) {
                        return;
                    }
                    Map<String, Object> map4 = MyJSON.parseObject(result4);
                    if (Utils.isNullOrEmpty(map4)) {
                        return;
                    }
                    LogUtils.d(TAG, "====CAMERA_GET_IS_SHARE==" + result4);

                    // A body without the text "code" gets the same error toast as a non-200 code,
                    // before code4 is read.
                    if (!result4.contains("code")) {
                        ToastUtil.shortToast(getActivity(), "请求出错了，请稍后稍后重试");
                        return;
                    }

                    String code4 = (String) map4.get("code");
                    if (code4.equals("200")) {
                        if (!map4.containsKey("data")) {
                            return;
                        }
                        Map dataMap4 = (Map) map4.get("data");
                        String isShare4 = (String) dataMap4.get("isShare");
                        if (!TextUtils.isEmpty(isShare4) && isShare4.equals("1")) {
                            markClick(markerClick);
                        } else {
                            ToastUtil.shortToast(getActivity(), "该摄像头已关闭共享");
                        }
                    } else {
                        ToastUtil.shortToast(getActivity(), "请求出错了，请稍后稍后重试");
                    }
                    break;
                // Sizes rl_video for the current orientation. Sent by onResume before case 2 and
                // by changeLayout after rotation.
                case 1:
                    rl_video.setVisibility(View.VISIBLE);
                    initVideoWindowLayout();
                    break;

                // play() returns without effect if a player already exists or no camera is
                // selected.
                case 2:
                    play();
                    break;

                case 16:
                    ll_loading.setVisibility(View.VISIBLE);
                    break;

                // Connected: hides the loading view and shows the bottom controls. It starts a
                // countdown of payTime minutes, for example "30" becomes 1800 seconds, unless the
                // connection came from a quality switch.
                case 17:
                    ll_loading.setVisibility(View.GONE);
                    ln_bottom.setVisibility(View.VISIBLE);
                    Bundle data = msg.getData();
                    int mode = data.getInt("mode");
                    String ip = data.getString("ip");
                    int port = data.getInt("port");

                    int payTimeInt = Integer.valueOf(payTime);
                    if (isClickClarity) {
                        isClickClarity = false;
                    } else {
                        timerCount(payTimeInt * 60);
                    }

                    // A port of 0 is logged as a plain state with the ip text; otherwise mode, ip
                    // and port are logged with a timestamp.
                    if (port == 0) {
                        Log.d(TAG, String.format("\nonState: %s", ip));
                    } else {
                        Log.d(TAG, String.format("\n[%s]onConnected\nmode: %d, ip: %s, port: %d", dateFormat.format(new Date()), mode, ip, port));
                    }
                    break;

                // An auth result other than 1 only toasts and returns. Audio tracking starts here
                // only after auth succeeds and isNewAdd is set.
                case 18:
                    int authResult = msg.arg1;
                    String str = "\nonAuthorized: " + ErrorCodeToStr.getAuthErrStrByErrcode(authResult) + " (" + authResult + ")";

                    if (authResult != 1) {
                        Toast.makeText(getContext(), "no authorized, waiting..", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!isNewAdd) {
                        return;
                    }
                    if (player != null) {
                        GlnkDataSource datasource = (GlnkDataSource) player.getDataSource();
                        datasource.startTracking();
                    }
                    break;

                // Mode change is only logged.
                case 21:
                    Bundle mode_change_data = msg.getData();
                    int mode2 = mode_change_data.getInt("mode");
                    String ip2 = mode_change_data.getString("ip");
                    int port2 = mode_change_data.getInt("port");
                    Log.d(TAG, "mode:" + mode2 + " ip:" + ip2 + " port:" + port2);
                    break;

                // Video size or window change: recomputes the renderer's matrix from arg1 and arg2
                // as the video width and height.
                case 15:
                    int videoWidth = msg.arg1;
                    int videoHeight = msg.arg2;
                    initMatrix(((AViewRenderer) renderer).getMatrix(), videoWidth, videoHeight);
                    break;

                case 22:
                    ll_loading.setVisibility(View.VISIBLE);
                    Log.d(TAG, String.format("\n[%s]onReConnecting", dateFormat.format(new Date())));
                    break;

                // Disconnected. When the error text contains either of the two matched phrases,
                // the player is torn down and replayed 5 s later. rl_video is made visible again
                // because stop() hides it. Other errors only hide the loading view.
                case 20:
                    ll_loading.setVisibility(View.GONE);
                    int errCode = msg.arg1;
                    String connErr = ErrorCodeToStr.getConnErrStrByErrcode(errCode);
                    Log.d(TAG, "==VIDEO_ONDISCONN==" + connErr);

                    if (!TextUtils.isEmpty(connErr) && (connErr.contains("无转发服务器") || connErr.contains("设备离线"))) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                stop();
                                rl_video.setVisibility(View.VISIBLE);
                                play();
                            }
                        }, 5000);
                    }

                    break;

                // IO-control data forwarded by onIOCtrl.
                case 23:
                    Bundle ioctrl_bundle = msg.getData();
                    byte[] bdata = ioctrl_bundle.getByteArray("data");
                    int type = ioctrl_bundle.getInt("type");

                    if (type == 450) {
                        ByteBuffer buffer = ByteBuffer.wrap(bdata);
                        buffer.order(ByteOrder.LITTLE_ENDIAN);
                        // getShort reads the first two bytes in the little-endian order set above.
                        // When type is 450 and this value is 1, isNewAdd is cleared, so later auth
                        // results no longer start audio tracking.
                        int subCommand = buffer.getShort();
                        if (subCommand == 1) {
                            isNewAdd = false;
                        }
                    }

                    break;
            }
        }
    };

    /**
     * Shows a one-button warning dialog when the viewer-count check answers "9999". The button
     * only closes it.
     */
    private void perCountDialong() {
        final DialogTempWarn dialog = new DialogTempWarn(getActivity());
        dialog.setTitle("提示");
        dialog.setContent("当前观看人数较多，请稍后再试");
        dialog.setSure("知道了");
        dialog.getSureView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    @SuppressLint("ValidFragment")
    public CameraCustomerFragment(String cameraId, List<Map<String, Object>> cameraDatas, boolean isComeSkynet) {
        this.cameraId = cameraId;
        this.cameraDatas = cameraDatas;
        this.isComeSkynet = isComeSkynet;
        LogUtils.d(TAG, "--cameraDatas--==" + cameraDatas.toString());
        LogUtils.d(TAG, "--cameraId--==" + cameraId);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        cameraActivity = (CameraCustomerActivity) activity;
        LogUtils.d(TAG, "onAttach");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_shexiangji_customer, null);
        initView(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        initMap();
        if (!TextUtils.isEmpty(cameraId)){
            GlnkClient.getInstance().addGID(cameraId);
            GlnkClient.getInstance().setOnDeviceStatusChangedListener(this);
        }

        rl_video.post(new Runnable() {
            @Override
            public void run() {
                rlWidth = rl_video.getWidth();
                rlHeight = rl_video.getHeight();
                Log.d(TAG, "onGlobalLayout: width = " + rlWidth + "   height = " + rlHeight);
            }
        });
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventResult(Object event) {
        if (event instanceof Cameracollect) {
            LogUtils.d(TAG, "---onEvent==");
            Cameracollect cameracollect = (Cameracollect) event;
            // Type "0" selects a camera. In home-history mode it switches cameraId at once and
            // requests details, returning before the offline warning and marker logic below.
            if (cameracollect.getType().equals("0")) {
                cameraActivity.changFragment();
                LogUtils.d(TAG, "---onEvent==" + cameraIdList.size());
                if (!TextUtils.isEmpty(Constant.homehistory)) {
                    LogUtils.d(TAG, "---onEvent=heerrrrrrrr=" + cameracollect.getCameraId());
                    cameraId = cameracollect.getCameraId();
                    historyCameraId = cameraId;
                    tv_marker_caname.setText(cameracollect.getState());
                    GlnkClient.getInstance().addGID(cameracollect.getCameraId());
                    GlnkClient.getInstance().setOnDeviceStatusChangedListener(this);

                    XSTCameraPayManager.getInstance().getCameraDetail(cameracollect.getCameraId(), handler);
                    return;
                }
                if (cameraIdList != null && !cameraIdList.contains(cameracollect.getCameraId())) {
                    ToastUtil.shortToast(getActivity(), "选中的设备不在线哦");
                }

                // Picking the camera already selected does nothing further. While playing, a
                // different camera first needs confirmation in markerDialog; otherwise its marker
                // is highlighted at once by changMarker.
                if (cameracollect.getCameraId().equals(cameraId)) {
                    return;
                }
                if (isPlay) {
                    for (Marker marker : markerList) {
                        if (cameracollect.getCameraId().equals(marker.getTitle())) {
                            markerDialog(marker);
                        }
                    }
                } else {
                    for (Marker marker : markerList) {
                        if (cameracollect.getCameraId().equals(marker.getTitle())) {
                            changMarker(marker);
                        }
                    }
                }
            } else if (cameracollect.getType().equals("1")) {
                if (cameracollect.getCameraId().equals(cameraId)) {
                    if (cameracollect.getState().equals("1")) {
                        iv_shoucang.setImageResource(R.drawable.yishoucang2x);
                    } else {
                        iv_shoucang.setImageResource(R.drawable.weishoucang2x);
                    }
                }
            }
        } else if (event instanceof PayStatus) {
            PayStatus payStatus = (PayStatus) event;
            LogUtils.d(TAG, "---instanceof PayStatus==" + payStatus.toString() + "\n" + payStatus.getAssociationId());
            // A PayStatus carrying an association id is ignored here.
            if (!TextUtils.isEmpty(payStatus.getAssociationId())) {
                return;
            }
            // Success records the paid minutes and bumps the view count. Playback itself waits for
            // onResume, which reads payResult.
            if (payStatus.isSuccess()) {
                payResult = true;
                payCameraId = payStatus.getCameraId();
                payTime = payStatus.getShareTime();
                lookNum++;
                tv_look_num.setText(String.valueOf(lookNum));
            } else {
                payResult = false;
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.d(TAG, "---onHiddenChanged==" + hidden);
    }

    /**
     * Finds views, attaches the video surface, wires the click listeners and prepares the quality
     * popup. When a camera id is set, it also requests details. The name and map center for the
     * starting camera come from its cameraDatas entry, if one exists.
     */
    private void initView(Bundle savedInstanceState) {
        tv_marker_caname = view.findViewById(R.id.marker_tvname);
        if (!Utils.isNullOrEmpty(cameraDatas) && !TextUtils.isEmpty(cameraId)) {
            for (int i = 0; i < cameraDatas.size(); i++) {
                if (cameraId.equals(cameraDatas.get(i).get("cameraId"))) {
                    Map tempMap = (Map) cameraDatas.get(i).get("content");
                    if (tempMap.containsKey("cameraName")) {
                        if (!TextUtils.isEmpty((CharSequence) tempMap.get("cameraName"))) {
                            tv_marker_caname.setText((CharSequence) tempMap.get("cameraName"));
                        }
                    }
                    lon = Double.parseDouble((String) cameraDatas.get(i).get("longitude"));
                    lat = Double.parseDouble((String) cameraDatas.get(i).get("latitude"));
                    latLng_Locaton = new LatLng(lat, lon);

                }
            }
        }

        view.findViewById(R.id.img_back).setOnClickListener(this);
        rl_video = view.findViewById(R.id.rl_video);
        // The AView is created in code and added to rl_video filling it. videoviewLocateTo later
        // resizes it alongside rl_video.
        mVideoView = new AView(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rl_video.addView(mVideoView, layoutParams);

        rl_camera_add = view.findViewById(R.id.rl_camera_add);
        view.findViewById(R.id.ll_camera_add).setOnClickListener(this);
        tv_look_price = view.findViewById(R.id.tv_look_price);
        rl_open_time = view.findViewById(R.id.rl_open_time);
        tv_open_time = view.findViewById(R.id.tv_open_time);
        ll_loading = view.findViewById(R.id.ll_loading);

        dingwei = view.findViewById(R.id.dingwei_pay);
        dingwei.setOnClickListener(this);


        ln_bottom = view.findViewById(R.id.layout_bottom_set);
        tv_play_time = view.findViewById(R.id.tv_play_time);
        tv_renewal = view.findViewById(R.id.tv_renewal);
        tv_renewal.setOnClickListener(this);
        tv_stream = view.findViewById(R.id.tv_stream);
        tv_stream.setOnClickListener(this);
        iv_luzhi = view.findViewById(R.id.iv_luzhi);
        iv_luzhi.setOnClickListener(this);
        iv_shengyin = view.findViewById(R.id.iv_shengyin);
        iv_shengyin.setOnClickListener(this);
        iv_fangda = view.findViewById(R.id.iv_fangda);
        iv_fangda.setOnClickListener(this);
        ll_share = view.findViewById(R.id.ll_share);
        img_icon = view.findViewById(R.id.img_icon);
        tv_nickName = view.findViewById(R.id.tv_nickName);
        ln_shoucang = view.findViewById(R.id.layout_shoucang);
        ln_shoucang.setOnClickListener(this);
        iv_shoucang = view.findViewById(R.id.iv_shoucang);
        layout_pinglun = view.findViewById(R.id.layout_pinglun);
        layout_pinglun.setOnClickListener(this);
        tv_look_num = view.findViewById(R.id.tv_look_num);
        layout_xuzhi = view.findViewById(R.id.layout_xuzhi);
        layout_xuzhi.setOnClickListener(this);
        mapView = view.findViewById(R.id.map);
        // The map view receives the saved state here. onDestroy forwards its destruction.
        mapView.onCreate(savedInstanceState);

        tv_old_price = view.findViewById(R.id.tv_old_price);
        tv_price = view.findViewById(R.id.tv_price);
        tv_look = view.findViewById(R.id.tv_look);


        // setFlags replaces the paint's flags, so both price labels end up with exactly
        // strike-through and anti-aliasing.
        tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        if (!TextUtils.isEmpty(cameraId)) {
            XSTCameraPayManager.getInstance().getCameraDetail(cameraId, handler);
        } else {
            rl_camera_add.setVisibility(View.GONE);
            rl_open_time.setVisibility(View.VISIBLE);
        }
        popView = LayoutInflater.from(getActivity()).inflate(
                R.layout.popupwindow_camera_stream_set, null);
        popView.findViewById(R.id.ll_1080p).setOnClickListener(streamOnClickListener);
        popView.findViewById(R.id.ll_360p).setOnClickListener(streamOnClickListener);
        tv_1080p = (TextView) popView.findViewById(R.id.tv_1080p);
        tv_360p = (TextView) popView.findViewById(R.id.tv_360p);
        popupWindowHelper = new PopupWindowHelper(popView);

        // The popup highlight and the stream label follow the stored stream type: 0 is the first
        // option and 1 the second. The popup listener compares against these label texts to detect
        // no change.
        if (VersionManager.getInstance().getStreamType() == 0) {
            tv_1080p.setTextColor(getResources().getColor(R.color.cff912f));
            tv_360p.setTextColor(getResources().getColor(R.color.white));
            tv_stream.setText("高清");
        } else if (VersionManager.getInstance().getStreamType() == 1) {
            tv_1080p.setTextColor(getResources().getColor(R.color.white));
            tv_360p.setTextColor(getResources().getColor(R.color.cff912f));
            tv_stream.setText("流畅");
        }
    }

    /**
     * Quality popup handler. Choosing the option already shown returns after closing the popup.
     * Otherwise it stores the new stream type and sets isClickClarity, then calls stop() before
     * play(), because play() refuses while a player exists.
     */
    View.OnClickListener streamOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            popupWindowHelper.dismiss();
            switch (view.getId()) {
                case R.id.ll_1080p:
                    LogUtils.d(TAG, "---ll_1080p=" + tv_stream.getText().toString());
                    if (tv_stream.getText().toString().equals("高清")) {
                        return;
                    }
                    tv_1080p.setTextColor(getResources().getColor(R.color.cff912f));
                    tv_360p.setTextColor(getResources().getColor(R.color.white));
                    tv_stream.setText("高清");
                    VersionManager.getInstance().setStreamType(0);
                    isClickClarity = true;
                    stop();
                    rl_video.setVisibility(View.VISIBLE);
                    play();
                    break;
                case R.id.ll_360p:
                    LogUtils.d(TAG, "---ll_360p=" + tv_stream.getText().toString());
                    if (tv_stream.getText().toString().equals("流畅")) {
                        return;
                    }
                    isClickClarity = true;
                    tv_1080p.setTextColor(getResources().getColor(R.color.white));
                    tv_360p.setTextColor(getResources().getColor(R.color.cff912f));
                    tv_stream.setText("流畅");
                    VersionManager.getInstance().setStreamType(1);
                    stop();
                    rl_video.setVisibility(View.VISIBLE);
                    play();
                    break;
            }
        }
    };

    /**
     * Restarts the viewing countdown with res seconds, cancelling any earlier timer so only one
     * ticks. Each tick marks the session as playing. Finishing stops playback and shows the buy
     * view again.
     */
    private void timerCount(int res) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // res * 1000 is int arithmetic before it widens to long, so res must stay below 2,147,484
        // seconds.
        timer = new CountDownTimer(res * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Splits the remaining time into h:m:s. For 5400 s: hour = 1, minute = (5400 -
                // 3600) / 60 = 30, seconde = 0, each padded to two digits, giving "01:30:00".
                // Hours of 100 or more print with all their digits.
                long second = millisUntilFinished / 1000;
                long hour = second / 3600;
                long minute = (second - hour * 60 * 60) / 60;
                long seconde = second - hour * 60 * 60 - minute * 60;

                if (seconde < 10) {
                    secondeStr = "0" + seconde;
                } else {
                    secondeStr = String.valueOf(seconde);
                }
                if (minute < 10) {
                    min = "0" + minute;
                } else {
                    min = minute + "";
                }
                if (hour <= 0) {
                    hou = "00";
                } else {
                    if (hour > 0 && hour < 10) {
                        hou = "0" + hour;
                    } else {
                        hou = hour + "";
                    }
                }
                tv_play_time.setText("倒计时: " + hou + ":" + min + ":" + secondeStr);

                // isPlay and Constant.isStillPlay are reasserted on every tick, not only the
                // first.
                surplusSecond = millisUntilFinished / 1000;
                isPlay = true;
                Constant.isStillPlay = true;
            }

            @Override
            public void onFinish() {
                Constant.isStillPlay = false;
                ln_bottom.setVisibility(View.GONE);
                isPlay = false;
                surplusSecond = 0;
                tv_play_time.setText("倒计时: " + "00:00:00");
                stop();
                rl_camera_add.setVisibility(View.VISIBLE);
                iv_luzhi.setImageResource(R.drawable.icon_luzhi_2x);
            }
        }.start();
    }

    /**
     * The map is configured only on the first call. Later calls, such as the one from the detail
     * reply, only restart location. The marker click listener set here feeds onMarkerClick.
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
            aMap.setMyLocationEnabled(false);

            aMap.setOnMarkerClickListener(this);
            MapUtils.getInstance(getActivity()).setMapCustomStyleFile(aMap);//设置地图样式
        }
        location();
    }

    /**
     * Destroys any earlier location client before building a new one, so at most one client is
     * reporting. A thrown exception is reported as location permission being off.
     */
    private void location() {
        try {
            if (mLocationClient != null) {
                mLocationClient.onDestroy();
            }
            //初始化定位
            mLocationClient = new AMapLocationClient(getActivity());
            //设置定位回调监听
            mLocationClient.setLocationListener(this);
            //初始化AMapLocationClientOption对象
            mLocationOption = new AMapLocationClientOption();

            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setNeedAddress(true);
            // Once-location means a single fix is delivered, so each initMap call leads to at most
            // one onLocationChanged.
            mLocationOption.setOnceLocation(true);
            mLocationOption.setWifiActiveScan(true);
            //禁止模拟定位模式
            mLocationOption.setMockEnable(false);
            //设置连续定位间隔时间
            mLocationOption.setInterval(5000);
            //设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();
        } catch (Exception e) {
            ToastUtil.shortToast(getActivity(), "定位权限未开启");
        }

    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                updataSelfMarker(latLng_Locaton);
                addCameraMarker(cameraId, cameraDatas);
                LogUtils.d(TAG, "-----onLocationChanged----");
            }
        }
    }

    /**
     * Rebuilds every marker from datas. Entries whose content userId equals the stored user id get
     * no marker, but their ids still go into cameraIdList. The entry matching cameraId gets the
     * highlighted icon and becomes preMarker.
     */
    private void addCameraMarker(String cameraId, List<Map<String, Object>> datas) {
        cameraIdList.clear();
        for (Marker oldMarker : markerList) {
            oldMarker.remove();
        }
        markerList.clear();
        for (int i = 0; i < datas.size(); i++) {
            cameraIdList.add(datas.get(i).get("cameraId").toString());
            Map map = (Map) datas.get(i).get("content");

            if (!map.get("userId").equals(SafeSharePreferenceUtils.getString("userId", ""))) {
                MarkerOptions markerOption = new MarkerOptions();
                double lat = Double.valueOf(datas.get(i).get("latitude").toString());
                double lon = Double.valueOf(datas.get(i).get("longitude").toString());
                // cameraId must be non-null here, since equals is called on it.
                if (cameraId.equals(datas.get(i).get("cameraId").toString())) {
                    markerOption.position(new LatLng(lat, lon)).title(datas.get(i).get("cameraId").toString()).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.xuanzhong2x_pay_click)));
                    preMarker = aMap.addMarker(markerOption);

                    preMarker.setObject(map);
                    markerList.add(preMarker);
                } else {
                    markerOption.position(new LatLng(lat, lon)).title(datas.get(i).get("cameraId").toString()).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.shexiangtou2x_pay)));
                    Marker marker = aMap.addMarker(markerOption);
                    marker.setObject(map);
                    markerList.add(marker);
                }
            }
        }
    }

    /**
     * Pans to the field latLng_Locaton.
     */
    private void updataSelfMarker(LatLng latlng) {
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng_Locaton), new AMap.CancelableCallback() {
            @Override
            public void onFinish() {
                // The zoom to level 15 starts only in the pan's onFinish, so the two camera
                // animations run one after the other rather than cancelling each other.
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

    @Override
    public void onClick(View view) {
        // Read once before the switch, so the record and audio cases see null when no player
        // exists.
        GlnkDataSource datasource = null;
        if (player != null) {
            datasource = (GlnkDataSource) player.getDataSource();
        }

        switch (view.getId()) {
            case R.id.dingwei_pay:
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng_Locaton));
                break;
            case R.id.img_back:
                // While full-screen, where ll_share is hidden, back leaves full-screen and returns
                // to portrait. Otherwise it goes back in the activity.
                if (ll_share.getVisibility() == View.VISIBLE) {
                    getActivity().onBackPressed();
                } else {
                    cameraActivity.hiddenTabBar(false);
                    ll_share.setVisibility(View.VISIBLE);
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            // Toggles full-screen: hides the share row and the tab bar and forces landscape, or
            // reverses all three. The resulting configuration change re-lays out the video through
            // changeLayout.
            case R.id.iv_fangda:
                if (ll_share.getVisibility() == View.VISIBLE) {
                    cameraActivity.hiddenTabBar(true);
                    ll_share.setVisibility(View.GONE);
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    cameraActivity.hiddenTabBar(false);
                    ll_share.setVisibility(View.VISIBLE);
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

                break;
            case R.id.iv_luzhi: {
                // Without a player the record icon is reset and nothing records. Otherwise this
                // toggles recording. After stopping, FileUtil.scanImage is called.
                synchronized (lock) {
                    if (datasource == null) {
                        iv_luzhi.setImageResource(R.drawable.icon_luzhi_2x);
                        return;
                    }
                    if (datasource.isRecordingVideo()) {
                        datasource.stopRecordVideo();
                        iv_luzhi.setImageResource(R.drawable.icon_luzhi_2x);
                        ToastUtil.shortToast(getContext(), "结束录像");
                        FileUtil.scanImage();
                    } else {
                        // Each recording gets a file named with the current epoch milliseconds, so
                        // successive recordings do not overwrite one another.
                        File file = new File("/mnt/sdcard/Download/xst_video/record");
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        Log.d(TAG, "startRecordVideo: " + datasource.startRecordVideo(2, "/mnt/sdcard/Download/xst_video/record/xst_" + System.currentTimeMillis() + ".mp4"));
                        iv_luzhi.setImageResource(R.drawable.icon_luzhi_2x_click);
                        ToastUtil.shortToast(getContext(), "开始录像");
                    }
                }

                break;
            }
            case R.id.iv_shengyin: {
                synchronized (lock) {
                    if (datasource == null) {
                        return;
                    }
                    // Toggles audio tracking on the live data source and switches the icon to
                    // match.
                    if (!datasource.isTracking()) {
                        datasource.startTracking();
                        iv_shengyin.setImageResource(R.drawable.icon_shengyin_2x);
                    } else {
                        datasource.stopTracking();
                        iv_shengyin.setImageResource(R.drawable.ic_camera_jingyin);
                    }
                }
                break;
            }
            case R.id.layout_pinglun:
                Intent intent1 = new Intent(getActivity(), CameraCommentActivity.class);
                startActivity(intent1);
                break;
            case R.id.layout_shoucang:
                // Disabled until the CAMERA_PAY_COLLECT reply re-enables it. The icon changes
                // optimistically: "20" is sent when currently collected and "10" otherwise, and
                // the reply either confirms or reverts.
                ln_shoucang.setEnabled(false);
                LogUtils.d(TAG, "---===" + SafeSharePreferenceUtils.getString("userId", ""));
                if ("1".equals(collectMsg)) {
                    iv_shoucang.setImageResource(R.drawable.weishoucang2x);
                    XSTCameraPayManager.getInstance().cameraCollect(SafeSharePreferenceUtils.getString("userId", ""), cameraId, "20", handler);
                } else {
                    iv_shoucang.setImageResource(R.drawable.yishoucang2x);
                    XSTCameraPayManager.getInstance().cameraCollect(SafeSharePreferenceUtils.getString("userId", ""), cameraId, "10", handler);
                }
                break;
            case R.id.layout_xuzhi: {
                // The notice screen opens only after a detail reply has supplied a non-empty URL.
                if (TextUtils.isEmpty(userNoteUrl)) {
                    return;
                }
                Intent intent = new Intent(getActivity(), CameraUserNoticeActivity.class);
                intent.putExtra("url", userNoteUrl);
                startActivity(intent);
                break;
            }
            case R.id.ll_camera_add:
                // Remeasures rl_video before buying, so initVideoWindowLayout uses its current
                // height once the purchase returns. The viewer-count check then decides between
                // paying and the busy dialog.
                rl_video.post(new Runnable() {
                    @Override
                    public void run() {
                        rlWidth = rl_video.getWidth();
                        rlHeight = rl_video.getHeight();
                        Log.d(TAG, "onGlobalLayout: width = " + rlWidth + "   height = " + rlHeight);
                    }
                });
                XSTCameraPayManager.getInstance().getCameraPerCount(cameraId, handler);
                break;
            case R.id.tv_renewal:
                rl_video.post(new Runnable() {
                    @Override
                    public void run() {
                        rlWidth = rl_video.getWidth();
                        rlHeight = rl_video.getHeight();
                        Log.d(TAG, "onGlobalLayout: width = " + rlWidth + "   height = " + rlHeight);
                    }
                });
                // Renewal goes straight to payment with the renew extra. Its PayStatus makes
                // onResume extend the running timer rather than restart playback.
                Intent intent = new Intent(getActivity(), CameraPayActivity.class);
                intent.putExtra("renew", "renew");
                intent.putExtra("cameraId", cameraId);
                startActivity(intent);
                break;
            case R.id.tv_stream:
                popupWindowHelper.showAsPopUp(tv_stream);
                break;
        }
    }

    private VideoRenderer renderer;

    /**
     * 视频播放
     */
    private boolean play() {
        if (cameraId == null || player != null) {
            return false;
        }
        renderer = new AViewRenderer(getContext(), mVideoView);
        renderer.setOnVideoSizeChangedListener(this);
        //选择频道号
        int channelNo = VersionManager.getInstance().getChannelNo();

        //选择码流0主码流，1次码流
        int streamType = VersionManager.getInstance().getStreamType();

        //视频流，音视频流，音频流
        int dataType = VersionManager.getInstance().getDataType();
        String stringDataType = "";
        if (dataType == 0) {
            stringDataType = "视频流";
        } else if (dataType == 1) {
            stringDataType = "音频流";
        } else if (dataType == 2) {
            stringDataType = "音视频流";
        }
        Log.d(TAG, "dataType = " + stringDataType + ",通道号 = " + channelNo + "," + (VersionManager.getInstance().getStreamType() == 0 ? "主码流" : "次码流"));

        GlnkDataSource datasource = new GlnkDataSource(GlnkClient.getInstance());
        //设备密码需要加密传入
        byte[] passwdByte = Encrypt.getEncryPwdByte("");
        // The password bytes come from Encrypt.getEncryPwdByte, and the data source listener is
        // this fragment, so connection events reach handler.
        datasource.setMetaData(cameraId, "", passwdByte, channelNo, streamType, dataType);
        datasource.setGlnkDataSourceListener(this);
        datasource.setTalkVolue(1.0);
        //开始音频
        datasource.startTracking();

        // Player setup runs in a fixed order: prepare, attach the data source, attach the
        // renderer, then start.
        player = new GlnkPlayer();
        player.prepare();
        //设置数据源
        player.setDataSource(datasource);
        //设置显示组件
        player.setDisplay(renderer);
        //开始播放
        player.start();
        return true;
    }

    /**
     * Sizes the video window to the full screen width. In landscape the height is the screen
     * height minus the status bar; in portrait it is rlHeight. rlHeight must already be measured,
     * because it is 0 until a posted measurement runs.
     */
    private void initVideoWindowLayout() {
        DisplayMetrics dm = new DisplayMetrics();
        if (getActivity() == null) {
            return;
        }
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        //根据分辨率初始父布局的宽和高
        rect.left = 0;
        rect.top = 0;
        rect.right = screenWidth;
        if (orientation == 1) {
            rect.bottom = screenHeight - Utils.getStatusBarHeight(getContext());
        } else {
            rect.bottom = rlHeight;
        }
        setVideowindowLayoutParams(rect);
    }

    /**
     * Applies rect to rl_video as margins and size, then gives the AView the same size.
     */
    private void setVideowindowLayoutParams(Rect rect) {
        Log.d(TAG, "setVideowindowLayoutParams：" + " width = " + this.rect.right + "   height = " + this.rect.bottom);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_video.getLayoutParams();
        params.leftMargin = rect.left;
        params.topMargin = rect.top;
        params.width = rect.right;
        params.height = rect.bottom;
        rl_video.setLayoutParams(params);
        videoviewLocateTo(rect.right, rect.bottom);
    }

    /**
     * After resizing the AView, it re-sends message 15 with the last known video size so the
     * matrix is rebuilt for the new window. It skips this until play() has created a renderer.
     */
    private void videoviewLocateTo(int width, int height) {
        Log.d(TAG, "videoviewLocateTo：" + " width = " + width + "   height = " + height);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
        params.leftMargin = 0;
        params.topMargin = 0;
        params.width = width;
        params.height = height;
        mVideoView.setLayoutParams(params);
        if (renderer == null) {
            return;
        }
        Message msg = new Message();
        msg.what = 15;
        msg.arg1 = videoWidth;
        msg.arg2 = videoHeight;
        handler.sendMessage(msg);
    }

    /**
     * 视频大小发生变化时的回调
     */
    @Override
    public void onVideoSizeChanged(VideoRenderer renderer, int width, int height) {
        Message msg = new Message();
        msg.what = 15;
        msg.arg1 = width;
        msg.arg2 = height;
        handler.sendMessage(msg);
    }

    private int videoWidth;
    private int videoHeight;

    /**
     * Resets the renderer matrix and maps the video frame into rect. It also stores the video size
     * so videoviewLocateTo can resend it after a later resize.
     */
    private void initMatrix(Matrix matrix, int videoWidth, int videoHeight) {
        matrix.reset();
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        Log.d(TAG, "videoWidth = " + videoWidth + ",videoHeight = " + videoHeight);
        int winWidth = rect.right;
        int winHeight = rect.bottom;
        Log.d(TAG, "winWidth = " + winWidth + ",winHeight = " + winHeight);
        // Portrait scales both axes by the width ratio and centers vertically. Window 1080x608 and
        // video 1920x1080 give scale 0.5625, scaled height 607.5 and translateY (608 - 607.5) / 2
        // = 0.25.
        if (orientation == 2) {
            float scaleRatio = winWidth / (videoWidth * 1.0f);
            matrix.postScale(scaleRatio, scaleRatio);
            float translateY = (winHeight - videoHeight * scaleRatio) / 2;
            matrix.postTranslate(0, translateY);
        } else {
            // Landscape stretches each axis to fill the window, so the aspect ratio can change.
            // Window 2160x1017 and video 1920x1080 give ratioX 1.125 and ratioY about 0.942.
            float ratioX = winWidth / (videoWidth * 1.0f);
            float ratioY = winHeight / (videoHeight * 1.0f);
            Log.d(TAG, "ratioX = " + ratioX + ",ratioY = " + ratioY);
            matrix.postScale(ratioX, ratioY);
            matrix.postTranslate(0, 0);
        }
    }

    /**
     * Stops and releases the player, then nulls it so play() can start again. It also hides
     * rl_video, so callers that replay set it visible first.
     */
    private void stop() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
            rl_video.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        changeLayout(newConfig);
    }

    /**
     * 屏幕旋转时改变布局
     */
    private void changeLayout(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏 1
            Log.d(TAG, "横屏 1");
            orientation = 1;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏 2
            Log.d(TAG, "竖屏 2");
            orientation = 2;
        }
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        cameraIdList.clear();
        LogUtils.d(TAG, "=====----onDestroy---");
        payResult = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        stop();
        handler.removeCallbacksAndMessages(null);
        GlnkClient.getInstance().setOnDeviceStatusChangedListener(null);
        mapView.onDestroy();

        if (null != mLocationClient) {
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onIOCtrl(int type, byte[] data) {
        Bundle iocontrolData = new Bundle();
        iocontrolData.putByteArray("data", data);
        iocontrolData.putInt("type", type);
        Message msg = new Message();
        msg.setData(iocontrolData);
        msg.what = 23;
        handler.sendMessage(msg);
    }

    @Override
    public boolean onLongClick(View view) {
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    // 1 横屏, 2 竖屏
    int orientation = 2;
    /**
     * Timestamps in the connection logs and in the progress log.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINESE);
    /**
     * Accumulates every recognized open-video progress line. The whole buffer is logged on each
     * new line.
     */
    private StringBuffer infoBuffer = new StringBuffer();

    @Override
    public void onConnecting() {
        handler.sendEmptyMessage(16);
    }

    @Override
    public void onConnected(int mode, String ip, int port) {
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putInt("mode", mode);
        data.putString("ip", ip);
        data.putInt("port", port);
        msg.setData(data);
        msg.what = 17;
        handler.sendMessage(msg);
    }

    @Override
    public void onDisconnected(int errorCode) {
        Message msg = new Message();
        msg.arg1 = errorCode;
        msg.what = 20;
        handler.sendMessage(msg);
    }

    @Override
    public void onAuthorized(int i) {
        Message msg = new Message();
        msg.arg1 = i;
        msg.what = 18;
        handler.sendMessage(msg);
        Log.e(TAG, "onAuthorized = " + i);
    }

    @Override
    public void onReConnecting() {
        handler.sendEmptyMessage(22);
    }

    @Override
    public void onModeChanged(int mode, String ip, int port) {
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putInt("mode", mode);
        data.putString("ip", ip);
        data.putInt("port", port);
        msg.setData(data);
        msg.what = 21;
        handler.sendMessage(msg);
    }

    @Override
    public void onOpenVideoProcess(int progress) {
        String state = "";
        if (progress == 1) {
            state = "启动 p2p udp";
        } else if (progress == 2) {
            state = "启动 p2p tcp";
        } else if (progress == 3) {
            state = "启动conn fwdsvr流程";
        } else if (progress == 4) {
            state = "开始连接goosvr获取fwdsvr地址";
        } else if (progress == 5) {
            state = "开始连接fwdsvr";
        } else if (progress == 6) {
            state = "未从lbs获取到 goosvr addr";
        } else if (progress == 7) {
            state = "已连接到goosvr,开始请求fwd地址";
        } else if (progress == 8) {
            state = "连接goosvr 失败";
        } else if (progress == 9) {
            state = "已连接到goosvr,等待数据返回失败，重新连接goosvr";
        } else if (progress == 10) {
            state = "断开fwd连接";
        } else if (progress == 11) {
            state = "fwd已连接，开始发送登录设备请求";
        } else if (progress == 13) {
            state = "请求fwd连接失败";
        }
        if (state != "") {
            infoBuffer.append(String.format("\n[%s]ProState: %s ", dateFormat.format(new Date()), state));
            Log.d(TAG, infoBuffer.toString());
        }
    }

    /**
     * The callbacks from here to onDevVersion are required by the implemented listeners and have
     * empty bodies.
     */
    @Override
    public void onAppVideoFrameRate(int i) {

    }

    @Override
    public void onEndOfFileCtrl(int i) {

    }

    @Override
    public void onDataRate(int i) {

    }

    @Override
    public void onVideoFrameRate(int i) {

    }

    @Override
    public void onIOCtrlByManu(byte[] bytes) {

    }

    @Override
    public void onLocalFilePlayingStamp(int i) {

    }

    @Override
    public void onLocalFileOpenResp(int i, int i1) {

    }

    @Override
    public void onLocalFileEOF() {

    }

    @Override
    public void onRemoteFileEOF() {

    }

    @Override
    public void onRemoteFileResp(int i, int i1, int i2) {

    }

    @Override
    public void onTalkingResp(int i) {

    }

    @Override
    public void onStAuthResult(String s) {

    }

    @Override
    public void onPushSvrInfo(String s, String s1, int i) {

    }

    @Override
    public void onStDevList(String s, String s1) {

    }

    @Override
    public void onPermision(int i) {

    }

    @Override
    public void onJsonDataRsp(byte[] bytes) {

    }

    @Override
    public void onDevNewLbs(String s, int i) {

    }

    @Override
    public void onDevLbsSvrTimeStamp(String s, int i) {

    }

    @Override
    public void onDevFunInfo(String s, String s1) {

    }

    @Override
    public void onDevVersion(String s, String s1) {

    }

    /**
     * Back-key handling. When the views are not created yet, it finishes the host activity. In
     * full-screen it restores portrait and the share row. Otherwise it goes back in the activity.
     */
    public void onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ll_share == null) {
                AppManager.getInstance().finishActivity(CameraCustomerActivity.class);
                return;
            }
            if (ll_share.getVisibility() == View.VISIBLE) {
                getActivity().onBackPressed();
            } else {
                cameraActivity.hiddenTabBar(false);
                ll_share.setVisibility(View.VISIBLE);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2456:
                    cameraActivity.finish();
                    break;
                case 2457:
                    isNewAdd = true;
                    break;
            }
        }
    }

    /**
     * Enables the audio start in handler case 18. Case 23 clears it when the device reports
     * sub-command 1.
     */
    private boolean isNewAdd;

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d(TAG, "----onResume-==");
        if (payResult) {
            rl_camera_add.setVisibility(View.GONE);
            if (isPlay) {
                int payTimeInt = Integer.valueOf(payTime);
                // Renewal example: surplusSecond 600 plus 30 bought minutes gives timerCount(1800
                // + 600) = 2400 seconds.
                timerCount((int) (payTimeInt * 60 + surplusSecond));
            } else {
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Code 1 is queued before code 2, so the window has its size before play()
                        // attaches the renderer.
                        handler.sendEmptyMessage(1);
                        handler.sendEmptyMessageDelayed(2, 0);
                    }
                }, 300);
            }
            payResult = false;
        }
        if (isPause) {
            GlnkDataSource datasource = null;
            if (player != null) {
                datasource = (GlnkDataSource) player.getDataSource();
            }

            if (null != datasource && !datasource.isTracking()) {
                isPause = false;
                datasource.startTracking();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.o("=====", "onPause");
        GlnkDataSource datasource = null;
        if (player != null) {
            datasource = (GlnkDataSource) player.getDataSource();
        }

        if (null != datasource && datasource.isTracking()) {
            isPause = true;
            datasource.stopTracking();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (!TextUtils.isEmpty(historyCameraId)) {

            if (historyCameraId.equals(marker.getTitle())) {
                return true;
            }
        }
        DialogProgressHelper.getInstance(getActivity()).showProgressDialog(getActivity());
        XSTCameraNetManager.getInstance().getIsShare(marker.getTitle(), handler);
        // Stored for the CAMERA_GET_IS_SHARE reply. That reply is delivered through the handler
        // queue, so it is processed after this method returns.
        markerClick = marker;
        return true;
    }

    /**
     * Continues a marker click once the camera is confirmed shared. Entries whose table is
     * "t_merchant_association" open SheQunZhiBoCamActivity with the entry's icon, name, objId and
     * camera id. Other entries pan the map and then select the camera.
     */
    private void markClick(Marker marker) {
        Map itemMap = (Map) marker.getObject();
        LogUtils.d(TAG, "-----onMarkerClick====" + marker.getTitle() + "\n" + itemMap.toString());
        if (itemMap.containsKey("table")) {
            String tempTable = (String) itemMap.get("table");
            if (!TextUtils.isEmpty(tempTable) && tempTable.equals("t_merchant_association")) {

                String iconurl = (String) itemMap.get("icon");
                String assname = (String) itemMap.get("name");
                String associationId = (String) itemMap.get("objId");
                String cid = (String) itemMap.get("cameraId");

                Intent intent = new Intent(getActivity(), SheQunZhiBoCamActivity.class);
                intent.putExtra("iconurl", iconurl);
                intent.putExtra("associationId", associationId);
                intent.putExtra("assname", assname);
                intent.putExtra("isComeHomepage", true);
                intent.putExtra("cameraId", cid);
                startActivity(intent);
                return;
            }
        }

        latLng_Locaton = marker.getPosition();
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng_Locaton));
        // While playing, the same camera only toasts and another camera needs confirmation. Idle
        // selection swaps the highlight to this marker, shows its name and requests its details.
        if (isPlay) {
            if (cameraId.equals(marker.getTitle())) {
                ToastUtil.shortToast(getActivity(), "该设备正在播放");
            } else {
                markerDialog(marker);
            }
            return;
        } else {
            if (itemMap.containsKey("cameraName")) {
                if (!TextUtils.isEmpty((CharSequence) itemMap.get("cameraName"))) {
                    tv_marker_caname.setText((CharSequence) itemMap.get("cameraName"));
                }
            }
            if (preMarker != null) {
                preMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.shexiangtou2x_pay)));
            }
            preMarker = marker;
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.xuanzhong2x_pay_click)));
            cameraId = marker.getTitle();
            XSTCameraPayManager.getInstance().getCameraDetail(cameraId, handler);
            GlnkClient.getInstance().addGID(cameraId);

        }
    }

    /**
     * Moves the highlight from preMarker to marker and makes it the current camera. It requests
     * its details and adds its id to GlnkClient so its status is reported.
     */
    private void changMarker(Marker marker) {
        if (preMarker != null) {
            preMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.shexiangtou2x_pay)));
        }
        preMarker = marker;
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.xuanzhong2x_pay_click)));
        cameraId = marker.getTitle();
        XSTCameraPayManager.getInstance().getCameraDetail(cameraId, handler);
        GlnkClient.getInstance().addGID(cameraId);
    }

    /**
     * Asks before leaving a paid session, since leaving forfeits the remaining time. Confirming
     * tears down playback and the timer, shows the buy view, highlights the new marker, loads its
     * details and clears the playing flags. Cancelling only closes the dialog.
     */
    private void markerDialog(final Marker marker) {
        final DialogSureAndCancel dialogSureAndCancel = new DialogSureAndCancel(getActivity());
        dialogSureAndCancel.setTitle("提示");
        dialogSureAndCancel.setContent("您正在观看共享摄像头，请勿离开，离开后再次进入需重新购买");
        dialogSureAndCancel.setSure("残忍离开");
        dialogSureAndCancel.setCancel("继续观看");
        dialogSureAndCancel.getSureView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stop();
                ln_bottom.setVisibility(View.GONE);
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                rl_camera_add.setVisibility(View.VISIBLE);
                if (preMarker != null) {
                    preMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.shexiangtou2x_pay)));
                }
                preMarker = marker;
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.xuanzhong2x_pay_click)));
                cameraId = marker.getTitle();
                XSTCameraPayManager.getInstance().getCameraDetail(cameraId, handler);
                GlnkClient.getInstance().addGID(cameraId);
                isPlay = false;
                Constant.isStillPlay = false;
                dialogSureAndCancel.cancel();
            }
        });

        dialogSureAndCancel.getCancelView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSureAndCancel.cancel();
            }
        });

        dialogSureAndCancel.show();
    }


    @Override
    public void onChanged(String deviceId, int deviceStatus) {
        LogUtils.d(TAG,"---onChanged-ss==" + deviceId + "====="+ deviceStatus);
        if (isPlay) {
            return;
        }
        if (deviceStatus == -1 || deviceStatus == -2){
            rl_camera_add.setVisibility(View.GONE);
            rl_open_time.setVisibility(View.VISIBLE);

        }else {
            rl_camera_add.setVisibility(View.VISIBLE);
            rl_open_time.setVisibility(View.GONE);
        }
    }
}
