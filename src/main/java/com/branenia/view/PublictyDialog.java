package com.branenia.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Publicity picture shown as soon as the dialog is made (a "coming soon" note when no picture
 * is given); a tap anywhere closes it.
 */
public class PublictyDialog extends Dialog {

	public PublictyDialog(Context context, Integer imageRes) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View content;
		if (imageRes != null) {
			ImageView image = new ImageView(context);
			image.setAdjustViewBounds(true);
			image.setImageResource(imageRes);
			content = image;
		} else {
			LinearLayout card = PopupViews.card(context);
			card.addView(PopupViews.text(context, "敬请期待", 16, Color.BLACK));
			content = card;
		}
		content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(content);
		if (getWindow() != null) {
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		setCanceledOnTouchOutside(true);
		show();
	}
}
