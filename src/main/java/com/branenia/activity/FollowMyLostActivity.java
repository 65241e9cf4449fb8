/*
 * Shows a paged list of the user's lost-child posts under a banner header, and opens detail, web,
 * posting and disclaimer screens from it. onCreate builds the views and requests both the banner
 * data and the first page of posts. Both replies arrive as messages at one Handler, which parses
 * the JSON and then either merges the page into mList and refreshes the adapter, or fills the
 * banner. pageNum is a row offset shared by onLoadMore, onResume and the handler: load-more
 * advances it, onResume resets it to 0 and reloads, and the handler clears mList at offset 0 and
 * steps the offset back when a later page comes back empty.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTFollowNetManager;
import com.branenia.net.XSTSystemNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.Utils;
import com.branenia.view.BannerView.BannerLayout;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的走失
 */
public class FollowMyLostActivity extends BaseActivity implements View.OnClickListener {
	private BannerLayout bannerLayout;
	private XListView listView;
	private LinearLayout headView;
	/**
	 * Rows of every page loaded so far, in arrival order; the adapter and the item click both
	 * index into it, and it is changed only in the handler, each time followed by
	 * notifyDataSetChanged.
	 */
	private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
	/**
	 * Offset of the first row requested, not a page number; it moves in steps of ten.
	 */
	private int pageNum = 0;
	/**
	 * Banner entries from the last publicity reply; a banner click reads "hyperlink" from the
	 * entry at the clicked position.
	 */
	private List<Map<String, Object>> publicityUrls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		initView();
		XSTSystemNetManager.getInstance().getPublicity("30", handler);
		XSTFollowNetManager.getInstance().getMyLost(pageNum, handler);
	}

	/**
	 * Created while the activity is constructed on the main thread, so message handling runs on
	 * the thread where the views and mList are touched.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both indicators are closed for every message, whatever its type, so a reply to
			// either request ends a pending load-more.
			if (listView != null) {
				listView.stopRefresh();
				listView.stopLoadMore();
			}
			switch (msg.what) {
			// 我的走失、成功
			case XSTFollowNetManager.MY_LOST:
				DialogProgressHelper.getInstance(FollowMyLostActivity.this).dismissProgressDialog();
				Map<String, Object> mapLost = MyJSON.parseObject(String.valueOf(msg.obj));
				// An offset of 0 means a fresh load, for example from onResume, so earlier rows
				// are dropped before the new page is added; later offsets append.
				if (pageNum == 0) {
					mList.clear();
				}
				if (!Utils.isNullOrEmpty(mapLost)) {
					List<Map<String, Object>> dataList = (List<Map<String, Object>>) mapLost.get("data");
					if (!Utils.isNullOrEmpty(dataList)) {
						mList.addAll(dataList);
					}
				} else if (pageNum > 0) {
					// Reached only when the parsed reply is empty on a later page: the advance
					// made in onLoadMore is undone, e.g. 20 goes back to 10, so the next load-more
					// asks for the same rows again. A reply whose data list is empty keeps the
					// offset.
					pageNum -= 10;
				}
				// Runs even when nothing was added, so a cleared first page shows as an empty
				// list.
				adapter.notifyDataSetChanged();
				break;
			// 获取宣传栏数据，成功
			case 8226:
				DialogProgressHelper.getInstance(FollowMyLostActivity.this).dismissProgressDialog();
				Map<String, Object> mapJson = MyJSON.parseObject(String.valueOf(msg.obj));
				// publicityUrls always takes the new value used by banner clicks, but the banner
				// images are replaced only when the list has entries.
				publicityUrls = (List<Map<String, Object>>) mapJson.get("data");
				if (!Utils.isNullOrEmpty(publicityUrls)) {
					bannerLayout.setViewUrls(publicityUrls);
				}
				break;
			default:
				break;
			}
		};
	};

	public void initView() {
		addView(View.inflate(this, R.layout.activity_my_lost, null));
		hiddenTitleBar(false);
		hiddenCloseButton(false);
		setTitle("我的走失");
		setRight("免责声明");
		findViewById(R.id.btn_postMyLost).setOnClickListener(this);
		listView = (XListView) findViewById(R.id.listView);

		// Inflated without a parent, then attached as a list header so the banner scrolls together
		// with the rows.
		headView = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.viewpager_yujing, null);

		// The null data and false selectable flag make the header row unclickable, so item clicks
		// arrive for data rows.
		listView.addHeaderView(headView, null, false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.setPullLoadEnable(true);
		// Pull-to-refresh is off, which is why onRefresh is empty; new rows come only through
		// load-more and onResume.
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(XListviewListener);

		bannerLayout = (BannerLayout) headView.findViewById(R.id.banner);
		bannerLayout.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// position indexes publicityUrls, so a click does nothing until a publicity reply
				// has filled it, nor for an entry with an empty hyperlink.
				if (!Utils.isNullOrEmpty(publicityUrls)) {
					String hyperlink = (String) publicityUrls.get(position).get("hyperlink");
					if (!TextUtils.isEmpty(hyperlink)) {
						startActivity(new Intent(FollowMyLostActivity.this, WebActivity.class).putExtra("value", hyperlink));
					}
				}
			}
		});
	}

	private XListView.IXListViewListener XListviewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh(XListView view) {
		}

		@Override
		public void onLoadMore(XListView view) {
			// Advances the row offset by ten entries per page. Starting from 0, the
			// first load-more sends 10.
			pageNum += 10;// 一页10条走失
			XSTFollowNetManager.getInstance().getMyLost(pageNum, handler);
		}
	};
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position counts the rows placed ahead of the data, so 2 is subtracted to reach
			// mList, mapping the first data row to index 0.
			Map<String, Object> map = mList.get(position - 2);
			if (!Utils.isNullOrEmpty(map)) {
				// Rows without lostId are ignored; the id is cast to String, so the reply must
				// carry it as text.
				if (map.containsKey("lostId")) {
					Intent intent = new Intent(getApplicationContext(), FollowLostInfoActivity.class);
					intent.putExtra("lostId", (String) map.get("lostId"));
					startActivity(intent);
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// One Intent serves both buttons; only its target class and extras differ per case.
		Intent it = new Intent();
		switch (v.getId()) {
		case R.id.btn_postMyLost:
			it.setClass(this, FollowPostMyLostActivity.class);
			startActivity(it);
			break;
		case R.id.textView_base_right:
			it.setClass(this, FollowDisclaimerActivity.class).putExtra("H5_INDEX", "disclaimer"); // 免责声明h5
			startActivity(it);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Resetting the offset makes every return to this screen, and the first start right after
		// onCreate, reload from the first page, which the handler treats as a fresh list.
		pageNum = 0;
		XSTFollowNetManager.getInstance().getMyLost(pageNum, handler);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 走失内容适配器
	 */
	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			if (!Utils.isNullOrEmpty(mList)) {
				return mList.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the row map; rows are read from mList directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = null;
			ViewHolder holder = null;
			// A new row inflates item_dubious and caches its child views in a ViewHolder kept as
			// the tag; recycled rows reuse that holder, so every visibility below has to be set
			// again for each row.
			if (convertView == null) {
				v = View.inflate(FollowMyLostActivity.this, R.layout.item_dubious, null);
				holder = new ViewHolder();
				holder.layout_fabu = (LinearLayout) v.findViewById(R.id.linearLayout_fabu);
				holder.ll_babyClothes = (LinearLayout) v.findViewById(R.id.ll_babyClothes);
				holder.tv_name = (TextView) v.findViewById(R.id.textView_name);
				holder.tv_type = (TextView) v.findViewById(R.id.textView_type);
				holder.tv_fuzhuang = (TextView) v.findViewById(R.id.textView_fuzhuang);
				holder.tv_time = (TextView) v.findViewById(R.id.textView_time);
				holder.tv_location = (TextView) v.findViewById(R.id.textView_location);
				holder.img_icon = (ImageView) v.findViewById(R.id.imageView_icon);
				holder.tv_guanzhu = (TextView) v.findViewById(R.id.textView_guanzhu);
				holder.tv_share = (TextView) v.findViewById(R.id.textView_share);
				holder.tv_browse = (TextView) v.findViewById(R.id.textView_browse);
				holder.img_focus1 = (ImageView) v.findViewById(R.id.imageView_focus1);
				holder.img_focus2 = (ImageView) v.findViewById(R.id.imageView_focus2);
				holder.img_focus3 = (ImageView) v.findViewById(R.id.imageView_focus3);
				holder.img_focus4 = (ImageView) v.findViewById(R.id.imageView_focus4);
				holder.img_focusmore = (ImageView) v.findViewById(R.id.imageView_focusmore);
				v.setTag(holder);
			} else {
				v = convertView;
				holder = (ViewHolder) v.getTag();
			}
			Map<String, Object> map = mList.get(position);
			if (!Utils.isNullOrEmpty(map)) {
				// tv_type is hidden for every row of this list.
				holder.tv_type.setVisibility(View.GONE);
				String userNick = (String) map.get("userNick");
				String userIcon = (String) map.get("userIcon");
				String lostTime = (String) map.get("lostTime");
				String lostLocation = (String) map.get("lostLocation");
				String clothes = (String) map.get("clothes");
				String trousers = (String) map.get("trousers");
				String shareNum = (String) map.get("shareNum");
				String browseNum = (String) map.get("browseNum");
				String concernNum = (String) map.get("concernNum");
				String distance = (String) map.get("distance");
				String retValue = "";
				// 距离保留一位小数
				if (!TextUtils.isEmpty(distance)) {
					// Keeps at most one digit after the point by cutting, not rounding: "12.345"
					// gives dot 2 and substring(0, 4), i.e. "12.3"; "7" has no dot and stays; "3."
					// is capped at its length and stays "3.".
					int dot = distance.indexOf(".");
					retValue = dot < 0 ? distance : distance.substring(0, Math.min(dot + 2, distance.length()));
				} else {
					// An empty or null distance is passed on unchanged into the text.
					retValue = distance;
				}
				// The distance sits in font and small tags so Html.fromHtml renders it grey and
				// smaller after the location.
				String writeStr = lostLocation + "    <font color='#999999'><small>(距离您" + retValue + "km)</small></font>";
				holder.tv_location.setText(Html.fromHtml(writeStr));
				holder.tv_time.setText(Utils.strToDate(lostTime));
				Utils.DisplayImage(userIcon, R.drawable.default_icon, holder.img_icon);
				holder.tv_name.setText(userNick);

				// Both views are made visible first because a recycled row may have hidden them.
				holder.ll_babyClothes.setVisibility(View.VISIBLE);
				holder.tv_fuzhuang.setVisibility(View.VISIBLE);
				// With both colours the text names the top then the bottom colour; with one colour
				// only that half is shown, and with neither the whole clothes row is hidden.
				if (!Utils.isNullOrEmpty(clothes) && !Utils.isNullOrEmpty(trousers)) {
					holder.tv_fuzhuang.setText(clothes + "色上装 " + trousers + "色下装");
				} else if (Utils.isNullOrEmpty(clothes) && !Utils.isNullOrEmpty(trousers)) {
					holder.tv_fuzhuang.setText(trousers + "色下装");
				} else if (Utils.isNullOrEmpty(trousers) && !Utils.isNullOrEmpty(clothes)) {
					holder.tv_fuzhuang.setText(clothes + "色上装");
				} else {
					holder.ll_babyClothes.setVisibility(View.GONE);
					holder.tv_fuzhuang.setVisibility(View.GONE);
				}

				holder.tv_share.setText("已分享" + shareNum);
				holder.tv_browse.setText("已浏览" + browseNum);
				holder.tv_guanzhu.setText("已关注" + concernNum);

				// Up to four follower avatars are shown, each from the "icon" of its focus entry;
				// the more marker appears only at four or more, e.g. size 2 shows slots 1 and 2
				// and hides slots 3, 4 and the marker.
				List<Map<String, Object>> focusList = (List<Map<String, Object>>) map.get("focus");
				if (!Utils.isNullOrEmpty(focusList)) {
					int size = focusList.size();
					// All slots start visible and each missing index hides its own slot, so a
					// recycled row loses avatars left from its previous row.
					holder.img_focus1.setVisibility(View.VISIBLE);
					holder.img_focus2.setVisibility(View.VISIBLE);
					holder.img_focus3.setVisibility(View.VISIBLE);
					holder.img_focus4.setVisibility(View.VISIBLE);
					if (size >= 1) {
						String icon = (String) focusList.get(0).get("icon");
						Utils.DisplayImage(icon, R.drawable.default_icon, holder.img_focus1);
					} else {
						holder.img_focus1.setVisibility(View.GONE);
						holder.img_focusmore.setVisibility(View.GONE);
					}
					if (size >= 2) {
						String icon = (String) focusList.get(1).get("icon");
						Utils.DisplayImage(icon, R.drawable.default_icon, holder.img_focus2);
					} else {
						holder.img_focus2.setVisibility(View.GONE);
						holder.img_focusmore.setVisibility(View.GONE);

					}
					if (size >= 3) {
						String icon = (String) focusList.get(2).get("icon");
						Utils.DisplayImage(icon, R.drawable.default_icon, holder.img_focus3);
					} else {
						holder.img_focus3.setVisibility(View.GONE);
						holder.img_focusmore.setVisibility(View.GONE);
					}
					if (size >= 4) {
						String icon = (String) focusList.get(3).get("icon");
						Utils.DisplayImage(icon, R.drawable.default_icon, holder.img_focus4);
						holder.img_focusmore.setVisibility(View.VISIBLE);
					} else {
						holder.img_focusmore.setVisibility(View.GONE);
						holder.img_focus4.setVisibility(View.GONE);
					}
				} else {
					// A null or empty focus list hides every slot and the marker.
					holder.img_focus1.setVisibility(View.GONE);
					holder.img_focus2.setVisibility(View.GONE);
					holder.img_focus3.setVisibility(View.GONE);
					holder.img_focus4.setVisibility(View.GONE);
					holder.img_focusmore.setVisibility(View.GONE);
				}
			}
			return v;
		}

		class ViewHolder {
			LinearLayout layout_fabu, ll_babyClothes;
			TextView tv_name, tv_type, tv_fuzhuang, tv_time, tv_location, tv_guanzhu, tv_share, tv_browse;
			ImageView img_icon, img_focus1, img_focus2, img_focus3, img_focus4, img_focusmore;
		}
	};
}
