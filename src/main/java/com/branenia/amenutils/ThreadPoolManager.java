/*
 * Holds one shared fixed-size thread pool, created when the class loads, that runs submitted tasks
 * in the background.
 */
package com.branenia.amenutils;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {

    private static ThreadPoolManager mInstance = new ThreadPoolManager();

    private long keepAliveTime = 60;

    private TimeUnit unit = TimeUnit.SECONDS;

    /**
     * Core and maximum sizes are equal, so 4 processors give 9 threads; further tasks wait in the
     * unbounded queue instead of adding threads.
     */
    private int corePoolSize = Runtime.getRuntime().availableProcessors() * 2 + 1;
    private int maximumPoolSize = corePoolSize;
    /**
     * 线程池用了管理线程的执行
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());

    public static ThreadPoolManager getInstance() {
        return mInstance;
    }

    private ThreadPoolManager() {

    }

    /**
     * 线程池执行一个 runnable，如果当前 线程池装满了，则当前任务会等待
     */
    public void execute(Runnable r) {
        // A null task is ignored instead of being passed to the executor.
        if (r == null) return;

        executor.execute(r);
    }

    /**
     * 当任务还没有执行的时候，会被移除
     */
    public void remove(Runnable r) {
        if (r == null) return;

        // Only a task still waiting in the queue is removed; one already running continues.
        executor.remove(r);
    }

}
