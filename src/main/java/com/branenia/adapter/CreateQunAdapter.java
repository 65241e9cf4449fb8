/*
 * Backs a ListView of letter-sorted contacts. Each row shows a letter header, a name or tag, an
 * avatar and a check box. Check state lives in map, keyed by list position rather than stored in
 * the rows, so each getView can restore it on a recycled view. A letter header appears only on the
 * first row of its letter. That row is found by comparing the row's section with the first
 * position holding that section. Check-box clicks are passed on to an optional
 * AdapterView.OnItemClickListener.
 */
package com.branenia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.stickyList.view.SortModel;
import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 这是排序的适配器
 *
 */
public class CreateQunAdapter extends BaseAdapter  {
    private Context mContext;
    private List<SortModel> list = null;
    private int type = 0;
    /**
     * Maps each position to its checked flag. init fills it with false for every position of the
     * list given to the constructor.
     */
    Map<Integer, Boolean> map = new HashMap<>();
	private AdapterView.OnItemClickListener listener;

    public CreateQunAdapter(Context mContext, List<SortModel> list) {
        this.mContext = mContext;
        this.list = list;
        init();
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     *
     * @param list
     */
    public void updateListView(List<SortModel> list) {
        // Replaces the list and redraws. The checked map is kept as it was, keyed by position.
        this.list = list;
        notifyDataSetChanged();
    }

    void init() {
        for (int i = 0; i < list.size(); i++) {
            map.put(i, false);
        }
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

	public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup arg2) {
        final ViewHolder viewHolder;
        // Holder reuse: the views are inflated and looked up once, then fetched from the tag for
        // recycled rows.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.createqun_layout_item, null);
            viewHolder = new ViewHolder();
            viewHolder.text = (TextView) view.findViewById(R.id.name);
            viewHolder.tag = (TextView) view.findViewById(R.id.textView_tag);
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.createqun_item_cb);
            viewHolder.imageView = (ImageView) view.findViewById(R.id.image);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Example: sort letters A, A, B give section 65 for positions 0 and 1.
        // getPositionForSection(65) returns 0, so only position 0 shows the A header.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            viewHolder.tag.setVisibility(View.VISIBLE);
            viewHolder.tag.setText(list.get(position).getSortLetters());
        } else {
            viewHolder.tag.setVisibility(View.GONE);
        }
		// The listener is attached before setChecked below, so restoring the saved state also runs
		// it. It rewrites the same value and sets the matching button drawable.
		viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					map.put(position, true);
					viewHolder.checkBox.setButtonDrawable(R.drawable.choosed);
				} else {
					map.put(position, false);
					viewHolder.checkBox.setButtonDrawable(R.drawable.rounded_rec);
				}
			}
		});
		viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// There is no parent AdapterView here, so null is passed and the position also
					// serves as the id.
					listener.onItemClick(null, v, position, position);
				}
			}
		});
        viewHolder.checkBox.setChecked(Boolean.TRUE.equals(map.get(position)));
        // Shows the tag text when present, otherwise the name.
        if(TextUtils.isEmpty(list.get(position).getTag()))
        {
            viewHolder.text.setText(this.list.get(position).getName());
        }else {
            viewHolder.text.setText(this.list.get(position).getTag());
        }
        Utils.DisplayImage(list.get(position).getTouxiang(),R.drawable.default_icon,viewHolder.imageView);

        return view;

    }

    final static class ViewHolder {
        TextView tag;
        TextView text;
        CheckBox checkBox;
        ImageView imageView;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // Returns the first character of the sort letters as its char code. The string must be
        // non-empty.
        return list.get(position).getSortLetters().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // Linear scan that compares each item's upper-cased first letter with section. Returns the
        // first match, or -1 when no item matches.
        for (int i = 0; i < getCount(); i++) {
            if(list.get(i).getSortLetters().toUpperCase().charAt(0) == section)
            {
                return i;
            }
        }
        return -1;
    }

	public void setListener(AdapterView.OnItemClickListener listener) {
		this.listener = listener;
	}

}
