/*
 * Walks the user through adding a network camera in four on-screen steps, with the step held in
 * index and advanced by the next button, the device popup or the back handling. Step 1 reads the
 * connected Wi-Fi name, step 2 takes the password, then plays the name and password as an audio
 * signal while a LAN search collects device ids. When the search finishes, the handler drops ids
 * seen as the baseline and ids already registered for the group, and lists the rest in a popup.
 * Choosing one leads to step 4, where a nickname is entered and an add request is sent by type.
 * Every search result and network reply arrives through the one handler, so the id lists are only
 * changed there.
 */
package com.branenia.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.glnk.utils.VersionManager;
import com.branenia.R;
import com.branenia.adapter.DeviceAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.bean.DeviceBean;
import com.branenia.net.XSTCameraNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.KeyboardChangeListener;
import com.branenia.utils.LogUtils;
import com.branenia.utils.Logger;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.SoundWaveDataEncoder;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.utils.WifiSupport;
import com.branenia.view.Dialog.GeneralTrueDialog;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.VoiceLine.VoiceLineView;

import glnk.client.GlnkClient;
import glnk.client.OnLanSearchListener;
import glnk.client.indep.LanSearchIndep;
import glnk.io.OnDeviceStatusChangedListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import voice.encoder.VoicePlayer;
import voice.encoder.VoicePlayerListener;

public class CameraAddActivity extends BaseActivity implements KeyboardChangeListener.KeyBoardListener, OnDeviceStatusChangedListener {
    static {
        // Runs once when the class is first initialized, before any instance exists; if the native
        // library cannot be found, Java throws UnsatisfiedLinkError at that point.
        System.loadLibrary("voiceRecog");
    }

