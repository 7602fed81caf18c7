// Stand-in for the login SDK's NetExecutor: the background thread its requests run on.
package jd.wjlogin_sdk.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class NetExecutor {
    private static ExecutorService executor;

    private NetExecutor() {
    }

    public static synchronized void init() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    public static synchronized void submit(Runnable task) {
        init();
        executor.execute(task);
    }
}
