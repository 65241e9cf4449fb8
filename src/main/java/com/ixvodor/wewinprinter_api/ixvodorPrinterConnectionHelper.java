/*
 * Keeps one shared printer connection over classic Bluetooth, BLE, Wi-Fi or a bound serial-port
 * service, and routes byte and string exchanges to whichever link operateType records. openSocket
 * stops any device search and closes an open link. It then hands the chosen connector a callback
 * that, on success, copies that connector's streams, name or service into this object, sets
 * isConnected and, for the three wireless links, starts the heartbeat in ConnectedListener; on
 * failure it calls closeSocket. The heartbeat probes the printer every second through the same
 * send and receive methods and passes each reply to the auto-check listener. When no reply comes,
 * it closes the link and reports the loss to the connection listener.
 */
package com.ixvodor.wewinprinter_api;

import android.content.Context;

import com.ixvodor.wewinprinter2015_interface.IPrinterService;
import com.ixvodor.wewinprinter_api.printer.ixvodorPrinterManager;
import com.ixvodor.wewinprinter_connect.bluetooth.BluetoothBLESearchHelper;
import com.ixvodor.wewinprinter_connect.bluetooth.BluetoothConnect_BLE;
import com.ixvodor.wewinprinter_connect.bluetooth.BluetoothConnect_SPP;
import com.ixvodor.wewinprinter_connect.bluetooth.BluetoothSearchHelper;
import com.ixvodor.wewinprinter_connect.serial.SerialPortConnect;
import com.ixvodor.wewinprinter_connect.wifi.WifiConnect;
import com.ixvodor.wewinprinter_connect.wifi.WifiSearchHelper;
import com.ixvodor.wewinprinter_utils.ixvodorPrinterCommonUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

//单例对象，统一管理蓝牙、BLE、wifi、串口连接
class ixvodorPrinterConnectionHelper {

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed object.
     */
    private static volatile ixvodorPrinterConnectionHelper instance = null;

    /**
     * Holds the context passed through getApplicationContext, so every later setContext call
     * replaces it and the search helpers receive this one.
     */
    private Context mContext;
    private Context getContext() { return mContext; }
    /**
     * Also pushes the new context to the BLE, Wi-Fi and serial connectors; the SPP connector takes
     * none. getInstance calls this on every call, so the most recent caller's context is the one
     * in use.
     */
    public void setContext(Context ctx){
        mContext = ixvodorPrinterCommonUtil.getApplicationContext(ctx);

        if (bluetoothConnect_ble != null) bluetoothConnect_ble.setContext(mContext);
        if (wifiConnect != null) wifiConnect.setContext(mContext);
        if (serialPortConnect != null) serialPortConnect.setContext(mContext);
    }

    /**
     * Built once in the constructor and reused for every connection; only the connector matching
     * operateType is driven at any time.
     */
    private BluetoothConnect_SPP bluetoothConnect_spp = null;
    private BluetoothConnect_BLE bluetoothConnect_ble = null;
    private WifiConnect wifiConnect = null;
    private IPrinterService iService = null;
    private SerialPortConnect serialPortConnect = null;

    /**
     * Created lazily by the first search of each kind and then kept; doStopSearch stops every one
     * that exists.
     */
    private BluetoothSearchHelper bluetoothSearchHelper = null;
    private BluetoothBLESearchHelper bluetoothBleSearchHelper = null;
    private WifiSearchHelper wifiSearchHelper = null;

    /**
     * Filled only by the SPP and Wi-Fi success callbacks; BLE and serial exchanges go through
     * their connectors and do not touch these streams.
     */
    private OutputStream outStream = null;
    private InputStream inStream = null;
    private boolean isOutputDebugMessage;

    //设置超时
    private static final int READ_SOCKET_DATA_TIMEOUT = 2;
    /**
     * Milliseconds that ReceiveData waits in each stage; SendByteData overwrites it on every
     * socket call, and the value then also governs heartbeat reads until the next call.
     */
    private int ReadDataTimeout = READ_SOCKET_DATA_TIMEOUT * 1000;

    /**
     * Chooses the transport in the send, close and check methods; openSocket sets it before
     * connecting and closeSocket resets it to none.
     */
    private ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType operateType = ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.none;
    private String printerName = "";

    /**
     * Set only in a success callback and cleared in closeSocket, so it stays false while a connect
     * is still in progress.
     */
    private boolean isConnected;
    /**
     * True from a connector's start callback until its over callback; openSocket drops any call
     * made while it is set.
     */
    private boolean isConnecting = false;

    private boolean isStopConnection = false;
    public boolean isStopConnection() { return this.isStopConnection; }
    /**
     * Setting true also clears isConnecting so a new openSocket is not blocked. The value goes to
     * the SPP, BLE and Wi-Fi connectors but not to the serial one, and every over callback sets it
     * back to false.
     */
    public void setStopConnection(boolean blIsStop) {
        isStopConnection = blIsStop;
        if (isStopConnection) isConnecting = false;

        bluetoothConnect_spp.setStopConnection(blIsStop);
        bluetoothConnect_ble.setStopConnection(blIsStop);
        wifiConnect.setStopConnection(blIsStop);
    }

