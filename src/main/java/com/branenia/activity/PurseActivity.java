/*
 * Shows the user's wallet balance and a paged list of trade records fetched from
 * "/sysrelated/mywallet/get". getDate posts a page request, and its callback forwards the raw
 * reply to the handler as message 291. The message's arg1 says whether the reply should replace
 * the rows. The handler writes the balance into the list header and either replaces or appends the
 * trades in mList, the list handed to PurseAdapter. A header pull reloads from page 0 in replace
 * mode; a footer pull moves to the next page and appends. Two header buttons open the withdrawal
 * screen and a help web page.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fastjson.MyJSON;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.adapter.PurseAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.utils.AppManager;
import com.branenia.utils.LogUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的钱包
 * 
 */
public class PurseActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private PurseAdapter adapter;
	private String TAG = getClass().getSimpleName();
	private Button bt_tixian;

	private TextView tv_help;
	private PullToRefreshView main_pull_refresh;
	/**
	 * Zero-based page index. getDate turns it into a record offset before sending.
	 */
	private int page = 0;
	/**
	 * Records per page; it is also the multiplier for the offset.
	 */
	private int size = 20;
	/**
	 * The handler only clears and appends to this list and never reassigns it, because it is the
	 * list given to PurseAdapter.
	 */
	private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
	private LinearLayout headView;
	private ListView mListView;
	private String mySeflUid;
	/**
	 * When true, the next request's non-empty response replaces the rows instead of appending. It is set by
	 * header refresh and onResume, and cleared by footer refresh.
	 */
	private boolean refresh;
	private TextView tv_money;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppManager.getInstance().addActivity(this);

		initView();
		// The first load runs with refresh still false, so the reply is appended to the empty
		// list, which gives the same result as replacing.
		getDate(page);
	}

	public void initView() {
		addView(View.inflate(this, R.layout.mypurse_activity, null)); // 设置主界面

		setTitle3("我的钱包");
		hiddenTitleBar3(false);

		headView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.mypursetheadview, null);
		bt_tixian = (Button) headView.findViewById(R.id.bt_tixian);
		bt_tixian.setOnClickListener(this);
		tv_help = (TextView) headView.findViewById(R.id.tv_help);
		tv_help.setOnClickListener(this);
		tv_money = (TextView) headView.findViewById(R.id.tv_money);
		mListView = (ListView) findViewById(R.id.listview);

		// Added before setAdapter, which older ListView versions require. The header takes list
		// position 0.
		mListView.addHeaderView(headView);

		adapter = new PurseAdapter(this, mList);
		mListView.setAdapter(adapter);

		main_pull_refresh = (PullToRefreshView) findViewById(R.id.main_pull_refresh);
		main_pull_refresh.setOnHeaderRefreshListener(this);
		main_pull_refresh.setOnFooterRefreshListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				if (!Utils.isNetworkConnected(PurseActivity.this)) {
					Toast.makeText(PurseActivity.this, "当前网络不可用", Toast.LENGTH_LONG).show();
					return;
				}
			}
		});
		// Read before the first getDate call uses it. It is an empty string when no "userId" is
		// stored.
		mySeflUid = SafeSharePreferenceUtils.getString("userId", "");

	}

	public synchronized void getDate(int Number) {
		DialogProgressHelper.getInstance(this).showProgressDialog(this);// 进度条
		// Both pull indicators are closed when a request starts, not when its reply arrives.
		main_pull_refresh.onHeaderRefreshComplete();
		main_pull_refresh.onFooterRefreshComplete();// 关闭上拉加载
		// This local shadows the field and holds a record offset: Number 2 with size 20 sends page
		// 40.
		int page = Number * size;
		Map map = new HashMap();
		map.put("userId", mySeflUid);
		map.put("page", page);
		map.put("size", size);
		map.put("sortName", "");
		map.put("sortOrder", "desc");
		// Captured at send time, so changing refresh later does not change how this reply is
		// applied.
		final boolean replace = refresh;

		HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/sysrelated/mywallet/get", map,
				new HttpRequestBack() {
					@Override
					public void back(String obj) {
						DialogProgressHelper.getInstance(PurseActivity.this).dismissProgressDialog();
						Message msg = new Message();
						msg.obj = obj;
						// The handler acts only on what 291, so the two values must stay equal.
						msg.what = 291;
						msg.arg1 = replace ? 1 : 0;
						handler.sendMessage(msg);
					}
				});

	}

	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 291) {
				Map<String, Object> map = MyJSON.parseObject(String.valueOf(msg.obj));
				if (!Utils.isNullOrEmpty(map)) {
					Map map2 = (Map) map.get("data");
					LogUtils.d(TAG, "====data===="+JSON.toJSONString(map2));
					// Only code 200 updates the screen; any other code leaves the balance and the
					// rows unchanged.
					if (Integer.valueOf(String.valueOf(map.get("code"))) == 200) {
						// "balance" is cast to String and formatted by Utils.toMoney.
						tv_money.setText(Utils.toMoney((String) map2.get("balance")));
						List<Map<String, Object>> hotlist = (List<Map<String, Object>>) map2.get("trades");
						// An empty trade list changes no rows even in replace mode. For example, a
						// header refresh that returns no trades keeps the old rows.
						if (!Utils.isNullOrEmpty(hotlist)) {
							// In replace mode the old rows are cleared before the new page is
							// added.
							if (msg.arg1 == 1) {
								mList.clear();

							}
							mList.addAll(hotlist);
						}
						adapter.notifyDataSetChanged();
					}
				}
			}

		};
	};

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_tixian:
			// 提现
			startActivity(new Intent(PurseActivity.this, WithdrawActivity.class));
			break;

		case R.id.tv_help:
			// 帮助
			startActivity(new Intent(this, WebActivity.class).putExtra("value", "/web/question/question.html")
					.putExtra("title", "常见问题"));
			break;
		}
	}

	/**
	 * Appends the next page: page 0 becomes 1, which requests offset 20.
	 */
	public void onFooterRefresh(PullToRefreshView view) {
		refresh = false;
		page = page + 1;
		getDate(page);

	}

	/**
	 * Restarts at offset 0 and replaces the rows.
	 */
	public void onHeaderRefresh(PullToRefreshView view) {
		refresh = true;
		page = 0;

		getDate(page);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Puts the next request into replace mode, unless a footer pull clears the flag first.
		refresh = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
