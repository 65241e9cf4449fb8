/*
 * Sends an appeal against one class-inbox entry. onCreate keeps the entry id from the intent, and
 * a counter under the text box shows the typed length out of 200. The send button ignores fast
 * repeat taps and rejects empty text. It then shows a progress dialog and posts the entry id, the
 * stored user id, the text and two fixed tags through addComplain. The handler dismisses the
 * dialog, and on code "200" it sets RESULT_OK and finishes.
 */
package com.branenia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTSystemNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 班级收件箱中我要申诉
 */
public class ComplainReceivedActivity extends BaseActivity{

	private TextView tv_num;
	private EditText et_content;
	private String receiveId;	//收件箱id
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		initView();
		
		// receiveId is used only as "businessId" when sending; it is null if the intent has no
		// such extra.
		receiveId = getIntent().getStringExtra("receiveId");
	}

	private void initView() {
		View child = View.inflate(this, R.layout.activity_complainreceived, null);
		addView(child);
		hiddenTitleBar3(false);
		setTitle3("我要申诉");
		
		tv_num = (TextView) findViewById(R.id.tv_num);
		et_content = (EditText) findViewById(R.id.et_conetnt);
		findViewById(R.id.bt_send).setOnClickListener(this);
		
		et_content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Only the label changes; for example, 12 characters show "12/200".
				int size = s.toString().length();
				tv_num.setText(size+"/200");
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		
		case R.id.bt_send:
			if(Utils.isFastDoubleClick())
				return;
			String appealContent = et_content.getText().toString();
			// TextUtils.isEmpty only rejects zero-length text, so text made only of spaces is
			// still sent.
			if(TextUtils.isEmpty(appealContent)){
				ToastUtil.shortToast(ComplainReceivedActivity.this, "内容不能为空");
				return;
			}
			DialogProgressHelper.getInstance(ComplainReceivedActivity.this).showProgressDialog(ComplainReceivedActivity.this);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("businessId", receiveId);
			// The user id comes from stored preferences, and "" is sent when no "userId" has been
			// saved.
			params.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
			params.put("appealContent", appealContent);
			// appealType and identifier are the same for every appeal sent from this screen; only
			// the ids and the text vary.
			params.put("appealType", "10");
			params.put("identifier", "t_class_receive");
			XSTSystemNetManager.getInstance().addComplain(params, handler);
			break;

		default:
			break;
		}
	}
	
	private Handler handler = new Handler(){
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DialogProgressHelper.getInstance(ComplainReceivedActivity.this).dismissProgressDialog();
			String result = String.valueOf(msg.obj);
			switch (msg.what) {
			case XSTSystemNetManager.COMPLAIN_ADD:
				if(TextUtils.isEmpty(result)){
					return;
				}
				Map<String, Object> resultMap = MyJSON.parseObject(result);
				if(Utils.isNullOrEmpty(resultMap)){
					return;
				}
				// Only code "200" closes the screen; any other code leaves it open with the text
				// kept.
				String code = (String) resultMap.get("code");
				if(code.equals("200")){
					setResult(RESULT_OK);
					finish();
				}
				break;

			default:
				break;
			}
		};
	};
}
