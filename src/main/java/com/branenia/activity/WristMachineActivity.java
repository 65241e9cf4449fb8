/*
 * Shows a wristband-printer screen: on each resume it requests the bound device list, and when a
 * device comes back it saves its printer address, serial number and slogan to preferences, starts
 * the printer Bluetooth service and requests the earnings list, total earnings and print count.
 * Every network reply lands in one Handler keyed by msg.what, which dismisses the progress dialog
 * and updates the adapter that draws header totals and rows. Printer status strings posted on the
 * event bus toggle the adapter's connection flag, and a finished print reloads the first page and
 * totals. Adding a device either opens the add screen with a locally read IMEI on two system
 * models, or scans a code, resolves it to a device number over the network and then opens the add
 * screen.
 */
package com.branenia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.branenia.R;
import com.branenia.adapter.WristMachineEarningsAdapter;
import com.branenia.bean.EarningsListDataBean;
import com.branenia.bean.WristMachineDeviceList;
import com.branenia.bean.WristMachineTotalEarnings;
import com.branenia.bean.WristMachineTotalPrintCount;
import com.branenia.bluetoothPrint.Utils;
import com.branenia.net.XSTUserNetManager;
import com.branenia.net.XSTWristMachineNetManager;
import com.branenia.service.PrinterBlueToothService;
import com.branenia.utils.JGUtil;
import com.branenia.utils.LogUtils;
import com.branenia.utils.Logger;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.SystemUtil;
import com.branenia.utils.ToastUtil;
import com.branenia.view.DialogProgressHelper;
import com.zxing.app.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
*
* 腕带机
* */
public class WristMachineActivity extends FragmentActivity {


    private static final String TAG="WristMachineActivity";

    @BindView(R.id.layout_title_bar)
    RelativeLayout layout_title_bar;
    @BindView(R.id.image_base_back)
    ImageView imageBaseBack;
    @BindView(R.id.textView_title)
    TextView textViewTitle;
    @BindView(R.id.layout_right_imageView)
    LinearLayout layout_right_imageView;
    @BindView(R.id.textView_base_btn3)
    ImageView textViewBaseBtn3;
    @BindView(R.id.textView_base_btn4)
    ImageView textViewBaseBtn4;
    @BindView(R.id.layout_unbounded_service)
    LinearLayout layoutUnbounded;
    @BindView(R.id.recyclerView)
    XRecyclerView recyclerView;


    /**
     * Backing list shared with the adapter; the handler clears it for page 1 and appends for later
     * pages, then notifies the adapter.
     */
    private List<EarningsListDataBean.DataBean> dataBeanList = new ArrayList<>();
    private WristMachineEarningsAdapter wristMachineEarningsAdapter;


    private WristMachineTotalPrintCount.DataBean totalPrintCountBean;
    private WristMachineTotalEarnings.DataBean totalEarningsBean;
    /**
     * First device of the latest successful list reply; the header click and the title-bar button
     * both pass it to the settings screen, and it stays null until such a reply arrives.
     */
    private WristMachineDeviceList.DataBean wristMachineDevice;

    private BluetoothAdapter mBluetoothAdapter;


    private String printerMac = "";//打印机MAC
    /**
     * Filled from the device reply and used as the key of all three statistics requests, so a
     * request sent before that reply carries an empty string.
     */
    private String printerSno = "";//打印机序列号
    /**
     * One-based page number: a refresh resets it to 1, load more increments it, and a failed reply
     * for a page above 1 steps it back.
     */
    private int pageNo = 1;
    private int pageSize = 10;

    public static final String BLUETOOTH_PRINTER_SNO = "bluetooth_printer_sno";
    public static final String PRINTER_SLOGAN = "printer_slogan";
    public static final String BLUETOOTH_CONNECT_MAC_ADDRESS = "bluetooth_connect_mac_address";

    public static final int REQUEST_ENABLE_BT = 2;

    /**
     * Mirrors the state last set by setIsBindWristMachine and decides whether the title-bar button
     * opens settings or shows a toast.
     */
    private boolean isBinding = false;

