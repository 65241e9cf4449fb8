package com.branenia.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Small builders for the popups and dialogs whose content is made in code: a white card, text
 * rows, a button, and the popup setup (dimmed full screen, closes on an outside tap).
 */
final class PopupViews {

	private PopupViews() {
	}

	static int dp(Context context, float v) {
		return (int) (v * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** A white rounded vertical card. */
	static LinearLayout card(Context context) {
		LinearLayout card = new LinearLayout(context);
		card.setOrientation(LinearLayout.VERTICAL);
		int p = dp(context, 16);
		card.setPadding(p, p, p, p);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(context, 8));
		card.setBackgroundDrawable(bg);
		return card;
	}

	static TextView text(Context context, CharSequence text, float sp, int color) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextSize(sp);
		tv.setTextColor(color);
		tv.setPadding(0, dp(context, 4), 0, dp(context, 4));
		return tv;
	}

	/** A tappable row with an id, so that the caller's click listener can tell it apart. */
	static TextView button(Context context, int id, CharSequence text, View.OnClickListener listener) {
		TextView tv = text(context, text, 16, Color.WHITE);
		tv.setId(id);
		tv.setGravity(Gravity.CENTER);
		int p = dp(context, 10);
		tv.setPadding(p, p, p, p);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xFFFF6600);
		bg.setCornerRadius(dp(context, 4));
		tv.setBackgroundDrawable(bg);
		tv.setOnClickListener(listener);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin = dp(context, 8);
		tv.setLayoutParams(lp);
		return tv;
	}

	/** Centres the card on a dimmed full-screen popup that closes when the dim area is tapped. */
	static void install(final PopupWindow popup, View card) {
		Context context = card.getContext();
		FrameLayout root = new FrameLayout(context);
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		card.setClickable(true);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		lp.leftMargin = lp.rightMargin = dp(context, 32);
		root.addView(card, lp);
		popup.setContentView(root);
		popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		popup.setFocusable(true);
		popup.setBackgroundDrawable(new ColorDrawable(0x66000000));
	}
}
