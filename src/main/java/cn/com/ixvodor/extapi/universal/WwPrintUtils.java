/*
 * Sends labels or bitmaps to a label printer and applies single printer settings through one
 * shared instance. getInstance builds that instance once, wrapping the vendor operate API and the
 * W10 and H50 device objects, and on every call it stores the latest Context in a static field.
 * asyncPrint rejects the call while a job is running and checks the input with createLabelList. It
 * then settles the connection type and hands off to a per-device method. W10 and old H50 print
 * synchronously from bitmaps rendered at Dots8, while serial port, Bluetooth and Wi-Fi go through
 * commonPrint, which registers handler objects on the operate API and then connects or starts
 * printing. syncPrint blocks on a semaphore around asyncPrint, and previewPrint shows a dialog
 * before calling asyncPrint.
 */
package cn.com.ixvodor.extapi.universal;

import android.content.Context;
import android.graphics.Bitmap;

import cn.com.ixvodor.extapi.bitmap.BitmapUtils;
import cn.com.ixvodor.extapi.crash.CrashHandler;
import cn.com.ixvodor.extapi.declare.PrinterH50;
import cn.com.ixvodor.extapi.declare.PrinterW10;
import cn.com.ixvodor.extapi.imp.IPrintLabelCallback;
import cn.com.ixvodor.extapi.imp.IPrintPreviewCallback;
import cn.com.ixvodor.extapi.imp.IPrintSetCallback;
import cn.com.ixvodor.extapi.imp.OperatePrinterThreadClass;
import cn.com.ixvodor.extapi.imp.SetLabelParamThreadClass;
import cn.com.ixvodor.extapi.imp.SyncPrintLabelCallbackClass;
import cn.com.ixvodor.extapi.imp.SyncPrinterConnectionClass;
import cn.com.ixvodor.extapi.model.Label;
import cn.com.ixvodor.extapi.ui.PreviewDialog;
import cn.com.ixvodor.extapi.ui.UIUtils;

import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Semaphore;

public class WwPrintUtils {
    /**
     * Volatile so that the double-checked locking in getInstance never lets another thread see a
     * reference to a half-built object.
     */
    private static volatile WwPrintUtils instance;
    private ixvodorPrinterOperateAPI operateApi;  //打印机操作接口
    private PrinterH50 h50;  //老H50设备接口类
    private PrinterW10 w10;  //W10设备接口类
    private static final int CONNECT_DEVICE_TIMEOUT = 5;  //连接超时时间5秒
    /**
     * Static and overwritten by each getInstance call, so the wifi lookup, preview, H50 print and
     * commonPrint all use the most recent Context. The operate API and CrashHandler keep the
     * Context given at first construction.
     */
    private static Context context;

    public WwCommon.ConnectType getConnectType() {
        return connectType;
    }

    /**
     * Returns the singleton so the call can be chained directly after getInstance.
     */
    public WwPrintUtils setConnectType(WwCommon.ConnectType connectType) {
        this.connectType = connectType;
        return instance;
    }

    /**
     * Null until set. asyncPrint keeps a wifi value but replaces any other value with the bound
     * device's type on each call. The singleSet methods read it without refreshing, so while it is
     * null or anything but bluetooth or wifi they report failure.
     */
    private WwCommon.ConnectType connectType; //若需指定连接类型,可在getInstance后调用设置. 非wifi时使用已绑定设备的连接类型

    private WwPrintUtils(Context context) {
        if (null==operateApi) operateApi = new ixvodorPrinterOperateAPI(context);
        if (null==w10) w10 = new PrinterW10();
        if (null==h50) h50 = new PrinterH50();
        // Runs once, because the constructor is reached only when no instance exists yet.
        CrashHandler.getInstance().init(context);
    }

