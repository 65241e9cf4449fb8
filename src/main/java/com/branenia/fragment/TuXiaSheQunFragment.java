/*
 * Builds a community home screen with a banner, a horizontal row of recommended communities, a
 * horizontal tab strip and a six-page ViewPager of child fragments inside a sticky scroll layout.
 * Banner and recommendation data are requested in onCreateView, and one handler keyed on msg.what
 * handles both replies. The tab strip and the pager are kept in step in both directions, and
 * mPosition records the selected page. onLoadData runs on resume, on becoming visible and on
 * pull-to-refresh; it reloads the current child page and the recommendations, and it stops the
 * spinner on a fixed 2-second timer.
 */
package com.branenia.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.activity.SheQunCreateActivity;
import com.branenia.activity.SheQunMoreActivity;
import com.branenia.activity.SheQunZhuYeActivity;
import com.branenia.adapter.FragmentAdapter;
import com.branenia.adapter.HeadTabAdapter;
import com.branenia.adapter.SheQunHeadAdapter;
import com.branenia.base.BaseFragment;
import com.branenia.net.XSTSheQunNetManager;
import com.branenia.net.XSTSystemNetManager;
import com.branenia.utils.Utils;
import com.branenia.view.BannerView.BannerLayout;
import com.branenia.view.StickHeadScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TuXiaSheQunFragment extends BaseFragment implements View.OnClickListener {

    public SwipeRefreshLayout swipeRefreshLayout;
    private View view;
    private Context context;
    private StickHeadScrollView mStickHeadScrollView;
    private ViewPager viewPager;
    private FragmentAdapter fragmentAdapter;
    /**
     * Child pages in tab order; entry i here must match tabList entry i because selection passes
     * between them by index.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Index of the selected page, updated in onPageSelected and used by onLoadData to pick which
     * child to reload.
     */
    private int mPosition;
    private LinearLayout ll_tabbar;
    private RecyclerView recyclerView_tab, recyclerView_join;
    private List<String> tabList = new ArrayList<>();
    private HeadTabAdapter headTabAdapter;
    private BannerLayout bannerLayout;
    private List<Map<String, Object>> publicityUrls;
    private SheQunHeadAdapter sheQunHeadAdapter;
    /**
     * Recommended communities from the last reply; null until that reply arrives.
     */
    private List<Map<String, Object>> associationLists;

    public static final Fragment newInstance() {
        TuXiaSheQunFragment guanZhuFragment = new TuXiaSheQunFragment();
        return guanZhuFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored here, before onCreateView, because initView builds layout managers and adapters
        // with it.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tuxiashequn, container, false);
        // initView must run before initListener, which attaches listeners to the adapters and the
        // refresh layout created there.
        initView();
        initListener();
        // Both requests reply to handler, which tells them apart by msg.what.
        XSTSystemNetManager.getInstance().getPublicity("80", handler);
        XSTSheQunNetManager.getInstance().getRecommendAssociationList("7", handler);
        return view;
    }

    private void initView() {
        tabList.add("关注");
        tabList.add("兔侠说");
        tabList.add("周边");
        tabList.add("名人公益");
        tabList.add("社团");
        tabList.add("商户");

        // One Bundle instance carrying type 1 is given to all six child fragments.
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);

        SheQunGuanZhuFragment shequnGuanZhuFragment = SheQunGuanZhuFragment.newInstance();
        shequnGuanZhuFragment.setArguments(bundle);
        RecommendInfoFragment tuxiashuoFragment = RecommendInfoFragment.newInstance();
        tuxiashuoFragment.setArguments(bundle);
        SheQunZhouBianFragment sheQunZhouBianFragment = SheQunZhouBianFragment.newInstance();
        sheQunZhouBianFragment.setArguments(bundle);

        SheQunSheTuanFragment sheQunSheTuanFragment = SheQunSheTuanFragment.newInstance();
        sheQunSheTuanFragment.setArguments(bundle);
        SheQunMingRenGongYiFragment sheQunMingRenGongYiFragment = SheQunMingRenGongYiFragment.newInstance();
        sheQunMingRenGongYiFragment.setArguments(bundle);
        SheQunShangHuFragment sheQunShangHuFragment = SheQunShangHuFragment.newInstance();
        sheQunShangHuFragment.setArguments(bundle);

        // Added in the same order as the tab titles, so page 3 is the 名人公益 fragment and page 4 the
        // 社团 fragment, even though those two were created in the other order.
        fragments.add(shequnGuanZhuFragment);
        fragments.add(tuxiashuoFragment);
        fragments.add(sheQunZhouBianFragment);
        fragments.add(sheQunMingRenGongYiFragment);
        fragments.add(sheQunSheTuanFragment);
        fragments.add(sheQunShangHuFragment);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // The child fragment manager ties the pages to this fragment's lifecycle.
        fragmentAdapter = new FragmentAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(fragmentAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping keeps mPosition and the tab strip in step: page 1 scrolls the strip back
                // to its first tab, page 4 scrolls it to its last (index 5), and the title at the
                // same index is marked selected.
                mPosition = position;
                if (position == 1) {
                    recyclerView_tab.scrollToPosition(0);
                } else if (position == 4) {
                    recyclerView_tab.scrollToPosition(5);
                }
                headTabAdapter.setSelectionTab(tabList.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        ll_tabbar = (LinearLayout) view.findViewById(R.id.ll_tabbar);
        mStickHeadScrollView = (StickHeadScrollView) view.findViewById(R.id.sv);
        mStickHeadScrollView.resetHeight(ll_tabbar, viewPager);


        view.findViewById(R.id.img_sousuo).setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView_tab = (RecyclerView) view.findViewById(R.id.recyclerView_tab);
        recyclerView_tab.setLayoutManager(linearLayoutManager);
        headTabAdapter = new HeadTabAdapter(context, tabList);
        recyclerView_tab.setAdapter(headTabAdapter);


        bannerLayout = (BannerLayout) view.findViewById(R.id.banner);

        view.findViewById(R.id.ll_myself).setOnClickListener(this);

        recyclerView_join = (RecyclerView) view.findViewById(R.id.recyclerView_join);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(context);
        linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView_join.setLayoutManager(linearLayoutManager1);
        // associationLists is still null here; the rows arrive later through setNewData in the
        // handler.
        sheQunHeadAdapter = new SheQunHeadAdapter(associationLists);
        recyclerView_join.setAdapter(sheQunHeadAdapter);

        // Called last because the page listener reads recyclerView_tab and headTabAdapter, which
        // are assigned only above; the second tab is the one shown first.
        viewPager.setCurrentItem(1);//默认显示兔侠说
    }


    private void initListener() {
        sheQunHeadAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The item data is read from the adapter, so it reflects the latest recommendation
                // reply; its id and userId are sent to the community home page.
                Map<String, Object> map = (Map<String, Object>) sheQunHeadAdapter.getItem(i);
                Intent intent = new Intent(context, SheQunZhuYeActivity.class);
                intent.putExtra("associationId", (String) map.get("id"));
                intent.putExtra("userId", (String) map.get("userId"));
                // Launched for a result with REQUEST_SHEQUN_UPDATA; the data is reloaded on return
                // because onResume runs.
                startActivityForResult(intent, REQUEST_SHEQUN_UPDATA);
            }
        });

        headTabAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Tapping a tab applies the same strip scrolling and title selection as swiping
                // does.
                viewPager.setCurrentItem(i);
                if (i == 1) {
                    recyclerView_tab.scrollToPosition(0);
                } else if (i == 4) {
                    recyclerView_tab.scrollToPosition(5);
                }
                headTabAdapter.setSelectionTab(tabList.get(i));
            }
        });

        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.img_sousuo:
                startActivity(new Intent(context, SheQunMoreActivity.class));
                break;
            case R.id.ll_myself:
                // Also launched with REQUEST_SHEQUN_UPDATA, the same code the community page
                // launch uses.
                startActivityForResult(new Intent(context, SheQunCreateActivity.class), REQUEST_SHEQUN_UPDATA);
                break;
        }
    }

    private Handler handler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // loadMoreComplete runs for every reply, before the empty check, so the
            // recommendations row does not stay in its loading state.
            sheQunHeadAdapter.loadMoreComplete();
            String json = String.valueOf(msg.obj);
            // Empty replies are dropped for both message types.
            if (TextUtils.isEmpty(json)) {
                return;
            }
            Map<String, Object> jsonMap = MyJSON.parseObject(json);
            switch (msg.what) {
                // This case reads data as a list of banner entries; an empty or missing list
                // leaves the banner unchanged.
                case 8226://获取首页公告
                    publicityUrls = (List<Map<String, Object>>) jsonMap.get("data");
                    if (!Utils.isNullOrEmpty(publicityUrls)) {
                        bannerLayout.setViewUrls(publicityUrls);
                    }
                    break;
                case XSTSheQunNetManager.SHEQUN_LIST_RECOMMEND://推荐社群列表
                    if (Utils.isNullOrEmpty(jsonMap)) {
                        return;
                    }
                    // Recommendations come nested: data is a map, and its associationLists entry
                    // holds the rows.
                    Map<String, Object> data1 = (Map<String, Object>) jsonMap.get("data");
                    if (Utils.isNullOrEmpty(data1)) {
                        return;
                    }
                    associationLists = (List<Map<String, Object>>) data1.get("associationLists");
                    // The field and the adapter both take the new list as it arrives, without a
                    // check for emptiness.
                    sheQunHeadAdapter.setNewData(associationLists);
                    break;
            }


        }
    };

    @Override
    public void onLoadData() {
        super.onLoadData();
        // The spinner is also switched on for loads that a pull did not start, so all three entry
        // points show it.
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
        // Only the child at mPosition is told to reload.
        fragments.get(mPosition).onLoadData();
        // The spinner stops after a fixed 2000 ms, not when the child's load or the recommendation
        // request finishes.
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 2000);
        // Recommendations are fetched again on every load, while the banner is requested only in
        // onCreateView.
        XSTSheQunNetManager.getInstance().getRecommendAssociationList("7", handler);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again through hide and show, a full load runs.
        if (!hidden) {
            onLoadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the data, including a return from an activity started for a result.
        onLoadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the superclass; the data is still reloaded on return because onResume
        // calls onLoadData.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private final int REQUEST_READ = 0x111;
    private final int REQUEST_EDIT = 0x222;
    /**
     * Request code used by both community launches above.
     */
    private final int REQUEST_SHEQUN_UPDATA = 0x333;
    /**
     * Pull-to-refresh uses the same load path as resume and visibility changes.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            onLoadData();
        }
    };
}
