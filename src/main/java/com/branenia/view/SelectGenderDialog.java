package com.branenia.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Window;
import android.widget.LinearLayout;

import com.branenia.R;

import android.view.View;

/**
 * Gender choice, shown as soon as it is made: "男" (layout_nan) and "女" (layout_nv) go to the
 * given click listener, which closes the dialog.
 */
public class SelectGenderDialog extends Dialog {

	public SelectGenderDialog(Context context, View.OnClickListener listener) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout card = PopupViews.card(context);
		card.addView(PopupViews.text(context, "选择性别", 18, Color.BLACK));
		card.addView(PopupViews.button(context, R.id.layout_nan, "男", listener));
		card.addView(PopupViews.button(context, R.id.layout_nv, "女", listener));
		setContentView(card);
		setCanceledOnTouchOutside(true);
		show();
	}
}
