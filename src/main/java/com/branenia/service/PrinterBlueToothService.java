/*
 * Keeps one Bluetooth label printer connected and prints the labels a server hands out through a
 * heartbeat poll. onCreate reads the MAC address, printer serial and slogan from preferences,
 * registers blueConnReceiver and schedules a connection attempt. A connected broadcast starts a
 * five-second timer whose ticks poll the server. A reply with labels starts a batch:
 * btnPrinterState sends a status query, and a good-status broadcast makes btnLabelPrint send the
 * label at printNum. Each label's result is reported to the server, and the reply moves printNum
 * on. heartDataList, printNum, isPrinting and tickNum are shared by the three handlers, the
 * receiver and thread-pool tasks, while the static isConnected gates polling.
 */
package com.branenia.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.gprinter.command.EscCommand;
import com.gprinter.command.LabelCommand;
import com.branenia.XSTApplication;
import com.branenia.bean.HeartDataBean;
import com.branenia.bluetoothPrint.DeviceConnFactoryManager;
import com.branenia.bluetoothPrint.PrinterCommand;
import com.branenia.bluetoothPrint.ThreadPool;
import com.branenia.event.PrintStatusEvent;
import com.branenia.net.XSTWristMachineNetManager;
import com.branenia.utils.Logger;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;

