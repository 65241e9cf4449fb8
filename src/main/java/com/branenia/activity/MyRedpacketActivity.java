/*
 * Shows the red packets the user has received, in a paged list under a header with their avatar,
 * name, total amount and count. onCreate builds the views and requests page 1. Each reply arrives
 * on handler, which fills the header, adds the page's "redpackets" to mList and hands mList to the
 * adapter. Reaching the bottom of the list raises pageNum and requests the next page. Tapping a
 * row opens that packet's details by its "redId", and any "merchantStatus" in a reply is kept in a
 * field and saved to preferences.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.adapter.RedPacketAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTRedcpaketNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.JGUtil;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我收到的红包
 */
public class MyRedpacketActivity extends BaseActivity {

	private XListView mListView;
	private View headView,getView,sendView;
	private ImageView mImgHead;
	private TextView mTvInfo, mTvTotalAmount, mTvName;
	private RedPacketAdapter adapter;
	/**
	 * Holds every page loaded so far. It is cleared only when a page-1 reply arrives, and after
	 * each reply the adapter is given this same list.
	 */
	private List<Map<String, Object>> mList= new ArrayList<>();
	private int pageNum = 1;//第几页，默认第一页
	private String merchantStatus;// 10:商户已通过

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();

		getReceiveds();
	}

	public void initView() {
		setTitle("收到的红包");
		hiddenCloseButton(false);
		AppManager.getInstance().addActivity(this);
		addView(View.inflate(this, R.layout.activity_myredpacket, null));
		headView = View.inflate(this, R.layout.headview_redpacket, null);
		headView.findViewById(R.id.ll_titlebar).setVisibility(View.GONE);
		mListView = (XListView) findViewById(R.id.scrollListView1);
		mTvInfo = (TextView) headView.findViewById(R.id.tv_info);
		mImgHead = (ImageView) headView.findViewById(R.id.imageView_icon);
		mTvTotalAmount = (TextView) headView.findViewById(R.id.tv_text);
		mTvName = (TextView) headView.findViewById(R.id.tv_name);
		getView = headView.findViewById(R.id.view_get);
		sendView = headView.findViewById(R.id.view_send);

		// The header is added as not selectable, and the row positions in the click listener below
		// count from before it, which is why they are shifted down by 2.
		mListView.addHeaderView(headView, null, false);// 头部添加listview
		mListView.setPullRefreshEnable(false);// 刷新
		mListView.setPullLoadEnable(true);// 加载
		mListView.setXListViewListener(XListviewListener);

		adapter = new RedPacketAdapter(this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(itemClickListener);

	}

	// 收到的红包
	public void getReceiveds() {
		// The header layout is shared with the sent-packets screen, so the "received" marker is
		// shown and the "sent" marker is hidden here.
		getView.setVisibility(View.VISIBLE);
		sendView.setVisibility(View.INVISIBLE);
		DialogProgressHelper.getInstance(this).showProgressDialog(this);
		// The reply comes back on handler with what set to GETRECEIVEDS and the JSON text in obj.
		// pageNum is read when this call is made.
		XSTRedcpaketNetManager.getInstance().getReceiveds(pageNum, handler);
	}

	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The spinner and the list's loading states are stopped for every message, not just
			// GETRECEIVEDS, so any reply ends the loading display.
			DialogProgressHelper.getInstance(MyRedpacketActivity.this).dismissProgressDialog();
			if (mListView != null) {
				mListView.stopRefresh();
				mListView.stopLoadMore();
			}
			if (msg.what == XSTRedcpaketNetManager.GETRECEIVEDS) {
				// msg.obj is turned into text and parsed. The header and the list are changed only
				// when "data" is present and non-empty.
				Map<String, Object> listMap = MyJSON.parseObject(String.valueOf(msg.obj));
				Map<String, Object> map = (Map<String, Object>) listMap.get("data");
				if (!Utils.isNullOrEmpty(map)) {
					String icon = (String) map.get("icon");
					Utils.DisplayImage(icon, R.drawable.default_icon, mImgHead);
					mTvName.setText((String) map.get("nickName") + "共收到");
					String totalAmount = (String) map.get("totalAmount");
					mTvTotalAmount.setText("" + Utils.toMoney(totalAmount));

					List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("redpackets");
					// Page 1 replaces the list and later pages add to it. For example, a page-2
					// reply with 10 entries grows mList from 10 to 20.
					if (pageNum == 1) {
						mList.clear();
					}
					if (!Utils.isNullOrEmpty(list)) {
						mList.addAll(list);
					} else if (pageNum > 1) {
						JGUtil.showToast("没有更多数据了", MyRedpacketActivity.this);
					}

					String totalCount = (String) map.get("totalCount");
					mTvInfo.setText("收到红包" + totalCount + "个");

					if (map.containsKey("merchantStatus")) {
						merchantStatus = (String) map.get("merchantStatus");
						SafeSharePreferenceUtils.saveString("merchantStatus", merchantStatus);
					}
				}
				// This runs for every GETRECEIVEDS reply, even one with empty data. The "1" tells the
				// adapter these are received packets.
				adapter.setData(mList,"1");
			}
		}
	};

	private XListView.IXListViewListener XListviewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh(XListView xListView) {

		}

		@Override
		public void onLoadMore(XListView xListView) {
			// pageNum is raised before the request, so getReceiveds asks for the following page.
			pageNum ++;
			getReceiveds();
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			if (Utils.isNullOrEmpty(mList)) // 防止空指针错误
				return;
			// The first data row is at position 2, so position i maps to mList index i-2. The
			// check above only stops an empty list.
			Map<String, Object> map = mList.get(i-2);
			if (!Utils.isNullOrEmpty(map)) {
				Intent intent = new Intent(MyRedpacketActivity.this, RedPacketInfoActivity.class);
				intent.putExtra("bid", (String)map.get("redId"));
				intent.putExtra("type", "get");
				startActivity(intent);
			}
		}
	};
}
