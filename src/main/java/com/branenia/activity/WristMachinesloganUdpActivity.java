/*
 * Edits and publishes the promotional slogan of a wristband device. The launch intent supplies the
 * device fields and the current slogan, and the edit box shows that slogan. A text watcher caps
 * the input at 10 characters and tells mHandler to refresh the remaining-count label after a
 * delay. Tapping the right title-bar item sends all device fields plus the slogan through
 * XSTWristMachineNetManager. The reply comes back on handler, which on success returns the new
 * slogan to the caller and closes the page.
 */
package com.branenia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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

/**
 * 设置腕带机宣传语
 */
public class WristMachinesloganUdpActivity extends BaseActivity{

    private EditText editText_slogan;
    private TextView tv_count;

    /**
     * Message code for the delayed count-label refresh; the watcher removes and re-posts it on
     * each edit.
     */
    private static final int MSG_SLOGAN_COUNT = 0 ;

    /**
     * Device fields are read once from the launch intent and sent back unchanged with every
     * publish; only slogan is edited on this page.
     */
    private String printerSno="";
    private String bindLat;// 纬度
    private String bindLng;// 经度
    private String addressName;//详细地址名称和地址
    private String addressCode;
    private String nickName;
    /**
     * Holds the edit box text as last seen by the watcher; it is sent on publish and returned to
     * the caller on success.
     */
    private String slogan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        initView();

        if (getIntent() != null) {
            printerSno = getIntent().getStringExtra("printerSno");//设备序列号
            bindLat = getIntent().getStringExtra("bindLat");
            bindLng = getIntent().getStringExtra("bindLng");
            addressName = getIntent().getStringExtra("printerAdress");
            addressCode = getIntent().getStringExtra("district");
            nickName = getIntent().getStringExtra("nickName");
            slogan = getIntent().getStringExtra("slogan");
            // initView has already registered the watcher, so this setText fires it: slogan is
            // reloaded from the field and a count-label refresh is scheduled.
            editText_slogan.setText(slogan);
        }

    }

    private void initView() {
        addView(View.inflate(this, R.layout.activity_wristmachine_slogan_udp_layout, null));
        hiddenTitleBar3(false);
        setTitle3("宣传语");
        setRight3("发布");

        editText_slogan = (EditText) findViewById(R.id.editText_slogan);
        tv_count = (TextView) findViewById(R.id.tv_count);

        addTextChangedListener(editText_slogan);
    }

    /**
     * 设置宣传语输入框监听
     * @param ed  编辑框
     * */
    private void addTextChangedListener(final EditText ed) {
        ed.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Dropping the pending message before posting a new one makes the label update
                // once, two seconds after typing pauses. For example, three keystrokes within one
                // second give a single update two seconds after the last one.
                if(mHandler.hasMessages(MSG_SLOGAN_COUNT)){
                    mHandler.removeMessages(MSG_SLOGAN_COUNT);
                }

                slogan = s.toString();
                int inputCount = slogan.length();

                // Up to 10 characters schedules a label update. From 11 on, the toast shows and the
                // text is cut back to 10, which runs this watcher again to update slogan and label.
                if(inputCount < 11){
                    mHandler.sendEmptyMessageDelayed(MSG_SLOGAN_COUNT,(2)*1000);
                }else {
                    ToastUtil.shortToast(WristMachinesloganUdpActivity.this, "宣传语最多10个字");
                    s.delete(10, s.length());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }
        });
    }

    /**
     * Receives the publish reply from XSTWristMachineNetManager; msg.obj is read as the JSON
     * response text.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismisses the progress dialog that updateWristMachineSlogan showed, before the reply
            // is examined.
            DialogProgressHelper.getInstance(WristMachinesloganUdpActivity.this).dismissProgressDialog();
            String obj = (String) msg.obj;
            RequestBackDataBean mRequestBackDataBean;
            switch (msg.what) {
                case XSTWristMachineNetManager.WRISTMACHINE_UPDATE_ADDRESS://更新腕带机宣传语
                    Logger.o("handleMessage", "更新腕带机宣传语----obj==" + obj);
                    mRequestBackDataBean = new Gson().fromJson(obj, RequestBackDataBean.class);
                    // A code of 200 counts as success: the current slogan goes back under the
                    // "slogan" extra with RESULT_OK, and the page finishes.
                    if (mRequestBackDataBean.getCode() == 200) {
                        ToastUtil.shortToast(WristMachinesloganUdpActivity.this, "更新成功");

                        Intent intent = new Intent();
                        intent.putExtra("slogan", slogan);
                        setResult(RESULT_OK, intent);

                        finish();

                    }
                    ToastUtil.shortToast(WristMachinesloganUdpActivity.this, mRequestBackDataBean.getMessage());
                    break;

                default:
                    break;
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MSG_SLOGAN_COUNT){
                // Remaining characters are 10 minus the current length, so a 4-character slogan
                // shows "还可以输入6个字". The watcher leaves slogan at 10 characters or fewer once it
                // returns, so the number does not go below zero.
                int inputCount = 10 - slogan.length();
                tv_count.setText("还可以输入" + inputCount+"个字" );
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The publish item is the right slot of the base title bar, labelled by setRight3 in
            // initView.
            case R.id.textView_base_right3://发布
                updateWristMachineSlogan();
                break;
        }
    }

    /**更新腕带机宣传语*/
    private void updateWristMachineSlogan(){
        // The dialog stays up until handler receives the reply.
        DialogProgressHelper.getInstance(WristMachinesloganUdpActivity.this).showProgressDialog(WristMachinesloganUdpActivity.this);
        Map<String,Object> parameterMap = new HashMap<>();
        parameterMap.put("printerSno", printerSno);
        // The intent's bindLat and bindLng values are sent under the keys "lat" and "lng".
        parameterMap.put("lat", bindLat);
        parameterMap.put("lng", bindLng);
        parameterMap.put("printerAdress", addressName);
        parameterMap.put("district", addressCode);
        parameterMap.put("nickName", nickName);
        parameterMap.put("slogan", slogan);

        // The JSON string is only logged; the map itself goes to the network manager, which
        // answers on handler with WRISTMACHINE_UPDATE_ADDRESS.
        String jsonString = JSON.toJSONString(parameterMap);

        Logger.o("updateWristMachineSlogan",jsonString);
        XSTWristMachineNetManager.getInstance().updateWristMachineAddress(parameterMap, handler);
    }


}
