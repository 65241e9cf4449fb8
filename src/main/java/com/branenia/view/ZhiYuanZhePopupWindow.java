/*
 * Shows a popup card for one volunteer, built from a map of string values (userId, distance,
 * membership fields), and lets the viewer toggle a thumbs-up on that user. The constructor
 * inflates and fills the views, restyles the card when the user belongs to an organisation, and
 * then sends a nearby-user request. The network calls here all pass the shared handler. It fills
 * the rescue-history lines and the thumbs-up state, and after a like or unlike reply it adjusts
 * the count. isThumbsup and thumbsupNum carry that state between the click listener and the
 * handler.
 */
package com.branenia.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.activity.SheQunZhuYeActivity;
import com.branenia.net.XSTBabyNetManager;
import com.branenia.net.XSTSystemNetManager;
import com.branenia.utils.Utils;

import java.util.List;
import java.util.Map;

/**
 * 志愿者PopupWindow
 */
public class ZhiYuanZhePopupWindow extends PopupWindow {
	private View mMenuView;
	private ImageView img_close;// 退出
	private TextView tv_zyzleixing;// 普通文字状态
	private TextView tv_zyzstleixing;// 特殊文字状态
	private LinearLayout menu_layout;// 志愿者布局

	private LinearLayout ll_lishujigou;// 隶属机构
	private Activity mActivity;// activity
	private Map<String,Object> value;// 数据源

	private TextView tv_distance;// 距离
	private ImageView iv_weizhi;// 位置图标

	private TextView tv_item1;// 参与预警搜救1
	private TextView tv_item2;// 参与预警搜救2
	private ImageView iv_jiantou;// 箭头

	private ImageView img_dianzan;// 点赞按钮
	private TextView tv_dianzannum;// 点赞数
	private TextView tv_canyunum;// 参与预警搜救次数
	private ImageView img_icon;// 头像
	private TextView tv_tips;// 隶属机构文字提示信息

	/**
	 * Id of the viewer's existing thumbs-up record; empty or null means none, which decides
	 * between adding and updating on a tap.
	 */
	private String isThumbsup;// 查询点赞

