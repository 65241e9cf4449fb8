/*
 * Shows the parent-side guard "follow" page: a header ad image and banner, counts of today's newly
 * lost and suspicious children, a grid of partner units, and tiles that open other activities.
 * onCreateView inflates the layout and fires the ad and partner-list requests, and
 * onActivityCreated asks for today's counts. Every reply comes back through the one shared
 * handler, which parses the JSON in msg.obj and updates fields and views according to msg.what.
 * publicityUrls, filled by the ad reply, is read later by banner and header clicks, which do
 * nothing until it arrives. The counts are requested again each time the fragment is unhidden.
 */
package com.branenia.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.activity.HuiKeTingActivity;
import com.branenia.activity.JianSheZhongActivity;
import com.branenia.activity.LostDataBaseActivity;
import com.branenia.activity.MyHotelActivity;
import com.branenia.activity.WarningNearActivity;
import com.branenia.adapter.FollowHeZuoAdapter;
import com.branenia.adapter.HezuoAdapter;
import com.branenia.net.XSTFollowNetManager;
import com.branenia.net.XSTSystemNetManager;
import com.branenia.utils.Hezuo;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.BannerView.BannerLayout;
import com.branenia.view.BannerView.BannerLayout.OnBannerItemClickListener;
import com.branenia.view.XSTDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 家长端-卫士-关注
 */
@SuppressLint("ValidFragment")
public class FollowFragment extends Fragment implements OnClickListener 
{
	private LinearLayout ll_lostChildren, ll_suspiciousChildren, ll_myLost, ll_zhoubianyujing, ll_anquanbaogao, ll_gengduofuwu;
	private OnClickListener leftOnlyListener;
	private GridView gridView;
	private TextView tv_newDataOfLost,tv_newDataOfSuspicious;
	private ImageView img_icon, img_head;
	/**
	 * mList holds the partner list from the COOPERATION_LIST reply; publicityUrls holds the ad
	 * entries, each map read for its imgUrl and hyperlink keys.
	 */
	private List<Map<String, Object>> mList, publicityUrls;
	private BannerLayout bannerLayout;
	private Context context;
	private View view;
	/**
	 * Last received counts, kept as strings and also saved through SafeSharePreferenceUtils under
	 * lostNewSum and dubiousNewSum.
	 */
	private String newLostNum = "", newSuspiciousNum = "";
	private Map<String, Object> newDataMap = new HashMap<String, Object>();
	
	/**
	 * 合作单位的adapter
	 */
	private HezuoAdapter hezuoAdapter;
	private List<Hezuo> hezuoList = new ArrayList<Hezuo>();
	private FollowHeZuoAdapter followHeZuoAdapter;
	
	/**
	 * No-argument constructor lets the framework re-create the fragment; an instance built this
	 * way has a null leftOnlyListener.
	 */
	public FollowFragment()
	{
	}
	
	public FollowFragment(OnClickListener leftOnlyListener) 
	{
		this.leftOnlyListener = leftOnlyListener;
	}
	
	public static Fragment newInstance(OnClickListener leftOnlyListener)
	{
		return new FollowFragment(leftOnlyListener);
	}
	
	@Override
	public void onAttach(Context context) 
	{
		super.onAttach(context);
		// Kept so the click handlers can build Intents with it.
		this.context = context;
	}
	
