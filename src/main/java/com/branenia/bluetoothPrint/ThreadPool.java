package com.branenia.bluetoothPrint;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared worker pool for printer port tasks. After stopThreadPool the next getInstantiation makes
 * a new pool.
 */
public class ThreadPool {
    private static ThreadPool instance;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private ThreadPool() {
    }

    public static synchronized ThreadPool getInstantiation() {
        if (instance == null) {
            instance = new ThreadPool();
        }
        return instance;
    }

    public void addTask(Runnable task) {
        executor.execute(task);
    }

    public void stopThreadPool() {
        synchronized (ThreadPool.class) {
            if (instance == this) {
                instance = null;
            }
        }
        executor.shutdownNow();
    }
}
