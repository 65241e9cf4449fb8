/*
 * Manages one RFCOMM link to a remote Bluetooth device, found by MAC address through the default
 * adapter. BoundDevice requests pairing, connect opens the socket and both streams, and the
 * SendData and ReceiveData methods move bytes over those streams until close releases them.
 * isconnect is shared state: connect does not set it, socketIsClosed recomputes it from the
 * adapter, socket and streams, close clears it, and ReceiveData() stops when it is false. Without
 * a successful connect, the data methods return -1 or null.
 */
package cn.com.ixvodor.extapi.declare;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.UUID;

public class Bluetooth {
	/**
	 * Null on a device without Bluetooth, which hasAdapter reports.
	 */
	private final BluetoothAdapter btAdapt;
	private BluetoothDevice btDev;
	private BluetoothSocket btSocket;
	private OutputStream outStream = null;
	private InputStream inStream = null;
	
	protected byte mInputMode;
	protected byte mOutputMode;
	/**
	 * Both flags are volatile, so a value written on one thread is seen by others.
	 */
	private volatile boolean isconnect;
	private volatile boolean _discoveryFinished;
	protected final String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";
	
	public Bluetooth() {
		btAdapt = BluetoothAdapter.getDefaultAdapter();
	}
	
	public Boolean isConnect() {
		return isconnect;
	}
	
	public void set_isConnect(boolean isconnect) {
		this.isconnect = isconnect;
	}
	
	public Boolean hasAdapter() {
		if (btAdapt == null) {
			return false;
		}else {
			return true;
		}
	}
	
	public BluetoothAdapter adapter() {
		return btAdapt;
	}
	
	public boolean is_discoveryFinished() {
		return _discoveryFinished;
	}
	
	public void set_discoveryFinished(boolean _discoveryFinished) {
		this._discoveryFinished = _discoveryFinished;
	}
	public String BoundDevice (String mac) {
		if (btAdapt != null) {
			btAdapt.cancelDiscovery();
		}
		//判断当前远程设备的Mac地址是否为连接的目标地址
		if (!BluetoothAdapter.checkBluetoothAddress(mac)) {
			return "获取远程蓝牙设备Mac地址失败！";
		}
		String msg = "";
		btDev = btAdapt != null ? btAdapt.getRemoteDevice(mac) : null;
		if (btDev == null) {
			return "创建远程蓝牙设备对象失败！";
		}else {
			try {
				//通过工具类创建配对
				if (btDev.getBondState()!=BluetoothDevice.BOND_BONDED) {
					if (!BluetoothHelper.createBond(btDev)) {
						msg = "配对打印机失败！";
					}
				}
			} catch (Exception e) {
				System.out.println(e);
				msg = "系统异常，配对蓝牙设备请求失败！";
			}
		}
		return msg;
	}
	
	/**
	 * 判断蓝牙连接socket是否关闭状态
	 * @return
	 */
	public boolean socketIsClosed () {
		// Reports closed when the adapter is off or turning off, or when the socket or either
		// stream is missing. It also writes isconnect, so it marks a live link as connected.
		if (!btAdapt.isEnabled() ||
				btAdapt.getState()==BluetoothAdapter.STATE_OFF || btAdapt.getState()==BluetoothAdapter.STATE_TURNING_OFF) {
			isconnect = false;
			return !isconnect;
		}
		if (btSocket==null || inStream==null || outStream==null) {
			isconnect = false;
		}else {
			isconnect = true;
		}
		return !isconnect;
	}
	
	public boolean connect (String mac){
		boolean isConnected = false;
		set_discoveryFinished(true);
		if (btAdapt != null) {
			btAdapt.cancelDiscovery();
		}
		//判断当前远程设备的Mac地址是否为连接的目标地址
		if (BluetoothAdapter.checkBluetoothAddress(mac)) {
			btDev = btAdapt != null ? btAdapt.getRemoteDevice(mac) : null;
			try {
				// When the flag is already set, it reports success without opening a new socket.
				if (!isconnect) {
					if (btDev != null) {
						UUID sppUUID = UUID.fromString(SPP_UUID);
						//创建SOCKET
						btSocket = btDev.createRfcommSocketToServiceRecord(sppUUID);
						//创建物理连接
						btSocket.connect();
						//获取打印机输入、输出流
						outStream = btSocket.getOutputStream();
						inStream = btSocket.getInputStream();
						System.out.println("连接成功！");
						isConnected = true;
					}
				}else {
					isConnected = true;
				}
			} catch (Exception e) {
				System.out.println("连接失败，原因："+e);
			}
		}
		// Every failure path, including an invalid MAC, runs close so that a half-opened socket or
		// stream is released.
		if (!isConnected) {
			close();
		}
		return isConnected;
	}
	
	/**
	 * 打开蓝牙设备
	 */
	public void openBluetooth() {
		if (btAdapt != null && !btAdapt.isEnabled()) {
			btAdapt.enable();
		}
	}
	
	/**
	 * 关闭蓝牙设备
	 */
	public void closeBluetooth() {
		if (btAdapt != null && btAdapt.isEnabled()) {
			btAdapt.disable();
		}
	}
	
