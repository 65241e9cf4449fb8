/*
 * Lets the user pick one of three rows (ll_gensui, ll_zhengchang, ll_shengdian) for a device and
 * sends the matching rate string to the server. onCreate builds the views through initView, reads
 * the device fields and the current rate from the "deviceInfo" extra map, and highlights that row
 * with updataView. A tap highlights the tapped row at once, shows the progress dialog and calls
 * setModelAndSIM with the shared handler. The handler closes the dialog and toasts the server
 * message. The highlight is never reverted, so it shows the last choice made, not the server's
 * state.
 */
package com.branenia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTDevicesNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.Map;

/**
 * 定位模式
 */

public class DeviceLocationModelActivity extends BaseActivity {
    /**
     * Each row is a LinearLayout with a title TextView and a tips TextView, and updataView
     * recolours all three together.
     */
    private LinearLayout ll_gensui,ll_zhengchang,ll_shengdian;
    private TextView tv_gensui,tv_gensui_tips,tv_zhengchang,tv_zhengchang_tips,tv_shengdian,tv_shengdian_tips;
    /**
     * Filled from the "deviceInfo" extra in onCreate. deviceCode and modelId go into every
     * setModelAndSIM call, and deviceId is stored but not read here.
     */
    private String deviceId,deviceCode,modelId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        // initView runs before the early return below, so the screen and its click listeners exist
        // even when no device data arrives.
        initView();
        Map<String,Object> intentMap = (Map<String, Object>) getIntent().getSerializableExtra("deviceInfo");
        if(Utils.isNullOrEmpty(intentMap)){
            return;
        }
        deviceId = (String) intentMap.get("deviceId");
        deviceCode = (String) intentMap.get("deviceCode");
        modelId = (String) intentMap.get("modelId");
        String rate = (String) intentMap.get("rate");
        // With no rate, all three rows keep their look from the layout until the first tap.
        if(!TextUtils.isEmpty(rate)){
            updataView(rate);
        }
    }

    public void initView() {
        View mainView = View.inflate(this, R.layout.activity_watch_workmodle, null);
        addView(mainView);
        hiddenCloseButton(false);
        setTitle("定位模式");
        ll_gensui = (LinearLayout)findViewById(R.id.ll_gensui);
        ll_zhengchang = (LinearLayout)findViewById(R.id.ll_zhengchang);
        ll_shengdian = (LinearLayout)findViewById(R.id.ll_shengdian);
        tv_gensui = (TextView) findViewById(R.id.tv_gensui);
        tv_gensui_tips = (TextView) findViewById(R.id.tv_gensui_tips);
        tv_zhengchang = (TextView) findViewById(R.id.tv_zhengchang);
        tv_zhengchang_tips = (TextView) findViewById(R.id.tv_zhengchang_tips);
        tv_shengdian = (TextView) findViewById(R.id.tv_shengdian);
        tv_shengdian_tips = (TextView) findViewById(R.id.tv_shengdian_tips);
        // The activity itself is the listener, and onClick dispatches by view id.
        ll_shengdian.setOnClickListener(this);
        ll_zhengchang.setOnClickListener(this);
        ll_gensui.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.ll_gensui:
                // The row is highlighted before the request, so it changes even if the call later
                // fails. The rates sent here ("1", "5", "10") must match the cases in updataView.
                updataView("1");
                DialogProgressHelper.getInstance(this).showProgressDialog(this);
                XSTDevicesNetManager.getInstance().setModelAndSIM(deviceCode,modelId,"","1",handler);
                break;
            case R.id.ll_zhengchang:
                updataView("5");
                DialogProgressHelper.getInstance(this).showProgressDialog(this);
                XSTDevicesNetManager.getInstance().setModelAndSIM(deviceCode,modelId,"","5",handler);
                break;
            case R.id.ll_shengdian:
                updataView("10");
                DialogProgressHelper.getInstance(this).showProgressDialog(this);
                XSTDevicesNetManager.getInstance().setModelAndSIM(deviceCode,modelId,"","10",handler);
                break;
        }
    }

    /**
     * Resets all three rows to a white background, grey tips and each title's own colour, then
     * paints only the matching row white-on-colour. For example, rate "5" leaves ll_gensui and
     * ll_shengdian on bg_white_round_5dp and gives ll_zhengchang bg_fec62e_round_5dp with both
     * texts white. A rate other than "1", "5" or "10" matches no case, so every row ends up reset.
     * A switch on a String throws on null, and callers here pass either a literal or a non-empty
     * string.
     */
    private void updataView(String rate){
        ll_gensui.setBackgroundResource(R.drawable.bg_white_round_5dp);
        ll_zhengchang.setBackgroundResource(R.drawable.bg_white_round_5dp);
        ll_shengdian.setBackgroundResource(R.drawable.bg_white_round_5dp);
        tv_gensui_tips.setTextColor(getResources().getColor(R.color.c999999));
        tv_zhengchang_tips.setTextColor(getResources().getColor(R.color.c999999));
        tv_shengdian_tips.setTextColor(getResources().getColor(R.color.c999999));
        tv_gensui.setTextColor(getResources().getColor(R.color.c57c086));
        tv_zhengchang.setTextColor(getResources().getColor(R.color.cfec62e));
        tv_shengdian.setTextColor(getResources().getColor(R.color.cfc4d61));
        switch (rate) {
            case "1":
                ll_gensui.setBackgroundResource(R.drawable.bg_57c086_round_5dp);
                tv_gensui_tips.setTextColor(getResources().getColor(R.color.white));
                tv_gensui.setTextColor(getResources().getColor(R.color.white));
                break;
            case "5":
                ll_zhengchang.setBackgroundResource(R.drawable.bg_fec62e_round_5dp);
                tv_zhengchang_tips.setTextColor(getResources().getColor(R.color.white));
                tv_zhengchang.setTextColor(getResources().getColor(R.color.white));
                break;
            case "10":
                ll_shengdian.setBackgroundResource(R.drawable.bg_fc4d61_round_5dp);
                tv_shengdian_tips.setTextColor(getResources().getColor(R.color.white));
                tv_shengdian.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    /**
     * Created in a field initializer on the main thread, so it binds to the main looper and may
     * touch views.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed before any check, so an empty or unparsable reply still removes the
            // spinner.
            DialogProgressHelper.getInstance(DeviceLocationModelActivity.this).dismissProgressDialog();
            String data = (String) msg.obj;
            if(TextUtils.isEmpty(data)){
                return;
            }
            // A reply that parses to a null or empty map is dropped without a toast.
            Map<String,Object> map = MyJSON.parseObject(data);
            if(Utils.isNullOrEmpty(map)){
                return;
            }
            String code = (String) map.get("code");
            String message = (String) map.get("message");

            // Reply DEVICES_MODELANDSIM_SET shows the server message whatever the code is, so the same toast appears
            // on success and failure.
            switch (msg.what){
                case XSTDevicesNetManager.DEVICES_MODELANDSIM_SET:
                    ToastUtil.shortToast(DeviceLocationModelActivity.this,message);
                    break;
            }
        }
    };
}
