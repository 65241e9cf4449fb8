/*
 * Shows the red packets the user has sent, in a paged list under a header with the sender's
 * avatar, name, total and count, and decides what a post button does from the merchant status the
 * server returns. onCreate builds the views and requests page 1 through getSendeds. Each reply
 * arrives on handler, which fills the header, merges the page into mList, stores merchantStatus
 * and refreshes the adapter. Load-more raises pageNum, and every later return to the foreground
 * reloads from page 1. The post button checks merchantStatus: with no status it opens an
 * authentication prompt, with "10" it opens posting, and with any other value it opens the review
 * screen.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.adapter.RedPacketAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTRedcpaketNetManager;
import com.branenia.utils.ActionSheetDialog;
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
 * 我的商户
 */
public class MyStoreActivity extends BaseActivity implements View.OnClickListener {

	private XListView mListView;
	private View headView, getView, sendView;
	private ImageView mImgHead, mImgFahongbao;
	private TextView mTvInfo, mTvTotalAmount, mTvName;
	private RedPacketAdapter adapter;
	private List<Map<String, Object>> mList = new ArrayList<>();
	private int pageNum = 1;//第几页，默认第一页
	/**
	 * Stays null until a reply carries a "merchantStatus" key. onClick and editDialog read it to
	 * choose the next screen.
	 */
	private String merchantStatus;// 10:商户已通过
	/**
	 * Lets onResume skip the resume that follows onCreate.
	 */
	private boolean firstResume = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();

