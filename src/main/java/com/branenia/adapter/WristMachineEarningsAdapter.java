/*
 * Backs a wristband-machine screen with a header row and one content row per earnings record. The
 * header shows the printer name, today's and total print counts and earnings, a marquee tip and a
 * count of served users. Each content row shows an avatar, nickname, signature, new or old status,
 * profit and print time. Every setter stores header state and calls notifyDataSetChanged, so all
 * rows, the header included, are bound again with the new values. Taps on the header's connection
 * icon go to the listener passed in by the caller, and the wallet icon opens PurseActivity.
 */
package com.branenia.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.marquee.dingrui.marqueeviewlib.MarqueeView;
import com.branenia.R;
import com.branenia.activity.PurseActivity;
import com.branenia.bean.EarningsListDataBean;
import com.branenia.bean.WristMachineTotalEarnings;
import com.branenia.bean.WristMachineTotalPrintCount;
import com.branenia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class WristMachineEarningsAdapter extends AdvancedRecyclerViewAdapter {

	/**
	 * Same list object passed to super; content rows read records from it by position, and the
	 * header shows its size.
	 */
	private List<EarningsListDataBean.DataBean> datas;
	private Context mContext;
	private String printerName;
	private boolean isConnectPrint;
	/**
	 * Header totals stay null until their setters are called, and while null the header leaves the
	 * matching text views as they were.
	 */
	private WristMachineTotalPrintCount.DataBean totalPrintCountBean;
	private WristMachineTotalEarnings.DataBean totalEarningsBean;
	private View.OnClickListener listener;

	public WristMachineEarningsAdapter(Context context, List<EarningsListDataBean.DataBean> datas,
									   View.OnClickListener listener) {
		super(context, datas);
		mContext = context;
		this.datas = datas;
		this.listener = listener;
	}

	/**
	 * Each setter rebinds every row through notifyDataSetChanged, not just the header.
	 */
	public void setPrinterName(String printerName){
		this.printerName = printerName;
		notifyDataSetChanged();
	}

	public void setConnectPrint(boolean connectPrint) {
		isConnectPrint = connectPrint;
		notifyDataSetChanged();
	}

	public void setTotalPrintCountBean(WristMachineTotalPrintCount.DataBean totalPrintCountBean) {
		this.totalPrintCountBean = totalPrintCountBean;
		notifyDataSetChanged();
	}

	public void setTotalEarningsBean(WristMachineTotalEarnings.DataBean totalEarningsBean) {
		this.totalEarningsBean = totalEarningsBean;
		notifyDataSetChanged();
	}

	@Override
	public void onBindContentViewHolder(AdvancedRecyclerViewHolder viewHolder, int position) {
		// Each field below always gets a value, falling back to a fixed URL or text when empty, so
		// a recycled row never keeps the previous record's avatar or text.
		if (!TextUtils.isEmpty(datas.get(position).getIcon())) {
			Utils.DisplayImage(datas.get(position).getIcon(), (ImageView) viewHolder.get(R.id.img_icon));
		}else {
			Utils.DisplayImage("http://images.example/a72adde004cf4509a3491b869ea53a04.jpg", (ImageView)viewHolder.get(R.id.img_icon));
		}
		if (!TextUtils.isEmpty(datas.get(position).getUserNickName())) {
			viewHolder.setText(R.id.tv_nick_name,
					datas.get(position).getUserNickName());
		}else {
			viewHolder.setText(R.id.tv_nick_name,
					"神兔侠");
		}

		if (!TextUtils.isEmpty(datas.get(position).getSignature())) {
			viewHolder.setText(R.id.tv_signature,
					datas.get(position).getSignature());
		}else {
			viewHolder.setText(R.id.tv_signature,
					"让家庭不再失孤,让爱回家");
		}
		TextView tv_user_status = (TextView) viewHolder.get(R.id.tv_user_status);
		// "1" is shown as an old user and any other value as a new user; getIsNewUser() must not
		// return null, because equals is called on it.
		if (datas.get(position).getIsNewUser().equals("1")) {
			tv_user_status.setText("老用户");
			tv_user_status.setTextColor(mContext.getResources().getColor(R.color.c999999));
			tv_user_status.setBackgroundResource(R.drawable.shape_share_camera_gray);
		}else {
			tv_user_status.setText("新用户");
			tv_user_status.setTextColor(mContext.getResources().getColor(R.color.cff912f));
			tv_user_status.setBackgroundResource(R.drawable.shape_share_camera_orange);
		}
		// Profit is appended as returned, with no formatting: a profit of 1.5 shows as "+￥1.5".
		viewHolder.setText(R.id.tv_price, "+￥" + datas.get(position).getProfit());
		viewHolder.setText(R.id.tv_payTime, datas.get(position).getPrintTime());

	}

	@Override
	public void onBindEmptyViewHolder(AdvancedRecyclerViewHolder viewHolder, int position) {

	}

	@Override
	public void onBindHeaderViewHolder(AdvancedRecyclerViewHolder viewHolder, int position) {
		viewHolder.setText(R.id.tv_print_name, printerName);
		((ImageView)viewHolder.get(R.id.iv_connn_status)).setOnClickListener(listener);

		MarqueeView tv_broad = (MarqueeView)viewHolder.get(R.id.tv_broad);
		// The marquee gets its content again on every header bind, which happens after each setter
		// call.
		initMarquuen(tv_broad);
		if (totalPrintCountBean != null) {
			viewHolder.setText(R.id.tv_today_print_count, totalPrintCountBean.getPresnet());
			viewHolder.setText(R.id.tv_total_print_count, totalPrintCountBean.getTotal());
		}
		if (totalEarningsBean != null) {
			viewHolder.setText(R.id.tv_today_earings, totalEarningsBean.getPresnet());
			viewHolder.setText(R.id.tv_total_earings, totalEarningsBean.getTotal());
		}
		// A new listener is attached on each bind; it starts PurseActivity from the stored
		// context.
		viewHolder.get(R.id.iv_to_wallet).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, PurseActivity.class));
			}
		});
		// The figure is the number of loaded records, so with 12 records the text reads "您已为 12
		// 人…".
		viewHolder.setText(R.id.tv_print_num,"您已为 " +  datas.size() + " 人提供过智能腕带，感谢您为《天网》做出贡献!");
	}

	@Override
	public void onBindFooterViewHolder(AdvancedRecyclerViewHolder viewHolder, int position) {

	}

	@Override
	protected int setContentLayout() {
		return R.layout.item_wandaiji_earnings;
	}

	/**
	 * Gives the marquee one fixed message as its whole content.
	 */
	private void initMarquuen(MarqueeView tv_broad) {
		List<String> info = new ArrayList<>();
		info.clear();
		info.add( "神兔侠建议您保持手机常在此界面，并保持长亮状态，防止腕带机停止工作");
		tv_broad.setContent(info);
	}

}
