/*
 * Builds and runs an Android CountDownTimer through chained setters. Callers set the duration,
 * interval and listeners, then call start, which creates the timer on first use. createTimer
 * cancels and replaces any existing timer, so settings changed after a start apply only once
 * createTimer is called again. The private subclass forwards tick and finish callbacks to the
 * listeners it was given and skips any that are null.
 */
package com.weltetia.app.reader.tools.util;

import android.os.CountDownTimer;

public class CountDownBuilder {

    /**
     * Stays null until createTimer runs; start reuses it after that, so later setter calls never
     * reach a timer that already exists.
     */
    private CountDownTimerImpl timer;

    private long countDownInterval = 0;
    private long millisInFuture;

    private OnFinishListener finishListener;

    private OnTickListener tickListener;

    public static CountDownBuilder create() {
        return new CountDownBuilder();
    }

    public CountDownBuilder setMillisInFuture(long millisInFuture) {
        this.millisInFuture = millisInFuture;
        return this;
    }

    public CountDownBuilder setCountDownInterval(long countDownInterval) {
        this.countDownInterval = countDownInterval;
        return this;
    }

    public CountDownBuilder setOnFinishListener(OnFinishListener finishListener) {
        this.finishListener = finishListener;
        return this;
    }

    public CountDownBuilder setOnTickListener(OnTickListener tickListener) {
        this.tickListener = tickListener;
        return this;
    }

    /**
     * 创建 计时器
     */
    public void createTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // A zero or negative duration is replaced by the interval plus one second, so an interval
        // of 500 gives 1500 ms. The field itself is overwritten, so later rebuilds keep this
        // substitute value.
        if (millisInFuture <= 0) {
            millisInFuture = countDownInterval + 1000;
        }

        // Listeners are handed to the timer only here; a listener set afterwards needs another
        // createTimer call.
        timer = new CountDownTimerImpl(millisInFuture, countDownInterval);
        timer.setTickListener(tickListener);
        timer.setFinishListener(finishListener);
    }

    public void start() {
        // A timer is created only if none exists; a second start call reuses the existing timer
        // instead of building a new one.
        if (timer == null) {
            createTimer();
        }
        timer.start();
    }

    /**
     * 回调监听
     */
    public interface OnFinishListener {
        void onFinish();
    }

    /**
     * 回调监听
     */
    public interface OnTickListener {
        void onTick(long leftTimeInMilliseconds);
    }

    /**
     * 计时器
     */
    private static class CountDownTimerImpl extends CountDownTimer {

        private OnFinishListener finishListener;

        private OnTickListener tickListener;

        public CountDownTimerImpl(long millisInFuture,
                                  long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        void setFinishListener(OnFinishListener l) {
            finishListener = l;
        }

        @Override
        public void onFinish() {
            if (finishListener != null) {
                finishListener.onFinish();
            }
        }

        @Override
        public void onTick(long leftTimeInMilliseconds) {
            if (tickListener != null) {
                tickListener.onTick(leftTimeInMilliseconds);
            }
        }

        void setTickListener(OnTickListener l) {
            tickListener = l;
        }

    }
}
