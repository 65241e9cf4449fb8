package com.branenia.adapter;

import android.support.v4.app.FragmentManager;

import com.branenia.base.BaseFragment;

import java.util.List;

/**
 * Community live camera pager: FragmentAdapter's pages, with a title per page for the tab bar.
 */
public class SheQunZhiBoTabAdapter extends FragmentAdapter {

    private String[] titles;

    public SheQunZhiBoTabAdapter(FragmentManager fm, List<BaseFragment> fragments, String[] titles) {
        super(fm, fragments);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
