package cn.com.ixvodor.extapi.declare;

import android.bluetooth.BluetoothDevice;

/**
 * Bluetooth pairing helper.
 */
public class BluetoothHelper {
	/**
	 * Starts bonding with the device; true when the request was accepted.
	 */
	public static boolean createBond(BluetoothDevice device) {
		return device != null && device.createBond();
	}
}
