/*
 * Feeds label parameters one at a time from a shared list: each SetLabelParamThread call takes the
 * first element of printLabelList, puts it on obj as one full-size image block, then removes it. A
 * Label is rendered at the printer's DPI and also sets cut type, outer film gap, clearance type
 * and RFID data; a plain Bitmap is passed through at 203 DPI. An empty list, or an element that
 * yields no bitmap, reports createLabelError.
 */
package cn.com.ixvodor.extapi.imp;

import android.graphics.Bitmap;

import cn.com.ixvodor.extapi.bitmap.BitmapUtils;
import cn.com.ixvodor.extapi.model.Label;
import cn.com.ixvodor.extapi.universal.DotsUtils;
import cn.com.ixvodor.extapi.universal.WwCommon;

import com.ixvodor.wewinprinter_api.ixvodorPrinterBlockParamHelper;
import com.ixvodor.wewinprinter_api.ixvodorPrinterLabelParamHelper;
import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateAPI;

import java.util.List;

/**
 * <p>
 * 设置标签参数线程类
 * 
 */
public final class SetLabelParamThreadClass implements ixvodorPrinterOperateAPI.IPrinterSetLabelParamInterface {
	private ixvodorPrinterOperateAPI operateApi;
	private IPrintLabelCallback iPrintLabelCallback;
	private List<Object> printLabelList;
	
	public SetLabelParamThreadClass(ixvodorPrinterOperateAPI operateApi, List<Object> printLabelList,IPrintLabelCallback iPrintLabelCallback) {
		this.operateApi = operateApi;
		this.iPrintLabelCallback = iPrintLabelCallback;
		this.printLabelList = printLabelList;
	}
	
	@Override
	public void SetLabelParamThread(ixvodorPrinterLabelParamHelper obj, int totalCount) {
		// Reached when the list is empty; nothing is written to obj.
		if(printLabelList.size() <= 0){
			System.out.println("回调===============>" + totalCount);
			if(iPrintLabelCallback != null){
				iPrintLabelCallback.OnPrintErrorEvent(WwCommon.PrintResult.createLabelError);
			}
			return;
		}
		
		Bitmap labelBitmap = null;
		
		//支持Label和Bitmap
		boolean isBitmap = false;
		if(printLabelList.get(0) instanceof Label){
			Label label = (Label)printLabelList.get(0);
			WwCommon.DPIDots dpiDots = DotsUtils.dpiConvert2Dots(operateApi.getPrinterHorizontalDPI());
			
			labelBitmap = BitmapUtils.createLabelBitmap(label, dpiDots);
			
			//设置裁刀模式
			if(label.cutOption != WwCommon.CutOption.Default){
				operateApi.setLabelCutType(label.cutOption.getValue());
			}
			
			//设置灌外膜长度
			if(label.ddfLength >= 0F){
				// The length is scaled by the dots value and truncated by the cast, so 2.5 with a
				// value of 8 gives 20 dots; a negative length leaves the gap unset, while 0 sets
				// it to 0.
				int dots = (int)(label.ddfLength * dpiDots.getValue());
				operateApi.setDdfGap(dots);
			}
			
			//设置标签类型
			ixvodorPrinterOperateAPI.LableClearanceType labelType;
			if(label.labelType == WwCommon.LabelType.defualt){
				labelType = ixvodorPrinterOperateAPI.LableClearanceType.none;
			}else if(label.labelType == WwCommon.LabelType.blackMarkLabel){
				labelType = ixvodorPrinterOperateAPI.LableClearanceType.blackmark;
			}else if(label.labelType == WwCommon.LabelType.ddfLabel){
				labelType = ixvodorPrinterOperateAPI.LableClearanceType.ddf;
			}else if(label.labelType == WwCommon.LabelType.spaceLabel){
				labelType = ixvodorPrinterOperateAPI.LableClearanceType.translucent;
			}else{
				// Any label type not matched above also falls back to no clearance.
				labelType = ixvodorPrinterOperateAPI.LableClearanceType.none;
			}
			operateApi.setLabelClearanceType(labelType);
				
			//设置RFID数据
			if((label.rfid != null) && (!"".equals(label.rfid))){
				// RFID fields are set only for a non-empty string; otherwise they are not touched
				// here.
				obj.setRfidString(label.rfid);
				obj.setRFIDStorageLocation(label.rfidStorageLocation);
				obj.setRFIDStorageByteType(label.rfidStorageByteType);
			}
		}else if(printLabelList.get(0) instanceof Bitmap){
			labelBitmap = (Bitmap)printLabelList.get(0);
			isBitmap = true;
		}
		
		// An element that is neither Label nor Bitmap, or a Label whose rendering returned null,
		// ends here and stays at the head of the list because the removal below is skipped.
		if(labelBitmap == null){
			System.out.println("回调===============>" + totalCount);
			if(iPrintLabelCallback != null){
				iPrintLabelCallback.OnPrintErrorEvent(WwCommon.PrintResult.createLabelError);
			}
			return;
		}
		
		ixvodorPrinterBlockParamHelper obj2 = new ixvodorPrinterBlockParamHelper();
		obj2.setLeft(0);
		obj2.setTop(0);
		obj2.setWidth(labelBitmap.getWidth());
		obj2.setHeight(labelBitmap.getHeight());
		obj2.setRotation(0);
		obj2.setBitmap(labelBitmap);
		obj2.setViewType(ixvodorPrinterBlockParamHelper.ViewTypeEnum.image);
		obj.setBlockParam(obj2);

		if(isBitmap){
			obj.setHorizontalDPI(ixvodorPrinterOperateAPI.PrinterDPI.DPI_203);
			obj.setVerticalDPI(ixvodorPrinterOperateAPI.PrinterDPI.DPI_203);
		}else{
			obj.setHorizontalDPI(operateApi.getPrinterHorizontalDPI());
			// For rendered labels both axes use the printer's horizontal DPI.
			obj.setVerticalDPI(operateApi.getPrinterHorizontalDPI());
		}
		obj.setLabelWidth(labelBitmap.getWidth());
		obj.setLabelHeight(labelBitmap.getHeight());
		
		// Removal comes only after obj is fully set, so the next call sees the next label.
		printLabelList.remove(0);
	}
	
}
