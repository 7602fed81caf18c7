package com.weltetia.app.reader.tools.thread;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A named background thread that runs tasks one after another, in the order given. getInstance
 * and forName share one executor per name; create makes a new one.
 */
public class TaskExecutors {
    private static final Map<String, TaskExecutors> NAMED = new HashMap<>();
    private final ThreadPoolExecutor pool;

    private TaskExecutors(final String name) {
        final AtomicInteger count = new AtomicInteger();
        pool = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
                        thread.setDaemon(true);
                        return thread;
                    }
                });
        // The idle thread ends after 30 s, so an unused executor holds no thread.
        pool.allowCoreThreadTimeOut(true);
    }

    public static synchronized TaskExecutors getInstance(String name) {
        TaskExecutors executors = NAMED.get(name);
        if (executors == null) {
            executors = new TaskExecutors(name);
            NAMED.put(name, executors);
        }
        return executors;
    }

    public static TaskExecutors forName(String name) {
        return getInstance(name);
    }

    public static TaskExecutors create(String name) {
        return new TaskExecutors(name);
    }

    public Executor getExecutor() {
        return pool;
    }

    public ThreadPoolExecutor getPool() {
        return pool;
    }
}
