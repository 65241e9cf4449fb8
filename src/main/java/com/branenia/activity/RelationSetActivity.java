/*
 * Screen for setting a family member's relation and whether they may view the child's location,
 * then submitting those settings. Intent extras supply the target user, avatar, name and an
 * optional preset relation, and a preset relation locks the relation picker. The finish button
 * either posts a modify request through HttpClient or sends an invite through XSTBabyNetManager.
 * Both replies reach the shared handler, which parses the JSON and, on code "200", sets RESULT_OK
 * and closes the screen. A relation id of 0 means none is chosen yet, and submission is refused.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dialog.CommonDialogFactory;
import com.fastjson.MyJSON;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.net.XSTBabyNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.Logger;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.CircleImageView;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.XSTDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置家庭关系
 */
public class RelationSetActivity extends BaseActivity implements View.OnClickListener{
	private TextView textView_location,text_name,tv_gx;
	private CircleImageView imageView;
	private String type,userId,icon,name,relation_code,relation_name;
	/**
	 * Relation code sent as "relation". It comes from the preset extra or from the picker result,
	 * and 0 blocks the finish button.
	 */
	private int gx_id=0;
	private ImageView imageView_gx;
	/**
	 * Defaults to true and is sent as-is unless the location dialog changes it.
	 */
	private Boolean isLocationChild=true;
	/**
	 * Cleared when the caller presets a relation, so the picker cannot be reopened.
	 */
	private boolean isClick=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		// The layout must be added before any extras touch the views, since initView inflates it
		// and looks up every view field.
		initView();
		setListener();
		type=getIntent().getStringExtra("type");
		userId=getIntent().getStringExtra("userId");
		icon=getIntent().getStringExtra("icon");
		name=getIntent().getStringExtra("name");
		relation_code=getIntent().getStringExtra("relation_code");
		relation_name=getIntent().getStringExtra("relation_name");
		// A preset relation fixes the choice. relation_code must be a decimal string for parseInt,
		// e.g. "5" gives gx_id 5.
		if(!TextUtils.isEmpty(relation_code)){
			isClick=false;
			imageView_gx.setVisibility(View.GONE);
			gx_id=Integer.parseInt(relation_code);
			tv_gx.setText(relation_name);
		}
		Utils.DisplayImage(icon,R.drawable.default_icon,imageView);
		text_name.setText(name);
	}

	public void initView(){
		addView(View.inflate(RelationSetActivity.this,R.layout.activity_shezhiquanxian,null));
		setTitle("设置对方权限");
		hiddenCloseButton(false);
		tv_gx=(TextView)findViewById(R.id.textView_gx);
		imageView=(CircleImageView)findViewById(R.id.im_url);
		text_name=(TextView)findViewById(R.id.text_name);
		imageView_gx=(ImageView)findViewById(R.id.imageView_gx);
		textView_location=(TextView)findViewById(R.id.textView_location);
		findViewById(R.id.bt_finish).setOnClickListener(this);
	}

	public void setListener(){
		findViewById(R.id.ly_guanxi).setOnClickListener(this);
		findViewById(R.id.ly_by).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_base_back:
			finish();
			break;
		case R.id.bt_finish:
			// With gx_id still 0 nothing is sent and only the toast appears, so the progress
			// dialog never opens.
			if(gx_id!=0){
				DialogProgressHelper.getInstance(this).showProgressDialog(this);
				Map<String,Object> param=new HashMap<String, Object>();
				param.put("userId", userId);
				param.put("isLocationChild", isLocationChild);
				param.put("relation", gx_id);
				// Only type "2" hits the modify endpoint for this userId. A null, empty or other
				// type sends an invite instead.
				if(!TextUtils.isEmpty(type)&&type.equals("2")){
					HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()+"/family/members/"+userId+"/modify", param, new HttpRequestBack() {
						@Override
						public void back(String data) {
							// The raw reply is wrapped as what 1 and posted to the handler, so
							// parsing and UI work run on the handler's thread rather than in the
							// HTTP callback.
							Message msg=new Message();
							msg.obj=data;
							msg.what=1;
							handler.sendMessage(msg);
						}
					});
				}else{
					XSTBabyNetManager.getInstance().setFamilyMembersInvite(userId,isLocationChild,gx_id,handler);
				}
			}else{
				ToastUtil.shortToast(RelationSetActivity.this, "请选择家庭关系");
			}
			break;
		case R.id.ly_guanxi:
			if(isClick){
				startActivityForResult(new Intent(RelationSetActivity.this,RelationListActivity.class), 1);
			}
			break;
		case R.id.ly_by:
			showDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Created while the activity is constructed, so it is bound to that thread's looper.
	 */
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Dismissed before the empty check, so the spinner closes even when the reply is empty
			// and nothing else happens.
			DialogProgressHelper.getInstance(RelationSetActivity.this).dismissProgressDialog();
			String data=(String)msg.obj;
			if(TextUtils.isEmpty(data)){
				return;
			}
			Map<String, Object> resultMap = MyJSON.parseObject(data);
			switch (msg.what) {
			// Modify replies (what 1) and invite replies share the same code/message parsing.
			case 1://设置家庭成员
			case XSTBabyNetManager.FAMILY_MEMBERS_INVITE:
				String code = (String) resultMap.get("code");
				Logger.o("RelationSetActivity", "---邀请好友加入家庭-- obj=="+data);
				final String message = (String) resultMap.get("message");
				if(code.equals("200")){
					// An accepted invite (FAMILY_MEMBERS_INVITE) still needs the other side to confirm, so the
					// result is set only when the notice dialog is clicked.
					if(msg.what == XSTBabyNetManager.FAMILY_MEMBERS_INVITE){
						new XSTDialog(RelationSetActivity.this, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								setResult(RESULT_OK);
								finish();
							}
						}).setMessage("邀请已发送，需要等待对方确认后才能够成功加入！");
					}else{
						ToastUtil.shortToast(RelationSetActivity.this, message);
						setResult(RESULT_OK);
						finish();
					}
				}else{
					ToastUtil.shortToast(RelationSetActivity.this, message);
				}
				break;
			}
		};
	};
	private void showDialog(){
		// Confirm sets location viewing to true and cancel sets it to false, and the label text is
		// updated to match.
		CommonDialogFactory.createDefaultDialog(RelationSetActivity.this, "是否允许查看宝贝地理位置?", "","否","是", new CommonDialogFactory.IOnClickListener() {
			public void onConfirm() {
				isLocationChild = true;
				textView_location.setText("是");
			}

			public void onCancel() {
				isLocationChild = false;
				textView_location.setText("否");
			}
		}).show();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			// Request code 1 matches the picker launch. The result carries a serializable map
			// whose "relation_code" (e.g. "3" gives gx_id 3) and "relation_name" replace the
			// current choice.
			if (requestCode == 1) {
				if (data != null) {
					Map<String, String> map = (Map<String, String>) data.getSerializableExtra("value");
					gx_id=Integer.parseInt(map.get("relation_code"));
					tv_gx.setText(map.get("relation_name"));
				}
			}
		}
	}
	//友盟统计
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking; it is paired with the pause call below.
		MobclickAgent.onResume(this);
	}

	//友盟统计
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}
}
