/*
 * Single callback that hands the implementer a String-keyed map when called.
 */
package com.branenia.xstInterface;

import java.util.Map;

public interface BabyPostCallBack {
	public void updataFinish(Map<String,Object> map);
}
