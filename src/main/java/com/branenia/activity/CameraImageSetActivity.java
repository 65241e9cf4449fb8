/*
 * Opens a GlnkChannel to one camera, fetches its image settings, lets the user toggle horizontal
 * and vertical flip, and sends the edited settings back. The listener MySettingDataSource turns
 * each SDK callback it forwards into a Message numbered 16 to 24 for handler, so the reactions run
 * on the handler's thread in arrival order. Once connected, handler waits one second and requests
 * the settings with type 1038. The 1039 reply is decoded into vInfo and shown by openButton.
 * Clicks edit vInfo, save sends it as type 1036, and the 1037 reply closes the screen; after
 * authorization, a self-rescheduling message 25 sends a keepalive every three seconds.
 */
package com.branenia.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.glnk.utils.ErrorCodeToStr;
import com.glnk.utils.GLNK_DeviceStorageResponset;
import com.glnk.utils.JsonGenerator_setting;
import com.glnk.utils.RC4_Base64_encode_decode;
import com.glnk.utils.TLV_T_TIMESYNRSP;
import com.glnk.utils.TLV_V_FormatStorage_Rsp;
import com.glnk.utils.VersionManager;
import com.glnk.utils.VideoInfo;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.utils.AppManager;
import com.branenia.utils.Logger;
import com.branenia.view.DialogProgressHelper;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds a single channel session; vInfo stays null until the device's configuration arrives, and
 * the flip and save clicks refuse to act before then.
 */
public class CameraImageSetActivity extends BaseActivity {

    private View view;
    private ImageView image_shuiping;//水平翻转
    private ImageView image_chuizhi;//垂直翻转

    /**
     * Created in connectTo and cleared by stop, so the delayed settings request and the keepalive
     * skip their work once the activity is destroyed.
     */
    private GlnkChannel settingChannel = null;
    private MySettingDataSource settingSource = null;
    private final String TAG = "CameraImageSetActivity";
    private String cameraId;
    /**
     * Device configuration parsed from the 1039 reply; the click handlers change its flip flags in
     * place, and save passes the whole object to setVideoPhotoJson.
     */
    private VideoInfo vInfo = null;

    /**
     * 水平是否翻转
     */
    private boolean isHorizontal;
    /**
     * 垂直是否翻转
     */
    private boolean isVertical;


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 16: // onConnecting
                    sb.append("onConnecting");
                    break;

