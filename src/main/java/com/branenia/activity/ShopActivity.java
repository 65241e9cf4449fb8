/*
 * Shows the web mall in a WebView inside the base activity's frame and adapts the native title bar
 * to the page being shown. initView sets up the WebView, including its JavaScript bridge named
 * data and a progress callback, and then initData loads the mall's home route. Each progress
 * update shows or hides a shared progress dialog and calls modifyTitle, which matches the current
 * URL against known routes to choose the title and whether the right-hand order button is shown.
 * Back, from either the title bar or the hardware key, first steps through the WebView history and
 * leaves the activity only when there is no history left.
 */
package com.branenia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.http.HttpConstant;
import com.branenia.view.DialogProgressHelper;

public class ShopActivity extends BaseActivity {
    private WebView wvShop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        // The layout is inflated without a parent and handed to the base class's addView rather
        // than set as the content view.
        View view = View.inflate(this, R.layout.activity_shop, null);   //商城界面
        addView(view);
        wvShop = (WebView) view.findViewById(R.id.wv_shop);

        setTitle("商品详情");
        hiddenCloseButton(false);
        // This starting state matches what modifyTitle sets for the home route.
        setRight("订单");

        initWebview();
    }


    private void initWebview() {
        WebSettings webSettings = wvShop.getSettings();
        // JavaScript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        //设置缓存
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        String cacheDir = this.getApplicationContext().getDir("cache",
                Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(cacheDir);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        //加载js交互
        wvShop.addJavascriptInterface(new ShopJsInterface(ShopActivity.this), "data");

        // 添加访问监听
        wvShop.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(final WebView view, int newProgress) {

                // isShowDialog keeps the dialog from being shown more than once per load. For
                // progress updates of 10, 40 and 100, the dialog is shown at 10, left alone at 40
                // and dismissed at 100, which also resets the flag for the next load.
                if (newProgress == 100) {

                    DialogProgressHelper.getInstance(ShopActivity.this).dismissProgressDialog();
                    isShowDialog = false;
                } else if (!isShowDialog) {
                    DialogProgressHelper.getInstance(ShopActivity.this).showProgressDialog(ShopActivity.this);
                    isShowDialog = true;
                }
                // The title follows the URL every time progress is reported, not only when loading
                // finishes.
                modifyTitle();
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {

                super.onReceivedTitle(view, title);
            }
        });
    }
    /**
     * True while this activity has the shared progress dialog open; read and written only by the
     * progress callback.
     */
    private boolean isShowDialog;

    // 修改title
    private void modifyTitle() {
        String url = wvShop.getUrl();
        // An empty URL leaves the title unchanged. Routes are matched by exact string equality on
        // the base URL plus the route, so an unlisted route or an added query also leaves the
        // title as it was. Product and order routes hide the order button with setRight(null), and
        // only the home route restores it.
        if (!TextUtils.isEmpty(url)) {
            if (url.equals(HttpConstant.getUrl() + "/web/mall/index.html#/Content1")) {
                setTitle("产品详情");
                setRight(null);
            } else if (url.equals(HttpConstant.getUrl() + "/web/mall/index.html#/Content2")) {
                setTitle("产品详情");
                setRight(null);
            } else if (url.equals(HttpConstant.getUrl() + "/web/mall/index.html#/Content3")) {
                setTitle("产品详情");
                setRight(null);
            } else if (url.equals(HttpConstant.getUrl() + "/web/mall/index.html#/Content4")) {
                setTitle("产品详情");
                setRight(null);
            } else if (url.equals(HttpConstant.getUrl() + "/web/mall/index.html#/Order#s1")) {
                setTitle("填写订单");
                setRight(null);
            } else if (url.equals(HttpConstant.getUrl() + "/web/mall/index.html#/Order#s2")) {
                setTitle("填写订单");
                setRight(null);
            } else if (url.equals(HttpConstant.getUrl() + "/web/mall/index.html#/Order#s3")) {
                setTitle("填写订单");
                setRight(null);
            } else if (url.equals(HttpConstant.getUrl() + "/web/mall/index.html#/Order#s4")) {
                setTitle("填写订单");
                setRight(null);
            } else if (url.equals(HttpConstant.getUrl() + "/web/mall/index.html#/")) {
                setTitle("商品详情");
                setRight("订单");
            }
        }
    }

    private void initData() {
        wvShop.loadUrl(HttpConstant.getUrl() + "/web/mall/index.html#/");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {

            // The title-bar back button uses the same history-first rule as the hardware key.
            case R.id.layout_base_back://返回
                back();
                break;
            case R.id.textView_base_right:  //订单
               startActivity(new Intent(this, MyOrderActivity.class));
                break;
        }
    }

    /**
     * With a history of home, then a product page, then an order page, two presses return to home
     * and a third closes the activity.
     */
    private void back() {
        if (wvShop.canGoBack()) {
            wvShop.goBack();
        } else {
            finish();
        }
    }

    //点击返回上一页面而不是退出浏览器
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the activity stays open; when there is no WebView
        // history, the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && wvShop.canGoBack()) {
            wvShop.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
