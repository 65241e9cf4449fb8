/*
 * Shows one red packet as a full-screen popup and lets the user grab it, call the sender, resend
 * it or open its location, sender profile and images. The constructor reads the packet map into
 * fields and views; type "1" first runs a 10-second countdown, where a background thread posts one
 * tick per second to handler and the handler does the counting on its own thread. When the count
 * ends the grab button appears; tapping it requests the packet, and the reply returns to the same
 * handler. updataView then shows the amount and receiver avatars, which other types show straight
 * from the constructor.
 */
package com.branenia.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dialog.CommonDialogFactory;
import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.activity.ImagePagerActivity;
import com.branenia.activity.MapActivity;
import com.branenia.activity.PersonalHomePageActivity;
import com.branenia.net.XSTRedcpaketNetManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.BannerView.BannerLayout;
import com.branenia.xstInterface.HongbaoCallBack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HongBaoPopupWindow extends PopupWindow implements View.OnClickListener {

	private View view;
	private Context context;
	private ImageView img_logo, img_anim, img_user1, img_user2, img_user3,
			img_user4, img_user5, img_more, img_mobile, img_chongfa;
	private TextView tv_content, tv_juli, tv_money, tv_name, tv_qiang,
			tv_sign, tv_tips, tv_title, tv_type, tv_timeandpv, tv_weizhi,
			tv_daojishi;
	private LinearLayout ll_notice, ll_user;
	private BannerLayout bannerLayout;
	/**
	 * Set from redpackInfo only when the constructor gets a non-empty map; otherwise they stay
	 * null, which is why the click cases check lat, lon and userId first.
	 */
	private String type, redpacketId, userId, phone, lat, lon, address;
	private Thread timeThread = null;
	/**
	 * Shared with the countdown thread: the thread reads isStart in its loop, while the handler
	 * decrements toTime and clears isStart.
	 */
	private boolean isStart;
	private int toTime = 10;
	private HongbaoCallBack hongbaoCallBack;
	private List<Map<String, Object>> receivers;
	private Map<String, Object> redpackInfo;
	/**
	 * Image URLs in banner order, so a banner position indexes straight into this list when the
	 * pager opens.
	 */
	private List<String> photoUrl = new ArrayList<String>();
	private String mySelfUserId;

	/**
	 * type picks the mode: "1" counts down before grabbing, "3" shows the resend button and the
	 * total, and other values such as "2" show the current user's share. initView must run first
	 * because every later step writes to the views it finds.
	 */
	public HongBaoPopupWindow(Context context, String type,
			Map<String, Object> redpackInfo, HongbaoCallBack hongbaoCallBack) {
		super(context);
		this.context = context;
		this.type = type;
		this.redpackInfo = redpackInfo;
		this.hongbaoCallBack = hongbaoCallBack;
		// Read once; compared with the sender id to block opening one's own profile, and with each
		// receiver's toId to find this user's share.
		mySelfUserId = SafeSharePreferenceUtils.getString("userId", "");
		initView();
		if (!Utils.isNullOrEmpty(redpackInfo)) {
			redpacketId = (String) redpackInfo.get("id");
			userId = (String) redpackInfo.get("userId");
			phone = (String) redpackInfo.get("phone");
			lat = (String) redpackInfo.get("latitude");
			lon = (String) redpackInfo.get("longitude");

			Utils.DisplayImage((String) redpackInfo.get("logo"),
					R.drawable.default_icon, img_logo);
			String title = (String) redpackInfo.get("title");
			String content = (String) redpackInfo.get("content");
			address = (String) redpackInfo.get("address");
			String brandName = (String) redpackInfo.get("brandName");
			String signature = (String) redpackInfo.get("signature");
			String company = (String) redpackInfo.get("company");
			String job = (String) redpackInfo.get("job");
			String sendTime = (String) redpackInfo.get("sendTime");
			String openNum = (String) redpackInfo.get("openNum");
			String distance = (String) redpackInfo.get("distance");
			String redType = (String) redpackInfo.get("redType");

			// Only shown through Html.fromHtml in the non-"1" branch; receiversNum "3" and count
			// 10 render as 3/10 with the 10 in red.
			String countStr = "<font color='#EB4041'>"
					+ redpackInfo.get("count") + "</font>";
			String receiversNum = (String) redpackInfo.get("receiversNum");

			if (type.equals("3")) {
				img_chongfa.setVisibility(View.VISIBLE);
			} else {
				img_mobile.setVisibility(View.VISIBLE);
			}
			tv_title.setText(title);
			tv_content.setText(content);
			tv_weizhi.setText(address);
			tv_name.setText(brandName);
			// With a job, shows company plus job, or the job alone; without a job, falls back to
			// the signature, then to a fixed slogan.
			tv_sign.setText(TextUtils.isEmpty(job) ? (TextUtils
					.isEmpty(signature) ? "让家庭不再失孤，让爱回家" : signature) : (TextUtils
					.isEmpty(company) ? job : company + " " + job));

			if (type.equals("1")) {
				tv_type.setText(redType.equals("10") ? "5公里红包\n手快者抢呦"
						: "全市红包\n手快者抢呦");
			} else {
				// An empty value and the literal string "null" both count as zero receivers.
				if (!TextUtils.isEmpty(receiversNum)) {
					receiversNum = receiversNum.equals("null") ? "0"
							: receiversNum;
				} else {
					receiversNum = "0";
				}
				tv_type.setText(Html
						.fromHtml(redType.equals("10") ? "5公里红包<br/>已领完"
								+ receiversNum + "/" + countStr : "全市红包<br/>已领完"
								+ receiversNum + "/" + countStr));
			}

			// distance is in metres and the km text is cut, not rounded, to one decimal: 1234
			// becomes 1.234, and the substring up to one digit past the dot gives 1.2.
			if (!TextUtils.isEmpty(distance)) {
				String d = String.valueOf(Double.parseDouble(distance) / 1000);
				d = d.substring(0, d.indexOf(".") + 2);
				tv_juli.setText("距您" + d + "km");
			}
			tv_timeandpv.setText(Utils.strToDate(sendTime) + " 品牌曝光" + openNum + "次");

			// Each image entry is a map whose url is added to photoUrl in list order.
			List images = (List) redpackInfo.get("images");
			if (!Utils.isNullOrEmpty(images)) {

				bannerLayout.setViewUrls2(images);
				if (!Utils.isNullOrEmpty(images)) {
					for (Map<String, Object> map : (List<Map<String, Object>>) images) {
						photoUrl.add((String) map.get("url"));
					}
				}
			}

			// Type "1" shows no amount until the countdown and the network reply finish; other
			// types already carry the result in redpackInfo.
			if (type.equals("1")) {
				startTotime();
			} else {
				updataView(redpackInfo);
			}
		}
	}

	/**
	 * Builds a full-screen, focusable popup on a transparent background, so the layout's own
	 * backdrop is what shows and the window can take key events such as back.
	 */
	private void initView() {
		LayoutInflater mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = mLayoutInflater.inflate(R.layout.popupwindow_hongbao, null);
		this.setContentView(view);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.hongbaoWindowAnim);
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(
				R.color.transparent));
		this.setBackgroundDrawable(dw);

		img_logo = (ImageView) view.findViewById(R.id.img_logo);
		bannerLayout = (BannerLayout) view.findViewById(R.id.banner);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_sign = (TextView) view.findViewById(R.id.tv_sign);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_content = (TextView) view.findViewById(R.id.tv_content);
		// Lets long content scroll inside the text view itself.
		tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
		tv_timeandpv = (TextView) view.findViewById(R.id.tv_timeandpv);
		tv_weizhi = (TextView) view.findViewById(R.id.tv_weizhi);
		tv_juli = (TextView) view.findViewById(R.id.tv_juli);
		tv_type = (TextView) view.findViewById(R.id.tv_type);
		tv_tips = (TextView) view.findViewById(R.id.tv_tips);
		tv_qiang = (TextView) view.findViewById(R.id.tv_qiang);
		tv_daojishi = (TextView) view.findViewById(R.id.tv_daojishi);

		ll_notice = (LinearLayout) view.findViewById(R.id.ll_notice);
		tv_money = (TextView) view.findViewById(R.id.tv_money);
		img_mobile = (ImageView) view.findViewById(R.id.img_mobile);
		img_chongfa = (ImageView) view.findViewById(R.id.img_chongfa);

		ll_user = (LinearLayout) view.findViewById(R.id.ll_user);
		img_user1 = (ImageView) view.findViewById(R.id.img_userIcon1);
		img_user2 = (ImageView) view.findViewById(R.id.img_userIcon2);
		img_user3 = (ImageView) view.findViewById(R.id.img_userIcon3);
		img_user4 = (ImageView) view.findViewById(R.id.img_userIcon4);
		img_user5 = (ImageView) view.findViewById(R.id.img_userIcon5);
		img_more = (ImageView) view.findViewById(R.id.img_more);
		img_anim = (ImageView) view.findViewById(R.id.img_anim);

		view.findViewById(R.id.img_cancle).setOnClickListener(this);
		tv_name.setOnClickListener(this);
		tv_qiang.setOnClickListener(this);
		tv_weizhi.setOnClickListener(this);
		img_logo.setOnClickListener(this);
		img_mobile.setOnClickListener(this);
		img_chongfa.setOnClickListener(this);
		ll_user.setOnClickListener(this);

		bannerLayout
				.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {

					@Override
					public void onItemClick(int position) {
						// Rapid repeat taps are ignored so the pager opens once; position becomes
						// the start index into photoUrl.
						if (Utils.isFastDoubleClick())
							return;
						Intent intent = new Intent(context,
								ImagePagerActivity.class);
						intent.putExtra("image_urls",
								(Serializable) photoUrl);
						intent.putExtra("image_index", position);
						context.startActivity(intent);
					}
				});
	}

	/**
	 * Takes a View visibility constant such as View.GONE and applies it to the content view only;
	 * the popup window stays shown.
	 */
	public void setHidden(int visible) {
		view.setVisibility(visible);
	}

	/**
	 * Shows 10, then starts a thread that sleeps one second and posts message 1 to handler for as
	 * long as isStart holds. Views are changed only by the handler, never by the thread.
	 */
	public void startTotime() {
		tv_daojishi.setText("" + 10);
		tv_tips.setText("秒后开抢");
		isStart = true;
		if (timeThread == null) {
			timeThread = new Thread() {

				@Override
				public void run() {
					while (isStart) {
						try {
							Thread.sleep(1000);
							Message msg = new Message();
							msg.what = 1;
							handler.sendMessage(msg);
						} catch (Exception e) {

						}
					}
				}

			};
		}
		// Thread.start throws if this thread object was already started; that exception is caught
		// and printed.
		try {
			timeThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_cancle:
			dismiss();
			break;
		case R.id.img_chongfa:
			if (Utils.isNullOrEmpty(redpackInfo)) {
				return;
			}
			// Hands the original packet map back to the callback; nothing happens if the
			// constructor got an empty map.
			hongbaoCallBack.resend(redpackInfo);
			break;
		case R.id.tv_weizhi:
			// Both coordinates are needed; address may be null and is passed on as is.
			if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
				Intent intent = new Intent(context, MapActivity.class);
				intent.putExtra("latitude", lat);
				intent.putExtra("longitude", lon);
				intent.putExtra("address", address);
				intent.putExtra("type", 6);
				context.startActivity(intent);
			}
			break;
		case R.id.img_logo:
		case R.id.tv_name:
			// No profile opens for a missing sender or when the sender is the current user.
			if (userId == null || userId.equals(mySelfUserId)) {
				return;
			}
			Intent intent = new Intent(context, PersonalHomePageActivity.class);
			intent.putExtra("userId", userId);
			context.startActivity(intent);
			break;
		// Hides the button and plays the frame animation. The request then waits 500 ms so the
		// animation is visible, and its reply comes back to the handler as REDPACKET_ADD.
		case R.id.tv_qiang:// 领取红包
			tv_qiang.setVisibility(View.GONE);
			img_anim.setVisibility(View.VISIBLE);
			((AnimationDrawable) img_anim.getDrawable()).start();
			img_anim.postDelayed(new Runnable() {

				@Override
				public void run() {
					XSTRedcpaketNetManager.getInstance().receivedsRedpacket(
							redpacketId, handler);
				}
			}, 500);

			break;
		case R.id.img_mobile:
			showMobleDialog();
			break;
		case R.id.ll_user:
			hongbaoCallBack.showHongBao2PopupWindow();
			break;
		}
	}

	/**
	 * Built by a field initializer, so it exists before the constructor body runs and is bound to
	 * the looper of the thread that creates the popup. Every message, countdown ticks included,
	 * also dismisses the shared progress dialog.
	 */
	@SuppressWarnings("unchecked")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String data = (String) msg.obj;
			DialogProgressHelper.getInstance(context).dismissProgressDialog();
			switch (msg.what) {
			case 1:// 倒计时每秒一次
				// Ten ticks take toTime from 10 to 0: ticks one to nine show 9 down to 1, and the
				// tenth hides the notice row and shows the grab button.
				toTime--;
				if (toTime <= 0 && isStart) {
					// Clearing isStart ends the thread's loop at its next check, and nulling
					// timeThread lets a later startTotime build a fresh thread.
					isStart = false;
					timeThread = null;
					ll_notice.setVisibility(View.GONE);
					tv_qiang.setVisibility(View.VISIBLE);
				} else {
					tv_daojishi.setText("" + toTime);
				}
				break;
			case XSTRedcpaketNetManager.REDPACKET_ADD:// 领取红包的结果
				if (TextUtils.isEmpty(data))
					break;
				// The whole reply goes to the callback first; only its data object, which holds
				// amount and receivers, drives updataView.
				Map<String, Object> tempMap = MyJSON.parseObject(data);
				if (Utils.isNullOrEmpty(tempMap))
					break;
				hongbaoCallBack.resend(tempMap);
				Map<String, Object> map = (Map<String, Object>) tempMap
						.get("data");
				if (Utils.isNullOrEmpty(map))
					break;
				updataView(map);
				break;
			}

		}

	};

	/**
	 * Replaces the animation and countdown with the money line, using amount and, if present,
	 * receivers from map.
	 */
	private void updataView(Map<String, Object> map) {
		img_anim.setVisibility(View.GONE);
		tv_daojishi.setVisibility(View.GONE);

		ll_notice.setVisibility(View.VISIBLE);
		tv_money.setVisibility(View.VISIBLE);

		String money = Utils.toMoney((String) map.get("amount"));
		// Type "3" drops a .00 suffix, so 50.00 shows as 50; type "1" treats an amount of exactly
		// 0.00 as missed.
		if (type.equals("3")) {
			tv_money.setText(money.replace(".00", ""));
			tv_tips.setText("红包总额");
		} else if (type.equals("1")) {
			tv_money.setText(money);
			tv_tips.setText(money.equals("0.00") ? "手慢了哦" : "已存入钱包");
		}

		receivers = (List<Map<String, Object>>) map.get("receivers");
		if (!Utils.isNullOrEmpty(receivers)) {
			// For type "2" the amount shown is this user's own receiver entry. If the user appears
			// more than once the last match wins, and if absent it reads 0.00.
			if (type.equals("2")) {
				Map<String, Object> myUserMap = null;
				for (Map<String, Object> userMap : receivers) {
					if (((String) userMap.get("toId")).equals(mySelfUserId)) {
						myUserMap = userMap;
					}
				}
				if (Utils.isNullOrEmpty(myUserMap)) {
					tv_money.setText("0.00");
					tv_tips.setText("手慢了哦");
				} else {
					String myMoney = Utils.toMoney((String) myUserMap.get("money"));
					tv_money.setText(myMoney);
					tv_tips.setText("已存入钱包");
				}
			}
			// At most five avatars are filled, in list order; with six or more receivers the more
			// icon is shown as well.
			ll_user.setVisibility(View.VISIBLE);
			Utils.DisplayImage((String) receivers.get(0).get("icon"),
					R.drawable.default_icon_fang, img_user1);
			if (receivers.size() > 1) {
				Utils.DisplayImage((String) receivers.get(1).get("icon"),
						R.drawable.default_icon_fang, img_user2);
			}
			if (receivers.size() > 2) {
				Utils.DisplayImage((String) receivers.get(2).get("icon"),
						R.drawable.default_icon_fang, img_user3);
			}
			if (receivers.size() > 3) {
				Utils.DisplayImage((String) receivers.get(3).get("icon"),
						R.drawable.default_icon_fang, img_user4);
			}
			if (receivers.size() > 4) {
				Utils.DisplayImage((String) receivers.get(4).get("icon"),
						R.drawable.default_icon_fang, img_user5);
			}

			if (receivers.size() > 5) {
				img_more.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * ACTION_DIAL only opens the dialler with the number filled in; NEW_TASK is set because
	 * context may not be an Activity.
	 */
	private void showMobleDialog() {
		CommonDialogFactory.createDefaultDialog(context, phone, "", "取消", "呼叫",
				new CommonDialogFactory.IOnClickListener() {

					@Override
					public void onConfirm() {
						Intent intent = new Intent(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:" + phone));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}

					@Override
					public void onCancel() {

					}
				}).show();
	}
}
