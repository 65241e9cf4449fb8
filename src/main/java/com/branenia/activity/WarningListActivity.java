/*
 * Shows one of two warning lists, chosen by the "type" intent extra. The "周边预警" type loads the
 * nearby list with getAround174Warning. Any other non-empty type pages through
 * getHistoryFocusWarning with an offset of pageNum*10. Requests come from onCreate, onResume and
 * the XListView pull listener, and every reply returns on the shared handler, which parses msg.obj
 * as JSON, rebuilds mList and pushes it into the adapter. pageNum is the shared paging state:
 * refresh and onResume reset it to 0, load-more adds one, and the handler reads it to decide
 * whether to clear mList and whether to show the empty layout.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.adapter.WarningListAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTWarningNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 预警列表
 */
public class WarningListActivity extends BaseActivity implements
		
		View.OnClickListener {

	/** 列表框 */
	private XListView mListView;
	/** 列表适配器 */
	private WarningListAdapter adapter;
	/** 没有数据时显示 */
	private LinearLayout layout_nodata;
	private LinearLayout layout_xuanxiang;
	private TextView tv_nodata;
	private TextView tv_fabu;
	private TextView tv_guanzhu;
	private View view_fabu, view_guanzhu;

	/**
	 * Zero-based page index. History requests send pageNum*10 as their offset, so page 2 asks from
	 * offset 20.
	 */
	private int pageNum = 0; // 页面参数;

	/**
	 * Rows shown by the adapter. Paged replies append to this same list, and only page 0 clears it
	 * first.
	 */
	private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
	/** type */
	private String type = "";
	private String value = "";
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both pull indicators end before msg.what is checked, so any reply, even one with an
			// unhandled code, stops the spinner.
			if (mListView != null) {
				mListView.stopRefresh();
				mListView.stopLoadMore();
			}
			switch (msg.what) {
			// The near list has no paging, so each non-empty response replaces mList wholesale and a
			// pull-up reloads the same set. If "data" is missing on the first page, mList becomes
			// null, and the item click guards against that.
			case XSTWarningNetManager.AROUND:
				DialogProgressHelper.getInstance(WarningListActivity.this).dismissProgressDialog();
				Map<String, Object> map1 = MyJSON.parseObject(String
						.valueOf(msg.obj));
				// 数据为空,并且第一页,显示空
				List<Map<String, Object>> nearList = (List<Map<String, Object>>) map1.get("data");
				if (!Utils.isNullOrEmpty(nearList) || pageNum == 0) {
					mList = nearList;
				}
				if (!Utils.isNullOrEmpty(mList)) {
					mListView.setVisibility(View.VISIBLE);
					layout_nodata.setVisibility(View.GONE);
				} else {
					if (pageNum == 0) {
						mListView.setVisibility(View.GONE);
						layout_nodata.setVisibility(View.VISIBLE);
					}
				}

				adapter.setData(mList);
				break;
			// Appends like HISTORYFOCUS below, with page 0 clearing first. For example, page 0
			// with 3 rows and then page 1 with 2 rows leaves 5 rows shown.
			case 14:
				DialogProgressHelper.getInstance(WarningListActivity.this).dismissProgressDialog();
				Map<String, Object> map = MyJSON.parseObject(String
						.valueOf(msg.obj));
				List<Map<String, Object>> list = (List<Map<String, Object>>) map
						.get("data");
				if (pageNum == 0) {
					mList.clear();
				}
				if (!Utils.isNullOrEmpty(list)) {
					mList.addAll(list);
					// 数据不为空
					mListView.setVisibility(View.VISIBLE);
					layout_nodata.setVisibility(View.GONE);
				} else {
					// 数据为空,并且第一页,显示空
					if (pageNum == 0) {
						mListView.setVisibility(View.GONE);
						layout_nodata.setVisibility(View.VISIBLE);
						tv_nodata.setText("还没有发布过预警");
					}
				}
				adapter.setData(mList);
				break;
			// Empty or missing "data" on a later page keeps what is already shown. Only page 0
			// switches to the empty layout, with text of its own.
			case XSTWarningNetManager.HISTORYFOCUS:
				DialogProgressHelper.getInstance(WarningListActivity.this).dismissProgressDialog();
				Map<String, Object> map0 = MyJSON.parseObject(String
						.valueOf(msg.obj));
				List<Map<String, Object>> list0 = (List<Map<String, Object>>) map0
						.get("data");
				if (pageNum == 0) {
					mList.clear();
				}
				if (!Utils.isNullOrEmpty(list0)) {
					mList.addAll(list0);
					// 数据不为空
					mListView.setVisibility(View.VISIBLE);
					layout_nodata.setVisibility(View.GONE);
				} else {
					// 数据为空,并且第一页,显示空
					if (pageNum == 0) {
						mListView.setVisibility(View.GONE);
						layout_nodata.setVisibility(View.VISIBLE);
						tv_nodata.setText("还没有关注过的预警");
					}
				}
				adapter.setData(mList);
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Opens the detail page for the tapped row. It returns quietly when mList is empty, when the
	 * row map is empty, or when the map has no warningId.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (Utils.isNullOrEmpty(mList))
				return;
			// Row positions are one ahead of mList, so tapping row 1 opens mList entry 0.
			Map<String, Object> map = mList.get(position - 1);
			if (Utils.isNullOrEmpty(map))
				return;
			if (!map.containsKey("warningId"))
				return;
			// Near rows go to WarningInfoActivity with type "near", and others go to
			// WarningInfoNewActivity with type "02". Both start for REQUEST_BACK, so
			// onActivityResult can close this list.
			if (!TextUtils.isEmpty(type) && type.equals("周边预警")) {
				Intent intent = new Intent(WarningListActivity.this,
						WarningInfoActivity.class);
				intent.putExtra("warningId", (String) map.get("warningId"));
				intent.putExtra("type", "near");
				intent.putExtra("sign", "now");
				startActivityForResult(intent, REQUEST_BACK);
			} else {
				Intent intent = new Intent(WarningListActivity.this,
						WarningInfoNewActivity.class);
				intent.putExtra("warningId", (String) map.get("warningId"));
				intent.putExtra("type", "02");
				intent.putExtra("sign", "finish");
				startActivityForResult(intent, REQUEST_BACK);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		// type must be read before initView, which uses it for the title and the adapter mode.
		// type may be null, and every branch on it here checks TextUtils.isEmpty first.
		type = this.getIntent().getStringExtra("type");
		value = getIntent().getStringExtra("value");
		initView();
		getData();
	}

	public void initView() {
		addView(View.inflate(this, R.layout.activity_zhoubianyujing, null));
		setTitle(type);
		hiddenCloseButton(false);

		layout_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		layout_xuanxiang = (LinearLayout) findViewById(R.id.layout_xuanxiang);
		findViewById(R.id.layout_guanzhu).setOnClickListener(this);
		view_fabu = findViewById(R.id.view_fabu);
		view_guanzhu = findViewById(R.id.view_guanzhu);
		tv_nodata = (TextView) findViewById(R.id.textView_nodata);
		tv_guanzhu = (TextView) findViewById(R.id.textView_guanzhu);
		mListView = (XListView) findViewById(R.id.listView);
		// The adapter mode, "now" or "finish", matches the "sign" extra that the tap handler sends
		// to the detail page for the same type.
		if (!TextUtils.isEmpty(type) && type.equals("周边预警")) {
			adapter = new WarningListAdapter(WarningListActivity.this, "now");
			setRight("关注");
		} else {
			adapter = new WarningListAdapter(WarningListActivity.this, "finish");
			setRight("");
		}
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(itemClickListener);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(XListviewListener);
	}

	private XListView.IXListViewListener XListviewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh(XListView xListView) {
			pageNum = 0;
			updataData();
		}

		@Override
		public void onLoadMore(XListView xListView) {
			// Load-more advances pageNum before the request, so the handler treats the reply as a
			// later page and does not clear mList.
			pageNum += 1;
			updataData();
		}
	};

	/**
	 * Sends the request for the current pageNum. For example, pageNum 1 asks for history from
	 * offset 10.
	 */
	public void updataData() {
		if (!TextUtils.isEmpty(type) && type.equals("周边预警")) {
			XSTWarningNetManager.getInstance().getAround174Warning(handler);
		} else {
			XSTWarningNetManager.getInstance().getHistoryFocusWarning(pageNum*10,
					handler);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_base_back:
			AppManager manager = AppManager.getInstance();
			// Starts MainActivity first unless AppManager.currentActivity reports it, and then
			// closes this list.
			if(!manager.currentActivity(MainActivity.class)){
				startActivity(new Intent(this,MainActivity.class));
			}
			
			finish();
			break;
		case R.id.textView_base_right:
			// Opens a new list with type "关注的预警", which takes the non-near branch in every check.
			Intent intent = new Intent(this, WarningListActivity.class);
			intent.putExtra("type", "关注的预警");
			startActivity(intent);
			break;
		default:
			break;
		}
	}


	/**
	 * First load from onCreate, and an empty type sends nothing. pageNum is still 0 here, so the
	 * history offset passed is 0, the same as pageNum*10.
	 */
	private void getData() {
		if (TextUtils.isEmpty(type)) {
			return;
		}

		if (type.equals("周边预警")) {
			// Sets the near empty text once. The paged cases set their own text when page 0 comes
			// back empty.
			tv_nodata.setText("附近还没有人发布预警");
			XSTWarningNetManager.getInstance().getAround174Warning(handler);
		} else {
			XSTWarningNetManager.getInstance().getHistoryFocusWarning(
					pageNum, handler);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Each resume restarts from page 0, so returning from a detail page reloads the first page
		// and the handler clears mList.
		pageNum = 0;
		if (!TextUtils.isEmpty(type) && type.equals("周边预警")) {
			XSTWarningNetManager.getInstance().getAround174Warning(handler);
		} else {
			XSTWarningNetManager.getInstance().getHistoryFocusWarning(pageNum*10,
					handler);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A detail page finished with RESULT_OK for request REQUEST_BACK also closes this list and passes
		// RESULT_OK on to its own caller.
		if(resultCode == RESULT_OK){
			if(requestCode == REQUEST_BACK){
				setResult(RESULT_OK);
				finish();
			}
		}
	}
}