    private final String TAG = "CameraAddActivity";
    /**
     * Current step, starting at 1; updataTipsView draws steps 1 to 4, and after the add request is
     * sent it is pushed to 5 or more, which draws nothing new.
     */
    private int index = 1;
    private int type;//1 家庭摄像头 ;2 班级摄像头;其他 社群摄像头
    private LinearLayout ll_wancheng;
    private LinearLayout ll_shengboshezhi;
    private LinearLayout ll_wifishouquan;
    private LinearLayout ll_shengbo;
    private ImageView img_wancheng;
    private ImageView img_shengboshezhi;
    private ImageView img_wifishouquan;
    private ImageView img_shengbo;
    private TextView tv_wancheng;
    private TextView tv_shengboshezhi;
    private TextView tv_wifishouquan;
    private TextView tv_shengbo;
    private Button bt_next;
    private EditText et_name;
    private EditText et_password;
    private String cameraId;
    private String wifiName;
    private String name;
    private String wifiPassword;
    private CountDownTimer countDownTimer;
    private String familyGroupId;
    private View contentView;
    private PopupWindow popupWindow;
    private LanSearchIndep lanSearcher = null;
    /**
     * Ids heard by the LAN search while conectCount is exactly 1; they form the baseline that is
     * left out of the device list.
     */
    private List<String> oldCameraList = new ArrayList<>();
    /**
     * Ids heard at any other value of conectCount; after filtering, these are the candidates shown
     * in the popup.
     */
    private List<String> newCameraList = new ArrayList<>();
    /**
     * The "data" list from the existing-cameras reply, each entry a map whose "cameraId" is
     * compared with the candidates; it is only filled for types 1 and 2.
     */
    private List<Map<String, Object>> addedCameraList;
    /**
     * Reset to 0 before each pairing run and raised in onPlayStart; it decides whether a found id
     * goes to the baseline or the candidate list.
     */
    private int conectCount;
    private VoicePlayer voicePlayer;
    /**
     * Message codes used only by this activity's handler: RESEARCH when a search pass finishes,
     * RESEARCH_LIST for each id found.
     */
    private final int RESEARCH = 2;
    private final int RESEARCH_LIST = 3;
    private KeyboardChangeListener mKeyboardChangeListener;
    private String classId;
    private String associationId;
    private String schoolId;
    private VoiceLineView voiceLineView;
    /**
     * Selects the logo in onCreate and the model label, "T1S" or "T1", given to each listed
     * device.
     */
    private boolean isT1sCamera;
    private TextView tv_error_tips;
    private ImageView image_camera_type;
    private TextView tv_name;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RESEARCH:
                    // Nothing is listed while conectCount is 1, because those ids are still being
                    // collected as the baseline.
                    if (conectCount != 1) {
                        if (!Utils.isNullOrEmpty(newCameraList) && !Utils.isNullOrEmpty(oldCameraList)) {
                            // remove shifts later items down one place, so j is stepped back to
                            // check the item that moved into slot j. Example: new [A,B], old [A];
                            // A is removed at j=0, j becomes -1, then 0 finds B.
                            for (int j = 0; j < newCameraList.size(); j++) {
                                String newCamera = newCameraList.get(j);
                                for (int k = 0; k < oldCameraList.size(); k++) {
                                    String oldCamera = oldCameraList.get(k);
                                    if (newCamera.equals(oldCamera)) {
                                        newCameraList.remove(newCamera);
                                        j--;
                                        break;
                                    }
                                }
                            }
                        }

                        // Same removal pattern, against cameras already added to this group.
                        // Example: old [A], new [A,B], added [B] leaves new empty, so no popup
                        // appears.
                        if (!Utils.isNullOrEmpty(newCameraList) && !Utils.isNullOrEmpty(addedCameraList)) {
                            for (int j = 0; j < newCameraList.size(); j++) {
                                String newCamera = newCameraList.get(j);
                                for (int k = 0; k < addedCameraList.size(); k++) {
                                    String cameraId = (String) addedCameraList.get(k).get("cameraId");
                                    if (newCamera.equals(cameraId)) {
                                        newCameraList.remove(newCamera);
                                        j--;
                                        break;
                                    }
                                }
                            }
                        }

                        // deviceList is built in newCameraList order, so a popup position can be
                        // read straight back from newCameraList when an item is chosen.
                        if (!Utils.isNullOrEmpty(newCameraList)) {
                            List<DeviceBean> deviceList = new ArrayList<>();
                            for (int i = 0; i < newCameraList.size(); i++) {
                                DeviceBean device = isT1sCamera ? new DeviceBean("T1S", newCameraList.get(i))
                                        : new DeviceBean("T1", newCameraList.get(i));
                                deviceList.add(device);
                            }
                            showPopwindow(deviceList);
                            // contentView was just replaced by showPopwindow and is used as the
                            // anchor; the popup fills the screen from the bottom.
                            popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
                        }
                    }
                    break;
                case RESEARCH_LIST:
                    Bundle bundle = msg.getData();
                    String gid = bundle.getString("gid");
                    String ip = bundle.getString("ip");
                    Logger.o("bundle", "gid==" + gid + " ip==" + ip);
                    // Duplicate ids are skipped, so each list holds a given id at most once.
                    if (conectCount == 1) {
                        if (!oldCameraList.contains(gid)) {
                            oldCameraList.add(gid);
                        }
                    } else if (!newCameraList.contains(gid)) {
                        newCameraList.add(gid);
                    }
                    break;
                // Reply to the existing-cameras request sent in onCreate; an empty body or empty
                // map returns early and leaves addedCameraList as it was.
                case XSTCameraNetManager.CAMERA_FAMILY_GET:
                case XSTCameraNetManager.CAMERA_SCHOOL_GET://已添加的摄像头列表
                    DialogProgressHelper.getInstance(CameraAddActivity.this).dismissProgressDialog();
                    String str = (String) msg.obj;
                    if (TextUtils.isEmpty(str))
                        return;
                    Map<String, Object> map = MyJSON.parseObject(str);
                    if (Utils.isNullOrEmpty(map)) {
                        return;
                    }
                    addedCameraList = (List<Map<String, Object>>) map.get("data");
                    break;
                // Reply to the add request sent from step 4; the progress dialog shown there is
                // closed first, whatever the outcome.
                case XSTCameraNetManager.CAMERA_FAMILY_ADD:
                case XSTCameraNetManager.CAMERA_CLASS_ADD:
                case XSTCameraNetManager.CAMERA_SHEQUN_ADD://添加摄像头结果

