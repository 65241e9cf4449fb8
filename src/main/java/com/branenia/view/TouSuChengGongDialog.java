package com.branenia.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.branenia.R;

/**
 * "Complaint sent" notice, shown as soon as it is made; its close button (imageView_close) goes
 * to the given click listener.
 */
public class TouSuChengGongDialog extends Dialog {

	public TouSuChengGongDialog(Context context, View.OnClickListener listener) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout card = PopupViews.card(context);
		card.addView(PopupViews.text(context, "投诉成功", 18, Color.BLACK));
		card.addView(PopupViews.text(context, "我们会尽快处理您的投诉", 15, 0xFF333333));
		card.addView(PopupViews.button(context, R.id.imageView_close, "关闭", listener));
		setContentView(card);
		setCancelable(false);
		show();
	}
}
