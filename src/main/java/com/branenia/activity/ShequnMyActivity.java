/*
 * Hosts a three-page ViewPager and keeps it in step with a horizontal RecyclerView tab strip. The
 * titles in tabList and the fragments in fragments are added in the same order, so one index means
 * the same page in both lists. Swiping reports the new index through onPageSelected, and tapping a
 * tab moves the pager to that index; either way the tab is highlighted by its title. initView must
 * run before initListener, because the click listener is attached to headTabAdapter, which
 * initView creates.
 */
package com.branenia.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.branenia.R;
import com.branenia.adapter.FragmentAdapter;
import com.branenia.adapter.HeadTabAdapter;
import com.branenia.base.BaseFragment;
import com.branenia.fragment.ShequnMyCreateFragment;
import com.branenia.fragment.ShequnMyGuaqnzhuFragment;
import com.branenia.fragment.ShequnMyJoinFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的社群
 */

public class ShequnMyActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Tab titles; the title at position i belongs to the fragment at position i in fragments, and
     * HeadTabAdapter is told which tab to highlight by passing one of these strings.
     */
    private List<String> tabList = new ArrayList<>();
    private List<BaseFragment> fragments = new ArrayList<>();
    private HeadTabAdapter headTabAdapter;
    private FragmentAdapter fragmentAdapter;
    private ViewPager viewPager;
    private LinearLayout ll_tabbar;

    private RecyclerView recyclerView_tab;
    /**
     * Last page index reported by the pager's selection callback; it stays -1 until a selection is
     * reported.
     */
    private int mPosition = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myshequn);
        initView();
        initListener();
    }

    private void initView() {
        tabList.add("我创建的");
        tabList.add("我加入的");
        tabList.add("我关注的");
        //创建fragment
        ShequnMyCreateFragment shequnMyCreateFragment = ShequnMyCreateFragment.newInstance();
        ShequnMyJoinFragment shequnMyJoinFragment = ShequnMyJoinFragment.newInstance();
        ShequnMyGuaqnzhuFragment shequnMyGuaqnzhuFragment = ShequnMyGuaqnzhuFragment.newInstance();
        fragments.add(shequnMyCreateFragment);
        fragments.add(shequnMyJoinFragment);
        fragments.add(shequnMyGuaqnzhuFragment);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        ll_tabbar = (LinearLayout) findViewById(R.id.ll_tabbar);
        //返回
        findViewById(R.id.img_back).setOnClickListener(this);
        // A horizontal layout manager lays the tabs out in a single scrollable row.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView_tab = (RecyclerView) findViewById(R.id.recyclerView_tab);
        recyclerView_tab.setLayoutManager(manager);
        headTabAdapter = new HeadTabAdapter(this, tabList);
        // Both colours are passed as resource ids, not resolved colour values.
        headTabAdapter.setSelectionColor(R.color.cf09751);
        headTabAdapter.setTabDividerColor(R.color.cf09751);
        recyclerView_tab.setAdapter(headTabAdapter);
        // The fragments list goes to the pager adapter in the same order as tabList, which keeps
        // pages and tab titles index-aligned.
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(fragmentAdapter);
        //设置viewpaper的监听事件
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swipe path: the new index picks the matching title, so swiping to page 1
                // highlights the second title.
                mPosition = position;
                headTabAdapter.setSelectionTab(tabList.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // On a fresh pager, setCurrentItem(0) does not change the current item, so ViewPager
        // reports no selection; the first tab is therefore highlighted directly on the next line.
        viewPager.setCurrentItem(0);
        headTabAdapter.setSelectionTab(tabList.get(0));
    }

    private void initListener() {
        headTabAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tap path: a different page fires onPageSelected, which repeats this highlight.
                // Tapping the tab already shown reports no page change, so the direct call below
                // is what highlights it.
                viewPager.setCurrentItem(position);
                headTabAdapter.setSelectionTab(tabList.get(position));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back image is handled here, and it closes the screen.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }
}
