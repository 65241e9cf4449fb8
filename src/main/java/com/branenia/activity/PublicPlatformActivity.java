/*
 * Shows the platform notices that the caller passes under "pingtaiNotices" in a vertical
 * RecyclerView, and opens a notice's detail page on tap. initView builds the list and its adapter
 * before onCreate reads the extra. The adapter therefore starts with a null list and receives the
 * notices through setNewData. A tap sends that row's "noticeId" to PingTaiGongGaoActivity.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.branenia.R;
import com.branenia.adapter.PublicPlatformAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.utils.AppManager;
import com.branenia.utils.Utils;

import java.util.List;
import java.util.Map;

/**
 * 平台公告
 * 
 */
public class PublicPlatformActivity extends BaseActivity {

	private String noticeId;
	private List<Map<String, Object>> pingtaiNotices;
	private PublicPlatformAdapter platformAdapter;
	private RecyclerView recyclerView1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppManager.getInstance().addActivity(this);

		initView();

		// Read after initView, so the adapter created there got null. The notices reach it only
		// through setNewData below.
		pingtaiNotices = (List<Map<String, Object>>) getIntent().getSerializableExtra("pingtaiNotices");
		if (!Utils.isNullOrEmpty(pingtaiNotices)) {
			platformAdapter.setNewData(pingtaiNotices);
		}

		// Opens the list at its last row; for example, with 5 notices it scrolls to position 4.
		recyclerView1.scrollToPosition(platformAdapter.getItemCount() - 1);
	}

	private void initView() {
		addView(View.inflate(this, R.layout.activity_public_platform, null)); // 设置主界面
		hiddenCloseButton(false);
		setTitle("平台公告");

		initData();
	}

	private void initData() {

		recyclerView1 = (RecyclerView) findViewById(R.id.recyclerView1);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView1.setLayoutManager(layoutManager);
		recyclerView1.setItemAnimator(new DefaultItemAnimator());

		platformAdapter = new PublicPlatformAdapter(pingtaiNotices);
		recyclerView1.setAdapter(platformAdapter);

		platformAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// Positions index the same list that was given to setNewData. Rows exist only when
				// that list was non-empty, so it is set whenever this runs.
				noticeId = (String) pingtaiNotices.get(position).get("noticeId");
				Intent intent = new Intent(PublicPlatformActivity.this, PingTaiGongGaoActivity.class);
				intent.putExtra("noticeId", noticeId);
				startActivity(intent);
			}
		});

	}

}
