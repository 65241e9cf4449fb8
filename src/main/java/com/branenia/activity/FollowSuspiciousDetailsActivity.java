/*
 * Shows one reported suspicious child, identified by dubiousId, which comes from a URL query
 * parameter or an intent extra. The screen has a header with the child's details, a photo, a map
 * marker and share counts, with the comments listed below. Each server request goes through
 * XSTFollowNetManager with the activity's handler, which dispatches replies by msg.what and
 * updates shared fields such as data1, isGratuity, isCollection, mPhotoList and mCommentList. If
 * the viewer's stored userId equals the poster's uid, an owner bar is shown; otherwise a visitor
 * bar offers reward, message, collect and comment. Rewards go amount popup, then order creation,
 * then PayActivity, whose result comes back through onActivityResult.
 */
package com.branenia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.dialog.CommonDialogFactory;
import com.fastjson.MyJSON;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTFollowNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.JGUtil;
import com.branenia.utils.MapUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.FollowPopupWindow;
import com.branenia.view.SharePopupWindow;
import com.branenia.view.pulltorefresh.XListView;

import io.rong.imkit.RongIM;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Owner and visitor buttons, popup items and list headers all route to the onClick switch below;
 * share-channel buttons in SharePopupWindow use shareListener instead.
 */
public class FollowSuspiciousDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	// 我发布的多少人悬赏button
	private Button btn_rewardsReceived;
	// 去打赏button
	private Button btn_reward;
	// 收藏button
	private Button btn_collect;
	// 消息button
	private Button btn_msg;
	/**
	 * The header fields below are filled only by the details reply in the handler; until it
	 * arrives they keep their layout defaults.
	 */
	private TextView tv_nickName;// 用户昵称
	private TextView tv_childName;// 儿童姓名
	private TextView tv_childGender; // 儿童性别
	private TextView tv_childNick;// 儿童昵称
	private TextView tv_childAge; // 年龄
	private TextView tv_childHeight;// 身高
	private TextView tv_childWeight;// 体重
	private TextView tv_childClothes;// 衣服颜色
	private TextView tv_childTrousers;// 裤子颜色
	private ImageView iv_childImg;// 儿童图片
	private ImageView iv_userIcon;// 用户头像
	private ImageView iv_userGender;// 用户性别
	private TextureMapView mapView;// 发现位置地图
	private AMap aMap;
	private TextView tv_amountOfImgs;// 照片数量
	private TextView tv_description; // 描述
	private TextView tv_findLocation; // 发现地
	private TextView tv_time;// 提供的时间
	private TextView tv_tip;// 名志愿者分享的提示
	private EditText et_addComment;// 添加评论
	private TextView tv_addComment;// 确定按钮，提交评论
	private LinearLayout ll_imgs;// 照片
	/**
	 * Photo URLs from the details reply, cleared and refilled on each reply; the first entry is
	 * the share thumbnail, and the whole list goes to the gallery screen.
	 */
	private List<String> mPhotoList = new ArrayList<String>();
	/**
	 * Adapter over the comment maps; its list reference is swapped through setData, so it always
	 * shows whichever list it was last given.
	 */
	private CommentsAdapter commentsAdapter;
	// 我发布的可疑儿童button和线性layout
	private LinearLayout ll_suspiciousOfMine;
	// 其他人发布的可疑儿童button和线性layout
	private LinearLayout ll_suspiciousOfOthers;
	/**
	 * Pull-to-refresh list whose header holds the child's details and whose footer holds the
	 * comment input; pull refresh is off and only load-more pages comments.
	 */
	private XListView xListView;
	private View footView;
	private LinearLayout headView;

	// 1.popWindow展开详情
	private PopupWindow popWindowMore;// 别人的
	/**
	 * Built for the owner layout, which has share and edit but no report; it is created but no
	 * code shown here ever displays it.
	 */
	private PopupWindow MypopWindowMore;// 我的
	private LinearLayout ll_addComment;
	/**
	 * Reassigned by showMyPopupwindowMore after showPopupwindowMore, so listeners set later attach
	 * to the owner popup's cancel button.
	 */
	private Button btn_more_cancel;// 取消btn
	/**
	 * Like ll_share, this ends up referring to the view in the owner popup layout, because that
	 * popup is inflated second.
	 */
	private LinearLayout ll_edit;//编辑

	private View v_pop_more;
	private View v_my_pop_more;
	private LinearLayout ll_share;// 分享

	/**
	 * Only the first popup layout sets this, so it stays bound to the visitor popup's report item.
	 */
	private LinearLayout ll_report;// 举报
	// 2.分享特效
	private FollowPopupWindow followPopupWindow;
	private SharePopupWindow sharePopupWindow;
	private View v_pop_share;
	private PopupWindow popWindowShare;
	private LinearLayout ll_share_wechat;// 微信好友
	private LinearLayout ll_share_wechat_circle;// 朋友圈
	private LinearLayout ll_share_qq;
	private LinearLayout ll_share_qzone;
	/**
	 * Sets isShare before each share so that onResume, which runs when the user returns from the
	 * sharing app, reports the share to the server exactly once; cancel clears the flag so nothing
	 * is reported.
	 */
	private View.OnClickListener shareListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_cancle:// 取消分享
				isShare = false;
				sharePopupWindow.dismiss();
				break;
			case R.id.ll_share_qq:
				isShare = true;
				sharePopupWindow.share(SHARE_MEDIA.QQ);
				break;
			case R.id.ll_share_qzone:
				isShare = true;
				sharePopupWindow.share(SHARE_MEDIA.QZONE);
				break;
			case R.id.ll_share_sina:
				isShare = true;
				sharePopupWindow.share(SHARE_MEDIA.SINA);
				break;
			case R.id.ll_share_wechat:
				isShare = true;
				sharePopupWindow.share(SHARE_MEDIA.WEIXIN);
				break;
			case R.id.ll_share_wechat_circle:
				isShare = true;
				sharePopupWindow.share(SHARE_MEDIA.WEIXIN_CIRCLE);
				break;
			default:
				break;
			}
		}
	};
	// 3.打赏特效
	private PopupWindow popWindowReward;
	private View v_pop_reward;
	private Button btn_payMethod; // 支付
	private ImageView iv_pop_close; // 关闭图标
	private EditText et_rewardMoney; // 填写打赏余额
	/**
	 * Address and coordinates are kept as strings from the details reply and passed unchanged to
	 * MapActivity when the map preview is tapped.
	 */
	private String findLocation;
	private String lng, lat;

	/**
	 * Non-null only when the screen was opened through a link; back then opens MainActivity before
	 * finishing.
	 */
	private Uri uriWeb;
	private TextView tv_rewardReceivedNum;// 悬赏领取数量

	private String userName;
	/**
	 * Record map from the details reply; it is null until that reply arrives, and most click
	 * handlers return early while it is empty so nothing acts on missing data.
	 */
	private Map<String, Object> data1;
	private Map<String, Object> dataComment;
	/**
	 * Zero-based comment page; the request offset is pageNum times 10, and page 0 clears the list
	 * before appending.
	 */
	private int pageNum = 0;
	private String uid = "";
	private String status = "";
	/**
	 * Server flags using "Y"/"N"; they start as "N" and each details reply overwrites them, then
	 * successful reward or collection replies set them locally.
	 */
	private String isGratuity = "N";
	private String isCollection = "N";
	private String bountyCount;// 悬赏领取数量
	private String dubiousId = "";
	/**
	 * Set by shareListener when a channel is chosen and consumed in onResume, which sends the
	 * share report and resets it.
	 */
	private boolean isShare = false;//是否分享
	/**
	 * Starts as the uid extra; isMine compares it with payerUid, and the reward order is created
	 * for it.
	 */
	private String payeeUid = "";//被打赏人
	private String payerUid = "";//打赏人

	private String money;//打赏金额
	private String id = "";

	private List<Map<String, Object>> mCommentList = new ArrayList<Map<String, Object>>();
	/**
	 * Holds the parsed reward amount, which is then multiplied by 100 in place before validation
	 * and before the order request.
	 */
	private Float amountInteger;
	/**
	 * Cached in onCreate from isMine so that the handler and the photo click can pick owner or
	 * visitor behaviour without recomputing.
	 */
	private boolean isMyPost = false;// 是否是自己发布的可疑儿童信息
	private String imgUrl = "";// 图片URL

	/**
	 * Request code for the edit screen; a result under this code reloads the details.
	 */
	private final int MODYFIED = 0x64;// 100

	/**
	 * Request code for PayActivity; a non-null result marks the post as rewarded and switches the
	 * icons.
	 */
	public final int FINISH = 0xC8;// 200

	public FollowSuspiciousDetailsActivity() {
		System.out.println("i love u amy & happy forever ^_^ ");
	}

	/**
	 * The order matters: ids and uids are read first, views inflated next, popups built before
	 * setListener (which dereferences popup views), and only then is the owner or visitor bar
	 * chosen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		Intent intent = getIntent();

		// A link launch carries dubiousId as a query parameter; any other launch passes it as an
		// extra, and uid is always read from extras.
		uriWeb = getIntent().getData();
		if (uriWeb != null) {// 通过URL链接跳转
			dubiousId = uriWeb.getQueryParameter("dubiousId");// 从scheme过来的
																// dubiousId
		} else {// 非通过URL链接跳转
			dubiousId = intent.getStringExtra("dubiousId");// dubiousId
		}
		uid = intent.getStringExtra("uid");
		payeeUid = uid;//被打赏人
		payerUid = SafeSharePreferenceUtils.getString("userId", "");//打赏人

		initView(savedInstanceState);
		initMap();
		initPopupWindow();
		setListener();
		
		// True only when both ids are non-empty and equal, so a signed-out viewer (empty userId)
		// always gets the visitor bar.
		isMyPost = isMine();// 是否是自己发布的可疑儿童信息
		if (isMine()) {
			ll_suspiciousOfMine.setVisibility(View.VISIBLE);
			// bountyCount is filled only by the details reply, so this branch has effect only if
			// that field already holds a value; the handler repeats the same update after loading.
			if (!Utils.isNullOrEmpty(bountyCount)) {//悬赏领取数
				tv_rewardReceivedNum.setText(bountyCount);
				tv_rewardReceivedNum.setVisibility(View.VISIBLE);
				xListView.setPullLoadEnable(false);
			}
		} else {
			ll_suspiciousOfOthers.setVisibility(View.VISIBLE);
			ll_addComment.setVisibility(View.VISIBLE);
		}
	}

	@SuppressLint("InflateParams")
	public void initView(Bundle savedInstanceState) {
		View view = View.inflate(this, R.layout.activity_suspicious, null);
		addView(view);
		setTitle("可疑儿童");
		hiddenCloseButton(false);
		hiddenMoreButton(false);

		xListView = (XListView) findViewById(R.id.xListView);
		headView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.headview_suspicious_detail, null);
		footView = View.inflate(this, R.layout.footview_suspicious_detail, null);
		// Header and footer are added as non-selectable, so adapter positions start after the
		// header and taps on them are not list item clicks.
		xListView.addFooterView(footView, null, false);
		xListView.addHeaderView(headView, null, false);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(XListviewListener);
		xListView.setPullRefreshEnable(false);

		iv_userIcon = (ImageView) findViewById(R.id.iv_userIcon);// 用户头像
		tv_nickName = (TextView) findViewById(R.id.tv_nickName);// 用户昵称
		iv_userGender = (ImageView) findViewById(R.id.iv_userGender);// 用户性别
		tv_childName = (TextView) headView.findViewById(R.id.tv_childName);// 儿童姓名
		tv_childGender = (TextView) headView.findViewById(R.id.tv_childGender); // 儿童性别
		tv_childNick = (TextView) headView.findViewById(R.id.tv_childNick);// 儿童昵称
		tv_childAge = (TextView) headView.findViewById(R.id.tv_childAge); // 年龄
		tv_childHeight = (TextView) headView.findViewById(R.id.tv_childHeight);// 身高
		tv_childWeight = (TextView) headView.findViewById(R.id.tv_childWeight);// 体重
		tv_childClothes = (TextView) headView.findViewById(R.id.tv_childClothes);// 衣服颜色
		tv_childTrousers = (TextView) headView.findViewById(R.id.tv_childTrousers);// 裤子颜色
		iv_childImg = (ImageView) headView.findViewById(R.id.iv_childImg);// 儿童图片
		tv_amountOfImgs = (TextView) headView.findViewById(R.id.tv_amountOfImgs);// 照片数量
		tv_description = (TextView) headView.findViewById(R.id.tv_description); // 描述
		tv_findLocation = (TextView) headView.findViewById(R.id.tv_findLocation); // 发现地
		mapView = (TextureMapView) headView.findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		tv_time = (TextView) headView.findViewById(R.id.tv_time);// 提供的时间
		tv_tip = (TextView) headView.findViewById(R.id.tv_tip);// 名志愿者分享提示

		// 我发布的可疑儿童
		ll_suspiciousOfMine = (LinearLayout) findViewById(R.id.ll_suspiciousOfMine);
		btn_rewardsReceived = (Button) findViewById(R.id.btn_rewardsReceived);// 悬赏领取
		tv_rewardReceivedNum = (TextView) findViewById(R.id.tv_rewardReceivedNum);// 悬赏领取
		// 其他人发布的可疑儿童
		ll_suspiciousOfOthers = (LinearLayout) findViewById(R.id.ll_suspiciousOfOthers);
		btn_reward = (Button) findViewById(R.id.btn_reward);
		btn_msg = (Button) findViewById(R.id.btn_msg);
		btn_collect = (Button) findViewById(R.id.btn_collect);

		ll_imgs = (LinearLayout) headView.findViewById(R.id.ll_imgs);
		// Tapping the photo row opens the gallery for the owner or a rewarded visitor; otherwise
		// it opens the reward popup.
		ll_imgs.setOnClickListener(this);

		// 评论
		ll_addComment = (LinearLayout) footView.findViewById(R.id.ll_addComment);
		et_addComment = (EditText) footView.findViewById(R.id.et_addComment);// 添加评论
		tv_addComment = (TextView) footView.findViewById(R.id.tv_addComment);// 提交评论的按钮

		commentsAdapter = new CommentsAdapter(mCommentList);
		xListView.setAdapter(commentsAdapter);
	}

	/**
	 * Runs once, guarded by aMap being null; zoom 15 and all gestures off make the map a fixed
	 * preview whose only action is the tap listener.
	 */
	private void initMap() {
		// 初始化地图
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
			aMap.setOnMapClickListener(mapClickListener);
			MapUtils.getInstance(this).setMapCustomStyleFile(aMap);
			UiSettings uiSettings = aMap.getUiSettings();//实例化UiSettings类对象
			uiSettings.setScaleControlsEnabled(false);//隐藏比例尺
			uiSettings.setAllGesturesEnabled(false);//禁止所有手势
			uiSettings.setZoomControlsEnabled(false);//隐藏缩放按钮
		}
	}
	
	/**
	 * 是否是自己发布的可疑儿童信息
	 * */
	private boolean isMine(){
		// For example, payeeUid "42" and payerUid "42" give true, while an empty payerUid gives
		// false whatever payeeUid is.
		return !Utils.isNullOrEmpty(payeeUid) && !Utils.isNullOrEmpty(payerUid) && payeeUid.equals(payerUid);
	}

	/**
	 * Ignores taps until details have loaded, then opens MapActivity with the stored coordinates,
	 * the address and type 2.
	 */
	private AMap.OnMapClickListener mapClickListener = new AMap.OnMapClickListener() {

		@Override
		public void onMapClick(LatLng latLng) {
			if (Utils.isNullOrEmpty(data1))// 可疑信息为空
				return;
			Intent intent = new Intent(FollowSuspiciousDetailsActivity.this,
					MapActivity.class);
			intent.putExtra("longitude", lng);
			intent.putExtra("latitude", lat);
			intent.putExtra("address", findLocation);
			intent.putExtra("type", 2);
			startActivity(intent);
		}
	};

	/**
	 * 添加声明信息图标
	 * */
	public void addUserMarker(LatLng latLng) {
		if (latLng == null)
			return;
		if (aMap != null) {
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
			MarkerOptions markerOption = new MarkerOptions();
			aMap.addMarker(markerOption.anchor(0.5f, 1.0f).position(latLng)
					.title(""));
		}
	}

	/**
	 * Builds all popups in advance; showMyPopupwindowMore runs after showPopupwindowMore and
	 * overwrites the shared share, edit and cancel fields.
	 */
	private void initPopupWindow() {
		showPopupwindowMore();
		showMyPopupwindowMore();
		showPopupwindowShare();
		showPopupwindowReward();
	}

	/**
	 * Must run after initPopupWindow, because the popup item fields are null until the popups are
	 * inflated.
	 */
	private void setListener() {
		btn_reward.setOnClickListener(this);
		btn_msg.setOnClickListener(this);
		btn_collect.setOnClickListener(this);
		iv_childImg.setOnClickListener(this);
		// 更多
		ll_share.setOnClickListener(this);// 分享
		ll_report.setOnClickListener(this);// 举报
		ll_edit.setOnClickListener(this);// 编辑
		btn_more_cancel.setOnClickListener(this);// 取消
		// 点击分享
		ll_share_wechat.setOnClickListener(this);// 微信
		ll_share_wechat_circle.setOnClickListener(this);// 朋友圈
		ll_share_qq.setOnClickListener(this);// qq
		ll_share_qzone.setOnClickListener(this);// qq空间
		// 悬赏
		btn_payMethod.setOnClickListener(this);// 支付
		iv_pop_close.setOnClickListener(this);// 关闭
		// 添加评论
		tv_addComment.setOnClickListener(this);
		btn_rewardsReceived.setOnClickListener(this);// 悬赏领取
	}

	/**
	 * Load-more moves to the next page and refresh returns to page 0; both reuse
	 * getAllCommentsOfSuspiciousChild, which reads pageNum.
	 */
	private XListView.IXListViewListener XListviewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh(XListView view) {
			pageNum = 0;
			getAllCommentsOfSuspiciousChild();
		}

		@Override
		public void onLoadMore(XListView view) {
			pageNum++;
			getAllCommentsOfSuspiciousChild();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		mapView.onResume();
		if (!TextUtils.isEmpty(dubiousId)) {
			getDetailsOfSuspiciousChild();
		}
		//获取分享后的数据
		if(isShare){
			isShare = false;
			XSTFollowNetManager.getInstance().shareSuspicious(dubiousId, handler);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The share SDK receives every result first so it can finish its callbacks, then the
		// request code is checked.
		UMShareAPI.get(FollowSuspiciousDetailsActivity.this).onActivityResult(
                requestCode, resultCode, data);
		switch (requestCode) {
		case MODYFIED:// 编辑回来
			getDetailsOfSuspiciousChild();// 执行查询详情
			break;
		case FINISH:// 支付回来
			// A payment result without data returns here and leaves the reward state as it was.
			if (data == null)
				return;
			String msg = getIntent().getStringExtra("data");
			ToastUtil.shortToast(this, "打赏成功！");

			// Sets the rewarded state locally so messaging and the photo gallery open at once,
			// without waiting for the next details reply.
			isGratuity = "Y";
			btn_reward.setBackgroundResource(R.drawable.rewarded_icon);//图标->已打赏
			btn_msg.setBackgroundResource(R.drawable.message_icon);//图标->发消息
			btn_collect.setBackgroundResource(R.drawable.collect_clickable_icon);//图标->收藏（可收藏）
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_collect:// 收藏
			if (Utils.isNullOrEmpty(data1))// 可疑为空
				return;
			// Only "Y" or "N" trigger an action; any other flag value from the server makes the
			// tap do nothing.
			if ("Y".equals(isCollection)) {// 如果收藏了，点击是取消收藏
				showCancelCollectionDialog();
			} else if ("N".equals(isCollection)) {// 如果没有收藏了，点击是收藏
				status = "COLLECTION";
				// 收藏可疑儿童
				postFunctionsOfSuspiciousChild();
			}
			break;
		case R.id.btn_msg:
			if (Utils.isNullOrEmpty(data1))// 可疑为空
				return;
			// Messaging needs a prior reward: an unrewarded visitor gets the reward popup, and a
			// rewarded one opens a private chat with the poster's uid and the display name chosen
			// in the handler.
			if ("N".equals(isGratuity)) {
				popWindowReward.setAnimationStyle(R.style.mypopwindow_anim_style);
				popWindowReward.showAtLocation(v, Gravity.CENTER, 0, 0);
				setBackgroundAlpha(0.5f);
			} else if ("Y".equals(isGratuity)) {
				// 打开会话
				RongIM.getInstance().startPrivateChat(
						FollowSuspiciousDetailsActivity.this, uid, userName);
			}
			break;
		case R.id.btn_reward:// 打赏按钮
			if (Utils.isNullOrEmpty(data1))// 可疑信息为空
				return;
			if ("N".equals(isGratuity)) { // 打赏,弹出窗口
				popWindowReward.setAnimationStyle(R.style.mypopwindow_anim_style);
				popWindowReward.showAtLocation(v, Gravity.CENTER, 0, 0);
				setBackgroundAlpha(0.5f);
			} else {
				ToastUtil.shortToast(this, "您已打赏！");
			}
			break;
		case R.id.btn_rewardsReceived:// 打赏显示
			if (Utils.isNullOrEmpty(data1))// 可疑为空
				return;
			startActivity(new Intent(FollowSuspiciousDetailsActivity.this,
					FollowMyRewardRecievedActivity.class).putExtra("dubiousId", dubiousId));
			break;
		// A new FollowPopupWindow is built on each tap; the edit, end and share cases below
		// dismiss it, so they depend on this case having run first.
		case R.id.imageView_base_right:// 更多
			if (Utils.isNullOrEmpty(data1))// 可疑为空
				return;
			followPopupWindow = new FollowPopupWindow(this, uid,
					"suspiciousInfo", this);
			// 显示界面
			followPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		// A link launch may leave nothing behind this screen, so MainActivity is started before
		// finishing.
		case R.id.layout_base_back:
			// 判断是否是通过URI从外部跳转过来的
			if (uriWeb != null) {
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
			}
			finish();
			break;
		case R.id.ll_complain:
			startActivity(new Intent(FollowSuspiciousDetailsActivity.this,
					PcomlaintActivity.class).putExtra("dubiousId", dubiousId));
			break;
		case R.id.ll_edit:// 编辑
			followPopupWindow.dismiss();
			Intent intent = new Intent(FollowSuspiciousDetailsActivity.this,
					FollowPostMyDubiousActivity.class);
			// Passes the current record map to the edit screen; when it returns under MODYFIED the
			// details are fetched again.
			intent.putExtra("data", (Serializable) data1);
			startActivityForResult(intent, MODYFIED);
			break;
		case R.id.ll_imgs:
			if (Utils.isNullOrEmpty(data1))// 可疑为空
				return;
			// The owner always sees the gallery, while a visitor sees it only after rewarding;
			// before that the tap opens the reward popup.
			if (isMyPost) {//我发布的
				intent = new Intent(this, FollowSuspiciousDetailsImgsActivity.class);
				Log.e("*****mPhotoList", mPhotoList.toString());
				intent.putExtra("image_urls", (Serializable) mPhotoList);
				startActivity(intent);
			} else {// 别人发布的
				if ("N".equals(isGratuity)) { // 打赏,弹出窗口

					popWindowReward.setAnimationStyle(R.style.mypopwindow_anim_style);
					popWindowReward.showAtLocation(v, Gravity.CENTER, 0, 0);
					setBackgroundAlpha(0.5f);
				} else {
					intent = new Intent(this,
							FollowSuspiciousDetailsImgsActivity.class);
					intent.putExtra("image_urls", (Serializable) mPhotoList);
					Log.e("---------mPhotoList", mPhotoList.toString());
					startActivity(intent);
				}
			}
			break;
		case R.id.ll_over:// 结束
			followPopupWindow.dismiss();
			showCancleSuspiciousDialog();
			break;
		case R.id.ll_share:// 分享
			followPopupWindow.dismiss();
			// Sharing needs a thumbnail, so with no photos the popup is dismissed and nothing is
			// shared.
			if (Utils.isNullOrEmpty(mPhotoList)) {
				return;
			}
			sharePopupWindow = new SharePopupWindow(this, "dubious",dubiousId,
					mPhotoList.get(0), false, shareListener);
			
			// 显示界面
			sharePopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;

		case R.id.iv_childImg:
			if (Utils.isNullOrEmpty(data1))// 可疑为空
				return;
			// 查看大图
			startActivity(new Intent(FollowSuspiciousDetailsActivity.this,
					FollowZoomPicActivity.class).putExtra("imgUrl", imgUrl));
			break;
		case R.id.btn_payMethod:// 支付
			// Converts the entered amount to hundredths before checking it: "1.5" becomes 150 and
			// passes, "0.5" becomes 50 and gets the minimum-1 message, "0" gives the empty
			// message, and "abc" fails to parse and shows the format message.
			money = et_rewardMoney.getText().toString().trim();

			if (!("".equals(money))) {

				try {
					amountInteger = Float.parseFloat(money);
				} catch (NumberFormatException e) {
					ToastUtil.shortToast(FollowSuspiciousDetailsActivity.this,
							"打赏金额格式不正确！");
					break;
				}
				amountInteger = amountInteger * 100;
				if (0f == amountInteger) {
					ToastUtil.shortToast(FollowSuspiciousDetailsActivity.this,
							"打赏金额不能为空！");
				} else if (100f > amountInteger) {
					ToastUtil.shortToast(FollowSuspiciousDetailsActivity.this,
							"打赏金额最低为1元！");
				} else {
					// 关闭的时候，设置对话框的透明度
					popWindowReward
							.setOnDismissListener(new PopupWindow.OnDismissListener() {
								@Override
								public void onDismiss() {
									setBackgroundAlpha(1f);
								}
							});
					popWindowReward.dismiss();
					// 创建可疑订单
					crateSuspiciousOrder_POST();
				}
			} else {
				ToastUtil.shortToast(FollowSuspiciousDetailsActivity.this,
						"打赏金额不能为空！");
			}
			break;
		case R.id.iv_pop_close:// 点击叉
			// Brightness is restored directly because no dismiss listener may be set yet when this
			// first runs; the listener set after it covers later dismissals.
			popWindowReward.dismiss();
			setBackgroundAlpha(1f);
			popWindowReward
					.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							setBackgroundAlpha(1f);
						}
					});
			break;
		case R.id.tv_addComment:// 提交评论
			// The double-tap guard plus the synchronized method keep one click from posting the
			// same comment twice.
			if(Utils.isFastDoubleClick()){
				return;
			}
			if (Utils.isNullOrEmpty(data1))// 可疑为空
				return;
			Utils.hideSoftKeyboard(FollowSuspiciousDetailsActivity.this);//点击提交时隐藏键盘
			addCommentOfSuspiciousChild();
			break;

		default:
			break;
		}
	}

	/**
	 * Visitor more-popup; any touch on its full-screen root dismisses it and restores brightness,
	 * and returning false lets the touch still reach the item under it.
	 */
	private void showPopupwindowMore() {
		v_pop_more = LayoutInflater.from(this).inflate(
				R.layout.popupwindow_share_report, null);

		ll_share = (LinearLayout) v_pop_more.findViewById(R.id.ll_share);
		ll_report = (LinearLayout) v_pop_more.findViewById(R.id.ll_report);
		ll_edit = (LinearLayout) v_pop_more.findViewById(R.id.ll_edit);
		btn_more_cancel = (Button) v_pop_more.findViewById(R.id.btn_more_cancel);

		popWindowMore = new PopupWindow(v_pop_more, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popWindowMore.setBackgroundDrawable(new ColorDrawable());

		v_pop_more.setOnTouchListener(new View.OnTouchListener() {// 添加一个触摸监听器

					@Override
					public boolean onTouch(View v, MotionEvent event) {// 如果PopupWindowView对象弹出,则销毁掉
						if (v_pop_more.isShown()) {
							popWindowMore.dismiss();
							setBackgroundAlpha(1f);
						}
						return false;
					}
				});
	}

	/**
	 * Same construction as the visitor popup but from the owner layout; since it runs second, the
	 * shared item fields end up pointing here.
	 */
	private void showMyPopupwindowMore() {
		v_my_pop_more = LayoutInflater.from(this).inflate(
				R.layout.popupwindow_share_edit, null);

		ll_share = (LinearLayout) v_my_pop_more.findViewById(R.id.ll_share);
		ll_edit = (LinearLayout) v_my_pop_more.findViewById(R.id.ll_edit);
		btn_more_cancel = (Button) v_my_pop_more
				.findViewById(R.id.btn_more_cancel);

		MypopWindowMore = new PopupWindow(v_my_pop_more, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		MypopWindowMore.setBackgroundDrawable(new ColorDrawable());

		v_my_pop_more.setOnTouchListener(new View.OnTouchListener() {// 添加一个触摸监听器

					@Override
					public boolean onTouch(View v, MotionEvent event) {// 如果PopupWindowView对象弹出,则销毁掉
						if (v_my_pop_more.isShown()) {
							MypopWindowMore.dismiss();
							setBackgroundAlpha(1f);
						}
						return false;
					}
				});
	}

	/**
	 * Inflates the share-channel layout into a full-screen popup; the channel items get this
	 * activity's click listener in setListener.
	 */
	private void showPopupwindowShare() {
		v_pop_share = LayoutInflater.from(this).inflate(
				R.layout.popupwindow_share_ways, null);

		ll_share_wechat = (LinearLayout) v_pop_share
				.findViewById(R.id.ll_share_wechat);
		ll_share_wechat_circle = (LinearLayout) v_pop_share
				.findViewById(R.id.ll_share_wechat_circle);
		ll_share_qq = (LinearLayout) v_pop_share.findViewById(R.id.ll_share_qq);
		ll_share_qzone = (LinearLayout) v_pop_share
				.findViewById(R.id.ll_share_qzone);


		popWindowShare = new PopupWindow(v_pop_share,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popWindowShare.setBackgroundDrawable(new ColorDrawable());
	}

	/**
	 * Amount popup used by the reward, message and photo cases; touching its root dismisses it and
	 * restores brightness.
	 */
	private void showPopupwindowReward() {
		v_pop_reward = LayoutInflater.from(this).inflate(
				R.layout.popupwindow_reward_tip, null);

		btn_payMethod = (Button) v_pop_reward.findViewById(R.id.btn_payMethod);
		iv_pop_close = (ImageView) v_pop_reward.findViewById(R.id.iv_pop_close);
		et_rewardMoney = (EditText) v_pop_reward
				.findViewById(R.id.et_rewardMoney);

		popWindowReward = new PopupWindow(v_pop_reward,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popWindowReward.setBackgroundDrawable(new ColorDrawable());

		v_pop_reward.setOnTouchListener(new View.OnTouchListener() {// 添加一个触摸监听器

			@Override
			public boolean onTouch(View v, MotionEvent event) {// 如果PopupWindowView对象弹出,则销毁掉
				if (v_pop_reward.isShown()) {
					popWindowReward.dismiss();
					setBackgroundAlpha(1f);
				}
				return false;
			}
		});
	}

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void setBackgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * Runs on the main thread for every network reply and stops any refresh or load-more animation
	 * first, so the list never stays in a loading state whatever the reply.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
            if (xListView != null) {
                xListView.stopRefresh();
                xListView.stopLoadMore();
            }
			
			switch (msg.what) {
			// On success ("200") the returned order data goes to PayActivity under FINISH; any
			// other code shows the server message, and a reply with no code does nothing.
			case XSTFollowNetManager.GENERATE_REWARD_SUSPICIOUS_ORDER:// 创建打赏请求
				DialogProgressHelper
						.getInstance(FollowSuspiciousDetailsActivity.this)
						.dismissProgressDialog();
				String content = (String) msg.obj;
				if (TextUtils.isEmpty(content))
					return;

				Map<String, Object> map = MyJSON.parseObject(content);// 串json解析

				if (map.containsKey("code")) {
					if (map.get("code").equals("200")) {
						Intent intent = new Intent(
								FollowSuspiciousDetailsActivity.this,
								PayActivity.class);
						intent.putExtra("data", (Serializable) map.get("data"));
						intent.putExtra("type", "suspicious_reward_id");
						startActivityForResult(intent, FINISH);
						setBackgroundAlpha(1f);//关闭对话框的同时，透明度背景返回
						ToastUtil.shortToast(
								FollowSuspiciousDetailsActivity.this, "创建打赏订单成功！");
					} else {
						Toast.makeText(FollowSuspiciousDetailsActivity.this,
								(String) map.get("message"), Toast.LENGTH_SHORT)
								.show();
					}
				}
				break;
            case -313:
                DialogProgressHelper
                        .getInstance(FollowSuspiciousDetailsActivity.this)
                        .dismissProgressDialog();
                Map<String, Object> mapZan = MyJSON.parseObject(String.valueOf(msg.obj));

                if (!Utils.isNullOrEmpty(mapZan) && mapZan.containsKey("code")) {
                    ((String) mapZan.get("code")).equals("200");
                }
                break;
			case XSTFollowNetManager.ALL_COMMENTS_OF_SUSPICIOUS:// 获取所有评论
				DialogProgressHelper
						.getInstance(FollowSuspiciousDetailsActivity.this)
						.dismissProgressDialog();
				String allComments = String.valueOf(msg.obj);
				Map<String, Object> mapAll = MyJSON.parseObject(allComments);
				// Page 0 replaces the list and later pages append; an empty page leaves the list
				// alone and shows a no-more-comments toast.
				if ("200".equals(mapAll.get("code"))) {
					dataComment = (Map<String, Object>) mapAll.get("data");
					if (!Utils.isNullOrEmpty(dataComment)) {//评论不为空
						List<Map<String, Object>> list = (List<Map<String, Object>>) dataComment
								.get("content");
						if (!Utils.isNullOrEmpty(list)) {
							if (pageNum == 0) {//第一页
								mCommentList.clear();
							}
							Log.e("mCommentList///", mCommentList.toString());
							Log.e("mCommentList.size()///", ""+mCommentList.size());
							Log.e("list///", list.toString());
							Log.e("list.size()///", ""+list.size());
							mCommentList.addAll(list);
							Log.e("mCommentList///", mCommentList.toString());
							Log.e("mCommentList.size()///", ""+mCommentList.size());
							commentsAdapter.setData(mCommentList);
						} else {
							ToastUtil.shortToast(
									FollowSuspiciousDetailsActivity.this,
									"暂无更多评论！");
						}
					}
				} else {
					Log.e("COMMENTERROR_MESSAGE", (String) mapAll.get("message"));
					ToastUtil.shortToast(FollowSuspiciousDetailsActivity.this,
							(String) mapAll.get("message"));
				}
				
				break;
			case XSTFollowNetManager.DETAILS_OF_SUSPICIOUS_CHILDREN:// 查看可疑详情
				DialogProgressHelper
						.getInstance(FollowSuspiciousDetailsActivity.this)
						.dismissProgressDialog();
				String content2 = String.valueOf(msg.obj);
				Map<String, Object> map2 = MyJSON.parseObject(content2);
				// On success the reply is unpacked into the header views and the shared flags; any
				// other code shows the no-data view.
				if(map2.get("code").equals("200")){
					data1 = (Map<String, Object>) map2.get("data");
					Log.e("DATA----------",data1.toString());
					isGratuity = (String) data1.get("isGratuity");
					isCollection = (String) data1.get("isCollection");
					
					// 赞赏提示图标
					if ("Y".equals(isGratuity)) {
						btn_reward.setBackgroundResource(R.drawable.rewarded_icon);//图标->已打赏
						btn_msg.setBackgroundResource(R.drawable.message_icon);//图标->发消息
					}
					// 收藏图标
					if ("Y".equals(isCollection)) {
						btn_collect
								.setBackgroundResource(R.drawable.collect_cancel_icon);//图标->取消收藏（可收藏）
					} else {
						btn_collect.setBackgroundResource(R.drawable.collect_clickable_icon);//图标->收藏（可收藏） 
					}
					if (!Utils.isNullOrEmpty(data1)) {
						// 发布者头像
						Utils.DisplayImage((String) data1.get("userIcon"),
								R.drawable.default_icon, iv_userIcon);
						// 用户性别
						String userGender = (String) data1.get("userGender");
						// "1" shows the boy icon and "0" the girl icon; any other value leaves the
						// previous image in place.
						if ("1".equals(userGender)) {
							iv_userGender.setImageDrawable(null);
							iv_userGender.setImageResource(R.drawable.boy);
						} else if("0".equals(userGender)){
							iv_userGender.setImageDrawable(null);
							iv_userGender.setImageResource(R.drawable.girl);
						}
						Log.e("/////data1", data1.toString());
						userName = (String) data1.get("userName");
						// 用户昵称
						String tagName = (String) data1.get("tagName");
						String userNick = (String) data1.get("userNick");
						userName = (String) data1.get("userName");
						// The display name prefers tagName, then userNick, then userName, and
						// userName is set to the shown name so a later private chat uses the same
						// title.
						if(!Utils.isNullOrEmpty(tagName)){
							tv_nickName.setText(tagName);
							userName = tagName;
						}else{
							if (!Utils.isNullOrEmpty(userNick)) {
								
								tv_nickName.setText(userNick);
								userName = userNick;
							} else {
								tv_nickName.setText(userName);
							}
						}
						uid = (String) data1.get("uid");// 发布者uid
						
						//悬赏领取
						bountyCount = (String) data1.get("bountyCount");
						// The received-reward count is shown only to the owner, and paging of
						// comments is then turned off.
						if (isMyPost && !Utils.isNullOrEmpty(bountyCount)) {//悬赏领取数
							tv_rewardReceivedNum.setText(bountyCount);
							tv_rewardReceivedNum.setVisibility(View.VISIBLE);
							xListView.setPullLoadEnable(false);
						}

						// 儿童名字
						String childName = (String) data1.get("name");
						tv_childName.setText(childName);

						// 儿童性别
						String gender = (String) data1.get("gender");
						// Child gender "1" shows male and every other value shows female.
						if (gender.equals("1")) {
							tv_childGender.setText("男");
						} else {
							tv_childGender.setText("女");
						}

						// 儿童昵称
						String nickName = (String) data1.get("nickName");
						tv_childNick.setText(nickName);

						// 儿童年龄
						String age = (String) data1.get("age");
						tv_childAge.setText(age);
						
						//儿童体重
						String weight = (String) data1.get("weight");
						// Weight, height and colours get their unit or colour suffix only when
						// present; otherwise the view keeps its previous text.
						if(!Utils.isNullOrEmpty(weight)){
							tv_childWeight.setText(weight + "kg");
						}
						
						//儿童身高
						String height = (String) data1.get("height");
						if(!Utils.isNullOrEmpty(height)){
							tv_childHeight.setText(height + "cm");
						}
						
						// 儿童上衣颜色
						String clothes = (String) data1.get("clothes");
						if(!Utils.isNullOrEmpty(clothes)){
							tv_childClothes.setText(clothes + "色");
						}
						
						// 儿童裤子颜色
						String trousers = (String) data1.get("trousers");
						if(!Utils.isNullOrEmpty(trousers)){
							tv_childTrousers.setText(trousers + "色");
						}
						// 描述
						String desc = (String) data1.get("desc");
						tv_description.setText(desc);

						// 发现位置
						findLocation = (String) data1.get("findLocation");
						tv_findLocation.setText("" + findLocation);

						// 提供时间
						String findDate = (String) data1.get("findDate");
						tv_time.setText(Utils.strToDate(findDate));
						
						String shareNum = (String)data1.get("shareNum");
						String browseNum = (String)data1.get("browseNum");
						
						//经纬度
						lng = (String)data1.get("lng");
						lat = (String)data1.get("lat");
						
						// Coordinates arrive as strings; LatLng takes latitude first, so lat is
						// parsed before lng, and with either one empty no marker is added.
						if(!TextUtils.isEmpty(lng) && !TextUtils.isEmpty(lat)){
							addUserMarker(new LatLng(Double.valueOf(lat), Double.valueOf(lng)));
						}
						
						
						tv_tip.setText("该可疑儿童信息已被" + shareNum +"名志愿者分享，"+browseNum+"名志愿者浏览");
						// 可疑儿童图片Urls
						if(data1.containsKey("imgUrl")){
							// The list is cleared only when the reply has the imgUrl key; the
							// first URL becomes the large image and tap target, and the count
							// label gives the total, for example 3 entries show 3.
							mPhotoList.clear();
							List<Map<String, String>> imgUrl = (List<Map<String, String>>) data1.get("imgUrl");
							if(imgUrl.size()>0){
								//这里只是获取了第一张图片显示
								FollowSuspiciousDetailsActivity.this.imgUrl = imgUrl.get(0).get("url");
								Utils.DisplayImage(FollowSuspiciousDetailsActivity.this.imgUrl, R.drawable.default_icon, iv_childImg);
								//显示照片张数
								tv_amountOfImgs.setText("照片（"+imgUrl.size()+"张）");
								
								for (Map<String, String> map3 : imgUrl) {
									mPhotoList.add(map3.get("url"));
									
								}
							}
						}
						if(data1.containsKey("replys")){
							// The activity field and the adapter now share the list from the
							// reply, so later page loads append into it and pageNum restarts at 0.
							mCommentList = (List<Map<String, Object>>) data1.get("replys");
							pageNum = 0;
							commentsAdapter.setData(mCommentList);
						}
					}
					
				} else {
					hiddenNoDataView(false);
				}
				break;
			case XSTFollowNetManager.FUNCTION_OF_SUSPICIOUS_ORDER:// 收藏
				DialogProgressHelper
						.getInstance(FollowSuspiciousDetailsActivity.this)
						.dismissProgressDialog();
				String content4 = String.valueOf(msg.obj);
				Map<String, Object> map4 = MyJSON.parseObject(content4);
				// Success marks the record collected locally so the next collect tap asks to
				// cancel instead.
				if ("200".equals(map4.get("code"))) {
					isCollection = "Y";
					ToastUtil.shortToast(FollowSuspiciousDetailsActivity.this,
							"收藏成功！");
					btn_collect.setBackgroundResource(R.drawable.collected_icon);
				} else {
					Log.e("ERROR_MESSAGE", (String) map4.get("message"));
					ToastUtil.shortToast(FollowSuspiciousDetailsActivity.this,
							(String) map4.get("message"));
				}
				break;
			case XSTFollowNetManager.CANCEL_COLLECTION_OF_SUSPICIOUS:// 取消收藏
				DialogProgressHelper
						.getInstance(FollowSuspiciousDetailsActivity.this)
						.dismissProgressDialog();
				String content3 = String.valueOf(msg.obj);
				Map<String, Object> map3 = MyJSON.parseObject(content3);
				// Success resets the flag so the next tap collects again.
				if ("200".equals(map3.get("code"))) {
					isCollection = "N";
					ToastUtil.shortToast(FollowSuspiciousDetailsActivity.this,
							"已取消收藏！");
					btn_collect
							.setBackgroundResource(R.drawable.collect_clickable_icon);
				} else {
					Log.e("ERROR_MESSAGE", (String) map3.get("message"));
					ToastUtil.shortToast(FollowSuspiciousDetailsActivity.this,
							(String) map3.get("message"));
				}
				break;
			case XSTFollowNetManager.ADD_COMMENT_OF_SUSPICIOUS:// 添加评论
				DialogProgressHelper
						.getInstance(FollowSuspiciousDetailsActivity.this)
						.dismissProgressDialog();
				String content5 = String.valueOf(msg.obj);
				Map<String, Object> map5 = MyJSON.parseObject(content5);
				// After a successful post the input is cleared and page 0 is reloaded, which
				// clears and refills the list so the new comment shows.
				if ("200".equals(map5.get("code"))) {
					ToastUtil.shortToast(FollowSuspiciousDetailsActivity.this,
							"评论成功！");
					et_addComment.setText("");
					pageNum = 0;
					getAllCommentsOfSuspiciousChild();
				} else {
					Log.e("COMMENTERROR_MESSAGE", (String) map5.get("message"));
					ToastUtil.shortToast(FollowSuspiciousDetailsActivity.this,
							(String) map5.get("message"));
				}
				break;
			case XSTFollowNetManager.CANCEL_MY_SUSPICIOUS_CHILD_FOUND:// 取消发布
				DialogProgressHelper
						.getInstance(FollowSuspiciousDetailsActivity.this)
						.dismissProgressDialog();
                String content6 = String.valueOf(msg.obj);
                Map<String, Object> map6 = MyJSON.parseObject(content6);
                // Ending a post closes this screen on success, because the record is no longer
                // published.
                if ("200".equals(map6.get("code"))) {
                    ToastUtil.shortToast(FollowSuspiciousDetailsActivity.this,
                            "已取消发布！");
                    finish();
                } else {
                    Log.e("CANCELSUS_MESSAGE",(String) map6.get("message"));
                    ToastUtil.shortToast(FollowSuspiciousDetailsActivity.this,
                            (String)map6.get("message"));
                }
                break;
			default:
				break;
			}
		};
	};

	/**
	 * 获取可疑儿童详情
	 * */
	private void getDetailsOfSuspiciousChild() {
		XSTFollowNetManager.getInstance().getDetailsOfSuspiciousChild(dubiousId, handler);
	}

	/**
	 * 添加评论
	 * */
	private synchronized void addCommentOfSuspiciousChild() {
		String content = et_addComment.getText().toString();

		if (TextUtils.isEmpty(content)) {
			JGUtil.showToast("评论不能为空",
					FollowSuspiciousDetailsActivity.this);
			return;
		}
        if (Utils.containsEmoji(content)) {
            ToastUtil.shortToast(this, "不可添加表情");
            return;
        }

		XSTFollowNetManager
				.getInstance()
				.addCommentsOfSuspiciousChild(dubiousId, content, handler);

	}

	/**
	 * 获取所有评论
	 * */
	private void getAllCommentsOfSuspiciousChild() {
		// The first argument is pageNum times 10, so the third page (pageNum 2) requests from 20.
		XSTFollowNetManager.getInstance().getAllCommentsOfSuspiciousChild(
				pageNum * 10, dubiousId, handler);
	}

	/**
	 * 收藏可疑儿童
	 * */
	private void postFunctionsOfSuspiciousChild() {
		// Sends the current status value, which the collect click sets to "COLLECTION" right
		// before calling this.
		XSTFollowNetManager.getInstance().functionsOfSuspiciousChild(dubiousId,
				status, handler);
	}

	/**
	 * Confirmation sends the cancel-collection request, whose reply arrives in the handler;
	 * choosing cancel only dismisses any progress dialog.
	 */
	private void showCancelCollectionDialog() {
		CommonDialogFactory.createDefaultDialog(this, "确定取消收藏吗？", "",
				"取消", "是的", new CommonDialogFactory.IOnClickListener() {

					@Override
					public void onConfirm() {
						XSTFollowNetManager.getInstance()
								.cancelCollectionOfSuspiciousChild(dubiousId,
										handler);
					}

					@Override
					public void onCancel() {
						DialogProgressHelper.getInstance(
								FollowSuspiciousDetailsActivity.this)
								.dismissProgressDialog();
					}
				}).show();
	}

	/**
	 * 结束可疑
	 * */
	private void showCancleSuspiciousDialog() {
		// Confirmation ends the post; a successful reply makes the handler finish the activity.
		CommonDialogFactory.createDefaultDialog(this, "确定取消发布吗？", "", "取消",
				"是的", new CommonDialogFactory.IOnClickListener() {

					@Override
					public void onConfirm() {
						XSTFollowNetManager.getInstance()
								.cancelMySuspiciousChild_FOUND(dubiousId,
										handler);
					}

					@Override
					public void onCancel() {
						DialogProgressHelper.getInstance(
								FollowSuspiciousDetailsActivity.this)
								.dismissProgressDialog();
					}
				}).show();
	}

	/**
	 * 创建可疑儿童打赏订单
	 * */
	private void crateSuspiciousOrder_POST() {
		// amountInteger already holds hundredths, so an entry of 5 sends 500.
		XSTFollowNetManager.getInstance().crateSuspiciousOrder(dubiousId,
				amountInteger, payeeUid, payerUid, handler);
	}

	/**
	 * 更新数据到视图
	 * */
	public void updateView(Map<String, Object> map, final ViewHolder holder) {

		if (Utils.isNullOrEmpty(map))
			return;
		String nick_name = (String) map.get("nickNameS");
		String timeFromNow = (String) map.get("replyTime");
		String comment = (String) map.get("content");
		String icon = (String) map.get("iconS");
		
		holder.tv_nickName.setText(nick_name);
		holder.tv_timeFromNow.setText(Utils.strToDate(timeFromNow));
		holder.tv_comment.setText(URLDecoder.decode(comment));
		Utils.DisplayImage(icon, R.drawable.default_icon, holder.img);


	}
	
	class ViewHolder {
		ImageView img;
		TextView tv_nickName;// 昵称
		TextView tv_position;// 地址
		TextView tv_timeFromNow;//时间
		TextView tv_comment;//评论
	}
	
	/**
	 * Binds comment maps to recycled row views; the activity swaps its list through setData.
	 */
	class CommentsAdapter extends BaseAdapter{
		
		private List<Map<String, Object>> mCommentList;
		private ViewHolder holder;
		
		private CommentsAdapter(List<Map<String, Object>> commentList) {//构造方法
			mCommentList = commentList;
			notifyDataSetChanged();
		}
		
		public void setData(List<Map<String, Object>> commentList){
			mCommentList = commentList;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {//适配器中数据集中数据的个数
			// A null or empty list counts as zero rows, so the list shows only header and footer
			// before comments load.
			return !Utils.isNullOrEmpty(mCommentList) ? mCommentList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Both item methods return the position itself, not the comment map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows are inflated once and keep their ViewHolder in the tag; recycled rows reuse
			// it, so findViewById runs only for fresh rows.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.item_comments_suspicious_details, null);

				holder.img = (ImageView) convertView.findViewById(R.id.iv_reportorPortrait);
				holder.tv_nickName = (TextView) convertView.findViewById(R.id.tv_nickName);
				holder.tv_position = (TextView) convertView.findViewById(R.id.tv_position);
				holder.tv_timeFromNow = (TextView) convertView
						.findViewById(R.id.tv_timeFromNow);
				holder.tv_comment = (TextView) convertView
						.findViewById(R.id.tv_comment);

                convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final Map<String, Object> map = mCommentList.get(position);
			updateView(map,holder);
			return convertView;
		}
		
		
	}
	
	
	
	/**
	 * The map view must get the pause and destroy calls too, or its rendering keeps running after
	 * the activity stops.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

}
