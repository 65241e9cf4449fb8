/*
 * Lists the articles the user has collected, loaded by offset in pages of 10. onCreate,
 * pull-to-refresh and load-more request a page at the current offset. The handler gathers the
 * replies into mData, hands them to the adapter and toggles the empty view. Tapping a row's cancel
 * icon confirms through a dialog and sends an un-collect request. The reply, also read in handler,
 * drops the tapped row from mData locally without reloading. Tapping the article area opens its
 * detail page by id.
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
import com.branenia.adapter.ArticlesMyCollectAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTArticlesNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.JGUtil;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 收藏的文章
 */
public class ArticlesMyCollectActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView recyclerView;
    /**
     * Empty list the adapter starts with; later rows come from mData through setNewData.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    private ArticlesMyCollectAdapter adapter;
    private String id;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Offset of the last requested page, moved in steps of 10.
     */
    private int page = 0;
    /**
     * Set when a reply brings fewer than 10 rows, which stops further load-more requests.
     */
    private boolean isAll = false;
    private List<Map<String, Object>> mData =  new ArrayList<>();
    private int mPosition;
    /**
     * Row tapped last; the dialog reads its id, and the un-collect reply removes it.
     */
    private Map<String, Object>selectionMap;
    private LinearLayout ll_nodata;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        initView();
        // Initial request at offset 0, handled in the INFO_LISTCOLLECTPAGE case.
        XSTArticlesNetManager.getInstance().getInfoListcollectpage(page,handler);
    }

    private void initView() {
        View view = View.inflate(this, R.layout.activity_articles_mycollect, null);
        addView(view);
        hiddenTitleBar3(false);
        setTitle3("我收藏的");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ArticlesMyCollectAdapter(list);
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        ll_nodata = (LinearLayout) view.findViewById(R.id.ll_nodata);
        adapter.setOnItemChildClickListener(onItemChildClickListener);
        adapter.setOnLoadMoreListener(this, recyclerView);

    }

    @Override
    public void onLoadMoreRequested() {
        // When isAll is set, load-more ends with the footer kept; otherwise the offset moves one
        // page, e.g. 10 to 20, before the request.
        if (isAll) {
            adapter.loadMoreEnd(false);
        } else {
            page += 10;
            XSTArticlesNetManager.getInstance().getInfoListcollectpage(page,handler);
        }
    }
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = String.valueOf(msg.obj);
            // The progress dialog closes for either reply; the spinner and load-more state are
            // reset only for list replies.
            DialogProgressHelper.getInstance(ArticlesMyCollectActivity.this).dismissProgressDialog();
            switch (msg.what) {
                case XSTArticlesNetManager.INFO_LISTCOLLECTPAGE: // collected list result
                    swipeRefreshLayout.setRefreshing(false);
                    adapter.loadMoreComplete();

                    // A failed page steps the offset back, e.g. 20 to 10, so the next load-more
                    // asks for offset 20 again.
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
                    // Offset 0 is a fresh load, so earlier rows are cleared first.
                    if(page == 0){
                        mData.clear();
                    }
                    if (!Utils.isNullOrEmpty(listData)) {
                        // Exactly 10 rows keeps load-more on; fewer, e.g. 4, ends the list.
                        if(listData.size() < 10){
                            isAll = true;
                            adapter.setEnableLoadMore(false);
                        }else{
                            isAll = false;
                            adapter.setEnableLoadMore(true);
                        }
                        mData.addAll(listData);
                    } else {
                        // No rows in the reply also ends the list.
                        isAll = true;
                        adapter.setEnableLoadMore(false);
                    }
                    if (Utils.isNullOrEmpty(mData)) {
                        ll_nodata.setVisibility(View.VISIBLE);
                    } else {
                        ll_nodata.setVisibility(View.GONE);
                    }
                    adapter.setNewData(mData);
                    break;
                case XSTArticlesNetManager.INFO_COLLECTION: // cancel collect result
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                    Map<String, Object> resultMap1 = MyJSON.parseObject(result);
                    if (Utils.isNullOrEmpty(resultMap1)) {
                        return;
                    }
                    // Success requires code "200"; any other code shows the server message when
                    // present.
                    if(((String)resultMap1.get("code")).equals("200")){
                        ToastUtil.showToast(ArticlesMyCollectActivity.this, "取消成功", 1);
                        // Removal matches the stored row map by value rather than by mPosition,
                        // then the list is handed back to the adapter.
                        mData.remove(selectionMap);
                        adapter.setNewData(mData);
                        if (Utils.isNullOrEmpty(mData)) {
                            ll_nodata.setVisibility(View.VISIBLE);
                        } else {
                            ll_nodata.setVisibility(View.GONE);
                        }
                    }else{
                        String message =  (String) resultMap1.get("message");
                        if(!TextUtils.isEmpty(message)){
                            JGUtil.showToast(message,ArticlesMyCollectActivity.this);
                        }
                    }
                    break;
            }
        }
    };


    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Resets the end flag and hides the load-more footer before reloading from offset 0.
            isAll = false;
            adapter.loadMoreEnd(true);
            page =0;
            XSTArticlesNetManager.getInstance().getInfoListcollectpage(page,handler);
        }
    };
    private BaseQuickAdapter.OnItemChildClickListener onItemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Positions index mData, so taps before any rows have loaded are ignored.
            if(Utils.isNullOrEmpty(mData)){
                return;
            }
            mPosition = position;
            selectionMap = mData.get(position);
            switch (view.getId()) {
                case R.id.img_cancle:  //取消收藏
                    showDelDialog();
                    break;
                case R.id.ll_articlesdetail:  //去详情h5
                    // The row's id is passed to the detail page under the key "id".
                    String id = (String) selectionMap.get("id");
                    Intent intent = new Intent(ArticlesMyCollectActivity.this,TuxiashuoXiangqingH5Activity.class);
                    intent.putExtra("id",id);
                    startActivity(intent);
                    break;
            }
        }
    };



    private void showDelDialog() {
        CommonDialogFactory.createDefaultDialog(this, "是否取消收藏？", "", "取消",
                "确认", new CommonDialogFactory.IOnClickListener() {
                    @Override
                    public void onConfirm() {

                        DialogProgressHelper.getInstance(ArticlesMyCollectActivity.this).showProgressDialog(ArticlesMyCollectActivity.this);

                        // Sends the tapped row's id with operation "20"; the reply is handled in
                        // the INFO_COLLECTION case.
                        XSTArticlesNetManager.getInstance().setInfoColt((String) selectionMap.get("id"),
                                "20", handler);
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
    }
}
