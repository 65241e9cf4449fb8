/*
 * Shows the growth-evaluation screen: it registers with AppManager, then inflates a static layout
 * into the base activity with the title bar and close button not hidden, and does nothing more.
 */
package com.branenia.activity;

import android.os.Bundle;
import android.view.View;

import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.utils.AppManager;

/**
 *
 * 成长测评
 */

public class ChengZhangCePingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);


        initView();

    }

    private void initView() {
        addView(View.inflate(this,R.layout.activity_chengzhangceping, null));
        hiddenTitleBar(false);
        hiddenCloseButton(false);
        setTitle("成长测评");
    }
}
