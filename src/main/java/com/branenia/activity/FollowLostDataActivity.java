/*
 * Shows a paged, pull-to-refresh grid of lost-child records, with a banner above and filters for
 * area, sort order and an all/followed tab. onCreate asks for banner entries, and onResume, every
 * filter change and pull-down call getData. getData builds the area, sort field and tab flag from
 * the current UI state and requests one page. A fuzzy text search sends a separate request, and
 * its reply arrives under the same message code. handler receives both the list reply and the
 * banner reply. For the list it clears mList when refresh is set, appends the new rows and passes
 * mList to the adapter. Before each request, the callers set page and refresh so the reply knows
 * whether to replace or append.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.adapter.FollowLostDataAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTFollowNetManager;
import com.branenia.net.XSTSystemNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.BannerView.BannerLayout;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.ScrollGridView;
import com.branenia.view.pulltorefresh.PullToRefreshBase;
import com.branenia.view.pulltorefresh.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 中国走失儿童数据库
 */
public class FollowLostDataActivity extends BaseActivity {

    private GridView gridView;
    private FollowLostDataAdapter adapter;
    private BannerLayout bannerLayout;
    private TextView tv_all;
    private TextView tv_myAttention;
    private View view_allIndicator;
    private View view_myAttentionIndicator;
    private RelativeLayout rl_firstSelection;
    private RelativeLayout rl_secondSelection;
    private TextView tv_firstSelection;
    private TextView tv_secondSelection;
    private TextView tv_num;
    private EditText et_fuzzyWords;
    /**
     * Non-null only between a fuzzy search and the next getData call; while set, pull-up keeps
     * paging that search.
     */
    private String lastFuzzyWords;
    /**
     * Area picked in ProvinceListActivity, read through its "provinceName" key; null means no area
     * filter.
     */
    private Map<String, Object> resultMap;
    /**
     * Banner entries, indexed by the banner position when an item is tapped.
     */
    private List<Map<String, Object>> publicityUrls;
    /**
     * Used as a row offset, not a page number: it goes 0, 10, 20 as pull-up adds size each time.
     */
    private int page = 0;
    private int size = 10;
    private PullToRefreshScrollView mPullRefreshScrollView;
    private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
    /**
     * Read by handler: true means the reply replaces mList, false means it is appended.
     */
    private boolean refresh = false;
    /**
     * Request code for the province picker; onActivityResult acts only on this code.
     */
    private int SELECTAREA = 17;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

