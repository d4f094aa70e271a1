/*
 * Runs submitted Runnables on three threads from a scheduled pool, reached through one shared
 * instance that is created when the class loads.
 */
package com.bralatia.tattoo.ad;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class ZipThreadPool {
    private ThreadPoolExecutor mExecutor;
    private static ZipThreadPool pool = new ZipThreadPool();

    public ZipThreadPool() {
        // The cast holds because newScheduledThreadPool returns a ScheduledThreadPoolExecutor,
        // which extends ThreadPoolExecutor.
        mExecutor = (ThreadPoolExecutor) Executors.newScheduledThreadPool(3);
    }

    public synchronized static ZipThreadPool getInstance() {
        return pool;
    }

    public synchronized void addTask(Runnable r) {
        mExecutor.execute(r);
    }
}
