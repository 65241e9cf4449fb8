/*
 * Runs a step-by-step wizard that adds a T1S camera to a family group, a school class or a
 * community, chosen by the "type" intent extra. The index field tracks the step. Next on step 1
 * checks Wi-Fi and creates a LAN searcher, step 2 lets the user search the LAN and pick a device,
 * and the last step takes a nickname and submits it. LAN search events and network replies all
 * arrive as messages on one Handler: it collects found ids, asks the server for their types, shows
 * a picker dialog and, on a "200" add reply, registers the id with GlnkClient and finishes with
 * RESULT_OK. back() and the back key step index down instead of leaving, except from step 1.
 */
package com.branenia.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fastjson.MyJSON;
import com.glnk.utils.VersionManager;
import com.google.gson.Gson;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.bean.CameraTypeBean;
import com.branenia.net.XSTCameraNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.KeyboardChangeListener;
import com.branenia.utils.Logger;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.utils.WifiSupport;
import com.branenia.view.Dialog.GeneralTrueDialog;
import com.branenia.view.Dialog.SearchDeviceDialog;
import com.branenia.view.DialogProgressHelper;

import glnk.client.GlnkClient;
import glnk.client.OnLanSearchListener;
import glnk.client.indep.LanSearchIndep;
import glnk.io.OnDeviceStatusChangedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * T1S设备添加
 */
public class CameraT1SAddActivity extends BaseActivity implements KeyboardChangeListener.KeyBoardListener, OnDeviceStatusChangedListener, SearchDeviceDialog.OnItemClickListener {
    private final String TAG = "CameraT1SAddActivity";
    private KeyboardChangeListener mKeyboardChangeListener;

    private LinearLayout ll_network, ll_connected_devices, ll_success, layout_device_data, layout_search_device;
    private ImageView img_network, img_lianjie, img_success;
    private TextView tv_network, tv_lianjie, tv_success, tv_device_type, tv_device_id, tv_device_search;
    private EditText et_name;

    private Button bt_next;

    /**
     * Created by Next on step 2 to hold back the move from index 3 to 4; back() and onDestroy
     * cancel it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Wizard step counter, starting at 1. Values 1 and 2 show steps one and two, 3 and 4 both show
     * the finish screen, and only 4 or more submits. A submit press leaves it at 5, which
     * updataTipsView ignores.
     */
    private int index = 1;
    /**
     * Stays null until Next is pressed on step 1. Each such press releases the previous searcher
     * and builds a new one bound to onLanSearchListener.
     */
    private LanSearchIndep lanSearcher = null;
    private List<String> oldCameraList = new ArrayList<String>();
    /**
     * Gids reported by the current LAN search. It is cleared when a search starts, filled by
     * RESEARCH_LIST and sent to the server on RESEARCH.
     */
    private List<String> newCameraList = new ArrayList<String>();
    /**
     * Holds the "data" list from the family or school camera query made in onCreate.
     */
    private List<Map<String, Object>> addedCameraList;

    /**
     * Local message codes, posted by onLanSearchListener to the same handler that receives network
     * replies.
     */
    private final int RESEARCH = 2;
    private final int RESEARCH_LIST = 3;
    /**
     * Typed results of the last search. The picker dialog is built from this list, so the position
     * passed to onItemClick indexes it directly.
     */
    private List<CameraTypeBean.DataBean> cameraTypeBeans = new ArrayList<>();
    private SearchDeviceDialog dialog;
    private String selectConnectCameraId;//选中连接的摄像头ID
    private String selectConnectCameraIsBinding;//选中连接的摄像头是否已经被绑定过ID

    private String cameraName;//输入的摄像头昵称
    private String schoolId, classId, associationId;
    private int type;//1:家圈儿  2:学校圈  其他:社群
    private String familyGroupId;

