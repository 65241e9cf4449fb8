/*
 * Plays the live feed of one camera, chosen from a list passed in the fragment arguments, through
 * a GlnkPlayer that reads from a GlnkDataSource and draws through an AViewRenderer into an AView
 * placed inside rl_video. Data-source callbacks and the camera-check reply are each turned into a
 * Message and handled by the single Handler field, which also drives layout and playback:
 * LAYOUT_INIT sizes the video window, VIDEO_PLAY calls play(), and what 15 rebuilds the renderer
 * matrix from the video size. The player field is the shared state: play() builds one only when it
 * is null, stop() releases it and sets it back to null, and tab or stream-quality changes call
 * stop() then play(). Most controls fetch the data source from the current player and do nothing
 * when there is none, and their recording, tracking, talk and snapshot changes run inside
 * synchronized blocks on the lock object.
 */
package com.branenia.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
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

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fastjson.MyJSON;
import com.glnk.utils.Encrypt;
import com.glnk.utils.ErrorCodeToStr;
import com.glnk.utils.VersionManager;
import com.branenia.R;
import com.branenia.activity.CameraSetActivity;
import com.branenia.activity.SheQunCameraActivity;
import com.branenia.adapter.SheQunCameraTabAdapter;
import com.branenia.base.BaseFragment;
import com.branenia.bean.CameraNameBean;
import com.branenia.net.XSTCameraPayManager;
import com.branenia.utils.FileUtil;
import com.branenia.utils.LogUtils;
import com.branenia.utils.Logger;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.CameraAudioPopupWindow;
import com.branenia.view.CameraMenuImageView;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.PopupWindowHelper;
import com.branenia.xstInterface.CameraMenuCallBack;

import glnk.client.GlnkClient;
import glnk.media.AView;
import glnk.media.AViewRenderer;
import glnk.media.GlnkDataSource;
import glnk.media.GlnkDataSourceListener;
import glnk.media.GlnkPlayer;
import glnk.media.VideoRenderer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 这是社群里面的视频播放页面
 */
public class SheQunCameraFragment extends BaseFragment implements View.OnClickListener, VideoRenderer.OnVideoSizeChangedListener, GlnkDataSourceListener, View.OnTouchListener, View.OnLongClickListener {
    /**
     * Root view inflated in onCreateView; initView and the delayed runnables look up children and
     * post work through it.
     */
    private View view;
    private CameraMenuImageView cameraMenuImageView;
    private CameraMenuImageView cameraMenuImageView2;
    private LinearLayout ll_menu;
    private LinearLayout ll_loading;
    private RelativeLayout rl_open_time;

    private ImageView iv_shezhi;
    private ImageView iv_yuyin;
    private ImageView iv_yuyin2;
    private ImageView iv_luxiang;
    private ImageView iv_fangda;
    private ImageView iv_shengyin;
    private ImageView iv_jietu;
    private TextView tv_stream;
    private TextView tv_title;

    private View popView;

    private SheQunCameraTabAdapter cameraTabAdapter;

    private PopupWindowHelper popupWindowHelper;

    /**
     * Camera maps shown as tabs; first filled from the "data" argument, later replaced by the list
     * in a CAMERA_SHEQUN_CHECK reply.
     */
    private List<Map<String, Object>> cameraList;

    /**
     * Camera that play(), the settings screen and the snapshot name read from; starts as an empty
     * map and is set to the first list entry or to the tapped tab's map.
     */
    private Map<String, Object> itemMap = new HashMap<>();

    /**
     * Drives the tab highlight and is registered with GlnkClient; it stays empty unless
     * isSheQunComming is set in the arguments or a tab is tapped.
     */
    private String currentCameraId = "";

    private RelativeLayout rl_video;
    /**
     * Null means no playback; play() only creates a player while this is null and stop() resets it
     * to null, so at most one player is held at a time.
     */
    private GlnkPlayer player = null;
    private RelativeLayout rl_camera_menu2;

    /**
     * Created in play() as an AViewRenderer; handler case 15 casts it back to that type to reach
     * its Matrix.
     */
    private VideoRenderer renderer;
    private AView mVideoView = null;
    /**
     * Zero-length array used only as the monitor for the synchronized blocks around recording,
     * tracking, talk and snapshot changes.
     */
    private byte[] lock = new byte[0];

    private final String TAG = "SheQunCameraFragment";
    /**
     * Handler code that resizes the video window from the screen size and orientation.
     */
    private final int LAYOUT_INIT = 1;
    /**
     * Handler code that calls play(); it is always sent after LAYOUT_INIT so the window has its
     * size before the player starts.
     */
    private final int VIDEO_PLAY = 2;

    /**
     * Sent from onTalkingResp with the talk result in arg1.
     */
    private final int TALK_OPENED = 10;
    /**
     * Queued 8 seconds after startTalking returns 0 and removed when TALK_OPENED is handled; its
     * handler case does nothing.
     */
    private final int TALK_OPEN_TIMEOUT = 14;

    private String newPass;
    private SheQunCameraActivity cameraActivity;
    /**
     * Set by handler case 18 when the host's password is empty or equals the literal compared
     * there, and cleared only by an IO control reply of type 450 that reads 1.
     */
    private boolean isNewAdd;

    /**
     * True only while onPause has turned tracking off, so onResume turns it back on just in that
     * case.
     */
    private boolean isPause = false;
    private CameraAudioPopupWindow cameraAudioPopupWindow;
    /**
     * Read from the arguments; when true, currentCameraId is taken from the first camera in the
     * list.
     */
    private boolean isSheQunComming = false;
    /**
     * Read from preferences under "userId" with an empty default and sent with each camera check
     * request.
     */
    private String mySelfUserId;

