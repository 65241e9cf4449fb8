/*
 * Single callback reporting a printer setting's outcome as a SetResult.
 */
package cn.com.ixvodor.extapi.imp;

import cn.com.ixvodor.extapi.universal.WwCommon;

/**
 * 打印机设置结果回调接口
 */
public interface IPrintSetCallback {
	void OnSetResultEvent(WwCommon.SetResult setResult);
}
