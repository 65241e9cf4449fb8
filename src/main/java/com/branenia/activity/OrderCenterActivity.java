package com.branenia.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.branenia.R;
import com.branenia.fragment.OrderFragment;
import com.branenia.utils.AppManager;

/**
 * 我的订单: one OrderFragment per tab. Tab positions 0 to 2 are the order statuses that
 * OrderFragment queries ("00", "10", "20"); position 3 queries without a status, so it lists all.
 */
public class OrderCenterActivity extends FragmentActivity {

    private static final String[] TITLES = {"待付款", "已下单", "待发货", "全部"};
    private final OrderFragment[] fragments = new OrderFragment[TITLES.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_order_center);
        for (int i = 0; i < fragments.length; i++) {
            // The constructor argument is the page shown first, which loads as soon as it is created.
            fragments[i] = new OrderFragment(0);
            fragments[i].setTabPos(i);
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_order);
        viewPager.setOffscreenPageLimit(TITLES.length);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each page loads once, when first selected; OrderFragment ignores later calls.
                fragments[position].sendMessage();
            }
        });
        ((TabLayout) findViewById(R.id.tab_order)).setupWithViewPager(viewPager);
        findViewById(R.id.iv_order_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
