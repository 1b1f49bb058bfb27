/*
 * Lazily builds one shared executor for file work: a single daemon thread named jy-file that runs
 * queued tasks one after another.
 */
package com.briteto.jyengine.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadManager {
    private static ThreadPoolExecutor fileThreadPool;

    /**
     * 文件操作线程池：单线程，任务按提交顺序执行。
     */
    public static synchronized ThreadPoolExecutor getfileTheadPool() {
        // The class-level lock makes the null check and the creation one step, so concurrent first
        // callers get the same pool.
        if (fileThreadPool == null) {
            fileThreadPool = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(), r -> {
                        Thread thread = new Thread(r, "jy-file");
                        thread.setDaemon(true);
                        return thread;
                    });
        }
        return fileThreadPool;
    }
}
