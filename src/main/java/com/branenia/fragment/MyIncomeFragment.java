/*
 * Shows the user's promotion income: a paged RecyclerView of PromotionBenefit entries under a
 * header that holds the profit total and an empty-data notice, plus the stored signing date.
 * initData posts one page request for the current pageNum, and the reply reaches the handler
 * tagged with that page. The handler drops replies whose page no longer matches pageNum, then
 * clears or appends the shared list and turns load-more on or off. Pull-to-refresh resets pageNum
 * to 0, load-more adds 10, and a failed later page rolls it back by 10. setPromotionStatistics
 * fills the total from outside and needs the views built first.
 */
package com.branenia.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.branenia.R;
import com.branenia.adapter.MyIncomeAdapter;
import com.branenia.bean.PromotionBenefit;
import com.branenia.bean.PromotionStatistics;
import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.TimeUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.PublictyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyIncomeFragment extends Fragment implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener{
    private TextView tv_profit_sum, tv_sign_date1;
    private LinearLayout ll_nodata;
    private LinearLayout headView;
    /**
     * The message what value used for benefit-page replies.
     */
    private static final int ORDER_DATA = 2;
    private MyIncomeAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Handed to the adapter at construction; the handler changes this same list and passes it back
     * through setNewData.
     */
    private List<PromotionBenefit.DataBean> list = new ArrayList<>();
    /**
     * Sent as the "page" parameter; it moves in steps of 10 (0, 10, 20...) and also marks which
     * reply is current.
     */
    private int pageNum = 0;
    /**
     * Set when a page returns fewer than 10 items or none, so onLoadMoreRequested ends loading
     * instead of sending another request.
     */
    private boolean isAll = false;
    public static MyIncomeFragment newInstance() {
        MyIncomeFragment fragment = new MyIncomeFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_my_income, container, false);
        initView(view);
        // initData writes to tv_sign_date1 and relies on the adapter, so it must run after
        // initView.
        initData();
        return view;
    }

    private void initView(View view) {
        tv_sign_date1 = (TextView) view.findViewById(R.id.tv_sign_date1);
        tv_sign_date1.setOnClickListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MyIncomeAdapter(list);
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        // Inflated without a parent and added as the adapter's header, so tv_profit_sum and
        // ll_nodata sit at the top of the list and scroll with it.
        headView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.myincomeheadview, null);
        tv_profit_sum = (TextView) headView.findViewById(R.id.tv_profit_sum);
        ll_nodata = (LinearLayout) headView.findViewById(R.id.ll_nodata);
        adapter.addHeaderView(headView);
    }

    public void setPromotionStatistics(PromotionStatistics promotionStatistics) {
        // profitSum is divided by 100.0 for display, so 12345 shows as "123.45" and 1000 as
        // "10.0"; tv_profit_sum exists only once onCreateView has built the header.
        tv_profit_sum.setText(promotionStatistics.getData().getProfitSum() / 100.0 + "");
    }

    private void initData() {
        // Shown for each request and dismissed only when a reply for the current page is handled.
        DialogProgressHelper.getInstance(getActivity()).showProgressDialog(getActivity());
        Map<String, Object> params = new HashMap<>();
        params.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        params.put("page", pageNum);
        // Page size is fixed at 10, matching the handler's check that a shorter page is the last
        // one.
        params.put("size", "10");
        // Captures the page this request is for, so its reply can be compared with pageNum when it
        // arrives.
        final int requestPage = pageNum;
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/sysrelated/promotion/benefit", params, new HttpRequestBack() {
            @Override
            public void back(String result) {
                Message message = new Message();
                message.obj = result;
                message.arg1 = requestPage;
                message.what = ORDER_DATA;
                handler.sendMessage(message);

            }
        });
        // The signing date is read as a decimal long from the "xstv" preferences under "data" and
        // shown as yyyy-MM-dd; when it is missing, the text view keeps its layout text.
        SharedPreferences xstv = getActivity().getSharedPreferences("xstv", Context.MODE_PRIVATE);
        String sign_date = xstv.getString("data", "");
        if (!Utils.isNullOrEmpty(sign_date)) {
            tv_sign_date1.setText("您的签约日期为" + TimeUtils.nosLongToData1("yyyy-MM-dd",Long.parseLong(sign_date)));
        }

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Suppose a refresh sets pageNum to 0 while a request for page 10 is still in flight.
            // That reply arrives with arg1 10 and is dropped here, leaving the refresh indicator,
            // the list and the progress dialog to the page-0 reply.
            if (msg.what == ORDER_DATA && msg.arg1 != pageNum) {
                return;
            }
            swipeRefreshLayout.setRefreshing(false);
            adapter.loadMoreComplete();
            switch (msg.what) {
                case ORDER_DATA:
                    DialogProgressHelper.getInstance(getActivity()).dismissProgressDialog();
                    String s = String.valueOf(msg.obj);
                    PromotionBenefit promotionBenefit = new Gson().fromJson(s, PromotionBenefit.class);
                    int code = promotionBenefit.getCode();
                    if (code == 200) {
                        // The empty notice shows only when page 0 comes back empty; an empty later
                        // page keeps the loaded rows and hides the notice.
                        if(Utils.isNullOrEmpty(promotionBenefit.getData()) && pageNum == 0){
                            ll_nodata.setVisibility(View.VISIBLE);
                        }else{
                            ll_nodata.setVisibility(View.GONE);
                        }
                        // Page 0 replaces the list's contents, while later pages append to it.
                        if (pageNum == 0) {
                            list.clear();
                        }
                        if (!Utils.isNullOrEmpty(promotionBenefit.getData())) {
                            // A page shorter than 10 counts as the last one: for example, 7 items
                            // set isAll and switch load-more off, while exactly 10 keep it on.
                            if (promotionBenefit.getData().size() < 10) {
                                isAll = true;
                                adapter.setEnableLoadMore(false);
                            } else {
                                isAll = false;
                                adapter.setEnableLoadMore(true);
                            }
                            list.addAll(promotionBenefit.getData());
                        } else {
                            isAll = true;
                            adapter.setEnableLoadMore(false);
                        }
                        adapter.setNewData(list);
                    } else if (pageNum > 0) {
                        pageNum = pageNum - 10;
                    }
                    break;
            }
        }
    };

    /**
     * Resets pageNum to 0 before initData, so the new request carries page 0 and any older
     * in-flight reply fails the handler's page check.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            isAll = false;
            adapter.loadMoreEnd(true);
            pageNum = 0;
            initData();
        }
    };

    @Override
    public void onLoadMoreRequested() {
        // Once isAll is set, loadMoreEnd(false) ends loading without sending a request; otherwise
        // pageNum advances by 10 and the next block is requested.
        if (isAll) {
            adapter.loadMoreEnd(false);
        } else {
            pageNum = pageNum + 10;
            initData();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_sign_date1:
                // The dialog is built with the tanchuang drawable; the reference is not used
                // afterwards in this method.
                PublictyDialog publictyDialog = new PublictyDialog(getContext(), R.drawable.tanchuang);
                break;
        }
    }
}
