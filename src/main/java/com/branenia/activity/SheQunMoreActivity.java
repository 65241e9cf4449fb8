/*
 * Shows a five-tab community browser: a row of tab labels kept in step with a ViewPager of five
 * list fragments. tabList and fragments are filled in the same order, so one index stands for the
 * same tab in both, and the pager position is used to look up the label. Each fragment gets a
 * bundle with "type" 2. Tapping a label moves the pager and swiping the pager selects a label, and
 * both paths scroll the tab row and mark the label. The search box opens the search screen and the
 * back image closes the activity.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.branenia.R;
import com.branenia.adapter.FragmentAdapter;
import com.branenia.adapter.SheQunAdapter;
import com.branenia.adapter.SheQunSouSuoTabAdapter;
import com.branenia.base.BaseFragment;
import com.branenia.bean.SheQunMultipletItemBean;
import com.branenia.fragment.SheQunMingRenGongYiFragment;
import com.branenia.fragment.SheQunShangHuFragment;
import com.branenia.fragment.SheQunSheTuanFragment;
import com.branenia.fragment.SheQunTuiJianFragment;
import com.branenia.fragment.SheQunZhouBianFragment;
import com.branenia.utils.AppManager;

import java.util.ArrayList;
import java.util.List;

public class SheQunMoreActivity extends FragmentActivity {

    /**
     * Marks the selected tab by its label text through setSelectionTab.
     */
    private SheQunSouSuoTabAdapter sheQunSouSuoTabAdapter;

    private SheQunAdapter sheQunAdapter;

    private ViewPager viewPager;

    private RecyclerView recyclerView_tab;

    private RecyclerView recyclerView;

    /**
     * Label order here must match the order of fragments, since a pager position indexes this
     * list.
     */
    private List<String> tabList = new ArrayList<>();

    /**
     * Pages for the ViewPager, in the same order as tabList.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private List<SheQunMultipletItemBean> mData = new ArrayList<>();

    private FragmentAdapter fragmentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_shequn_more);

        tabList.add("推荐");
        tabList.add("周边");
        tabList.add("社团");
        tabList.add("名人");
        tabList.add("商户");

        // 请求类型
        Bundle bundle = new Bundle();
        // All five fragments are given this same bundle, so each receives "type" 2.
        bundle.putInt("type", 2);
        SheQunTuiJianFragment sheQunTuiJianFragment = SheQunTuiJianFragment.newInstance();
        sheQunTuiJianFragment.setArguments(bundle);
        SheQunZhouBianFragment sheQunZhouBianFragment = SheQunZhouBianFragment.newInstance();
        sheQunZhouBianFragment.setArguments(bundle);
        SheQunSheTuanFragment sheQunSheTuanFragment = SheQunSheTuanFragment.newInstance();
        sheQunSheTuanFragment.setArguments(bundle);
        SheQunMingRenGongYiFragment sheQunMingRenGongYiFragment = SheQunMingRenGongYiFragment.newInstance();
        sheQunMingRenGongYiFragment.setArguments(bundle);
        SheQunShangHuFragment sheQunShangHuFragment = SheQunShangHuFragment.newInstance();
        sheQunShangHuFragment.setArguments(bundle);
        fragments.add(sheQunTuiJianFragment);
        fragments.add(sheQunZhouBianFragment);
        fragments.add(sheQunSheTuanFragment);
        fragments.add(sheQunMingRenGongYiFragment);
        fragments.add(sheQunShangHuFragment);

        // Must run after both lists are filled, because the adapters are built from them, and
        // before setSelectionTab, which needs the tab adapter created there.
        initView();

        // Marks the first label at start, matching the pager's initial page 0.
        sheQunSouSuoTabAdapter.setSelectionTab("推荐");
    }

    /**
     * 初始化
     */
    private void initView() {
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);

        viewPager = (ViewPager) findViewById(R.id.viewPager);

        recyclerView_tab = (RecyclerView) findViewById(R.id.recyclerView_tab);
        // Five grid columns put all five labels in a single row.
        recyclerView_tab.setLayoutManager(new GridLayoutManager(this, 5));
        sheQunSouSuoTabAdapter = new SheQunSouSuoTabAdapter(this, tabList);
        recyclerView_tab.setAdapter(sheQunSouSuoTabAdapter);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        sheQunAdapter = new SheQunAdapter(mData);
        recyclerView.setAdapter(sheQunAdapter);

        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);

        // The pager shows the fragments in list order, so page 0 is the first label.
        viewPager.setAdapter(fragmentAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting page 1 scrolls the tab row to its start and page 4 toward its end;
                // other pages leave the row's scroll as it is.
                if (position == 1) {
                    recyclerView_tab.scrollToPosition(0);
                } else if (position == 4) {
                    recyclerView_tab.scrollToPosition(5);
                }
                // tabList.get(position) relies on tabList and fragments having the same length.
                sheQunSouSuoTabAdapter.setSelectionTab(tabList.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        sheQunSouSuoTabAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // When the page changes, setCurrentItem also fires onPageSelected, which repeats
                // the same scroll and selection, so the result is the same either way.
                viewPager.setCurrentItem(position);
                if (position == 1) {
                    recyclerView_tab.scrollToPosition(0);
                } else if (position == 4) {
                    recyclerView_tab.scrollToPosition(5);
                }
                sheQunSouSuoTabAdapter.setSelectionTab(tabList.get(position));
            }
        });

        // The search box acts as a button that opens the search screen.
        findViewById(R.id.editText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SheQunMoreActivity.this, SheQunSouSuoActivity.class));
            }
        });
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
