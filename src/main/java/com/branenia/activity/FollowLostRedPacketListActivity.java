/*
 * Shows how the reward posted for one lost-item record has been claimed. onCreate builds the list
 * screen, then sends one request for the id taken from the launching intent's "lostId" extra. The
 * reply arrives on handler, which fills a summary line and swaps in the list of claim rows. The
 * adapter then draws one row per entry. mList starts null, so the list stays empty until a reply
 * carrying a "data" object arrives.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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

import java.util.List;
import java.util.Map;

public class FollowLostRedPacketListActivity extends BaseActivity {

	private ListView mListView;
	private List<Map<String, Object>> mList;
	private TextView tv_tips;
	/**
	 * Never changed in this class, so only the first page of claims is ever requested.
	 */
	private int pageNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before the request, because it binds tv_tips and the adapter, and
		// handler touches both when the reply comes back.
		initView();

		Intent intent = getIntent();
		String lostId = intent.getStringExtra("lostId");
		XSTFollowNetManager.getInstance().lostRedPacketManager(lostId, pageNum,
				handler);
	}

	public void initView() {
		AppManager.getInstance().addActivity(this);
		addView(View.inflate(this, R.layout.activity_dashangguanli, null));
		hiddenTitleBar(false);
		hiddenCloseButton(false);
		tv_tips = (TextView) findViewById(R.id.textView_tips);
		mListView = (ListView) findViewById(R.id.listView);
		mListView.setAdapter(adapter);
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == XSTFollowNetManager.LOST_MANAGER) {
				DialogProgressHelper.getInstance(
						FollowLostRedPacketListActivity.this)
						.dismissProgressDialog();

				// msg.obj is turned into text with String.valueOf and parsed as a JSON object;
				// when the parsed map is empty the screen is left as it was.
				Map<String, Object> map = MyJSON.parseObject(String.valueOf(msg.obj));
				if (!Utils.isNullOrEmpty(map)) {
					Map<String, Object> data = (Map<String, Object>) map.get("data");
					if (data == null) {
						return;
					}

					String ramount = (String) data.get("ramount");
					String number = (String) data.get("number");
					// Double.valueOf is applied to the toMoney result, and concatenating a double
					// always adds a decimal part, so a whole value of 10 shows as "10.0".
					double amount = Double
							.valueOf(Utils.toMoney((String) data.get("amount")));

					String rnumber = (String) data.get("rnumber");
					tv_tips.setText("您的打赏已被周边志愿者领取" + rnumber + "/" + number
							+ ",共" + amount + "元");
					// Replaces the list rather than appending to it; a missing "spares" entry
					// makes mList null, and getCount then returns 0.
					mList = (List<Map<String, Object>>) data.get("spares");
					adapter.notifyDataSetChanged();
				}

			}
		}

	};

	class ViewHolder {
		ImageView img_icon, img_arrow;
		TextView tv_name, tv_time, tv_money, tv_location;
	}

	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			// The null check covers the time before the first reply, when mList has not been set
			// yet.
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(FollowLostRedPacketListActivity.this,
						R.layout.item_shoudaoxiansuo, null);
				holder.img_icon = (ImageView) convertView
						.findViewById(R.id.imageView_icon);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.textView_name);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.textView_time);
				holder.tv_money = (TextView) convertView
						.findViewById(R.id.textView_money);
				holder.tv_location = (TextView) convertView
						.findViewById(R.id.textView_location);
				holder.img_arrow = (ImageView) convertView
						.findViewById(R.id.imageView_arrow);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// mList is non-null here, since getCount reports rows only after a reply has set it.
			Map<String, Object> map = mList.get(position);
			if (!Utils.isNullOrEmpty(map)) {
				String name = (String) map.get("nickName");
				String icon = (String) map.get("icon");
				String timemHm = (String) map.get("getTimeYMDHM");
				String location = (String) map.get("province");
				String distance = (String) map.get("distance");
				double money = Double.valueOf(Utils
						.toMoney((String) map.get("amount")));
				Utils.DisplayImage(icon, R.drawable.default_icon, holder.img_icon);
				holder.tv_name.setText(name);
				holder.tv_time.setText(Utils.strToDate(timemHm));
				holder.tv_money.setText(money + "元");
				holder.tv_money.setVisibility(View.VISIBLE);
				// The distance is shown as received with an "M" suffix; a province "A" with
				// distance "300" gives "(A 距离300M)".
				holder.tv_location.setText("(" + location + " 距离" + distance
						+ "M)");
				// The arrow is hidden on every row; this class sets no item click listener, so
				// rows lead nowhere.
				holder.img_arrow.setVisibility(View.GONE);
			}
			return convertView;
		}

	};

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
		// Analytics session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
