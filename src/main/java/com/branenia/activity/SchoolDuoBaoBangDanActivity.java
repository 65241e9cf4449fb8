/*
 * Shows a class leaderboard for the receiveId extra as a paged list with pull-to-refresh and
 * load-more. onCreate and refresh request row offset 0, and load-more requests page + 10. All
 * replies go to one handler, which uses isLoadingMore to decide whether the offset advances. A
 * reply at offset 0 replaces mData, and later ones append to it. The handler enables or disables
 * load-more by whether a reply held a full 10 rows, and it switches between the empty placeholder
 * and the content block.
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
import com.branenia.view.ShequnLoadMoreView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 学校端夺宝榜单界面
 */
public class SchoolDuoBaoBangDanActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    private LinearLayout ll_info, ll_content, ll_null;
    private ImageView img_icon;
    private TextView tv_title;
    private TextView tv_class, tv_num;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private DuoBaoBangAdapter duoBaoBangAdapter;
    private List<Map<String, Object>> mData = new ArrayList<>();
    private String myselfUserId;// 自己的userId
    private Map<String, Object> myselfMap;// 自己的排行榜数据
    /**
     * Used as a row offset that steps by 10 (0, 10, 20, …), and only the handler advances it.
     */
    private int page = 0;// 页码0开始
    private boolean isAll = false;// 是否数据全部加载完,即将进行上啦加载
    /**
     * Set just before a load-more request and read by the handler to decide whether that reply
     * moves page.
     */
    private boolean isLoadingMore = false;// 上拉加载请求进行中
    private String receiveId;// 班级ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        initView();
        myselfUserId = SafeSharePreferenceUtils.getString("userId", "");
        receiveId = getIntent().getStringExtra("receiveId");
        // The progress dialog covers only the first load; refreshes use the swipe indicator. The
        // handler closes both.
        DialogProgressHelper.getInstance(SchoolDuoBaoBangDanActivity.this).showProgressDialog(SchoolDuoBaoBangDanActivity.this);
        XSTClassNetManager.getInstance().getClassBangDan(receiveId, page, handler);
    }

    private void initView() {
        View mView = View.inflate(this, R.layout.activity_school_duobao_bangdan, null);
        addView(mView);
        hiddenTitleBar3(false);
        setTitle3("夺宝榜单");
        // 下拉
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        ll_info = (LinearLayout) mView.findViewById(R.id.ll_info);
        ll_content = (LinearLayout) mView.findViewById(R.id.ll_content);
        ll_null = (LinearLayout) mView.findViewById(R.id.ll_null);
        img_icon = (ImageView) mView.findViewById(R.id.img_icon);
        tv_title = (TextView) mView.findViewById(R.id.tv_title);
        tv_class = (TextView) mView.findViewById(R.id.tv_class);
        tv_num = (TextView) mView.findViewById(R.id.tv_num);
        recyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        duoBaoBangAdapter = new DuoBaoBangAdapter(mData);
        // Ties load-more to this list, so scrolling to its end calls onLoadMoreRequested.
        duoBaoBangAdapter.setOnLoadMoreListener(this, recyclerView);
        duoBaoBangAdapter.setLoadMoreView(new ShequnLoadMoreView());
        duoBaoBangAdapter.setHeaderAndEmpty(true);
        recyclerView.setAdapter(duoBaoBangAdapter);
        duoBaoBangAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 先关闭提示框
            DialogProgressHelper.getInstance(SchoolDuoBaoBangDanActivity.this).dismissProgressDialog();
            // Every reply, whatever its type, stops the refresh spinner and the load-more footer.
            swipeRefreshLayout.setRefreshing(false);
            duoBaoBangAdapter.loadMoreComplete();
            // The flag is captured and cleared at once. A reply that returns early therefore
            // leaves page unchanged, and the next load-more asks for the same offset again.
            boolean wasLoadingMore = isLoadingMore;
            isLoadingMore = false;
            String result = String.valueOf(msg.obj);
            if (TextUtils.isEmpty(result))
                return;
            Map<String, Object> map = MyJSON
                    .parseObject(result);
            if (msg.what == XSTClassNetManager.CLASS_BANGDAN) {  // 班级榜单数据
                if (Utils.isNullOrEmpty(map))
                    return;
                List<Map<String, Object>> data = (List<Map<String, Object>>) map.get("data");
                // Example: after a full first page (page 0, 10 rows), load-more asks for offset
                // 10. Its reply moves page to 10, skips the clear below and appends.
                if (wasLoadingMore) {
                    page += 10;
                }
                // Only a reply at offset 0 replaces the held rows; later pages add to them.
                if (page == 0) {// 刷新或第一次加载
                    mData.clear();
                }
                // An empty page ends loading. The placeholder replaces the list only when no rows
                // are held at all; otherwise earlier pages stay visible.
                if (Utils.isNullOrEmpty(data)) {// data无数据
                    isAll = true;
                    duoBaoBangAdapter.setEnableLoadMore(false);
                    if (mData.isEmpty()) {
                        ll_null.setVisibility(View.VISIBLE);
                        ll_content.setVisibility(View.GONE);
                    }
                } else {
                    // A page shorter than 10 rows is taken as the last one. For example, 4 rows at
                    // offset 10 leave 14 rows held and load-more turned off.
                    if (data.size() < 10) {// 数据已经全部加载完成,不显示上拉加载
                        isAll = true;
                        duoBaoBangAdapter.setEnableLoadMore(false);
                    } else {
                        isAll = false;
                        duoBaoBangAdapter.setEnableLoadMore(true);
                    }
                    ll_null.setVisibility(View.GONE);
                    ll_content.setVisibility(View.VISIBLE);
                    if (Utils.isNullOrEmpty(myselfMap)){
                        ll_info.setVisibility(View.GONE);
                    }else {
                        ll_info.setVisibility(View.VISIBLE);
                    }
                    mData.addAll(data);
                    // The adapter is given the same mData list that collects every page.
                    duoBaoBangAdapter.setNewData(mData);
                }
            }
        }
    };

    // 刷新
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Resets paging state before asking for offset 0, so the reply clears and rebuilds the
            // list.
            isAll = false;
            isLoadingMore = false;
            // Hides the load-more footer until the refresh reply decides whether to enable it
            // again.
            duoBaoBangAdapter.loadMoreEnd(true);
            page = 0;
            XSTClassNetManager.getInstance().getClassBangDan(receiveId, page, handler);
        }
    };

    // 上拉加载
    @Override
    public void onLoadMoreRequested() {
        if (isAll) {// 全部加载完
            // Once everything is loaded, the footer shows its end state instead of sending another
            // request.
            duoBaoBangAdapter.loadMoreEnd(false);
        } else {
            // Requests the next 10-row page; the offset moves once a reply for it arrives.
            isLoadingMore = true;
            XSTClassNetManager.getInstance().getClassBangDan(receiveId, page + 10, handler);
        }
    }
}
