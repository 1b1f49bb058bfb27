package com.briteto.common.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A repeating timer: runnable() runs after delay, then every period, both in milliseconds, on the
 * timer's own thread until stop(), which waits for a tick that is running. The subclass keeps its
 * own tick count and the bytes it resends.
 */
public abstract class TimerUtil {
    protected int count = 0;
    protected byte[] array;
    private Timer timer;

    /**
     * runnable() runs while this object's lock is held, so it must not wait on a thread that calls
     * start or stop.
     */
    public abstract void runnable();

    /**
     * The array is kept by reference, not copied, so later changes by the caller are what gets
     * resent.
     */
    public void setArray(byte[] array) {
        this.array = array;
    }

    public synchronized void start(long delay, long period) {
        // Restarting cancels the old timer first, so at most one timer ticks, and count starts
        // again at 0.
        stop();
        count = 0;
        // This is a daemon thread, so it never keeps the process alive, and each start makes a new
        // thread.
        Timer ticking = new Timer("TimerUtil", true);
        timer = ticking;
        ticking.schedule(new TimerTask() {
            @Override
            public void run() {
                // A tick runs under this object's lock and only while its timer is the current
                // one, so stop() returns once no tick of the stopped timer can still run.
                synchronized (TimerUtil.this) {
                    if (timer == ticking) {
                        runnable();
                    }
                }
            }
        }, delay, period);
    }

    public synchronized void stop() {
        if (timer != null) {
            // Clearing timer makes any tick of this timer that wakes later skip runnable().
            timer.cancel();
            timer = null;
        }
    }
}
