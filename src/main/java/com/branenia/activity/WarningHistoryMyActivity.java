/*
 * Shows the user's past warnings in a list with pull-to-refresh and load-more paging. The shared
 * pageNum tracks the last page loaded: load-more raises it and pull-to-refresh resets it to 0, and
 * both request with pageNum * 10. onCreate and onResume request with pageNum at 0, and since
 * onResume follows onCreate, first display sends two first-page requests. The handler replaces the
 * list on page 0 and appends on later pages. Tapping an item opens its details, and when the
 * detail returns RESULT_OK this screen closes with RESULT_OK too.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fastjson.MyJSON;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.adapter.WarningAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTWarningNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WarningHistoryMyActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private WarningAdapter warningAdapter;
    /**
     * Index of the last page loaded. Requests pass pageNum * 10, so page 2 is requested with 20.
     */
    private int pageNum = 0;
    /**
     * The adapter is built on this same list object, so the handler clears and refills it in
     * place.
     */
    private List<Map<String, Object>> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        initView();
        XSTWarningNetManager.getInstance().getHistoryMyWarning(pageNum, handler);
    }

    public void initView() {
        addView(View.inflate(this, R.layout.activity_warning_history_my, null));
        setTitle("历史预警");
        hiddenCloseButton(false);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        warningAdapter = new WarningAdapter(this, mList);
        warningAdapter.setFinish(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(warningAdapter);
        warningAdapter.setOnItemClickListener(onItemClickListener);
        warningAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is raised before the request. The handler lowers it again when the
                // reply is empty or has no rows, so the next load-more asks for the same page.
                pageNum++;
                XSTWarningNetManager.getInstance().getHistoryMyWarning(pageNum * 10, handler);
            }
        }, recyclerView);
        //设置下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 makes the handler clear the list before adding the reply, so a
                // refresh replaces rather than appends.
                pageNum = 0;
                XSTWarningNetManager.getInstance().getHistoryMyWarning(pageNum * 10, handler);
            }
        });
    }

    private BaseQuickAdapter.OnItemClickListener onItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            Map<String, Object> map = (Map<String, Object>) adapter.getItem(position);
            if (Utils.isNullOrEmpty(map)) {
                return;
            }
            Intent intent = new Intent(WarningHistoryMyActivity.this, WarningInfoNewActivity.class);
            intent.putExtra("warningId", (String) map.get("warningId"));
            intent.putExtra("type", "00");
            intent.putExtra("sign", "finish");
            // REQUEST_BACK is matched in onActivityResult, which closes this screen as well when the
            // detail returns RESULT_OK.
            startActivityForResult(intent, REQUEST_BACK);
        }
    };

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every reply, whether empty or not, stops the refresh spinner and the load-more
            // footer and dismisses the dialog first.
            swipeRefreshLayout.setRefreshing(false);
            warningAdapter.loadMoreComplete();
            DialogProgressHelper.getInstance(WarningHistoryMyActivity.this).dismissProgressDialog();
            String result = (String) msg.obj;
            // A failed request undoes the load-more step. For example, if the request for page 2
            // fails, pageNum returns to 1.
            if (TextUtils.isEmpty(result)) {
                if (pageNum > 0) {
                    pageNum--;
                }
                return;
            }
            Map<String, Object> jsonMap = MyJSON.parseObject(result);
            switch (msg.what) {
                case XSTWarningNetManager.HISTORYMY:
                    List<Map<String, Object>> mListFriend = (List<Map<String, Object>>) jsonMap.get("data");
                    // On page 0 the old rows are dropped, so the list shows only the fresh first
                    // page.
                    if (pageNum == 0) {
                        mList.clear();
                    }
                    if (!Utils.isNullOrEmpty(mListFriend)) {
                        mList.addAll(mListFriend);
                    }
                    if (Utils.isNullOrEmpty(mList)) {
                    }
                    warningAdapter.setNewData(mList);
                    // A page with no rows also undoes the step, and loadMoreEnd(false) stops
                    // further load-more requests until the list is loaded again.
                    if (Utils.isNullOrEmpty(mListFriend)) {
                        if (pageNum > 0) {
                            pageNum--;
                        }
                        warningAdapter.loadMoreEnd(false);
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_base_back:
                // Back starts MainActivity first whenever
                // AppManager.currentActivity(MainActivity.class) returns false, then closes this
                // screen.
                if (!AppManager.getInstance().currentActivity(MainActivity.class)) {
                    startActivity(new Intent(WarningHistoryMyActivity.this, MainActivity.class));
                }
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Every return to this screen reloads from page 0, and the handler's page-0 branch
        // replaces whatever was paged in before.
        pageNum = 0;
        XSTWarningNetManager.getInstance().getHistoryMyWarning(pageNum, handler);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the detail screen closes this list, and the same result is passed
        // on to whoever opened it.
        if (resultCode == RESULT_OK && requestCode == REQUEST_BACK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
