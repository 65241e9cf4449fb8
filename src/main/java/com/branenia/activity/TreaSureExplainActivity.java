/*
 * Shows a static explanation screen: inflates its layout into the base activity and shows title
 * bar 3 with the title 献宝说明.
 */
package com.branenia.activity;

import android.os.Bundle;
import android.view.View;

import com.branenia.R;
import com.branenia.base.BaseActivity;

public class TreaSureExplainActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		View view = View.inflate(this, R.layout.activity_trea_sure_explain,null);
		addView(view);
		hiddenTitleBar3(false);
		setTitle3("献宝说明");
	}
}
