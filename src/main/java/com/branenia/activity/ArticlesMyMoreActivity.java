/*
 * Shows two lists of articles behind one tab switch, the user's own posts and the articles they
 * collected, with one adapter and one row list, mData, for both. updateStatus selects a tab,
 * restyles it and requests offset 0. Pull-to-refresh and load-more request the tab held in
 * ll_selected, and every reply comes back to handler. A page reply is applied only while the tab
 * that asked for it is still selected, and isRefresh decides whether that reply replaces mData or
 * appends to it. Deleting a post or dropping a collected article goes through a confirm dialog,
 * and a successful reply removes the chosen row from mData.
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
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dialog.CommonDialogFactory;
import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.adapter.ArticlesAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTArticlesNetManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.SwipeRefreshView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ArticlesMyMoreActivity extends BaseActivity
        implements BaseQuickAdapter.RequestLoadMoreListener {

    private LinearLayout ll_mypost;
    private TextView     tv_mypost;
    private View         view_mypost;
    private LinearLayout ll_mycollect;
    private TextView     tv_mycollect;
    private View         view_mycollect;
    private SwipeRefreshView swipeRefreshLayout;
    private RecyclerView     recyclerView;
    private ArticlesAdapter  articlesAdapter;

    /**
     * Row offset of the last page asked for; load-more moves it forward by 10, and a refresh or
     * tab switch sets it back to 0.
     */
    private int                 page  = 0;
    /**
     * Rows of the selected tab only; a tab switch or refresh clears it when the first page
     * arrives, so the two tabs never share rows.
     */
    private List<Map<String, Object>> mData = new ArrayList<>();
    private String              uid;

    /**
     * The tab view currently selected, ll_mypost or ll_mycollect; requests and replies both check
     * it to pick the list.
     */
    private View ll_selected;
    /**
     * True while the pending page is an offset-0 load, so its reply replaces mData; false during
     * load-more, so the reply appends and a failure rolls page back.
     */
    private boolean isRefresh;

    /**
     * Set once a page returns fewer than 10 rows or none; load-more then ends without sending a
     * request.
     */
    private boolean isAll;
    private TextView tv_status;
    private LinearLayout ll_nodata;

    private int mPosition;
    /**
     * Row whose child view was tapped last; the delete and cancel-collect dialogs read its id, and
     * a successful reply removes this exact map from mData.
     */
    private Map<String, Object> selectionMap;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Read after initView but before updateStatus, because the posts request below sends uid.
        uid = SafeSharePreferenceUtils.getString("userId", "");
        // Starts on the posts tab; this also sets ll_selected, which onResume relies on.
        updateStatus(ll_mypost);
    }

    @Override protected void onResume() {
        super.onResume();
        // Reloads the selected tab from offset 0 each time the screen returns to the front, for
        // example after ArticlesEditActivity, so newly written posts show up.
        updateStatus(ll_selected);
    }

    private void initView() {
        View rootView = View.inflate(this, R.layout.activity_articles_mymore, null);
        addView(rootView);

        findViewById(R.id.layout_back).setOnClickListener(this);
        findViewById(R.id.rl_send).setOnClickListener(this);

        ll_mypost = (LinearLayout) findViewById(R.id.ll_my_post);
        ll_mycollect = (LinearLayout) findViewById(R.id.ll_my_collect);
        tv_mypost = (TextView) findViewById(R.id.tv_my_post);
        tv_mycollect = (TextView) findViewById(R.id.tv_my_collect);
        view_mypost = findViewById(R.id.view_my_post);
        view_mycollect = findViewById(R.id.view_my_collect);
        ll_nodata = (LinearLayout)findViewById(R.id.ll_nodata);
        tv_status = (TextView)findViewById(R.id.textView);

        ll_mypost.setOnClickListener(tabClickListener);
        ll_mycollect.setOnClickListener(tabClickListener);

        swipeRefreshLayout = (SwipeRefreshView) rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        articlesAdapter = new ArticlesAdapter(this, mData);
        // Rows on this screen are the user's own, so the author block is switched off.
        articlesAdapter.setHideenUserInfo(true);
        articlesAdapter.setOnItemChildClickListener(onItemChildClickListener);
        recyclerView.setAdapter(articlesAdapter);
        articlesAdapter.setOnLoadMoreListener(this,recyclerView);
        // A plain row tap opens the article detail page with the row's id; a row whose map is null
        // or empty is ignored.
        articlesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Map<String,Object> map = (Map<String, Object>) articlesAdapter.getItem(position);
                if(!Utils.isNullOrEmpty(map)){
                    Intent intent = new Intent(ArticlesMyMoreActivity.this,TuxiashuoXiangqingH5Activity.class);
                    intent.putExtra("id", (String) map.get("id"));
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Selects a tab and reloads it from scratch: shared state is reset first, then the tab is
     * restyled, its row button is chosen and offset 0 is requested. A view that is neither tab
     * only resets state and sends nothing.
     */
    public void updateStatus(View view) {
        ll_selected = view;
        isRefresh = true;
        page = 0;
        // Shows the spinner until the reply arrives; the handler stops it on every message.
        swipeRefreshLayout.setRefreshing(true);
        ll_nodata.setVisibility(View.GONE);
        if (view == ll_mypost) {
            tv_mypost.setTextColor(getResources().getColor(R.color.FE7E27));
            tv_mycollect.setTextColor(getResources().getColor(R.color.c333333));
            view_mypost.setVisibility(View.VISIBLE);
            view_mycollect.setVisibility(View.INVISIBLE);
            tv_status.setText("您还没有发布过任何资讯哦！");
            // Post rows show a delete button and collected rows show a cancel-collect button,
            // never both.
            articlesAdapter.setShowDelete(true);
            articlesAdapter.setShowCollect(false);
            XSTArticlesNetManager.getInstance().getArticlesList(uid,page, handler);
        } else if(view == ll_mycollect){
            tv_mycollect.setTextColor(getResources().getColor(R.color.FE7E27));
            tv_mypost.setTextColor(getResources().getColor(R.color.c333333));
            view_mycollect.setVisibility(View.VISIBLE);
            view_mypost.setVisibility(View.INVISIBLE);
            tv_status.setText("您还没有收藏过任何资讯哦！");
            articlesAdapter.setShowCollect(true);
            articlesAdapter.setShowDelete(false);
            XSTArticlesNetManager.getInstance().getInfoListcollectpage(page, handler);
        }
    }

    /**
     * 刷新时的监听事件
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout
            .OnRefreshListener() {
        @Override public void onRefresh() {
            isAll = false;
            isRefresh = true;
            articlesAdapter.loadMoreEnd(true);
            page = 0;
            // Any tab other than collections, including the posts tab, refreshes the posts list.
            if (ll_selected == ll_mycollect) {
                XSTArticlesNetManager.getInstance().getInfoListcollectpage(page, handler);
            }else{
                XSTArticlesNetManager.getInstance().getArticlesList(uid,page, handler);
            }
        }
    };

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_my_post:
                    updateStatus(ll_mypost);
                    break;
                case R.id.ll_my_collect:
                    updateStatus(ll_mycollect);
                    break;
            }
        }
    };

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                // RESULT_OK tells the caller this screen was closed with its back button.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.rl_send:
                startActivity(new Intent(this,ArticlesEditActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 上拉加载更多
     */
    @Override public void onLoadMoreRequested() {
        // With isAll set, the footer shows its no-more state and nothing is requested.
        if (isAll) {
            articlesAdapter.loadMoreEnd(false);
            return;
        } else {
            // Marks this as an append, so the reply keeps existing rows and undoes the offset if
            // it fails.
            isRefresh = false;
            page +=10;
            if (ll_selected == ll_mycollect) {
                XSTArticlesNetManager.getInstance().getInfoListcollectpage(page, handler);
            }else{
                XSTArticlesNetManager.getInstance().getArticlesList(uid,page, handler);
            }
        }

    }


    private Handler handler = new Handler() {
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every reply, whether a page or a delete result, first clears the progress dialog,
            // the refresh spinner and the load-more footer.
            DialogProgressHelper.getInstance(ArticlesMyMoreActivity.this).dismissProgressDialog();
            swipeRefreshLayout.setRefreshing(false);
            articlesAdapter.loadMoreComplete();
            String json = String.valueOf(msg.obj);
            switch (msg.what) {
                // collected articles page
                case XSTArticlesNetManager.INFO_LISTCOLLECTPAGE:
                    // A reply that arrives after the user switched to the posts tab is dropped, so
                    // it cannot mix into the other list.
                    if(ll_selected == ll_mycollect){
                        if (TextUtils.isEmpty(json)) {
                            // Only a failed load-more moves back; for example, a failed request at
                            // offset 30 leaves page at 20, so the next load-more asks for 30
                            // again. A failed refresh stays at 0.
                            if (!isRefresh) {
                                page -= 10;
                            }
                            return;
                        }
                        Map<String, Object> myPostMap = MyJSON.parseObject(json);
                        if (Utils.isNullOrEmpty(myPostMap)) {
                            if (!isRefresh) {
                                page -= 10;
                            }
                            return;
                        }
                        List<Map<String, Object>> datas = (List<Map<String, Object>>) myPostMap.get("data");
                        // A refresh or tab switch replaces the list; a load-more appends to it.
                        if (isRefresh) {
                            mData.clear();
                        }
                        if (!Utils.isNullOrEmpty(datas)) {
                            // Fewer than 10 rows marks the last page: 4 rows ends load-more, while
                            // exactly 10 keeps it on until a later empty reply.
                            if (datas.size() < 10) {
                                isAll = true;
                                articlesAdapter.setEnableLoadMore(false);
                            } else {
                                isAll = false;
                                articlesAdapter.setEnableLoadMore(true);
                            }
                            mData.addAll(datas);
                        } else {
                            isAll = true;
                            articlesAdapter.setEnableLoadMore(false);
                        }
                        // The empty-state view reflects the whole list, not just the latest page.
                        if(Utils.isNullOrEmpty(mData)){
                            ll_nodata.setVisibility(View.VISIBLE);
                        }else{
                            ll_nodata.setVisibility(View.GONE);
                        }
                        articlesAdapter.setNewData(mData);
                    }
                    break;
                // own posted articles page
                case XSTArticlesNetManager.INFO_LISTPAGE:
                    // Same handling as INFO_LISTCOLLECTPAGE, applied only while the posts tab is selected.
                    if (ll_selected == ll_mypost) {
                        if (TextUtils.isEmpty(json)) {
                            if (!isRefresh) {
                                page -= 10;
                            }
                            return;
                        }
                        Map<String, Object> myPostMap = MyJSON.parseObject(json);
                        if (Utils.isNullOrEmpty(myPostMap)) {
                            if (!isRefresh) {
                                page -= 10;
                            }
                            return;
                        }
                        List<Map<String, Object>> data = (List<Map<String, Object>>) myPostMap.get("data");
                        if (isRefresh) {
                            mData.clear();
                        }
                        if (!Utils.isNullOrEmpty(data)) {
                            if (data.size() < 10) {
                                isAll = true;
                                articlesAdapter.setEnableLoadMore(false);
                            } else {
                                isAll = false;
                                articlesAdapter.setEnableLoadMore(true);
                            }
                            mData.addAll(data);
                        } else {
                            isAll = true;
                            articlesAdapter.setEnableLoadMore(false);
                        }

                        if(Utils.isNullOrEmpty(mData)){
                            ll_nodata.setVisibility(View.VISIBLE);
                        }else{
                            ll_nodata.setVisibility(View.GONE);
                        }

                        articlesAdapter.setNewData(mData);
                    }
                    break;
                // delete / cancel collect result
                case XSTArticlesNetManager.INFO_DELETE:
                case XSTArticlesNetManager.INFO_COLLECTION:
                    // Delete and cancel-collect replies share this path because both remove the
                    // tapped row on success.
                    if (TextUtils.isEmpty(json)) {
                        return;
                    }
                    Map<String, Object> operatefansMap = MyJSON.parseObject(json);
                    if (Utils.isNullOrEmpty(operatefansMap)) {
                        return;
                    }
                    // Only code "200" removes the row; otherwise the list stays as it was and no
                    // message is shown.
                    if (((String) operatefansMap.get("code")).equals("200")) {
                        if (mData.remove(selectionMap)) {
                            page--;
                        }
                        if(Utils.isNullOrEmpty(mData)){
                            ll_nodata.setVisibility(View.VISIBLE);
                        }else{
                            ll_nodata.setVisibility(View.GONE);
                        }
                    }
                    // Redraws the list in either case, so a removed row disappears at once.
                    articlesAdapter.setNewData(mData);
                    break;
                default:
                    break;
            }
        }
    };


    private BaseQuickAdapter.OnItemChildClickListener onItemChildClickListener =
            new BaseQuickAdapter.OnItemChildClickListener() {
                @Override public void onItemChildClick(BaseQuickAdapter adapter, View view,
                                                       int position) {

                    // Position and row are captured before the dialog opens; the confirm callbacks
                    // read selectionMap later.
                    mPosition = position;
                    // Read from the adapter, which was given mData, so the map is the same object
                    // that remove() later looks for.
                    selectionMap = (Map<String, Object>) articlesAdapter.getItem(position);
                    switch (view.getId()) {
                        case R.id.tv_del:
                            showDelDialog();
                            break;
                        case R.id.img_cancle:
                            showCancleCollectDialog();
                            break;
                    }
                }
            };


    /**
     * Asks for confirmation before deleting the tapped post; cancelling does nothing and sends no
     * request.
     */
    private void showDelDialog() {
        CommonDialogFactory.createDefaultDialog(this,"删除资讯后，资讯信息将不会保留，是否继续删除？",
                "", "取消","确认",
                new CommonDialogFactory.IOnClickListener() {
            @Override public void onConfirm() {
                DialogProgressHelper.getInstance(ArticlesMyMoreActivity.this)
                                    .showProgressDialog(ArticlesMyMoreActivity.this);
                // The reply is handled by the shared INFO_DELETE/INFO_COLLECTION case, which removes selectionMap
                // on success.
                XSTArticlesNetManager.getInstance()
                                     .setInfoDelete((String) selectionMap.get("id"), handler);
            }

            @Override public void onCancel() {

            }
        }).show();
    }

    /**
     * Asks for confirmation before dropping the tapped article from the collection; only
     * confirming sends a request.
     */
    private void showCancleCollectDialog() {
        CommonDialogFactory.createDefaultDialog(this,"是否继续取消收藏资讯？",
                "", "取消","确认",
                new CommonDialogFactory.IOnClickListener() {
            @Override public void onConfirm() {
                DialogProgressHelper.getInstance(ArticlesMyMoreActivity.this)
                                    .showProgressDialog(ArticlesMyMoreActivity.this);
                // Sends the tapped row's id with "20"; the reply is handled together with delete
                // replies and removes the row from mData on success.
                XSTArticlesNetManager.getInstance()
                                     .setInfoColt((String) selectionMap.get("id"), "20", handler);
            }

            @Override public void onCancel() {

            }
        }).show();
    }


}
