/*
 * Bridges the asynchronous print callbacks to a thread blocked on the given semaphore. Whichever
 * event arrives first stores its result and releases one permit; later events are dropped. The
 * woken thread then reads getPrintResult.
 */
package cn.com.ixvodor.extapi.imp;

import cn.com.ixvodor.extapi.universal.WwCommon;

import java.util.concurrent.Semaphore;

/**
 * 同步打印回调类: keeps the first result and releases the waiting thread once.
 */
public final class SyncPrintLabelCallbackClass implements IPrintLabelCallback {
	private final Semaphore semaphore;
	private volatile WwCommon.PrintResult printResult = WwCommon.PrintResult.unknowError;
	private boolean released;

	public SyncPrintLabelCallbackClass(Semaphore semaphore) {
		this.semaphore = semaphore;
	}

	public WwCommon.PrintResult getPrintResult() {
		return printResult;
	}

	@Override
	public void OnPrintSuccessEvent() {
		finish(WwCommon.PrintResult.printSuccess);
	}

	@Override
	public void OnPrintErrorEvent(WwCommon.PrintResult result) {
		finish(result);
	}

	private synchronized void finish(WwCommon.PrintResult result) {
		// The check runs under the lock, so a second event neither overwrites the stored result
		// nor adds a second permit.
		if (released) {
			return;
		}
		released = true;
		printResult = result;
		semaphore.release();
	}
}
