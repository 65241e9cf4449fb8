package com.branenia.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.branenia.Constant;
import com.branenia.event.TemperatureEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.UUID;

/**
 * BLE link to the baby thermometer. Started by ActivityBabyTemp with the device's address in the
 * "mac" extra; it connects over GATT, subscribes to the Health Thermometer profile's Temperature
 * Measurement and posts TemperatureEvents: TAGFROM_CONNECTSUCCESS once subscribed, each reading as
 * TAGFROM_TEMPSERVICE (time, degrees Celsius), and TAGFROM_DISCONNECT when the link ends.
 * Constant.isStillConnect is true while the link is up.
 */
public class BlueThermometerService extends Service {
    private static final String TAG = "BlueThermometerService";
    public static final String EXTRA_MAC = "mac";
    /** Bluetooth SIG Health Thermometer service, Temperature Measurement, client configuration. */
    private static final UUID HEALTH_THERMOMETER = UUID.fromString("00001809-0000-1000-8000-00805f9b34fb");
    private static final UUID TEMPERATURE_MEASUREMENT = UUID.fromString("00002a1c-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static BlueThermometerService instance;

    private BluetoothGatt gatt;
    private String macAddress;
    private boolean linked;

    /**
     * The running service; when none runs, an instance that is not attached, whose stopSelf does
     * nothing.
     */
    public static synchronized BlueThermometerService getInstance() {
        if (instance == null) {
            instance = new BlueThermometerService();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (BlueThermometerService.class) {
            instance = this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String mac = intent == null ? null : intent.getStringExtra(EXTRA_MAC);
        if (mac != null && !mac.equals(macAddress)) {
            connect(mac);
        }
        return START_NOT_STICKY;
    }

    private void connect(String mac) {
        closeGatt();
        macAddress = mac;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            Log.i(TAG, "cannot connect to " + mac);
            stopSelf();
            return;
        }
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        gatt = device.connectGatt(this, false, gattCallback);
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.i(TAG, "disconnected, status " + status);
                stopSelf();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattService service = g.getService(HEALTH_THERMOMETER);
            BluetoothGattCharacteristic measurement = service == null ? null : service.getCharacteristic(TEMPERATURE_MEASUREMENT);
            if (status != BluetoothGatt.GATT_SUCCESS || measurement == null) {
                Log.i(TAG, "no temperature measurement on " + macAddress);
                stopSelf();
                return;
            }
            g.setCharacteristicNotification(measurement, true);
            BluetoothGattDescriptor config = measurement.getDescriptor(CLIENT_CONFIG);
            if (config != null) {
                config.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                g.writeDescriptor(config);
            }
            linked = true;
            Constant.isStillConnect = true;
            EventBus.getDefault().post(new TemperatureEvent(TemperatureEvent.TAGFROM_CONNECTSUCCESS));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            if (!TEMPERATURE_MEASUREMENT.equals(characteristic.getUuid())) return;
            Float celsius = parseMeasurement(characteristic.getValue());
            if (celsius != null) {
                EventBus.getDefault().post(new TemperatureEvent(TemperatureEvent.TAGFROM_TEMPSERVICE,
                        System.currentTimeMillis(), celsius));
            }
        }
    };

    /**
     * Temperature Measurement value: a flags byte (bit 0 set for Fahrenheit), then an IEEE-11073
     * 32-bit FLOAT (24-bit signed mantissa, low byte first, and a signed exponent byte). Null for
     * a short value or a FLOAT special value.
     */
    static Float parseMeasurement(byte[] value) {
        if (value == null || value.length < 5) return null;
        int mantissa = (value[1] & 0xFF) | ((value[2] & 0xFF) << 8) | (value[3] << 16);
        if (mantissa >= 0x7FFFFE || mantissa <= -0x7FFFFE) return null;
        float degrees = (float) (mantissa * Math.pow(10, value[4]));
        if ((value[0] & 0x01) != 0) {
            degrees = (degrees - 32f) * 5f / 9f;
        }
        return degrees;
    }

    private void closeGatt() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        macAddress = null;
    }

    @Override
    public void onDestroy() {
        closeGatt();
        if (linked) {
            linked = false;
            Constant.isStillConnect = false;
            EventBus.getDefault().post(new TemperatureEvent(TemperatureEvent.TAGFROM_DISCONNECT));
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
