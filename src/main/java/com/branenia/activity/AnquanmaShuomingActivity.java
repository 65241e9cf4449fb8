/*
 * Shows a static page titled with the code usage instructions: onCreate inflates its layout into
 * the base activity, sets the title, and registers the activity with AppManager.
 */
package com.branenia.activity;

import android.os.Bundle;
import android.view.View;

import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.utils.AppManager;

public class AnquanmaShuomingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        AppManager.getInstance().addActivity(this);
    }

    private void initView() {
        addView(View.inflate(this, R.layout.activity_anquanma_shuoming, null));
        setTitle("安全码使用说明");
        hiddenCloseButton(false);

    }
}
