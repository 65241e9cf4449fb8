/*
 * Turns each comment, given as maps or as CommentItem objects, into one styled CharSequence. show
 * then replaces all child views with one TextView per row. Both input forms pass through row and
 * show, so formatting and click handling are shared. The position a listener receives is the row's
 * index in the input list.
 */
package com.dalmetix.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmetix.bean.CommentItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Comment rows under a post, "name: text" or "name 回复 name: text". A collapsed list shows the
 * first four. A tap or long press reports the comment's index.
 */
public class CommentListView extends LinearLayout {

	/** Told which comment was tapped. */
	public interface OnItemClickListener {
		void onItemClick(int position);
	}

	/** Told which comment was long-pressed. */
	public interface OnItemLongClickListener {
		void onItemLongClick(int position);
	}

	/**
	 * The row limit when collapsed. A null or false collapsed shows every row.
	 */
	private static final int COLLAPSED_COUNT = 4;
	/**
	 * Colour applied to names through ForegroundColorSpan.
	 */
	private static final int NAME_COLOR = 0xFF576B95;
	private OnItemClickListener onItemClickListener;
	private OnItemLongClickListener onItemLongClickListener;

	public CommentListView(Context context) {
		this(context, null);
	}

	public CommentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		this.onItemLongClickListener = listener;
	}

	/** Replies as maps: sender under nickNameS/userNameS, receiver under nickNameR/userNameR. */
	public void setDataLimit(List<Map<String, Object>> replies, Boolean collapsed) {
		List<CharSequence> rows = new ArrayList<CharSequence>();
		if (replies != null) {
			for (Map<String, Object> r : replies) {
				// Prefers the nickname and falls back to the user name when the nickname key is
				// missing or null.
				rows.add(row(first(r, "nickNameS", "userNameS"), first(r, "nickNameR", "userNameR"), r.get("content")));
			}
		}
		show(rows, collapsed);
	}

	public void setDataCommLimit(List<CommentItem> comments, Boolean collapsed) {
		List<CharSequence> rows = new ArrayList<CharSequence>();
		if (comments != null) {
			for (CommentItem c : comments) {
				// A missing user gives a null name, which row prints as empty.
				rows.add(row(c.getUser() == null ? null : c.getUser().getName(),
						c.getToReplyUser() == null ? null : c.getToReplyUser().getName(), c.getContent()));
			}
		}
		show(rows, collapsed);
	}

	private void show(List<CharSequence> rows, Boolean collapsed) {
		// Drops the previous rows, so each call rebuilds the list from scratch.
		removeAllViews();
		// A null collapsed counts as not collapsed. Collapsed, 6 comments show 4 and 3 show 3.
		int count = collapsed != null && collapsed ? Math.min(COLLAPSED_COUNT, rows.size()) : rows.size();
		for (int i = 0; i < count; i++) {
			// The index is captured per row. Listeners are read at click time, so ones set after
			// show still receive events.
			final int position = i;
			TextView tv = new TextView(getContext());
			tv.setText(rows.get(i));
			tv.setTextColor(0xFF333333);
			// These paddings are raw pixels, not dp.
			tv.setPadding(0, 4, 0, 4);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) onItemClickListener.onItemClick(position);
				}
			});
			tv.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Without a listener it returns false, so the long press is not consumed.
					if (onItemLongClickListener == null) return false;
					onItemLongClickListener.onItemLongClick(position);
					return true;
				}
			});
			addView(tv);
		}
	}

	private static Object first(Map<String, Object> map, String a, String b) {
		return map.get(a) != null ? map.get(a) : map.get(b);
	}

	private static CharSequence row(Object from, Object to, Object content) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		appendName(sb, from);
		// The reply part is added only when the receiver has non-empty text. For example, from A
		// to B with content hi gives "A 回复 B: hi".
		if (to != null && to.toString().length() > 0) {
			sb.append(" 回复 ");
			appendName(sb, to);
		}
		sb.append(": ").append(content == null ? "" : content.toString());
		return sb;
	}

	private static void appendName(SpannableStringBuilder sb, Object name) {
		int start = sb.length();
		sb.append(name == null ? "" : name.toString());
		// The span covers only the text appended here. An empty name gives a zero-length span.
		sb.setSpan(new ForegroundColorSpan(NAME_COLOR), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
}
