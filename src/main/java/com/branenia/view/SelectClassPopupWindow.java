package com.branenia.view;

import android.app.Activity;

import com.branenia.R;

import java.util.List;
import java.util.Map;

/**
 * Class picker (a wheel of the "className" entries); confirming reports the picked entry.
 */
public class SelectClassPopupWindow extends WheelPickerPopupWindow {

	/** Told the picked class entry. */
	public interface SelectClassCallBack {
		void selectClassfinish(Map<String, Object> map);
	}

	private final SelectClassCallBack callBack;

	public SelectClassPopupWindow(Activity activity, List<Map<String, Object>> classData, SelectClassCallBack callBack) {
		super(activity, R.layout.popupwindow_select_class);
		this.callBack = callBack;
		wheelMain.initClassPicker(classData);
	}

	@Override
	protected boolean onCommit() {
		if (callBack != null) {
			callBack.selectClassfinish(wheelMain.getClassInfo());
		}
		return true;
	}
}
