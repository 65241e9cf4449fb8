/*
 * Handles phone-number login on one screen: the user types an 11-character number, requests an SMS
 * code, then submits a 6-character code. Text watchers enable the request link and change the
 * submit button's background as the fields fill. A 60-second CountDownTimer and the isCountDown
 * flag keep the request link locked between requests. Both network calls reply through the same
 * Handler, which parses the JSON, saves the user profile to preferences on a successful login and
 * sends the user to family creation or the main screen.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class LoginMobileActivity extends BaseActivity implements View.OnClickListener {
	private Button bt_next;
	private EditText editText;
	private ImageView login_del1, login_del2;
	private EditText editText_yanzheng;
	private View view;
	private String mobile;
	/**
	 * Created in onCreate, started only after a successful code request, and cancelled in
	 * onDestroy.
	 */
	private CountDownTimer timer;
	private TextView tv_tips;
	private LinearLayout ll_tishikuang;
	private TextView tv_tishi;
	/**
	 * Payload of the latest login reply; the profile values saved on success are read from it.
	 */
	private Map<String, Object> data;
	/**
	 * Push registration id fetched in onCreate and sent with each login request.
	 */
	private String regId;
	private TextView login_yanzhengma;
	/**
	 * True while the countdown runs; the mobile watcher checks it so that typing neither resets
	 * the link text nor re-enables the link mid-countdown.
	 */
	private boolean isCountDown;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		initView();
		// JPUSH_ID:
		regId = JPushInterface.getRegistrationID(getApplicationContext());
		SafeSharePreferenceUtils.saveString("jpush_id", regId);
		// Counts 60 seconds in 1-second ticks; integer division shows whole seconds, so 42,500 ms
		// left reads as "42s后重新获取".
		timer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				isCountDown = true;
				login_yanzhengma.setClickable(false);
				login_yanzhengma.setTextColor(getResources().getColor(R.color.c999999));
				login_yanzhengma.setText(millisUntilFinished / 1000 + "s后重新获取");
			}
			@Override
			public void onFinish() {
				isCountDown = false;
				login_yanzhengma.setEnabled(true);
				login_yanzhengma.setText("重新获取验证码");
				login_yanzhengma.setTextColor(getResources().getColor(R.color.c999999));
				login_yanzhengma.setClickable(true);
			}
		};
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				CharSequence text = editText.getText();
				if (text.length() > 0) {
					login_del1.setVisibility(View.VISIBLE);
					ll_tishikuang.setVisibility(View.INVISIBLE);
				} else {
					login_del1.setVisibility(View.GONE);
				}
				// Only exactly 11 characters enable the request link; any other length disables
				// both the link and the code field. At 11 the code field is not re-enabled here;
				// that happens only when a code is requested.
				if (text.length() == 0 || text.length() != 11) {
					login_yanzhengma.setEnabled(false);
					editText_yanzheng.setEnabled(false);
				}else{
					// During a countdown the link keeps its timer text and stays unclickable;
					// otherwise it turns green and the keyboard hides.
					if(!isCountDown){
					    login_yanzhengma.setText("获取验证码");
						login_yanzhengma.setTextColor(getResources().getColor(R.color.c2bb462));
					    login_yanzhengma.setEnabled(true);
					    Utils.hideSoftKeyboard(LoginMobileActivity.this);
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		editText_yanzheng.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				CharSequence text = editText_yanzheng.getText().toString();
				if (text.length() > 0) {
					login_del2.setVisibility(View.VISIBLE);
					ll_tishikuang.setVisibility(View.INVISIBLE);
				} else {
					login_del2.setVisibility(View.GONE);
				}
				// The submit button only looks active at exactly 6 characters; it stays clickable
				// either way, and onClick repeats the length check.
				if (text.length() == 0 || text.length() != 6) {
					bt_next.setBackgroundResource(R.drawable.bg_cc2bb462_cor22);
					ll_tishikuang.setVisibility(View.INVISIBLE);
				}else{
					bt_next.setBackgroundResource(R.drawable.bg_c2bb462_cor22);
					Utils.hideSoftKeyboard(LoginMobileActivity.this);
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
		view = View.inflate(this, R.layout.activity_loginmobile, null);
		addView(view);
		hiddenTitleBar(true);
		editText = (EditText) findViewById(R.id.editText_mobile);
		tv_tips = (TextView) findViewById(R.id.textView_tips);
		tv_tips.setOnClickListener(this);
		tv_tips.setText(Html.fromHtml("登录即代表您同意<font color='#2bb462'>《神兔侠服务使用协议》</font>"));
		bt_next = (Button) findViewById(R.id.button_next);
		bt_next.setOnClickListener(this);
		login_del1 = (ImageView) findViewById(R.id.login_del1);
		login_del2 = (ImageView) findViewById(R.id.login_del2);
		login_del1.setOnClickListener(this);
		login_del2.setOnClickListener(this);
		editText_yanzheng = (EditText) findViewById(R.id.editText_yanzheng);
		editText_yanzheng.setEnabled(false);
		login_yanzhengma = (TextView) findViewById(R.id.login_yanzhengma);
		login_yanzhengma.setOnClickListener(this);
		ll_tishikuang = (LinearLayout) findViewById(R.id.ll_tishikuang);
		tv_tishi = (TextView) findViewById(R.id.tv_tishi);
	}
	/**
	 * Receives the replies of both getCode and login; the progress dialog is dismissed first, so
	 * it closes for every reply, success or not.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DialogProgressHelper.getInstance(LoginMobileActivity.this).dismissProgressDialog();
			switch (msg.what) {
			case XSTLoginNetManager.GETCODE:
				Map<String, Object> result = MyJSON.parseObject(String.valueOf(msg.obj));
				if (!Utils.isNullOrEmpty(result)) {
					String code = (String) result.get("code");
					String code2 = (String) result.get("data");
					// A successful code request puts the reply's data value into the code field
					// and starts the countdown; any other code shows the server message as a
					// toast.
					if (code.equals("200")) {
						editText_yanzheng.setText(code2);
						timer.start();
					} else {
						JGUtil.showToast((String) result.get("message"), LoginMobileActivity.this);
					}
				}
				break;
			case XSTLoginNetManager.LOGIN:
				Map<String, Object> result2 = MyJSON.parseObject(String.valueOf(msg.obj));
				if (!Utils.isNullOrEmpty(result2)) {
					data = (Map<String, Object>) result2.get("data");
					// String.valueOf accepts either a numeric or a string code; a missing code
					// becomes "null" and lands in the error branch, which shows the wrong-code
					// tip.
					String code = String.valueOf(result2.get("code"));
					if (!TextUtils.isEmpty(code)) {
						if (code.equals("200")) {
							ll_tishikuang.setVisibility(View.INVISIBLE);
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
							SafeSharePreferenceUtils.saveString("isFamily", (String) data.get("isFamily"));
							// An absent or empty family group sends the user to family creation,
							// otherwise to the main screen; finish then takes the login screen off
							// the back stack.
							if (data.get("familyGroupId") == null || data.get("familyGroupId").equals("")) {
								startActivity(new Intent(LoginMobileActivity.this, FamilyCreateActivity.class));
							} else {
								startActivity(new Intent(LoginMobileActivity.this, MainActivity.class));
							}
							finish();
						} else {
							ll_tishikuang.setVisibility(View.VISIBLE);
							tv_tishi.setText("验证码不正确");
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
		case R.id.button_next:
			// Ignores rapid repeat taps so that only one login request goes out.
			if (Utils.isFastDoubleClick()) {
				return;
			}
			String code = editText_yanzheng.getText().toString();
			mobile = editText.getText().toString();
			if (TextUtils.isEmpty(code) || TextUtils.isEmpty(mobile)) {
				return;
			} else {
				// A request is sent only for a 6-character code; shorter or longer input returns
				// silently.
				if (!TextUtils.isEmpty(code) && code.length() == 6) {
					DialogProgressHelper.getInstance(this).showProgressDialog(this);
					XSTLoginNetManager.getInstance().login(code, mobile, regId, handler);
				}
			}
			break;
		case R.id.textView_tips:
			// Opens the service agreement page, passing its relative path and its title as extras.
			startActivity(new Intent(this, WebActivity.class).putExtra("value", "/web/protocol/index.html")
					.putExtra("title", "服务协议"));
			break;
		case R.id.login_del1:
			// Clearing the text fires the mobile watcher, which hides the delete icon and disables
			// the request link.
			editText.setText("");
			ll_tishikuang.setVisibility(View.INVISIBLE);
			break;
		case R.id.login_del2:
			editText_yanzheng.setText("");
			ll_tishikuang.setVisibility(View.INVISIBLE);
			break;
		case R.id.login_yanzhengma:
			if (Utils.isFastDoubleClick()) {
				return;
			}
			mobile = editText.getText().toString();
			if (TextUtils.isEmpty(mobile)) {
				return;
			} else {
				// An invalid number shows the format error in the tip box and sends nothing.
				if (!Utils.isMobile(mobile)) {
					ll_tishikuang.setVisibility(View.VISIBLE);
					tv_tishi.setText("手机号码格式不正确");
					return;
				}
				// The code field becomes editable here, before the reply arrives; the progress
				// dialog stays up until the handler dismisses it.
				editText_yanzheng.setEnabled(true);
				DialogProgressHelper.getInstance(this).showProgressDialog(this);
				XSTLoginNetManager.getInstance().getCode(mobile, handler);
			}
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back closes every activity registered with AppManager as well as this one. It
			// returns true so the default back handling does not run.
			AppManager.getInstance().finishAllActivity();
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
		// Cancelling stops further ticks from updating views of a destroyed activity.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
