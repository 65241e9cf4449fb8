/*
 * Lists the user's own reports of suspicious sightings in a list that loads more on demand, under
 * a header holding an image banner and a total of rewards received. onCreate builds the views and
 * sends three requests (banner entries, the first page of reports and the reward total), and all
 * of them reply to the one handler, which tells them apart by msg.what. pageNum is shared by three
 * parts: the load-more listener raises it, the handler clears mList only while it is 0, and
 * onResume resets it to 0 and reloads. Row taps open the report's detail screen, the button opens
 * the posting screen, and the title bar's right text opens the disclaimer.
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
import android.widget.Button;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FollowMyDubiousListActivity extends BaseActivity implements
		View.OnClickListener {
	private Button btn_postMyLost;
	private XListView listView;
	/**
	 * Starts empty and is only cleared or appended to, never replaced, so the adapter and the item
	 * click listener always index the same list.
	 */
	private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
	private int pageNum = 0;

	private LinearLayout headView;
	private BannerLayout bannerLayout;
	/**
	 * Kept so a banner tap can look up the tapped entry's "hyperlink"; it stays null until a
	 * banner reply arrives.
	 */
	private List<Map<String, Object>> publicityUrls;
	private LinearLayout ll_rewardsRecievedAll;
	private TextView tv_rewardsRecievedAll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		initView();

	
		XSTSystemNetManager.getInstance().getPublicity("30", handler);
		// 我的可疑
		XSTFollowNetManager.getInstance().getMyDubious(pageNum, handler);
		
		XSTFollowNetManager.getInstance().myRewardsReceived_All(handler);

	}

	public void initView() {
		addView(View.inflate(this, R.layout.activity_my_lost, null));
		hiddenTitleBar(false);
		hiddenCloseButton(false);
		setTitle("我的可疑");
		setRight("免责声明");
		btn_postMyLost = (Button) findViewById(R.id.btn_postMyLost);
		btn_postMyLost.setOnClickListener(this);
		btn_postMyLost.setText("我要上报");
		listView = (XListView) findViewById(R.id.listView);
		headView = (LinearLayout) LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.viewpager_yujing, null);
		 ll_rewardsRecievedAll = (LinearLayout) headView
				.findViewById(R.id.ll_rewardsRecievedAll);
		tv_rewardsRecievedAll = (TextView) headView
				.findViewById(R.id.tv_rewardsRecievedAll);
		ll_rewardsRecievedAll.setVisibility(View.VISIBLE);
		bannerLayout = (BannerLayout) headView.findViewById(R.id.banner);
		// The header is added before setAdapter, which older ListView versions require. The false
		// selectable flag stops taps on the banner area from reaching itemClickListener.
		listView.addHeaderView(headView, null, false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		// Only load-more is turned on; pull-to-refresh is off, which matches the empty onRefresh
		// below.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(XListviewListener);

		bannerLayout.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // pos indexes publicityUrls directly, so taps before the banner reply do nothing.
                // Entries with an empty "hyperlink" are ignored.
                if (!Utils.isNullOrEmpty(publicityUrls)) {
                    Map<String, Object> maps = publicityUrls.get(pos);
                    String HyperLink = (String) maps.get("hyperlink");
                    if(!TextUtils.isEmpty(HyperLink)){
                        startActivity(new Intent(FollowMyDubiousListActivity.this,WebActivity.class).putExtra("value",HyperLink));
                    }
                }
            }
        });
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first. After it, only the two ids below start a screen; for any other
		// id the new Intent goes unused.
		super.onClick(v);
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_postMyLost:
			intent.setClass(this, FollowPostMyDubiousActivity.class);
			startActivity(intent);
			break;

		case R.id.textView_base_right:
			intent.setClass(this, FollowDisclaimerActivity.class);
			startActivity(intent);
			break;
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply, including the banner and reward-total ones, ends the refresh and
			// load-more indicators, so a load-more spinner stops even if a different reply arrives
			// first.
			if (listView != null) {
				listView.stopRefresh();
				listView.stopLoadMore();
			}
			switch (msg.what) {
			
			case XSTFollowNetManager.MY_DUBIOUS:
				DialogProgressHelper.getInstance(FollowMyDubiousListActivity.this)
						.dismissProgressDialog();
				Map<String, Object> map = MyJSON.parseObject(String.valueOf(msg.obj));
				// Clearing only on page 0 makes a reload replace the rows, while later pages
				// append. A page-0 reply with empty data therefore leaves the list empty.
				if (pageNum == 0) {
					mList.clear();
				}
				if (!Utils.isNullOrEmpty(map)) {
					List<Map<String, Object>> list = (List<Map<String, Object>>) map
							.get("data");
					if (!Utils.isNullOrEmpty(list)) {
						mList.addAll(list);
					}
				}
				adapter.notifyDataSetChanged();
				break;
			// Messages with what 8226 are read as the banner entries under "data". publicityUrls
			// is overwritten even by an empty result, but the banner is only updated when the list
			// is non-empty, so earlier images stay on screen.
			case 8226:
				DialogProgressHelper.getInstance(
						FollowMyDubiousListActivity.this).dismissProgressDialog();
				Map<String, Object> map1 = MyJSON.parseObject(String.valueOf(msg.obj));
				publicityUrls = (List<Map<String, Object>>) map1.get("data");
				if(!Utils.isNullOrEmpty(publicityUrls)){
					bannerLayout.setViewUrls(publicityUrls);
				}
				break;
				
			case XSTFollowNetManager.MY_REWARDS_RECEIVED_ALL:
				DialogProgressHelper.getInstance(
						FollowMyDubiousListActivity.this).dismissProgressDialog();
				Map<String, Object> map3 = MyJSON.parseObject(String.valueOf(msg.obj));
				if (!Utils.isNullOrEmpty(map3)) {
					Map<String, Object> data = (Map<String, Object>) map3
							.get("data");
					if (!Utils.isNullOrEmpty(data)) {
						String amount = (String) data.get("amount");
						// The amount arrives as whole hundredths: "1234" becomes 1234 / 100f =
						// 12.34 and is formatted as "12.34", while "5" gives "0.05". Text that is
						// not an integer makes parseInt throw NumberFormatException.
						int a = Integer.parseInt(amount);
						float b = a / 100f;
						DecimalFormat decimalFormat = new DecimalFormat("0.00");
						String p = decimalFormat.format(b);// format 返回的是字符串
						tv_rewardsRecievedAll.setText(p+"");
					}
				}
				break;

			default:
				break;
			}
		}
	};

	private XListView.IXListViewListener XListviewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh(XListView xListView) {

		}

		@Override
		public void onLoadMore(XListView xListView) {
			// The next request value is derived from the current one: 0 becomes 10, then 20, then
			// 30.
			pageNum = pageNum + 10;
			// Because pageNum is no longer 0, the handler appends this reply to the rows already
			// shown.
			XSTFollowNetManager.getInstance().getMyDubious(pageNum, handler);
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Subtracts two to turn the list position into an mList index; the code takes the
			// first data row to sit at position 2, behind the header rows.
			Map<String, Object> map = mList.get(position-2);
			if (!Utils.isNullOrEmpty(map)) {
				Intent intent = new Intent(getApplicationContext(),
						FollowSuspiciousDetailsActivity.class);
				intent.putExtra("dubiousId", (String) map.get("dubiousId"));
				intent.putExtra("uid", (String) map.get("uid"));
				startActivity(intent);
			}
		}
	};

	class ViewHolder {
		LinearLayout layout_fabu,ll_babyClothes;
		ImageView img_icon, img_focus1, img_focus2, img_focus3, img_focus4,
				img_focusmore;
		TextView tv_fuzhuang,tv_name, tv_type, tv_time, tv_location, 
				tv_guanzhu, tv_share, tv_browse;
	}

	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the row's map, so callers of getItem get an
			// Integer.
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
				convertView = View.inflate(FollowMyDubiousListActivity.this,
						R.layout.item_dubious, null);
				holder.layout_fabu = (LinearLayout) convertView
						.findViewById(R.id.linearLayout_fabu);
				
				holder.ll_babyClothes = (LinearLayout) convertView
						.findViewById(R.id.ll_babyClothes);
				holder.tv_name = (TextView) convertView.findViewById(R.id.textView_name);
				holder.tv_type = (TextView) convertView.findViewById(R.id.textView_type);
				holder.tv_fuzhuang = (TextView) convertView
						.findViewById(R.id.textView_fuzhuang);
				holder.tv_time = (TextView) convertView.findViewById(R.id.textView_time);
				holder.tv_location = (TextView) convertView
						.findViewById(R.id.textView_location);
				holder.img_icon = (ImageView) convertView
						.findViewById(R.id.imageView_icon);
				holder.tv_guanzhu = (TextView) convertView
						.findViewById(R.id.textView_guanzhu);
				holder.tv_share = (TextView) convertView.findViewById(R.id.textView_share);
				holder.tv_browse = (TextView) convertView
						.findViewById(R.id.textView_browse);
				holder.img_focus1 = (ImageView) convertView
						.findViewById(R.id.imageView_focus1);
				holder.img_focus2 = (ImageView) convertView
						.findViewById(R.id.imageView_focus2);
				holder.img_focus3 = (ImageView) convertView
						.findViewById(R.id.imageView_focus3);
				holder.img_focus4 = (ImageView) convertView
						.findViewById(R.id.imageView_focus4);
				holder.img_focusmore = (ImageView) convertView
						.findViewById(R.id.imageView_focusmore);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// position here is a data index, since ListView wraps the adapter and handles header
			// rows itself.
			Map<String, Object> map = mList.get(position);
			if (!Utils.isNullOrEmpty(map)) {
				// The type label is hidden on every row of this screen.
				holder.tv_type.setVisibility(View.GONE);
				String name = (String) map.get("userNick");// 名字
				String icon = (String) map.get("userIcon");// 头像
				String findTime = (String) map.get("findTime");// 找到时间
				String findLocation = (String) map.get("findLocation");
				String clothes = (String) map.get("clothes");// 上装
				String trousers = (String) map.get("trousers");// 下装
				String shareNum = (String) map.get("shareNum");
				String browseNum = (String) map.get("browseNum");
				String collectNum = (String) map.get("collectNum");// 收藏人数
				String distance = (String) map.get("distance");// 距离
				// Cuts the distance to one digit after the dot without rounding. For "12.345" the
				// dot is at 2, so substring(0, 4) gives "12.3". "5." stays "5." because the end
				// index is capped at the length, and values with no dot pass through unchanged.
				if (!TextUtils.isEmpty(distance)) {
					int dot = distance.indexOf(".");
					if (dot >= 0) {
						distance = distance.substring(0, Math.min(dot + 2, distance.length()));
					}
				}
				// Html.fromHtml renders the distance in small grey text after the address,
				// separated by spaces.
				String localStr = "<font color='#999999'><small>(距离您"+distance+"km)</small></font>";
				String location = findLocation+"    "+localStr;
				holder.tv_location.setText(Html.fromHtml(location));// 找到的地址
				holder.tv_time.setText(Utils.strToDate(findTime));
				Utils.DisplayImage(icon, R.drawable.default_icon, holder.img_icon);
				holder.tv_name.setText(name);
				// Both views are made visible on every bind, because a recycled row may have been
				// hidden by the last branch below.
				holder.ll_babyClothes.setVisibility(View.VISIBLE);
				holder.tv_fuzhuang.setVisibility(View.VISIBLE);
				// Red top and blue bottom give "红色上装 蓝色下装"; with only one of them set, only that
				// half is shown, and with neither set the clothing line is hidden.
				if(!Utils.isNullOrEmpty(clothes) && !Utils.isNullOrEmpty(trousers)){
					holder.tv_fuzhuang.setText(clothes + "色上装 " + trousers + "色下装");
				}else if(Utils.isNullOrEmpty(clothes) && !Utils.isNullOrEmpty(trousers)){
					holder.tv_fuzhuang.setText(trousers + "色下装");
				}else if(Utils.isNullOrEmpty(trousers) && !Utils.isNullOrEmpty(clothes)){
					holder.tv_fuzhuang.setText(clothes + "色上装");
				}else{
					holder.ll_babyClothes.setVisibility(View.GONE);
					holder.tv_fuzhuang.setVisibility(View.GONE);
				}
				
				
				
				Utils.DisplayImage(icon, R.drawable.default_icon, holder.img_icon);
				// A missing collectNum shows "已收藏0", while shareNum and browseNum are concatenated
				// as they are.
				if (!Utils.isNullOrEmpty(collectNum)) {
					holder.tv_guanzhu.setText("已收藏" + collectNum);
				} else {
					holder.tv_guanzhu.setText("已收藏0");
				}
				holder.tv_share.setText("已分享" + shareNum);
				holder.tv_browse.setText("已浏览" + browseNum);
				List<Map<String, Object>> focus = (List<Map<String, Object>>) map
						.get("focus");
				// All four avatars are made visible first, because rows are recycled, and then
				// hidden by count. With two entries, avatars 1 and 2 show while 3, 4 and the
				// "more" icon are hidden. The "more" icon shows only when there are four or more.
				if (!Utils.isNullOrEmpty(focus)) {
					holder.img_focus1.setVisibility(View.VISIBLE);
					holder.img_focus2.setVisibility(View.VISIBLE);
					holder.img_focus3.setVisibility(View.VISIBLE);
					holder.img_focus4.setVisibility(View.VISIBLE);
					int size = focus.size();
					if (size >= 1) {
						Map<String, Object> focus1 = focus.get(0);
						String url = (String) focus1.get("icon");
						Utils.DisplayImage(url, R.drawable.default_icon, holder.img_focus1);
					} else {
						holder.img_focus1.setVisibility(View.GONE);
						holder.img_focusmore.setVisibility(View.GONE);
					}
					if (size >= 2) {
						Map<String, Object> focus2 = focus.get(1);
						String url = (String) focus2.get("icon");
						Utils.DisplayImage(url, R.drawable.default_icon, holder.img_focus2);
					} else {
						holder.img_focus2.setVisibility(View.GONE);
						holder.img_focusmore.setVisibility(View.GONE);
					}
					if (size >= 3) {
						Map<String, Object> focus3 = focus.get(2);
						String url = (String) focus3.get("icon");
						Utils.DisplayImage(url, R.drawable.default_icon, holder.img_focus3);
					} else {
						holder.img_focus3.setVisibility(View.GONE);
						holder.img_focusmore.setVisibility(View.GONE);
					}
					if (size >= 4) {
						Map<String, Object> focus4 = focus.get(3);
						String url = (String) focus4.get("icon");
						Utils.DisplayImage(url, R.drawable.default_icon, holder.img_focus4);
						holder.img_focusmore.setVisibility(View.VISIBLE);
					} else {
						holder.img_focusmore.setVisibility(View.GONE);
						holder.img_focus4.setVisibility(View.GONE);
					}
				} else {// 关注人的头像
					holder.img_focus1.setVisibility(View.GONE);
					holder.img_focus2.setVisibility(View.GONE);
					holder.img_focus3.setVisibility(View.GONE);
					holder.img_focus4.setVisibility(View.GONE);
					holder.img_focusmore.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

	};

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Resets to page 0 so that the reply replaces the rows, which refreshes the list after
		// returning from the detail or posting screen. On first launch onCreate and onResume both
		// request page 0; each reply clears before adding, so rows are not doubled.
		pageNum = 0;
		XSTFollowNetManager.getInstance().getMyDubious(pageNum, handler);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
