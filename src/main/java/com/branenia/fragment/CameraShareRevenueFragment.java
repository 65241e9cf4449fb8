/*
 * Shows a camera owner's sharing income, or a sharing introduction page when no camera is listed.
 * Each onResume checks the host CameraActivity and starts one of two requests through
 * XSTCameraNetManager, showing a progress dialog first. The reply reaches the handler, and
 * msg.what tells which request it answers. An income reply fills the header (total amount, viewer
 * count, wallet link) and replaces or extends the row list the adapter reads, depending on the
 * refresh flag. An introduction reply carries a URL that is loaded into the WebView, and initView
 * must run before any reply because the handler uses the views and adapter it creates.
 */
package com.branenia.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.fastjson.MyJSON;
import com.google.gson.Gson;
import com.branenia.R;
import com.branenia.activity.CameraActivity;
import com.branenia.activity.CameraShareManageActivity;
import com.branenia.activity.PurseActivity;
import com.branenia.adapter.CameraRevenueAdapter;
import com.branenia.base.BaseFragment;
import com.branenia.bean.ShareRevenueDataBean;
import com.branenia.net.XSTCameraNetManager;
import com.branenia.utils.LogUtils;
import com.branenia.utils.Logger;
import com.branenia.utils.TextTools;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.Dialog.UniversalPromptDialog;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/***
 * 共享管理 (收益)
 */
