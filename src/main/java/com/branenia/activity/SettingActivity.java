/*
 * Settings screen with a notification switch, a cache-clear action and an about link. The switch
 * state comes from the "receive_notify" preference, which onCreate reads before initView so the
 * matching icon is set. Each tap flips the state, saves it, and sets or removes quiet hours in
 * both JPush and RongIM. Clearing the cache asks for confirmation, shows a progress dialog and
 * hands two directory paths to DataCleanManager, and any message it sends to handler closes that
 * dialog.
 */
package com.branenia.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.dialog.CommonDialogFactory;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.utils.AppManager;
import com.branenia.utils.DataCleanManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.view.DialogProgressHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.File;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_xiaoxituisong;
    /**
     * Mirrors the "receive_notify" preference, which defaults to true. The switch listener keeps
     * this field, the stored value and the icon in step.
     */
    private boolean isTuisong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        isTuisong = SafeSharePreferenceUtils.getBoolean("receive_notify", true);
        initView();
        getDate();
    }

    public void initView() {
        addView(View.inflate(this, R.layout.activity_setting, null));
        hiddenCloseButton(false);
        setTitle("设置");
        findViewById(R.id.ll_clean).setOnClickListener(this);
        findViewById(R.id.ll_about).setOnClickListener(this);
        img_xiaoxituisong = (ImageView) findViewById(R.id.imageView_xiaoxituisong);
        // The anonymous listener set below replaces this one, since a view keeps only one click
        // listener. Taps on the switch therefore never reach onClick(View).
        img_xiaoxituisong.setOnClickListener(this);
        if (isTuisong) {
            img_xiaoxituisong.setImageResource(R.drawable.huaguo_icon);
        } else {
            img_xiaoxituisong.setImageResource(R.drawable.switch_bg);
        }

        img_xiaoxituisong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isTuisong) {
                    isTuisong = false;
                    SafeSharePreferenceUtils.saveBoolean("receive_notify", false);
                    img_xiaoxituisong.setImageResource(R.drawable.switch_bg);
                    // Silence runs from 00:00 to 23:59, which covers the whole day.
                    JPushInterface.setSilenceTime(SettingActivity.this, 0, 0, 23, 59
                    );
                    // Quiet hours start at 00:00:00 and last 23 * 60 + 59 = 1439 minutes, which
                    // matches the JPush window. The callback ignores both success and failure.
                    RongIM.getInstance().setNotificationQuietHours("00:00:00", 23 * 60 + 59, new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
                } else {
                    isTuisong = true;
                    SafeSharePreferenceUtils.saveBoolean("receive_notify", true);
                    img_xiaoxituisong.setImageResource(R.drawable.huaguo_icon);
                    // Start and end are both 00:00, a zero-length silence window. RongIM quiet
                    // hours are then removed, and again the result of that call is not checked.
                    JPushInterface.setSilenceTime(SettingActivity.this, 0, 0, 0, 0);
                    RongIM.getInstance().removeNotificationQuietHours(new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_base_back:
                finish();
                break;
            case R.id.ll_clean:
                getTipsDialog();
                break;
            case R.id.ll_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
        }
    }

    /**
     * Any message ends the progress dialog, and its content is not read.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialogProgressHelper.getInstance(SettingActivity.this).dismissProgressDialog();
        }
    };

    /**
     * 是否清除缓存的对话框
     */
    private void getTipsDialog() {
        CommonDialogFactory.createDefaultDialog(this, "是否清除缓存？", "", "取消操作", "清除缓存", new CommonDialogFactory.IOnClickListener() {
            @Override
            public void onConfirm() {
                // Starts as granted so that devices below API 23, which have no runtime permission
                // check, go straight to the cleanup.
                int permissionCheck = PackageManager.PERMISSION_GRANTED;
                // On API 23 and above, confirm returns without clearing anything unless
                // WRITE_EXTERNAL_STORAGE is granted. No message is shown in that case.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    permissionCheck = ContextCompat.checkSelfPermission(SettingActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                }

                // Appending "" turns the returned directory into its path string.
                String path = StorageUtils.getOwnCacheDirectory(SettingActivity.this, "branenia/imgCache") + "";
                // The second path is BraneNia/Images/ under external storage, ending with a
                // separator.
                String path2 = Environment.getExternalStorageDirectory() + File.separator + "BraneNia" + File.separator + "Images" + File.separator;
                // This dialog closes only when handler receives a message from the cleanup.
                DialogProgressHelper.getInstance(SettingActivity.this).showProgressDialog(SettingActivity.this);
                DataCleanManager.cleanApplicationData(SettingActivity.this, handler, path, path2);
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the Umeng analytics page session, which onPause ends.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void getDate() {
    }
}
