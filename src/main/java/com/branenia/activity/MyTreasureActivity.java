/*
 * Lists the user's own treasure entries in a RecyclerView with pull-to-refresh and load-more,
 * paging by a record offset that moves in steps of 10. requestList sends the stored userId, the
 * current offset and a size of 10. The reply comes back on handler, which rebuilds or extends
 * mData, decides whether more can be loaded, switches between the list and an empty view, and
 * passes mData to the adapter. Pull-to-refresh resets the offset to 0, and onLoadMoreRequested
 * moves it forward by 10 unless the last batch was short. Tapping an entry opens a class detail
 * screen when its status is "10" and the treasure detail otherwise.
 */
package com.branenia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fastjson.MyJSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.branenia.R;
import com.branenia.adapter.MyTreasureAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTXianBaoNetManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的献宝
 */
public class MyTreasureActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener
    {
        private SwipeRefreshLayout swipeRefreshLayout;
        private RecyclerView recyclerView;
        private MyTreasureAdapter adapter;
        private Context context;
        private LinearLayout ll_nodata;
        /**
         * An offset, not a page number: it is 0 for the first batch, then 10, 20 and so on. It
         * moves back by 10 when a later request gives no usable reply.
         */
        private int page = 0;
        /**
         * Set once a batch returns fewer than 10 entries. After that, onLoadMoreRequested stops
         * instead of sending a request.
         */
        private boolean isAll = false;

        /**
         * All entries loaded so far, in order. Item clicks index straight into this list by
         * adapter position.
         */
        private List<Map<String, Object>> mData = new ArrayList<>();

        private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                // Starting again at offset 0 makes handler clear mData when the reply arrives, so
                // the list is replaced.
                page = 0;
                requestList();
            }
        };


        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);

            initView();
            requestList();
        }


        private void requestList()
        {
            Map<String, Object> body = new HashMap<>();
            // The user id is read from preferences on every call. size is sent as text while page
            // is sent as a number.
            body.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
            body.put("page", page);
            body.put("size", "10");
            XSTXianBaoNetManager.getInstance().getShopPageQuery(body, handler);
        }


        private void initView()
        {
            View v = View.inflate(this, R.layout.activity_mytreasure, null);
            addView(v);
            hiddenTitleBar3(false);
            setTitle3("我的献宝");

            ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
            swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
            swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
            recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            adapter = new MyTreasureAdapter(null);
            // Binding the listener to recyclerView lets the adapter call onLoadMoreRequested when
            // the end of the list is reached.
            adapter.setOnLoadMoreListener(this, recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.openLoadAnimation();
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState)
                {
                    super.onScrollStateChanged(recyclerView, newState);
                    ImageLoader imageLoader = ImageLoader.getInstance();

                    // Image loading pauses while the list is being dragged or is settling, and
                    // resumes once it stops.
                    switch (newState)
                    {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            imageLoader.resume();
                            break;
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            imageLoader.pause();
                            break;
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            imageLoader.pause();
                            break;
                    }
                }
            });
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position)
                {
                    Map<String, Object> map = mData.get(position);
                    // Only the string "10" matches. Such entries open the class detail screen with
                    // type 2 and the class and preschool fields, and any other status opens the
                    // treasure detail by id.
                    if ("10".equals(map.get("status")))
                    {
                        Intent intent = new Intent(MyTreasureActivity.this, DuoBaoXiangQingActivity.class);
                        intent.putExtra("type", 2);
                        intent.putExtra("classId", (String) map.get("class_id"));
                        intent.putExtra("preSchoolId", (String) map.get("preschool_id"));
                        intent.putExtra("preSchoolName", (String) map.get("pre_name"));
                        intent.putExtra("className", (String) map.get("class_name"));
                        startActivity(intent);
                    }
                    else
                    {
                        startActivity(TreasureDetailActivity.newIntent(MyTreasureActivity.this, (String) map.get("id")));
                    }
                }
            });
        }


        private Handler handler = new Handler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                String data = String.valueOf(msg.obj);
                switch (msg.what)
                {
                    case XSTXianBaoNetManager.SHOP_PAGQUERY:
                        DialogProgressHelper.getInstance(MyTreasureActivity.this).dismissProgressDialog();
                        // The refresh spinner and the load-more footer are both stopped before any
                        // early return, so a failed reply still ends the loading display.
                        swipeRefreshLayout.setRefreshing(false);
                        adapter.loadMoreComplete();
                        if (TextUtils.isEmpty(data))
                        {
                            // A blank reply, or one that parses to an empty map, moves the offset
                            // back so the same batch is asked for again. At offset 0 nothing is
                            // moved back.
                            if (page > 0) page -= 10;
                            return;
                        }
                        Map<String, Object> map = MyJSON.parseObject(data);
                        if (Utils.isNullOrEmpty(map))
                        {
                            if (page > 0) page -= 10;
                            return;
                        }
                        List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("data");
                        if (page == 0)
                        {// 10 为一页，当为第一页时，需要先清掉之前的数据
                            mData.clear();
                        }
                        // An empty or missing list turns load-more off but leaves isAll and the
                        // offset unchanged.
                        if (!Utils.isNullOrEmpty(list))
                        {
                            // A short batch means the end was reached. For example, offset 10
                            // returning 4 entries sets isAll, turns load-more off and leaves 14
                            // entries in mData, while a full batch of 10 keeps load-more on.
                            if (list.size() < 10)
                            {
                                isAll = true;
                                adapter.setEnableLoadMore(false);
                            }
                            else
                            {
                                isAll = false;
                                adapter.setEnableLoadMore(true);
                            }

                            mData.addAll(list);
                        }
                        else
                            adapter.setEnableLoadMore(false);

                        // The empty view depends on mData after merging, so it appears only when
                        // nothing at all has been loaded, not when just the latest batch is empty.
                        if (Utils.isNullOrEmpty(mData))
                        {
                            ll_nodata.setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setVisibility(View.GONE);
                        }
                        else
                        {
                            ll_nodata.setVisibility(View.GONE);
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                        }
                        // The whole of mData is passed on every reply, so the adapter shows all
                        // loaded batches and not only the latest one.
                        adapter.setNewData(mData);
                        break;
                }
            }
        };


        @Override
        public void onLoadMoreRequested()
        {
            if (isAll)
            {
                // Once the end has been reached, the adapter is told loading has ended and no
                // request is sent.
                adapter.loadMoreEnd(false);
                return;
            }
            // Moves the offset forward by one batch of 10 before the request, for example from 10
            // to 20.
            page += 10;
            requestList();
        }
    }
