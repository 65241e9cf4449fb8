/*
 * Callback pair reporting a label print's outcome: success, or a failure PrintResult.
 */
package cn.com.ixvodor.extapi.imp;

import cn.com.ixvodor.extapi.universal.WwCommon;

/**
 * 打印结果回调接口
 */
public interface IPrintLabelCallback {
	void OnPrintSuccessEvent();

	void OnPrintErrorEvent(WwCommon.PrintResult printResult);
}
