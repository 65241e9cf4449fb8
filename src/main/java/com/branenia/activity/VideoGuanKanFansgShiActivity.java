/*
 * Shows three viewing-mode options, each a row with its own check-mark image. Tapping a row shows
 * that row's check mark and hides the other two, so exactly one stays marked once a row is tapped.
 * The layout is added into the BaseActivity frame, and the inherited title-bar "save" button ends
 * the screen with finish. Clicks come through BaseActivity's onClick first, then through the cases
 * here.
 */
package com.branenia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.utils.AppManager;

/**
 * @描述：设置观看方式
 * --------------------
 */

public class VideoGuanKanFansgShiActivity extends BaseActivity {

    private LinearLayout ll_all, ll_fensi, ll_fufei;
    private EditText et_money;
    private ImageView iv_dui1, iv_dui2, iv_dui3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        initView();
    }

    public void initView() {
        // The content is inflated into BaseActivity's container, so the findViewById calls below
        // only work after addView.
        View view = View.inflate(VideoGuanKanFansgShiActivity.this, R.layout.activity_video_guankan, null);
        addView(view);
        setTitle("设置观看方式");
        hiddenCloseButton(false);
        // Taps on this right-hand button reach onClick as R.id.textView_base_right.
        setRight("保存");
        // 绑定元素
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        // The activity itself is the listener, relying on the click handling it inherits from
        // BaseActivity.
        ll_all.setOnClickListener(this);
        ll_fensi = (LinearLayout) findViewById(R.id.ll_fensi);
        ll_fensi.setOnClickListener(this);
        ll_fufei = (LinearLayout) findViewById(R.id.ll_fufei);
        ll_fufei.setOnClickListener(this);
        et_money = (EditText) findViewById(R.id.et_money);
        iv_dui1 = (ImageView) findViewById(R.id.iv_dui1);
        iv_dui2 = (ImageView) findViewById(R.id.iv_dui2);
        iv_dui3 = (ImageView) findViewById(R.id.iv_dui3);
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first, so its own title-bar views keep working.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_all:
                // Each option case sets all three check marks, so no two can be visible at once.
                iv_dui1.setVisibility(View.VISIBLE);
                iv_dui2.setVisibility(View.GONE);
                iv_dui3.setVisibility(View.GONE);
                break;
            case R.id.ll_fensi:
                iv_dui1.setVisibility(View.GONE);
                iv_dui2.setVisibility(View.VISIBLE);
                iv_dui3.setVisibility(View.GONE);
                break;
            case R.id.ll_fufei:
                iv_dui1.setVisibility(View.GONE);
                iv_dui2.setVisibility(View.GONE);
                iv_dui3.setVisibility(View.VISIBLE);
                break;
            case R.id.textView_base_right:
                finish();
                break;
        }
    }
}
