/*
 * Lists who has claimed the reward for the record whose id arrives in the "lostId" extra. onCreate
 * asks XSTFollowNetManager for that record and passes the handler field, so the reply comes back
 * as a LOST_MANAGER message. The handler parses the JSON reply, writes a claimed-versus-total
 * summary into tv_tips, replaces mList with the "spares" rows and notifies the adapter, which
 * builds one row per entry. Until that reply arrives mList is null and the list stays empty.
 */
package com.branenia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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

public class FollowRedPacketListActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_tips;
	private ListView mListView;
	private List<Map<String, Object>> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// pageNum is still 0 here, so only the first page is requested; nothing in this class
		// changes it.
		String lostId = getIntent().getStringExtra("lostId");
		XSTFollowNetManager.getInstance().lostRedPacketManager(lostId, pageNum,
				handler);
	}

	public void initView() {
		AppManager.getInstance().addActivity(this);
		View view = View.inflate(this, R.layout.activity_dashangguanli, null);
		addView(view);
		setTitle("打赏管理");
		hiddenCloseButton(false);
		tv_tips = (TextView) findViewById(R.id.textView_tips);
		mListView = (ListView) findViewById(R.id.listView);
		// The adapter reads mList only when asked for rows, so it can be attached before any data
		// exists; getCount reports 0 while mList is null.
		mListView.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_base_back:
			this.finish();
			break;

		default:
			break;
		}
	}

	int pageNum = 0;
	/**
	 * Created during field initialization on the main thread, so handleMessage runs on that
	 * thread's looper and can touch views directly.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case XSTFollowNetManager.LOST_MANAGER:
				DialogProgressHelper.getInstance(FollowRedPacketListActivity.this)
						.dismissProgressDialog();
				Map<String, Object> resultMap = MyJSON
						.parseObject(String.valueOf(msg.obj));
				// Nothing on screen changes unless the reply parsed to a non-empty map with a
				// "data" entry; the progress dialog is dismissed either way.
				if (!Utils.isNullOrEmpty(resultMap) && resultMap.get("data") != null) {
					Map<String, Object> data = (Map<String, Object>) resultMap
							.get("data");
					Log.e("///***data", "88888**" + data.toString());
					String rnumber = (String) data.get("rnumber");
					String number = (String) data.get("number");
					// Amounts arrive as strings, pass through Utils.toMoney and are parsed to
					// double, so the text prints a double. Example: rnumber "3", number "5",
					// ramount 1.5 and amount 5.0 give "...3/5个,共1.5/5.0元".
					double ramount = Double.valueOf(Utils.toMoney((String) data.get("ramount")));
					double amount = Double.valueOf(Utils.toMoney((String) data.get("amount")));
					tv_tips.setText("您的打赏已被周边志愿者领取" + rnumber + "/" + number
							+ "个,共" + ramount + "/" + amount + "元");
					// The reference is replaced rather than merged, so the adapter shows exactly
					// the "spares" list from this reply.
					mList = (List<Map<String, Object>>) data.get("spares");
					adapter.notifyDataSetChanged();
				}

				break;
			default:
				break;
			}
		}
	};

	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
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
			// Rows are recycled: a fresh row inflates item_shoudaoxiansuo and caches its child
			// views in a ViewHolder tag, while a reused convertView just reads that tag back.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(FollowRedPacketListActivity.this,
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

			Map<String, Object> obj = mList.get(position);

			// A row whose map is empty is returned unbound, so a recycled view keeps whatever it
			// last showed.
			if (!Utils.isNullOrEmpty(obj)) {
				String tagName = (String) obj.get("tagName");
				String nickName = (String) obj.get("nickName");
				String userName = (String) obj.get("userName");
				// The display name falls back from tagName to nickName to userName; userName is
				// used even when it is empty.
				if (!Utils.isNullOrEmpty(tagName)) {
					holder.tv_name.setText(tagName);
				} else if (!Utils.isNullOrEmpty(nickName)) {
					holder.tv_name.setText(nickName);
				} else {
					holder.tv_name.setText(userName);
				}
				String icon = (String) obj.get("icon");
				String getTimeYMDHM = (String) obj.get("getTimeYMDHM");
				String province = (String) obj.get("province");
				String distance = (String) obj.get("distance");
				double amount = Double.valueOf(Utils.toMoney((String) obj.get("amount")));

				// 头像，名字，时间，金额，地址
				Utils.DisplayImage(icon, R.drawable.default_icon,
						holder.img_icon);
				holder.tv_time.setText(Utils.strToDate(getTimeYMDHM));
				holder.tv_money.setText(amount + "元");
				holder.tv_money.setVisibility(View.VISIBLE);
				holder.tv_location.setText("(" + province + " 距离" + distance
						+ "km)");
				// Every bound row forces the money label visible and hides the arrow.
				holder.img_arrow.setVisibility(View.GONE);
			}

			return convertView;
		}

		class ViewHolder {
			ImageView img_icon, img_arrow;
			TextView tv_name, tv_time, tv_money, tv_location;
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume and pause is reported to MobclickAgent so the analytics session tracks time
		// on this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
