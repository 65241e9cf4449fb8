package cn.com.ixvodor.extapi.imp;

/**
 * <p> 打印预览回调接口
 * 
 */
public interface IPrintPreviewCallback {
	/**
	 * 打印事件
	 */
	public void OnPrintAction();

	/**
	 * 取消事件
	 */
	public void OnCancelAction();

}
