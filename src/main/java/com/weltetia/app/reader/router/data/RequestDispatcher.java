package com.weltetia.app.reader.router.data;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.router.android.core.launcher.RouterManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends an event to the action registered under its tag. Actions and tasks run one after another
 * on the dispatcher thread (the database refuses the main thread); dispatchAsync runs beside it
 * for work that may take long. Answers reach callbacks on the main thread.
 */
public class RequestDispatcher {
    private static final String TAG = "RequestDispatcher";
    private static final ExecutorService DISPATCHER = Executors.newSingleThreadExecutor(r -> new Thread(r, TAG));
    private static final ExecutorService ASYNC = Executors.newCachedThreadPool(r -> new Thread(r, TAG + "-async"));
    private static Handler mainHandler;

    protected RequestDispatcher() {
    }

    public static void dispatch(RequestTask request) {
        DISPATCHER.execute(() -> run(request));
    }

    public static void dispatchAsync(RequestTask request) {
        ASYNC.execute(() -> run(request));
    }

    public static void execute(RequestTask request) {
        dispatch(request);
    }

    public static void send(RequestTask request) {
        dispatch(request);
    }

    /** Runs a task on the dispatcher thread, after what is already queued. */
    public static void execute(Runnable task) {
        DISPATCHER.execute(task);
    }

    public static void post(Runnable task) {
        DISPATCHER.execute(task);
    }

    @SuppressWarnings("unchecked")
    private static void run(RequestTask request) {
        Object action = RouterManager.getInstance().build(request.getTag()).provider();
        if (!(action instanceof BaseDataAction)) {
            Log.e(TAG, "no action for " + request.getTag());
            fail(request.getCallBack(), -1, "no action for " + request.getTag());
            return;
        }
        try {
            ((BaseDataAction) action).doAction(request);
        } catch (Throwable e) {
            Log.e(TAG, "action for " + request.getTag() + " failed", e);
            fail(request.getCallBack(), -1, String.valueOf(e.getMessage()));
        }
    }

    interface Answer {
        void to(BaseRouterCallback callback);
    }

    static void fail(BaseRouterCallback callback, int errorCode, String msg) {
        answer(callback, c -> c.onFail(errorCode, msg));
    }

    /** Gives the answer on the main thread, unless the callback's owner is gone. */
    static void answer(BaseRouterCallback callback, Answer answer) {
        if (callback == null) {
            return;
        }
        Runnable deliver = () -> {
            if (callback.isAlive()) {
                answer.to(callback);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run();
        } else {
            synchronized (RequestDispatcher.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
            mainHandler.post(deliver);
        }
    }
}
