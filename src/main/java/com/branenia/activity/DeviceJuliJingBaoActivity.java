/*
 * Shows a distance-alarm setting with four choices (20, 10, 5 and off) and a ring switch, both
 * stored through SafeSharePreferenceUtils. Choosing a distance saves it, marks it on screen and
 * starts the bluetooth service if it is not running; choosing off saves 0 and stops that service.
 * On opening, the saved values restore the switch and the mark, showing off with no ring when
 * nothing has been saved.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.utils.AppManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ServiceUtils;
import com.branenia.view.SwitchButton;

/**
 * 距离警报
 */
public class DeviceJuliJingBaoActivity extends BaseActivity {

    /**
     * Preference key for the ring switch; the key below holds the distance, stored as 5, 10, 20,
     * or 0 for off.
     */
    public static final String BLUETOOTH_NOTICE_RING="bluetooth_notice_ring";//距离警报铃声
    public static final String BLUETOOTH_NOTICE_DISTANCE="bluetooth_notice_distace";//距离
    private ImageView img_20;
    private ImageView img_10;
    private ImageView img_5;
    private ImageView img_close;
    private SwitchButton sb_shengyin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        initView();
        // Restoring happens after initView because it needs sb_shengyin and the mark views.
        boolean isRing= SafeSharePreferenceUtils.getBoolean(BLUETOOTH_NOTICE_RING,false);
        sb_shengyin.setChecked(isRing);
        int distance=SafeSharePreferenceUtils.getInt(BLUETOOTH_NOTICE_DISTANCE,0);
        updataView(distance);
    }

    private void initView() {
        View view= View.inflate(this,R.layout.activity_device_julijingbao,null);
        addView(view);
        hiddenTitleBar(false);
        hiddenCloseButton(false);
        setTitle("距离警报");
        img_20= (ImageView) findViewById(R.id.img_20);
        img_10= (ImageView) findViewById(R.id.img_10);
        img_5= (ImageView) findViewById(R.id.img_5);
        img_close= (ImageView) findViewById(R.id.img_close);
        sb_shengyin= (SwitchButton) findViewById(R.id.sb_shengyin);
        findViewById(R.id.ll_10).setOnClickListener(this);
        findViewById(R.id.ll_5).setOnClickListener(this);
        findViewById(R.id.ll_20).setOnClickListener(this);
        findViewById(R.id.ll_close).setOnClickListener(this);
        // Each change of the switch is written straight to preferences, with no separate save
        // step.
        sb_shengyin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    SafeSharePreferenceUtils.saveBoolean(BLUETOOTH_NOTICE_RING,true);
                }else {
                    SafeSharePreferenceUtils.saveBoolean(BLUETOOTH_NOTICE_RING,false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The four rows use this activity as their click listener, so their ids are handled here
        // after the base class has had the click.
        super.onClick(v);
        switch (v.getId()) {
            // Each choice updates the mark first, then saves the value, then starts or stops the
            // service.
            case R.id.ll_10:
                updataView(10);
                SafeSharePreferenceUtils.saveInt(BLUETOOTH_NOTICE_DISTANCE,10);
                startBleService();
                break;
            case R.id.ll_20:
                updataView(20);
                SafeSharePreferenceUtils.saveInt(BLUETOOTH_NOTICE_DISTANCE,20);
                startBleService();
                break;
            case R.id.ll_5:
                updataView(5);
                SafeSharePreferenceUtils.saveInt(BLUETOOTH_NOTICE_DISTANCE,5);
                startBleService();
                break;
            case R.id.ll_close:
                updataView(0);
                SafeSharePreferenceUtils.saveInt(BLUETOOTH_NOTICE_DISTANCE,0);
                stopService();
                break;
        }
    }

    /**
     * Shows only the mark that matches x and hides the other three; any value other than 0, 5, 10
     * or 20 leaves all four marks as they were.
     */
    private void updataView(int x) {
        switch (x) {
            case 0:
                img_20.setVisibility(View.GONE);
                img_10.setVisibility(View.GONE);
                img_5.setVisibility(View.GONE);
                img_close.setVisibility(View.VISIBLE);
                break;
            case 5:
                img_20.setVisibility(View.GONE);
                img_10.setVisibility(View.GONE);
                img_5.setVisibility(View.VISIBLE);
                img_close.setVisibility(View.GONE);
                break;
            case 10:
                img_20.setVisibility(View.GONE);
                img_10.setVisibility(View.VISIBLE);
                img_5.setVisibility(View.GONE);
                img_close.setVisibility(View.GONE);
                break;
            case 20:
                img_20.setVisibility(View.VISIBLE);
                img_10.setVisibility(View.GONE);
                img_5.setVisibility(View.GONE);
                img_close.setVisibility(View.GONE);
                break;
        }
    }
    /**
     * Skips the start call when the service is already running; the intent names the service by
     * action and is limited to this app's package.
     */
    private void startBleService() {
        if (ServiceUtils.isServiceRunning(this, "com.branenia.service.BlueToothService")){
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.branenia.service.BlueToothService");
        intent.setPackage(getPackageName());
        startService(intent);
    }
    /**
     * Takes no argument and passes an intent built like the one in startBleService to the
     * inherited stopService(Intent).
     */
    private  void stopService() {
        Intent intent = new Intent();
        intent.setAction("com.branenia.service.BlueToothService");
        intent.setPackage(getPackageName());
        stopService(intent);
    }
}
