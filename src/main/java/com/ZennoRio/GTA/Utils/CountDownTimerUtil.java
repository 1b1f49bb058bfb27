/*
 * Runs a whole-second countdown for a view. While the countdown runs, clicks on the view are
 * turned off, and they are turned back on when it finishes or is cancelled, but only while
 * isHandleEvent is true. Each tick passes the whole seconds left to the tick listener, and the
 * finish listener runs at the end. Set the listeners before startCountDown so that the first ticks
 * are not missed.
 */
package com.ZennoRio.GTA.Utils;

import android.os.CountDownTimer;
import android.view.View;

public class CountDownTimerUtil {


    private View view;
    private boolean isHandleEvent = true;
    private TimerCount timerCount;

    public CountDownTimerUtil(View view, int time) {

        this.view = view;
        // time is in seconds and the interval is one second; for example, time 60 gives 60000 ms
        // and about one tick per second.
        timerCount = new TimerCount(
                time * 1000, 1000);
    }


    public boolean isHandleEvent() {
        return isHandleEvent;
    }

    public void setHandleEvent(boolean isHandleEvent) {
        this.isHandleEvent = isHandleEvent;
    }

    public void startCountDown() {
        if (timerCount != null) {
            timerCount.start();
        }
        // Clicks are turned off only if isHandleEvent is true at start; the value at finish or
        // cancel decides whether they are turned back on.
        if (isHandleEvent)
            view.setClickable(false);
    }

    public void cancelCountDown(){
        if(timerCount != null) {
            timerCount.cancel();
        }
        if (isHandleEvent)
            view.setClickable(true);
    }


    private class TimerCount extends CountDownTimer {
        public TimerCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            if (isHandleEvent)
                view.setClickable(true);
            if (onCountDownFinish != null)
                onCountDownFinish.finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (onCountDownTick != null) {
                // Integer division drops the fraction, so 59990 ms left reports 59.
                onCountDownTick.tick((int) (millisUntilFinished / 1000));
            }
        }
    }

    private OnCountDownFinish onCountDownFinish;

    private OnCountDownTick onCountDownTick;

    public interface OnCountDownTick {
        void tick(int time);
    }

    public void setOnCountDownFinish(OnCountDownFinish onCountDownFinish) {
        this.onCountDownFinish = onCountDownFinish;
    }

    public void setOnCountDownTick(OnCountDownTick onCountDownTick) {
        this.onCountDownTick = onCountDownTick;
    }

    public interface OnCountDownFinish {
        void finish();
    }
}
