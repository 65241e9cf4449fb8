/*
 * Shows a children database screen whose tab labels, title and post button text depend on the
 * "mType" intent extra: 1 gives the lost-children wording, and any other value gives the
 * suspicious-children wording. Three fragments sit in a ViewPager, with a horizontal tab strip
 * kept in step with it. A banner is filled from a network reply delivered through the handler. The
 * shared field mPosition records the selected page and decides whether the area selector or the
 * post button is visible. It also decides which fragment receives the area picked in
 * ProvinceListActivity.
 */
package com.branenia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.adapter.FragmentAdapter;
import com.branenia.adapter.HeadTabAdapter;
import com.branenia.base.BaseFragment;
import com.branenia.fragment.LostAllFragment;
import com.branenia.fragment.LostFaBuFragment;
import com.branenia.fragment.LostGuanzhuFragment;
import com.branenia.net.XSTSystemNetManager;
import com.branenia.utils.Utils;
import com.branenia.view.BannerView.BannerLayout;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.StickHeadScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LostDataBaseActivity extends FragmentActivity implements View.OnClickListener {

    private List<String> tabList = new ArrayList<>();
    /**
     * Index order matches tabList (all, followed or collected, posted or reported), because the
     * pager, the tab strip and onActivityResult all address pages by the same position.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private HeadTabAdapter headTabAdapter;
    private FragmentAdapter fragmentAdapter;
    private LostAllFragment lostAllFragment;
    private LostGuanzhuFragment lostGuanzhuFragment;
    private LostFaBuFragment lostFaBuFragment;
    /**
     * Replaced by each banner reply; every entry is a map whose "hyperlink" value is opened when
     * its banner item is clicked.
     */
    private List<Map<String, Object>> publicityUrls = new ArrayList<>();


    private ViewPager viewPager;
    private StickHeadScrollView mStickHeadScrollView;
    private LinearLayout ll_tabbar;
    private RecyclerView recyclerView_tab;
    private BannerLayout bannerLayout;
    private TextView tv_quyuxuanze;
    private TextView tv_my_nursery;
    private Button btn_postMyLost;//发布走失，或者我要上报
    ///1代表走失儿童，2代表可疑儿童
    private int mType;

    /**
     * The extra is read back in onCreate with a default of 0, and 0 falls into the non-1 branches
     * like type 2.
     */
    public static Intent newIntent(Context context, int mType) {
        Intent intent = new Intent(context, LostDataBaseActivity.class);
        intent.putExtra("mType", mType);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localdata);
        mType = getIntent().getIntExtra("mType", 0);
        // The handler field is initialized when the activity is constructed, so it already exists
        // here even though it is declared further down.
        XSTSystemNetManager.getInstance().getPublicity("30", handler);
        initView();
        initListener();
    }

    /**
     * Request code 0x0011 (17), checked in onActivityResult to recognise the area picker's result.
     */
    private int SELECTAREA = 0x0011;
    private Map<String, Object> resultMap;

    private void initView() {
        btn_postMyLost = ((Button) findViewById(R.id.btn_postMyLost));
        btn_postMyLost.setOnClickListener(this);
        if (mType == 1) {
            tabList.add("全部");
            tabList.add("我的关注");
            tabList.add("我的发布");
            btn_postMyLost.setText("发布走失");
        } else {
            tabList.add("全部");
            tabList.add("我的收藏");
            tabList.add("我的上报");
            btn_postMyLost.setText("我要上报");
        }
        // One Bundle is shared by all three fragments, so each receives the same mType.
        Bundle bundle = new Bundle();
        bundle.putInt("mType", mType);
        lostAllFragment = LostAllFragment.newInstance();
        lostAllFragment.setArguments(bundle);
        lostGuanzhuFragment = LostGuanzhuFragment.newInstance();
        lostGuanzhuFragment.setArguments(bundle);
        lostFaBuFragment = LostFaBuFragment.newInstance();
        lostFaBuFragment.setArguments(bundle);
        fragments.add(lostAllFragment);
        fragments.add(lostGuanzhuFragment);
        fragments.add(lostFaBuFragment);
        viewPager = ((ViewPager) findViewById(R.id.viewPager));

        ll_tabbar = ((LinearLayout) findViewById(R.id.ll_tabbar));
        findViewById(R.id.img_back).setOnClickListener(this);
        LinearLayoutManager layout = new LinearLayoutManager(this);
        layout.setOrientation(LinearLayoutManager.HORIZONTAL);

        recyclerView_tab = ((RecyclerView) findViewById(R.id.recyclerView_tab));
        recyclerView_tab.setLayoutManager(layout);

        headTabAdapter = new HeadTabAdapter(this, tabList);
        headTabAdapter.setSelectionColor(R.color.text_orange);
        headTabAdapter.setTabDividerColor(R.color.text_orange);

        recyclerView_tab.setAdapter(headTabAdapter);

        mStickHeadScrollView = ((StickHeadScrollView) findViewById(R.id.sv));
        mStickHeadScrollView.resetHeight(recyclerView_tab, viewPager);

        bannerLayout = ((BannerLayout) findViewById(R.id.banner));
        tv_quyuxuanze = ((TextView) findViewById(R.id.tv_quyuxuanze));
        tv_quyuxuanze.setOnClickListener(this);
        tv_my_nursery = ((TextView) findViewById(R.id.tv_my_nursery));
        if (mType == 1) {
            tv_my_nursery.setText("中国走失儿童数据库");
        } else {
            tv_my_nursery.setText("中国可疑儿童数据库");
        }

        bannerLayout.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Only clicks made after a non-empty reply has arrived can open a link; an item
                // with no "hyperlink" value does nothing.
                if (!Utils.isNullOrEmpty(publicityUrls)) {
                    String url = (String) publicityUrls.get(position).get("hyperlink");
                    if (!TextUtils.isEmpty(url)) {
                        startActivity(new Intent(LostDataBaseActivity.this, com.branenia.activity.WebActivity.class).
                            putExtra("value", url));
                    }
                }
            }
        });

        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fragmentAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Runs for swipes as well as tab clicks. Only the third page (index 2, posted or
                // reported) shows the post button and hides the area selector; pages 0 and 1 do
                // the reverse. For example, swiping to page 1 shows the area selector.
                mPosition = position;
                headTabAdapter.setSelectionTab(tabList.get(position));
                if (mPosition == 2) {
                    tv_quyuxuanze.setVisibility(View.GONE);
                    btn_postMyLost.setVisibility(View.VISIBLE);
                } else {
                    tv_quyuxuanze.setVisibility(View.VISIBLE);
                    btn_postMyLost.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The pager already sits on page 0, so this call does not fire onPageSelected. That is why
        // the header highlight is set by hand on the next line, while the starting visibility of
        // the selector and button comes from the layout.
        viewPager.setCurrentItem(0);
        headTabAdapter.setSelectionTab(tabList.get(0));
    }

    private int mPosition = 0;
    /**
     * The progress dialog is dismissed for every message, whatever its code. Only code 8226 is
     * parsed: its obj text is read as JSON, and its "data" list replaces publicityUrls. The banner
     * is updated only when that list is non-empty.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialogProgressHelper.getInstance(LostDataBaseActivity.this).dismissProgressDialog();
            if (msg.what == 8226) {
                Map<String, Object> map = MyJSON.parseObject(String.valueOf(msg.obj));
                publicityUrls = (List<Map<String, Object>>) map.get("data");
                if (!Utils.isNullOrEmpty(publicityUrls)) {
                    bannerLayout.setViewUrls(publicityUrls);
                }
            }
        }
    };

    private void initListener() {

        headTabAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // When the clicked tab differs from the current page, setCurrentItem also fires
                // onPageSelected, which repeats these same updates with the same result.
                mPosition = position;
                viewPager.setCurrentItem(position);
                headTabAdapter.setSelectionTab(tabList.get(position));
                if (mPosition == 2) {
                    tv_quyuxuanze.setVisibility(View.GONE);
                    btn_postMyLost.setVisibility(View.VISIBLE);
                } else {
                    tv_quyuxuanze.setVisibility(View.VISIBLE);
                    btn_postMyLost.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_quyuxuanze:
                // The chosen province comes back through onActivityResult under SELECTAREA.
                startActivityForResult(new Intent(this, com.branenia.activity.ProvinceListActivity.class), SELECTAREA);
                break;
            case R.id.btn_postMyLost://我要发布他这个走失儿童，或者可以儿童
                if (mType == 1) {
                    startActivity(new Intent(this, com.branenia.activity.FollowPostMyLostActivity.class));
                } else {
                    startActivity(new Intent(this, com.branenia.activity.FollowPostMyDubiousActivity.class));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECTAREA && resultCode == RESULT_OK) {
            // Expects the result extras to hold a "data" map containing a String "provinceName".
            // Only the fragment on the current page is told: page 0 through setArea and page 1
            // through setArea1. Page 2 never gets here, because its area selector is hidden.
            resultMap = (Map<String, Object>) data.getExtras().get("data");
            tv_quyuxuanze.setText((String) resultMap.get("provinceName"));
            // The null checks guard the fragment fields, which are only assigned in initView.
            if (mPosition == 0 && lostAllFragment != null) {
                lostAllFragment.setArea(resultMap);
            }
            if (mPosition == 1 && lostGuanzhuFragment != null) {
                lostGuanzhuFragment.setArea1(resultMap);
            }
        }
    }
}