    /**
     * The Context is stored before the null check, so a later call with a new Context updates it
     * even though no new instance is created.
     */
    public static WwPrintUtils getInstance(Context cx) {
        context = cx;
        if (null == instance) {
            synchronized (WwPrintUtils.class) {
                if (null == instance) {
                    instance = new WwPrintUtils(cx);
                }
            }
        }
        return instance;
    }

    /**
     * 单独设置浓度
     *
     * @param darkness 浓度
     * @param cb       回调接口
     */
    public void singleSetDarkness(final int darkness, final IPrintSetCallback cb) {
        if (!operateApi.isConnected()) {//未连接就先连接
            operateApi.setIPrinterConnectionInterface(new ixvodorPrinterOperateAPI.IPrinterConnectionInterface() {
                @Override
                public void OnPrinterConnectionChangeListener(boolean bSuccess, Object o) {
                    if (bSuccess) {
                        operateApi.doOperatePrinterCommand(ixvodorPrinterOperateAPI.OperatePrinterType.operateDarkness, darkness);
                        if (null != cb) {
                            cb.OnSetResultEvent(WwCommon.SetResult.darknessSetSuccess);
                        }
                    } else {
                        if (null != cb) {
                            cb.OnSetResultEvent(WwCommon.SetResult.darknessSetfailed);
                        }
                    }
                }

                @Override
                public void OnPrinterDisconnectChangeListener(ixvodorPrinterOperateAPI.PrinterDisconnectReason printerDisconnectReason) {
                    System.out.println("连接断开，原因:" + printerDisconnectReason);
                }
            });
            // Only bluetooth and wifi can open a connection here, with a 5 × 1000 = 5000 ms
            // timeout. Any other connect type, or wifi without a stored Context, reports
            // darknessSetfailed at once.
            if (getConnectType()== WwCommon.ConnectType.bluetooth){
                operateApi.doOpenConnection(ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.bluetooth, WwBoundDeviceUtils.getWwBoundDevice().getDevice(), CONNECT_DEVICE_TIMEOUT*1000);
            }else if (getConnectType()== WwCommon.ConnectType.wifi){
                if (null!=context){
                    operateApi.doOpenConnection(ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.wifi, WwBoundDeviceUtils.getWwWifiDevice(context).getDevice(), CONNECT_DEVICE_TIMEOUT*1000);
                }else {
                    if (null != cb) {
                        cb.OnSetResultEvent(WwCommon.SetResult.darknessSetfailed);
                    }
                }
            }else {
                if (null != cb) {
                    cb.OnSetResultEvent(WwCommon.SetResult.darknessSetfailed);
                }
            }
        } else {
        operateApi.doOperatePrinterCommand(ixvodorPrinterOperateAPI.OperatePrinterType.operateDarkness, darkness);
        if (null != cb) {
            cb.OnSetResultEvent(WwCommon.SetResult.darknessSetSuccess);
        }
        }
    }

