/*
 * Shows the static scholarship rules layout in the base activity with the title bar and close
 * button visible; it has no click handling and keeps no state.
 */
package com.branenia.activity;

import android.os.Bundle;
import android.view.View;

import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.utils.AppManager;

public class JiangXueJinGuiZeActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers with AppManager so app-wide finishing closes this screen too.
		AppManager.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		View view = View.inflate(this, R.layout.activity_jiangxuejin_guize, null);
		addView(view);
		hiddenTitleBar(false);
		hiddenCloseButton(false);
		setTitle("奖学金规则");
	}
}
