/*
 * Shows and edits the settings of one wristband printer passed in the launching Intent, and
 * reports its printer and connection state. onCreate copies the device bean into string fields,
 * fills the text views and asks XSTWristMachineNetManager for the system version. Replies come
 * back as Messages on handler, which hides the progress dialog and parses each JSON reply into
 * RequestBackDataBean. Clicks open edit screens for name, slogan and location through
 * startActivityForResult, and onActivityResult copies the returned values back into fields and
 * views. Printer status arrives through EventBus on the main thread and sets isConnNormal, which
 * gates the feedback chat.
 */
package com.branenia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.branenia.R;
import com.branenia.bean.RequestBackDataBean;
import com.branenia.bean.WristMachineDeviceList;
import com.branenia.bluetoothPrint.DeviceConnFactoryManager;
import com.branenia.bluetoothPrint.PrinterCommand;
import com.branenia.bluetoothPrint.ThreadPool;
import com.branenia.event.PrintStatusEvent;
import com.branenia.net.XSTWristMachineNetManager;
import com.branenia.service.PrinterBlueToothService;
import com.branenia.utils.Logger;
import com.branenia.utils.ToastUtil;
import com.branenia.view.Dialog.DialogCancelAndSure;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.XSTDeletePopupWindow;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.CSCustomServiceInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类说明   :腕带机设置
 */

public class WristMachineSetActivity extends FragmentActivity {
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
    @BindView(R.id.tv_tatus)
    TextView tv_tatus;
    @BindView(R.id.tv_nickname)
    TextView tv_nickname;
    @BindView(R.id.tv_device_code)
    TextView tv_device_code;
    @BindView(R.id.tv_slogan)
    TextView tv_slogan;
    @BindView(R.id.tv_device_current_state)
    TextView tv_device_current_state;
    @BindView(R.id.tv_feedback)
    TextView tv_feedback;
    @BindView(R.id.tv_device_current_system)
    TextView tv_device_current_system;
    @BindView(R.id.tv_location)
    TextView tv_location;
    @BindView(R.id.tv_page_count)
    TextView tv_page_count;
    /**
     * Set only when a device bean was passed in; the unbind reply closes all ports only if this
     * was filled.
     */
    private DeviceConnFactoryManager[] deviceConnFactoryManagers;
    /**
     * Request code for the location edit screen; onActivityResult tells it apart from the name and
     * slogan codes, so all three must stay distinct.
     */
    public static final int REQUEST_UPDATE_LOCATION = 2457;
    /**
     * Index into the shared DeviceConnFactoryManager array used by btnPrinterState; nothing here
     * changes it from the first slot.
     */
    private int id = 0;
    /**
     * Command byte sequences; btnPrinterState sends only tsc, and only when the connection reports
     * PrinterCommand.TSC.
     */
    private byte[] esc = new byte[]{0x10, 0x04, 0x02};
    private byte[] cpcl = new byte[]{0x1b, 0x68};
    private byte[] tsc = new byte[]{0x1b, 0x21, 0x3f};
    /**
     * Stays null if the Intent lacks the extra; then none of the string fields below are filled
     * and no version query is sent.
     */
    private WristMachineDeviceList.DataBean wristMachineDevice;
    /**
     * Sent together with printerSno in the map built by updateWristMachineStatus.
     */
    private int wristbandStatus = 0;
    /**
     * Key for all three network requests; it starts as an empty string and is replaced from the
     * bean in onCreate.
     */
    private String printerSno = "";
    /**
     * These location, name and slogan fields are passed as extras to each edit screen and replaced
     * from its result, so they track the latest returned values.
     */
    private String bindLat;
    private String bindLng;
    private String printerAdress;
    private String district;
    private String nickName;
    private String slogan;
    /**
     * Kept in a field because its own button listeners need it to dismiss the popup.
     */
    private XSTDeletePopupWindow xstDeletePopupWindow;
    /**
     * Filled only by a successful version reply; tv_upgrade compares it with a literal version
     * string.
     */
    private String currentSystem = "";


