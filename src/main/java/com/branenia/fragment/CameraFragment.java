/*
 * Shows a live video feed from one camera chosen from a horizontal tab list, and offers pan
 * buttons, snapshot, recording, audio, push-to-talk and stream-quality controls over it. Playback
 * runs through a GlnkPlayer fed by a GlnkDataSource. Both SDK listener callbacks and
 * XSTCameraNetManager responses are turned into messages for one Handler, which updates views,
 * starts playback and resizes the video. The shared state is `player` (non-null only while a
 * stream runs), `itemMap` (the selected camera), the `rect` window size, `orientation` and the
 * last video resolution. `play` does nothing while a player exists, so switching camera or stream
 * type always calls `stop` first, and LAYOUT_INIT is queued before VIDEO_PLAY so the window is
 * sized before playback begins.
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
import com.google.gson.Gson;
import com.branenia.R;
import com.branenia.activity.CameraActivity;
import com.branenia.activity.CameraSetActivity;
import com.branenia.activity.SchoolSafePayActivity;
import com.branenia.activity.SelectAddCameraActivity;
import com.branenia.adapter.CameraTabAdapter;
import com.branenia.base.BaseFragment;
import com.branenia.bean.SchoolAuthorityBean;
import com.branenia.net.XSTCameraNetManager;
import com.branenia.utils.FileUtil;
import com.branenia.utils.Logger;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.CameraAudioPopupWindow;
import com.branenia.view.CameraMenuImageView;
import com.branenia.view.CameraMorePopupWindow;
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

public class CameraFragment extends BaseFragment implements View.OnClickListener, VideoRenderer.OnVideoSizeChangedListener, GlnkDataSourceListener,
        View.OnTouchListener, View.OnLongClickListener {
    /**
     * Request code for the payment screen; a RESULT_OK under this code in onActivityResult marks
     * viewing as allowed and asks the server whether the camera is open.
     */
    public final int REQUEST_CAMERA_OPEN = 2454;
    private View view;
    private ImageView iv_yuyin, iv_yuyin2, iv_shengyin, iv_luxiang, iv_jietu, iv_shezhi, iv_fangda, iv_add;
    private TextView tv_stream, tv_title, tv_1080p, tv_360p;
    private CameraTabAdapter cameraTabAdapter;
    private CameraActivity cameraActivity;
    /**
     * Camera entries as maps; the code reads their "cameraId" and "cameraName" keys. The list
     * comes from the fragment arguments or from the CAMERA_FAMILY_GET response, and the tab
     * adapter shows it.
     */
    private List<Map<String, Object>> cameraList;
    private RecyclerView recyclerView_camera_tab;
    private RelativeLayout rl_video, rl_open_time, rl_camera_add, rl_camera_menu2;
    private LinearLayout ll_menu, ll_loading, layout_bottom_set, ll_open;
    private CameraMenuImageView cameraMenuImageView, cameraMenuImageView2;
    /**
     * The selected camera. It starts as an empty map, so the isNullOrEmpty guards skip settings
     * and the landscape pad until a real entry is chosen.
     */
    private Map<String, Object> itemMap = new HashMap<>();
    /**
     * Non-null exactly while a stream is active: play refuses to start a second one and stop sets
     * it back to null. Every control reaches the data source through it.
     */
    private GlnkPlayer player = null;//播放器
    /**
     * A new renderer is created for each play; message 15 casts it to AViewRenderer to reach its
     * drawing matrix.
     */
    private VideoRenderer renderer;
    /**
     * Target area of the video window, with left and top fixed at 0. Its right and bottom hold the
     * window width and height, and initMatrix reads them again as the window size.
     */
    private Rect rect = new Rect();
    private AView mVideoView = null;
    /**
     * Zero-length array used only as a monitor, so that record, audio, talk and snapshot toggles
     * on the data source do not interleave.
     */
    private byte[] lock = new byte[0];
    private final String TAG = "CameraFragment";
    private int screenWidth, screenHeight;
    /**
     * Last stream resolution reported to initMatrix. videoviewLocateTo re-sends it so that a
     * resized window gets a new scale without waiting for the stream to report again.
     */
    private int videoWidth, videoHeight;
    /**
     * LAYOUT_INIT sizes the window and VIDEO_PLAY calls play. Callers send them in this order so
     * the window is sized before the stream starts.
     */
    private final int LAYOUT_INIT = 1;
    private final int VIDEO_PLAY = 2;
    /**
     * TALK_OPENED carries the onTalkingResp result. TALK_OPEN_TIMEOUT is queued 8 seconds after
     * startTalking returns 0, and TALK_OPENED removes it.
     */
    private final int TALK_OPENED = 10;
    private final int TALK_OPEN_TIMEOUT = 14;
    /**
     * Set only when onPause stopped audio tracking, so that onResume restarts tracking only in
     * that case.
     */
    private boolean isPause = false;
    private String currentCameraId, familyGroupId;
    private TextView tv_status, tv_tips, tv_open, tv_open_time;
    /**
     * Size of rl_video after its first layout pass, recorded by the post at the end of
     * onCreateView and 0 until then; the portrait layout uses rlHeight as the window height.
     */
    private int rlWidth, rlHeight;
    private SchoolAuthorityBean.DataBean dataBean;
    private CameraMorePopupWindow cameraMorePopupWindow;
    /**
     * Copy of the "isLook" argument; the value "2" switches the open banner to renewal text.
     */
    private String isLook;
    private View popView;
    private PopupWindowHelper popupWindowHelper;
    /**
     * When true, the next family-camera response replaces cameraList. It is set after a camera is
     * added (request 2457) or on authorization for an own camera with an empty or "123456"
     * password, and cleared by IO control type 450 when its first short is 1.
     */
    private boolean isNewAdd;
    private String newPass;
    private CameraAudioPopupWindow cameraAudioPopupWindow;
    /**
     * Role read from preferences; only "30" may open the add-camera screen, and only that role
     * sees the add button for family cameras.
     */
    private String roleId;


    /**
     * Every SDK callback and network result ends up here, so the view changes below run on the
     * looper of the thread that created the fragment rather than on SDK or network threads.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TALK_OPENED:
                    // arg1 is the value from onTalkingResp: 1 unmutes the microphone, and any
                    // other value is shown in a toast.
                    int talkErrCode = msg.arg1;
                    if (talkErrCode == 1) {
                        if (player != null) {
                            player.setMicrophoneMute(false);
                        }
                    } else {
                        ToastUtil.shortToast(getContext(), "对讲失败,错误码: " + " " + talkErrCode);
                    }
                    // The pending timeout is dropped whether talking succeeded or failed.
                    removeMessages(TALK_OPEN_TIMEOUT);
                    break;
                case LAYOUT_INIT:
                    initVideoWindowLayout();
                    break;
                case 15://视频尺寸变化
                    // Sent by both onVideoSizeChanged and videoviewLocateTo, with width in arg1
                    // and height in arg2.
                    int vWidth = msg.arg1;
                    int vHeight = msg.arg2;
                    initMatrix(((AViewRenderer) renderer).getMatrix(), vWidth, vHeight);
                    break;
                case VIDEO_PLAY:
                    play();
                    break;
                case 16://连接中
                    // Connecting: show the spinner and hide the status text and the open-time
                    // panel.
                    ll_loading.setVisibility(View.VISIBLE);
                    tv_status.setVisibility(View.GONE);
                    rl_open_time.setVisibility(View.GONE);
                    break;
                case 17://已连接
                    ll_loading.setVisibility(View.GONE);
                    tv_status.setVisibility(View.GONE);
                    rl_open_time.setVisibility(View.GONE);
                    // Bundle built by onConnected.
                    Bundle bdcon = msg.getData();
                    int portV = bdcon.getInt("port");
                    String ipV = bdcon.getString("ip");
                    int modeV = bdcon.getInt("mode");

                    // A port of 0 logs only the ip string as a state; otherwise mode, ip and port
                    // are logged with a timestamp.
                    if (portV == 0) {
                        Log.d(TAG, String.format("\nonState: %s", ipV));
                    } else {
                        Log.d(TAG, String.format("\n[%s]onConnected\nmode: %d, ip: %s, port: %d",
                                dateFormat.format(new Date()), modeV, ipV, portV));

                    }
                    break;
                case 18://授权结果
                    // Only code 1 counts as authorized; any other code shows a toast and leaves
                    // the handler without touching isNewAdd.
                    int authorizedCode = msg.arg1;
                    String sErr = ErrorCodeToStr.getAuthErrStrByErrcode(authorizedCode);
                    String auth_str = "\nonAuthorized: " + sErr + " (" + authorizedCode + ")";
                    if (authorizedCode != 1) { //未授权等待
                        Toast.makeText(getContext(), "no authorized, waiting..", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // An own camera (schoolStatus "10") whose password is empty or equals "123456"
                    // marks the camera as newly added. Nothing here ever sets the flag back to
                    // false.
                    if (!TextUtils.isEmpty(cameraActivity.schoolStatus) && cameraActivity.schoolStatus.equals("10")) {
                        if (TextUtils.isEmpty(cameraActivity.passWord) || cameraActivity.passWord.equals("123456")) {
                            isNewAdd = true;
                        }
                    }
                    // Returning here exits handleMessage directly rather than through break.
                    if (!isNewAdd) {
                        return;
                    }
                    if (player != null) {
                        GlnkDataSource dataSource = (GlnkDataSource) player.getDataSource();
                    }
                    break;
                case 21://连接模式变化
                    // Mode changes are only logged.
                    Bundle bd = msg.getData();
                    int port = bd.getInt("port");
                    String ip = bd.getString("ip");
                    int mode = bd.getInt("mode");
                    Log.d(TAG, "mode:" + mode + " ip:" + ip + " port:" + port);
                    break;
                case 20://断开连接
                    // Disconnected: show the open-time panel and hide the spinner.
                    rl_open_time.setVisibility(View.VISIBLE);
                    ll_loading.setVisibility(View.GONE);
                    int reason = msg.arg1;
                    String sErrStr = ErrorCodeToStr.getConnErrStrByErrcode(reason);
                    Log.d(TAG, "sErrStr" + sErrStr);
                    // Only errors whose text contains one of these two phrases stop the stream,
                    // 5000 ms later; other reasons leave the player as it is.
                    if (!TextUtils.isEmpty(sErrStr) && (sErrStr.contains("无转发服务器") || sErrStr.contains("设备离线"))) {
                        // The player is captured now, and the delayed stop runs only if it is
                        // still the active one. If the user switches camera within the 5 seconds,
                        // `player` is a new instance and the new stream keeps running.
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
                    break;
                case 22://重连中
                    ll_loading.setVisibility(View.VISIBLE);
                    tv_status.setVisibility(View.GONE);
                    Log.d(TAG, String.format("\n[%s]onReConnecting", dateFormat.format(new Date())));
                    break;
                case 23://IO控制数据
                    Bundle data = msg.getData();
                    // Payload and type packed by onIOCtrl.
                    byte[] rdata = data.getByteArray("data");
                    int type = data.getInt("type");
                    switch (type) {
                        case 450:
                            // The first two bytes are read as a little-endian short; for example
                            // bytes {1, 0} give 1, which clears isNewAdd. Other types are ignored.
                            ByteBuffer state = ByteBuffer.wrap(rdata);
                            state.order(ByteOrder.LITTLE_ENDIAN);
                            short channelOn = state.getShort();
                            if (channelOn == 1) {
                                isNewAdd = false;
                            }

                            break;
                    }
                    break;
                case XSTCameraNetManager.CAMERA_FAMILY_GET:
                    // The dialog is dismissed first so that every early return below still closes
                    // it.
                    DialogProgressHelper.getInstance(getContext()).dismissProgressDialog();
                    String resultCamerList = (String) msg.obj;
                    if (TextUtils.isEmpty(resultCamerList)) {
                        return;
                    }
                    // An empty body or an empty parsed map leaves the list and the views
                    // unchanged.
                    Map<String, Object> map = MyJSON.parseObject(resultCamerList);
                    if (Utils.isNullOrEmpty(map)) {
                        return;
                    }
                    // The list is replaced when it is still empty and isBabyCome is false, or
                    // whenever isNewAdd is set. Otherwise the list passed in the arguments is
                    // kept.
                    if (((!cameraActivity.isBabyCome)) && Utils.isNullOrEmpty(cameraList)) {
                        cameraList = (List<Map<String, Object>>) map.get("data");
                    }
                    if (isNewAdd) {
                        cameraList = (List<Map<String, Object>>) map.get("data");
                    }
                    // The adapter is refreshed with whatever cameraList now holds, even if the
                    // response did not replace it.
                    cameraTabAdapter.setNewData(cameraList);
                    if (!Utils.isNullOrEmpty(cameraList)) {
                        rl_camera_add.setVisibility(View.GONE);
                        // The first camera becomes the selection, and every camera id is
                        // registered with GlnkClient before layout and playback are queued.
                        itemMap = cameraList.get(0);
                        cameraTabAdapter.setSelectionCameraId((String) itemMap.get("cameraId"));
                        for (Map<String, Object> bean : cameraList) {
                            GlnkClient.getInstance().addGID((String) bean.get("cameraId"));
                        }
                        handler.sendEmptyMessage(LAYOUT_INIT);
                        // Even with a delay of 0, VIDEO_PLAY is queued behind LAYOUT_INIT, so the
                        // window is sized first.
                        handler.sendEmptyMessageDelayed(VIDEO_PLAY, 0);
                    } else {
                        // With no cameras, any running stream is stopped, the status panels are
                        // hidden and the add-camera prompt is shown.
                        stop();
                        tv_status.setVisibility(View.GONE);
                        rl_open_time.setVisibility(View.GONE);
                        ll_loading.setVisibility(View.GONE);
                        rl_camera_add.setVisibility(View.VISIBLE);
                    }

                    break;
                case XSTCameraNetManager.CAMERA_ISOPEN:
                    // Answer to isOpen. A progress dialog may have been shown by onActivityResult,
                    // so it is dismissed here.
                    DialogProgressHelper.getInstance(getContext()).dismissProgressDialog();
                    String string = (String) msg.obj;
                    if (TextUtils.isEmpty(string)) {
                        return;
                    }
                    Map<String, Object> stringObjectMap = MyJSON.parseObject(string);
                    if (Utils.isNullOrEmpty(stringObjectMap)) {
                        return;
                    }
                    // Code "200", or an own camera with schoolStatus "10", starts playback. Code
                    // "8888" lists the open periods. Any other code shows the server message.
                    String code = (String) stringObjectMap.get("code");
                    String message = (String) stringObjectMap.get("message");
                    if ((!TextUtils.isEmpty(code) && code.equals("200")) || (!TextUtils.isEmpty(cameraActivity.schoolStatus) && cameraActivity.schoolStatus.equals("10"))) {
                        //绑定自己的摄像机 不走付费
                        iv_add.setVisibility(View.GONE);
                        rl_camera_add.setVisibility(View.GONE);
                        // Uses itemMap, so callers must select the camera before calling isOpen.
                        GlnkClient.getInstance().addGID((String) itemMap.get("cameraId"));
                        handler.sendEmptyMessage(LAYOUT_INIT);
                        handler.sendEmptyMessageDelayed(VIDEO_PLAY, 0);
                    } else if (!TextUtils.isEmpty(code) && code.equals("8888")) {
                        // An empty period list returns without showing the panel.
                        List<Map<String, Object>> data1 = (List<Map<String, Object>>) stringObjectMap.get("data");
                        if (Utils.isNullOrEmpty(data1)) {
                            return;
                        }
                        // Each period adds one line; for example dayDesc "周一", startTime "08:00"
                        // and endTime "17:00" give "周一 08:00 - 17:00".
                        StringBuffer buffer = new StringBuffer();
                        buffer.append("此时段校园设置不可观看\n");
                        buffer.append("开放时段：\n");
                        for (Map<String, Object> map1 : data1) {
                            buffer.append(map1.get("dayDesc") + " " + map1.get("startTime") + " - " + map1.get("endTime") + "\n");
                        }
                        rl_open_time.setVisibility(View.VISIBLE);
                        tv_open_time.setText(buffer.toString());
                    } else {
                        ToastUtil.shortToast(getContext(), message);
                    }
                    break;
                case XSTCameraNetManager.CAMERA_AUTHORITY_GET://摄像头权限
                    // Permissions are parsed with Gson. Code 200 with data applies them to the
                    // controls; any other code shows the message.
                    String resultSchool = (String) msg.obj;
                    if (TextUtils.isEmpty(resultSchool)) {
                        return;
                    }
                    SchoolAuthorityBean schoolAuthorityBean = new Gson().fromJson(resultSchool, SchoolAuthorityBean.class);
                    if (schoolAuthorityBean.getCode() == 200) {
                        dataBean = schoolAuthorityBean.getData();
                        if (dataBean != null) {
                            setSchoolAuthorityView(dataBean);
                        }
                    } else {
                        ToastUtil.shortToast(getActivity(), schoolAuthorityBean.getMessage());
                    }

                    break;
            }
        }
    };


    /**
     * Returns a fragment without arguments; onCreateView then skips the argument branch.
     */
    public static final CameraFragment newInstance() {
        return new CameraFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a CameraActivity; its public fields (schoolId, isLook, memberType and
        // others) drive most decisions in this fragment.
        cameraActivity = (CameraActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent. initView must run next because it looks up every child
        // through `view`.
        view = inflater.inflate(R.layout.fragment_shexiangji, null);
        initView();
        // Family group used for family-camera list requests here and after a camera is added.
        familyGroupId = SafeSharePreferenceUtils.getString("familyGroupId", "");
        if (getArguments() != null) {
            // The serialized list in the arguments preselects its first camera and sets the tab
            // highlight.
            cameraList = (List<Map<String, Object>>) getArguments().getSerializable("data");
            Logger.o(TAG, "cameraList==" + JSON.toJSONString(cameraList));
            isLook = getArguments().getString("isLook");
            if (!TextUtils.isEmpty(isLook) && isLook.equals("2")) {
                tv_open.setText("立即续费");
                tv_tips.setText("您观看的日期已到期，续费后即可正常观看");
            }
            if (!Utils.isNullOrEmpty(cameraList)) {
                itemMap = cameraList.get(0);
                cameraTabAdapter.setNewData(cameraList);
                currentCameraId = (String) itemMap.get("cameraId");
                cameraTabAdapter.setSelectionCameraId(currentCameraId);
                Logger.o("currentCameraId", "cameraId=1=" + currentCameraId + " itemMap==" + JSON.toJSONString(itemMap));
                // When viewing is allowed, an own camera plays directly. Layout and play are
                // posted after 300 ms instead of being sent at once; the portrait layout reads
                // rlHeight, which the rl_video post at the end of this method sets.
                if (!TextUtils.isEmpty(cameraActivity.isLook) && cameraActivity.isLook.equals("1")) {
                    if (!TextUtils.isEmpty(cameraActivity.schoolStatus) && cameraActivity.schoolStatus.equals("10")) {//自己的看摄像机
                        Logger.o("currentCameraId", "cameraId=2=" + currentCameraId);
                        iv_add.setVisibility(View.GONE);
                        rl_camera_add.setVisibility(View.GONE);
                        GlnkClient.getInstance().addGID(currentCameraId);
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(LAYOUT_INIT);
                                handler.sendEmptyMessageDelayed(VIDEO_PLAY, 0);
                            }
                        }, 300);

                    } else {
                        // For a school camera, the server decides; playback starts only from the
                        // CAMERA_ISOPEN handler.
                        XSTCameraNetManager.getInstance().isOpen(currentCameraId, cameraActivity.classId, cameraActivity.schoolId, handler);
                    }

                }
            }
        }
        // Exactly one of these two requests is sent: the family camera list when there is no
        // school, the permission set when there is one.
        if (TextUtils.isEmpty(cameraActivity.schoolId)) {
            XSTCameraNetManager.getInstance().getFamilyCamera(familyGroupId, handler);

        }
        if (!TextUtils.isEmpty(cameraActivity.schoolId)) {
            XSTCameraNetManager.getInstance().getCameraAuthority(cameraActivity.schoolId, handler);//获取权限
        }
        Logger.o("ll_open", "isLook==" + cameraActivity.isLook + " memberType==" + cameraActivity.memberType);
        // A parent (memberType "1") whose isLook is set but not "1" sees the purchase banner, and
        // the stream and fullscreen buttons stop responding until onActivityResult restores them.
        if (!TextUtils.isEmpty(cameraActivity.isLook) && !cameraActivity.isLook.equals("1")
                && "1".equals(cameraActivity.memberType)) {
            ll_open.setVisibility(View.VISIBLE);
            tv_stream.setClickable(false);
            iv_fangda.setClickable(false);
        } else {
            ll_open.setVisibility(View.GONE);

        }
        roleId = SafeSharePreferenceUtils.getString("roleId", "");
        // Settings are hidden for school cameras unless schoolStatus is "10".
        if (!TextUtils.isEmpty(cameraActivity.schoolId) && (TextUtils.isEmpty(cameraActivity.schoolStatus) || !cameraActivity.schoolStatus.equals("10"))) {
            iv_shezhi.setVisibility(View.GONE);
        } else {
            iv_shezhi.setVisibility(View.VISIBLE);
        }
        // Hides both talk buttons for memberType "1"; setSchoolAuthorityView never changes them
        // for that member type.
        if (!TextUtils.isEmpty(cameraActivity.memberType) && cameraActivity.memberType.equals("1")) {//家长不能对讲
            iv_yuyin.setVisibility(View.GONE);
            iv_yuyin2.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(cameraActivity.schoolId) && !TextUtils.isEmpty(roleId) && roleId.equals("30")) {
            iv_add.setVisibility(View.VISIBLE);
        }

        // Runs after rl_video has been laid out, so the width and height read here are the
        // measured ones.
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

    private void initView() {
        tv_title = view.findViewById(R.id.tv_title);
        rl_camera_add = view.findViewById(R.id.rl_camera_add);
        cameraMenuImageView = view.findViewById(R.id.cameraMenuImageView);
        cameraMenuImageView2 = view.findViewById(R.id.cameraMenuImageView2);
        recyclerView_camera_tab = view.findViewById(R.id.recyclerView_camera_tab);
        rl_camera_menu2 = view.findViewById(R.id.rl_camera_menu2);
        iv_yuyin = view.findViewById(R.id.iv_yuyin);
        iv_yuyin2 = view.findViewById(R.id.iv_yuyin2);
        // Both talk buttons share one touch listener, which tells them apart by view id.
        iv_yuyin.setOnTouchListener(yuyinOnTouchListener);
        iv_yuyin2.setOnTouchListener(yuyinOnTouchListener);
        iv_jietu = view.findViewById(R.id.iv_jietu);
        iv_jietu.setOnTouchListener(jietuOnTouchListener);
        iv_shezhi = view.findViewById(R.id.iv_shezhi);
        iv_shezhi.setOnClickListener(this);
        iv_luxiang = view.findViewById(R.id.iv_luxiang);
        iv_luxiang.setOnClickListener(this);
        iv_fangda = view.findViewById(R.id.iv_fangda);
        iv_fangda.setOnClickListener(this);
        layout_bottom_set = view.findViewById(R.id.layout_bottom_set);
        tv_stream = view.findViewById(R.id.tv_stream);
        tv_stream.setOnClickListener(this);
        ll_menu = view.findViewById(R.id.ll_menu);
        ll_loading = view.findViewById(R.id.ll_loading);
        ll_open = view.findViewById(R.id.ll_open);
        tv_open_time = view.findViewById(R.id.tv_open_time);
        tv_status = view.findViewById(R.id.tv_status);
        view.findViewById(R.id.img_back).setOnClickListener(this);
        iv_shengyin = view.findViewById(R.id.iv_shengyin);
        iv_shengyin.setOnClickListener(this);
        iv_add = view.findViewById(R.id.iv_add);
        iv_add.setOnClickListener(this);
        tv_open = view.findViewById(R.id.tv_open);
        tv_tips = view.findViewById(R.id.tv_tips);
        tv_open.setOnClickListener(this);

        rl_video = (RelativeLayout) view.findViewById(R.id.rl_video);
        rl_open_time = view.findViewById(R.id.rl_open_time);
        // The AView is created in code and added to fill rl_video. Each renderer made by play
        // draws into it, and videoviewLocateTo later resizes it through these RelativeLayout
        // params.
        mVideoView = new AView(getContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rl_video.addView(mVideoView, lp);
        view.findViewById(R.id.ll_camera_add).setOnClickListener(this);
        // On the first onCreateView this runs before the arguments are read, so cameraList is
        // still null and setNewData supplies the data later.
        cameraTabAdapter = new CameraTabAdapter(getContext(), cameraList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView_camera_tab.setLayoutManager(linearLayoutManager);
        recyclerView_camera_tab.setAdapter(cameraTabAdapter);
        // Direction pad: areas 1 to 4 send the commands the code logs as up, right, down and left,
        // and change the pad image. Without a stream the touch is ignored.
        cameraMenuImageView.setCameraMenuCallBack(new CameraMenuCallBack() {
            @Override
            public void onAreaClick(int position) {
                GlnkDataSource dataSource = null;
                if (player != null) {
                    dataSource = (GlnkDataSource) player.getDataSource();
                }
                if (dataSource == null) {
                    return;
                }
                if (position == 1) {
                    cameraMenuImageView.setImageResource(R.drawable.ic_menu_up);
                    dataSource.getGlnkChannel().sendPTZCmd(9, 4);
                    System.out.println("PTZ_MV_UP");
                } else if (position == 2) {
                    cameraMenuImageView.setImageResource(R.drawable.ic_menu_right);
                    dataSource.getGlnkChannel().sendPTZCmd(12, 4);
                    System.out.println("PTZ_MV_RIGHT");
                } else if (position == 3) {
                    cameraMenuImageView.setImageResource(R.drawable.ic_menu_down);
                    dataSource.getGlnkChannel().sendPTZCmd(10, 4);
                    System.out.println("PTZ_MV_DOWN");
                } else if (position == 4) {
                    cameraMenuImageView.setImageResource(R.drawable.ic_menu_left);
                    dataSource.getGlnkChannel().sendPTZCmd(11, 4);
                    System.out.println("PTZ_MV_LEFT");
                }
            }

            // Restores the neutral pad image when the press ends.
            @Override
            public void onAreaFinish() {
                cameraMenuImageView.setImageResource(R.drawable.ic_menu_0);
            }
        });
        // Same command mapping as the first pad, with its own image set.
        cameraMenuImageView2.setCameraMenuCallBack(new CameraMenuCallBack() {
            @Override
            public void onAreaClick(int position) {
                GlnkDataSource dataSource = null;
                if (player != null) {
                    dataSource = (GlnkDataSource) player.getDataSource();
                }
                if (dataSource == null) {
                    return;
                }
                if (position == 1) {
                    cameraMenuImageView2.setImageResource(R.drawable.ic_menu_up2);
                    dataSource.getGlnkChannel().sendPTZCmd(9, 4);
                    System.out.println("PTZ_MV_UP");
                } else if (position == 2) {
                    cameraMenuImageView2.setImageResource(R.drawable.ic_menu_right2);
                    dataSource.getGlnkChannel().sendPTZCmd(12, 4);
                    System.out.println("PTZ_MV_RIGHT");
                } else if (position == 3) {
                    cameraMenuImageView2.setImageResource(R.drawable.ic_menu_down2);
                    dataSource.getGlnkChannel().sendPTZCmd(10, 4);
                    System.out.println("PTZ_MV_DOWN");
                } else if (position == 4) {
                    cameraMenuImageView2.setImageResource(R.drawable.ic_menu_left2);
                    dataSource.getGlnkChannel().sendPTZCmd(11, 4);
                    System.out.println("PTZ_MV_LEFT");
                }
            }

            @Override
            public void onAreaFinish() {
                cameraMenuImageView2.setImageResource(R.drawable.ic_menu_02);
            }
        });
        cameraTabAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tab click changes the selection and always stops the current stream before
                // deciding how to restart.
                itemMap = (Map<String, Object>) cameraTabAdapter.getItem(position);
                currentCameraId = (String) itemMap.get("cameraId");
                cameraTabAdapter.setSelectionCameraId(currentCameraId);
                stop();
                // A second play call in the branches below returns false because `player` is
                // already set, so the stream is not started twice.
                if (cameraActivity.isBabyCome) {//小孩在班级
                    play();
                }
                // When viewing is allowed, a school camera whose schoolStatus is not "10" asks the
                // server first. An empty or "10" status plays at once.
                if (!TextUtils.isEmpty(cameraActivity.isLook) && cameraActivity.isLook.equals("1")) {
                    if (!TextUtils.isEmpty(cameraActivity.schoolStatus) && !cameraActivity.schoolStatus.equals("10")) {
                        XSTCameraNetManager.getInstance().isOpen(currentCameraId, cameraActivity.classId, cameraActivity.schoolId, handler);
                    } else {//自己的
                        play();
                    }

                } else if (TextUtils.isEmpty(cameraActivity.schoolId)) {//家庭摄像机
                    play();
                }


            }
        });
        // Quality popup: the selected entry is highlighted from the stored stream type, 0 or 1;
        // any other value leaves the default colors.
        popView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_camera_stream_set, null);
        popView.findViewById(R.id.ll_1080p).setOnClickListener(streamOnClickListener);
        popView.findViewById(R.id.ll_360p).setOnClickListener(streamOnClickListener);
        tv_1080p = popView.findViewById(R.id.tv_1080p);
        tv_360p = popView.findViewById(R.id.tv_360p);
        popupWindowHelper = new PopupWindowHelper(popView);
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
     * Applies server permissions for memberType "1", "2" or "3"; any other member type leaves the
     * controls as they are. A flag of "0" shows the control. Any other value, including null
     * (TextUtils.equals handles it), makes it INVISIBLE, so it keeps its layout space.
     */
    private void setSchoolAuthorityView(SchoolAuthorityBean.DataBean dataBean) {
        if (!TextUtils.isEmpty(cameraActivity.memberType) && cameraActivity.memberType.equals("1")) {
            if (TextUtils.equals("0", dataBean.getParent_sound())) {
                iv_shengyin.setVisibility(View.VISIBLE);
            } else {
                iv_shengyin.setVisibility(View.INVISIBLE);
            }
            if (TextUtils.equals("0", dataBean.getParent_options())) {
                cameraMenuImageView.setVisibility(View.VISIBLE);
                cameraMenuImageView2.setVisibility(View.VISIBLE);
            } else {
                cameraMenuImageView.setVisibility(View.INVISIBLE);
                cameraMenuImageView2.setVisibility(View.INVISIBLE);
            }
        } else if (!TextUtils.isEmpty(cameraActivity.memberType) && cameraActivity.memberType.equals("2")) {
            if (TextUtils.equals("0", dataBean.getClass_teacher_sound())) {
                iv_shengyin.setVisibility(View.VISIBLE);
            } else {
                iv_shengyin.setVisibility(View.INVISIBLE);
            }
            if (TextUtils.equals("0", dataBean.getClass_teacher_options())) {
                cameraMenuImageView.setVisibility(View.VISIBLE);
                cameraMenuImageView2.setVisibility(View.VISIBLE);
            } else {
                cameraMenuImageView.setVisibility(View.INVISIBLE);
                cameraMenuImageView2.setVisibility(View.INVISIBLE);
            }
            if (TextUtils.equals("0", dataBean.getClass_teacher_speak())) {
                iv_yuyin.setVisibility(View.VISIBLE);
                iv_yuyin2.setVisibility(View.VISIBLE);
            } else {
                iv_yuyin.setVisibility(View.INVISIBLE);
                iv_yuyin2.setVisibility(View.INVISIBLE);
            }
        } else if (!TextUtils.isEmpty(cameraActivity.memberType) && cameraActivity.memberType.equals("3")) {
            if (TextUtils.equals("0", dataBean.getTeacher_sound())) {
                iv_shengyin.setVisibility(View.VISIBLE);
            } else {
                iv_shengyin.setVisibility(View.INVISIBLE);
            }
            if (TextUtils.equals("0", dataBean.getTeacher_options())) {
                cameraMenuImageView.setVisibility(View.VISIBLE);
                cameraMenuImageView2.setVisibility(View.VISIBLE);
            } else {
                cameraMenuImageView.setVisibility(View.INVISIBLE);
                cameraMenuImageView2.setVisibility(View.INVISIBLE);
            }
            if (TextUtils.equals("0", dataBean.getTeacher_speak())) {
                iv_yuyin.setVisibility(View.VISIBLE);
                iv_yuyin2.setVisibility(View.VISIBLE);
            } else {
                iv_yuyin.setVisibility(View.INVISIBLE);
                iv_yuyin2.setVisibility(View.INVISIBLE);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Looked up once for all buttons; it stays null when no stream is running.
        GlnkDataSource dataSource = null;
        if (player != null) {
            dataSource = (GlnkDataSource) player.getDataSource();
        }
        switch (v.getId()) {
            case R.id.iv_shezhi:
                if (Utils.isNullOrEmpty(itemMap)) {
                    return;
                }
                // Opens settings for the selected camera; a RESULT_OK under 2456 finishes the host
                // activity.
                Intent intent = new Intent(getActivity(), CameraSetActivity.class);
                intent.putExtra("data", (Serializable) itemMap);
                intent.putExtra("schoolCameraId", cameraActivity.schoolCameraId);
                intent.putExtra("schoolId", cameraActivity.schoolId);
                intent.putExtra("classId", cameraActivity.classId);
                intent.putExtra("schoolStatus", cameraActivity.schoolStatus);
                startActivityForResult(intent, 2456);
                break;
            case R.id.iv_luxiang:
                // Toggles recording on the running stream; without a stream nothing happens.
                synchronized (lock) {
                    if (dataSource == null) {
                        return;
                    }
                    // Stopping triggers a media rescan. Starting creates the folder if needed and
                    // records to a timestamped file. The return code is only logged, and the icon
                    // and toast change either way.
                    if (dataSource.isRecordingVideo()) {
                        dataSource.stopRecordVideo();
                        iv_luxiang.setImageResource(R.drawable.activity_camera_shexiang);
                        ToastUtil.shortToast(getContext(), "结束录像");
                        FileUtil.scanImage();
                    } else { //开始录像
                        File path = new File("/mnt/sdcard/Download/xst_video/");
                        if (!path.exists()) {
                            path.mkdirs();
                        }
                        // The name is "xst_" plus the current milliseconds; for example 123 gives
                        // xst_123.mp4.
                        int res = dataSource.startRecordVideo(2, "/mnt/sdcard/Download/xst_video/xst_" + System.currentTimeMillis() + ".mp4");
                        Log.d(TAG, "startRecordVideo: " + res);
                        iv_luxiang.setImageResource(R.drawable.activity_camera_shexianged);
                        ToastUtil.shortToast(getContext(), "开始录像");
                    }
                }
                break;
            case R.id.iv_shengyin:
                synchronized (lock) {
                    if (dataSource == null) {
                        return;
                    }
                    // Toggles the data source's tracking state and swaps the speaker icon to
                    // match.
                    if (!dataSource.isTracking()) {
                        dataSource.startTracking();
                        iv_shengyin.setImageResource(R.drawable.ic_camera_waifang);
                    } else {
                        dataSource.stopTracking();
                        iv_shengyin.setImageResource(R.drawable.ic_camera_jingyin);
                    }
                }
                break;
            case R.id.iv_fangda:
                // A visible bottom menu means the normal layout. In that case the tab bar and menu
                // are hidden, the second pad is shown if a camera is selected, and landscape is
                // requested; otherwise portrait and the menus are restored. When the activity gets
                // onConfigurationChanged, changeLayout re-sizes the video.
                if (ll_menu.getVisibility() == View.VISIBLE) {
                    cameraActivity.hiddenTabBar(true);
                    ll_menu.setVisibility(View.GONE);
                    if (!Utils.isNullOrEmpty(itemMap)) {
                        rl_camera_menu2.setVisibility(View.VISIBLE);
                    }
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    cameraActivity.hiddenTabBar(false);
                    ll_menu.setVisibility(View.VISIBLE);
                    rl_camera_menu2.setVisibility(View.GONE);
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case R.id.img_back:
                // In fullscreen the back button leaves fullscreen instead of closing the screen,
                // the same as onKeyDown.
                if (ll_menu.getVisibility() == View.VISIBLE) {
                    getActivity().onBackPressed();
                } else {
                    cameraActivity.hiddenTabBar(false);
                    ll_menu.setVisibility(View.VISIBLE);
                    rl_camera_menu2.setVisibility(View.GONE);
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case R.id.iv_add:
            case R.id.ll_camera_add:
                // Only a non-empty role other than "30" is refused; an empty roleId still opens
                // the add screen. A RESULT_OK under 2457 reloads the family list.
                if (!TextUtils.isEmpty(roleId) && !roleId.equals("30")) {
                    ToastUtil.shortToast(getContext(), "需要群主添加设备哦");
                } else {
                    startActivityForResult(new Intent(getContext(), SelectAddCameraActivity.class).putExtra("type", 1), 2457);
                }
                // The more-menu popup is dismissed whether or not adding was allowed.
                if (cameraMorePopupWindow != null) {
                    cameraMorePopupWindow.dismiss();
                }

                break;
            case R.id.tv_open:
                // Payment screen for the current class and school; a RESULT_OK lifts the purchase
                // banner.
                startActivityForResult(new Intent(getContext(), SchoolSafePayActivity.class).putExtra("classId", cameraActivity.classId).putExtra("schoolId", cameraActivity.schoolId), REQUEST_CAMERA_OPEN);
                break;
            case R.id.iv_yuyin:
                synchronized (lock) {
                    if (dataSource == null) {
                        return;
                    }
                    if (!dataSource.isTalking()) {
                        int startTalking = dataSource.startTalking();
                        if (startTalking == -20) {
                            ToastUtil.shortToast(getContext(), "不支持全双工,请关闭监听");
                            return;
                        }
                        iv_yuyin.setImageResource(R.drawable.activity_camera_yuyined);
                        System.out.println("startTalking: " + startTalking);
                        if (startTalking == 0) {
                            handler.sendEmptyMessageDelayed(TALK_OPEN_TIMEOUT, 8 * 1000);
                        }
                        if (!dataSource.isTracking()) {
                            dataSource.startTracking();
                            iv_shengyin.setImageResource(R.drawable.ic_camera_waifang);
                            cameraMenuImageView.setImageResource(R.drawable.ic_menu_audio);
                        }
                    } else {
                        iv_yuyin.setImageResource(R.drawable.activity_camera_yuyin);
                        dataSource.stopTalking();
                        player.setSpeakerMute(true);
                        dataSource.stopTracking();
                        iv_shengyin.setImageResource(R.drawable.ic_camera_jingyin);
                        cameraMenuImageView.setImageResource(R.drawable.ic_menu_0);
                    }
                }
                break;
            case R.id.tv_stream:
                // Shows the quality popup anchored to the stream button; its choices are handled
                // by streamOnClickListener.
                popupWindowHelper.showAsPopUp(tv_stream);
                break;
        }
    }

    /**
     * 开始播放
     */
    private boolean play() {
        // Returns false when there is no selection or a player already exists. Restarting
        // therefore needs stop first, as the tab and quality handlers do.
        if (itemMap == null) {
            return false;
        }
        if (player != null) {
            return false;
        }
        // Records the camera being played on the activity.
        cameraActivity.cameraId = (String) itemMap.get("cameraId");
        // Copies the camera id to the activity and shows the camera name as the title.
        tv_title.setText((String) itemMap.get("cameraName"));
        // A fresh renderer bound to the shared AView; its size reports go to onVideoSizeChanged.
        renderer = new AViewRenderer(getContext(), mVideoView);
        renderer.setOnVideoSizeChangedListener(CameraFragment.this);
        // Channel, stream type and data type come from the VersionManager singleton, so a stream
        // type changed in the popup takes effect at the next play. The data type name is used only
        // in the log.
        int channelNo = VersionManager.getInstance().getChannelNo();
        int streamType = VersionManager.getInstance().getStreamType();
        int dataType = VersionManager.getInstance().getDataType();
        String dataTypeName = "";
        if (dataType == 0) {
            dataTypeName = "视频流";
        } else if (dataType == 1) {
            dataTypeName = "音频流";
        } else if (dataType == 2) {
            dataTypeName = "音视频流";
        }
        Log.d(TAG, "dataType = " + dataTypeName + ",通道号 = " + channelNo + "," + (VersionManager.getInstance().getStreamType() == 0 ? "主码流" : "次码流"));

        // The source uses the shared GlnkClient instance, with the camera id, encrypted password
        // bytes and the three values above. Registering this fragment as listener routes the
        // connection callbacks below into the handler.
        GlnkDataSource dataSource = new GlnkDataSource(GlnkClient.getInstance());
        byte[] bytePasswd = Encrypt.getEncryPwdByte("");
        dataSource.setMetaData((String) itemMap.get("cameraId"), "", bytePasswd, channelNo, streamType, dataType);
        dataSource.setGlnkDataSourceListener(this);
        dataSource.setTalkVolue(1.0);

        // Prepare, attach source and renderer, then start; the method returns true once the player
        // is running.
        player = new GlnkPlayer();
        player.prepare();
        player.setDataSource(dataSource);
        player.setDisplay(renderer);
        player.start();
        return true;
    }


    /**
     * 初始化视频窗口的layout(宽高)
     * 包括横屏/竖屏两种情况, orientation为1横屏，为2竖屏
     */
    private void initVideoWindowLayout() {
        DisplayMetrics metric = new DisplayMetrics();
        // Queued LAYOUT_INIT messages can arrive after the fragment is detached; without an
        // activity there is nothing to measure.
        if (getActivity() == null) {
            return;
        }
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;     // 屏幕宽度（像素）
        screenHeight = metric.heightPixels;   // 屏幕高度（像素）

        // Width is always the full screen. Height is the screen minus the status bar in landscape
        // (orientation 1), or the measured rl_video height otherwise. For example a 2340x1080
        // landscape screen with a 66 px status bar gives a 2340x1014 window.
        rect.left = 0;
        rect.top = 0;
        rect.right = screenWidth;

        if (orientation == 1) { //横屏
            rect.bottom = screenHeight - Utils.getStatusBarHeight(getContext());
        } else {          //竖屏
            rect.bottom = rlHeight;

        }
        setVideowindowLayoutParams(rect);
    }

    /**
     * 设置视频窗口的布局宽高
     */
    private void setVideowindowLayoutParams(Rect rect) {
        // The argument is the same object as the `rect` field when called from
        // initVideoWindowLayout, so the logged and applied sizes match.
        Log.d(TAG, "setVideowindowLayoutParams： width = " + this.rect.right + "   height = " + this.rect.bottom);
        // The container gets the rect's margins and size, then the AView is sized to the same
        // width and height.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl_video.getLayoutParams();
        lp.leftMargin = rect.left;
        lp.topMargin = rect.top;
        lp.width = rect.right;
        lp.height = rect.bottom;
        rl_video.setLayoutParams(lp);
        videoviewLocateTo(rect.right, rect.bottom);
    }

    /**
     * 设置视频控件的宽高，并按已知的视频分辨率重新计算缩放
     */
    private void videoviewLocateTo(int w, int h) {
        Log.d(TAG, "videoviewLocateTo： width = " + w + "   height = " + h);
        // Works only because the AView was added with RelativeLayout params in initView.
        RelativeLayout.LayoutParams llayoutParam = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
        llayoutParam.leftMargin = 0;
        llayoutParam.topMargin = 0;
        llayoutParam.width = w;
        llayoutParam.height = h;
        mVideoView.setLayoutParams(llayoutParam);

        //设置渲染缩放参数
        if (renderer != null) {
            // Re-sends the last known video size as message 15 so the matrix is recomputed for the
            // new window; before the first size report the stored size is still 0.
            Message msg = new Message();
            msg.what = 15;
            msg.arg1 = videoWidth;
            msg.arg2 = videoHeight;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onVideoSizeChanged(VideoRenderer renderer, int width, int height) {
        // Forwards the renderer's size report to the handler, so the matrix work runs on the
        // handler's thread.
        Message msg = new Message();
        msg.what = 15;
        msg.arg1 = width;
        msg.arg2 = height;
        handler.sendMessage(msg);
    }

    /**
     * 获取到视频的分辨率，计算缩放尺寸
     */
    private void initMatrix(Matrix matrix, int width, int height) {
        // Resetting first keeps each call from compounding the previous scale.
        matrix.reset();
        // Stored so that a later window resize can re-send the same size.
        videoWidth = width;
        videoHeight = height;
        Log.d(TAG, "videoWidth = " + videoWidth + ",videoHeight = " + videoHeight);
        // The window size comes from `rect`, which the last initVideoWindowLayout filled.
        int winWidth = rect.right;
        int winHeight = rect.bottom;
        Log.d(TAG, "winWidth = " + winWidth + ",winHeight = " + winHeight);
        // Portrait scales both axes by the width ratio and centers vertically. For example a
        // 1080x800 window and 1280x720 video give scale 0.84375, scaled height 607.5 and dy (800 -
        // 607.5) / 2 = 96.25.
        if (orientation == 2) {//竖屏
            float scaleWidth = winWidth * 1.0f / videoWidth;
            float dx = 0;
            float dy = (winHeight - videoHeight * scaleWidth) / 2;
            matrix.postScale(scaleWidth, scaleWidth);
            matrix.postTranslate(dx, dy);
        } else { //横屏
            // Landscape scales each axis on its own, so the picture fills the window; for example
            // 2340x1014 over 1920x1080 gives 1.21875 by about 0.939.
            float scaleX = winWidth * 1.0f / videoWidth;
            float scaleY = winHeight * 1.0f / videoHeight;
            Log.d(TAG, "ratioX = " + scaleX + ",ratioY = " + scaleY);
            matrix.postScale(scaleX, scaleY);
            matrix.postTranslate(0, 0);// 每次都从原点位置开始缩放
        }
    }


    private void stop() {
        // Does nothing without a player. Otherwise it stops and releases the player and clears the
        // field, which lets play start again and makes a pending disconnect stop skip a newer
        // player.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        changeLayout(newConfig);
    }

    private void changeLayout(Configuration config) {
        // Orientations other than landscape or portrait keep the previous value but still trigger
        // a relayout.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) { //横屏
            Log.d(TAG, "横屏 1");
            orientation = 1;
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {   //竖屏
            Log.d(TAG, "竖屏 2");
            orientation = 2;
        }
        handler.sendEmptyMessage(LAYOUT_INIT);
    }


    @Override
    public void onDestroy() {
        // Releases the player before the fragment is destroyed.
        stop();
        super.onDestroy();
    }

    /**
     * Not an override: it acts only on KEYCODE_BACK and mirrors the back button, leaving
     * fullscreen before leaving the screen.
     */
    public void onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ll_menu.getVisibility() == View.VISIBLE) {
                getActivity().onBackPressed();
            } else {
                cameraActivity.hiddenTabBar(false);
                ll_menu.setVisibility(View.VISIBLE);
                rl_camera_menu2.setVisibility(View.GONE);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA_OPEN:
                    // isLook is set just before the check below, so only memberType "1" decides
                    // whether the open-state request is sent; the CAMERA_ISOPEN handler dismisses
                    // the progress dialog it shows.
                    cameraActivity.isLook = "1";//已经授权
                    ll_open.setVisibility(View.GONE);
                    tv_stream.setClickable(true);
                    iv_fangda.setClickable(true);
                    if (!TextUtils.isEmpty(cameraActivity.isLook) && cameraActivity.isLook.equals("1") && cameraActivity.memberType.equals("1")) {
                        DialogProgressHelper.getInstance(getContext()).showProgressDialog(getContext());
                        XSTCameraNetManager.getInstance().isOpen((String) itemMap.get("cameraId"), cameraActivity.classId, cameraActivity.schoolId, handler);
                    }
                    break;
                case 2456:
                    // Returning from camera settings with RESULT_OK closes the whole camera
                    // activity.
                    cameraActivity.finish();
                    break;
                //获取添加摄像头结果
                case 2457:
                    // Makes the next family-list response replace cameraList, so the new camera
                    // shows up; school cameras are not reloaded here.
                    isNewAdd = true;//新添加的
                    //家庭摄像头 重新获取列表
                    if (TextUtils.isEmpty(cameraActivity.schoolId)) {
                        XSTCameraNetManager.getInstance().getFamilyCamera(familyGroupId, handler);
                    }
                    break;
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.o("=====", "onResume");
        if (cameraTabAdapter != null) {
            if (!TextUtils.isEmpty(currentCameraId)) {
                cameraTabAdapter.setSelectionCameraId(currentCameraId);
            }
        }
        // Restarts tracking only if onPause stopped it. isPause is cleared only when tracking
        // actually restarts, so a paused state without a stream waits for a later resume.
        if (isPause) {
            GlnkDataSource dataSource = null;
            if (player != null) {
                dataSource = (GlnkDataSource) player.getDataSource();
            }
            if (dataSource != null && !dataSource.isTracking()) {
                isPause = false;
                dataSource.startTracking();
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.o("=====", "onPause");
        GlnkDataSource dataSource = null;
        if (player != null) {
            dataSource = (GlnkDataSource) player.getDataSource();
        }
        if (dataSource != null && dataSource.isTracking()) {
            isPause = true;
            dataSource.stopTracking();
        }
    }

    @Override
    public void onTalkingResp(int result) {
        Message msg = new Message();
        msg.arg1 = result;
        msg.what = TALK_OPENED;
        handler.sendMessage(msg);
    }

    @Override
    public void onIOCtrl(int type, byte[] data) {
        // The raw payload and its type travel in a bundle as message 23.
        Bundle bd = new Bundle();
        bd.putByteArray("data", data);
        bd.putInt("type", type);
        Message msg = new Message();
        msg.setData(bd);
        msg.what = 23;
        handler.sendMessage(msg);
    }

    @Override
    public void onConnecting() {
        // Becomes message 16, which shows the spinner.
        handler.sendEmptyMessage(16);
    }

    @Override
    public void onConnected(int type, String ip, int port) {
        // Mode, ip and port travel in a bundle as message 17, where a port of 0 switches the log
        // format.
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
    public void onAuthorized(int code) {
        // Becomes message 18, which acts only on code 1.
        Message msg = new Message();
        msg.arg1 = code;
        msg.what = 18;
        handler.sendMessage(msg);
        Log.e("CameraFragment", "onAuthorized = " + code);
    }

    @Override
    public void onModeChanged(int type, String ip, int port) {
        // Same bundle layout as onConnected, but message 21 only logs it.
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
    public void onDisconnected(int errorType) {
        // The error type becomes arg1 of message 20, which may schedule a delayed stop.
        Message msg = new Message();
        msg.arg1 = errorType;
        msg.what = 20;
        handler.sendMessage(msg);
    }

    @Override
    public void onReConnecting() {
        // Becomes message 22, which shows the spinner again.
        handler.sendEmptyMessage(22);
    }

    /**
     * 记录连接流程的状态
     */
    @Override
    public void onOpenVideoProcess(int process) {
        // Values without a text (12 and any outside 1 to 13) leave `state` empty, so nothing is
        // logged.
        String state = "";
        if (process == 1) {
            state = "启动 p2p udp";
        } else if (process == 2) {
            state = "启动 p2p tcp";
        } else if (process == 3) {
            state = "启动conn fwdsvr流程";
        } else if (process == 4) {
            state = "开始连接goosvr获取fwdsvr地址";
        } else if (process == 5) {
            state = "开始连接fwdsvr";
        } else if (process == 6) {
            state = "未从lbs获取到 goosvr addr";
        } else if (process == 7) {
            state = "已连接到goosvr,开始请求fwd地址";
        } else if (process == 8) {
            state = "连接goosvr 失败";
        } else if (process == 9) {
            state = "已连接到goosvr,等待数据返回失败，重新连接goosvr";
        } else if (process == 10) {
            state = "断开fwd连接";
        } else if (process == 11) {
            state = "fwd已连接，开始发送登录设备请求";
        } else if (process == 13) {
            state = "请求fwd连接失败";
        }
        if (!TextUtils.isEmpty(state)) {
            // The buffer grows with every step, and the whole accumulated history is logged each
            // time.
            infoBuffer.append(String.format("\n[%s]ProState: %s ", dateFormat.format(new Date()), state));
            Log.d(TAG, infoBuffer.toString());
        }
    }

    /**
     * The remaining SDK callbacks are accepted and ignored.
     */
    @Override
    public void onAppVideoFrameRate(int frameRate) {
    }

    @Override
    public void onVideoFrameRate(int frameRate) {
    }

    @Override
    public void onDataRate(int dataRate) {
    }

    @Override
    public void onIOCtrlByManu(byte[] data) {
    }

    @Override
    public void onJsonDataRsp(byte[] data) {

    }

    @Override
    public void onRemoteFileResp(int result, int totalsize, int remainsize) {
    }

    @Override
    public void onLocalFileOpenResp(int result, int duration) {
    }

    @Override
    public void onLocalFilePlayingStamp(int stamp) {
    }

    @Override
    public void onLocalFileEOF() {
    }

    @Override
    public void onRemoteFileEOF() {

    }

    @Override
    public void onPermision(int permission) {

    }

    @Override
    public void onEndOfFileCtrl(int type) {

    }

    /**
     * Starts as portrait (2). changeLayout updates it, and initVideoWindowLayout and initMatrix
     * read it to choose their branch.
     */
    private int orientation = 2;//1为横屏，2为竖屏

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Timestamp format for the connection logs, and the buffer that collects the open-video steps.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINESE);
    private StringBuffer infoBuffer = new StringBuffer();

    /**
     * Snapshot on press: the pressed icon is shown on down, and the normal icon returns on up.
     */
    private View.OnTouchListener jietuOnTouchListener = new View.OnTouchListener() {    //截图
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            GlnkPlayer mPlayer = null;
            if (player != null) {
                mPlayer = player;
            }
            GlnkDataSource dataSource = null;

            if (mPlayer != null) {
                dataSource = (GlnkDataSource) mPlayer.getDataSource();
            }

            // Without a stream the touch is not consumed.
            if (dataSource == null) {
                return false;
            }
            synchronized (lock) {
                // Only down and up are consumed; other actions return false.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        iv_jietu.setImageResource(R.drawable.activity_camera_cameraed);
                        if (player != null) {//抓拍
                            // The current frame is saved as PNG; a null frame skips writing.
                            Bitmap bitmap = player.getFrame();
                            boolean isSuccess = false;
                            if (bitmap != null) {
                                File path = new File("/mnt/sdcard/Download/xst_image/");
                                if (!path.exists()) {
                                    path.mkdirs();
                                }
                                // The camera id and milliseconds are joined without a separator;
                                // for example id "abc" and 123 give xst_abc123.png.
                                String savePath = "/mnt/sdcard/Download/xst_image/xst_" + String.valueOf(itemMap.get("cameraId")) + System.currentTimeMillis() + ".png";
                                File file = new File(savePath);
                                FileOutputStream fos = null;
                                try {
                                    fos = new FileOutputStream(file);
                                    // PNG is lossless, so the quality value 100 has no effect.
                                    isSuccess = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    // The stream is closed in every case, and close errors are
                                    // ignored.
                                    if (fos != null) {
                                        try {
                                            fos.close();
                                        } catch (IOException e) {
                                            //NOP
                                        }
                                    }
                                }
                            }

                            // Success means compress reported success. A null frame counts as
                            // failure.
                            if (isSuccess) {
                                ToastUtil.shortToast(getContext(), "截图成功");
                                // Rescans media so the new image can be found.
                                FileUtil.scanImage();
                            } else {
                                ToastUtil.shortToast(getContext(), "截图失败");
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        iv_jietu.setImageResource(R.drawable.activity_camera_camera);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        }
    };
    /**
     * Push-to-talk: pressing starts talking and releasing stops it, with tracking paused while
     * talking.
     */
    private View.OnTouchListener yuyinOnTouchListener = new View.OnTouchListener() {    //语音
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            GlnkDataSource dataSource = null;
            if (player != null) {
                dataSource = (GlnkDataSource) player.getDataSource();
            }
            if (dataSource == null) {
                return false;
            }
            synchronized (lock) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Tracking is stopped before talking begins.
                        if (dataSource.isTracking()) {
                            dataSource.stopTracking();
                            iv_shengyin.setImageResource(R.drawable.ic_camera_jingyin);
                        }
                        if (!dataSource.isTalking()) {
                            //显示popupwindow
                            cameraAudioPopupWindow = new CameraAudioPopupWindow(getContext());
                            cameraAudioPopupWindow.showAtLocation(cameraMenuImageView,
                                    Gravity.CENTER, 0, Utils.dipToPx(getContext(), 25));
                            // A result of -20 shows a toast and ends the press; the popup stays
                            // open until release. A result of 0 queues the 8-second
                            // TALK_OPEN_TIMEOUT.
                            int startTalking = dataSource.startTalking();
                            if (startTalking == -20) {
                                ToastUtil.shortToast(getContext(), "不支持全双工,请关闭监听");
                                break;
                            }
                            // The view id decides which button and which pad image show the
                            // talking state.
                            if (view.getId() == R.id.iv_yuyin) {
                                iv_yuyin.setImageResource(R.drawable.activity_camera_yuyined);
                                cameraMenuImageView.setImageResource(R.drawable.ic_menu_audio);
                            } else if (view.getId() == R.id.iv_yuyin2) {
                                iv_yuyin2.setImageResource(R.drawable.activity_camera_yuyined);
                                cameraMenuImageView2.setImageResource(R.drawable.ic_menu_audio2);
                            }
                            System.out.println("startTalking: " + startTalking);
                            if (startTalking == 0) {
                                handler.sendEmptyMessageDelayed(TALK_OPEN_TIMEOUT, 8 * 1000);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Release restores the images of the button that was pressed.
                        if (view.getId() == R.id.iv_yuyin) {
                            iv_yuyin.setImageResource(R.drawable.activity_camera_yuyin);
                            cameraMenuImageView.setImageResource(R.drawable.ic_menu_0);
                        } else if (view.getId() == R.id.iv_yuyin2) {
                            iv_yuyin2.setImageResource(R.drawable.activity_camera_yuyin);
                            cameraMenuImageView2.setImageResource(R.drawable.ic_menu_02);
                        }
                        // Talking stops, the speaker is muted and tracking restarts, whether or
                        // not it was running before the press.
                        dataSource.stopTalking();
                        player.setSpeakerMute(true);
                        dataSource.startTracking();
                        iv_shengyin.setImageResource(R.drawable.ic_camera_waifang);


                        // Closes the popup opened by the last press.
                        if (cameraAudioPopupWindow != null) {
                            cameraAudioPopupWindow.dismiss();
                        }
                        break;
                    default:
                        return false;
                }
                return true;
            }
        }
    };
    /**
     * 设置码流
     */
    private View.OnClickListener streamOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup closes before the stream restarts.
            popupWindowHelper.dismiss();
            switch (v.getId()) {
                case R.id.ll_1080p:
                    tv_1080p.setTextColor(getResources().getColor(R.color.cff912f));
                    tv_360p.setTextColor(getResources().getColor(R.color.white));
                    tv_stream.setText("高清");
                    // Stores the new type, then stops and replays. play refuses while a player
                    // exists, and it reads the type only when it builds a new data source.
                    VersionManager.getInstance().setStreamType(0);//设置为主码流
                    stop();
                    play();
                    break;
                case R.id.ll_360p:
                    tv_1080p.setTextColor(getResources().getColor(R.color.white));
                    tv_360p.setTextColor(getResources().getColor(R.color.cff912f));
                    tv_stream.setText("流畅");
                    // Same restart as above, with stream type 1.
                    VersionManager.getInstance().setStreamType(1);//设置为次码流
                    stop();
                    play();
                    break;
            }

        }
    };
}
