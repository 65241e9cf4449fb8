/*
 * Shows one class notice and lets some roles delete it. onCreate reads the role and a "data" map
 * from the intent, keeps the map's "nid", and asks XSTClassNetManager to read that notice. The
 * read and the delete request both reply to the same handler, which tells them apart by msg.what.
 * The read reply fills the four text views from its "data" map. A delete reply with code "200"
 * finishes with extra "type" 2, while either back path finishes with "type" 1, so the caller can
 * tell a deletion from a plain close.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTClassNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.Map;

public class ClassNoticeInfoActivity extends BaseActivity{

	private TextView tv_title, tv_time, tv_content, tv_browse;
	private String nid;	//通知id
	private String memberType;	//角色
	private Map<String, Object> selectionValue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		initView();
		memberType = getIntent().getStringExtra("memberType");
		// The right title-bar button is shown only for role "2" or "3"; any other role, or no role
		// extra, leaves it hidden.
		if(!TextUtils.isEmpty(memberType)){
			if(memberType.equals("2") || memberType.equals("3")){
				setRight3("删除");
			}
		}
		
		selectionValue = (Map<String, Object>) getIntent().getSerializableExtra("data");
		// Without a non-empty "data" map the method returns before any request, so nid stays null
		// and the text views keep their inflated content.
		if(Utils.isNullOrEmpty(selectionValue)){
			return;
		}
		// nid is kept in a field because the delete button later sends the same id.
		nid = (String) selectionValue.get("nid");
		XSTClassNetManager.getInstance().readClassNotice(nid, handler);
	}

	private void initView() {
		View child = View.inflate(this, R.layout.activity_class_notice_info, null);
		// The views are looked up only after addView has attached the inflated layout, because
		// findViewById on the activity searches the attached hierarchy.
		addView(child);
		hiddenTitleBar3(false);
		setTitle3("通知");
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_browse = (TextView) findViewById(R.id.tv_browse);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_base_back3:
			Intent intent = new Intent();
			// "type" 1 marks a plain close; the successful delete reply sends 2 instead.
			intent.putExtra("type", 1);
			setResult(RESULT_OK,intent);
			finish();
			break;
		case R.id.textView_base_right3:
			XSTClassNetManager.getInstance().delClassNotice(nid, handler);
			break;

		default:
			break;
		}
	}
	
	
	private Handler handler = new Handler(){
		
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is dismissed on every message, whichever request it answers.
			DialogProgressHelper.getInstance(ClassNoticeInfoActivity.this).dismissProgressDialog();
			// String.valueOf gives "null" for a null obj, so the empty check below only catches an
			// empty reply string.
			String result = String.valueOf(msg.obj);
			switch (msg.what) {
			case XSTClassNetManager.CLASS_NOTICE_READ:
				if (TextUtils.isEmpty(result)) {
					return;
				}
				
				// Each early return below leaves the views exactly as they were.
				Map<String, Object> result1 = MyJSON.parseObject(result);
				if(Utils.isNullOrEmpty(result1)) {
					return;
				}
				
				Map<String, Object> data = (Map<String, Object>) result1.get("data");
				if(Utils.isNullOrEmpty(data)) {
					return;
				}
				
				tv_title.setText("发件人："+data.get("userName"));
				tv_content.setText("通知："+data.get("noticeDesc"));
				tv_time.setText(Utils.strToDateYMD((String)data.get("insertTime")));
				// For example, readNum 3 gives "已读（3）" followed by two spaces and the readMember
				// value as the server sent it.
				tv_browse.setText("已读（"+data.get("readNum")+"）"+"  "+data.get("readMember"));
				break;
			case XSTClassNetManager.CLASS_NOTICE_DEL:
				if (TextUtils.isEmpty(result)) {
					return;
				}
				
				Map<String, Object> result2 = MyJSON.parseObject(result);
				if(Utils.isNullOrEmpty(result2)) {
					return;
				}
				// The code is compared as a String, so any code other than "200", or none at all,
				// keeps the screen open.
				String code = (String) result2.get("code");
				if(!TextUtils.isEmpty(code)){
					if(code.equals("200")){
						Intent intent = new Intent();
						intent.putExtra("type", 2);
						setResult(RESULT_OK,intent);
						finish();
					}
				}
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key gives the same result as the title-bar back, so the caller gets
		// "type" 1 on either path.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("type", 1);
			setResult(RESULT_OK,intent);
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
