/*
 * Shows the details of one community group and lets its creator edit them, filling the screen from
 * two sources: the launching Intent's "data" map in onCreate, and network replies that arrive on
 * the main-thread handler. Opening from a conversation (a non-empty "userId" extra) and every
 * onResume call getGroupInfo, whose GETGROUPINFO reply fills the description, header, nickname and
 * creator-only rows, syncs the Rong IM switches and then requests the member list. Fields such as
 * groupId, userId, homeData and isCreated are shared state that onCreate, the handler branches and
 * onActivityResult each rewrite, and isCreated gates every editing action. Edits happen in child
 * screens started for a result, and onActivityResult applies the values they return. Changing the
 * avatar is a chain: image selector, then local display and upload, then the PHOTO_ONE reply, then
 * saveInfoPhoto's POST, then handler case 1000.
 */
package com.branenia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmetix.utils.DensityUtil;
import com.dialog.CommonDialogFactory;
import com.fastjson.MyJSON;
import com.imageselector.ImagesSelectorActivity;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.amendui.AmenSheQunEditActivity;
import com.branenia.base.BaseActivity;
import com.branenia.bean.SehQunNumBean;
import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.net.XSTChatNetManager;
import com.branenia.net.XSTUpFileNetManager;
import com.branenia.net.XSTWChatNetManager;
import com.branenia.rongim.OperationRong;
import com.branenia.utils.AppManager;
import com.branenia.utils.JGUtil;
import com.branenia.utils.LogUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.TextTools;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.CircleImageView;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.SelectableRoundedImageView;
import com.branenia.view.SwitchButton;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the listener for both kinds of input: every clickable row, the back views and the popup
 * items are routed to onClick, and the two SwitchButtons are routed to onCheckedChanged.
 */
