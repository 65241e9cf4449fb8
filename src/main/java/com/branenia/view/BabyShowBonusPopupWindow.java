package com.branenia.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.List;
import java.util.Map;

/**
 * Awards of a baby show period: the prize pool and each rank's share (amounts are in fen and
 * shown in yuan), with a link to the period's time that goes to the given click listener.
 */
public class BabyShowBonusPopupWindow extends PopupWindow {

	public BabyShowBonusPopupWindow(Activity activity, Map<String, Object> activityData, final View.OnClickListener listener) {
		super(activity);
		LinearLayout card = PopupViews.card(activity);
		card.addView(PopupViews.text(activity, "本期奖励", 18, Color.BLACK));
		if (activityData != null) {
			Object total = activityData.get("bonusesOriginal");
			if (total != null) {
				card.addView(PopupViews.text(activity, "奖金池：" + yuan(total) + "元", 15, 0xFFFF6600));
			}
			Object split = activityData.get("bonusesSplit");
			if (split instanceof List) {
				for (Object o : (List<?>) split) {
					if (o instanceof Map) {
						Map<?, ?> m = (Map<?, ?>) o;
						card.addView(PopupViews.text(activity, m.get("rankingDesc") + "：" + yuan(m.get("rankingBonuses")) + "元", 15, 0xFF333333));
					}
				}
			}
		}
		card.addView(PopupViews.button(activity, R.id.ll_gameTime, "活动时间", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) listener.onClick(v);
			}
		}));
		PopupViews.install(this, card);
	}

	private static String yuan(Object fen) {
		try {
			return Utils.toMoney1(String.valueOf(fen));
		} catch (NumberFormatException e) {
			return String.valueOf(fen);
		}
	}
}
