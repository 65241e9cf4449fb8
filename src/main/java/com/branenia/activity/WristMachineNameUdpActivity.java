/*
 * Edits a wristband machine's nickname. The other device fields arrive through the Intent and are
 * sent back unchanged with the new nickname, using the same update call as the location screen, so
 * the server record keeps its position. On a 200 reply the new nickname is returned to the caller
 * as the result.
 */
package com.branenia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.bean.RequestBackDataBean;
import com.branenia.net.XSTWristMachineNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.Logger;
import com.branenia.utils.ToastUtil;
import com.branenia.view.DialogProgressHelper;

import java.util.HashMap;
import java.util.Map;

/***
 * 修改腕带机昵称
 */
public class WristMachineNameUdpActivity extends BaseActivity {
    private EditText editText_name;
    /**
     * All these values come from the Intent in onCreate; only nickName is changed, from the edit
     * text, before the request is sent.
     */
    private String printerSno = "";
    private String bindLat;
    private String bindLng;
    private String addressName;
    private String addressCode;
    private String nickName;
    private String slogan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with the app's activity list before the layout is built.
        AppManager.getInstance().addActivity(this);
        // initView must run before the Intent is read, because it is what sets editText_name,
        // which the extras block then fills with the current nickname.
        initView();
        if (getIntent() != null) {
            printerSno = getIntent().getStringExtra("printerSno");
            bindLat = getIntent().getStringExtra("bindLat");
            bindLng = getIntent().getStringExtra("bindLng");
            addressName = getIntent().getStringExtra("printerAdress");
            addressCode = getIntent().getStringExtra("district");
            nickName = getIntent().getStringExtra("nickName");
            slogan = getIntent().getStringExtra("slogan");
            // Prefills the field with the nickname passed in, so saving without typing sends the
            // same name back.
            editText_name.setText(nickName);
        }
    }

    private void initView() {
        // The content is added into the base activity's layout through addView, and findViewById
        // can find editText_name only after this inflation.
        addView(View.inflate(this, R.layout.activity_camera_name_upd, null));
        hiddenTitleBar3(false);
        setTitle3("修改昵称");
        setRight3("保存");
        editText_name = (EditText) findViewById(R.id.editText_name);
    }

    /**
     * Clicks go to the base class first, so its own handling still runs; this override acts only
     * on the right-hand "save" text.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.textView_base_right3://确认
                // The typed text is stored in nickName before the request, so the handler's result
                // intent carries the value that was actually sent, including an empty string.
                nickName = editText_name.getText().toString();
                updateWristMachineNickName();
                break;
        }
    }

    /**
     * 修改腕带机昵称
     */
    private void updateWristMachineNickName() {
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        Map<String, Object> map = new HashMap();
        map.put("printerSno", printerSno);
        // The coordinates are the original strings from the Intent, not parsed numbers, so the
        // stored position goes back exactly as received.
        map.put("lat", bindLat);
        map.put("lng", bindLng);
        map.put("printerAdress", addressName);
        map.put("district", addressCode);
        map.put("nickName", nickName);
        map.put("slogan", slogan);
        // The nickname goes through the same address-update call as the location screen, so the
        // reply is matched by the same message constant.
        XSTWristMachineNetManager.getInstance().updateWristMachineAddress(map, handler);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            DialogProgressHelper.getInstance(WristMachineNameUdpActivity.this).dismissProgressDialog();
            String obj_str = (String) msg.obj;
            switch (msg.what) {
                case XSTWristMachineNetManager.WRISTMACHINE_UPDATE_ADDRESS://更新腕带机信息
                    Logger.o("handleMessage", "更新腕带机昵称----obj==" + obj_str);
                    RequestBackDataBean backDataBean = new Gson().fromJson(obj_str, RequestBackDataBean.class);
                    // Only code 200 finishes with RESULT_OK; the server's message toast below is
                    // shown whatever the code is.
                    if (backDataBean.getCode() == 200) {
                        ToastUtil.shortToast(WristMachineNameUdpActivity.this, "更新成功");
                        Intent intent = new Intent();
                        // Only the nickname is returned, because it is the only field this screen
                        // can change.
                        intent.putExtra("nickName", nickName);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    ToastUtil.shortToast(WristMachineNameUdpActivity.this, backDataBean.getMessage());
                    break;
            }
        }
    };

}
