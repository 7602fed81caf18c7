package logo;

import android.os.Process;
import android.os.SystemClock;

import androidx.annotation.NonNull;

class TaskRunnable implements Comparable, Runnable {
    private Runnable task;
    private int priority;
    private long enqueueTime;
    private String creationStack;

    TaskRunnable(Runnable task, int priority) {
        this.task = task;
        this.priority = priority;
        captureStack();
    }

    private void captureStack() {
        if (GlobalConfig.isDebug()) {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            StringBuilder sb = new StringBuilder();
            sb.append("Thread name: ").append(Thread.currentThread().getName()).append('\n');
            for (StackTraceElement stackTraceElement : stackTraceElements) {
                sb.append("\tat ").append(stackTraceElement.toString()).append('\n');
            }

            creationStack = sb.toString();
        }
    }

    @Override
    public int compareTo(@NonNull Object other) {
        return compareWith((TaskRunnable) other);
    }

    @Override
    public void run() {
        try {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        } catch (Exception ignored) {
        }
        long start = 0;
        if (GlobalConfig.isDebug()) {
            start = SystemClock.elapsedRealtime();
        }

        task.run();
        task = null;

        if (GlobalConfig.isDebug()) {
            long end = SystemClock.elapsedRealtime();
            long duration = end - start;

            if (duration > 5000) {
                Logger.logDebug("ThreadPoolTask", "heavy task found: " + duration);
                Logger.logError("ThreadPoolTask", creationStack);
            }
        }
    }

    void setEnqueueTime(long enqueueTime) {
        this.enqueueTime = enqueueTime;
    }

    public int compareWith(@NonNull TaskRunnable task) {
        if (priority < task.priority) {
            return -1;
        } else if (priority > task.priority) {
            return 1;
        }

        if (enqueueTime < task.enqueueTime) {
            return -1;
        }

        if (enqueueTime > task.enqueueTime) {
            return 1;
        }

        return 0;
    }
}
