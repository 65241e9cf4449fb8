/*
 * Thermometer page whose back icon and search button both open WedujiActivity and finish this
 * page; only the search button adds the extra type set to "1".
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.utils.AppManager;

/**
 * 体温计页面
 */
public class WendujiNoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        initView();
    }

    private void initView() {
        // The layout goes through the base class's addView, so the findViewById calls below run
        // only after it is added.
        addView(View.inflate(this, R.layout.activity_wenduji_no, null));

        iv_back = (ImageView) findViewById(R.id.iv_back);


        iv_back.setOnClickListener(this);
        findViewById(R.id.btn_sousuo).setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        int i = view.getId();
        if (i == R.id.iv_back) {
            Intent intent = new Intent(WendujiNoActivity.this, WedujiActivity.class);
            startActivity(intent);
            // Finishing keeps this page off the back stack in both branches.
            finish();
        } else if (i == R.id.btn_sousuo) {
            Intent intent = new Intent(WendujiNoActivity.this, WedujiActivity.class);
            intent.putExtra("type", "1");
            startActivity(intent);
            finish();
        }

    }

}
