/*
 * Opens a wristband H5 page in a bridge WebView and passes it the user's session context. onCreate
 * collects printSno and h5LoginInfo from the intent, and the cookie and mobile number from stored
 * preferences, before iniView runs. iniView sets up the WebView and wraps each page load in a
 * progress dialog. It swaps in an error panel when the page title looks like an error, loads the
 * page and then pushes the collected values to the page's "cookieHandler". The refresh button
 * reloads the same page and restores the WebView.
 */
package com.branenia.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.fastjson.MyJSON;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.google.gson.Gson;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.utils.LogUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.view.DialogProgressHelper;

import java.util.HashMap;
import java.util.Map;

public class PrinterH5Activity extends BaseActivity {
    @BindView(R.id.printer_wv)
    BridgeWebView printerWv;
    @BindView(R.id.net_error_ll)
    LinearLayout netErrorLl;
    @BindView(R.id.net_refresh_btn)
    Button netRefreshBtn;
    /**
     * printSno, h5LoginInfo, phoneNum and cookie are all filled in onCreate before iniView,
     * because postParaToH5 reads them.
     */
    String printSno;
    Map<String, Object> h5LoginInfo;
    String phoneNum;
    String cookie;
    String familyInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        printSno = getIntent().getStringExtra("printSno");
        h5LoginInfo = (Map<String, Object>) getIntent().getSerializableExtra("h5LoginInfo");
        // An empty string is the fallback when no value is stored, so the replace in postParaToH5
        // always has a string to work on.
        cookie = SafeSharePreferenceUtils.getString("cookie", "");
        phoneNum = SafeSharePreferenceUtils.getString("mobile", "");
        View contentView = View.inflate(this, R.layout.activity_printer_h5, null);
        addView(contentView);

        hiddenTitleBar3(false);
        setTitle3("获取安全腕带");
        // Runs after addView, so the bound views already belong to the content layout.
        iniView();
    }

    @SuppressLint("NewApi")
    private void iniView() {
        netRefreshBtn.setOnClickListener(this::onClick);
        printerWv.setDefaultHandler(new DefaultHandler());
        WebSettings webSettings = printerWv.getSettings();

        //如果访问的页面中有Javascript，则webview必须设置支持Javascript。
        webSettings.setBlockNetworkLoads(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //关闭webview中缓存
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        printerWv.setWebViewClient(new BridgeWebViewClient(printerWv) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // This shows on every page start, redirects included, and each matching
                // onPageFinished dismisses it.
                DialogProgressHelper.getInstance(PrinterH5Activity.this).showProgressDialog(PrinterH5Activity.this);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                DialogProgressHelper.getInstance(PrinterH5Activity.this).dismissProgressDialog();
            }
        });
        printerWv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // This is plain substring matching, so a title such as "Error 502" or any title
                // containing "404" hides the WebView and shows the retry panel.
                if (title.contains("404") ||
                        title.contains("500") ||
                        title.contains("502") ||
                        title.contains("Error") ||
                        title.contains("网页无法打开")) {
                    view.loadUrl("about:blank");// 避免出现默认的错误界面
                    //显示自定义错误页面
                    netErrorLl.setVisibility(View.VISIBLE);
                    printerWv.setVisibility(View.GONE);
                }
            }
        });
        // postParaToH5 runs right after this load call, without waiting for the page to finish.
        printerWv.loadUrl("http://h5.example:8888/wrisBand/share.html");

        //传递给H5的值 包括 :printerSno,phoneNum,h5LoginInfo,cookie
        postParaToH5();
    }

    private void postParaToH5() {
        Map<String, Object> map = new HashMap<>();
        map.put("printerSno", printSno);
        map.put("phoneNum", phoneNum);
        map.put("h5LoginInfo", h5LoginInfo);
        // Removes every "SESSION=" occurrence, so "SESSION=abc123" becomes "abc123". The field
        // keeps the stripped form.
        cookie = cookie.replace("SESSION=", "");
        map.put("cookie", cookie);
        // session data stays out of the log
        Map<String, Object> logMap = new HashMap<>(map);
        logMap.remove("cookie");
        logMap.remove("h5LoginInfo");
        LogUtils.d("PrinterH5Activity", "====传递给H5参数===" + new Gson().toJson(logMap));
        // The whole map goes to the page's "cookieHandler" as one JSON string, and any reply from
        // the page is only logged.
        printerWv.callHandler("cookieHandler", MyJSON.toJSONString(map), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                Log.e("===获取H5返回参数data===", data);
            }


        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_base_back3:
                finish();
                break;
            // Undoes the error-panel swap done in onReceivedTitle and loads the same page again.
            case R.id.net_refresh_btn:
                printerWv.loadUrl("http://h5.example:8888/wrisBand/share.html");
                netErrorLl.setVisibility(View.GONE);
                printerWv.setVisibility(View.VISIBLE);
                break;
        }
    }


}
