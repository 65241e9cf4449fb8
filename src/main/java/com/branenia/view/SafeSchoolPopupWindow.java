package com.branenia.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.branenia.R;

/**
 * Safe-school "+" menu: set a class camera's opening time (ll_saoyisao) and the viewing limits
 * (ll_tianjiahaoyou); both go to the given click listener.
 */
public class SafeSchoolPopupWindow extends PopupWindow {

	public SafeSchoolPopupWindow(Activity activity, View.OnClickListener listener) {
		super(activity);
		LinearLayout card = PopupViews.card(activity);
		card.addView(PopupViews.button(activity, R.id.ll_saoyisao, "开放时间设置", listener));
		card.addView(PopupViews.button(activity, R.id.ll_tianjiahaoyou, "观看权限设置", listener));
		setContentView(card);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
