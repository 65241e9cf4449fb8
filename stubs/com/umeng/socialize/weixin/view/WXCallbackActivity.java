/*
 * Stand-in for umeng share's WXCallbackActivity (not served): the screen WeChat returns to after a
 * share. No share is pending on this host, so it closes at once.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
