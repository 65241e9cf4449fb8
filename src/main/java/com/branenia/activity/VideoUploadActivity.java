/*
 * Activity that only runs the base class's creation and adds no behaviour of its own.
 */
package com.branenia.activity;

import android.os.Bundle;

import com.branenia.base.BaseActivity;

public class VideoUploadActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
