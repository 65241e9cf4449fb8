/*
 * Wraps the device-related HTTP endpoints under HttpConstant.getUrl() in one shared object that
 * callers reach through getInstance(). Each public method builds a URL by concatenating its string
 * arguments into the path, and sometimes a parameter map. It then issues a GET or POST through
 * HttpClient. The HttpRequestBack callback logs the raw response and sends it, unparsed, to the
 * caller's Handler as Message.obj, with a class constant as Message.what. The methods share no
 * request state, so calls can be made in any order, and each reply reaches the Handler
 * independently.
 */
package com.branenia.net;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.utils.SafeSharePreferenceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XSTDevicesNetManager {
	private final String TAG="XSTDevicesNetManager";
	/**
	 * Message.what codes delivered to callers' Handlers; all values in this class are distinct,
	 * but sendVoice and sendNewVoice both report DEVICES_SENDVOICE, and contactsManager and
	 * setSosContactPhone both report DEVICES_SETCONTACTS, so a Handler cannot tell those pairs
	 * apart by code.
	 */
	public static final int DEVICES_LIST = 0x805;
	public static final int DEVICES_UNBIND = 0x804;
	public static final int DEVICES_ADD = 0x801;
	public static final int DEVICES_DLE = 0x802;
	public static final int DEVICES_BIND = 0x803;
	public static final int DEVICES_LISTENER = 0x806;
	public static final int DEVICES_WORKTIME = 0x845;
	public static final int DEVICES_PARAMETER = 0x846;
	public static final int DEVICES_POWEROFF = 0x847;
	public static final int DEVICES_RESET = 0x848;
	public static final int DEVICES_CR = 0x849;
	public static final int DEVICES_PULSE = 0x850;
	public static final int DEVICES_SENDVOICE = 0x851;
	public static final int DEVICES_SETCONTACTS = 0x853;
	public static final int DEVICES_GETCONTACTS = 0x854;
	public static final int DEVICES_GETSOS = 0x856;
	public static final int DEVICES_PHONE = 0x855;
	public static final int DEVICES_TRACK = 0x860;
	public static final int DEVICES_MODELANDSIM_SET = 0x859;
	public static final int DEVICES_MODELANDSIM = 0x862;
	public static final int DEVICES_CENTERNUMBER = 0x834;
	public static final int DEVICES_URGENCYCALL = 0x807;
	public static final int DEVICES_SETSOS = 0x837;
	public static final int DEVICES_CONTACTS_SET = 0x864;
	public static final int DEVICES_CONTACTS_GET = 0x865;
	public static final int DEVICES_INFO=0x821;
	public static final int DEVICES_LOCATION=0x822;
	/**
	 * Holds the one instance handed out by getInstance(); it stays null until the first call.
	 */
	public static XSTDevicesNetManager mXSTDevicesNetManager;

	private XSTDevicesNetManager(){
	}
	/**
	 * Lazily creates the instance: the outer null check skips locking once it exists, and the
	 * inner check inside the class lock keeps two racing first callers from each constructing one.
	 */
	public static XSTDevicesNetManager getInstance() {
		if(mXSTDevicesNetManager==null){
			synchronized (XSTDevicesNetManager.class) {
				if(mXSTDevicesNetManager==null){
					mXSTDevicesNetManager=new XSTDevicesNetManager();
				}
			}
		}
		return mXSTDevicesNetManager;
	}
	/**
	 * 获取设备信息
	 * @param id
	 * @param imei
	 * @param handler
	 */
	public synchronized void getDevicesInfo(String id, String imei,
			final Handler handler) {
		// Arguments go into the path without encoding, e.g. id "7" and imei "123" give base +
		// "/devices/7/info/123"; a null argument becomes the text "null".
		HttpClient.getInstance().getHttpRequestGet(
				HttpConstant.getUrl() + "/devices/"+id+"/info/"+imei,
				new HttpRequestBack() {
					@Override
					public void back(String data) {
						Log.d(TAG, data);
						// The response string is passed through as is; parsing is left to whoever
						// handles DEVICES_INFO.
						Message mes = new Message();
						mes.obj = data;
						mes.what = DEVICES_INFO;
						// The Handler is dereferenced without a check, so callers must pass a
						// non-null one; sendMessage queues the message to that Handler's own
						// thread.
						handler.sendMessage(mes);
					}
				});
	}
	/**
	 * 获取设备列表
	 * @param handler
	 */
	public synchronized void getDevicesList(final Handler handler) {
		// Takes no device argument; the list scope is decided by the server for the current
		// session.
		HttpClient.getInstance().getHttpRequestGet(
				HttpConstant.getUrl() + "/devices",
				new HttpRequestBack() {
					@Override
					public void back(String data) {
						Log.d(TAG, data);
						Message mes = new Message();
						mes.obj = data;
						mes.what = DEVICES_LIST;
						handler.sendMessage(mes);
					}
				});
	}
	/**
	 * 获取设备位置
	 * @param id
	 * @param imei
	 * @param handler
	 */
	public synchronized void getDevicesLocation(String id, String imei, final Handler handler) {
		// Same path shape as getDevicesInfo, with "location" in place of "info", and replies as
		// DEVICES_LOCATION.
		HttpClient.getInstance().getHttpRequestGet(
				HttpConstant.getUrl() + "/devices/"+id+"/location/"+imei,
				new HttpRequestBack() {
					
					@Override
					public void back(String data) {
						Log.d(TAG, data);
						Message mes=new Message();
						mes.obj=data;
						mes.what=DEVICES_LOCATION;
						handler.sendMessage(mes);
					}
				});
	}
	/**
	 * 设置免费接听
	 * @param modelId
	 * @param handler
	 */
	public synchronized void urgencyCall(String modelId, final Handler handler) {
		Map<String, Object> parmas = new HashMap<String, Object>();
		// The value is always the string "true", not a boolean, so this method can only switch the
		// setting on.
		parmas.put("open", "true");
		HttpClient.getInstance().getHttpRequestPost(
				HttpConstant.getUrl() + "/devices/"+modelId+"/urgencyCall/modify", parmas,
				new HttpRequestBack() {
					public void back(String data) {
						Log.d(TAG, data);
						Message mes = new Message();
						mes.obj = data;
						mes.what = DEVICES_URGENCYCALL;
						handler.sendMessage(mes);
					}
				});
	}
	/**
	 * 添加终端
	 * @param imei
	 * @param handler
	 */
	public synchronized void addDevices(String imei, final Handler handler) {
		// A null or empty imei returns at once, with no request sent, so the Handler never
		// receives DEVICES_ADD for it.
		if (TextUtils.isEmpty(imei)) {
			return;
		}
		// Removes every literal "IMEI:" prefix, e.g. a scanned "IMEI:860001" is sent as deviceCode
		// "860001"; other text is kept.
		imei = imei.replace("IMEI:", "");
		Map<String, Object> parmas = new HashMap<String, Object>();
		parmas.put("deviceCode", imei);
		HttpClient.getInstance().getHttpRequestPost(
				HttpConstant.getUrl() + "/devices/add", parmas,
				new HttpRequestBack() {

					@Override
					public void back(String data) {
						Log.d(TAG, data);
						Message mes = new Message();
						mes.obj = data;
						mes.what = DEVICES_ADD;
						handler.sendMessage(mes);
					}
				});
	}
	/**
	 * 删除终端
	 * @param did
	 * @param handler
	 */
	public synchronized void delDevices(String did, final Handler handler) {
		// The device is named only in the path; the POST body map is left empty.
		Map<String, Object> parmas = new HashMap<String, Object>();
		HttpClient.getInstance().getHttpRequestPost(
				HttpConstant.getUrl() + "/devices/"+did+"/delete", parmas,
				new HttpRequestBack() {

					@Override
					public void back(String data) {
						Log.d(TAG, data);
						Message mes = new Message();
						mes.obj = data;
						mes.what = DEVICES_DLE;
						handler.sendMessage(mes);
					}
				});
	}
	/**
	 * 绑定终端
	 * @param bid
	 * @param mdId
	 * @param mobile
	 * @param modelId
	 * @param handler
	 */
	public synchronized void bindDevices(String bid, String mdId, String mobile,
			String modelId, final Handler handler) {
		// All four values go into the body as given; HashMap accepts nulls, so missing values are
		// not rejected here.
		Map<String, Object> parmas = new HashMap<String, Object>();
		parmas.put("bid", bid);
		parmas.put("mdId", mdId);
		parmas.put("mobile", mobile);
		parmas.put("modelId", modelId);
		HttpClient.getInstance().getHttpRequestPost(
				HttpConstant.getUrl() + "/devices/bind", parmas,
				new HttpRequestBack() {

					@Override
					public void back(String data) {
						Log.d(TAG, data);
						Message mes = new Message();
						mes.obj = data;
						mes.what = DEVICES_BIND;
						handler.sendMessage(mes);
					}
				});
	}
	/**
	 * 解绑终端
	 * @param mdId
	 * @param bid
	 * @param modelId
	 * @param handler
	 */
	public synchronized void unBindDevices(String mdId, String bid,
			String modelId, final Handler handler) {
		// Carries the same three keys as bindDevices except mobile, and posts to /devices/unbind.
		Map<String, Object> parmas = new HashMap<String, Object>();
		parmas.put("mdId", mdId);
		parmas.put("bid", bid);
		parmas.put("modelId", modelId);
		HttpClient.getInstance().getHttpRequestPost(
				HttpConstant.getUrl() + "/devices/unbind", parmas,
				new HttpRequestBack() {

					@Override
					public void back(String data) {
						Log.d(TAG, data);
						Message mes = new Message();
						mes.obj = data;
						mes.what = DEVICES_UNBIND;
						handler.sendMessage(mes);
					}
				});
	}
	/**
	 * 安全地侦听
	 * @param did
	 * @param mobile
	 * @param handler
	 */
	public synchronized void listenerDevices(String did, String mobile,
			final Handler handler) {
		Map<String, Object> parmas = new HashMap<String, Object>();
		// The center number comes from the stored "mobile" preference, default empty string, not
		// from the mobile argument, which is used only as a path segment.
		parmas.put("center", SafeSharePreferenceUtils.getString("mobile", ""));
		HttpClient.getInstance().getHttpRequestPost(
				HttpConstant.getUrl() + "/devices/"+did+"/callBack/"+mobile, parmas,
				new HttpRequestBack() {

					@Override
					public void back(String data) {
						Log.d(TAG,data);
						Message mes = new Message();
						mes.obj = data;
						mes.what = DEVICES_LISTENER;
						handler.sendMessage(mes);
					}
				});
	}
	/**
	 * 设置中心号码
	 * @param did
	 * @param mobile
	 * @param handler
	 */
	public synchronized void centerNumber(String did, String mobile,
										  final Handler handler) {
		Map<String, Object> parmas = new HashMap<String, Object>();
		// Here, unlike listenerDevices, the mobile argument itself becomes the center value.
		parmas.put("center", mobile);
		HttpClient.getInstance().getHttpRequestPost(
				HttpConstant.getUrl() + "/devices/"+did+"/center", parmas,
				new HttpRequestBack() {

					@Override
					public void back(String data) {
						Log.d(TAG,data);
						Message mes = new Message();
						mes.obj = data;
						mes.what = DEVICES_CENTERNUMBER;
						handler.sendMessage(mes);
					}
				});
	}
	/**
	 * 工作时间设置
	 * @param did
	 */
	public synchronized void setWorkTimeDevices(String did, int time, final Handler handler) {
		Map<String,Object> params = new HashMap<String, Object>();
		// time is autoboxed to an Integer in the map; no range is checked.
		params.put("time", time);
		HttpClient.getInstance().getHttpRequestPost(
				HttpConstant.getUrl() + "/devices/"+did+"/worktime", params,
				new HttpRequestBack() {

					@Override
					public void back(String data) {
						Log.d(TAG,data);
						Message mes = new Message();
						mes.obj = data;
						mes.what = DEVICES_WORKTIME;
						handler.sendMessage(mes);
					}
				});
	}
	/**
	 * 终端参数查询
	 * @param did
	 * @param handler
	 */
	public synchronized void parameterDevices(String did, 
			final Handler handler) {
		// A query sent as a POST with an empty body; the device is identified by the path alone.
		Map<String,Object> params = new HashMap<String, Object>();
		HttpClient.getInstance().getHttpRequestPost(
				HttpConstant.getUrl() + "/devices/"+did+"/parameter", params,
				new HttpRequestBack() {

					@Override
					public void back(String data) {
						Log.d(TAG,data);
						Message mes = new Message();
						mes.obj = data;
						mes.what = DEVICES_PARAMETER;
						handler.sendMessage(mes);
					}
				});
	}
	/**
	 * 远程关机
	 * @param did
	 * @param handler
	 */
	public synchronized void poweroff(String did, final Handler handler) {
		Map<String,Object> params = new HashMap<String, Object>();
		// did is sent twice, in the path and as a body field.
		params.put("did", did);
		HttpClient.getInstance().getHttpRequestPost(
				HttpConstant.getUrl() + "/devices/"+did+"/poweroff", params,
				new HttpRequestBack() {

					@Override
					public void back(String data) {
						Log.d(TAG,data);
						Message mes = new Message();
						mes.obj = data;
						mes.what = DEVICES_POWEROFF;
						handler.sendMessage(mes);
					}
				});
	}
	/**
	 * 远程重启
	 * @param did
	 * @param handler
	 */
	public synchronized void resetDevices(String did,
			final Handler handler) {
		Map<String,Object> params = new HashMap<String, Object>();
		// Same request shape as poweroff, with "reset" as the final path segment.
		params.put("did", did);
		HttpClient.getInstance().getHttpRequestPost(
				HttpConstant.getUrl() + "/devices/"+did+"/reset", params,
				new HttpRequestBack() {

					@Override
					public void back(String data) {
						Log.d(TAG,data);
						Message mes = new Message();
						mes.obj = data;
						mes.what = DEVICES_RESET;
						handler.sendMessage(mes);
					}
				});
	}
	/**
	 * 远程连接
	 * @param did
	 * @param handler
	 */
	public synchronized void crDevices(String did,
			final Handler handler) {
		// Empty body; only the path carries the device.
		Map<String,Object> params=new HashMap<String, Object>();
		HttpClient.getInstance().getHttpRequestPost(
				HttpConstant.getUrl() + "/devices/"+did+"/cr", params,
				new HttpRequestBack() {

					@Override
					public void back(String data) {
						Log.d(TAG,data);
						Message mes = new Message();
						mes.obj = data;
						mes.what = DEVICES_CR;
						handler.sendMessage(mes);
					}
				});
	}
	/**
	 * 远程脉冲加锁
	 * @param did
	 * @param handler
	 */
	public synchronized void pulseDevices(String did,
			final Handler handler) {
		// Empty body, like crDevices, replying with DEVICES_PULSE.
		Map<String,Object> params=new HashMap<String, Object>();
		HttpClient.getInstance().getHttpRequestPost(
				HttpConstant.getUrl() + "/devices/"+did+"/pulse", params,
				new HttpRequestBack() {

					@Override
					public void back(String data) {
						Log.d(TAG,data);
						Message mes = new Message();
						mes.obj = data;
						mes.what = DEVICES_PULSE;
						handler.sendMessage(mes);
					}
				});
	}
	/**
	 * 发送语音
	 * @param did
	 * @param file
	 * @param mode
	 * @param handler
	 */
	public synchronized void sendVoice(String did, String file, String mode,
			final Handler handler) {
		Map<String,Object> params=new HashMap<String, Object>();
		// Body repeats did and mode, already present in the path, next to the voice content under
		// "content".
		params.put("deviceCode", did);
		params.put("content",file);
		params.put("modelId", mode);
		HttpClient.getInstance().getHttpRequestPost(
				HttpConstant.getUrl() + "/devices/"+did+"/sendNewVoice/"+mode, params,
				new HttpRequestBack() {

					@Override
					public void back(String data) {
						Log.d(TAG,data);
						// Only the two voice methods tolerate a null Handler; the request is still
						// sent, and the reply is just logged.
						if(handler!=null){
							Message mes = new Message();
							mes.obj = data;
							mes.what = DEVICES_SENDVOICE;
							handler.sendMessage(mes);
						}
					}
				});
	}
	/**
	 * 发送语音
	 * @param did
	 * @param mode
	 * @param file
	 * @param handler
	 */
	public synchronized void sendNewVoice(String did, String mode,String file,
			final Handler handler) {
		// Posts to the same URL as sendVoice, but did is sent as "groupId" instead of
		// "deviceCode"; note the argument order differs here (mode before file).
		Map<String,Object> params=new HashMap<String, Object>();
		params.put("groupId", did);
		params.put("modelId", mode);
		params.put("content",file);
		HttpClient.getInstance().getHttpRequestPost(
				HttpConstant.getUrl() + "/devices/"+did+"/sendNewVoice/"+mode, params,
				new HttpRequestBack() {
					@Override
					public void back(String data) {
						Log.d(TAG,data);
						if(handler!=null){
							Message mes = new Message();
							mes.obj = data;
							mes.what = DEVICES_SENDVOICE;
							handler.sendMessage(mes);
						}
					}
				});
	}
	/**
	 * 设置SOS号码
	 * @param did
	 * @param mobile1
	 * @param mobile2
	 * @param mobile3
	 * @param handler
	 */
	public synchronized void sos(String did, String mobile1, String mobile2,
			String mobile3, final Handler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Always sends exactly three slots; unused ones go as null or whatever the caller passes.
		params.put("sos1", mobile1);
		params.put("sos2", mobile2);
		params.put("sos3", mobile3);
		HttpClient.getInstance().getHttpRequestPost(
				HttpConstant.getUrl() + "/devices/" + did + "/sos", params,
				new HttpRequestBack() {
					@Override
					public void back(String data) {
						Log.d(TAG, data);
						Message mes = new Message();
						mes.obj = data;
						mes.what = DEVICES_SETSOS;
						handler.sendMessage(mes);
					}
				});
	}
    /**
     * 通讯录管理
     * @param did
     * @param name
     * @param phone
     * @param newPhone
     * @param flag
     * @param handler
     */
	public synchronized void contactsManager(String did, String name, String phone,
			String newPhone, String flag, final Handler handler) {
		Map<String, Object> params=new HashMap<String, Object>();
		params.put("name", name);
		params.put("phone", phone);
		params.put("type", flag);
		// flag must be non-null, or this throws before any request; newphone is added only when
		// flag is exactly "upd".
		if(flag.equals("upd")){
			params.put("newphone", newPhone);
		}
		HttpClient.getInstance().getHttpRequestPost(
				HttpConstant.getUrl()+"/devices/"+did+"/addpub",
				params, new HttpRequestBack() {
					
					@Override
					public void back(String data) {
						Log.d(TAG, data);
						Message mes = new Message();
						mes.obj = data;
						mes.what = DEVICES_SETCONTACTS;
						handler.sendMessage(mes);
					}
				});
	}

	//设置SOS联系人号码
	public synchronized void setSosContactPhone(String did, String mode,
										List<Map<String,Object>> contacts, final Handler handler) {
		Map<String, Object> params=new HashMap<String, Object>();
		// The whole list object is stored under "content"; how it is serialized is up to
		// HttpClient.
		params.put("content", contacts);
		HttpClient.getInstance().getHttpRequestPost(
				HttpConstant.getUrl()+"/devices/"+did+"/setNewPhone/"+mode,
				params, new HttpRequestBack() {

					@Override
					public void back(String data) {
						Log.d(TAG, data);
						Message mes = new Message();
						mes.obj = data;
						mes.what = DEVICES_SETCONTACTS;
						handler.sendMessage(mes);
					}
				});
	}
	/**
	 * 获取通讯录、
	 * @param did
	 * @param mode
	 * @param handler
	 */
	public synchronized void getContacts(String did, String mode,
			final Handler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Empty body; did and mode travel in the path only.
		HttpClient.getInstance().getHttpRequestPost(
				HttpConstant.getUrl() + "/devices/" + did + "/getphone/" + mode,
				params, new HttpRequestBack() {
					@Override
					public void back(String data) {
						Log.d(TAG, data);
						Message mes = new Message();
						mes.obj = data;
						mes.what = DEVICES_GETCONTACTS;
						handler.sendMessage(mes);
					}
				});
	}

	/**
	 * Fetches the SOS numbers with an empty-body POST and replies as DEVICES_GETSOS.
	 */
	public synchronized void getSosList(String did, 
			final Handler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		HttpClient.getInstance().getHttpRequestPost(
				HttpConstant.getUrl() + "/devices/" + did + "/getSosList",
				params, new HttpRequestBack() {
					@Override
					public void back(String data) {
						Log.d(TAG, data);
						Message mes = new Message();
						mes.obj = data;
						mes.what = DEVICES_GETSOS;
						handler.sendMessage(mes);
					}
				});
	}
	/**
	 * The caller builds the whole parameter map, and it is passed on unchanged; the URL carries no
	 * device id.
	 */
	public synchronized void getTrack(Map<String, Object> params,
			final Handler handler) {
		HttpClient.getInstance().getHttpRequestPost(
				HttpConstant.getUrl() + "/devices/getDeviceTrack",
				params, new HttpRequestBack() {
					@Override
					public void back(String data) {
						Log.d(TAG, data);
						Message mes = new Message();
						mes.obj = data;
						mes.what = DEVICES_TRACK;
						handler.sendMessage(mes);
					}
				});
	}
	/**
	 * Every value, including the phone number, is placed in the path, and the body is empty.
	 */
	public synchronized void setDevicesPhone(String did, String phone,String mode,
			final Handler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		HttpClient.getInstance().getHttpRequestPost(
				HttpConstant.getUrl() + "/devices/" + did + "/updatePhone/" + phone+"/model/"+mode,
				params, new HttpRequestBack() {
					@Override
					public void back(String data) {
						Log.d(TAG, data);
						Message mes = new Message();
						mes.obj = data;
						mes.what = DEVICES_PHONE;
						handler.sendMessage(mes);
					}
				});
	}
	/**
	 * The argument named model is sent as "rate" and SIM as "mobile", while mode goes into the
	 * path; mind the argument order when calling.
	 */
	public synchronized void setModelAndSIM(String did,String mode, String SIM,
			String model, final Handler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("rate", model);
		params.put("mobile", SIM);
		HttpClient.getInstance().getHttpRequestPost(
				HttpConstant.getUrl() + "/devices/" + did + "/updateDevice/" + mode,
				params, new HttpRequestBack() {
					@Override
					public void back(String data) {
						Log.d(TAG, data);
						Message mes = new Message();
						mes.obj = data;
						mes.what = DEVICES_MODELANDSIM_SET;
						handler.sendMessage(mes);
					}
				});
	}
	/**
	 * Here the device id is the last path segment, after "getDeviceMsg".
	 */
	public synchronized void getModelAndSim(String did, 
			final Handler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		HttpClient.getInstance().getHttpRequestPost(
				HttpConstant.getUrl() + "/devices/getDeviceMsg/" + did,
				params, new HttpRequestBack() {
					@Override
					public void back(String data) {
						Log.d(TAG, data);
						Message mes = new Message();
						mes.obj = data;
						mes.what = DEVICES_MODELANDSIM;
						handler.sendMessage(mes);
					}
				});
	}

	/**
	 * Same body shape as setSosContactPhone, but posts to setWhiteList and replies with its own
	 * code, DEVICES_CONTACTS_SET.
	 */
	public synchronized void setDevicesContacts(String did, String mode,List<Map<String,Object>> contacts,
										 final Handler handler) {
		Map<String, Object> params=new HashMap<String, Object>();
		params.put("content", contacts);
		HttpClient.getInstance().getHttpRequestPost(
				HttpConstant.getUrl()+"/devices/"+did+"/setWhiteList/"+mode,
				params, new HttpRequestBack() {

					@Override
					public void back(String data) {
						Log.d(TAG, data);
						Message mes = new Message();
						mes.obj = data;
						mes.what = DEVICES_CONTACTS_SET;
						handler.sendMessage(mes);
					}
				});
	}
	public synchronized void getDevicesContacts(String did, String mode,
			final Handler handler) {
		Map<String, Object> params=new HashMap<String, Object>();
		// did and mode are sent both in the path and as body fields.
		params.put("deviceCode", did);
		params.put("modelId", mode);
		HttpClient.getInstance().getHttpRequestPost(
				HttpConstant.getUrl()+"/devices/"+did+"/getWhiteList/"+mode,
				params, new HttpRequestBack() {
					
					@Override
					public void back(String data) {
						Log.d(TAG, data);
						Message mes = new Message();
						mes.obj = data;
						mes.what = DEVICES_CONTACTS_GET;
						handler.sendMessage(mes);
					}
				});
	}
}
