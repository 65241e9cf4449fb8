package com.dalmetix.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalmetix.bean.ActionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Like / comment menu that opens to the left of the tapped button. Item 0 is "赞" (callers
 * change its title to "取消" when already liked) and item 1 is "评论"; a tap reports the item and
 * its index.
 */
public class SnsPopupWindow extends PopupWindow {

	/** Told which menu item was tapped. */
	public interface OnItemClickListener {
		void onItemClick(ActionItem item, int position);
	}

	private final Context context;
	private final LinearLayout bar;
	private final List<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private OnItemClickListener mItemClickListener;

	public SnsPopupWindow(Context context) {
		super(context);
		this.context = context;
		bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setBackgroundColor(0xFF4C5154);
		mActionItems.add(new ActionItem("赞"));
		mActionItems.add(new ActionItem("评论"));
		setContentView(bar);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public List<ActionItem> getmActionItems() {
		return mActionItems;
	}

	public void setmItemClickListener(OnItemClickListener listener) {
		this.mItemClickListener = listener;
	}

	/** Shows the items (with their current titles) to the left of the anchor. */
	public void showPopupWindow(View anchor) {
		bar.removeAllViews();
		int p = (int) (12 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < mActionItems.size(); i++) {
			final int position = i;
			final ActionItem item = mActionItems.get(i);
			TextView tv = new TextView(context);
			tv.setText(item.mTitle);
			tv.setTextColor(Color.WHITE);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(p, p / 2, p, p / 2);
			if (item.mDrawable != null) {
				tv.setCompoundDrawablesWithIntrinsicBounds(item.mDrawable, null, null, null);
			}
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					if (mItemClickListener != null) {
						mItemClickListener.onItemClick(item, position);
					}
				}
			});
			bar.addView(tv);
		}
		bar.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		int x = location[0] - bar.getMeasuredWidth();
		int y = location[1] + (anchor.getHeight() - bar.getMeasuredHeight()) / 2;
		showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, x), y);
	}
}