                    DialogProgressHelper.getInstance(CameraAddActivity.this).dismissProgressDialog();
                    String addObj = (String) msg.obj;
                    Logger.o("addCamera", "addObj=T1=" + addObj);
                    if (TextUtils.isEmpty(addObj))
                        return;
                    Map<String, Object> result = MyJSON.parseObject(addObj);
                    if (Utils.isNullOrEmpty(result))
                        return;

                    String code = (String) result.get("code");
                    // Success needs code to be the string "200". The camera id is then registered
                    // with GlnkClient, RESULT_OK is returned to the caller and the activity
                    // closes; any other code shows the server's message.
                    if (!TextUtils.isEmpty(code) && code.equals("200")) {
                        GlnkClient.getInstance().addGID(cameraId);
                        setResult(RESULT_OK);
                        CameraAddActivity.this.finish();
                    } else {
                        ToastUtil.shortToast(CameraAddActivity.this, (String) result.get("message"));
                    }
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppManager.getInstance().addActivity(this);
        // The views must exist before the intent extras are read, because the logo is set on
        // image_camera_type right after.
        initView();
        type = getIntent().getIntExtra("type", 0);
        classId = getIntent().getStringExtra("classId");
        schoolId = getIntent().getStringExtra("schoolId");
        isT1sCamera = getIntent().getBooleanExtra("isT1sCamera", false);
        associationId = getIntent().getStringExtra("associationId");

        if (isT1sCamera) {
            image_camera_type.setImageResource(R.drawable.logo_crmera_t1s);
        } else {
            image_camera_type.setImageResource(R.drawable.logo_crmera);
        }

