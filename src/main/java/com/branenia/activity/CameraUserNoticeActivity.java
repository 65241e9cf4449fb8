package com.branenia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.utils.Utils;

/**
 * 用户须知 of a shared camera: the notice image at the address the caller passes as "url".
 */
public class CameraUserNoticeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addView(View.inflate(this, R.layout.activity_camera_user_notice, null));
        hiddenCloseButton(false);
        setTitle("用户须知");
        Utils.DisplayImage(getIntent().getStringExtra("url"), (ImageView) findViewById(R.id.iv_user_notice));
    }
}
