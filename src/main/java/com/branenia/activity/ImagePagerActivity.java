/*
 * Pages through images, one ImageDetailFragment per entry of urls, and keeps an "n/total"
 * indicator in step with the selected page. A missing image_urls extra becomes an empty list, so
 * the pager has no pages and the indicator stays blank.
 */
package com.branenia.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.branenia.R;
import com.branenia.fragment.ImageDetailFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen image viewer: extras "image_urls" (a list of URLs or paths) and "image_index" (the
 * page shown first). Each page is an ImageDetailFragment.
 */
public class ImagePagerActivity extends FragmentActivity {

    private TextView indicator;
    private List<String> urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        urls = (List<String>) getIntent().getSerializableExtra("image_urls");
        if (urls == null) {
            urls = new ArrayList<>();
        }
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        indicator = (TextView) findViewById(R.id.indicator);
        // A state pager adapter creates each page from urls on demand by its position.
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return ImageDetailFragment.newInstance(urls.get(position));
            }

            @Override
            public int getCount() {
                return urls.size();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // showIndex is also called directly, because selecting the page the pager is already on,
        // such as 0, does not report a change.
        int index = getIntent().getIntExtra("image_index", 0);
        pager.setCurrentItem(index);
        showIndex(index);
    }

    private void showIndex(int position) {
        // Positions are 0-based, so position 2 of 5 shows 3/5.
        indicator.setText(urls.isEmpty() ? "" : (position + 1) + "/" + urls.size());
    }
}
