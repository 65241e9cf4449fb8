/*
 * Shows the scholarship page inside the base activity's content area, with the title bar and close
 * button visible, and opens the scholarship rules screen when the help text is tapped.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.utils.AppManager;

public class JiangXueJinActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers with the app-wide AppManager stack so it can be finished together with the
		// other screens.
		AppManager.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		View view = View.inflate(this, R.layout.activity_jiangxuejin, null);
		addView(view);
		hiddenTitleBar(false);
		hiddenCloseButton(false);
		setTitle("奖学金");
		findViewById(R.id.tv_help).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base click handling runs before the help-text case.
		super.onClick(v);
		switch (v.getId()) {
		//奖学金规则
		case R.id.tv_help :
			startActivity(new Intent(this, JiangXueJinGuiZeActivity.class));
			break;
		}
	}
}
