/*
 * Shows a list of relations fetched from the server and returns the tapped entry to the caller.
 * onCreate builds the list and starts the request. The HTTP callback posts the raw reply to
 * handler, which parses it, replaces mList and refreshes the adapter. A tap puts that entry's map
 * into the result as "value" with RESULT_OK and closes the screen.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.utils.AppManager;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RelationListActivity extends BaseActivity implements View.OnClickListener {
	private ListView listView;
	public static final String RELATION_CODE = "relation_code";
	public static final String RELATION_NAME = "relation_name";
	/**
	 * Entries of the latest reply, each supplying relation_name for its row; the reply replaces
	 * the list as a whole rather than appending to it.
	 */
	private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (position != -1) {
				Intent intent = new Intent();
				// The whole entry map is returned, so the caller gets every field of the chosen
				// relation.
				intent.putExtra("value", (Serializable) mList.get(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	};
	/**
	 * Updates to mList and the adapter run on the looper of the thread that created this handler,
	 * whatever thread the HTTP callback uses. The progress dialog is closed for any message,
	 * before the reply is parsed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			DialogProgressHelper.getInstance(RelationListActivity.this).dismissProgressDialog();
			switch (msg.what) {
				case 1:
					Map<String, Object> resultMap = MyJSON.parseObject(String.valueOf(msg.obj));
					if (Utils.isNullOrEmpty(resultMap))
						return;
					// If data is missing, mList becomes null and getCount then reports 0.
					mList = (List<Map<String, Object>>) resultMap.get("data");
					adapter.notifyDataSetChanged();
					break;
				default:
					break;

			}
		};
	};

	private BaseAdapter adapter = new BaseAdapter() {
		class ViewHolder {
			TextView tw;
			ImageView img;
		}

		@Override
		public int getCount() {
			// Returns 0 for a null or empty list, so the view stays empty until a reply arrives.
			return !Utils.isNullOrEmpty(mList) ? mList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the entry; the click listener reads mList directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are reused through the ViewHolder tag. Only the name is set, so an empty entry
			// leaves a recycled row's old text in place.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(RelationListActivity.this, R.layout.item_relation, null);
				holder.img = (ImageView) convertView.findViewById(R.id.imageView_select);
				holder.tw = (TextView) convertView.findViewById(R.id.textView_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Map<String, Object> item = mList.get(position);
			if (!Utils.isNullOrEmpty(item)) {
				String name = (String) item.get("relation_name");
				holder.tw.setText(name);
			}
			return convertView;
		}


	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		initView();
		getRelation();
	}

	private void initView() {
		addView(View.inflate(this, R.layout.activity_relation, null));
		setTitle("选择关系");
		hiddenCloseButton(false);
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}

	public void getRelation() {
		DialogProgressHelper.getInstance(this).showProgressDialog(this);
		// The target is the base url plus /family/allRelation; the result is posted to handler as
		// what 1.
		HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/family/allRelation", new HttpRequestBack() {

			@Override
			public void back(String result) {
				Message msg = new Message();
				msg.obj = result;
				msg.what = 1;
				handler.sendMessage(msg);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_base_back:
				finish();
				break;
			default:
				break;
		}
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

}
