/*
 * Loads one tab of the user's order list in pages of 10, filtered by a status code chosen from the
 * tab position. A PAGE_UPDATA message triggers the first load once; after that, pull-to-refresh
 * resets to page 0 and load-more advances it. Both the trigger message and the network replies go
 * through one Handler, which finishes the refresh and load-more indicators and then either
 * replaces or appends adapter data according to page.
 */
package com.branenia.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.branenia.R;
import com.branenia.activity.OrderDetailActivity;
import com.branenia.adapter.AllOrderAdapter;
import com.branenia.bean.OrderCenterListBean;
import com.branenia.net.XSTMallModuleNetManager;
import com.branenia.utils.Logger;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.view.DialogProgressHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 */
@SuppressLint("ValidFragment")
public class OrderFragment extends Fragment implements AdapterView.OnItemClickListener, OnRefreshLoadMoreListener {

    /**
     * The handler receives this value as msg.what alongside the QUERY_ORDER_LIST replies.
     */
    public static final int PAGE_UPDATA = 8888;
    public static final String ARG_PAGE = "ARG_PAGE";
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.lvOrder)
    ListView lvOrder;
    @BindView(R.id.emptyView)
    View emptyView;

    private String uid;

    /**
     * Once set, later PAGE_UPDATA messages do nothing, so only refresh and load-more reload this
     * instance.
     */
    private boolean IS_LOADED = false;
    private int mTabPos = 0;
    /**
     * Static, so every instance shares it and it holds the position passed to whichever
     * OrderFragment was constructed last.
     */
    private static int mSerial;
    private boolean isFirst = true;
    private List<OrderCenterListBean.DataBean> orderList;
    private AllOrderAdapter adapter;
    /**
     * Moves in steps of 10, the same as the size sent with each request; 0 means replace the list,
     * and any higher value means append.
     */
    private int page = 0;

    @SuppressLint("ValidFragment")
    public OrderFragment(int position) {
        mSerial = position;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_order, container, false);
        ButterKnife.bind(this, v);
        initView();
        uid= SafeSharePreferenceUtils.getString("userId","");
        //应用第一次运行时，刷新第一个fragment
        if (isFirst && mTabPos==mSerial) {
            isFirst = false;
            sendMessage();
        }
        return v;
    }



    private void initView() {

        orderList = new ArrayList<>();
        adapter = new AllOrderAdapter(getActivity(), orderList);
        lvOrder.setAdapter(adapter);
        lvOrder.setOnItemClickListener(this);
        lvOrder.setEmptyView(emptyView);


        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg); DialogProgressHelper.getInstance(OrderFragment.this.getActivity()).dismissProgressDialog();

            // Both indicators are finished on every message, including PAGE_UPDATA, which cancels
            // the 10-second fallbacks set in onRefresh and onLoadMore.
            refreshLayout.finishRefresh(true);
            refreshLayout.finishLoadMore(true);

            String obj = String.valueOf(msg.obj);
            Logger.o("handleMessage", "obj==" + obj);

            switch (msg.what) {


                case XSTMallModuleNetManager.QUERY_ORDER_LIST:
                    //订单专用
                    OrderCenterListBean orderCenterListBean = new Gson().fromJson(obj, OrderCenterListBean.class);
                    Logger.o("OrderFragment", "orderCenterListBean==" + JSON.toJSONString(orderCenterListBean));
                    if (orderCenterListBean != null && orderCenterListBean.getCode() == 200) {
                        orderList = orderCenterListBean.getData();
                        if (page == 0) {
                            adapter.refreshData(orderList);
                        } else {
                            adapter.addMoreData(orderList);
                        }

                    } else {
                        // Steps page back after a failed load-more so that the next attempt asks
                        // for the same offset again. For example, a failure at 20 sets page to 10,
                        // and the next onLoadMore moves it back to 20.
                        if (page > 0) {
                            page -= 10;
                        }
                        if (orderCenterListBean != null) {
                            ToastUtil.shortToast(getActivity(), orderCenterListBean.getMessage());
                        }
                    }
                    break;

                case PAGE_UPDATA:
                    Logger.o(ARG_PAGE, "IS_LOADED=" + IS_LOADED);
                    if (!IS_LOADED) {
                        IS_LOADED = true;
                        Logger.o(ARG_PAGE, "我是page" + (mTabPos + 1));
                        // The first load always starts at page 0, so its reply replaces the
                        // adapter data instead of appending to it.
                        page = 0;
                        updateView();
                    }
                    break;
            }
        }
    };

    /**
     * The message is posted rather than run directly, so the first query starts after onCreateView
     * has returned.
     */
    public void sendMessage() {		//send message to handler
        Message msg = new Message();
        msg.obj = "page_updata";
        msg.what = PAGE_UPDATA;
        handler.sendMessage(msg);
    }

    public void setTabPos(int mTabPos) {
        this.mTabPos = mTabPos;
    }

    private void updateView() {
        queryOrderList(mTabPos);
    }



    private void queryOrderList(int position) {
        Logger.o("queryOrderList", "queryOrderList---" + position);

        DialogProgressHelper.getInstance(getActivity()).showProgressDialog(getActivity());

        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);

        // Positions 0, 1 and 2 map to status codes "00", "10" and "20". Any other position sends
        // no status field.
        switch (position) {
            case 0:
                map.put("status", "00");
                break;
            case 1:
                map.put("status", "10");
                break;
            case 2:
                map.put("status", "20");
                break;
        }

        map.put("page", page);
        map.put("size", 10);

        XSTMallModuleNetManager.getInstance().queryOrderList(map, handler);
    }

    /**
     * item 条目点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
        // Reads the id and order type from the adapter's item, because orderList holds only the
        // most recent page.
        intent.putExtra("oid", adapter.getItem(position).getId());
        intent.putExtra("orderType", adapter.getItem(position).getOrderType());

        startActivity(intent);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        Logger.o("debug", "onRefresh, page : " + page);
        page = 0;
        updateView();
        // Schedules a failed finish after 10000 ms as a fallback; the handler finishes the refresh
        // earlier when a reply arrives.
        refreshLayout.finishRefresh(10000, false);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        Logger.o("debug", "onLoadMore, page : " + page);
        // Advancing by 10 before the request means that a load-more from 0 asks for page 10 with a
        // size of 10.
        page += 10;
        updateView();
        refreshLayout.finishLoadMore(10000);
    }
}