	//请求网络
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		// Inflated with a null parent, so the root's XML layout params are not resolved against a
		// container.
		view = inflater.inflate(R.layout.fragment_follow, null);
		initView();
		bannerLayout.setOnBannerItemClickListener(new OnBannerItemClickListener() 
		{
			@Override
			public void onItemClick(int position) 
			{
				// The banner position indexes publicityUrls directly; a click before the ad reply
				// arrives, or with no entries, is ignored, and an empty hyperlink opens nothing.
				if (!Utils.isNullOrEmpty(publicityUrls)) 
				{
					String url = (String) publicityUrls.get(position).get("hyperlink");
					if(!TextUtils.isEmpty(url)) 
						startActivity(new Intent(getContext(), HuiKeTingActivity.class).putExtra("value", url));
				}
				
			}
		});
		//取得后台配置广告
		XSTSystemNetManager.getInstance().getPublicity("10", handler);
		//合作单位
		XSTFollowNetManager.getInstance().cooperationList(handler);
		return view;
	}
	
	
	/**
	 * Bound to the Looper of the thread that constructs the fragment, so replies are handled there
	 * one at a time; msg.obj is turned into a String with String.valueOf before parsing.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg) {
			switch (msg.what) 
			{
			case XSTFollowNetManager.COOPERATION_LIST://合作单位列表
				Map<String, Object> mapMapHashMap = MyJSON.parseObject(String.valueOf(msg.obj));
				if (!Utils.isNullOrEmpty(mapMapHashMap)) 
				{
					// Replaces mList with the reply's data list and pushes it into the grid
					// adapter.
					mList = (List<Map<String, Object>>) mapMapHashMap.get("data");
					followHeZuoAdapter.setData(mList);
				}
				break;
			case XSTFollowNetManager.NEW_DATA_OF_TODAY://今日新增数据
				Map<String, Object> responsNewDataTodayMap = MyJSON.parseObject(String.valueOf(msg.obj));
				if (!Utils.isNullOrEmpty(responsNewDataTodayMap)) 
				{
					newDataMap = (Map<String, Object>) responsNewDataTodayMap.get("data");
					if (!Utils.isNullOrEmpty(newDataMap)) 
					{
						Log.e("今日新增数据", newDataMap.toString());
						newLostNum = (String) newDataMap.get("lostNewSum");
						newSuspiciousNum = (String) newDataMap.get("dubiousNewSum");
						SafeSharePreferenceUtils.saveString("lostNewSum", newLostNum);
						SafeSharePreferenceUtils.saveString("dubiousNewSum", newSuspiciousNum);
						// A null or empty count shows the no-new-data text; a value such as "3"
						// gives "今日新增：3例".
						if (!Utils.isNullOrEmpty(newLostNum)) 
						{
							tv_newDataOfLost.setText("今日新增："+newLostNum+"例");
						} else {
							tv_newDataOfLost.setText("今日暂无新增数据");
						}
						if (!Utils.isNullOrEmpty(newSuspiciousNum)) 
						{
							tv_newDataOfSuspicious.setText("今日新增："+newSuspiciousNum+"例");
						} else {
							tv_newDataOfSuspicious.setText("今日暂无新增数据");
						}
					}
				}
				break;
			// Reply to the getPublicity("10") request; only the first entry's imgUrl is drawn into
			// img_head, and that same entry's hyperlink is what the header clicks open.
			case 8226://广告
				Map<String, Object> mapGetPublicity = MyJSON.parseObject(String.valueOf(msg.obj));
				publicityUrls = (List<Map<String, Object>>) mapGetPublicity.get("data");
				if (!Utils.isNullOrEmpty(publicityUrls)) 
				{
					Utils.DisplayImage((String)publicityUrls.get(0).get("imgUrl"),img_head);
				}
				
				break;
			}
		};
	};
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		initView();
		// The count request follows initView, so both count TextViews are bound before the reply
		// can land.
		requestNewDataOfToday();
		setListener();
	}
	
	private void setListener()
	{
		ll_lostChildren.setOnClickListener(this);
		ll_suspiciousChildren.setOnClickListener(this);
		ll_myLost.setOnClickListener(this);
		// ll_aixinyizhan has no field; its listener is set straight on the looked-up view.
		view.findViewById(R.id.ll_aixinyizhan).setOnClickListener(this);
	}
	
	private void initView()
	{
		img_head = (ImageView) view.findViewById(R.id.img_head);
		img_icon = (ImageView) view.findViewById(R.id.img_icon);
		ll_lostChildren = (LinearLayout) view.findViewById(R.id.ll_lostChildren);
		ll_suspiciousChildren = (LinearLayout) view.findViewById(R.id.ll_suspiciousChildren);
		tv_newDataOfLost = (TextView) view.findViewById(R.id.tv_newDataOfLost);
		tv_newDataOfSuspicious = (TextView) view.findViewById(R.id.tv_newDataOfSuspicious);
		
		ll_myLost = (LinearLayout) view.findViewById(R.id.ll_myLost);
		ll_zhoubianyujing = (LinearLayout) view.findViewById(R.id.ll_zhoubianyujing);
		ll_zhoubianyujing.setOnClickListener(this);
		bannerLayout = (BannerLayout) view.findViewById(R.id.banner);
		img_head.setOnClickListener(this);
		img_icon.setOnClickListener(this);
		//合作单位
		gridView = (GridView) view.findViewById(R.id.gridView);
		// The adapter starts with mList, which is null until the partner reply arrives and setData
		// is called.
		followHeZuoAdapter = new FollowHeZuoAdapter(getActivity(), mList);
		gridView.setAdapter(followHeZuoAdapter);
		ll_anquanbaogao = (LinearLayout) view.findViewById(R.id.ll_anquanbaogao);
		ll_anquanbaogao.setOnClickListener(this);
		ll_gengduofuwu = (LinearLayout) view.findViewById(R.id.ll_gengduofuwu);
		ll_gengduofuwu.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.img_head://图标
		// Header image and icon share one branch: both open the first ad's hyperlink in
		// HuiKeTingActivity.
		case R.id.img_icon://图标
			if (!Utils.isNullOrEmpty(publicityUrls)) 
			{
				String url = (String) publicityUrls.get(0).get("hyperlink");
				if(!TextUtils.isEmpty(url)) 
					startActivity(new Intent(getContext(), HuiKeTingActivity.class).putExtra("value", url));
			}
			break;
		case R.id.ll_lostChildren://走失儿童
			// newIntent gets 1 for the lost-children tile and 2 for the suspicious-children tile.
			startActivity(LostDataBaseActivity.newIntent(getActivity(), 1));
			break;
		case R.id.ll_suspiciousChildren://可疑儿童
			startActivity(LostDataBaseActivity.newIntent(getActivity(), 2));
			break;
		case R.id.ll_myLost://为他守护
			startActivity(new Intent(context, JianSheZhongActivity.class).putExtra("title", "为Ta守护"));
			break;
		case R.id.ll_zhoubianyujing://周边预警
			startActivity(new Intent(context, WarningNearActivity.class));
			break;
		case R.id.ll_anquanbaogao://安全报告
			startActivity(new Intent(context, JianSheZhongActivity.class).putExtra("title", "安全报告"));
			break;
		case R.id.ll_gengduofuwu://更多服务
			// Only shows a message dialog; no activity is opened.
			new XSTDialog(getActivity(), null).setMessage("更多天网服务正在紧急筹划中！");
			break;
		case R.id.ll_aixinyizhan://爱心驿站
			startActivity(new Intent(context, MyHotelActivity.class));
			break;
		}
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		MobclickAgent.onResume(getContext());
	}
	
		
	@Override
	public void onStop() 
	{
		super.onStop();
	}
	
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
	}
	
	//今日新增走失儿童与可疑儿童
	private void requestNewDataOfToday()
	{
		XSTFollowNetManager.getInstance().requestNewDataOfToday(handler);
	}

	@Override
	public void onHiddenChanged(boolean hidden) 
	{
		super.onHiddenChanged(hidden);
		// Becoming visible again (hidden is false) sends a fresh count request, so returning to
		// this tab refreshes the numbers.
		if (hidden == false) 
		{
			requestNewDataOfToday();
		}
	}
	
	
	@Override
	public void onPause() 
	{
		super.onPause();
		MobclickAgent.onPause(getContext());
	}
	
	
	
	
}
