/*
 * Shows the accounts the signed-in user follows, in a list loaded by offset in pages of 10.
 * onCreate, pull-to-refresh and load-more each request a page at the current offset in page. The
 * handler merges each reply into mData, hands it to the adapter and shows the empty view when
 * nothing is left. Tapping a row's status icon opens a confirm dialog whose request comes back
 * through the same handler, which removes the row and reloads from offset 0. Tapping the avatar
 * opens that user's home page. mPosition and selectionMap carry the tapped row from the click to
 * the dialog and to the reply.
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
import com.dialog.CommonDialogFactory;
import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.adapter.ArticlesMyAttentionAdapter;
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
 * 我的关注
 */
public class ArticlesMyAttentionActivity extends BaseActivity implements  BaseQuickAdapter.RequestLoadMoreListener {
    private RecyclerView recycleview_myattention;
    /**
     * Empty list the adapter is built on; the rows shown later come from mData through setNewData.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    private ArticlesMyAttentionAdapter adapter;

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Offset of the last requested page, moved in steps of 10 to match the page size the handler
     * checks for.
     */
    private int page = 0;
    /**
     * Set once a reply brings fewer than 10 rows, so load-more stops asking the server.
     */
    private boolean isAll = false;
    /**
     * Current user's id, or an empty string when none is stored; compared with row ids so tapping
     * one's own avatar opens nothing.
     */
    private String mySelfUserId;
    private Map<String, Object>selectionMap;
    /**
     * Row tapped last; set by the click listener and read later by the dialog and by the unfollow
     * reply.
     */
    private int mPosition;
    /**
     * Rows gathered across pages; cleared whenever a reply arrives while the offset is 0.
     */
    private List<Map<String, Object>> mData =  new ArrayList<>();
    private LinearLayout ll_nodata;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        initView();
        mySelfUserId  = SafeSharePreferenceUtils.getString("userId","");
        // First request at offset 0, handled in the handler's FANS_PAGE case.
        XSTArticlesNetManager.getInstance().getFansPage("1",
                page,
                handler);
    }

    private void initView() {
        View  view = View.inflate(this, R.layout.activity_articles_my_attention, null);
        setTitle3("我的关注");
        addView(view);
        hiddenTitleBar3(false);

        recycleview_myattention = (RecyclerView) findViewById(R.id.recycleview_myattention);
        recycleview_myattention.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ArticlesMyAttentionAdapter(list);
        recycleview_myattention.setAdapter(adapter);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        ll_nodata = (LinearLayout) view.findViewById(R.id.ll_nodata);
        adapter.setOnItemChildClickListener(onItemChildClickListener);
        adapter.setOnLoadMoreListener(this, recycleview_myattention);
    }

    @Override
    public void onLoadMoreRequested() {
        // When isAll is set, load-more ends without hiding the footer; otherwise the offset
        // advances one page, e.g. 0 to 10, and that page is requested.
        if (isAll) {
            adapter.loadMoreEnd(false);
        } else {
            page += 10;
            XSTArticlesNetManager.getInstance().getFansPage("1",
                    page,
                    handler);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every reply of either kind closes the progress dialog, the refresh spinner and the
            // load-more state, so none of them stays open after a failure.
            DialogProgressHelper.getInstance(ArticlesMyAttentionActivity.this).dismissProgressDialog();
            swipeRefreshLayout.setRefreshing(false);
            adapter.loadMoreComplete();
            String result = String.valueOf(msg.obj);
            switch (msg.what) {
                case XSTArticlesNetManager.FANS_PAGE: // fans page result

                    // On an empty reply the offset steps back one page so the next load-more asks
                    // for the same offset again: page 20 becomes 10, and the retry moves it back
                    // to 20.
                    if (TextUtils.isEmpty(result)) {
                        if (page > 0) {
                            page -= 10;
                        }
                        return;
                    }
                    Map<String, Object> resultMap = MyJSON.parseObject(result);
                    if (Utils.isNullOrEmpty(resultMap)) {
                        if (page > 0) {
                            page -= 10;
                        }
                        return;
                    }
                    //获取数据成功
                    List<Map<String, Object>> listData = (List<Map<String, Object>>) resultMap.get("data");
                    // Offset 0 means a fresh load (start, pull-to-refresh or after unfollowing),
                    // so earlier rows are dropped before the new ones are added.
                    if(page == 0){
                        mData.clear();
                    }
                    if (!Utils.isNullOrEmpty(listData)) {
                        // A full page of 10 rows means more may follow; a shorter one, e.g. 7
                        // rows, marks the end of the list.
                        if(listData.size() < 10){
                            isAll = true;
                            adapter.setEnableLoadMore(false);
                        }else{
                            isAll = false;
                            adapter.setEnableLoadMore(true);
                        }
                        mData.addAll(listData);
                    } else {
                        // A reply with no rows also marks the list as complete.
                        isAll = true;
                        adapter.setEnableLoadMore(false);
                    }
                    if (Utils.isNullOrEmpty(mData)) {
                        ll_nodata.setVisibility(View.VISIBLE);
                    } else {
                        ll_nodata.setVisibility(View.GONE);
                    }
                    // The whole gathered list is handed to the adapter, so its rows match mData
                    // after each page.
                    adapter.setNewData(mData);
                    break;
                case XSTSystemNetManager.FANS_OPERATEFANS: // operate fans result
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                    Map<String, Object> resultMap24 = MyJSON.parseObject(result);
                    if (Utils.isNullOrEmpty(resultMap24)) {
                        return;
                    }
                    // Only code "200" counts as success, and the row is dropped only when isFans
                    // is "0" or "1"; other values leave the list unchanged.
                    if(((String)resultMap24.get("code")).equals("200")){
                        String type = ((String)selectionMap.get("isFans"));
                        if("0".equals(type) || "1".equals(type)){
                            // The row is removed at the stored position, then the list is
                            // requested again from offset 0 so the reply replaces it.
                            adapter.remove(mPosition);
                            ToastUtil.showToast(ArticlesMyAttentionActivity.this, "取消成功", 1);
                            page = 0;
                            XSTArticlesNetManager.getInstance().getFansPage("1",
                                    page,
                                    handler);
                        }
                    }else{
                        // Other codes show the server's message when there is one.
                        String message =  (String) resultMap24.get("message");
                        if(!TextUtils.isEmpty(message)){
                            JGUtil.showToast(message,ArticlesMyAttentionActivity.this);
                        }
                    }
                    break;
            }
        }
    };

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Clears the end flag and hides the load-more footer before reloading from offset 0.
            isAll = false;
            adapter.loadMoreEnd(true);
            page =0;
            XSTArticlesNetManager.getInstance().getFansPage("1",
                    page,
                    handler);
        }
    };

    private BaseQuickAdapter.OnItemChildClickListener onItemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Positions index mData, so taps are ignored until a page has loaded.
            if(Utils.isNullOrEmpty(mData)){
                return;
            }
            mPosition = position;
             selectionMap = mData.get(position);
            switch (view.getId()) {
                case R.id.img_status: //取消关注
                    showDelDialog();
                    break;
                case R.id.img_fansicon: //去个人主页

                    // No home page is opened for the user's own entry.
                    if(!((String)selectionMap.get("userId")).equals(mySelfUserId)) {
                        Intent intent = new Intent(ArticlesMyAttentionActivity.this, PersonalHomePageActivity.class);
                        intent.putExtra("userId", (String) selectionMap.get("userId"));
                        startActivity(intent);
                    }
                    break;
            }
        }
    };


    private void showDelDialog() {
        CommonDialogFactory.createDefaultDialog(this, "是否不再关注此人？", "", "取消",
                "确认", new CommonDialogFactory.IOnClickListener() {
                    @Override
                    public void onConfirm() {

                        // isFans "0" and "1" both send operation "20", and any other value sends
                        // "10"; the reply is handled in the FANS_OPERATEFANS case.
                        String isFans=(String)selectionMap.get("isFans") ;
                        String   userId=(String)selectionMap.get("userId") ;
                        DialogProgressHelper.getInstance(ArticlesMyAttentionActivity.this).showProgressDialog(ArticlesMyAttentionActivity.this);
                        if("0".equals(isFans)){
                            XSTSystemNetManager.getInstance().setOperatefans(userId,  "0".equals(isFans)?"20":"10", handler);
                        }else{
                            XSTSystemNetManager.getInstance().setOperatefans(userId, "1".equals(isFans)?"20":"10", handler);
                        }

                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
    }
}
