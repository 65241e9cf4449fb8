/*
 * Shows a static screen from its layout, registering itself with AppManager before building the
 * view and setting its title.
 */
package com.branenia.activity;

import android.os.Bundle;
import android.view.View;

import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.utils.AppManager;

/**
 * 基因检测
 */
public class JiYinJianCeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        initView();
    }

    private void initView() {
        addView(View.inflate(JiYinJianCeActivity.this, R.layout.activity_jiyinjiance, null));
        hiddenTitleBar(false);
        hiddenCloseButton(false);
        setTitle("基因检测");
    }
}