                case 17: // onConnected
                    Bundle data = msg.getData();
                    int _port = data.getInt("port");
                    String _ip = data.getString("ip");
                    String _str = "\nonConnected:" + "\n mode: " + data.getInt("mode") + ", ip: " + _ip + ", port: " + _port;
                    sb.append(_str);
                    //发送获取图像设置请求
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (settingChannel != null) {
                                settingChannel.sendData(1038, JsonGenerator_setting.getInstance().getVideoPhotoJson(cameraId, "1038").getBytes());
                            }
                        }
                    }, 1000);
                    break;

                case 18: // onAuthorized
                    int errCode = msg.arg1;
                    String errStr = ErrorCodeToStr.getAuthErrStrByErrcode(errCode);
                    // Stored for sendKeepLive, which keeps the heartbeat going only while this is
                    // 1.
                    authorized = errCode;
                    String str = "\nonAuthorized: " + errStr + " (" + errCode + ")";
                    sb.append(str);
                    // Any code other than 1 counts as a failed authorization: the progress dialog
                    // from connectTo is closed and the reason is shown as a toast.
                    if (errCode != 1) {
                        DialogProgressHelper.getInstance(CameraImageSetActivity.this).dismissProgressDialog();
                        Toast.makeText(CameraImageSetActivity.this, errStr, Toast.LENGTH_SHORT).show();
                    }
                    // Removing a pending 25 first keeps a repeated authorization from starting a
                    // second heartbeat chain. The first beat is scheduled even after a failure,
                    // but sendKeepLive then does nothing because authorized is not 1, so the chain
                    // ends there.
                    handler.removeMessages(25);
                    handler.sendEmptyMessageDelayed(25, 3000);
                    break;

                case 20: // onDisconnected
                    errCode = msg.arg1;
                    String error = ErrorCodeToStr.getConnErrStrByErrcode(errCode);
                    android.util.Log.e(TAG, "\nonDisconnected : " + error + " (" + errCode + ")");
                    // Closes the dialog shown by connectTo or by save, so the screen is not left
                    // blocked after the link drops.
                    DialogProgressHelper.getInstance(CameraImageSetActivity.this).dismissProgressDialog();
                    Toast.makeText(CameraImageSetActivity.this, error, Toast.LENGTH_SHORT).show();
                    break;

                case 21: // onModeChanged
                    Bundle bModeChg = msg.getData();
                    int sModePort = bModeChg.getInt("port");
                    String sModeIp = bModeChg.getString("ip");
                    String sModeStr = "\nonModeChanged:" + "\n mode: " + bModeChg.getInt("mode") + ", ip: " + sModeIp + ", port: " + sModePort;
                    sb.append(sModeStr);
                    break;

                case 22: // onReConnecting
                    sb.append("\nonReConnecting");
                    break;

                case 23: // onIOCtrl
                    Bundle bIOCTRL = msg.getData();
                    byte[] data_rsp = bIOCTRL.getByteArray("data");
                    int iIoCtrlType = bIOCTRL.getInt("type");
                    // The reply begins with a little-endian 16-bit result; for example the bytes
                    // 01 00 read as 1, which counts as success, while any other value is shown
                    // after the dash.
                    if (iIoCtrlType == 450) {//修改密码结果
                        ByteBuffer getCap = ByteBuffer.wrap(data_rsp);
                        getCap.order(ByteOrder.LITTLE_ENDIAN);
                        short result = getCap.getShort();
                        if (result == 1) {
                            Toast.makeText(CameraImageSetActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(CameraImageSetActivity.this, "修改密码失败-" + result, Toast.LENGTH_SHORT).show();
                        }

                    } else if (iIoCtrlType == 1223) {

                        GLNK_DeviceStorageResponset getdeviceStorage = new GLNK_DeviceStorageResponset();
                        getdeviceStorage.deserilize(data_rsp);

                        List<GLNK_DeviceStorageResponset.GLNK_DeviceStorageList> device = getdeviceStorage.DeviceStorageList;

                        // Only the first storage entry is checked: a null or empty list, or a
                        // first entry whose total and remaining capacity are both 0, is reported
                        // as having no card; anything else as having one.
                        if (device != null && device.size() > 0) {
                            if (device.get(0).StorageCapRemain == 0 && device.get(0).StorageCap == 0) {

                                Toast.makeText(CameraImageSetActivity.this, "设备没有sd卡", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(CameraImageSetActivity.this, "设备有sd卡", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(CameraImageSetActivity.this, "设备没有sd卡", Toast.LENGTH_SHORT).show();
                        }

                    } else if (iIoCtrlType == 1225) {
                        TLV_V_FormatStorage_Rsp formatStorage_rsp = new TLV_V_FormatStorage_Rsp();
                        formatStorage_rsp.deserialize(data_rsp);
                        if (formatStorage_rsp.resuslt == 1) {
                            Toast.makeText(CameraImageSetActivity.this, "sd卡格式化成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(CameraImageSetActivity.this, "sd卡格式化失败-" + formatStorage_rsp.resuslt, Toast.LENGTH_SHORT).show();
                        }

                    } else if (iIoCtrlType == 1008) {  //更新时间成功和失败
                        TLV_T_TIMESYNRSP time_synRsp = null;
                        try {
                            time_synRsp = TLV_T_TIMESYNRSP.deserialize(data_rsp, 0);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (time_synRsp.result == 1) {
                            Toast.makeText(CameraImageSetActivity.this, "同步时间成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(CameraImageSetActivity.this, "同步时间失败-" + (int) time_synRsp.result, Toast.LENGTH_SHORT).show();
                        }

                    } else if (iIoCtrlType == 1039) {//获取图像翻转配置
                        // The dialog is closed before decoding, so it goes away even when the
                        // reply cannot be decoded or parsed.
                        DialogProgressHelper.getInstance(CameraImageSetActivity.this).dismissProgressDialog();
                        String deStr = null;
                        String rspStr = new String(data_rsp);
                        RC4_Base64_encode_decode base = new RC4_Base64_encode_decode();
                        // The decode key is a fixed prefix followed by cameraId, so cameraId must
                        // be the same id that connectTo used.
                        String string = "GLOPT" + cameraId;
                        deStr = base.decode3(rspStr, string);
                        if (deStr != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(deStr);
                                // getBoolean throws JSONException when ReSuc is missing, which the
                                // catch below absorbs; when it is false, vInfo is left as it was,
                                // so before any successful reply it stays null and the flip
                                // buttons and save keep refusing.
                                boolean isSuccess = jsonObject.getBoolean("ReSuc");
                                if (isSuccess) {
                                    JSONObject jsonObject2 = jsonObject.getJSONObject("ImageGetOpt");
                                    vInfo = anaJson(jsonObject2);
                                    Logger.o("vInfo", "vInfo=start=" + JSON.toJSONString(vInfo));
                                    // handler already runs on the main thread here, so
                                    // runOnUiThread runs openButton at once; the Runnable reads
                                    // the vInfo field when it runs.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            openButton(vInfo);
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (iIoCtrlType == 1037) {//设置图像翻转成功
                        // The 1037 reply counts as success without its payload being read, and the
                        // screen closes.
                        Toast.makeText(CameraImageSetActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (iIoCtrlType == 14856) {
                        // The payload is treated as text, appended to the connection log and
                        // written to logcat.
                        String xml = new String(data_rsp);
                        sb.append("\n" + xml);
                        android.util.Log.e(TAG, xml);
                    } else {
                        android.util.Log.e(TAG, "unknow type = " + iIoCtrlType);
                    }
                    break;

                case 24: // onIOCtrlByManu
                    Bundle bIOCTRL2 = msg.getData();
                    byte[] data_ = bIOCTRL2.getByteArray("data");
                    String str_ = "\nonIOCtrlByManu: " + new String(data_);
                    sb.append(str_);
                    break;

                case 25: // 发送心跳
                    // Each beat schedules the next one from inside sendKeepLive.
                    sendKeepLive();
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * 记录连接状态
     */
    private StringBuffer sb = null;
    /**
     * -1 until the first onAuthorized callback; sendKeepLive reads it to decide whether to
     * continue.
     */
    private int authorized = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        initView();
        // Must be set before connectTo, which uses it as the device id; the 1038 request, the 1039
        // decode key and the 1036 save read this field later.
        cameraId = getIntent().getStringExtra("cameraId");
        connectTo(cameraId, "", "");
    }

    private void initView() {
        view = View.inflate(this, R.layout.activity_camera_image_set, null);
        addView(view);
        hiddenTitleBar3(false);
        setTitle3("图像翻转");
        setRight3("保存");
        image_shuiping = (ImageView) findViewById(R.id.image_shuiping);
        image_shuiping.setOnClickListener(this);
        image_chuizhi = (ImageView) findViewById(R.id.image_chuizhi);
        image_chuizhi.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each toggle changes vInfo, then the icon, then flips its flag, keeping all three in
        // step; for example with isHorizontal false a tap sets the rotation to true, shows the
        // selected icon and leaves isHorizontal true.
        switch (v.getId()) {
            case R.id.image_shuiping://水平翻转
                // Before the 1039 reply arrives there is nothing to edit, so taps are ignored.
                if (vInfo == null) {
                    return;
                }
                if (!isHorizontal) {
                    vInfo.setHorizontalRotation(true);
                    image_shuiping.setImageResource(R.drawable.ic_pro_selected);
                } else {
                    vInfo.setHorizontalRotation(false);
                    image_shuiping.setImageResource(R.drawable.ic_pro_normal);
                }
                isHorizontal = !isHorizontal;
                break;
            case R.id.image_chuizhi://垂直翻转
                // Same guard as for the horizontal toggle.
                if (vInfo == null) {
                    return;
                }
                if (!isVertical) {
                    vInfo.setVerticalRotation(true);
                    image_chuizhi.setImageResource(R.drawable.ic_pro_selected);
                } else {
                    vInfo.setVerticalRotation(false);
                    image_chuizhi.setImageResource(R.drawable.ic_pro_normal);
                }
                isVertical = !isVertical;
                break;
            case R.id.textView_base_right3://保存
                // Sends the edited vInfo as type 1036; the device's 1037 reply shows a toast and
                // closes the screen.
                if (vInfo != null) {
                    Logger.o("vInfo", "vInfo=save=" + JSON.toJSONString(vInfo));
                    DialogProgressHelper.getInstance(this).showProgressDialog(this);
                    settingChannel.sendData(1036, JsonGenerator_setting.getInstance().setVideoPhotoJson(cameraId, vInfo).getBytes());
                } else {
                    Toast.makeText(this, "请先获取画面翻转配置", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a progress dialog, starts a new log buffer and a new channel bound to a fresh
     * listener, then sets the device id, the credentials, and the channel number and data type
     * from VersionManager before start. The callbacks that follow drive the rest of the screen.
     */
    private void connectTo(String deviceId, String user, String password) {
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        sb = new StringBuffer();
        System.out.println("connect: " + deviceId);
        settingSource = new MySettingDataSource();
        settingChannel = new GlnkChannel(settingSource);
        int _channelno = VersionManager.getInstance().getChannelNo();
        int _type = VersionManager.getInstance().getDataType();

        settingChannel.setMetaData(deviceId, user, password, _channelno, 0, _type);
        settingChannel.start();
    }

    public void sendKeepLive() {
        // Sends one keepalive and schedules the next in 3000 ms only while the channel exists and
        // authorization succeeded; otherwise the chain stops until a new onAuthorized schedules
        // message 25 again.
        if (null != settingChannel) {
            if (authorized == 1) {
                Log.e("sendKeepLive", "sendKeepLive()");
                settingChannel.keepliveReq();
                handler.sendEmptyMessageDelayed(25, 3000);
            }
        }
    }

    public void openButton(VideoInfo vInfo) {
        // Sets both flags and both icons from the device's values, so the toggles in onClick start
        // from what the camera reported.
        if (vInfo.isHorizontalRotation() == true) {
            isHorizontal = true;
            image_shuiping.setImageResource(R.drawable.ic_pro_selected);
        } else {
            isHorizontal = false;
            image_shuiping.setImageResource(R.drawable.ic_pro_normal);
        }
        if (vInfo.isVerticalRotation() == true) {
            isVertical = true;
            image_chuizhi.setImageResource(R.drawable.ic_pro_selected);
        } else {
            isVertical = false;
            image_chuizhi.setImageResource(R.drawable.ic_pro_normal);
        }
    }

    public VideoInfo anaJson(JSONObject jsonObject) {
        // Copies the fields of ImageGetOpt into a new VideoInfo; the org.json opt getters return
        // 0, false or an empty string for a missing key, so an absent flip flag reads as not
        // flipped.
        VideoInfo vinfo = new VideoInfo();
        vinfo.setColor(jsonObject.optInt("Color"));
        vinfo.setContrast(jsonObject.optInt("Contrast"));
        Log.v("boshu", jsonObject.optBoolean("HorizontalRotation") + "?boolean");
        vinfo.setHorizontalRotation(jsonObject.optBoolean("HorizontalRotation"));
        vinfo.setInfrared(jsonObject.optString("Infrared"));
        vinfo.setLightness(jsonObject.optInt("Lightness"));
        vinfo.setSaturation(jsonObject.optInt("Saturation"));
        vinfo.setSceneMode(jsonObject.optString("SceneMode"));
        vinfo.setVerticalRotation(jsonObject.optBoolean("VerticalRotation"));
        return vinfo;
    }

    private void stop() {
        // Stops and releases the channel, then clears the field so later delayed work sees null; a
        // second call does nothing.
        if (null != settingChannel) {
            settingChannel.stop();
            settingChannel.release();
            settingChannel = null;
        }
    }

    @Override
    protected void onDestroy() {
        stop();
        super.onDestroy();
    }

    /**
     * Listener given to the channel; each forwarding callback packs its arguments into a Bundle or
     * arg1 and sends a Message, so the handling happens on handler's thread rather than inside the
     * callback.
     */
    class MySettingDataSource extends DataSourceListener2 {

        public MySettingDataSource() {
            super();
        }

        @Override
        public void onConnecting() {
            handler.sendEmptyMessage(16);
        }

        @Override
        public void onConnected(int mode, String ip, int port) {
            Message msg = new Message();
            Bundle b = new Bundle();
            b.putInt("mode", mode);
            b.putString("ip", ip);
            b.putInt("port", port);
            msg.setData(b);
            msg.what = 17;
            handler.sendMessage(msg);
        }

        @Override
        public void onDataRate(int rate) {
        }

        @Override
        public void onModeChanged(int mode, String ip, int port) {
            Message msg = new Message();
            Bundle b = new Bundle();
            b.putInt("mode", mode);
            b.putString("ip", ip);
            b.putInt("port", port);
            msg.setData(b);
            msg.what = 21;
            handler.sendMessage(msg);
        }

        @Override
        public void onDisconnected(int arg0) {
            Message msg = new Message();
            msg.arg1 = arg0;
            msg.what = 20;
            handler.sendMessage(msg);
        }

        @Override
        public void onReConnecting() {
            handler.sendEmptyMessage(22);
        }

        @Override
        public void onAVStreamFormat(byte[] rs) {
            super.onAVStreamFormat(rs);
        }

        @Override
        public void onAuthorized(int errCode) {
            Message msg = new Message();
            msg.arg1 = errCode;
            msg.what = 18;
            handler.sendMessage(msg);
        }

        @Override
        public void onIOCtrlByManu(byte[] result) {
            Bundle bb = new Bundle();
            bb.putByteArray("data", result);
            Message msg = new Message();
            msg.setData(bb);
            msg.what = 24;
            handler.sendMessage(msg);
        }

        @Override
        public void onPermision(int permission) {
        }

        @Override
        public void onIOCtrl(int iDataType, byte[] result) {
            // The base implementation still runs before the type and payload are forwarded as
            // message 23.
            super.onIOCtrl(iDataType, result);
            Bundle bb = new Bundle();
            bb.putByteArray("data", result);
            bb.putInt("type", iDataType);
            Message msg = new Message();
            msg.setData(bb);
            msg.what = 23;
            handler.sendMessage(msg);
        }
    }
}
