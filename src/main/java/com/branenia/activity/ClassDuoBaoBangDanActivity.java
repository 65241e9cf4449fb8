/*
 * Shows a paged ranking list for the receiveId extra, asking for ten rows per request, with page
 * holding the row offset. The first load shows a progress dialog. Pulling to refresh restarts at
 * offset 0, and scrolling to the end asks for the next offset through onLoadMoreRequested. Every
 * reply goes through the handler, which stops all loading indicators, replaces or appends rows in
 * mData, and decides from the row count whether more pages exist.
 */
package com.branenia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.adapter.DuoBaoBangAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTClassNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 夺宝榜单
 */
public class ClassDuoBaoBangDanActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout ll_info, ll_null, ll_content;
    private TextView tv_title, tv_class, tv_num;
    private ImageView img_icon;
    private RecyclerView recyclerView;

    private String receiveId, myselfUserId;
    /**
     * Controls ll_info: the panel is shown after a non-empty reply only when this map is
     * non-empty.
     */
    private Map<String, Object> myselfMap;

    private DuoBaoBangAdapter duoBaoBangAdapter;
    /**
     * Shared with the adapter from its construction; the handler clears it and refills it.
     */
    private List<Map<String, Object>> mData = new ArrayList<>();

    /**
     * Set once a reply returns fewer than ten rows or none; after that, load-more requests end
     * without a network call.
     */
    private boolean isAll = false;
    /**
     * A row offset, not a page index: 0, 10, 20 and so on.
     */
    private int page = 0;


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // All indicators stop before parsing, so a failed or empty reply cannot leave a
            // spinner running.
            DialogProgressHelper.getInstance(ClassDuoBaoBangDanActivity.this).dismissProgressDialog();
            swipeRefreshLayout.setRefreshing(false);
            duoBaoBangAdapter.loadMoreComplete();
            String jsonString = String.valueOf(msg.obj);
            if (TextUtils.isEmpty(jsonString)) {
                // Undoes the step taken by onLoadMoreRequested so the next attempt asks for the
                // same rows. For example, a failed request at offset 20 resets page to 10, and the
                // next load-more asks for 20 again.
                if (page > 0) page -= 10;
                return;
            }
            Map<String, Object> jsonMap = MyJSON.parseObject(jsonString);


            switch (msg.what) {
                case XSTClassNetManager.CLASS_BANGDAN:
                    if (Utils.isNullOrEmpty(jsonMap)) {
                        if (page > 0) page -= 10;
                        return;
                    }
                    List<Map<String, Object>> dataMap = (List<Map<String, Object>>) jsonMap.get("data");
                    // Offset 0 means a first load or a refresh, so the old rows are dropped before
                    // new ones are added.
                    if (page == 0) {
                        mData.clear();
                    }
                    if (!Utils.isNullOrEmpty(dataMap)) {
                        // Fewer than ten rows marks the last page. For example, 7 rows at offset
                        // 30 make 37 in total and stop paging.
                        if (dataMap.size() < 10) {
                            isAll = true;
                            duoBaoBangAdapter.setEnableLoadMore(false);
                        } else {
                            isAll = false;
                            duoBaoBangAdapter.setEnableLoadMore(true);
                        }
                        mData.addAll(dataMap);
                        if (Utils.isNullOrEmpty(myselfMap)) {
                            ll_info.setVisibility(View.GONE);
                        } else {
                            ll_info.setVisibility(View.VISIBLE);
                        }
                        ll_null.setVisibility(View.GONE);
                        ll_content.setVisibility(View.VISIBLE);
                    } else {
                        // An empty reply ends paging. The empty view replaces the content only
                        // when no rows are loaded.
                        isAll = true;
                        duoBaoBangAdapter.setEnableLoadMore(false);
                        if (mData.isEmpty()) {
                            ll_null.setVisibility(View.VISIBLE);
                            ll_content.setVisibility(View.GONE);
                        }
                    }

                    // Called on empty replies too, so a refresh that returns nothing still shows
                    // the cleared list.
                    duoBaoBangAdapter.setNewData(mData);
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        initView();
        myselfUserId = SafeSharePreferenceUtils.getString("userId", "");
        receiveId = getIntent().getStringExtra("receiveId");

        DialogProgressHelper.getInstance(this).showProgressDialog(this);

        XSTClassNetManager.getInstance().getClassBangDan(receiveId, page, handler);

    }

    private void initView() {
        View view = View.inflate(this, R.layout.activity_class_duobao_bangdan, null);
        addView(view);
        hiddenTitleBar3(false);
        setTitle3("夺宝榜单");

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        ll_info = (LinearLayout) view.findViewById(R.id.ll_info);
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        ll_null = (LinearLayout) view.findViewById(R.id.ll_null);
        img_icon = (ImageView) view.findViewById(R.id.img_icon);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_class = (TextView) view.findViewById(R.id.tv_class);
        tv_num = (TextView) view.findViewById(R.id.tv_num);


        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        duoBaoBangAdapter = new DuoBaoBangAdapter(mData);
        // Ties load-more to this RecyclerView, so reaching its end calls onLoadMoreRequested.
        duoBaoBangAdapter.setOnLoadMoreListener(this, recyclerView);
        duoBaoBangAdapter.openLoadAnimation();
        duoBaoBangAdapter.setHeaderAndEmpty(true);

        recyclerView.setAdapter(duoBaoBangAdapter);

        duoBaoBangAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        if (isAll) {
            // Shows the end-of-list footer (false keeps it visible) instead of sending another
            // request.
            duoBaoBangAdapter.loadMoreEnd(false);
            return;
        }
        // Moves to the next ten rows before asking; the handler steps back by ten if the reply is
        // empty.
        page = page + 10;
        XSTClassNetManager.getInstance().getClassBangDan(receiveId, page, handler);

    }

    /**
     * 刷新
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Refresh clears isAll and ends load-more with its footer hidden, then asks again from
            // offset 0. The reply replaces mData because page is 0.
            isAll = false;
            duoBaoBangAdapter.loadMoreEnd(true);
            page = 0;
            XSTClassNetManager.getInstance().getClassBangDan(receiveId, page, handler);

        }
    };
}
