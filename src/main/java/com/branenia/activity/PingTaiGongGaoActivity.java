/*
 * Shows one platform notice picked by the "noticeId" intent extra, either as a web page or as
 * inline rich text. onCreate builds the views, shows a progress dialog and asks XSTChatNetManager
 * for the notice, and the reply comes back through the handler. The handler takes the "data" map
 * from the JSON reply and branches on sendType. For "2" it shows the WebView and loads linkUrl.
 * For any other value it fills the title, date and rich-text body inside the ScrollView. The back
 * key steps through WebView history first, and onDestroy tears the WebView down.
 */
package com.branenia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTChatNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.callback.OnImageClickListener;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * @desc 平台公告
 */
public class PingTaiGongGaoActivity extends BaseActivity {

    /**
     * Read from the intent in onCreate and sent as the only argument of the notice request.
     */
    private String noticeId;
    private String userId;


    private TextView tv_title;
    private TextView tv_time;
    private TextView tv_content;


    private LinearLayout ll_content;

    private WebView webView;
    private ScrollView scrollView;

    /**
     * Of these, only title, insertDate, sendType and linkUrl get values, all set by the handler
     * from the reply's "data" map.
     */
    private String nickName;
    private String icon;
    private String insertDate;
    private String readCount;
    private String title;
    private String content;
    private String linkUrl ;
    private String sendType ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        // Must run before the request, because the handler writes into the view fields that
        // initView assigns.
        initView();

        noticeId = getIntent().getStringExtra("noticeId");
        // The dialog stays up until the handler's first line dismisses it.
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        XSTChatNetManager.getInstance().getPingTaiInfo(noticeId, handler);
    }

    //初始化控件
    private void initView() {

        View mView = View.inflate(this, R.layout.activity_ping_tai_gong_gao, null);
        // The layout is handed to the base activity before the lookups below, so findViewById can
        // find the notice views.
        addView(mView);

        hiddenCloseButton(false);

        setTitle("平台公告");
        tv_title =findViewById(R.id.tv_title);
        tv_time = findViewById(R.id.tv_time);
        tv_content = findViewById(R.id.tv_content);

        ll_content = findViewById(R.id.ll_content);
        webView= findViewById(R.id.webView);
        scrollView = findViewById(R.id.scrollView);
    }

    /**
     * Built on the thread that creates the activity, so handleMessage runs there and may touch
     * views directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed before any early return, so an empty reply does not leave the dialog
            // showing.
            DialogProgressHelper.getInstance(PingTaiGongGaoActivity.this).dismissProgressDialog();
            String result = (String) (msg.obj);//结果
            if (TextUtils.isEmpty(result)) return;
            Map<String, Object> map = MyJSON.parseObject(result);
            switch (msg.what) {
                case XSTChatNetManager.PINGTAIGONGGAO://公告
                    Map<String, Object> mList = (Map<String, Object>) map.get("data");
                    // A null or empty "data" map stops here and leaves the page blank.
                    if (Utils.isNullOrEmpty(mList)) return;

                    title = (String) mList.get("title");
                    insertDate = (String)mList.get("insertDate");
                    sendType = (String) mList.get("sendType");

                    linkUrl = (String) mList.get("linkUrl");

                    // Either the web branch or the inline branch runs, and it hides the other
                    // container so only one of them is visible.
                    if (sendType.equals("2")){
                        webView.setVisibility(View.VISIBLE);
                        scrollView.setVisibility(View.GONE);
                        webView.loadUrl(linkUrl);
                        // Exposes this activity's @JavascriptInterface methods to page scripts
                        // under the name "android".
                        webView.addJavascriptInterface(PingTaiGongGaoActivity.this, "android");
                        webView.setWebChromeClient(webChromeClient);
                        webView.setWebViewClient(webViewClient);
                        WebSettings webSettings = webView.getSettings();
                        webSettings.setJavaScriptEnabled(true);
                        // LOAD_NO_CACHE makes each visit fetch the linked page again instead of
                        // reusing a cached copy.
                        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                        webSettings.setSupportZoom(true);
                        webSettings.setBuiltInZoomControls(true);

                    }else {
                        webView.setVisibility(View.GONE);
                        scrollView.setVisibility(View.VISIBLE);
                        tv_title.setText(title);
                        // For example, the text shows "发布时间:" followed by whatever Utils.strToDate
                        // makes of the raw insertDate string.
                        tv_time.setText("发布时间:"+  Utils.strToDate(insertDate));

                        // RichText renders the content markup into tv_content and shows
                        // default_img both while an embedded image loads and when it fails.
                        RichText.from((String) mList.get("content"))
                                .placeHolder(R.drawable.default_img)
                                .error(R.drawable.default_img)
                                .imageClick(new OnImageClickListener() {
                                    @Override
                                    public void imageClicked(List<String> list, int i) {
                                        // A tap on an image opens the pager with every image URL
                                        // in the content and the index of the tapped one, so
                                        // paging can start at that image.
                                        Intent intent = new Intent(PingTaiGongGaoActivity.this, ImagePagerActivity.class);
                                        intent.putExtra("image_urls", (Serializable) list);
                                        intent.putExtra("image_index", i);

                                        PingTaiGongGaoActivity.this.startActivity(intent);
                                    }
                                })
                                .into(tv_content);
                    }


                    break;
            }


        }
    };

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Confirming at once and returning true closes the page's alert without showing the
            // default alert dialog.
            result.confirm();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };

    /**
     * Page scripts can call this as android.getClient(str); the body does nothing with the value.
     */
    @JavascriptInterface
    public void getClient(String str) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In the inline branch the WebView never loads a page, so canGoBack is false and Back
        // falls through to the base activity.
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack();// 返回上一页面
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying the WebView frees its resources. Setting the field to null after that drops
        // the reference to the destroyed view.
        webView.destroy();
        webView=null;
    }
}
