/*
 * Shows the SIM number stored for one device and lets the user change it. onCreate reads
 * deviceCode, deviceId and modelId from the launching intent, then asks XSTDevicesNetManager for
 * the current model and SIM by deviceId; the reply reaches handler, which fills et_sim. Both the
 * title-bar back layout and the hardware back key check the text with Utils.isMobile and, if it
 * passes, ask for confirmation. Save shows a progress dialog and sends deviceCode, modelId and the
 * number through setModelAndSIM with the same handler, whose success branch closes the page.
 */
package com.branenia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTDevicesNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.Map;

/*
小活设备-SIM号码界面
 */
public class DeviceSIMActivity extends BaseActivity {
    /**
     * Key sent with the save request; the fetch in onCreate uses deviceId instead.
     */
    private String deviceCode;
    private LinearLayout layout_base_back;
    private EditText et_sim;
    private String deviceId;
    /**
     * Passed unchanged to setModelAndSIM alongside the new number.
     */
    private String modelId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //添加到Activity栈中
        AppManager.getInstance().addActivity(this);
        // handler writes the fetched number into et_sim, so the views are created before the
        // request goes out.
        initView();
        deviceCode = getIntent().getStringExtra("deviceCode");
        deviceId = getIntent().getStringExtra("deviceId");
        modelId = getIntent().getStringExtra("modelId");
        // The reply arrives on handler tagged DEVICES_MODELANDSIM; no progress dialog is shown for
        // this load.
        XSTDevicesNetManager.getInstance().getModelAndSim(deviceId,handler);
    }

    private void initView() {
        addView(View.inflate(this, R.layout.activity_devices_sim, null));
        hiddenTitleBar(false);
        setTitle("SIM卡号码");
        hiddenCloseButton(false);
        et_sim = (EditText) findViewById(R.id.et_sim);
        layout_base_back = (LinearLayout) findViewById(R.id.layout_base_back);
        // The title-bar back layout acts as a save trigger here: invalid input only shows a toast
        // and keeps the page open.
        layout_base_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a second tap that Utils.isFastDoubleClick reports as too quick, which
                // keeps a double tap from opening two dialogs.
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                // Captured as final so the dialog's Save button sends the value that was
                // validated.
                final String mobile = et_sim.getText().toString();
                if (!Utils.isMobile(mobile)){
                    ToastUtil.shortToast(DeviceSIMActivity.this,"手机号格式不正确");
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(DeviceSIMActivity.this);
                builder.setTitle("提示")
                        .setMessage("SIM号码已更改，是否保存？")
                        .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DialogProgressHelper.getInstance(DeviceSIMActivity.this).showProgressDialog(DeviceSIMActivity.this);
                                // The fourth argument is an empty string here; the reply comes
                                // back on handler as DEVICES_MODELANDSIM_SET.
                                XSTDevicesNetManager.getInstance().setModelAndSIM(deviceCode,modelId,mobile,"",handler);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                builder.show();

            }
        });
    }

    /**
     * Serves both the initial fetch and the save reply, told apart by msg.what; msg.obj is read as
     * the raw JSON response text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs before any early return, so the spinner from Save is cleared even when the body
            // is empty or unparsable.
            DialogProgressHelper.getInstance(DeviceSIMActivity.this).dismissProgressDialog();
            String obj = (String) msg.obj;
            if(TextUtils.isEmpty(obj)) {
                return;
            }
            Map<String, Object> map = MyJSON.parseObject(obj);
            if (Utils.isNullOrEmpty(map)) {
                return;
            }
            String code = (String) map.get("code");
            String message = (String) map.get("message");
            switch (msg.what) {
                case XSTDevicesNetManager.DEVICES_MODELANDSIM_SET:
                    // Only the string "200" counts as success; anything else, including a missing
                    // code, shows the server's message and keeps the page open.
                    if (!TextUtils.isEmpty(code) && code.equals("200")){
                        ToastUtil.shortToast(DeviceSIMActivity.this,"设置完成");
                        finish();
                    }else {
                        ToastUtil.shortToast(DeviceSIMActivity.this,message);
                    }
                    break;
                case XSTDevicesNetManager.DEVICES_MODELANDSIM:
                    // A missing or empty data object leaves the field as it was.
                    Map<String, Object> usmap = (Map<String, Object>) map.get("data");
                    if(Utils.isNullOrEmpty(usmap)){
                        return;
                    }
                    String mobile = (String) usmap.get("mobile");
                    et_sim.setText(mobile);
                    break;
            }
        }
    };

    /**
     * Same validation and confirmation as the title-bar handler, but without the double-click
     * guard.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            final String mobile = et_sim.getText().toString();
            if (Utils.isMobile(mobile)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(DeviceSIMActivity.this);
                builder.setTitle("提示")
                        .setMessage("SIM号码已更改，是否保存？")
                        .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DialogProgressHelper.getInstance(DeviceSIMActivity.this).showProgressDialog(DeviceSIMActivity.this);
                                XSTDevicesNetManager.getInstance().setModelAndSIM(deviceCode,modelId,mobile,"",handler);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                builder.show();
            }else {
                ToastUtil.shortToast(this,"手机号格式不正确");
            }
            // The back key is consumed whether or not the number is valid, so pressing it never
            // closes the page by itself; within this class the page closes only through finish()
            // in the save reply.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
