/*
 * Shows the user's own entries for one baby-show period. A single request on creation returns a
 * "current" entry, shown in a list header, and "others" entries, shown as list rows. Tapping the
 * header or a row opens BabyShowInfoActivity with that entry's map. Delete controls first record
 * which entry is targeted in mPosition and then open a confirm dialog. On confirm, a delete
 * request is sent, and its reply either removes the row from others or hides the header content.
 * mPosition is the state shared between the click paths and the delete reply.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dialog.CommonDialogFactory;
import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.adapter.BabyShowMyGameInfoAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTBabyShowNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.pulltorefresh.XListView;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 我的宝贝
 */
public class BabyShowMyGameAcitivty extends BaseActivity {

	private XListView xListView;
	private BabyShowMyGameInfoAdapter adapter;
	private View headView;
	private TextView tv_currentRange;
	private LinearLayout ll_head;
	private ImageView img_icon;
	private TextView tv_title;
	private TextView tv_center;
	private TextView tv_location;
	private TextView tv_playNum;
	private TextView tv_likeNum;
	private TextView tv_status;
	private TextView tv_time;
	private TextView tv_delete;

	/**
	 * Within this class, page and size stay at 1 and 10, and sortName and sortOrder are never
	 * assigned, so they go to the request as null.
	 */
	private int page = 1;
	private int size = 10;
	private String sortName;
	private String sortOrder;
	private String periodNo;
	private String periodBulk;
	/**
	 * Both lists come from the data object of the GETBABYSHOWMYGAMEINFO reply and stay null until
	 * it arrives. others backs the adapter, and the first element of current fills the header.
	 */
	private List<Map<String, Object>> others;
	private List<Map<String, Object>> current;
	/**
	 * -1 means a delete targets the current entry shown in the header. Otherwise it is the row
	 * index in others. It is set before the confirm dialog so the POSTBABYSHOWGAMEINFODEL reply knows what to remove.
	 */
	private int mPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		initView();
		// areaCode is only passed to the fetch and is not kept in a field.
		String areaCode = getIntent().getStringExtra("areaCode");
		periodNo = getIntent().getStringExtra("periodNo");
		periodBulk = getIntent().getStringExtra("periodBulk");
		XSTBabyShowNetManager.getInstance().getBabyShowMyGameInfo(areaCode, periodBulk, periodNo, page, size, sortName, sortOrder, handler);
	}

	private void initView() {
		View view = View.inflate(this, R.layout.activity_babyshowmybaby, null);
		addView(view);
		hiddenTitleBar(false);
		setTitle("我的宝贝");
		hiddenCloseButton(false);
		xListView = (XListView) findViewById(R.id.xListView);
		adapter = new BabyShowMyGameInfoAdapter(this);
		xListView.setAdapter(adapter);
		headView = View.inflate(this, R.layout.head_babyshowmygameinfo, null);
		ll_head = (LinearLayout) headView.findViewById(R.id.ll_head);
		img_icon = (ImageView) headView.findViewById(R.id.img_icon);
		tv_title = (TextView) headView.findViewById(R.id.tv_title);
		tv_center = (TextView) headView.findViewById(R.id.tv_content);
		tv_location = (TextView) headView.findViewById(R.id.tv_location);
		tv_playNum = (TextView) headView.findViewById(R.id.tv_playNum);
		tv_likeNum = (TextView) headView.findViewById(R.id.tv_likeNum);
		tv_status = (TextView) headView.findViewById(R.id.tv_status);
		tv_time = (TextView) headView.findViewById(R.id.tv_time);
		tv_delete = (TextView) headView.findViewById(R.id.tv_delete);
		tv_currentRange = (TextView) headView.findViewById(R.id.tv_currentRange);

		tv_delete.setOnClickListener(this);
		ll_head.setOnClickListener(this);
		xListView.setOnItemClickListener(itemClickListener);
		adapter.setListener(itemClickListener);
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			// 宝贝秀参赛信息获取
			case XSTBabyShowNetManager.GETBABYSHOWMYGAMEINFO:

				DialogProgressHelper.getInstance(BabyShowMyGameAcitivty.this)
						.dismissProgressDialog();
				Map<String, Object> map = MyJSON.parseObject(String
						.valueOf(msg.obj));
				if (!Utils.isNullOrEmpty(map)) {

					Map<String, Object> data = (Map<String, Object>) map.get("data");
					// A reply without a data object leaves the list and header as they were.
					if (data == null)
						break;
					others = (List<Map<String, Object>>) data.get("others");
					current = (List<Map<String, Object>>) data.get("current");

					adapter.setData(others);
					if (!Utils.isNullOrEmpty(current)) {
						// The header is added only when current is non-empty. Adding it with
						// isSelectable false keeps header taps away from the item listener, so
						// they go through the ll_head click listener instead.
						xListView.addHeaderView(headView, null, false);
						Map<String, Object> temp = current.get(0);
						String imageUrl = (String) temp.get("imageUrl");
						String title = (String) temp.get("title");
						String areaName = (String) temp.get("areaName");
						String thumbsNum = (String) temp.get("thumbsNum");
						String browseNum = (String) temp.get("browseNum");
						// Every field is cast to String, so the server must send these values as
						// JSON strings; a numeric value would throw ClassCastException.
						String rownum = (String) temp.get("rownum");
						String status = (String) temp.get("status");
						String insertTime = (String) temp.get("insertTime");
						String periodBulk = (String) temp.get("periodBulk");
						String periodNo = (String) temp.get("periodNo");


						// For example, periodBulk "2" and periodNo "5" produce "2年第5期".
						tv_title.setText(periodBulk  + "年" + "第" + periodNo + "期");
						tv_center.setText(title);
						tv_location.setText(areaName);
						tv_playNum.setText(browseNum);
						tv_likeNum.setText(thumbsNum + "赞");
						tv_time.setText(Utils.strToDate(insertTime));
						tv_currentRange.setText("第" + rownum + "名");
						Utils.DisplayImage(imageUrl, R.drawable.default_icon,
								img_icon);

						// Status "10" shows as in progress and "20" as ended. Any other value
						// leaves the layout's default text.
						if (!TextUtils.isEmpty(status)) {
							if (status.equals("10")) {
								tv_status.setText("正在进行");
							} else if (status.equals("20")) {
								tv_status.setText("已结束");
							}
						}
					}

				}
				break;

			// 退出比赛
			case XSTBabyShowNetManager.POSTBABYSHOWGAMEINFODEL:
				Map<String, Object> delete_map = MyJSON.parseObject(String
						.valueOf(msg.obj));
				
				// A reply that is empty, unparseable or has no code changes nothing and returns
				// out of handleMessage.
				if(Utils.isNullOrEmpty(delete_map))
					return;
				
				String code=(String) delete_map.get("code");
				if(TextUtils.isEmpty(code))
					return;
				
				if(code.equals("200")){
					// Uses the mPosition recorded at click time. The bounds check guards the
					// removal, and the adapter is refreshed even when nothing was removed.
					if(mPosition != -1){
						if(!Utils.isNullOrEmpty(others) && mPosition < others.size())
							others.remove(mPosition);
						adapter.setData(others);
					}
					else if(mPosition == -1)
						ll_head.setVisibility(View.GONE);
				}
				
				break;
			}
		};
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {

			// With no rows loaded, both delete and detail taps are ignored.
			if (Utils.isNullOrEmpty(others))
				return;

			// A click whose view has id tv_delete is treated as deleting the row at that position.
			// Any other view opens the detail screen.
			if (view.getId() == R.id.tv_delete) {
				mPosition = position;
				Map<String, Object> temp = others.get(mPosition);
				showDeleteDialog(temp);
			} else {
				Intent intent = new Intent(BabyShowMyGameAcitivty.this,
						BabyShowInfoActivity.class);
				// ListView positions count header views, so one is subtracted to index into
				// others.
				intent.putExtra("data", (Serializable)others.get(position - 1));
				startActivity(intent);
			}
		}
	};

	/**
	 * Confirm sends delBabyShowGameInfo with the entry's showId, and cancel does nothing.
	 * mPosition must already be set, because the POSTBABYSHOWGAMEINFODEL reply reads it to decide
	 * what to remove.
	 */
	private void showDeleteDialog(final Map<String, Object> value) {
		
		CommonDialogFactory.IOnClickListener listener = new CommonDialogFactory.IOnClickListener() {
			
			@Override
			public void onConfirm() {
				XSTBabyShowNetManager.getInstance().delBabyShowGameInfo((String)value.get("showId"), handler);
			}
			
			@Override
			public void onCancel() {
				
			}
		};
		CommonDialogFactory.createDefaultDialog(this, "确定要退出此赛区的比赛？", null, "取消", "确定", listener).show();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_head:
			Map<String, Object> tmp = current.get(0);
			Intent intent = new Intent(this,BabyShowInfoActivity.class);
			intent.putExtra("data",(Serializable)tmp);
			startActivity(intent);
			break;
		case R.id.tv_delete:
			// -1 tells the delete reply that the header entry is the one being removed.
			mPosition =-1;
			showDeleteDialog(current.get(0));
			break;

		default:
			break;
		}
	}
}