    static {
        // Loads the native voiceRecog library when the class is first initialised. If the library
        // cannot be found, System.loadLibrary throws UnsatisfiedLinkError and the class fails to
        // initialise.
        System.loadLibrary("voiceRecog");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        initView();

        // type defaults to 0 when the extra is missing, which sends a submit down the community
        // branch.
        type = getIntent().getIntExtra("type", 0);
        classId = getIntent().getStringExtra("classId");
        schoolId = getIntent().getStringExtra("schoolId");
        associationId = getIntent().getStringExtra("associationId");
        // Only family (1) and school (2) query the existing cameras. The reply is handled by the
        // CAMERA_FAMILY_GET or CAMERA_SCHOOL_GET branch.
        if (type == 1) {
            // addFamilyCamera reuses familyGroupId on submit, so for type 1 it must be read here.
            familyGroupId = SafeSharePreferenceUtils.getString("familyGroupId", "");
            XSTCameraNetManager.getInstance().getFamilyCamera(familyGroupId, handler);
        } else if (type == 2) {
            XSTCameraNetManager.getInstance().getSchoolCamera(schoolId, handler);
        }
        //6.0 动态权限获取
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
            // Each permission not yet granted triggers a request for the whole array under request
            // code 101.
            for (String str : permissions) {
                if (checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {

                    //权限还没有授予，申请权限
                    requestPermissions(permissions, 101);
                }
            }

        }
    }

