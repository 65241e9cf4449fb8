/*
 * Sends a friend invitation that carries a short verification message. onCreate stores the intent
 * extras, and initView builds the screen and pre-fills the text box with "我是" plus the stored
 * nickname. Tapping the right title-bar text builds a request map from those extras and the typed
 * text, shows a progress dialog and hands the handler to XSTFriendsNetManager. On a "200" reply
 * the handler shows a non-cancelable dialog whose button sets RESULT_OK and closes the screen; on
 * any other code it shows the server's message as a toast.
 */
package com.branenia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fastjson.MyJSON;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTFriendsNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加好友验证
 */
public class AddFriendVerifyActivity extends BaseActivity implements View.OnClickListener {
	private EditText editText;
	/**
	 * Launch extras; onClick reads userId, phone and source from here, so the activity must be
	 * started with extras for a send to work.
	 */
	private Bundle userBundle = null;
	/**
	 * Server replies arrive here as JSON text in msg.obj. The progress dialog closes first. Empty
	 * text is dropped before parsing, so a blank reply does nothing more.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DialogProgressHelper.getInstance(AddFriendVerifyActivity.this).dismissProgressDialog();
			String obj = (String) msg.obj;
			if (TextUtils.isEmpty(obj)) {
				return;
			}
			// The reply is parsed before the switch, but only FRIEND_INVITED replies are acted on;
			// any other what value is ignored.
			Map<String, Object> mapData = MyJSON.parseObject(obj);
			switch (msg.what) {
				default:
					break;
				case XSTFriendsNetManager.FRIEND_INVITED:
					if (!Utils.isNullOrEmpty(mapData)) {
						String resultCode = (String) mapData.get("code");
						final String msgValue = (String) mapData.get("message");
						// Success is the string "200", not a number; any other code shows the
						// server's message as a toast and leaves the screen open.
						if (resultCode.equals("200")) {
							AlertDialog.Builder alertDialog = new AlertDialog.Builder(AddFriendVerifyActivity.this)
									.setMessage("请求已发送，等待对方验证！")
		    						.setCancelable(false)
		    						.setNegativeButton("知道了！", new DialogInterface.OnClickListener() {
		        				@Override
	        					public void onClick(DialogInterface dialog, int which) {
	        						dialog.dismiss();
									// RESULT_OK is set only on this path, so the caller can tell a
									// sent invitation from a plain back press, which finishes with
									// no result.
									setResult(RESULT_OK);
	        						finish();
	        					}
		    				});
	        				alertDialog.create().show();
						} else {
							ToastUtil.shortToast(AddFriendVerifyActivity.this, msgValue);
						}
					}
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userBundle = getIntent().getExtras();
		initView();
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
	
	private void initView(){
		AppManager.getInstance().addActivity(this);
		editText = (EditText) findViewById(R.id.content);
		addView(View.inflate(this, R.layout.activity_add_friends_verify, null));
		hiddenTitleBar(false);
		hiddenCloseButton(false);
		setTitle("朋友验证");
		setRight("发送");
		editText = (EditText) findViewById(R.id.content);
		// With no stored nickname the text is just "我是", which is not empty, so the send check in
		// onClick still passes.
		editText.setText("我是" + SafeSharePreferenceUtils.getString("nickName", ""));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
				break;
			case R.id.layout_base_back:
				finish();
			break;
			case R.id.textView_base_right:
				String content = editText.getText().toString();
				// Only a fully empty box is rejected; whitespace-only text is sent as is.
				if (TextUtils.isEmpty(content)) {
					ToastUtil.shortToast(AddFriendVerifyActivity.this, "请填写验证信息");
					return;
				}
				Map<String, Object> map = new HashMap<>();
				map.put("userId", userBundle.getString("userId"));
				map.put("phone", userBundle.getString("phone"));
				map.put("source", userBundle.getString("source"));
				map.put("message", content);
				DialogProgressHelper.getInstance(AddFriendVerifyActivity.this).showProgressDialog(AddFriendVerifyActivity.this);
				// The progress dialog shown above stays up until the handler gets the reply and
				// dismisses it.
				XSTFriendsNetManager.getInstance().setFriendInvited(map, handler);
			break;
		}
	}
}
