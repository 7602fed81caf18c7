/*
 * Splits reading time into segments and reports each one through TickListener.onTick(from, to,
 * durationMS, state). A main-looper Handler message with what 59876 fires every sendIntervalMs.
 * Each tick reports the time since lastTickTime, capped at intervalMs times the resume count (at
 * least one interval), then starts a new segment. startFromState marks the timer resumed and
 * starts it. resume bumps the count and restarts only when no tick is pending. changeState closes
 * the current segment under the old state before starting the new one. pause reports the partial
 * segment, and stop pauses and then clears resumed.
 */
package com.jd.app.reader.menu.panel;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weltetia.app.reader.tools.base.AppConfig;
import com.weltetia.app.reader.tools.util.DeviceModelUtil;

/**
 * 本模块用来处理阅读时长统计逻辑
 */
public class ReadTimer {
    public interface TickListener {
        /**
         * 阅读时间段变化
         * @param from 起始点
         * @param to 结束点
         * @param durationMS 持续毫秒数
         * @param state 分段阅读状态
         */
        void onTick(long from, long to, long durationMS, int state);
        void onStart();
    	boolean isActive();
    }

    /**
     * The default is 600,000 ms. The send delay is 10 s longer (610,000 ms), so a tick that
     * arrives on time sees elapsed slightly above the cap and is clamped. With a count of 0, the
     * cap is 600,000, so 610,000 is reported as 600,000.
     */
    private long intervalMs = 10 * 60 * 1000;
    private long sendIntervalMs = intervalMs + 10 * 1000;
    /**
     * Static, so every ReadTimer instance reads and overwrites the same segment start.
     */
    private static long lastTickTime;
    /**
     * Only 3 and 4 count as active (see isActiveState). startTiming turns any value outside 0..4
     * into 0.
     */
    private int readingState = 0;
    /**
     * Message code that lets removeMessages and hasMessages touch only tick messages.
     */
    private int tickMsgWhat = 59876;
    /**
     * Set when a non-active tick reaches the cap and stops rescheduling. pause() then skips a
     * second report.
     */
    private boolean paused;
    /**
     * Set by startFromState and cleared by stop. While it is set, ticks keep running in non-active
     * states too.
     */
    private boolean resumed;
    private Handler handler;
    private TickListener listener;
    /**
     * Raised by each resume() and reset at every segment boundary. It multiplies intervalMs to
     * form the cap.
     */
    private int elapsedCount;

    public ReadTimer(Activity activity, TickListener listener) {
        this.listener = listener;
        // Debug builds use 30 s segments sent at 35 s. The checked device model uses 3 min
        // segments sent at 183 s.
        if (AppConfig.DEBUG) {
            intervalMs = 30 * 1000;
            sendIntervalMs = intervalMs + 5 * 1000;
        } else if (DeviceModelUtil.isHisenseA5()) {
            intervalMs = 3 * 60 * 1000;
            sendIntervalMs = intervalMs + 3 * 1000;
        }
        getHandler();
    }

    /**
     * scheduleTick reads this.readingState, so the state must be assigned before it is called.
     * onStart fires only after the next tick is queued.
     */
    private void startTiming(int readingState) {
        if (readingState < 0 || readingState > 4) {
            readingState = 0;
        }
        resetCounter();
        lastTickTime = System.currentTimeMillis();
        this.readingState = readingState;
        scheduleTick();
        listener.onStart();
        paused = false;
    }

    private void tick() {
        // When the state is neither active nor resumed, the tick reports nothing and leaves
        // lastTickTime unchanged.
        if (!isActiveState() && !resumed) return;
        long current = System.currentTimeMillis();
        long elapsed = current - lastTickTime;
        int count = getCount();
        long maxDuration = 0;
        // A count of 0 and a count of 1 both give a cap of one interval. For example, with a count
        // of 2 and a 600,000 ms interval, an elapsed 1,500,000 ms is reported as 1,200,000 ms.
        if (count == 0) {
            maxDuration = intervalMs;
        } else {
            maxDuration = count * intervalMs;
        }
        if (isActiveState() && listener.isActive()) {
            elapsed = elapsed > maxDuration ? maxDuration : elapsed;
            paused = false;
            listener.onTick(lastTickTime, current, elapsed, readingState);
            scheduleTick();
        } else {
            // In a non-active state, a tick within the cap keeps the chain going. Once the cap is
            // reached, the timer stops and sets paused until resume() or startFromState() restarts
            // it.
            if (elapsed < maxDuration) {
                scheduleTick();
                paused = false;
            } else {
                elapsed = maxDuration;
                paused = true;
            }
            listener.onTick(lastTickTime, current, elapsed, readingState);
        }
        resetCounter();
        // The timestamp is taken after onTick returns, so time spent inside the listener is not
        // added to the next segment.
        lastTickTime = System.currentTimeMillis();
    }

    private Handler getHandler() {
        // Lazily creates a handler bound to the main looper, so ticks always run on the UI thread.
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == tickMsgWhat) {
                        tick();
                    }
                }
            };
        }
        return handler;
    }

    private boolean isActiveState() {
        return readingState == 3 || readingState == 4;
    }

    private synchronized void resetCounter() {
        elapsedCount = 0;
    }

    private void scheduleTick() {
        // Clearing first keeps at most one tick message pending.
        getHandler().removeMessages(tickMsgWhat);
        if (!isActiveState() && !resumed) return;
        getHandler().sendEmptyMessageDelayed(tickMsgWhat, sendIntervalMs);
    }

    public void resume() {
        increment();
        // A pending tick means the segment is still running, so only the count is raised.
        // Otherwise startTiming begins a fresh segment and resets the count just incremented.
        if (!getHandler().hasMessages(tickMsgWhat)) {
            startTiming(readingState);
        }
    }

    public void pause() {
        // The last segment was already reported up to its cap by tick(), so only the clock
        // restarts and the pending tick is dropped.
        if (paused) {
            resetCounter();
            lastTickTime = System.currentTimeMillis();
            getHandler().removeMessages(tickMsgWhat);
        } else {
            long current = System.currentTimeMillis();
            long elapsed = current - lastTickTime;
            int count = getCount();
            long maxDuration = 0;
            if (count == 0) {
                maxDuration = intervalMs;
            } else {
                maxDuration = count * intervalMs;
            }
            elapsed = elapsed > maxDuration ? maxDuration : elapsed;
            listener.onTick(lastTickTime, current, elapsed, readingState);
            resetCounter();
            lastTickTime = System.currentTimeMillis();
            // Ticking continues only while the state is active and the listener reports itself
            // active.
            if (isActiveState() && listener.isActive()) {
                scheduleTick();
            } else {
                getHandler().removeMessages(tickMsgWhat);
            }
        }
    }

    public void changeState(int state) {
        if (readingState == state) return;
        // tick() closes the old segment under the old state. If neither an active state nor
        // resumed holds, tick() returns early and the time before the change is not reported.
        tick();
        startTiming(state);
    }

    /**
     * The count is read and written only under this object's lock.
     */
    public synchronized int getCount() {
        return elapsedCount;
    }

    public void startFromState(int state) {
        resumed = true;
        startTiming(state);
    }

    public synchronized void increment() {
        elapsedCount++;
    }

    public void stop() {
        // pause() reports first. Clearing resumed afterwards makes any later tick in a non-active
        // state return early.
        pause();
        resumed = false;
    }
}