    private void initView() {
        // Inflates the wizard layout into the base activity's container before any findViewById
        // call, so the lookups below can find their views.
        addView(View.inflate(this, R.layout.activity_crmera_t1s_add, null));

        findViewById(R.id.img_back).setOnClickListener(this);
        ll_network = findViewById(R.id.ll_network);
        ll_connected_devices = findViewById(R.id.ll_connected_devices);
        ll_success = findViewById(R.id.ll_success);
        layout_device_data = findViewById(R.id.layout_device_data);
        tv_device_type = findViewById(R.id.tv_device_type);
        tv_device_id = findViewById(R.id.tv_device_id);
        layout_search_device = findViewById(R.id.layout_search_device);
        layout_search_device.setOnClickListener(this);
        tv_device_search = findViewById(R.id.tv_device_search);
        img_network = findViewById(R.id.img_network);
        tv_network = findViewById(R.id.tv_network);
        img_lianjie = findViewById(R.id.img_lianjie);
        tv_lianjie = findViewById(R.id.tv_lianjie);
        img_success = findViewById(R.id.img_success);
        tv_success = findViewById(R.id.tv_success);
        et_name = findViewById(R.id.et_name);
        bt_next = findViewById(R.id.bt_next);
        bt_next.setOnClickListener(this);

        // Lets onKeyboardChange hide Next while the soft keyboard is open.
        mKeyboardChangeListener = new KeyboardChangeListener(this);
        mKeyboardChangeListener.setKeyBoardListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_back:
                back();
                break;
            case R.id.layout_search_device:
                // Shows progress, empties the previous results and starts a LAN search. The
                // RESEARCH or CAMERA_GET_TYPE_BY_IDS branch dismisses the progress dialog. This
                // needs lanSearcher to exist, and only the step-1 Next press creates it.
                DialogProgressHelper.getInstance(CameraT1SAddActivity.this).showProgressDialog(CameraT1SAddActivity.this);
                newCameraList.clear();
                lanSearcher.start(5000, 1000);
                break;
            case R.id.bt_next:
                if (index == 1) {
                    // Without Wi-Fi a dialog offers the system Wi-Fi picker, and the method
                    // returns before the shared increment, so the wizard stays on step 1.
                    if (!WifiSupport.isWifiEnable(this)) {
                        final GeneralTrueDialog dialog = new GeneralTrueDialog(this);
                        dialog.getTitleView().setText("WiFi检测失败！");
                        dialog.getContentView().setText("系统检测到您的手机未设置WiFi");
                        dialog.getmTvSure().setText("去连接");
                        dialog.getmTvSure().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                                Intent wifiSettingsIntent = new Intent();
                                // PICK_WIFI_NETWORK is the standard Android action that opens the
                                // system Wi-Fi picker.
                                wifiSettingsIntent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                                startActivity(wifiSettingsIntent);
                            }
                        });
                        dialog.show();
                        return;
                    }
                    String ssid = WifiSupport.getConnectedWifiInfo(this).getSSID();
                    ssid = ssid.replace("\"", "");

                    // Releasing the old searcher first keeps a single searcher alive when the user
                    // returns to step 1 and presses Next again.
                    if (lanSearcher != null) {
                        lanSearcher.release();
                    }
                    lanSearcher = new LanSearchIndep(this, onLanSearchListener);
                } else if (index == 2) {
                    if (!TextUtils.isEmpty(selectConnectCameraId)) {
                        // The shared increment below moves index from 2 to 3 at once, and onFinish
                        // adds one more. So submitting (index 4) is possible only after the timer
                        // ends. Example: pressing at 2 gives 3 and the finish screen with the
                        // button locked, and about 3000 ms later index is 4.
                        countDownTimer = new CountDownTimer(3000, 1000) {

                            @Override
                            public void onTick(long millisUntilFinished) {
                                Log.d(TAG, "millisUntilFinished==" + millisUntilFinished);
                                // This is set again on each tick because step3 makes the button
                                // clickable right after start() returns. The first tick is
                                // delivered later and locks it again.
                                bt_next.setClickable(false);
                            }

                            @Override
                            public void onFinish() {
                                Log.d(TAG, "onFinish==");
                                bt_next.setClickable(true);
                                // No view update is needed: index 3 and 4 both show the step3
                                // screen.
                                index += 1;
                            }
                        }.start();
                    } else {
                        ToastUtil.shortToast(this, "请选择连接的摄像头");
                    }
                } else if (index >= 4) {
                    cameraName = et_name.getText().toString();
                    // An empty nickname returns before the increment, so index stays at 4 or more
                    // and the user can try again.
                    if (TextUtils.isEmpty(cameraName)) {
                        ToastUtil.shortToast(this, "请输入昵称");
                        return;
                    }
                    DialogProgressHelper.getInstance(CameraT1SAddActivity.this).showProgressDialog(CameraT1SAddActivity.this);
                    // Every add call replies to the CAMERA_*_ADD branch of the handler, which
                    // dismisses this progress dialog.
                    if (type == 1) {
                        XSTCameraNetManager.getInstance().addFamilyCamera(selectConnectCameraId, cameraName, familyGroupId, handler);
                    } else if (type == 2) {
                        XSTCameraNetManager.getInstance().addClassCamera(selectConnectCameraId, cameraName, classId, schoolId, handler);
                    } else {
                        XSTCameraNetManager.getInstance().addSheQunCamera(associationId, selectConnectCameraId, cameraName, handler);
                    }
                }
                // Every branch that does not return reaches this line: 1 becomes 2, 2 becomes 3,
                // and after a submit 4 becomes 5. updataTipsView leaves 5 unchanged, and 5 still
                // passes the submit check, so Next can submit again.
                index += 1;
                updataTipsView(index);
                break;
        }
    }

    /**
     * Maps index to a screen. 3 and 4 share the finish screen, and any other value leaves the
     * views as they are.
     */
    private void updataTipsView(int index) {
        switch (index) {
            case 1:
                step1();
                break;
            case 2:
                step2();
                break;
            case 3:
            case 4:
                step3();
                break;
        }
    }

    /**
     * Shows the network panel and highlights the first step's icon and label, greys the other two
     * and enables Next.
     */
    private void step1() {
        ll_network.setVisibility(View.VISIBLE);
        ll_connected_devices.setVisibility(View.GONE);
        ll_success.setVisibility(View.GONE);

        img_network.setImageResource(R.drawable.ic_shengbo2);
        img_lianjie.setImageResource(R.drawable.icon_lianjie_gray);
        img_success.setImageResource(R.drawable.ic_wancheng);

        tv_network.setTextColor(getResources().getColor(R.color.black));
        tv_lianjie.setTextColor(getResources().getColor(R.color.c959595));
        tv_success.setTextColor(getResources().getColor(R.color.c959595));

        bt_next.setText("下一步");
        bt_next.setClickable(true);
        bt_next.setBackgroundResource(R.drawable.ripple_bg_45b478_round_5dp);
    }

    /**
     * Shows device selection. Next is enabled only if a device was already chosen, which is judged
     * by a visible device panel with a non-empty type and id. So returning to this step from step
     * 3 keeps an earlier choice usable.
     */
    private void step2() {
        ll_network.setVisibility(View.GONE);
        ll_connected_devices.setVisibility(View.VISIBLE);
        ll_success.setVisibility(View.GONE);

        img_network.setImageResource(R.drawable.ic_shengbo);
        img_lianjie.setImageResource(R.drawable.icon_lianjie_green);
        img_success.setImageResource(R.drawable.ic_wancheng);

        tv_network.setTextColor(getResources().getColor(R.color.c959595));
        tv_lianjie.setTextColor(getResources().getColor(R.color.black));
        tv_success.setTextColor(getResources().getColor(R.color.c959595));

        bt_next.setText("下一步");
        if (layout_device_data.getVisibility() == View.VISIBLE &&
                !TextUtils.isEmpty(tv_device_type.getText().toString()) &&
                !TextUtils.isEmpty(tv_device_id.getText().toString())
                ) {
            bt_next.setClickable(true);
            bt_next.setBackgroundResource(R.drawable.ripple_bg_45b478_round_5dp);
            tv_device_search.setText("重新搜索设备");
        } else {
            bt_next.setClickable(false);
            bt_next.setBackgroundResource(R.drawable.bg_cccccc_rounded_5dp);
            tv_device_search.setText("搜索设备");
        }

    }

    /**
     * Shows the finish panel with the nickname field, highlights the last step and turns Next into
     * the submit button.
     */
    private void step3() {
        ll_network.setVisibility(View.GONE);
        ll_connected_devices.setVisibility(View.GONE);
        ll_success.setVisibility(View.VISIBLE);

        img_network.setImageResource(R.drawable.ic_shengbo);
        img_lianjie.setImageResource(R.drawable.icon_lianjie_gray);
        img_success.setImageResource(R.drawable.ic_wancheng2);

        tv_network.setTextColor(getResources().getColor(R.color.c959595));
        tv_lianjie.setTextColor(getResources().getColor(R.color.c959595));
        tv_success.setTextColor(getResources().getColor(R.color.black));

        bt_next.setText("完成");
        bt_next.setClickable(true);
        bt_next.setBackgroundResource(R.drawable.ripple_bg_45b478_round_5dp);
    }

    @Override
    public void onKeyboardChange(boolean isKeyboardShown, int keyboardHeight) {
        // Hides Next while the soft keyboard is shown, so the button does not sit above the
        // keyboard.
        if (isKeyboardShown)
            bt_next.setVisibility(View.GONE);
        else
            bt_next.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Releasing the searcher and cancelling the timer here stops a pending onFinish from
        // changing index after the activity is destroyed.
        super.onDestroy();
        if (lanSearcher != null) {
            lanSearcher.release();
        }
        if (countDownTimer != null)
            countDownTimer.cancel();
        lanSearcher = null;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case XSTCameraNetManager.CAMERA_CLASS_ADD:
                case XSTCameraNetManager.CAMERA_FAMILY_ADD:
                case XSTCameraNetManager.CAMERA_SHEQUN_ADD:

                    DialogProgressHelper.getInstance(CameraT1SAddActivity.this).dismissProgressDialog();

                    String addObj = (String) msg.obj;
                    Logger.o("addCamera", "addObj=" + "T1S=" + addObj);
                    // An empty body or an empty parsed map returns after the progress dialog is
                    // gone, with no message shown and index unchanged.
                    if (TextUtils.isEmpty(addObj))
                        return;
                    Map<String, Object> addMap = MyJSON.parseObject(addObj);
                    if (Utils.isNullOrEmpty(addMap))
                        return;
                    String addCode = (String) addMap.get("code");
                    // Only the string code "200" counts as success. The id is then registered with
                    // GlnkClient, RESULT_OK goes back to the caller and the activity closes. Any
                    // other code shows the server's message and leaves index at 5 so Next can
                    // submit again.
                    if (!TextUtils.isEmpty(addCode) && addCode.equals("200")) {
                        GlnkClient.getInstance().addGID(selectConnectCameraId);
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else
                        ToastUtil.shortToast(CameraT1SAddActivity.this, (String) addMap.get("message"));
                    break;
                case RESEARCH:
                    Log.d(TAG, "RESEARCH----oldCameraList==" + JSON.toJSONString(oldCameraList) + "\nnewCameraList==" + JSON.toJSONString(newCameraList));
                    // An empty result ends the search here, so the progress dialog is dismissed in
                    // this branch because no server call follows.
                    if (newCameraList == null || newCameraList.size() <= 0) {
                        ToastUtil.shortToast(CameraT1SAddActivity.this, "未找到设备!");
                        DialogProgressHelper.getInstance(CameraT1SAddActivity.this).dismissProgressDialog();
                        return;
                    }
                    Map<String, Object> searchMap = new HashMap<>();
                    // The found ids are sent under the key "ids". The reply comes back in the
                    // CAMERA_GET_TYPE_BY_IDS branch.
                    searchMap.put("ids", newCameraList);

                    XSTCameraNetManager.getInstance().getCameraTypeByIds(searchMap, handler);
                    Log.d(TAG, "getCameraTypeByIds--map==" + JSON.toJSONString(searchMap));
                    break;
                case RESEARCH_LIST:
                    // One message arrives per device reported by onSearched. The gid is appended
                    // in arrival order and the ip is only logged. The handler processes messages
                    // in the order they were sent, so gids posted before onSearchFinish are
                    // already in the list when RESEARCH runs.
                    Bundle bundle = msg.getData();
                    String gid = bundle.getString("gid");
                    String ip = bundle.getString("ip");
                    Log.d(TAG, "RESEARCH_LIST---gid==" + gid + " ip==" + ip);
                    newCameraList.add(gid);
                    break;
                case XSTCameraNetManager.CAMERA_GET_TYPE_BY_IDS:
                    DialogProgressHelper.getInstance(CameraT1SAddActivity.this).dismissProgressDialog();
                    String cameraTypeBeanStr = (String) msg.obj;
                    if (TextUtils.isEmpty(cameraTypeBeanStr))
                        return;
                    // Gson maps the reply onto CameraTypeBean. A malformed body makes fromJson
                    // throw.
                    CameraTypeBean cameraTypeBean = new Gson().fromJson(cameraTypeBeanStr, CameraTypeBean.class);
                    Logger.o("CameraTypeBean", JSON.toJSONString(cameraTypeBean));

                    // The old results are cleared first, so a code other than 200 leaves nothing
                    // selectable and shows no dialog.
                    cameraTypeBeans.clear();
                    if (cameraTypeBean.getCode() == 200) {
                        // The dialog and onItemClick use this same list, so dialog positions stay
                        // aligned with it.
                        cameraTypeBeans = cameraTypeBean.getData();
                        dialog = new SearchDeviceDialog(CameraT1SAddActivity.this, cameraTypeBeans);
                        // The refresh icon closes the dialog and repeats the LAN search. Its
                        // results come back through RESEARCH and build a new dialog.
                        dialog.getImageShuaXin().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                                DialogProgressHelper.getInstance(CameraT1SAddActivity.this).showProgressDialog(CameraT1SAddActivity.this);
                                newCameraList.clear();
                                lanSearcher.start(5000, 1000);
                            }
                        });
                        dialog.setOnItemClickListener(CameraT1SAddActivity.this);
                        dialog.show();
                    }
                    break;
                // Replies to the onCreate queries. The "data" entry is cast to a list of maps and
                // kept as addedCameraList.
                case XSTCameraNetManager.CAMERA_FAMILY_GET:
                case XSTCameraNetManager.CAMERA_SCHOOL_GET:
                    DialogProgressHelper.getInstance(CameraT1SAddActivity.this).dismissProgressDialog();
                    String hashCameraObj = (String) msg.obj;
                    if (TextUtils.isEmpty(hashCameraObj))
                        return;
                    Map<String, Object> hashCameraMap = MyJSON.parseObject(hashCameraObj);
                    if (Utils.isNullOrEmpty(hashCameraMap))
                        return;
                    addedCameraList = (List<Map<String, Object>>) hashCameraMap.get("data");
                    Log.d(TAG, "RESEARCH----addedCameraList==" + JSON.toJSONString(addedCameraList));
                    break;
            }
        }

    };

    /**
     * Forwards LAN search events to the handler. Each onSearched becomes a RESEARCH_LIST message
     * carrying gid and ip, onSearchFinish becomes RESEARCH, and onSearched2 does nothing.
     */
    OnLanSearchListener onLanSearchListener = new OnLanSearchListener() {

        @Override
        public void onSearchFinish() {
            handler.sendEmptyMessage(RESEARCH);
        }

        @Override
        public void onSearched2(String gid, String ip) {


        }

        @Override
        public void onSearched(String gid, String ip) {
            Bundle bundle = new Bundle();
            bundle.putString("gid", gid);
            bundle.putString("ip", ip);
            Message message = new Message();
            message.setData(bundle);
            message.what = RESEARCH_LIST;
            handler.sendMessage(message);
        }
    };

    @Override
    public void onDevFunInfo(String arg0, String arg1) {
        // Hands device function info to the shared VersionManager. The remaining device status
        // callbacks below have no effect in this class.
        VersionManager.getInstance().addDevFun(arg0, arg1);
    }

    @Override
    public void onChanged(String id, int status) {

    }

    @Override
    public void onDevVersion(String arg0, String arg1) {
    }

    @Override
    public void onDevNewLbs(String arg0, int arg1) {
    }

    @Override
    public void onStAuthResult(String arg0) {

    }

    @Override
    public void onDevLbsSvrTimeStamp(String arg0, int arg1) {

    }

    @Override
    public void onPushSvrInfo(String arg0, String arg1, int arg2) {
    }

    @Override
    public void onStDevList(String arg0, String arg1) {
    }

    /**
     * Stops any running search and cancels the step-2 timer, so a pending onFinish cannot raise
     * index after the user steps back. At index 1 the activity closes; at any later step it moves
     * back one screen.
     */
    private void back() {
        if (lanSearcher != null) {
            lanSearcher.stop();
        }
        if (countDownTimer != null)
            countDownTimer.cancel();
        if (index == 1) {
            finish();
        } else {
            // Stepping back from 4 or more goes to step 2, so the finish screen returns to device
            // selection. Worked example: 4 becomes 2, and 3 also becomes 2.
            if (index >= 4)
                index = 3;
            // Example: 2 becomes 1 and step1 is shown. After a failed submit, 5 is first capped to
            // 3 and then becomes 2.
            index -= 1;
            updataTipsView(index);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key on key-down and sends it to back(), so from later steps the system
        // does not finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(int position) {
        dialog.cancel();
        selectConnectCameraId = cameraTypeBeans.get(position).getCameraId();
        selectConnectCameraIsBinding = cameraTypeBeans.get(position).getIsBinding();
        layout_device_data.setVisibility(View.VISIBLE);
        tv_device_type.setText(cameraTypeBeans.get(position).getCameraType());
        tv_device_id.setText(selectConnectCameraId);
        tv_device_search.setText("重新搜索设备");
        bt_next.setClickable(true);
        bt_next.setBackgroundResource(R.drawable.ripple_bg_45b478_round_5dp);
    }

}
