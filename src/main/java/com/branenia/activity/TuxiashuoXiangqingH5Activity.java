/*
 * Shows an article detail page in a JS-bridge WebView, with a native bottom bar for commenting,
 * collecting and sharing. onCreate reads the article id from the intent, sets up the views and
 * WebView, loads a fixed page, passes session, user and article id to the page through a bridge
 * handler, and then requests the article details. Every network result comes back as a JSON string
 * on the shared Handler, keyed by msg.what. The Handler stores the detail fields, the collection
 * flag and the comment count, and it updates the bar. Clicks from the binder reach onViewClicked,
 * which sends the collect, comment and share requests to that same Handler.
 */
package com.branenia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.fastjson.MyJSON;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.event.BackToTXSEvent;
import com.branenia.net.XSTArticlesNetManager;
import com.branenia.net.XSTSystemNetManager;
import com.branenia.utils.JGUtil;
import com.branenia.utils.LogUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.SharePopupWindow;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 兔侠说详情(H5)
 */
public class TuxiashuoXiangqingH5Activity extends BaseActivity {
    /**
     * A fixed page; the article id reaches it only through the bridge call, not through the URL.
     */
    private static final String TUXIASHUO_H5 = "http://h5.example:8888/tuxiatalk.html";
    private String TAG = getClass().getSimpleName();
    private SharePopupWindow sharePopupWindow;
    @BindView(R.id.wb_skynet)
    BridgeWebView wbSkynet;
    /**
     * Value part of the stored cookie string, sent to the page as "Session".
     */
    private String seesion;
    private String infoId;  //资讯ID
    private String userId; //发布文章人ID
    private String userIcon;  //用户头像
    private String title; //标题
    private String abstracts;  //摘要
    private Map<String, Object> mData;  //数据集合
    /**
     * Parsed from the detail response, then only incremented locally after a successful comment
     * post and never refetched.
     */
    private int commentNum;  //评论量
    /**
     * "1" means collected; any other value, including null before details arrive, is treated as
     * not collected. The value is toggled locally and returned as the activity result.
     */
    private String isCollection;  //是否收藏
    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.tv_comment_num)
    TextView tvCommentNum;
    @BindView(R.id.rl_comment)
    RelativeLayout rlComment;
    @BindView(R.id.img_collect)
    ImageView imgCollect;
    @BindView(R.id.tv_pinglunfabu)
    TextView tvPinglunfabu;
    @BindView(R.id.editTextBody)
    LinearLayout editTextBody;
    private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.activity_tuxiashuo_xiangqing_h5, null);
        // infoId must be set before iniView, because getInforDetails sends it to the page and the
        // detail request below uses it.
        infoId = getIntent().getStringExtra("id");
        addView(view);
        hiddenTitleBar3(false);
        setImageViewRight3(R.drawable.share_articles);
        // iniView dereferences the bound views, so binding must already have happened by this
        // point.
        iniView();
        XSTArticlesNetManager.getInstance().getArticlesInfo(infoId,handler);
    }

    @SuppressLint("NewApi")
    private void iniView() {
        // Keeps only the piece after the first '='; for example "SID=abc" gives "abc", and a
        // string without '=' gives "".
        String[] cookieParts = SafeSharePreferenceUtils.getString("cookie", "").split("=");
        seesion = cookieParts.length > 1 ? cookieParts[1] : "";
        wbSkynet.setDefaultHandler(new DefaultHandler());
        WebSettings mWebSettings = wbSkynet.getSettings();
        mWebSettings.setBlockNetworkLoads(false);//设置允许网络加载
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setBlockNetworkImage(false);
        mWebSettings.setJavaScriptEnabled(true);//设置启用或禁止浏览器上的JavaScript功能
        mWebSettings.setPluginState(WebSettings.PluginState.ON);//设置是否应该启用插件
        // With caching off, every load fetches the page fresh from the network.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 关闭webview中缓存
        mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        wbSkynet.loadUrl(TUXIASHUO_H5);
        getInforDetails();
        getEditPinlun();
    }

    private void getEditPinlun() {
        //点击editText键盘弹出
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                imgCollect.setVisibility(View.GONE);
                rlComment.setVisibility(View.GONE);
                tvPinglunfabu.setVisibility(View.VISIBLE);
                return false;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This runs on any text change, including deletion down to empty, so the empty
                // check at publish time is what actually blocks an empty comment.
                tvPinglunfabu.setTextColor(getResources().getColor(R.color.c2bb462));
                tvPinglunfabu.setEnabled(true);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
    }

    /**
     * 获取资讯详情H5
     */
    private void getInforDetails() {
        Map<String, Object> infoMap = new HashMap<String, Object>();
        infoMap.put("Session", seesion);
        infoMap.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        infoMap.put("infoId", infoId);
        // Session不写入日志
        Map<String, Object> logMap = new HashMap<String, Object>(infoMap);
        logMap.remove("Session");
        LogUtils.d(TAG, "====传递给H5参数集合infoMap===" + MyJSON.toJSONString(logMap));
        // The page's answer is only logged and changes no state.
        wbSkynet.callHandler("getInforDetails", MyJSON.toJSONString(infoMap), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                LogUtils.d(TAG, "===获取H5兔侠说详情返回参数data===" + data);
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按返回上一页面
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            backIntentData();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void backIntentData() {
        // Subscribers are notified first, then the caller receives the current isCollection,
        // possibly null if details never loaded, under RESULT_OK.
        EventBus.getDefault().post(new BackToTXSEvent(10, ""));
        Intent intent = new Intent();
        intent.putExtra("isCollection", isCollection);
        setResult(RESULT_OK, intent);
        TuxiashuoXiangqingH5Activity.this.finish();
    }
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed before any check, so the early returns below never leave it
            // showing.
            DialogProgressHelper.getInstance(TuxiashuoXiangqingH5Activity.this).dismissProgressDialog();
            Map<String, Object> dataM;
            String dataS = (String) msg.obj;
            switch (msg.what) {
                //获取资讯详情
                case XSTArticlesNetManager.INFO_ARTICLES:
                    // An empty response or an empty parsed map returns here with no UI change.
                    if (TextUtils.isEmpty(dataS)) return;
                    dataM = MyJSON.parseObject(dataS);
                    if (Utils.isNullOrEmpty(dataM)) return;
                    mData = (Map<String, Object>) dataM.get("data");
                    LogUtils.d(TAG, "====资讯详情mData====" + JSON.toJSONString(mData));
                    // A missing or empty "data" object is reported to the user as a deleted
                    // article.
                    if (!Utils.isNullOrEmpty(mData)) {
                        // The server's id replaces the intent value, and every later collect,
                        // comment and share request uses it.
                        infoId = (String) mData.get("id");
                        userId = (String) mData.get("userId");
                        setTitle3((String) mData.get("assName"));
                        userIcon = (String) mData.get("assIcon");
                        title = (String) mData.get("title");
                        abstracts = (String) mData.get("abstracts");
                        isCollection = (String) mData.get("isCollection");
                        if (!TextUtils.isEmpty(isCollection) && isCollection.equals("1")) {
                            imgCollect.setImageResource(R.drawable.collected_articles);
                        } else {
                            imgCollect.setImageResource(R.drawable.collect_articles);
                        }
                        // commentNum arrives as a string, so "12" becomes 12 and is shown as "12".
                        commentNum = Integer.valueOf((String) mData.get("commentNum"));
                        tvCommentNum.setText(commentNum + "");
                    } else {
                        ToastUtil.shortToast(TuxiashuoXiangqingH5Activity.this, "兔侠说已被删除");
                    }
                    break;
                //分享资讯
                case XSTArticlesNetManager.INFO_SHARE:
                    if (TextUtils.isEmpty(dataS)) return;
                    dataM = MyJSON.parseObject(dataS);
                    if (Utils.isNullOrEmpty(dataM)) return;
                    // The code is compared as the string "200"; this branch expects it to be
                    // present as a String.
                    if (((String) dataM.get("code")).equals("200")) {
                        // The popup is built from the title, abstract and icon taken from the
                        // detail response, so it carries nulls if details never loaded.
                        sharePopupWindow = new SharePopupWindow(TuxiashuoXiangqingH5Activity.this, "articles", infoId, userIcon, true,null);
                        sharePopupWindow.setTitle(title);
                        sharePopupWindow.setContent(abstracts);
                        // The popup is anchored to the right title-bar image and shown at the
                        // bottom centre.
                        sharePopupWindow.showAtLocation((View) TuxiashuoXiangqingH5Activity.this.findViewById(R.id.imageView_base_right3), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                    break;
                //发表评论
                case 13313:
                    if (TextUtils.isEmpty(dataS)) return;
                    dataM = MyJSON.parseObject(dataS);
                    if (Utils.isNullOrEmpty(dataM)) return;
                    if (((String) dataM.get("code")).equals("200")) {
                        commentNum = commentNum + 1;
                        tvCommentNum.setText(commentNum + "");
                        // Clearing the text fires the TextWatcher, which re-enables the publish
                        // button just before it is hidden.
                        editText.setText(null);
                        imgCollect.setVisibility(View.VISIBLE);
                        rlComment.setVisibility(View.VISIBLE);
                        tvPinglunfabu.setVisibility(View.GONE);
                        wbSkynet.callHandler("freshConmmentList", "", new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {
                                LogUtils.d(TAG, "===刷新评论列表返回参数data===" + data);
                            }
                        });
                    }
                    break;
                case XSTArticlesNetManager.INFO_COLLECTION://收藏资讯
                    if (TextUtils.isEmpty(dataS)) return;
                    dataM = MyJSON.parseObject(dataS);
                    if (Utils.isNullOrEmpty(dataM)) return;
                    if (((String) dataM.get("code")).equals("200")) {
                        // The new state is derived from the local flag, so it relies on the
                        // response matching the request that onViewClicked chose from that same
                        // flag.
                        if (!TextUtils.isEmpty(isCollection) && isCollection.equals("1")) {
                            imgCollect.setImageResource(R.drawable.collect_articles);
                            isCollection="0";
                            JGUtil.showToast("取消成功",TuxiashuoXiangqingH5Activity.this);
                        } else {
                            imgCollect.setImageResource(R.drawable.collected_articles);
                            isCollection="1";
                            JGUtil.showToast("收藏成功",TuxiashuoXiangqingH5Activity.this);
                        }
                    }
                    break;
            }
        }
    };

    @OnClick({R.id.editText, R.id.rl_comment, R.id.img_collect, R.id.tv_pinglunfabu,R.id.layout_base_back3,R.id.imageView_base_right3})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Clicks on the input and on the comment area do nothing here; compose mode is entered
            // by the touch listener instead.
            case R.id.editText:
                break;
            case R.id.rl_comment:
                break;
            case R.id.img_collect:
                // 20: 取消收藏, 10: 收藏
                if (!TextUtils.isEmpty(isCollection) && isCollection.equals("1"))
                {
                    // This uses the same "1" test as the response handler, so the request sent
                    // here and the later local toggle agree.
                    XSTArticlesNetManager.getInstance().setInfoColt(infoId, "20",handler);
                }
                else
                {
                    XSTArticlesNetManager.getInstance().setInfoColt(infoId, "10",handler);
                }
                break;
            case R.id.tv_pinglunfabu:
                // The keyboard is hidden before validation, so it closes even when the input is
                // empty or rejected.
                Utils.hideSoftKeyboard(TuxiashuoXiangqingH5Activity.this);
                String commentText = editText.getText().toString();
                // An empty input sends nothing and gives the user no feedback.
                if(!TextUtils.isEmpty(commentText)) {
                    boolean hasEmoji=Utils.containsEmoji(commentText);
                    // A comment with emoji is refused with a toast, and the bar stays in compose
                    // mode.
                    if (hasEmoji){
                        ToastUtil.shortToast(TuxiashuoXiangqingH5Activity.this, "不可添加表情");
                        return;
                    }
                    XSTSystemNetManager.getInstance().addCommentNew(infoId,commentText,"","t_info",handler);
                }
                break;
            case R.id.layout_base_back3:
                backIntentData();
                break;
            case R.id.imageView_base_right3:
                // The share popup appears only after the server answers "200" in the INFO_SHARE
                // branch.
                XSTArticlesNetManager.getInstance().setInfoShare(infoId, handler);
                break;
        }
    }
}
