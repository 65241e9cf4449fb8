/*
 * Shows a two-column, paged list of followed records in one of two modes chosen by the "mType"
 * argument: mode 1 lists lost entries, and any other value lists suspicious entries, each with its
 * own adapter over the shared mData list. getData, the swipe refresh, the fuzzy search and
 * onLoadMoreRequested all send a request through XSTFollowNetManager with the current offset, area
 * and sort key. Every reply comes back to one Handler, which resets the loading indicators and
 * merges the page into mData. pageNum is an item offset that moves in steps of 10, and isAll
 * records when the last page was short so that further load-more calls stop. initView must run
 * before any request because the handler uses the adapter for the current mode.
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
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LostGuanzhuFragment extends BaseFragment implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

  private LinearLayout layout_xuanxiang;
  private RelativeLayout rl_firstSelection;
  private TextView tv_firstSelection, tv_num;
  private EditText et_fuzzyWords;
  private LinearLayout ll_nodata;
  private RelativeLayout rl_secondSelection;
  private TextView tv_secondSelection;
  private RecyclerView mRecyclerView;
  private Context context;
  private SwipeRefreshLayout swipeRefreshLayout;
  /**
   * Offset of the first item to request, not a page index: it starts at 0 and each load-more adds
   * 10, so the third page is requested with 20.
   */
  private int pageNum = 0;
  /**
   * Province filter sent with list requests; empty means no region filter, which is also what
   * getData sets for the all-country choice.
   */
  private String area = "";
  private int mType;
  /**
   * Server-side sort column; getData recomputes it from the label shown in tv_firstSelection
   * before each filtered request.
   */
  private String sortName = "insert_time";
  /**
   * Backing list handed to whichever adapter initView builds and passed again to setNewData after
   * each reply, so appends here are what the list shows.
   */
  private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
  private LostDataAdapter lostDataAdapter;
  private SuspiciousDataAdapter suspiciousDataAdapter;
  /**
   * Region selection last given to setArea1; getData reads its "provinceName" entry.
   */
  private Map<String, Object> resultMap;
  private boolean refresh = true;
  /**
   * Non-empty while a fuzzy search is active, which makes load-more continue the search instead of
   * the filtered list; getData and a swipe refresh clear it.
   */
  private String fuzzyWords = "";

  public LostGuanzhuFragment() {
  }

  public static LostGuanzhuFragment newInstance() {
    return new LostGuanzhuFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View view = inflater.inflate(R.layout.fragment_lostall, container, false);
    Bundle bundle = getArguments();
    if (bundle != null) {
      mType = bundle.getInt("mType");//走失:1  其他:疑似
    }

    // initView must come before getData because the reply handler calls loadMoreComplete on the
    // adapter created there.
    initView(view);
    getData();
    return view;
  }

  private void initView(View view) {
    this.context = getContext();
    swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
    swipeRefreshLayout.setOnRefreshListener(onRefreshListener);

    tv_firstSelection = (TextView) view.findViewById(R.id.tv_firstSelection);
    tv_num = (TextView) view.findViewById(R.id.tv_num);
    View search = view.findViewById(R.id.iv_fuzzySearch);
    search.setOnClickListener(this);
    rl_secondSelection = (RelativeLayout) view.findViewById(R.id.rl_secondSelection);
    tv_firstSelection = (TextView) view.findViewById(R.id.tv_firstSelection);
    tv_secondSelection = (TextView) view.findViewById(R.id.tv_secondSelection);
    rl_firstSelection = (RelativeLayout) view.findViewById(R.id.rl_firstSelection);
    rl_firstSelection.setOnClickListener(this);
    rl_secondSelection.setOnClickListener(this);
    et_fuzzyWords = (EditText) view.findViewById(R.id.et_fuzzyWords);
    mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_treasure);
    GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
    mRecyclerView.setLayoutManager(manager);
    // Only the adapter for the current mode is created and the other stays null, so every later
    // branch on mType must match this one.
    if (mType == 1) {
      lostDataAdapter = new LostDataAdapter(mData);
      lostDataAdapter.setOnLoadMoreListener(this, mRecyclerView);
      mRecyclerView.setAdapter(lostDataAdapter);
      lostDataAdapter.openLoadAnimation();
      lostDataAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
          // Reads the tapped row through the adapter; rows without a lostId are ignored.
          Map<String, Object> map = (Map<String, Object>) adapter.getItem(position);
          if (!Utils.isNullOrEmpty(map)) {
            if (map.containsKey("lostId")) {
              Intent intent = new Intent(getActivity(), FollowLostInfoActivity.class);
              intent.putExtra("lostId", (String) map.get("lostId"));
              startActivityForResult(intent, 1001);
            }
          }
        }
      });
      // Today's new-item count comes from a stored preference, "0" when unset.
      tv_num.setText("今日新增" + SafeSharePreferenceUtils.getString("lostNewSum", "0") + "条");
    } else {
      suspiciousDataAdapter = new SuspiciousDataAdapter(mData);
      suspiciousDataAdapter.setOnLoadMoreListener(this, mRecyclerView);
      mRecyclerView.setAdapter(suspiciousDataAdapter);
      suspiciousDataAdapter.openLoadAnimation();
      // Pauses image loading while the list is dragged or flung and resumes it once scrolling is
      // idle; this listener is set only in suspicious mode.
      mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView view, int scrollState) {
          super.onScrollStateChanged(view, scrollState);
          final ImageLoader imageLoader = ImageLoader.getInstance();
          switch (scrollState) {
            case RecyclerView.SCROLL_STATE_IDLE:
              // 停止滚动时恢复图片加载
              imageLoader.resume();
              break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
              // 滚动时暂停图片加载
              imageLoader.pause();
              break;
            case RecyclerView.SCROLL_STATE_SETTLING:
              imageLoader.pause();
              break;

          }
        }
      });
      suspiciousDataAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
          // Reads straight from mData, the same list the adapter holds, and also passes the row's
          // uid to the details screen.
          Map<String, Object> map = mData.get(position);
          if (!Utils.isNullOrEmpty(map)) {
            if (map.containsKey("dubiousId")) {
              Intent intent = new Intent(getActivity(), FollowSuspiciousDetailsActivity.class);
              intent.putExtra("dubiousId", (String) map.get("dubiousId"));
              intent.putExtra("uid", (String) map.get("uid"));
              startActivityForResult(intent, 1001);
            }
          }
        }
      });
      tv_num.setText("今日新增" + SafeSharePreferenceUtils.getString("dubiousNewSum", "0") + "条");
    }
  }

  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // Every reply, whatever its type, first clears the progress dialog, the swipe spinner and
      // the load-more footer, so none stays stuck when the parsing below returns early.
      DialogProgressHelper.getInstance(getContext()).dismissProgressDialog();
      swipeRefreshLayout.setRefreshing(false);
      if (mType == 1) {
        lostDataAdapter.loadMoreComplete();
      } else {
        suspiciousDataAdapter.loadMoreComplete();
      }
      // LOST_CHILDREN carries the lost list and SUSPICIOUS_CHILDREN_ALL carries the suspicious list. Each branch uses only its
      // own mode's adapter.
      switch (msg.what) {
        case XSTFollowNetManager.LOST_CHILDREN: // 走失列表
          Map<String, Object> parseObject = MyJSON.parseObject(String.valueOf(msg.obj));
          if (Utils.isNullOrEmpty(parseObject)) {
            // An empty or unparseable reply undoes the last load-more step, e.g. offset 20 goes
            // back to 10, so the next load-more asks for the same page again; an initial load
            // stays at 0.
            if (pageNum > 0) pageNum -= 10;
            return;
          }
          List<Map<String, Object>> data = (List<Map<String, Object>>) parseObject.get("data");
          // Offset 0 means a fresh load (refresh, filter change or search), so old rows are
          // dropped before the new page is added.
          if (pageNum == 0) mData.clear();
          if (!Utils.isNullOrEmpty(data)) {
            // A page shorter than 10 is the last one: with 7 rows isAll turns true and load-more
            // is switched off, while exactly 10 rows keeps it on.
            if (data.size() < 10) {
              isAll = true;
              lostDataAdapter.setEnableLoadMore(false);
            } else {
              isAll = false;
              lostDataAdapter.setEnableLoadMore(true);
            }
            mData.addAll(data);
          } else {
            // An empty page also stops load-more but leaves isAll unchanged.
            lostDataAdapter.setEnableLoadMore(false);
          }
          lostDataAdapter.setNewData(mData);
          break;
        case XSTFollowNetManager.SUSPICIOUS_CHILDREN_ALL: // 疑似列表
          Map<String, Object> result1 = MyJSON.parseObject(String.valueOf(msg.obj));
          if (Utils.isNullOrEmpty(result1)) {
            // Same offset rollback as the lost branch.
            if (pageNum > 0) pageNum -= 10;
            return;
          }
          // Parsed the same way as the lost list: offset 0 replaces mData, a short page ends
          // paging, and the merged list is pushed to the suspicious adapter.
          List<Map<String, Object>> data1 = (List<Map<String, Object>>) result1.get("data");
          if (pageNum == 0) mData.clear();
          if (!Utils.isNullOrEmpty(data1)) {
            if (data1.size() < 10) {
              isAll = true;
              suspiciousDataAdapter.setEnableLoadMore(false);
            } else {
              isAll = false;
              suspiciousDataAdapter.setEnableLoadMore(true);
            }
            mData.addAll(data1);
          } else {
            suspiciousDataAdapter.setEnableLoadMore(false);
          }
          suspiciousDataAdapter.setNewData(mData);
          break;
      }
    }
  };

  private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
    @Override
    public void onRefresh() {
      // A pull-to-refresh restarts at offset 0 and leaves search mode, but reuses the area and
      // sortName from the last getData instead of recomputing them.
      pageNum = 0;
      refresh = true;
      fuzzyWords = "";
      if (mType == 1) {
        XSTFollowNetManager.getInstance().getLostChildren(pageNum, "FOCUS", area, sortName, handler);
      } else {
        XSTFollowNetManager.getInstance().getSuspiciousChildren(pageNum, "COLLECTION", area, sortName, handler);
      }
    }
  };

  /**
   * Applies a new region choice: stores it for getData, clears the current rows at once and
   * reloads from the first page.
   */
  public void setArea1(Map<String, Object> map) {
    resultMap = map;
    pageNum = 0;
    mData.clear();
    getData();
  }

  private void getData() {
    fuzzyWords = "";
    // No selection and the all-country choice both send an empty area.
    if (!Utils.isNullOrEmpty(resultMap)) {//区域选择不为空
      area = (String) resultMap.get("provinceName");
      if (area.equals("全国")) {
        area = "";
      }
    } else {
      area = "";
    }
    if (mType == 1) {
      // The sort key follows the label currently in the first selector: the lost-time label sorts
      // by lost_time, and anything else sorts by insert time.
      if (tv_firstSelection.getText().toString().equals("走失时间")) {
        sortName = "lost_time";
      } else {
        sortName = "insert_time";
      }
      XSTFollowNetManager.getInstance().getLostChildren(pageNum, "FOCUS", area, sortName, handler);
    } else {
      // In suspicious mode the found-time label maps to find_date instead.
      if (tv_firstSelection.getText().toString().equals("发现时间")) {
        sortName = "find_date";
      } else {
        sortName = "insert_time";
      }
      XSTFollowNetManager.getInstance().getSuspiciousChildren(pageNum, "COLLECTION", area, sortName, handler);
    }
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Each time the fragment is shown again, the list reloads from offset 0 with the current
    // filters.
    if (!hidden){
      pageNum = 0;
      getData();
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_fuzzySearch:
        String words = et_fuzzyWords.getText().toString();
        // A blank query does nothing; otherwise the progress dialog is shown, and the handler
        // dismisses it on the reply.
        if(TextUtils.isEmpty(words)) return;
        DialogProgressHelper.getInstance(getActivity()).showProgressDialog(getActivity());
        // Storing the words makes later load-more calls continue the fuzzy search.
        fuzzyWords = words;
        pageNum = 0;
        if (mType == 1) {
          XSTFollowNetManager.getInstance().getLostChildren_FUZZY(pageNum, words, handler);
        } else {
          XSTFollowNetManager.getInstance().getSuspiciousChildren_FUZZY(pageNum, words, handler);
        }
        break;
      case R.id.rl_firstSelection:
        // The first selector toggles the dropdown holding the alternative sort; closing it without
        // choosing still reloads from offset 0.
        if (rl_secondSelection.getVisibility() == View.VISIBLE) {
          rl_secondSelection.setVisibility(View.GONE);
          pageNum = 0;
          getData();
        } else {
          rl_secondSelection.setVisibility(View.VISIBLE);
        }
        break;
      case R.id.rl_secondSelection:
        // Picking the alternative swaps the two labels, so the first selector always shows the
        // active sort; getData then derives sortName from that new label.
        if (mType == 1) {
          if (tv_firstSelection.getText().equals("走失时间")) {
            tv_firstSelection.setText("发布时间");
            tv_secondSelection.setText("走失时间");
          } else {
            tv_firstSelection.setText("走失时间");
            tv_secondSelection.setText("发布时间");
          }
        } else {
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
   * Set by the handler when the last page held fewer than 10 rows, and cleared only by a later
   * full page.
   */
  private boolean isAll = false;

  @Override
  public void onLoadMoreRequested() {
    // Once the last page is reached, only the footer's end state is shown and no request is sent.
    if (isAll) {
      if (mType == 1) {
        lostDataAdapter.loadMoreEnd(false);
      } else {
        suspiciousDataAdapter.loadMoreEnd(false);
      }
    } else {
      // Advances the offset before the request; the handler rolls it back by 10 if the reply is
      // empty.
      pageNum += 10;
      refresh = false;
      // An active fuzzy search pages through its own results; otherwise the area and sort filters
      // apply.
      if (!TextUtils.isEmpty(fuzzyWords)) {
        if (mType == 1) {
          XSTFollowNetManager.getInstance().getLostChildren_FUZZY(pageNum, fuzzyWords, handler);
        } else {
          XSTFollowNetManager.getInstance().getSuspiciousChildren_FUZZY(pageNum, fuzzyWords, handler);
        }
      } else if (mType == 1) {
        XSTFollowNetManager.getInstance().getLostChildren(pageNum, "FOCUS", area, sortName, handler);
      } else {
        XSTFollowNetManager.getInstance().getSuspiciousChildren(pageNum, "COLLECTION", area, sortName, handler);
      }
    }
  }
}
