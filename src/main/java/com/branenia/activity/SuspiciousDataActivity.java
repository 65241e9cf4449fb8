/*
 * Shows a paged, two-column grid of suspicious-child records with a banner header, tab and sort
 * controls, province filtering and fuzzy search. Every query goes through XSTFollowNetManager with
 * the shared handler, whose reply either replaces or extends itemDatas depending on isRefresh. The
 * fields page, isRefresh, isAll, fuzzyWords, queryMarked, area and sortName are shared state that
 * each trigger (tab click, sort change, province result, pull-to-refresh, load-more, resume)
 * resets before sending a request. getData rebuilds the query parameters from the visible header
 * widgets, so those widgets must be updated before it is called.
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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fastjson.MyJSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.branenia.R;
import com.branenia.adapter.SuspiciousDataAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTFollowNetManager;
import com.branenia.net.XSTSystemNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.BannerView.BannerLayout;
import com.branenia.view.DialogProgressHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Title: SuspiciousDataActivity
 * @Description: 可疑儿童数据库
 */
public class SuspiciousDataActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener{
    private View view_allIndicator, view_myAttentionIndicator, view_myKeyiIndicator;
    private TextView tv_all, tv_myAttention, tv_firstSelection, tv_secondSelection, tv_num, tv_myKeyi;
    private View btn_postMyLost;
    private RecyclerView recyclerView;
    private SuspiciousDataAdapter suspiciousDataAdapter;
    private LinearLayout layout_xuanxiang, ll_sousuo;
    private RelativeLayout rl_firstSelection, rl_secondSelection;
    private BannerLayout bannerLayout;
    private EditText et_fuzzyWords;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * imgUrls holds the banner entries from the last banner reply, and the banner click handler
     * indexes into it; itemDatas is the list handed to the adapter, and it is swapped for a new
     * list when a refresh reply arrives.
     */
    private List<Map<String, Object>> imgUrls = new ArrayList<>(), itemDatas = new ArrayList<>();
    /**
     * The defaults match the "all" tab in the nationwide area, sorted by insert_time; getData and
     * the click handlers overwrite all three.
     */
    private String area = "", queryMarked = "AREA", sortName = "insert_time";
    /**
     * Words of the fuzzy search currently shown; empty when the list holds a normal query.
     */
    private String fuzzyWords = "";
    /**
     * This is a row offset rather than a page number: it moves in steps of 10, so the third page
     * is requested with page = 20.
     */
    private int page = 0;
    /**
     * When true, the next list reply replaces itemDatas instead of appending to it; load-more sets
     * it false and every reset path sets it true.
     */
    private boolean isRefresh = true;
    /**
     * Request code for the province picker, matched in onActivityResult.
     */
    private int SELECTAREA = 0x11;
    /**
     * Set when the last reply returned fewer than 10 rows, so onLoadMoreRequested stops paging.
     */
    private boolean isAll = false;
    /**
     * Province chosen in ProvinceListActivity; null until a result arrives, in which case getData
     * queries with an empty area.
     */
    private Map<String, Object> areaMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();//初始化 View
        addHeadView();//添加顶部view
        // The banner reply arrives on the same handler as the list replies and is told apart by
        // msg.what.
        XSTSystemNetManager.getInstance().getPublicity("30",handler);//获取滚动图片
        // The header must already exist here, because getData reads tv_firstSelection and the tab
        // indicators that addHeadView assigns.
        getData();
    }

    private void initView() {
        AppManager.getInstance().addActivity(this);
        addView(View.inflate(this, R.layout.activity_suspiciousdata, null));
        hiddenCloseButton(false);
        setRight("全国");
        setTitle("中国可疑儿童数据库");
        btn_postMyLost = findViewById(R.id.btn_postMyLost);
        btn_postMyLost.setOnClickListener(this);
        ll_sousuo = (LinearLayout) findViewById(R.id.ll_sousuo);
        tv_num = (TextView) findViewById(R.id.tv_num);
        findViewById(R.id.iv_fuzzySearch).setOnClickListener(this);
        et_fuzzyWords = (EditText) findViewById(R.id.et_fuzzyWords);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh re-sends the current normal query from offset 0; see onRefreshListener.
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_suspiciousdata);
        GridLayoutManager manager = new GridLayoutManager(this,2);
        //让第一项充满屏幕
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 is the header added in addHeadView, so it spans both columns; every
                // record takes one column.
                if(position == 0)
                    return 2;
                else
                    return 1;
            }
        });
        recyclerView.setLayoutManager(manager);
        suspiciousDataAdapter = new SuspiciousDataAdapter(itemDatas);
        // 加载更多监听
        suspiciousDataAdapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(suspiciousDataAdapter);
        //设置view出现的动画效果
        suspiciousDataAdapter.openLoadAnimation();
        // 滑动时暂停图片加载
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                ImageLoader imageLoader = ImageLoader.getInstance();
                // Image loading is paused while the list is dragged or flinging and resumed once
                // it stops, so scrolling does not start downloads for rows that only pass by.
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
                    default:
                        break;
                }
            }
        });
        // 点击item
        suspiciousDataAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows without a dubiousId are ignored, so the details screen is only opened with
                // an id.
                Map<String,Object> map = itemDatas.get(position);
                if(!Utils.isNullOrEmpty(map) && map.containsKey("dubiousId")){
                    Intent intent = new Intent(SuspiciousDataActivity.this,FollowSuspiciousDetailsActivity.class);
                    intent.putExtra("dubiousId",(String) map.get("dubiousId"));
                    intent.putExtra("uid",(String) map.get("uid"));
                    // Request code 1001 is not handled in onActivityResult; the list is reloaded
                    // by onResume when this screen comes back.
                    startActivityForResult(intent,1001);
                }
            }
        });

        // 显示今日的新增的可疑记录数
        tv_num.setText("今日新增" + SafeSharePreferenceUtils.getString("dubiousNewSum", "0") + "条");
    }

    /**
     * @Title: addHeadView
     * @Description: 添加顶部view
     */
    private void addHeadView() {
        // Inflating against the RecyclerView's parent with attachToRoot false gives the header
        // proper layout params without attaching it twice.
        View head = getLayoutInflater().inflate(R.layout.head_suspiciousdata, (ViewGroup) recyclerView.getParent(), false);
        bannerLayout = (BannerLayout) head.findViewById(R.id.banner);
        tv_all = (TextView) head.findViewById(R.id.tv_all);
        tv_myAttention = (TextView) head.findViewById(R.id.tv_myAttention);
        view_allIndicator = head.findViewById(R.id.view_allIndicator);
        view_myAttentionIndicator = head.findViewById(R.id.view_myAttentionIndicator);
        view_myKeyiIndicator = head.findViewById(R.id.view_myKeyiIndicator);
        rl_firstSelection = (RelativeLayout) head.findViewById(R.id.rl_firstSelection);
        rl_secondSelection = (RelativeLayout) head.findViewById(R.id.rl_secondSelection);
        tv_firstSelection = (TextView) head.findViewById(R.id.tv_firstSelection);
        tv_secondSelection = (TextView) head.findViewById(R.id.tv_secondSelection);
        layout_xuanxiang = (LinearLayout) head.findViewById(R.id.layout_xuanxiang);
        tv_myKeyi = (TextView) head.findViewById(R.id.tv_myKeyi);
        
        tv_all.setOnClickListener(headClickListener);
        tv_myAttention.setOnClickListener(headClickListener);
        tv_myKeyi.setOnClickListener(headClickListener);
        rl_firstSelection.setOnClickListener(headClickListener);
        rl_secondSelection.setOnClickListener(headClickListener);

        suspiciousDataAdapter.addHeaderView(head);

        //banner监听
        bannerLayout.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The click position indexes imgUrls, which was also the list passed to
                // setViewUrls, so entries and banner pages stay aligned.
                if (!Utils.isNullOrEmpty(imgUrls)) {
                    String url = (String) imgUrls.get(position).get("hyperlink");
                    if (!TextUtils.isEmpty(url)) {
                        startActivity(new Intent(BaseActivity.getContext(), WebActivity.class).putExtra("value", url));
                    }
                }
            }
        });
    }

    /**
     * @Title: getData
     * @Description: 根据相关条件查询数据
     */
    private void getData() {
        // A normal query ends any fuzzy search, so later load-more and resume calls page through
        // the normal query.
        fuzzyWords = "";
        // The label in the first sort slot decides the sort column: "发现时间" sorts by find_date,
        // anything else by insert_time.
        if(tv_firstSelection.getText().toString().equals("发现时间")){
            sortName = "find_date";
        } else {
            sortName = "insert_time";
        }
        if(!Utils.isNullOrEmpty(areaMap)){
            area = (String) areaMap.get("provinceName");
            // Choosing the whole country sends an empty area, the same as having no province
            // selected.
            if(area.equals("全国")){
                area = "";
            }
        } else {
            area = "";
        }
        // The selected tab is read back from which indicator is visible: my-attention gives
        // COLLECTION, all gives AREA, and the remaining tab gives MY.
        if(view_myAttentionIndicator.getVisibility() == View.VISIBLE){
            queryMarked = "COLLECTION";
        } else if(view_allIndicator.getVisibility() == View.VISIBLE){
            queryMarked = "AREA";
        } else {
            queryMarked = "MY";
        }
        // page is not reset here; callers set page = 0 and isRefresh = true first when they want a
        // fresh list.
        XSTFollowNetManager.getInstance().getSuspiciousChildren(page, queryMarked, area, sortName, handler);
    }

    /**
     * @Title: onClick
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_postMyLost:
                Intent intent = new Intent();
                intent.setClass(this, FollowPostMyDubiousActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_fuzzySearch:
                String str = et_fuzzyWords.getText().toString();
                // An empty search box sends nothing.
                if(TextUtils.isEmpty(str))
                    return;
                DialogProgressHelper.getInstance(this).showProgressDialog(this);
                page = 0;
                isRefresh = true;
                // Storing the words lets onLoadMoreRequested and onResume keep paging the fuzzy
                // results instead of the normal query.
                fuzzyWords = str;
                // 模糊搜索
                XSTFollowNetManager.getInstance().getSuspiciousChildren_FUZZY(page, str, handler);
                break;
            // This id belongs to the title bar's right text, which shows the current province and
            // opens the province picker.
            case R.id.textView_base_right:
                startActivityForResult(new Intent(SuspiciousDataActivity.this,ProvinceListActivity.class),SELECTAREA);
                break;
        }
    }

    /**
     * @Title: handleMessage
     * @Description: Handler回调函数
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The progress dialog, refresh spinner and load-more footer are cleared for every
            // message before its type is checked, so a failed or unrecognised reply still ends the
            // loading state.
            DialogProgressHelper.getInstance(SuspiciousDataActivity.this).dismissProgressDialog();
            swipeRefreshLayout.setRefreshing(false);// 取消刷新
            suspiciousDataAdapter.loadMoreComplete();
            switch (msg.what) {
                // 查询可疑数据库
                case XSTFollowNetManager.SUSPICIOUS_CHILDREN_ALL:
                    String json = String.valueOf(msg.obj);
                    Map<String, Object> map = MyJSON.parseObject(json);
                    if (Utils.isNullOrEmpty(map)) {
                        // An unparsable or empty reply undoes the load-more step, so the next
                        // request retries the same offset; at offset 0 nothing changes.
                        if (page > 0) {
                            page -= 10;
                        }
                        return;
                    }
                    List<Map<String,Object>> list2 = (List<Map<String, Object>>) map.get("data");
                    if(isRefresh){
                        // Replacing the list rather than clearing it drops rows from the previous
                        // query before the new rows are added.
                        itemDatas = new ArrayList<>();
                    }
                    // An empty or missing data list turns off load-more but still reaches
                    // setNewData, so a refresh with no results shows an empty grid.
                    if(Utils.isNullOrEmpty(list2)){
                        // 不能加载更多
                        suspiciousDataAdapter.setEnableLoadMore(false);
                    } else {
                        // 如果数据不足一页：有多少加载多少,并且显示  没有更多
                        if(list2.size() < 10){// 已经加载完毕
                            isAll = true;
                            suspiciousDataAdapter.setEnableLoadMore(false);
                        } else {
                            isAll = false;
                            suspiciousDataAdapter.setEnableLoadMore(true);
                        }
                        itemDatas.addAll(list2);
                    }
                    suspiciousDataAdapter.setNewData(itemDatas);
                    break;
                // 滚动图片
                case 8226:
                    String json2 = String.valueOf(msg.obj);
                    Map<String, Object> map2 = MyJSON.parseObject(json2);
                    imgUrls = (List<Map<String, Object>>) map2.get("data");
                    // 图片
                    if (!Utils.isNullOrEmpty(imgUrls)) {
                        bannerLayout.setViewUrls(imgUrls);
                    }
                    break;
            }
        }
    };


    /**
     * @Title: onRefreshListener
     * @Description: 刷新监听
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Unlike getData, this reuses the stored queryMarked, area and sortName without
            // reading the widgets again.
            page = 0;
            isRefresh = true;
            fuzzyWords = "";
            XSTFollowNetManager.getInstance().getSuspiciousChildren(page, queryMarked, area, sortName, handler);
        }
    };

    /**
     * @Title: onLoadMoreRequested
     * @Description: 加载更多
     */
    @Override
    public void onLoadMoreRequested() {
        // loadMoreEnd(false) shows the end-of-list footer instead of requesting a page past the
        // last short reply.
        if(isAll){// 已经加载完毕
            suspiciousDataAdapter.loadMoreEnd(false);
            return;
        }
        // The offset moves forward before the request, and the list handler moves it back by 10 if
        // the reply cannot be parsed.
        page += 10;
        isRefresh = false;
        if (!TextUtils.isEmpty(fuzzyWords)) {
            XSTFollowNetManager.getInstance().getSuspiciousChildren_FUZZY(page, fuzzyWords, handler);
            return;
        }
        XSTFollowNetManager.getInstance().getSuspiciousChildren(page, queryMarked, area, sortName, handler);
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate and on return from the details, posting or
        // picker screens, so each of those triggers a reload.
        super.onResume();
        // This reruns the current query from offset 0, so the reply replaces the list.
        page = 0;
        isRefresh = true;
        if (!TextUtils.isEmpty(fuzzyWords)) {
            XSTFollowNetManager.getInstance().getSuspiciousChildren_FUZZY(page, fuzzyWords, handler);
            return;
        }
        XSTFollowNetManager.getInstance().getSuspiciousChildren(page, queryMarked, area, sortName, handler);
    }

    /**
     * @Title: onActivityResult
     * @Description: 选择省
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful province pick is handled; a cancelled pick keeps the previous area.
        if (requestCode == SELECTAREA && resultCode == RESULT_OK) {
            isRefresh = true;
            page = 0;
            // The picker returns a map under the "data" extra whose provinceName is both shown in
            // the title bar and read by getData.
            areaMap = (Map<String, Object>) data.getExtras().get("data");
            setRight((String) areaMap.get("provinceName"));
            getData();
        }
    }

    /**
     * @Title: headClickListener
     * @Description: 顶部view的点击监听
     */
    private View.OnClickListener headClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tab cases set the text colours and indicator visibility first, because getData
            // derives queryMarked from which indicator is visible.
            switch (v.getId()) {
                case R.id.tv_all:
                    page = 0;
                    isRefresh = true;
                    tv_myKeyi.setTextColor(getResources().getColorStateList(R.color.text_gray));
                    tv_myAttention.setTextColor(getResources().getColorStateList(R.color.text_gray));
                    tv_all.setTextColor(getResources().getColorStateList(R.color.text_orange));
                    view_myAttentionIndicator.setVisibility(View.INVISIBLE);
                    view_myKeyiIndicator.setVisibility(View.INVISIBLE);
                    view_allIndicator.setVisibility(View.VISIBLE);
                    // The "my" tab shows the post button and hides the search bar and sort
                    // options; the other two tabs do the reverse.
                    btn_postMyLost.setVisibility(View.GONE);
                    ll_sousuo.setVisibility(View.VISIBLE);
                    layout_xuanxiang.setVisibility(View.VISIBLE);
                    getData();
                    break;
                case R.id.tv_myAttention:
                    page = 0;
                    isRefresh = true;
                    tv_all.setTextColor(getResources().getColorStateList(R.color.text_gray));
                    tv_myAttention.setTextColor(getResources().getColorStateList(R.color.text_orange));
                    tv_myKeyi.setTextColor(getResources().getColorStateList(R.color.text_gray));
                    view_allIndicator.setVisibility(View.INVISIBLE);
                    view_myAttentionIndicator.setVisibility(View.VISIBLE);
                    view_myKeyiIndicator.setVisibility(View.INVISIBLE);
                    btn_postMyLost.setVisibility(View.GONE);
                    ll_sousuo.setVisibility(View.VISIBLE);
                    layout_xuanxiang.setVisibility(View.VISIBLE);
                    getData();
                    break;
                case R.id.tv_myKeyi:
                    page = 0;
                    isRefresh = true;
                    tv_all.setTextColor(getResources().getColorStateList(R.color.text_gray));
                    tv_myAttention.setTextColor(getResources().getColorStateList(R.color.text_gray));
                    tv_myKeyi.setTextColor(getResources().getColorStateList(R.color.text_orange));
                    view_allIndicator.setVisibility(View.INVISIBLE);
                    view_myAttentionIndicator.setVisibility(View.INVISIBLE);
                    view_myKeyiIndicator.setVisibility(View.VISIBLE);
                    btn_postMyLost.setVisibility(View.VISIBLE);
                    ll_sousuo.setVisibility(View.GONE);
                    layout_xuanxiang.setVisibility(View.GONE);
                    getData();
                    break;
                case R.id.rl_firstSelection:
                    // The first sort slot works as a dropdown toggle: opening it only shows the
                    // second option, while closing it reruns the query with the current sort.
                    if (rl_secondSelection.getVisibility() == View.VISIBLE) {
                        rl_secondSelection.setVisibility(View.GONE);
                        // 排序方式改变后，恢复初始状态，重新查询
                        isRefresh = true;
                        page = 0;
                        getData();
                    } else
                        rl_secondSelection.setVisibility(View.VISIBLE);
                    break;
                case R.id.rl_secondSelection:
                    // 互换位置
                    if (tv_firstSelection.getText().equals("发现时间")) {
                        tv_firstSelection.setText("发布时间");
                        tv_secondSelection.setText("发现时间");
                    } else {
                        tv_firstSelection.setText("发现时间");
                        tv_secondSelection.setText("发布时间");
                    }
                    rl_secondSelection.setVisibility(View.GONE);
                    // 排序方式改变后，恢复初始状态，重新查询
                    isRefresh = true;
                    page = 0;
                    getData();
                    break;
                default:
                    break;
            }
        }
    };


}
