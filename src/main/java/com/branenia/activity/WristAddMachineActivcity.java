/*
 * Runs a four-step wizard for adding a printer: take an IMEI, give the printer a nickname, pick a
 * precise spot on an AMap map, then send a bind request. The int field tag records the current
 * step, 0 to 3. Each step method shows one panel, highlights one tab and sets tag, and back() uses
 * tag to go one step back or to close the screen. Location flows from saved preferences and a
 * one-shot location fix into currentLatLng, while the map centre after each camera move supplies
 * latitude, longitude and, through reverse geocoding, the address fields. getMap sends all of
 * these together with the IMEI and nickname, and the Handler processes the bind reply on the main
 * thread.
 */
package com.branenia.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fastjson.MyJSON;
import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateAPI;
import com.ixvodor.wewinprinter_connect.bluetooth.BluetoothSearchHelper;
import com.branenia.R;
import com.branenia.adapter.WristAddAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.bluetoothPrint.DeviceConnFactoryManager;
import com.branenia.bluetoothPrint.ThreadPool;
import com.branenia.net.XSTWristMachineNetManager;
import com.branenia.utils.LogUtils;
import com.branenia.utils.Logger;
import com.branenia.utils.MapUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.SystemUtil;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.Dialog.DialogSureAndCancel;
import com.branenia.view.DialogProgressHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 *添加打印机
 */