    /**
     * 单独设置裁切选项
     */
    public void singleSetCutOption(final WwCommon.CutOption co, final IPrintSetCallback cb){
        if (!operateApi.isConnected()){
            operateApi.setIPrinterConnectionInterface(new ixvodorPrinterOperateAPI.IPrinterConnectionInterface() {
                @Override
                public void OnPrinterConnectionChangeListener(boolean bSuccess, Object o) {
                    if (bSuccess) {
                        operateApi.doOperatePrinterCommand(ixvodorPrinterOperateAPI.OperatePrinterType.operateTearPaper, co.getValue());
                        if (null != cb) {
                            cb.OnSetResultEvent(WwCommon.SetResult.cutOptionSetSuccess);
                        }
                    } else {
                        if (null != cb) {
                            cb.OnSetResultEvent(WwCommon.SetResult.cutOptionSetfailed);
                        }
                    }
                }

                @Override
                public void OnPrinterDisconnectChangeListener(ixvodorPrinterOperateAPI.PrinterDisconnectReason printerDisconnectReason) {
                    System.out.println("连接断开，原因:" + printerDisconnectReason);
                }
            });
            // Opens the connection with the same type rules and 5000 ms timeout as the darkness
            // path.
            if (getConnectType()== WwCommon.ConnectType.bluetooth){
                operateApi.doOpenConnection(ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.bluetooth, WwBoundDeviceUtils.getWwBoundDevice().getDevice(), CONNECT_DEVICE_TIMEOUT*1000);
            }else if (getConnectType()== WwCommon.ConnectType.wifi){
                if (null!=context){
                    operateApi.doOpenConnection(ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.wifi, WwBoundDeviceUtils.getWwWifiDevice(context).getDevice(), CONNECT_DEVICE_TIMEOUT*1000);
                }else {
                    if (null != cb) {
                        cb.OnSetResultEvent(WwCommon.SetResult.cutOptionSetfailed);
                    }
                }
            }else {
                if (null != cb) {
                    cb.OnSetResultEvent(WwCommon.SetResult.cutOptionSetfailed);
                }
            }
        }else {
            operateApi.doOperatePrinterCommand(ixvodorPrinterOperateAPI.OperatePrinterType.operateTearPaper, co.getValue());
            if (null != cb) {
                cb.OnSetResultEvent(WwCommon.SetResult.cutOptionSetSuccess);
            }
        }
    }

    /**
     * 关闭连接,主机退出应用时或任何时候需断开连接
     */
    public void closeConnection(){
        // Closes the operate API connection and both device objects, whichever one was used for
        // printing.
        operateApi.doCloseConnection();
        //w10提供接口关闭
        w10.Close();
        //h50也要关闭
        h50.Close();
    }