	public BluetoothDevice connectDevice () {
		return btDev;
	}
	public void close() {
		isconnect = false;
		try {
			if (btAdapt != null) {
				btAdapt.cancelDiscovery();
			}
			if (btSocket != null) {
				btSocket.close();
				btSocket = null;
			}
			if (inStream != null) {
				inStream.close();
				inStream = null;
			}
			if (outStream != null) {
				outStream.close();
				outStream = null;
			}
		} catch (Exception e) {
			// If any close throws, the flag stays false and the fields after the failing
			// one stay set.
			isconnect = false;
			System.out.println("关闭连接失败，原因："+e);
		}
	}
	
	/**
	 * 接收数据
	 * @return
	 */
	public byte[] ReceiveData(){
		byte[] result = null;
		try {
			if (inStream != null) {
				byte[] temp = new byte[256];
				long startTime = new Date().getTime();
				int len = 0;
				// Polls for the start of a frame every 50 ms. The limit counts from the start of
				// the call, and because elapsedSeconds is a whole number it trips only after 6
				// seconds.
				while (len<1) {
					if (socketIsClosed() || !isConnect()) {
						break;
					}
					while (inStream.available()==0) {
						long now = new Date().getTime();
						long elapsedSeconds = (now-startTime) / 1000;
						if (elapsedSeconds>5) {
							return null;
						}
						Thread.sleep(50);
					}
					// Reads at most two header bytes: a marker byte and the frame's total length,
					// which includes both header bytes.
					len = inStream.read(temp, 0, 2);
					if (len>0) {
						break;
					}
				}
				if (len > 0) {
					// A frame that does not start with 'f' is rejected with null, and the bytes
					// read stay consumed.
					if (temp[0] != 'f') {
						return null;
					}
					if (len == 1) {
						Thread.sleep(500);
						len = len + inStream.read(temp, 1, 1);
					}
					// Example: header 'f', 8 asks for 6 more bytes at offset 2, and short reads
					// are topped up every 500 ms until len reaches 8. The 256-byte buffer holds
					// any length a single byte can express.
					len = len + inStream.read(temp, 2, (temp[1]&0xFF)-2);
					while (len != (temp[1]&0xFF)) {
						Thread.sleep(500);
						len = len + inStream.read(temp, len, (temp[1]&0xFF)-len);
					}
					result = new byte[len];
					System.arraycopy(temp, 0, result, 0, len);
				}
			}
		} catch (Exception e) {
			System.out.println("接收信息失败，原因："+e);
		}
		return result;
	}
	
	public int SendData (byte[] data) {
		int result = -1;
		try {
			if (outStream != null) {
				if (data != null) {
					// Payloads over 4096 bytes go out in 4096-byte chunks with 5 ms pauses.
					// Example: 10000 bytes go as 4096, 4096, then the last 1808 from offset 8192.
					if (data.length>4096) {
						int leave_num = data.length;
						int cp_start = 0;
						int cp_end = 4096;
						while ((cp_start<data.length) && (leave_num>=4096)) {
							outStream.write(data, cp_start, cp_end - cp_start);
							leave_num = leave_num - (cp_end - cp_start);
							cp_start = cp_end;
							cp_end = cp_start + 4096;
							Thread.sleep(5);
						}
						if (leave_num > 0) {
							Thread.sleep(5);
							outStream.write(data, data.length-leave_num, leave_num);
						}
					}else {
						outStream.write(data, 0, data.length);
					}
					outStream.flush();
					// The full length is reported only after flush. -1 means no stream, null data
					// or a failure, and a failure also closes the link.
					result = data.length;
				}
			}
		} catch (Exception e) {
			close();
			System.out.println("发送信息失败，原因："+e);
		}
		return result;
	}
	
	public int SendData (String strdata, charsetType charset) {
		int result = -1;
		String tmpCharset = "";
		try {
			if (outStream != null) {
				switch (charset) {
					case GB2312:
						tmpCharset = "GB2312";
						break;
					case GBK:
						tmpCharset = "GBK";
						break;
					case UTF8:
						tmpCharset = "UTF-8";
						break;
					default:
						tmpCharset = "UTF-8";
						break;
				}
				// Unlike the byte[] overload, a failure here leaves the link open; an unsupported
				// charset lands in the catch and returns -1.
				byte[] bytes = strdata.getBytes(tmpCharset);
				outStream.write(bytes);
				outStream.flush();
				result = bytes.length;
			}
		} catch (Exception e) {
			System.out.println("发送信息失败，原因："+e);
		}
		return result;
	}
	
	public int ReceiveData (String strdata, charsetType charset) {
		int result = -1;
		String tmpCharset = "";
		try {
			if (inStream != null) {
				switch (charset) {
					case GB2312:
						tmpCharset = "GB2312";
						break;
					case GBK:
						tmpCharset = "GBK";
						break;
					case UTF8:
						tmpCharset = "UTF-8";
						break;
					default:
						tmpCharset = "UTF-8";
						break;
				}
				// strdata only sizes the buffer: its encoded length caps how many bytes one read
				// takes. The read blocks until data arrives, and the bytes stay in this local
				// buffer. The result is the count read, or -1 at end of stream, with no stream or
				// on failure.
				byte[] buffer = strdata.getBytes(tmpCharset);
				result = inStream.read(buffer);
			}
		} catch (Exception e) {
			System.out.println("接收信息失败，原因："+e);
		}
		return result;
	}
	
	public enum charsetType {
		GB2312,
		GBK,
		UTF8
	}
	
	public enum chkType {
		Search,
		Bound
	}
}
