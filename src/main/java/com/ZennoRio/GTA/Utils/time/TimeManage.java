/*
 * Drives a one-second tick with a Handler message loop and calls each listener registered in
 * SubscribeTimeManage on every tick. startTime posts the first message; each handled message runs
 * the listeners and, while isRunning stays true, schedules the next one. The loop ends when a tick
 * finds no subscribers and clears isRunning.
 */
package com.ZennoRio.GTA.Utils.time;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.List;

public class TimeManage {

    public TimeManage() {
    }

    private static class SingletonHolder {
        public static final TimeManage instance = new TimeManage();
    }

    public static TimeManage getInstance(){
        return SingletonHolder.instance;
    }

    // 定时器是否运行
    private boolean isRunning = false;
    public boolean isRunning() { return isRunning; }

    // 实际时间
    private long tickStartTime;
    private long endTime;

    private final long DELAY = 1000;

    public void startTime(){
        if (!isRunning) {
            // 异步开启定时任务、利用Handler类定时
            isRunning = true;
            handleProgress.sendEmptyMessage(0);
            Log.i("TimeManage", "定时器启动");
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that first creates this singleton,
     * so ticks and listener calls run on that thread.
     */
    Handler handleProgress = new Handler() {
        public void handleMessage(Message msg) {
            tickStartTime = System.currentTimeMillis();
            processSubscribe();
            endTime = System.currentTimeMillis();
            if (isRunning) {
                // Subtracting the time spent in listeners keeps ticks about a second apart: if
                // they took 150 ms, the next tick is posted after 850 ms.
                handleProgress.sendEmptyMessageDelayed(0, DELAY - (endTime - tickStartTime));
            }
        }
    };

    // 订阅中心回调
    private void processSubscribe(){
        if (SubscribeTimeManage.getInstance().getSubscribeList().size() == 0) {
            isRunning = false;
            Log.i("TimeManage", "没有订阅者，定时器自动关闭");
        } else {
            // Size is re-read each pass, so a listener added during a tick is also called in that
            // same tick; one that unregisters itself shifts the rest down, so x steps back.
            List<SubscribeTimeManage.OnTimeListener> list = SubscribeTimeManage.getInstance().getSubscribeList();
            for (int x = 0; x < list.size(); x++) {
                SubscribeTimeManage.OnTimeListener listener = list.get(x);
                listener.oneSecond();
                if (x >= list.size() || list.get(x) != listener) {
                    x--;
                }
            }
        }
    }
}
