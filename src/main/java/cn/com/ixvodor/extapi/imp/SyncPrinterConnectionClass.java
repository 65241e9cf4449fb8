/*
 * Handles the result of a printer connection attempt and starts printing on success. Unless the
 * callback is a SyncPrintLabelCallbackClass, the constructor shows a non-cancellable progress
 * dialog, which the connection event dismisses. Printing then runs on the main thread for async
 * callbacks and directly on the calling thread for sync ones. Failures go to iPrintLabelCallback
 * as printingError or connectError.
 */
package cn.com.ixvodor.extapi.imp;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.os.Handler;
import android.os.Looper;

import cn.com.ixvodor.extapi.ui.AsyncProgressDialog;
import cn.com.ixvodor.extapi.ui.UIUtils;
import cn.com.ixvodor.extapi.universal.WwCommon;

import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateAPI;

/**
 * <p>同步打印机连接回调类
 * 
 */
public final class SyncPrinterConnectionClass implements
		ixvodorPrinterOperateAPI.IPrinterConnectionInterface {
	private ProgressDialog progressDialog;
	private ixvodorPrinterOperateAPI operateApi;
	private Context context;
	private IPrintLabelCallback iPrintLabelCallback;

	public SyncPrinterConnectionClass(ixvodorPrinterOperateAPI operateApi, Context context,
			IPrintLabelCallback iPrintLabelCallback) {
		this.operateApi = operateApi;
		this.context = context;
		this.iPrintLabelCallback = iPrintLabelCallback;

		// The dialog is shown only for a live context, so with a null or finished context
		// progressDialog stays null and the dismiss step is skipped.
		if ((context != null) && UIUtils.isContextExisted(context)) {
			// 非同步打印，需要显示进度
			if (!(iPrintLabelCallback instanceof SyncPrintLabelCallbackClass)) {
				progressDialog = AsyncProgressDialog.initProcessDialog(context,
						"连接打印机...");
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
		}
	}

	@Override
	public void OnPrinterConnectionChangeListener(boolean state, Object deviceObject) {
		//关闭弹出框
		if (progressDialog != null) {
			if ((context != null) && UIUtils.isContextExisted(context)) {
				if (!(iPrintLabelCallback instanceof SyncPrintLabelCallbackClass)) {
					progressDialog.dismiss();
				}
			}
		}

		if (state) {
			// 正在读取中不能连接打印机
			if (operateApi.isSerialWorking()) {
				operateApi.doCloseConnection();
				
				if(iPrintLabelCallback != null){
					iPrintLabelCallback.OnPrintErrorEvent(WwCommon.PrintResult.printingError);
				}
				return;
			}

			if (deviceObject != null) {
				if (deviceObject instanceof WifiInfo) {
					WifiInfo info = (WifiInfo) deviceObject;
					System.out.println("WIFI连接打印机成功----" + info.getBSSID());
				} else if (deviceObject instanceof BluetoothDevice) {
					BluetoothDevice info = (BluetoothDevice) deviceObject;
					System.out.println("Bluetooth连接打印机成功----" + info.getName());
				}
			}

			// 同步打印即在当前线程中直接打印
			if (iPrintLabelCallback instanceof SyncPrintLabelCallbackClass) {
				operateApi.doOperatePrinter(context);
			} else {
				// 异步打印，保证打印在主线程中可以显示进度，否则不能显示进度效果
				(new Handler(Looper.getMainLooper())).post(new Runnable() {

					@Override
					public void run() {
						operateApi.doOperatePrinter(context);
					}

				});
			}
		} else {
			if(iPrintLabelCallback != null){
				iPrintLabelCallback.OnPrintErrorEvent(WwCommon.PrintResult.connectError);
			}
		}
	}

	@Override
	public void OnPrinterDisconnectChangeListener(ixvodorPrinterOperateAPI.PrinterDisconnectReason paramPrinterDisconnectReason) {
		// A disconnect is only logged; nothing is sent to iPrintLabelCallback.
		System.out.println("连接断开，原因:" + paramPrinterDisconnectReason);
	}

}
