/*
 * Shows an insurance-service screen: it registers with AppManager, inflates its layout into the
 * base frame, and shows the title bar with a close button and the title.
 */
package com.branenia.activity;

import android.os.Bundle;
import android.view.View;

import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.utils.AppManager;

public class BaoXianFuWuActivity extends BaseActivity {

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AppManager.getInstance().addActivity(this);
    initView();
}
    private void initView() {
        View view = View.inflate(this, R.layout.activity_baoxianfuwu, null);
        addView(view);
        hiddenTitleBar(false);
        hiddenCloseButton(false);
        setTitle("保险服务");
    }
}