		getSendeds();
	}

	public void initView() {
		setTitle("我的商户");
		AppManager.getInstance().addActivity(this);
		addView(View.inflate(this, R.layout.activity_mystore, null));
		hiddenCloseButton(false);
		headView = View.inflate(this, R.layout.headview_redpacket, null);
		headView.findViewById(R.id.ll_titlebar).setVisibility(View.GONE);
		mListView = (XListView) findViewById(R.id.scrollListView1);
		mTvInfo = (TextView) headView.findViewById(R.id.tv_info);
		mImgHead = (ImageView) headView.findViewById(R.id.imageView_icon);
		mTvTotalAmount = (TextView) headView.findViewById(R.id.tv_text);
		mTvName = (TextView) headView.findViewById(R.id.tv_name);
		getView = headView.findViewById(R.id.view_get);
		sendView = headView.findViewById(R.id.view_send);
		// The post button is found in the activity layout, not in the list header.
		mImgFahongbao = (ImageView) findViewById(R.id.img_fahongbao);

		mListView.addHeaderView(headView, null, false);// 头部添加listview
		mListView.setPullRefreshEnable(false);// 刷新
		mListView.setPullLoadEnable(true);// 加载
		mListView.setXListViewListener(XListviewListener);

		adapter = new RedPacketAdapter(this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(itemClickListener);

		mImgFahongbao.setOnClickListener(this);
	}

	// 发出的红包
	public void getSendeds() {
		sendView.setVisibility(View.VISIBLE);
		getView.setVisibility(View.INVISIBLE);
		DialogProgressHelper.getInstance(this).showProgressDialog(this);
		// Replies come back on handler with what set to GETREDPACKET. A message with any other
		// what only stops the loading indicators.
		XSTRedcpaketNetManager.getInstance().getRedpackets(pageNum, handler);
	}

	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DialogProgressHelper.getInstance(MyStoreActivity.this).dismissProgressDialog();
			if (mListView != null) {
				mListView.stopRefresh();
				mListView.stopLoadMore();
			}
			if (msg.what == XSTRedcpaketNetManager.GETREDPACKET) {
				Map<String, Object> listMap = MyJSON.parseObject(String.valueOf(msg.obj));
				Map<String, Object> map = (Map<String, Object>) listMap.get("data");
				if (!Utils.isNullOrEmpty(map)) {
					String icon = (String) map.get("icon");
					Utils.DisplayImage(icon, R.drawable.default_icon, mImgHead);
					mTvName.setText((String) map.get("nickName") + "共发出");
					String totalAmount = (String) map.get("totalAmount");
					mTvTotalAmount.setText("" + Utils.toMoney(totalAmount));

					List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("redpackets");
					// Page 1 replaces mList and later pages add to it.
					if (pageNum == 1) {
						mList.clear();
					}
					if (!Utils.isNullOrEmpty(list)) {
						mList.addAll(list);
					} else if (pageNum > 1) {
						// An empty later page undoes the raise made in onLoadMore. For example,
						// page 3 comes back empty, pageNum drops to 2, and the next load-more asks
						// for page 3 again.
						pageNum--;
						JGUtil.showToast("没有更多数据了", MyStoreActivity.this);
					}

					String totalCount = (String) map.get("totalCount");
					mTvInfo.setText("发出红包" + totalCount + "个");

					// merchantStatus changes only when a reply includes the key, so an earlier
					// value survives replies that leave it out.
					if (map.containsKey("merchantStatus")) {
						merchantStatus = (String) map.get("merchantStatus");
						SafeSharePreferenceUtils.saveString("merchantStatus", merchantStatus);
					}
				}
				// This runs for every GETREDPACKET reply, even one with empty data. The "2" tells the
				// adapter these are sent packets.
				adapter.setData(mList, "2");
			}
		}
	};

	private XListView.IXListViewListener XListviewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh(XListView xListView) {

		}

		@Override
		public void onLoadMore(XListView xListView) {
			// pageNum is raised before the request and lowered again when that page comes back
			// empty.
			pageNum ++;
			getSendeds();
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			if (Utils.isNullOrEmpty(mList)) // 防止空指针错误
				return;
			// Position i is two rows ahead of mList, so i-2 selects the entry. Sent packets are
			// opened by their "id", while received ones use "redId".
			Map<String, Object> map = mList.get(i-2);
			if (!Utils.isNullOrEmpty(map)) {
				Intent intent = new Intent(MyStoreActivity.this, RedPacketInfoActivity.class);
				intent.putExtra("bid", (String)map.get("id"));
				intent.putExtra("type", "send");
				startActivity(intent);
			}
		}
	};

	/**
	 * Offers a single "去认证" choice. Picking it starts the next screen and then finishes this
	 * activity.
	 */
	public void editDialog() {
		new ActionSheetDialog(this).builder().setCancelable(true)
				.setCanceledOnTouchOutside(true).setTitle("您还没有进行商户认证").
				addSheetItem("去认证", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								Intent intent = new Intent();
								// From onClick this dialog is shown only when merchantStatus is
								// empty, so that path goes to StoreAuthenActivity with type "1".
								if (!TextUtils.isEmpty(merchantStatus)) {
									intent.setClass(MyStoreActivity.this, CheckingActivity.class);
									intent.putExtra("type", merchantStatus);
								} else {
									intent.setClass(MyStoreActivity.this, StoreAuthenActivity.class);
									intent.putExtra("type", "1");
								}
								startActivity(intent);
								finish();
							}
						}).show();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.img_fahongbao:
				/**
				 * 点击发红包首先判断是否有商户状态，没有说明没有认证过，直接弹框显示
				 * 有进行判断，10说明审核已经通过则可以直接跳转发红包页面，其余跳转到审核中页面，这个页面有判断
				 * 分别显示审核中和驳回
				 */
				if (!TextUtils.isEmpty(merchantStatus)) {
					// This is a string comparison, so only exactly "10" opens the posting screen.
					if (merchantStatus.equals("10"))
						startActivity(new Intent(MyStoreActivity.this, RedPacketPostActivity.class));
					else
						startActivity(new Intent(MyStoreActivity.this, CheckingActivity.class).putExtra("type", merchantStatus));
				} else {
					editDialog();
				}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// This reloads from page 1 every time the screen comes back to the foreground. The first
		// time, right after onCreate, is skipped because onCreate already requests page 1.
		if (firstResume) {
			firstResume = false;
			return;
		}
		// Resetting pageNum to 1 makes handler clear mList before adding the reply, so the list is
		// rebuilt rather than extended. No progress dialog is shown for this reload.
		pageNum = 1;
		XSTRedcpaketNetManager.getInstance().getRedpackets(pageNum, handler);
	}
}
