package com.branenia.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.branenia.R;
import com.branenia.activity.DeviceJuliJingBaoActivity;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;

/**
 * Distance alarm for the watch, started by DeviceJuliJingBaoActivity (action
 * com.branenia.service.BlueToothService). The watch is the paired Bluetooth device of the wrist
 * watch class. The service runs discovery rounds and estimates the watch's distance from its signal
 * strength; when it is farther than the set distance (bluetooth_notice_distace, metres, read anew
 * each time), or not seen in a round, it raises a notification, playing the warning sound when
 * bluetooth_notice_ring is on. The alarm clears when the watch is back within the distance.
 */
public class BlueToothService extends Service {
    private static final String TAG = "BlueToothService";
    public static final int NOTIFY_ID = 0x704;
    private static final String CHANNEL = "distance_alarm";
    /** Signal strength at one metre (dBm) and the path-loss exponent of the log-distance model. */
    private static final int RSSI_AT_ONE_METRE = -59;
    private static final double PATH_LOSS = 2.0;
    /** Pause between discovery rounds. */
    private static final long ROUND_PAUSE = 5 * 1000;

    private BluetoothAdapter adapter;
    private BluetoothDevice watch;
    private boolean seen;
    private boolean alarmed;
    private MediaPlayer mediaPlayer;
    private final Handler handler = new Handler();

    private final Runnable nextRound = new Runnable() {
        @Override
        public void run() {
            seen = false;
            if (!adapter.isDiscovering()) {
                adapter.startDiscovery();
            }
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device == null || !watch.getAddress().equals(device.getAddress())) return;
                seen = true;
                short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                check(rssi == Short.MIN_VALUE ? Double.MAX_VALUE : distance(rssi));
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                if (!seen) {
                    check(Double.MAX_VALUE);
                }
                handler.postDelayed(nextRound, ROUND_PAUSE);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        adapter = BluetoothAdapter.getDefaultAdapter();
        watch = findWatch();
        if (watch == null) {
            ToastUtil.shortToast(this, "请打开蓝牙并与手表配对");
            stopSelf();
            return;
        }
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(receiver, filter);
        handler.post(nextRound);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    /** The paired wrist watch, or null when Bluetooth is off or none is paired. */
    private BluetoothDevice findWatch() {
        if (adapter == null || !adapter.isEnabled() || adapter.getBondedDevices() == null) return null;
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            BluetoothClass type = device.getBluetoothClass();
            if (type != null && type.getDeviceClass() == BluetoothClass.Device.WEARABLE_WRIST_WATCH) {
                return device;
            }
        }
        return null;
    }

    /** Metres from the signal strength: 10 ^ ((RSSI at 1 m - rssi) / (10 * n)). */
    static double distance(int rssi) {
        return Math.pow(10, (RSSI_AT_ONE_METRE - rssi) / (10 * PATH_LOSS));
    }

    private void check(double metres) {
        int limit = SafeSharePreferenceUtils.getInt(DeviceJuliJingBaoActivity.BLUETOOTH_NOTICE_DISTANCE, 0);
        Log.i(TAG, "watch at " + metres + " m, limit " + limit + " m");
        if (limit > 0 && metres > limit) {
            if (!alarmed) alarm(limit);
        } else if (alarmed) {
            clearAlarm();
        }
    }

    private void alarm(int limit) {
        alarmed = true;
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "距离警报", NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(R.drawable.logo).setContentTitle("距离警报")
                .setContentText("宝贝的手表已超出" + limit + "米").setAutoCancel(true);
        nm.notify(NOTIFY_ID, builder.build());
        if (SafeSharePreferenceUtils.getBoolean(DeviceJuliJingBaoActivity.BLUETOOTH_NOTICE_RING, false)) {
            mediaPlayer = MediaPlayer.create(this, R.raw.warning);
            if (mediaPlayer != null) {
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
            }
        }
    }

    private void clearAlarm() {
        alarmed = false;
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFY_ID);
        stopRing();
    }

    private void stopRing() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(nextRound);
        if (watch != null) {
            unregisterReceiver(receiver);
            adapter.cancelDiscovery();
        }
        stopRing();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
