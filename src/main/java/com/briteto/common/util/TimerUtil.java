package com.briteto.common.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A repeating timer: runnable() runs after delay, then every period, both in milliseconds, on the
 * timer's own thread until stop(). The subclass keeps its own tick count and the bytes it resends.
 */
public abstract class TimerUtil {
    protected int count = 0;
    protected byte[] array;
    private Timer timer;

    public abstract void runnable();

    public void setArray(byte[] array) {
        this.array = array;
    }

    public synchronized void start(long delay, long period) {
        stop();
        count = 0;
        timer = new Timer("TimerUtil", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runnable();
            }
        }, delay, period);
    }

    public synchronized void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
