/*
 * Hosts two tabs, the join-application list and the user's own applications, as fragments sharing
 * one container, and switches between them by hiding and showing rather than replacing. mFrom
 * holds the visible fragment; each tab change runs updateStatus for the tab colours and underline,
 * then switchFragment from mFrom to the target, then moves mFrom. Fragments or other callers can
 * use myJoin to jump to the second tab and startClassInfo to return an intent as this activity's
 * result.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.fragment.ApplyNueseryFragment;
import com.branenia.fragment.MyApplyNueseryFragment;

public class NueseryManagerActivity extends FragmentActivity implements View.OnClickListener{

    private LinearLayout ll_nursery_join;
    private LinearLayout ll_school;
    private LinearLayout ll_my_join;
    private TextView tv_nursery_join;
    private View view_nursery_join;
    private TextView tv_my_join;
    private View view_my_join;
    private ApplyNueseryFragment applyNueseryFragment;
    private MyApplyNueseryFragment myApplyNueseryFragment;
    /**
     * Must always point at the fragment that is currently shown, because switchFragment hides it
     * before showing the next.
     */
    private Fragment mFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_nuesery);
        initView();
    }



    private void initView() {
        findViewById(R.id.back_nursery_join).setOnClickListener(this);
        ll_nursery_join = (LinearLayout) findViewById(R.id.ll_nursery_join);
        ll_nursery_join.setOnClickListener(this);
        tv_nursery_join = (TextView)findViewById(R.id.tv_nursery_join);
        view_nursery_join = findViewById(R.id.view_nursery_join);
        ll_school = (LinearLayout)findViewById(R.id.changnew_ishassch);
        // The school row in this layout is always hidden on this screen.
        ll_school.setVisibility(View.GONE);
        ll_my_join = (LinearLayout) findViewById(R.id.ll_my_join);
        ll_my_join.setOnClickListener(this);
        tv_my_join = (TextView)findViewById(R.id.tv_my_join);
        view_my_join = findViewById(R.id.view_my_join);

        // Both fragments are created once (or taken back from the manager after a restore) and
        // reused, so switching tabs keeps their state instead of rebuilding them.
        applyNueseryFragment = (ApplyNueseryFragment) getSupportFragmentManager().findFragmentByTag(ApplyNueseryFragment.class.getName());
        // Each fragment is looked up by its class-name tag first so a restored instance is reused;
        // a new one is created only when none exists.
        if (applyNueseryFragment == null) {
            applyNueseryFragment = ApplyNueseryFragment.newInstance(1);
        }
        myApplyNueseryFragment = (MyApplyNueseryFragment) getSupportFragmentManager().findFragmentByTag(MyApplyNueseryFragment.class.getName());
        if (myApplyNueseryFragment == null) {
            myApplyNueseryFragment = MyApplyNueseryFragment.newInstance(1);
        }

        updateStatus(ll_nursery_join);
        mFrom = applyNueseryFragment;
        // On a fresh start the first tab is added with its class-name tag, the same tag looked up
        // above. After a restore both may already be added, so the second is hidden and the first
        // shown to match the highlighted tab.
        if (!mFrom.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.main_nursery_join, mFrom, ApplyNueseryFragment.class.getName()).commit();
        } else {
            FragmentTransaction restoreTransaction = getSupportFragmentManager().beginTransaction();
            if (myApplyNueseryFragment.isAdded()) {
                restoreTransaction.hide(myApplyNueseryFragment);
            }
            restoreTransaction.show(mFrom).commit();
        }

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.ll_nursery_join:
                updateStatus(ll_nursery_join);
                // mFrom is passed before it is reassigned, so the old tab is the one hidden.
                switchFragment(mFrom,applyNueseryFragment);
                mFrom = applyNueseryFragment;
                break;
            case R.id.back_nursery_join:
                finish();
                break;
            case R.id.ll_my_join:
                MobclickAgent.onEvent(this,"st_School_MyApply");
                updateStatus(ll_my_join);
                switchFragment(mFrom,myApplyNueseryFragment);
                mFrom = myApplyNueseryFragment;
                break;
        }
    }

    /**
     * Does the same three steps as tapping the my-applications tab.
     */
    public void myJoin() {
        updateStatus(ll_my_join);
        switchFragment(mFrom, myApplyNueseryFragment);
        mFrom = myApplyNueseryFragment;
    }

    /**
     * Hands the intent back as the result and closes; the caller sees RESULT_OK with these extras.
     */
    public void startClassInfo(Intent intent){
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Compares by identity with the two tab rows; any other view leaves the colours and underlines
     * unchanged.
     */
    private void updateStatus(View view) {
        if (view == ll_nursery_join) {
            tv_nursery_join.setTextColor(getResources().getColor(R.color.c2bb462));

            tv_my_join.setTextColor(getResources().getColor(R.color.c1a1a1a));

            view_nursery_join.setVisibility(View.VISIBLE);
            view_my_join.setVisibility(View.INVISIBLE);
        } else if (view == ll_my_join) {

            tv_nursery_join.setTextColor(getResources().getColor(R.color.c1a1a1a));

            tv_my_join.setTextColor(getResources().getColor(R.color.c2bb462));

            view_nursery_join.setVisibility(View.INVISIBLE);
            view_my_join.setVisibility(View.VISIBLE);
        }
    }

    /*切换Fragment*/
    public void switchFragment(Fragment from, Fragment to) {
        // Does nothing if either side is null. The added fragment is tagged with its class name,
        // matching the lookup in initView. commitAllowingStateLoss lets a switch run after state
        // is saved, at the cost that such a change may not survive a restore.
        if (from != null && to != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!to.isAdded()) {
                transaction.hide(from).add(R.id.main_nursery_join, to, to.getClass().getName()).commitAllowingStateLoss();
            } else {
                transaction.hide(from).show(to).commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
