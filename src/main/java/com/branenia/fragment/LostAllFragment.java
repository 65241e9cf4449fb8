/*
 * Shows a paged two-column list of lost-child records (argument mType 1) or suspicious-child
 * records (any other value), filtered by province, sorted by a selectable time field, and
 * optionally searched by keyword. Each load path sets pageNum and sends a request through
 * XSTFollowNetManager with the shared handler. These paths are first view, area change, sort
 * change, reshow, pull-to-refresh, keyword search and scroll-to-end. The handler parses the JSON
 * reply into row maps, replaces mData when pageNum is 0 and appends otherwise, and uses the row
 * count to decide whether more rows can be loaded. mData is the single list given to whichever
 * adapter mType selected, so the adapter and the click listeners read the same rows.
 */
package com.branenia.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fastjson.MyJSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.branenia.R;
import com.branenia.activity.FollowLostInfoActivity;
import com.branenia.activity.FollowSuspiciousDetailsActivity;
import com.branenia.adapter.LostDataAdapter;
import com.branenia.adapter.SuspiciousDataAdapter;
import com.branenia.base.BaseFragment;
import com.branenia.net.XSTFollowNetManager;
import com.branenia.utils.LogUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 走失/疑似儿童 全部列表
 */
public class LostAllFragment extends BaseFragment implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Used only as the tag for the debug log of loaded rows.
     */
    private String TAG = getClass().getSimpleName();

    private Context context;
    /**
     * Read from the "mType" argument in onCreateView before initView runs, because initView builds
     * only the adapter this value picks and leaves the other one null; 0 when no argument is
     * given, which selects the suspicious list.
     */
    private int mType;

    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout ll_nodata, layout_xuanxiang;

    private TextView tv_firstSelection, tv_secondSelection, tv_num;
    private RelativeLayout rl_secondSelection, rl_firstSelection;

    private EditText et_fuzzyWords;//模糊搜索关键字
    private RecyclerView mRecyclerView;
    private LostDataAdapter lostDataAdapter;
    private SuspiciousDataAdapter suspiciousDataAdapter;

    /**
     * An offset sent with each request rather than a page index: it starts at 0 and
     * onLoadMoreRequested adds 10, so successive requests send 0, 10, 20. A value of 0 also tells
     * the handler to replace mData instead of appending to it.
     */
    private int pageNum = 0;
    /**
     * Non-empty only after a keyword search; while it is set, onLoadMoreRequested fetches further
     * rows from the fuzzy endpoints. getData and onRefresh empty it, so area or sort loads leave
     * search mode.
     */
    private String fuzzyWords = "";
    /**
     * Province name sent with area requests; an empty value sends no province filter.
     */
    private String area = "";
    /**
     * Sort column sent to the server; getData derives it from the label currently shown in
     * tv_firstSelection, and onRefresh reuses the last value.
     */
    private String sortName = "insert_time";
    /**
     * Row store for whichever adapter is in use; each row is one JSON object from the reply,
     * parsed into a map.
     */
    private List<Map<String, Object>> mData = new ArrayList<>();
    private boolean refresh = true;
    private Map<String, Object> resultMap;
    /**
     * Set by the handler when a reply has fewer than 10 rows or none; onLoadMoreRequested then
     * ends loading instead of requesting more, and onRefresh clears it.
     */
    private boolean isAll = false;//是不是全部加载完毕了

    public static LostAllFragment newInstance() {
        LostAllFragment fragment = new LostAllFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_lostall, container, false);
        Bundle  bundle = getArguments();
        if(bundle != null){
            mType = bundle.getInt("mType");
        }
        initView(view);
        // Must follow initView, because getData reads tv_firstSelection and the reply handler uses
        // the adapter created there.
        getData();
        return view;
    }

    private void initView(View view) {
        context = getContext();
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        tv_firstSelection = (TextView) view.findViewById(R.id.tv_firstSelection);
        tv_num = (TextView) view.findViewById(R.id.tv_num);
        // The search icon starts a keyword search; see onClick.
        view.findViewById(R.id.iv_fuzzySearch).setOnClickListener(this);

        rl_secondSelection = (RelativeLayout) view.findViewById(R.id.rl_secondSelection);
        tv_firstSelection = (TextView) view.findViewById(R.id.tv_firstSelection);
        tv_secondSelection = (TextView) view.findViewById(R.id.tv_secondSelection);
        rl_firstSelection = (RelativeLayout) view.findViewById(R.id.rl_firstSelection);

        rl_firstSelection.setOnClickListener(this);
        rl_secondSelection.setOnClickListener(this);

        et_fuzzyWords = (EditText) view.findViewById(R.id.et_fuzzyWords);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_treasure);

        // Two items per row for both list types.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(manager);

        if (mType == 1) {//走失
            lostDataAdapter = new LostDataAdapter(mData);
            // Makes the adapter call onLoadMoreRequested when the list is scrolled to its end.
            lostDataAdapter.setOnLoadMoreListener(this, mRecyclerView);
            mRecyclerView.setAdapter(lostDataAdapter);
            lostDataAdapter.openLoadAnimation();
            lostDataAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                    // Only rows that carry a lostId open the detail screen; other rows ignore the
                    // tap.
                    Map<String, Object> map = (Map<String, Object>) adapter.getItem(i);
                    if (!Utils.isNullOrEmpty(map)) {
                        if (map.containsKey("lostId")) {//走失儿童ID
                            Intent intent = new Intent(getActivity(), FollowLostInfoActivity.class);
                            intent.putExtra("lostId", (String) map.get("lostId"));
                            startActivityForResult(intent, 1001);
                        }
                    }
                }
            });
            // The daily new count comes from stored preferences, not from the list replies, and is
            // set once when the view is built; it shows 0 if nothing was stored.
            tv_num.setText("今日新增" + SafeSharePreferenceUtils.getString("lostNewSum", "0") + "条");
        } else {//疑似
            suspiciousDataAdapter = new SuspiciousDataAdapter(mData);
            suspiciousDataAdapter.setOnLoadMoreListener(this, mRecyclerView);
            mRecyclerView.setAdapter(suspiciousDataAdapter);
            suspiciousDataAdapter.openLoadAnimation();
            // Image loading is paused while the list is dragged (state 1) or flinging (state 2)
            // and resumed once the list is at rest (state 0).
            mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    switch (newState) {
                        case 0://手指没动，RecyclerView处于静止状态
                            imageLoader.resume();
                            break;
                        case 1://手指正在拖动屏幕
                            imageLoader.pause();
                            break;
                        case 2://松手后RecyclerView处于fling（猛冲）状态
                            imageLoader.pause();
                            break;
                        default:
                            break;
                    }
                }
            });
            suspiciousDataAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                    // Reads the row from mData, the same list the adapter was built and refreshed
                    // with.
                    Map<String, Object> map = mData.get(i);
                    if (!Utils.isNullOrEmpty(map)) {
                        if (map.containsKey("dubiousId")) {
                            Intent intent = new Intent(getActivity(), FollowSuspiciousDetailsActivity.class);
                            intent.putExtra("dubiousId", (String) map.get("dubiousId"));
                            // The uid of the row is passed along with dubiousId to the detail
                            // screen.
                            intent.putExtra("uid", (String) map.get("uid"));
                            startActivityForResult(intent, 1001);
                        }
                    }
                }
            });
            tv_num.setText("今日新增" + SafeSharePreferenceUtils.getString("dubiousNewSum", "0") + "条");
        }
    }
    /**
     * 跟省市区的联动
     *
     * @param resultMap
     */
    public void setArea(Map<String, Object> resultMap) {
        // Clears the list before reloading so rows from the previous area do not stay on screen.
        this.resultMap = resultMap;
        mData.clear();
        pageNum = 0;
        // resultMap must be stored before this call because getData reads provinceName from it.
        getData();
    }

    /**
     * 按所选地区和排序方式加载数据，"全国"表示不限地区
     */
    private void getData() {
        // Any area or sort load leaves keyword mode, so later load-more requests page the area
        // list.
        fuzzyWords = "";
        // With no area chosen yet (resultMap null or empty), the request goes out with an empty
        // area.
        if (!Utils.isNullOrEmpty(resultMap)) {
            area = (String) resultMap.get("provinceName");
            if (area.equals("全国")) {
                area = "";
            }
        } else {
            area = "";
        }
        if (mType == 1) {//走失
            // The label shown in the first selector picks the sort: "走失时间" sorts by lost_time, and
            // any other label sorts by insert_time.
            if (tv_firstSelection.getText().toString().equals("走失时间")) {
                sortName = "lost_time";
            } else {
                sortName = "insert_time";
            }
            // The result arrives later in handler, which reads pageNum to decide whether to
            // replace or extend mData.
            XSTFollowNetManager.getInstance().getLostChildren(pageNum, "AREA", area, sortName, handler);
        } else {//疑似
            // Same choice for suspicious rows: "发现时间" sorts by find_date, and any other label
            // sorts by insert_time.
            if (tv_firstSelection.getText().toString().equals("发现时间")) {
                sortName = "find_date";
            } else {
                sortName = "insert_time";
            }
            XSTFollowNetManager.getInstance().getSuspiciousChildren(pageNum, "AREA", area, sortName, handler);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads from the first page each time the fragment is shown again.
        if (!hidden) {
            pageNum = 0;
            getData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_fuzzySearch://模糊查询
                String words = et_fuzzyWords.getText().toString();
                // An empty keyword does nothing, and the current list stays on screen.
                if (TextUtils.isEmpty(words)) {
                    return;
                }
                // The handler dismisses this dialog when any reply arrives.
                DialogProgressHelper.getInstance(getActivity()).showProgressDialog(getActivity());
                pageNum = 0;
                // Storing the keyword makes later load-more requests continue the search, and
                // pageNum 0 makes the first reply replace the list.
                fuzzyWords = words;
                if (mType == 1) {//走失
                    XSTFollowNetManager.getInstance().getLostChildren_FUZZY(pageNum, words, handler);
                } else {//疑似
                    XSTFollowNetManager.getInstance().getSuspiciousChildren_FUZZY(pageNum, words, handler);
                }
                break;
            case R.id.rl_firstSelection://第一项
                // The first selector opens or closes the drop-down that holds the alternate sort;
                // closing it reloads from offset 0 with the sort unchanged.
                if (rl_secondSelection.getVisibility() == View.VISIBLE) {
                    rl_secondSelection.setVisibility(View.GONE);
                    pageNum = 0;
                    getData();
                } else {
                    rl_secondSelection.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rl_secondSelection://第二项
                if (mType == 1) {//走失
                    // Choosing the second option swaps the two labels. For example, if "发布时间" is
                    // shown and the other option is chosen, the first label becomes "走失时间", so
                    // getData then sorts by lost_time.
                    if (tv_firstSelection.getText().equals("走失时间")) {
                        tv_firstSelection.setText("发布时间");
                        tv_secondSelection.setText("走失时间");
                    } else {
                        tv_firstSelection.setText("走失时间");
                        tv_secondSelection.setText("发布时间");
                    }
                } else {//疑似
                    if (tv_firstSelection.getText().equals("发现时间")) {
                        tv_firstSelection.setText("发布时间");
                        tv_secondSelection.setText("发现时间");
                    } else {
                        tv_firstSelection.setText("发现时间");
                        tv_secondSelection.setText("发布时间");
                    }
                }
                rl_secondSelection.setVisibility(View.GONE);
                pageNum = 0;
                getData();
                break;
        }
    }

    /**
     * Handles every reply for this fragment. It first clears the progress dialog, the refresh
     * spinner and the load-more state whatever the message is. Then, for the two list messages, it
     * parses msg.obj as JSON and reads the "data" array.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialogProgressHelper.getInstance(getContext()).dismissProgressDialog();
            swipeRefreshLayout.setRefreshing(false);
            if (mType == 1) {
                lostDataAdapter.loadMoreComplete();
            } else {
                suspiciousDataAdapter.loadMoreComplete();
            }
            switch (msg.what) {
                case XSTFollowNetManager.LOST_CHILDREN://走失儿童信息
                    // An empty or unparseable reply returns early, leaving mData and the adapter
                    // as they were.
                    Map<String, Object> map = MyJSON.parseObject(String.valueOf(msg.obj));
                    if(Utils.isNullOrEmpty(map)){
                        return;
                    }
                    List<Map<String, Object>> mDataList = (List<Map<String, Object>>) map.get("data");
                    // Offset 0 means a fresh load, so earlier rows are dropped; any other offset
                    // appends.
                    if (pageNum == 0) {
                        mData.clear();
                    }
                    if (!Utils.isNullOrEmpty(mDataList)) {
                        // A page is treated as 10 rows: a full page keeps load-more on, and a
                        // shorter one marks the end. Example: offsets 0 and 10 each return 10 rows
                        // and offset 20 returns 4, so 24 rows show and isAll becomes true.
                        if (mDataList.size() < 10) {
                            isAll = true;
                            lostDataAdapter.setEnableLoadMore(false);
                        } else {
                            isAll = false;
                            lostDataAdapter.setEnableLoadMore(true);
                        }
                        mData.addAll(mDataList);
                    } else {
                        isAll = true;
                        lostDataAdapter.setEnableLoadMore(false);
                    }
                    // Hands the whole list to the adapter, which covers both the replace and the
                    // append case.
                    lostDataAdapter.setNewData(mData);
                    LogUtils.d(TAG, "走失儿童数据分页查询" + JSON.toJSONString(mData));
                    break;
                case XSTFollowNetManager.SUSPICIOUS_CHILDREN_ALL://疑似走失儿童
                    // Like case LOST_CHILDREN, the parsed map is checked before .get; the adapter used here
                    // is suspiciousDataAdapter.
                    Map<String, Object> map1 = MyJSON.parseObject(String.valueOf(msg.obj));
                    if(Utils.isNullOrEmpty(map1)){
                        return;
                    }
                    List<Map<String, Object>> mDataList1 = (List<Map<String, Object>>) map1.get("data");
                    if (pageNum == 0) {
                        mData.clear();
                    }
                    if (!Utils.isNullOrEmpty(mDataList1)) {
                        if (mDataList1.size() < 10) {
                            isAll = true;
                            suspiciousDataAdapter.setEnableLoadMore(false);
                        } else {
                            isAll = false;
                            suspiciousDataAdapter.setEnableLoadMore(true);
                        }
                        mData.addAll(mDataList1);
                    } else {
                        isAll = true;
                        suspiciousDataAdapter.setEnableLoadMore(false);
                    }
                    suspiciousDataAdapter.setNewData(mData);
                    LogUtils.d(TAG, "走失儿童数据分页查询" + JSON.toJSONString(mData));
                    break;
            }
        }
    };
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pull-to-refresh restarts at offset 0 with the area and sort last set by getData, and
            // leaves keyword mode.
            isAll = false;
            pageNum = 0;
            fuzzyWords = "";
            if (mType == 1) {//走失
                // Ends the load-more footer while the first page loads; the handler re-enables
                // loading based on the reply size.
                lostDataAdapter.loadMoreEnd(true);
                XSTFollowNetManager.getInstance().getLostChildren(pageNum, "AREA", area, sortName, handler);
            } else {
                suspiciousDataAdapter.loadMoreEnd(true);
                XSTFollowNetManager.getInstance().getSuspiciousChildren(pageNum, "AREA", area, sortName, handler);
            }
        }
    };

    @Override
    public void onLoadMoreRequested() {
        // After the last short page, the footer is ended and no request is sent.
        if (isAll) {
            if (mType == 1) {//走失
                lostDataAdapter.loadMoreEnd(false);
            } else {
                suspiciousDataAdapter.loadMoreEnd(false);
            }
            return;
        }
        // Moves the offset forward by one page of 10 before requesting the next rows.
        pageNum = pageNum + 10;
        // A stored keyword means the list came from a search, so the next rows come from the fuzzy
        // endpoint with the same keyword.
        if (!TextUtils.isEmpty(fuzzyWords)) {
            if (mType == 1) {//走失
                XSTFollowNetManager.getInstance().getLostChildren_FUZZY(pageNum, fuzzyWords, handler);
            } else {//疑似
                XSTFollowNetManager.getInstance().getSuspiciousChildren_FUZZY(pageNum, fuzzyWords, handler);
            }
            return;
        }
        if (mType == 1) {//走失

            XSTFollowNetManager.getInstance().getLostChildren(pageNum, "AREA", area, sortName, handler);
        } else {
            XSTFollowNetManager.getInstance().getSuspiciousChildren(pageNum, "AREA", area, sortName, handler);
        }
    }
}
