/*
 * Shows how much free-read time is left as days, hours and minutes in a text view, refreshed once
 * per minute on the main thread. startCountdown shows the first value and posts a task. Every 60
 * seconds that task takes one minute off the stored remainder, redraws the text and posts itself
 * again. Once less than one minute remains, the text formats as empty, the listener is told the
 * countdown finished and no further task is posted. stopCountdown removes the pending task, and
 * restartCountdown recomputes the remainder from the saved end time.
 */
package com.weltetia.app.reader.bookdetail.comment.limitfree;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import java.lang.ref.WeakReference;

public class LimitFreeTimeView extends AppCompatTextView {
    private long remainingMillis = 1000L;
    private Handler mainHandler;
    private CountdownTask countdownTask;
    private LimitFreeListener limitFreeListener;
    /**
     * Absolute end time. restartCountdown derives the remainder from it, so time spent stopped
     * still counts down.
     */
    private long endTimeMillis = System.currentTimeMillis() + remainingMillis;

    public LimitFreeTimeView(Context context) {
        super(context);
    }

    public LimitFreeTimeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LimitFreeTimeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Created lazily on first use and bound to the main looper, so text updates run on the UI
     * thread.
     */
    private Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * The first redraw comes 60 seconds after the call; until then, the text formatted here stays
     * on screen.
     */
    public void startCountdown(long remainingMillis) {
        this.remainingMillis = remainingMillis;
        this.endTimeMillis = System.currentTimeMillis() + remainingMillis;
        setText(formatRemaining(remainingMillis));
        countdownTask = new CountdownTask(this);
        getMainHandler().postDelayed(countdownTask, 60000L);
    }

    /**
     * Drops seconds and returns empty under one minute; hours and minutes are always written, days
     * only when positive. For 90061000 ms: 90061 s is 1 day, the 3661 s left give 1 hour, and the
     * 61 s left give 1 minute, so the result is 1天1小时1分钟. For 3599000 ms the result is 0小时59分钟.
     */
    public String formatRemaining(long millis) {
        long totalSeconds = (millis / 1000);

        if (totalSeconds < 60) {
            return "";
        }

        long days = totalSeconds / (24 * 60 * 60L);
        long remainingH = totalSeconds % (24 * 60 * 60L);
        long hours = remainingH / (60 * 60L);
        long remainingMin = remainingH % (60 * 60L);
        long minutes = remainingMin / 60;
        StringBuffer stringBuffer = new StringBuffer();
        if (days > 0) {
            stringBuffer.append(days);
            stringBuffer.append("天");
        }
        if (hours >= 0) {
            stringBuffer.append(hours);
            stringBuffer.append("小时");
        }
        if (minutes >= 0) {
            stringBuffer.append(minutes);
            stringBuffer.append("分钟");
        }
        return stringBuffer.toString();
    }

    /**
     * Holds the view weakly, so a posted task does not keep it alive; if the view is collected,
     * the task stops without reposting.
     */
    private static class CountdownTask implements Runnable {
        private WeakReference<LimitFreeTimeView> viewRef;

        private CountdownTask(LimitFreeTimeView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            LimitFreeTimeView view = viewRef.get();
            if (view != null) {
                // getEndTime subtracts a minute before formatting, so each run shows the remainder
                // one minute later than the previous one.
                String text = view.formatRemaining(view.getEndTime());
                if (TextUtils.isEmpty(text)) {
                    LimitFreeListener limitFreeListener = view.getLimitFreeListener();
                    if (limitFreeListener != null) {
                        limitFreeListener.onCountdownFinished();
                    }
                } else {
                    view.setText(text);
                    view.getMainHandler().postDelayed(this, 60000L);
                }
            }
        }
    }

    /**
     * Not a plain getter: each call subtracts 60000 from remainingMillis and returns the new
     * value, so any other caller shortens the countdown.
     */
    public long getEndTime() {
        remainingMillis -= 60000L;
        return remainingMillis;
    }

    public LimitFreeListener getLimitFreeListener() {
        return limitFreeListener;
    }

    public void setLimitFreeListener(LimitFreeListener limitFreeListener) {
        this.limitFreeListener = limitFreeListener;
    }

    public interface LimitFreeListener {
        void onCountdownFinished();
    }

    /**
     * Does nothing until startCountdown has run once. A negative remainder formats as empty, and
     * the countdown then ends on the next run.
     */
    public void restartCountdown() {
        if (countdownTask != null) {
            remainingMillis = endTimeMillis - System.currentTimeMillis();
            startCountdown(remainingMillis);
        }
    }

    /**
     * 停止倒计时相关操作
     */
    public void stopCountdown() {
        // Only removes the pending task; the remainder and end time stay, so restartCountdown can
        // resume from them.
        if (countdownTask != null) {
            getMainHandler().removeCallbacks(countdownTask);
        }
    }
}
