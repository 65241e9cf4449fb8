/*
 * Feeds a ListView of red-packet records in one of two modes chosen with setData. Type "2" lists
 * sent packets with total money, send time and a received/total count; any other type lists
 * received packets with money and receive time, and hides the count. getView reuses recycled rows
 * through a ViewHolder kept in the row's tag.
 */
package com.branenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Desc： 奖励页的适配器
 */
public class RedPacketAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Map<String, Object>> mList;
	/**
	 * Starts as "" so getView can call equals on it before setData; passing a null type to setData
	 * would make that call throw.
	 */
	private String type = "";
	private Context context;

	public RedPacketAdapter(Context context) {
		// Starts with an empty list, so getCount returns 0 until setData is called.
		this.mList = new ArrayList<Map<String, Object>>();
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}

	public void setData(List<Map<String, Object>> mList, String type) {
		// The caller's list is kept as given and read on each getView, and every row is redrawn
		// after the swap.
		this.mList = mList;
		this.type = type;
		notifyDataSetChanged();
	}

	/**
	 * Returns 0 for a null or empty list, so setData(null, ...) shows no rows.
	 */
	public int getCount() {
		if (!Utils.isNullOrEmpty(mList)) {
			return mList.size();
		}
		return 0;
	}

	/**
	 * Returns the position itself rather than the record map.
	 */
	public Object getItem(int arg0) {
		return arg0;
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		if (convertView != null) {
			// A recycled row already holds its ViewHolder in its tag, so no lookups are repeated.
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			// Inflated without a parent; the holder is stored in the tag for later reuse.
			convertView = mInflater.inflate(R.layout.item_redpacket, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_money = (TextView) convertView.findViewById(R.id.textView_money);
			viewHolder.tv_count = (TextView) convertView.findViewById(R.id.textView_count);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.textView_name);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.textView_time);
			convertView.setTag(viewHolder);
		}
		Map<String, Object> map = mList.get(position);
		if (type.equals("2")) {
			viewHolder.tv_money.setText(Utils.toMoney((String) map.get("totalMoney")) + "元");
			String totalCount = (String) map.get("totalCount");
			String receivedCount = (String) map.get("receivedCount");
			String sendTime = (String) map.get("sendTime");
			String title = (String) map.get("title");
			viewHolder.tv_name.setText(title);
			viewHolder.tv_time.setText(Utils.strToDate(sendTime));
			// For example, receivedCount "3" and totalCount "10" show "已领完3/10个".
			viewHolder.tv_count.setText("已领完" + receivedCount + "/" + totalCount + "个");
			// The count's visibility is set in both branches because a recycled row may come from
			// the other mode.
			viewHolder.tv_count.setVisibility(View.VISIBLE);
		} else {
			String title = (String) map.get("title");
			viewHolder.tv_name.setText(title);
			String receiveTime = (String) map.get("receiveTime");
			viewHolder.tv_time.setText(Utils.strToDate(receiveTime));
			viewHolder.tv_money.setText(Utils.toMoney((String) map.get("money")) + "元");
			viewHolder.tv_count.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_money;
		TextView tv_count;
		TextView tv_name;
		TextView tv_time;

	}
}
