/*
 * Shows a paged two-column list of lost-child records under a header that holds a banner, three
 * tabs (all, followed, mine) and a sort selector, along with an area picker and a keyword search.
 * Every load goes through XSTFollowNetManager with this activity's handler. handleMessage merges
 * each reply into itemDatas, replacing the list when refresh is true and appending to it when
 * false. The fields page, refresh, queryMarked, area, sortName and fuzzyWords are shared state:
 * each reload trigger sets page to 0 and refresh to true before requesting, while
 * onLoadMoreRequested moves page on by 10 and clears refresh. getData reads the header views, so
 * it must run after addHeadView.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fastjson.MyJSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.branenia.R;
import com.branenia.adapter.LostDataAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTFollowNetManager;
import com.branenia.net.XSTSystemNetManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.BannerView.BannerLayout;
import com.branenia.view.DialogProgressHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LostDataActivity extends BaseActivity  implements BaseQuickAdapter.RequestLoadMoreListener {
    private final String TAG = LostDataActivity.class.getSimpleName();
    private TextView tv_all, tv_myAttention, tv_myLost;
    private View view_myAttentionIndicator, view_myLostIndicator, view_allIndicator;
    private RelativeLayout rl_firstSelection, rl_secondSelection;
    private TextView tv_firstSelection, tv_secondSelection;
    private LinearLayout layout_xuanxiang;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LostDataAdapter lostDataAdapter;
    private BannerLayout bannerLayout;
    /**
     * Banner items from the message with what 8226. A banner click indexes this list by position,
     * so it has to match what bannerLayout shows.
     */
    private List<Map<String, Object>> publicityUrls = new ArrayList<>();

    /**
     * Rows bound to the adapter. A refreshing reply replaces this with a new list, which
     * setNewData then hands to the adapter.
     */
    private List<Map<String, Object>> itemDatas = new ArrayList<>();
    /**
     * Row offset rather than a page number: it starts at 0 and moves in steps of 10 in
     * onLoadMoreRequested, so the third page is sent as 20.
     */
    private int page;
    /**
     * An empty string asks for every area; getData also maps the picker's "全国" to empty.
     */
    private String area = "";
    /**
     * One of "AREA", "FOCUS" or "MY", chosen in getData from which tab indicator is visible.
     */
    private String queryMarked = "AREA";
    private String sortName = "insert_time";

    /**
     * When true, the next list reply starts a new list instead of appending to the current one.
     */
    private boolean refresh = true;
    /**
     * Request code for the province picker, matched in onActivityResult.
     */
    private int SELECTAREA = 17;
    private TextView tv_num;
    private EditText et_fuzzyWords;
    /**
     * Last result from the province picker; getData reads its "provinceName" entry to set area.
     * Null until an area is picked.
     */
    private Map<String, Object> resultMap;
    /**
     * Set when a reply held fewer than 10 rows, so that load-more ends without sending a request.
     */
    private boolean isAll = false;
    private Button btn_postMyLost;
    private LinearLayout ll_additem;
    /**
     * Non-empty only while a keyword search is active; onLoadMoreRequested then pages the keyword
     * query instead of the filtered one.
     */
    private String fuzzyWords = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must exist before addHeadView attaches the header to lostDataAdapter, and
        // getData reads the header views, so the order of these three calls matters.
        initView();
        addHeadView();
        XSTSystemNetManager.getInstance().getPublicity("30", handler);
        getData();

    }

    private void initView() {
        View view = View.inflate(this, R.layout.activity_lostdata, null);
        addView(view);
        hiddenCloseButton(false);
        setRight("全国");
        setTitle("中国走失儿童数据库");
        findViewById(R.id.iv_fuzzySearch).setOnClickListener(this);
        btn_postMyLost = (Button) findViewById(R.id.btn_postMyLost);
        btn_postMyLost.setOnClickListener(this);
        ll_additem = (LinearLayout) findViewById(R.id.ll_additem);
        tv_num = (TextView) findViewById(R.id.tv_num);
        et_fuzzyWords = (EditText) findViewById(R.id.et_fuzzyWords);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_lostdata);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The adapter header sits at position 0, so it spans both columns while each
                // record takes one.
                if (position == 0) return 2;//第一项（头部）占两列
                else return 1;//否则占一列
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        lostDataAdapter = new LostDataAdapter(itemDatas);
        // Load-more is wired to this recyclerView; onLoadMoreRequested below is the callback.
        lostDataAdapter.setOnLoadMoreListener(this,recyclerView);
        recyclerView.setAdapter(lostDataAdapter);
        lostDataAdapter.openLoadAnimation();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                ImageLoader imageLoader = ImageLoader.getInstance();
                // Image loading is paused while the list is dragged or settling and resumes once
                // it is idle.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        imageLoader.resume();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        imageLoader.pause();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        imageLoader.pause();
                        break;

                }
            }
        });
        lostDataAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Map map = (Map) adapter.getItem(position);
                // Rows without a "lostId" are ignored, since the detail screen is opened by that
                // id alone.
                if (Utils.isNullOrEmpty(map)||!map.containsKey("lostId")) {
                    return;
                }
                String lostId = (String) map.get("lostId");
                Intent intent = new Intent(LostDataActivity.this, FollowLostInfoActivity.class);
                intent.putExtra("lostId", lostId);
                startActivityForResult(intent, 1001);
            }
        });
        // The count comes from the stored "lostNewSum" preference and shows 0 when none is stored.
        tv_num.setText("今日新增" + SafeSharePreferenceUtils.getString("lostNewSum", "0") + "条");
    }

    private void addHeadView() {
        View headView = View.inflate(this, R.layout.head_followdata, null);
        bannerLayout = (BannerLayout) headView.findViewById(R.id.banner);
        tv_all = (TextView) headView.findViewById(R.id.tv_all);
        tv_myAttention = (TextView) headView.findViewById(R.id.tv_myAttention);
        tv_myLost = (TextView) headView.findViewById(R.id.tv_myLost);
        view_allIndicator = headView.findViewById(R.id.view_allIndicator);
        view_myAttentionIndicator = headView.findViewById(R.id.view_myAttentionIndicator);
        view_myLostIndicator = headView.findViewById(R.id.view_myLostIndicator);
        rl_firstSelection = (RelativeLayout) headView.findViewById(R.id.rl_firstSelection);
        rl_secondSelection = (RelativeLayout) headView.findViewById(R.id.rl_secondSelection);
        tv_firstSelection = (TextView) headView.findViewById(R.id.tv_firstSelection);
        tv_secondSelection = (TextView) headView.findViewById(R.id.tv_secondSelection);
        layout_xuanxiang = (LinearLayout) headView.findViewById(R.id.layout_xuanxiang);
        tv_all.setOnClickListener(headClickListener);
        tv_myAttention.setOnClickListener(headClickListener);
        tv_myLost.setOnClickListener(headClickListener);
        rl_firstSelection.setOnClickListener(headClickListener);
        rl_secondSelection.setOnClickListener(headClickListener);
        lostDataAdapter.addHeaderView(headView);
        bannerLayout.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The click position indexes publicityUrls. A row opens WebActivity only when its
                // "hyperlink" is non-empty.
                if (!Utils.isNullOrEmpty(publicityUrls)) {
                    Map<String, Object> map = publicityUrls.get(position);
                    String url = (String) map.get("hyperlink");
                    if (!TextUtils.isEmpty(url)) {
                        startActivity(new Intent(getContext(), WebActivity.class).putExtra("value", url));
                    }
                }
            }
        });
    }

    private void getData() {
        // The first selection label holds the active sort. For example, "走失时间" gives "lost_time",
        // and any other text gives "insert_time".
        if (tv_firstSelection.getText().toString().equals("走失时间")) {
            sortName = "lost_time";
        } else {
            sortName = "insert_time";
        }

        if (Utils.isNullOrEmpty(resultMap)) {
            area = "";
        } else {
            area = (String) resultMap.get("provinceName");
            if (area.equals("全国")) {
                area = "";
            }
        }

        // 根据当前选中的标签确定查询类型
        if (view_myAttentionIndicator.getVisibility() == View.VISIBLE) {
            queryMarked = "FOCUS";
        } else if (view_allIndicator.getVisibility() == View.VISIBLE) {
            queryMarked = "AREA";
        } else {
            queryMarked = "MY";
        }
        // Clearing this means a later load-more pages the filtered query, not an earlier keyword
        // search.
        fuzzyWords = "";
        XSTFollowNetManager.getInstance().getLostChildren(page, queryMarked, area, sortName, handler);
    }

    private View.OnClickListener headClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_all:
                    refresh = true;
                    page = 0;
                    // The tab cases differ only in which tab is orange, which indicator is
                    // visible, and the extra views they show. The all and followed tabs show
                    // ll_additem and the sort bar. The mine tab hides both and shows the post
                    // button.
                    tv_myLost.setTextColor(getResources().getColorStateList(R.color.text_gray));
                    tv_myAttention.setTextColor(getResources().getColorStateList(R.color.text_gray));
                    tv_all.setTextColor(getResources().getColorStateList(R.color.text_orange));
                    view_myAttentionIndicator.setVisibility(View.INVISIBLE);
                    view_myLostIndicator.setVisibility(View.INVISIBLE);
                    view_allIndicator.setVisibility(View.VISIBLE);
                    ll_additem.setVisibility(View.VISIBLE);
                    btn_postMyLost.setVisibility(View.GONE);
                    layout_xuanxiang.setVisibility(View.VISIBLE);
                    getData();
                    break;
                case R.id.tv_myAttention:
                    page = 0;
                    refresh = true;
                    tv_myLost.setTextColor(getResources().getColorStateList(R.color.text_gray));
                    tv_all.setTextColor(getResources().getColorStateList(R.color.text_gray));
                    tv_myAttention.setTextColor(getResources().getColorStateList(R.color.text_orange));
                    view_allIndicator.setVisibility(View.INVISIBLE);
                    view_myLostIndicator.setVisibility(View.INVISIBLE);
                    view_myAttentionIndicator.setVisibility(View.VISIBLE);
                    ll_additem.setVisibility(View.VISIBLE);
                    btn_postMyLost.setVisibility(View.GONE);
                    layout_xuanxiang.setVisibility(View.VISIBLE);
                    getData();
                    break;
                case R.id.tv_myLost:
                    page = 0;
                    refresh = true;
                    tv_myLost.setTextColor(getResources().getColorStateList(R.color.text_orange));
                    tv_all.setTextColor(getResources().getColorStateList(R.color.text_gray));
                    tv_myAttention.setTextColor(getResources().getColorStateList(R.color.text_gray));
                    view_allIndicator.setVisibility(View.INVISIBLE);
                    view_myLostIndicator.setVisibility(View.VISIBLE);
                    view_myAttentionIndicator.setVisibility(View.INVISIBLE);
                    ll_additem.setVisibility(View.GONE);
                    btn_postMyLost.setVisibility(View.VISIBLE);
                    layout_xuanxiang.setVisibility(View.GONE);
                    getData();

                    break;
                case R.id.rl_firstSelection:
                    // A tap on the first option toggles the second one. A tap while it is open
                    // closes it and reloads with the unchanged sort.
                    if (rl_secondSelection.getVisibility() == View.VISIBLE) {
                        rl_secondSelection.setVisibility(View.GONE);
                        refresh = true;
                        page = 0;
                        getData();


                    } else {
                        rl_secondSelection.setVisibility(View.VISIBLE);
                    }

                    break;
                case R.id.rl_secondSelection:
                    // Swaps the two labels so the first always names the active sort. For example,
                    // "走失时间"/"发布时间" becomes "发布时间"/"走失时间", and getData then sends "insert_time".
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
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The base class sees the click first; only the ids below are handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.textView_base_right:
                // The chosen province returns through onActivityResult with request code
                // SELECTAREA (17).
                startActivityForResult(new Intent(this, ProvinceListActivity.class), SELECTAREA);
                break;
            case R.id.btn_postMyLost:
                startActivity(new Intent(this, FollowPostMyLostActivity.class));
                break;
            case R.id.iv_fuzzySearch:
                String fuzzy = et_fuzzyWords.getText().toString();
                // An empty keyword sends nothing and leaves the current list as it is.
                if (TextUtils.isEmpty(fuzzy)) {
                    return;
                }
                // The dialog is dismissed in handleMessage, which runs for every reply.
                DialogProgressHelper.getInstance(this).showProgressDialog(this);
                page = 0;
                refresh = true;
                // Stored so that load-more continues this keyword query from offset 10 onward.
                fuzzyWords = fuzzy;
                XSTFollowNetManager.getInstance().getLostChildren_FUZZY(page, fuzzy, handler);
                break;
            default:
                break;
        }
    }

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Reuses the queryMarked, area and sortName from the last getData call without reading
            // the header again, and leaves keyword search mode.
            page = 0;
            refresh = true;
            fuzzyWords = "";
            XSTFollowNetManager.getInstance().getLostChildren(page, queryMarked, area, sortName, handler);
        }
    };

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every reply ends the progress dialog, the pull-to-refresh spinner and the pending
            // load-more first, whatever its code.
            DialogProgressHelper.getInstance(LostDataActivity.this).dismissProgressDialog();
            swipeRefreshLayout.setRefreshing(false);
            lostDataAdapter.loadMoreComplete();
            switch (msg.what) {
                case XSTFollowNetManager.LOST_CHILDREN:
                    // The reply body is read as a JSON string. An empty map moves the offset back
                    // one step so the next load-more asks for the same rows again.
                    Map<String, Object> map = MyJSON.parseObject(String.valueOf(msg.obj));
                    if (Utils.isNullOrEmpty(map)) {
                        if (page > 0) {
                            page -= 10;
                        }
                        return;
                    }
                    List<Map<String, Object>> data = (List<Map<String, Object>>) map.get("data");
                    // A fresh list is created here. The adapter gets it through setNewData below,
                    // so the old list stays untouched until then.
                    if (refresh){
                        itemDatas = new ArrayList<>();
                    }
                    if (Utils.isNullOrEmpty(data)) {
                        lostDataAdapter.setEnableLoadMore(false);
                    } else {
                        // A page shorter than 10 marks the end. For example, a first page of 10
                        // rows keeps load-more on, and if the next request returns 4 rows the list
                        // grows to 14 and load-more is switched off.
                        if (data.size() < 10) {
                            isAll = true;
                            lostDataAdapter.setEnableLoadMore(false);
                        }else{
                            isAll = false;
                            lostDataAdapter.setEnableLoadMore(true);
                        }
                        itemDatas.addAll(data);
                    }

                    // Called even when no rows came back, so a refresh with an empty result clears
                    // the list.
                    lostDataAdapter.setNewData(itemDatas);

                    break;
                // Banner data arrives under this code from the getPublicity request made in
                // onCreate. The banner is updated only when the list is non-empty.
                case 8226:
                    map = MyJSON.parseObject(String.valueOf(msg.obj));
                    publicityUrls = (List<Map<String, Object>>) map.get("data");
                    if (!Utils.isNullOrEmpty(publicityUrls)) {
                        bannerLayout.setViewUrls(publicityUrls);
                    }
                    break;

            }

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The list is requested again from the first page on every return to this screen, using
        // the current filters, and replaces what is shown.
        page = 0;
        refresh = true;
        fuzzyWords = "";
        XSTFollowNetManager.getInstance().getLostChildren(page, queryMarked, area, sortName, handler);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed area pick is handled. Other results, such as the detail screen's code
        // 1001, rely on onResume reloading the list.
        if (requestCode == SELECTAREA && resultCode == RESULT_OK) {
            refresh = true;
            page = 0;
            Bundle bundle = data.getExtras();
            // getData reads this map to set area. "全国" becomes an empty area and is still shown as
            // the right-hand title.
            resultMap = (Map<String, Object>) bundle.get("data");
            setRight((String) resultMap.get("provinceName"));
            getData();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Once a short page has been seen, the load-more footer is ended without a request.
        if (isAll){
            lostDataAdapter.loadMoreEnd(false);
            return;
        }
        // For example, after the first page (offset 0) the next request asks for offset 10 and
        // appends to the list because refresh is false.
        page = page + 10;
        refresh = false;
        if (!TextUtils.isEmpty(fuzzyWords)) {
            XSTFollowNetManager.getInstance().getLostChildren_FUZZY(page, fuzzyWords, handler);
            return;
        }
        XSTFollowNetManager.getInstance().getLostChildren(page, queryMarked, area, sortName, handler);
    }
}
