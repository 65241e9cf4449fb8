/*
 * Shows two tabbed fragments, labelled "我的安全码" and "被扫描记录", in a ViewPager. A horizontal
 * RecyclerView acts as the tab strip above it. Both fragments get the babyId, logo and nickName
 * passed in the launching Intent. Swiping to a page or tapping a tab marks that tab as selected
 * and calls onLoadData on that page's fragment. Leaving through the back icon or the back key
 * always returns RESULT_OK to the caller.
 */
package com.branenia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.branenia.R;
import com.branenia.adapter.FragmentAdapter;
import com.branenia.adapter.HeadTabAdapter;
import com.branenia.base.BaseFragment;
import com.branenia.fragment.AnQuanMaMyFragment;
import com.branenia.fragment.AnquanmaSaomiaoFragment;
import com.branenia.view.StickHeadScrollView;

import java.util.ArrayList;
import java.util.List;

public class AnQuanMaActivity extends FragmentActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private List<String> tabList = new ArrayList<>();
    private List<BaseFragment> fragments = new ArrayList<>();
    private RecyclerView recyclerView_tab;
    private HeadTabAdapter headTabAdapter;
    private FragmentAdapter fragmentAdapter;
    private StickHeadScrollView mStickHeadScrollView;
    private LinearLayout ll_tabbar;
    /**
     * Holds -1 until the first page-change event and the selected page index after that.
     */
    private int mPosition = -1;
    private String babyId,logo,nickName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anquanma);
        babyId = getIntent().getStringExtra("babyId");
        logo= getIntent().getStringExtra("logo");
        nickName = getIntent().getStringExtra("nickName");
        initView();
        initListener();
    }

    private void initView() {
        tabList.add("我的安全码");
        tabList.add("被扫描记录");
        // One Bundle with the three intent extras is given to both fragments. Any extra that is
        // missing is stored as null.
        Bundle bundle=new Bundle();
        bundle.putString("babyId",babyId);
        bundle.putString("logo",logo);
        bundle.putString("nickName",nickName);
        AnQuanMaMyFragment anQuanMaMyFragment = AnQuanMaMyFragment.newInstance();
        anQuanMaMyFragment.setArguments(bundle);
        AnquanmaSaomiaoFragment anquanmaSaomiaoFragment = AnquanmaSaomiaoFragment.newInstance();
        anquanmaSaomiaoFragment.setArguments(bundle);
        fragments.add(anQuanMaMyFragment);
        fragments.add(anquanmaSaomiaoFragment);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        ll_tabbar = (LinearLayout) findViewById(R.id.ll_tabbar);
        findViewById(R.id.img_back).setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AnQuanMaActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView_tab = (RecyclerView) findViewById(R.id.recyclerView_tab);
        recyclerView_tab.setLayoutManager(linearLayoutManager);

        // Tabs are matched by their label text from tabList. The selection and divider use the
        // same colour resource.
        headTabAdapter = new HeadTabAdapter(AnQuanMaActivity.this, tabList);
        headTabAdapter.setSelectionColor(R.color.cf09751);
        headTabAdapter.setTabDividerColor(R.color.cf09751);
        recyclerView_tab.setAdapter(headTabAdapter);
        mStickHeadScrollView = (StickHeadScrollView) findViewById(R.id.sv);
        mStickHeadScrollView.resetHeight(recyclerView_tab, viewPager);
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fragmentAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This runs when the user swipes to a new page. The matching tab is highlighted by
                // its label, and that fragment is told to load, so a page fetches its data when it
                // becomes visible.
                mPosition = position;
                headTabAdapter.setSelectionTab(tabList.get(position));
                BaseFragment baseFragment = (BaseFragment) fragmentAdapter.getItem(position);
                baseFragment.onLoadData();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The first tab is marked here directly, not through onPageSelected.
        viewPager.setCurrentItem(0);
        headTabAdapter.setSelectionTab(tabList.get(0));

    }

    private void initListener() {
        headTabAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // When the tapped position is not the current page, the pager's onPageSelected
                // also runs for that page.
                viewPager.setCurrentItem(position);
                headTabAdapter.setSelectionTab(tabList.get(position));
                BaseFragment baseFragment = (BaseFragment) fragmentAdapter.getItem(position);
                baseFragment.onLoadData();
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // RESULT_OK is returned whichever way the screen is closed, so the caller can
                // refresh on any exit.
                setResult(Activity.RESULT_OK);
                this.finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed here. All other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_OK);
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
