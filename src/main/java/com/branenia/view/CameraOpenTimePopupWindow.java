package com.branenia.view;

import android.app.Activity;

import com.branenia.R;
import com.branenia.utils.ToastUtil;

import java.util.List;
import java.util.Map;

/**
 * Camera opening-time picker: a day set and a start and end hour; confirming reports them.
 */
public class CameraOpenTimePopupWindow extends WheelPickerPopupWindow {

	/** Told the picked days ("days", "dayDesc") and hours ("startTime", "endTime"). */
	public interface SelectOpenTimeCallBack {
		void selectOpenTimefinish(Map<String, Object> map);
	}

	private final SelectOpenTimeCallBack callBack;

	public CameraOpenTimePopupWindow(Activity activity, List<Map<String, Object>> openTimeData, SelectOpenTimeCallBack callBack) {
		super(activity, R.layout.popupwindow_camera_opentime);
		this.callBack = callBack;
		wheelMain.initCameraOpenTimePicker(openTimeData);
	}

	@Override
	protected boolean onCommit() {
		Map<String, Object> info = wheelMain.getOpenTimeInfo();
		if (info == null) {
			ToastUtil.shortToast(mActivity, "结束时间不能早于开始时间");
			return false;
		}
		if (callBack != null) {
			callBack.selectOpenTimefinish(info);
		}
		return true;
	}
}