    public boolean isConnected() { return isConnected; }
    /**
     * While true, each heartbeat tick returns at once without probing the printer.
     */
    private boolean isPausedCheckConnection = false;
    public boolean isPausedCheckConnection() { return isPausedCheckConnection; }
    public void setPausedCheckConnection(boolean isPauseCheck) { this.isPausedCheckConnection = isPauseCheck; }
    /**
     * True while a heartbeat tick is probing; a tick that finds it set skips its turn.
     */
    private boolean isCheckingConnection = false;
    public boolean isCheckingConnection() { return isCheckingConnection; }

    /**
     * Forwarded only to the BLE connector; here it gates the timeout messages printed by
     * ReceiveData.
     */
    public void setOutputDebugMessage(boolean isOutputDebugMessage) {
        this.isOutputDebugMessage = isOutputDebugMessage;
        if (bluetoothConnect_ble != null) bluetoothConnect_ble.setOutputDebugMessage(isOutputDebugMessage);
    }

    /**
     * Owns the heartbeat timer; created once in the constructor and reused by every connection.
     */
    private ConnectedListener connectedListener;

    //打印机连接监听
    private IPropertyConnectedListener iPropertyConnectedListener;
    public void setIPropertyConnectedListener(IPropertyConnectedListener iPropertyConnectedListener) {
        this.iPropertyConnectedListener = iPropertyConnectedListener;
    }

    //打印机自动检测状态监听
    private IPropertyAutoCheckStatusListener iPropertyAutoCheckStatusListener;
    public void setIPropertyAutoCheckStatusListener(IPropertyAutoCheckStatusListener iPropertyAutoCheckStatusListener) {
        this.iPropertyAutoCheckStatusListener = iPropertyAutoCheckStatusListener;
    }


    //双重检查锁定的单例模式，解决多线程同步问题
    public static ixvodorPrinterConnectionHelper getInstance(Context ctx) {
        // The outer check skips locking once the instance exists; the inner one, under the class
        // lock, stops two racing threads from each constructing one.
        if(instance == null){
            //双重检查锁定单例模式
            synchronized (ixvodorPrinterConnectionHelper.class){
                if (instance == null){
                    instance = new ixvodorPrinterConnectionHelper(ctx);
                }
            }
        }
        // Runs on every call, including the first, so the latest caller's context replaces the one
        // the constructor set.
        instance.setContext(ctx);
        return instance;
    }

    /**
     * The connectors get the raw context here; the setContext call at the end then gives the BLE,
     * Wi-Fi and serial ones the application context.
     */
    private ixvodorPrinterConnectionHelper(Context ctx){
        bluetoothConnect_spp = new BluetoothConnect_SPP();

        bluetoothConnect_ble = new BluetoothConnect_BLE(ctx);

        wifiConnect = new WifiConnect(ctx);

        serialPortConnect = new SerialPortConnect(ctx);

        connectedListener = new ConnectedListener();

        setContext(ctx);
    }

    /**
     * Never returns null: a null name is replaced by an empty string before it is returned.
     */
    public String getPrinterName() {
        if (printerName == null) printerName = "";
        return printerName;
    }

    public boolean isConnecting() { return isConnecting; }

