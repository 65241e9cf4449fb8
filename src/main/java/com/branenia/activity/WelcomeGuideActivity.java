/*
 * First-run guide that shows four full-page images in a ViewPager with a circle indicator, where
 * the button appears only on the last page. Tapping it stores is_first as true, which
 * WelcomeActivity reads to skip this guide on later launches, and opens the mobile login page.
 */
package com.branenia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.branenia.R;
import com.branenia.utils.XSTSafeSharePreferenceUtils;
import com.branenia.view.viewpagerIndicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class WelcomeGuideActivity extends Activity {

    @ViewInject(R.id.welcome_pager)
    private ViewPager pager;
    @ViewInject(R.id.welcome_guide_btn)
    private TextView tv;
    @ViewInject(R.id.indicator)
    private CirclePageIndicator mIndicator;
    /**
     * Page views in display order, built once and reused by the adapter.
     */
    private List<View> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_guide);
        // Fills the @ViewInject fields and binds the @OnClick method; the content view must be set
        // first.
        ViewUtils.inject(this);
        // init must run before initViewPager, which adds to the list it creates.
        init();
        initViewPager();
    }

    @OnClick(R.id.welcome_guide_btn)
    public void click(View view) {
        XSTSafeSharePreferenceUtils.saveBoolean("is_first", true);
        startActivity(new Intent(getBaseContext(), LoginMobileActivity.class));
        // Finished so pressing back from login does not return to the guide.
        finish();
    }

    /**
     * 初始化
     */
    public void init() {
        list = new ArrayList<View>();
    }

    public void initViewPager() {
        ImageView view1 = new ImageView(this);
        view1.setBackgroundResource(R.drawable.ic_guide_1);
        ImageView view2 = new ImageView(this);
        view2.setBackgroundResource(R.drawable.ic_guide_2);
        ImageView view3 = new ImageView(this);
        view3.setBackgroundResource(R.drawable.ic_guide_3);
        ImageView view4 = new ImageView(this);
        view4.setBackgroundResource(R.drawable.ic_guide_4);

        list.add(view1);
        list.add(view2);
        list.add(view3);
        list.add(view4);

        pager.setAdapter(new MyPagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Index 3 is the fourth and last page; this check must change if pages are added
                // or removed.
                if (position == 3) {
                    tv.setVisibility(View.VISIBLE);
                } else {
                    tv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Set after the adapter, since the indicator reads its pages from the pager.
        mIndicator.setViewPager(pager);
    }

    class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(list.get(position), 0);
            return list.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(list.get(position));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object object) {
            return arg0 == object;
        }

    }

}
