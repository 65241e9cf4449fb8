package com.branenia.view;

import android.app.Activity;
import android.widget.TextView;

import com.branenia.R;

import java.util.Map;

/**
 * Province-city-district picker for addresses; confirming shows the names in the given text and
 * keeps "resident" as provinceCode-cityCode-districtCode for getLocation.
 */
public class SelectAddressCodePopup extends WheelPickerPopupWindow {

	private final TextView textView;
	private Map<String, Object> selectData;

	public SelectAddressCodePopup(Activity activity, TextView textView) {
		super(activity, R.layout.popupwindow_selectlocation);
		this.textView = textView;
		wheelMain.initLocationPicker(activity, "11", "1101");
	}

	/** The committed choice, or null before one is made. */
	public Map<String, Object> getLocation() {
		return selectData;
	}

	@Override
	protected boolean onCommit() {
		selectData = wheelMain.getAddressInfo();
		if (textView != null && selectData.get("residentName") != null) {
			textView.setText(selectData.get("residentName").toString());
		}
		return true;
	}
}