public class CameraShareRevenueFragment extends BaseFragment implements View.OnClickListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    /**
     * Instance field holding the runtime class's simple name, used as the tag for the debug log of
     * the row list.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * Returns a new fragment with no arguments bundle; all state comes later from the host
     * activity and network replies.
     */
    public static final CameraShareRevenueFragment newInstance() {
        CameraShareRevenueFragment cameraShareRevenueFragment = new CameraShareRevenueFragment();
        return cameraShareRevenueFragment;
    }

    /**
     * Built in initView around shareRevenueDataBeans itself, so the handler changes that list in
     * place and then calls notifyDataSetChanged; assigning a new list to the field would leave the
     * adapter showing the old one.
     */
    private CameraRevenueAdapter revenueAdapter;
    private List<ShareRevenueDataBean.DataBean.MlistBean> shareRevenueDataBeans = new ArrayList<>();

    /**
     * Host activity, set in onAttach; onResume reads its isBabyCome flag and cameralist.
     */
    private CameraActivity cameraActivity;

    private View mainView;
    //分享收益列表
    private ListView mListView;
    private View emptyView;
    private LinearLayout headView;
    //总共收入 金额
    private TextView tvTotalRevenue;
    //观看人数统计
    private TextView tvWatchNum;
    //跳转钱包
    private TextView tvToWallet;
    /**
     * 下拉刷新
     */
    private PullToRefreshView main_pull_refresh;

    /**
     * Reset to 0 on a header pull and raised by one on each footer pull.
     */
    private int page = 0;
    private int size = 20;
    /**
     * True means the next CAMERA_ALL_SHARE_INCOME reply replaces the list instead of appending to it.
     */
    private boolean refresh;

    // 共享信息
    private LinearLayout layout_share_introduction;
    private WebView webView;
    /**
     * When true, taps on the wallet text skip the prompt dialog.
     */
    private boolean isToWallet = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is attached to any activity other
        // than CameraActivity.
        cameraActivity = (CameraActivity) activity;
    }

    /**
     * Receives reply messages from XSTCameraNetManager: msg.what names the request and msg.obj
     * holds the reply text. The no-argument Handler binds to the looper of the thread that creates
     * the fragment, so replies are handled on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Done first for every reply, whatever its type or content, so the dialog and both
            // pull indicators stop even when parsing then gives up.
            DialogProgressHelper.getInstance(getContext()).dismissProgressDialog();
            main_pull_refresh.onHeaderRefreshComplete();
            main_pull_refresh.onFooterRefreshComplete();
            // A null msg.obj becomes the text "null", which Gson parses to a null bean, so the
            // income case then breaks out at the check below.
            String obj = String.valueOf(msg.obj);
            switch (msg.what) {
                case XSTCameraNetManager.CAMERA_ALL_SHARE_INCOME://所有的  分享收入
                    Logger.o("handleMessage", "obj==" + obj);
                    //包类Json
                    ShareRevenueDataBean wrapperJson = new Gson().fromJson(obj, ShareRevenueDataBean.class);
                    if (wrapperJson == null) break;

                    // Here code is a number; in the introduction reply it is read as a string and
                    // compared with "200".
                    if (wrapperJson.getCode() == 200) {
                        // The header is set before the rows change, and its viewer count is the
                        // size of this reply's mlist, not of the accumulated list.
                        setShareRevenueInfo(wrapperJson.getData());
                        List<ShareRevenueDataBean.DataBean.MlistBean> mlist = wrapperJson.getData().getMlist();
                        // A null or empty mlist leaves the current rows as they are, even when
                        // refresh is true.
                        if (!Utils.isNullOrEmpty(mlist)) {
                            if (refresh) {
                                shareRevenueDataBeans.clear();
                            }
                            // With refresh false this appends: 20 rows shown plus a 20-row reply
                            // gives 40. With refresh true only the 20 new rows remain.
                            shareRevenueDataBeans.addAll(mlist);
                        }

                        revenueAdapter.notifyDataSetChanged();
                    } else {
                        // Any code other than 200 shows the server's message and leaves the header
                        // and rows unchanged.
                        ToastUtil.shortToast(getActivity(), wrapperJson.getMessage());
                    }
                    LogUtils.d(TAG, "摄像头所有者 共享达人shareRevenueDataBeans" + JSON.toJSONString(shareRevenueDataBeans));
                    break;
                case XSTCameraNetManager.CAMERA_GET_SHARE_IMG://共享信息
                    Logger.o("CAMERA_GET_SHARE_IMG", "obj=" + obj);
                    // The reply is parsed into a map; code, message and data are cast to String,
                    // and data is used as the URL of the introduction page.
                    Map<String, Object> datamap = MyJSON.parseObject(obj);
                    // An unparseable or empty reply ends handling here with nothing shown.
                    if (Utils.isNullOrEmpty(datamap)) return;
                    String code = (String) datamap.get("code");
                    String message = (String) datamap.get("message");
                    String data = (String) datamap.get("data");
                    if ("200".equals(code)) {
                        if (!TextUtils.isEmpty(data)) {
                            setWebSettings(data);
                        }
                    } else {
                        //请求失败
                        ToastUtil.shortToast(getActivity(), message);
                    }

                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //初始化
        mainView = inflater.inflate(R.layout.fragment_camera_share_revenue, null);
        // Binding happens before initView, which still looks up every view by id.
        ButterKnife.bind(this, mainView);
        initView(mainView);
        return mainView;
    }

    private void initView(View view) {

        // The header has its own layout; the total, viewer count and wallet views are looked up in
        // it, not in the main view.
        headView = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.layout_camera_share_revenue_headview, null);
        tvTotalRevenue = (TextView) headView.findViewById(R.id.tv_total_revenue);
        tvWatchNum = (TextView) headView.findViewById(R.id.tv_watch_num);


        tvToWallet = (TextView) headView.findViewById(R.id.tv_to_wallet);
        tvToWallet.setOnClickListener(this);
        // The back button lives in the main layout, unlike the header's wallet text.
        view.findViewById(R.id.img_back).setOnClickListener(this);

        main_pull_refresh = (PullToRefreshView) view.findViewById(R.id.main_pull_refresh);
        // The fragment handles both pull directions itself, in onHeaderRefresh and
        // onFooterRefresh.
        main_pull_refresh.setOnHeaderRefreshListener(this);
        main_pull_refresh.setOnFooterRefreshListener(this);

        //共享信息
        layout_share_introduction = (LinearLayout) view.findViewById(R.id.layout_share_introduction);
        webView = (WebView) view.findViewById(R.id.webView);

        mListView = (ListView) view.findViewById(R.id.listview);
        //headview
        mListView.addHeaderView(headView);

        // The header is added before setAdapter; on platform versions before KitKat, ListView
        // throws if a header is added after an adapter is set.
        revenueAdapter = new CameraRevenueAdapter(getActivity(), shareRevenueDataBeans);
        mListView.setAdapter(revenueAdapter);
        // Positions here count the header as row 0. The listener only warns when there is no
        // network; a tap while connected does nothing.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!Utils.isNetworkConnected(getActivity())) {
                    Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_LONG).show();
                    return;
                }

            }
        });
    }

    /**
     * Shows the introduction area in place of the list, then requests its page URL; the reply
     * arrives as CAMERA_GET_SHARE_IMG.
     */
    private void getShareImg() {
        layout_share_introduction.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        DialogProgressHelper.getInstance(getActivity()).showProgressDialog(getActivity());
        XSTCameraNetManager.getInstance().getShareImg(handler);
    }

    /**
     * Shows the list in place of the introduction area, then requests the income data; the reply
     * arrives as CAMERA_ALL_SHARE_INCOME.
     */
    private void allShareIncome() {
        layout_share_introduction.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        DialogProgressHelper.getInstance(getActivity()).showProgressDialog(getActivity());
        XSTCameraNetManager.getInstance().allShareIncome(handler);
    }


    /**
     * Installs the remeasuring client, starts loading url, then sets the view options on the same
     * WebSettings object; each successful introduction reply loads the page again.
     */
    private void setWebSettings(String url) {

        WebSettings settings = webView.getSettings();
        webView.setWebViewClient(new MyWebViewClient());
        //往你要加载的地址发get请求
        webView.loadUrl(url);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 0 is WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, letting an https page load http
            // content; the method exists only from Lollipop, hence the version check.
            settings.setMixedContentMode(0);
        }

        settings.setUseWideViewPort(true);//将图片调整到适合webView的大小
        settings.setBuiltInZoomControls(false);//禁用内置缩放装置

        settings.setSupportZoom(false);//设置是否支持变焦
        settings.setDisplayZoomControls(false);//是否显示缩放按钮
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//告诉webView以单列布局显示
        settings.setLoadWithOverviewMode(true);//告诉webView以下内容：适用于屏幕的整个宽度

    }

    /**
     * 自定义的WebViewClient
     */
    private class MyWebViewClient extends WebViewClient {
        /**
         * When loading ends the view measures itself with unspecified width and height, so its
         * measured size reflects the loaded content.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            //页面加载完成后重新测量
            view.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED));
        }
    }


    /**
     * 设置收入信息
     */
    private void setShareRevenueInfo(ShareRevenueDataBean.DataBean dataBean) {
        //总共收入 金额
        if (!TextUtils.isEmpty(dataBean.getAllAmount())) {
            // Utils.toMoney formats the amount string; a null or empty amount shows "0.00"
            // instead.
            tvTotalRevenue.setText(Utils.toMoney(dataBean.getAllAmount()));
        } else {
            tvTotalRevenue.setText("0.00");
        }

        //观看人数统计
        tvWatchNum.setText("您为 " + (dataBean.getMlist() == null ? 0 : dataBean.getMlist().size()) + " 人提供过共享监护，感谢您为《天网》做出贡献!");

        // Span for the word appended below: a tap opens PurseActivity, and updateDrawState draws
        // it in the cff912f colour with an underline.
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(getActivity(), PurseActivity.class));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.cff912f));
                ds.setUnderlineText(true);
            }
        };
        // Without LinkMovementMethod the TextView would not pass taps on to the clickable span.
        tvToWallet.setMovementMethod(LinkMovementMethod.getInstance());

        // Only the appended wallet word gets the underline and the click span; the leading text
        // stays plain. The text is rebuilt on each successful income reply.
        TextTools.getBuilder("收益将存入")
                .setAlign(Layout.Alignment.ALIGN_NORMAL)
                .append("钱包")
                .setUnderline()
                .setClickSpan(clickSpan)
                .into(tvToWallet);
    }

    /**
     * Handles the back button and the wallet text; other ids fall through.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                getActivity().onBackPressed();
                break;
            case R.id.tv_to_wallet:
                if (isToWallet) return;
                UniversalPromptDialog universalPromptDialog = new UniversalPromptDialog(getActivity());
                universalPromptDialog.getTv_content()
                        .setText("开通摄像头共享管理，摄像头可被他人付费使用，用户可获得相应的收益");
                universalPromptDialog.getTv_sure()
                        .setText("点击去设置");
                // The confirm button closes the dialog and opens CameraShareManageActivity.
                universalPromptDialog.getTv_sure().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        universalPromptDialog.cancel();
                        startActivity(new Intent(getActivity(), CameraShareManageActivity.class));
                    }
                });
                universalPromptDialog.show();
                break;

        }
    }

    /**
     * Marks the next income reply as one to append and advances page, then ends both indicators at
     * once; no request is started here.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        refresh = false;
        page = page + 1;
        main_pull_refresh.onHeaderRefreshComplete();
        main_pull_refresh.onFooterRefreshComplete();
    }

    /**
     * Marks the next income reply as a replacement and resets page to 0, then ends both indicators
     * at once.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        refresh = true;
        page = 0;
        main_pull_refresh.onHeaderRefreshComplete();
        main_pull_refresh.onFooterRefreshComplete();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the income reply that follows replaces the rows instead of
        // adding to them.
        refresh = true;
        // When isBabyCome is false nothing is requested, and the views keep what they showed
        // before.
        if (cameraActivity.isBabyCome) {
            // A null or empty camera list shows the introduction page instead of income: two
            // cameras lead to allShareIncome, none to getShareImg.
            if (cameraActivity.cameralist != null && cameraActivity.cameralist.size() > 0) {
                allShareIncome();
            } else {
                getShareImg();
            }
        }
    }
}
