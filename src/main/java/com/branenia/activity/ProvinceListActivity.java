/*
 * Shows a list of provinces fetched from the network and hands the tapped province back to the
 * activity that started this one. onCreate binds the list to the adapter and then requests the
 * province list through the handler. The handler parses the JSON reply and swaps mList for its
 * "data" list. The adapter reads the mList field on every call, so the new list shows after
 * notifyDataSetChanged. A tap on a row puts that row's map into the result intent under "data"
 * with RESULT_OK and closes the screen.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTFollowNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 省份列表
 * 
 */
public class ProvinceListActivity extends BaseActivity implements View.OnClickListener {

	private ListView lv_provinceList = null;

	/**
	 * Shared by the handler, the adapter and the click listener. It is reassigned rather than
	 * filled in place when a reply arrives.
	 */
	private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppManager.getInstance().addActivity(this);

		initView();
		// Sent after initView so the adapter is already bound when message PROVINCE_LIST is handled.
		XSTFollowNetManager.getInstance().requestProvinceList_GET(handler);

	}

	private void initView() {

		addView(View.inflate(this, R.layout.activity_province_list, null));
		hiddenCloseButton(false);
		setTitle("选择省份");

		lv_provinceList = (ListView) super.findViewById(R.id.lv_provinceList);
		// The adapter field is initialised when the object is constructed, before onCreate runs,
		// so it is non-null here.
		lv_provinceList.setAdapter(adapter);
		lv_provinceList.setOnItemClickListener(itemClickListener);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			// Message PROVINCE_LIST carries the province list response. The list is replaced only when the
			// parsed map has a "data" key; otherwise the current rows stay.
			case XSTFollowNetManager.PROVINCE_LIST:
				// 获取省份列表
				DialogProgressHelper.getInstance(ProvinceListActivity.this).dismissProgressDialog();
				// String.valueOf turns a null msg.obj into the text "null" instead of throwing at
				// this call.
				Map<String, Object> proviceMap = MyJSON.parseObject(String.valueOf(msg.obj));
				if (!Utils.isNullOrEmpty(proviceMap)) {
					if (proviceMap.containsKey("data")) {
						// The handler checks only that the key "data" exists, so a "data" key
						// whose value is null makes mList null. getCount guards against that case
						// and returns 0.
						mList = (List<Map<String, Object>>) proviceMap.get("data");
						adapter.notifyDataSetChanged();
					}
				}
				break;

			}
		};
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The list has no header views, so the tapped position indexes mList directly.
			Map<String, Object> map = mList.get(position);
			if (!Utils.isNullOrEmpty(map)) {
				Intent intent = new Intent();
				// The caller reads the chosen province map back from extra "data". A null or empty
				// row leaves the screen open with no result set.
				intent.putExtra("data", (Serializable) map);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	};

	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			// A null or empty mList shows zero rows. This covers the time before the reply arrives
			// and a null "data" value.
			if (!Utils.isNullOrEmpty(mList)) {
				return mList.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the row map. Row data must be read from mList.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("unchecked")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row view is inflated only when there is none to recycle. The holder stored in
			// the tag saves the findViewById lookup on reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(ProvinceListActivity.this, R.layout.item_province, null);
				holder.tv_province = (TextView) convertView.findViewById(R.id.tv_province);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Map<String, Object> map = mList.get(position);
			if (!Utils.isNullOrEmpty(map)) {
				// The row text comes from the key "provinceName", cast to String.
				String province = (String) map.get("provinceName");
				holder.tv_province.setText(province);
			}

			return convertView;
		}

		class ViewHolder {
			TextView tv_province;
		}

	};

}
