/*
 * Shows courier tracking for one order. initView inflates the layout, attaches an adapter over the
 * tracesBeans list, copies order, courier and consignee details from intent extras into text
 * views, and then calls queryLogistics. That query calls KdniaoTrackQueryAPI on a worker thread
 * and posts the result string to handler. handler parses it with Gson, reverses the trace list,
 * and refills tracesBeans before refreshing the list.
 */
package com.branenia.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.adapter.DeliveryStatusAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.bean.MessContent;
import com.branenia.utils.KdniaoTrackQueryAPI;
import com.branenia.utils.Logger;
import com.branenia.view.DialogProgressHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeliveryStatusActivity extends BaseActivity {

	@BindView(R.id.textView_title)
	TextView textViewTitle;
	@BindView(R.id.tv_consigneeAddress)
	TextView tvConsigneeAddress;
	@BindView(R.id.tv_orderId)
	TextView tvOrderId;
	@BindView(R.id.tv_expressName)
	TextView tvExpressName;
	@BindView(R.id.tv_expressId)
	TextView tvExpressId;
	@BindView(R.id.tv_consigneeName)
	TextView tvConsigneeName;
	@BindView(R.id.tv_consigneeMobile)
	TextView tvConsigneeMobile;
	@BindView(R.id.recyclerView)
	RecyclerView recyclerView;

	/**
	 * Tags the message that carries the tracking JSON in its Bundle.
	 */
	private static final int QUERY_LOGISTICS = 0x6666;

	private String orderId, expressId, expressName, expressCode, consigneeName, consigneeMobile, consigneeAddress;
	private DeliveryStatusAdapter adapter;
	/**
	 * Passed to the adapter once in initRecyclerView, then cleared and refilled in place by
	 * handler before notifyDataSetChanged.
	 */
	private List<MessContent.TracesBean> tracesBeans = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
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

	public void initView() {
		addView(View.inflate(this, R.layout.activity_delivery_status, null));
		textViewTitle.setText("物流跟踪");

		// The adapter must exist before queryLogistics starts, because the reply refreshes it.
		initRecyclerView();
		if (getIntent() != null) {
			orderId = getIntent().getStringExtra("orderId");
			expressId = getIntent().getStringExtra("expressId");
			expressName = getIntent().getStringExtra("expressName");
			expressCode = getIntent().getStringExtra("expressCode");
			consigneeName = getIntent().getStringExtra("consigneeName");
			consigneeMobile = getIntent().getStringExtra("consigneeMobile");
			consigneeAddress = getIntent().getStringExtra("consigneeAddress");

			tvOrderId.setText(orderId);
			tvExpressId.setText(expressId);
			tvExpressName.setText(expressName);
			tvConsigneeName.setText(consigneeName);
			tvConsigneeMobile.setText(consigneeMobile);
			tvConsigneeAddress.setText(consigneeAddress);

			// Both values come straight from the extras and are null when the caller did not
			// supply them.
			queryLogistics(expressId, expressCode);//查询物流
		}
	}

	/**
	 * 设置recyclerView
	 */
	public void initRecyclerView() {
		adapter = new DeliveryStatusAdapter(this, tracesBeans);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setAdapter(adapter);//设置适配器
	}

	/**
	 * 根据快递单号，查询物流
	 */
	private void queryLogistics(final String expressId, final String expressCode) {
		DialogProgressHelper.getInstance(this).showProgressDialog(this);
		// The network call stays off the main thread, and the result is returned to the handler as
		// the "value" string in a Bundle. An empty message is posted when the call throws.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				KdniaoTrackQueryAPI api = new KdniaoTrackQueryAPI();
				String result = null;
				try {
					result = api.getOrderTracesByJson(expressCode, expressId);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("value", result);
					msg.setData(bundle);
					msg.what = QUERY_LOGISTICS;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					// The failure message has what 0, which handleMessage uses only to dismiss the
					// progress dialog.
					handler.sendEmptyMessage(0);
				}
			}
		});
		thread.start();
	}

	/**
	 * 返回
	 */
	@OnClick(R.id.image_base_back)
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.image_base_back:
				finish();
				break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// This runs for every message, so the spinner from queryLogistics closes on both the
			// success message and the failure message.
			DialogProgressHelper.getInstance(DeliveryStatusActivity.this).dismissProgressDialog();
			Logger.o("handleMessage", "obj==" + msg.obj);
			switch (msg.what) {
				case QUERY_LOGISTICS://查询物流
					String value = msg.getData().getString("value");
					Gson gson = new Gson();
					MessContent mess = gson.fromJson(value, MessContent.class);
					Log.d("QUERY_LOGISTICS", "list==" + JSON.toJSONString(mess.getTraces()));
					// The parsed list is reversed before it is copied; for example, traces A, B, C
					// in the reply are shown as C, B, A.
					Collections.reverse(mess.getTraces());//将集合颠倒一下，把最新的数据放在最上面
					tracesBeans.clear();
					tracesBeans.addAll(mess.getTraces());
					// When the reply has no traces, the list is emptied but the adapter is not
					// notified.
					if (tracesBeans != null && tracesBeans.size() > 0) {
						adapter.notifyDataSetChanged();
					}
					break;
			}

		}
	};
}