public class SheQunXiangQingActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private LinearLayout ll_iv_else;
	private LinearLayout lnIsOpen;
	private TextView textIsOpen;
	/**
	 * Expand state of the description: 1 means it is clamped to 3 lines and the toggle reads "展开",
	 * 0 means it is unlimited and the toggle reads "收起". Both toggle views flip it, and tvHandler
	 * message 10001 resets it to 1.
	 */
	private int state = 1;
	private ImageView iv_more, iv_jieshaojiantou, iv_JiaVstate;
	private TextView mGroupGongGao;
	private CircleImageView head_img;
	private TextView tv_assName, tv_shequnjianjie, tv_qunapply, tv_phonenum,
			tv_pinpaimngcheng, tv_shequn_suozadi, tv_yunyingzhuti,
			tv_jingyingdizhi, tv_jingyingfawei, tv_group_chuangshiren;
	/**
	 * 设置或管理群组显示的名称
	 */
	private LinearLayout mGroupNickname, mGroupApplyManager,
			mGroupApplyTuiGuang;

	private TextView tv_titlenum;
	private ImageView iv_else;

	private LinearLayout ll_pinpaimngcheng, ll_yunyingzhuti, ll_phonenum,
			ll_jingyingdizhi, ll_jingyingfanwei;
	/**
	 * Copied from the intent map's assType in onCreate, and not updated by any reply. Only the
	 * pop_jiaV branch reads it.
	 */
	private String type;
	private String mType;
	private String assIcon;
	private String assEditorIcon;
	private View view_lines;

	private LinearLayout ll_back;
	private LinearLayout totalGroupMember; // 群成员
	private SelectableRoundedImageView mGroupHeader; // 群头像
	private LinearLayout mGroupPortL;// 设置头像
	private LinearLayout mGroupNameL;// 设置群名称
	private TextView mGroupName; // 群名称
	private TextView mGroupDisplayNameText; // 群昵称
	private TextView mTextViewMemberSize;// 群成员人数
	private Button mQuitBtn; // 退出按钮
	private LinearLayout mGroupDesc; // 群介绍
	private LinearLayout clean_group;

	private SwitchButton messageTop, messageNotif;
	private String groupId;// 群id
	/**
	 * 群昵称
	 */
	private String groupNickName;
	/**
	 * The logged-in user's id from preferences, defaulting to "". It is compared with userId to
	 * decide isCreated and whether the quit button is hidden.
	 */
	private String myselfUserId;
	private String groupDesc;// 群简介
	private String groupName;// 群名称
	private String groupEditorDesc, groupEditorName;
	/**
	 * Non-empty when the screen is opened from a conversation. getGroupInfo requests this id until
	 * a reply has supplied groupId.
	 */
	private String fromConversationId;
	/**
	 * groupData holds the "data" object of the GETGROUPINFO reply. homeData starts as the intent's
	 * map and is replaced by the 14593 reply's data; it is handed unchanged to the QR,
	 * verification, editor and apply-manager screens.
	 */
	private Map<String, Object> groupData,merchantData ,homeData;
	/**
	 * Starts as an empty list, is replaced by the reply's imgList (which may be absent), and is
	 * passed as a Serializable to the group edit screen.
	 */
	private List<Map<String, Object>> imgList = new ArrayList<Map<String, Object>>();
	private String assJoinType;
	/**
	 * The creator's user id. It comes first from the intent map and is then overwritten by each
	 * detail reply.
	 */
	private String userId;
	private String groupType;

	/**
	 * True when the current user created the group. The code only ever sets it to true, so once
	 * set it stays set for the life of the activity.
	 */
	private boolean isCreated;

	private String associationId; 

	private Context context;

	private TextView tv_title;
	private String brandName;
	private String realName;

	private LinearLayout ll_group_erweima;

	/**
	 * lat and lng are filled only by the 14593 reply, from y_pos and x_pos. Tapping the address
	 * opens the map only when both are non-empty.
	 */
	private String lat;

	private String lng;

	private String address;

	/**
	 * A new window is built on each tap of iv_else. Each popup item's click branch dismisses it.
	 */
	private PopupWindow showPopupWindow;

	/**
	 * Request codes for child screens. UPDATADESC_CODE is shared by the editor, intro and
	 * apply-manager screens, so all of them return through one branch that reads assJoinType,
	 * groupdesc, assIcon and groupName.
	 */
	private static final int UPDATAICON_CODE = 123;
	private static final int UPDATANAME_CODE = 124;
	private static final int UPDATANICKNAME_CODE = 126;
	private static final int UPDATADESC_CODE = 125;
	
	private boolean isFromConversation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run before anything below touches a view field. The EventBus registration
		// here is paired with the unregister in onDestroy.
		AppManager.getInstance().addActivity(this);
		EventBus.getDefault().register(this);
		initViews();
		fromConversationId = getIntent().getStringExtra("userId");
		myselfUserId = SafeSharePreferenceUtils.getString("userId", "");
		homeData = (Map<String, Object>) getIntent().getSerializableExtra("data");
		// There are two entry modes. With a conversation id, everything comes from the network.
		// Otherwise the intent map fills the views at once, and onResume refreshes them from the
		// network afterwards.
		if (!TextUtils.isEmpty(fromConversationId)) {
			isFromConversation = true;
			getGroupInfo();
		} else if (!Utils.isNullOrEmpty(homeData)) {
			groupId = (String) homeData.get("groupId");
			assJoinType = (String) homeData.get("assJoinType");
			userId = (String) homeData.get("userId");
			associationId = (String) homeData.get("id"); // 社团id
			assIcon = (String) homeData.get("assIcon");
			String assType = (String) homeData.get("assType");
			type = assType;
			groupName = (String) homeData.get("assName");
			String funNum = (String) homeData.get("funNum");
			String principalName = (String) homeData.get("principalName");
			String merchantName = (String) homeData.get("merchantName");
			String districtName = (String) homeData.get("districtName");
			String principalPhone = (String) homeData.get("principalPhone");
			String address = (String) homeData.get("address");
			String scopeBusiness = (String) homeData.get("scopeBusiness");
			realName = (String) homeData.get("realName");
			brandName = (String) homeData.get("brandName");
			// The creator cannot leave their own group, so the quit button is removed.
			if(myselfUserId.equals(userId)){
				mQuitBtn.setVisibility(View.GONE);
			}
			// assType picks which rows are filled. For "0" (personal), the brand, operator, phone,
			// address and scope rows are hidden. For "1" (merchant), brand, address and scope are
			// hidden. For "2" (store), every row is filled and the V badge is always shown.
			if (assType.equals("0")) {// 个人
				Utils.DisplayImage2(assIcon, head_img);
				tv_assName.setText(groupName);
				mTextViewMemberSize.setText(funNum + "人");
				tv_group_chuangshiren.setText(principalName);
				tv_shequn_suozadi.setText(districtName);
				if (!TextUtils.isEmpty(groupName)) { // 群名称
					mGroupName.setText(groupName);
				}
				// realName "1" hides the V badge, and "0" shows level_v. Any other value leaves
				// the badge as the layout defines it.
				if (realName.equals("1")) {
					iv_JiaVstate.setVisibility(View.GONE);
				} else if (realName.equals("0")) {
					iv_JiaVstate.setImageDrawable(getResources()
							.getDrawable(R.drawable.level_v));
				}
				ll_pinpaimngcheng.setVisibility(View.GONE);
				ll_yunyingzhuti.setVisibility(View.GONE);
				ll_phonenum.setVisibility(View.GONE);
				ll_jingyingdizhi.setVisibility(View.GONE);
				ll_jingyingfanwei.setVisibility(View.GONE);
			} else if (assType.equals("1")) {// 商户
				Utils.DisplayImage2(assIcon, head_img);
				tv_assName.setText(groupName);
				mTextViewMemberSize.setText(funNum + "人");
				tv_group_chuangshiren.setText(principalName);
				tv_shequn_suozadi.setText(districtName);
				tv_yunyingzhuti.setText(merchantName);
				tv_phonenum.setText(principalPhone);
				if (!TextUtils.isEmpty(groupName)) { // 群名称
					mGroupName.setText(groupName);
				}
				if (realName.equals("1")) {
					iv_JiaVstate.setVisibility(View.GONE);
				} else if (realName.equals("0")) {
					iv_JiaVstate.setImageDrawable(getResources()
							.getDrawable(R.drawable.level_v));
				}
				ll_pinpaimngcheng.setVisibility(View.GONE);
				ll_jingyingdizhi.setVisibility(View.GONE);
				ll_jingyingfanwei.setVisibility(View.GONE);
			} else if (assType.equals("2")) {// 门店
				Utils.DisplayImage2(assIcon, head_img);
				tv_assName.setText(groupName);
				mTextViewMemberSize.setText(funNum + "人");
				tv_group_chuangshiren.setText(principalName);
				tv_shequn_suozadi.setText(districtName);
				tv_pinpaimngcheng.setText(brandName);
				tv_yunyingzhuti.setText(merchantName);
				tv_phonenum.setText(principalPhone);
				tv_jingyingdizhi.setText(address);
				tv_jingyingfawei.setText(scopeBusiness);
				iv_JiaVstate.setImageDrawable(getResources()
						.getDrawable(R.drawable.level_v));

				if (!TextUtils.isEmpty(groupName)) { // 群名称
					mGroupName.setText(groupName);
				}
			}
			// assJoinType maps to a label: "0" means anyone can join, "1" means joining needs
			// approval, and "2" means joining needs an invite code. Other values leave the label
			// unchanged.
			if (!TextUtils.isEmpty(assJoinType)) {
				if (assJoinType.equals("0")) {
					tv_qunapply.setText("所有人可入群");
				} else if (assJoinType.equals("1")) {
					tv_qunapply.setText("审核入群");
				} else if (assJoinType.equals("2")) {
					tv_qunapply.setText("邀请码入群");
				}
			}
		}
		// In conversation mode userId is still null here, so isCreated stays false and the rows
		// below stay hidden until the GETGROUPINFO reply reveals them for the creator.
		if (!TextUtils.isEmpty(userId) && userId.equals(myselfUserId)) {
			isCreated = true;
		}
		if (!isCreated) {
			ll_iv_else.setVisibility(View.GONE);
			mGroupApplyManager.setVisibility(View.GONE);
			mGroupApplyTuiGuang.setVisibility(View.GONE);
		}
	}

	/**
	 * Replaces the description with a placeholder ending in an underlined link, and fixes the
	 * view's height to 20dp. Whoever shows a real description later must set the height back to
	 * WRAP_CONTENT, as the two description branches do.
	 */
	private void setTextNoIntroduce() {
		ViewGroup.LayoutParams layoutParams = tv_shequnjianjie.getLayoutParams();
		layoutParams.height = DensityUtil.dip2px(this,20);
		tv_shequnjianjie.setLayoutParams(layoutParams);

		ClickableSpan clickSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				// Only the creator is taken to the edit screen. For anyone else, tapping the link
				// does nothing.
				if(isCreated){
					String shequnName = tv_assName.getText().toString();
					Intent intent = new Intent(SheQunXiangQingActivity.this,AmenSheQunEditActivity.class);
					intent.putExtra("associationId", associationId);
					startActivity(intent);
				}
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				// Draws the link in gray with an underline instead of the default link colour.
				super.updateDrawState(ds);
				ds.setColor(getResources().getColor(R.color.c999999));
				ds.setUnderlineText(true);
			}
		};

		// Without LinkMovementMethod the ClickableSpan would be drawn but would never receive
		// taps.
		tv_shequnjianjie.setMovementMethod(LinkMovementMethod.getInstance());
		TextTools.getBuilder("还没有群介绍    ")
				.setAlign(Layout.Alignment.ALIGN_NORMAL)
				.append("快快去添加")
				.setUnderline()
				.setClickSpan(clickSpan)
				.into(tv_shequnjianjie);
	}

	/**
	 * The progress dialog opened here is closed by the handler on any reply. The group id is the
	 * reply-supplied groupId once known, otherwise the conversation id; for example, opened with
	 * extra "g1" and no groupId yet, this requests "g1".
	 */
	private void getGroupInfo() {
		DialogProgressHelper.getInstance(SheQunXiangQingActivity.this).showProgressDialog(SheQunXiangQingActivity.this);
		XSTChatNetManager.getInstance().getGroupInfo(TextUtils.isEmpty(groupId) ? fromConversationId : groupId, handler);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Refetching on every resume is how changes made in child screens started without a
		// result, such as the group edit screen, reach this screen.
		getGroupInfo();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.clean_group:
			showDelDialog();
			break;
		case R.id.iv_else:
			showPopupWindow();
			break;
		case R.id.ll_back:
		// Both back views, the layout's own and the base screen's, close the screen.
		case R.id.layout_base_back:
			finish();	
			break;
		case R.id.ll_group_erweima:// 二维码
			startActivity(QRcodeMaActivity.newIntent(this, homeData,"PersonalCenterActivity"));
			break;
		case R.id.pop_jiaV:// 加V
			// Only type "0" or "1" opens the verification screen. The popup is dismissed in every
			// case.
			if(type.equals("0")){
				startActivity(SheTuanShiMingJiaVActivity.newIntent1(SheQunXiangQingActivity.this, homeData));
			}else if(type.equals("1")){
				startActivity(SheTuanShiMingJiaVActivity.newIntent1(SheQunXiangQingActivity.this, homeData));
			}
			showPopupWindow.dismiss();
			break;
		case R.id.pop_qunedit:// 群编辑
			// Started without a request code, so the changes come back through onResume's refetch,
			// not through onActivityResult.
			Intent intentEdit = new Intent(this, AmenSheQunEditActivity.class);
			intentEdit.putExtra("groupDesc", groupDesc);
			intentEdit.putExtra("tag", 0);
			intentEdit.putExtra("associationId", associationId);
			intentEdit.putExtra("imglist", (Serializable) imgList);
			startActivity(intentEdit);
			showPopupWindow.dismiss();
			break;
		case R.id.pop_editor:// 编辑资料
			// For non-creators this branch only closes the popup.
			if (isCreated) {
				String assName = tv_assName.getText().toString();
				startActivityForResult(
						SheQunEditorActivity.newIntent(this, groupDesc,
								assName, homeData),
						UPDATADESC_CODE);
			}
			showPopupWindow.dismiss();
			
			break;
			
		case R.id.ll_qun_tuiguang:// 群推广
			intent = new Intent(this, SheQunTuiGuangActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_group_name:// 群名称
			if (isCreated) {
				intent = new Intent(this, GroupNameActivity.class);
				intent.putExtra("group_id", groupId);
				intent.putExtra("userId", userId);
				intent.putExtra("name", mGroupName.getText().toString());
				intent.putExtra("is_modify", true);
				startActivityForResult(intent, UPDATANAME_CODE);
			}
			break;

		case R.id.ll_my_nickname:// 昵称
			// The edit screen returns the new nickname as "qunNick", which onActivityResult writes
			// into mGroupDisplayNameText.
			intent = new Intent(this, GroupQunMingChengActivity.class);
			intent.putExtra("group_id", groupId);
			intent.putExtra("name", mGroupDisplayNameText.getText().toString());
			startActivityForResult(intent, UPDATANICKNAME_CODE);
			break;

		case R.id.group_member_size_item: // 群成员
			intent = new Intent(this, TotalMemberActivity.class);
			intent.putExtra("associationId", associationId);
			intent.putExtra("groupId", groupId);
			intent.putExtra("uid", userId);
			// Before any detail has loaded, homeData may be null, so a null applyNum is sent in
			// that case.
			intent.putExtra("applyNum", homeData == null ? null : (String) homeData.get("applyNum"));
			startActivity(intent);
			break;
		case R.id.ll_qunapply://群申请管理
				// Passes the join-type label currently shown, so the apply-manager screen opens on
				// the current setting.
				startActivityForResult(
						SheQunApplyManagerActivity.newIntent(this,tv_qunapply.getText().toString(), homeData),
						UPDATADESC_CODE);
			break;
		case R.id.tv_jingyingdizhi:
			// The coordinates arrive only with the 14593 reply. Until then, tapping the address
			// does nothing.
			if (TextUtils.isEmpty(lng) || TextUtils.isEmpty(lat)) {
				return;
			}
			intent = new Intent(this, MapActivity.class);
			intent.putExtra("longitude", lng);
			intent.putExtra("latitude", lat);
			intent.putExtra("address", address);
			intent.putExtra("type", 8);
			startActivity(intent);

			break;
		case R.id.group_quit:// 退群
			// Leaving needs a known group id. The current user's id is sent as the only member to
			// remove, and the outcome arrives on the handler.
			if (TextUtils.isEmpty(groupId)) {
				return;
			}
			List<String> data = new ArrayList<>();
			data.add(SafeSharePreferenceUtils.getString("userId", ""));
			XSTWChatNetManager.getInstance().membersDelete(groupId, data, handler);
			break;
		case R.id.ll_group_port:// 头像
			if (isCreated) {
				intent = new Intent(this, ImagesSelectorActivity.class);
				// The selector is limited to one image, with the camera offered. onActivityResult
				// then reads only the first path.
				intent.putExtra("selector_max_image_number", 1);
				intent.putExtra("selector_show_camera", true);
				startActivityForResult(intent, UPDATAICON_CODE);
			}
			break;
		case R.id.ll_shequn_jieshao:// 介绍
			if (isCreated) {
				startActivityForResult(
						SheQunEditorActivity.newIntent(this, groupDesc,
								groupName,homeData),
						UPDATADESC_CODE);
			}
			break;
		case R.id.iv_more:// 展开收起
			// Flips between the 3-line clamp and no clamp. changnew_ln_textopen below repeats the
			// same toggle, so either view can be tapped.
			if (state == 0) {
				iv_more.setImageResource(R.drawable.jieshao_icon_open);
				textIsOpen.setText("展开");
				tv_shequnjianjie.setMaxLines(3);
				state = 1;
			} else if (state == 1) {
				iv_more.setImageResource(R.drawable.jieshao_icon_close);
				tv_shequnjianjie.setMaxLines(Integer.MAX_VALUE);
				textIsOpen.setText("收起");
				state = 0;
			}
			break;

		case R.id.iv_jieshaojiantou:// 进入编辑界面
			if (isCreated) {
				startActivityForResult(
						SheQunEditorActivity.newIntent(this, groupDesc,
								groupName,homeData),
						UPDATADESC_CODE);
			}
			break;
		case R.id.changnew_ln_textopen:// 展开收起
			if (state == 0) {
				iv_more.setImageResource(R.drawable.jieshao_icon_open);
				textIsOpen.setText("展开");
				tv_shequnjianjie.setMaxLines(3);
				state = 1;
			} else if (state == 1) {
				iv_more.setImageResource(R.drawable.jieshao_icon_close);
				tv_shequnjianjie.setMaxLines(Integer.MAX_VALUE);
				textIsOpen.setText("收起");
				state = 0;
			}
			break;
		default:
			break;
		}
	}

	private void showPopupWindow() {
		// A fresh layout and window are created on every call. Only pop_editor, pop_jiaV and
		// pop_qunedit receive this activity as their click listener.
		View popView = LayoutInflater.from(this).inflate(R.layout.popupwindow_shequnxiangqing,  null);//引用自定义的popupWindow布局
		showPopupWindow = new PopupWindow(popView);
		showPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		showPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView editor = (TextView)popView.findViewById(R.id.pop_editor);
		TextView jiaV = (TextView)popView.findViewById(R.id.pop_jiaV);
		TextView qunedit = (TextView)popView.findViewById(R.id.pop_qunedit);
		view_lines = popView.findViewById(R.id.view_lines);
		editor.setOnClickListener(this);
		jiaV.setOnClickListener(this);
		qunedit.setOnClickListener(this);
		// The verification entry and its divider are shown only when realName is "1", and hidden
		// when it is "0".
		if(realName.equals("0")){
			jiaV.setVisibility(View.GONE);
			view_lines.setVisibility(View.GONE);
		}else if(realName.equals("1")){
			jiaV.setVisibility(View.VISIBLE);
			view_lines.setVisibility(View.VISIBLE);
		}
		// A background drawable is set so that, together with setOutsideTouchable, a tap outside
		// the window can dismiss it. setFocusable lets it take focus. The window is anchored under
		// iv_else, shifted 200px to the left.
		showPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		showPopupWindow.setFocusable(true);
		showPopupWindow.setOutsideTouchable(true);
		showPopupWindow.showAsDropDown(iv_else, -200, 0);
	}

	/**
	 * Runs on the main thread when a SehQunNumBean is posted, replacing the member count text, for
	 * example 12 becomes "12人".
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void Event(SehQunNumBean bean) {
		int num = bean.getNum();
		mTextViewMemberSize.setText(num+"人");
	}
	
	
	private void showDelDialog() {
		CommonDialogFactory.createDefaultDialog(
				SheQunXiangQingActivity.this, "确认要清空聊天信息？", "",
				"取消", "确认", new CommonDialogFactory.IOnClickListener() {
					@Override
					public void onConfirm() {
						// Clearing is skipped when the Rong instance or groupId is missing, but
						// the screen still finishes on confirm.
						if(RongIM.getInstance() != null && groupId != null){
							RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP,groupId);
						}
						finish();
					}

					@Override
					public void onCancel() {

					}
				}).show();
	}
	
	private void initViews() {
		// The layout is inflated and handed to the base class's addView, not to setContentView.
		// findViewById below then resolves views inside it.
		View indexView = View.inflate(this, R.layout.activity_shequn_xiangqing, null);
		addView(indexView);

		messageTop = (SwitchButton) findViewById(R.id.sw_group_top);
		messageNotif = (SwitchButton) findViewById(R.id.sw_group_notfaction);
		messageTop.setOnCheckedChangeListener(this);
		messageNotif.setOnCheckedChangeListener(this);

		mTextViewMemberSize = (TextView) findViewById(R.id.tv_group_member_size);
		mGroupHeader = (SelectableRoundedImageView) findViewById(R.id.group_header);
		mGroupName = (TextView) findViewById(R.id.group_name);
		mGroupDisplayNameText = (TextView) findViewById(R.id.group_nickname);

		mQuitBtn = (Button) findViewById(R.id.group_quit);
		totalGroupMember = (LinearLayout) findViewById(R.id.group_member_size_item);
		mGroupPortL = (LinearLayout) findViewById(R.id.ll_group_port);
		mGroupNameL = (LinearLayout) findViewById(R.id.ll_group_name);
		mGroupDesc = (LinearLayout) findViewById(R.id.ll_shequn_jieshao);

		textIsOpen = (TextView) findViewById(R.id.changnew_isopen);
		lnIsOpen = (LinearLayout) findViewById(R.id.changnew_ln_textopen);
		lnIsOpen.setOnClickListener(this);

		mGroupPortL.setOnClickListener(this);
		mGroupDesc.setOnClickListener(this);
		totalGroupMember.setOnClickListener(this);

		mQuitBtn.setOnClickListener(this);
		// The introduction view is looked up as an EditText but stored in a TextView field. Only
		// setText is called on it.
		mGroupGongGao = (EditText) findViewById(R.id.et_shequn_jieshao);

		clean_group = (LinearLayout) findViewById(R.id.clean_group);
		clean_group.setOnClickListener(this);
		
		tv_jingyingfawei = (TextView) findViewById(R.id.tv_jingyingfawei);
		tv_jingyingdizhi = (TextView) findViewById(R.id.tv_jingyingdizhi);
		tv_jingyingdizhi.setOnClickListener(this);
		tv_phonenum = (TextView) findViewById(R.id.tv_phonenum);

		tv_pinpaimngcheng = (TextView) findViewById(R.id.tv_pinpaimngcheng);
		tv_shequn_suozadi = (TextView) findViewById(R.id.tv_shequn_suozadi);
		tv_yunyingzhuti = (TextView) findViewById(R.id.tv_yunyingzhuti);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_group_chuangshiren = (TextView) findViewById(R.id.tv_group_chuangshiren);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);

		mGroupNickname = (LinearLayout) findViewById(R.id.ll_my_nickname);
		mGroupApplyManager = (LinearLayout) findViewById(R.id.ll_qunapply);
		mGroupApplyTuiGuang = (LinearLayout) findViewById(R.id.ll_qun_tuiguang);
		mGroupApplyTuiGuang.setOnClickListener(this);
		mGroupNickname.setOnClickListener(this);
		mGroupApplyManager.setOnClickListener(this);
		iv_jieshaojiantou = (ImageView) findViewById(R.id.iv_jieshaojiantou);
		iv_jieshaojiantou.setOnClickListener(this);
		tv_qunapply = (TextView) findViewById(R.id.tv_qunapply);

		ll_iv_else = (LinearLayout) findViewById(R.id.ll_iv_else);
		ll_iv_else.setOnClickListener(this);
		iv_else = (ImageView) findViewById(R.id.iv_else);
		iv_else.setOnClickListener(this);
		head_img = (CircleImageView) findViewById(R.id.head_img);
		tv_assName = (TextView) findViewById(R.id.tv_assName);
		tv_shequnjianjie = (TextView) findViewById(R.id.tv_shequnjianjie);
		ll_pinpaimngcheng = (LinearLayout) findViewById(R.id.ll_pinpaimngcheng);
		ll_yunyingzhuti = (LinearLayout) findViewById(R.id.ll_yunyingzhuti);
		ll_phonenum = (LinearLayout) findViewById(R.id.ll_phonenum);
		ll_jingyingdizhi = (LinearLayout) findViewById(R.id.ll_jingyingdizhi);
		ll_jingyingfanwei = (LinearLayout) findViewById(R.id.ll_jingyingfanwei);
		iv_JiaVstate = (ImageView) findViewById(R.id.iv_JiaVstate);

		iv_more = (ImageView) findViewById(R.id.iv_more);
		iv_more.setOnClickListener(this);

		ll_group_erweima = (LinearLayout) findViewById(R.id.ll_group_erweima);
		ll_group_erweima.setOnClickListener(this);

	}

	/**
	 * Runs only with a non-empty first upload result. Its "url" becomes the "icon" parameter of a
	 * POST to /groups/{groupId}/modify, and the reply is re-posted as message 1000 so it is
	 * handled on the main thread.
	 */
	public void saveInfoPhoto(List<Map<String, Object>> response) {
		if (Utils.isNullOrEmpty(response)) {
			return;
		}
		Map<String, Object> coverMap = response.get(0);
		if (Utils.isNullOrEmpty(coverMap)) {
			return;
		}
		DialogProgressHelper.getInstance(SheQunXiangQingActivity.this).showProgressDialog(SheQunXiangQingActivity.this);
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("icon", coverMap.get("url"));
		HttpClient.getInstance().getHttpRequestPost(
				HttpConstant.getUrl() + "/groups/" + groupId + "/modify",
				param, new HttpRequestBack() {
					@Override
					public void back(String response) {
						Message message = new Message();
						message.obj = response;
						message.what = 1000;
						handler.sendMessage(message);
					}
				});
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled child screen can return with no data; this check skips every branch in that
		// case.
		if (data == null) {
			return;
		}
		switch (requestCode) {
		case UPDATADESC_CODE:
			// The four extras overwrite the fields even when missing, so groupDesc, assIcon and
			// groupName can become null here.
			assJoinType = data.getStringExtra("assJoinType");
			groupDesc =  data.getStringExtra("groupdesc");
			assIcon = data.getStringExtra("assIcon");
			groupName = data.getStringExtra("groupName");
			if(!TextUtils.isEmpty(groupDesc)){
				// This undoes the fixed 20dp height that setTextNoIntroduce may have set, so a
				// long description can grow.
				ViewGroup.LayoutParams layoutParams = tv_shequnjianjie.getLayoutParams();
				layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				tv_shequnjianjie.setLayoutParams(layoutParams);
				tv_shequnjianjie.setText(groupDesc);
				tv_shequnjianjie.setVisibility(View.VISIBLE);
			}else{
				// For a non-creator the view is hidden and the placeholder is written into it
				// anyway. The expand toggle is hidden because an empty description has nothing to
				// expand.
				if(!isCreated){
					tv_shequnjianjie.setVisibility(View.GONE);
				}
				setTextNoIntroduce();
				lnIsOpen.setVisibility(View.GONE);
			}

			if(!TextUtils.isEmpty(assIcon)){
				Utils.DisplayImage(assIcon, head_img);
			}
			if(!TextUtils.isEmpty(groupName)){
				tv_assName.setText(groupName);
				mGroupName.setText(groupName);
			}
			if(!TextUtils.isEmpty(assJoinType)){
				if (assJoinType.equals("0")) {
					tv_qunapply.setText("所有人可入群");
				} else if (assJoinType.equals("1")) {
					tv_qunapply.setText("审核入群");
				} else if (assJoinType.equals("2")) {
					tv_qunapply.setText("邀请码入群");
				}
			}
			break;

		case UPDATANICKNAME_CODE:
			groupNickName = data.getStringExtra("qunNick");
			if (!TextUtils.isEmpty(groupNickName)) {
				mGroupDisplayNameText.setText(groupNickName);
			}

			break;

		case UPDATAICON_CODE:
			// The local file is shown at once, then uploaded. The upload reply comes back as PHOTO_ONE
			// and leads to saveInfoPhoto.
			List<String> paths = data.getStringArrayListExtra("selector_results");
			if (Utils.isNullOrEmpty(paths)) {
				return;
			}
			// Only the first selected path is used, matching the one-image limit set when the
			// selector was started.
			String path = paths.get(0);
			if (TextUtils.isEmpty(path)) {
				return;
			}
			Utils.DisplayFileImage(path, mGroupHeader);
			XSTUpFileNetManager.getInstance().upAPhoto(path, handler);
			break;
		}
	}

	/**
	 * Handles every network reply. The progress dialog is dismissed first and empty replies are
	 * dropped, so a branch never runs with a null or empty body. resultMap is parsed once here for
	 * the branches that use it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DialogProgressHelper.getInstance(SheQunXiangQingActivity.this).dismissProgressDialog();
			String response = (String) msg.obj;
			if (TextUtils.isEmpty(response)) {
				return;
			}
			Map<String, Object> resultMap = MyJSON.parseObject(response);
			int what = msg.what;
			switch (what) {
			case 14593:// 社群详细资料
				DialogProgressHelper.getInstance(SheQunXiangQingActivity.this).dismissProgressDialog();
				// The body is parsed a second time here. A missing "data" object leaves the screen
				// as it is.
				Map<String, Object> data =  MyJSON.parseObject(String.valueOf(msg.obj));
				if(Utils.isNullOrEmpty(data)){
					return;
				}
				homeData = (Map<String,Object>)data.get("data");
				if(Utils.isNullOrEmpty(homeData)){
					return;
				}
				Utils.DisplayImage((String)homeData.get("logo"), mGroupHeader);
				groupType = (String) homeData.get("groupType");
				RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP,
						groupId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
							@Override
							public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
							}

							@Override
							public void onError(RongIMClient.ErrorCode e) {

							}
						});
				if(!Utils.isNullOrEmpty(homeData)){
					// This compares the userId held before this reply. The reply's userId is read
					// a few lines below, and the GETGROUPINFO branch sets isCreated again from the
					// new value.
					if(!TextUtils.isEmpty(userId) && userId.equals(myselfUserId)){
						isCreated = true;
					}
					lng = (String)homeData.get("x_pos");
					lat = (String)homeData.get("y_pos");
					groupId = (String) homeData.get("groupId");
					assJoinType = (String) homeData.get("assJoinType");
					userId = (String) homeData.get("userId");
					associationId = (String) homeData.get("id"); // 社团id
					// A local variable. The assIcon field keeps its earlier value, so the editor
					// still receives the old icon.
					String assIcon = (String) homeData.get("assIcon");
					String assType = (String) homeData.get("assType");
					groupName = (String) homeData.get("assName");
					String funNum = (String) homeData.get("funNum");
					realName = (String) homeData.get("realName");
					brandName = (String) homeData.get("brandName");
					if (assType.equals("0")) {// 个人
						Utils.DisplayImage2(assIcon, head_img);
						tv_assName.setText(groupName);
						mTextViewMemberSize.setText(funNum + "人");
						tv_group_chuangshiren.setText((String)homeData.get("principalName"));
						tv_shequn_suozadi.setText((String)homeData.get("districtName"));
						if (!TextUtils.isEmpty(groupName)) { // 群名称
							mGroupName.setText(groupName);
						}
						if (realName.equals("1")) {
							iv_JiaVstate.setVisibility(View.GONE);
						} else if (realName.equals("0")) {
							iv_JiaVstate.setImageDrawable(getResources()
									.getDrawable(R.drawable.level_v));
						}
						ll_pinpaimngcheng.setVisibility(View.GONE);
						ll_yunyingzhuti.setVisibility(View.GONE);
						ll_phonenum.setVisibility(View.GONE);
						ll_jingyingdizhi.setVisibility(View.GONE);
						ll_jingyingfanwei.setVisibility(View.GONE);
					} else if (assType.equals("1")) {// 商户
						Utils.DisplayImage2(assIcon, head_img);
						tv_assName.setText(groupName);
						mTextViewMemberSize.setText(funNum + "人");
						tv_group_chuangshiren.setText((String)homeData.get("principalName"));
						tv_shequn_suozadi.setText((String)homeData.get("districtName"));
						tv_yunyingzhuti.setText((String)homeData.get("merchantName"));
						tv_phonenum.setText((String)homeData.get("principalPhone"));
						if (!TextUtils.isEmpty(groupName)) { // 群名称
							mGroupName.setText(groupName);
						}
						if (realName.equals("1")) {
							iv_JiaVstate.setVisibility(View.GONE);
						} else if (realName.equals("0")) {
							iv_JiaVstate.setImageDrawable(getResources()
									.getDrawable(R.drawable.level_v));
						}
						ll_pinpaimngcheng.setVisibility(View.GONE);
						ll_jingyingdizhi.setVisibility(View.GONE);
						ll_jingyingfanwei.setVisibility(View.GONE);
					} else if (assType.equals("2")) {// 门店
						Utils.DisplayImage2(assIcon, head_img);
						tv_assName.setText(groupName);
						mTextViewMemberSize.setText(funNum + "人");
						tv_group_chuangshiren.setText((String)homeData.get("principalName"));
						tv_shequn_suozadi.setText((String)homeData.get("districtName"));
						tv_pinpaimngcheng.setText(brandName);
						tv_yunyingzhuti.setText((String)homeData.get("merchantName"));
						tv_phonenum.setText((String)homeData.get("principalPhone"));
						tv_jingyingdizhi.setText((String)homeData.get("address"));
						tv_jingyingfawei.setText((String)homeData.get("scopeBusiness"));
						iv_JiaVstate.setImageDrawable(getResources()
								.getDrawable(R.drawable.level_v));

						if (!TextUtils.isEmpty(groupName)) { // 群名称
							mGroupName.setText(groupName);
						}
					}
					if (!TextUtils.isEmpty(assJoinType)) {
						if (assJoinType.equals("0")) {
							tv_qunapply.setText("所有人可入群");
						} else if (assJoinType.equals("1")) {
							tv_qunapply.setText("审核入群");
						} else if (assJoinType.equals("2")) {
							tv_qunapply.setText("邀请码入群");
						}
					}
				}
				// Syncs the pin and do-not-disturb switches with the groupId that this reply has
				// just set.
				initGroupData();
				break;
			case 14599:

				if (Utils.isNullOrEmpty(resultMap)) {
					return;
				}

				// A code of "200" returns RESULT_OK to the caller and closes the screen. Any other
				// code shows the server's message.
				if (((String) resultMap.get("code")).equals("200")) {
					setResult(RESULT_OK);
					finish();
				} else {
					ToastUtil.shortToast(SheQunXiangQingActivity.this, (String) resultMap.get("message"));
				}
				break;

			case 14081:// 退群结果
				
				if (TextUtils.isEmpty(response)) {
					return;
				}
				Map<String, Object> map = MyJSON.parseObject(response);
				if (Utils.isNullOrEmpty(map)) {
					return;
				}
				
				String code = (String) map.get("code");
				if (code.equals("200")) {
					ToastUtil.shortToast(SheQunXiangQingActivity.this, "退出成功");
					// If the group left was the one saved as "familyGroupId", that preference key
					// is cleared.
					if(groupId.equals(SafeSharePreferenceUtils.getString("familyGroupId", ""))){
						SafeSharePreferenceUtils.clearDataByKey(SheQunXiangQingActivity.this, "familyGroupId");
					}
					// The conversation is removed only after its messages are cleared
					// successfully. If clearing fails, the conversation stays in the list.
					RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP,groupId,new RongIMClient.ResultCallback<Boolean>() {
						@Override
						public void onSuccess(Boolean aBoolean) {
							RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP,groupId,null);
						}

						@Override
						public void onError(RongIMClient.ErrorCode errorCode) {

						}
					});
					setResult(RESULT_OK);
					finish();
				} else {
					JGUtil.showToast("退出失败", SheQunXiangQingActivity.this);
					ToastUtil.shortToast(SheQunXiangQingActivity.this, (String) resultMap.get("message"));
				}
				break;

			case XSTChatNetManager.GETGROUPINFO:// 群信息
				LogUtils.d("GETGROUPINFO", "=====GETGROUPINFO===" + response);
				DialogProgressHelper.getInstance(SheQunXiangQingActivity.this).dismissProgressDialog();
				Map<String, Object> groupInfo = MyJSON.parseObject(String.valueOf(msg.obj));
				if (Utils.isNullOrEmpty(groupInfo)) {
					return;
				}
				// A reply without a "data" object leaves everything unchanged, including the
				// groupId used by the switches.
				groupData = (Map<String, Object>) groupInfo.get("data");
				if (Utils.isNullOrEmpty(groupData)) {
					return;
				}
				setTitle((String) groupData.get("groupName"));
				String my_nickname = SafeSharePreferenceUtils.getString("nickName", "");
				// The member's group nickname is the reply's "tag" when present, otherwise the
				// nickname saved in preferences.
				if (groupData.get("tag") != null) {
					mGroupDisplayNameText.setText((String)groupData.get("tag"));
				} else {
					mGroupDisplayNameText.setText(my_nickname);
				}
				groupDesc = (String) groupData.get("desc");
				imgList = (List<Map<String, Object>>)groupData.get("imgList");
				if (!TextUtils.isEmpty(groupDesc)){
					mGroupGongGao.setText(groupDesc);

					ViewGroup.LayoutParams layoutParams = tv_shequnjianjie.getLayoutParams();
					layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
					tv_shequnjianjie.setLayoutParams(layoutParams);
					tv_shequnjianjie.setText(groupDesc);
					// 布局完成后按行数决定是否显示展开按钮
					tv_shequnjianjie.post(new Runnable() {
						@Override
						public void run() {
							int line = tv_shequnjianjie.getLineCount();
							// For example, a description that wraps to 5 lines sends 10001, which
							// shows the toggle, clamps the text to 3 lines and sets state 1. One
							// that wraps to 2 lines sends 10002, which hides the toggle.
							if (line>3) {
								tvHandler.sendEmptyMessage(10001);
							} else {
								tvHandler.sendEmptyMessage(10002);
							}
						}
					});
				} else{
					// The plain text set for non-creators is then replaced by the placeholder and
					// link from setTextNoIntroduce.
					if(!isCreated){
						tv_shequnjianjie.setText("还没有群介绍");
					}
					setTextNoIntroduce();
					lnIsOpen.setVisibility(View.GONE);
				}

				Utils.DisplayImage((String)groupData.get("logo"), mGroupHeader);

				// These three fields are overwritten before the Rong queries below, which use the
				// reply's groupId.
				userId = (String) groupData.get("userId");
				groupType = (String) groupData.get("groupType");
				groupId = (String) groupData.get("groupId");
				// The pin switch follows the conversation's isTop flag, and the notification
				// switch is on only for DO_NOT_DISTURB. Both queries are skipped when there is no
				// Rong instance.
				if(RongIM.getInstance()!=null){
					RongIM.getInstance().getConversation(Conversation.ConversationType.GROUP,groupId,
							new RongIMClient.ResultCallback<Conversation>() {
								@Override
								public void onSuccess(Conversation conversation) {
									if(conversation==null){
										return;
									}
									if(conversation.isTop()){
										messageTop.setChecked(true);
									}else{
										messageTop.setChecked(false);
									}
								}

								@Override
								public void onError(RongIMClient.ErrorCode errorCode) {

								}
							});

					RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP,
							groupId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
								@Override
								public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
									if(conversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB){
										messageNotif.setChecked(true);
									}else{
										messageNotif.setChecked(false);
									}
								}

								@Override
								public void onError(RongIMClient.ErrorCode e) {

								}
							});
				}

				// Reveals the creator-only rows hidden in onCreate. Nothing here hides them again
				// for a non-creator.
				if (myselfUserId.equals(userId)) {
					isCreated = true;
					ll_iv_else.setVisibility(View.VISIBLE);
					mGroupApplyManager.setVisibility(View.VISIBLE);
					mGroupApplyTuiGuang.setVisibility(View.VISIBLE);
				}

				// Uses the groupId taken from this reply.
				XSTChatNetManager.getInstance().getGroupPeople(groupId,handler);
				break;

			case XSTUpFileNetManager.PHOTO_ONE:// 上传群头像图片
				Map<String, Object> response1 = MyJSON.parseObject(String.valueOf(msg.obj));
				if (Utils.isNullOrEmpty(response1)) {
					return;
				}
				// The reply's "data" list goes to saveInfoPhoto, which returns early if the list
				// or its first entry is empty.
				List<Map<String, Object>> response_photo = (List<Map<String, Object>>) response1.get("data");
				saveInfoPhoto(response_photo);
				break;
			// The new avatar was already shown from the local file, so this branch only reports
			// success or failure; the image is not reverted on failure.
			case 1000:// 更改群头像
				DialogProgressHelper.getInstance(SheQunXiangQingActivity.this).dismissProgressDialog();
				Map<String, Object> modifyResult = MyJSON.parseObject((String) msg.obj);
				if (!Utils.isNullOrEmpty(modifyResult) && modifyResult.containsKey("code")) {
					String modifyCode = (String) modifyResult.get("code");
					if (!TextUtils.isEmpty(modifyCode)) {
						if (modifyCode.equals("200")) {
							Toast.makeText(SheQunXiangQingActivity.this, "修改头像成功", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(SheQunXiangQingActivity.this, "修改头像失败", Toast.LENGTH_SHORT).show();
						}
					}
				}
				break;
			case 101: { // 退出成功

				ToastUtil.shortToast(SheQunXiangQingActivity.this, "退出成功");
				if(groupId.equals(SafeSharePreferenceUtils.getString("familyGroupId", ""))){
					SafeSharePreferenceUtils.clearDataByKey(SheQunXiangQingActivity.this, "familyGroupId");
				}
				// Same cleanup as the 14081 branch: clear the family key if it matches, clear and
				// then remove the conversation, return RESULT_OK and finish.
				RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP,groupId,new RongIMClient.ResultCallback<Boolean>() {
					@Override
					public void onSuccess(Boolean aBoolean) {
						RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP,groupId,null);
					}

					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {

					}
				});
				setResult(RESULT_OK);
				finish();
				break;
			}
			case 102: { // 退出失败
				ToastUtil.shortToast(SheQunXiangQingActivity.this, "退出失败");
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Receives the line-count results. Its messages carry no obj, so they are kept apart from the
	 * network handler, which returns early on an empty body.
	 */
	@SuppressLint("HandlerLeak")
	private Handler tvHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
               case 10001:
				   lnIsOpen.setVisibility(View.VISIBLE);
				   iv_more.setImageResource(R.drawable.jieshao_icon_open);
				   textIsOpen.setText("展开");
				   tv_shequnjianjie.setMaxLines(3);
				   state = 1;
				   break;
				case 10002:
					lnIsOpen.setVisibility(View.GONE);
					break;
			}
		}
	};

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		int id = compoundButton.getId();
		switch (id) {
			case R.id.sw_group_notfaction:
				// Checked means do-not-disturb, so the switch state is passed straight to
				// setConverstionNotif. Both switches are ignored until a reply has supplied
				// groupId.
				if (isChecked) {
					if(groupId!=null)
						OperationRong.setConverstionNotif(SafeSharePreferenceUtils.mContext, Conversation.ConversationType.GROUP, groupId,true);
				} else {
					if(groupId!=null)
						OperationRong.setConverstionNotif(SafeSharePreferenceUtils.mContext, Conversation.ConversationType.GROUP, groupId,false);
				}
				break;
			case R.id.sw_group_top:
				// Checked pins the conversation to the top, and unchecked unpins it.
				if (isChecked) {
					if(groupId!=null)
						OperationRong.setConversationTop(SafeSharePreferenceUtils.mContext, Conversation.ConversationType.GROUP, groupId,true);
				} else {
					if(groupId!=null)
						OperationRong.setConversationTop(SafeSharePreferenceUtils.mContext, Conversation.ConversationType.GROUP, groupId,false);
				}
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The unregister pairs with onCreate's EventBus registration. Clearing both handlers drops
		// queued messages so they are not delivered to views of a destroyed screen.
		EventBus.getDefault().unregister(this);
		handler.removeCallbacksAndMessages(null);
		tvHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Same switch sync as the GETGROUPINFO branch: pin follows isTop, and the notification switch
	 * is on only for DO_NOT_DISTURB. It uses whatever groupId is set when it is called from the
	 * 14593 reply.
	 */
	private void initGroupData(){
		if(RongIM.getInstance()!=null){
			RongIM.getInstance().getConversation(Conversation.ConversationType.GROUP,groupId,
					new RongIMClient.ResultCallback<Conversation>() {
						@Override
						public void onSuccess(Conversation conversation) {
							if(conversation==null){
								return;
							}
							if(conversation.isTop()){
								messageTop.setChecked(true);
							}else{
								messageTop.setChecked(false);
							}
						}

						@Override
						public void onError(RongIMClient.ErrorCode errorCode) {

						}
					});

			RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP,
					groupId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
						@Override
						public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
							if(conversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB){
								messageNotif.setChecked(true);
							}else{
								messageNotif.setChecked(false);
							}
						}

						@Override
						public void onError(RongIMClient.ErrorCode e) {

						}
					});
		}
	}
}
