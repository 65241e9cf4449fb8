/*
 * Inflates fragment_nurserymyschool, binds its text views and list, and registers this fragment as
 * the click listener for four of the text views. The list is given a vertical LinearLayoutManager.
 * Clicks on the four registered views reach onClick, and none of its cases takes any action.
 */
package com.branenia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branenia.R;
import com.branenia.base.BaseFragment;

public class NurserMySchoolFragment extends BaseFragment implements View.OnClickListener {

    private TextView tv_kaitongclass, tv_schoolnum, tv_pageview,
            tv_more, tv_success, tv_uderway, tv_shop;
    private RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nurserymyschool, container, false);
        initView(view);
        return view;
    }

    /**
     * tv_success, tv_uderway and tv_shop are bound but get no listener, so only the other four
     * views reach onClick.
     */
    private void initView(View view) {
        tv_kaitongclass = (TextView) view.findViewById(R.id.tv_kaitongclass);
        tv_kaitongclass.setOnClickListener(this);
        tv_schoolnum = (TextView) view.findViewById(R.id.tv_schoolnum);
        tv_schoolnum.setOnClickListener(this);
        tv_pageview = (TextView) view.findViewById(R.id.tv_pageview);
        tv_pageview.setOnClickListener(this);
        tv_more = (TextView) view.findViewById(R.id.tv_more);
        tv_more.setOnClickListener(this);
        tv_success = (TextView) view.findViewById(R.id.tv_success);
        tv_uderway = (TextView) view.findViewById(R.id.tv_uderway);
        tv_shop = (TextView) view.findViewById(R.id.tv_shop);

        //创建默认的线性LayoutManager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        // Vertical is already LinearLayoutManager's default orientation, so this call restates it.
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(mLayoutManager);
    }

    /**
     * Factory with no arguments; it sets no argument bundle.
     */
    public static NurserMySchoolFragment newInstance() {
        return new NurserMySchoolFragment();
    }


    @Override
    public void onClick(View v) {
        // Each case matches a view registered in initView and does nothing; any other id matches
        // no case and leaves the switch.
        switch (v.getId()) {
            case R.id.tv_kaitongclass:
                break;
            case R.id.tv_schoolnum:
                break;
            case R.id.tv_pageview:
                break;
            case R.id.tv_more:
                break;
        }
    }
}
