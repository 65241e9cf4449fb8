/*
 * Builds each row in code as a header TextView above an icon-and-name line, and reuses rows
 * through a Holder tag. The header shows only where the first sort letter changes, so the list
 * must be sorted by letter, for example with PinyinComparator, to get one header per letter.
 */
package com.stickyList.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.List;

/**
 * Contact rows sorted by letter: the first row of each letter carries a letter header; the
 * search text, if any, is highlighted in the names.
 */
public class SortAdapter extends BaseAdapter {

	private final Context context;
	private List<SortModel> list;
	/**
	 * Never null, because updateListView maps null to empty, which turns highlighting off.
	 */
	private String filter = "";

	public SortAdapter(Context context, List<SortModel> list) {
		this.context = context;
		this.list = list;
	}

	/** Shows another list, highlighting filterStr. */
	public void updateListView(List<SortModel> list, String filterStr) {
		this.list = list;
		this.filter = filterStr == null ? "" : filterStr;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Position of the first contact filed under the letter, or -1. */
	public int getPositionForSection(int section) {
		// Scans the list in order. section is a character code, e.g. 'B' is 66, matched against
		// the upper-cased first letter, so a letter with no contacts yields -1.
		for (int i = 0; i < getCount(); i++) {
			String letters = list.get(i).getSortLetters();
			if (letters != null && letters.length() > 0 && Character.toUpperCase(letters.charAt(0)) == section) {
				return i;
			}
		}
		return -1;
	}

	private int sectionOf(int position) {
		String letters = list.get(position).getSortLetters();
		// A missing letter files under '#'. The first char is not upper-cased here, unlike in
		// getPositionForSection.
		return letters == null || letters.isEmpty() ? '#' : letters.charAt(0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder h;
		if (convertView == null) {
			float d = context.getResources().getDisplayMetrics().density;
			LinearLayout root = new LinearLayout(context);
			root.setOrientation(LinearLayout.VERTICAL);
			h = new Holder();
			h.letter = new TextView(context);
			h.letter.setBackgroundColor(0xFFF0F0F0);
			h.letter.setTextColor(0xFF999999);
			h.letter.setPadding((int) (12 * d), (int) (4 * d), 0, (int) (4 * d));
			root.addView(h.letter);
			LinearLayout row = new LinearLayout(context);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding((int) (12 * d), (int) (8 * d), (int) (12 * d), (int) (8 * d));
			h.icon = new ImageView(context);
			row.addView(h.icon, new LinearLayout.LayoutParams((int) (40 * d), (int) (40 * d)));
			h.name = new TextView(context);
			h.name.setTextColor(Color.BLACK);
			h.name.setTextSize(16);
			h.name.setPadding((int) (12 * d), 0, 0, 0);
			row.addView(h.name);
			root.addView(row);
			root.setTag(h);
			convertView = root;
		} else {
			h = (Holder) convertView.getTag();
		}
		SortModel model = list.get(position);
		// Compares only with the previous row, e.g. letters A, A, B show headers on rows 0 and 2.
		boolean first = position == 0 || sectionOf(position) != sectionOf(position - 1);
		h.letter.setVisibility(first ? View.VISIBLE : View.GONE);
		// The text is set even when the header is hidden, so a recycled view never keeps another
		// row's letter.
		h.letter.setText(model.getSortLetters());
		// The remark tag is shown when it is not empty; a null result falls back to an empty
		// string.
		String name = TextUtils.isEmpty(model.getTag()) ? model.getName() : model.getTag();
		name = name == null ? "" : name;
		SpannableString text = new SpannableString(name);
		// indexOf is case-sensitive and marks only the first match, e.g. filter "in" in "Lina"
		// colours characters 1 to 2.
		int at = filter.isEmpty() ? -1 : name.indexOf(filter);
		if (at >= 0) {
			text.setSpan(new ForegroundColorSpan(0xFFFF6600), at, at + filter.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		h.name.setText(text);
		Utils.DisplayImage(model.getTouxiang(), R.drawable.default_icon, h.icon);
		return convertView;
	}

	private static class Holder {
		TextView letter;
		ImageView icon;
		TextView name;
	}
}
