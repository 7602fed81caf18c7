package com.jd.read.engine.reader.auto;

import android.os.Handler;
import android.os.Looper;

import com.jd.read.engine.activity.EngineReaderActivity;
import com.jd.read.engine.reader.ReaderController;
import com.jd.read.engine.reader.layout.ReaderDisplaySettings;
import com.jd.read.engine.ui.BookReadView;

/**
 * Turns the pages by itself while the view is in auto mode: one page every interval, slower or
 * faster by speed (1 to 10). Stops at the end of the book.
 */
public class AutoReader {

    public static final int MIN_SPEED = 1;
    public static final int MAX_SPEED = 10;

    private final int width;
    private final int height;
    private final EngineReaderActivity activity;
    private final BookReadView readView;
    private final ReaderDisplaySettings displaySettings;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int speed = 5;
    private boolean active;
    private boolean paused;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (!active || paused) {
                return;
            }
            ReaderController controller = activity.getReaderController();
            if (controller == null || !controller.hasNextPage(1)) {
                stop();
                return;
            }
            controller.sendMessage(4);
            handler.postDelayed(this, getInterval());
        }
    };

    public AutoReader(int width, int height, EngineReaderActivity activity, BookReadView readView,
                      ReaderDisplaySettings displaySettings) {
        this.width = width;
        this.height = height;
        this.activity = activity;
        this.readView = readView;
        this.displaySettings = displaySettings;
    }

    /** Milliseconds a page stays: 30 s at speed 1 down to 3 s at speed 10. */
    public long getInterval() {
        return (MAX_SPEED + 1 - speed) * 3000L;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = Math.max(MIN_SPEED, Math.min(MAX_SPEED, speed));
    }

    public void start() {
        active = true;
        paused = false;
        handler.removeCallbacks(turnPage);
        handler.postDelayed(turnPage, getInterval());
    }

    public void stop() {
        active = false;
        paused = false;
        handler.removeCallbacks(turnPage);
    }

    public void pause() {
        if (active) {
            paused = true;
            handler.removeCallbacks(turnPage);
        }
    }

    /** Turns pages again after a pause, or after the auto-read menu stopped it. */
    public void resume() {
        start();
    }

    public boolean isActive() {
        return active;
    }
}
