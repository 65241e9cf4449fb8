/*
 * Lists the user's saved items, 10 more at a time. onCreate asks for the first 10 items. Each
 * load-more adds 10 to page and asks for page + 10 items, and the handler rebuilds the whole list
 * from every reply. The handler also wraps each item with a view type taken from its infoType,
 * then turns load-more and the empty view on or off. Tapping a row opens a detail screen for
 * result, chosen by infoType. If that screen returns isCollection "0", the tapped row is removed
 * locally. ImageLoader is paused while the list is dragged and resumed when it stops.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fastjson.MyJSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.branenia.R;
import com.branenia.adapter.CollectionPageAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.bean.CollectionPageMultipleItemBean;
import com.branenia.net.XSTSystemNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏页面
 */
public class CollectionPageActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private CollectionPageAdapter collectionPageAdapter;
    /**
     * Both detail screens use this one request code, so onActivityResult treats their results the
     * same way.
     */
    private final int REQUEST_EDIT = 0x111;
    /**
     * The adapter is built on this list and the handler refills the same list, so the two always
     * share one backing list.
     */
    private List<CollectionPageMultipleItemBean> mList = new ArrayList<>();
    /**
     * Number of items past the first 10 already asked for: 0 at start, 10 after one load-more, 20
     * after two.
     */
    private int page = 0;
    /**
     * Set to true when the last reply held fewer items than were asked for, or none at all.
     */
    private boolean isAll;
    private LinearLayout ll_nodata;
    /**
     * Holds the position of the most recently tapped row; onActivityResult removes the row at this
     * position.
     */
    private int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        initView();

        // Asks for 10 items; the handler treats a reply with fewer than asked for as the last page.
        XSTSystemNetManager.getInstance().getCollectionPage(10, handler);
    }

    private void initView() {
        View child = View.inflate(this, R.layout.activity_articles_mycollect, null);
        addView(child);
        hiddenTitleBar3(false);
        setTitle3("我收藏的");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        //设置布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        collectionPageAdapter = new CollectionPageAdapter(mList);
        recyclerView.setAdapter(collectionPageAdapter);


        ll_nodata = (LinearLayout) child.findViewById(R.id.ll_nodata);
        collectionPageAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The request always starts at the first item, so the next 10 come by asking for
                // 10 more than were asked for before.
                page += 10;
                // Example: the first scroll to the end sets page to 10 and asks for 20 items; the
                // next sets it to 20 and asks for 30.
                XSTSystemNetManager.getInstance().getCollectionPage(page + 10, handler);
            }
        }, recyclerView);
        /**
         * 监听RecyclerView滑动，暂停或恢复ImageLoader图片加载
         */
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                ImageLoader imageLoader = ImageLoader.getInstance();
                switch (newState) {
                    // Images load only while the list is idle. Settling changes nothing, so after
                    // a drag the loader stays paused through the fling until scrolling stops.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        imageLoader.resume();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        imageLoader.pause();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }
        });

        /**
         * item点击事件
         */
        collectionPageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mPosition = position;
                CollectionPageMultipleItemBean item = (CollectionPageMultipleItemBean) adapter.getItem(position);
                // Each bean wraps the raw reply map, so infoType and id here come from the same
                // map the handler stored.
                Map<String, Object> data = item.getItemData();

                String infoType = (String) data.get("infoType");
                // Rows with no infoType, or with a value other than "0" or "1", open nothing;
                // mPosition is still updated.
                if(TextUtils.isEmpty(infoType)){
                    return;
                }

                if (infoType.equals("0")) {//图像说
                    Intent intent = new Intent(CollectionPageActivity.this, TuxiashuoXiangqingH5Activity.class);
                    intent.putExtra("id", (String) data.get("id"));
                    // The screen is started for a result so a change in its saved state can update
                    // this list.
                    startActivityForResult(intent,REQUEST_EDIT);
                }else if (infoType.equals("1")) {// 社群动态
                    Intent intent = new Intent(CollectionPageActivity.this, SheQunDongTaiInfoActivity.class);
                    intent.putExtra("id", (String) data.get("id"));
                    startActivityForResult(intent,REQUEST_EDIT);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT) {
            // data is null when the detail screen finishes without setting a result intent, and
            // the list is then left alone.
            if (data == null) {
                return;
            }
            String isCollection = data.getStringExtra("isCollection");
            if(TextUtils.isEmpty(isCollection)){
                return;
            }
            // A value of "0" removes the tapped row from the adapter without a new request; any
            // other value keeps the row.
            if(isCollection.equals("0")){
                collectionPageAdapter.remove(mPosition);
            }
        }
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = String.valueOf(msg.obj);
            // The dialog is dismissed and the load-more footer is ended on every message, before
            // parsing, so even an unusable reply stops the footer spinner.
            DialogProgressHelper.getInstance(CollectionPageActivity.this).dismissProgressDialog();
            collectionPageAdapter.loadMoreComplete();
            switch (msg.what) {
                case XSTSystemNetManager.COLLECTION_PAGE:
                    // An empty or unparsable reply returns early and leaves the current rows and
                    // the load-more state as they were.
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                    Map<String, Object> result1 = MyJSON.parseObject(result);
                    if (Utils.isNullOrEmpty(result1)) {
                        return;
                    }
                    List<Map<String, Object>> data = (List<Map<String, Object>>) result1.get("data");
                    // Each reply holds the items from the first one, so it replaces the rows
                    // rather than appending.
                    mList.clear();
                    if (!Utils.isNullOrEmpty(data)) {
                        // E.g. 7 of 10 asked for marks the end and turns load-more off; 10 keeps
                        // it on. A missing or empty list also ends paging.
                        if (data.size() < page + 10) {
                            isAll = true;
                            collectionPageAdapter.setEnableLoadMore(false);
                        } else {
                            isAll = false;
                            collectionPageAdapter.setEnableLoadMore(true);
                        }

                        for (Map<String, Object> itemData : data) {
                            String infoType = (String) itemData.get("infoType");
                            // Type 1 is used for infoType "0" and type 2 for any other value;
                            // these are the item types given to CollectionPageAdapter.
                            CollectionPageMultipleItemBean collectionPageMultipleItemBean = new CollectionPageMultipleItemBean();
                            collectionPageMultipleItemBean.setItemData(itemData);
                            // 1：社群动态；0：图像说
                            if (infoType.equals("0")) {
                                collectionPageMultipleItemBean.setItemType(1);
                            } else {
                                collectionPageMultipleItemBean.setItemType(2);
                            }
                            mList.add(collectionPageMultipleItemBean);
                        }
                    } else {
                        isAll = true;
                        collectionPageAdapter.setEnableLoadMore(false);
                    }
                    // The empty view depends on the rebuilt list, so an empty reply shows it and
                    // any row hides it.
                    if (Utils.isNullOrEmpty(mList)) {
                        ll_nodata.setVisibility(View.VISIBLE);
                    } else {
                        ll_nodata.setVisibility(View.GONE);
                    }
                    // setNewData is given the same mList the adapter was built on.
                    collectionPageAdapter.setNewData(mList);
                    break;
                default:
                    break;
            }
        }
    };
}