    /**
     * 所有设备同步打印接口   适于线程调用  Label集合或者binmap集合
     * @param labelOBJ List Or ArrayList<label> or List Or ArrayList<bitmap>
     */
    public WwCommon.PrintResult syncPrint(final Object labelOBJ){
        // Starts with zero permits, so acquire returns only after the callback object, which holds
        // this semaphore, releases one. Because of that the method blocks and belongs on a worker
        // thread, as its doc says.
        final Semaphore semaphore = new Semaphore(0);
        SyncPrintLabelCallbackClass splcc = new SyncPrintLabelCallbackClass(semaphore);
        asyncPrint(labelOBJ, splcc);
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // An interrupted wait returns unknowError, without waiting for the job to finish.
            return WwCommon.PrintResult.unknowError;
        }
        return splcc.getPrintResult();
    }

    /**
     * 预览&打印
     * @param labelOBJ List Or ArrayList<label> or List Or ArrayList<bitmap>
     * @param cb 结果回调
     */
    public void previewPrint(final Object labelOBJ, final IPrintLabelCallback cb){
        // The list is built here only to decide whether a preview can be shown. The print action
        // passes the original labelOBJ, so asyncPrint validates it again.
        List<Object> labels = createLabelList(labelOBJ);
        if (null!=context && UIUtils.isContextExisted(context) && null!=labels){//当且仅当有活动界面,参数合法时
            PreviewDialog.preview(context, labels, new IPrintPreviewCallback() {
                @Override
                public void OnPrintAction() {
                    asyncPrint(labelOBJ, cb);
                }
                @Override
                public void OnCancelAction() {
                }
            });
        }else {//不具备预览条件时,回调结果
            if (null!=cb){
                cb.OnPrintErrorEvent(WwCommon.PrintResult.previewError);
            }
        }

    }

    /**
     * 所有设备异步打印接口 适于UI线程调用  Label集合或者binmap集合
     * @param labelOBJ List Or ArrayList<label> or List Or ArrayList<bitmap>
     * @param cb 打印结果回调
     */
    public void asyncPrint(final Object labelOBJ, final IPrintLabelCallback cb){
        // The busy check runs before the input is validated, so a bad list sent during a job gets
        // printingError rather than createLabelError.
        if (operateApi.isPrinting() || operateApi.isSerialWorking()){//正在打印时
            if (null != cb) {
                cb.OnPrintErrorEvent(WwCommon.PrintResult.printingError);
            }
            return;
        }
        List<Object> labels = createLabelList(labelOBJ);
        if (null==labels){//参数不合法时
            if (null != cb) {
                cb.OnPrintErrorEvent(WwCommon.PrintResult.createLabelError);
            }
            return;
        }
        //得到连接设备
        if (connectType!= WwCommon.ConnectType.wifi) connectType= WwBoundDeviceUtils.getWwBoundDevice().getConnectType();
        if (connectType == WwCommon.ConnectType.unknow){
            if (null != cb) {
                cb.OnPrintErrorEvent(WwCommon.PrintResult.connectDeviceError);
            }
            return;
        }
        //W10直接打印
        if (connectType == WwCommon.ConnectType.w10){
            w10Print(labels,cb);
            return;
        }
        //H50老设备
        if (connectType == WwCommon.ConnectType.h50_old){
            h50OldPrint(labels, cb);
            return;
        }
        //串口
        if (connectType == WwCommon.ConnectType.serialport){
            serialportPrint(labels, cb);
            return;
        }
        //蓝牙
        if (connectType == WwCommon.ConnectType.bluetooth){
            bluetoothSppPrint(labels, cb);
            return;
        }

        //wifi
        if (connectType == WwCommon.ConnectType.wifi){
            wifiPrint(labels, cb);
        }
    }

    /**
     * 创建待打印标签集合
     */
    private List<Object> createLabelList(final Object labelOBJ){
        if (null==labelOBJ){
            System.out.println("初始调用===============>null");
            return null;
        }
        List<Object> labels = new ArrayList<>();
        // Any List is read. Any other input type leaves the result empty, so null is
        // returned.
        if (labelOBJ instanceof List){
            List items = (List) labelOBJ;
            for (Object item : items) {
                if (item instanceof Label) {
                    Label label = (Label) item;
                    if (label.getLabelWidth()>0 && label.getLabelHeight()>0){
                        labels.add(label);
                    }else{
                        System.out.println("有标签宽度或者高度<=0");
                    }
                } else {
                    if (item instanceof Bitmap){
                        if (item!=null){
                            labels.add(item);
                        }else {
                            System.out.println("有空图片");
                        }
                    }else{
                        System.out.println("打印模块支持bitmap好Label数组");
                    }
                }
            }
        }
        // Returns null in three cases: null input, a non-List input, or no usable items.
        // Callers treat null as invalid input.
        if (labels.size()<1){
            System.out.println("初始调用===============> 数量 0");
            return null;
        }
        return labels;
    }

    /**
     * W10 打印  直接打印
     */
    private void w10Print(final List<Object> labels,final IPrintLabelCallback cb){
        // Renders every item into bitmaps at Dots8. A null or empty result reports
        // createLabelError before the device is used.
        List<Bitmap> bitmapList = BitmapUtils.createLabelBitmap(labels, WwCommon.DPIDots.Dots8);
        if (null == bitmapList || bitmapList.size()<1){
            if (null != cb) {
                cb.OnPrintErrorEvent(WwCommon.PrintResult.createLabelError);
            }
            return;
        }
        // Prints one copy of the whole bitmap list in a single call.
        int status = w10.LabelPrint(bitmapList, 1);
        if (null != cb){
            if (status == 3){ //3表示打印成功
                cb.OnPrintSuccessEvent();
            }else {
                cb.OnPrintErrorEvent(WwCommon.PrintResult.printError);
            }
        }
    }
    /**
     * H50老设备 打印
     */
    private void h50OldPrint(final List<Object> labels,final IPrintLabelCallback cb){
        List<Bitmap> bitmapList = BitmapUtils.createLabelBitmap(labels, WwCommon.DPIDots.Dots8);
        if (null == bitmapList || bitmapList.size()<1){
            if (null != cb) {
                cb.OnPrintErrorEvent(WwCommon.PrintResult.createLabelError);
            }
            return;
        }
        ArrayList<HashMap<String, Object>> printList = new ArrayList<>();
        // The loop overwrites these on each bitmap, so PrintContent_H50 gets the last bitmap's
        // size. A list whose bitmaps differ in size is therefore sized by its final entry.
        int width = 0;
        int height = 0;
        for (Bitmap b:bitmapList) {
            width = b.getWidth();
            height = b.getHeight();
            printList.add(PrinterH50.GetPrintHashMap(b));
        }
        // Passes the gap value read from the operate API and the stored static Context along with
        // the page size.
        int status = h50.PrintContent_H50(printList, 1, context, width, height, operateApi.getDdfGap());
        if (null != cb){
            if (status == 3){ //3表示打印成功
                cb.OnPrintSuccessEvent();
            }else {
                cb.OnPrintErrorEvent(WwCommon.PrintResult.printError);
            }
        }
    }

    /**
     * 串口打印
     */
    private void serialportPrint(final List<Object> labels, final IPrintLabelCallback cb){
        // Passes a null device, so the serial path relies on the operate API to choose its port.
        commonPrint(labels, ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.serialport, null, cb);
    }

    /**
     * 蓝牙Spp打印
     */
    private void bluetoothSppPrint(final List<Object> labels, final IPrintLabelCallback cb){
        // Checks for a bound device before any API state is changed, so a missing device reports
        // connectError and leaves earlier handlers in place.
        if (null == WwBoundDeviceUtils.getWwBoundDevice().getDevice()){
            if (null != cb) {
                cb.OnPrintErrorEvent(WwCommon.PrintResult.connectError);
            }
            return;
        }
        commonPrint(labels, ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.bluetooth, WwBoundDeviceUtils.getWwBoundDevice().getDevice(), cb);
    }
    /**
     * wifi打印
     */
    private void wifiPrint(final List<Object> labels, final IPrintLabelCallback cb){
        // The Wi-Fi device is looked up through the stored Context, so without a Context it
        // reports connectError instead.
        if (null == context){
            if (null != cb) {
                cb.OnPrintErrorEvent(WwCommon.PrintResult.connectError);
            }
            return;
        }
        commonPrint(labels, ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.wifi, WwBoundDeviceUtils.getWwWifiDevice(context).getDevice(), cb);
    }
    /**
     * 通用的打印方法
     * @param labels Label集合
     */
    private void commonPrint(final List<Object> labels, final ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType printType, final Object device, final IPrintLabelCallback cb){
        // Sets the label count, one copy and the hidden print button before anything else, so they
        // are already in place when printing starts.
        operateApi.setPrintListCount(labels.size());  //要打印的标签数量
        operateApi.setPrintCounts(1); //打印份数
        operateApi.setHiddenPrintButton(true);  //隐藏打印按钮
        // Both handlers are registered before the connect-or-print branch, so they are in place
        // whichever path starts the job. Each print replaces the ones set by the previous print.
        operateApi.setIPrinterOperationInterface(new OperatePrinterThreadClass(cb));
        operateApi.setIPrinterSetLabelParamInterface(new SetLabelParamThreadClass(operateApi, labels, cb));
        if (!operateApi.isConnected()){
            // When not connected, a connection listener holding the API, the Context and cb
            // handles the outcome of the open, which uses the same 5000 ms timeout.
            operateApi.setIPrinterConnectionInterface(new SyncPrinterConnectionClass(operateApi, context, cb));
            operateApi.doOpenConnection(printType, device,CONNECT_DEVICE_TIMEOUT*1000);
        }else{
            // When already connected, the operation starts at once with the stored Context.
            operateApi.doOperatePrinter(context);
        }
    }

}