    /**
     * Returns a fragment with no arguments; the caller has to set a Bundle with "data" (a
     * serializable list of camera maps) and "isSheQunComming" before the view is created,
     * otherwise onCreateView skips list setup.
     */
    public static final SheQunCameraFragment newInstance() {
        return new SheQunCameraFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        cameraActivity = (SheQunCameraActivity) activity;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_shequn_shexiangji, null);
        mySelfUserId = SafeSharePreferenceUtils.getString("userId", "");
        // EventBus throws when an already registered subscriber registers again, so the check
        // keeps a second onCreateView from failing.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // initView must run before the argument block below because that block feeds
        // cameraTabAdapter, which initView creates.
        initView();

        if (getArguments() != null) {
            // Unchecked cast: the "data" argument has to hold a List of String-to-Object maps.
            cameraList = (List<Map<String, Object>>) getArguments().getSerializable("data");
            isSheQunComming = getArguments().getBoolean("isSheQunComming");
            Logger.o("CameraFragment", "cameraList==" + JSON.toJSONString(cameraList));
            if (!Utils.isNullOrEmpty(cameraList)) {
                itemMap = cameraList.get(0);
                cameraTabAdapter.setNewData(cameraList);
                // Without isSheQunComming the id stays empty, so the highlight and addGID below
                // receive an empty id.
                if (isSheQunComming) {
                    currentCameraId = (String) itemMap.get("camera_id");
                }
                cameraTabAdapter.setSelectionCameraId(currentCameraId);
                Logger.o("currentCameraId", "cameraId=1=" + currentCameraId + " itemMap==" + JSON.toJSONString(itemMap));
                // Adds the camera id to GlnkClient before any data source for it is built in
                // play().
                GlnkClient.getInstance().addGID(currentCameraId);
                // After 300 ms LAYOUT_INIT is queued ahead of VIDEO_PLAY; the handler processes
                // them in that order, so the window is sized before the player starts.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(LAYOUT_INIT);
                        handler.sendEmptyMessageDelayed(VIDEO_PLAY, 0);
                    }
                }, 300);
            }
        }

        // This runnable is posted whether or not arguments exist; when the block above also posted
        // one, layout runs twice and the second play() returns false because a player already
        // exists.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(LAYOUT_INIT);
                handler.sendEmptyMessageDelayed(VIDEO_PLAY, 0);
            }
        }, 300);
        // Runs after rl_video is laid out so getWidth and getHeight give measured sizes; rlHeight
        // becomes the video height in portrait, and it is 0 if LAYOUT_INIT runs first.
        rl_video.post(new Runnable() {
            @Override
            public void run() {
                rlWidth = rl_video.getWidth();
                rlHeight = rl_video.getHeight();
                Log.d(TAG, "onGlobalLayout: width = " + rlWidth  + "   height = " + rlHeight);
            }
        });
        return view;
    }

    /**
     * Receives a CameraNameBean posted on EventBus, shows a progress dialog and asks
     * XSTCameraPayManager to check the association's cameras; the reply comes back to the handler
     * as CAMERA_SHEQUN_CHECK.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CameraNameBean bean) {
        String name = bean.getName();
        /**安全检查摄像机能否下发*/
        DialogProgressHelper.getInstance(getActivity()).showProgressDialog(getActivity());
        XSTCameraPayManager.getInstance().checkSheQunCameraCount(bean.getAssociationId(), mySelfUserId, handler);

        LogUtils.d("----------", "SheQunCameraFragment" + bean.getAssociationId());
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LAYOUT_INIT:
                    initVideoWindowLayout();
                    break;
                case VIDEO_PLAY:
                    play();
                    break;
                // arg1 and arg2 carry the video width and height; the renderer's matrix is reset
                // and rescaled to the current window through initMatrix.
                case 15: {
                    int width = msg.arg1;
                    int height = msg.arg2;
                    Matrix mMatrix = ((AViewRenderer) renderer).getMatrix();
                    initMatrix(mMatrix, width, height);
                }
                break;
                case TALK_OPENED: {
                    // A result of 1 unmutes the microphone of the current player; any other code
                    // is shown in a toast. The pending timeout is removed in both cases.
                    int err_code = msg.arg1;
                    if (err_code == 1) {
                        if (player != null) {
                            player.setMicrophoneMute(false);
                        }
                    } else {
                        ToastUtil.shortToast(getContext(), "对讲失败,错误码:  " + err_code);
                    }
                    removeMessages(TALK_OPEN_TIMEOUT);
                    break;
                }
                case TALK_OPEN_TIMEOUT: {
                    break;
                }

                // connecting
                case 16: {
                    // Connecting: the loading view is shown and rl_open_time is hidden.
                    ll_loading.setVisibility(View.VISIBLE);
                    rl_open_time.setVisibility(View.GONE);
                    break;
                }
                // connected
                case 17: {
                    // Connected: both overlays are hidden and the mode, ip and port from
                    // onConnected are logged.
                    ll_loading.setVisibility(View.GONE);
                    rl_open_time.setVisibility(View.GONE);
                    Bundle b = msg.getData();
                    int port = b.getInt("port");
                    String ip = b.getString("ip");
                    int type = b.getInt("mode");
                    // A port of 0 logs only the ip; any other port logs a timestamped line with
                    // all three values.
                    if (port == 0) {
                        Log.d(TAG, String.format("\nonState: %s", ip));
                    } else {
                        String info = String.format("\n[%s]onConnected\nmode: %d, ip: %s, port: %d", dateFormat.format(new Date()), type, ip, port);
                        Log.d(TAG, info);
                    }
                    break;
                }
                // authorized
                case 18: {

                    // Only code 1 continues; any other code shows a toast and returns from
                    // handleMessage.
                    int auth_code = msg.arg1;
                    String err_str = "\nonAuthorized: " + ErrorCodeToStr.getAuthErrStrByErrcode(auth_code) + " (" + auth_code + ")";
                    if (auth_code != 1) {
                        Toast.makeText(getContext(), "no authorized, waiting..", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // isNewAdd is only ever set to true here; case 23 is what clears it.
                    if (TextUtils.isEmpty(cameraActivity.passWord) || cameraActivity.passWord.equals("123456")) {
                        isNewAdd = true;
                    }
                    if (!isNewAdd) {
                        return;
                    }
                    if (player != null) {
                        GlnkDataSource ds = (GlnkDataSource) player.getDataSource();
                    }
                    break;
                }

                // mode changed
                case 21: {
                    // Mode changed: the new mode, ip and port are only logged.
                    Bundle b_mc = msg.getData();
                    int port_mc = b_mc.getInt("port");
                    String ip_mc = b_mc.getString("ip");
                    int type_mc = b_mc.getInt("mode");
                    Log.d(TAG, "mode:" + type_mc + " ip:" + ip_mc + " port:" + port_mc);
                    break;
                }
                // disconnected
                case 20: {
                    // Disconnected: rl_open_time is shown, the loading view hidden, and the error
                    // code is turned into text by ErrorCodeToStr for the check below.
                    rl_open_time.setVisibility(View.VISIBLE);
                    ll_loading.setVisibility(View.GONE);
                    int err_code = msg.arg1;
                    String info = ErrorCodeToStr.getConnErrStrByErrcode(err_code);
                    Log.d(TAG, "sErrStr" + info);
                    if (!TextUtils.isEmpty(info)) {
                        if (info.contains("无转发服务器") || info.contains("设备离线")) {
                            // Only these two error texts lead to teardown. Five seconds later the
                            // player is stopped and released, unless another has replaced it, and
                            // nothing here starts it again. Any other error leaves the player in
                            // place.
                            final GlnkPlayer offlinePlayer = player;
                            view.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (player == offlinePlayer) {
                                        stop();
                                    }
                                }
                            }, 5000);
                        }
                    }
                    break;
                }
                // reconnecting
                case 22: {
                    // Reconnecting: the loading view is shown again and a timestamped line is
                    // logged.
                    ll_loading.setVisibility(View.VISIBLE);
                    String info = String.format("\n[%s]onReConnecting", dateFormat.format(new Date()));
                    Log.d(TAG, info);
                    break;
                }
                // IO control response
                case 23: {
                    // IO control reply from onIOCtrl: "data" holds the payload and "type" the
                    // code.
                    Bundle bd = msg.getData();
                    byte[] resp = bd.getByteArray("data");
                    int type = bd.getInt("type");
                    // For type 450 the first two bytes are read as a little-endian short; bytes
                    // 0x01 0x00 give 1, which clears isNewAdd, and any other value leaves it.
                    if (type == 450) {
                        ByteBuffer bf = ByteBuffer.wrap(resp);
                        bf.order(ByteOrder.LITTLE_ENDIAN);
                        int ret = bf.getShort();
                        if (ret == 1) {
                            isNewAdd = false;
                        }
                    }
                    break;
                }
                // camera list response of the community camera check
                case XSTCameraPayManager.CAMERA_SHEQUN_CHECK: {
                    // msg.obj is expected to be the JSON reply text; an empty reply, an empty map
                    // or a missing or empty data.cameraList returns before any state changes.
                    String obj = (String) msg.obj;
                    LogUtils.d(TAG, "=====obj===" + obj);
                    if (TextUtils.isEmpty(obj)) {
                        return;
                    }
                    Map<String, Object> map = MyJSON.parseObject(obj);
                    if (Utils.isNullOrEmpty(map)) {
                        return;
                    }
                    Map<String, Object> data = (Map<String, Object>) map.get("data");
                    if (data == null || Utils.isNullOrEmpty((List<Map<String, Object>>) data.get("cameraList"))) {
                        return;
                    }
                    // The old list object is emptied in place before the field is pointed at the
                    // new one, so any other holder of that object sees it empty. A reply without
                    // cameras leaves the list as it is. itemMap moves to the first camera, but
                    // currentCameraId and the running player are left unchanged.
                    if (cameraList != null) {
                        cameraList.clear();
                    }
                    cameraList = (List<Map<String, Object>>) data.get("cameraList");
                    // The adapter receives the same list object that is now held in cameraList.
                    cameraTabAdapter.setNewData(cameraList);
                    itemMap = cameraList.get(0);
                    break;
                }
                default:
                    break;
            }

        }
    };

    /**
     * Looks up every child of the inflated view, attaches listeners, creates the AView and the
     * adapter, and builds the stream popup; it reads view, so it has to run after inflation.
     */
    private void initView() {
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        cameraMenuImageView = (CameraMenuImageView) view.findViewById(R.id.cameraMenuImageView);
        cameraMenuImageView2 = (CameraMenuImageView) view.findViewById(R.id.cameraMenuImageView2);
        recyclerView_camera_tab = (RecyclerView) view.findViewById(R.id.recyclerView_camera_tab);
        rl_camera_menu2 = (RelativeLayout) view.findViewById(R.id.rl_camera_menu2);
        iv_yuyin = (ImageView) view.findViewById(R.id.iv_yuyin);
        iv_yuyin2 = (ImageView) view.findViewById(R.id.iv_yuyin2);
        // Both buttons share one touch listener, which tells them apart by view id.
        iv_yuyin.setOnTouchListener(yuyinOnTouchListener);
        iv_yuyin2.setOnTouchListener(yuyinOnTouchListener);

        iv_jietu = (ImageView) view.findViewById(R.id.iv_jietu);
        iv_jietu.setOnTouchListener(jietuOnTouchListener);

        iv_shezhi = (ImageView) view.findViewById(R.id.iv_shezhi);
        iv_shezhi.setOnClickListener(this);

        iv_luxiang = (ImageView) view.findViewById(R.id.iv_luxiang);
        iv_luxiang.setOnClickListener(this);

        iv_fangda = (ImageView) view.findViewById(R.id.iv_fangda);
        iv_fangda.setOnClickListener(this);

        tv_stream = (TextView) view.findViewById(R.id.tv_stream);
        tv_stream.setOnClickListener(this);

        ll_menu = (LinearLayout) view.findViewById(R.id.ll_menu);

        ll_loading = (LinearLayout) view.findViewById(R.id.ll_loading);

        view.findViewById(R.id.img_back).setOnClickListener(this);

        iv_shengyin = (ImageView) view.findViewById(R.id.iv_shengyin);
        iv_shengyin.setOnClickListener(this);

        rl_video = (RelativeLayout) view.findViewById(R.id.rl_video);

        rl_open_time = (RelativeLayout) view.findViewById(R.id.rl_open_time);
        // The AView is created in code and added to rl_video at match-parent size;
        // videoviewLocateTo later sets its exact size.
        mVideoView = new AView(getContext());
        RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rl_video.addView(mVideoView, videoLayoutParams);

        // cameraList is still null at this point in onCreateView; the list is handed over later
        // through setNewData.
        cameraTabAdapter = new SheQunCameraTabAdapter(getContext(), cameraList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView_camera_tab.setLayoutManager(linearLayoutManager);
        recyclerView_camera_tab.setAdapter(cameraTabAdapter);

        // Areas 1 to 4 send commands 9, 12, 10 and 11, each with 4 as the second argument, and
        // show a matching drawable; other area values do nothing, and with no data source the
        // image stays as it is.
        cameraMenuImageView.setCameraMenuCallBack(new CameraMenuCallBack() {
            @Override
            public void onAreaClick(int area) {
                GlnkDataSource ds = null;
                if (player != null) {
                    ds = (GlnkDataSource) player.getDataSource();
                }
                if (ds == null) {
                    return;
                }

                if (area == 1) {
                    cameraMenuImageView.setImageResource(R.drawable.ic_menu_up);
                    ds.getGlnkChannel().sendPTZCmd(9, 4);
                    System.out.println("PTZ_MV_UP");
                } else if (area == 2) {
                    cameraMenuImageView.setImageResource(R.drawable.ic_menu_right);
                    ds.getGlnkChannel().sendPTZCmd(12, 4);
                    System.out.println("PTZ_MV_RIGHT");

                } else if (area == 3) {
                    cameraMenuImageView.setImageResource(R.drawable.ic_menu_down);
                    ds.getGlnkChannel().sendPTZCmd(10, 4);
                    System.out.println("PTZ_MV_DOWN");

                } else if (area == 4) {
                    cameraMenuImageView.setImageResource(R.drawable.ic_menu_left);
                    ds.getGlnkChannel().sendPTZCmd(11, 4);
                    System.out.println("PTZ_MV_LEFT");
                }
            }

            // Puts back the neutral pad image after any press ends.
            @Override
            public void onAreaFinish() {
                cameraMenuImageView.setImageResource(R.drawable.ic_menu_0);
            }
        });
        // Same command mapping as the first pad, with the "2" drawables; this pad sits in
        // rl_camera_menu2, which iv_fangda shows in landscape.
        cameraMenuImageView2.setCameraMenuCallBack(new CameraMenuCallBack() {
            @Override
            public void onAreaClick(int area) {
                GlnkDataSource ds = null;
                if (player != null) {
                    ds = (GlnkDataSource) player.getDataSource();
                }
                if (ds == null) {
                    return;
                }

                if (area == 1) {
                    cameraMenuImageView2.setImageResource(R.drawable.ic_menu_up2);
                    ds.getGlnkChannel().sendPTZCmd(9, 4);
                    System.out.println("PTZ_MV_UP");
                } else if (area == 2) {
                    cameraMenuImageView2.setImageResource(R.drawable.ic_menu_right2);
                    ds.getGlnkChannel().sendPTZCmd(12, 4);
                    System.out.println("PTZ_MV_RIGHT");

                } else if (area == 3) {
                    cameraMenuImageView2.setImageResource(R.drawable.ic_menu_down2);
                    ds.getGlnkChannel().sendPTZCmd(10, 4);
                    System.out.println("PTZ_MV_DOWN");

                } else if (area == 4) {
                    cameraMenuImageView2.setImageResource(R.drawable.ic_menu_left2);
                    ds.getGlnkChannel().sendPTZCmd(11, 4);
                    System.out.println("PTZ_MV_LEFT");
                }
            }

            @Override
            public void onAreaFinish() {
                cameraMenuImageView2.setImageResource(R.drawable.ic_menu_02);
            }
        });
        // A tap selects the tapped camera and always stops the current player, but it only starts
        // the new camera when the host's isSheQunComming is true; otherwise the video stays
        // stopped.
        cameraTabAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                itemMap = (Map<String, Object>) cameraTabAdapter.getItem(position);
                currentCameraId = (String) itemMap.get("camera_id");
                cameraTabAdapter.setSelectionCameraId(currentCameraId);
                stop();
                if (cameraActivity.isSheQunComming) {
                    play();
                }
            }
        });
        // Popup with two stream options handled by streamOnClickListener; tv_1080p and tv_360p
        // show which one is active.
        popView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_camera_stream_set, null);
        popView.findViewById(R.id.ll_1080p).setOnClickListener(streamOnClickListener);
        popView.findViewById(R.id.ll_360p).setOnClickListener(streamOnClickListener);
        tv_1080p = (TextView) popView.findViewById(R.id.tv_1080p);
        tv_360p = (TextView) popView.findViewById(R.id.tv_360p);
        popupWindowHelper = new PopupWindowHelper(popView);

        // The label follows the stream type stored in VersionManager; values other than 0 and 1
        // leave the layout's default text and colours.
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

    private TextView tv_1080p;
    private TextView tv_360p;
    private RecyclerView recyclerView_camera_tab;

    @Override
    public void onClick(View v) {

        // The data source is fetched once from the current player, and each case below that needs
        // it returns when it is null.
        GlnkDataSource ds = null;
        if (player != null) {
            ds = (GlnkDataSource) player.getDataSource();
        }

        switch (v.getId()) {
            // An empty itemMap does nothing; otherwise CameraSetActivity opens with request code
            // 2456, which onActivityResult matches to finish the host.
            case R.id.iv_shezhi:
                if (Utils.isNullOrEmpty(itemMap)) {
                    return;
                }
                Intent intent = new Intent(getActivity(), CameraSetActivity.class);
                intent.putExtra("data", (Serializable) itemMap);
                intent.putExtra("userId", cameraActivity.userId);
                intent.putExtra("isSheQunCameraSet", cameraActivity.isSheQunComming);
                startActivityForResult(intent, 2456);

                break;
            case R.id.iv_fangda:

                // ll_menu's visibility is the mode flag: visible means the portrait menu, gone
                // means the landscape layout with rl_camera_menu2 and the host's tab bar hidden.
                if (ll_menu.getVisibility() == View.VISIBLE) {
                    Logger.o("ll_menu", "ll_menu=000=" + ll_menu.getVisibility());

                    cameraActivity.hiddenTabBar(true);

                    ll_menu.setVisibility(View.GONE);
                    rl_camera_menu2.setVisibility(View.VISIBLE);
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {

                    Logger.o("ll_menu", "ll_menu=888=" + ll_menu.getVisibility());

                    cameraActivity.hiddenTabBar(false);

                    ll_menu.setVisibility(View.VISIBLE);
                    rl_camera_menu2.setVisibility(View.GONE);
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

                break;
            case R.id.iv_luxiang:

                // Toggles recording on the data source; the result of startRecordVideo is only
                // logged, and the icon and toast change whatever it returns.
                synchronized (lock) {

                    if (ds == null) {
                        return;
                    }
                    if (ds.isRecordingVideo()) {
                        ds.stopRecordVideo();
                        iv_luxiang.setImageResource(R.drawable.activity_camera_shexiang);
                        ToastUtil.shortToast(getContext(), "结束录像");
                        FileUtil.scanImage();
                    } else {

                        // Files go to a fixed directory, named xst_ followed by
                        // System.currentTimeMillis() and .mp4; the directory is created first when
                        // missing.
                        File fileDirectory = new File("/mnt/sdcard/Download/xst_video/");
                        if (!fileDirectory.exists()) {
                            fileDirectory.mkdirs();
                        }
                        Log.d(TAG, "startRecordVideo: " + ds.startRecordVideo(2, "/mnt/sdcard/Download/xst_video/xst_" + System.currentTimeMillis() + ".mp4"));
                        iv_luxiang.setImageResource(R.drawable.activity_camera_shexianged);
                        ToastUtil.shortToast(getContext(), "开始录像");
                    }
                }
                break;
            case R.id.iv_shengyin:
                // Toggles tracking on the data source and switches the icon to match.
                synchronized (lock) {

                    if (ds == null) {
                        return;
                    }
                    if (ds.isTracking()) {
                        ds.stopTracking();
                        iv_shengyin.setImageResource(R.drawable.ic_camera_jingyin);
                    } else {
                        ds.startTracking();
                        iv_shengyin.setImageResource(R.drawable.ic_camera_waifang);
                    }
                }
                break;
            // Starting talk also turns tracking on if it was off; a result of -20 shows a toast
            // and leaves the icons unchanged, and 0 queues the 8-second timeout. Stopping talk
            // also mutes the speaker and turns tracking off.
            case R.id.iv_yuyin:
                synchronized (lock) {

                    if (ds == null) {
                        return;
                    }
                    if (!ds.isTalking()) {
                        int talk = ds.startTalking();
                        if (talk == -20) {
                            ToastUtil.shortToast(getContext(), "不支持全双工,请关闭监听");
                            return;
                        }
                        iv_yuyin.setImageResource(R.drawable.activity_camera_yuyined);
                        System.out.println("startTalking: " + talk);
                        if (talk == 0) {
                            handler.sendEmptyMessageDelayed(TALK_OPEN_TIMEOUT, 8000);
                        }
                        if (!ds.isTracking()) {
                            ds.startTracking();
                            iv_shengyin.setImageResource(R.drawable.ic_camera_waifang);
                            cameraMenuImageView.setImageResource(R.drawable.ic_menu_audio);
                        }
                    } else {
                        iv_yuyin.setImageResource(R.drawable.activity_camera_yuyin);
                        ds.stopTalking();
                        // player is not null here because ds came from it at the top of onClick.
                        player.setSpeakerMute(true);
                        ds.stopTracking();
                        iv_shengyin.setImageResource(R.drawable.ic_camera_jingyin);
                        cameraMenuImageView.setImageResource(R.drawable.ic_menu_0);
                    }
                }
                break;
            // Same back behaviour as onKeyDown: leave the screen from the portrait menu, or return
            // from landscape to the portrait menu first.
            case R.id.img_back:
                if (ll_menu.getVisibility() == View.VISIBLE) {
                    getActivity().onBackPressed();
                } else {
                    cameraActivity.hiddenTabBar(false);

                    ll_menu.setVisibility(View.VISIBLE);
                    rl_camera_menu2.setVisibility(View.GONE);
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case R.id.tv_stream:
                popupWindowHelper.showAsPopUp(tv_stream);
                break;
            default:
                break;
        }
    }


    /**
     * Does nothing and returns false while a player exists, so callers that need a new camera or
     * stream type call stop() first; otherwise it sets the title and the host's cameraId from
     * itemMap and starts playback.
     */
    private boolean play() {
        if (itemMap != null && player == null) {
            cameraActivity.cameraId = (String) itemMap.get("camera_id");

            tv_title.setText((String) itemMap.get("camera_name"));

            renderer = new AViewRenderer(getContext(), mVideoView);
            renderer.setOnVideoSizeChangedListener(this);
            // Channel, stream type and data type come from the VersionManager singleton, so a
            // stream type change made by the popup applies to the next player built here.
            int chl = VersionManager.getInstance().getChannelNo();
            int stmtype = VersionManager.getInstance().getStreamType();
            int datatype = VersionManager.getInstance().getDataType();
            String dataTypeStr = "";
            {
                // dataTypeStr is only used in the log line below; data types other than 0, 1 and 2
                // leave it empty.
                if (datatype == 0) {
                    dataTypeStr = "视频流";
                } else if (datatype == 1) {
                    dataTypeStr = "音频流";
                } else if (datatype == 2) {
                    dataTypeStr = "音视频流";
                }
            }
            String strVersion = "dataType = " + dataTypeStr + "," + "通道号 = " + chl + "," + (VersionManager.getInstance().getStreamType() == 0 ? "主码流" : "次码流");
            Log.d(TAG, strVersion);
            GlnkDataSource ds = new GlnkDataSource(GlnkClient.getInstance());
            // The password bytes come from Encrypt.getEncryPwdByte here, not from the host's
            // passWord field.
            byte[] pwdByte = Encrypt.getEncryPwdByte("");
            ds.setMetaData((String) itemMap.get("camera_id"), "", pwdByte, chl, stmtype, datatype);

            // The fragment is the listener, so every connection, IO control and talk callback is
            // posted to the handler.
            ds.setGlnkDataSourceListener(this);
            ds.setTalkVolue(1.0);

            player = new GlnkPlayer();

            // The player is prepared, given its source and display, then started, in that order.
            player.prepare();
            player.setDataSource(ds);
            player.setDisplay(renderer);
            player.start();

            return true;
        }

        return false;
    }

    private int rlWidth;
    private int rlHeight;

    /**
     * Builds the window rectangle from the screen: full width, and a height of screen height minus
     * the status bar in landscape or the measured rlHeight in portrait. Example: a 1080 by 1920
     * portrait screen with rlHeight 608 gives 0, 0, 1080, 608.
     */
    private void initVideoWindowLayout() {
        DisplayMetrics dm = new DisplayMetrics();
        // A detached fragment has no activity to read the display from, so the resize is skipped.
        if (getActivity() == null) {
            return;
        }
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        rect.left = 0;
        rect.top = 0;
        rect.right = screenWidth;
        if (orientationMode == 1) {
            rect.bottom = screenHeight - Utils.getStatusBarHeight(getContext());
        } else {
            rect.bottom = rlHeight;

        }

        setVideowindowLayoutParams(rect);
    }

    private Rect rect = new Rect();
    private int screenWidth;
    private int screenHeight;

    /**
     * left and top are always 0 here, so right and bottom serve directly as the width and height
     * of rl_video.
     */
    private void setVideowindowLayoutParams(Rect rect) {
        Log.d(TAG, "setVideowindowLayoutParams： width = " + this.rect.right + "   height = " + this.rect.bottom);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl_video.getLayoutParams();

        lp.leftMargin = rect.left;
        lp.topMargin = rect.top;
        lp.width = rect.right;
        lp.height = rect.bottom;
        rl_video.setLayoutParams(lp);

        videoviewLocateTo(rect.right, rect.bottom);
    }

    private int videoWidth;
    private int videoHeight;

    /**
     * Sizes the AView to the window, then resends the last known video size as message 15 so the
     * matrix is rebuilt for the new window.
     */
    private void videoviewLocateTo(int width, int height) {
        Log.d(TAG, "videoviewLocateTo： width = " + width + "   height = " + height);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
        lp.leftMargin = 0;
        lp.topMargin = 0;
        lp.width = width;
        lp.height = height;
        mVideoView.setLayoutParams(lp);

        if (renderer != null) {
            Message mg = new Message();
            mg.what = 15;
            mg.arg1 = videoWidth;
            mg.arg2 = videoHeight;
            handler.sendMessage(mg);
        }
    }

    /**
     * Renderer callback; the size is posted as message 15 so the matrix is changed from the
     * handler.
     */
    @Override
    public void onVideoSizeChanged(VideoRenderer mr, int width, int height) {
        Message mg = new Message();
        mg.what = 15;
        mg.arg1 = width;
        mg.arg2 = height;
        handler.sendMessage(mg);
    }

    //设置矩阵缩放比例
    private void initMatrix(Matrix mMatrix, int videoWidth, int videoHeight) {
        mMatrix.reset();
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        Log.d(TAG, "videoWidth = " + videoWidth + ",videoHeight = " + videoHeight);
        int winWidth = rect.right;
        int winHeight = rect.bottom;
        Log.d(TAG, "winWidth = " + winWidth + ",winHeight = " + winHeight);
        if (orientationMode != 2) {
            float scaleX = winWidth / (videoWidth * 1.0f);
            float scaleY = winHeight / (videoHeight * 1.0f);
            Log.d(TAG, "ratioX = " + scaleX + ",ratioY = " + scaleY);
            mMatrix.postScale(scaleX, scaleY);
            mMatrix.postTranslate(0, 0);
        } else {
            float scaleXY = winWidth / (videoWidth * 1.0f);
            mMatrix.postScale(scaleXY, scaleXY);
            float offset = (winHeight - videoHeight * scaleXY) / 2;
            mMatrix.postTranslate(0, offset);
        }
    }

    /**
     * Calling this with no player does nothing; afterwards play() is free to build a new one.
     */
    private void stop() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * Written only by changeLayout and read by initVideoWindowLayout and initMatrix.
     */
    int orientationMode = 2;/*手机的方向，1为横屏，2为竖屏，默认为竖屏*/

    /**
     * Android calls this only when the host activity handles configuration changes itself; the new
     * orientation is applied through changeLayout.
     */
    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        changeLayout(newConfig);
    }

    /**
     * Orientations other than landscape and portrait keep the previous mode, but the window is
     * resized in every case.
     */
    private void changeLayout(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d(TAG, "横屏 1");
            orientationMode = 1;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.d(TAG, "竖屏 2");
            orientationMode = 2;
        }
        handler.sendEmptyMessage(LAYOUT_INIT);
    }


    @Override
    public void onDestroy() {
        stop();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Formats the timestamps in the log lines built by the handler and onOpenVideoProcess.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINESE);
    /**
     * Each known process step is appended and the whole buffer is logged again; nothing in this
     * class clears it.
     */
    private StringBuffer infoBuffer = new StringBuffer();

    @Override
    public void onConnecting() {
        handler.sendEmptyMessage(16);
    }

    @Override
    public void onConnected(int type, String ip, int port) {
        Message msg = new Message();
        Bundle bd = new Bundle();
        bd.putInt("mode", type);
        bd.putString("ip", ip);
        bd.putInt("port", port);
        msg.setData(bd);
        msg.what = 17;
        handler.sendMessage(msg);
    }

    @Override
    public void onAuthorized(int errorCode) {
        Message msg = new Message();
        msg.arg1 = errorCode;
        msg.what = 18;
        handler.sendMessage(msg);
        Log.e(TAG, "onAuthorized = " + errorCode);
    }

    @Override
    public void onPermision(int permision) {

    }

    @Override
    public void onModeChanged(int type, String ip, int port) {
        Message msg = new Message();
        Bundle bd = new Bundle();
        bd.putInt("mode", type);
        bd.putString("ip", ip);
        bd.putInt("port", port);
        msg.setData(bd);
        msg.what = 21;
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
    public void onReConnecting() {
        handler.sendEmptyMessage(22);
    }

    @Override
    public void onOpenVideoProcess(int process) {
        String processStr = "";
        if (process == 1) {
            processStr = "启动 p2p udp";
        } else if (process == 2) {
            processStr = "启动 p2p tcp";
        } else if (process == 3) {
            processStr = "启动conn fwdsvr流程";
        } else if (process == 4) {
            processStr = "开始连接goosvr获取fwdsvr地址";
        } else if (process == 5) {
            processStr = "开始连接fwdsvr";
        } else if (process == 6) {
            processStr = "未从lbs获取到 goosvr addr";
        } else if (process == 7) {
            processStr = "已连接到goosvr,开始请求fwd地址";
        } else if (process == 8) {
            processStr = "连接goosvr 失败";
        } else if (process == 9) {
            processStr = "已连接到goosvr,等待数据返回失败，重新连接goosvr";
        } else if (process == 10) {
            processStr = "断开fwd连接";
        } else if (process == 11) {
            processStr = "fwd已连接，开始发送登录设备请求";
        } else if (process == 13) {
            processStr = "请求fwd连接失败";
        }
        if (!processStr.isEmpty()) {
            infoBuffer.append(String.format("\n[%s]ProState: %s ", dateFormat.format(new Date()), processStr));
            Log.d(TAG, infoBuffer.toString());
        }
    }

    /**
     * This and the other callbacks down to onJsonDataRsp have empty bodies, apart from onIOCtrl
     * and onTalkingResp.
     */
    @Override
    public void onVideoFrameRate(int videoFrameRate) {
    }

    @Override
    public void onAppVideoFrameRate(int appVideoFrameRate) {
    }

    @Override
    public void onDataRate(int datarate) {
    }

    @Override
    public void onRemoteFileResp(int filesize, int second, int isfinished) {

    }

    @Override
    public void onRemoteFileEOF() {

    }

    @Override
    public void onLocalFileOpenResp(int clientptr, int err_code) {

    }

    @Override
    public void onLocalFilePlayingStamp(int stamp) {

    }

    @Override
    public void onLocalFileEOF() {

    }

    @Override
    public void onIOCtrlByManu(byte[] resp) {
    }

    /**
     * Forwards the reply code and payload to handler case 23.
     */
    @Override
    public void onIOCtrl(int tpcode, byte[] resp) {
        Bundle bd = new Bundle();
        bd.putByteArray("data", resp);
        bd.putInt("type", tpcode);
        Message msg = new Message();
        msg.setData(bd);
        msg.what = 23;
        handler.sendMessage(msg);
    }

    @Override
    public void onTalkingResp(int err_code) {
        Message msg = new Message();
        msg.arg1 = err_code;
        msg.what = TALK_OPENED;
        handler.sendMessage(msg);
    }

    @Override
    public void onEndOfFileCtrl(int result) {
    }

    @Override
    public void onJsonDataRsp(byte[] jsonData) {
    }

    /**
     * Not an override; it only runs when the host activity forwards its key events, and only the
     * back key is handled.
     */
    public void onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (ll_menu.getVisibility() == View.VISIBLE) {
                    getActivity().onBackPressed();
                } else {
                    cameraActivity.hiddenTabBar(false);

                    ll_menu.setVisibility(View.VISIBLE);
                    rl_camera_menu2.setVisibility(View.GONE);
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == 2456) {
            cameraActivity.finish();
        }

    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    /**
     * Press-to-snapshot: ACTION_DOWN grabs the current frame and writes it as a PNG, ACTION_UP
     * restores the icon, and other actions return false. With no data source nothing happens.
     */
    private View.OnTouchListener jietuOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            GlnkDataSource ds = null;
            if (player != null) {
                ds = (GlnkDataSource) player.getDataSource();
            }
            if (ds == null) {
                return false;
            }
            synchronized (lock) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        iv_jietu.setImageResource(R.drawable.activity_camera_cameraed);

                        if (player != null) {
                            Bitmap frame = player.getFrame();
                            boolean jpg = false;
                            if (frame != null) {
                                File fileDirectory = new File("/mnt/sdcard/Download/xst_image/");
                                if (!fileDirectory.exists()) {
                                    fileDirectory.mkdirs();
                                }
                                // The file name joins the itemMap value under "cameraId" with the
                                // current millis; concatenating a null value writes the text
                                // "null".
                                String mFileName = "/mnt/sdcard/Download/xst_image/xst_" + itemMap.get("cameraId") + System.currentTimeMillis() + ".png";
                                File pictureFile = new File(mFileName);
                                FileOutputStream fos = null;
                                try {
                                    fos = new FileOutputStream(pictureFile);
                                    // Holds the result of compress; it decides which toast is
                                    // shown.
                                    jpg = frame.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    if (fos != null) {
                                        try {
                                            fos.close();
                                        } catch (IOException e) {
                                            // a failed close is ignored
                                        }
                                    }
                                }
                            }
                            // jpg stays false when there was no frame or when compress failed or
                            // threw, so the failure toast covers all three.
                            if (jpg) {
                                ToastUtil.shortToast(getContext(), "截图成功");
                                FileUtil.scanImage();
                            } else {
                                ToastUtil.shortToast(getContext(), "截图失败");
                            }
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        iv_jietu.setImageResource(R.drawable.activity_camera_camera);
                        return true;
                }
                return false;
            }
        }
    };

    /**
     * Push-to-talk: ACTION_DOWN turns tracking off, shows the audio popup 25 dp off centre and
     * starts talking; ACTION_UP stops talking, mutes the speaker and turns tracking on.
     */
    private View.OnTouchListener yuyinOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            GlnkDataSource ds = null;
            if (player != null) {
                ds = (GlnkDataSource) player.getDataSource();
            }
            if (ds == null) {
                return false;
            }
            synchronized (lock) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        boolean wasTracking = ds.isTracking();
                        if (wasTracking) {
                            ds.stopTracking();
                            iv_shengyin.setImageResource(R.drawable.ic_camera_jingyin);
                        }

                        // If a talk is already open the press is consumed without opening another
                        // popup; tracking has already been turned off above.
                        if (ds.isTalking()) {
                            return true;
                        }

                        cameraAudioPopupWindow = new CameraAudioPopupWindow(getContext());
                        cameraAudioPopupWindow.showAtLocation(cameraMenuImageView, Gravity.CENTER, 0, Utils.dipToPx(getContext(), 25));

                        int talk = ds.startTalking();

                        // -20 undoes the press: the popup is closed, tracking is restored if it
                        // had been on, and returning false means Android delivers no ACTION_UP for
                        // this gesture.
                        if (talk == -20) {
                            ToastUtil.shortToast(getContext(), "不支持全双工,请关闭监听");
                            cameraAudioPopupWindow.dismiss();
                            if (wasTracking) {
                                ds.startTracking();
                                iv_shengyin.setImageResource(R.drawable.ic_camera_waifang);
                            }
                            return false;
                        }

                        if (v.getId() == R.id.iv_yuyin) {
                            iv_yuyin.setImageResource(R.drawable.activity_camera_yuyined);
                            cameraMenuImageView.setImageResource(R.drawable.ic_menu_audio);
                        } else if (v.getId() == R.id.iv_yuyin2) {
                            iv_yuyin2.setImageResource(R.drawable.activity_camera_yuyined);
                            cameraMenuImageView2.setImageResource(R.drawable.ic_menu_audio2);
                        }
                        System.out.println("startTalking: " + talk);
                        // Only a result of 0 queues the 8-second timeout, which TALK_OPENED
                        // removes.
                        if (talk == 0) {
                            handler.sendEmptyMessageDelayed(TALK_OPEN_TIMEOUT, 8000);
                        }

                        return true;
                    case MotionEvent.ACTION_UP:

                        if (v.getId() == R.id.iv_yuyin) {
                            iv_yuyin.setImageResource(R.drawable.activity_camera_yuyin);
                            cameraMenuImageView.setImageResource(R.drawable.ic_menu_0);
                        } else if (v.getId() == R.id.iv_yuyin2) {
                            iv_yuyin2.setImageResource(R.drawable.activity_camera_yuyin);
                            cameraMenuImageView2.setImageResource(R.drawable.ic_menu_02);
                        }

                        // Tracking is turned on whatever its state was before the press.
                        ds.stopTalking();
                        player.setSpeakerMute(true);

                        ds.startTracking();
                        iv_shengyin.setImageResource(R.drawable.ic_camera_waifang);

                        if (cameraAudioPopupWindow != null) {
                            cameraAudioPopupWindow.dismiss();
                        }

                        return true;
                }
                return false;
            }
        }
    };

    /**
     * Returns false so touches are not consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Dismisses the popup, highlights the chosen option, stores the stream type in VersionManager,
     * then restarts the player so play() reads the new type.
     */
    private View.OnClickListener streamOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            popupWindowHelper.dismiss();
            switch (v.getId()) {
                case R.id.ll_1080p:
                    tv_1080p.setTextColor(getResources().getColor(R.color.cff912f));
                    tv_360p.setTextColor(getResources().getColor(R.color.white));
                    tv_stream.setText("高清");
                    VersionManager.getInstance().setStreamType(0);
                    stop();
                    play();
                    break;
                case R.id.ll_360p:
                    tv_1080p.setTextColor(getResources().getColor(R.color.white));
                    tv_360p.setTextColor(getResources().getColor(R.color.cff912f));
                    tv_stream.setText("流畅");
                    VersionManager.getInstance().setStreamType(1);
                    stop();
                    play();
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        Logger.o("=====", "onResume");
        if (cameraTabAdapter != null && !TextUtils.isEmpty(currentCameraId)) {
            cameraTabAdapter.setSelectionCameraId(currentCameraId);
        }
        if (isPause) {
            GlnkDataSource ds = null;
            if (player != null) {
                ds = (GlnkDataSource) player.getDataSource();
            }
            if (ds != null && !ds.isTracking()) {
                isPause = false;
                ds.startTracking();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.o("=====", "onPause");
        GlnkDataSource ds = null;
        if (player != null) {
            ds = (GlnkDataSource) player.getDataSource();
        }
        if (ds != null && ds.isTracking()) {
            isPause = true;
            ds.stopTracking();
        }
    }
}
