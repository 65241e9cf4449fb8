/*
 * Shows the activity_camera_comment layout and finishes the activity when its back image is
 * clicked, using ButterKnife to bind the image and the click handler.
 */
package com.branenia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.branenia.R;
import com.branenia.base.BaseActivity;

public class CameraCommentActivity extends BaseActivity {
    @BindView(R.id.comment_back)
    ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_comment);
        // Must follow setContentView, because binding looks up comment_back in the inflated
        // layout.
        ButterKnife.bind(this);
    }

    /**
     * ButterKnife attaches this to the comment_back view during bind, so any click there simply
     * closes the screen.
     */
    @OnClick(R.id.comment_back)
    @Override
    public void onClick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