        // Type 1 uses the family group id stored in preferences and type 2 uses schoolId; other
        // types fetch no existing list, so only the baseline filter applies to them.
        if (type == 1) {
            familyGroupId = SafeSharePreferenceUtils.getString("familyGroupId", "");
            XSTCameraNetManager.getInstance().getFamilyCamera(familyGroupId, handler);
        } else if (type == 2) {
            XSTCameraNetManager.getInstance().getSchoolCamera(schoolId, handler);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 动态申请权限
            String[] permiss = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            // The whole set is requested each time a missing permission is found, so the request
            // can be issued more than once in one pass.
            for (String str : permiss) {
                if (CameraAddActivity.this.checkSelfPermission(str)
                        != PackageManager.PERMISSION_GRANTED) {
                    CameraAddActivity.this.requestPermissions(permiss, 101);//自定义的code
                }
            }
        }
    }

    private void initView() {
        addView(View.inflate(this, R.layout.activity_crmera_add, null));
        findViewById(R.id.img_back).setOnClickListener(this);
        voiceLineView = (VoiceLineView) findViewById(R.id.voicLine);
        ll_shengbo = (LinearLayout) findViewById(R.id.ll_shengbo);
        ll_wifishouquan = (LinearLayout) findViewById(R.id.ll_wifishouquan);
        ll_shengboshezhi = (LinearLayout) findViewById(R.id.ll_shengbopeizhi);
        ll_wancheng = (LinearLayout) findViewById(R.id.ll_wancheng);
        ll_wifishouquan = (LinearLayout) findViewById(R.id.ll_wifishouquan);
        image_camera_type = ((ImageView) findViewById(R.id.image_camera_type));

        img_shengbo = (ImageView) findViewById(R.id.img_shengbo);
        img_wifishouquan = (ImageView) findViewById(R.id.img_wifishouquan);
        img_shengboshezhi = (ImageView) findViewById(R.id.img_shengboshezhi);
        img_wancheng = (ImageView) findViewById(R.id.img_wancheng);
        tv_shengbo = (TextView) findViewById(R.id.tv_shengbo);
        tv_wifishouquan = (TextView) findViewById(R.id.tv_wifishouquan);
        tv_shengboshezhi = (TextView) findViewById(R.id.tv_shengboshezhi);
        tv_wancheng = (TextView) findViewById(R.id.tv_wancheng);
        tv_error_tips = (TextView) findViewById(R.id.tv_error_tips);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setOnClickListener(this);
        bt_next = (Button) findViewById(R.id.bt_next);
        bt_next.setOnClickListener(this);
        et_name = (EditText) findViewById(R.id.et_name);
        et_password = (EditText) findViewById(R.id.et_password);

        // Checks each inserted chunk against a class of ASCII and full-width punctuation; one
        // match rejects the whole chunk.
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String regex = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(source.toString());
                if (matcher.find()) {
                    ToastUtil.shortToast(CameraAddActivity.this, "无法识别特殊符，请将家庭wifi修改为数字或字母格式");
                    // Returning an empty string drops the inserted text, while returning null
                    // keeps it unchanged.
                    return "";
                }
                return null;
            }
        };

        et_password.setFilters(new InputFilter[]{inputFilter});
        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field's full text rather than s, and enables the button only from 8
                // characters up; the length check in step 2 rejects anything shorter.
                CharSequence cs = et_password.getText();
                if (cs.length() != 0 && cs.length() >= 8) {
                    bt_next.setBackgroundResource(R.drawable.ripple_bg_45b478_round_5dp);
                    bt_next.setClickable(true);
                } else {
                    bt_next.setBackgroundResource(R.drawable.bg_cccccc_rounded_5dp);
                    bt_next.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Lets onKeyboardChange hide the next button while the soft keyboard is open.
        mKeyboardChangeListener = new KeyboardChangeListener(this);
        mKeyboardChangeListener.setKeyBoardListener(this);
    }

    /**
     * Each call inflates a new view and PopupWindow, closing any that is still showing, so a later
     * search pass shows a fresh list.
     */
    private void showPopwindow(List<DeviceBean> snFilterCameras) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        contentView = LayoutInflater.from(this).inflate(R.layout.pop_device, null);
        // A focusable, outside-touchable popup needs a background drawable for outside taps to
        // close it; the full-screen pop_rl area also closes it on tap.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        RecyclerView rvCamera = (RecyclerView) contentView.findViewById(R.id.pop_rv);
        RelativeLayout rl = (RelativeLayout) contentView.findViewById(R.id.pop_rl);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvCamera.setLayoutManager(manager);
        DeviceAdapter situationAdapter = new DeviceAdapter(CameraAddActivity.this, snFilterCameras);
        rvCamera.setAdapter(situationAdapter);
        situationAdapter.setOnItemClickListener(new DeviceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int what, View v, int position) {
                // what 1 picks the device: pairing audio and the countdown stop, and the step goes
                // from 3 to 4. Any other value steps back to the password step.
                if (what == 1) {
                    cameraId = newCameraList.get(position);
                    countDownTimer.cancel();
                    voicePlayer.stop();
                    index = index + 1;
                    updataTipsView(index);
                } else {
                    index = index - 1;
                    updataTipsView(index);
                }
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Each tap on the next button does the work for the current step and then advances index by
     * one; the early returns keep the step unchanged when a check fails.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_next:
                // Step 1 needs Wi-Fi to be on; if it is off, a dialog offers the system network
                // picker and the step stays at 1.
                if (index == 1) {
                    if (!WifiSupport.isWifiEnable(this)) {
                        GeneralTrueDialog dialog = new GeneralTrueDialog(this);
                        dialog.getTitleView().setText("WiFi检测失败！");
                        dialog.getContentView().setText("系统检测到您的手机未设置WiFi");
                        dialog.getmTvSure().setText("去连接");
                        dialog.getmTvSure().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                                Intent intent = new Intent();
                                intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                                startActivity(intent);
                            }
                        });
                        dialog.show();
                        return;
                    }
                    // Android returns the SSID in double quotes, so they are removed before it is
                    // shown; a name that Utils.isChinese accepts shows the error tip.
                    String ssid = WifiSupport.getConnectedWifiInfo(this).getSSID().replace("\"", "");
                    tv_name.setText(ssid);
                    if (Utils.isChinese(ssid)) {
                        tv_error_tips.setVisibility(View.VISIBLE);
                    } else {
                        tv_error_tips.setVisibility(View.GONE);
                    }
                } else if (index == 2) {
                    // The network name comes from tv_name, filled in step 1; the same 8-character
                    // rule as the button state is checked again here.
                    wifiName = tv_name.getText().toString();
                    wifiPassword = et_password.getText().toString();
                    if (TextUtils.isEmpty(wifiName) || TextUtils.isEmpty(wifiPassword)) {
                        ToastUtil.shortToast(CameraAddActivity.this, "请输入WiFi密码");
                        return;
                    }
                    if (wifiPassword.length() < 8) {
                        ToastUtil.shortToast(CameraAddActivity.this, "WiFi密码有误");
                        return;
                    }
                    // Each pairing run starts with empty lists and a new searcher, and any older
                    // searcher is released first, so results from an earlier run are not carried
                    // over.
                    conectCount = 0;
                    oldCameraList.clear();
                    newCameraList.clear();
                    if (lanSearcher != null) {
                        lanSearcher.release();
                    }
                    lanSearcher = new LanSearchIndep(this, onLanSearchListener);
                    lanSearcher.start();
                    // Nineteen carrier frequencies, 150 apart: i=0 gives 4000 and i=18 gives
                    // 4000+150*18=6700.
                    int[] freqs = new int[19];
                    for (int i = 0; i < freqs.length; i++) {
                        freqs[i] = 150 * i + 4000;
                    }
                    voicePlayer = new VoicePlayer();
                    voicePlayer.setFreqs(freqs);
                    // 设置音频播放监听器
                    voicePlayer.setListener(new VoicePlayerListener() {
                        @Override
                        public void onPlayStart(VoicePlayer voicePlayer) {
                            // Each start of playback raises conectCount, which RESEARCH_LIST uses
                            // to sort found ids into the baseline or the candidates.
                            conectCount++;
                            Log.d(TAG, "onPlayStart");
                        }

                        @Override
                        public void onPlayEnd(VoicePlayer voicePlayer) {
                            Log.d(TAG, "onPlayEnd");
                        }
                    });

                    try {
                        // If encoding throws, the exception is only printed, and the button lock
                        // and countdown below still start.
                        voicePlayer.play(SoundWaveDataEncoder.encodeSSIDWiFi(wifiName, wifiPassword), 5, 3000);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    bt_next.setClickable(false);
                    bt_next.setBackgroundResource(R.drawable.bg_cccccc_rounded_5dp);
                    // Disables the button for 60 seconds and shows the seconds left; the step is
                    // already 3 by then, and leaving it needs the popup or back.
                    countDownTimer = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            bt_next.setText(millisUntilFinished / 1000 + "s配对中");
                            // With 20 seconds left, about 40 seconds in, the LAN search is started
                            // again for a second pass.
                            if (millisUntilFinished / 1000 == 20) {
                                lanSearcher.start();
                            }
                        }

                        @Override
                        public void onFinish() {
                            // At the end only the label changes: it reports whether any candidate
                            // remained, and the button stays disabled.
                            if (!Utils.isNullOrEmpty(newCameraList)) {
                                Log.e(TAG, "" + newCameraList.size());
                                bt_next.setText("搜索结束");
                            } else {
                                bt_next.setText("未找到设备");
                                ToastUtil.shortToast(CameraAddActivity.this, "未找到设备");
                            }
                        }
                    }.start();
                } else if (index >= 4) {
                    // Reached from step 4 and also on later taps after submitting; each sends the
                    // add request again. The route is chosen by type, and the reply lands in the
                    // handler's add branch.
                    name = et_name.getText().toString();
                    if (TextUtils.isEmpty(name)) {
                        ToastUtil.shortToast(CameraAddActivity.this, "请输入昵称");
                        return;
                    }
                    DialogProgressHelper.getInstance(CameraAddActivity.this).showProgressDialog(CameraAddActivity.this);
                    if (type == 1)//家庭添加
                    {
                        Logger.o("addFamilyCamera", "cameraId==" + cameraId);
                        XSTCameraNetManager.getInstance().addFamilyCamera(cameraId, name, familyGroupId, handler);
                    } else if (type == 2)//班级添加
                    {
                        XSTCameraNetManager.getInstance().addClassCamera(cameraId, name, classId, schoolId, handler);
                    } else//社群添加
                    {
                        Logger.o("addSheQunCamera", "id==" + cameraId);
                        XSTCameraNetManager.getInstance().addSheQunCamera(associationId, cameraId, name, handler);
                    }
                }
                // The increment runs after every branch that did not return; from step 4 it makes
                // index 5, which updataTipsView ignores.
                index = index + 1;
                updataTipsView(index);
                break;
            case R.id.img_back:
                back();
                break;
        }
    }

    /**
     * Values outside 1 to 4 change nothing, so the screen of the last drawn step stays.
     */
    private void updataTipsView(int index) {
        if (index == 1) {
            step1();
        } else if (index == 2) {
            step2();
        } else if (index == 3) {
            step3();
        } else if (index == 4) {
            step4();
        }
    }

    /**
     * Each step method shows only its own panel, uses the highlighted icon and black text for its
     * own label, and dims the rest.
     */
    private void step1() {
        ll_shengbo.setVisibility(View.VISIBLE);
        ll_wifishouquan.setVisibility(View.GONE);
        ll_shengboshezhi.setVisibility(View.GONE);
        ll_wancheng.setVisibility(View.GONE);

        img_shengbo.setImageResource(R.drawable.ic_shengbo2);
        img_wifishouquan.setImageResource(R.drawable.ic_wifishouquan);
        img_shengboshezhi.setImageResource(R.drawable.ic_shengbopeizhi);
        img_wancheng.setImageResource(R.drawable.ic_wancheng);
        tv_shengbo.setTextColor(getResources().getColor(R.color.black));
        tv_wifishouquan.setTextColor(getResources().getColor(R.color.c959595));
        tv_shengboshezhi.setTextColor(getResources().getColor(R.color.c959595));
        tv_wancheng.setTextColor(getResources().getColor(R.color.c959595));

        bt_next.setText("下一步");
        bt_next.setClickable(true);
        bt_next.setBackgroundResource(R.drawable.ripple_bg_45b478_round_5dp);
    }

    private void step2() {
        ll_shengbo.setVisibility(View.GONE);
        ll_wifishouquan.setVisibility(View.VISIBLE);
        ll_shengboshezhi.setVisibility(View.GONE);
        ll_wancheng.setVisibility(View.GONE);

        img_shengbo.setImageResource(R.drawable.ic_shengbo);
        img_wifishouquan.setImageResource(R.drawable.ic_wifishouquan2);
        img_shengboshezhi.setImageResource(R.drawable.ic_shengbopeizhi);
        img_wancheng.setImageResource(R.drawable.ic_wancheng);

        tv_shengbo.setTextColor(getResources().getColor(R.color.c959595));
        tv_wifishouquan.setTextColor(getResources().getColor(R.color.black));
        tv_shengboshezhi.setTextColor(getResources().getColor(R.color.c959595));
        tv_wancheng.setTextColor(getResources().getColor(R.color.c959595));
        bt_next.setText("下一步");
        // The text watcher only fires on edits, so on re-entering step 2 the button state is
        // worked out again from the current password.
        String wifi = et_password.getText().toString();
        if (wifi.length() >= 8) {
            bt_next.setClickable(true);
            bt_next.setBackgroundResource(R.drawable.ripple_bg_45b478_round_5dp);
        } else {
            bt_next.setClickable(false);
            bt_next.setBackgroundResource(R.drawable.bg_cccccc_rounded_5dp);
        }
    }

    private void step3() {
        ll_shengbo.setVisibility(View.GONE);
        ll_wifishouquan.setVisibility(View.GONE);
        ll_shengboshezhi.setVisibility(View.VISIBLE);
        ll_wancheng.setVisibility(View.GONE);

        img_shengbo.setImageResource(R.drawable.ic_shengbo);
        img_wifishouquan.setImageResource(R.drawable.ic_wifishouquan);
        img_shengboshezhi.setImageResource(R.drawable.ic_shengbopeizhi2);
        img_wancheng.setImageResource(R.drawable.ic_wancheng);
        tv_shengbo.setTextColor(getResources().getColor(R.color.c959595));
        tv_wifishouquan.setTextColor(getResources().getColor(R.color.c959595));
        tv_shengboshezhi.setTextColor(getResources().getColor(R.color.black));
        tv_wancheng.setTextColor(getResources().getColor(R.color.c959595));
        bt_next.setText("下一步");
        // The button stays disabled for the whole search step; leaving step 3 happens through the
        // popup or back.
        bt_next.setClickable(false);
        bt_next.setBackgroundResource(R.drawable.bg_cccccc_rounded_5dp);

    }

    private void step4() {
        ll_shengbo.setVisibility(View.GONE);
        ll_wifishouquan.setVisibility(View.GONE);
        ll_shengboshezhi.setVisibility(View.GONE);
        ll_wancheng.setVisibility(View.VISIBLE);

        img_shengbo.setImageResource(R.drawable.ic_shengbo);
        img_wifishouquan.setImageResource(R.drawable.ic_wifishouquan);
        img_shengboshezhi.setImageResource(R.drawable.ic_shengbopeizhi);
        img_wancheng.setImageResource(R.drawable.ic_wancheng2);
        tv_shengbo.setTextColor(getResources().getColor(R.color.c959595));
        tv_wifishouquan.setTextColor(getResources().getColor(R.color.c959595));
        tv_shengboshezhi.setTextColor(getResources().getColor(R.color.c959595));
        tv_wancheng.setTextColor(getResources().getColor(R.color.black));
        bt_next.setText("完成");
        // Step 4 enables the button with its final label so the nickname can be submitted.
        bt_next.setClickable(true);
        bt_next.setBackgroundResource(R.drawable.ripple_bg_45b478_round_5dp);
    }

    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        // Hides the next button while the keyboard is open and shows it again when the keyboard
        // closes.
        if (isShow) {
            bt_next.setVisibility(View.GONE);
        } else {
            bt_next.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the searcher, stops audio and cancels the countdown so none of them calls back
        // into a destroyed activity.
        if (lanSearcher != null) {
            lanSearcher.release();
        }
        if (voicePlayer != null) {
            voicePlayer.stop();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        lanSearcher = null;
        super.onDestroy();
    }

    /**
     * The device status callbacks below do nothing, except onDevFunInfo.
     */
    @Override
    public void onChanged(String id, int state) {

    }

    @Override
    public void onStAuthResult(String result) {

    }

    @Override
    public void onStDevList(String type, String list) {

    }

    @Override
    public void onDevLbsSvrTimeStamp(String id, int timeStamp) {

    }

    @Override
    public void onDevNewLbs(String id, int state) {

    }

    @Override
    public void onPushSvrInfo(String id, String info, int state) {

    }

    @Override
    public void onDevVersion(String id, String version) {

    }

    @Override
    public void onDevFunInfo(String id, String deviceFun) {
        // Passes the device's function info to VersionManager, keyed by device id.
        VersionManager.getInstance().addDevFun(id, deviceFun);
    }

    /**
     * Pairing work is stopped before stepping back, so a return to step 2 starts a fresh countdown
     * and player. The searcher is only stopped here; release happens when a new search is set up
     * or in onDestroy.
     */
    private void back() {
        if (lanSearcher != null) {
            lanSearcher.stop();
        }
        if (voicePlayer != null) {
            voicePlayer.stop();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // From step 1 the activity closes. From 4 or more one extra step is taken back: 4 goes to
        // 2 and 5 goes to 3, so leaving the naming step returns to the password step, where
        // pairing can be started again.
        if (index == 1) {
            CameraAddActivity.this.finish();
        } else {
            if (index >= 4) {
                index = index - 1;
            }
            index = index - 1;
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            updataTipsView(index);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through the same step-back logic and is consumed, so it only closes
        // the activity from step 1.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Passed to each new LanSearchIndep; it only posts messages, so all list changes happen in the
     * handler.
     */
    OnLanSearchListener onLanSearchListener = new OnLanSearchListener() {

        @Override
        public void onSearchFinish() {
            // 搜索结束后筛选新发现的设备
            handler.sendEmptyMessage(RESEARCH);
        }

        @Override
        public void onSearched(String s, String s1) {
            // The found id and IP travel in a Bundle under "gid" and "ip", which RESEARCH_LIST
            // reads back.
            Bundle bundle = new Bundle();
            bundle.putString("gid",s);
            bundle.putString("ip",s1);
            Message message = new Message();
            message.setData(bundle);
            message.what = RESEARCH_LIST;
            handler.sendMessage(message);
            LogUtils.d(TAG, "gid===" + s + "===ip" + s1);
        }

        // Results from this second callback are ignored; only onSearched feeds the device lists.
        @Override
        public void onSearched2(String s, String s1) {

        }
    };
}
