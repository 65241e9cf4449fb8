/*
 * Shows a fixed screen: it registers with AppManager, inflates its layout through addView, sets a
 * constant title and calls hiddenCloseButton(false), with no further behavior.
 */
package com.branenia.activity;

import android.os.Bundle;
import android.view.View;

import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.utils.AppManager;

public class SheQunTuiGuangActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        AppManager.getInstance().addActivity(this);
        View view = View.inflate(this, R.layout.activity_she_qun_tui_guang, null);
        addView(view);
        setTitle("社群推广");
        hiddenCloseButton(false);
    }
}
