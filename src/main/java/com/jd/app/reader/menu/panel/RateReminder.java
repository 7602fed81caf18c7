/*
 * Shows a one-time "please rate and share this book" dialog, at most once per calendar day, and
 * only on the device model that DeviceModelUtil checks for. schedule() posts a delayed task on the
 * main looper once the stored next-reminder time has passed. When that task runs, it builds and
 * shows the dialog and stores the next eligible time. The optional Listener is told when the
 * dialog shows and when it is dismissed. cancel() removes any pending post and is also called from
 * inside the task itself.
 */
package com.jd.app.reader.menu.panel;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.weltetia.app.reader.res.dialog.CommonDialog;
import com.weltetia.app.reader.tools.base.CoreActivity;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.DeviceModelUtil;

import java.util.Calendar;

public class RateReminder {
    private Listener listener;

    public interface Listener {
        void onShow();
        void onDismiss();
    }

    private CoreActivity activity;
    private Handler handler;
    /**
     * Runs on the main looper. The next reminder time is stored only after the dialog is shown, so
     * a skipped run lets a later schedule() try again.
     */
    private Runnable showTask = new Runnable() {
        @Override
        public void run() {
            // If the activity is not resumed, nothing is shown and no time is stored, so the
            // reminder stays due.
            if (!activity.isResumed()) {
                cancel();
                return;
            }
            CommonDialog.Builder builder = new CommonDialog.Builder(activity, false);
            builder.setTitle("提示");
            builder.setContent("如果您觉得这本书不错，欢迎您去评价和分享，谢谢！");
            builder.setButton1("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            CommonDialog dialog = builder.create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (listener != null) listener.onDismiss();
                }
            });
            // onShow fires before dialog.show(). onDismiss comes later through the dismiss
            // listener, which also covers the button's dismiss() call.
            if (listener != null) listener.onShow();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // Pushes the stored time to the coming midnight, so schedule() returns early for the
            // rest of the day.
            setNextReminderTime();
            cancel();
        }
    };

    public RateReminder(CoreActivity activity) {
        this.activity = activity;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * The stored value is the one that schedule() compares against System.currentTimeMillis().
     */
    private void setNextReminderTime() {
        Calendar calendar = Calendar.getInstance();
        // HOUR_OF_DAY is the 24-hour field, and milliseconds are not cleared.
        // From any time of day the result is about 00:00 next day.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        long time = calendar.getTimeInMillis();
        SpUtils.putLong(activity.getApplicationContext(), SpKey.READER_SETTING_A5_REMINDER_TIME, time);
    }

    public void cancel() {
        // On other devices this returns at once, which matches schedule(), since schedule() never
        // posts there.
        if (!DeviceModelUtil.isHisenseA5()) return;
        handler.removeCallbacks(showTask);
    }

    public void schedule() {
        if (!DeviceModelUtil.isHisenseA5()) return;
        // The default of 0 means a key that was never written counts as already due.
        long time = SpUtils.getLong(activity.getApplicationContext(), SpKey.READER_SETTING_A5_REMINDER_TIME, 0L);
        if (System.currentTimeMillis() < time) return;
        // Removing first means repeated schedule() calls restart the countdown instead of queuing
        // more dialogs.
        handler.removeCallbacks(showTask);
        // 10 * 60 * 1000 = 600,000 ms, which is ten minutes after the last schedule() call.
        handler.postDelayed(showTask, 10 * 60 * 1000);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

}
