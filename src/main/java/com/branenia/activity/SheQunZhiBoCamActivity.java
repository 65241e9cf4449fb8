/*
 * Shows the live feed of one camera in a community, limits viewing to a paid time window that
 * counts down on screen, and hosts three tabs about the cameras. onCreate reads intent extras and
 * requests the share price. initData then builds the tabs from the passed camera list or, when
 * opened from the home page, first asks the server for the list. Glnk callbacks and server replies
 * become Messages handled on the main thread by the shared handler, which also drives window
 * layout and playback start. player, renderer and cameraId are the shared playback state, and stop
 * must run before play can build a new player.
 */
package com.branenia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fastjson.MyJSON;
import com.glnk.utils.Encrypt;
import com.glnk.utils.ErrorCodeToStr;
import com.glnk.utils.VersionManager;
import com.ruler.utils.DateUtils;
import com.branenia.Constant;
import com.branenia.R;
import com.branenia.adapter.SheQunZhiBoTabAdapter;
import com.branenia.base.BaseFragment;
import com.branenia.base.PayStatus;
import com.branenia.fragment.SheQunCamMomentFragment;
import com.branenia.fragment.SheQunCameraFrament;
import com.branenia.fragment.SheQunCameraHisFrament;
import com.branenia.net.XSTCameraPayManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.FileUtil;
import com.branenia.utils.LogUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 社群直播摄像头界面
 */
public class SheQunZhiBoCamActivity extends AppCompatActivity implements OnDeviceStatusChangedListener, VideoRenderer.OnVideoSizeChangedListener,GlnkDataSourceListener {
    /**
     * Message codes handled below: 15 video size, 16 connecting, 17 connected, 18 auth result, 20
     * disconnected, 21 mode changed, 22 reconnecting, 23 device IO; CAMERA_SHEQUN_CHECK and CAMERA_SHEQUN_PAY_METHOD carry server
     * responses as strings in msg.obj.
     */
    private String TAG = getClass().getSimpleName();
    @BindView(R.id.zhibo_viewpager)
    ViewPager viewPager;
    @BindView(R.id.zhibo_tab)
    TabLayout tabLayout;
    @BindView(R.id.title_sqzhibo)
    TextView title;
    @BindView(R.id.layout_bottom_set)
    LinearLayout ln_bottom;
    @BindView(R.id.tv_play_time)
    TextView tv_play_time;
    @BindView(R.id.tv_stream)
    TextView tv_stream;
    @BindView(R.id.iv_luzhi)
    ImageView iv_luzhi;
    @BindView(R.id.iv_shengyin)
    ImageView iv_shengyin;
    @BindView(R.id.iv_fangda)
    ImageView iv_fangda;
    @BindView(R.id.rl_video)
    RelativeLayout rl_video;
    @BindView(R.id.rl_camera_add)
    RelativeLayout rl_camera_add;
    @BindView(R.id.tv_look_price)
    TextView tv_look_price;
    @BindView(R.id.rl_open_time)
    RelativeLayout rl_open_time;
    @BindView(R.id.ll_loading)
    LinearLayout ll_loading;
    @BindView(R.id.lineview)
    View lineView;
    @BindView(R.id.zhibo_ln_bottom)
    LinearLayout ln_view_bottom;
    @BindView(R.id.tv_price)
    TextView tv_price;
    @BindView(R.id.tv_old_price)
    TextView tv_old_price;
    @BindView(R.id.zhibotime)
    TextView zhibotime;

    /**
     * Created in initData and added to rl_video. play hands it to a new renderer, so play must not
     * run before initData.
     */
    private AView mVideoView = null;
    private String cameraId = "";
    /**
     * Null means nothing is playing. play builds a player only when this is null, and stop resets
     * it to null.
     */
    private GlnkPlayer player = null;
    private VideoRenderer renderer;
    /**
     * Target window size computed by initVideoWindowLayout. Because left and top stay 0, later
     * code reads right and bottom as width and height.
     */
    private Rect rect = new Rect();
    /**
     * Last decoded frame size. It is replayed as message 15 whenever the window is resized, so the
     * matrix follows the new window.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Monitor for the record and sound toggles in onClick.
     */
    private byte[] lock = new byte[]{};
    /**
     * Handler codes. LAYOUT_INIT sizes the video window and VIDEO_PLAY starts the player; each
     * place that sends VIDEO_PLAY sends LAYOUT_INIT just before it, so the window is sized first.
     */
    private final int LAYOUT_INIT = 1;
    private final int VIDEO_PLAY = 2;
    /**
     * Set when onPause stops audio tracking, so onResume restarts tracking only if it was on
     * before.
     */
    private boolean isPause = false;
    /**
     * 1 for landscape and 2 for portrait, as set by changeLayout; it starts as portrait.
     */
    private int orientation = 2;

    private int screenWidth;
    private int screenHeight;
    /**
     * True while the countdown ticks. It makes onChanged ignore status changes, and it decides in
     * onResume whether a purchase only extends the timer or also starts playback.
     */
    private boolean isPlay = false;
    private SheQunZhiBoTabAdapter adapter;
    private String[] titles = new String[]{"所有摄像头", "精彩时刻", "共享记录"};
    private List<BaseFragment> fragments = new ArrayList<BaseFragment>();

