/*
 * Shows an SD card screen whose one action asks the user to confirm initialising the card.
 * Confirming only sets RESULT_OK and finishes, so the launching activity must check the result and
 * do the work itself; cancelling leaves the screen open and changes nothing.
 */
package com.branenia.activity;

import android.os.Bundle;
import android.view.View;

import com.dialog.CommonDialogFactory;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.utils.AppManager;

public class CameraSDActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        initView();
    }
    private void initView() {
        addView(View.inflate(this, R.layout.activity_sd, null));
        hiddenTitleBar3(false);
        setTitle3("SD卡");
        findViewById(R.id.tv_sd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResetSDDialog();
            }
        });
    }

    private void showResetSDDialog() {
        CommonDialogFactory.createDefaultDialog(
                this,
                "是否初始化SD卡？",
                "",
                "否",
                "是",
                new CommonDialogFactory.IOnClickListener() {
                    @Override
                    public void onConfirm() {

                        // RESULT_OK is the only signal the caller receives; no initialisation
                        // happens in this activity.
                        setResult(RESULT_OK);
                        finish();
                    }
                    @Override
                    public void onCancel() {
                    }
                }).show();

    }
}
