/*
 * Converts each label bitmap into a 1-bit raster and sends it over Bluetooth to the first bonded
 * device whose name contains "IXVODOR". PrintContent_W10 connects once and caches the link in the
 * static bluetooth_w10, so later calls and other instances reuse it. It then sends a clear
 * command, the raster download and a print command for the copy count. LabelPrint drives it per
 * bitmap, and Close drops the link and the shared cache.
 */
package cn.com.ixvodor.extapi.declare;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import java.util.List;
import java.util.Set;

public class PrinterW10 {
	/**
	 * Shared by all instances; null means the next print must look up the device and connect
	 * again.
	 */
	private static Bluetooth bluetooth_w10;
	private Bluetooth bluetooth = new Bluetooth();
	private String deviceMask = "";

	public PrinterW10(){}
	/**
	 * 
	 * @param bitmap
	 *            图片数组
	 * @param num
	 *            打印份数
	 * @return int 错误码；2 连接指定打印机失败；3.打印成功；-1。未知错误
	 */
	public int LabelPrint(List<Bitmap> bitmap, int num) {
		// An empty list skips the loop and returns -1; otherwise the result of the last bitmap
		// tried is returned, so a failure on the second of three bitmaps returns 2 and the third
		// is never sent.
		int ret = -1;
		// 根据图片打印内容
		for (Bitmap bitmap_item : bitmap) {// 标签循环打印，一次只能打印一张标签
			ret = PrintContent_W10(bitmap_item, num, 5);// 最多尝试连接5次
			if (ret != 3)// 打印失败
			{
				break;
			}
		}
		return ret;
	}

	/**
	 * 关闭蓝牙连接
	 */
	public void Close() {
		if (bluetooth != null) {
			try {
				bluetooth.close();
				bluetooth_w10 = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * @param canvasBitmap
	 *            图片
	 * @param num
	 *            打印份数
	 * @param count
	 *            连接尝试次数（至少2次）
	 * @return int 错误码；2 连接指定打印机失败；3.打印成功
	 */
	private int PrintContent_W10(Bitmap canvasBitmap, int num, int count) {
		try {

			if (bluetooth_w10 == null) {
				Set<BluetoothDevice> pairedDevices = BluetoothAdapter.getDefaultAdapter()
						.getBondedDevices();
				for (BluetoothDevice device : pairedDevices) {
					// The first bonded device whose name contains "IXVODOR" is used. If none
					// matches, deviceMask keeps its earlier value. A device with a null name
					// is skipped.
					if (device.getName() != null && device.getName().contains("IXVODOR")) {
						deviceMask = device.getAddress();
						break;
					}
				}
				bluetooth = new Bluetooth();
				// Each pass probes with "N\r" first and connects only after a -1, so with count 5
				// the order is send, connect, send, connect and so on, and a connect in the final
				// pass gets no further probe.
				count = count < 2 ? 2 : count;
				int statusRet = -1;
				for (int i = 0; i < count; i++) {
					statusRet = bluetooth.SendData("N\r", Bluetooth.charsetType.GBK);
					if (statusRet != -1) {
						break;
					} else {
						bluetooth.connect(deviceMask);
					}
				}
				if (statusRet == -1) {
					return 2;
				}
				bluetooth_w10 = bluetooth;
			} else {
				bluetooth = bluetooth_w10;
			}
			int picwidth = canvasBitmap.getWidth();
			int picheight = canvasBitmap.getHeight();
			Bitmap printmap = Bitmap.createBitmap(picwidth, picheight,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(printmap);
			canvas.drawBitmap(canvasBitmap, 0f, 0f, null);
			// Rounds the row up to whole bytes: a 10-pixel row needs 2 bytes.
			int pitchLen = picwidth / 8;
			if (picwidth % 8 > 0)
				pitchLen++;// 每行字节数
			byte[] imagedata = new byte[pitchLen * picheight];
			int y, x;
			for (y = 0; y < picheight; y++) {
				int mid = y * pitchLen;
				StringBuilder sb = new StringBuilder();
				for (x = 0; x < picwidth; x++) {

					// Transparent and white pixels become bit 1. Every other colour becomes 0.
					if (printmap.getPixel(x, y) == Color.TRANSPARENT
							|| printmap.getPixel(x, y) == Color.WHITE) {
						sb.append("1");
					} else {
						sb.append("0");
					}

					if (sb.length() == 8) {
						int y1 = Integer.parseInt(sb.toString(), 2);
						// At the eighth pixel of a byte, x/8 is that byte's index in the row, so x
						// = 7 writes to mid and x = 15 to mid + 1; the first pixel of each group
						// is the most significant bit.
						imagedata[(mid + 1) + x / 8 - 1] = (byte) (y1 & 0xff);
						sb = new StringBuilder();
					}
				}
				if (sb.length() > 0) {
					// A partial last byte is padded with 1 bits; for a 10-pixel row the leftover
					// bits "01" become "01111111" in the row's last byte.
					for (int j = sb.length(); j < 8; j++) {
						sb.append("1");
					}
					int y1 = Integer.parseInt(sb.toString(), 2);
					imagedata[pitchLen * (y + 1) - 1] = (byte) (y1 & 0xff);
				}

			}

			bluetooth.SendData("N\r", Bluetooth.charsetType.GBK);// 清除缓存
			String len = "GW0,0," + pitchLen + "," + picheight + ",";
			bluetooth.SendData(len, Bluetooth.charsetType.GBK);// 下载
			bluetooth.SendData(imagedata);
			bluetooth.SendData("\r", Bluetooth.charsetType.GBK);// 下载

			String printStr = "W" + num + "\r";
			bluetooth.SendData(printStr, Bluetooth.charsetType.GBK);

			return 3;
		} catch (Exception e) {
			// Any exception here is reported as 2, and bluetooth_w10 is not cleared.
			return 2;
		}
	}

}
