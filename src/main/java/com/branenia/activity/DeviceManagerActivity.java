/*
 * Shows settings for one bound device (its code, a mode label in tv_model and a phone number) and
 * lets the user change the mode, change the number or unbind. onCreate reads the device fields
 * from intent extras, shows the progress dialog and asks for the current mode and SIM. The
 * DEVICES_MODELANDSIM reply then fills in the number and the label. The text watcher, the popup's
 * dismiss listener, the unbind dialog and onActivityResult each send a request through
 * XSTDevicesNetManager with the one shared handler, which dispatches replies by msg.what.
 * Unbinding, or an OK result from WatchStatusActivity, ends the screen with RESULT_OK for the
 * caller.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dialog.CommonDialogFactory;
import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTDevicesNetManager;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.WatchModelPopupWindow;

import java.util.Map;

/**
 * 设置
 */

public class DeviceManagerActivity extends BaseActivity {
    private final String TAG = "DeviceManagerActivity";
    private Button bt_next;
    private LinearLayout ll_device,ll_deviceId;
    private TextView tv_deviceCode,tv_model,tv_model_tips;
    private EditText et_phoneNumber;
    /**
     * All five come from intent extras in onCreate. mobile is also updated by the text watcher and
     * is sent with every mode change.
     */
    private String deviceCode,babyId,deviceId,modelId,mobile;
    /**
     * Request code for WatchStatusActivity, matched in onActivityResult.
     */
    private final int DEVICESTATUS = 0x999;
    private WatchModelPopupWindow watchModelPopupWindow;
    /**
     * Values for the result's "type" extra. Only TYPE_UNBIND is sent here, and TYPE_EDIT_PHONE is
     * also matched as a request code in onActivityResult.
     */
    public static final int TYPE_SETTING = 0x02;
    public static final int TYPE_EDIT_PHONE = 0x03;
    public static final int TYPE_UNBIND = 0x04;
    public static final String DEVICE_SIMNUMBER = "SIM号码";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be bound before the setText and visibility calls that follow.
        initView();
        setOnClickListener();
        deviceCode = getIntent().getStringExtra("deviceCode");
        babyId = getIntent().getStringExtra("userId");
        deviceId = getIntent().getStringExtra("deviceId");
        modelId = getIntent().getStringExtra("modelId");
        mobile = getIntent().getStringExtra("mobile");
        tv_deviceCode.setText(deviceCode);
        setTitle("智能设备设置");
        tv_model_tips.setVisibility(View.VISIBLE);
        bt_next.setText("解绑设备");
        ll_deviceId.setVisibility(View.VISIBLE);
        ll_device.setVisibility(View.GONE);
        findViewById(R.id.ll_phoneNumber).setOnClickListener(this);
        // The handler closes this dialog when the DEVICES_MODELANDSIM reply arrives.
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        XSTDevicesNetManager.getInstance().getModelAndSim(deviceId,handler);
    }

    public void initView() {
        View mainView = View.inflate(this, R.layout.activity_watch_manager, null);
        addView(mainView);
        hiddenCloseButton(false);
        tv_model = (TextView) findViewById(R.id.tv_model);
        ll_device = (LinearLayout)findViewById(R.id.ll_device);
        ll_deviceId = (LinearLayout) findViewById(R.id.ll_deviceId);
        tv_deviceCode = (TextView)findViewById(R.id.tv_deviceCode);
        tv_model_tips = (TextView)findViewById(R.id.tv_model_tips);
        et_phoneNumber = (EditText) findViewById(R.id.et_phoneNumber);
        bt_next = (Button) findViewById(R.id.bt_next);
        ll_deviceId.setOnClickListener(this);
        et_phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs after every change, including setText from the DEVICES_MODELANDSIM reply and from
            // onActivityResult. Once the text has 11 or more characters, each further change sends
            // the number again, with no progress dialog.
            @Override
            public void afterTextChanged(Editable s) {
                String phoneString = et_phoneNumber.getText().toString();
                if(!TextUtils.isEmpty(phoneString)){
                    // Eleven characters is the threshold. Shorter input stays in the field but is
                    // neither stored in mobile nor sent.
                    if(phoneString.length() >= 11){
                        et_phoneNumber.clearFocus();
                        mobile = phoneString;
                        // The reply comes back as DEVICES_PHONE, which toasts only on a non-200
                        // code.
                        XSTDevicesNetManager.getInstance().setDevicesPhone(deviceCode,phoneString,modelId,handler);
                    }
                }
            }
        });
    }

    public void setOnClickListener() {
        bt_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.bt_next:
                unBindDialog();
                break;
            case R.id.ll_deviceId:
                // A new popup is built on each tap and given tv_model, and the label that view
                // shows when the popup closes decides the request.
                watchModelPopupWindow = new WatchModelPopupWindow(DeviceManagerActivity.this,tv_model,deviceId,deviceCode);
                watchModelPopupWindow.showAtLocation(ll_deviceId, Gravity.CENTER,0,0);
                watchModelPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        String modelName = tv_model.getText().toString();
                        switch (modelName){
                            case "正常模式":
                                XSTDevicesNetManager.getInstance().setModelAndSIM(deviceCode,modelId,mobile,"10",handler);
                                break;
                            case "省电模式":
                                XSTDevicesNetManager.getInstance().setModelAndSIM(deviceCode,modelId,mobile,"30",handler);
                                break;
                            case "跟随模式":
                                XSTDevicesNetManager.getInstance().setModelAndSIM(deviceCode,modelId,mobile,"1",handler);
                                break;
                        }
                    }
                });
                break;
        }
    }

    /**
     * Nothing is sent until the user confirms, and cancel just closes the dialog.
     */
    public void unBindDialog() {
        CommonDialogFactory.createDefaultDialog(this, "确认解除宝贝与当前设备的绑定！", "", "取消", "确认",
                new CommonDialogFactory.IOnClickListener() {
                    @Override
                    public void onConfirm() {
                        DialogProgressHelper.getInstance(DeviceManagerActivity.this).showProgressDialog(DeviceManagerActivity.this);
                        // The handler closes the progress dialog shown just before this call when
                        // the DEVICES_UNBIND reply arrives.
                        XSTDevicesNetManager.getInstance().unBindDevices(deviceId,babyId,modelId,handler);
                    }

                    @Override
                    public void onCancel() {}
                }).show();
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for every message, including DEVICES_PHONE replies to requests the text watcher
            // sent without showing a dialog.
            DialogProgressHelper.getInstance(DeviceManagerActivity.this).dismissProgressDialog();
            switch (msg.what){
                case XSTDevicesNetManager.DEVICES_UNBIND:
                    Map<String,Object> map = MyJSON.parseObject(String.valueOf(msg.obj));
                    String code = (String)map.get("code");
                    String message = (String)map.get("message");
                    // An empty code returns silently, and only "200" counts as success.
                    if(TextUtils.isEmpty(code)){
                        return;
                    }else if(code.equals("200")){
                        Intent intent = new Intent();
                        // The caller can tell an unbind from other OK results by this "type"
                        // extra.
                        intent.putExtra("type",TYPE_UNBIND);
                        DeviceManagerActivity.this.setResult(RESULT_OK,intent);
                        finish();
                    }else {
                        Toast.makeText(DeviceManagerActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case XSTDevicesNetManager.DEVICES_MODELANDSIM:
                    Map<String,Object> map1 = MyJSON.parseObject(String.valueOf(msg.obj));
                    String code1 = (String)map1.get("code");
                    String message1 = (String)map1.get("message");
                    if(!TextUtils.isEmpty(code1) && code1.equals("200")){
                        // Reads rate and mobile from the nested "data" map. A rate other than
                        // "30", "10" or "1" leaves tv_model as it was.
                        Map<String,Object> dataMap = (Map<String, Object>) map1.get("data");
                        String rate = (String) dataMap.get("rate");
                        String mobile1 = (String) dataMap.get("mobile");
                        et_phoneNumber.setText(mobile1);
                        if(!TextUtils.isEmpty(rate)){
                            if(rate.equals("30")){
                                tv_model.setText("省电模式");
                            }else if(rate.equals("10")){
                                tv_model.setText("正常模式");
                            }else if(rate.equals("1")){
                                tv_model.setText("跟随模式");
                            }
                        }
                    }else {
                        Toast.makeText(DeviceManagerActivity.this, message1, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case XSTDevicesNetManager.DEVICES_PHONE:
                    Map<String,Object> map2 = MyJSON.parseObject(String.valueOf(msg.obj));
                    String code2 = (String)map2.get("code");
                    String message2 = (String)map2.get("message");
                    // Success and an empty code stay silent. Only a non-empty code other than
                    // "200" shows the server message.
                    if(!TextUtils.isEmpty(code2) && !code2.equals("200")){
                        Toast.makeText(DeviceManagerActivity.this, message2, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2051:
                    Map<String,Object> map3 = MyJSON.parseObject(String.valueOf(msg.obj));
                    String code3 = (String)map3.get("code");
                    String message3 = (String)map3.get("message");
                    if(TextUtils.isEmpty(code3)){
                        return;
                    }else if(code3.equals("200")){
                        // A 200 reply opens WatchStatusActivity, and its OK result finishes this
                        // screen too (see onActivityResult).
                        Intent in = new Intent(DeviceManagerActivity.this,WatchStatusActivity.class);
                        startActivityForResult(in,DEVICESTATUS);
                    }else {
                        Toast.makeText(DeviceManagerActivity.this, message3, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case DEVICESTATUS:
                if(resultCode == RESULT_OK){
                    // Passes RESULT_OK on without an intent, so unlike the unbind path the caller
                    // receives no "type" extra.
                    DeviceManagerActivity.this.setResult(RESULT_OK);
                    finish();
                }
                break;
            case TYPE_EDIT_PHONE:
                if(data == null){
                    return;
                }
                String phone = data.getStringExtra("phone");
                // An empty or missing "phone" extra changes nothing.
                if(!TextUtils.isEmpty(phone)){
                    et_phoneNumber.setText(phone);
                    DialogProgressHelper.getInstance(this).showProgressDialog(this);
                    XSTDevicesNetManager.getInstance().setDevicesPhone(deviceCode,phone,modelId,handler);
                }
                break;
        }

    }
}
