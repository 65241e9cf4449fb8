/*
 * Single callback that receives a watch id, a number and a name as strings.
 */
package com.branenia.xstInterface;

public interface WatchBindEditCallBack{
	public void watchBindFinish(String watchId, String number, String name);
}
