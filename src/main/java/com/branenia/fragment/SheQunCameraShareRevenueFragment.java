/*
 * Shows a community member's camera-sharing income inside SheQunCameraActivity. It shows either a
 * list of income rows, with a header for total revenue, the number of people served and a wallet
 * link, or an introduction image loaded into a WebView. Every request goes through
 * XSTCameraNetManager with this fragment's handler, and each reply comes back as a Message whose
 * what code picks the branch that updates the views. onAttach must store the host activity before
 * onCreateView runs, because every request reads associationId and userId from it. initView must
 * also run before addHeadView, because the header is added to the adapter that initView creates.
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
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.activity.CameraShareManageActivity;
import com.branenia.activity.PurseActivity;
import com.branenia.activity.SheQunCameraActivity;
import com.branenia.adapter.SheQunCameraRevenueAdapter;
import com.branenia.adapter.SheQunShareAdapter;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Income rows live in mData, and that same list object is handed to SheQunShareAdapter, so
 * clearing and refilling it changes what the adapter holds.
 */
public class SheQunCameraShareRevenueFragment extends BaseFragment implements View.OnClickListener {


    private LinearLayout ll_nodata;
    private LinearLayout layout_share_introduction;
    private WebView webView;
    private RecyclerView recyclerView;
    private SheQunCameraActivity cameraActivity;
    private SheQunCameraRevenueAdapter revenueAdapter;
    private List<ShareRevenueDataBean.DataBean.MlistBean> shareRevenueDataBeans = new ArrayList<>();
    private View mainView;
    private View emptyView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private boolean isAll = false;
    private LinearLayout headView;
    private SheQunShareAdapter sheQunShareAdapter;
    /**
     * Rows parsed from the income-list reply, shared by reference with sheQunShareAdapter.
     */
    private List<Map<String, Object>> mData = new ArrayList<>();
    private TextView tvTotalRevenue, tvWatchNum, tvToWallet;
    private int page = 0;
    /**
     * Row count from the last income-list reply, shown in the header sentence.
     */
    private int share;
    /**
     * Takes no arguments, because all request parameters are read from the host activity at run
     * time.
     */
    public static final SheQunCameraShareRevenueFragment newInstance() {
        return new SheQunCameraShareRevenueFragment();

    }

    private int size = 20;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException under any other host; later requests read
        // associationId, userId and camera state through this reference.
        cameraActivity = (SheQunCameraActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
        // Inflated without a parent, so the root's layout params from the XML are not applied.
        mainView = layoutInflater.inflate(R.layout.fragment_shequn_camera_share_revenue, null);
        ButterKnife.bind(this, mainView);
        initView(mainView);
        addHeadView();
        // The handler dismisses this dialog when the income list comes back as
        // CAMERA_SHEQUN_SHOUYI.
        DialogProgressHelper.getInstance(getActivity()).showProgressDialog(getActivity());
        XSTCameraNetManager.getInstance().getSheQunCameraIncomeList(cameraActivity.associationId, cameraActivity.userId, handler);
        return mainView;
    }

    /**
     * Binds the views, gives the list a vertical LinearLayoutManager and attaches the adapter over
     * mData, so later refills reach the list.
     */
    private void initView(View mainView) {
        mainView.findViewById(R.id.img_back).setOnClickListener(this);
        ll_nodata = (LinearLayout) mainView.findViewById(R.id.emptyView);
        layout_share_introduction = (LinearLayout) mainView.findViewById(R.id.layout_share_introduction);
        webView = (WebView) mainView.findViewById(R.id.webView);
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        sheQunShareAdapter = new SheQunShareAdapter(mData);
        recyclerView.setAdapter(sheQunShareAdapter);
        sheQunShareAdapter.openLoadAnimation();


    }

    /**
     * The header's TextViews are kept in fields so the handler branches can update them when
     * replies arrive.
     */
    private void addHeadView() {
        View viewHead = View.inflate(getActivity(), R.layout.layout_shequn_camera_share_revenue_headview, null);
        tvTotalRevenue = (TextView) viewHead.findViewById(R.id.tv_total_revenue);
        tvWatchNum = (TextView) viewHead.findViewById(R.id.tv_watch_num);
        tvToWallet = (TextView) viewHead.findViewById(R.id.tv_to_wallet);
        tvToWallet.setOnClickListener(this);
        sheQunShareAdapter.addHeaderView(viewHead);
    }


