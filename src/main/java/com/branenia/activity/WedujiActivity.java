/*
 * Runs a thermometer search screen. Tapping search, or arriving with type "1", hides the start
 * panel and runs the diffuse animation. After one minute, if the screen is still live, it stops
 * the animation, opens WendujiNoActivity and closes itself. isFinish is set when a search starts
 * and cleared in onDestroy, and it decides whether that delayed step acts.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.utils.AppManager;
import com.branenia.view.DiffuseView;

public class WedujiActivity extends BaseActivity implements View.OnClickListener {

	private Button btn_sousuo;
	private DiffuseView mDiffuseView;
	private String type;
	private boolean isFinish = false;
	private RelativeLayout rl_wenduji;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppManager.getInstance().addActivity(this);

		initView();

		type = getIntent().getStringExtra("type");
		// A missing type leaves the start panel showing until the user taps search.
		if (TextUtils.isEmpty(type)){
			return;
		}
		if (type.equals("1")){
			isFinish = true;
			rl_wenduji.setVisibility(View.GONE);
			mDiffuseView.setVisibility(View.VISIBLE);
			mDiffuseView.start();
			Run();
		}

	}



	private void initView(){
		addView(View.inflate(this, R.layout.activity_weduji, null));
		hiddenTitleBar3(false);
		setTitle3("体温计");

		this.btn_sousuo = (Button) findViewById(R.id.btn_sousuo);
		btn_sousuo.setOnClickListener(this);
		this.mDiffuseView = (DiffuseView) findViewById(R.id.diffuseView);
		this.rl_wenduji = (RelativeLayout) findViewById(R.id.rl_wenduji);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_sousuo:
				isFinish = true;
				rl_wenduji.setVisibility(View.GONE);
				mDiffuseView.setVisibility(View.VISIBLE);
				mDiffuseView.start();
				Run();
				break;

			default:
				break;
		}
	}

	private void Run() {
		// Posted through the button's handler, so the step runs on the main thread 60 * 1000 =
		// 60000 ms later. Each call posts its own timer, so tapping search twice schedules two.
		btn_sousuo.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(isFinish){

					mDiffuseView.stop();
					Intent intent = new Intent(WedujiActivity.this,WendujiNoActivity.class);
					startActivity(intent);
					finish();
				}
			}
		}, 60* 1000);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the flag makes any timer still pending do nothing once the screen is destroyed.
		isFinish = false;
		rl_wenduji.setVisibility(View.VISIBLE);
		mDiffuseView.setVisibility(View.GONE);
	}
}
