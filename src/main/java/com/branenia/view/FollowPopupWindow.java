/*
 * Builds a full-screen popup menu whose action rows all report clicks to the one listener the
 * caller passes in. Which rows show depends on whether the record's uid matches the user id in
 * stored preferences. The constructor inflates the layout, wires every row, finds the label view
 * and only then calls updataView. That method picks either showMySelfView or showOrtherView. The
 * cancel button is the only row handled here, and it just dismisses the popup.
 */
package com.branenia.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branenia.R;
import com.branenia.utils.SafeSharePreferenceUtils;

public class FollowPopupWindow extends PopupWindow {
	private View mMenuView;
	private Activity mActivity;
	private TextView tv_cancel_in_popMenu;
	private String uid;
	private String type;

	public FollowPopupWindow(Activity context, String uid, String type, View.OnClickListener listener) {
		super(context);
		mActivity = context;
		this.uid = uid;
		this.type = type;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated with no parent, so the root's layout params are not applied; the window size is
		// set explicitly below instead.
		mMenuView = inflater.inflate(R.layout.popupwindow_yujingxiangqingmore,
				null);

		setContentView(mMenuView);

		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		setFocusable(true);
		// A background drawable is set so that a focusable PopupWindow can be dismissed by an
		// outside touch or by back.
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.transparent2));
		setBackgroundDrawable(dw);


		// Every action row shares the caller's listener, so the caller must tell them apart by
		// view id.
		mMenuView.findViewById(R.id.ll_share).setOnClickListener(listener);
		mMenuView.findViewById(R.id.ll_over).setOnClickListener(listener);
		mMenuView.findViewById(R.id.ll_edit).setOnClickListener(listener);
		mMenuView.findViewById(R.id.ll_complain).setOnClickListener(listener);
		mMenuView.findViewById(R.id.ll_delete).setOnClickListener(listener);
		mMenuView.findViewById(R.id.ll_savedata).setOnClickListener(listener);
		// This must be looked up before updataView runs on the next line, since that method writes
		// into it.
		tv_cancel_in_popMenu = (TextView) mMenuView.findViewById(R.id.tv_cancel_in_popMenu);
		updataView();
		mMenuView.findViewById(R.id.button_cancle).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dismiss();
					}
				});
	}


	/**
	 * If uid is null or empty, nothing is changed and the layout's default visibility stays. The
	 * stored userId defaults to "", so with no stored user a non-empty uid never matches and the
	 * other-user rows show. A type other than the two below keeps the layout's label text but
	 * still shows the own-record rows.
	 */
	public void updataView() {
		//查看用户信息
		String id = "";
		if (!TextUtils.isEmpty(uid)) {
			if (uid.equals(SafeSharePreferenceUtils.getString("userId",id))) {
				//自己本人
				if ("lostInfo".equals(type)) {
					tv_cancel_in_popMenu.setText("解除预警");
				} else if ("suspiciousInfo".equals(type)) {
					tv_cancel_in_popMenu.setText("解除上报");
				}
				showMySelfView();
			} else {
				showOrtherView();
			}
		}

	}


	/**
	 * Own record: the edit, over and share rows are shown; complain, delete and savedata are
	 * hidden.
	 */
	public void showMySelfView() {
		mMenuView.findViewById(R.id.ll_complain).setVisibility(View.GONE);
		mMenuView.findViewById(R.id.ll_edit).setVisibility(View.VISIBLE);
		mMenuView.findViewById(R.id.ll_over).setVisibility(View.VISIBLE);
		mMenuView.findViewById(R.id.ll_share).setVisibility(View.VISIBLE);
		mMenuView.findViewById(R.id.ll_delete).setVisibility(View.GONE);
		mMenuView.findViewById(R.id.ll_savedata).setVisibility(View.GONE);
	}

	/**
	 * Someone else's record: only the complain and share rows stay visible.
	 */
	public void showOrtherView() {
		mMenuView.findViewById(R.id.ll_complain).setVisibility(View.VISIBLE);
		mMenuView.findViewById(R.id.ll_edit).setVisibility(View.GONE);
		mMenuView.findViewById(R.id.ll_over).setVisibility(View.GONE);
		mMenuView.findViewById(R.id.ll_share).setVisibility(View.VISIBLE);
		mMenuView.findViewById(R.id.ll_savedata).setVisibility(View.GONE);
		mMenuView.findViewById(R.id.ll_delete).setVisibility(View.GONE);
	}
}
