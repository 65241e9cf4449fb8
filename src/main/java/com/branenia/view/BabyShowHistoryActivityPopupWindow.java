/*
 * Shows a full-screen popup listing history grouped by year, where each row has a year label and a
 * grid of that year's periods. The list is filled from the "data" entry of the map passed in.
 * Tapping a grid cell marks it selected in that row's grid and sends a message to the caller's
 * handler with code HISTORYPERIODCODE and the cell's map as obj. The popup then closes. If the
 * passed map is empty, no adapter is attached and the list stays blank.
 */
package com.branenia.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branenia.R;
import com.branenia.adapter.BabyShowHistoryActivityGridViewAdapter;
import com.branenia.utils.Utils;

import java.util.List;
import java.util.Map;

public class BabyShowHistoryActivityPopupWindow extends PopupWindow {

	/**
	 * Value placed in Message.what for a chosen period, so the receiving handler can tell this
	 * message apart from its others.
	 */
	public static final int HISTORYPERIODCODE = 0x99;

	private Activity mActivity;
	private View mMenuView;
	private LayoutInflater mInflater;
	private ListView listView;
	private List<Map<String, Object>> mData;// 历史状态数据
	/**
	 * Passed unchanged to every row's grid adapter, together with that row's periods.
	 */
	private String period;// 期数
	private Handler handler;

	@SuppressWarnings("deprecation")
	public BabyShowHistoryActivityPopupWindow(Activity mActivity, String period, Map<String, Object> data, Handler handler) {
		super(mActivity);
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mActivity = mActivity;
		this.period = period;
		this.handler = handler;
		this.mInflater = LayoutInflater.from(mActivity);
		mMenuView = inflater.inflate(R.layout.popupwindow_babyshow_historyactivity, null);
		listView = (ListView) mMenuView.findViewById(R.id.listView);

		// The adapter is attached only when data is present, so mData is always set before the
		// list can ask for rows.
		if (!Utils.isNullOrEmpty(data)) {
			mData = (List<Map<String, Object>>) data.get("data");
			listView.setAdapter(listViewAdapter);
		}
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.FILL_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable
		ColorDrawable dw = new ColorDrawable(mActivity.getResources().getColor(R.color.transparent2));
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		mMenuView.findViewById(R.id.iv_pop_close).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Field initializers run before the constructor body after super(), so this adapter already
	 * exists when the constructor attaches it.
	 */
	private BaseAdapter listViewAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData == null ? null : mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row reuses the holder stored in its tag, while a new row is inflated once
			// and has its holder attached for later reuse.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.item_babyshow_historyactivity, null);
				holder = new ViewHolder();
				holder.tv_timeYear = (TextView) convertView.findViewById(R.id.tv_timeYear);
				holder.gridView = (GridView) convertView.findViewById(R.id.gridView);
				convertView.setTag(holder);
			}

			Map<String, Object> map = mData.get(position);
			// The year label is the row's "periodBulk" value with 年 appended.
			holder.tv_timeYear.setText((String) map.get("periodBulk") + "年");

			final List<Map<String, Object>> periods = (List<Map<String, Object>>) map.get("periods");

			if (!Utils.isNullOrEmpty(periods)) {
				// A fresh grid adapter is built on every bind, so a recycled row never keeps the
				// previous row's selected cell.
				final BabyShowHistoryActivityGridViewAdapter gridViewAdapter = new BabyShowHistoryActivityGridViewAdapter(mActivity, period, periods);
				holder.gridView.setAdapter(gridViewAdapter);
				holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						gridViewAdapter.setSelectedPosition(position);
						gridViewAdapter.notifyDataSetChanged();

						Map<String, Object> map = periods.get(position);
						Message message = new Message();
						message.what = HISTORYPERIODCODE;
						message.obj = map;
						// The handler from the constructor is used directly here, so callers must
						// pass a non-null one.
						handler.sendMessage(message);

						dismiss();
					}
				});
			} else {
				// Clearing both the adapter and the listener stops a recycled row from showing or
				// reacting to another year's periods.
				holder.gridView.setAdapter(null);
				holder.gridView.setOnItemClickListener(null);
			}

			return convertView;
		}

		class ViewHolder {
			TextView tv_timeYear;// 时间信息
			GridView gridView;
		}
	};
}
