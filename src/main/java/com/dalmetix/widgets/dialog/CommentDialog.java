/*
 * Builds a title-less dialog with a copy item and, for comments written by the current user, a
 * delete item. Copy puts the comment text on the clipboard. Delete asks the CirclePresenter to
 * remove the comment by its id at the given circle position. Either action dismisses the dialog,
 * and a tap outside it cancels it.
 */
package com.dalmetix.widgets.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branenia.utils.SafeSharePreferenceUtils;
import com.dalmetix.bean.CommentItem;
import com.dalmetix.mvp.presenter.CirclePresenter;

/**
 * Menu for one comment: copy its text, and delete it when it is the user's own.
 */
public class CommentDialog extends Dialog {

	public CommentDialog(final Context context, final CirclePresenter presenter, final CommentItem commentItem, final int circlePosition) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setBackgroundColor(Color.WHITE);
		box.addView(item(context, "复制", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				// The clipboard service can come back null; in that case nothing is copied but the
				// dialog still closes.
				if (cm != null) {
					cm.setPrimaryClip(ClipData.newPlainText("comment", commentItem.getContent()));
				}
				dismiss();
			}
		}));
		String uid = SafeSharePreferenceUtils.getString("userId", "");
		// Delete appears only when there is a presenter to call and the comment's author id equals
		// the "userId" stored in preferences; a comment without an author gets copy only.
		if (presenter != null && commentItem.getUser() != null && uid.equals(commentItem.getUser().getId())) {
			box.addView(item(context, "删除", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					presenter.deleteComment(circlePosition, commentItem.getId());
					dismiss();
				}
			}));
		}
		setContentView(box);
		setCanceledOnTouchOutside(true);
	}

	private static TextView item(Context context, String text, View.OnClickListener listener) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextSize(16);
		tv.setTextColor(Color.BLACK);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		// Padding is 16dp, with four times that on the right so that short labels still give a
		// wide menu.
		int p = (int) (16 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(p, p, p * 4, p);
		tv.setOnClickListener(listener);
		return tv;
	}
}
