/*
 * Shows a full-screen action sheet for one baby show. The share, finish, edit, complain, delete
 * and save rows all forward clicks to the single listener supplied by the caller, and the cancel
 * button just closes the sheet. The share row is always made visible. The delete and edit rows are
 * made visible only when the given userId is non-empty and equals the "userId" stored in
 * SafeSharePreferenceUtils. Otherwise they keep whatever visibility the layout gives them.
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

import com.branenia.R;
import com.branenia.utils.SafeSharePreferenceUtils;

public class BabyShowInfoPopupWindow extends PopupWindow {

	private Activity mActivity;
	private View mMenuView;
	private String userId;
	private String showId;

	@SuppressWarnings("deprecation")
	public BabyShowInfoPopupWindow(Activity mActivity, String userId, String showId, View.OnClickListener itemsOnClick) {
		super(mActivity);
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mActivity = mActivity;
		this.userId = userId;
		this.showId = showId;
		mMenuView = inflater.inflate(R.layout.popupwindow_babyshowinfo, null);
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(mActivity.getResources().getColor(R.color.transparent2));
		this.setBackgroundDrawable(dw);
		// One listener serves all six rows, so it has to tell them apart by view id and decide for
		// itself whether to dismiss.
		mMenuView.findViewById(R.id.ll_share).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.ll_over).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.ll_edit).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.ll_complain).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.ll_delete).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.ll_savedata).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.button_cancle).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		mMenuView.findViewById(R.id.ll_share).setVisibility(View.VISIBLE);
		// 本人发布的才能删除和编辑
		if (!TextUtils.isEmpty(userId) && userId.equals(SafeSharePreferenceUtils.getString("userId", ""))) {
			// Reached only for the owner's own show: an empty or different userId skips this, and
			// the stored default of "" can never match a non-empty id.
			mMenuView.findViewById(R.id.ll_delete).setVisibility(View.VISIBLE);
			mMenuView.findViewById(R.id.ll_edit).setVisibility(View.VISIBLE);
		}
	}
}
