/*
 * Each isCancelled call compares the gap since the previous call with interval, then records the
 * current time. interval is 500 ms until onProgress replaces it. lastTime starts at 0, so the
 * first call returns true.
 */
package com.weltetia.app.reader.tools.util;

/**
 * 以相邻两次轮询的时间间隔和为标记的定时器，只要两次相邻轮询的时间差比interval大即停止
 */
public class IntervalTimer implements Waiter {
    private long interval = 500;
    private long currentTime;
    private long lastTime;

    @Override
    public boolean isCancelled() {
        currentTime = System.currentTimeMillis();
        boolean isCancel = currentTime - lastTime > interval;
        lastTime = currentTime;
        return isCancel;
    }

    @Override
    public void onProgress(long progress) {
        interval = progress;
    }


}
