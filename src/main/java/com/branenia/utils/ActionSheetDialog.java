/*
 * Builds a bottom sheet in code: builder creates the Dialog, the setters store the title and items
 * or configure that Dialog, and show lays out the rows and displays them. Items stay in the list
 * in the order they were added, which fixes their position numbers. An item tap dismisses the
 * sheet before calling its listener, while the cancel row cancels it, so the cancel listener set
 * through setCancelable hears only of closing without a pick.
 */
package com.branenia.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom action sheet: an optional title, one row per added item and a cancel row. Tapping an
 * item closes the sheet and tells that item's listener its number (1 for the first item).
 */
public class ActionSheetDialog {

	/** Text colour of an item. */
	public enum SheetItemColor {
		/**
		 * Each value carries a hex colour string that show passes to Color.parseColor for the
		 * item's text.
		 */
		Blue("#037BFF"), Red("#FD4A2E");

		private final String name;

		SheetItemColor(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	/** Told which item was picked. */
	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	/** Told when the sheet is closed without a pick (cancel row, back key or outside tap). */
	public interface SkywebPicDialog {
		void PicCancleClick();
	}

	private static class SheetItem {
		final String name;
		final SheetItemColor color;
		final OnSheetItemClickListener listener;

		SheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
			this.name = name;
			this.color = color;
			this.listener = listener;
		}
	}

	private final Context context;
	/**
	 * Created by builder, or lazily by ensureDialog; calling builder again replaces it, so
	 * settings made earlier on the old Dialog are lost.
	 */
	private Dialog dialog;
	private String title;
	private final List<SheetItem> items = new ArrayList<SheetItem>();

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	/** Creates the dialog window; call before the setters. */
	public ActionSheetDialog builder() {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return this;
	}

	public ActionSheetDialog setTitle(String title) {
		this.title = title;
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		ensureDialog().setCancelable(cancel);
		return this;
	}

	/**
	 * The listener goes on the Dialog's cancel event, so it fires for the cancel row, the back key
	 * or an outside tap when canceling is allowed, but not after an item pick, which dismisses
	 * instead.
	 */
	public ActionSheetDialog setCancelable(boolean cancel, final SkywebPicDialog cancelListener) {
		setCancelable(cancel);
		ensureDialog().setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(android.content.DialogInterface d) {
				if (cancelListener != null) {
					cancelListener.PicCancleClick();
				}
			}
		});
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		ensureDialog().setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
		// A null colour falls back to Blue, so show never parses a missing colour.
		items.add(new SheetItem(strItem, color == null ? SheetItemColor.Blue : color, listener));
		return this;
	}

	public void show() {
		Dialog d = ensureDialog();
		float density = context.getResources().getDisplayMetrics().density;
		// Rows are 48 dp tall; at density 2.0 that is 96 px.
		int rowHeight = (int) (48 * density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFEFEFF4);
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		// With no title set, the list starts straight with the first item.
		if (title != null) {
			TextView tv = row(title, Color.GRAY, rowHeight);
			tv.setTextSize(13);
			list.addView(tv);
		}
		for (int i = 0; i < items.size(); i++) {
			final SheetItem item = items.get(i);
			// Positions start at 1, so the third added item reports 3.
			final int which = i + 1;
			TextView tv = row(item.name, Color.parseColor(item.color.getName()), rowHeight);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// dismiss rather than cancel, so a pick does not reach the cancel listener.
					dialog.dismiss();
					if (item.listener != null) {
						item.listener.onClick(which);
					}
				}
			});
			list.addView(tv);
		}
		ScrollView scroll = new ScrollView(context);
		scroll.addView(list);
		root.addView(scroll);
		TextView cancel = row("取消", Color.BLACK, rowHeight);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
		// The 8 dp gap above the cancel row lets the grey root background show between it and the
		// list.
		lp.topMargin = (int) (8 * density);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel runs the OnCancelListener set in setCancelable.
				dialog.cancel();
			}
		});
		root.addView(cancel, lp);
		d.setContentView(root);
		Window window = d.getWindow();
		if (window != null) {
			// A transparent window background drops the Dialog's default frame, so the rows form a
			// full-width strip at the bottom edge.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
			WindowManager.LayoutParams wlp = window.getAttributes();
			wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
			wlp.x = 0;
			wlp.y = 0;
			window.setAttributes(wlp);
		}
		d.show();
	}

	private Dialog ensureDialog() {
		if (dialog == null) {
			builder();
		}
		return dialog;
	}

	private TextView row(String text, int color, int height) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(color);
		tv.setTextSize(16);
		tv.setGravity(Gravity.CENTER);
		tv.setBackgroundColor(Color.WHITE);
		tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		tv.setPadding(0, 0, 0, 1);
		return tv;
	}
}
