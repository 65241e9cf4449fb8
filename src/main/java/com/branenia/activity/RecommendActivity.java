/*
 * Loads the logged-in user's invitation page into a WebView and offers a share popup. initWebview
 * registers a JavaScript bridge named "data", built with this activity's handler. Any message that
 * handler receives opens the share popup. A chrome client shows a progress dialog while loading is
 * below 100 and dismisses it at 100. The right-hand title text opens the list of the user's own
 * recommendations.
 */
package com.branenia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.http.HttpConstant;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.TuiJianYouJiangJsInterface;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.SharePopupWindow;

/**
 * 推荐有奖
 */

public class RecommendActivity extends BaseActivity {
    private WebView webView;
    private TuiJianYouJiangJsInterface tuiJianYouJiangJsInterface;
    private String userId;

    private SharePopupWindow sharePopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initView and initData, because the page URL is built from it.
        userId = SafeSharePreferenceUtils.getString("userId", "");
        initView();
        initData();
    }

    private void initView() {
        hiddenCloseButton(false);
        View view = View.inflate(this, R.layout.activity_shop, null);
        addView(view);
        setTitle("推荐有奖");
        setRight("我的推荐");
        // The WebView is found in the inflated shop layout, and share() later uses the same view
        // as its anchor.
        webView = (WebView) view.findViewById(R.id.wv_shop);
        initWebview();
    }

    private void initWebview() {
        tuiJianYouJiangJsInterface = new TuiJianYouJiangJsInterface( handler );
        // Registered before initData calls loadUrl, so scripts on the page can reach the bridge
        // under the name "data".
        webView.addJavascriptInterface(tuiJianYouJiangJsInterface, "data");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true); // 设置适应Html5的一些方法

        // The application cache is capped at 8 MB, that is 1024 * 1024 * 8 bytes, in the
        // app-private "cache" directory.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8); // 设置缓冲大小为8M
        String appCachePath = this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Loading at 100 dismisses the dialog. Any lower value shows it only if it is not
                // already showing.
                if (newProgress == 100) {
                    DialogProgressHelper.getInstance(RecommendActivity.this).dismissProgressDialog();
                    isShowDialog = false;
                } else {
                    if (!isShowDialog) {
                        DialogProgressHelper.getInstance(RecommendActivity.this).showProgressDialog(RecommendActivity.this);
                        isShowDialog = true;
                    }
                }
                super.onProgressChanged(view, newProgress);
            }

            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

        });

    }

    /**
     * Tracks whether the progress dialog is up, so that repeated progress callbacks do not show it
     * again.
     */
    private boolean isShowDialog;
    /**
     * Ignores msg.what: every message from the bridge opens the share popup.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage( msg );
            share();
        }
    };

    private void initData() {
        // The logged-in user id goes into the page URL as the "phone" query parameter.
        webView.loadUrl(HttpConstant.getUrl() + "/web/invitation_phone/shareios.html?phone=" + userId);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The right-hand title text set in initView opens MyRecommendActivity.
        if (v.getId() == R.id.textView_base_right) {
            startActivity(new Intent(this, MyRecommendActivity.class));
        }
    }
    public void share() {
        // A new popup is built on each call, using the "tuijian" key, the current user id and the
        // app logo.
        sharePopupWindow = new SharePopupWindow( this, "tuijian",
                SafeSharePreferenceUtils.getString( "userId", "" ), R.drawable.logo,
                false, null );
        // The popup is anchored at the bottom centre of the web view.
        sharePopupWindow.showAtLocation( (View) findViewById( R.id.wv_shop ),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0 );
    }

}
