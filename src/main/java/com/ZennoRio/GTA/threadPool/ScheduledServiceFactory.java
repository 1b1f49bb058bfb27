/*
 * Lazily builds one shared single-thread scheduled executor; the volatile field and the second
 * null check inside the lock make concurrent first callers create only one. releaseScheduleService
 * only clears the reference, so the next getInstance call builds a new executor.
 */
package com.ZennoRio.GTA.threadPool;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ScheduledServiceFactory {
    private static volatile ScheduledExecutorService scheduledExecutorService = null;

    public static ScheduledExecutorService getInstance() {
        if(scheduledExecutorService == null) {
            synchronized(ScheduledExecutorService.class) {
                if(scheduledExecutorService == null) {
                    scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
                }
            }
        }
        return scheduledExecutorService;
    }

    public static void releaseScheduleService(){
        scheduledExecutorService = null;
    }
}
