/*
 * Shows the signed-in user's orders as a paged list with pull-to-refresh and load-more. Each fetch
 * POSTs the user id, the current page and a page size of ten. The callback wraps the reply in a
 * message for the handler. The handler resets the list on page 0, appends on later pages, and
 * moves pageNum back by one when a page comes back empty or fails. As a result, the next load-more
 * asks for the same page again. The no-data view is shown only when nothing has been loaded.
 */
package com.branenia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.adapter.MyOrderAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的购买界面
 */
public class MyOrderActivity extends BaseActivity {
    private XListView listView;
    /**
     * Zero-based page index sent as "page"; onRefresh resets it to 0 and onLoadMore raises it
     * before fetching.
     */
    private int pageNum = 0;
    private static final int ORDER_DATA = 0;
    private MyOrderAdapter adapter;
    /**
     * All rows loaded so far, across pages; the adapter is given this same list after each reply.
     */
    private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initData() {
        // Shown on every fetch, refresh and load-more included, and closed in the ORDER_DATA
        // branch.
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        Map<String, Object> params = new HashMap<String, Object>();
        // The uid comes from stored preferences and falls back to an empty string when no user id
        // is saved.
        params.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        params.put("page", pageNum);
        params.put("size", "10");
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/productorder/order/query", params, new HttpRequestBack() {
            @Override
            public void back(String result) {
                // The reply is passed to handler, created on the activity's main thread, so all
                // list and view updates run there.
                Message msg = new Message();
                msg.obj = result;
                msg.what = ORDER_DATA;
                handler.sendMessage(msg);
            }
        });
    }

    private void initView() {
        View view_body = View.inflate(this, R.layout.activity_my_order, null);
        addView(view_body);
        setTitle("我的订单");
        hiddenCloseButton(false);
        listView = (XListView) view_body.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(xListviewListener);
        adapter = new MyOrderAdapter(this);
        listView.setAdapter(adapter);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = String.valueOf(msg.obj);
            // Both the refresh and the load-more indicators are stopped on every reply, whichever
            // gesture started the fetch.
            if (listView != null) {
                listView.stopRefresh();
                listView.stopLoadMore();
            }
            switch (msg.what) {
                case ORDER_DATA:
                    DialogProgressHelper.getInstance(MyOrderActivity.this).dismissProgressDialog();
                    if (TextUtils.isEmpty(result)) {
                        // Example: load-more moved pageNum from 2 to 3; an empty reply puts it
                        // back to 2, so the next pull asks for page 3 again.
                        if (pageNum > 0) {
                            pageNum--;
                        }
                        return;
                    }
                    // Old rows are dropped only when page 0 answers, so a refresh replaces the
                    // list while later pages append to it.
                    if (pageNum == 0) {
                        if (!Utils.isNullOrEmpty(mList)) {
                            mList.clear();
                        }
                    }
                    Map<String, Object> parseFullMap = MyJSON.parseObject(String.valueOf(msg.obj));
                    if (!Utils.isNullOrEmpty(parseFullMap)) {
                        List<Map<String, Object>> list = (List<Map<String, Object>>) parseFullMap.get("data");
                        if (!Utils.isNullOrEmpty(list)) { //判断是否有数据
                            // Has rows: the no-data view is hidden. An empty parse, or no rows with
                            // none loaded before: it is shown.
                            hiddenNoDataView(true);
                            mList.addAll(list);
                        } else {
                            // The page came back without rows, so the counter is rolled back. The
                            // no-data view appears only if no earlier page loaded anything.
                            if (pageNum > 0) {
                                pageNum--;
                            }
                            if (Utils.isNullOrEmpty(mList)) {
                                hiddenNoDataView(false);
                            }
                        }
                        adapter.setDatas(mList);
                    } else {
                        if (pageNum > 0) {
                            pageNum--;
                        }
                        // Unlike the empty-list branch, a failed parse shows the no-data view even
                        // when earlier rows are still in the list.
                        hiddenNoDataView(false);
                    }
                    break;
            }
        }
    };
    private XListView.IXListViewListener xListviewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh(XListView view) {
            // Refresh always restarts at page 0; the old rows stay on screen until the reply
            // arrives and clears them.
            pageNum = 0;
            initData();
        }

        @Override
        public void onLoadMore(XListView view) {
            pageNum++;
            initData();
        }
    };
}