    /**
     * Seconds left in the paid window, refreshed on each tick. setCameraTitle switches cameras
     * only while this is above zero.
     */
    private long surplusSecond = 0;
    private boolean isClickClarity = false;
    private List<Map<String, Object>> cameraLists = new ArrayList<>();
    private int position;//当前选中的摄像头
    private String headUrl;
    private String assname;
    private String userNoteUrl;
    private String loolNum;
    private String exTime;//时间
    private CountDownTimer timer;
    private String secondeStr;
    private String min;
    private String hou;
    private String associationId;
    private boolean isNewAdd;//是否是摄像头添加
    private String mySelfUserId;
    private int sWidth;
    private boolean isComeHome;//是否是首页进入的
    /**
     * Set by the PayStatus event and consumed once in onResume. payTime is in minutes, since
     * onResume multiplies it by 60.
     */
    private boolean payResult = false;//是否支付成功
    private int payTime;
    private PopupWindowHelper popupWindowHelper;
    private View popView;
    private TextView tv_1080p;
    private TextView tv_360p;
    /**
     * Camera list from the server reply, read by updataViewPager; the same list is also stored in
     * cameraLists.
     */
    private List<Map<String, Object>> otherList = new ArrayList<>();
    /**
     * Set when the camera list request fails or returns a code other than 200. The renew and buy
     * buttons then show only a toast.
     */
    private boolean isGetDataError = false;


