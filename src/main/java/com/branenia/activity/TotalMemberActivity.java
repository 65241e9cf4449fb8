/*
 * Shows the members of one group in a list, starting from an optional member list passed in the
 * intent and reloading from the server each time the screen resumes. onResume sends the member
 * request. The handler parses the reply, moves the current user to the front, updates the title
 * and adapter, and posts the count on the event bus. When the current user equals uid and the
 * group is not the stored family group, the more icon and the apply row are shown.
 * reLoadapplyNumData subtracts a count from applyNum to decide whether the pending-application
 * badge appears. A tapped member opens their home page unless tag is set, the row is the user's
 * own, or its roleId is 00.
 */
package com.branenia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.adapter.TotalGroupMember;
import com.branenia.base.BaseActivity;
import com.branenia.bean.SehQunNumBean;
import com.branenia.net.XSTChatNetManager;
import com.branenia.utils.ActionSheetDialog;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class TotalMemberActivity extends BaseActivity{
	private ListView mTotalListView;
	/**
	 * Member list from the launching intent. When it is non-empty, it is used instead of
	 * mGroupMember both for the adapter and for resolving tapped rows.
	 */
	private List<Map<String,Object>> peopleList;
	/**
	 * Members from the latest server reply, reordered so the current user comes first. It is unset
	 * until the first reply arrives.
	 */
	private List<Map<String,Object>> mGroupMember;
	private TotalGroupMember adapter;
	private int agreeNum=0;
	private String myselfUserId;
	private String uid;
	private String associationId;
	private TextView tv_applyCount;
	private LinearLayout ll_apply;
	private ImageView img_red;
	/**
	 * Pending application count as received in the intent. When it is non-empty and not "0", it is
	 * parsed as an integer in reLoadapplyNumData.
	 */
	private String applyNum;
	private String familyGroupId;
	/**
	 * When true, tapping a row does nothing.
	 */
	private boolean tag = false;
	private String groupId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Both ids default to empty. Comparing against them decides whether the user owns the
		// group and whether this is the family group.
		myselfUserId = SafeSharePreferenceUtils.getString("userId", "");
		familyGroupId = SafeSharePreferenceUtils.getString("familyGroupId", "");
		peopleList=(List<Map<String, Object>>) getIntent().getSerializableExtra("peopleList");
		tag = getIntent().getBooleanExtra("tag", false);
		uid = getIntent().getStringExtra("uid");
		associationId = getIntent().getStringExtra("associationId");
		applyNum = getIntent().getStringExtra("applyNum");
		groupId = getIntent().getStringExtra("groupId");
		// This must run before the owner check and reLoadapplyNumData, because both use views that
		// initViews looks up.
		initViews();
		
		//群的创建者并且是群聊不是家庭群显示右上角更多按钮
		if(!TextUtils.isEmpty(uid)&&uid.equals(myselfUserId)&&!groupId.equals(familyGroupId))
			setImageViewRight(R.drawable.more_icon);
		else
			setImageViewRight(0);
		// Rows are resolved by position against the list the adapter was built from: peopleList if
		// it is non-empty, otherwise mGroupMember.
		mTotalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				if(tag){
					return;
				}else{
					Map<String, Object> map;
					if(!Utils.isNullOrEmpty(peopleList)){
						map=peopleList.get(position);
					}else{
						map=mGroupMember.get(position);
					}
					
					// Tapping your own row does nothing. The id is read again from the same
					// preference key as myselfUserId.
					if(SafeSharePreferenceUtils.getString("userId", "").equals(map.get("userId"))){
						return;
					}else{
						//roleId为00的成员不打开个人主页
						final String roleId = (String) map.get("roleId");
						if (!TextUtils.isEmpty(roleId) && roleId.equals("00") ) {
							return;
						}
						// PersonalHomePageActivity receives pagetype 1 together with the member's
						// userId, mobile and nickName.
						Intent intent=new Intent(TotalMemberActivity.this,PersonalHomePageActivity.class);
						intent.putExtra("userId", (String) map.get("userId"));
						intent.putExtra("pagetype", "1");
						intent.putExtra("mobile",(String) map.get("mobile"));
						intent.putExtra("nickName", (String) map.get("nickName"));
						startActivity(intent);
					}
				}
			}
		});
		
		// Called with 0, so before any member data arrives the badge reflects the full applyNum.
		reLoadapplyNumData(0);
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews() {
		// The layout is added into the base activity's container, so the findViewById calls below
		// depend on this running first.
		addView(View.inflate(this, R.layout.activity_total_member, null));
		hiddenCloseButton(false);
		mTotalListView = (ListView) findViewById(R.id.total_listview); 
		tv_applyCount = (TextView) findViewById(R.id.tv_applyCount);	
		img_red = (ImageView) findViewById(R.id.img_red);
		ll_apply = (LinearLayout) findViewById(R.id.ll_apply);
		ll_apply.setOnClickListener(this);
		
		// With an empty peopleList, the adapter starts on mGroupMember, which has not been loaded
		// yet at this point. The handler hands it the data through setData once the reply arrives.
		if(!Utils.isNullOrEmpty(peopleList)){
			adapter=new TotalGroupMember(peopleList,this);
			adapter.setData(peopleList);
		}else{
			adapter=new TotalGroupMember(mGroupMember,this);
		}
		mTotalListView.setAdapter(adapter);
	}
	
	/**
	 * Member count from the last server reply. It is also passed to reLoadapplyNumData and posted
	 * on the event bus.
	 */
	private int num = 0;
	/**
	 * 接收返回数据
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DialogProgressHelper.getInstance(TotalMemberActivity.this).dismissProgressDialog();
			String obj=(String) msg.obj;
			if (TextUtils.isEmpty(obj)) {
				return;
			}
			Map<String, Object> map = MyJSON.parseObject(obj);
			switch (msg.what) {
			case XSTChatNetManager.GETGROUPPEOPLE:
				if (Utils.isNullOrEmpty(map)) {
					return;
				}
				mGroupMember=(List<Map<String, Object>>) map.get("data");
				if (Utils.isNullOrEmpty(mGroupMember)) {
					return;
				}
				//将自己放在第一位
				for (int i = 0; i < mGroupMember.size(); i++) {
					Map<String, Object> map1 = mGroupMember.get(i);
					if(((String)map1.get("userId")).equals(myselfUserId)){
						mGroupMember.remove(map1);
						mGroupMember.add(0, map1);
					}
				}
				num = mGroupMember.size();
				// The member count is subtracted from applyNum. For example, applyNum 5 with 3
				// members leaves 2 and shows the badge, while 5 members leaves 0 and hides it.
				reLoadapplyNumData(num);
				setTitle("全部群成员("+mGroupMember.size()+")");
				// Server data replaces the adapter contents only when no intent list was given, so
				// an intent list stays on screen after a refresh.
				if(Utils.isNullOrEmpty(peopleList))
					adapter.setData(mGroupMember);
				// Subscribers to SehQunNumBean receive the new member count.
				EventBus.getDefault().post(new SehQunNumBean(num));
				break;
			default:
				break;	
			}
		};
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Family groups are offered only removal. Other groups get add and remove, and each opens
		// GroupCreateActivity with the current members, using request code 100 for add and 101 for
		// remove.
		case R.id.imageView_base_right://右上角更多按钮
			if(groupId.equals(familyGroupId)){
				new ActionSheetDialog(TotalMemberActivity.this).builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("移除成员", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						Intent intent = new Intent(TotalMemberActivity.this,GroupCreateActivity.class);
						intent.putExtra("DeleteGroupMember", (Serializable)mGroupMember);
						intent.putExtra("groupId", groupId);
						startActivityForResult(intent, 101);
					}
				}).show();
			}else{
				new ActionSheetDialog(TotalMemberActivity.this).builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("添加成员", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						Intent intent = new Intent(TotalMemberActivity.this,GroupCreateActivity.class);
						intent.putExtra("AddGroupMember", (Serializable)mGroupMember);
						intent.putExtra("groupId", groupId);
						startActivityForResult(intent, 100);
					}
				}).addSheetItem("移除成员", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						Intent intent = new Intent(TotalMemberActivity.this,GroupCreateActivity.class);
						intent.putExtra("DeleteGroupMember", (Serializable)mGroupMember);
						intent.putExtra("groupId", groupId);
						startActivityForResult(intent, 101);
					}
				}).show();
			}
	        break;
        case R.id.layout_base_back:
        	onBackPressed();
		    break;
        // Request code 0 is the one onActivityResult checks before recomputing the badge.
        case R.id.ll_apply:
        	Intent intent = new Intent(this,SheQunShenQingListActivity.class);
        	intent.putExtra("associationId", associationId);
        	startActivityForResult(intent, 0);
        	break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		DialogProgressHelper.getInstance(this).showProgressDialog(this);
		// The request is issued on every resume, so returning from GroupCreateActivity or a member
		// page reloads the list.
		XSTChatNetManager.getInstance().getGroupPeople(groupId, handler);
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			// A result without data is ignored even with RESULT_OK, so the application list must
			// return an intent for the badge to be recomputed.
			if(data==null)return;
			if(resultCode==Activity.RESULT_OK){
				// Recomputes the badge with num 0, that is, from applyNum as received in the
				// intent.
				reLoadapplyNumData(0);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only the creator of a non-family group gets the apply row; for others this changes nothing.
	 * It shows "N个申请" and the red dot when applyNum minus num is positive, and hides both
	 * otherwise.
	 */
	private void reLoadapplyNumData(int num){
		if(!TextUtils.isEmpty(uid)&&uid.equals(myselfUserId)&&!groupId.equals(familyGroupId)){
	    	ll_apply.setVisibility(View.VISIBLE);
        	if(!TextUtils.isEmpty(applyNum) && !applyNum.equals("0")){
        		int applyCount = Integer.parseInt(applyNum) - num;
        		if(applyCount > 0){
        			//剩余申请数大于0，显示申请数和红点
        			tv_applyCount.setText(String.valueOf(applyCount)+"个申请");
        			tv_applyCount.setVisibility(View.VISIBLE);
        			img_red.setVisibility(View.VISIBLE);
        		}else{
        			tv_applyCount.setVisibility(View.GONE);
        			img_red.setVisibility(View.GONE);
        		}
        	}else{
        		tv_applyCount.setVisibility(View.GONE);
        		img_red.setVisibility(View.GONE);
        	}
    	}
	}
	
}
