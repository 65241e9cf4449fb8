/*
 * Shows the signed-in user's published articles as a list that pages by row offsets of 10, with
 * pull-to-refresh, load-more, delete and open-detail actions. Every network reply arrives at one
 * Handler. That Handler either merges a list page into mData or handles a delete result. Refresh,
 * load-more and a successful delete all move the page offset and send a new list request. An item
 * click stores the row's position and map in shared fields, which the delete confirmation and the
 * delete reply read later, so a click must come before the dialog.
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
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dialog.CommonDialogFactory;
import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.adapter.ArticlesMyReleaseAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTArticlesNetManager;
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
 * 我的资讯
 */
public class ArticlesMyReleaseActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout ll_nodata;
    private String uid;
    private List<Map<String, Object>> list = new ArrayList<>();
    private ArticlesMyReleaseAdapter adapter;
    /**
     * Offset of the first row to request, not a page index. It moves in steps of 10, so the third
     * load asks for offset 20.
     */
    private int page = 0;
    /**
     * Set to true once a reply brings fewer than 10 rows or none at all. After that, load-more
     * ends without sending a request.
     */
    private boolean isAll = false;
    /**
     * Rows gathered across all offsets so far. It is cleared only when a reply for offset 0
     * arrives.
     */
    private List<Map<String, Object>> mData = new ArrayList<>();
    /**
     * Row map of the last clicked item. The delete dialog takes the article id from it.
     */
    private Map<String, Object> selectionMap;
    /**
     * Adapter position of the last clicked item. The delete reply removes the row at this
     * position.
     */
    private int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        initView();
        // Falls back to "" when no user id is stored, and the list request still goes out with
        // that value.
        uid = SafeSharePreferenceUtils.getString("userId", "");
        // First load at offset 0. It runs after initView so that the adapter and views the Handler
        // touches already exist.
        XSTArticlesNetManager.getInstance().getArticlesList(uid, page, handler);
    }

    private void initView() {
        View view = View.inflate(this, R.layout.activity_articles_my_release, null);
        addView(view);

        hiddenTitleBar3(false);
        setTitle3("我发布的");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ArticlesMyReleaseAdapter(list);
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        ll_nodata = (LinearLayout) view.findViewById(R.id.ll_nodata);

        /** 加载更多监听 **/
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setOnItemChildClickListener(onItemChildClickListener);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The progress dialog shown before a delete is dismissed here for every reply,
            // whatever its type.
            DialogProgressHelper.getInstance(ArticlesMyReleaseActivity.this).dismissProgressDialog();
            String json = String.valueOf(msg.obj);
            switch (msg.what) {
                // 资讯列表
                case XSTArticlesNetManager.INFO_LISTPAGE:
                    // Both indicators are stopped before any early return, so a failed reply never
                    // leaves a spinner running.
                    swipeRefreshLayout.setRefreshing(false);
                    adapter.loadMoreComplete();
                    if (TextUtils.isEmpty(json)) {
                        // Undoes the +10 from onLoadMoreRequested, so the next load-more asks for
                        // the same offset again. For example, a failed request at 20 sets the
                        // offset back to 10, and the next scroll asks for 20 again. Offset 0 stays
                        // 0.
                        if (page > 0) {
                            page -= 10;
                        }
                        return;
                    }
                    Map<String, Object> map = MyJSON.parseObject(json);
                    if (Utils.isNullOrEmpty(map)) {
                        if (page > 0) {
                            page -= 10;
                        }
                        return;
                    }
                    List<Map<String, Object>> datas = (List<Map<String, Object>>) map.get("data");
                    // A reply for offset 0 (first load, refresh, or reload after delete) replaces
                    // the rows instead of appending.
                    if (page == 0) {
                        mData.clear();
                    }
                    if (!Utils.isNullOrEmpty(datas)) {
                        // A full batch of 10 means more rows may exist. With 7 rows, isAll becomes
                        // true and load-more is switched off. With exactly 10, one more request is
                        // allowed, and it may come back empty, which then sets isAll.
                        if (datas.size() < 10) {
                            isAll = true;
                            adapter.setEnableLoadMore(false);
                        } else {
                            isAll = false;
                            adapter.setEnableLoadMore(true);
                        }
                        mData.addAll(datas);
                    } else {
                        isAll = true;
                        adapter.setEnableLoadMore(false);
                    }

                    // The empty-state view appears only when no rows have been gathered at all,
                    // not when one later batch is empty.
                    if (Utils.isNullOrEmpty(mData)) {
                        ll_nodata.setVisibility(View.VISIBLE);
                    } else {
                        ll_nodata.setVisibility(View.GONE);
                    }

                    // The whole gathered list is handed to the adapter on every successful reply.
                    adapter.setNewData(mData);
                    break;

                // 删除资讯
                case XSTArticlesNetManager.INFO_DELETE:
                    if (TextUtils.isEmpty(json)) {
                        return;
                    }

                    Map<String, Object> mMap = MyJSON.parseObject(json);
                    if (Utils.isNullOrEmpty(mMap)) {
                        return;
                    }

                    // Success is decided by comparing the "code" field as the string "200".
                    if (((String) mMap.get("code")).equals("200")) {
                        // Drops the row locally first, then asks for the list again from the first
                        // offset.
                        adapter.remove(mPosition);
                        ToastUtil.showToast(ArticlesMyReleaseActivity.this, "删除成功", Toast.LENGTH_LONG);

                        // Resetting to 0 makes the reply clear mData, so the list is rebuilt from
                        // the first 10 rows only.
                        page = 0;
                        XSTArticlesNetManager.getInstance().getArticlesList(uid, page, handler);
                    } else {
                        // A non-200 reply shows the server message if there is one; otherwise
                        // nothing is shown.
                        String message = (String) mMap.get("message");
                        if (!TextUtils.isEmpty(message)) {
                            JGUtil.showToast(message, ArticlesMyReleaseActivity.this);
                        }
                    }
                    break;
            }
        }
    };


    //下拉刷新
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Hides the load-more footer while reloading from offset 0. The reply turns it back on
            // based on the row count.
            isAll = false;
            adapter.loadMoreEnd(true);
            page = 0;
            XSTArticlesNetManager.getInstance().getArticlesList(uid, page, handler);
        }
    };

    private BaseQuickAdapter.OnItemChildClickListener onItemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Ignores clicks while no rows are loaded, so mData.get cannot run on an empty list.
            if (Utils.isNullOrEmpty(mData)) {
                return;
            }
            mPosition = position;
            selectionMap = mData.get(position);
            switch (view.getId()) {
                case R.id.tv_del:
                    showDelDialog();
                    break;

                case R.id.ll_articlesdetail:
                    // The detail page receives the row's "id" field under the extra key "id".
                    String articlesId = (String) mData.get(position).get("id");
                    Intent intent = new Intent(ArticlesMyReleaseActivity.this, TuxiashuoXiangqingH5Activity.class);
                    intent.putExtra("id", articlesId);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * 上拉加载数据监听
     */
    @Override
    public void onLoadMoreRequested() {
        if (isAll) {
            adapter.loadMoreEnd(false);
        } else {
            // The offset advances before the request is sent, and the Handler rolls it back if the
            // reply fails.
            page += 10;
            XSTArticlesNetManager.getInstance().getArticlesList(uid, page, handler);
        }
    }

    private void showDelDialog() {
        CommonDialogFactory.createDefaultDialog(ArticlesMyReleaseActivity.this, "删除资讯后，资讯信息将不会保留，是否继续删除？",
                "", "取消", "确认", new CommonDialogFactory.IOnClickListener() {
                    @Override
                    public void onConfirm() {
                        // The progress dialog opened here is closed by the Handler when the delete
                        // reply arrives.
                        DialogProgressHelper.getInstance(ArticlesMyReleaseActivity.this).showProgressDialog(ArticlesMyReleaseActivity.this);
                        // The id comes from selectionMap, which was captured at click time, not
                        // from the current list.
                        XSTArticlesNetManager.getInstance().setInfoDelete((String) selectionMap.get("id"), handler);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
    }
}
