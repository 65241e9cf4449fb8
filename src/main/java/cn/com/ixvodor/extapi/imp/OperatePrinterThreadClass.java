/*
 * Translates printer-operation events into IPrintLabelCallback results: the end of the operation
 * reports success, a failure reports printError, and the success-count event is ignored; with a
 * null callback every event does nothing.
 */
package cn.com.ixvodor.extapi.imp;

import cn.com.ixvodor.extapi.universal.WwCommon;

import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateAPI;

/**
 *<p>操作打印机回调类
 *
 */
public class OperatePrinterThreadClass implements ixvodorPrinterOperateAPI.IPrinterOperationInterface {
	private IPrintLabelCallback iPrintLabelCallback;
	
	public OperatePrinterThreadClass(IPrintLabelCallback iPrintLabelCallback){
		this.iPrintLabelCallback = iPrintLabelCallback;
	}
	
	@Override
	public void OnPrinterOperateSuccessEvent(int totalCount) {}

	@Override
	public void OnPrinterOperateOverEvent() {
		if(iPrintLabelCallback != null){
			iPrintLabelCallback.OnPrintSuccessEvent();
		}
	}

	@Override
	public void OnPrinterOperateFailedEvent(int totalCount) {
		if(iPrintLabelCallback != null){
			iPrintLabelCallback.OnPrintErrorEvent(WwCommon.PrintResult.printError);
		}
	}

}
