/*
 * Shows a two-tab screen whose pages are child fragments hosted in the main_nursery_join
 * container: one to apply to join a nursery and one for the user's own applications. onCreateView
 * inflates the layout, registers with EventBus, binds the views and opens a child transaction that
 * initView uses to add the apply page first. Tab clicks and the apply page's result callback both
 * go through updateStatus to restyle the tabs and switchFragment to swap pages, with mFrom
 * tracking the page on screen. A String event sets type, which decides whether the
 * changnew_ishassch row shows. onDestroyView unbinds the views and unregisters from EventBus.
 */
package com.branenia.amendfragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.branenia.R;
import com.branenia.base.BaseFragment;
import com.branenia.fragment.ApplyNueseryFragment;
import com.branenia.fragment.MyApplyNueseryFragment;
import com.branenia.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 学校负责人
 */

public class FragmentSchMasterAsk extends BaseFragment implements ApplyNueseryFragment.httpResultLisstener {
    @BindView(R.id.back_nursery_join)
    FrameLayout backNurseryJoin;
    @BindView(R.id.tv_nursery_join)
    TextView tvNurseryJoin;
    @BindView(R.id.view_nursery_join)
    View viewNurseryJoin;
    @BindView(R.id.ll_nursery_join)
    LinearLayout llNurseryJoin;
    @BindView(R.id.tv_my_join)
    TextView tvMyJoin;
    @BindView(R.id.view_my_join)
    View viewMyJoin;
    @BindView(R.id.ll_my_join)
    LinearLayout llMyJoin;
    @BindView(R.id.main_nursery_join)
    FrameLayout mainNurseryJoin;
    @BindView(R.id.changnew_ishassch)
    LinearLayout changnewIshassch;
    /**
     * Opened in onCreateView and committed once in initView; later switches each open their own
     * transaction.
     */
    private FragmentTransaction transaction;
    /**
     * The child page currently shown; it must be reassigned after every switch so the next switch
     * hides the right page.
     */
    private Fragment mFrom;
    private ApplyNueseryFragment applyNueseryFragment;
    private MyApplyNueseryFragment myApplyNueseryFragment;
    private View view;
    Unbinder unbinder;
    private String TAG = getClass().getSimpleName();
    /**
     * Last String received through Event; null until one arrives.
     */
    private String type;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout_ attributes have no parent to resolve
        // against; the fragment manager attaches the returned view.
        view = inflater.inflate(R.layout.activity_join_nuesery, null);
        EventBus.getDefault().register(this);
        unbinder = ButterKnife.bind(this, view);
        // Must exist before initView, which adds the first page through it and commits it.
        transaction = getChildFragmentManager().beginTransaction();
        initView();
        return view;
    }

    private void initView() {
        backNurseryJoin.setVisibility(View.GONE);
        // Both pages are created up front with argument 0, but only the apply page is added now;
        // the other is added on its first switch.
        applyNueseryFragment = ApplyNueseryFragment.newInstance(0);
        myApplyNueseryFragment = MyApplyNueseryFragment.newInstance(0);
        // Lets a finished application call applyResultListener, which moves the screen to the
        // my-applications tab.
        applyNueseryFragment.setResultListener(this);
        mFrom = applyNueseryFragment;
        //默认选中申请加入普通园界面
        transaction.add(R.id.main_nursery_join, mFrom).commit();
        // Only the exact text 校长 hides the row; null, empty or any other value shows it. type is
        // set only by Event, which FragmentParentApply calls with its status before showing this.
        if (!TextUtils.isEmpty(type) && type.equals("校长")) {
            changnewIshassch.setVisibility(View.GONE);
        } else {
            changnewIshassch.setVisibility(View.VISIBLE);
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String type) {
        this.type = type;
        LogUtils.d("FragmentParentApply", this.type);

    }

    @OnClick({R.id.ll_nursery_join, R.id.ll_my_join})
    public void onViewClicked(View view) {
        // Both tab rows share this handler. Example: tapping ll_my_join while the apply page shows
        // restyles the tabs, hides the apply page, adds or shows the other page, then sets mFrom
        // to it.
        switch (view.getId()) {
            case R.id.ll_nursery_join:
                updateStatus(llNurseryJoin);
                switchFragment(mFrom, applyNueseryFragment);
                mFrom = applyNueseryFragment;
                break;
            case R.id.ll_my_join:
                updateStatus(llMyJoin);
                switchFragment(mFrom, myApplyNueseryFragment);
                mFrom = myApplyNueseryFragment;
                break;
            default:
                break;
        }
    }

    public void switchFragment(Fragment currentFragment, Fragment newFragment) {
        // If either fragment is null nothing happens, yet callers still reassign mFrom afterwards.
        if (currentFragment != null && newFragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // The first visit adds the page, and later visits only show it, so each page is added
            // once and keeps its state while hidden. Tapping the tab already shown hides and shows
            // the same fragment in one transaction, leaving it visible.
            if (!newFragment.isAdded()) {
                // 先隐藏当前Fragment，add下一个Fragment
                transaction.hide(currentFragment).add(R.id.main_nursery_join, newFragment).commitAllowingStateLoss();
            } else {
                transaction.hide(currentFragment).show(newFragment).commitAllowingStateLoss();
            }
        }
    }


    private void updateStatus(View view) {
        // Compares references, so any other view leaves the tabs unchanged. The chosen tab gets
        // c2bb462 text and a visible underline; the other gets c333333 and INVISIBLE, which keeps
        // its space.
        if (view == llNurseryJoin) {
            tvNurseryJoin.setTextColor(getResources().getColor(R.color.c2bb462));
            tvMyJoin.setTextColor(getResources().getColor(R.color.c333333));
            viewNurseryJoin.setVisibility(View.VISIBLE);
            viewMyJoin.setVisibility(View.INVISIBLE);
        } else if (view == llMyJoin) {
            tvNurseryJoin.setTextColor(getResources().getColor(R.color.c333333));
            tvMyJoin.setTextColor(getResources().getColor(R.color.c2bb462));
            viewNurseryJoin.setVisibility(View.INVISIBLE);
            viewMyJoin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields; a second unbind through the same Unbinder throws.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void applyResultListener(int result) {
        LogUtils.d(TAG, "=====" + result);
        updateStatus(llMyJoin);
        switchFragment(mFrom, myApplyNueseryFragment);
        mFrom = myApplyNueseryFragment;
    }
}
