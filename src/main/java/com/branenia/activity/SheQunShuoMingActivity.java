package com.branenia.activity;

import android.os.Bundle;

/**
 * 社群说明: the community service rules page of the app server, shown by WebActivity.
 */
public class SheQunShuoMingActivity extends WebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("value", "/web/protocol/enter.html").putExtra("title", "社群说明");
        super.onCreate(savedInstanceState);
    }
}