    /**
     * Starts the service by action name; setting this app's package makes the intent explicit
     * enough for the platform rule against implicit service intents.
     */
    private void startPtinterService() {
        Intent intent = new Intent();
        intent.setAction("com.branenia.service.PrinterBlueToothService");
        intent.setPackage(getPackageName());
        startService(intent);
    }

    /**
     * Delivered on the main thread because it updates the adapter; strings other than the three
     * checked are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void printConnectStatus(String msg) {
        Logger.o("printConnectStatus", "msg==" + msg);
        if (msg.equals("printer_connect_success")) {
            //打印机连接成功
            wristMachineEarningsAdapter.setConnectPrint(true);
        } else if (msg.equals("printer_connect_fail")) {
            //打印机连接失败
            wristMachineEarningsAdapter.setConnectPrint(false);
        } else if (msg.equals("printer_over")) {
            //打印机打印完成
            pageNo = 1;
            searchWristMachineEarningsList();
            searchWristMachineTotalEarnings();
            getWristMachinePrintCount();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrist_machine);
        ButterKnife.bind(this);
        // Registration here pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        textViewTitle.setText("腕带机");
        // Keeps the screen on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//屏幕常亮
        layout_right_imageView.setVisibility(View.VISIBLE);
        textViewBaseBtn3.setVisibility(View.GONE);
        setTitleBarStatus();
        initRecyclerView();
        initBluetooth();

    }


    /**
     * The parameter shadows the field; it switches between the empty-state layout and the list and
     * swaps the settings icon between gray and black.
     */
    private void setIsBindWristMachine(boolean isBinding) {
        if (!isBinding) {
            //未绑定设备
            layoutUnbounded.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            this.isBinding = false;
            textViewBaseBtn4.setImageResource(R.drawable.top_icon_shezhi_gray_2x);

        } else {
            //已绑定设备
            layoutUnbounded.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            this.isBinding = true;
            textViewBaseBtn4.setImageResource(R.drawable.top_icon_shezhi_black_2x);
        }

    }


