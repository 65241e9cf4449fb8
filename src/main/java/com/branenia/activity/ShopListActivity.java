/*
 * Shows a two-column grid of products of two kinds: list type 1 behind the free tab and type 0
 * behind the buy tab. On start it asks the network layer for the area's permissions. That reply,
 * like every list reply, comes back to the shared handler, which decides which tabs and which list
 * type to show. Tab clicks, pull-to-refresh and load-more each reset or advance the page field and
 * then call getDeliveryList, and the reply is merged into mData, the list the adapter displays.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fastjson.MyJSON;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.adapter.ShopListAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTMallModuleNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopListActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.tv_shop_free)
    TextView tvShopFree;
    @BindView(R.id.view_free)
    View viewFree;
    @BindView(R.id.rl_free)
    RelativeLayout rlFree;
    @BindView(R.id.tv_shop_buy)
    TextView tvShopBuy;
    @BindView(R.id.view_buy)
    View viewBuy;
    @BindView(R.id.rl_buy)
    RelativeLayout rlBuy;
    @BindView(R.id.recyclerView_shop)
    RecyclerView recyclerViewShop;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.title)
    LinearLayout title;
    @BindView(R.id.ll_blackpage)
    LinearLayout llBlackpage;
    private ShopListAdapter shopListAdapter;
    private List<Map<String, Object>> shopLists = new ArrayList<Map<String, Object>>();
    /**
     * Set once a reply holds fewer than 10 items; while it is true, load-more only shows the end
     * state and does not fetch.
     */
    private boolean isAll = false;
    /**
     * Value sent as the page parameter: it starts at 0, grows by 10 on each load-more, and goes
     * back to 0 on a tab switch or refresh.
     */
    private int page = 0;
    /**
     * The single list handed to the adapter; list replies clear it when page is 0 and append to it
     * otherwise.
     */
    private List<Map<String, Object>> mData = new ArrayList<>();
    /**
     * String "0" or "1" matching the int list type shown; it also decides the extra passed to the
     * detail screen.
     */
    private String type = "0";
    private Map<String, Object> areaMap;
    private String buyAuth;
    private String leaseAuth;
    private TextView textView_base_right;
    /**
     * Last tab clicked, rlFree or rlBuy, or null before any click; onRefresh reads it to pick the
     * list type.
     */
    private View selectionTabView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        // initView must run before the request, because the handler that receives the reply uses
        // the adapter and views that initView sets up.
        initView();
        //获取地区权限
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        // Latitude and longitude come from stored preferences, with an empty string as the
        // default, and the reply arrives as AREA_PERMISSION.
        XSTMallModuleNetManager.getInstance().getAreaPermission(SafeSharePreferenceUtils.getString("latitude", ""), SafeSharePreferenceUtils.getString("longitude", ""), handler);
    }

    private void initView() {
        addView(View.inflate(this, R.layout.activity_shop_list, null));
        hiddenCloseButton(false);
        setTitle("商品列表");
        setRight("订单中心");
        textView_base_right = (TextView) findViewById(R.id.textView_base_right);
        textView_base_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShopListActivity.this, OrderCenterActivity.class));
            }
        });
        // Two columns per row. The adapter wraps mData itself, so later changes to that list are
        // what setNewData shows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerViewShop.setLayoutManager(gridLayoutManager);
        shopListAdapter = new ShopListAdapter(mData);
        recyclerViewShop.setAdapter(shopListAdapter);
        rlFree.setOnClickListener(headClickListener);
        rlBuy.setOnClickListener(headClickListener);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        // Load-more is tied to the RecyclerView and calls onLoadMoreRequested when the end of the
        // grid is reached.
        shopListAdapter.setOnLoadMoreListener(this, recyclerViewShop);
        shopListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Map<String, Object> data = (Map<String, Object>) adapter.getItem(position);
                Intent intent = new Intent(ShopListActivity.this, ShopXiangqingActivity.class);
                intent.putExtra("pid", (String) data.get("id"));
                MobclickAgent.onEvent(ShopListActivity.this, "st_Mall_shopListClick");
                // The extra is the opposite of the list type: while type is "0" the detail screen
                // gets "1", and otherwise it gets "0".
                if (!TextUtils.isEmpty(type)) {
                    if (type.equals("0")) {
                        intent.putExtra("type", "1");
                    } else {
                        intent.putExtra("type", "0");
                    }
                }
                startActivity(intent);
            }
        });
    }

    /**
     * Sends the current page with a fixed size of 10, which the handler compares against to spot
     * the last page. The int argument, not the type field, picks the list, and the reply comes
     * back as DELIVERY_LIST.
     */
    private void getDeliveryList(int type) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type", type);
        map.put("page", page);
        map.put("size", 10);
        XSTMallModuleNetManager.getInstance().getDeliverList(map, handler);
    }

    @Override
    public void onLoadMoreRequested() {
        // With isAll set there is nothing more to fetch, so the adapter shows its end state
        // instead of sending a request.
        if (isAll) {
            shopListAdapter.loadMoreEnd(false);
        } else {
            // Advances by the page size, for example from 10 to 20.
            page = page + 10;
            // The next page is fetched for the type currently shown.
            if ("0".equals(type)) {
                getDeliveryList(0);
            } else {
                getDeliveryList(1);
            }
        }
    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every reply, whatever its kind or content, first stops the refresh spinner,
            // completes load-more and closes the progress dialog, so none stays up after an empty
            // reply.
            swipeRefreshLayout.setRefreshing(false);
            shopListAdapter.loadMoreComplete();
            DialogProgressHelper.getInstance(ShopListActivity.this).dismissProgressDialog();
            Map<String, Object> map = MyJSON.parseObject(String.valueOf(msg.obj));
            if (Utils.isNullOrEmpty(map)) {
                // An empty reply to a load-more undoes the earlier advance, for example page 20
                // back to 10, so the next load-more asks for the same value again.
                if (msg.what == XSTMallModuleNetManager.DELIVERY_LIST && page > 0) {
                    page -= 10;
                }
                return;
            }
            // AREA_PERMISSION: area permission result
            if (msg.what == XSTMallModuleNetManager.AREA_PERMISSION) {
                areaMap = (Map<String, Object>) map.get("data");
                if (Utils.isNullOrEmpty(areaMap)) {
                    return;
                }
                leaseAuth = (String) areaMap.get("leaseAuth");
                buyAuth = (String) areaMap.get("buyAuth");
                // Both permissions are "0": the list and the tab bar are hidden and the blank page
                // is shown instead.
                if (leaseAuth.equals("0") && buyAuth.equals("0")) {
                    swipeRefreshLayout.setEnabled(false);
                    swipeRefreshLayout.setVisibility(View.GONE);
                    title.setVisibility(View.GONE);
                    llBlackpage.setVisibility(View.VISIBLE);
                } else {
                    // Both permissions are "1": the tabs stay and the type 1 list loads first.
                    if (leaseAuth.equals("1") && buyAuth.equals("1")) {
                        getDeliveryList(1);
                        type = "1";
                    } else if (buyAuth.equals("1") || leaseAuth.equals("1")) {
                        swipeRefreshLayout.setEnabled(false);
                        if (buyAuth.equals("0")) {
                            title.setVisibility(View.GONE);
                        } else {
                            shopListAdapter.changeType("1");
                            getDeliveryList(1);
                            type = "1";
                        }
                        if (leaseAuth.equals("0")) {
                            title.setVisibility(View.GONE);
                        } else {
                            shopListAdapter.changeType("0");
                            getDeliveryList(0);
                            type = "0";
                        }
                    }

                }

            // DELIVERY_LIST: product list result
            } else if (msg.what == XSTMallModuleNetManager.DELIVERY_LIST) {
                shopLists = (List<Map<String, Object>>) map.get("data");
                // Page 0 means a fresh load from a tab, a refresh or the permission reply, so the
                // older items are dropped before appending.
                if (page == 0) {
                    mData.clear();
                }
                if (!Utils.isNullOrEmpty(shopLists)) {
                    // A full page of 10 means more may follow. For example, a reply of 7 items
                    // marks the list complete and turns load-more off.
                    if (shopLists.size() < 10) {
                        isAll = true;
                        shopListAdapter.setEnableLoadMore(false);
                    } else {
                        isAll = false;
                        shopListAdapter.setEnableLoadMore(true);
                    }
                    mData.addAll(shopLists);
                } else {
                    isAll = true;
                    shopListAdapter.setEnableLoadMore(false);
                }
                // setNewData gets the same mData list the adapter already holds, which redraws the
                // grid after the change.
                shopListAdapter.setNewData(mData);
            }
        }
    };

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Resets paging and fetches again from page 0. Only the rlBuy tab maps to type 0, so a
            // refresh before any tab click loads type 1.
            isAll = false;
            shopListAdapter.loadMoreEnd(true);
            page = 0;
            if (selectionTabView == rlBuy) {
                getDeliveryList(0);
            } else {
                getDeliveryList(1);
            }
        }
    };


    private View.OnClickListener headClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // rl_free shows list type 1 and rl_buy shows type 0. updateStatus starts the fetch
            // first, and the adapter type and the type field are set afterwards.
            switch (v.getId()) {
                case R.id.rl_free:
                    updateStatus(rlFree);
                    shopListAdapter.changeType("1");
                    type = "1";
                    MobclickAgent.onEvent(ShopListActivity.this, "st_Mall_FreeTrial");
                    break;
                case R.id.rl_buy:
                    updateStatus(rlBuy);
                    shopListAdapter.changeType("0");
                    type = "0";
                    MobclickAgent.onEvent(ShopListActivity.this, "st_Mall_PayTrial");
                    break;
                default:
                    break;
            }
        }

    };

    private void updateStatus(View clickTabView) {
        selectionTabView = clickTabView;
        page = 0;
        isAll = false;
        tvShopFree.setTextColor(getResources().getColor(R.color.cff912f));
        tvShopBuy.setTextColor(getResources().getColor(R.color.c666666));
        viewFree.setVisibility(View.VISIBLE);
        viewBuy.setVisibility(View.GONE);
        // The chosen tab gets the highlight color and its underline, and its list loads from page
        // 0 behind a progress dialog.
        if (selectionTabView == rlFree) {
            tvShopFree.setTextColor(getResources().getColor(R.color.cff912f));
            tvShopBuy.setTextColor(getResources().getColor(R.color.c666666));
            viewFree.setVisibility(View.VISIBLE);
            viewBuy.setVisibility(View.GONE);
            DialogProgressHelper.getInstance(this).showProgressDialog(this);
            getDeliveryList(1);
        } else if (selectionTabView == rlBuy) {
            tvShopFree.setTextColor(getResources().getColor(R.color.c666666));
            tvShopBuy.setTextColor(getResources().getColor(R.color.cff912f));
            viewFree.setVisibility(View.GONE);
            viewBuy.setVisibility(View.VISIBLE);
            DialogProgressHelper.getInstance(this).showProgressDialog(this);
            getDeliveryList(0);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen to the analytics SDK, paired with the MobclickAgent.onPause call in
        // onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