    /**
     * Created on the main thread, so every message, including the forwarded Glnk callbacks, is
     * handled where views may be changed.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LAYOUT_INIT:
                    rl_video.setVisibility(View.VISIBLE);
                    initVideoWindowLayout();
                    break;
                case VIDEO_PLAY:
                    play();
                    break;
                case XSTCameraPayManager.CAMERA_SHEQUN_CHECK: // 社群摄像头列表
                    // The progress dialog from getSheQunCamera closes before any check, so it also
                    // closes on a failed reply.
                    DialogProgressHelper.getInstance(SheQunZhiBoCamActivity.this).dismissProgressDialog();
                    String obj = (String) msg.obj;
                    // A reply without a code field counts as a failed request and leaves the
                    // layout unchanged.
                    if (TextUtils.isEmpty(obj) || !obj.contains("code")) {
                        isGetDataError = true;
                        return;
                    }
                    LogUtils.d(TAG, "=====obj===" + obj);
                    Map<String, Object> checkCamera = MyJSON.parseObject(obj);
                    if (checkCamera.get("code").equals("200")) {
                        Map<String, Object> checkCameraData = (Map<String, Object>) checkCamera.get("data");
                        // With no camera list there is nothing to watch, so the purchase panel is
                        // hidden and rl_open_time is shown instead.
                        if (checkCameraData == null || checkCameraData.get("cameraList") == null) {
                            rl_camera_add.setVisibility(View.GONE);
                            rl_open_time.setVisibility(View.VISIBLE);
                        } else {
                            otherList = (List<Map<String, Object>>) checkCameraData.get("cameraList");
                            cameraLists = (List<Map<String, Object>>) checkCameraData.get("cameraList");
                            exTime = (String) checkCameraData.get("expireTime");
                            loolNum = (String) checkCameraData.get("views");
                            userNoteUrl = (String) checkCameraData.get("userImg");
                            TextUtils.isEmpty(exTime);
                            // Only the home-page path builds the tabs here; the other path already
                            // built them in initData.
                            if (isComeHome) {
                                updataViewPager();
                            }
                        }
                    } else {
                        isGetDataError = true;
                        ToastUtil.shortToast(SheQunZhiBoCamActivity.this, "当前设备不在线哦~");
                        rl_camera_add.setVisibility(View.GONE);
                        rl_open_time.setVisibility(View.VISIBLE);
                    }
                    break;
                case XSTCameraPayManager.CAMERA_SHEQUN_PAY_METHOD: // 共享价格与时长
                    String response = (String) msg.obj;
                    Map<String, Object> stringObjectMap = MyJSON.parseObject(response);
                    if (Utils.isNullOrEmpty(stringObjectMap)) {
                        return;
                    }
                    Map<String, Object> data = (Map<String, Object>) stringObjectMap.get("data");
                    if (Utils.isNullOrEmpty(data)) {
                        return;
                    }
                    String shareAmount = (String) data.get("shareAmount");
                    String shareTime = (String) data.get("shareTime");
                    LogUtils.d(TAG, "==shareAmount=" + shareTime);
                    tv_look_price.setText(Utils.toMoney(String.valueOf(shareAmount)));
                    // shareTime is in minutes. For example, 45 shows 45分钟, 120 shows 2小时, and 150
                    // shows 2 hours and 150 − 120 = 30 minutes. A missing or non-numeric value
                    // makes parseInt throw.
                    int shareMinutes = Integer.parseInt(shareTime);
                    if (shareMinutes < 60) {
                        zhibotime.setText(shareMinutes + "分钟");
                    } else {
                        if (shareMinutes % 60 == 0) {
                            zhibotime.setText(shareMinutes / 60 + "小时");
                        } else {
                            int hours = shareMinutes / 60;
                            int minutes = shareMinutes - 60 * hours;
                            zhibotime.setText(hours + "小时" + minutes + "分钟");
                        }
                    }
                    break;
                case 15: // 视频尺寸变化
                    int vodeoWidth = msg.arg1;
                    int videoHeight = msg.arg2;
                    // renderer is the AViewRenderer built in play. Its matrix is refit to the
                    // current window rect.
                    initMatrix(((AViewRenderer) renderer).getMatrix(), vodeoWidth, videoHeight);
                    break;
                case 16: // 连接中
                    ll_loading.setVisibility(View.VISIBLE);
                    break;
                case 17: // 已连接
                    ll_loading.setVisibility(View.GONE);
                    rl_camera_add.setVisibility(View.GONE);
                    ln_bottom.setVisibility(View.VISIBLE);
                    if (isClickClarity) {
                        isClickClarity = false;
                    }

                    Bundle info = msg.getData();
                    int port = info.getInt("port");
                    String ip = info.getString("ip");
                    int mode = info.getInt("mode");
                    // A port of 0 is only logged as a state line, and the connected log is
                    // skipped.
                    if (port == 0) {
                        Log.d(TAG, String.format("\nonState: %s", ip));
                        return;
                    }
                    Log.d(TAG, String.format("\n[%s]onConnected\nmode: %d, ip: %s, port: %d", dateFormat.format(new Date()),
                            mode,
                            ip,
                            port));

                    break;
                case 21: // 连接模式变化
                    Bundle modeInfo = msg.getData();
                    int modePort = modeInfo.getInt("port");
                    String modeIp = modeInfo.getString("ip");
                    int modeCgd = modeInfo.getInt("mode");
                    Log.d(TAG, "mode:" + modeCgd + " ip:" + modeIp + " port:" + modePort);

                    break;
                case 20: // 断开连接
                    ll_loading.setVisibility(View.GONE);
                    int errCode = msg.arg1;
                    String errStr = ErrorCodeToStr.getConnErrStrByErrcode(errCode);
                    Log.d(TAG, "==VIDEO_ONDISCONN==" + errStr);
                    // Only these two disconnect reasons schedule a retry. After 5 s the player is
                    // torn down and rebuilt for the current cameraId.
                    if (!TextUtils.isEmpty(errStr) && (errStr.contains("无转发服务器") || errStr.contains("设备离线"))) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // stop hides rl_video, so it is made visible again before play.
                                stop();
                                rl_video.setVisibility(View.VISIBLE);
                                play();
                            }
                        }, 5000);
                    }
                    break;
                case 18: // 认证结果
                    int authErrcode = msg.arg1;
                    String errcodeStr = ErrorCodeToStr.getAuthErrStrByErrcode(authErrcode);
                    String s = "\nonAuthorized: " + errcodeStr + " (" + authErrcode + ")";
                    // Any result other than 1 ends here with a toast; this code makes no retry.
                    if (authErrcode != 1) {
                        Toast.makeText(SheQunZhiBoCamActivity.this, "no authorized, waiting..", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // On success, audio tracking is restarted only while isNewAdd is set. Case 23
                    // is the only code that clears it.
                    if (isNewAdd) {
                        if (player != null) {
                            ((GlnkDataSource) player.getDataSource()).startTracking();
                        }
                    } else {
                        return;
                    }

                    break;

                case 22: // 重连中
                    ll_loading.setVisibility(View.VISIBLE);
                    Log.d(TAG, String.format("\n[%s]onReConnecting", dateFormat.format(new Date())));

                    break;
                case 23: // 设备IO控制回调
                    Bundle ioInfo = msg.getData();
                    byte[] ioData = ioInfo.getByteArray("data");
                    int ioType = ioInfo.getInt("type");
                    // Only IO type 450 is read. Its payload starts with a little-endian 16-bit
                    // value, and a value of 1 clears isNewAdd; a payload shorter than two bytes
                    // makes getShort throw.
                    if (ioType == 450) {
                        ByteBuffer buffer = ByteBuffer.wrap(ioData);
                        buffer.order(ByteOrder.LITTLE_ENDIAN);
                        short res = buffer.getShort();
                        if (res == 1) {
                            isNewAdd = false;
                        }
                    }
                    break;
            }
        }

    };

    public SheQunZhiBoCamActivity() {
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shequnzhibo_camera);
        // Binding must come before initData, which reads the bound views.
        ButterKnife.bind(this);
        AppManager.getInstance().addActivity(this);
        // Registered here and unregistered in onDestroy, so onEventResult receives payment results
        // while the page exists.
        EventBus.getDefault().register(this);
        WindowManager wm = this.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        sWidth = metrics.widthPixels;
        mySelfUserId = SafeSharePreferenceUtils.getString("userId", "");
        associationId = getIntent().getStringExtra("associationId");
        exTime = getIntent().getStringExtra("extime");
        assname = getIntent().getStringExtra("assname");
        userNoteUrl = getIntent().getStringExtra("usernoteurl");
        loolNum = getIntent().getStringExtra("bycount");
        position = getIntent().getIntExtra("position", 0);
        // When the page is not opened from the home page, initData indexes this list by position,
        // so the extra must then be present and position must be in range.
        cameraLists = (List<Map<String, Object>>) getIntent().getSerializableExtra("cameralist");
        headUrl = getIntent().getStringExtra("iconurl");
        Constant.assIcon = headUrl;
        isComeHome = getIntent().getBooleanExtra("isComeHomepage", false);//首页进入
        cameraId = getIntent().getStringExtra("cameraId");
        // The price request runs alongside initData. Its reply fills tv_look_price and zhibotime
        // through CAMERA_SHEQUN_PAY_METHOD.
        XSTCameraPayManager.getInstance().getSheQunCameraPayMethod(associationId, handler);
        initData();
    }

    /**
     * Shows a progress dialog and requests the camera list. The reply arrives as
     * CAMERA_SHEQUN_CHECK, which closes the dialog.
     */
    private void getSheQunCamera() {
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        XSTCameraPayManager.getInstance().checkSheQunCameraCount(associationId, mySelfUserId, handler);
    }