    /**
     * Used when the host has no cameras: it swaps the list for the introduction layout and
     * requests the image address, which arrives as CAMERA_GET_SHARE_IMG.
     */
    private void getShareImg() {
        layout_share_introduction.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        //获取共享信息图片
        DialogProgressHelper.getInstance(getActivity()).showProgressDialog(getActivity());
        XSTCameraNetManager.getInstance().getShareImg(handler);
    }

    /**
     * Shows the list and sends two requests back to back; each reply that reaches the handler
     * calls dismissProgressDialog.
     */
    private void allShareIncome() {
        //所有家庭在线共享收益列表
        layout_share_introduction.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        DialogProgressHelper.getInstance(getActivity()).showProgressDialog(getActivity());
        //所有家庭共享收益总收入
        XSTCameraNetManager.getInstance().getSheQunCameraIncome(cameraActivity.associationId, cameraActivity.userId, handler);
        XSTCameraNetManager.getInstance().getSheQunCameraMembers(cameraActivity.associationId, cameraActivity.userId, handler);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs before the switch, so any reply, even an empty or unknown one, hides the
            // progress dialog.
            DialogProgressHelper.getInstance(getContext()).dismissProgressDialog();
            Map<String, Object> result = null;
            // A null obj becomes the text "null" here, not an empty string.
            String json = String.valueOf(msg.obj);
            switch (msg.what) {
                case XSTCameraNetManager.CAMERA_SHEQUN_SHOUYI:
                    Logger.o("handleMessage", "CAMERA_SHEQUN_SHOUYI==" + json);
                    if (TextUtils.isEmpty(json)) return;
                    result = MyJSON.parseObject(json);
                    if (Utils.isNullOrEmpty(result)) return;
                    // Cleared only after the reply parses to a non-empty map, so a reply that
                    // fails to parse leaves the previous rows on screen.
                    mData.clear();
                    // A missing data key gives null, which becomes an empty list, so the count
                    // falls to 0; with three rows the sentence reads "您为 3 人…".
                    List<Map<String, Object>> dataList = (List<Map<String, Object>>) result.get("data");
                    if (dataList == null) dataList = new ArrayList<>();
                    mData.addAll(dataList);
                    share = mData.size();
                    LogUtils.d("XSTCameraNetManager", "----" + share + "1111" + dataList.size());
                    tvWatchNum.setText("您为 " + share + " 人提供过共享监护，感谢您为《天网》做出贡献!");
                    // The empty view is toggled against the same list the adapter shows.
                    if (Utils.isNullOrEmpty(mData)) {
                        ll_nodata.setVisibility(View.VISIBLE);
                    } else {
                        ll_nodata.setVisibility(View.GONE);
                    }
                    // Passes mData itself, the list the adapter already holds, so the adapter is
                    // refreshed with the rows just added.
                    sheQunShareAdapter.setNewData(mData);

                    break;
                case XSTCameraNetManager.CAMERA_GET_SHARE_IMG:
                    //获取共享信息图片
                    Logger.o("handleMessage", "CAMERA_GET_SHARE_IMG=" + json);
                    result = MyJSON.parseObject(json);
                    if (Utils.isNullOrEmpty(result)) return;
                    // All three values are cast to String, so a non-string value in any of them
                    // throws ClassCastException.
                    String code = (String) result.get("code");
                    String message = (String) result.get("message");
                    String data = (String) result.get("data");
                    // Only code "200" with non-empty data loads the page; any other code shows the
                    // server's message as a toast.
                    if ("200".equals(code)) {
                        if (!TextUtils.isEmpty(data)) {
                            setWebSettings(data);
                        }
                    } else {
                        ToastUtil.shortToast(getActivity(), message);
                    }
                    break;
                case XSTCameraNetManager.CAMERA_GET_SHEQUN_INCOME:
                    //获取共享收益总收入
                    Logger.o("handleMessage", "CAMERA_GET_SHEQUN_INCOME==" + json);
                    result = MyJSON.parseObject(json);
                    if (Utils.isNullOrEmpty(result)) return;
                    // An empty or missing data value ends up as "0.00" through
                    // setShareRevenueInfo.
                    String revenue = (String) result.get("data");
                    setShareRevenueInfo(revenue);
                    break;
                case XSTCameraNetManager.CAMERA_GET_SHEQUN_MEMBERS:
                    //获取平台有多少人买了共享
                    Logger.o("handleMessage", "CAMERA_GET_SHEQUN_MEMBERS==" + json);
                    result = MyJSON.parseObject(json);
                    if (Utils.isNullOrEmpty(result)) return;
                    String memNum = (String) result.get("data");
                    break;
            }
        }
    };

    private boolean isToWallet = false;

    /**
     * After each page finishes, the WebView is measured again with unspecified width and height.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            //如果不设置，则图片可以显示，只是尺寸无法自适应手机，基本上都大于手机的尺寸
            view.measure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED));
        }
    }

    /**
     * Loads the address from the share-image reply, with a wide viewport and overview mode to fit
     * the page to the view width, and with single-column layout and no zoom.
     */
    private void setWebSettings(String data) {
        final WebSettings webSettings = webView.getSettings();
        // Having a client set keeps page navigation inside this WebView instead of passing it to
        // another app.
        webView.setWebViewClient(new MyWebViewClient());
        webView.loadUrl(data);
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setUseWideViewPort(true);//  将图片调整到适合webview的大小
        webSettings.setBuiltInZoomControls(false);//  取消缩放按钮
        webSettings.setSupportZoom(false);// 禁用缩放
        webSettings.setDisplayZoomControls(false);// 隐藏缩放工具
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
    }

    /**
     * Fills the header total and rebuilds the wallet link each time a total arrives; a non-empty
     * value is formatted by Utils.toMoney.
     */
    private void setShareRevenueInfo(String revenue) {
        if (!TextUtils.isEmpty(revenue)) {
            tvTotalRevenue.setText(Utils.toMoney(revenue));
        } else {
            tvTotalRevenue.setText("0.00");

        }
        // Tapping the span opens PurseActivity, and updateDrawState gives it the colour and
        // underline.
        ClickableSpan what = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(getActivity(), PurseActivity.class));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.cff912f));   //设置颜色
                ds.setUnderlineText(true);   /*设置下划线*/
            }
        };
        // LinkMovementMethod is what makes the TextView pass taps on to the ClickableSpan.
        tvToWallet.setMovementMethod(LinkMovementMethod.getInstance());
        TextTools.getBuilder("收益将存入")
                .setAlign(Layout.Alignment.ALIGN_NORMAL)
                .append("钱包")
                .setUnderline()
                .setClickSpan(what)
                .into(tvToWallet);
    }

    /**
     * Handles the back arrow in the layout and the wallet text in the header, both registered with
     * this fragment as their listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                getActivity().onBackPressed();
                break;
            case R.id.tv_to_wallet:
                //提示去开通摄像头共享管理
                if (isToWallet) return;
                // The dialog closes itself before opening CameraShareManageActivity, so it is not
                // left showing when the user comes back.
                UniversalPromptDialog universalPromptDialog = new UniversalPromptDialog(getActivity());
                universalPromptDialog.getTv_content().setText("开通摄像头共享管理，摄像头可被他人付费使用，用户可获得相应的收益");
                universalPromptDialog.getTv_sure().setText("点击去设置");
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
     * Runs when the host shows or hides this fragment; each time it becomes visible, the total and
     * member requests are sent again, but the income list is not.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            //刷新操作
            allShareIncome();

        }
    }

    /**
     * Acts only when the host's isSheQunComming flag is set: a camera list with at least one entry
     * loads the totals, while a null or empty list shows the introduction image.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (cameraActivity.isSheQunComming) {
            if (cameraActivity.cameralist != null && cameraActivity.cameralist.size() > 0) {
                allShareIncome();
            } else {
                getShareImg();
            }
        }
    }

}
