package com.branenia.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.branenia.R;

import java.util.Map;

/**
 * Time of a baby show period (its begin and end), with a link to the theme and rules that goes to
 * the given click listener.
 */
public class BabyShowActivityTimePopupWindow extends PopupWindow {

	public BabyShowActivityTimePopupWindow(Activity activity, Map<String, Object> activityData, final View.OnClickListener listener) {
		super(activity);
		LinearLayout card = PopupViews.card(activity);
		card.addView(PopupViews.text(activity, "活动时间", 18, Color.BLACK));
		if (activityData != null) {
			card.addView(PopupViews.text(activity, "开始：" + value(activityData.get("beginTime")), 15, 0xFF333333));
			card.addView(PopupViews.text(activity, "结束：" + value(activityData.get("endTime")), 15, 0xFF333333));
		}
		card.addView(PopupViews.button(activity, R.id.ll_themeAndRules, "主题与规则", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) listener.onClick(v);
			}
		}));
		PopupViews.install(this, card);
	}

	private static String value(Object o) {
		return o == null ? "" : o.toString();
	}
}
