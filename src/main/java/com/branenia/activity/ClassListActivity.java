/*
 * Shows a paged list of classes for the preschool passed in the intent and hands the user's choice
 * back to the caller through setResult. onCreate requests the first page, pull-to-refresh restarts
 * from offset zero, and the adapter's load-more callback moves the offset forward by ten. Every
 * reply lands in the shared handler, which gathers rows in mList and uses the size of each page to
 * decide whether more can be loaded. Tapping a row returns its map as "data", and tapping the
 * separate header entry returns the school field instead.
 */
package com.branenia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.adapter.NurseryClassAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTClassNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.Utils;
import com.branenia.view.ClassAddPopupWindow;
import com.branenia.view.DialogProgressHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassListActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {
	/**
	 * The adapter is bound to these rows at creation. The CLASS_LIST handler later reassigns this
	 * field to the latest page's data, so after the first reply it holds only that page, while
	 * mList holds every row loaded so far.
	 */
	private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();

	private RecyclerView recyclerView;
	private NurseryClassAdapter adapter;
	private SwipeRefreshLayout swipeRefreshLayout;
	private LinearLayout ll_nodata;
	private Context context;
	private ClassAddPopupWindow classAddPopupWindow;
	private String className,teacherName;
	private String teacherMobile, preschoolId;
	private NurserySchoolDetailActivity nurserySchoolDetailActivity;
	private TextView tv_huoyuename,tv_classtips;
	private String schoolname;

	/**
	 * All rows loaded since the last offset-zero request; this is the list the adapter shows after
	 * each CLASS_LIST reply.
	 */
	private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
	private String school = "123";
	private LinearLayout ll_xiaoyuanduobao;
	/**
	 * Set when a page comes back with fewer than ten rows, which tells onLoadMoreRequested that
	 * the end has been reached.
	 */
	private boolean isAll = false;
	/**
	 * Row offset of the latest request, not a page index: it moves in steps of ten, so the third
	 * page is requested with 20.
	 */
	private int page = 0;
	private Map<String, Object> selectionClassMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		tv_classtips.setVisibility(View.GONE);
		preschoolId = getIntent().getStringExtra("preschoolId");
		schoolname = getIntent().getStringExtra("schoolnum");
		// Without a preschool id no request is made and the list stays empty. The header shows the
		// schoolnum extra as the active count.
		if (!TextUtils.isEmpty(preschoolId)) {
			XSTClassNetManager.getInstance().getClassList(preschoolId, page, "", "", handler);
			tv_huoyuename.setText("总活跃人数:" + schoolname);
		}
	}

	private void initView() {
		AppManager.getInstance().addActivity(this);
		View view = View.inflate(this, R.layout.activity_class_list, null);
		addView(view);
		setTitle3("选择班级");
		hiddenTitleBar3(false);
		tv_huoyuename = (TextView) findViewById(R.id.tv_huoyuename);

		ll_nodata = (LinearLayout) view.findViewById(R.id.ll_nodata);
		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_school);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		adapter = new NurseryClassAdapter(false, mData, null);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(onItemClickListener);
		tv_classtips = (TextView) findViewById(R.id.tv_classtips);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
		// Registers this activity as the load-more listener, so scrolling to the end of
		// recyclerView calls onLoadMoreRequested.
		adapter.setOnLoadMoreListener(this, recyclerView);
		ll_xiaoyuanduobao = (LinearLayout) findViewById(R.id.ll_xiaoyuanduobao);
		ll_xiaoyuanduobao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Returns the school field under the "school" key instead of a row map, so the
				// caller can tell this choice from a class pick by which extra is present.
				Intent intent = new Intent();
				intent.putExtra("school", school);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	// 条目点击
	private BaseQuickAdapter.OnItemClickListener onItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
		@Override
		public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
			// Rows are maps parsed from the class-list JSON, and the map is passed whole as a
			// Serializable. A null or empty map leaves the screen open.
			Map<String, Object> map = (Map<String, Object>) baseQuickAdapter.getItem(position);
			if (!Utils.isNullOrEmpty(map)) {
				Intent intent = new Intent();
				intent.putExtra("data", (Serializable) map);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	};

	// 下拉刷新
	private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Refreshing restarts from offset 0, so the CLASS_LIST reply replaces mList instead of
			// appending to it.
			isAll = false;
			// Closes any load-more footer before the offset is reset; the reply turns load more
			// back on if the first page is full.
			adapter.loadMoreEnd(true);
			page = 0;
			XSTClassNetManager.getInstance().getClassList(preschoolId, page, "", "", handler);
		}
	};

	// 上拉加载更多
	@Override
	public void onLoadMoreRequested() {
		// Once a short page has arrived, further requests are skipped and the footer shows the end
		// state.
		if (isAll) {
			adapter.loadMoreEnd(false);
			return;
		}
		// Example: after the first page at offset 0, the next request asks for offset 10, then 20.
		// A failed reply steps the offset back by ten.
		page += 10;
		XSTClassNetManager.getInstance().getClassList(preschoolId, page, "", "", handler);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each reply, whatever its kind, first clears the progress dialog, the refresh spinner
			// and the load-more state, so no indicator stays on after a failed request.
			DialogProgressHelper.getInstance(context).dismissProgressDialog();
			String body = String.valueOf(msg.obj);
			swipeRefreshLayout.setRefreshing(false);
			adapter.loadMoreComplete();
			Map<String, Object> map;
			switch (msg.what) {
				case 12547:
					if (TextUtils.isEmpty(body)) {
						return;
					}
					map = MyJSON.parseObject(body);
					if (Utils.isNullOrEmpty(map)) {
						return;
					}
					String code = (String) map.get("code");
					// After a "200" reply the new class is appended locally from className and
					// teacherName, and then the list is requested again at the current offset.
					if (!TextUtils.isEmpty(code) && code.equals("200")) {
						Map map2 = new HashMap();
						map2.put("className", className);
						map2.put("teacherName", teacherName);
						map2.put("activeNum", "1");
						mData.add(map2);
						adapter.setNewData(mData);
						classAddPopupWindow.dismiss();
						recyclerView.setVisibility(View.VISIBLE);
						ll_nodata.setVisibility(View.GONE);
						XSTClassNetManager.getInstance().getClassList(preschoolId, page, "", "", handler);
					}
					break;
				case XSTClassNetManager.CLASS_LIST:
					if (TextUtils.isEmpty(body)) {
						// An empty or unparsable reply undoes the offset step made in
						// onLoadMoreRequested, so the next load-more retries the same rows. Offset
						// 0 is never lowered.
						if (page > 0) {
							page -= 10;
						}
						return;
					}
					map = MyJSON.parseObject(body);
					if (Utils.isNullOrEmpty(map)) {
						if (page > 0) {
							page -= 10;
						}
						return;
					}
					mData = (List<Map<String, Object>>) map.get("data");
					// An offset-zero reply starts a fresh list, which is how a refresh replaces
					// the old rows rather than adding to them.
					if (page == 0) {
						mList.clear();
					}
					// An empty page turns load more off but leaves isAll false.
					if (Utils.isNullOrEmpty(mData)) {
						isAll = false;
						adapter.setEnableLoadMore(false);
					} else {
						// Pages hold ten rows: a full page of 10 keeps load more on, while a page
						// of 4 ends the list. For example, pages of 10 and then 4 rows leave 14 in
						// mList with load more off.
						if (mData.size() < 10) {
							isAll = true;
							adapter.setEnableLoadMore(false);
						} else {
							isAll = false;
							adapter.setEnableLoadMore(true);
						}
						mList.addAll(mData);
					}
					// The empty view depends on all the rows gathered so far, not on this page
					// alone, so an empty later page keeps the earlier rows visible.
					if (Utils.isNullOrEmpty(mList)) {
						ll_nodata.setVisibility(View.VISIBLE);
						recyclerView.setVisibility(View.GONE);
					} else {
						ll_nodata.setVisibility(View.GONE);
						recyclerView.setVisibility(View.VISIBLE);
					}
					adapter.setNewData(mList);
					break;

			}
		}
	};

}