    //打开连接
    public synchronized void openSocket(final ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType pType, Object data,
            final int timeOut) {

        // Stops every search first so a scan does not run alongside the connect.
        doStopSearch();

        // A connect already under way wins; this call returns without notice or callback.
        if (isConnecting()) return;

        // Closing the current link also stops its heartbeat and resets operateType before the new
        // type is stored below.
        if (isConnected()) {
            closeSocket();
        }

        try {
            operateType = pType;

            // Each branch gives its connector a callback that calls start, then over with the
            // result. This method does not wait for over, so connection state is known only from
            // the listener or isConnected.
            if (pType == ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.bluetooth) {
                bluetoothConnect_spp.doConnectDeviceByBluetooth(data, new BluetoothConnect_SPP.IBluetoothSPPConnectionInterface() {
                    @Override
                    public void OnBluetoothConnectStart() {
                        isConnecting = true;
                    }

                    @Override
                    public void OnBluetoothConnectOver(boolean blConnectState) {
                        // Clears any earlier stop request so it cannot cancel the next attempt.
                        ixvodorPrinterConnectionHelper.this.setStopConnection(false);

                        // On failure, closeSocket leaves isConnected false, and that false is what
                        // the listener receives below.
                        if (blConnectState == false){
                            closeSocket();
                        }
                        else{
                            outStream = bluetoothConnect_spp.getOutStream();
                            inStream = bluetoothConnect_spp.getInStream();
                            printerName = bluetoothConnect_spp.getPrinterName();

                            isConnected = true;
                            // The first heartbeat tick runs at once and asks the listener for
                            // printer attributes instead of sending a probe.
                            connectedListener.startCheck();
                        }
                        isConnecting = false;

                        if (iPropertyConnectedListener != null){
                            iPropertyConnectedListener.UpdatePrinterConnection(isConnected, bluetoothConnect_spp.getBluetoothDevice());
                        }
                    }
                }, timeOut);
            }

            if (pType == ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.bluetooth_ble) {
                bluetoothConnect_ble.doConnectDeviceByBluetooth(data, new BluetoothConnect_BLE.IBluetoothBLEConnectionInterface() {
                    @Override
                    public void OnBluetoothConnectStart() {
                        isConnecting = true;
                    }

                    @Override
                    public void OnBluetoothConnectOver(boolean blConnectState) {
                        ixvodorPrinterConnectionHelper.this.setStopConnection(false);

                        if (blConnectState == false){
                            closeSocket();
                        }
                        else{
                            // BLE keeps only the name; its data moves through the connector's own
                            // SendData, so the stream fields are left as they were.
                            printerName = bluetoothConnect_ble.getPrinterName();

                            isConnected = true;
                            connectedListener.startCheck();
                        }
                        isConnecting = false;

                        if (iPropertyConnectedListener != null){
                            iPropertyConnectedListener.UpdatePrinterConnection(isConnected, bluetoothConnect_ble.getBluetoothDevice());
                        }
                    }
                }, timeOut);
            }

            if (pType == ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.wifi) {
                wifiConnect.doConnectDeviceByWifi(data, new WifiConnect.IWifiConnectionInterface() {
                    @Override
                    public void OnWifiConnectStart() {
                        isConnecting = true;
                    }

                    @Override
                    public void OnWifiConnectOver(boolean blConnectState) {
                        ixvodorPrinterConnectionHelper.this.setStopConnection(false);

                        if (blConnectState == false){
                            closeSocket();
                        }
                        else{
                            // Wi-Fi fills the same stream fields as SPP, so the stream-based send
                            // and receive methods serve both links.
                            outStream = wifiConnect.getOutStream();
                            inStream = wifiConnect.getInStream();
                            printerName = wifiConnect.getPrinterName();

                            isConnected = true;
                            connectedListener.startCheck();
                        }
                        isConnecting = false;

                        if (iPropertyConnectedListener != null){
                            // For Wi-Fi the device object passed to the listener is the
                            // connector's getWifiInfo result.
                            iPropertyConnectedListener.UpdatePrinterConnection(isConnected, wifiConnect.getWifiInfo());
                        }
                    }
                }, timeOut);
            }

            if (pType == ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.serialport) {
                // The serial link binds a service rather than opening a stream, and it takes no
                // timeout argument.
                serialPortConnect.doBindService(new SerialPortConnect.ISerialPortConnectionInterface() {
                    @Override
                    public void OnSerialPortConnectStart() {
                        isConnecting = true;
                    }

                    @Override
                    public void OnSerialPortConnectOver(boolean blConnectState) {
                        ixvodorPrinterConnectionHelper.this.setStopConnection(false);

                        if (blConnectState == false) {
                            closeSocket();
                        } else {
                            // The serial path keeps the service handle and starts no heartbeat; it
                            // queries attributes once on a new thread so the callback is not held
                            // up.
                            iService = serialPortConnect.getService();
                            printerName = serialPortConnect.getPrinterName();

                            isConnected = true;

                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (iPropertyConnectedListener != null) {
                                        iPropertyConnectedListener.CheckPrinterAttributeEvent();
                                    }
                                }
                            }).start();
                        }
                        isConnecting = false;

                        if (iPropertyConnectedListener != null) {
                            // The serial link reports a null device object.
                            iPropertyConnectedListener.UpdatePrinterConnection(isConnected, null);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Exceptions are only printed; the flags stay as the callbacks left them.
            System.out.println("" + e.getMessage());
        }
    }

    //关闭连接
    public void closeSocket() {
        // Not synchronized, so the heartbeat timer thread and connector callbacks can call it
        // while openSocket holds the lock. Only the connector matching operateType is closed; with
        // none, only the flags are reset.
        try {

            // Stops the heartbeat before the link goes down, so no probe is sent on a closing
            // link.
            connectedListener.stopCheck();

            if (operateType == ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.bluetooth) {
                bluetoothConnect_spp.doCloseConnect();
            }

            if (operateType == ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.bluetooth_ble) {
                bluetoothConnect_ble.doCloseConnect();
            }

            if (operateType == ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.wifi) {
                wifiConnect.doCloseConnect();
            }

            if (operateType == ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.serialport) {
                // Dropping the service handle first makes serial sends that arrive afterwards see
                // null and return.
                if (iService != null) iService = null;
                serialPortConnect.unBindService();
            }

            // These resets run even when nothing was open, which returns the object to its idle
            // state.
            operateType = ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.none;
            isConnected = false;
            isConnecting = false;
            printerName = "";

            System.out.println("连接已断开！");
        } catch (Exception e) {
            System.out.println("" + e.getMessage());
        }
    }

    /**
     * Records which helper started last, so that isScanning asks only that helper.
     */
    protected enum SearchMode { none, bluetooth, bluetooth_ble, wifi }
    private SearchMode searchMode = SearchMode.none;

    /**
     * Returns false when no search was started or when the matching helper has not been created.
     */
    public boolean isScanning(){
        boolean blIsScanning = false;

        switch (searchMode){

            case bluetooth:
                if (bluetoothSearchHelper != null)
                    blIsScanning = bluetoothSearchHelper.isScanning();
                break;
            case bluetooth_ble:
                if (bluetoothBleSearchHelper != null)
                    blIsScanning = bluetoothBleSearchHelper.isScanning();
                break;
            case wifi:
                if (wifiSearchHelper != null)
                    blIsScanning = wifiSearchHelper.isScanning();
                break;

            case none:
                break;
            default:
                break;
        }

        return blIsScanning;
    }

    //打开蓝牙功能
    public void openBluetooth(){
        bluetoothConnect_spp.doOpenBluetooth();
    }

    //关闭蓝牙功能
    public void closeBluetooth(){
        bluetoothConnect_spp.doCloseBluetooth();
    }

    //打开WiFi功能
    public void openWifi(){
        wifiConnect.doOpenWifi();
    }

    //关闭WiFi功能
    public void closeWifi(){
        wifiConnect.doCloseWifi();
    }

    //设置BLE MTU
    public void setBluetoothBleMtu(int nMtu) {
        // Returns silently when the BLE connector is absent.
        if (bluetoothConnect_ble == null) return;
        bluetoothConnect_ble.setBleMtu(nMtu);
    }

    //搜索WiFi设备
    public void doSearchWifi(WifiSearchHelper.SearchWifiListener searchWifiListener){
        // The mode is set before searching so isScanning queries this helper. Starting a search
        // does not stop another kind already running; only doStopSearch or openSocket do.
        searchMode = SearchMode.wifi;

        if (wifiSearchHelper == null) wifiSearchHelper = new WifiSearchHelper();
        wifiSearchHelper.search(getContext(), searchWifiListener);
    }

    //搜索蓝牙设备
    public void doSearchBluetooth(BluetoothSearchHelper.SearchBluetoothListener searchBluetoothListener){
        searchMode = SearchMode.bluetooth;

        if (bluetoothSearchHelper == null) bluetoothSearchHelper = new BluetoothSearchHelper();
        // Classic discovery is started with the SearchByThread mode.
        bluetoothSearchHelper.search(getContext(), searchBluetoothListener, BluetoothSearchHelper.SearchType.SearchByThread);
    }

    //搜索蓝牙BLE设备
    public void doSearchBluetoothBLE(BluetoothBLESearchHelper.SearchBluetoothBLEListener searchBluetoothListener){
        searchMode = SearchMode.bluetooth_ble;

        if (bluetoothBleSearchHelper == null) bluetoothBleSearchHelper = new BluetoothBLESearchHelper();
        bluetoothBleSearchHelper.scanLeDevice(getContext(), searchBluetoothListener);
    }

    //终止搜索
    public void doStopSearch(){
        // Stops every helper created so far, whatever searchMode says, then clears the mode.
        if (bluetoothSearchHelper != null) bluetoothSearchHelper.stopSearch();
        if (bluetoothBleSearchHelper != null) bluetoothBleSearchHelper.stopScanLeDevice();
        if (wifiSearchHelper != null) wifiSearchHelper.stopSearch();

        searchMode = SearchMode.none;
    }


    //判断串口是否工作
    public boolean isSerialPortWorking() {
        // For a serial link it asks the connector. Otherwise it returns the flag set by the
        // heartbeat's four-byte probe, which stays false until that probe sees the expected
        // answer.
        if (operateType == ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.serialport) {
            return serialPortConnect.isSerialPortWorking();
        }

        return connectedListener.isSerialPortWorking();
    }

    //发送和接收byte[]
    public synchronized byte[] SendByteData(byte[] bytSendData){
        // A zero length makes the socket path read a framed reply using its own length header; a
        // zero timeout means the default.
        return this.SendByteData(bytSendData, 0);
    }

    public synchronized byte[] SendByteData(byte[] bytSendData, int nLengthOfSubstration){
        return SendByteData(bytSendData, nLengthOfSubstration, 0);
    }

    /**
     * BLE sends and reads inside its connector with the given timeout. The serial path passes the
     * whole array to the service and returns the service's reply, ignoring length and timeout.
     * Every other type uses the stream methods below.
     */
    public synchronized byte[] SendByteData(byte[] bytSendData, int nLengthOfSubstration, int nReadDataTimeOut){
        byte[] bytRetData = null;

        if (operateType == ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.bluetooth_ble) {
            bluetoothConnect_ble.setReadDataTimeout(nReadDataTimeOut);
            bytRetData = bluetoothConnect_ble.SendData(bytSendData, nLengthOfSubstration);
        }
        else if (operateType == ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.serialport) {
            bytRetData = SendDataBySerial(bytSendData);
        }
        else {
            // For example, 500 sets a 500 ms read limit, while 0 or a negative value restores 2 *
            // 1000 = 2000 ms.
            if (nReadDataTimeOut > 0)
                ReadDataTimeout = nReadDataTimeOut;
            else
                ReadDataTimeout = READ_SOCKET_DATA_TIMEOUT * 1000;

            // Writes in 128-byte pieces. A failed send (-1 when there is no stream or the write
            // throws) is retried once, and a reply is read only after a send that succeeded, so
            // two failures return null.
            int nResult = SendData(bytSendData, 128);

            if (nResult >= 0) {
                bytRetData = ReceiveData(nLengthOfSubstration);
            } else {
                nResult = SendData(bytSendData, 128);
                if (nResult >= 0) {
                    bytRetData = ReceiveData(nLengthOfSubstration);
                }
            }
        }

        return bytRetData;
    }

    //发送byte[]，不接受返回
    public synchronized void SendByteDataPro(byte[] bytSendData){

        // Same dispatch as SendByteData, but no reply is read; a failed socket send is retried
        // once and the second result is ignored.
        if (operateType == ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.bluetooth_ble) {
            bluetoothConnect_ble.SendDataPro(bytSendData);
        }
        else if (operateType == ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.serialport) {
            SendDataBySerialPro(bytSendData);
        }
        else {
            int nResult = SendData(bytSendData, 128);
            if (nResult < 0) SendData(bytSendData, 128);
        }
    }

    //接收数据
    private synchronized byte[] ReceiveData(int nLengthOfSubstration){

        // Reads one reply into a 256-byte buffer. When no length is given it does so in three
        // stages (marker, length, body), each with its own ReadDataTimeout window, and returns
        // null on timeout or exception. A positive nLengthOfSubstration skips the first two stages
        // and reads that many bytes as they come.
        byte[] bytRetData = null;

        try{
            if (inStream != null) {
                byte[] bytes = new byte[256]; //buffer store for the stream
                int bytesLen = 0;

                Date dtiBeginDateTemp;
                // Only a reply of unknown length must start with 0x66. Any other byte is dropped
                // by calling this method again, which restarts the timeout window.
                if (nLengthOfSubstration <= 0){
                    dtiBeginDateTemp = new java.util.Date();
                    while (true)
                    {
                        int nAvailableNumber = 0;
                        if (inStream != null)
                            nAvailableNumber = inStream.available();

                        if (nAvailableNumber >= 1) {
                            //标记位1
                            bytesLen += inStream.read(bytes, 0, 1);
                            // Breaking here keeps the marker in bytes[0], so the length bytes that
                            // follow land at index 1 onward.
                            if (bytesLen >= 1 && bytes[0] == 0x66)
                                break;
                            else
                                return ReceiveData(nLengthOfSubstration);
                        }

                        long timeOut = new Date().getTime() - dtiBeginDateTemp.getTime();
                        if (timeOut > ReadDataTimeout) {
                            if (isOutputDebugMessage)
                                System.out.println("读取数据不成功，接收数据超时！======>" +Integer.toString(bytesLen));
                            return bytRetData;
                        }
                    };
                }

                dtiBeginDateTemp = new java.util.Date();

                int byteCount = 0;
                if (nLengthOfSubstration <= 0) {
                    // Printers of the new protocol send two length bytes into bytes[1] and
                    // bytes[2]; others send one into bytes[1].
                    if (ixvodorPrinterManager.IsNewProtocolPrinter(getPrinterName())) {
                        //长度位2
                        while (true)
                        {
                            int nAvailableNumber = 0;
                            if (inStream != null)
                                nAvailableNumber = inStream.available();

                            if (nAvailableNumber >= 2) {
                                bytesLen += inStream.read(bytes, 1, 2);
                                //字节总数，包括{标记位、长度位、校验码}
                                byteCount = (((bytes[2] << 8) | bytes[1]) & 0xFF);
                                break;
                            }

                            long timeOut = new Date().getTime() - dtiBeginDateTemp.getTime();
                            if (timeOut > ReadDataTimeout)
                            {
                                if (isOutputDebugMessage)
                                    System.out.println("读取数据不成功，接收数据超时！======>" + Integer.toString(bytesLen));
                                return bytRetData;
                            }
                        };
                    } else {
                        while (true) {
                            int nAvailableNumber = 0;
                            if (inStream != null)
                                nAvailableNumber = inStream.available();

                            if (nAvailableNumber >= 1) {
                                //长度位1
                                bytesLen += inStream.read(bytes, 1, 1);
                                byteCount = (bytes[1] & 0xFF);
                                break;
                            }

                            long timeOut = new Date().getTime() - dtiBeginDateTemp.getTime();
                            if (timeOut > ReadDataTimeout)
                            {
                                if (isOutputDebugMessage)
                                    System.out.println("读取数据不成功，接收数据超时！======>" + Integer.toString(bytesLen));
                                return bytRetData;
                            }
                        };
                    }
                }
                else{
                    // A caller-given length is masked the same way; for example 0x1A reads 26
                    // bytes and 0x0D reads 13.
                    byteCount = nLengthOfSubstration & 0xFF;
                }

                dtiBeginDateTemp = new java.util.Date();

                // Finishes once byteCount bytes are held and returns exactly that many. For
                // example, with a header of 6 and 3 bytes already read, it waits for the other 3.
                while (true) {
                    if (bytesLen >= byteCount){
                        bytRetData = new byte[byteCount];
                        System.arraycopy(bytes, 0, bytRetData, 0, byteCount);
                        break;
                    }

                    if ((new Date().getTime() - dtiBeginDateTemp.getTime()) > ReadDataTimeout)
                    {
                        bytRetData = null;
                        if (isOutputDebugMessage)
                            System.out.println("读取数据不成功，接收数据超时！======>" + Integer.toString(bytesLen));
                        break;
                    }

                    int nTempAvailableDataCount = 0;
                    if (inStream != null)
                        nTempAvailableDataCount = inStream.available();

                    if (nTempAvailableDataCount > 0) {
                        // Asks only for the missing bytes, so any data past this frame stays in
                        // the stream for the next read; the loop sleeps 5 ms between polls.
                        int nReceiveDataLength = Math.min((byteCount - bytesLen), nTempAvailableDataCount);
                        bytesLen += inStream.read(bytes, bytesLen, nReceiveDataLength);
                    }
                    Thread.sleep(5);
                }
            }
        }catch (Exception e)
        {
            System.out.println("" + e.getMessage());
        }
        return bytRetData;
    }

    //发送数据
    private synchronized int SendData(byte[] bytSendData, int nLengthOfSubstration){

        // Returns the array length after writing and flushing, or -1 when there is no output
        // stream or a write throws. An array longer than the piece size is written in pieces: 300
        // bytes with size 128 go out as 128, 128, then the last 44, and exactly 256 go out as two
        // pieces with no remainder. A size of 0 means one write.
        int nResult = -1;
        try {
            if (outStream != null) {
                int nLength = bytSendData.length;
                if (nLengthOfSubstration > 0 && nLength > nLengthOfSubstration) {
                    int nOffset = 0;
                    nLength = bytSendData.length;

                    while (nOffset < bytSendData.length){
                        if (nLength < nLengthOfSubstration)
                            break;
                        outStream.write(bytSendData, nOffset, nLengthOfSubstration);
                        nOffset += nLengthOfSubstration;
                        nLength -= nLengthOfSubstration;
                    }
                    if (nLength > 0)
                        outStream.write(bytSendData, (bytSendData.length - nLength), nLength);
                }
                else
                    outStream.write(bytSendData);

                outStream.flush();
                nResult = bytSendData.length;
            }
        }
        catch(Exception e)
        {
            System.out.println("" + e.getMessage());
        }
        return nResult;
    }


    private synchronized byte[] SendDataBySerial(byte[] bytSendData){
        // Returns null when not connected. Otherwise it waits up to about one second, in 50 ms
        // steps, for a connect in progress to finish before calling the service.
        if (!isConnected()) return null;

        byte[] bytRetData = null;
        try {
            long begin = new java.util.Date().getTime();
            while (isConnecting() && (new java.util.Date().getTime() - begin) <= 1000)
                Thread.sleep(50);

            if (iService == null) return null;
            bytRetData = iService.callIxvodorPrinterService(bytSendData);

        } catch (Exception e) {
            System.out.println("串口操作发送消息异常，原因：" + e.getMessage());
        }

        return bytRetData;
    }

    /**
     * Same waiting and checks as SendDataBySerial, but the service's reply is discarded.
     */
    private synchronized void SendDataBySerialPro(byte[] bytSendData){
        if (!isConnected()) return;

        try {
            long begin = new java.util.Date().getTime();
            while (isConnecting() && (new java.util.Date().getTime() - begin) <= 1000)
                Thread.sleep(50);

            if (iService == null) return;
            iService.callIxvodorPrinterService(bytSendData);

        } catch (Exception e) {
            System.out.println("串口操作发送消息异常，原因：" + e.getMessage());
        }

        return;
    }


    /**
     * Selects the encoding for the string methods; UTF8 keeps the default "UTF-8" name because no
     * case below changes it.
     */
    public enum charsetType { GB2312, GBK, UTF8 }
    //发送和接收string
    public synchronized String SendByteData(String strSendData, charsetType strCharsetType){
        // Works only over the stream fields, so only SPP and Wi-Fi links answer. The result is ""
        // when the send fails or no reply arrives.
        String strRetData = "";

        int nResult = SendData(strSendData, strCharsetType);

        if (nResult >= 0)
            strRetData = ReceiveData(strCharsetType);

        return strRetData;
    }

    /**
     * Returns -1 when not connected or when there is no output stream. The encoded string is
     * written in a single write, and the result counts encoded bytes, not characters.
     */
    private synchronized int SendData(String strSendData, charsetType strCharsetType){
        if (!isConnected()) return -1;

        int nResult = -1;
        try {
            if (outStream != null){
                String strCharset = "UTF-8";
                switch(strCharsetType){
                    case GB2312: strCharset = ""; break;
                    case GBK: strCharset = ""; break;
                }

                byte[] bytSendData = strSendData.getBytes(strCharset);
                outStream.write(bytSendData);

                outStream.flush();
                nResult = bytSendData.length;
            }
        }
        catch(Exception e)
        {
            System.out.println("" + e.getMessage());
        }
        return nResult;
    }

    /**
     * Polls up to 401 times with 5 ms sleeps, about two seconds, ignoring ReadDataTimeout. It then
     * reads only the bytes available at that moment, with no framing; later bytes stay in the
     * stream.
     */
    private synchronized String ReceiveData(charsetType strCharsetType){
        String strRetData = "";
        if (!isConnected()) return strRetData;

        try{
            if (inStream == null) return strRetData;

            int nAvailableNumber = 0;
            for (int i = 0; i <= 400; i++){
                if (inStream != null)
                    nAvailableNumber = inStream.available();
                else
                    nAvailableNumber = 0;

                // Breaking when i reaches 400 ends the wait with the last value polled, so a
                // silent printer yields zero and the method returns "".
                if (nAvailableNumber != 0 || i == 400) break;
                Thread.sleep(5);
            }
            if (nAvailableNumber <= 0) {
                System.out.println("未收到应答，接收数据超时！");
                return strRetData;
            }

            byte[] bytes = new byte[nAvailableNumber];
            int nReadNumber = 0;
            if (inStream != null)
                nReadNumber = inStream.read(bytes);

            if (nReadNumber > 0)
            {
                String strCharset = "UTF-8";
                switch(strCharsetType){
                    case GB2312: strCharset = ""; break;
                    case GBK: strCharset = ""; break;
                }
                strRetData = new String(bytes, strCharset);
            }
        }catch (Exception e)
        {
            System.out.println("" + e.getMessage());
        }
        return strRetData;
    }


    //monitor the property status of the connected printer
    class ConnectedListener{
        /**
         * Runs the heartbeat on a single Timer: startCheck schedules a task every 1000 ms, and
         * stopCheck cancels it. A tick that gets no reply cancels and drops the timer, so a later
         * startCheck must create a new one.
         */
        private Timer mScanConnectionTimer;
        private TimerTask mCheckTask;
        /**
         * Makes the first tick after startCheck fetch attributes through the listener instead of
         * sending a probe.
         */
        private boolean isFirstStart = false;

        /**
         * Creates a timer only when none exists and schedules a fresh task at zero delay on every
         * call.
         */
        public synchronized void startCheck(){
            isStopScan = false;

            isFirstStart = true;

            if(mScanConnectionTimer == null ){
                mScanConnectionTimer = new Timer() ;
            }

            System.out.println("启动心跳监测！");

            mCheckTask = ConnectedListenerTimerTask();
            mScanConnectionTimer.schedule(mCheckTask, (long) 0, (long) 1000);
        }

        private boolean isStopScan = false;
        public void stopCheck() {
            isStopScan = true;
            //the periodic check ends here, so a reconnect before the last check runs starts one check, not a second
            if (mCheckTask != null) mCheckTask.cancel();

            // When no tick is running, the one-shot task scheduled below takes the early exit, or
            // the stop path of a full tick, and cancels and drops the timer.
            System.out.println("结束心跳监测！");

            if (!isRunning() && mScanConnectionTimer != null)
                mScanConnectionTimer.schedule(ConnectedListenerTimerTask(), 0);
        }

        /**
         * True while a tick body is executing; stopCheck reads it to decide whether to schedule
         * that closing tick.
         */
        private boolean isRunning = false;
        public boolean isRunning() { return isRunning; }

        private boolean isSerialPortWorking = false;
        public boolean isSerialPortWorking() { return isSerialPortWorking; }

        /**
         * A tick returns early when checks are paused, the link is down or another check is
         * running. Otherwise the first tick after startCheck asks the listener and later ticks
         * probe the printer, and two reply patterns from new-protocol printers become a power_off
         * or occupied reason.
         */
        private synchronized TimerTask ConnectedListenerTimerTask(){
            return new TimerTask() {
                @Override
                public void run() {
                    isRunning = true;

                    // This early exit reports nothing, and it cancels the timer only once
                    // stopCheck has run.
                    if (isPausedCheckConnection() || !isConnected() || isCheckingConnection()) {
                        isCheckingConnection = false;
                        isRunning = false;
                        //a stopped check ends its timer; the next startCheck makes a new one
                        synchronized (ConnectedListener.this) {
                            // Locks the listener so this cancel does not interleave with
                            // startCheck or ConnectedListenerTimerTask, which also touch the
                            // timer.
                            if (isStopScan && mScanConnectionTimer != null) {
                                mScanConnectionTimer.cancel();
                                mScanConnectionTimer = null;
                            }
                        }
                        return;
                    }

                    isCheckingConnection = true;

                    byte[] bytBuf = null;
                    //断开原因已通知时为true，不再通知others
                    boolean blPowerOffState = false;
                    // Once stopCheck has run no probe is sent, bytBuf stays null and the tick
                    // falls through to the no-reply path.
                    if (!isStopScan)
                    {
                        if (isFirstStart)
                        {
                            // With no connection listener set, bytBuf stays null, so this first
                            // tick treats the link as lost.
                            isFirstStart = false;
                            isCheckingConnection = false;

                            if (iPropertyConnectedListener != null) {
                                bytBuf = iPropertyConnectedListener.CheckPrinterAttributeEvent();
                            }
                        }
                        else
                           bytBuf = checkConnectOperate();

                        if (bytBuf != null && ixvodorPrinterManager.IsNewProtocolPrinter(getPrinterName())){
                            // A reply of at least 9 bytes whose bytes 3 to 7 all equal 0x2A is
                            // reported as power_off. It is then handled as no reply, and
                            // blPowerOffState keeps the others reason from also being sent.
                            if (bytBuf.length >= 9 && bytBuf[3] == 0x2A && bytBuf[4] == 0x2A && bytBuf[5] == 0x2A && bytBuf[6] == 0x2A && bytBuf[7] == 0x2A){
                                bytBuf = null;
                                blPowerOffState = true;

                                if (iPropertyConnectedListener != null)
                                    iPropertyConnectedListener.PrinterDisconnectReason(ixvodorPrinterOperateAPI.PrinterDisconnectReason.power_off);
                            }

                            // Only this exact six-byte frame is reported as occupied, handled in
                            // the same way.
                            if (bytBuf != null && bytBuf.length == 6 && bytBuf[0] == 0x66 && bytBuf[1] == 0x06 && bytBuf[2] == 0x00 &&
                                    bytBuf[3] == 0x11 && bytBuf[4] == 0x00 && bytBuf[5] == (byte)0x83){
                                bytBuf = null;
                                blPowerOffState = true;
                                if (iPropertyConnectedListener != null)
                                    iPropertyConnectedListener.PrinterDisconnectReason(ixvodorPrinterOperateAPI.PrinterDisconnectReason.occupied);
                            }
                        }
                    }
                    isCheckingConnection = false;
                    isRunning = false;

                    // Any non-null reply goes to the auto-check listener and ends the tick with
                    // the timer still running.
                    if (bytBuf != null) {
                        if (iPropertyAutoCheckStatusListener != null) iPropertyAutoCheckStatusListener.OnPrinterAutoCheckStatusEvent(bytBuf);
                        return;
                    }

                    // No reply: the timer is cancelled and dropped, so no further ticks run until
                    // startCheck is called again.
                    if (mScanConnectionTimer != null) {
                        mScanConnectionTimer.cancel();
                        mScanConnectionTimer = null;
                    }

                    // The heartbeat closes the link itself only when no stop was requested; a stop
                    // made by closeSocket has already closed it.
                    if (!isStopScan){
                        System.out.println("打印机已关机或超出范围...");
                        if (isConnected()) closeSocket();
                    }

                    // The listener gets others unless a specific reason was already sent, then a
                    // false connection state with a null device. This also happens on a tick that
                    // passed the early exit after stopCheck had run.
                    if (iPropertyConnectedListener != null){
                        if (!blPowerOffState) {
                            iPropertyConnectedListener.PrinterDisconnectReason(ixvodorPrinterOperateAPI.PrinterDisconnectReason.others);
                        }
                        iPropertyConnectedListener.UpdatePrinterConnection(false, null);
                    }
                }
            };
        }

        /**
         * Sends a probe chosen by the printer's protocol and name and returns its reply. It
         * returns null when the socket streams are missing, when the send fails or when the read
         * times out.
         */
        private byte[] checkConnectOperate(){
            byte[] bytRetData = null;

            if (ixvodorPrinterManager.IsNewProtocolPrinter(getPrinterName())) {
                if (operateType == ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.bluetooth_ble) {
                    // BLE probes go through its connector with length 0, so that connector decides
                    // how the reply is read.
                    bytRetData = bluetoothConnect_ble.SendData(new byte[] { 0x66, 0x06, 0x00, 0x10, 0x00, (byte) 0x84 }, 0);
                } else {
                    if (inStream == null || outStream == null) {
                        System.out.println("Socket通道已关闭！");
                    } else {
                        // A piece size of 0 makes a single write, and ReceiveData(0) reads the
                        // reply as a frame with marker and length header.
                        int nResult = SendData(new byte[]{0x66, 0x06, 0x00, 0x10, 0x00, (byte) 0x84}, 0);
                        if (nResult > 0) bytRetData = ReceiveData(0);
                    }
                }
            } else {
                if (inStream == null || outStream == null) {
                    System.out.println("Socket通道已关闭！");
                    return bytRetData;
                }

                // Lowercasing with Locale.US makes the prefix checks independent of the device's
                // language settings.
                String strPrinterName = getPrinterName().toLowerCase(Locale.US);

                if (strPrinterName.startsWith("")) {
                    int nResult = SendData(new byte[] {}, 0);
                    if (nResult > 0) bytRetData = ReceiveData(0x1A);
                }
                else if (strPrinterName.startsWith("") && !strPrinterName.startsWith("")) {
                    int nResult = SendData(new byte[] {}, 0);
                    if (nResult > 0) bytRetData = ReceiveData(0x0D);
                }
                else {
                    // The fallback branch writes four zero bytes (new byte[4] is zero-filled) and
                    // polls without sleeping until data arrives or 100 ms pass. An empty array is
                    // returned when nothing came, and the heartbeat counts that as a reply. An
                    // IOException leaves the result null, which the heartbeat treats as a lost
                    // link.
                    try{
                        outStream.write(new byte[4]);
                        outStream.flush();

                        byte[] bytes = null;
                        int nCount = 0;
                        Date dts = new Date();

                        while (true){
                            //超时读取（100ms）
                            if (inStream != null)
                                nCount = inStream.available();

                            // Stops as soon as any data is available, so a reply that arrives in
                            // pieces is cut at what was present on that poll.
                            if (nCount != 0 || (new Date()).getTime() - dts.getTime() > 100) {
                                bytes = new byte[nCount < 0 ? 0 : nCount];

                                isSerialPortWorking = false;
                                if (nCount > 0 && inStream != null) {
                                    inStream.read(bytes);
                                    // Set true only when exactly four bytes came back and each
                                    // equals 0x2A; isSerialPortWorking returns this flag for links
                                    // that are not serial.
                                    isSerialPortWorking = Arrays.equals(bytes, new byte[]{(byte)0x2A, (byte)0x2A, (byte)0x2A, (byte)0x2A});
                                }

                                bytRetData = bytes;
                                break;
                            }
                        };
                    }catch (IOException e){
                    }
                }
            }
            return bytRetData;
        }
    }

    /**
     * Receives every non-null heartbeat reply, from the printer probe or from the first-tick
     * attribute query.
     */
    public interface IPropertyAutoCheckStatusListener { void OnPrinterAutoCheckStatusEvent(byte[] bytRetBuf); };
    /**
     * UpdatePrinterConnection fires after each connect attempt and when the heartbeat reports a
     * loss. CheckPrinterAttributeEvent runs on the first heartbeat tick, where its result counts
     * as the reply, and once after a serial connect. PrinterDisconnectReason comes before a loss
     * report.
     */
    public interface IPropertyConnectedListener {
        void UpdatePrinterConnection(boolean blIsConnected, Object oDevice);
        byte[] CheckPrinterAttributeEvent();
        void PrinterDisconnectReason(ixvodorPrinterOperateAPI.PrinterDisconnectReason pdReason);
    }
}
