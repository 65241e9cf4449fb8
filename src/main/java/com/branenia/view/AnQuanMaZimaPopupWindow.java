/*
 * Shows a full-screen popup for one QR code: its image, a baby name and icon, and, when present,
 * who bound it and when. The constructor fills the views and wires all listeners. The id string
 * decides the mode: an empty id means the code is unbound, so the main button and a long press ask
 * the AnQuanMaCallBack to show a menu. A non-empty id makes the button send an unbind request
 * through XSTQRCodeNetManager, whose reply comes back to the handler. On success the handler
 * notifies the callback and closes the popup.
 */
package com.branenia.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.net.XSTQRCodeNetManager;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.xstInterface.AnQuanMaCallBack;

import java.util.Map;

public class AnQuanMaZimaPopupWindow extends PopupWindow {

	private View mMenuView;

	private ImageView img_erweima;
	private ImageView img_close;
	private ImageView img_icon;
	private TextView tv_babyname;
	private TextView tv_binder;
	private TextView tv_bndertime;
	private Button btn_del;
	private TextView tv_zimastate;
	private Activity mActivity;
	private AnQuanMaCallBack anQuanMaCallBack;
	private Context context;
	private Map<String, Object> value;

	/**
	 * Gets the unbind reply as a JSON string in msg.obj. It closes the progress dialog before any
	 * check, so the spinner goes away even when the reply is empty or unusable.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DialogProgressHelper.getInstance(context).dismissProgressDialog();
			String ResultJsonStr = (String) msg.obj;
			// Only what CODE_ZIMA_DEL (the unbind result) is handled; any other message just closes the
			// dialog.
			switch (msg.what) {
			// 解除绑定结果
			case XSTQRCodeNetManager.CODE_ZIMA_DEL:
				Map<String, Object> value;
				// An empty reply, or one that parses to an empty map, returns silently. The popup
				// stays open and no toast is shown.
				if (TextUtils.isEmpty(ResultJsonStr)) {
					return;
				} else {
					value = MyJSON.parseObject(ResultJsonStr);
				}
				if (Utils.isNullOrEmpty(value)) {
					return;
				} else {
					// Only a "code" string equal to "200" counts as success. The callback runs
					// before dismiss(). Any other code shows the server's "message" as a toast and
					// leaves the popup open, so the user can retry.
					if (((String) value.get("code")).equals("200")) {// 如果成功
						if (anQuanMaCallBack != null) {
							anQuanMaCallBack.unBindFinish();
						}
						dismiss();// 关闭窗口
					} else {
						ToastUtil.shortToast(context, (String) value
								.get("message"));
					}
				}
				break;
			default:
				break;
			}
		}
	};

	public AnQuanMaZimaPopupWindow(final Activity context, final String id,
			String qrCodeBasePath, String icon, String babyName, String binder,
			String bindTime, AnQuanMaCallBack anQuanMaCallBack) {
		super(context);
		this.context = context;
		this.anQuanMaCallBack = anQuanMaCallBack;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mActivity = context;
		mMenuView = inflater.inflate(R.layout.popwindow_zima, null);
		img_close = (ImageView) mMenuView.findViewById(R.id.imageView_close);
		img_icon = (ImageView) mMenuView.findViewById(R.id.img_icon);
		btn_del = (Button) mMenuView.findViewById(R.id.btn_del);
		tv_zimastate = (TextView) mMenuView.findViewById(R.id.tv_zimastate);
		tv_binder = (TextView) mMenuView.findViewById(R.id.tv_binder);
		tv_bndertime = (TextView) mMenuView.findViewById(R.id.tv_bndertime);
		// The bind-time text is set here even when binder is empty. In that case the row is hidden
		// just below.
		tv_bndertime.setText("绑定时间：" + Utils.strToDateYMD(bindTime));
		tv_babyname = (TextView) mMenuView.findViewById(R.id.tv_babyname);
		tv_babyname.setText(babyName);
		// Binder codes "0" to "6" map to fixed labels. Any other non-empty code leaves the row
		// visible with the layout's default text.
		if (TextUtils.isEmpty(binder)) {
			tv_binder.setVisibility(View.GONE);
			tv_bndertime.setVisibility(View.GONE);
		} else {
			tv_binder.setVisibility(View.VISIBLE);
			tv_bndertime.setVisibility(View.VISIBLE);
			if (binder.equals("1")) {
				tv_binder.setText("绑定者: " + "妈妈");
			} else if (binder.equals("2")) {
				tv_binder.setText("绑定者: " + "爸爸");
			} else if (binder.equals("3")) {
				tv_binder.setText("绑定者: " + "奶奶");
			} else if (binder.equals("4")) {
				tv_binder.setText("绑定者: " + "爷爷");
			} else if (binder.equals("5")) {
				tv_binder.setText("绑定者: " + "姥姥");
			} else if (binder.equals("6")) {
				tv_binder.setText("绑定者: " + "姥爷");
			} else if (binder.equals("0")) {
				tv_binder.setText("绑定者: " + "其他人");
			}
		}
		Utils.DisplayImage(icon, img_icon);
		// 如果绑定id为空，则表示当前二维码无绑定
		if (TextUtils.isEmpty(id)) {
			// When id is empty, the button is relabelled and the binding-state view is hidden. The
			// click listener then opens the menu instead of unbinding.
			btn_del.setText("复制下载");
			tv_zimastate.setVisibility(View.GONE);
		} else {
			btn_del.setText("解除绑定");
		}
		img_erweima = (ImageView) mMenuView.findViewById(R.id.img_erweima);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);

		// The popup fills the screen. It is focusable, so it takes key input, and it uses the
		// transparent colour as its backdrop.
		this.setInputMethodMode(INPUT_METHOD_NEEDED);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(new ColorDrawable(context.getResources()
				.getColor(R.color.transparent2)));

		// 解除绑定被点击
		btn_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The same id check as above picks the action. The progress dialog is shown before
				// the request starts, and the handler is what dismisses it.
				if (TextUtils.isEmpty(id)) {
					// 无绑定时显示菜单
					if (anQuanMaCallBack != null) {
						anQuanMaCallBack.showMenuView();
					}
				} else {
					// 已绑定,调用解除绑定接口
					DialogProgressHelper.getInstance(context)
							.showProgressDialog(context);
					if (!TextUtils.isEmpty(id)) {
						XSTQRCodeNetManager.getInstance().delZiMaCode(id,
								handler);
					}
				}
			}
		});

		Utils.DisplayImage("file://" + qrCodeBasePath, img_erweima);

		img_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// 长按二维码，无绑定时显示菜单
		img_erweima.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				// A long press does something only while unbound. Returning false reports the
				// event as not consumed.
				if (anQuanMaCallBack != null) {
					if (TextUtils.isEmpty(id)) {
						anQuanMaCallBack.showMenuView();
					}
				}
				return false;
			}
		});
	}
}
