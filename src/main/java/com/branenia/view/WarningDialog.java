package com.branenia.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.branenia.R;

/**
 * Steps before a lost-child warning is posted, shown as soon as it is made; its button
 * (btn_finish) goes to the given click listener, which opens the posting screen.
 */
public class WarningDialog extends Dialog {

	public WarningDialog(Context context, View.OnClickListener listener) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout card = PopupViews.card(context);
		card.addView(PopupViews.text(context, "发布预警", 18, Color.BLACK));
		card.addView(PopupViews.text(context, "1. 确认宝贝信息\n2. 填写走失时间和地点\n3. 提交后附近的用户会收到预警", 15, 0xFF333333));
		card.addView(PopupViews.button(context, R.id.btn_finish, "去发布", listener));
		setContentView(card);
		setCanceledOnTouchOutside(true);
		show();
	}
}
