/*
 * Declares two boolean constants, implicitly public static final, both true.
 */
package com.branenia.event;

public interface EventBusTags {
    boolean isRefreshWristMachine = true;// 是否需要刷新腕机
    boolean isRefreshCamera = true;// 是否需要刷新相机
}