public class WristAddMachineActivcity extends BaseActivity
        implements  AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener,
        AMap.OnCameraChangeListener {
    /**
     * Current wizard step: 0 search, 1 nickname, 2 location, 3 confirm. Only the four step methods
     * set it, and back() reads it.
     */
    private int tag=0;
    private static final int SEARCH_CODE = 0x123;// 调用系统蓝牙请求码

    private String TAG = getClass().getSimpleName();
    private ixvodorPrinterOperateAPI operateAPI;
    private ThreadPool threadPool;
    private BluetoothAdapter bluetoothAdapter;
    List<BluetoothDevice> blueList = new ArrayList<>();
    private static final int SEARCH_GETWEWIN = 0x130;
    private static final int CONNECTSUCCESS = 0x131;

    /**打印机IMEI**/
    private String IMEI;

    /**重命名后打印机昵称**/
    private String wristEditName;

    /**
     * Address text read from preferences in onCreate; it stays on the label until a reverse
     * geocode replaces it.
     */
    private String address;
    /**
     * Map-centre coordinates set by onCameraChangeFinish. These values, not the device fix, go
     * into the bind request, and they stay 0.0 until the first camera move finishes.
     */
    private double latitude,longitude;
    /**
     * Target of the centre button: first the saved preference coordinates, then each successful
     * location fix. It is null while neither exists.
     */
    private LatLng currentLatLng;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.rl_bg)
    RelativeLayout rlBg;
    @BindView(R.id.image_camera_type)
    ImageView imageCameraType;
    @BindView(R.id.img_switch)
    ImageView imgSwitch;
    @BindView(R.id.tv_switch)
    TextView tvSwitch;
    @BindView(R.id.sanjiao_zuo)
    ImageView sanjiaoZuo;
    @BindView(R.id.view_sanjiaozuo)
    View viewSanjiaozuo;
    @BindView(R.id.img_nick)
    ImageView imgNick;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.sanjiao_zuo_nick)
    ImageView sanjiaoZuoNick;
    @BindView(R.id.view_sanjiaozuo_nick)
    View viewSanjiaozuoNick;
    @BindView(R.id.img_select_location)
    ImageView imgSelectLocation;
    @BindView(R.id.tv_select_location)
    TextView tvSelectLocation;
    @BindView(R.id.sanjiao_location)
    ImageView sanjiaoLocation;
    @BindView(R.id.view_sanjiaozhong)
    View viewSanjiaoLocation;
    @BindView(R.id.img_confirm_content)
    ImageView imgConfirmContent;
    @BindView(R.id.tv_confirm_content)
    TextView tvConfirmContent;
    @BindView(R.id.sanjiao_you)
    ImageView sanjiaoYou;
    @BindView(R.id.view_sanjiaoyou)
    View viewSanjiaoyou;
    @BindView(R.id.ll_tabbar)
    LinearLayout llTabbar;
    @BindView(R.id.btn_search_machine)
    Button btnSearchMachine;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.tv_macnum)
    TextView tvMacnum;
    @BindView(R.id.tv_wristname)
    EditText tvWristname;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.ll_editnick)
    LinearLayout llEditnick;
    @BindView(R.id.recyclerView_marist)
    RecyclerView recyclerViewMarist;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;
    @BindView(R.id.ll_recycle)
    LinearLayout llRecycle;
    @BindView(R.id.ll_searchIMEi)
    LinearLayout llSearchIMEi;
    @BindView(R.id.tv_wrist_location)
    TextView tvWristLocation;
    @BindView(R.id.ll_locationname)
    LinearLayout llLocationname;
    @BindView(R.id.ll_wristloacation)
    LinearLayout llWristloacation;
    @BindView(R.id.map)
    MapView mapView;
    /**
     * Not bound by annotation; initView looks it up, and the step methods show or hide it together
     * with the location panel.
     */
    private RelativeLayout rlWristmap;
    @BindView(R.id.viewline_4dp)
    View viewline_4dp;
    @BindView(R.id.rl_center)
    RelativeLayout rlCenter;
    @BindView(R.id.map_center)
    Button mapCenter;
    @BindView(R.id.btn_location_next)
    Button btnLocationNext;
    @BindView(R.id.ll_wristcomplete)
    LinearLayout llWristcomplete;
    @BindView(R.id.btn_bindwrist)
    Button btnBindwrist;
    @BindView(R.id.img_empty)
    ImageView imgEmpty;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.tv_newCustomer)
    TextView tvNewCustomer;
    @BindView(R.id.tv_oldCustomer)
    TextView tvOldCustomer;
    @BindView(R.id.recyclerView_empty)
    RecyclerView recyclerViewEmpty;
    @BindView(R.id.et_imei)
    EditText etImei;
    @BindView(R.id.btn_search_next)
    Button btnSearchNext;
    @BindView(R.id.scrollView)
    RelativeLayout scrollView;
    @BindView(R.id.scrollView1)
    ScrollView scrollView1;
    /**
     * Created in initView over blueList; onCreate must call initView before intItemClick, which
     * registers a listener on it.
     */
    private WristAddAdapter wristAddAdapter;

    private int mPosition;

    /**
     * Created in initMap before the camera listener is registered, so getAddress always finds it
     * set.
     */
    private GeocodeSearch geocoderSearch;
    private AMap aMap;
    /**
     * Coordinates stored as strings in preferences; both must be non-empty for onCreate to centre
     * the map on them.
     */
    private String preciseLat ="";//精确纬度
    private String preciseLng="";//精确经度
    /**
     * Set only by a successful reverse geocode and null otherwise, in which case the bind request
     * carries null for both.
     */
    private String addressName;
    private String addressCode;//地址编码 行政区域信息
    private AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    private int id = 0;


    /**
     * Receives results on the main thread. Every message first dismisses the progress dialog, so
     * each case starts with no dialog showing.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialogProgressHelper.getInstance(WristAddMachineActivcity.this).dismissProgressDialog();
            switch (msg.what) {
                case 1152:      //打印机已连接
                    Log.i(TAG, "==CONN_STATE_CONNECTED====\n");
                    // The dialog is shown again here, and getMap shows it once more before sending
                    // the bind request.
                    DialogProgressHelper.getInstance(WristAddMachineActivcity.this).showProgressDialog(WristAddMachineActivcity.this);
                    getMap();
                    break;
                case XSTWristMachineNetManager.WRISTMACHINE_BIND:      //绑定结果
                    // The bind reply arrives as a JSON string in obj; an empty string ends
                    // handling with the dialog already dismissed.
                    String mapjson = (String) msg.obj;
                    if (TextUtils.isEmpty(mapjson)) {
                        return;
                    }
                    Map<String, Object> map = MyJSON.parseObject(mapjson);
                    String code = (String) map.get("code");
                    if (Utils.isNullOrEmpty(map)) {
                        return;
                    }
                    String message = (String) map.get("message");
                    // Only the string code "200" counts as success: the screen opens
                    // WristMachineActivity and finishes. Any other code only shows the reply's
                    // message and leaves the wizard on its current step.
                    if (!TextUtils.isEmpty(code) && code.equals("200")) {
                        ToastUtil.shortToast(WristAddMachineActivcity.this, message);
                        startActivity(new Intent(WristAddMachineActivcity.this, WristMachineActivity.class));
                        finish();
                    } else {
                        ToastUtil.shortToast(WristAddMachineActivcity.this, message);
                    }
                    break;
            }
        }
    };

    private void connectPriner(BluetoothDevice device) {
        operateAPI.doOpenConnection(ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.bluetooth, device, 10000);
        operateAPI.setIPrinterConnectionInterface(new ixvodorPrinterOperateAPI.IPrinterConnectionInterface() {
            @Override
            public void OnPrinterConnectionChangeListener(boolean isConnected, Object obj) {
                Log.i(TAG, "----连接结果---==" + isConnected + "\n" + obj);
                if (isConnected) {
                    handler.sendEmptyMessage(CONNECTSUCCESS);
                }
            }

            @Override
            public void OnPrinterDisconnectChangeListener(ixvodorPrinterOperateAPI.PrinterDisconnectReason printerDisconnectReason) {
            }
        });
    }

    private void connectBlueToothDevice(BluetoothDevice device) {
        String macAddress;
        //A1机型使用固定的蓝牙地址
        if (SystemUtil.getSystemModel().equals("A1")) {
            macAddress = "00:11:22:33:44:55";
        } else {
            macAddress = device.getAddress();
        }
        Log.d(TAG, "onActivityResult: 连接蓝牙" + id + "macAddress==" + macAddress);
        new DeviceConnFactoryManager.Build().setId(id).setConnMethod(DeviceConnFactoryManager.CONN_METHOD.BLUETOOTH)
                .setMacAddress(macAddress).build();
        threadPool = ThreadPool.getInstantiation();
        threadPool.addTask(new Runnable() {
            @Override
            public void run() {
                DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].openPort();
            }
        });
    }

    /**
     * The order here matters: views must be bound before mapView.onCreate and initView use them,
     * initView must create the adapter before intItemClick, and initMap must assign aMap before
     * the camera is moved below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.header_wristaddactivity);
        ButterKnife.bind(this);
        // The MapView needs the activity lifecycle calls forwarded to it, starting with onCreate
        // and the saved state here.
        mapView.onCreate(savedInstanceState);
        initView();
        intItemClick();
        // The saved address fills the location label until a reverse geocode succeeds.
        address = SafeSharePreferenceUtils.getString("address","");
        tvWristLocation.setText(address);
        Intent intent = getIntent();
        IMEI = intent.getStringExtra("IMEI");
        // An IMEI passed in the Intent prefills the field. The watcher attached in initView also
        // fires on this setText, so IMEI is re-read from the field and the next button ends up
        // enabled either way.
        if (!TextUtils.isEmpty(IMEI)) {
            etImei.setText(IMEI);
            btnSearchNext.setBackground(getResources().getDrawable(R.drawable.login_bg_ff912_22dp));
            btnSearchNext.setEnabled(true);
        }
         preciseLat = SafeSharePreferenceUtils.getString("latitude","");
         preciseLng=SafeSharePreferenceUtils.getString("longitude","");
        LogUtils.d("WristAddMachineActivcity","address==="+address+"===preciseLat==="+preciseLat+"===lon==="+preciseLng);
        initMap();
        if (!TextUtils.isEmpty(preciseLng)&&!TextUtils.isEmpty(preciseLat)){
             // Double.valueOf throws NumberFormatException if a stored value is not a number. When
             // both values parse, the map starts on them before any location fix arrives.
             currentLatLng = new LatLng(Double.valueOf(preciseLat),Double.valueOf(preciseLng));
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(currentLatLng));
        }
        recyclerViewEmpty.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Passes the outgoing state to the MapView so it can restore itself in onCreate.
        mapView.onSaveInstanceState(outState);
    }


    /**
     * Sets up the device list, the printer API, the Bluetooth adapter, and the two text watchers
     * that restyle the step buttons.
     */
    private void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewMarist.setLayoutManager(layoutManager);
        wristAddAdapter = new WristAddAdapter(this, blueList);
        recyclerViewMarist.setAdapter(wristAddAdapter);
        rlWristmap = (RelativeLayout) findViewById(R.id.rl_wristmap);
        scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
        operateAPI = ixvodorPrinterOperateAPI.getInstance(this);
        // BluetoothManager exists from API 18 on; on older systems bluetoothAdapter stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager.getAdapter();
        }
        //不能直接获取setText设置的值
        etImei.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field rather than s. An empty field greys out and disables the
                // search-next button, and any text enables it; for example, clearing the field
                // after typing sets IMEI to an empty string and blocks this step.
                IMEI = etImei.getText().toString();
                if (TextUtils.isEmpty(IMEI)) {
                    btnSearchNext.setBackground(getResources().getDrawable(R.drawable.bg_cccccc_rounded_22dp));
                    btnSearchNext.setEnabled(false);
                } else {
                    btnSearchNext.setBackground(getResources().getDrawable(R.drawable.login_bg_ff912_22dp));
                    btnSearchNext.setEnabled(true);
                }
            }
        });


        tvWristname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LogUtils.d("tvWristname","beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtils.d("tvWristname","onTextChanged");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the background of btnNext changes here and the button stays enabled; an
                // empty nickname is rejected in onViewClicked instead.
                if (TextUtils.isEmpty(tvWristname.getText().toString())) {
                    LogUtils.d("tvWristname","afterTextChangednull");
                    btnNext.setBackground(getResources().getDrawable(R.drawable.bg_cccccc_rounded_22dp));
                } else {
                    LogUtils.d("tvWristname","afterTextChanged");
                    btnNext.setBackground(getResources().getDrawable(R.drawable.login_bg_ff912_22dp));
                }
            }
        });
    }

    private void intItemClick() {
        // Tapping a listed device jumps straight to the nickname step; mPosition is stored after
        // the layout has switched.
        wristAddAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                EditNick();
                mPosition = position;
            }
        });
    }

    /***
     * 蓝牙未打开弹框
     */
    private void openBlueTooth() {
        DialogSureAndCancel dialogSureAndCancel = new DialogSureAndCancel(WristAddMachineActivcity.this);
        dialogSureAndCancel.setTitle("提示");
        dialogSureAndCancel.setContent("检测到您还未开启蓝牙，请前往设置开启蓝牙");
        dialogSureAndCancel.setSure("知道啦");
        dialogSureAndCancel.getSureView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.i(TAG, "---chongx---");
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(intent, SEARCH_CODE);
                dialogSureAndCancel.cancel();
            }
        });
        dialogSureAndCancel.getCancelView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSureAndCancel.cancel();
            }
        });
        dialogSureAndCancel.show();
    }

    /**
     * 点击添加按钮或者返回上一步切换的布局
     */
    private void SearchWrist() {
        // Step 0: hides the nickname, location, map and finish panels and shows the IMEI search
        // panel. In every step method, the current tab shows its triangle marker and hides its
        // divider view while the other tabs do the reverse, and only the current tab's label is
        // black.
        llEditnick.setVisibility(View.GONE);
        imgNick.setImageResource(R.drawable.nick_wristadd);
        llWristloacation.setVisibility(View.GONE);
        rlWristmap.setVisibility(View.GONE);
        llWristcomplete.setVisibility(View.GONE);

        sanjiaoZuo.setVisibility(View.VISIBLE);
        viewSanjiaozuo.setVisibility(View.GONE);
        sanjiaoZuoNick.setVisibility(View.INVISIBLE);
        viewSanjiaozuoNick.setVisibility(View.VISIBLE);
        sanjiaoLocation.setVisibility(View.INVISIBLE);
        viewSanjiaoLocation.setVisibility(View.VISIBLE);
        sanjiaoYou.setVisibility(View.INVISIBLE);
        viewSanjiaoyou.setVisibility(View.VISIBLE);

        imgSwitch.setImageResource(R.drawable.searched_wristadd);
        imgSelectLocation.setImageResource(R.drawable.icon_location_gray);
        imgConfirmContent.setImageResource(R.drawable.wristadd_finish);

        tvSwitch.setTextColor(getResources().getColor(R.color.black));
        tvNickname.setTextColor(getResources().getColor(R.color.c999999));
        tvSelectLocation.setTextColor(getResources().getColor(R.color.c999999));
        tvConfirmContent.setTextColor(getResources().getColor(R.color.c999999));

        recyclerViewEmpty.setVisibility(View.VISIBLE);
        // With tag at 0, back() finishes the activity instead of switching layout.
        tag=0;
        llSearchIMEi.setVisibility(View.VISIBLE);

    }

    /**
     * 添加点击事件之后展示的编辑昵称布局 或者精准定位返回切换的布局
     */
    private void EditNick() {
        // Step 1, reached from the search-next button, from a list item tap, or by going back from
        // step 2. It hides the search views and the IMEI panel and shows the nickname editor.
        btnSearchMachine.setVisibility(View.GONE);
        tvSearch.setVisibility(View.GONE);

        llEditnick.setVisibility(View.VISIBLE);
        imgNick.setImageResource(R.drawable.wristadd_nicked);
        llWristloacation.setVisibility(View.GONE);
        rlWristmap.setVisibility(View.GONE);
        llWristcomplete.setVisibility(View.GONE);

        sanjiaoZuo.setVisibility(View.INVISIBLE);
        viewSanjiaozuo.setVisibility(View.VISIBLE);
        sanjiaoZuoNick.setVisibility(View.VISIBLE);
        viewSanjiaozuoNick.setVisibility(View.GONE);
        sanjiaoLocation.setVisibility(View.INVISIBLE);
        viewSanjiaoLocation.setVisibility(View.VISIBLE);
        sanjiaoYou.setVisibility(View.INVISIBLE);
        viewSanjiaoyou.setVisibility(View.VISIBLE);
        llRecycle.setVisibility(View.GONE);

        imgSwitch.setImageResource(R.drawable.wristadd_search);
        imgSelectLocation.setImageResource(R.drawable.icon_location_gray);
        imgConfirmContent.setImageResource(R.drawable.wristadd_finish);

        tvSwitch.setTextColor(getResources().getColor(R.color.c999999));
        tvNickname.setTextColor(getResources().getColor(R.color.black));
        tvSelectLocation.setTextColor(getResources().getColor(R.color.c999999));
        tvConfirmContent.setTextColor(getResources().getColor(R.color.c999999));

        viewline_4dp.setVisibility(View.VISIBLE);
        // Shows the IMEI from step 0 as the device number.
        tvMacnum.setText(IMEI);
        llSearchIMEi.setVisibility(View.GONE);
        recyclerViewEmpty.setVisibility(View.VISIBLE);
        tag=1;

    }

    /**
     * 编辑昵称 确定按钮后切换为精准定位的布局   或者完成返回切换的布局
     */
    private void PreciseLocation() {
        // Step 2: shows the location panel and the map. Moving the map here sets the coordinates
        // and the address that the bind request uses.
        btnSearchMachine.setVisibility(View.GONE);
        tvSearch.setVisibility(View.GONE);

        llEditnick.setVisibility(View.GONE);
        imgNick.setImageResource(R.drawable.nick_wristadd);
        llWristloacation.setVisibility(View.VISIBLE);
        rlWristmap.setVisibility(View.VISIBLE);
        llWristcomplete.setVisibility(View.GONE);

        sanjiaoZuo.setVisibility(View.INVISIBLE);
        viewSanjiaozuo.setVisibility(View.VISIBLE);
        sanjiaoZuoNick.setVisibility(View.INVISIBLE);
        viewSanjiaozuoNick.setVisibility(View.VISIBLE);
        sanjiaoLocation.setVisibility(View.VISIBLE);//中间的三角
        viewSanjiaoLocation.setVisibility(View.GONE);
        sanjiaoYou.setVisibility(View.INVISIBLE);
        viewSanjiaoyou.setVisibility(View.VISIBLE);
        llRecycle.setVisibility(View.GONE);

        imgSwitch.setImageResource(R.drawable.wristadd_search);
        imgSelectLocation.setImageResource(R.drawable.wristadd_locationed);
        imgConfirmContent.setImageResource(R.drawable.wristadd_finish);

        tvSwitch.setTextColor(getResources().getColor(R.color.c999999));
        tvNickname.setTextColor(getResources().getColor(R.color.c999999));
        tvSelectLocation.setTextColor(getResources().getColor(R.color.black));
        tvConfirmContent.setTextColor(getResources().getColor(R.color.c999999));

        viewline_4dp.setVisibility(View.GONE);
        // This step hides both recycler views; every other step shows recyclerViewEmpty again.
        recyclerViewMarist.setVisibility(View.GONE);
        llSearchIMEi.setVisibility(View.GONE);
        recyclerViewEmpty.setVisibility(View.GONE);
        tag=2;

    }

    /**
     * 精准定位后的绑定介绍等布局
     */
    private void Complite() {
        // Step 3: shows the bind panel and fills its two reward lines.
        btnSearchMachine.setVisibility(View.GONE);
        tvSearch.setVisibility(View.GONE);

        llEditnick.setVisibility(View.GONE);
        imgNick.setImageResource(R.drawable.nick_wristadd);
        llWristloacation.setVisibility(View.GONE);
        rlWristmap.setVisibility(View.GONE);
        llWristcomplete.setVisibility(View.VISIBLE);

        sanjiaoZuo.setVisibility(View.INVISIBLE);
        viewSanjiaozuo.setVisibility(View.VISIBLE);
        sanjiaoZuoNick.setVisibility(View.INVISIBLE);
        viewSanjiaozuoNick.setVisibility(View.VISIBLE);
        sanjiaoLocation.setVisibility(View.INVISIBLE);
        viewSanjiaoLocation.setVisibility(View.VISIBLE);
        sanjiaoYou.setVisibility(View.VISIBLE);
        viewSanjiaoyou.setVisibility(View.GONE);
        llRecycle.setVisibility(View.GONE);

        imgSwitch.setImageResource(R.drawable.wristadd_search);
        imgSelectLocation.setImageResource(R.drawable.icon_location_gray);
        imgConfirmContent.setImageResource(R.drawable.wristadd_finished);

        tvSwitch.setTextColor(getResources().getColor(R.color.c999999));
        tvNickname.setTextColor(getResources().getColor(R.color.c999999));
        tvSelectLocation.setTextColor(getResources().getColor(R.color.c999999));
        tvConfirmContent.setTextColor(getResources().getColor(R.color.black));

        viewline_4dp.setVisibility(View.GONE);
        // Html.fromHtml turns the font tag into a coloured span, so only the amount is drawn in
        // the accent colour.
        tvNewCustomer.setText(Html.fromHtml("新用户打印腕带，您将获得<font color ='#ff912f'>0.03元</font>"));
        tvOldCustomer.setText(Html.fromHtml("老用户打印腕带，您将获得<font color ='#ff912f'>0.01元</font>"));
        llSearchIMEi.setVisibility(View.GONE);
        recyclerViewEmpty.setVisibility(View.VISIBLE);
        tag=3;
    }

    /**
     * Single entry point for all the click listeners set up by the binder. It dispatches on the
     * view id, and an id with no matching case does nothing.
     */
    @OnClick({R.id.img_back, R.id.btn_search_machine, R.id.btn_next, R.id.map_center, R.id.btn_location_next, R.id.btn_bindwrist, R.id.btn_search_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back://返回键
                back();
                break;
            case R.id.btn_next://编辑昵称点击下一步
                // This empty check is the only thing that blocks an empty nickname, since the
                // watcher only restyles the button; accepted text is kept in wristEditName for the
                // bind request.
                wristEditName = tvWristname.getText().toString();
                if (TextUtils.isEmpty(wristEditName)) {
                    ToastUtil.shortToast(WristAddMachineActivcity.this, "请先编辑设备昵称");
                    return;
                }
                PreciseLocation();
                ToastUtil.shortToast(WristAddMachineActivcity.this, "精准定位");
                break;
            case R.id.btn_search_next://搜索打印机页面下一步
                EditNick();
                break;
            case R.id.map_center:       //返回我的地图定位位置
                // Does nothing until currentLatLng exists. Otherwise it recentres and zooms to 15,
                // and the camera listener then refreshes latitude, longitude and the address for
                // that spot.
                if (currentLatLng != null) {
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(currentLatLng));
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
                }
                break;
            case R.id.btn_location_next://精准定位页面下一步
                Complite();
                break;
            case R.id.btn_bindwrist://绑定腕带机
                // Sends the bind request right away; the Handler reports the outcome.
                getMap();
                break;
        }
    }

    /**
     * 绑定腕带机
     */
    private void getMap() {
        // Builds the bind request from earlier steps: IMEI from step 0, wristEditName from step 1,
        // and the map-centre location and geocoded address from step 2. Anything never set goes in
        // as null, or as 0.0 for the coordinates.
        Map<String, Object> map = new HashMap<>();//打印机编号 sno  必须
        map.put("printerSno", IMEI);
        map.put("nickName", wristEditName);    //昵称 必须
        map.put("lat", latitude);              //纬度
        map.put("lng", longitude);              //经度
        map.put("printerAdress", addressName);//详细地址
        map.put("district", addressCode);      //地区代码
        // The Handler dismisses this dialog when the reply message arrives.
        DialogProgressHelper.getInstance(WristAddMachineActivcity.this).showProgressDialog(WristAddMachineActivcity.this);
        XSTWristMachineNetManager.getInstance().setWristMachineBind(map, handler);
    }

    private void startSearchPrinter() {
        //搜索打印机
        operateAPI = new ixvodorPrinterOperateAPI(this);
        operateAPI.doSearchBluetooth(this, new BluetoothSearchHelper.SearchBluetoothListener() {
            @Override
            public void onSearchBluetoothFailed(BluetoothSearchHelper.BluetoothErrorType bluetoothErrorType) {
                Log.i(TAG, "----bluetoothErrorType---==" + bluetoothErrorType);
                DialogProgressHelper.getInstance(WristAddMachineActivcity.this).dismissProgressDialog();
            }

            @Override
            public void onSearchBluetoothSuccess(List<BluetoothDevice> list) {

                Log.i(TAG, "----onSearchBluetoothSuccess---==" + list.toString());
            }

            @Override
            public void onSearchBluetoothOver(List<BluetoothDevice> list) {
                //蓝牙搜索结束监听
                Log.i(TAG, "----onSearchBluetoothOver---==" + JSON.toJSONString(list) + "\n" + list.get(0).getName());
                blueList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getName().startsWith("Inner")||list.get(i).getName().startsWith("A1")) {
                        blueList.add(list.get(i));
                    }
                }
                if (blueList!=null) {
                  handler.sendEmptyMessage(SEARCH_GETWEWIN);
                }
            }
        });
    }

    private void initMap() {
        // Configures the map only on the first call, while aMap is null, so its listeners are
        // registered once; location() runs on every call.
        if (aMap == null) {
            aMap = mapView.getMap();
            // Starts at zoom level 15, the same level the centre button restores.
            aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setScaleControlsEnabled(false); // 比例尺控件是否显示
            uiSettings.setMyLocationButtonEnabled(false); // 定位控件是否显示
            uiSettings.setRotateGesturesEnabled(false); // 地图的旋转手势是否启用
            uiSettings.setTiltGesturesEnabled(false);// 地图的手势倾斜是否启用
            uiSettings.setZoomControlsEnabled(false); //缩放控件是否显示
            // Reverse geocoding results and camera moves both come back to this activity's own
            // callbacks.
            geocoderSearch = new GeocodeSearch(this);
            geocoderSearch.setOnGeocodeSearchListener(this);
            aMap.setOnCameraChangeListener(this);
            MapUtils.getInstance(this).setMapCustomStyleFile(aMap);

        }
        location();
    }

    private void location() {
        //初始化定位

        mLocationClient = new AMapLocationClient(this);
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving低功耗模式，Device_Sensors仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true); //可选，设置是否返回逆地理地址信息
        mLocationOption.setOnceLocation(false); //可选，设置是否单次定位
        mLocationOption.setWifiActiveScan(true); //可选，设置是否开启wifi扫描
        mLocationOption.setMockEnable(false); //可选，设置是否使用模拟位置
        mLocationOption.setInterval(5000); //可选，设置定位间隔，单位毫秒
        // Overrides the setOnceLocation(false) above, so the client delivers a single fix to
        // onLocationChanged.
        mLocationOption.setOnceLocation(true);
        mLocationClient.setLocationOption(mLocationOption);//给定位客户端对象设置定位参数
        mLocationClient.startLocation();//启动定位
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are removed so a late bind reply does not run against the destroyed
        // screen; after that the location client is stopped and released and the map view
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mapView.onDestroy();

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

        // Called when a camera move settles, and the map centre becomes the chosen spot. For
        // example, dragging the map so its centre is at 30.0, 120.0 stores those two values and
        // starts a reverse geocode for them.
        LatLng target = cameraPosition.target;
         latitude = target.latitude;
         longitude = target.longitude;
        Logger.o("onRegeocode", "onCameraChangeFinish** latitude=" + latitude + "* longitude=" + longitude);
        getAddress(new LatLonPoint(latitude, longitude));//逆地理编码查询条件：逆地理编码查询的地理坐标点
    }

    /**
     * 逆地理编码查询
     */
    public void getAddress(final LatLonPoint latLonPoint) {
        // Asks for the address within 200 metres of the point, in AMap coordinates. The answer
        // arrives asynchronously in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    /**
     * 逆地理编码查询回调
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only result code 1000 with a formatted address is used; any other result leaves the
        // previous addressName, addressCode and label unchanged.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                addressName = result.getRegeocodeAddress().getFormatAddress();
                addressCode = result.getRegeocodeAddress().getAdCode();
                tvWristLocation.setText(addressName);
                Logger.o("onRegeocode", "onRegeocodeSearched** addressName=" + addressName + "* addressCode=" + addressCode);
                //addressName和addressCode接口需要
            }
        }
    }

    /**
     * 地理编码查询回调
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Only an error code of 0 is accepted. The fix updates currentLatLng for the centre
            // button but does not move the map.
            if (aMapLocation.getErrorCode() == 0) {
                //可在其中解析定位结果
                Logger.o("onRegeocode", "onLocationChanged** aMapLocation=" + aMapLocation);
                double lng = aMapLocation.getLongitude();
                double lat = aMapLocation.getLatitude();
                currentLatLng = new LatLng(lat, lng);

            }
        }
    }

    private void back(){
        // Goes back one step according to tag. For example, from step 2 it calls EditNick, which
        // sets tag to 1; on step 0 the activity finishes.
        if (tag==0){
            finish();
        }else if (tag==1){
            SearchWrist();
        }else if (tag==2){
            EditNick();
        }else if (tag==3){
            PreciseLocation();
        }
    }
    //监听安卓自带虚拟键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key and the title back image both go through back(); returning true
        // stops the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            back();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down, hides the keyboard when the focused view is an EditText and the
        // touch falls outside it. The event is still dispatched normally in both cases.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();

            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Compares the touch point with the focused EditText's bounds in window coordinates. For
        // example, an EditText at (40, 300) sized 200 by 50 spans x 40 to 240 and y 300 to 350, so
        // a touch at (100, 400) returns true. The comparisons are strict, so a touch exactly on an
        // edge also counts as outside.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
        return false;
    }

    /**
     * 多种隐藏软件盘方法的其中一种
     *
     * @param token window
     */
    private void hideSoftInput(IBinder token) {
        // getWindowToken is null when the view is not attached to a window, and then nothing is
        // hidden.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
