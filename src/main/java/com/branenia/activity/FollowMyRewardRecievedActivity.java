/*
 * Shows the rewards received for one post, named by the "dubiousId" extra, with the total amount
 * in a list header and the reward rows below. getDate posts a paged request whose callback
 * forwards the raw reply to the Handler as an UP_RECIVED_REWARDS_INFO message. The handler parses
 * it, sets the amount and rebuilds the adapter over dataList. page counts pages of size rows; a
 * footer pull advances it and fetches the next page, while a header pull only closes the
 * indicators.
 */
package com.branenia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fastjson.MyJSON;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.adapter.MyRewardsRecievedAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.utils.AppManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收到打赏
 */
public class FollowMyRewardRecievedActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private LinearLayout layout_back;
	private PullToRefreshView main_pull_refresh;
	private ListView mListView;
	private boolean refresh = false;
	/**
	 * page counts pages and size is rows per page; getDate turns the pair into a row offset.
	 */
	private int page = 0, size = 20;
	private LinearLayout headView;
	private TextView tv_money;
	private String dubiousId;
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// Read before getDate runs, because the request sends dubiousId.
		dubiousId=getIntent().getStringExtra("dubiousId");
		getDate(page);

	}

	public void initView() {
		AppManager.getInstance().addActivity(this);
		addView(View.inflate(this, R.layout.mypurse_activity, null));
		hiddenTitleBar(false);
		this.setTitle("收到打赏");
		hiddenCloseButton(false);
        // Inflated without a parent and added as the first list row, holding the total amount.
        headView = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.headview_my_reward_recieved, null);
        tv_money = (TextView)headView.findViewById(R.id.tv_money);
		mListView = (ListView) findViewById(R.id.listview);
		mListView.addHeaderView(headView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap only raises a toast, and only when there is no network.
                if (Utils.isNetworkConnected(FollowMyRewardRecievedActivity.this)) {
                } else {
                    Toast.makeText(FollowMyRewardRecievedActivity.this, "当前网络不可用", Toast.LENGTH_LONG).show();
                }
            }
        });

		main_pull_refresh = (PullToRefreshView) findViewById(R.id.main_pull_refresh);
		main_pull_refresh.setOnHeaderRefreshListener(this);
		main_pull_refresh.setOnFooterRefreshListener(this);
	}
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UP_RECIVED_REWARDS_INFO:
				Map<String, Object> map = MyJSON.parseObject(String.valueOf(msg.obj));
				// Replies whose code is not 200 leave the amount and the list unchanged.
				if (!Utils.isNullOrEmpty(map)) {
					Log.e("+-*/map", "---***///" + map.toString());
					Map<String, Object> dataMap = (Map<String, Object>) map.get("data");
					// code is parsed from its string form, so a numeric 200 and a quoted "200"
					// both match.
					int code = Integer.valueOf(String.valueOf(map.get("code")));
					if (code==200) {
						tv_money.setText(Utils.toMoney((String) dataMap.get("amount")));
						List<Map<String, Object>> list = (List<Map<String, Object>>) dataMap.get("bountys");
						Log.e("list-----------", list.toString() );
							// Each response appends its bountys to the rows already loaded,
							// and the adapter shows every page received so far.
							if (page == 0) {
								dataList.clear();
							}
							dataList.addAll(list);
							// A new adapter is set over the whole dataList on each reply instead
							// of notifying the previous one.
							MyRewardsRecievedAdapter adapter = new MyRewardsRecievedAdapter(FollowMyRewardRecievedActivity.this, dataList);
							mListView.setAdapter(adapter);
					}
				}
				break;
			default:
				break;
			}
		};
	};
	public void getDate(int page) {
		// Sends page * size as the "page" field, i.e. a row offset: page 2 with size 20 sends 40.
		// The progress dialog shown here is dismissed in the callback.
		int pageIndex = page * size;
		DialogProgressHelper.getInstance(FollowMyRewardRecievedActivity.this).showProgressDialog(FollowMyRewardRecievedActivity.this);
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
		map.put("dubiousId", dubiousId);
		map.put("page", pageIndex);
		map.put("size", size);
		map.put("sortName", "");
		map.put("sortOrder", "desc");
		HttpClient.getInstance().getHttpRequestPost(
				HttpConstant.getUrl() + "/dubious/bounty/getbypage", map,
				new HttpRequestBack() {
					@Override
					public void back(String result) {
						Log.e("88-----",result);
						DialogProgressHelper.getInstance(
								FollowMyRewardRecievedActivity.this)
								.dismissProgressDialog();
						// The callback hands the reply to the handler instead of touching views,
						// so parsing and list updates run on the thread that created handler.
						Message msg = new Message();
						msg.obj = result;
						msg.what = UP_RECIVED_REWARDS_INFO;
						handler.sendMessage(msg);
					}
				});

	}

	/**
	 * Message code shared by getDate's callback and the handler's case; it must differ from other
	 * codes sent to this handler.
	 */
	private static final int UP_RECIVED_REWARDS_INFO = 0x123;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_base_back:
			FollowMyRewardRecievedActivity.this.finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		refresh = false;
		// Advances to the next page before requesting it; both indicators close at once, without
		// waiting for the reply.
		page++;
		getDate(page);
		main_pull_refresh.onHeaderRefreshComplete();
		main_pull_refresh.onFooterRefreshComplete();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A header pull neither reloads nor resets page; it only closes the indicators.
		refresh = true;
		main_pull_refresh.onHeaderRefreshComplete();
		main_pull_refresh.onFooterRefreshComplete();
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
