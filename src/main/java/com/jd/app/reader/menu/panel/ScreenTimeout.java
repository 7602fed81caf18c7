/*
 * Keeps the reader's screen on for a chosen time after the last user action, then hands screen-off
 * back to the system. The duration comes from a resource array indexed by a stored preference, and
 * start and setIndex load it. Each resetTimer compares the duration with the system screen-off
 * timeout and either sets FLAG_KEEP_SCREEN_ON with a timed clear, or clears the flag at once.
 * onUserAction restarts the countdown on the main thread, throttled to once per five seconds.
 */
package com.jd.app.reader.menu.panel;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.WindowManager;

import com.jd.app.reader.menu.R;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;

public class ScreenTimeout {
    private int[] values;
    private String[] labels;
    private Handler handler;
    private Activity activity;
    private Runnable restoreRunnable;
    private SpKey key;
    private int index;
    private long delayMillis;
    private Application application;
    private long lastActionTime;

    /**
     * The constructor loads the delay but sets no flag and posts nothing until start, setIndex or
     * onUserAction runs.
     */
    public ScreenTimeout(Activity activity, SpKey key) {
        this.restoreRunnable = new Runnable() {
            @Override
            public void run() {
                allowScreenOff();
            }
        };
        this.activity = activity;
        this.application = activity.getApplication();
        this.key = key;
        labels = application.getResources().getStringArray(R.array.reader_turn_screen_key);
        values = application.getResources().getIntArray(R.array.reader_turn_screen_values);
        updateDelay();
    }

    /**
     * Falls back to 30000 ms when the setting cannot be read or is negative.
     */
    private long getSystemTimeout() {
        long systemTimeout;
        try {
            systemTimeout = Settings.System.getLong(application.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Exception e) {
            systemTimeout = 30000;
            e.printStackTrace();
        }
        if (systemTimeout < 0) {
            systemTimeout = 30000;
        }
        return systemTimeout;
    }

    /**
     * An unset index defaults to slot 1. An index beyond the array, or a null array, gives 300000
     * ms.
     */
    private void updateDelay() {
        index = SpUtils.getInt(application, key, -1);
        if (index < 0) {
            index = 1;
        }
        if (values != null && index < values.length) {
            delayMillis = values[index];
        } else {
            delayMillis = 300000;
        }
    }

    private void keepScreenOn() {
        if (activity != null) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void allowScreenOff() {
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

    }

    /**
     * With a 600000 ms setting and a 30000 ms system timeout, delay is 570000, so the flag is set
     * and cleared after the full 600000 ms, after which the system timeout still applies. A 15000
     * ms setting gives -15000, and the flag is cleared at once.
     */
    private void resetTimer() {
        long timeout = getSystemTimeout();
        long delay = delayMillis - timeout;
        getHandler().removeCallbacks(restoreRunnable);
        // 设置的时长短于系统息屏时间时，交给系统处理
        if (delay < 0) {
            allowScreenOff();
        } else {
            keepScreenOn();
            getHandler().postDelayed(restoreRunnable, delayMillis);
        }
        lastActionTime = System.currentTimeMillis();
    }

    public int getIndex() {
        return index;
    }

    public void stop() {
        getHandler().removeCallbacks(restoreRunnable);
        allowScreenOff();
    }

    public void start() {
        updateDelay();
        resetTimer();
    }

    /**
     * Calls within 5000 ms of the last reset are skipped, while the first call always passes
     * because lastActionTime starts at 0. Calls from other threads post the reset to the
     * main-looper handler.
     */
    public void onUserAction() {
        if (System.currentTimeMillis() - lastActionTime < 5000L) {
            return;
        }

        if (Looper.getMainLooper() == Looper.myLooper()) {
            resetTimer();
        } else {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    resetTimer();
                }
            });
        }
    }

    /**
     * Created lazily and bound to the main looper, so queued runnables run on the UI thread
     * whichever thread asks for it.
     */
    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public String[] getLabels() {
        return labels;
    }

    /**
     * Out-of-range indexes are ignored. updateDelay then re-reads the index just stored, so the
     * new slot takes effect before the timer resets.
     */
    public void setIndex(int index) {
        if (index < 0) {
            index = 1;
        }
        if (values != null && index < values.length) {
            this.index = index;
            SpUtils.putInt(application, key, this.index);
            updateDelay();
            resetTimer();
        }
    }
}
