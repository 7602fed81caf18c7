/*
 * Schedules a rest reminder dialog on the main thread after a delay taken from a resource array,
 * indexed by a stored preference. The countdown restarts when the index changes or restart is
 * called. It also restarts when the dialog is confirmed, unless the last scheduling was under five
 * seconds earlier. Listener callbacks report when the dialog shows, is confirmed, exited or
 * dismissed, and showing tracks whether it is on screen. If the activity is not resumed when the
 * timer fires, the reminder is rescheduled instead of shown.
 */
package com.jd.app.reader.menu.panel;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.jd.app.reader.menu.R;
import com.weltetia.app.reader.res.dialog.CommonDialog;
import com.weltetia.app.reader.tools.base.AppConfig;
import com.weltetia.app.reader.tools.base.CoreActivity;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.DateUtils;

public class RestReminder {
    private int[] values;
    private String[] labels;
    private Handler handler;
    private CoreActivity activity;
    private RestReminderListener listener;
    /**
     * -1 means unset, and updateDelay turns it into slot 3.
     */
    private int index = -1;
    private SpKey key;
    private long delayMillis;
    private boolean showing;
    private long lastShowTime;

    public interface RestReminderListener {
        void onShow();
        void onConfirm();
        void onExit();
        void onDismiss();
    }

    public RestReminder(CoreActivity activity, SpKey key) {
        this.activity = activity;
        this.handler = new Handler(Looper.getMainLooper());
        this.key = key;
        index = SpUtils.getInt(activity, key, -1);
        labels = activity.getResources().getStringArray(R.array.reader_rest_reminder_key);
        // Debug builds read their delay values from a separate array.
        if (AppConfig.debug) {
            values = activity.getResources().getIntArray(R.array.reader_rest_reminder_values_debug);
        } else {
            values = activity.getResources().getIntArray(R.array.reader_rest_reminder_values);
        }
        updateDelay();
    }

    /**
     * A negative index defaults to slot 3. An index past the array, or a null array, gives a delay
     * of 0, which scheduleNext treats as nothing to queue.
     */
    private void updateDelay() {
        if (index < 0) {
            index = 3;
        }
        if (values != null && index < values.length) {
            delayMillis = values[index];
        } else {
            delayMillis = 0;
        }
    }

    /**
     * Always cancels any pending run first, so at most one reminder is queued, and a delay of 0 or
     * less leaves none queued. lastShowTime is stamped even then, which opens tryShow's
     * five-second window.
     */
    private void scheduleNext() {
        long delay = delayMillis;
        handler.removeCallbacks(showRunnable);
        if (delay > 0) {
            handler.postDelayed(showRunnable, delay);
        }
        lastShowTime = System.currentTimeMillis();
    }

    public boolean isShowing() {
        return showing;
    }

    public void cancel() {
        handler.removeCallbacks(showRunnable);
    }

    public void restart() {
        updateDelay();
        scheduleNext();
    }

    /**
     * Calls within 5000 ms of the last scheduling are ignored. For example, a call 3 s after
     * restart does nothing, while one 6 s after restarts the countdown.
     */
    public void tryShow() {
        if (System.currentTimeMillis() - lastShowTime < 5000L) {
            return;
        }
        scheduleNext();
    }

    public int getIndex() {
        return index;
    }

    public void setListener(RestReminderListener listener) {
        this.listener = listener;
    }

    /**
     * Enabling selects slot 0, and disabling selects slot 3, the same slot an unset index falls
     * back to.
     */
    public void setReminderEnabled(boolean enabled) {
        if (enabled) {
            setIndex(0);
        } else {
            setIndex(3);
        }
    }

    /**
     * A negative index is first mapped to 3. An index still out of range leaves everything
     * unchanged, with nothing stored or rescheduled.
     */
    public void setIndex(int index) {
        if (index < 0) {
            index = 3;
        }
        if (values != null && index < values.length) {
            this.index = index;
            SpUtils.putInt(activity, key, this.index);
            updateDelay();
            scheduleNext();
        }
    }

    public String[] getLabels() {
        return labels;
    }

    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            // When the activity is not resumed, the dialog is skipped and tryShow queues another
            // attempt after the full delay.
            if (activity.isResumed()) {
                String content = "现在时间" + DateUtils.getNowTime() + "，你已经全神贯注阅读45分钟啦，快解放双眼休息一下吧~";
                CommonDialog.Builder builder = new CommonDialog.Builder(activity, false);
                builder.setTitle("温馨提示");
                builder.setContent(content);
                builder.setButton2("退出自动翻页", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener!= null) {
                            listener.onExit();
                        }
                        dialog.dismiss();
                    }
                });
                builder.setButton1("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onConfirm();
                        }
                        dialog.dismiss();
                        // Confirming starts the next countdown. The exit button does not, so after
                        // exiting no reminder is queued until restart, setIndex or tryShow is
                        // called.
                        tryShow();
                    }
                });
                final CommonDialog dialog = builder.create();
                // showing is cleared in the dismiss listener rather than in the buttons, so every
                // path that dismisses the dialog resets it.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onDismiss();
                        }
                        showing = false;
                    }
                });
                if (listener != null) {
                    listener.onShow();
                }
                showing = true;
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else {
                tryShow();
            }
        }
    };
}
