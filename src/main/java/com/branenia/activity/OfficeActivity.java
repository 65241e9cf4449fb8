/*
 * Shows the local office for the user's stored coordinates. onCreate shows a progress dialog and
 * requests the partner with longitude and latitude from preferences, and handler fills the screen
 * from the USER_PARTNER reply. With no office name, the screen shows a default image and an apply
 * button. Otherwise it shows the icon, name and ranking, plus follow, add-friend or chat actions
 * for anyone other than the office's own user. Follow actions call setOperatefans, and a
 * FANS_OPERATEFANS reply with code "200" fetches the partner again so the buttons reflect the new
 * state.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dialog.CommonDialogFactory;
import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTSystemNetManager;
import com.branenia.net.XSTUserNetManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.CircleImageView;
import com.branenia.view.DialogProgressHelper;

import io.rong.imkit.RongIM;

import java.util.Map;

public class OfficeActivity extends BaseActivity {

	private TextView tv_shopname;
	private TextView tv_ranking;
	private Button btn_apply;
	private CircleImageView iv_office_title;
	private TextView tv_complain;
	private LinearLayout ll_user_menu;
	private LinearLayout ll_office_icon;
	private TextView tv_jiahaoyou;
	private TextView tv_yiguanzhu;
	private TextView tv_liaotian;
	private TextView tv_guanzhu;
	/**
	 * Read from preferences when a reply arrives and compared with userId to detect a user viewing
	 * their own office.
	 */
	private String mySelfUserId;
	/**
	 * The office's user id from the last reply; the follow, add-friend and chat actions all send
	 * it.
	 */
	private String userId;
	/**
	 * Compared with "1" to choose between the chat button and the add-friend button.
	 */
	private String isAddFriend;
	/**
	 * Compared with "1" to choose between the followed label and the follow button; also returned
	 * to the caller on back.
	 */
	private String isCollection;
	String lat = "";
	String lon = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		DialogProgressHelper.getInstance(OfficeActivity.this).showProgressDialog(OfficeActivity.this);
		// Longitude is passed first, then latitude, both as stored strings, with an empty string
		// if unset.
		XSTUserNetManager.getInstance().getPantner(SafeSharePreferenceUtils.getString("longitude", ""),
				SafeSharePreferenceUtils.getString("latitude", ""), handler);
	}

	@SuppressWarnings("unchecked")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed for every message, before any branch can return early.
			DialogProgressHelper.getInstance(OfficeActivity.this).dismissProgressDialog();
			String jsonString = String.valueOf(msg.obj);
			switch (msg.what) {
			case XSTSystemNetManager.FANS_OPERATEFANS:
				if (TextUtils.isEmpty(jsonString))
					return;
				Map<String, Object> map = MyJSON.parseObject(jsonString);
				if (Utils.isNullOrEmpty(map))
					return;
				// Only code "200" triggers a reload. The reply must carry "code" as a string,
				// because it is cast to String before the comparison.
				if (((String) map.get("code")).equals("200")) {
					XSTUserNetManager.getInstance().getPantner(SafeSharePreferenceUtils.getString("longitude", ""),
							SafeSharePreferenceUtils.getString("latitude", ""), handler);
				}
				break;
			// For USER_PARTNER, a missing or empty "data" map leaves the screen as it is.
			case XSTUserNetManager.USER_PARTNER:
				Map<String, Object> mapData = MyJSON.parseObject(jsonString);
				if (TextUtils.isEmpty(jsonString) || Utils.isNullOrEmpty(mapData))
					return;
				Map<String, Object> dataMap = (Map<String, Object>) mapData.get("data");
				if (Utils.isNullOrEmpty(dataMap)) {
					return;
				}
				// An empty orgName means no office exists for this area, so only the apply path is
				// offered.
				if (Utils.isNullOrEmpty((String) dataMap.get("orgName"))) {
					iv_office_title.setImageResource(R.drawable.office_defult);
					tv_shopname.setText("本地区暂未设立办事处");
					btn_apply.setVisibility(View.VISIBLE);
					ll_user_menu.setVisibility(View.GONE);
					ll_office_icon.setVisibility(View.GONE);
				} else {
					mySelfUserId = SafeSharePreferenceUtils.getString("userId", "");
					userId = (String) dataMap.get("userId");
					Utils.DisplayImage((String) dataMap.get("icon"), R.drawable.office_defult, iv_office_title);
					tv_shopname.setText((String) dataMap.get("orgName"));
					// For a ranking of 5 the label reads "第5名".
					tv_ranking.setText("第" + dataMap.get("ranking") + "名");
					btn_apply.setVisibility(View.GONE);
					isAddFriend = (String) dataMap.get("isAddFriend");
					isCollection = (String) dataMap.get("isCollection");
					// Viewing your own office hides follow, unfollow and complain. The chat and
					// add-friend buttons keep whatever visibility they already had.
					if (mySelfUserId.equals(userId)) {
						tv_yiguanzhu.setVisibility(View.GONE);
						tv_guanzhu.setVisibility(View.GONE);
						tv_complain.setVisibility(View.GONE);
					} else {
						tv_complain.setVisibility(View.VISIBLE);
						if ("1".equals(isCollection)) {// 已关注
							tv_yiguanzhu.setVisibility(View.VISIBLE);
							tv_guanzhu.setVisibility(View.GONE);
						} else {
							tv_guanzhu.setVisibility(View.VISIBLE);
							tv_yiguanzhu.setVisibility(View.GONE);
						}
						if ("1".equals(isAddFriend)) {
							tv_liaotian.setVisibility(View.VISIBLE);
							tv_jiahaoyou.setVisibility(View.GONE);
						} else {
							tv_jiahaoyou.setVisibility(View.VISIBLE);
							tv_liaotian.setVisibility(View.GONE);
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 初始化控件
	 */
	public void initView() {
		View view = View.inflate(this, R.layout.activity_office, null);
		addView(view);
		setTitle("服务");
		hiddenCloseButton(false);
		iv_office_title = (CircleImageView) view.findViewById(R.id.iv_office_title);
		tv_shopname = (TextView) view.findViewById(R.id.tv_shopname);
		tv_ranking = (TextView) view.findViewById(R.id.tv_ranking);
		tv_complain = (TextView) view.findViewById(R.id.tv_complain);
		tv_complain.setOnClickListener(this);
		btn_apply = (Button) findViewById(R.id.btn_apply);
		btn_apply.setOnClickListener(this);
		ll_user_menu = (LinearLayout) findViewById(R.id.ll_user_menu);
		ll_office_icon = (LinearLayout) findViewById(R.id.ll_office_icon);
		tv_jiahaoyou = (TextView) findViewById(R.id.tv_jiahaoyou);
		tv_jiahaoyou.setOnClickListener(this);
		tv_yiguanzhu = (TextView) findViewById(R.id.tv_yiguanzhu);
		tv_yiguanzhu.setOnClickListener(this);
		tv_liaotian = (TextView) findViewById(R.id.tv_liaotian);
		tv_liaotian.setOnClickListener(this);
		tv_guanzhu = (TextView) findViewById(R.id.tv_guanzhu);
		tv_guanzhu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.img_back:
			Intent intent = new Intent();
			intent.putExtra("isCollection", isCollection);
			// The caller gets the isCollection from the last USER_PARTNER reply,
			// which is null if none arrived.
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.btn_apply:
			Utils.showTipsDialog(OfficeActivity.this);
			break;
		case R.id.tv_complain:
			Utils.showTipsDialog(OfficeActivity.this);
			break;
		case R.id.tv_yiguanzhu:
			showCancleFollowDialog();
			break;
		case R.id.tv_guanzhu:
			DialogProgressHelper.getInstance(OfficeActivity.this).showProgressDialog(OfficeActivity.this);
			// Sends "10" here and "20" from the unfollow dialog. Either way, the FANS_OPERATEFANS
			// reply reloads the partner and redraws the buttons.
			XSTSystemNetManager.getInstance().setOperatefans(userId, "10", handler);
			break;
		case R.id.tv_jiahaoyou:
			Intent intent2 = new Intent();
			Bundle bundle = new Bundle();
			intent2.setClass(OfficeActivity.this, AddFriendVerifyActivity.class);
			bundle.putString("userId", userId);
			// The shop name currently on screen is passed as the nickname, and the chat action
			// below uses it as the chat title.
			bundle.putString("nickName", tv_shopname.getText().toString());
			bundle.putString("source", "20");
			intent2.putExtras(bundle);
			// Launched with request code 999.
			startActivityForResult(intent2, 999);
			break;
		case R.id.tv_liaotian:
			/**
			 * 启动单聊
			 * 
			 * @param context
			 *            应用上下文。
			 * @param targetUserId
			 *            要与之聊天的用户 Id。
			 * @param title
			 *            聊天的标题，如果传入空值，则默认显示与之聊天的用户名称。
			 */
			RongIM.getInstance().startPrivateChat(OfficeActivity.this, userId,
					tv_shopname.getText().toString());
			break;
		}
	}

	private void showCancleFollowDialog() {
		// Only the confirm button sends a request, with a progress dialog shown; cancel does
		// nothing further.
		CommonDialogFactory.createDefaultDialog(this, "是否不再关注此人？", "", "取消", "确认",
				new CommonDialogFactory.IOnClickListener() {

					@Override
					public void onConfirm() {
						DialogProgressHelper.getInstance(OfficeActivity.this).showProgressDialog(OfficeActivity.this);
						XSTSystemNetManager.getInstance().setOperatefans(userId, "20", handler);
					}

					@Override
					public void onCancel() {

					}
				}).show();
	}

}
