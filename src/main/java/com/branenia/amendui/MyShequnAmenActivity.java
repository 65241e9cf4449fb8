/*
 * Shows three tabs over a swipeable pager of three AmenFragmentMyShequn pages, and each page
 * learns its position through a "tag" argument. onCreate inflates the layout, then binds views
 * with ButterKnife; binding must come before initView touches tablayout or viewpagerMy. It then
 * registers the activity with AppManager and builds the tabs. Two listeners keep the selected tab
 * and the current page in step, and both call setStatus to style the chosen tab. The back image
 * finishes the activity.
 */
package com.branenia.amendui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.branenia.R;
import com.branenia.amendfragment.AmenFragmentMyShequn;
import com.branenia.utils.AppManager;

/**
 * 我的社群界面
 */
public class MyShequnAmenActivity extends FragmentActivity {


    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.tablayout)
    TabLayout tablayout;
    @BindView(R.id.viewpager_my)
    ViewPager viewpagerMy;

    private MyPageAdapter adapter;
    private String TAG = this.getClass().getSimpleName();
    /**
     * Titles in tab order. initView reads indices 0 to 2, so the array must hold at least as many
     * entries as the hard-coded loop and the adapter count.
     */
    private String[] titles = {"我创建的","我加入的","我关注的"};



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amen_activity_myshequn);
        ButterKnife.bind(this);
        AppManager.getInstance().addActivity(this);
        initView();
    }

    /**
     * 初始化界面数据
     */
    private void initView() {

        // Each tab gets a custom view inflated from the tab item layout. setStatus later looks up
        // tv_item_name and the view with id view inside it, so every tab must use this layout.
        for (int i = 0; i < 3; i++){
            TabLayout.Tab tab = tablayout.newTab();
            View view = View.inflate(this, R.layout.amen_myshequn_tabitem, null);
            TextView tvitemname = (TextView) view.findViewById(R.id.tv_item_name);
            tvitemname.setText(titles[i]);
            tab.setCustomView(view);
            tablayout.addTab(tab);
        }
        ((TextView)tablayout.getTabAt(0).getCustomView().findViewById(R.id.tv_item_name)).setTextColor(ContextCompat.getColor(this, R.color.c2bb462));
        tablayout.getTabAt(0).getCustomView().findViewById(R.id.view).setVisibility(View.VISIBLE);

        //初始化fragment
        adapter=new MyPageAdapter(getSupportFragmentManager());
        // With three pages and a limit of 3, every page stays created, so switching tabs never
        // rebuilds a fragment.
        viewpagerMy.setOffscreenPageLimit(3);
        viewpagerMy.setAdapter(adapter);
        //设置默认的显示页面
        viewpagerMy.setCurrentItem(0);
        //监听viewpager页面滑动变化
        viewpagerMy.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
               // Swiping restyles the tab at the new position and moves the TabLayout's own
               // selection to it.
               setStatus(tablayout.getTabAt(position));
               // When the tab was not already selected, select() fires onTabSelected, so setStatus
               // runs a second time and the pager is asked for the page it already shows.
               tablayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        //监听tablayout的状态
        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
               setStatus(tab);
               // Moving the pager fires onPageSelected, which calls select() on this same tab.
               // Because the tab is already selected, that reaches the empty onTabReselected and
               // the cycle stops.
               viewpagerMy.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Walks every tab. The tab at the given position gets colour c2bb462 and a visible indicator;
     * all others get c999999 and an INVISIBLE indicator, which keeps their space. For example,
     * selecting position 2 restyles tabs 0 and 1 as unselected.
     */
    private void setStatus(TabLayout.Tab tab) {
        for (int i = 0; i <tablayout.getTabCount(); i++) {
            if (i == tab.getPosition()) {
                ((TextView)tablayout.getTabAt(i).getCustomView().findViewById(R.id.tv_item_name)).setTextColor(ContextCompat.getColor(this, R.color.c2bb462));
                tablayout.getTabAt(i).getCustomView().findViewById(R.id.view).setVisibility(View.VISIBLE);
            }else {
                ((TextView)tablayout.getTabAt(i).getCustomView().findViewById(R.id.tv_item_name)).setTextColor(ContextCompat.getColor(this, R.color.c999999));
                tablayout.getTabAt(i).getCustomView().findViewById(R.id.view).setVisibility(View.INVISIBLE);
            }
        }
    }

    @OnClick(R.id.back)
    public void onViewClicked() {
        finish();
    }


    /**
     * 适配器
     */
    class MyPageAdapter extends FragmentPagerAdapter {

        public MyPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
          // A new fragment is built on each call, but FragmentPagerAdapter calls getItem only when
          // no fragment exists yet for that position, so the pages receive tag 0, 1 and 2.
          AmenFragmentMyShequn shequn = new AmenFragmentMyShequn();
            Bundle extra = new Bundle();
            extra.putInt("tag", position);
            shequn.setArguments(extra);
            return shequn;
        }

        @Override
        public int getCount() {
            // Must match the three tabs that initView builds.
            return 3;
        }
    }


}