    private void updataViewPager() {
        // With no cameraId, the first entry is taken and registered with the Glnk client.
        // Otherwise the entry whose camera_id matches sets the title and position. Each entry must
        // have camera_id, since equals is called on it.
        for (int i = 0; i < otherList.size(); i++) {
            if (TextUtils.isEmpty(cameraId)) {
                cameraId = (String) otherList.get(i).get("camera_id");
                GlnkClient.getInstance().addGID(cameraId);
                GlnkClient.getInstance().setOnDeviceStatusChangedListener(this);
                break;
            } else {
                if (otherList.get(i).get("camera_id").equals(cameraId)) {
                    title.setText((CharSequence) otherList.get(i).get("camera_name"));
                    position = i;
                }
            }
        }
        // position tells the camera tab which entry is current. If no entry matches, it keeps the
        // value from the intent.
        fragments.add(new SheQunCameraFrament(exTime, otherList, assname, loolNum, userNoteUrl, position));
        fragments.add(new SheQunCamMomentFragment());
        fragments.add(new SheQunCameraHisFrament(mySelfUserId, associationId));
        adapter = new SheQunZhiBoTabAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Same expiry check as in initData, repeated here because exTime may now come from the
        // server reply.
        if (!TextUtils.isEmpty(exTime)) {
            try {

                // For example, an expiry 90,500 ms ahead gives a 90-second countdown. An expiry
                // already past leaves the purchase panel visible and starts nothing.
                long time2 = DateUtils.getTimelong(exTime);//到期时间戳
                long time1 = System.currentTimeMillis();
                long time = time2 - time1;
                if (time > 0) {
                    rl_camera_add.setVisibility(View.GONE);
                    long second = time / 1000;
                    timerCount(second);
                    // After 500 ms, LAYOUT_INIT and then VIDEO_PLAY are queued. By then the
                    // runnable posted to rl_video in initData has normally recorded rlHeight,
                    // which portrait layout uses.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(LAYOUT_INIT);
                            handler.sendEmptyMessageDelayed(VIDEO_PLAY, 0);
                        }
                    }, 500);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Starts the countdown if exTime is still ahead and strikes through both price labels. It then
     * builds tabs from the intent list, or requests the list on the home-page path. Afterwards it
     * registers cameraId, builds the quality popup and the AView, and links the tab change to the
     * divider height.
     */
    private void initData() {
        if (!TextUtils.isEmpty(exTime))
            try {
                long time2 = DateUtils.getTimelong(exTime);//到期时间戳
                long time1 = System.currentTimeMillis();
                long time = time2 - time1;
                if (time > 0) {
                    rl_camera_add.setVisibility(View.GONE);
                    long second = time / 1000;
                    timerCount(second);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(LAYOUT_INIT);
                            handler.sendEmptyMessageDelayed(VIDEO_PLAY, 0);
                        }
                    }, 500);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        tv_price.getPaint().setFlags(tv_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);    //中划线
        tv_old_price.getPaint().setFlags(tv_old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);    //中划线
        //单独进入社群直播
        if (!isComeHome) {
            // position must be a valid index into cameraLists here, or get throws.
            cameraId = (String) cameraLists.get(position).get("camera_id");
            title.setText((CharSequence) cameraLists.get(position).get("camera_name"));

            fragments.add(new SheQunCameraFrament(exTime, cameraLists, assname, loolNum, userNoteUrl, position));
            fragments.add(new SheQunCamMomentFragment());
            fragments.add(new SheQunCameraHisFrament(mySelfUserId, associationId));
            adapter = new SheQunZhiBoTabAdapter(getSupportFragmentManager(), fragments, titles);
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
        } else {
            // On the home-page path the tabs and cameraId come from the camera list reply (message
            // CAMERA_SHEQUN_CHECK).
            getSheQunCamera();
        }

        // On the home-page path cameraId may still be empty here; updataViewPager then registers
        // it once the list arrives.
        if (!TextUtils.isEmpty(cameraId)) {
            GlnkClient.getInstance().addGID(cameraId);
            GlnkClient.getInstance().setOnDeviceStatusChangedListener(this);
        }
        // The size is read after layout and stays 0 until then. Portrait layout uses rlHeight as
        // the video height.
        rl_video.post(new Runnable() {
            @Override
            public void run() {
                rlWidth = rl_video.getWidth();
                rlHeight = rl_video.getHeight();
                Log.d(TAG, "onGlobalLayout: width = " + rlWidth + "   height = " + rlHeight);
            }
        });

        popView = LayoutInflater.from(this).inflate(R.layout.popupwindow_camera_stream_set, null);

        popView.findViewById(R.id.ll_1080p).setOnClickListener(streamOnClickListener);
        popView.findViewById(R.id.ll_360p).setOnClickListener(streamOnClickListener);
        tv_1080p = (TextView) popView.findViewById(R.id.tv_1080p);
        tv_360p = (TextView) popView.findViewById(R.id.tv_360p);
        popupWindowHelper = new PopupWindowHelper(popView);
        // The stored stream type picks the highlighted option: 0 is the main stream and 1 the sub
        // stream, matching play's log. Any other value leaves the labels as laid out.
        if (VersionManager.getInstance().getStreamType() == 0) {
            tv_1080p.setTextColor(getResources().getColor(R.color.cff912f));
            tv_360p.setTextColor(getResources().getColor(R.color.white));
            tv_stream.setText("高清");
        } else if (VersionManager.getInstance().getStreamType() == 1) {
            tv_1080p.setTextColor(getResources().getColor(R.color.white));
            tv_360p.setTextColor(getResources().getColor(R.color.cff912f));
            tv_stream.setText("流畅");
        }

        // The AView fills rl_video. videoviewLocateTo later resizes it by casting its params to
        // RelativeLayout params.
        mVideoView = new AView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rl_video.addView(mVideoView, params);
        final LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) lineView.getLayoutParams();
        // The first tab gets a 15 px divider and the others 2 px. params1 is the same object each
        // time, so only its height changes.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }


            @Override
            public void onPageSelected(int position) {
                LogUtils.d(TAG, "===position===" + position);
                if (position == 0) {
                    params1.height = 15;
                    lineView.setLayoutParams(params1);
                } else {
                    params1.height = 2;
                    lineView.setLayoutParams(params1);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 修改当前摄像头名称
     *
     * @param index
     */
    public void setCameraTitle(int index) {
        // Outside the paid window this does nothing, and it also returns when the chosen camera is
        // already shown.
        if (surplusSecond > 0) {
            LogUtils.d(TAG, "==setCameraTitle===" + cameraLists.get(index).get("camera_id").toString());
            String newCameraId = (String) cameraLists.get(index).get("camera_id");
            if (cameraId.equals(newCameraId))
                return;
            // The old player must go first, because play builds a player only when none exists.
            stop();
            title.setText((CharSequence) cameraLists.get(index).get("camera_name"));
            cameraId = newCameraId;
            GlnkClient.getInstance().addGID(cameraId);
            // After 300 ms, layout and playback are queued for the new cameraId.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(LAYOUT_INIT);
                    handler.sendEmptyMessageDelayed(VIDEO_PLAY, 0);
                }
            }, 300);
        }
    }

    /**
     * 倒计时方法
     *
     * @param totalSeconds
     */

    private void timerCount(long totalSeconds) {

        // The old timer is cancelled first, so only one countdown runs when a payment extends the
        // window.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        timer = new CountDownTimer(totalSeconds * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                // For example, 3,725,000 ms left gives 1 hour, (3,725,000 − 3,600,000) / 60,000 =
                // 2 minutes and 5 seconds, shown as 01:02:05. Hours of 10 or more are printed
                // without padding.
                long hours = millisUntilFinished / (1000 * 60 * 60);
                long minutes = (millisUntilFinished - hours * 60 * 60 * 1000) / (1000 * 60);
                long seconds = (millisUntilFinished - hours * 60 * 60 * 1000 - minutes * 60 * 1000) / 1000;

                if (seconds < 10) {
                    secondeStr = "0" + seconds;
                } else {
                    secondeStr = String.valueOf(seconds);
                }
                if (minutes < 10) {
                    min = "0" + minutes;
                } else {
                    min = minutes + "";
                }

                if (hours <= 0) {
                    hou = "00";
                } else if (hours > 0 && hours < 10) {
                    hou = "0" + hours;
                } else {
                    hou = "" + hours;
                }
                tv_play_time.setText("倒计时: " + hou + ":" + min + ":" + secondeStr);
                // surplusSecond drops on each tick and is the amount onResume adds a purchase to.
                // isPlay is set again here even after stop cleared it.
                surplusSecond = millisUntilFinished / 1000;
                isPlay = true;
            }

            @Override
            public void onFinish() {
                // On expiry the bottom controls hide, playback stops and the purchase panel
                // returns.
                ln_bottom.setVisibility(View.GONE);
                isPlay = false;
                surplusSecond = 0;
                tv_play_time.setText("倒计时: 00:00:00");
                stop();
                rl_camera_add.setVisibility(View.VISIBLE);
                iv_luzhi.setImageResource(R.drawable.icon_luzhi_2x);
            }
        };
        timer.start();
    }


    @Override
    public void onBackPressed() {
        // ln_view_bottom is hidden only in fullscreen, which iv_fangda sets. Back therefore first
        // returns to portrait, and only a second press finishes the activity.
        if (ln_view_bottom.getVisibility() == View.GONE) {
            ln_view_bottom.setVisibility(View.VISIBLE);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            finish();
        }
    }


    @OnClick({R.id.img_back, R.id.tv_stream, R.id.iv_luzhi, R.id.iv_shengyin, R.id.iv_fangda, R.id.tv_renewal, R.id.shequnzhibo_buybtn})
    public void onClick(View view) {
        // dataSource stays null while no player exists. The quality, record and sound buttons then
        // do nothing beyond resetting the record icon.
        GlnkDataSource dataSource = null;
        if (player != null) {
            dataSource = (GlnkDataSource) player.getDataSource();
        }
        switch (view.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.tv_stream:
                if (dataSource != null)
                    popupWindowHelper.showAsPopUp(tv_stream);
                break;
            case R.id.iv_luzhi:
                synchronized (lock) {
                    if (dataSource == null) {
                        iv_luzhi.setImageResource(R.drawable.icon_luzhi_2x);
                        return;
                    }
                    // Recording toggles on the data source's own state. Files go under a fixed
                    // folder and are named by the current time in milliseconds.
                    if (dataSource.isRecordingVideo()) {
                        dataSource.stopRecordVideo();
                        iv_luzhi.setImageResource(R.drawable.icon_luzhi_2x);
                        ToastUtil.shortToast(this, "结束录像");
                        FileUtil.scanImage();
                    } else {
                        File file = new File("/mnt/sdcard/Download/xst_video/shequn");
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        int ret = dataSource.startRecordVideo(2, "/mnt/sdcard/Download/xst_video/shequn/xst_" + System.currentTimeMillis() + ".mp4");
                        Log.d(TAG, "startRecordVideo: " + ret);
                        iv_luzhi.setImageResource(R.drawable.icon_luzhi_2x_click);
                        ToastUtil.shortToast(this, "开始录像");
                    }
                }
                break;
            case R.id.iv_shengyin:
                synchronized (lock) {
                    if (dataSource == null) {
                        return;
                    }
                    // The sound icon follows the data source's tracking state, toggling it on each
                    // tap.
                    if (!dataSource.isTracking()) {
                        dataSource.startTracking();
                        iv_shengyin.setImageResource(R.drawable.icon_shengyin_2x);
                    } else {
                        dataSource.stopTracking();
                        iv_shengyin.setImageResource(R.drawable.ic_camera_jingyin);
                    }
                }
                break;
            case R.id.iv_fangda:
                // Fullscreen state is kept in ln_view_bottom's visibility, which onBackPressed
                // also reads.
                if (ln_view_bottom.getVisibility() == View.VISIBLE) {
                    ln_view_bottom.setVisibility(View.GONE);
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    ln_view_bottom.setVisibility(View.VISIBLE);
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

                break;
            case R.id.tv_renewal:
                // When camera data failed to load, both purchase buttons stop at a toast.
                if (isGetDataError) {
                    ToastUtil.shortToast(this, "当前设备不在线哦~");
                    return;
                }
                Intent renewaIntent = new Intent(this, CameraPayActivity.class);
                // The renew extra is the only difference from the buy intent below.
                renewaIntent.putExtra("renew", "renew");
                renewaIntent.putExtra("associationId", associationId);
                renewaIntent.putExtra("userNoteUrl", userNoteUrl);
                renewaIntent.putExtra("isSheQunComming", true);
                startActivity(renewaIntent);
                break;
            case R.id.shequnzhibo_buybtn:
                if (isGetDataError) {
                    ToastUtil.shortToast(this, "当前设备不在线哦~");
                    return;
                }
                Intent buyIntent = new Intent(this, CameraPayActivity.class);
                buyIntent.putExtra("associationId", associationId);
                buyIntent.putExtra("userNoteUrl", userNoteUrl);
                buyIntent.putExtra("isSheQunComming", true);
                startActivity(buyIntent);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages and runnables, including delayed play and reconnect, are dropped before
        // stop, so none can rebuild the player after teardown.
        payResult = false;
        otherList.clear();
        handler.removeCallbacksAndMessages(null);
        stop();
        GlnkClient.getInstance().setOnDeviceStatusChangedListener(null);
        EventBus.getDefault().unregister(this);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private StringBuffer infoBuffer = new StringBuffer();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINESE);
    /**
     * 清晰度点击事件
     */
    private View.OnClickListener streamOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Choosing the quality already shown only closes the popup. A new choice is saved to
            // VersionManager, which play reads, and the player is rebuilt.
            popupWindowHelper.dismiss();
            switch (v.getId()) {
                case R.id.ll_1080p:
                    LogUtils.d(TAG, "---ll_1080p=" + tv_stream.getText().toString());
                    String stream_clarity = tv_stream.getText().toString();
                    if (stream_clarity.equals("高清"))
                        return;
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
                    stream_clarity = tv_stream.getText().toString();
                    if (stream_clarity.equals("流畅"))
                        return;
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventResult(Object event) {
        // Every event type reaches this subscriber, but only a PayStatus with a non-empty
        // association id is used. The result is stored and applied in onResume; a non-numeric
        // share time makes parseInt throw.
        if (event instanceof PayStatus) {
            PayStatus payStatus = (PayStatus) event;
            LogUtils.d(TAG, "---instanceof PayStatus==" + payStatus.toString());
            if (TextUtils.isEmpty(payStatus.getAssociationId()))
                return;
            if (payStatus.isSuccess()) {
                payResult = true;
                payTime = Integer.parseInt(payStatus.getShareTime());
            } else {
                payResult = false;
            }
        }
    }

    /**
     * Builds the whole pipeline only when cameraId is non-null and no player exists, and returns
     * true only then. A call while already playing does nothing.
     */
    private boolean play() {

        if (cameraId != null) {
            if (player == null) {

                renderer = new AViewRenderer(this, mVideoView);
                renderer.setOnVideoSizeChangedListener(this);
                // Channel, stream type and data type are read from VersionManager at build time,
                // so a quality change takes effect only through a new player.
                int chl = VersionManager.getInstance().getChannelNo();
                int st = VersionManager.getInstance().getStreamType();
                int dt = VersionManager.getInstance().getDataType();
                String dataType = "";
                if (dt == 0) {
                    dataType = "视频流";
                } else if (dt == 1) {
                    dataType = "音频流";
                } else if (dt == 2) {
                    dataType = "音视频流";
                }

                String streamType = VersionManager.getInstance().getStreamType() == 0 ? "主码流" : "次码流";
                Log.d(TAG, "dataType = " + dataType + ",通道号 = " + chl + "," + streamType);

                GlnkDataSource dataSource = new GlnkDataSource(GlnkClient.getInstance());

                byte[] pwd = Encrypt.getEncryPwdByte("");
                dataSource.setMetaData(cameraId, "", pwd, chl, st, dt);
                dataSource.setGlnkDataSourceListener(this);
                dataSource.setTalkVolue(1.0);
                // Audio tracking starts with every new player, so sound is on after each rebuild.
                dataSource.startTracking();
                player = new GlnkPlayer();
                player.prepare();
                player.setDataSource(dataSource);
                player.setDisplay(renderer);
                player.start();
                return true;
            }
        }
        return false;
    }


    /**
     * Set from rl_video after its first layout in initData. rlHeight is the video window height
     * used in portrait.
     */
    private int rlWidth;
    private int rlHeight;


    /**
     * The window spans the full screen width. In landscape its height is the screen height minus
     * the status bar; in portrait it is the height rl_video had at first layout.
     */
    private void initVideoWindowLayout() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        rect.left = 0;
        rect.top = 0;
        rect.right = screenWidth;
        if (orientation == 1) {
            rect.bottom = screenHeight - Utils.getStatusBarHeight(this);
        } else {
            rect.bottom = rlHeight;
        }
        setVideowindowLayoutParams(rect);
    }

    /**
     * Applies the rect to rl_video as margins and size, then resizes the AView to match.
     */
    private void setVideowindowLayoutParams(Rect r) {
        Log.d(TAG, "setVideowindowLayoutParams： width = " + rect.right + "   height = " + rect.bottom);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_video.getLayoutParams();
        params.leftMargin = r.left;
        params.topMargin = r.top;
        params.width = r.right;
        params.height = r.bottom;
        rl_video.setLayoutParams(params);
        videoviewLocateTo(r.right, r.bottom);
    }

    private void videoviewLocateTo(int w, int h) {
        Log.d(TAG, "videoviewLocateTo： width = " + w + "   height = " + h);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
        params.leftMargin = 0;
        params.topMargin = 0;
        params.width = w;
        params.height = h;
        mVideoView.setLayoutParams(params);
        // Once a renderer exists, the last frame size is sent again as message 15, so the matrix
        // is refit to the new window.
        if (renderer != null) {
            Message message = new Message();
            message.what = 15;
            message.arg1 = videoWidth;
            message.arg2 = videoHeight;
            handler.sendMessage(message);
        }
    }

    private void initMatrix(Matrix matrix, int vw, int vh) {
        // The reset comes first, so repeated calls do not compound earlier scales and shifts.
        matrix.reset();
        videoWidth = vw;
        videoHeight = vh;

        Log.d(TAG, "videoWidth = " + videoWidth + ",videoHeight = " + videoHeight);
        int w = rect.right;
        int h = rect.bottom;
        Log.d(TAG, "winWidth = " + w + ",winHeight = " + h);
        float ratioX;
        float ratioY;
        // Portrait scales both axes by the width ratio and centres the picture vertically. For
        // example, a 1280×720 frame in a 1080×700 window scales by 0.84375 to 1080×607.5 and
        // shifts down by (700 − 607.5) / 2 = 46.25 px.
        if (orientation == 2) {
            ratioX = (w * 1.0f) / vw;
            matrix.postScale(ratioX, ratioX);
            matrix.postTranslate(0, (h - (vh * ratioX)) / 2);


        } else {
            // Landscape scales each axis on its own, filling the window even if the picture
            // stretches.
            ratioX = (w * 1.0f) / vw;
            ratioY = (h * 1.0f) / vh;
            Log.d(TAG, "ratioX = " + ratioX + ",ratioY = " + ratioY);
            matrix.postScale(ratioX, ratioY);
            matrix.postTranslate(0, 0);
        }
    }

    private void stop() {
        if (player != null) {
            // While paid time remains, the countdown's next tick sets isPlay back to true.
            isPlay = false;
            player.stop();
            player.release();
            player = null;
            // Callers make rl_video visible again before their next play.
            rl_video.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A purchase reported while the page was away extends the window by payTime minutes plus
        // the seconds left. For example, 30 minutes with 100 s left restarts the countdown at
        // 1,900 s. If the countdown was not running, layout and playback are queued too.
        if (payResult) {
            rl_camera_add.setVisibility(View.GONE);
            if (isPlay) {
                timerCount(payTime * 60 + surplusSecond);
            } else {
                handler.sendEmptyMessage(LAYOUT_INIT);
                handler.sendEmptyMessageDelayed(VIDEO_PLAY, 0);
                timerCount(payTime * 60 + surplusSecond);
            }
            // Cleared so the same purchase is applied only once.
            payResult = false;
        }
        // Audio is restarted only if onPause stopped it.
        if (isPause) {
            GlnkDataSource dataSource = null;
            if (player != null) {
                dataSource = (GlnkDataSource) player.getDataSource();
            }
            if (dataSource != null) {
                if (!dataSource.isTracking()) {
                    isPause = false;
                    dataSource.startTracking();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        GlnkDataSource dataSource = null;
        if (player != null) {
            dataSource = (GlnkDataSource) player.getDataSource();
        }

        if (dataSource != null) {
            // Audio tracking pauses with the activity, and isPause records that it was on.
            if (dataSource.isTracking()) {
                isPause = true;
                dataSource.stopTracking();
            }
        }
    }

    @Override
    public void onChanged(String id, int state) {
        LogUtils.d(TAG, "---onChanged-ss==" + id + "=====" + state);
        // While the countdown runs, device status changes leave the panels alone.
        if (isPlay)
            return;
        switch (state) {
            // States -1 and -2 are shown like an empty camera list. Any other state shows the
            // purchase panel only when no paid time remains.
            case -1:
            case -2:
                rl_camera_add.setVisibility(View.GONE);
                rl_open_time.setVisibility(View.VISIBLE);
                break;
            default:
                if (surplusSecond <= 0) {
                    rl_camera_add.setVisibility(View.VISIBLE);
                    rl_open_time.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        changeLayout(newConfig);
    }

    private void changeLayout(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d(TAG, "横屏 1");
            orientation = 1;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.d(TAG, "竖屏 2");
            orientation = 2;
        }
        // Only LAYOUT_INIT is sent, so the window and matrix are resized while the player keeps
        // running.
        handler.sendEmptyMessage(LAYOUT_INIT);
    }

    @Override
    public void onVideoSizeChanged(VideoRenderer renderer, int width, int height) {
        // Sent through the handler, so the matrix is set on the main thread.
        Message message = new Message();
        message.what = 15;
        message.arg1 = width;
        message.arg2 = height;
        handler.sendMessage(message);

    }

    @Override
    public void onConnecting() {
        handler.sendEmptyMessage(16);
    }

    @Override
    public void onConnected(int i, String ip, int port) {

        // Mode, ip and port travel in a Bundle because a Message carries only two int arguments.
        Message message = new Message();
        Bundle data = new Bundle();
        data.putInt("mode", i);
        data.putString("ip", ip);
        data.putInt("port", port);
        message.setData(data);
        message.what = 17;
        handler.sendMessage(message);

    }

    @Override
    public void onAuthorized(int res) {
        Message message = new Message();
        message.arg1 = res;
        message.what = 18;
        handler.sendMessage(message);
        Log.e(TAG, "onAuthorized = " + res);
    }

    /**
     * Empty callbacks in this class ignore their input and exist only to satisfy the listener
     * interfaces.
     */
    @Override
    public void onStDevList(String s, String s1) {

    }

    @Override
    public void onModeChanged(int i, String ip, int port) {
        Message message = new Message();
        Bundle data = new Bundle();
        data.putInt("mode", i);
        data.putString("ip", ip);
        data.putInt("port", port);
        message.setData(data);
        message.what = 21;
        handler.sendMessage(message);

    }

    @Override
    public void onDisconnected(int errcode) {
        Message message = new Message();
        message.arg1 = errcode;
        message.what = 20;
        handler.sendMessage(message);

    }

    @Override
    public void onDevVersion(String s, String s1) {

    }

    @Override
    public void onReConnecting() {
        handler.sendEmptyMessage(22);
    }

    @Override
    public void onDevFunInfo(String s, String s1) {

    }

    @Override
    public void onIOCtrl(int i, byte[] bytes) {
        // The raw bytes go through the Bundle to case 23, which reads them only for type 450.
        Bundle data = new Bundle();
        data.putByteArray("data", bytes);
        data.putInt("type", i);
        Message message = new Message();
        message.setData(data);
        message.what = 23;
        handler.sendMessage(message);
    }

    @Override
    public void onDataRate(int i) {

    }

    @Override
    public void onStAuthResult(String s) {

    }

    @Override
    public void onPermision(int i) {

    }

    @Override
    public void onDevNewLbs(String s, int i) {

    }

    @Override
    public void onRemoteFileResp(int i, int i1, int i2) {

    }

    @Override
    public void onRemoteFileEOF() {

    }

    @Override
    public void onEndOfFileCtrl(int i) {

    }

    @Override
    public void onVideoFrameRate(int i) {

    }

    @Override
    public void onAppVideoFrameRate(int i) {

    }

    @Override
    public void onTalkingResp(int i) {

    }

    @Override
    public void onIOCtrlByManu(byte[] bytes) {

    }

    @Override
    public void onLocalFileOpenResp(int i, int i1) {

    }

    @Override
    public void onLocalFilePlayingStamp(int i) {

    }

    @Override
    public void onLocalFileEOF() {

    }

    @Override
    public void onPushSvrInfo(String s, String s1, int i) {

    }

    @Override
    public void onDevLbsSvrTimeStamp(String s, int i) {

    }

    @Override
    public void onOpenVideoProcess(int i) {
        // Codes not listed here, including 12, leave str empty, and nothing is logged.
        String str = "";
        if (i == 1) {
            str = "启动 p2p udp";
        } else if (i == 2) {
            str = "启动 p2p tcp";
        } else if (i == 3) {
            str = "启动conn fwdsvr流程";
        } else if (i == 4) {
            str = "开始连接goosvr获取fwdsvr地址";
        } else if (i == 5) {
            str = "开始连接fwdsvr";
        } else if (i == 6) {
            str = "未从lbs获取到 goosvr addr";
        } else if (i == 7) {
            str = "已连接到goosvr,开始请求fwd地址";
        } else if (i == 8) {
            str = "连接goosvr 失败";
        } else if (i == 9) {
            str = "已连接到goosvr,等待数据返回失败，重新连接goosvr";
        } else if (i == 10) {
            str = "断开fwd连接";
        } else if (i == 11) {
            str = "fwd已连接，开始发送登录设备请求";
        } else if (i == 13) {
            str = "请求fwd连接失败";
        }

        if (str != "") {
            // infoBuffer keeps every progress line for the life of the activity. Each log call
            // prints the whole buffer so far.
            infoBuffer.append(String.format("\n[%s]ProState: %s ",
                    dateFormat.format(new Date()),
                    str));
            Log.d(TAG, infoBuffer.toString());
        }
    }

    @Override
    public void onJsonDataRsp(byte[] bytes) {

    }

}
