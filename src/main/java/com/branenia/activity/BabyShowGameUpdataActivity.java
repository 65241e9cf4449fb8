/*
 * Lets the user edit the title and description of an existing baby-show entry. On creation it
 * reads showId, title and desc from the launching Intent and fills the two fields. The title-bar
 * right text sends all three values to XSTBabyShowNetManager together with the handler. The
 * network reply comes back as a POSTBABYSHOWGAMEINFOUPDATA message, and a "200" code closes the
 * screen.
 */
package com.branenia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTBabyShowNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.Map;

public class BabyShowGameUpdataActivity extends BaseActivity {
	
	private EditText et_title;
	private EditText et_desc;
	
	
	/**
	 * Identifies the entry being edited. It comes only from the Intent and is sent back unchanged
	 * with the update, since the screen offers no way to edit it.
	 */
	private String showId;
	private String title;
	private String titleSub;
	private String desc;
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		initView();
		
		showId=getIntent().getStringExtra("showId");
		title=getIntent().getStringExtra("title");
		titleSub=getIntent().getStringExtra("title");
		desc=getIntent().getStringExtra("desc");
		
		// Only non-empty values are filled in, so the layout's hints stay visible when the
		// launcher passed nothing.
		if(!TextUtils.isEmpty(title))
			et_title.setText(title);
		if(!TextUtils.isEmpty(desc))
			et_desc.setText(desc);
		
	}

	private void initView() {
		// Reuses the entry-submission layout. The tips, video area and the layout's own finish
		// button are hidden, so the title-bar "完成" text is the only way to submit.
		View view = View.inflate(this, R.layout.activity_babyshowgamein, null);
		addView(view);
		hiddenTitleBar(false);
		setTitle("参赛信息修改");
		hiddenCloseButton(false);
		setRight("完成");

		et_title=(EditText) findViewById(R.id.et_title);
		et_desc=(EditText) findViewById(R.id.et_desc);
		
		findViewById(R.id.ll_tips).setVisibility(View.GONE);
		findViewById(R.id.rl_video).setVisibility(View.GONE);
		findViewById(R.id.button_finish).setVisibility(View.GONE);
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.textView_base_right:
			title=et_title.getText().toString();
			titleSub=et_title.getText().toString();
			desc=et_desc.getText().toString();
			
			// An empty field aborts silently, with no request and no message to the user.
			if(TextUtils.isEmpty(title))
				return ;
			if(TextUtils.isEmpty(titleSub))
				return ;
			if(TextUtils.isEmpty(desc))
				return ;
			
			XSTBabyShowNetManager.getInstance().postBabyShowGameInfoUpdata(showId, title, titleSub, desc, handler);
			
			break;
		default:
			break;
		}
	}
	
	private Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			//修改宝贝秀信息
			case XSTBabyShowNetManager.POSTBABYSHOWGAMEINFOUPDATA:
				
				// The progress dialog is dismissed before parsing, so it closes even when the
				// reply is unparseable or reports failure.
				DialogProgressHelper.getInstance(BabyShowGameUpdataActivity.this).dismissProgressDialog();
				
				Map<String, Object> map =MyJSON.parseObject(String.valueOf(msg.obj));
				if(!Utils.isNullOrEmpty(map)){
					if(map.containsKey("code")){
						String code=(String) map.get("code");
						// Only code "200" closes the screen. Any other code keeps it open with the
						// edits and gives no feedback.
						if(code.equals("200")){
							BabyShowGameUpdataActivity.this.finish();
						}
					}
				}
				
				break;
			default:
				break;
			}
		};
	};
}
