/*
 * Confirms a completed binding; its only action, the finish button, reports RESULT_OK to the
 * caller and closes the screen.
 */
package com.branenia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.utils.AppManager;

public class WatchStatusActivity extends BaseActivity {

	private final String TAG = "DeviceManagerActivity";
	private Button bt_finish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		initView();
		setOnClickListener();
	}

	public void initView(){
		addView(View.inflate(WatchStatusActivity.this, R.layout.activity_devicestatus, null));
		setTitle("绑定成功");
		hiddenCloseButton(false);
		bt_finish = (Button)findViewById(R.id.bt_finish);

	}

	public void setOnClickListener(){
		bt_finish.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// BaseActivity's own click handling runs first. The switch then handles the finish button,
		// which reaches here because setOnClickListener passed this activity as its listener.
		super.onClick(view);
		switch (view.getId()){
			case R.id.bt_finish:
				setResult(RESULT_OK);
				finish();
				break;
		}
	}

}
