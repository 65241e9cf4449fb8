/*
 * Lets the user pick up to three provinces from a fetched list and returns the picks. Earlier
 * picks arrive from the caller in extra "data" and seed mSelectList. The handler fills mList from
 * the network reply and passes both lists to ProvinceCheckAdapter. Each tap either toggles one
 * province in mSelectList or, for the row named "全国", clears every pick. Both lists are then
 * passed to the adapter again. The submit button returns mSelectList under "data" with RESULT_OK.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fastjson.MyJSON;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.adapter.ProvinceCheckAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTFollowNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.ToastUtil;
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
public class ProvinceListMultipleSelectedActivity extends BaseActivity implements View.OnClickListener {

	private ListView mListView;
	private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
	/**
	 * Picked province maps, at most three. A pick is matched to a fetched row by Map.equals, so an
	 * entry passed in with the same content as a fetched row counts as selected.
	 */
	private List<Map<String, Object>> mSelectList = new ArrayList<Map<String, Object>>();
	private ProvinceCheckAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppManager.getInstance().addActivity(this);

		initView();
		// The response is handled on this thread only after onCreate returns, so mSelectList is
		// already set when message PROVINCE_LIST arrives.
		XSTFollowNetManager.getInstance().requestProvinceList_GET(handler);

		// A missing or empty incoming list is replaced with a new ArrayList, so later add, remove
		// and clear calls have a list to work on.
		mSelectList = (List<Map<String, Object>>) getIntent().getExtras().get("data");
		if (Utils.isNullOrEmpty(mSelectList))
			mSelectList = new ArrayList<Map<String, Object>>();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Until the reply sets mList, taps do nothing.
				if (Utils.isNullOrEmpty(mList))
					return;
				Map<String, Object> map = mList.get(position);
				if (!Utils.isNullOrEmpty(map)) {
					String province = (String) map.get("provinceName");

					// The "全国" row is never added itself; it empties the picks. An empty result
					// therefore stands for that choice.
					if (province.equals("全国")) {
						mSelectList.clear();
					} else {

						// remove(map) also uses equals, so it removes the first entry equal in
						// content to the tapped row.
						if (isAddProvince(map)) {
							mSelectList.remove(map); // 如果包含就删除
						} else {
							if (!Utils.isNullOrEmpty(mSelectList)) {
								// The cap applies only to adding. With picks A, B and C, a tap on
								// D shows the toast and changes nothing, while a tap on B leaves A
								// and C.
								if (mSelectList.size() >= 3) {
									ToastUtil.shortToast(ProvinceListMultipleSelectedActivity.this, "选择省份已达上限");
									return;
								}
							}
							mSelectList.add(map);
						}
					}
					adapter.setData(mList, mSelectList);

				}
			}
		});

	}

	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case XSTFollowNetManager.PROVINCE_LIST:
				// 获取省份列表
				DialogProgressHelper.getInstance(ProvinceListMultipleSelectedActivity.this).dismissProgressDialog();
				Map<String, Object> proviceMap = MyJSON.parseObject(String.valueOf(msg.obj));
				// mList becomes whatever "data" holds; Map.get gives null when the key is absent.
				// The tap handler's empty check then ignores taps.
				mList = (List<Map<String, Object>>) proviceMap.get("data");
				adapter.setData(mList, mSelectList);
				break;

			}
		};
	};

	/**
	 * Linear scan over the picks using equals. It returns false when nothing is picked.
	 */
	@SuppressWarnings("unchecked")
	private boolean isAddProvince(Map<String, Object> map) {
		boolean isExit = false;
		if (!Utils.isNullOrEmpty(mSelectList)) {
			for (Map<String, Object> map2 : mSelectList) {
				if (map2.equals(map)) {
					isExit = true;
					break;
				}
			}
		}
		return isExit;
	}

	private void initView() {

		addView(View.inflate(this, R.layout.activity_province_list_multiple_selected, null));
		hiddenCloseButton(false);
		setTitle("选择省份");
		findViewById(R.id.btn_submintSelected).setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.lv_provinceList);
		adapter = new ProvinceCheckAdapter(this);
		mListView.setAdapter(adapter);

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

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.btn_submintSelected:

			Intent intent = new Intent();
			// The list goes back as is. It may be empty, either after the "全国" row was chosen or
			// when nothing was picked.
			intent.putExtra("data", (Serializable) mSelectList);
			setResult(RESULT_OK, intent);
			finish();

			break;

		default:
			break;
		}
	}

}
