/*
 * A tab-bar item made of an icon, a label and an unread badge, inflated from its own layout.
 * setText and setImage set the normal look. setChecked switches the label to the selected color
 * and swaps in a selected icon chosen by one of the SIGN constants.
 */
package com.branenia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branenia.R;

public class ImageText extends LinearLayout {

	/**
	 * Both colors are read from resources at construction. setText always resets the label to the
	 * default color, so call setChecked after setText to show a tab as selected.
	 */
	private int mTextDefaulColor = getResources().getColor(R.color.c666666);

	private int mTextSelectedColor = getResources().getColor(R.color.c2bb462);

	private ImageView mImageView;

	private TextView mTextiew;

	public final static String STR_FRAGMENT_HOMEPAGE = "天网";

	public final static String STR_FRAGMENT_FOLLOW = "发现";

	public final static String STR_FRAGMENT_BABY = "";

	public final static String STR_FRAGMENT_CHAT = "消息";

	public final static String STR_FRAGMENT_SHEQUN = "我的";

	/**
	 * Each SIGN value is a distinct single bit, but setChecked compares by equality, so combined
	 * bits match no case.
	 */
	public final static int SIGN_FRAGMENT_HOMEPAGE = 1 << 1;

	public final static int SIGN_FRAGMENT_FOLLOW = 1 << 4;

	public final static int SIGN_FRAGMENT_BABY = 1 << 3;

	public final static int SIGN_FRAGMENT_CHAT = 1 << 2;

	public final static int SIGN_FRAGMENT_SHEQUN = 1 << 6;

	private TextView unReadView;

	public ImageText(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context)
				.inflate(R.layout.image_text_layout, this, true);
		mImageView = (ImageView) findViewById(R.id.iv_imgae_text);
		mTextiew = (TextView) findViewById(R.id.tv_imgae_text);
		unReadView = (TextView) findViewById(R.id.view_unread);
	}

	public void setText(String text) {
		if (mTextiew != null) {
			mTextiew.setText(text);
			setTextColor(mTextDefaulColor);
		}
	}

	public void setTextColor(int color) {
		mTextiew.setTextColor(color);
	}

	public void setImage(int id) {
		if (mImageView != null) {
			mImageView.setImageResource(id);
		}
	}

	/**
	 * A positive count shows the number; zero or a negative count hides the badge with INVISIBLE,
	 * which keeps its layout space.
	 */
	public void setUnReadView(int unreand) {
		if (unReadView != null) {
			if (unreand > 0) {
				unReadView.setVisibility(View.VISIBLE);
				unReadView.setText(String.valueOf(unreand));
			} else {
				unReadView.setVisibility(View.INVISIBLE);
			}
		} else {
			unReadView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * SIGN_FRAGMENT_BABY and any unknown sign only recolor the label and leave the icon as it was.
	 * Nothing here restores an unselected icon; that takes setImage.
	 */
	public void setChecked(int sign) {
		if (mTextiew != null) {
			setTextColor(mTextSelectedColor);
		}
		switch (sign) {
		case SIGN_FRAGMENT_HOMEPAGE:
			mImageView.setImageResource(R.drawable.tabbar_icon_tianwang_selected);
			break;
		case SIGN_FRAGMENT_FOLLOW:
			mImageView.setImageResource(R.drawable.tabbar_icon_faxain_selected);
			break;
		case SIGN_FRAGMENT_CHAT:
			mImageView.setImageResource(R.drawable.tabbar_icon_xiaoxi_selected);
			break;
		case SIGN_FRAGMENT_SHEQUN:
			mImageView.setImageResource(R.drawable.tabbar_icon_main_selected);
			break;
		}
	}

}
