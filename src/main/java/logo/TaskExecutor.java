package logo;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {
    private ThreadPoolExecutor executor;

    public static TaskExecutor getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Initialize thread pool by num of CPU cores
     */
    private TaskExecutor() {
        int processCount = Runtime.getRuntime().availableProcessors();
        int corePoolSize = Math.max(4, processCount / 2);
        executor = new ThreadPoolExecutor(
                corePoolSize,
                corePoolSize,
                1,
                TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(),
                new PoolThreadFactory()
        );
    }


    /**
     * All the tasks will go through this portal
     */
    public void execute(final Runnable runnable) {
        TaskRunnable taskRunnable = new TaskRunnable(runnable, 5);
        taskRunnable.setEnqueueTime(System.currentTimeMillis());
        executor.execute(taskRunnable);
    }

    static class InstanceHolder {
        public static final TaskExecutor instance = new TaskExecutor();
    }

    static class PoolThreadFactory implements ThreadFactory {
        private AtomicInteger threadNumber = new AtomicInteger(1);

        private PoolThreadFactory() {
        }

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "ThreadPool#" + threadNumber.getAndIncrement());
        }
    }
}
