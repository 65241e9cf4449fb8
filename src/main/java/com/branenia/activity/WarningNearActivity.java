/*
 * Shows the nearby warning list in a RecyclerView with swipe-to-refresh. onCreate, onResume and
 * each swipe call getAround174Warning with the shared handler. The handler stops the refresh and
 * progress indicators, parses msg.obj and replaces the adapter data with the reply's "data" list.
 * Tapping a row opens WarningInfoActivity for REQUEST_BACK. The back key, the back button and an
 * OK result from the detail page all finish with result code 1001.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fastjson.MyJSON;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.adapter.WarningAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTWarningNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.List;
import java.util.Map;

/**
 * 周边预警页面
 */
public class WarningNearActivity extends BaseActivity implements
		View.OnClickListener {
	private SwipeRefreshLayout swipeRefreshLayout;
	private RecyclerView recyclerView;
	private WarningAdapter warningAdapter;
	/**
	 * Null until the first AROUND response. The adapter is built with null and shows its empty view.
	 */
	private List<Map<String, Object>> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		initView();
        // onResume requests as well, so the first display sends two requests. Each reply replaces
        // the list, so the later one wins.
        XSTWarningNetManager.getInstance().getAround174Warning(handler);
	}

	public void initView() {
		addView(View.inflate(this, R.layout.activity_warning_history_my, null));
        setTitle("周边预警");
        setRight("关注");
		hiddenCloseButton(false);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		warningAdapter = new WarningAdapter(this, mList);
		// The empty view is attached to the RecyclerView's parent layout.
		warningAdapter.setEmptyView(R.layout.view_warning_near_null,(ViewGroup)recyclerView.getParent());
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(warningAdapter);
		warningAdapter.setOnItemClickListener(onItemClickListener);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                // A swipe also shows the progress dialog, and the handler dismisses both the
                // dialog and the refresh indicator.
                DialogProgressHelper.getInstance(WarningNearActivity.this).showProgressDialog(WarningNearActivity.this);
                XSTWarningNetManager.getInstance().getAround174Warning(handler);
            }
        });
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Indicators are reset before the empty check, so an empty reply still stops the
			// spinner and the dialog.
			swipeRefreshLayout.setRefreshing(false);
			warningAdapter.loadMoreComplete();
            DialogProgressHelper.getInstance(WarningNearActivity.this).dismissProgressDialog() ;
			String values = (String) msg.obj;
			// An empty or null body returns early and leaves the current rows in place.
			if(TextUtils.isEmpty(values)){
				return;
			}
			Map<String,Object> map = MyJSON.parseObject(values);
			// Only AROUND is handled. Other codes are parsed and ignored.
			switch (msg.what){
				case XSTWarningNetManager.AROUND:
					// The list is replaced, not appended. A reply without "data" sets mList to
					// null.
					mList = (List<Map<String,Object>>)map.get("data");
					warningAdapter.setNewData(mList);
					break;
			}

		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_base_back:
			AppManager manager = AppManager.getInstance();
			if(!manager.currentActivity(MainActivity.class)){
				startActivity(new Intent(this,MainActivity.class));
			}
			// All three finishing paths here set 1001, which is the code the caller receives.
			setResult(1001);
			finish();
			break;
		case R.id.textView_base_right:
			Intent intent = new Intent(this, WarningListActivity.class);
			intent.putExtra("type", "关注的预警");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

    private BaseQuickAdapter.OnItemClickListener onItemClickListener = new BaseQuickAdapter.OnItemClickListener(){
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Reads the row from the adapter rather than from mList. A null or empty map does
            // nothing.
            Map<String, Object> map = (Map<String,Object>)adapter.getItem(position);
            if(Utils.isNullOrEmpty(map)){
                return;
            }
            Intent intent = new Intent(WarningNearActivity.this, WarningInfoActivity.class);
            intent.putExtra("warningId", (String) map.get("warningId"));
            intent.putExtra("type", "00");
            intent.putExtra("sign", "finish");
            startActivityForResult(intent, REQUEST_BACK);
        }
    };


    @Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
        // Reloads on every resume, so returning from a detail page shows fresh data.
        XSTWarningNetManager.getInstance().getAround174Warning(handler);
	}



	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key, so the default back handling does not run after setResult and
		// finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(1001);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			if(requestCode == REQUEST_BACK){
				setResult(RESULT_OK);
				// The later setResult replaces RESULT_OK, so the caller sees 1001, the same as on
				// the other exits.
				setResult(1001);
				finish();
			}
		}
	}
}
