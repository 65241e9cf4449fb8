/*
 * Composes and posts a notice for one class. onCreate reads the class name and the preschool and
 * class ids from the intent, and shows the class name, which is also sent as the notice title.
 * initView shows the date when the screen opened and keeps a live character count under the text
 * box. The send button checks its input in order, shows a progress dialog and posts the parameters
 * through addClassNotice. The handler closes the dialog, and on code "200" it toasts, sets
 * RESULT_OK and finishes.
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
import com.branenia.net.XSTClassNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.HashMap;
import java.util.Map;

public class ClassNoticeSendActivity extends BaseActivity{

	private TextView tv_title, tv_time, tv_num;
	private EditText et_content;
	private String preschoolId;	//幼儿园id
	private String classId;		//班级id
	private String groupName;	//班级名称
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		initView();
		
		// These extras are read after initView because tv_title must already be found before
		// setText.
		groupName = getIntent().getStringExtra("groupName");
		preschoolId = getIntent().getStringExtra("preschoolId");
		classId = getIntent().getStringExtra("classId");
		tv_title.setText(groupName);
	}

	private void initView() {
		View child = View.inflate(this, R.layout.activity_class_notice_send, null);
		addView(child);
		hiddenTitleBar3(false);
		setTitle3("发通知");
		
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_content = (EditText) findViewById(R.id.et_conetnt);
		findViewById(R.id.bt_send).setOnClickListener(this);
		
        // The current time in milliseconds, as a decimal string, is formatted by
        // Utils.strToDateYMD, so the label shows when the screen opened, not when the notice is
        // sent.
        String sj = String.valueOf(System.currentTimeMillis());
        String timestamp = Utils.strToDateYMD(sj);
        tv_time.setText(timestamp);
        
        et_content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Only the label changes. For example, 37 characters show "37/1000", and nothing
				// in the send path compares the length to 1000.
				int size = s.toString().length();
				tv_num.setText(size+"/1000");
			}
		});
        
	}

	@Override
	public void onClick(View v) {
		// super.onClick lets BaseActivity see the click before this switch handles the send
		// button.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_send:
			// Taps that Utils.isFastDoubleClick flags are dropped, so one press sends at most one
			// request.
			if (!Utils.isFastDoubleClick()) {
				String et = et_content.getText().toString();
				// The checks run title first, then content, then emoji. The first one that fails
				// toasts and returns before the progress dialog appears, so no dialog is left
				// showing.
				if(TextUtils.isEmpty(groupName)){
					ToastUtil.shortToast(ClassNoticeSendActivity.this, "标题不能为空");
					return;
				}
				if(TextUtils.isEmpty(et)){
					ToastUtil.shortToast(ClassNoticeSendActivity.this, "内容不能为空");
					return;
				}
				if(Utils.containsEmoji(groupName)||Utils.containsEmoji(et)) {
					ToastUtil.shortToast(ClassNoticeSendActivity.this, "无法添加表情");
					return;
				}
				// The handler dismisses this dialog on any reply message.
				DialogProgressHelper.getInstance(ClassNoticeSendActivity.this).showProgressDialog(ClassNoticeSendActivity.this);
				Map<String, Object> params = new HashMap<>();
				params.put("preschoolId", preschoolId);
				params.put("classId", classId);
				// The class name from the intent is sent as the title; the user only types the
				// body.
				params.put("noticeTitle", groupName);
				params.put("noticeDesc", et);
				XSTClassNetManager.getInstance().addClassNotice(params, handler);
			}
			break;

		default:
			break;
		}
	}
	
	
	private Handler handler = new Handler(){
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DialogProgressHelper.getInstance(ClassNoticeSendActivity.this).dismissProgressDialog();
			String result = String.valueOf(msg.obj);
			switch (msg.what) {
			case XSTClassNetManager.CLASS_NOTICE_ADD:
				if (TextUtils.isEmpty(result)) {
					return;
				}
				
				Map<String, Object> result1 = MyJSON.parseObject(result);
				if(Utils.isNullOrEmpty(result1)) {
					return;
				}
				String code = (String) result1.get("code");
				// Only "200" closes the screen; any other code leaves the typed text in place for
				// another try.
				if(code.equals("200")){
					ToastUtil.shortToast(ClassNoticeSendActivity.this, "发布成功！");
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
