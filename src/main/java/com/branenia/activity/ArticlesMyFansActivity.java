/*
 * Shows a paged list of fans under the title 我的粉丝, with pull-to-refresh, load-more and a follow
 * toggle on each row. requestList asks the network manager for the rows at offset page. The reply
 * comes back to handler as a FANS_PAGE message, which appends the rows to mData and hands mData to
 * the adapter. Tapping a row's follow icon sends a follow or unfollow request, and its
 * FANS_OPERATEFANS reply flips that row's isFans flag. Each load-more moves page forward by 10, an
 * empty or unparsable page reply moves it back by 10, and isAll stops further loads once a short
 * page arrives.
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
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.adapter.ArticlesMyFansAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTArticlesNetManager;
import com.branenia.net.XSTSystemNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.JGUtil;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的粉丝
 */
public class ArticlesMyFansActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    private ArticlesMyFansAdapter adapter;
    /**
     * Backing list given to the adapter at creation; the first page reply switches the adapter
     * over to mData, so later rows live there.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Row offset of the last page asked for, moved in steps of 10 (the page size the reply handler
     * assumes): 0, 10, 20 and so on. Zero also tells the page reply to clear mData before adding
     * rows.
     */
    private int page = 0;
    private LinearLayout ll_nodata;
    /**
     * Set once a page returns fewer than 10 rows or none; while it is set, load-more only shows
     * its end footer and sends nothing.
     */
    private boolean isAll = false;
    /**
     * All rows loaded so far, in reply order; the adapter shows this list, and row taps index into
     * it by adapter position.
     */
    private List<Map<String, Object>> mData = new ArrayList<>();
    /**
     * Row last tapped. The follow reply updates the map of the row tapped for it in place, and
     * sets it here before message FANS_OPERATEFANS is handled.
     */
    private Map<String, Object> selectionMap;
    private RecyclerView recycleview_myfans;
    /**
     * Id of the current user, read from preferences with "" as the default; a tap on this user's
     * own avatar does not open a profile.
     */
    private String mySelfUserId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        initView();
        mySelfUserId = SafeSharePreferenceUtils.getString("userId", "");
        // Runs after initView so the adapter and refresh layout exist before any reply can reach
        // the handler.
        requestList();
    }

    private void initView() {
        View          rootView     = View.inflate(this, R.layout.activtiy_articles_myfasns, null);
        setTitle3("我的粉丝");
        addView(rootView);
        hiddenTitleBar3(false);
        recycleview_myfans = (RecyclerView) findViewById(R.id.recycleview_myfans);
        recycleview_myfans.setLayoutManager(new LinearLayoutManager(ArticlesMyFansActivity.this));
        adapter = new ArticlesMyFansAdapter(list);
        recycleview_myfans.setAdapter(adapter);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        ll_nodata = (LinearLayout) rootView.findViewById(R.id.ll_nodata);
        adapter.setOnItemChildClickListener(onItemChildClickListener);
        // Binds load-more to the RecyclerView so scrolling near the end of the list calls
        // onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, recycleview_myfans);

    }

    private void requestList() {
        // The reply is handled in handler under FANS_PAGE; the "0" argument is passed through as
        // given.
        XSTArticlesNetManager.getInstance().getFansPage("0", page, handler);
    }

    private Handler handler = new Handler() {
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every reply clears the progress dialog, including page replies that had none
            // showing.
            DialogProgressHelper.getInstance(ArticlesMyFansActivity.this).dismissProgressDialog();
            // An empty string here is treated as a failed request by both cases below.
            String json = String.valueOf(msg.obj);
            switch (msg.what) {
                // follow / unfollow result
                case XSTSystemNetManager.FANS_OPERATEFANS:
                    if (TextUtils.isEmpty(json)) {
                        return;
                    }
                    Map<String, Object> operatefansMap = MyJSON.parseObject(json);
                    if (Utils.isNullOrEmpty(operatefansMap)) {
                        return;
                    }
                    // Only code "200" counts as success; any other code leaves the row unchanged
                    // and shows the server's message if one was sent.
                    if (((String) operatefansMap.get("code")).equals("200")) {
                        // isFans "1" means the row is currently followed, so success flips it to
                        // "0"; any other value, including a missing one, flips it to "1".
                        if ("1".equals((String) selectionMap.get("isFans"))) {
                            selectionMap.put("isFans", "0");
                            ToastUtil.showToast(ArticlesMyFansActivity.this, "取消关注", 1);
                        } else {
                            selectionMap.put("isFans", "1");
                            JGUtil.showToast("关注成功", ArticlesMyFansActivity.this);
                        }
                        // The row is rebound where it now stands; a row no longer listed is
                        // left alone.
                        int position = adapter.getData().indexOf(selectionMap);
                        if (position >= 0) {
                            adapter.setData(position, selectionMap);
                        }
                    } else {
                                String message = (String)operatefansMap.get("message");
                                        if(!TextUtils.isEmpty(message)){
                                            JGUtil.showToast(message, ArticlesMyFansActivity.this);
                                        }
                    }
                    break;
                // fans list page
                case XSTArticlesNetManager.FANS_PAGE:
                    // Both the refresh spinner and the load-more footer are stopped first, so
                    // neither keeps spinning when the reply is dropped below.
                    swipeRefreshLayout.setRefreshing(false);
                    adapter.loadMoreComplete();
                    if (TextUtils.isEmpty(json)) {
                        // Undoes the advance made by onLoadMoreRequested so the next load-more
                        // asks for the same offset again; for example, a failed load at 20 sets
                        // page back to 10, and the next load-more retries 20. A failed first page
                        // stays at 0.
                        if (page > 0) {
                            page -= 10;
                        }
                        return;
                    }
                    Map<String, Object> myPostMap = MyJSON.parseObject(json);
                    if (Utils.isNullOrEmpty(myPostMap)) {
                        if (page > 0) {
                            page -= 10;
                        }
                        return;
                    }
                    List<Map<String, Object>> data = (List<Map<String, Object>>) myPostMap.get("data");
                    // Offset 0 means a refresh or the first load, so earlier rows are dropped
                    // before the new page is added.
                    if (page == 0) {
                        mData.clear();
                    }
                    if (!Utils.isNullOrEmpty(data)) {
                        // A page with fewer than 10 rows is taken as the last: 7 rows sets isAll
                        // and turns load-more off, while exactly 10 keeps it on until a later load
                        // returns an empty page.
                        if (data.size() < 10) {
                            isAll = true;
                            adapter.setEnableLoadMore(false);
                        } else {
                            isAll = false;
                            adapter.setEnableLoadMore(true);
                        }

                        mData.addAll(data);
                    } else {
                        isAll = true;
                        adapter.setEnableLoadMore(false);
                    }
                    // The empty-state view shows only when no rows are loaded at all, not when
                    // just the latest page came back empty.
                    if (Utils.isNullOrEmpty(mData)) {
                        ll_nodata.setVisibility(View.VISIBLE);
                    } else {
                        ll_nodata.setVisibility(View.GONE);
                    }
                    // Hands the whole accumulated list to the adapter, redrawing every row rather
                    // than inserting only the new ones.
                    adapter.setNewData(mData);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 刷新时的监听事件
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener =
            new SwipeRefreshLayout.OnRefreshListener() {
                @Override public void onRefresh() {
                    // Clears isAll so load-more can run again after the refresh, and hides the
                    // load-more footer until the new first page arrives.
                    isAll = false;
                    adapter.loadMoreEnd(true);
                    // Resetting to 0 makes the page reply clear mData before adding rows.
                    page = 0;
                    requestList();
                }
            };

    /**
     * 上拉加载更多
     */
    @Override public void onLoadMoreRequested() {
        // With isAll set, the footer shows its no-more state and nothing is requested.
        if (isAll) {
            adapter.loadMoreEnd(false);
            return;
        } else {
            // Moves to the next 10-row offset before asking; the page handler subtracts 10 again
            // if this request fails.
            page += 10;
            requestList();
        }
    }

    private BaseQuickAdapter.OnItemChildClickListener onItemChildClickListener =
            new BaseQuickAdapter.OnItemChildClickListener() {
                @Override public void onItemChildClick(BaseQuickAdapter adapter, View view,
                                                       int position) {
                    // Taps that arrive before any rows are loaded are ignored; otherwise position
                    // indexes mData, which the adapter displays.
                    if (Utils.isNullOrEmpty(mData)) {
                        return;
                    }
                    // Kept for the reply handler, which updates this same map object in place.
                    selectionMap = mData.get(position);
                    String touserid = (String) selectionMap.get("userId");
                    switch (view.getId()) {
                        case R.id.img_attention:
                            String isFans = (String) selectionMap.get("isFans");
                            // The reply is handled with the row tapped for it.
                            final Map<String, Object> tapped = selectionMap;
                            // A tap on another row while this request is pending overwrites
                            // selectionMap; this wrapper puts this row back just before delegating
                            // to handler.
                            Handler reply = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    selectionMap = tapped;
                                    handler.handleMessage(msg);
                                }
                            };
                            DialogProgressHelper.getInstance(ArticlesMyFansActivity.this)
                                                .showProgressDialog(ArticlesMyFansActivity.this);
                            // Sends "20" when the row is currently followed and "10" otherwise; on
                            // success the reply flips isFans to match.
                            XSTSystemNetManager.getInstance()
                                               .setOperatefans(touserid,
                                                               "1".equals(isFans) ? "20" : "10",
                                                               reply);
                            break;
                        case R.id.img_fansicon:
                            // No profile is opened for the user's own avatar.
                            if(!touserid.equals(mySelfUserId))
                            {
                                Intent intent =
                                        new Intent(ArticlesMyFansActivity.this, PersonalHomePageActivity.class);
                                intent.putExtra("userId", (String) selectionMap.get("userId"));
                                startActivity(intent);
                            }
                            break;
                    }
                }
            };
}
