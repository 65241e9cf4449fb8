/*
 * Shows warnings on three tabs, each page being a FragmentAmenWarnInfo that gets its index under
 * the "tag" argument. The tab bar uses custom tab views built in initView and restyled by
 * setStatus. Two listeners keep the tab bar and pager in step: swiping selects the matching tab,
 * and tapping a tab moves the pager. The count of three appears in the titles array, the loop
 * bound in initView, and getCount, and all three must stay equal.
 */
package com.branenia.amendui;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.branenia.amendfragment.FragmentAmenWarnInfo;
import com.branenia.utils.AppManager;

public class WarningInfoAmenActivity extends FragmentActivity {

    private String TAG = getClass().getSimpleName();


    private MyPageAdapter adapter;
    /**
     * Tab i shows titles[i], and page i gets tag i, so the order here fixes which warnings each
     * tab lists.
     */
    private String[] titles = new String[]{"当前预警","关注预警", "历史预警"};

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.tablayout)
    TabLayout tablayout;
    @BindView(R.id.viewpager_my)
    ViewPager viewpagerMy;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warninfo);
        ButterKnife.bind(this);
        AppManager.getInstance().addActivity(this);
        initView();
    }

    private void initView() {
        // The bound of 3 must match titles.length, or titles[i] runs past the end.
        for (int i = 0; i < 3 ; i++) {
            TabLayout.Tab customView = tablayout.newTab();
            View mView = View.inflate(this, R.layout.amen_myshequn_tabitem, null);
            TextView name = (TextView) mView.findViewById(R.id.tv_item_name);
            View view = mView.findViewById(R.id.view);
            view.setBackground(ContextCompat.getDrawable(this,R.drawable.bg_white_round_5dp));
            name.setText(titles[i]);
            name.setTextColor(ContextCompat.getColor(this, R.color.fifty_white));
            customView.setCustomView(mView);
            tablayout.addTab(customView);
        }

        // The first tab is highlighted by hand because it is selected as it is added, before the
        // selection listener exists, so setStatus never runs for it.
        TextView view = (TextView) tablayout.getTabAt(0).getCustomView().findViewById(R.id.tv_item_name);
        view.setTextColor(ContextCompat.getColor(this, R.color.white));
        tablayout.getTabAt(0).getCustomView().findViewById(R.id.view).setVisibility(View.VISIBLE);

        adapter = new MyPageAdapter(getSupportFragmentManager());
        // With three pages, a limit of 3 keeps every page alive once created, so switching tabs
        // does not rebuild fragments.
        viewpagerMy.setOffscreenPageLimit(3);
        viewpagerMy.setAdapter(adapter);
        viewpagerMy.setCurrentItem(0);
        viewpagerMy.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                TabLayout.Tab tabAt = tablayout.getTabAt(position);
                // select() fires onTabSelected, which calls setCurrentItem with the page already
                // shown. That call does not raise onPageSelected again, so the two listeners do
                // not loop, though setStatus runs twice.
                tabAt.select();
                setStatus(tabAt);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setStatus(tab);
                // When the change comes from a tab tap, onPageSelected follows and selects the
                // same tab again, which does not re-fire onTabSelected.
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

    @OnClick(R.id.back)
    public void onViewClicked() {
        finish();
    }


    class MyPageAdapter extends FragmentPagerAdapter {

        public MyPageAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int position) {
            // Called only when the pager has no fragment yet for this position, and each one
            // receives its position as "tag" (0, 1 or 2).
            FragmentAmenWarnInfo fragmenttest = new FragmentAmenWarnInfo();
            Bundle bundle = new Bundle();
            bundle.putInt("tag",position);
            fragmenttest.setArguments(bundle);
            return fragmenttest;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }


    private void setStatus(TabLayout.Tab tab) {
        // Example: selecting position 1 turns tab 1's label white with its indicator visible,
        // while tabs 0 and 2 get the fifty_white color. INVISIBLE rather than GONE keeps each
        // indicator's space, so tab sizes do not shift.
        for (int i = 0; i < tablayout.getTabCount(); i++) {
            if (i == tab.getPosition()) {
                TextView view = (TextView) tablayout.getTabAt(i).getCustomView().findViewById(R.id.tv_item_name);
                view.setTextColor(ContextCompat.getColor(this, R.color.white));
                tablayout.getTabAt(i).getCustomView().findViewById(R.id.view).setVisibility(View.VISIBLE);
            } else {
                TextView view = (TextView) tablayout.getTabAt(i).getCustomView().findViewById(R.id.tv_item_name);
                view.setTextColor(ContextCompat.getColor(this, R.color.fifty_white));
                tablayout.getTabAt(i).getCustomView().findViewById(R.id.view).setVisibility(View.INVISIBLE);
            }
        }
    }
}
