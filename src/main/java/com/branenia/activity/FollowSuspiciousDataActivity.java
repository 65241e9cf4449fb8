/*
 * Browses a paged list of suspicious-child records in a grid, with a publicity banner above it.
 * Every request replies through the handler field: getPublicity fills the banner, and the list
 * requests from getData, the text search and pull-up paging all return as SUSPICIOUS_CHILDREN_ALL
 * messages. Shared fields shape each request: page is the offset, refresh decides whether the next
 * reply replaces or extends mList, and resultMap holds the chosen province. The first selection
 * label picks the sort field, the visible tab indicator picks the scope, and lastFuzzyWords marks
 * when paging should continue a text search.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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
import com.branenia.adapter.FollowSuspiciousDataAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTFollowNetManager;
import com.branenia.net.XSTSystemNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.BannerView.BannerLayout;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.pulltorefresh.PullToRefreshBase;
import com.branenia.view.pulltorefresh.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *
 * @ClassName: FollowSuspiciousDataActivity
 * @Description: 中国可疑儿童数据库
 */
public class FollowSuspiciousDataActivity extends BaseActivity {

    private TextView tv_all, tv_myAttention, tv_firstSelection, tv_secondSelection, tv_num;
    private View view_allIndicator, view_myAttentionIndicator;
    private RelativeLayout rl_firstSelection, rl_secondSelection;
    private EditText et_fuzzyWords;

    /**
     * page is an offset, not a page number: it advances by size, so successive pull-ups request 0,
     * 10, 20.
     */
    private int page = 0;
    private int size = 10;
    private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
    private GridView gridView;
    private BannerLayout bannerLayout;
    private List<Map<String, Object>> publicityUrls;

