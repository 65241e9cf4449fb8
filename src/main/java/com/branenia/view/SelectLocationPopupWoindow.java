/*
 * Shows a full-screen popup with a wheel picker for a location. When the user confirms, it reads
 * the selection map from WheelMain, writes the map's "residentName" entry into the TextView given
 * at construction, and keeps the map for getLocation. The constructor inflates the layout, wires
 * the touch listener and both buttons, and gives the wheel the screen height before
 * initLocationPicker runs. Cancel, or a release above the menu layout, dismisses the popup and
 * leaves the stored selection unchanged.
 */
package com.branenia.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branenia.R;
import com.branenia.utils.Utils;
import com.branenia.view.WheelTimeView.ScreenInfo;
import com.branenia.view.WheelTimeView.WheelMain;

import java.util.Map;

/**
 * 选择地区的popupWindow，确认后把地区名写入传入的TextView
 */
public class SelectLocationPopupWoindow extends PopupWindow implements
		View.OnClickListener {
	private View mMenuView;
	private Activity mActivity;
	private WheelMain wheelMain;
	private TextView tw;
	
	/**
	 * Null until the first commit; each commit replaces it with whatever wheelMain.getLocation
	 * returns, even an empty map.
	 */
	private Map<String, Object> selectData;

	public SelectLocationPopupWoindow(final Activity context,TextView tw) {
		super(context);
		this.tw=tw;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mActivity = context;
		mMenuView = inflater.inflate(R.layout.popupwindow_selectlocation, null);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.FILL_PARENT);
		// 设置弹出窗体可获取焦点
		this.setFocusable(true);
		// 窗体加载ColorDrawable
		ColorDrawable dw = new ColorDrawable(this.mActivity.getResources()
				.getColor(R.color.transparent2));
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置，如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The listener sits on mMenuView, so menu_layout's top and the event's y share
				// coordinates. For example, with the top at 900, a release at y=400 dismisses and
				// a release at y=1000 does not.
				int height = mMenuView.findViewById(R.id.menu_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true for every event, including ACTION_DOWN, keeps the root view
				// receiving the gesture through to ACTION_UP.
				return true;

			}
		});

		ScreenInfo screenInfo = new ScreenInfo(this.mActivity);
		wheelMain = new WheelMain(mMenuView,true);
		// The screen height is assigned before initLocationPicker is called.
		wheelMain.screenheight = screenInfo.getHeight();
		wheelMain.initLocationPicker(this.mActivity,"11","1101");
		

		// 提交
		mMenuView.findViewById(R.id.btn_time_commit).setOnClickListener(this);
		// 取消
		mMenuView.findViewById(R.id.btn_time_cancle).setOnClickListener(this);
	}
	
	/**
	 * Returns the map stored at the last commit, or null when nothing was committed or
	 * Utils.isNullOrEmpty reports it empty.
	 */
	public Map<String, Object> getLocation() {
		if(!Utils.isNullOrEmpty(selectData)){
			return selectData;
		}
		return null;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_time_cancle:// 取消
			dismiss();
			break;

		case R.id.btn_time_commit:// 提交
			selectData=wheelMain.getLocation();
			
			// The if guards only setText; dismiss runs in every case.
			if(!Utils.isNullOrEmpty(selectData))
			tw.setText(selectData.get("residentName").toString());
			dismiss();
			break;
		default:
			break;
		}

	}

}
