package com.branenia.view;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.branenia.R;

import java.util.Map;

/**
 * Theme and rules of a baby show period: its title, subtitle and description, with a link to the
 * period's awards that goes to the given click listener.
 */
public class BabyShowDescPopupWindow extends PopupWindow {

	public BabyShowDescPopupWindow(Activity activity, Map<String, Object> activityData, final View.OnClickListener listener) {
		super(activity);
		LinearLayout card = PopupViews.card(activity);
		card.addView(PopupViews.text(activity, "主题与规则", 18, Color.BLACK));
		for (String key : new String[]{"title", "titleSub", "showDesc"}) {
			Object v = activityData == null ? null : activityData.get(key);
			if (v != null && !TextUtils.isEmpty(v.toString())) {
				card.addView(PopupViews.text(activity, v.toString(), 15, 0xFF333333));
			}
		}
		card.addView(PopupViews.button(activity, R.id.ll_awardsOfThisTime, "本期奖励", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) listener.onClick(v);
			}
		}));
		PopupViews.install(this, card);
	}
}
