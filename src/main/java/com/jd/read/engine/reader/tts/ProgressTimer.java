package com.jd.read.engine.reader.tts;

import android.os.Handler;
import android.os.Looper;

/**
 * Ticks the position of the reading-aloud timer every second until it finishes.
 */
public class ProgressTimer {

    public interface Listener {
        /** position: the time left, in milliseconds. */
        void onTick(long position);

        void onFinish();
    }

    private final Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long remaining;
    private long interval;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining -= interval;
            if (remaining <= 0) {
                running = false;
                listener.onFinish();
            } else {
                listener.onTick(remaining);
                handler.postDelayed(this, interval);
            }
        }
    };

    public ProgressTimer(Listener listener) {
        this.listener = listener;
    }

    /** Counts down from currentTime (at most duration) in steps of interval. */
    public void start(long duration, long currentTime, long interval) {
        cancel();
        this.remaining = Math.min(duration, currentTime);
        this.interval = interval;
        running = true;
        listener.onTick(remaining);
        handler.postDelayed(tick, interval);
    }

    public boolean isRunning() {
        return running;
    }

    public void stop() {
        cancel();
    }

    public void cancel() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
