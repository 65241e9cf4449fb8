/*
 * Opens the distance-alarm screen after a scan. Tapping ll_saomiao starts a ZXing scan in
 * CaptureActivity. onActivityResult launches DeviceJuliJingBaoActivity when a code is read, or
 * when the scanner answers OK without data.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.utils.AppManager;
import com.zxing.app.CaptureActivity;

/**
 * 超距预警
 */
public class OverWarringActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		View view = View.inflate(this, R.layout.activity_over_warring, null);
		addView(view);
		hiddenTitleBar3(false);
		setTitle3("超距预警定位");
		findViewById(R.id.ll_saomiao).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The right title-bar button has no action on this screen.
		case R.id.imageView_base_right3:
			break;
		case R.id.ll_saomiao:
			IntentIntegrator integrator = new IntentIntegrator(this);
			integrator.setCaptureActivity(CaptureActivity.class);
			// The scanner may rotate with the device and stays silent on a successful read.
			integrator.setOrientationLocked(false);
			integrator.setBeepEnabled(false);
			// Integer extra "type" 3 is handed to CaptureActivity along with the scan request.
			integrator.addExtra("type", 3);
			integrator.initiateScan();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A scanned code opens the distance alarm. The scanner's manual entry answers with no data,
		// and a cancelled scan has no contents.
		if (data != null) {
			IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
			if (result != null && result.getContents() != null) {
				startActivity(new Intent(this, DeviceJuliJingBaoActivity.class));
			}
		} else if (requestCode == IntentIntegrator.REQUEST_CODE && resultCode == RESULT_OK) {
			startActivity(new Intent(this, DeviceJuliJingBaoActivity.class));
		}
	}

}