	private int thumbsupNum;// 点赞总数（大于0是有点赞，等于0或者小于0，没有点赞）
	private String userId;// 用户id
	private String nick_name;// 1 真实姓名
	private String nick_name1;// 2 真实姓名
	private Context context;
	/**
	 * Each map value read here is cast to String, so those keys must hold strings or be absent.
	 */
	public ZhiYuanZhePopupWindow(final Activity context, Map<String,Object> value) {
		super(context);
		this.value = value;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mActivity = context;
		mMenuView = inflater.inflate(R.layout.popupwindow_zhiyuanzhe, null);
		tv_distance = (TextView) mMenuView.findViewById(R.id.tv_distance);
		img_close = (ImageView) mMenuView.findViewById(R.id.imageView_close);
		tv_item1 = (TextView) mMenuView.findViewById(R.id.tv_item1);
		tv_item2 = (TextView) mMenuView.findViewById(R.id.tv_item2);
		tv_zyzleixing = (TextView) mMenuView.findViewById(R.id.tv_zyzleixing);
		tv_zyzstleixing = (TextView) mMenuView.findViewById(R.id.tv_zyzstleixing);
		menu_layout = (LinearLayout) mMenuView.findViewById(R.id.menu_layout);
		ll_lishujigou = (LinearLayout) mMenuView.findViewById(R.id.ll_lishujigou);
		iv_weizhi = (ImageView) mMenuView.findViewById(R.id.iv_weizhi);
		iv_jiantou = (ImageView) mMenuView.findViewById(R.id.iv_jiantou);
		img_dianzan = (ImageView) mMenuView.findViewById(R.id.img_dianzan);
		tv_dianzannum = (TextView) mMenuView.findViewById(R.id.tv_dianzannum);
		tv_canyunum = (TextView) mMenuView.findViewById(R.id.tv_canyunum);
		img_icon = (ImageView) mMenuView.findViewById(R.id.img_icon);
		tv_tips = (TextView) mMenuView.findViewById(R.id.tv_tips);
		this.setContentView(mMenuView);
		this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.setWidth(LayoutParams.WRAP_CONTENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable so the popup takes input itself, including the back press that closes it.
		this.setFocusable(true);
		this.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
		this.setAnimationStyle(R.style.hongbaoWindowAnim);
		// 用户id
		userId = (String)this.value.get("userId");
		// 距离
		String distance = (String) this.value.get("distance");
		// 是否加入机构（1：是，0：否）
		String isJoinStatus = (String) this.value.get("isJoinStatus");
		// 加入机构名称
		String joinAssName = (String) this.value.get("joinAssName");
		// 加入机构头像
		String joinAssIcon = (String) this.value.get("joinAssIcon");
		// 机构ID
		final String joinAssId = (String) this.value.get("joinAssId");
		// Only an isJoinStatus of "1" switches to the organisation look; any other value, or none,
		// keeps the layout's default style.
		if (!TextUtils.isEmpty(isJoinStatus)) {
			if (isJoinStatus.equals("1")) {
				// 机构头像
				Utils.DisplayImage(joinAssIcon, img_icon);
				tv_tips.setText("隶属机构：" + joinAssName);
				menu_layout.setBackgroundResource(R.drawable.zyz_st_bj);
				tv_zyzstleixing.setVisibility(View.VISIBLE);
				tv_zyzleixing.setVisibility(View.GONE);
				tv_canyunum.setTextColor(Color.parseColor("#F79E52"));
				tv_distance.setTextColor(Color.parseColor("#F79E52"));
				iv_weizhi.setImageResource(R.drawable.zyz_st_wz);
				iv_jiantou.setVisibility(View.VISIBLE);
			}
		}
		// 点赞点击事件
		img_dianzan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 加载进度
				DialogProgressHelper.getInstance(context).showProgressDialog(context);
				// With no record id, a new thumbs-up is created for userId; otherwise the existing
				// record is updated, with "20" passed as given.
				if (TextUtils.isEmpty(isThumbsup)) {
					// 新增点赞
					XSTSystemNetManager.getInstance().addThumbsUp(userId, "t_user", handler);
				} else {
					// 修改点赞状态
					XSTSystemNetManager.getInstance().updThumbsUp(isThumbsup, "t_user", "20", handler);
				}

			}
		});
		if (!TextUtils.isEmpty(distance)) {
			// The value is divided by 1000 and cut, not rounded, to one decimal: "1290" gives 1.29
			// and shows "1.2km".
			String d = String.valueOf(Double.valueOf(distance) / 1000);
			tv_distance.setText(d.substring(0, d.indexOf(".") + 2) + "km");
		}
		// 机构
		mMenuView.findViewById(R.id.ll_lishujigou).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without an organisation id, the tap does nothing.
				if (TextUtils.isEmpty(joinAssId)) {
					return;
				}
				context.startActivity(SheQunZhuYeActivity.newIntent(context, joinAssId, null));
			}
		});
		// 退出点击事件
		img_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 走失与报警
		XSTBabyNetManager.getInstance().getBynearUsers(userId, handler);
	}

	/**
	 * As a field initializer, it is assigned before the constructor body hands it to the network
	 * calls. Each message first hides the progress dialog, then reads msg.obj as the JSON reply.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			DialogProgressHelper.getInstance(context).dismissProgressDialog();
			String result = (String) msg.obj;
			switch (msg.what) {
			// 查询附近用户及点赞
			case XSTBabyNetManager.NEARBYUSERS:
				Map<String, Object> t_user = MyJSON.parseObject(result);
				if (Utils.isNullOrEmpty(t_user))
					return;
				Map<String, Object> data = (Map<String, Object>) t_user.get("data");
				// A missing data object yields a null list, so no item lines are written.
				List<Map<String, Object>> warningList = data == null ? null : (List<Map<String, Object>>) data.get("warningList");
				// Only the first two entries are shown: entry 0 fills tv_item1 and entry 1 fills
				// tv_item2. An identifier other than "t_warning" or "t_lost" leaves that line's
				// text unchanged.
				if (!Utils.isNullOrEmpty(warningList)) {
					nick_name = (String) warningList.get(0).get("nick_name");
					if (warningList.size() > 1) {
						nick_name = (String) warningList.get(0).get("nick_name");
						if ("t_warning".equals(warningList.get(0).get("identifier"))) {
							tv_item1.setText("· 参与救助" + nick_name + "发布的儿童紧急预警信息");
						} else if ("t_lost".equals(warningList.get(0).get("identifier"))) {
							tv_item1.setText("· 参与救助" + nick_name + "发布的儿童紧急走失信息");
						}
						nick_name1 = (String) warningList.get(1).get("nick_name");
						if ("t_warning".equals(warningList.get(1).get("identifier"))) {
							tv_item2.setText("· 参与救助" + nick_name1 + "发布的儿童紧急预警信息");
						} else if ("t_lost".equals(warningList.get(1).get("identifier"))) {
							tv_item2.setText("· 参与救助" + nick_name1 + "发布的儿童紧急走失信息");
						}
					} else if (warningList.size() < 2) {
						// With exactly one entry, only the first line is filled.
						if ("t_warning".equals(warningList.get(0).get("identifier"))) {
							tv_item1.setText("· 参与救助" + nick_name + "发布的儿童紧急预警信息");
						} else if ("t_lost".equals(warningList.get(0).get("identifier"))) {
							tv_item1.setText("· 参与救助" + nick_name + "发布的儿童紧急走失信息");
						}
					}
				}
				if (!Utils.isNullOrEmpty(data)) {
					isThumbsup = (String) data.get("isThumbsup");
					// The count arrives as a string and is parsed; the icon shows the liked image
					// whenever isThumbsup is non-empty.
					thumbsupNum = Integer.valueOf((String) data.get("thumbsupNum"));
					if (!TextUtils.isEmpty(isThumbsup)) {
						img_dianzan.setImageResource(R.drawable.zyz_zan2);
					} else {
						img_dianzan.setImageResource(R.drawable.zyz_zan1);
					}
					tv_canyunum.setText("共计参与预警搜救：" + data.get("warningNum") + "次");
					tv_dianzannum.setText(thumbsupNum + "");
				}
				break;
			// 新增点赞
			case 13569:
				// Reply to a new thumbs-up: on code "200" the new record id goes into isThumbsup,
				// so the next tap updates it, and the count rises by one, e.g. 3 becomes 4.
				if (TextUtils.isEmpty(result))
					return;
				Map<String, Object> t_user1 = MyJSON.parseObject(result);
				if (Utils.isNullOrEmpty(t_user1))
					return;
				String code = (String) t_user1.get("code");
				if (code.equals("200")) {
					Map<String, Object> data1 = (Map<String, Object>) t_user1.get("data");
					if (Utils.isNullOrEmpty(data1))
						return;
					isThumbsup = (String) data1.get("id");
					thumbsupNum++;
					img_dianzan.setImageResource(R.drawable.zyz_zan2);
					tv_dianzannum.setText(thumbsupNum + "");
				}
				break;
			// 修改点赞
			case 13570:
				// Reply to an update: on code "200" the record id is cleared, so the next tap adds
				// again, and the count drops by one, e.g. 4 becomes 3.
				if (TextUtils.isEmpty(result))
					return;
				Map<String, Object> t_user2 = MyJSON.parseObject(result);
				if (Utils.isNullOrEmpty(t_user2))
					return;
				String code1 = (String) t_user2.get("code");
				if (code1.equals("200")) {
					isThumbsup = "";
					thumbsupNum--;
					img_dianzan.setImageResource(R.drawable.zyz_zan1);
					tv_dianzannum.setText(thumbsupNum + "");
				}
				break;
			}
		}
	};
}
