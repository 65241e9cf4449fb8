/*
 * Shows an order-success screen that counts down three seconds and then finishes. Tapping the link
 * text or the back image finishes at once. The CountDownTimer starts in initView and is cancelled
 * in onDestroy, and onResume reports the page plus a purchase-success analytics event.
 */
package com.branenia.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.Layout;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.utils.TextTools;

/**
 * 支付完成界面，倒计时3秒后然后回到之前的界面
 */
public class PayStatusActivity extends BaseActivity {

	@BindView(R.id.textView_title)
	TextView textViewTitle;
	@BindView(R.id.tv_time)
	TextView tvTime;
	@BindView(R.id.tv_time_content)
	TextView tvTimeContent;

	private CountDownTimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onEvent(this, "st_Mall_shopBuySuccess");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops a pending onFinish from calling finish after the activity is destroyed.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	public void initView() {
		View view = View.inflate(this, R.layout.activity_pay_status, null);
		addView(view);

		// textViewTitle must already be bound here, or this call fails.
		textViewTitle.setText("订单成功");

		// tvTime holds the seconds and this text follows it, with "点击此处" styled by
		// MyClickableSpan.
		TextTools.getBuilder("秒后自动返回或")
				.setAlign(Layout.Alignment.ALIGN_NORMAL)
				.append("点击此处").setUnderline()
				.setClickSpan(new MyClickableSpan()).append("手动返回")
				.into(tvTimeContent);

		// Runs 3000 ms in 1000 ms steps. The first tick shows "3", and a tick at 1999 ms left
		// shows "1" because of integer division.
		timer = new CountDownTimer(3000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				tvTime.setText(millisUntilFinished / 1000 + "");
			}

			@Override
			public void onFinish() {
				finish();
			}
		}.start();
	}

	@OnClick({ R.id.image_base_back, R.id.tv_time_content })
	public void onViewClicked(View view) {
		switch (view.getId()) {
		case R.id.image_base_back:
		case R.id.tv_time_content:
			finish();
			break;
		default:
			break;
		}
	}

	private class MyClickableSpan extends ClickableSpan {
		/**
		 * Left empty: taps are handled by tvTimeContent's own click listener, which finishes the
		 * activity.
		 */
		@Override
		public void onClick(@NonNull View widget) {
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Sets the link color and turns off the underline in the span's own draw state.
			ds.setColor(getResources().getColor(R.color.cff912f));
			ds.setUnderlineText(false);
		}
	}
}