    /**
     * Runs on the main thread because it updates views. A status equal to the literal checked next
     * marks the connection normal and greys the feedback button. Any other text is shown in red,
     * turns feedback orange and clears isConnNormal, so a feedback click then opens the support
     * chat.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void printStatus(PrintStatusEvent printStatusEvent) {
        Logger.o("printStatus", "printStatusEvent==" + printStatusEvent.getPrintStatus());
        if (printStatusEvent.getPrintStatus().equals("良好")) {
            isConnNormal = true;
            tv_device_current_state.setText("良好");
            tv_device_current_state.setTextColor(getResources().getColor(R.color.c999999));
            tv_feedback.setTextColor(getResources().getColor(R.color.c999999));
            tv_feedback.setBackgroundResource(R.drawable.shape_share_camera_gray);
            tv_page_count.setText("正常");
        } else {
            isConnNormal = false;
            tv_device_current_state.setText(printStatusEvent.getPrintStatus());
            tv_device_current_state.setTextColor(getResources().getColor(R.color.style_red));
            tv_feedback.setTextColor(getResources().getColor(R.color.cff912f));
            tv_feedback.setBackgroundResource(R.drawable.shape_share_camera_orange);
            // tv_page_count changes only for this exact status; other faults leave it showing its
            // previous text.
            if (printStatusEvent.getPrintStatus().equals("缺纸")) {
                tv_page_count.setText("缺纸");
            }
        }
    }

    /**
     * Request codes for the name and slogan edit screens; each selects its own branch in
     * onActivityResult.
     */
    private final int REQUEST_WRISTMACHINE_NAME = 2;
    private final int REQUEST_WRISTMACHINE_SLOGAN = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrist_machine_set);
        // Binding must come before initView, which writes to bound views. EventBus registration
        // also comes after binding, so printStatus never touches unbound views.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initView();
        // The screen is filled only when the device extra is present; without it the fields keep
        // their defaults and no request is sent.
        if (getIntent() != null) {
            wristMachineDevice = (WristMachineDeviceList.DataBean) getIntent().getSerializableExtra("wristMachineDevice");
            Logger.o("wristMachineDevice", "wristMachineDevice=" + JSON.toJSONString(wristMachineDevice));
            if (wristMachineDevice != null) {
                printerSno = wristMachineDevice.getWristbandPrinterId();
                bindLat = wristMachineDevice.getLat();
                bindLng = wristMachineDevice.getLng();
                printerAdress = wristMachineDevice.getPrinterAdress();
                district = wristMachineDevice.getDistrict();
                nickName = wristMachineDevice.getNickName();
                slogan = wristMachineDevice.getSlogan();
                tv_nickname.setText(nickName);
                tv_device_code.setText(printerSno);
                tv_slogan.setText(slogan);
                tv_location.setText(printerAdress);
                // Runs after printerSno is set, since the version request is keyed by it.
                getWristMachineSystemVersion();
                // Cached so the unbind reply can tell whether to close the printer ports before
                // finishing.
                deviceConnFactoryManagers = DeviceConnFactoryManager.getDeviceConnFactoryManagers();
                // Reads the service's static flag once. printStatus events never touch tv_tatus,
                // so later connection changes do not show here.
                if (PrinterBlueToothService.isConnected) {
                    tv_tatus.setText("已连接");
                } else {
                    tv_tatus.setText("未连接");
                }
            }
        }
    }

    /**
     * Shows the title bar's right-side area with only the second icon visible; that icon later
     * anchors the delete popup in onViewClicked.
     */
    private void initView() {
        textViewTitle.setText("腕带机设置");
        layout_right_imageView.setVisibility(View.VISIBLE);
        textViewBaseBtn3.setVisibility(View.GONE);
        textViewBaseBtn4.setImageResource(R.drawable.ic_disanfangfuwu_gengduo);
        setTitleBarStatus();//设置标题栏颜色为白色
    }

    /**
     * The progress dialog shown here is dismissed by handler when any reply message arrives.
     */
    private void getWristMachineSystemVersion() {
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        XSTWristMachineNetManager.getInstance().getWristMachineSystemVersion(printerSno, handler);
    }

    /**
     * The reply is handled under WRISTMACHINE_UPDATE_STATUS, which toasts the server message
     * whether or not the code is 200.
     */
    private void updateWristMachineStatus() {
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        Map<String, Object> map = new HashMap<>();
        map.put("printerSno", printerSno);
        map.put("wristbandStatus", wristbandStatus);
        XSTWristMachineNetManager.getInstance().updateWristMachineStatus(map, handler);
    }

    /**
     * Called only from the confirm button in showDelDialog; a 200 reply closes the ports and
     * finishes the activity.
     */
    private void setWristMachineUnBind() {
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        XSTWristMachineNetManager.getInstance().setWristMachineUnBind(printerSno, handler);
    }

    // 向TSC打印机发送状态查询指令
    public void btnPrinterState() {
        // The shared flag is set on the calling thread before the task is queued, so it is already
        // set when the pool thread sends the bytes.
        DeviceConnFactoryManager.whichFlag = true;
        ThreadPool.getInstantiation().addTask(new Runnable() {
            @Override
            public void run() {
                Vector<Byte> data = new Vector<>(esc.length);
                // Reads the manager array again instead of using the cached field; for any command
                // type other than TSC the task sends nothing.
                if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getCurrentPrinterCommand() == PrinterCommand.TSC) {
                    for (int i = 0; i < tsc.length; i++) {
                        data.add(tsc[i]);
                    }
                    DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].sendDataImmediately(data);
                }
            }
        });
    }

    /**
     * One handler serves all eight clickable views and tells them apart by id; an id listed in the
     * annotation without a case falls through to default and does nothing.
     */
    @OnClick({R.id.image_base_back, R.id.ll_modify, R.id.ll_slogan, R.id.tv_feedback, R.id.tv_upgrade, R.id.ll_count, R.id.layout_right_imageView, R.id.ll_location})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.image_base_back:
                finish();
                break;
            case R.id.layout_right_imageView:
                // The popup's first listener dismisses it and opens the unbind confirmation; the
                // second only dismisses. Both read the field, so it is assigned before the popup
                // is shown.
                xstDeletePopupWindow = new XSTDeletePopupWindow(this, false, "删除设备", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        xstDeletePopupWindow.dismiss();
                        showDelDialog();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        xstDeletePopupWindow.dismiss();

                    }
                });
                xstDeletePopupWindow.showAtLocation((View) findViewById(R.id.textView_base_btn4), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                break;
            // All three edit screens get the same seven extras holding the current values; only
            // the request code differs, and it decides how onActivityResult applies the reply.
            case R.id.ll_modify:
                startActivityForResult(new Intent(this, WristMachineNameUdpActivity.class).putExtra("printerSno", printerSno).putExtra("bindLat", bindLat).putExtra("bindLng", bindLng)
                        .putExtra("printerAdress", printerAdress).putExtra("district", district).putExtra("nickName", nickName).putExtra("slogan", slogan), REQUEST_WRISTMACHINE_NAME);
                break;
            case R.id.ll_slogan:
                startActivityForResult(new Intent(this, WristMachinesloganUdpActivity.class).putExtra("printerSno", printerSno).putExtra("bindLat", bindLat).putExtra("bindLng", bindLng)
                        .putExtra("printerAdress", printerAdress).putExtra("district", district).putExtra("nickName", nickName).putExtra("slogan", slogan), REQUEST_WRISTMACHINE_SLOGAN);
                break;
            case R.id.ll_location:
                startActivityForResult(new Intent(this, WristMachineLocationSetActivity.class).putExtra("printerSno", printerSno).putExtra("bindLat", bindLat).putExtra("bindLng", bindLng)
                        .putExtra("printerAdress", printerAdress).putExtra("district", district).putExtra("nickName", nickName).putExtra("slogan", slogan), REQUEST_UPDATE_LOCATION);
                break;
            case R.id.tv_feedback:
                // The support chat opens only after a printStatus event has reported a fault.
                // isConnNormal starts true, so before any event this click does nothing.
                if (!isConnNormal) {
                    CSCustomServiceInfo csCustomServiceInfo = new CSCustomServiceInfo.Builder().nickName("visitor").build();
                    RongIM.getInstance().startCustomerServiceChat(this, "YOUR_KEFU_ID", "客服", csCustomServiceInfo);
                }
                break;
            case R.id.tv_upgrade:
                // Only a version equal to this literal shows the up-to-date toast; any other value
                // does nothing.
                if (currentSystem.equals("1.0")) {
                    ToastUtil.shortToast(this, "当前最新版");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Confirm starts the unbind request and then closes the dialog; cancel only closes it. The
     * dialog is final so both listeners can reach it.
     */
    private void showDelDialog() {
        final DialogCancelAndSure dialog = new DialogCancelAndSure(this);
        dialog.getTitleView().setText("提示");
        dialog.getContentView().setText("是否解除绑定该腕带机？");

        dialog.getSureView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWristMachineUnBind();
                dialog.cancel();
            }
        });
        dialog.getCancelView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Styles the title bar for a white background: a white layout, a dark back arrow and dark
     * title text.
     */
    public void setTitleBarStatus() {
        layout_title_bar.setBackgroundResource(R.color.white);
        imageBaseBack.setImageResource(R.drawable.back2);
        textViewTitle.setTextColor(getResources().getColor(R.color.c333333));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            switch (requestCode) {
                // A location reply carries four values; only the address is displayed, but all
                // four are passed on to later edit screens.
                case REQUEST_UPDATE_LOCATION:
                    if (bundle != null) {
                        bindLat = bundle.getString("bindLat");
                        bindLng = bundle.getString("bindLng");
                        printerAdress = bundle.getString("printerAdress");
                        district = bundle.getString("district");
                        tv_location.setText(printerAdress);
                    }
                    break;
                case REQUEST_WRISTMACHINE_NAME:
                    if (bundle != null) {
                        nickName = bundle.getString("nickName");
                        tv_nickname.setText(nickName);
                    }
                    break;
                case REQUEST_WRISTMACHINE_SLOGAN:
                    if (bundle != null) {
                        slogan = bundle.getString("slogan");
                        tv_slogan.setText(slogan);
                    }
                    break;
            }
        }
    }

    /**
     * Starts true so the feedback chat stays closed until a printStatus event reports a fault.
     */
    private boolean isConnNormal = true;

    /**
     * Created during activity construction on the main thread, so its messages are handled there
     * and may touch views. Every reply first dismisses the progress dialog, then parses msg.obj as
     * a JSON string.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialogProgressHelper.getInstance(WristMachineSetActivity.this).dismissProgressDialog();
            String response = (String) msg.obj;
            switch (msg.what) {
                case XSTWristMachineNetManager.WRISTMACHINE_UNBIND://解除绑定设备
                    Logger.o("handleMessage", "腕带机解除绑定----obj==" + response);
                    RequestBackDataBean requestBackDataBean4 = new Gson().fromJson(response, RequestBackDataBean.class);
                    // On a 200 code the ports are closed (when a manager array was cached) and the
                    // activity finishes; the server message is toasted either way.
                    if (requestBackDataBean4.getCode() == 200) {
                        if (deviceConnFactoryManagers != null) {
                            DeviceConnFactoryManager.closeAllPort();
                        }
                        finish();
                    }
                    ToastUtil.shortToast(WristMachineSetActivity.this, requestBackDataBean4.getMessage());
                    break;
                case XSTWristMachineNetManager.WRISTMACHINE_GET_SYSTEM_VERSION://查询腕带机系统版本
                    Logger.o("handleMessage", "系统版本信息查询----obj==" + response);
                    RequestBackDataBean requestBackDataBean1 = new Gson().fromJson(response, RequestBackDataBean.class);
                    // Only a 200 code stores and displays the version; otherwise currentSystem
                    // keeps its previous value and the server message is toasted.
                    if (requestBackDataBean1.getCode() == 200) {
                        currentSystem = requestBackDataBean1.getData();
                        tv_device_current_system.setText(currentSystem);
                    } else {
                        ToastUtil.shortToast(WristMachineSetActivity.this, requestBackDataBean1.getMessage());
                    }
                    break;
                case XSTWristMachineNetManager.WRISTMACHINE_UPDATE_STATUS://更新腕带机的状态
                    Logger.o("handleMessage", "更新腕带机状态----obj==" + response);
                    RequestBackDataBean requestBackDataBean5 = new Gson().fromJson(response, RequestBackDataBean.class);
                    if (requestBackDataBean5.getCode() == 200) {
                        ToastUtil.shortToast(WristMachineSetActivity.this, requestBackDataBean5.getMessage());
                    } else {
                        ToastUtil.shortToast(WristMachineSetActivity.this, requestBackDataBean5.getMessage());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Unregistering here stops EventBus from delivering printStatus to a destroyed activity,
        // pairing with the registration in onCreate.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
