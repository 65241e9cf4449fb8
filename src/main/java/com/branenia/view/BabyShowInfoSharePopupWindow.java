/*
 * Shows a full-screen share panel with one button per social platform and a cancel button. It runs
 * in one of two modes. If the caller passes a click listener, every button is routed to that
 * listener and this class shares nothing on its own. If not, onClick maps each button to a
 * SHARE_MEDIA platform and share() builds a ShareAction from the title, description, image URL and
 * a link to the show. In that second mode umShareListener reports the result as a toast. On
 * success it also reports the share through XSTBabyShowNetManager, whose reply comes back to
 * handler.
 */
package com.branenia.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.branenia.R;
import com.branenia.http.HttpConstant;
import com.branenia.net.XSTBabyShowNetManager;
import com.branenia.utils.JGUtil;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;

import java.util.Map;

public class BabyShowInfoSharePopupWindow extends PopupWindow implements View.OnClickListener {

	private Activity mActivity;
	private View mMenuView;
	/**
	 * Looked up only to be hidden at the end of the constructor.
	 */
	private TextView tvTips;
	private String objId;
	private String desc;
	private String title;
	private String photoUrl;
	private View.OnClickListener listener;

	@SuppressWarnings("deprecation")
	public BabyShowInfoSharePopupWindow(Activity mActivity, String objId, String title,String desc, String photoUrl, View.OnClickListener itemsOnClick) {
		super(mActivity);
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mActivity = mActivity;
		this.objId = objId;
		this.title = title;
		this.desc = desc;
		this.photoUrl = photoUrl;
		this.listener = itemsOnClick;
		mMenuView = inflater.inflate(R.layout.popupwindow_share, null);
		tvTips = (TextView) mMenuView.findViewById(R.id.tv_tips);
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(mActivity.getResources().getColor(R.color.transparent2));
		this.setBackgroundDrawable(dw);
		// A non-null listener takes over every button, including cancel, so that listener is also
		// responsible for closing the panel.
		if (listener!=null) {
			mMenuView.findViewById(R.id.ll_share_wechat).setOnClickListener(listener);
			mMenuView.findViewById(R.id.ll_share_wechat_circle).setOnClickListener(listener);
			mMenuView.findViewById(R.id.ll_share_qq).setOnClickListener(listener);
			mMenuView.findViewById(R.id.ll_share_qzone).setOnClickListener(listener);
			mMenuView.findViewById(R.id.button_cancle).setOnClickListener(listener);
			mMenuView.findViewById(R.id.ll_share_sina).setOnClickListener(listener);
		}else{
			mMenuView.findViewById(R.id.ll_share_wechat).setOnClickListener(this);
			mMenuView.findViewById(R.id.ll_share_wechat_circle).setOnClickListener(this);
			mMenuView.findViewById(R.id.ll_share_qq).setOnClickListener(this);
			mMenuView.findViewById(R.id.ll_share_qzone).setOnClickListener(this);
			mMenuView.findViewById(R.id.button_cancle).setOnClickListener(this);
			mMenuView.findViewById(R.id.ll_share_sina).setOnClickListener(this);
		}
		tvTips.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Clicks from views whose ids are not listed here are ignored.
		switch (v.getId()) {
			case R.id.button_cancle:
				dismiss();
				break;
			case R.id.ll_share_wechat:
				share(SHARE_MEDIA.WEIXIN);
				break;
			case R.id.ll_share_wechat_circle:
				share(SHARE_MEDIA.WEIXIN_CIRCLE);
				break;
			case R.id.ll_share_qq:
				share(SHARE_MEDIA.QQ);
				break;
			case R.id.ll_share_qzone:
				share(SHARE_MEDIA.QZONE);
				break;
			case R.id.ll_share_sina:
				share(SHARE_MEDIA.SINA);
				break;
		}
	}

	public static final int SHAREWARNING = 0x03E9;
	public static final int SHARELOST = 0x03EA;

	/**
	 * Each callback dismisses the panel and shows a toast. Only onResult also reports the share to
	 * the server.
	 */
	public UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform" + platform);
			dismiss();
			JGUtil.showToast("分享成功啦", mActivity);
			// The reply arrives at the handler field below with what equal to
			// POSTBABYSHOWSHAREADD.
			XSTBabyShowNetManager.getInstance().addBabyShowShare(objId, handler);
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			dismiss();
			JGUtil.showToast("分享失败啦", mActivity);
			// The platform may deliver no Throwable, so it is logged only when present.
			if (t != null) {
				Log.d("throw", "throw:" + t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			dismiss();
			JGUtil.showToast("分享取消了", mActivity);
		}
	};

	/**
	 * The callback is attached only in self-handling mode, so a share started while an external
	 * listener is set gets no toast and no server report. The panel closes right after share() is
	 * started, and whichever callback fires later calls dismiss again.
	 */
	public void share(SHARE_MEDIA platform) {
		ShareAction shareAction = new ShareAction(mActivity);
		shareAction.setPlatform(platform);
		shareAction.withTitle(title);
		shareAction.withText(desc);
		UMImage image = new UMImage(mActivity, photoUrl);
		shareAction.withMedia(image);
		// The link is the server base from HttpConstant.getUrl() followed by
		// /web/mybaby/video.html. For example, objId "42" with stored userId "7" gives
		// <base>/web/mybaby/video.html?showId=42&uid=7. Neither value is URL-encoded.
		shareAction.withTargetUrl(HttpConstant.getUrl() + "/web/mybaby/video.html?showId=" + objId + "&uid=" + SafeSharePreferenceUtils.getString("userId", ""));
		if (listener == null) {
			shareAction.setCallback(umShareListener);
		}
		shareAction.share();
		dismiss();
	}

	/**
	 * A Handler built without a Looper binds to the Looper of the thread that creates this popup,
	 * so the panel must be created on a thread that has one, such as the UI thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 分享次数上报结果
			if (msg.what == XSTBabyShowNetManager.POSTBABYSHOWSHAREADD) {
				// The progress dialog is closed for every reply, whether or not the report
				// succeeded.
				DialogProgressHelper.getInstance(mActivity).dismissProgressDialog();
				Map<String, Object> infoObj = MyJSON.parseObject(String.valueOf(msg.obj));
				// Success requires a "code" entry that is exactly the string "200". The value is
				// cast to String, so a numeric code would not pass this check.
				if (!Utils.isNullOrEmpty(infoObj) && infoObj.containsKey("code") && ((String) infoObj.get("code")).equals("200")) {
					dismiss();
					Log.e("babyshow", objId+"///////////");
				}
			}
		}
	};

}
