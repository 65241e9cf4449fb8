/*
 * Runs a three-tab invitation screen: a rules page, a referrals page and an income page, held in a
 * ViewPager, with a share button that opens invitation popups. The fragments list order fixes each
 * tab's index, which both the tab clicks and the page-change listener rely on. When the screen
 * opens, one GET fetches the user's promotion statistics. On a 200 reply the same parsed object
 * goes to the referral and income fragments, and the registration time is saved to preferences.
 * updateStatus keeps the tab text colours and underline views in step with the current page.
 */
package com.branenia.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.branenia.R;
import com.branenia.bean.PromotionStatistics;
import com.branenia.fragment.JingliguizeFragmet;
import com.branenia.fragment.MyIncomeFragment;
import com.branenia.fragment.MyRecommendFragment;
import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.ShareCodePopupWindow;
import com.branenia.view.SharePopupWindow;
import com.branenia.view.StickHeadScrollView;

import java.util.ArrayList;
import java.util.List;

public class MyRecommendActivity extends FragmentActivity implements View.OnClickListener {
    private MyRecommendFragment myRecommendFragment;
    private MyIncomeFragment myIncomeFragment;
    private JingliguizeFragmet jingliguizeFragmet;
    /**
     * Order matters: index 0 is the rules fragment, 1 the referral fragment, 2 the income
     * fragment, matching setCurrentItem in onClick and the switch in onPageSelected.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private ViewPager pager;
    private TextView tv_jiangliguize, tv_my_income, tv_my_recommend, tv_title_base;
    private ImageView iv_left_only1;
    private LinearLayout ll_jiangliguize;
    private LinearLayout ll_my_income;
    private LinearLayout ll_my_recommend;
    private Button btn_yaoqingyoujiang;
    private Context mCtx;
    private View view_jiangliguize;
    private View view_my_recommend;
    private View view_my_income;
    private StickHeadScrollView mStickHeadScrollView;
    private LinearLayout ll_tabbar;
    private SharePopupWindow sharePopupWindow;
    private ShareCodePopupWindow shareCodePopupWindow;
    /**
     * Read from preferences after initView and initData, then used only by the share popups, which
     * open later on a tap.
     */
    private String cityCode;

