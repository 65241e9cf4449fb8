/*
 * Shows a paged, pull-to-refresh list of records fetched for one babyId through
 * XSTSystemNetManager.getScanCode, ten items per request. requestList sends the current offset
 * held in page, and the reply comes back as a Handler message whose parsed "data" list is appended
 * to mData, the list shared with TuXiaAnQuanMaAdapter. Pull-to-refresh, onLoadData and re-showing
 * the fragment reset page to 0, which makes the handler clear mData first. Load-more adds 10 to
 * page unless isAll says the last reply was short.
 */
package com.branenia.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.activity.MapActivity;
import com.branenia.adapter.TuXiaAnQuanMaAdapter;
import com.branenia.base.BaseFragment;
import com.branenia.net.XSTSystemNetManager;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnquanmaSaomiaoFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener {

    private Context context;
    private RecyclerView mRecyclerView;
    private LinearLayout ll_nodata;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Sent as "page" but used as an offset: it moves in steps of 10, so 0, 10 and 20 fetch the
     * first, second and third batches.
     */
    private int page = 0;
    /**
     * Set when a reply holds fewer than 10 items or none, so onLoadMoreRequested ends loading
     * instead of requesting more.
     */
    private boolean isAll = false;
    /**
     * The same list instance the adapter is built with and later given through setNewData, so
     * clearing or appending here changes what the adapter shows.
     */
    private List<Map<String, Object>> mData = new ArrayList<>();
    private TuXiaAnQuanMaAdapter tuXiaAnQuanMaAdapter;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = String.valueOf(msg.obj);
            // Other message codes are ignored. The progress dialog, refresh spinner and load-more
            // footer are settled first so the UI recovers even when the reply is unusable.
            if (msg.what == 20993) {
                DialogProgressHelper.getInstance(getActivity()).dismissProgressDialog();
                swipeRefreshLayout.setRefreshing(false);
                tuXiaAnQuanMaAdapter.loadMoreComplete();
                if (TextUtils.isEmpty(result)) {
                    // A failed reply undoes the step made by onLoadMoreRequested so the next
                    // load-more retries the same offset: page 20 falls back to 10, and the next
                    // request goes to 20 again.
                    if (page > 0) {
                        page -= 10;
                    }
                    return;
                }
                Map<String, Object> map = MyJSON.parseObject(result);
                if (Utils.isNullOrEmpty(map)) {
                    if (page > 0) {
                        page -= 10;
                    }
                    return;
                }
                List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("data");
                // Offset 0 means a fresh load, so old rows are dropped before the new batch is
                // added.
                if (page == 0) {
                    mData.clear();
                }
                if (!Utils.isNullOrEmpty(list)) {
                    // A full batch of 10 leaves load-more on; a batch of, say, 7 is taken as the
                    // last one and turns it off.
                    if (list.size() < 10) {
                        isAll = true;
                        tuXiaAnQuanMaAdapter.setEnableLoadMore(false);
                    } else {
                        isAll = false;
                        tuXiaAnQuanMaAdapter.setEnableLoadMore(true);
                    }
                    mData.addAll(list);
                } else {
                    isAll = true;
                    tuXiaAnQuanMaAdapter.setEnableLoadMore(false);
                }

                // The empty view depends on the whole accumulated list, so an empty final batch
                // after earlier ones keeps the rows visible.
                if (Utils.isNullOrEmpty(mData)) {
                    ll_nodata.setVisibility(View.VISIBLE);
                } else {
                    ll_nodata.setVisibility(View.GONE);
                }
                tuXiaAnQuanMaAdapter.setNewData(mData);


            }
        }
    };
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            isAll = false;
            tuXiaAnQuanMaAdapter.loadMoreEnd(true);
            page = 0;
            requestList();
        }
    };
    private String babyId;


    public static AnquanmaSaomiaoFragment newInstance() {

        return new AnquanmaSaomiaoFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Sent as userId in every request.
        babyId = getArguments().getString("babyId");
        View rootView = inflater.inflate(R.layout.fragment_saomiao, container, false);
        initView(rootView);
        requestList();
        return rootView;
    }


    /**
     * The result arrives asynchronously through handler, which is the only place mData is updated.
     */
    private void requestList() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", babyId);
        params.put("page", page);
        params.put("size", 10);
        XSTSystemNetManager.getInstance().getScanCode(params, handler);
    }

    private void initView(View rootView) {
        context = getContext();
        ll_nodata = (LinearLayout) rootView.findViewById(R.id.ll_nodata);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView_treasure);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        tuXiaAnQuanMaAdapter = new TuXiaAnQuanMaAdapter(mData);
        tuXiaAnQuanMaAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(tuXiaAnQuanMaAdapter);
        tuXiaAnQuanMaAdapter.openLoadAnimation();
        // Only taps on the ll_address child react, passing the row's longitude, latitude and
        // address strings to MapActivity with type 2.
        tuXiaAnQuanMaAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.ll_address:
                        Map<String, Object> map = (Map<String, Object>) adapter.getItem(position);
                        if (Utils.isNullOrEmpty(map)) {
                            return;
                        }
                        Intent intent = new Intent(context, MapActivity.class);
                        intent.putExtra("longitude", (String) map.get("longitude"));
                        intent.putExtra("latitude", (String) map.get("latitude"));
                        intent.putExtra("address", (String) map.get("address"));
                        intent.putExtra("title", "位置");
                        intent.putExtra("type", 2);
                        startActivity(intent);
                        break;


                }
            }
        });
    }

    /**
     * Called by the adapter when the list reaches its end. With isAll set the footer is ended
     * without a request; otherwise the offset grows by 10, e.g. from 0 to 10 after the first
     * batch.
     */
    @Override
    public void onLoadMoreRequested() {
        //加载更多的回调
        if (isAll) {
            tuXiaAnQuanMaAdapter.loadMoreEnd(false);
            return;
        } else {
            page = page + 10;
            requestList();
        }
    }

    /**
     * Restarting at offset 0 makes the handler replace rather than extend mData.
     */
    @Override
    public void onLoadData() {
        super.onLoadData();
        page = 0;
        requestList();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads every time the fragment is shown again, starting over from offset 0.
        if (!hidden) {
            page = 0;
            requestList();
        }

    }
}
