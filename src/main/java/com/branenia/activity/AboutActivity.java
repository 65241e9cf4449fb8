/*
 * Shows the app's about screen: a version label built from the installed version name, plus rows
 * that open the app-store listing, a help web page, feedback, the service agreement and a
 * cache-clearing confirmation dialog. onCreate calls initView before getDate because getDate
 * writes into the TextView that initView looks up. Every clickable row is handled by the single
 * onClick switch.
 */
package com.branenia.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.utils.AppManager;
import com.branenia.utils.AppUtils;
import com.branenia.utils.JGUtil;
import com.branenia.utils.ToastUtil;
import com.branenia.view.Dialog.XSTDialogCancelAndSure;
import com.branenia.view.DialogProgressHelper;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
	private TextView textView_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		getDate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void initView() {
		// Registers this screen in the shared AppManager activity list, then inflates its content
		// into the base layout.
		AppManager.getInstance().addActivity(this);
		addView(View.inflate(this, R.layout.activity_boutus, null));
		setTitle("关于我们");
		hiddenCloseButton(false);
		textView_version = (TextView) findViewById(R.id.textView_version);
		
		findViewById(R.id.layout_code).setOnClickListener(this);
		findViewById(R.id.layout_help).setOnClickListener(this);
		findViewById(R.id.layout_complain).setOnClickListener(this);
		findViewById(R.id.tv_agreement).setOnClickListener(this);
		findViewById(R.id.ll_clean).setOnClickListener(this);
	}

	public void getDate() {
		// Prepends the app's display name to the version name from AppUtils, with no separator
		// between them.
		textView_version.setText("神兔侠" + AppUtils.getVersionName(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_base_back:
			finish();
			break;
		case R.id.layout_code:
			try {
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				JGUtil.showToast("尚未安装应用市场，无法评分", this);
			}
			break;
		case R.id.layout_help:
			startActivity(new Intent(this, WebActivity.class));
			break;
		case R.id.layout_complain:
			startActivity(new Intent(this, FeedBackActivity.class));
			break;
		case R.id.tv_agreement:
			// Opens the same WebActivity as the help row, but passes a relative page path under
			// "value" and a screen title under "title" as extras.
			startActivity(new Intent(this, WebActivity.class).putExtra("value", "/web/protocol/index.html").putExtra("title", "服务协议"));
			break;
		case R.id.ll_clean:
			getTipsDialog();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds a confirm/cancel dialog. Both buttons dismiss it, and only the confirm button goes on
	 * to schedule the follow-up toast.
	 */
	private void getTipsDialog() {
		final XSTDialogCancelAndSure xstDialogCancelAndSure = new XSTDialogCancelAndSure(AboutActivity.this);
		xstDialogCancelAndSure.setTitle("是否清除缓存？");
		xstDialogCancelAndSure.setSure("清除缓存");
		xstDialogCancelAndSure.setCancel("取消操作");
		xstDialogCancelAndSure.setSureListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						xstDialogCancelAndSure.cancel();
						
						// The Handler is created on the UI thread inside the click callback, so
						// the toast runs on that thread 2000 ms after the dialog closes.
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {      
						     public void run() {    
						    	 ToastUtil.shortToast(AboutActivity.this, "缓存已清理");
						     }      
						 }, 2000); 
						
					}
				});
		xstDialogCancelAndSure.setCancelListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						xstDialogCancelAndSure.cancel();
					}
				});
		xstDialogCancelAndSure.show();
	}

	/**
	 * On any message, this handler dismisses the shared DialogProgressHelper progress dialog for
	 * this activity.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DialogProgressHelper.getInstance(AboutActivity.this).dismissProgressDialog();
		};
	};
}
