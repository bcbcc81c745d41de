/*
 * Lazily creates one process-wide cached thread pool whose threads are daemons named
 * "hae-ui-pool"; execute hands each task to it.
 */
package com.huawei.hms.audioeditor.ui.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared background pool for the kit's short tasks.
 */
public final class ThreadPoolUtil {
    private static volatile ThreadPoolUtil instance;

    /**
     * A cached pool reuses idle threads and starts new ones when all are busy. Daemon threads do
     * not keep the JVM alive.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "hae-ui-pool");
        thread.setDaemon(true);
        return thread;
    });

    private ThreadPoolUtil() {
    }

    public static ThreadPoolUtil getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolUtil.class) {
                if (instance == null) {
                    instance = new ThreadPoolUtil();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
