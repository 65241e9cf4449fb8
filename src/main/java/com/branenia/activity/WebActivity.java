/*
 * Opens a web page inside the app: either the "value" extra, with a leading "/" resolved against
 * the server base URL, or a fixed help page when no extras arrive. Before loading, all cookies are
 * wiped, and for the app's own server host only, the stored session cookie is set. pageUrl follows
 * each navigation and is checked by the JavaScript bridge registered as "data". Its
 * passValueAndroid opens AnQuanMaAddBabyActivity, and this screen finishes once that returns
 * RESULT_OK. Back presses step through the WebView history before closing.
 */
package com.branenia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.http.HttpConstant;
import com.branenia.utils.AppManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.view.SharePopupWindow;

import java.lang.reflect.InvocationTargetException;

public class WebActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private SharePopupWindow sharePopupWindow;
    private String title;
    private String uri;
    /**
     * Volatile because it is written on the UI thread by onPageStarted and read in
     * passValueAndroid, which the WebView calls on its own background thread.
     */
    private volatile String pageUrl;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        Bundle extras= getIntent().getExtras();

        // With extras present, the "value" string is required. Example: "/web/a.html" becomes
        // HttpConstant.getUrl() + "/web/a.html", while a full URL is kept as is.
        if(extras != null){
             uri = getIntent().getStringExtra("value");
             title = getIntent().getStringExtra("title");
            if(uri.substring(0,1).equals("/")){
                uri = HttpConstant.getUrl() + uri;
            }

            // Same two tests as the share branch in onClick, so the right-hand button appears only
            // when onClick has a share type for it.
            if (uri.contains("video") || (!TextUtils.isEmpty(title) &&title.contains("ofo"))){
                setRight("分享");
            }

            setTitle(title);
        }else{
            setTitle("帮助");
            uri = HttpConstant.getUrl()+ "/web/help/index.html";
        }
        // Cookies are set before loadUrl so the first request already carries them.
        syncCookie(this, uri);
        // Seeds pageUrl with the start address so the bridge has a value to check before the first
        // onPageStarted.
        pageUrl = uri;
        webView.loadUrl(uri);

    }
    @SuppressLint("JavascriptInterface")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void initView(){
        AppManager.getInstance().addActivity(this);
        addView(View.inflate(WebActivity.this, R.layout.activity_help, null));
        hiddenCloseButton(false);


        webView = (WebView) findViewById(R.id.webView);
        // Page scripts reach the bridge as the global object "data", as in
        // data.passValueAndroid(...).
        webView.addJavascriptInterface(new JavascriptInterface(this), "data");

        WebSettings webSettings = webView.getSettings();
        //设置webview对JavaScript的支持
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);//自适应屏幕
        webSettings.setUseWideViewPort(true);//支持viewport
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true);

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        webSettings.setAllowFileAccess(true);//设置WebView是否允许访问文件数据（默认值 true）。
        webSettings.setAppCacheEnabled(true);//本地缓存
        webSettings.setDomStorageEnabled(true);//开启 DOM storage API 功能

        webSettings.setDatabaseEnabled(true);//开启 Database storage API 功能

        // setMixedContentMode exists only from Lollipop onward. On the KitKat releases below that,
        // the call can fail with NoSuchMethodError, which is caught and printed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try{
                //允许http与https混合内容
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }catch (NoSuchMethodError e){
                e.printStackTrace();
            }
        }


        //设置webView.WebViewClient
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Tracks every navigation start, including link loads inside the page, so the
                // bridge checks the page currently showing.
                pageUrl = url;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //实现js打电话功能
                final WebView.HitTestResult hitTestResult = view.getHitTestResult();
                // With no hit-test result, the URL loads here directly. Otherwise "tel:" links go
                // to the system through ACTION_VIEW, and every other link also loads in this
                // WebView; returning true means no URL is handed to a browser.
                if(!TextUtils.isEmpty(url) && hitTestResult == null){
                    view.loadUrl(url);
                    return true;
                }else if(url.startsWith("tel:")){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    WebActivity.this.startActivity(intent);
                    return true;
                }

                //当前的webview页面中点击自身页面，不需要用浏览器打开
                view.loadUrl(url);
                return true;
            }

        });

        //设置标题栏
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onReceivedTitle(WebView view, String get_title) {
                super.onReceivedTitle(view, get_title);
                // A page titled "index", or one with no title, clears the bar title.
                if (!TextUtils.isEmpty(get_title) && !get_title.equals("index")) {
                    setTitle(get_title);
                } else {
                    setTitle("");
                }
            }
        });
    }

    //js 调用 java 代码的类
    public class JavascriptInterface {
        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        //调用 android 的 passValueAndroid 方法，达到和网页端交互目的
        @android.webkit.JavascriptInterface
        public void passValueAndroid(String value) {
            // Does nothing unless the page currently showing passes isTrustedUrl.
            if (!isTrustedUrl(pageUrl)) {
                return;
            }
            String h5 = "http://wechat.app.example/codepage/share.html?state=";

            value  = h5 + uri.replace(uri.substring(0, uri.lastIndexOf("&state=") + 7), "");

            //启动 js 里面要启动的页面
            startActivityForResult(new Intent(context, AnQuanMaAddBabyActivity.class).putExtra("value", value),9);
        }


    }



    /**
     * Accepts the app server's host, or else only the host of the start uri, compared
     * case-insensitively. Empty URLs, URLs with no host and a missing start uri all give false,
     * since equalsIgnoreCase(null) is false.
     */
    private boolean isTrustedUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (isAppServerUrl(url)) {
            return true;
        }
        String host = Uri.parse(url).getHost();
        String startHost = TextUtils.isEmpty(uri) ? null : Uri.parse(uri).getHost();
        return host != null && host.equalsIgnoreCase(startHost);
    }

    /**
     * True only when the URL's host equals the host of HttpConstant.getUrl(), ignoring case. A
     * base URL that yields no host makes every check false.
     */
    private boolean isAppServerUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String baseHost = Uri.parse(HttpConstant.getUrl()).getHost();
        return host != null && baseHost != null && host.equalsIgnoreCase(baseHost);
    }

    /**
     * Clears every session and persistent cookie first, so pages on other hosts load with none.
     * App-server URLs then get the stored "cookie" preference with path /xiaoshentu/ and HttpOnly,
     * so a stored "SID=1" becomes "SID=1;path=/xiaoshentu/;HttpOnly". Any failure is logged, and
     * loading goes on.
     */
    private void syncCookie(Context context, String url) {
        try {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();

            if (isAppServerUrl(url)) {
                String cookie = SafeSharePreferenceUtils.getString("cookie", "");

                cookieManager.setCookie(url,cookie+String.format(";path=%s","/xiaoshentu/")+";HttpOnly");
            }

            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            Log.e("failed", e.toString());
        }

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.layout_base_back:
                // The one fixed title closes the screen at once; any other page steps back through
                // the WebView history first.
                if(!TextUtils.isEmpty(title) && title.equals("兔侠安全码")){
                    finish();
                }else if (webView.canGoBack()){
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.textView_base_right:

                // Picks the share type with the same tests that showed the button, checking for
                // "video" first. title is non-null in the second branch whenever the button was
                // shown, because a null title only passes the "video" test.
                if(uri.contains("video")){
                    sharePopupWindow = new SharePopupWindow(WebActivity.this, "video", null, R.drawable.logo, false, null);
                    sharePopupWindow.showAtLocation((View) findViewById(R.id.textView_base_right), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }else if(title.contains("ofo")){
                    sharePopupWindow = new SharePopupWindow(WebActivity.this, "ofo", null, R.drawable.logo, false, null);
                    sharePopupWindow.setTitle(title);
                    sharePopupWindow.setContent(uri);
                    sharePopupWindow.showAtLocation((View) findViewById(R.id.textView_base_right), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                }


                break;

            default:
                break;
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        // Returning false leaves volume keys unconsumed, so they still adjust the volume.
        if(keyCode==KeyEvent.KEYCODE_VOLUME_UP||keyCode==KeyEvent.KEYCODE_VOLUME_DOWN){
            return false;
        }else if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

        try {
            webView.onPause();
            // pauseTimers pauses JavaScript timers for every WebView in the process, so it must be
            // matched by resumeTimers in onResume. Reflection errors are printed and ignored.
            webView.pauseTimers();
            java.lang.reflect.Method method = webView.getClass().getMethod("onPause");
            method.invoke(webView, (Object[]) null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        try {
            webView.onResume();
            webView.resumeTimers();
            java.lang.reflect.Method method = webView.getClass().getMethod("onResume");
            method.invoke(webView, (Object[]) null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Closes this screen once the page opened by the bridge, under request 9, reports success.
        if(9==requestCode && RESULT_OK==resultCode){
                finish();
        }
    }
}
