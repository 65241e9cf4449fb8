/*
 * Shows Android dialogs with fixed texts through CommonDialogFactory, from one shared instance
 * created on first use. Two methods show a dialog with no click listener, let a CountDownTimer
 * close it after three seconds, then call the caller's DeviceDialogCallBack. The other methods
 * show dialogs whose button presses either go to a listener the caller passes in or do nothing.
 */
package com.branenia.utils;

import android.content.Context;
import android.os.CountDownTimer;

import com.dialog.CommonDialog;
import com.dialog.CommonDialogFactory;

public class DeviceDialogUtils {

    /**
     * Holds the shared instance, set on the first getInstance call.
     */
    public static DeviceDialogUtils mDeviceDialogUtils;

    private DeviceDialogUtils() {
    }

    /**
     * The outer null check avoids locking once the instance exists. The inner check stops two
     * threads that both saw null from each creating an instance.
     */
    public static DeviceDialogUtils getInstance() {
        if (mDeviceDialogUtils == null) {
            synchronized (DeviceDialogUtils.class) {
                if (mDeviceDialogUtils == null) {
                    mDeviceDialogUtils = new DeviceDialogUtils();
                }
            }
        }
        return mDeviceDialogUtils;
    }

    public void showContactsSetFinish(Context context) {
        CommonDialogFactory.createDefaultDialog(context, "白名单设置成功", "已成功设置白名单，设备可以正常应用了！当家庭成员发生变更时请到白名单功能及时更新！", "", "知道了", new CommonDialogFactory.IOnClickListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
            }
        }).show();
    }


    /**
     * Holds the callback from the latest timed-dialog call; each such call replaces it.
     */
    private DeviceDialogCallBack deviceDialogCallBack;

    public void showReconnectDialog(Context context, DeviceDialogCallBack deviceDialogCallBack) {
        this.deviceDialogCallBack = deviceDialogCallBack;
        // Passes a null listener, so the timer below closes this dialog rather than a button
        // handler.
        CommonDialog reconnectDialog = CommonDialogFactory.createDefaultDialog(context, "重新链接设备", "现在尝试链接设备，请确保设备已插入SIM卡并处于开机状态！", "", "连接中...", (CommonDialogFactory.IOnClickListener) null);
        reconnectDialog.show();
        // Runs 3000 ms with 1000 ms ticks. onTick is empty, so only onFinish acts, once, after
        // about three seconds.
        new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                reconnectDialog.dismiss();
                // Runs after the dismiss, using the captured parameter; a null callback throws
                // here.
                deviceDialogCallBack.onFinish();
            }
        }.start();
    }

    public void showContactsUpdFinishDialog(Context context) {
        CommonDialogFactory.createDefaultDialog(context, "白名单更新成功", "新的白名单用户均可与设备通话及超能听！", "", "知道了", new CommonDialogFactory.IOnClickListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
            }
        }).show();

    }

    public void showUnConnectDialog(Context context, CommonDialogFactory.IOnClickListener onConfirm) {
        CommonDialogFactory.createDefaultDialog(context, "设备链接失败", "请确保设备已插入SIM卡并开机后重新链接！", "", "重新链接", onConfirm).show();
    }

    public void showContactsSetDialog(Context context, CommonDialogFactory.IOnClickListener onConfirm) {
        // Unlike the other dialogs, both button texts are non-empty here.
        CommonDialogFactory.createDefaultDialog(context, "白名单设置警告", "您未成功设置白名单，设备将不能接收任何手机的来电与超能听，部分功能将受到影响！", "知道了", "去设置", onConfirm).show();

    }

    public void showBindFinishDialog(Context context, DeviceDialogCallBack deviceDialogCallBack) {
        this.deviceDialogCallBack = deviceDialogCallBack;
        // Follows the same timed show, dismiss and callback flow as showReconnectDialog.
        CommonDialog bindDialog = CommonDialogFactory.createDefaultDialog(context, "设备绑定成功", "现在尝试链接设备，请确保设备已插入SIM卡并处于开机状态！", "", "链接中...", (CommonDialogFactory.IOnClickListener) null);
        bindDialog.show();
        new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                bindDialog.dismiss();
                deviceDialogCallBack.onFinish();
            }
        }.start();
    }

    /**
     * Implemented by callers to continue once a timed dialog has closed.
     */
    public interface DeviceDialogCallBack {
        void onFinish();
    }
}
