/*
 * Lazily creates one shared instance whose cached thread pool runs each submitted task, reusing
 * idle threads and starting new ones as needed.
 */
package com.branenia.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One shared pool for background work. */
public class MyThreadPool {

    private static MyThreadPool instance;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Synchronized so concurrent first calls cannot create two pools.
     */
    public static synchronized MyThreadPool getInstance() {
        if (instance == null) {
            instance = new MyThreadPool();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
