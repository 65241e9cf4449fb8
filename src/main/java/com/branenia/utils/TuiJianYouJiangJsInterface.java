package com.branenia.utils;

import android.os.Handler;
import android.webkit.JavascriptInterface;

/** The recommendation page's bridge (window.data): share() asks the screen to open its share popup. */
public class TuiJianYouJiangJsInterface {

    private final Handler handler;

    public TuiJianYouJiangJsInterface(Handler handler) {
        this.handler = handler;
    }

    @JavascriptInterface
    public void share() {
        handler.sendEmptyMessage(0);
    }
}