        // 获取公示地址
        XSTSystemNetManager.getInstance().getPublicity("30", handler);
        mPullRefreshScrollView.setOnRefreshListener(onRefreshListener);
        gridView.setOnItemClickListener(itemClickListener);
        // Read once at creation from stored preferences, defaulting to "0", which gives "今日新增0条".
        tv_num.setText("今日新增"+SafeSharePreferenceUtils.getString("lostNewSum", "0")+"条");
        //广告栏点击事件
        bannerLayout.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // The click position indexes publicityUrls, the same list passed to setViewUrls;
                // an entry with no hyperlink opens nothing.
                if(!Utils.isNullOrEmpty(publicityUrls)){
                    Map<String, Object> map1 = publicityUrls.get(position);
                    String hyperlink1 = (String) map1.get("hyperlink");
                    if(!TextUtils.isEmpty(hyperlink1)){
                        startActivity(new Intent(BaseActivity.getContext(), WebActivity.class)
                                .putExtra("value", hyperlink1));
                    }
                }
            }
        });
    }

    /**
     * One handler serves both the list replies (LOST_CHILDREN) and the banner reply (8226).
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every reply, including the banner reply, ends the pull-to-refresh animation.
            if (mPullRefreshScrollView != null) {
                mPullRefreshScrollView.onRefreshComplete();
            }
            switch (msg.what) {
                case XSTFollowNetManager.LOST_CHILDREN://查询走失信息
                    DialogProgressHelper.getInstance(FollowLostDataActivity.this).dismissProgressDialog();
                    Map<String, Object> result = MyJSON.parseObject(String.valueOf(msg.obj));
                    List<Map<String, Object>> list = (List<Map<String, Object>>) result.get("data");

                    // The clear happens before the code check, so a refresh whose reply is not
                    // "200" leaves an empty list when setData runs below.
                    if(refresh){
                        mList.clear();
                    }

                    if(((String)result.get("code")).equals("200")){
                        // After a successful reply while the search box holds non-blank text, the
                        // area label returns to 全国, resultMap is dropped and the box is emptied.
                        // As a result, the next getData sends no area.
                        if (!Utils.isNullOrEmpty(et_fuzzyWords.getText().toString().trim())){
                            setRight("全国");//模糊搜索成功后重置地点
                            resultMap = null;
                            et_fuzzyWords.setText("");
                        }
                        if(!Utils.isNullOrEmpty(list)){
                            mList.addAll(list);
                        }else{
                            // An empty page keeps the rows already shown and only shows a toast.
                            ToastUtil.shortToast(getApplicationContext(),"暂无更多数据！");
                        }
                    }
                    // The adapter always receives the whole accumulated list, not just the new
                    // page.
                    adapter.setData(mList);
                    break;
                case 8226:
                    DialogProgressHelper.getInstance(FollowLostDataActivity.this).dismissProgressDialog();
                    Map<String, Object> result1 = MyJSON.parseObject(String.valueOf(msg.obj));
                    // publicityUrls is replaced even when the reply has no entries, but the banner
                    // is updated only when there are some.
                    publicityUrls = (List<Map<String, Object>>) result1.get("data");
                    if (!Utils.isNullOrEmpty(publicityUrls)) {
                        bannerLayout.setViewUrls(publicityUrls);
                    }
                    break;

            }
        }
    };

    private PullToRefreshBase.OnRefreshListener2 onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            // Pull-down goes through getData, which also drops any active fuzzy query.
            refresh = true;
            page = 0;
            getData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            refresh = false;
            // With size 10, three pull-ups ask for offsets 10, 20 and 30.
            page = page + size;
            if (lastFuzzyWords != null) {
                XSTFollowNetManager.getInstance().getLostChildren_FUZZY(page, lastFuzzyWords, handler);
            } else {
                getData();
            }
        }
    };

    private void initView() {
        AppManager.getInstance().addActivity(this);
        View view = View.inflate(this, R.layout.activity_follow_lost_data, null);
        addView(view);
        hiddenTitleBar(false);
        hiddenCloseButton(false);
        setRight("全国");
        setTitle("中国走失儿童数据库");

        // The layout's ScrollGridView is held through its GridView type.
        gridView = (ScrollGridView) findViewById(R.id.scrollGridView);
        adapter = new FollowLostDataAdapter(this);
        gridView.setAdapter(adapter);

        // The banner is looked up in the inflated content view rather than through the activity.
        bannerLayout = (BannerLayout) view.findViewById(R.id.banner);

        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_myAttention = (TextView) findViewById(R.id.tv_myAttention);
        view_allIndicator = findViewById(R.id.view_allIndicator);
        view_myAttentionIndicator = findViewById(R.id.view_myAttentionIndicator);
        tv_all.setOnClickListener(this);
        tv_myAttention.setOnClickListener(this);

        rl_firstSelection = (RelativeLayout) findViewById(R.id.rl_firstSelection);
        rl_secondSelection = (RelativeLayout) findViewById(R.id.rl_secondSelection);
        tv_firstSelection = (TextView) findViewById(R.id.tv_firstSelection);
        tv_secondSelection = (TextView) findViewById(R.id.tv_secondSelection);
        tv_num = (TextView) findViewById(R.id.tv_num);

        rl_firstSelection.setOnClickListener(this);
        rl_secondSelection.setOnClickListener(this);

        et_fuzzyWords = (EditText) findViewById(R.id.et_fuzzyWords);
        findViewById(R.id.iv_fuzzySearch).setOnClickListener(this);

        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
    }


    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //item点击事件
            Map<String, Object> map = mList.get(position);
            // Rows without a "lostId" key are ignored. onActivityResult has no branch for 1001,
            // and onResume reloads page 0 when this screen comes back.
            if (!Utils.isNullOrEmpty(map) && map.containsKey("lostId")) {
                Intent intent = new Intent(FollowLostDataActivity.this,FollowLostInfoActivity.class);
                intent.putExtra("lostId", (String) map.get("lostId"));
                startActivityForResult(intent, 1001);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The base class handles its own title-bar clicks first.
        super.onClick(v);
        switch (v.getId()) {
            // The right title button opens the province picker; its result comes back under
            // SELECTAREA.
            case R.id.textView_base_right:
                Intent intent = new Intent(FollowLostDataActivity.this, ProvinceListActivity.class);
                startActivityForResult(intent, SELECTAREA);
                break;

            case R.id.rl_firstSelection://选择排序第一项（发布或走失时间）
                // The first tap opens the second option. Tapping the first option again while that
                // is open closes it and reloads with the order unchanged.
                if (rl_secondSelection.getVisibility() == View.VISIBLE) {
                    rl_secondSelection.setVisibility(View.GONE);
                    refresh = true;
                    page = 0;
                    getData();
                } else {
                    rl_secondSelection.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.rl_secondSelection://选择排序第二项（发布或走失时间）
                // Swaps the two labels; getData turns the label "走失时间" into sort field lost_time
                // and anything else into insert_time.
                if (tv_firstSelection.getText().equals("走失时间")) {
                    tv_firstSelection.setText("发布时间");
                    tv_secondSelection.setText("走失时间");
                } else {
                    tv_firstSelection.setText("走失时间");
                    tv_secondSelection.setText("发布时间");
                }
                rl_secondSelection.setVisibility(View.GONE);
                refresh = true;
                page = 0;
                getData();
                break;

            case R.id.tv_all://线索类型选择全部
                refresh = true;
                page = 0;
                tv_myAttention.setTextColor(getResources().getColorStateList(R.color.text_gray));
                tv_all.setTextColor(getResources().getColorStateList(R.color.text_orange));
                view_myAttentionIndicator.setVisibility(View.INVISIBLE);
                // Indicator visibility is the tab state: getData sends "FOCUS" only while the
                // followed-tab indicator is visible.
                view_allIndicator.setVisibility(View.VISIBLE);
                getData();
                break;

            case R.id.tv_myAttention://查看我关注的
                page = 0;
                refresh = true;
                tv_all.setTextColor(getResources().getColorStateList(R.color.text_gray));
                tv_myAttention.setTextColor(getResources().getColorStateList(R.color.text_orange));
                view_allIndicator.setVisibility(View.INVISIBLE);
                view_myAttentionIndicator.setVisibility(View.VISIBLE);
                getData();
                break;

            case R.id.iv_fuzzySearch://模糊查询
                String fuzzyWords = et_fuzzyWords.getText().toString();
                // Only an empty box is rejected; text made of spaces is still sent.
                if(TextUtils.isEmpty(fuzzyWords)) return;
                // The dialog is dismissed when the LOST_CHILDREN reply reaches handler.
                DialogProgressHelper.getInstance(this).showProgressDialog(this);
                page = 0;
                refresh = true;
                // Fuzzy search ignores area, sort and tab. Its reply is handled like the normal
                // list reply (LOST_CHILDREN).
                lastFuzzyWords = fuzzyWords;
                XSTFollowNetManager.getInstance().getLostChildren_FUZZY(page, fuzzyWords, handler);
                break;
            default:break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Each return to this screen, from the picker or a detail screen, reloads from offset 0
        // and replaces the list.
        refresh = true;
        page = 0;
        getData();
    }

    /**
     * Example: with label 发布时间, area 全国 chosen and the all tab active, it sends getLostChildren(0,
     * "AREA", "", "insert_time").
     */
    private void getData() {//获取走失儿童数据
        // Clearing here makes a later pull-up continue the normal list instead of the fuzzy
        // search.
        lastFuzzyWords = null;
        String sort_field = "";
        if (tv_firstSelection.getText().toString().equals("走失时间")) {
            sort_field = "lost_time";
        } else {
            sort_field = "insert_time";
        }
        String area = "";
        if (!Utils.isNullOrEmpty(resultMap)) {
            area = (String) resultMap.get("provinceName");
            // Picking 全国 means no area filter, so it is sent as an empty string.
            if (area.equals("全国")) {
                area = "";
            }
        }
        String flag = "AREA";//默认为全部
        if(view_myAttentionIndicator.getVisibility() == View.VISIBLE){
            flag = "FOCUS";//我关注的
        }
        XSTFollowNetManager.getInstance().getLostChildren(page, flag, area, sort_field, handler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No request is sent here. onResume runs after this callback and reloads with the new
        // area.
        if (requestCode == SELECTAREA && resultCode == RESULT_OK) {
            refresh = true;
            page = 0;
            // The picker returns its choice as a map under the "data" extra.
            resultMap = (Map<String, Object>) data.getExtras().get("data");
            setRight((String) resultMap.get("provinceName"));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume so analytics can time the session.
        MobclickAgent.onPause(this);
    }

}