    private static final int STATISTICS_DATA = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_recommend);
        mCtx = this;
        initView();
        initData();
        cityCode = SafeSharePreferenceUtils.getString("cityCode", "");
    }

    private void initView() {
        tv_title_base = (TextView) findViewById(R.id.tv_title_base);
        tv_title_base.setText("邀请有奖");
        iv_left_only1 = (ImageView) findViewById(R.id.iv_left_only1);
        iv_left_only1.setImageResource(R.drawable.fanhui);
        iv_left_only1.setVisibility(View.VISIBLE);
        iv_left_only1.setOnClickListener(this);
        tv_jiangliguize = (TextView) findViewById(R.id.tv_jiangliguize);
        tv_my_recommend = (TextView) findViewById(R.id.tv_my_recommend);
        tv_my_income = (TextView) findViewById(R.id.tv_my_income);
        btn_yaoqingyoujiang = (Button) findViewById(R.id.btn_yaoqingyoujiang);
        btn_yaoqingyoujiang.setOnClickListener(this);
        ll_jiangliguize = (LinearLayout) findViewById(R.id.ll_jiangliguize);
        ll_jiangliguize.setOnClickListener(this);
        ll_my_recommend = (LinearLayout) findViewById(R.id.ll_my_recommend);
        ll_my_recommend.setOnClickListener(this);
        ll_my_income = (LinearLayout) findViewById(R.id.ll_my_income);
        ll_my_income.setOnClickListener(this);

        view_jiangliguize = findViewById(R.id.view_jiangliguize);
        view_my_recommend = findViewById(R.id.view_my_recommend);
        view_my_income = findViewById(R.id.view_my_income);

        jingliguizeFragmet = JingliguizeFragmet.newInstance();
        myRecommendFragment = MyRecommendFragment.newInstance();
        myIncomeFragment = MyIncomeFragment.newInstance();
        fragments.add(jingliguizeFragmet);
        fragments.add(myRecommendFragment);
        fragments.add(myIncomeFragment);

        pager = (ViewPager) findViewById(R.id.pager);
        // With a limit of three and three pages, all fragments are kept alive, so switching tabs
        // does not recreate them.
        pager.setOffscreenPageLimit(3);
        // The adapter receives the fragments list itself; it reads pages from that list and takes
        // its page count from the list size.
        final FragAdapter adapter = new FragAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping updates the tab highlight the same way a tab tap does; positions beyond
                // 2 change nothing.
                switch (position) {
                    case 0:
                        updateStatus(ll_jiangliguize);
                        pager.setCurrentItem(0);
                        break;
                    case 1:
                        updateStatus(ll_my_recommend);
                        pager.setCurrentItem(1);
                        break;
                    case 2:
                        updateStatus(ll_my_income);
                        pager.setCurrentItem(2);
                        break;
                }
            }
        });
        ll_tabbar = (LinearLayout) findViewById(R.id.ll_tabbar);
        mStickHeadScrollView = (StickHeadScrollView) findViewById(R.id.sv);
        // The tab bar and the pager are handed to the custom scroll view, which gets both at once.
        mStickHeadScrollView.resetHeight(ll_tabbar, pager);
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_only1://返回
                finish();
                break;
            case R.id.ll_jiangliguize://奖励规则
                updateStatus(ll_jiangliguize);
                pager.setCurrentItem(0);
                break;
            case R.id.ll_my_recommend:
                updateStatus(ll_my_recommend);
                pager.setCurrentItem(1);
                break;
            case R.id.ll_my_income:
                updateStatus(ll_my_income);
                pager.setCurrentItem(2);
                break;
            case R.id.btn_yaoqingyoujiang:
                share();
                break;
            // No view in this layout registers for ll_share_code; share() passes this activity as
            // the share popup's share-code listener, and clicks from there land on this case.
            case R.id.ll_share_code:
                    // The invitation page address is built from the server base plus the stored
                    // user id as "phone" and cityCode as "key".
                    shareCodePopupWindow = new ShareCodePopupWindow(MyRecommendActivity.this, HttpConstant.getUrl() + "/web/invitation/index.html?phone=" + SafeSharePreferenceUtils.getString("userId", "") + "&key=" + cityCode);
                    shareCodePopupWindow.showAtLocation((View) findViewById(R.id.btn_yaoqingyoujiang), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }

    /**
     * Marks one tab as current: its label takes the fdb35c colour and its underline view shows,
     * while the other two go to text_base and GONE. Any view that is not one of the three tab
     * layouts changes nothing.
     */
    private void updateStatus(View view) {
        if (view == ll_jiangliguize) {
            tv_jiangliguize.setTextColor(getResources().getColor(R.color.fdb35c));
            tv_my_recommend.setTextColor(getResources().getColor(R.color.text_base));
            tv_my_income.setTextColor(getResources().getColor(R.color.text_base));
            view_jiangliguize.setVisibility(View.VISIBLE);
            view_my_recommend.setVisibility(View.GONE);
            view_my_income.setVisibility(View.GONE);
        } else if (view == ll_my_recommend) {
            tv_jiangliguize.setTextColor(getResources().getColor(R.color.text_base));
            tv_my_recommend.setTextColor(getResources().getColor(R.color.fdb35c));
            tv_my_income.setTextColor(getResources().getColor(R.color.text_base));
            view_jiangliguize.setVisibility(View.GONE);
            view_my_recommend.setVisibility(View.VISIBLE);
            view_my_income.setVisibility(View.GONE);
        } else if (view == ll_my_income) {
            tv_jiangliguize.setTextColor(getResources().getColor(R.color.text_base));
            tv_my_recommend.setTextColor(getResources().getColor(R.color.text_base));
            tv_my_income.setTextColor(getResources().getColor(R.color.fdb35c));
            view_jiangliguize.setVisibility(View.GONE);
            view_my_recommend.setVisibility(View.GONE);
            view_my_income.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        // The dialog opened here is closed in the STATISTICS_DATA branch whatever the reply holds.
        DialogProgressHelper.getInstance(mCtx).showProgressDialog(mCtx);
        String userId = SafeSharePreferenceUtils.getString("userId", "");
        // The user id goes into the URL path; with no stored id the path has an empty segment
        // between "promotion" and "statistics".
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/sysrelated/promotion/" + userId + "/statistics", new HttpRequestBack() {
            @Override
            public void back(String result) {
                Message msg = new Message();
                msg.what = STATISTICS_DATA;
                msg.obj = result;
                // The reply is handed to handler, created on the activity's main thread, so the
                // fragment updates and the parsing run there.
                handler.sendMessage(msg);
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case STATISTICS_DATA:
                    DialogProgressHelper.getInstance(mCtx).dismissProgressDialog();
                    String string = String.valueOf(msg.obj);
                    // Example: a null reply becomes the string "null", which Gson parses to null,
                    // so neither fragment is updated and nothing is saved.
                    PromotionStatistics promotionStatistics = new Gson().fromJson(string, PromotionStatistics.class);
                    // Only an integer code of 200 counts as success; the rules fragment never
                    // receives the statistics.
                    if (promotionStatistics != null && promotionStatistics.getCode() == 200) {
                        myRecommendFragment.setPromotionStatistics(promotionStatistics);
                        myIncomeFragment.setPromotionStatistics(promotionStatistics);
                        // The registration time is turned into a string and stored under "data" in
                        // the "xstv" preferences file; commit writes it before returning.
                        SharedPreferences.Editor edit = getSharedPreferences("xstv", MODE_PRIVATE).edit();
                        edit.putString("data", String.valueOf(promotionStatistics.getData().getRegTime()));
                        edit.commit();
                    }
                    break;
            }
        }
    };

    public void share() {

        // Each tap builds a new popup and replaces the previous reference; the popup receives the
        // stored user id and the activity's cityCode.
        sharePopupWindow = new SharePopupWindow(MyRecommendActivity.this, "tuijian", SafeSharePreferenceUtils.getString("userId", ""),
                R.drawable.logo, false, null);
        sharePopupWindow.setShareCodeListener(this);
        sharePopupWindow.setCityCode(cityCode);
        sharePopupWindow.showAtLocation((View) findViewById(R.id.btn_yaoqingyoujiang), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                0, 0);

    }

    /**
     * Serves the pages straight from the list passed in, so each position always returns the same
     * fragment instance held by the activity.
     */
    public class FragAdapter extends FragmentPagerAdapter {

        private List<Fragment> mFragments;

        public FragAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            mFragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

    }


}
