/*
 * Static helpers for USB device lookup, a single reused toast, and two fixed label print jobs.
 * Each send method builds a complete label command sequence with LabelCommand and turns it into a
 * byte vector. It then hands the bytes to the connection stored at index id in the array from
 * DeviceConnFactoryManager.getDeviceConnFactoryManagers(). When that slot is null, the bytes are
 * built but not sent, and only a debug log records it. getUsbDeviceFromName and toast do not take
 * part in the print path.
 */
package com.branenia.bluetoothPrint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;
import android.widget.Toast;

import com.gprinter.command.EscCommand;
import com.gprinter.command.LabelCommand;
import com.branenia.R;

import java.util.HashMap;
import java.util.Vector;

public class Utils {
    /**
     * One Toast is shared by every toast call. It is created with the first caller's context, and
     * later calls only replace its text, so rapid messages update one toast instead of queuing
     * many.
     */
    private static Toast toast;
    /**
     * Looks the name up as a key in UsbManager's current device map. A name that is not attached
     * yields null, which the caller must check.
     */
    public static UsbDevice getUsbDeviceFromName(Context context, String usbName) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList=usbManager.getDeviceList();
        UsbDevice usbDevice=deviceList.get(usbName);
        return usbDevice;
    }
    public static void toast(Context context,String msg){
        if (toast==null){
            toast=Toast.makeText(context,msg,Toast.LENGTH_SHORT);
        }else {
            toast.setText(msg);
        }
        toast.show();
    }

    /**
     * The label is laid out top to bottom: a text line at y 0, the drawable bitmap at y 20 with
     * width 300, a QR code at y 330, a Code 128 barcode of height 100 at y 450, and three text
     * samples side by side at y 580 with x 10, 100 and 190.
     */
    public static void sendLabel(Context context,int id) {
        LabelCommand tsc = new LabelCommand();
        tsc.addSize(80, 90); // 设置标签尺寸，按照实际尺寸设置
        tsc.addGap(0); // 设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0
        tsc.addDirection(LabelCommand.DIRECTION.FORWARD, LabelCommand.MIRROR.NORMAL);// 设置打印方向
        tsc.addQueryPrinterStatus(LabelCommand.RESPONSE_MODE.ON);// 开启带Response的打印，用于连续打印
        tsc.addReference(0, 0);// 设置原点坐标
        tsc.addTear(EscCommand.ENABLE.ON); // 撕纸模式开启
        // The buffer is cleared after the setup commands and before any drawing command, so all
        // drawing lands on a freshly cleared label.
        tsc.addCls();// 清除打印缓冲区
        // 绘制简体中文
        tsc.addText(10, 0, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,"Welcome to use SMARNET printer");
        //绘制图片
        Bitmap b = BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_alipay_pay);
        tsc.addBitmap(10, 20, LabelCommand.BITMAP_MODE.OVERWRITE, 300, b);
        // 绘制二维码
        tsc.addQRCode(10, 330, LabelCommand.EEC.LEVEL_L, 5, LabelCommand.ROTATION.ROTATION_0, " www.smarnet.cc");
        // 绘制条形码
        tsc.add1DBarcode(10, 450, LabelCommand.BARCODETYPE.CODE128, 100, LabelCommand.READABEL.EANBEL, LabelCommand.ROTATION.ROTATION_0, "SMARNET");
        // 绘制简体中文
        tsc.addText(10, 580, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,"简体字");
        tsc.addText(100, 580, LabelCommand.FONTTYPE.TRADITIONAL_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,"繁體字");
        tsc. addText(190, 580, LabelCommand.FONTTYPE.KOREAN, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "한국어");
        // 打印标签
        tsc.addPrint(1, 1);
        // 打印标签后 蜂鸣器响
        tsc.addSound(2, 100);
        tsc.addCashdrwer(LabelCommand.FOOT.F5, 255, 255);
        // getCommand collects every queued command as bytes, including the print, sound and drawer
        // commands added above, so any command added after this call would not be sent.
        Vector<Byte> datas = tsc.getCommand();
        // The command is assembled before this check, so a missing connection sends nothing and
        // returns to the caller without any error.
        if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id]==null){
            Log.d("ContentValues", "sendLabel: 打印机为空");
            return;
        }
        Log.d("sendLabel", "datas==" + datas.toString());
        DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].sendDataImmediately(datas);

    }
    /**
     * Uses the same command sequence as sendLabel, but for a narrow 25 by 275 label with gap 30.
     * It draws three copies of one string rotated 90 degrees at x 160, 110 and 40, all from y 720,
     * the first at double scale. Unlike sendLabel, it writes no datas log before sending.
     */
    public static void sendPrintLabel(Context context,int id) {
        LabelCommand tsc = new LabelCommand();
        tsc.addSize(25, 275); // 设置标签尺寸，按照实际尺寸设置
        tsc.addGap(30); // 设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0
        tsc.addDirection(LabelCommand.DIRECTION.FORWARD, LabelCommand.MIRROR.NORMAL);// 设置打印方向
        tsc.addQueryPrinterStatus(LabelCommand.RESPONSE_MODE.ON);// 开启带Response的打印，用于连续打印
        tsc.addReference(0, 0);// 设置原点坐标
        tsc.addTear(EscCommand.ENABLE.ON); // 撕纸模式开启
        tsc.addCls();// 清除打印缓冲区
        tsc.addText(160, 720, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_90, LabelCommand.FONTMUL.MUL_2, LabelCommand.FONTMUL.MUL_2,"中信银行");

        tsc.addText(110, 720, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_90, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,"中信银行");

        tsc.addText(40, 720, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_90, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,"中信银行");


        // 打印标签
        tsc.addPrint(1, 1);
        // 打印标签后 蜂鸣器响
        tsc.addSound(2, 100);
        tsc.addCashdrwer(LabelCommand.FOOT.F5, 255, 255);
        Vector<Byte> datas = tsc.getCommand();
        if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id]==null){
            Log.d("ContentValues", "sendLabel: 打印机为空");
            return;
        }
        DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].sendDataImmediately(datas);
    }
}