    private PullToRefreshScrollView mPullRefreshScrollView;
    private FollowSuspiciousDataAdapter adapter;
    /**
     * Province chosen in ProvinceListActivity, or null for nationwide; getData reads its
     * "provinceName".
     */
    private Map<String, Object> resultMap;
    /**
     * Non-null only while paging through a text search; getData clears it.
     */
    private String lastFuzzyWords;
    /**
     * When true the next list reply clears mList before adding rows; when false the rows are
     * appended.
     */
    private boolean refresh = false;
    private int SELECTAREA = 17;

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Replies under this code are read as the banner's list of publicity entries; an
                // empty list leaves the banner unchanged.
                case 8226:
                    DialogProgressHelper.getInstance(FollowSuspiciousDataActivity.this)
                            .dismissProgressDialog();
                    Map<String, Object> resultMap = MyJSON
                            .parseObject(String.valueOf(msg.obj));
                    publicityUrls = (List<Map<String, Object>>) resultMap
                            .get("data");
                    if (!Utils.isNullOrEmpty(publicityUrls)) {
                        bannerLayout.setViewUrls(publicityUrls);
                    }
                    break;
                case XSTFollowNetManager.SUSPICIOUS_CHILDREN_ALL:
                    DialogProgressHelper.getInstance(FollowSuspiciousDataActivity.this)
                            .dismissProgressDialog();
                    mPullRefreshScrollView.onRefreshComplete();
                    Map<String, Object> resultMap1 = MyJSON
                            .parseObject(String.valueOf(msg.obj));
                    List<Map<String, Object>> m_list = (List<Map<String, Object>>) resultMap1
                            .get("data");
                    // Clearing happens before the code is checked, so on a refresh any non-200
                    // reply also empties the grid.
                    if (refresh) {
                        mList.clear();
                    }
                    if (((String) resultMap1.get("code")).equals("200")) {// 成功
                        // A non-empty search box means this reply answers a text search: the area
                        // label returns to nationwide, the province choice is dropped and the box
                        // is emptied, while lastFuzzyWords keeps the words for further paging.
                        if (!Utils.isNullOrEmpty(et_fuzzyWords.getText().toString().trim())) {
                            setRight("全国");
                            resultMap = null;
                            et_fuzzyWords.setText("");
                        }
                        if (!Utils.isNullOrEmpty(m_list)) {
                            mList.addAll(m_list);
                            Log.e("List----", m_list.toString());
                        } else {
                            // A successful reply with no rows, such as a pull-up past the last
                            // record, only shows a no-more-data toast.
                            ToastUtil.shortToast(getApplicationContext(), "暂无更多数据！");
                        }
                    }
                    // The adapter is handed the same mList object every time, including after a
                    // non-200 reply.
                    adapter.setData(mList);
                    break;
                default:
                    break;
            }
        }
    };

    private PullToRefreshBase.OnRefreshListener2<ScrollView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            // Pull-down restarts at offset 0 and replaces the list.
            refresh = true;
            page = 0;
            getData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            refresh = false;
            // Pull-up appends the next 10 rows. With lastFuzzyWords set it continues the text
            // search; otherwise getData reuses the current sort, scope and province.
            page = page + size;
            if (lastFuzzyWords != null) {
                XSTFollowNetManager.getInstance().getSuspiciousChildren_FUZZY(page, lastFuzzyWords, handler);
            } else {
                getData();
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions index straight into mList because the adapter was given this same list;
            // the detail screen receives the row's dubiousId and uid.
            startActivity(new Intent(FollowSuspiciousDataActivity.this, FollowSuspiciousDetailsActivity.class)
                    .putExtra("dubiousId", (String) mList.get(position).get("dubiousId")).putExtra("uid",(String)mList.get(position).get("uid")));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // The banner request goes out before getData, but the replies may arrive in either order
        // since each has its own message code.
        XSTSystemNetManager.getInstance().getPublicity("30", handler);
        gridView.setOnItemClickListener(itemClickListener);
        // The new-today count is read from stored preferences, defaulting to "0", and no reply
        // here updates it.
        tv_num.setText("今日新增" + SafeSharePreferenceUtils.getString("dubiousNewSum","0") + "条");
        bannerLayout.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A banner tap opens WebActivity only when the tapped entry has a non-empty
                // "hyperlink".
                if (!Utils.isNullOrEmpty(publicityUrls)) {
                    String hyperlink = (String) publicityUrls.get(position)
                            .get("hyperlink");
                    if (!TextUtils.isEmpty(hyperlink)) {
                        startActivity(new Intent(getContext(), WebActivity.class)
                                .putExtra("value", hyperlink));
                    }
                }
            }
        });
        getData();
    }

    private void initView() {
        AppManager.getInstance().addActivity(this);
        View view = View.inflate(this, R.layout.activity_follow_suspicious_data, null);
        addView(view);
        hiddenCloseButton(false);
        // The right-hand title text shows the current area; tapping it arrives in onClick as
        // textView_base_right.
        setRight("全国");
        setTitle("中国可疑儿童数据库");
        gridView = (GridView) findViewById(R.id.scrollGridView);
        adapter = new FollowSuspiciousDataAdapter(FollowSuspiciousDataActivity.this);
        gridView.setAdapter(adapter);
        bannerLayout = (BannerLayout) view.findViewById(R.id.banner);
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_myAttention = (TextView) findViewById(R.id.tv_myAttention);
        view_allIndicator = findViewById(R.id.view_allIndicator);
        view_myAttentionIndicator = findViewById(R.id.view_myAttentionIndicator);
        // These listeners are this activity, so every click on them is handled by onClick below.
        tv_all.setOnClickListener(this);
        tv_myAttention.setOnClickListener(this);

        rl_firstSelection = (RelativeLayout) findViewById(R.id.rl_firstSelection);
        rl_secondSelection = (RelativeLayout) findViewById(R.id.rl_secondSelection);
        tv_firstSelection = (TextView) findViewById(R.id.tv_firstSelection);
        tv_secondSelection = (TextView) findViewById(R.id.tv_secondSelection);
        tv_num = (TextView) findViewById(R.id.tv_num);
        et_fuzzyWords = (EditText) findViewById(R.id.et_fuzzyWords);
        rl_firstSelection.setOnClickListener(this);
        rl_secondSelection.setOnClickListener(this);
        findViewById(R.id.iv_fuzzySearch).setOnClickListener(this);
        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        mPullRefreshScrollView.setOnRefreshListener(onRefreshListener);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_fuzzySearch:
                // An empty box sends nothing. Otherwise the search starts at offset 0 and replaces
                // the list, and its words are kept in lastFuzzyWords for pull-up paging.
                if (et_fuzzyWords.getText().toString().equals("")) {
                    return;
                }
                DialogProgressHelper.getInstance(FollowSuspiciousDataActivity.this).showProgressDialog(
                        FollowSuspiciousDataActivity.this);
                page = 0;
                refresh = true;
                lastFuzzyWords = et_fuzzyWords.getText().toString();
                XSTFollowNetManager.getInstance().getSuspiciousChildren_FUZZY(page, lastFuzzyWords, handler);
                break;
            case R.id.rl_firstSelection:
                // The first row toggles the second row open; if it is already open, tapping the
                // first row closes it and reloads with the unchanged sort.
                if (rl_secondSelection.getVisibility() == View.VISIBLE) {
                    setSecondSelectionVisibility(false);
                    refresh = true;
                    page = 0;
                    getData();
                } else {
                    setSecondSelectionVisibility(true);
                }
                break;
            case R.id.rl_secondSelection:
                // Choosing the second option swaps the two labels, so tv_firstSelection always
                // holds the active sort that getData reads.
                if (tv_firstSelection.getText().equals("发现时间")) {
                    tv_firstSelection.setText("发布时间");
                    tv_secondSelection.setText("发现时间");
                } else {
                    tv_firstSelection.setText("发现时间");
                    tv_secondSelection.setText("发布时间");
                }
                setSecondSelectionVisibility(false);
                refresh = true;
                page = 0;
                getData();
                break;
            case R.id.textView_base_right:
                // The chosen province returns through onActivityResult under request code
                // SELECTAREA.
                startActivityForResult(new Intent(this, ProvinceListActivity.class), SELECTAREA);
                break;
            // The two tabs differ only in text colors and which indicator is visible; getData
            // reads the indicator to choose the scope.
            case R.id.tv_all:
                page = 0;
                refresh = true;
                tv_myAttention.setTextColor(getResources().getColorStateList(
                        R.color.text_gray));
                tv_all.setTextColor(getResources().getColorStateList(
                        R.color.text_orange));
                view_myAttentionIndicator.setVisibility(View.INVISIBLE);
                view_allIndicator.setVisibility(View.VISIBLE);
                getData();
                break;
            case R.id.tv_myAttention:
                page = 0;
                refresh = true;
                tv_all.setTextColor(getResources().getColorStateList(
                        R.color.text_gray));
                tv_myAttention.setTextColor(getResources().getColorStateList(
                        R.color.text_orange));
                view_allIndicator.setVisibility(View.INVISIBLE);
                view_myAttentionIndicator.setVisibility(View.VISIBLE);
                getData();
                break;
        }
    }

    private void setSecondSelectionVisibility(boolean b) {
        if (b) {
            rl_secondSelection.setVisibility(View.VISIBLE);
        } else {
            rl_secondSelection.setVisibility(View.GONE);
        }
    }

    private void getData() {
        // Every call here leaves text-search mode, so later pull-ups page the plain list.
        lastFuzzyWords = null;
        DialogProgressHelper.getInstance(FollowSuspiciousDataActivity.this).showProgressDialog(
                FollowSuspiciousDataActivity.this);
        // Example: the label "发现时间" sorts by find_date; any other label sorts by insert_time.
        String searchType = tv_firstSelection.getText().toString().equals("发现时间") ? "find_date" : "insert_time";
        String area = "";
        // A province named "全国" is sent as an empty area, the same as having no province chosen.
        if (!Utils.isNullOrEmpty(resultMap)) {
            area = (String) resultMap.get("provinceName");
            if (area.equals("全国")) {
                area = "";
            }
        }
        // COLLECTION is sent while the second tab's indicator is visible, AREA otherwise.
        String SearchScope = view_myAttentionIndicator.getVisibility() == View.VISIBLE ?
                "COLLECTION" : "AREA";
        XSTFollowNetManager.getInstance().getSuspiciousChildren(page, SearchScope, area, searchType, handler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECTAREA && resultCode == RESULT_OK) {
            refresh = true;
            page = 0;
            // The result carries the province as a map under "data"; it stays in resultMap for
            // every later getData call until a text search clears it.
            resultMap = (Map<String, Object>) data.getExtras().get("data");
            setRight((String) resultMap.get("provinceName"));
            getData();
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
