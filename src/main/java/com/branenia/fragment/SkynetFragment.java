/*
 * Hosts a bridged web page as the home screen and feeds it native data. initView configures the
 * BridgeWebView, loads the page and registers the page-callable handlers, and the first finished
 * page starts AMap location updates. Each fix sends user info to the page once, then coordinates,
 * and requests nearby cameras and a location upload. Every network reply, for these and other
 * requests, comes back through one shared handler as JSON branched on msg.what. EventBus
 * SkynetEvents, pushed broadcasts and popup-menu clicks open activities or red-packet popups, and
 * scanned QR text is routed in onActivityResult. Fields such as the lost-family auth status, the
 * chosen camera and the red-packet info are filled by the handler and read later by event and
 * click code.
 */
package com.branenia.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.fastjson.MyJSON;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.branenia.R;
import com.branenia.activity.CameraCustomerActivity;
import com.branenia.activity.JiaTingXinXiActivity;
import com.branenia.activity.MainActivity;
import com.branenia.activity.NewFriendActivity;
import com.branenia.activity.NurserySchoolDetailActivity;
import com.branenia.activity.PrinterH5Activity;
import com.branenia.activity.SchoolSouSuoActivity;
import com.branenia.activity.SheQunMoreActivity;
import com.branenia.activity.SheQunZhiBoCamActivity;
import com.branenia.activity.SheQunZhuYeActivity;
import com.branenia.activity.WarningInfoActivity;
import com.branenia.activity.WebActivity;
import com.branenia.activity.YaoQingActivity;
import com.branenia.amendui.AmenShenheActivity;
import com.branenia.amendui.ChildAuthActivity;
import com.branenia.amendui.LostChildRenZhengActivity;
import com.branenia.amendui.SkyWebActivity;
import com.branenia.amendui.WarningInfoAmenActivity;
import com.branenia.amenutils.SkynetFragmentController;
import com.branenia.base.BaseFragment;
import com.branenia.event.SkynetEvent;
import com.branenia.net.XSTBabyNetManager;
import com.branenia.net.XSTCameraNetManager;
import com.branenia.net.XSTRedcpaketNetManager;
import com.branenia.net.XSTUserNetManager;
import com.branenia.utils.LogUtils;
import com.branenia.utils.Logger;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.CircleImageView;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.HomePagePopupWindow;
import com.branenia.view.HongBao2PopupWindow;
import com.branenia.view.HongBaoPopupWindow;
import com.branenia.view.XSTDialog;
import com.branenia.xstInterface.HongbaoCallBack;
import com.zxing.app.CaptureActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SkynetFragment extends BaseFragment implements AMapLocationListener {

    /**
     * onActivityResult handles both request codes the same way: an OK result fetches login info
     * for phoneNum, and a 200 LOGIN_INFO reply then opens the printer page.
     */
    private static final int FAST_CREATE_FAMILY = 102;//快速创建家庭请求码
    private static final int ADD_BABY = 103;//添加宝贝
    public final String TAG = "SkynetFragment";

    @BindView(R.id.ll_personl_info)
    CircleImageView llPersonlInfo;
    @BindView(R.id.iv_right_only)
    ImageView ivRightOnly;
    Unbinder unbinder;
    private View view;
    private MediaPlayer mediaPlayer;
    /**
     * Loaded from preferences in onCreateView. myselfUserId goes into the safety-code page path
     * built from a scan, and phoneNum is used for the login-info request.
     */
    private String myselfUserId = "";
    private String phoneNum = "";
    private MessageReceiver mMessageReceiver;
    /**
     * MessageReceiver listens to these three actions only. The pushed text travels in the extras
     * under KEY_MESSAGE.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.branenia.jpushdemo" + ".MESSAGE_RECEIVED_ACTION";
    public static final String MESSAGE_LOCATION_ACTION = "com.branenia.jpushdemo" + ".MESSAGE_LOCATION_ACTION";
    public static final String MESSAGE_WARNING_ACTION = "com.branenia.jpushdemo" + ".MESSAGE_WARNING_ACTION";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    private static final int WARNREQUESTCODE = 101;//预警请求码
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    private HongBao2PopupWindow hongBao2PopupWindow;
    private HongBaoPopupWindow hongBaoPopupWindow;
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    private double lat;
    private double lon;
    private LatLng latLng_Locaton;
    /**
     * Stays true until the first fix has been sent through userInfo. repeatLocation returns early
     * while it is true.
     */
    private boolean isGiveUserInfo = true;
    /**
     * Stored as [longitude, latitude], so index 0 is longitude. The page receives this order as
     * lnglat from userInfo, rtlsHandler and the controller.
     */
    private double[] latlng = new double[2];
    private MainActivity activity;
    private String session;
    /**
     * Turns true on the first LOCATION_MODIFY reply. Until then every fix is saved and uploaded
     * whatever the distance moved.
     */
    private boolean isFirstLoadData = false;
    /**
     * Replaced by each CAMERA_AROUND reply. When the chosen camera has no association id, the
     * whole list is passed to CameraCustomerActivity.
     */
    private List<Map<String, Object>> cameraDatas = new ArrayList<>();
    String printMac;

    @BindView(R.id.wb_skynet)
    BridgeWebView webView;
    private SkynetFragmentController controller;
    private String strLat;
    private String strLon;
    /**
     * Makes sure that only the first onPageFinished starts location, so reloads after a refresh do
     * not.
     */
    private boolean isStartLocation = false;
    private String icon;
    private String assId;
    private String assName;
    private String assIcon;
    private String cameraName;
    private String cameraId;
    /**
     * Cached details for the second red-packet popup. Null means they must be fetched with a
     * REDPACKET_INFO request. The cache is cleared once neither popup is showing.
     */
    private Map<String, Object> redpacketInfo;
    @BindView(R.id.net_error_ll)
    LinearLayout netErrorLl;
    @BindView(R.id.net_refresh_btn)
    Button netRefreshBtn;
    private Context context;
    /**
     * Reused on every rtlsHandler push; the only key written is lnglat.
     */
    private Map<String, Object> repeatMap = new HashMap<>();
    /**
     * Filled by the 8729 reply. lostFamilyAuthStatus stays null until that reply arrives, and
     * event tag 4 does nothing while it is null.
     */
    private String lostChildId;
    private String lostFamilyAuthId;
    private String lostFamilyAuthStatus;


    /**
     * Uses the context saved in onAttach, so it must run after attach. On API 33 and later the
     * receiver is registered as not exported, so other apps' broadcasts cannot reach it.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        filter.addAction(MESSAGE_LOCATION_ACTION);
        filter.addAction(MESSAGE_WARNING_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(mMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(mMessageReceiver, filter);
        }
    }

    /**
     * Shows the second red-packet popup centred over view. When it is dismissed, the first popup
     * opens again with type "2" and the same map.
     */
    public void showHongbao2PopupWindow(final String type, final View view, final Map<String, Object> map) {
        // The false call here and the true call on dismiss bracket the popup's lifetime on the
        // host activity.
        activity.hiddenGrayView(false);
        hongBao2PopupWindow = new HongBao2PopupWindow(getActivity(), type,
                map);
        hongBao2PopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        hongBao2PopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                activity.hiddenGrayView(true);
                showHongbaoPopupWindow("2", view, map);
            }
        });
    }

    /**
     * Only one first popup exists at a time. The early return keeps a second one from being
     * created, and the field is reset on dismiss or when the user moves on to the second popup.
     */
    public void showHongbaoPopupWindow(final String type, final View view, final Map<String, Object> map) {
        activity.hiddenGrayView(false);
        if (hongBaoPopupWindow != null)
            return;
        hongBaoPopupWindow = new HongBaoPopupWindow(getActivity(), type,
                map, new HongbaoCallBack() {

            @Override
            public void showHongBao2PopupWindow() {
                // The field is cleared before the second popup opens. Otherwise, when that popup
                // is dismissed, its call back into this method would hit the early return and the
                // first popup would not reappear.
                hongBaoPopupWindow.dismiss();
                hongBaoPopupWindow = null;
                // With no cached info, the packet's details are requested by its id and the
                // REDPACKET_INFO reply opens the second popup. With cached info it opens straight
                // away.
                if (Utils.isNullOrEmpty(redpacketInfo))
                    XSTRedcpaketNetManager.getInstance().getRedpacketInfo((String) map.get("id"), handler);
                else
                    SkynetFragment.this.showHongbao2PopupWindow(type, view, redpacketInfo);
            }

            @Override
            public void resend(Map<String, Object> map) {
                // The map argument is ignored; the controller is told to give a red packet with
                // "1".
                controller.giveRedPacket("1");
            }
        });
        hongBaoPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        hongBaoPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hongBaoPopupWindow = null;
                // The 300 ms delay lets a second popup opened from the same tap show first. Only
                // when none is showing is the cache dropped and the gray-view state restored.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hongBao2PopupWindow == null || !hongBao2PopupWindow.isShowing()) {
                            redpacketInfo = null;
                            activity.hiddenGrayView(true);
                        }
                    }
                }, 300);
            }
        });
    }

    public SkynetFragment() {
    }

    /**
     * Description: 创建新实例
     *
     * @return SkynetFragment
     */
    public static SkynetFragment newInstance() {
        return new SkynetFragment();
    }

    /**
     * Stores the context used to register the receiver, create the location client and show
     * toasts.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * The host must be a MainActivity or this cast throws ClassCastException. Both popup methods
     * call its hiddenGrayView.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainActivity) activity;
    }

    /**
     * Description:初始化view对象
     *
     * @param inflater           inflater
     * @param container          容器
     * @param savedInstanceState savedInstanceState
     * @return View
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding, receiver registration and the EventBus subscription made here are all released
        // in onDestroyView, so each view creation pairs with one teardown.
        view = inflater.inflate(R.layout.fragment_skynet, null);
        unbinder = ButterKnife.bind(this, view);
        registerMessageReceiver();
        // This dialog is dismissed when the page finishes loading or when any reply reaches
        // handler.
        DialogProgressHelper.getInstance(getActivity()).showProgressDialog(getActivity());
        EventBus.getDefault().register(this);

        // Read before initView because giveUserInfo later sends icon and the user id to the page.
        myselfUserId = SafeSharePreferenceUtils.getString("userId", "");
        phoneNum = SafeSharePreferenceUtils.getString("mobile", "");
        icon = SafeSharePreferenceUtils.getString("icon", "");
        initView();
        XSTUserNetManager.getInstance().getLostFamilyAuth(handler);
        XSTBabyNetManager.getInstance().getFamily(handler);
        return view;
    }

    @SuppressLint("NewApi")
    private void initView() {
        // The session is the text between the first and second '=' of the saved cookie. "SID=abc"
        // gives "abc", "SID=abc=x" also gives "abc", and a cookie with no '=' gives an empty
        // session.
        String[] cookieParts = SafeSharePreferenceUtils.getString("cookie", "").split("=");
        session = cookieParts.length > 1 ? cookieParts[1] : "";
        webView.setDefaultHandler(new DefaultHandler());
        WebSettings settings = webView.getSettings();
        settings.setBlockNetworkLoads(false);
        settings.setDomStorageEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        // No-cache mode makes every load, including the refresh button's, fetch the page again.
        // setMixedContentMode needs API 21, which is why NewApi is suppressed on this method.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // super.onPageFinished runs first so that the bridge client's own page handling still
        // happens.
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtils.d(TAG, "=====onPageFinished=======" + url);
                DialogProgressHelper.getInstance(getActivity()).dismissProgressDialog();
                // Location starts after the first page load. onResume also calls location(), which
                // returns at once if a client already exists.
                if (!isStartLocation)
                    location();
                isStartLocation = true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Errors are detected by text in the page title, so a title such as "502 Bad
                // Gateway" matches. The page is blanked and the error layout replaces the web view
                // until net_refresh_btn reverses this.
                if (title.contains("404") || title.contains("500") || title.contains("502") || title.contains("Error") || title.contains("网页无法打开")) {
                    view.loadUrl("about:blank");
                    netErrorLl.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                }
            }
        });

        webView.loadUrl("http://slb.app.example:8888");
        // location() passes fixes to the controller, so it must exist before any fix. Both
        // location triggers run after onCreateView, which has set it by then.
        controller = new SkynetFragmentController(getActivity(), webView);
        registWebMethod();
        webView.send("hello");

    }

    /**
     * Description:开始摄像头直播页
     */
    private void startCameraCustomerAct() {
        // Reached only after a CAMERA_GET_IS_SHARE reply reports isShare "1". An association id
        // from the last watchCamera event opens that association's live camera page; otherwise the
        // plain camera page gets the nearby list.
        if (!TextUtils.isEmpty(assId)) {
            Intent intent = new Intent(getActivity(), SheQunZhiBoCamActivity.class);
            intent.putExtra("iconurl", assIcon);
            intent.putExtra("associationId", assId);
            intent.putExtra("assname", assName);
            intent.putExtra("isComeHomepage", true);
            intent.putExtra("cameraId", cameraId);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), CameraCustomerActivity.class);
            intent.putExtra("cameraId", cameraId);
            intent.putExtra("cameraMap", (Serializable) cameraDatas);
            intent.putExtra("isComeSkynet", true);
            startActivity(intent);
        }
    }

    /**
     * Called before the native plus popup opens, so the page's own menu is closed first.
     */
    private void callHideMenu() {
        webView.callHandler("menuHide", "", new CallBackFunction() {
            @Override
            public void onCallBack(String response) {
                LogUtils.d(TAG, "=====menuHide=======" + response);

            }
        });
    }

    /**
     * 通知H5摄像头的收藏状态
     */
    private void isCollectCamera(String state, String cameraId) {
        // Sends {"state":…,"cameraId":…} to the page's isCollection handler. It is triggered by
        // event tag 5, whose msg is the state and whose id is the camera.
        Map<String, String> map = new HashMap<>();
        map.put("state", state);
        map.put("cameraId", cameraId);
        LogUtils.d(TAG, "=====isCollection3333=======" + MyJSON.toJSONString(map));

        webView.callHandler("isCollection", MyJSON.toJSONString(map), new CallBackFunction() {
            @Override
            public void onCallBack(String response) {
                LogUtils.d(TAG, "=====isCollection=======" + response);
            }
        });
    }

    /**
     * Runs on the main thread. The tag picks the action: 0 fetches nearby red packets, 1 opens the
     * warning detail and notifies the controller, 2 picks a camera, 4 routes by lost-family auth
     * status, and 5 reports collect state. Any other tag is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SkynetEvent event) {
        switch (event.getTag()) {
            case 0:
                XSTRedcpaketNetManager.getInstance().getAroundRedBags(event.getMsg(), handler);
                break;
            case 1:
                Intent intent = new Intent(context, WarningInfoActivity.class);
                intent.putExtra("warningId", event.getMsg());
                intent.putExtra("type", "near");
                intent.putExtra("sign","now");
                startActivity(intent);
                controller.giveWarning("1");
                break;
            case 2:
                LogUtils.d(TAG, "=====watchCamera=======" + event.getMsg());
                // msg must be JSON with a data object. For {"data":{"cameraId":"7","assId":""}},
                // cameraId is "7" and assId is empty, so after the share check the plain camera
                // page opens.
                Map map = MyJSON.parseObject(event.getMsg());
                map = (Map) map.get("data");
                assName = (String) map.get("assName");
                assIcon = (String) map.get("assIcon");
                assId = (String) map.get("assId");
                cameraId = (String) map.get("cameraId");
                cameraName = (String) map.get("cameraName");
                // The camera fields are overwritten even when cameraId is empty; only a non-empty
                // id goes on to the share check.
                if (!TextUtils.isEmpty(cameraId)) {
                    DialogProgressHelper.getInstance(context).showProgressDialog(context);
                    XSTCameraNetManager.getInstance().getIsShare(cameraId, handler);
                }
                break;
            case 4:
                // A status not listed below also does nothing.
                if (lostFamilyAuthStatus == null)
                    break;
                switch (lostFamilyAuthStatus) {
                    case "00":
                        Intent  intent2 = new Intent(getActivity(), AmenShenheActivity.class);
                        intent2.putExtra("tag", 0);
                        intent2.putExtra("title","走失儿童家庭认证");
                        startActivity(intent2);
                        break;
                    case "10":
                        // Status "10" opens ChildAuthActivity in tag 2 mode when no lost child id
                        // is known, and in tag 0 mode with both ids and a nickname otherwise.
                        if (TextUtils.isEmpty(lostChildId)) {
                            intent = new Intent(getActivity(), ChildAuthActivity.class);
                            intent.putExtra("tag", 2);
                            startActivity(intent);
                            return;
                        }

                        intent = new Intent(getActivity(), ChildAuthActivity.class);
                        intent.putExtra("tag", 0);
                        intent.putExtra("lostChildId", lostChildId);
                        intent.putExtra("lostFamilyAuthId", lostFamilyAuthId);
                        String nickName = SafeSharePreferenceUtils.getString("userName", "");
                        if (TextUtils.isEmpty(nickName))//用户没有昵称时使用默认昵称
                            intent.putExtra("nickName", "神兔侠");
                        else
                            intent.putExtra("nickName", nickName);
                        startActivity(intent);
                        break;
                    case "20":
                        intent2 = new Intent(getActivity(), AmenShenheActivity.class);
                        intent2.putExtra("tag", 1);
                        intent2.putExtra("title","走失儿童家庭认证");
                        intent2.putExtra("lostChildId", lostChildId);
                        intent2.putExtra("lostFamilyAuthId", lostFamilyAuthId);
                        startActivity(intent2);
                        break;
                    case "30":
                        intent= new Intent(getActivity(), ChildAuthActivity.class);
                        intent.putExtra("tag", 1);
                        startActivity(intent);
                        break;
                    case "99":
                        // Status "99" opens SkyWebActivity in tag 6 mode for a known lost child,
                        // and the certification page otherwise.
                        if(!TextUtils.isEmpty(lostChildId)){
                            intent2 = new Intent(getActivity(), SkyWebActivity.class);
                            intent2.putExtra("tag", 6);
                            intent2.putExtra("title","走失儿童家庭认证");
                            intent2.putExtra("lostChildId",lostChildId);
                            startActivity(intent2);
                        }else {
                            startActivity(new Intent(getActivity(), LostChildRenZhengActivity.class));
                        }
                        break;

                }
                break;
            case 5:
                isCollectCamera(event.getMsg(), event.getId());
                break;
        }
    }

    /**
     * Receives every network reply. It dismisses the progress dialog first, drops null, empty or
     * "null" payloads, parses the rest into a map and branches on msg.what. onDestroy removes its
     * pending messages.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialogProgressHelper.getInstance(getActivity()).dismissProgressDialog();
            Map<String, Object> map1;
            if (msg.obj == null)
                return;
            String s = String.valueOf(msg.obj);
            if (TextUtils.isEmpty(s) || s.equals("null"))
                return;
            Map<String, Object> map = MyJSON.parseObject(s);
            switch (msg.what) {
                case XSTBabyNetManager.FAMILY:
                    Logger.o(TAG, "获取家庭数据==" + s);
                    // Saves roleId, familyGroupId and relationName from data.user for other
                    // screens to read from preferences.
                    boolean isNull = Utils.isNullOrEmpty(map);
                    if (!isNull) {
                        String roleId;
                        String familyGroupId;
                        map1 = (Map<String, Object>) map.get("data");
                        if (!Utils.isNullOrEmpty(map1)) {
                            Map<String, Object> user = (Map<String, Object>) map1.get("user");
                            familyGroupId = (String) user.get("familyGroupId");
                            String relationName = (String) user.get("relationName");
                            roleId = (String) user.get("roleId");
                            SafeSharePreferenceUtils.saveString("roleId", roleId);
                            SafeSharePreferenceUtils.saveString("familyGroupId", familyGroupId);
                            SafeSharePreferenceUtils.saveString("relationName", relationName);
                        }
                    }
                    break;
                case XSTBabyNetManager.LOCATION_MODIFY:
                    // The first location-upload reply ends the first-load phase. After that,
                    // onLocationChanged saves and uploads only when the fix is more than 200 m
                    // from the saved point.
                    if (!isFirstLoadData) {
                        isFirstLoadData = true;
                    }
                    break;
                case XSTUserNetManager.LOGIN_INFO:
                    Logger.o(TAG, "H5获取登录信息" + s);
                    map = MyJSON.parseObject(String.valueOf(msg.obj));
                    // Only a code of "200" opens the printer page. It receives printMac and the
                    // data map from this reply.
                    if (map.containsKey("code") && ((String) map.get("code")).equals("200")) {
                        Map<String, String> h5LoginInfo = (Map<String, String>) map.get("data");
                        Intent intent = new Intent(getActivity(), PrinterH5Activity.class);
                        intent.putExtra("printSno", printMac);
                        intent.putExtra("h5LoginInfo", (Serializable) h5LoginInfo);
                        startActivity(intent);
                    }
                    break;
                case XSTRedcpaketNetManager.REDPACKET_AROUND_GET:
                    if (Utils.isNullOrEmpty(map))
                        return;
                    // A "200" reply opens the first red-packet popup as type "1", anchored on the
                    // fragment's root view.
                    String payCode = (String) map.get("code");
                    if (!TextUtils.isEmpty(payCode) && payCode.equals("200")) {

                        map1 = (Map<String, Object>) map.get("data");
                        showHongbaoPopupWindow("1", view, map1);
                    }
                    break;
                case XSTRedcpaketNetManager.REDPACKET_INFO:
                    LogUtils.d(TAG, "==REDPACKET_INFO==" + s);
                    if (Utils.isNullOrEmpty(map))
                        return;
                    String code = (String) map.get("code");
                    if (!TextUtils.isEmpty(code) && code.equals("200")) {
                        // Cached so that reopening the second popup from the first does not need
                        // another request.
                        redpacketInfo = (Map<String, Object>) map.get("data");
                        showHongbao2PopupWindow("2", view, redpacketInfo);
                    }
                    break;
                case 8729:
                    LogUtils.d(TAG, "======GETFAMILYAuthInfo===" + s);
                    map = MyJSON.parseObject(String.valueOf(msg.obj));
                    if (map.containsKey("code") && ((String) map.get("code")).equals("200")) {
                        Map<String, Object> authData = (Map<String, Object>) map.get("data");
                        // Only the first lost id is kept. An empty or missing list leaves
                        // lostChildId as it was, while the other two fields are always overwritten
                        // on a "200" reply.
                        List lostIds = (List) authData.get("lostIds");
                        if (!Utils.isNullOrEmpty(lostIds))
                            lostChildId = (String) lostIds.get(0);
                        lostFamilyAuthId = (String) authData.get("lostFamilyAuthId");
                        lostFamilyAuthStatus = (String) authData.get("lostFamilyAuthStatus");
                    }
                    break;
                case XSTCameraNetManager.CAMERA_AROUND:
                    LogUtils.d(TAG, "==CAMERA_AROUND==" + s);
                    if (Utils.isNullOrEmpty(map)) return;
                    // The list is replaced by the reply's data, and the controller receives that
                    // same list object.
                    if (!Utils.isNullOrEmpty(cameraDatas))
                        cameraDatas.clear();
                    cameraDatas = (List<Map<String, Object>>) map.get("data");
                    controller.setCamerDatas(cameraDatas);
                    break;
                case XSTCameraNetManager.CAMERA_GET_IS_SHARE:
                    LogUtils.d(TAG, "====CAMERA_GET_IS_SHARE==" + s);
                    // A payload without "code", or with a non-200 code, shows a retry toast. An
                    // isShare other than "1" shows a sharing-closed toast, and only "1" opens the
                    // camera page.
                    if (!s.contains("code")) {
                        ToastUtil.shortToast(getActivity(), "请求出错了，请稍后稍后重试");
                        return;
                    }
                    if (((String) map.get("code")).equals("200")) {
                        if (map.containsKey("data")) {
                            Map<String, String> data = (Map<String, String>) map.get("data");
                            String isShare = data.get("isShare");
                            if (TextUtils.isEmpty(isShare) || !isShare.equals("1")) {
                                ToastUtil.shortToast(getActivity(), "该摄像头已关闭共享");
                                return;
                            } else {
                                startCameraCustomerAct();
                            }
                        } else {
                            return;
                        }
                    } else {
                        ToastUtil.shortToast(getActivity(), "请求出错了，请稍后稍后重试");
                    }
                    break;
                // A "200" code shows a success toast; any other reply is silent.
                case 419350:
                    LogUtils.d(TAG, "===WRISTMACHINE_REMIND_MASTER====" + s);
                    if (map.containsKey("code") && map.get("code").equals("200"))
                        ToastUtil.shortToast(context, "发送成功");
                    break;
            }
        }
    };

    /**
     * Registers the two handlers the page can call. sweepCode starts the same ZXing scan as the
     * plus menu, without the isFromSkynet extra. goWarning ignores calls that come too soon after
     * the last one.
     */
    private void registWebMethod() {
        webView.registerHandler("sweepCode", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.d(TAG, "=====sweepCode=======" + data);
                // forSupportFragment delivers the scan result to this fragment's onActivityResult
                // rather than the activity's.
                IntentIntegrator integrator = IntentIntegrator.forSupportFragment
                        (SkynetFragment.this);
                integrator.setCaptureActivity(CaptureActivity.class);
                integrator.setOrientationLocked(false);
                integrator.setBeepEnabled(false);
                integrator.addExtra("type", 2);
                integrator.initiateScan();
            }
        });
        webView.registerHandler("goWarning", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if(Utils.isFastDoubleClick()) return;
                startActivity(new Intent(getActivity(), WarningInfoAmenActivity.class));
            }
        });
    }

    /**
     * 隐藏预警指引
     */
    private void dissWaring() {
        webView.callHandler("closeWarning", "", new CallBackFunction() {
            @Override
            public void onCallBack(String response) {
                LogUtils.d(TAG, "=====closeWarning=======" + response);
            }
        });
    }

    /**
     * onStop destroys the client, so this creates a new one when the fragment returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        location();
    }

    /**
     * Nulling both fields lets location() build a fresh client on the next onResume instead of
     * returning early.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
            mLocationOption = null;
        }
    }

    /**
     * Undoes onCreateView's binding, receiver and EventBus registration, and dismisses any popup
     * so none outlives the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mMessageReceiver != null) {
            getActivity().unregisterReceiver(mMessageReceiver);
        }

        EventBus.getDefault().unregister(this);
        if (hongBao2PopupWindow != null)
            hongBao2PopupWindow.dismiss();
        if (hongBaoPopupWindow != null)
            hongBaoPopupWindow.dismiss();
    }


    /**
     * Drops replies still queued so they are not handled after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    /**
     * The avatar click does nothing. The refresh button reloads the page and brings the web view
     * back. The plus icon closes the page menu and shows HomePagePopupWindow under the title bar.
     * That overload of showAsDropDown needs API 19, so on older versions the popup is created but
     * not shown.
     */
    @OnClick({R.id.ll_personl_info, R.id.iv_right_only, R.id.net_refresh_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_personl_info:
                break;
            case R.id.iv_right_only:
                callHideMenu();
                homePagePopupWindow = new HomePagePopupWindow(getActivity(),
                        plusOnClickListener);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    homePagePopupWindow.showAsDropDown(rlTitle, 0, 0, 5);
                break;
            case R.id.net_refresh_btn:
                DialogProgressHelper.getInstance(getActivity()).showProgressDialog(getActivity());
                webView.loadUrl("http://slb.app.example:8888");
                netErrorLl.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                break;
        }
    }

    private HomePagePopupWindow homePagePopupWindow; // 设置pop
    /**
     * Each item first dismisses the popup and then acts on its id. The scan item sets the same
     * extras as sweepCode plus isFromSkynet.
     */
    private View.OnClickListener plusOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            homePagePopupWindow.dismiss();

            switch (v.getId()) {
                case R.id.ll_saoyisao:
                    IntentIntegrator integrator = IntentIntegrator.forSupportFragment
                            (SkynetFragment.this);
                    integrator.setCaptureActivity(CaptureActivity.class);
                    integrator.setOrientationLocked(false);
                    integrator.setBeepEnabled(false);
                    integrator.addExtra("type", 2);
                    integrator.addExtra("isFromSkynet", true);
                    integrator.initiateScan();
                    break;
                case R.id.ll_tianjiahaoyou:
                    Intent c = new Intent(getActivity(), NewFriendActivity.class);
                    startActivity(c);
                    break;
                case R.id.ll_jiaruxiaoyuan:
                    startActivity(new Intent(getActivity(), SchoolSouSuoActivity.class));
                    break;
                case R.id.ll_jiarushequn:
                    startActivity(new Intent(getActivity(), SheQunMoreActivity.class));
                    break;
            }
        }
    };


    /**
     * Request code 49374 handles text returned by IntentIntegrator. A result code of 1 shows a
     * baby-added dialog. Any other non-OK result, or missing data, stops here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case FAST_CREATE_FAMILY:
            case ADD_BABY:
                if (Activity.RESULT_OK == resultCode) {
                    XSTUserNetManager.getInstance().getLoginInfo(phoneNum, handler);
                }
                break;
            case 49374:
                if (1 == resultCode) {
                    new XSTDialog(getActivity(), null).setMessage("恭喜宝贝添加成功，您还可以绑定智能设备来随时获取宝贝位置！");
                    return;
                }
                if (Activity.RESULT_OK != resultCode) {
                    return;
                }

                if (null != data) {
                    IntentResult intentResult = IntentIntegrator.parseActivityResult(requestCode,
                            resultCode, data);
                    if (null != intentResult) {
                        String scanResult = intentResult.getContents();
                        // The scanned text is checked against fixed prefixes in order, and the
                        // first match wins. The prefix is removed to leave the id, so the userId
                        // prefix followed by "42" yields userId "42".
                        if (!TextUtils.isEmpty(scanResult) && scanResult.contains
                                ("http://a.app.qq.com/o/simple.jsp?pkgname=com.branenia" +
                                        "&userId=")) {
                            Intent intent = new Intent(context, YaoQingActivity.class);
                            intent.putExtra("userId", scanResult.replace
                                    ("http://a.app.qq.com/o/simple.jsp?pkgname=com.branenia" +
                                            "&userId=", ""));
                            startActivity(intent);
                        } else if (!TextUtils.isEmpty(scanResult) && scanResult.contains
                                ("http://a.app.qq.com/o/simple.jsp?pkgname=com.branenia" +
                                        "&groupId=")) {
                            // The groupId form is split on '&' and needs at least five parts.
                            // Parts 2, 3 and 4 become userId, groupId and relation exactly as
                            // written, including any "key=" text in them.
                            String[] s = scanResult.split("&");
                            if (s.length < 5)
                                return;
                            Intent intent = new Intent(getActivity(),
                                    JiaTingXinXiActivity.class);
                            intent.putExtra("userId", s[2]);
                            intent.putExtra("groupId", s[3]);
                            intent.putExtra("relation", s[4]);
                            intent.putExtra("tag", "QR");
                            startActivity(intent);
                        } else if (!TextUtils.isEmpty(scanResult) && scanResult.contains
                                ("http://wechat.app.example/codepage/share.html?state=")) {
                            // Builds the safety-code page path from this user's id and the text
                            // after the share prefix.
                            Intent intent = new Intent(context, WebActivity.class);
                            intent.putExtra("value", "/web/codepage/index.html?userId=" +
                                    myselfUserId + "&state=" + scanResult.replace
                                    ("http://wechat.app.example/codepage/share.html?state=",
                                            ""));
                            intent.putExtra("title", "兔侠安全码");
                            startActivity(intent);
                        } else if (!TextUtils.isEmpty(scanResult) && scanResult.contains
                                ("http://a.app.qq.com/o/simple.jsp?pkgname=com.branenia&classId=")) {
                            Intent intent = new Intent(context, NurserySchoolDetailActivity.class);
                            intent.putExtra("classId", scanResult.replace
                                    ("http://a.app.qq.com/o/simple.jsp?pkgname=com.branenia" +
                                            "&classId=", ""));
                            startActivity(intent);
                        } else if (!TextUtils.isEmpty(scanResult) && scanResult.contains
                                ("http://a.app.qq.com/o/simple.jsp?pkgname=com.branenia" +
                                        "&clubId=")) {
                            Intent intent = new Intent(context, SheQunZhuYeActivity.class);
                            intent.putExtra("associationId", scanResult.replace
                                    ("http://a.app.qq.com/o/simple.jsp?pkgname=com.branenia" +
                                            "&clubId=", ""));
                            startActivity(intent);
                        }

                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 定位
     */
    private void location() {
        // A client is created only when none exists, so calls from onPageFinished and onResume do
        // not stack. Any exception while creating or starting it shows the permission toast.
        if (mLocationClient != null)
            return;
        try {
            mLocationClient = new AMapLocationClient(context);
            //设置定位回调监听
            mLocationClient.setLocationListener(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setNeedAddress(true);
            mLocationOption.setOnceLocation(false);
            //设置是否允许模拟位置,默认为false，不允许模拟位置
            mLocationOption.setMockEnable(false);
            //给定位客户端对象设置定位参数
            mLocationOption.setInterval(10000);
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();
        } catch (Exception e) {
            ToastUtil.shortToast(context, "定位权限未开启");
        }

    }

    /**
     * Only fixes with error code 0 are used. Each fix sends user info once, passes [lon, lat] to
     * the controller and requests nearby cameras. The saved coordinates are the reference point,
     * and they move only on a qualifying save, so small steps add up until the fix is over 200 m
     * from it. For example, after the first load a fix 300 m away is saved, pushed and uploaded,
     * but the city stays because 300 is not over 1000.
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        float distance = 0;
        try {
            if (location != null && location.getErrorCode() == 0) {
                lon = location.getLongitude();
                lat = location.getLatitude();
                strLat = String.valueOf(lat);
                strLon = String.valueOf(lon);
                latLng_Locaton = new LatLng(lat, lon);
                latlng[0] = lon;
                latlng[1] = lat;
                giveUserInfo();
                controller.setLnglat(latlng);
                XSTCameraNetManager.getInstance().getAroundCamera(strLat, strLon, handler);
                LogUtils.d(TAG, "===CITYCODE==" + location.getAddress() + "\n" + location.getCityCode());
                String longitude = SafeSharePreferenceUtils.getString
                        ("longitude", "");
                String latitude = SafeSharePreferenceUtils.getString
                        ("latitude", "");
                // 有上次保存的位置时计算移动距离，否则直接保存当前位置
                if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
                    // calculateLineDistance gives the straight-line distance in metres. Saved
                    // coordinates that cannot be parsed throw, and the catch below then skips the
                    // remaining steps.
                    distance = AMapUtils.calculateLineDistance(new LatLng(Double.valueOf(latitude),
                            Double.valueOf(longitude)), latLng_Locaton);

                } else {
                    SafeSharePreferenceUtils.saveString("longitude", strLon);
                    SafeSharePreferenceUtils.saveString("latitude", strLat);
                    SafeSharePreferenceUtils.saveString("cityCode", location.getCityCode());
                }
                SafeSharePreferenceUtils.saveString("address", location.getAddress());
                // Before the first LOCATION_MODIFY reply this branch runs on every fix. After it,
                // only a move over 200 m from the saved point triggers it.
                if (!isFirstLoadData || distance > 200) {
                    SafeSharePreferenceUtils.saveString("longitude", strLon);
                    SafeSharePreferenceUtils.saveString("latitude", strLat);
                    SafeSharePreferenceUtils.saveString("cityCode", location.getCityCode());
                    SafeSharePreferenceUtils.saveString("address", location.getAddress());
                    repeatLocation();
                    XSTBabyNetManager.getInstance().locationModify(lat, lon, handler);
                }
                if (!isFirstLoadData || distance > 1000)
                    SafeSharePreferenceUtils.saveString("city", location.getCity());
            }
        } catch (Exception e) {
            // Any failure, such as unparseable saved coordinates, is printed and the rest of this
            // fix is dropped.
            e.printStackTrace();
        }
    }

    /**
     * onLocationChanged calls giveUserInfo before this, so even the first fix that qualifies is
     * pushed here.
     */
    private void repeatLocation() {
        if (isGiveUserInfo)
            return;
        repeatMap.put("lnglat", latlng);
        webView.callHandler("rtlsHandler", MyJSON.toJSONString(repeatMap), new CallBackFunction() {
            @Override
            public void onCallBack(String response) {
                LogUtils.d(TAG, "====rtlsHandler===" + response);
            }
        });
    }

    /**
     * Runs once. It sends Session, uID, uPic and lnglat as JSON to the page's userInfo handler and
     * then clears the flag that repeatLocation checks.
     */
    private void giveUserInfo() {
        if (!isGiveUserInfo) return;

        Map map2 = new HashMap<String, String>();
        Map map1 = new HashMap<String, String>();
        map1.put("Session", session);
        map1.put("uID", SafeSharePreferenceUtils.getString("userId", ""));
        map1.put("uPic", icon);
        map1.put("lnglat", latlng);
        LogUtils.d(TAG, "====giveUserInfo===" + map1.get("uID"));
        webView.callHandler("userInfo", MyJSON.toJSONString(map1), new CallBackFunction() {
            @Override
            public void onCallBack(String response) {
                LogUtils.d(TAG, "====onCallBack===" + response);
            }
        });
        isGiveUserInfo = false;
    }


    /**
     * An inner class, so it can reach the controller and the fragment's media player. A red-packet
     * push with the exact message path notifies the controller. A warning push plays the warning
     * sound and notifies the controller.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without extras are ignored, including warning pushes.
            Bundle bundle = intent.getExtras();
            if (bundle == null)
                return;
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String message = (String) bundle.get(KEY_MESSAGE);
                if(TextUtils.isEmpty(message)) return;
                if (message.equals("/redbags/sendeds/add")) {
                    LogUtils.d(TAG, "===红包推送===");
                    controller.giveRedPacket("1");
                }
            } else if (MESSAGE_WARNING_ACTION.equals(intent.getAction())) {
                LogUtils.d(TAG, "===预警推送===");
                // A warning that comes in while the sound is still playing is ignored entirely,
                // including the controller notice.
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        return;
                    }
                    // A finished player is released before a new one is created, so only one
                    // MediaPlayer is held at a time.
                    mediaPlayer.release();
                }
                mediaPlayer = MediaPlayer.create(getActivity(), R.raw.warning);
                mediaPlayer.start();
                controller.giveWarning("1");
            } else if (MESSAGE_LOCATION_ACTION.equals(intent.getAction())) {
                String message = (String) bundle.get(KEY_MESSAGE);
                if (TextUtils.isEmpty(message))
                    return;
            }
        }
    }
}