    /**
     * Sets up a single-column vertical list whose adapter owns a header layout and an empty view;
     * the adapter's click callback opens settings with the current device.
     */
    private void initRecyclerView() {
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(25);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        wristMachineEarningsAdapter = new WristMachineEarningsAdapter(this, dataBeanList, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WristMachineActivity.this, WristMachineSetActivity.class)
                        .putExtra("wristMachineDevice", wristMachineDevice));
            }
        });
        recyclerView.setAdapter(wristMachineEarningsAdapter);
        wristMachineEarningsAdapter.addHeaderView(R.layout.layout_wrist_machine_headview);
        wristMachineEarningsAdapter.addEmptyView(R.layout.layout_nodata_view);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh resets to the first page and fires the list and both totals requests;
                // each reply comes back separately through the handler.
                pageNo = 1;
                searchWristMachineEarningsList();
                searchWristMachineTotalEarnings();
                getWristMachinePrintCount();
            }

            @Override
            public void onLoadMore() {
                // The page number is raised before the request goes out; if the reply fails the
                // handler lowers it again, e.g. a failed page 3 returns to 2 so the next load asks
                // for 3 again.
                pageNo++;
                // The list request is sent one second after load more is triggered.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        searchWristMachineEarningsList();
                    }
                }, 1 * 1000);

            }
        });


    }


    /**
     * Without an adapter the device has no Bluetooth and only a toast is shown; when Bluetooth is
     * off the user is asked to turn it on, with the answer handled in onActivityResult under
     * REQUEST_ENABLE_BT.
     */
    private void initBluetooth() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            Utils.toast(this, "Bluetooth is not supported by the device");
        } else {
            if (!mBluetoothAdapter.isEnabled()) {
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(intent, REQUEST_ENABLE_BT);
            }
        }
    }


    private void requestWristMachineNet() {
        // The handler dismisses this dialog on every message it receives, so the first reply of
        // any kind closes it.
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        searcWristMachineList();

    }

    /*
     *  查询腕带机列表
     *
     * */
    private void searcWristMachineList() {
        XSTWristMachineNetManager.getInstance().searcWristMachineList(handler);
    }

    /*
     * 查询腕带机收益列表（维度：订单号）
     *
     * */
    private void searchWristMachineEarningsList() {
        // After a refresh the map holds printerSno, pageNo 1 and pageSize 10; load more sends
        // pageNo 2, 3 and so on.
        Map<String, Object> map = new HashMap<>();
        map.put("printerSno", printerSno);
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        XSTWristMachineNetManager.getInstance().searchWristMachineEarningsList(map, handler);

    }

    /*
     * 查询总收益
     *
     * */
    private void searchWristMachineTotalEarnings() {
        XSTWristMachineNetManager.getInstance().searchWristMachineTotalEarnings(printerSno, handler);

    }


    /*
     * 查询总打印人数
     *
     * */
    private void getWristMachinePrintCount() {
        XSTWristMachineNetManager.getInstance().getWristMachinePrintCount(printerSno, handler);

    }

    @SuppressLint("NewApi")
    @OnClick({R.id.image_base_back, R.id.layout_right_imageView, R.id.tv_add_device})
    public void onViewClicked(View view) {
        // All three bound click views arrive here and are told apart by id.
        switch (view.getId()) {
            case R.id.image_base_back:
                finish();
                break;
            case R.id.layout_right_imageView:
                if (isBinding) {
                    startActivity(new Intent(this, WristMachineSetActivity.class)
                            .putExtra("wristMachineDevice", wristMachineDevice));
                } else {
                    ToastUtil.shortToast(this, "请先添加腕带机");
                }
                break;
            case R.id.tv_add_device:
                // On the two system models checked, the IMEI is read locally and the add screen
                // opens at once; other models scan a code instead.
                if (SystemUtil.getSystemModel().equals("A1")||(SystemUtil.getSystemModel().equals("2024V"))) {

                    IMEI = JGUtil.getImei(this);
                    Intent intent = new Intent(this, WristAddMachineActivcity.class);
                    intent.putExtra("IMEI", this.IMEI);
                    this.startActivity(intent);
                } else {
                    // The scan opens CaptureActivity with orientation unlocked, no beep and a type
                    // extra of 4; the result comes back in onActivityResult under
                    // IntentIntegrator.REQUEST_CODE.
                    IntentIntegrator integrator = new IntentIntegrator(this);
                    integrator.setCaptureActivity(CaptureActivity.class);
                    integrator.setOrientationLocked(false);
                    integrator.setBeepEnabled(false);
                    integrator.addExtra("type", 4);
                    integrator.initiateScan();

                }

                break;
            default:
                break;
        }
    }

    public void setTitleBarStatus() {
        // Gives the title bar a white background, a dark back icon and dark title text.
        layout_title_bar.setBackgroundResource(R.color.white);
        imageBaseBack.setImageResource(R.drawable.back2);
        textViewTitle.setTextColor(getResources().getColor(R.color.c333333));
    }


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialogProgressHelper.getInstance(WristMachineActivity.this).dismissProgressDialog();
            // Every reply carries its body as a JSON string in msg.obj.
            String obj = (String) msg.obj;
            Gson gson = new Gson();

            switch (msg.what) {
                /*
                 *  查询腕带机列表
                 *
                 *
                 * */
                case XSTWristMachineNetManager.WRISTMACHINE_SEARCH_LIST:
                    Logger.o("handleMessage", "查询腕带机列表----obj==" + obj);
                    WristMachineDeviceList wristMachineDeviceList = gson.fromJson(obj, WristMachineDeviceList.class);
                    // A code of 200 means success; any other code shows the reply's message.
                    if (wristMachineDeviceList.getCode() == 200) {
                        //请求成功

                        if (wristMachineDeviceList.getData() != null && wristMachineDeviceList.getData().size() > 0) {
                            setIsBindWristMachine(true);
                            // Only the first device in the list is used, even when several are
                            // returned.
                            wristMachineDevice = wristMachineDeviceList.getData().get(0);
                            if (PrinterBlueToothService.isConnected) {
                                wristMachineEarningsAdapter.setConnectPrint(true);
                            } else {
                                wristMachineEarningsAdapter.setConnectPrint(false);
                            }
                            wristMachineEarningsAdapter.setPrinterName(wristMachineDevice.getNickName());
                            printerMac = wristMachineDevice.getPrinterMac();
                            printerSno = wristMachineDevice.getWristbandPrinterId();
                            Logger.o("handleMessage", "getSystemModel==" + SystemUtil.getSystemModel());
                            // Without both a printer address and a serial number the flow stops
                            // here: the bound layout stays visible, but no preferences are saved,
                            // no service starts and no statistics are requested.
                            if (TextUtils.isEmpty(printerMac) || TextUtils.isEmpty(printerSno)) {
                                //没有蓝牙打印的MAC地址，取消流程
                                return;
                            }
                            // The two system models checked save a fixed address literal; all
                            // others save the device's printer address after JGUtil formats it.
                            if (SystemUtil.getSystemModel().equals("A1")||(SystemUtil.getSystemModel().equals("2024V"))) {
                                //此机型使用固定的蓝牙地址
                                SafeSharePreferenceUtils.saveString(BLUETOOTH_CONNECT_MAC_ADDRESS, "00:11:22:33:44:55");

                            } else {
                                Logger.o("handleMessage", "formatPrinterMac==" + JGUtil.formatPrinterMac(printerMac));
                                SafeSharePreferenceUtils.saveString(BLUETOOTH_CONNECT_MAC_ADDRESS, JGUtil.formatPrinterMac(printerMac));

                            }
                            // The serial number and slogan are stored under public key constants
                            // before the service is started.
                            SafeSharePreferenceUtils.saveString(BLUETOOTH_PRINTER_SNO, printerSno);
                            SafeSharePreferenceUtils.saveString(PRINTER_SLOGAN, wristMachineDevice.getSlogan());//保存打印单条广告语到本地
                            startPtinterService();
                            // Resetting to page 1 makes the following list reply replace any rows
                            // left from an earlier device.
                            pageNo = 1;
                            searchWristMachineEarningsList();
                            searchWristMachineTotalEarnings();
                            getWristMachinePrintCount();

                        } else {
                            //未绑定设备
                            setIsBindWristMachine(false);
                        }


                    } else {
                        ToastUtil.shortToast(WristMachineActivity.this, wristMachineDeviceList.getMessage());

                    }


                    break;

                /*
                 * 查询腕带机收益列表（维度：订单号）
                 *
                 *
                 *
                 * */
                case XSTWristMachineNetManager.WRISTMACHINE_SEARCH_EARNINGS_LIST:
                    // Both indicators are stopped whichever action started the request, since the
                    // reply does not tell refresh and load more apart.
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                    Logger.o("handleMessage", "查询收益列表----obj==" + obj);
                    EarningsListDataBean earningsListDataBean = gson.fromJson(obj, EarningsListDataBean.class);
                    // On success page 1 replaces the rows and later pages append; a failure on a
                    // later page steps pageNo back so the same page is asked for again.
                    if (earningsListDataBean != null && earningsListDataBean.getCode() == 200) {
                        if (pageNo == 1) {
                            dataBeanList.clear();
                        }
                        dataBeanList.addAll(earningsListDataBean.getData());
                        wristMachineEarningsAdapter.notifyDataSetChanged();

                    } else if (pageNo > 1) {
                        pageNo--;
                    }

                    break;
                /*
                 * 查询总收益
                 *
                 *
                 *
                 * */
                case XSTWristMachineNetManager.WRISTMACHINE_SEARCH_TOTAL_EARNINGS:
                    Logger.o("handleMessage", "查询累计收益----obj==" + obj);
                    // The totals are passed to the adapter, which shows them in its header.
                    WristMachineTotalEarnings wristMachineTotalEarnings = gson.fromJson(obj, WristMachineTotalEarnings.class);
                    if (wristMachineTotalEarnings.getCode() == 200) {
                        totalEarningsBean = wristMachineTotalEarnings.getData();
                        wristMachineEarningsAdapter.setTotalEarningsBean(totalEarningsBean);
                    } else {
                        ToastUtil.shortToast(WristMachineActivity.this, wristMachineTotalEarnings.getMessage());
                    }

                    break;
                /*
                 * 统计打印人数
                 *
                 *
                 *
                 * */
                case XSTWristMachineNetManager.WRISTMACHINE_TOTAL_PRINT_COUNT:
                    Logger.o("handleMessage", "统计打印人数----obj==" + obj);
                    WristMachineTotalPrintCount wristMachineTotalPrintCount = gson.fromJson(obj, WristMachineTotalPrintCount.class);
                    if (wristMachineTotalPrintCount.getCode() == 200) {
                        totalPrintCountBean = wristMachineTotalPrintCount.getData();
                        // The print count is passed to the adapter in the same way as the total
                        // earnings.
                        wristMachineEarningsAdapter.setTotalPrintCountBean(totalPrintCountBean);

                    } else {
                        ToastUtil.shortToast(WristMachineActivity.this, wristMachineTotalPrintCount.getMessage());
                    }

                    break;
                // 根据二维码链接查询设备号
                case XSTUserNetManager.DEVICEID_BY_QRCODELINK:
                    LogUtils.d(TAG, "======DEVICEID_BY_QRCODELINK===" + obj);

                    // 解析字符串
                    Map<String, Object> parse = MyJSON.parseObject(String.valueOf(msg.obj));

                    String code = (String) parse.get("code");
                    if (code.equals("200")) {

                        String data = (String) parse.get("data");
                        // 正则表达式，只匹配数字
                        String pattern = "[0-9]+";
                        // 判断字符串是否是纯数字
                        boolean match = data.matches(pattern);
                        if (match) {
                            IMEI = data;
                            System.out.println("该字符串是纯数字");
                        } else {
                            System.out.println("该字符串不是纯数字");
                            ToastUtil.shortToast(WristMachineActivity.this, "此二维码/条形码无法识别");
                            return;
                        }


                        // The add screen gets the digits from the lookup reply as its IMEI extra.
                        Intent intent = new Intent(WristMachineActivity.this, WristAddMachineActivcity.class);
                        intent.putExtra("IMEI", IMEI);
                        WristMachineActivity.this.startActivity(intent);
                    } else {
                        String message = (String) parse.get("message");
                        ToastUtil.shortToast(WristMachineActivity.this, message);

                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Set either from JGUtil on the two system models checked or from the digits returned by the
     * code lookup.
     */
    private String IMEI;

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume asks for the device list again, so the binding state is reloaded when the
        // user comes back from the settings or add screens.
        requestWristMachineNet();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops status events from reaching the adapter once the activity is gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                // Only a refusal shows a toast; acceptance needs nothing more here.
                if (resultCode != Activity.RESULT_OK) {
                    Toast.makeText(this, "蓝牙没有开启", Toast.LENGTH_SHORT).show();
                }
                break;

            case IntentIntegrator.REQUEST_CODE:
                // A cancelled or failed scan is ignored.
                if (Activity.RESULT_OK != resultCode) {
                    break;
                }
                if (data != null) {
                    IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                    if (result != null) {
                        LogUtils.d(TAG, result.toString());
                        String scanForOrderCode = result.getContents();
                        // Empty scan content, or content without the expected link text, is
                        // dropped without any message to the user.
                        if (TextUtils.isEmpty(scanForOrderCode)) {
                            return;
                        }
                        //  合法性判断
                        if (!scanForOrderCode.contains("http://weixin.qq.com")) {
                            return;
                        }
                        Log.d(TAG, "扫描后返回的二维码链接:" + scanForOrderCode);
                        // The reply arrives in the handler as the DEVICEID_BY_QRCODELINK case, which closes this
                        // dialog.
                        DialogProgressHelper.getInstance(this).showProgressDialog(this);
                        XSTUserNetManager.getInstance().getDeviceIdByQrcodeLink(scanForOrderCode,handler);
                    }
                }
                break;


        }
    }


}
