/*
 * Shows a full-screen notice with the top five winners of a ranking. A status of exactly "20"
 * reveals the winners panel, and any other value, including null or empty, reveals the empty panel
 * instead. Each entry of the map's "bonusesSplites" list is routed by its "ranking" string to one
 * of five fixed slots, each made of a bonus text, a name text and an icon. Slots with no matching
 * entry keep their layout defaults. Either of the two close icons dismisses the popup.
 */
package com.branenia.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.List;
import java.util.Map;

public class BabyShowNotifiPopupWindow extends PopupWindow {

	private Activity mActivity;
	private View mMenuView;
	private LinearLayout ll_notifi;
	private LinearLayout ll_notifi_null;
	/**
	 * Read only in the constructor to pick which panel to show.
	 */
	private String status;

	/**
	 * The five slots below are numbered to match the ranking strings "1" to "5".
	 */
	private TextView tv_bonus1;
	private TextView tv_bonus2;
	private TextView tv_bonus3;
	private TextView tv_bonus4;
	private TextView tv_bonus5;

	private TextView tv_name1;
	private TextView tv_name2;
	private TextView tv_name3;
	private TextView tv_name4;
	private TextView tv_name5;

	private ImageView iv_icon1;
	private ImageView iv_icon2;
	private ImageView iv_icon3;
	private ImageView iv_icon4;
	private ImageView iv_icon5;

	@SuppressWarnings("deprecation")
	public BabyShowNotifiPopupWindow(Activity mActivity, Map<String, Object> map, String status) {
		super(mActivity);
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mActivity = mActivity;
		this.status = status;
		mMenuView = inflater.inflate(R.layout.popupwindow_super_baby_show_notifi, null);

		ll_notifi = (LinearLayout) mMenuView.findViewById(R.id.ll_notifi);
		ll_notifi_null = (LinearLayout) mMenuView.findViewById(R.id.ll_notifi_null);
		// Only one panel is switched to visible here, and the other keeps the visibility set in
		// the layout.
		if (!TextUtils.isEmpty(status)) {
			if (status.equals("20")) {
				ll_notifi.setVisibility(View.VISIBLE);
			} else {
				ll_notifi_null.setVisibility(View.VISIBLE);
			}
		} else {
			ll_notifi_null.setVisibility(View.VISIBLE);
		}

		tv_bonus1 = (TextView) mMenuView.findViewById(R.id.tv_bonus1);
		tv_bonus2 = (TextView) mMenuView.findViewById(R.id.tv_bonus2);
		tv_bonus3 = (TextView) mMenuView.findViewById(R.id.tv_bonus3);
		tv_bonus4 = (TextView) mMenuView.findViewById(R.id.tv_bonus4);
		tv_bonus5 = (TextView) mMenuView.findViewById(R.id.tv_bonus5);

		tv_name1 = (TextView) mMenuView.findViewById(R.id.tv_name1);
		tv_name2 = (TextView) mMenuView.findViewById(R.id.tv_name2);
		tv_name3 = (TextView) mMenuView.findViewById(R.id.tv_name3);
		tv_name4 = (TextView) mMenuView.findViewById(R.id.tv_name4);
		tv_name5 = (TextView) mMenuView.findViewById(R.id.tv_name5);

		iv_icon1 = (ImageView) mMenuView.findViewById(R.id.iv_icon1);
		iv_icon2 = (ImageView) mMenuView.findViewById(R.id.iv_icon2);
		iv_icon3 = (ImageView) mMenuView.findViewById(R.id.iv_icon3);
		iv_icon4 = (ImageView) mMenuView.findViewById(R.id.iv_icon4);
		iv_icon5 = (ImageView) mMenuView.findViewById(R.id.iv_icon5);

		// With no map or an empty winners list, every slot keeps its layout text and image.
		if (!Utils.isNullOrEmpty(map)) {
			List<Map<String, Object>> bonusesSplites = (List<Map<String, Object>>) map.get("bonusesSplites");
			if (!Utils.isNullOrEmpty(bonusesSplites)) {

				// Entries are applied in list order, so if two entries share a ranking, the later
				// one overwrites the earlier in that slot.
				for (Map<String, Object> bonusesMap : bonusesSplites) {
					String name = (String) bonusesMap.get("winningUserName");
					String iconId = (String) bonusesMap.get("winningUserIcon");
					String ranking = (String) bonusesMap.get("ranking");
					String desc = (String) bonusesMap.get("rankingDesc");
					String rankingFinalBonuses = (String) bonusesMap.get("rankingFinalBonuses");

					// An entry missing its ranking or its bonus is skipped whole, so its name and
					// icon are not shown either.
					if (TextUtils.isEmpty(ranking) || TextUtils.isEmpty(rankingFinalBonuses)) {
						continue;
					}

					// The bonus is in fen and shown in yuan, e.g. "12345" shows as 123.45.
					String bonuses = Utils.toMoney1(rankingFinalBonuses);

					// Rankings are matched as exact strings, so values like "01" or "6" fill no
					// slot.
					if (ranking.equals("1")) {
						tv_bonus1.setText("" + bonuses);
						tv_name1.setText(name);
						// The icon loads from winningUserIcon, with R.drawable.default_icon passed
						// as the second argument.
						Utils.DisplayImage(iconId, R.drawable.default_icon, iv_icon1);
					} else if (ranking.equals("2")) {
						tv_bonus2.setText("" + bonuses);
						tv_name2.setText(name);
						Utils.DisplayImage(iconId, R.drawable.default_icon, iv_icon2);
					} else if (ranking.equals("3")) {
						tv_bonus3.setText("" + bonuses);
						tv_name3.setText(name);
						Utils.DisplayImage(iconId, R.drawable.default_icon, iv_icon3);
					} else if (ranking.equals("4")) {
						tv_bonus4.setText("" + bonuses);
						tv_name4.setText(name);
						Utils.DisplayImage(iconId, R.drawable.default_icon, iv_icon4);
					} else if (ranking.equals("5")) {
						tv_bonus5.setText("" + bonuses);
						tv_name5.setText(name);
						Utils.DisplayImage(iconId, R.drawable.default_icon, iv_icon5);
					}
				}
			}

		}

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.FILL_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable
		ColorDrawable dw = new ColorDrawable(mActivity.getResources().getColor(R.color.transparent2));
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// Both close icons dismiss the popup, whichever panel is showing.
		mMenuView.findViewById(R.id.iv_pop_close).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		mMenuView.findViewById(R.id.iv_pop_close2).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
