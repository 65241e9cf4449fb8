/*
 * Hosts two tabs that swap fragments inside main_nursery_content. The nursery tab shows
 * NurserySchoolFragment and the energy tab shows TreaSureFragment. initView creates both fragments
 * and adds the nursery one. After that, updateStatus recolors the tab labels and underlines and
 * calls switchFragment, with mFrom tracking the fragment on screen and ll_selected tracking the
 * selected tab. When no "classiD" extra arrives, onCreate asks XSTNuserySchoolNetManager for the
 * user's merchant, and the handler keeps the reply's "data" in shared preferences under
 * "merchantId". A "type" extra of "3" hides the nursery tab and opens on the energy tab.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.fragment.NurserySchoolFragment;
import com.branenia.fragment.TreaSureFragment;
import com.branenia.net.XSTNuserySchoolNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.DensityUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;

import java.util.Map;

public class NurserySchoolActivity extends FragmentActivity implements View.OnClickListener {
	// 我的 元气
	private LinearLayout ll_my_energy, ll_my_nursery;
	private TextView tv_my_nursery, tv_my_energy;
	// fragment
	private NurserySchoolFragment nurserySchoolFragment;// 关注
	private TreaSureFragment treaSureFragment;// 元气
	/**
	 * The fragment now on screen; switchFragment hides it before showing the next one, and
	 * updateStatus replaces it after each switch.
	 */
	private Fragment mFrom;
	/**
	 * The tab last passed to updateStatus; calling again with the same tab returns early without
	 * touching fragments.
	 */
	private View ll_selected;
	private LinearLayout ll_titlebar;
	// 我的商户标识
	private String mySelfMerchantId;
	private String mySelfUserId;
	private String type;
	private String classId;
	private View view_my_nursery;
	private View view_my_energy;

	@Override
	protected void onCreate(Bundle arg0) {
		// Passing null instead of arg0 means no saved fragment state is restored, so initView
		// always starts from a freshly added nursery fragment.
		super.onCreate(null);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_nursery_school);
		initView();
		mySelfUserId = SafeSharePreferenceUtils.getString("userId", "");
		// 获取我的商户标识
		type = getIntent().getStringExtra("type");
		classId = getIntent().getStringExtra("classiD");
		if(TextUtils.isEmpty(classId)) {
			// The reply comes back through handler with what set to SCHOOL_MERCHANT.
			XSTNuserySchoolNetManager.getInstance().getMerchant(mySelfUserId, handler);
		}
		// For type "3" the nursery tab is removed and the energy tab gets a 40dp right margin. The
		// energy tab is then selected, which hides the nursery fragment and adds the treasure
		// fragment.
		if(!TextUtils.isEmpty(type) && type.equals("3")) {
			ll_my_nursery.setVisibility(View.GONE);
			view_my_energy.setVisibility(View.GONE);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv_my_energy.getLayoutParams();
			lp.rightMargin = DensityUtils.dp2px(this, 40.0F);
			tv_my_energy.setLayoutParams(lp);
			updateStatus(ll_my_energy);
		}
	}

	/**
	 * init View
	 */
	private void initView() {
		ll_titlebar = (LinearLayout) findViewById(R.id.ll_titlebar);
		findViewById(R.id.back_nursery).setOnClickListener(this);

		ll_my_nursery = (LinearLayout) findViewById(R.id.ll_my_nursery);
		ll_my_nursery.setOnClickListener(tabClickListener);
		tv_my_nursery = (TextView) findViewById(R.id.tv_my_nursery);
		view_my_nursery = findViewById(R.id.view_my_nursery);

		ll_my_energy = (LinearLayout) findViewById(R.id.ll_my_energy);
		ll_my_energy.setOnClickListener(tabClickListener);
		tv_my_energy = (TextView) findViewById(R.id.tv_my_energy);
		view_my_energy = findViewById(R.id.view_my_energy);

		nurserySchoolFragment = NurserySchoolFragment.newInstance();
		treaSureFragment = TreaSureFragment.newInstance();
		// 默认进入--》关注进入
		updateStatus(ll_my_nursery);

		mFrom = nurserySchoolFragment;
		getSupportFragmentManager().beginTransaction().add(R.id.main_nursery_content, mFrom).commit();
	}
	/**
	 * umeng 统计
	 */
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

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj is cast to String, so the net manager must post the raw JSON reply as a
			// string.
			String str = (String) msg.obj;
			switch (msg.what) {
			// Only message SCHOOL_MERCHANT is handled; every other what value is ignored.
			case XSTNuserySchoolNetManager.SCHOOL_MERCHANT:
				if (TextUtils.isEmpty(str))
					return;
				Map<String, Object> map = MyJSON.parseObject(str);
				// An empty or unparsable reply removes any stored merchantId; otherwise its "data"
				// value replaces it.
				if (Utils.isNullOrEmpty(map)) {
					SafeSharePreferenceUtils.clearDataByKey(NurserySchoolActivity.this, "merchantId");
				} else {
					mySelfMerchantId = (String) map.get("data");
					SafeSharePreferenceUtils.saveString("merchantId", mySelfMerchantId);
				}
				break;
			}
		}
	};

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_nursery:
			finish();
			break;
		default:
			break;
		}
	}

	public void  switchClassInfo(Intent intent) {
		Map<String, String> map =(Map<String, String>) intent.getSerializableExtra("data");
		// Only classId changes here. If the nursery tab is already selected, updateStatus returns
		// at once and the screen stays as it is.
		classId = map.get("classId");
		updateStatus(ll_my_nursery);
	}

	/**
	 * 切换状态
	 */
	public void updateStatus(View view) {
		if (ll_selected == view) {
			return;
		}
		ll_selected = view;
		Utils.hideSoftKeyboard(NurserySchoolActivity.this);
		if (view == ll_my_nursery) {
			tv_my_nursery.setTextColor(getResources().getColor(R.color.FE7E27));
			tv_my_energy.setTextColor(getResources().getColor(R.color.c333333));
			view_my_nursery.setVisibility(View.VISIBLE);
			view_my_energy.setVisibility(View.INVISIBLE);
			switchFragment(mFrom, nurserySchoolFragment);
			mFrom = nurserySchoolFragment;
		} else if (view == ll_my_energy) {
			tv_my_nursery.setTextColor(getResources().getColor(R.color.c333333));
			tv_my_energy.setTextColor(getResources().getColor(R.color.FE7E27));
			view_my_nursery.setVisibility(View.INVISIBLE);
			// For type "3" the energy underline stays invisible on this tab as well.
			if(!TextUtils.isEmpty(type) && type.equals("3")) {
				view_my_energy.setVisibility(View.INVISIBLE);
			} else {
				view_my_energy.setVisibility(View.VISIBLE);
			}
			switchFragment(mFrom, treaSureFragment);
			mFrom = treaSureFragment;
		}
	}

	public void hiddenTitleBar(boolean isHidden) {
		// ll_titlebar is only set in initView, so this call does nothing before onCreate has run.
		if (null != ll_titlebar) {
			if (isHidden) {
				ll_titlebar.setVisibility(View.GONE);
			} else {
				ll_titlebar.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 切换Fragment
	 */
	public void switchFragment(Fragment from, Fragment to) {
		// A null from, as during initView, turns the switch into a no-op.
		if (from != null && to != null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// A fragment is added only the first time it is shown. Later switches just hide one
			// and show the other, so each fragment keeps its views. commitAllowingStateLoss lets
			// the switch run even after the activity state has been saved.
			if (!to.isAdded()) {
				transaction.hide(from).add(R.id.main_nursery_content, to).commitAllowingStateLoss();
			} else {
				transaction.hide(from).show(to).commitAllowingStateLoss();
			}
		}
	}

	/**
	 * 切换标签
	 */
	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_my_nursery:
			// btn_join_school is routed to the nursery tab just like ll_my_nursery.
			case R.id.btn_join_school:
				updateStatus(ll_my_nursery);
				break;
			case R.id.ll_my_energy:
				// The analytics event is recorded on every energy-tab tap, even when that tab is
				// already selected.
				MobclickAgent.onEvent(NurserySchoolActivity.this, "st_SchoolHome_Activitys");
				updateStatus(ll_my_energy);
				break;
			default:
				break;
			}
		}
	};
}
