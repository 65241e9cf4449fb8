/*
 * Shows one treasure application, identified by a receive id passed in the intent, and lets the
 * user cancel it while it is pending. onCreate looks up the views and then requests the detail.
 * The handler parses the reply with Gson, and on code 200 setView fills in the labels,
 * status-dependent visibility, up to three thumbnails and a remaining-day count. Confirming the
 * cancel dialog sends status 50 for the same id, and a successful reply requests the detail again
 * so the new status appears. Tapping the day-count row toggles a label panel and scrolls to the
 * bottom.
 */
package com.branenia.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dialog.CommonDialogFactory;
import com.google.gson.Gson;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.bean.CommonBean;
import com.branenia.bean.ShopDetail;
import com.branenia.net.XSTXianBaoNetManager;
import com.branenia.utils.JGUtil;
import com.branenia.utils.TimeUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TreasureDetailActivity extends BaseActivity {
	/**
	 * Intent extra key shared by newIntent, which writes it, and initView, which reads it.
	 */
	private static final String RECEIVE_ID = "receive_id";
	private String mReceiveId;
	private Dialog dialog;
	private TextView treasure_name, tv_exchange,tv_treasureclass, tv_treasuretime,tv_treasureapplytime, tv_treasurename,tv_treasurenum, tv_treasuremoney1,tv_luobonum, tv_treasureman,tv_treasurepho, tv_treasureadress, tv_myremarks, tv_day_count,
								tv_cur_contribute,tv_remainday_sum,tv_duobaodanwei;
	private ImageView iv_pic1, iv_pic2, iv_pic3;
	private Button btn_quxiaoshenqing;
	private RelativeLayout layout_day_count;
	private LinearLayout layout_label,ll_treasuretime,ll_treasureapplytime;//ll_treasuretime是时间段，ll_treasureapplytime是申请时间
	private ScrollView scrollGridView;

	/**
	 * Builds the launch intent so the id is stored under RECEIVE_ID, where initView expects it.
	 */
	public static Intent newIntent(Context context, String receiveId) {
		Intent intent = new Intent(context, TreasureDetailActivity.class);
		intent.putExtra(RECEIVE_ID, receiveId);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first because it reads mReceiveId, which initData sends with the
		// request.
		initView();
		initData();
	}

	private void initData() {
		// The handler dismisses this spinner when either reply arrives.
		DialogProgressHelper.getInstance(this).showProgressDialog(this);
		XSTXianBaoNetManager.getInstance().getShopDetailQuery(mReceiveId,handler);
	}

	private void initView() {
		// Read with getSerializableExtra and cast. newIntent stores a String, so the cast holds
		// for intents it built.
		mReceiveId = (String) getIntent().getSerializableExtra(RECEIVE_ID);
		View v = View.inflate(this, R.layout.activity_treasuredetails, null);
		addView(v);
		hiddenTitleBar3(false);
		setTitle3("献宝详情");
		treasure_name = (TextView) findViewById(R.id.treasure_name);
		tv_exchange = (TextView) findViewById(R.id.tv_exchange);
		tv_treasureclass = (TextView) findViewById(R.id.tv_treasureclass);
		tv_treasuretime = (TextView) findViewById(R.id.tv_treasuretime);
		tv_treasureapplytime = (TextView) findViewById(R.id.tv_treasureapplytime);
		ll_treasuretime = (LinearLayout) findViewById(R.id.ll_treasuretime);
		ll_treasureapplytime = (LinearLayout) findViewById(R.id.ll_treasureapplytime);
		tv_treasurename = (TextView) findViewById(R.id.tv_treasurename);
		tv_treasurenum = (TextView) findViewById(R.id.tv_treasurenum);
		tv_treasuremoney1 = (TextView) findViewById(R.id.tv_treasuremoney1);
		tv_luobonum = (TextView) findViewById(R.id.tv_luobonum);
		tv_treasureman = (TextView) findViewById(R.id.tv_treasureman);
		tv_treasurepho = (TextView) findViewById(R.id.tv_treasurepho);
		tv_treasureadress = (TextView) findViewById(R.id.tv_treasureadress);
		tv_myremarks = (TextView) findViewById(R.id.tv_myremarks);

		layout_day_count = (RelativeLayout) findViewById(R.id.layout_day_count);
		layout_day_count.setOnClickListener(this);
		tv_day_count = (TextView) findViewById(R.id.tv_day_count);
		tv_day_count.setOnClickListener(this);
		layout_label = (LinearLayout) findViewById(R.id.layout_label);
		tv_cur_contribute = (TextView) findViewById(R.id.tv_cur_contribute);

		iv_pic1 = (ImageView) findViewById(R.id.iv_pic1);
		iv_pic2 = (ImageView) findViewById(R.id.iv_pic2);
		iv_pic3 = (ImageView) findViewById(R.id.iv_pic3);

		btn_quxiaoshenqing = (Button) findViewById(R.id.btn_quxiaoshenqing);
		btn_quxiaoshenqing.setOnClickListener(this);

		scrollGridView = (ScrollView) findViewById(R.id.scrollGridView);
		tv_remainday_sum = (TextView) findViewById(R.id.tv_remainday_sum);
		tv_duobaodanwei = (TextView) findViewById(R.id.tv_duobaodanwei);
	}

	/**
	 * SHOP_MODIFY is the reply to the cancel request and SHOP_DETAILQUERY the detail reply. A code of 200 means
	 * success.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// String.valueOf turns a null obj into the text "null", which is not empty, so the
			// emptiness checks below only catch an empty string.
			String data = String.valueOf(msg.obj);
			Gson gson = new Gson();
			switch (msg.what) {
			case XSTXianBaoNetManager.SHOP_MODIFY:
				DialogProgressHelper.getInstance(TreasureDetailActivity.this).dismissProgressDialog();
				if(TextUtils.isEmpty(data))return;
				CommonBean commonBean = gson.fromJson(data, CommonBean.class);
				if (commonBean.getCode() == 200) {
					initData();//取消申请之后重新请求接口刷新数据
				}else{
					JGUtil.showToast(commonBean.getMessage(),TreasureDetailActivity.this);
				}
				break;
			case XSTXianBaoNetManager.SHOP_DETAILQUERY:
				DialogProgressHelper.getInstance(TreasureDetailActivity.this).dismissProgressDialog();			
				if(TextUtils.isEmpty(data))return;
				ShopDetail detail = gson.fromJson(data,ShopDetail.class);
				// A non-200 detail reply leaves the screen unchanged and shows no message.
				if (detail.getCode() == 200) {
					setView(detail.getData());
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Status codes map to labels: 00 pending (apply date and cancel button shown, day-count row
	 * and contribution hidden), 20 not exchanged (day-count row shown), 30 ended, 40 exchanged, 50
	 * cancelled. Any other code leaves the label and visibility as they were.
	 */
	private void setView(ShopDetail.DataBean data) {
		treasure_name.setText(data.getReceiveName1());
		if ("00".equals(data.getStatus())) {
			tv_exchange.setText("待审核");
			ll_treasureapplytime.setVisibility(View.VISIBLE);
			ll_treasuretime.setVisibility(View.GONE);
			btn_quxiaoshenqing.setVisibility(View.VISIBLE);
			layout_day_count.setVisibility(View.GONE);
			tv_day_count.setVisibility(View.GONE);
			tv_cur_contribute.setVisibility(View.GONE);
		} else if ("20".equals(data.getStatus())) {
			tv_exchange.setText("未兑换");
			btn_quxiaoshenqing.setVisibility(View.GONE);
			layout_day_count.setVisibility(View.VISIBLE);
			tv_day_count.setVisibility(View.VISIBLE);
		} else if ("30".equals(data.getStatus())) {
			tv_exchange.setText("已终止");
			btn_quxiaoshenqing.setVisibility(View.GONE);
			layout_day_count.setVisibility(View.GONE);
			tv_day_count.setVisibility(View.GONE);
		} else if ("40".equals(data.getStatus())) {
			tv_exchange.setText("已兑换");
			btn_quxiaoshenqing.setVisibility(View.GONE);
			layout_day_count.setVisibility(View.GONE);
			tv_day_count.setVisibility(View.GONE);
		} else if ("50".equals(data.getStatus())) {
			tv_exchange.setText("已取消");
			btn_quxiaoshenqing.setVisibility(View.GONE);
			layout_day_count.setVisibility(View.GONE);
			tv_day_count.setVisibility(View.GONE);
		}
		// The label panel starts collapsed after every refresh; the day-count row toggles it.
		layout_label.setVisibility(View.GONE);

		//className为空时显示为夺宝校园
		if(TextUtils.isEmpty(data.getClassName())){
			// Without a class name, only the prefix name is shown and the unit caption changes to
			// 夺宝校园. With a class name, the two names are joined.
			tv_treasureclass.setText(data.getPreName());
			tv_duobaodanwei.setText("夺宝校园：");
		}else{
			tv_treasureclass.setText(data.getPreName() + data.getClassName());
		}
		// Begin and end are epoch milliseconds held as strings and formatted as yyyy-MM-dd. The
		// range is written only when both are present.
		if((!TextUtils.isEmpty(data.getBeginTime()))&&!TextUtils.isEmpty(data.getEndTime())){
			tv_treasuretime.setText(TimeUtils.nosLongToData1("yyyy-MM-dd", Long.valueOf(data.getBeginTime()))+"至"+TimeUtils.nosLongToData1("yyyy-MM-dd", Long.valueOf(data.getEndTime())));
		}
		// The insert time is parsed as epoch milliseconds and formatted the same way as the range.
		tv_treasureapplytime.setText(TimeUtils.nosLongToData1("yyyy-MM-dd", Long.valueOf(data.getInsertTime())));
		tv_treasurename.setText(data.getPrizeName());
		tv_treasurenum.setText(data.getPrizeNum()+"个");
		tv_treasuremoney1.setText(data.getPrizeValue()+"元");
		tv_luobonum.setText(data.getReqContribute()+"");
		tv_cur_contribute.setText("已集齐"+data.getCurContribute());
		tv_treasureman.setText(data.getMerchantName());
		tv_treasurepho.setText(data.getMerchantBrandPhone());
		tv_treasureadress.setText(data.getMerchantBrandAddress());
		tv_myremarks.setText(data.getPrizeDesc());
		List<ShopDetail.DataBean.ImgUrlBean>list = data.getImgUrl();
		if(!Utils.isNullOrEmpty(list)){
			// At most three thumbnails are shown, one per fixed ImageView. Extra images are
			// ignored, and views without an image keep the visibility set by the layout.
			for(int i = 0;i<3&&i<list.size(); i++){
				String url = list.get(i).getThumbnailUrl();
				switch (i) {
				case 0:
					Utils.DisplayImage(url, R.drawable.default_icon, iv_pic1);
					iv_pic1.setVisibility(View.VISIBLE);
					break;
				case 1:
					Utils.DisplayImage(url, R.drawable.default_icon, iv_pic2);
					iv_pic2.setVisibility(View.VISIBLE);
					break;
				case 2:
					Utils.DisplayImage(url, R.drawable.default_icon, iv_pic3);
					iv_pic3.setVisibility(View.VISIBLE);
					break;
				}
			}
		}
		// A missing or non-numeric end time only skips the remaining-day text, because
		// Long.valueOf throws NumberFormatException for both.
		try {
			long endTime = Long.valueOf(data.getEndTime());
			tv_remainday_sum.setText(remainDaySum(endTime)+"");
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 根据结束时间计算剩余天数，以一天（86400000毫秒）为一个单位
	 */
	private Long remainDaySum(long endTime) {
		// Integer division truncates toward zero. For example, endTime two and a half days ago gives 2
		// and returns 8, and endTime a day and a half ahead gives -1 and returns 11.
		long day = (System.currentTimeMillis()-endTime)/(24*60*60*1000);
		// The value counts down from 10 measured from endTime, so it reaches 0 ten days after
		// endTime and becomes negative after that.
		return 10-day;
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_day_count:
		case R.id.tv_day_count:
			if (layout_label.getVisibility() == View.VISIBLE) {
				layout_label.setVisibility(View.GONE);
			} else {
				layout_label.setVisibility(View.VISIBLE);
			}
			// Posting the scroll lets layout for the toggled panel run first, so fullScroll
			// reaches the new bottom.
			handler.post(new Runnable() {
				@Override
				public void run() {
					scrollGridView.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});
			break;
		case R.id.btn_quxiaoshenqing:
			showCancelApplyDialog();
			break;
		}
	}

	/**
	 * 取消本次献宝
	 */
	public void showCancelApplyDialog() {
		// Only 确认 sends the request; 取消 just closes the dialog.
		CommonDialogFactory.createDefaultDialog(this, "是否取消此次献宝申请", "", "取消", "确认",
			new CommonDialogFactory.IOnClickListener() {
				@Override
				public void onConfirm() {
					DialogProgressHelper.getInstance(TreasureDetailActivity.this).showProgressDialog(TreasureDetailActivity.this);
					Map<String,Object> data = new HashMap<>();
					data.put("receiveId",mReceiveId);
					// Status 50 is the code setView shows as 已取消.
					data.put("status",50);
					// The reply arrives in the handler as SHOP_MODIFY.
					XSTXianBaoNetManager.getInstance().getShopModify(data,handler);
				}
				@Override
				public void onCancel() {
				}
	        }
		).show();
	}
}
