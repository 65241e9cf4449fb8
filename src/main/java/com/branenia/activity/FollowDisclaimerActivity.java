package com.branenia.activity;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * 免责声明: the H5 page named by the extra "H5_INDEX" ("disclaimer" when absent), shown by
 * WebActivity from the app server's protocol pages.
 */
public class FollowDisclaimerActivity extends WebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String index = getIntent().getStringExtra("H5_INDEX");
        getIntent().putExtra("value", "/web/protocol/" + (TextUtils.isEmpty(index) ? "disclaimer" : index) + ".html")
                .putExtra("title", "免责声明");
        super.onCreate(savedInstanceState);
    }
}
