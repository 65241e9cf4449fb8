/*
 * Shows a user's red-packet marketing summary above three swipeable tabs: release log, release
 * history and merchant certification. onCreate builds the views and fires two network requests,
 * and onResume fires the merchant-info request again. Both replies come back to one shared
 * handler, which fills the summary header and records whether the user may post. The post button
 * uses that merchant status to open the posting screen or a prompt to create a community. A
 * successful post updates the count label locally and jumps to the history tab, which is then
 * reloaded.
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dialog.CommonDialogFactory;
import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.adapter.FragmentAdapter;
import com.branenia.base.BaseFragment;
import com.branenia.fragment.ReleaseHistoryFragment;
import com.branenia.fragment.ReleasenoteFragmet;
import com.branenia.fragment.ShangHuRenZhengFragment;
import com.branenia.net.XSTRedcpaketNetManager;
import com.branenia.net.XSTStoreNetManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.StickHeadScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The activity acts as the click listener for the back button, the three tab headers, the
 * top-right text and the post button, and onClick switches on the view id.
 */
public class RedPacketMarketActivity extends FragmentActivity implements
		View.OnClickListener {

	private ImageView img_header;
	// 已进行次发布
	private TextView tv_release_num; // 发布次数
	private TextView tv_amount; // 发布红包总金额
	private TextView tv_marknum; // mark总数

	private Button btn_postred; // 发红包

	private LinearLayout ll_releasenote; // 发布日志点击
	private LinearLayout ll_release_history;// 发布记录
	private LinearLayout ll_shop_join; // 商户入驻

	private TextView tv_releasenote; // 发布日志点击
	private TextView tv_release_history;// 发布记录
	private TextView tv_shop_join; // 商户入驻

	private TextView tv_right_only; // 品牌增长专家
	private LinearLayout ll_back; // 返回
	private View view_releasenote;
	private View view_release_history;
	private View view_shop_join;
	private ReleasenoteFragmet releasenoteFragmet;
	private ReleaseHistoryFragment releaseHistoryFragment;
	private ShangHuRenZhengFragment shangHuRenZhengFragment;
	private ViewPager viewPager;
	/**
	 * This request code ties the posting screen's result to the branch in onActivityResult.
	 */
	private final int REQUESTCODE_FABULISHI = 2184;
	/**
	 * Holds the raw redBagNum string from the summary reply, so that a successful post can show
	 * the count plus one without asking the server again.
	 */
	private String sendNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_red_market);
		initView();
		// 请求网络
		DialogProgressHelper.getInstance(this).showProgressDialog(
				RedPacketMarketActivity.this);
		// Both requests share the same handler, and their replies are told apart by msg.what.
		XSTRedcpaketNetManager.getInstance().getRedpacketAll(
				SafeSharePreferenceUtils.getString("userId", ""), handler);
		XSTStoreNetManager.getInstance().getMerchantInfo(
				SafeSharePreferenceUtils.getString("userId", ""), handler);
	}

	private void initView() {

		img_header = (ImageView) findViewById(R.id.img_header); // 用户头像
		tv_release_num = (TextView) findViewById(R.id.tv_release_num); // 发布次数
		tv_amount = (TextView) findViewById(R.id.tv_amount); // 发布红包总金额
		tv_marknum = (TextView) findViewById(R.id.tv_marknum); // mark总数

		btn_postred = (Button) findViewById(R.id.btn_postred);
		btn_postred.setOnClickListener(this);

		ll_releasenote = (LinearLayout) findViewById(R.id.ll_releasenote); // 发布日志点击
		ll_releasenote.setOnClickListener(this);
		ll_release_history = (LinearLayout) findViewById(R.id.ll_release_history);// 发布记录
		ll_release_history.setOnClickListener(this);
		ll_shop_join = (LinearLayout) findViewById(R.id.ll_shop_join); // 商户入驻
		ll_shop_join.setOnClickListener(this);

		tv_releasenote = (TextView) findViewById(R.id.tv_releasenote); // 发布日志点击
		tv_release_history = (TextView) findViewById(R.id.tv_release_history); // 发布记录
		tv_shop_join = (TextView) findViewById(R.id.tv_shop_join); // 商户入驻

		view_releasenote = findViewById(R.id.view_releasenote); // 发布日志线
		view_release_history = findViewById(R.id.view_release_history); // 发布记录线
		view_shop_join = findViewById(R.id.view_shop_join); // 商户入驻线
		tv_right_only = (TextView) findViewById(R.id.tv_right_only); // 品牌增长专家
		tv_right_only.setOnClickListener(this);
		ll_back = (LinearLayout) findViewById(R.id.ll_back); // 返回
		ll_back.setOnClickListener(this);

		mGrayLayout = findViewById(R.id.gray_layout);
		// viewpager
		releasenoteFragmet = ReleasenoteFragmet.newInstance();
		releaseHistoryFragment = ReleaseHistoryFragment.newInstance();
		shangHuRenZhengFragment = ShangHuRenZhengFragment.newInstance();

		fragments.add(releasenoteFragmet);
		fragments.add(releaseHistoryFragment);
		fragments.add(shangHuRenZhengFragment);

		// The offscreen limit of 3 covers all three pages, so the fragments are kept alive while
		// the user swipes between tabs.
		viewPager = (ViewPager) findViewById(R.id.viewPager);

		// 缓存页面个数
		viewPager.setOffscreenPageLimit(3);

		FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(),
				fragments);

		viewPager.setAdapter(adapter);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Keeps the tab highlight in step when the user swipes instead of tapping a tab
				// header.
				switch (arg0) {
				// 发红包日志
				case 0:
					updateStatus(ll_releasenote);
					viewPager.setCurrentItem(0);
					break;
				// 发红包记录
				case 1:
					updateStatus(ll_release_history);
					viewPager.setCurrentItem(1);
					break;
				// 商户认证
				case 2:
					updateStatus(ll_shop_join);
					viewPager.setCurrentItem(2);
					break;
				default:
					break;
				}
			}
		});

		ll_tabbar = (LinearLayout) findViewById(R.id.ll_tabbar);
		mStickHeadScrollView = (StickHeadScrollView) findViewById(R.id.sv);

		// Runs after the pager has its adapter and the tab bar has been found, because both are
		// passed in.
		mStickHeadScrollView.resetHeight(ll_tabbar, viewPager);

	}

	private View mGrayLayout;

	/**
	 * Passing true uses GONE, so the overlay takes no layout space; passing false makes it
	 * visible.
	 */
	public void hiddenGrayView(boolean isHidden) {
		if (isHidden) {
			mGrayLayout.setVisibility(View.GONE);
		} else {
			mGrayLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_back: // 返回
			finish();
			break;
		case R.id.ll_releasenote:
			updateStatus(ll_releasenote);
			viewPager.setCurrentItem(0);
			break;
		case R.id.ll_release_history:
			updateStatus(ll_release_history);
			viewPager.setCurrentItem(1);
			break;
		case R.id.ll_shop_join:
			updateStatus(ll_shop_join);
			viewPager.setCurrentItem(2);
			break;

		case R.id.tv_right_only:
			startActivity(new Intent(this, RedPacketExpertActivity.class));
			break;

		// Posting is allowed only when merchantStatus is "10". Until a merchant-info reply with
		// code "200" and a non-empty merchantId arrives, the field is null and the dialog is shown
		// instead.
		case R.id.btn_postred:
			if (!TextUtils.isEmpty(merchantStatus)
					&& merchantStatus.equals("10")) {
				startActivityForResult(new Intent(this,
						RedPacketPostActivity.class), REQUESTCODE_FABULISHI);
			} else {
				showAuthenDialog();
			}
			break;
		}
	}

	/**
	 * The chosen tab gets colour E43A3E and a visible underline, and the other two are grey.
	 * INVISIBLE keeps the hidden underlines' space so the tab bar does not shift. A view other
	 * than the three tab layouts changes nothing.
	 */
	private void updateStatus(View view) {
		// 发红包日志
		if (view == ll_releasenote) {
			tv_releasenote.setTextColor(getResources()
					.getColor(R.color.E43A3E));
			tv_release_history.setTextColor(getResources().getColor(
					R.color.c9d9d9d));
			tv_shop_join.setTextColor(getResources()
					.getColor(R.color.c9d9d9d));

			view_releasenote.setVisibility(View.VISIBLE);
			view_release_history.setVisibility(View.INVISIBLE);
			view_shop_join.setVisibility(View.INVISIBLE);

			// 发红包记录
		} else if (view == ll_release_history) {
			tv_releasenote.setTextColor(getResources().getColor(
					R.color.c9d9d9d));
			tv_release_history.setTextColor(getResources().getColor(
					R.color.E43A3E));
			tv_shop_join.setTextColor(getResources()
					.getColor(R.color.c9d9d9d));

			view_releasenote.setVisibility(View.INVISIBLE);
			view_release_history.setVisibility(View.VISIBLE);
			view_shop_join.setVisibility(View.INVISIBLE);
		} else if (view == ll_shop_join) {
			tv_releasenote.setTextColor(getResources().getColor(
					R.color.c9d9d9d));
			tv_release_history.setTextColor(getResources()
					.getColor(R.color.c9d9d9d));
			tv_shop_join.setTextColor(getResources()
					.getColor(R.color.E43A3E));

			view_releasenote.setVisibility(View.INVISIBLE);
			view_release_history.setVisibility(View.INVISIBLE);
			view_shop_join.setVisibility(View.VISIBLE);
		}
	}

	private List<BaseFragment> fragments = new ArrayList<BaseFragment>();

	private String merchantStatus;

	/**
	 * 
	 * 展示是否商户的认证dialog
	 */
	public void showAuthenDialog() {
		// Confirming opens SheQunCreateActivity. Cancelling just closes the dialog.
		CommonDialogFactory.createDefaultDialog(this, "只有创建了商业社群才能进行红包营销！", "",
				"取消", "去创建", new CommonDialogFactory.IOnClickListener() {
					@Override
					public void onConfirm() {
						// 社群创建
						startActivity(new Intent(RedPacketMarketActivity.this,
								SheQunCreateActivity.class));
					}

					@Override
					public void onCancel() {
					}
				}).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the first display sends this request twice.
		// It also refreshes the status after the user returns from creating a community.
		XSTStoreNetManager.getInstance().getMerchantInfo(
				SafeSharePreferenceUtils.getString("userId", ""), handler);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, so
	 * handleMessage can touch views directly. msg.obj is cast to String for every message.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = (String) msg.obj;
			// The progress dialog is dismissed on every reply, whichever request it answers,
			// before the reply is parsed.
			DialogProgressHelper.getInstance(RedPacketMarketActivity.this)
					.dismissProgressDialog();
			switch (msg.what) {
			case XSTRedcpaketNetManager.REDPACKET_ALL: // 红包营销汇总
				Map<String, Object> jsonMap = MyJSON.parseObject(result);
				// An empty parse or missing data ends handling here and leaves the header views as
				// they were.
				if (Utils.isNullOrEmpty(jsonMap))
					return;
				Map<String, Object> dataMap = (Map<String, Object>) jsonMap
						.get("data");
				if (Utils.isNullOrEmpty(dataMap))
					return;
				Utils.DisplayImage((String) dataMap.get("icon"),
						R.drawable.default_icon, img_header);
				sendNum = (String) dataMap.get("redBagNum");
				// The count is wrapped in two big tags so that Html.fromHtml renders it enlarged.
				// For example, redBagNum "5" shows as 已进行5次发布 with the 5 larger.
				String redbag = "已进行<font ><big><big>" + dataMap.get("redBagNum")
						+ "</big></big></font>次发布";
				tv_release_num.setText(Html.fromHtml(redbag)); // 发布次数
				tv_amount.setText("共发出"
						+ Utils.toMoney((String) dataMap.get("redBagMoney"))
						+ "元"); // 发布红包总金额
				tv_marknum.setText("品牌曝光" + dataMap.get("openNum") + "次"); // mark总数
				break;
			case 8213: // 商户信息
				Map<String, Object> map = MyJSON.parseObject(result);
				if (!Utils.isNullOrEmpty(map)) {
					String code = (String) map.get("code");
					// Only code "200" counts as success. Within that, a non-empty merchantId is
					// what sets merchantStatus to "10".
					if (!TextUtils.isEmpty(code) && code.equals("200")) {
						merchantData = (Map<String, Object>) map.get("data");
						if (!Utils.isNullOrEmpty(merchantData)) {
							String merchantId = (String) merchantData
									.get("merchantId");
							if (!TextUtils.isEmpty(merchantId)) {
								merchantStatus = "10";
								SafeSharePreferenceUtils.getString(
										"merchantStatus", "10");
							}
						}
					}
				}
				// This runs for every merchant-info reply. When a reply fails the checks,
				// merchantData still holds its previous value, which is null before any success.
				shangHuRenZhengFragment.setData(merchantData);
			}
		}
	};
	private Map<String, Object> merchantData;
	private StickHeadScrollView mStickHeadScrollView;
	private LinearLayout ll_tabbar;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as a cancelled post, leave the screen unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE_FABULISHI:
				// The label is built from the cached server count plus one. For example, a sendNum
				// of "5" becomes 6. When no summary reply has arrived yet, the label is left
				// alone.
				if (!TextUtils.isEmpty(sendNum)) {
					String redbag = "已进行<font ><big><big>"
							+ (Integer.parseInt(sendNum) + 1)
							+ "</big></big></font>次发布";
					tv_release_num.setText(Html.fromHtml(redbag)); // 发布次数
				}
				// Switches to the history tab and reloads it so the new post appears.
				updateStatus(ll_release_history);
				viewPager.setCurrentItem(1);
				releaseHistoryFragment.loadData();
				break;
			}
		}
	}
}
