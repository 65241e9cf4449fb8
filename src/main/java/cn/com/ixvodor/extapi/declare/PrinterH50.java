/*
 * Sends a print job to an external print service through a bound binder interface. GetPrintHashMap
 * wraps a bitmap as PNG bytes in the layout map a job carries. PrintContent_H50 packs page size,
 * copy count, gap and the content list into an intent and binds. The connection callback then
 * calls the service, shows its result string as a toast and unbinds. context, conn and connState
 * are shared with unBindServiceConnect and Close, so a job's binding is released at most once.
 */
package cn.com.ixvodor.extapi.declare;

import Jack.WewinPrinterHelper.IService;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PrinterH50 {
	private Context context;
	private IService iService;
    private ServiceConnection conn;
    private String result;
    private int connState = 0;

	/**
	 * 获取打印界面输入格式
	 * @param bmp
	 */
	public static HashMap<String, Object> GetPrintHashMap (Bitmap bmp) {
		HashMap<String, Object> hashTable = new HashMap<String, Object>();

		ArrayList<HashMap<String, Object>> imageList = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> imageHashtable = new HashMap<String, Object>(); 
		
		// A single image entry at left 5 and top 10 with no rotation, stored under "image" as a
		// one-element list.
		imageHashtable.put("left", 5);
		imageHashtable.put("top", 10);
		imageHashtable.put("rotate", 0);
		imageHashtable.put("img", Bitmap2Bytes(bmp));
		imageList.add(imageHashtable);

		hashTable.put("image", imageList);
		
		return hashTable;
	}
	
	private static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }
	
	/**
	 * 外部调用绑定服务
	 * @param printHashMap 打印内容
	 * @param print_num 打印份数
	 * @param activity 上下文
	 * @param pageWith 页面宽度
	 * @param pageHeight 页面高度
	 * @param interval 间隔
	 * @return
	 */
	public int PrintContent_H50 (ArrayList<HashMap<String, Object>> printHashMap,
		int print_num, Context activity, int pageWith, int pageHeight, int interval) {
		context = activity;
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // This replaces the action passed to the constructor; the service resolved below is what
        // the bind targets.
        intent.setAction("com.ixvodor.server.Printer");
        intent.putExtra("modelWidth", pageWith);
        intent.putExtra("modelHeight", pageHeight);
        intent.putExtra("printCount", print_num);
        intent.putExtra("ddfGap", interval);
        intent.putExtra("printHashtable", printHashMap);
        // Reset for each job so that the new connection can be unbound.
        connState = 0;
        conn = new ServiceConnection() {
			//当服务意外终止时调用该方法
			@Override
			public void onServiceDisconnected(ComponentName name) {
				iService = null;
			}
			//当启动服务时调用该方法
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				try {
					iService = IService.Stub.asInterface(service);
					if (iService != null) {
						result = iService.callMethodInService();
					}else {
						result = "访问打印接口为空";
					}
				} catch (RemoteException e) {
					result = e.getMessage();
				}finally {
					// Unbinding in finally releases the binding even when the call throws. The
					// toast comes afterwards on the main thread, where connection callbacks run.
					unBindServiceConnect();
				}
				Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
			}
		};
        // Newer Android requires an explicit component for bindService, so the first service that
        // answers the action becomes the target; with none, the intent stays implicit.
        List<ResolveInfo> services = activity.getPackageManager().queryIntentServices(intent, 0);
        if (services != null && !services.isEmpty()) {
            ResolveInfo info = services.get(0);
            intent.setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
        }
        activity.bindService(intent, conn, Context.BIND_AUTO_CREATE);
		// Returns 3 right after requesting the bind; the service's answer arrives later, and only
		// as a toast.
		return 3;
	}
	
	private void unBindServiceConnect() {
		// connState 1 marks the binding as released, so a later call from Close or the callback
		// does nothing; unbinding twice would throw.
		if (context != null && conn != null && connState !=1) {
			context.unbindService(conn);
			conn = null;
			connState = 1;
		}
	}
	
	/**
	 * 资源关闭
	 */
	public void Close () {
		unBindServiceConnect();
	}
}
