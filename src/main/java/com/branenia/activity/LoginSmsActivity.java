/*
 * Completes login for a number entered on an earlier screen. It reads the mobile number and a
 * prefilled code from the launching intent, starts a 60-second resend countdown at once, and lets
 * the user submit the code. Replies to both the resend and login requests arrive on one Handler. A
 * successful login resumes push delivery, stores the profile in preferences and finishes with
 * RESULT_OK rather than opening another screen.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.fastjson.MyJSON;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTLoginNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.JGUtil;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.Map;

/**
 * 验证码验证界面
 */
public class LoginSmsActivity extends BaseActivity implements View.OnClickListener {
	private Button bt_login;
	private TextView tvMobile;
	private EditText etCode;
	private View view;
	private String mobile;
	private CountDownTimer timer;
	/**
	 * Payload of the latest login reply, read for the saved profile fields.
	 */
	private Map<String, Object> data;
	private String regId;
	private TextView tvTime;//重新获取短信验证码（60s后可执行）
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		initView();
		// 获得从上个页面传过来的验证码
		String code = getIntent().getStringExtra("value");
		// JPUSH_ID:
		regId = JPushInterface.getRegistrationID(getApplicationContext());
		SafeSharePreferenceUtils.saveString("jpush_id", regId);
		Log.d("JPush", "JPUSH_ID:" + regId);
		// This mobile extra is used for the displayed text and for every later resend and login
		// request.
		mobile = getIntent().getStringExtra("mobile");
		tvMobile.setText("短信验证码已发送至 +86 " + mobile);
		// Set before the watcher below is attached, so this prefill does not change the login
		// button's background or clickability.
		etCode.setText(code);
		// Counts 60 seconds in 1-second steps; for example 30,700 ms left reads as "接收短信大约需要30s".
		// The resend text becomes clickable only when the count ends.
		timer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				tvTime.setClickable(false);
				tvTime.setText("接收短信大约需要" + millisUntilFinished / 1000 + "s");
			}
			@Override
			public void onFinish() {
				tvTime.setText("重新获取验证码");
				tvTime.setClickable(true);
			}
		};
		timer.start();
		etCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				CharSequence text = etCode.getText();
				// Login is clickable only with 6 or more characters, and the keyboard hides once
				// that length is reached.
				if (text.length() == 0 || text.length() < 6) {
					bt_login.setBackgroundResource(R.drawable.bg_cccccc_rounded_5dp);
					bt_login.setClickable(false);
				} else {
					bt_login.setBackgroundResource(R.drawable.bg_orange_rounded_5dp);
					bt_login.setClickable(true);
					Utils.hideSoftKeyboard(LoginSmsActivity.this);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	private void initView() {
		view = View.inflate(this, R.layout.activity_loginsms, null);
		addView(view);
		hiddenTitleBar(true);
		tvMobile = (TextView) findViewById(R.id.textView_mobile);
		tvTime = (TextView) findViewById(R.id.textView_time);
		etCode = (EditText) findViewById(R.id.editText_code);
		tvTime.setOnClickListener(this);
		bt_login = (Button) findViewById(R.id.button_login);
		findViewById(R.id.layout_back).setOnClickListener(this);
		bt_login.setOnClickListener(this);
	}
	/**
	 * The progress dialog shown before each request is dismissed first, whatever the reply.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DialogProgressHelper.getInstance(LoginSmsActivity.this).dismissProgressDialog();
			switch (msg.what) {
			case XSTLoginNetManager.GETCODE:
				Map<String, Object> result = MyJSON.parseObject(String.valueOf(msg.obj));
				if (!Utils.isNullOrEmpty(result)) {
					String code = (String) result.get("code");
					String code2 = (String) result.get("data");
					// A successful resend fills the code field with the reply's data and restarts
					// the countdown, which makes the resend text unclickable again.
					if (code.equals("200")) {
						etCode.setText(code2);
						timer.start();
					} else {
						JGUtil.showToast((String) result.get("message"), LoginSmsActivity.this);
					}
				}
				break;
			case XSTLoginNetManager.LOGIN:
				Map<String, Object> result2 = MyJSON.parseObject(String.valueOf(msg.obj));
				if (!Utils.isNullOrEmpty(result2)) {
					data = (Map<String, Object>) result2.get("data");
					// A missing code becomes "null" and takes the error branch, which shows the
					// server message as a toast only when one is present.
					String code = String.valueOf(result2.get("code"));
					if (!TextUtils.isEmpty(code)) {
						if (code.equals("200")) {
							// Push delivery is resumed before the profile values are saved under
							// the same preference keys the mobile login screen uses.
							JPushInterface.resumePush(LoginSmsActivity.this);
							SafeSharePreferenceUtils.saveString("userId", (String) data.get("userId"));
							SafeSharePreferenceUtils.saveString("userName", (String) data.get("userName"));
							SafeSharePreferenceUtils.saveString("nickName", (String) data.get("nickName"));
							SafeSharePreferenceUtils.saveString("mobile", (String) data.get("mobile"));
							SafeSharePreferenceUtils.saveString("rongToken", (String) data.get("rongToken"));
							SafeSharePreferenceUtils.saveString("icon", (String) data.get("icon"));
							SafeSharePreferenceUtils.saveString("gender", (String) data.get("gender"));
							SafeSharePreferenceUtils.saveString("familyGroupId", (String) data.get("familyGroupId"));
							SafeSharePreferenceUtils.saveBoolean("is_login", true);
							SafeSharePreferenceUtils.saveString("resident", (String) data.get("resident"));
							SafeSharePreferenceUtils.saveString("residentName", (String) data.get("residentName"));
							// The result intent carries no extras, so the caller learns of the
							// login only through RESULT_OK.
							Intent intent = new Intent(LoginSmsActivity.this, LoginMobileActivity.class);
							setResult(RESULT_OK, intent);
							finish();
						} else {
							String message = (String) result2.get("message");
							if (!TextUtils.isEmpty(message)) {
								JGUtil.showToast(message, LoginSmsActivity.this);
							}
						}
					}
				}
				break;
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.button_login:
			if (Utils.isFastDoubleClick()) {
				return;
			}
			String code = etCode.getText().toString();
			// An empty code shows a toast; any non-empty code is sent, because the 6-character
			// rule is enforced only through the button's clickable state.
			if (!TextUtils.isEmpty(code)) {
				DialogProgressHelper.getInstance(this).showProgressDialog(this);
				XSTLoginNetManager.getInstance().login(code, mobile, regId, handler);
			} else {
				JGUtil.showToast("验证码不能为空", this);
			}
			break;
		case R.id.textView_time:
			// Requests a new code for the same number; the handler restarts the countdown on
			// success.
			DialogProgressHelper.getInstance(this).showProgressDialog(this);
			XSTLoginNetManager.getInstance().getCode(mobile, handler);
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back closes only this screen and returns true so default handling is skipped; no
			// result is set, so the caller receives the default cancelled result.
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 页面资源统计
	 */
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
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is cancelled and dropped so its callbacks stop touching views once the
		// activity is gone.
		if (timer != null) {
			timer.cancel();
		}
		timer = null;

	}

}
