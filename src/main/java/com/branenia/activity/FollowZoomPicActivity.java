/*
 * Shows the image from the "imgUrl" extra on its own screen, with default_icon as the placeholder,
 * and closes when the image is tapped.
 */
package com.branenia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.utils.AppManager;
import com.branenia.utils.Utils;

public class FollowZoomPicActivity extends Activity implements View.OnClickListener {
	ImageView iv_babyZoom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_follow_zoom_pic);
		initView();
	}

	private void initView() {
		AppManager.getInstance().addActivity(this);
		String imgUrl = getIntent().getStringExtra("imgUrl");
		iv_babyZoom = (ImageView) findViewById(R.id.iv_babyZoom);
		Utils.DisplayImage(imgUrl, R.drawable.default_icon, iv_babyZoom);
		// The image is the only close control: its click reaches onClick, which finishes on
		// iv_babyZoom and ignores any other view.
		iv_babyZoom.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_babyZoom:
			this.finish();
			break;

		default:
			break;
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Resume and pause are reported to MobclickAgent so the analytics session covers this
		// screen too.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