public class PrinterBlueToothService extends Service {
    public static final String TAG = "PrinterBlueToothService";
    public static final String SERVICE_BLUETOOTH_PRINTER = "com.branenia.service.PrinterBlueToothService";
    /**
     * Called when the connection state is disconnected
     */
    private static final int CONN_STATE_DISCONN = 0x007;
    /**
     * Called when printer command is PRINTER_COMMAND_ERROR
     */
    private static final int PRINTER_COMMAND_ERROR = 0x008;
    /**
     * Value of Context.RECEIVER_NOT_EXPORTED (API 33)
     */
    private static final int RECEIVER_NOT_EXPORTED = 0x4;
    /**
     * Set true only by the connected broadcast and cleared on disconnect, USB detach and
     * onDestroy; heartbeat ticks poll only while it is true, and onCreate skips the first connect
     * attempt if it is already set.
     */
    public static boolean isConnected = false;
    public static boolean isPrintPageStatus = false;
    /**
     * Created in onCreate and replaced after a USB detach; heartTimer schedules the periodic tick
     * on it.
     */
    private Timer timer;
    private String macAddress = "";
    private String printerSno = "";
    /**
     * Index of this printer's slot in DeviceConnFactoryManager.getDeviceConnFactoryManagers();
     * nothing here changes it, so every call uses slot 0.
     */
    private int id = 0;
    private ThreadPool threadPool;
    /**
     * Commands for querying printer status
     */
    private byte[] esc = {0x10, 0x04, 2};
    private byte[] cpcl = {0x1b, 0x68};
    private byte[] tsc = {0x1b, 0x21, 0x3f};
    /**
     * Replaced by each accepted heartbeat reply on the main thread and read by thread-pool tasks,
     * which is why sendPrintLabel checks that its label is still in the current list.
     */
    private List<HeartDataBean.DataBean> heartDataList = new ArrayList<>();
    private String slogan;
    /**
     * This is the index into heartDataList of the label being handled. It goes back to 0 on each
     * heartbeat poll and after the last label.
     */
    private int printNum = 0;
    /**
     * True while the labels from one heartbeat are being printed; ticks do not poll meanwhile
     * unless the batch stalls.
     */
    private boolean isPrinting = false;
    /**
     * printNum as the last tick saw it while a batch printed, or -1.
     */
    private int tickNum = -1;
    /**
     * Counts failed-connection broadcasts for the life of this instance; nothing resets it, so
     * retries stop for good once it reaches 5.
     */
    private int count = 0;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String strJson = (String) msg.obj;
            switch (msg.what) {
                case 419334://打印机服务心跳连接
                    Logger.o("handleMessage", "打印机心跳连接----obj==" + strJson);
                    // Gson returns null for a null body, so the check below also covers a reply
                    // with no text.
                    HeartDataBean beanData = new Gson().fromJson(strJson, HeartDataBean.class);
                    if (beanData != null) {
                        // The list is replaced only when no batch is printing, the code is 200 and
                        // the message is "SUCCESS"; any other reply keeps the old list.
                        if (!isPrinting && beanData.getCode() == 200 && beanData.getMessage().equals("SUCCESS")) {
                            // A non-empty list starts a batch at printNum, which the tick that
                            // sent this poll has already reset to 0.
                            heartDataList = beanData.getData();
                            if (heartDataList != null && heartDataList.size() > 0) {
                                isPrinting = true;
                                btnPrinterState();
                            }

                        }
                    }
                    break;
                case XSTWristMachineNetManager.WRISTMACHINE_CALLBACK://打印机回调

                    // Both SUCCESS and ERROR reports lead here, so a failed label still moves the
                    // batch on. With three labels, the reply for index 2 makes printNum 3, which
                    // is past size - 1, so the batch ends and "printer_over" is posted.
                    printNum++;
                    if (printNum <= heartDataList.size() - 1) {
                        btnPrinterState();
                    } else {
                        printNum = 0;
                        isPrinting = false;
                        EventBus.getDefault().post("printer_over");
                    }
                    break;
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A USB detach marks the printer disconnected; the next heartTimer() then
                // schedules on the new timer.
                case CONN_STATE_DISCONN:
                    isConnected = false;
                    // A cancelled java.util.Timer throws IllegalStateException on any later
                    // schedule, so a new timer replaces it for the next heartTimer().
                    timer.cancel();
                    timer = new Timer();
                    break;
                // Raised when the printer is not in TSC mode; the current label is reported as
                // ERROR, and the server's reply then moves on to the next one.
                case PRINTER_COMMAND_ERROR:
                    ToastUtil.shortToast(XSTApplication.getContext(), "打印机指令有误");
                    getWristMachinePrintCallback(printNum, false);
                    break;
            }
        }
    };

    /**
     * Milliseconds since the epoch, the unit btnLabelPrint compares with each label's printDate.
     */
    public static long currentTimeLong() {
        return new Date().getTime();
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "call onCreate...");
        // The timer must exist before the receiver is registered, because a connected broadcast
        // calls heartTimer, which schedules on it.
        timer = new Timer();
        registerReceiver();
        macAddress = SafeSharePreferenceUtils.getString("bluetooth_connect_mac_address", "");
        printerSno = SafeSharePreferenceUtils.getString("bluetooth_printer_sno", "");
        slogan = SafeSharePreferenceUtils.getString("printer_slogan", "");
        if (!isConnected) {
            // The first attempt waits one second; the same runnable is reused for retries after
            // failed connections.
            handler.postDelayed(runnable, 1000);
        }

    }

    /**
     * Held in a field so that onDestroy can remove a pending attempt from handler's queue.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            connectBlueToothDevice(macAddress);
        }
    };

    public void connectBlueToothDevice(String macAddress) {
        // Closing any existing port first means that a retry does not open a second port over the
        // previous one.
        closeport();
        //new一个DeviceConnFactoryManager对象传入对应参数连接打印机
        new DeviceConnFactoryManager.Build()
                .setId(id)
                //设置连接方式
                .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.BLUETOOTH)
                //设置连接的蓝牙mac地址
                .setMacAddress(macAddress)
                .build();
        Log.d(TAG, "onActivityResult: 连接蓝牙" + id + " macAddress==" + macAddress);
        //打开端口
        threadPool = ThreadPool.getInstantiation();
        // openPort runs on the pool so that the blocking Bluetooth connect stays off the main
        // thread.
        threadPool.addTask(new Runnable() {
            @Override
            public void run() {
                //打开端口
                DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].openPort();
            }
        });
    }

    /**
     * A status query is sent only for a connected printer in TSC mode; in any other mode the
     * command error is reported. With no connection, the current label is reported as failed.
     */
    public void btnPrinterState() {
        // With no manager in the slot, or one not connected, the else branch reports the label
        // instead of querying.
        if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] != null && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getConnState()) {
            DeviceConnFactoryManager.whichFlag = true;
            ThreadPool.getInstantiation().addTask(new Runnable() {
                @Override
                public void run() {
                    // Only the tsc bytes are sent; the vector's capacity comes from esc but the
                    // vector grows to fit.
                    Vector<Byte> data = new Vector<Byte>(esc.length);
                    if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getCurrentPrinterCommand() == PrinterCommand.TSC) {
                        for (int i = 0; i < tsc.length; i++) {
                            data.add(tsc[i]);
                        }
                        DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].sendDataImmediately(data);
                    } else {
                        // Any mode but TSC ends here, and so does the label through the error
                        // report in mHandler.
                        mHandler.obtainMessage(PRINTER_COMMAND_ERROR).sendToTarget();
                    }
                }
            });

        } else {
            ToastUtil.shortToast(XSTApplication.getContext(), "设备未连接");
            // The label is reported as ERROR; the reply advances printNum and calls back here, so
            // with no connection each remaining label is reported failed in turn.
            getWristMachinePrintCallback(printNum, false);
        }
    }


    private void closeport() {
        // The reader is cancelled before the port closes, and mPort is set to null so that a
        // second call does nothing.
        if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] != null && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].mPort != null) {
            //设置当前连接状态为断开连接

            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].reader.cancel();
            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].mPort.closePort();
            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].mPort = null;
        }
    }

    /* 取得栈顶Activity*/

    public static String getTopActivity(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Returns the class name of the top activity of the most recent task; newer Android
        // releases report only the caller's own tasks to getRunningTasks.
        ComponentName cn = manager.getRunningTasks(1).get(0).topActivity;

        String pkg = cn.getPackageName();

        String cls = cn.getClassName();
        Log.d("Sample.user", "pkg:" + pkg);
        Log.d("Sample.user", "cls:" + cls);
        return cls;
    }


    /**
     * 蓝牙心跳
     */
    public void heartTimer() {
        // With a delay of 0 and a period of 5000 ms, the first tick fires at once and later ones
        // every five seconds; the TimerTask only posts a message, so the poll itself runs on
        // timerHandler's thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 0;
                timerHandler.sendMessage(message); // 发送消息
            }
        }, 0, 5000);

    }

    @SuppressLint("HandlerLeak")
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (isConnected) {
                        // A tick while a batch prints does nothing if the batch moved on since the
                        // last tick; a batch stuck on one label for a whole tick (a reply that
                        // never came) is given up. Otherwise it restarts at the first label before
                        // the new list arrives.
                        if (isPrinting && printNum != tickNum) {
                            // Worked case: a batch of three sits at printNum 1. One tick records 1
                            // and waits. If printNum is still 1 at the next tick, the batch is
                            // dropped and a fresh poll starts at label 0.
                            tickNum = printNum;
                            break;
                        }
                        isPrinting = false;
                        tickNum = -1;
                        printNum = 0;
                        getWristMachineHeart();
                    } else {
                        ToastUtil.shortToast(XSTApplication.getContext(), "");
                    }


                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 服务端心跳
     */

    private void getWristMachineHeart() {
        // Polls with the stored printer serial; the reply is delivered to handler, whose heartbeat
        // branch accepts a new list only when no batch is printing.
        XSTWristMachineNetManager.getInstance().getWristMachineHeart(printerSno, this.handler);
    }
    /**
     * 服务端打印回调
     */

    private void getWristMachinePrintCallback(int printNum, boolean isSucc) {
        // An empty list, or an index past its end, sends nothing, so no reply arrives and printNum
        // stays put; the tick stall check then abandons the batch. For example, index 2 in a
        // two-label list sends nothing.
        if (heartDataList != null && heartDataList.size() > 0) {

            if (printNum > heartDataList.size() - 1) {
                return;
            }
            // Each report carries the label's codes, user, baby and print date, the printer serial
            // and SUCCESS or ERROR.
            Map<String, Object> data = new HashMap<>();
            data.put("randomCode", heartDataList.get(printNum).getRandomCode());
            data.put("scanCode", heartDataList.get(printNum).getScanCode());
            data.put("userId", heartDataList.get(printNum).getUserId());
            data.put("babyId", heartDataList.get(printNum).getBabyId());
            data.put("printDate", heartDataList.get(printNum).getPrintDate());
            data.put("printerSno", printerSno);
            if (isSucc) {
                data.put("status", "SUCCESS");
            } else {
                data.put("status", "ERROR");
            }
            XSTWristMachineNetManager.getInstance().getWristMachinePrintCallback(data, this.handler);
        }
    }


    private BroadcastReceiver blueConnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "android.hardware.usb.action.USB_DEVICE_DETACHED"://Usb连接断开、解除绑定
                    mHandler.obtainMessage(CONN_STATE_DISCONN).sendToTarget();
                    break;
                case "action_connect_state":
                    int state = intent.getIntExtra("state", -1);
                    // This local id hides the field, which is why the comparison below names
                    // PrinterBlueToothService.this.id.
                    int id = intent.getIntExtra("id", -1);
                    switch (state) {
                        case 144://已断开
                            // Only a disconnect of this service's own slot stops the service;
                            // onDestroy then closes the ports and cancels the timer.
                            if (PrinterBlueToothService.this.id == id) {
                                isConnected = false;
                                ToastUtil.shortToast(XSTApplication.getContext(), "设备已断开连接");
                                stopService();
                            }

                            break;
                        case 288://连接中
                            ToastUtil.shortToast(XSTApplication.getContext(), "设备连接中");

                            break;
                        case 576://连接失败
                            EventBus.getDefault().post("printer_connect_fail");
                            ToastUtil.shortToast(XSTApplication.getContext(), "设备连接失败");
                            count++;
                            // Failures 1 to 4 each schedule another attempt one second later, and
                            // the fifth gives up, so at most five attempts are made, counting the
                            // one from onCreate.
                            if (count < 5) {
                                handler.postDelayed(runnable, 1000);
                            }
                            break;
                        case 1152://已连接
                            isConnected = true;
                            ToastUtil.shortToast(XSTApplication.getContext(), "设备连接成功");
                            EventBus.getDefault().post("printer_connect_success");
                            // Starts heartbeat polling only after the printer reports a
                            // connection.
                            heartTimer();
                            break;
                    }
                    break;
                case "action_print_status":
                    int status = intent.getIntExtra("device_action", -1);
                    String statusStr = intent.getStringExtra("device_status");

                    switch (status) {
                        //打印机状态正常，可以进行打印
                        case 4096:
                            // A good status prints the label at the current index; the other
                            // statuses report that label as ERROR and post the matching status
                            // event.
                            btnLabelPrint(printNum);
                            EventBus.getDefault().post(new PrintStatusEvent("良好"));
                            break;
                        case 4097:
                            ToastUtil.shortToast(XSTApplication.getContext(), statusStr);
                            getWristMachinePrintCallback(printNum, false);
                            EventBus.getDefault().post(new PrintStatusEvent("开盖"));
                            break;
                        case 4098:
                            ToastUtil.shortToast(XSTApplication.getContext(), statusStr);
                            getWristMachinePrintCallback(printNum, false);
                            EventBus.getDefault().post(new PrintStatusEvent("缺纸"));
                            break;
                        case 4099:
                            ToastUtil.shortToast(XSTApplication.getContext(), statusStr);
                            getWristMachinePrintCallback(printNum, false);
                            EventBus.getDefault().post(new PrintStatusEvent("异常"));
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * 打印标签
     */
    public void btnLabelPrint(final int printNum) {
        // Labels whose printDate is more than 60000 ms old are skipped without any report. With
        // now at 100000 and printDate at 30000, the gap is 70000, so this.printNum moves on and
        // the method recurses. If every remaining label is stale, the batch ends and
        // "printer_over" is posted.
        if (heartDataList != null && heartDataList.size() > 0) {
            final HeartDataBean.DataBean dataBean = heartDataList.get(printNum);
            long printTime = dataBean.getPrintDate();
            long nowTime = currentTimeLong();
            if (nowTime - printTime > 60 * 1000) {
                this.printNum++;
                if (this.printNum < heartDataList.size()) {
                    btnLabelPrint(this.printNum);
                    return;
                }
                this.printNum = 0;
                isPrinting = false;
                EventBus.getDefault().post("printer_over");
                return;
            }

            // The parameter printNum hides the field; the task keeps the index and bean read here,
            // while this.printNum changes only on the skip path above.
            threadPool = ThreadPool.getInstantiation();
            threadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    // The task prints the label read at call time and reports it under the index
                    // it had then, not under the fields a heartbeat tick may have changed since.
                    if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getCurrentPrinterCommand() == PrinterCommand.TSC) {

                        sendPrintLabel(dataBean, printNum);
                    } else {
                        mHandler.obtainMessage(PRINTER_COMMAND_ERROR).sendToTarget();
                    }

                }
            });

        }

    }

    /**
     * 发送标签打印指令
     */
    void sendPrintLabel(HeartDataBean.DataBean dataBean, int printNum) {
        // Builds one TSC job: tear mode, size, gap and direction, then a cleared buffer, the
        // random code as rotated text, a QR code of the scan code, fixed text lines and the stored
        // slogan, followed by one print and a beep.
        LabelCommand tsc = new LabelCommand();
        tsc.addTear(EscCommand.ENABLE.ON); // 开启撕纸模式
        tsc.addSize(25, 200); // 设置标签尺寸，按照实际尺寸设置
        tsc.addUserCommand("BLINE 3 mm,0 mm\r\n");
        tsc.addDirection(LabelCommand.DIRECTION.BACKWARD, LabelCommand.MIRROR.NORMAL); // 设置打印方向
        tsc.addQueryPrinterStatus(LabelCommand.RESPONSE_MODE.ON);
        tsc.addReference(0, 0);// 设置原点坐标
        tsc.addCls();// 清除打印缓冲区
        tsc.addDensity(LabelCommand.DENSITY.DNESITY15);// 设置打印浓度
        tsc.addText(30, 298, LabelCommand.FONTTYPE.FONT_2, LabelCommand.ROTATION.ROTATION_90, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, dataBean.getRandomCode());
        tsc.addQRCode(40, 288, LabelCommand.EEC.LEVEL_L, 4, LabelCommand.ROTATION.ROTATION_0, dataBean.getScanCode());
        tsc.addText(20, 428, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "扫一扫送我回家");
        tsc.addText(170, 1164, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_90, LabelCommand.FONTMUL.MUL_2, LabelCommand.FONTMUL.MUL_2, "听妈妈的话");
        tsc.addText(100, 1164, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_90, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "手系小腕带,时刻保安全!");
        tsc.addText(60, 1164, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_90, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, slogan);
        tsc.addPrint(1, 1);
        tsc.addSound(2, 100);
        tsc.addCashdrwer(LabelCommand.FOOT.F5, 255, 255);
        Vector<Byte> datas = tsc.getCommand();
        // 发送数据
        if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] == null) {
            Log.d(TAG, "sendLabel: 打印机为空");
            return;
        }
        DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].sendDataImmediately(datas);
        // Success is reported as soon as the bytes are handed to the port, without waiting for a
        // printer reply, under the label's index; a label whose list a heartbeat has replaced
        // meanwhile is not in the list any more and is not reported.
        List<HeartDataBean.DataBean> list = heartDataList;
        if (list != null && list.indexOf(dataBean) == printNum) {
            getWristMachinePrintCallback(printNum, true);
        }

    }

    //通过Intent方式停止服务
    private void stopService() {
        Intent intent = new Intent();
        intent.setAction(SERVICE_BLUETOOTH_PRINTER);
        // As in LoadDataService, the package makes this service intent explicit.
        intent.setPackage(getPackageName());
        stopService(intent);
    }

    /**
     * 注册广播
     */
    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
        filter.addAction("action_connect_state");
        filter.addAction("action_print_status");
        // On API 33 and up, registration passes the not-exported flag, which limits app-defined
        // actions such as "action_connect_state" to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(blueConnReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(blueConnReceiver, filter);
        }
    }

    /**
     * 解绑广播
     */
    public void unregisterReceiver() {
        unregisterReceiver(blueConnReceiver);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "call onDestroy...");
        // The receiver is removed first, so no connect or status broadcast can restart work while
        // ports, the pool and the timer are torn down.
        unregisterReceiver();
        handler.removeCallbacks(runnable);
        isConnected = false;
        // Ports are closed for every slot, not only this service's id.
        DeviceConnFactoryManager.closeAllPort();
        if (threadPool != null) {
            threadPool.stopThreadPool();
            threadPool = null;
        }
        timer.cancel();
        stopService();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null leaves the service start-only: clients can start it but cannot bind to
        // it.
        return null;
    }
}
