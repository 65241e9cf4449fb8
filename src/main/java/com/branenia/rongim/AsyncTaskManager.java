package com.branenia.rongim;

/**
 * Chat helpers' shared lock: BroadcastManager creates its single instance under
 * AsyncTaskManager.class, so the chat singletons are made one at a time.
 */
public class AsyncTaskManager {
}
